/*
 * Checks the settings and the language choice. Sound, cursor mode and language are set through
 * lists and confirmed by alerts, kept in the record stores across a restart, and the language may
 * also follow the microedition.locale property. The last test collects the tones the game prints,
 * first with sound on and then with it off. Tests that set the locale clear it in a finally block,
 * so later launches see the emulator's default.
 */
package minternet.RB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.app.util.MIDletSystemProperties;

public class SettingsTest {

    /** The text of the alert on show, which is then dismissed. */
    private static String alert(Phone phone) throws Exception {
        // The text is read after the dismiss command has been sent, from the Alert object that
        // still holds it.
        Alert alert = (Alert) phone.current();
        phone.display.commandAction(Alert.DISMISS_COMMAND, alert);
        return alert.getString();
    }

    @Test
    public void settingsAreConfirmedSavedAndInForceAfterARestart() throws Exception {
        Phone phone = Phone.fresh();
        phone.command("Settings");
        phone.waitFor("SettingsScreen");
        // Each setting is a row of SettingsScreen that opens a ListItems list; here the second
        // choice of the first row turns the sound off.
        phone.select(0);
        phone.waitFor("ListItems");
        phone.select(1);
        assertEquals("Sound off", alert(phone));
        phone.waitFor("SettingsScreen");
        phone.select(1);
        phone.waitFor("ListItems");
        phone.select(1);
        assertEquals("Smart selected", alert(phone));
        phone.waitFor("SettingsScreen");
        phone.select(2);
        phone.waitFor("ListItems");
        phone.select(3);
        assertEquals("Simplified Chinese selected", alert(phone));
        phone.waitFor("SettingsScreen");
        // Leaving after a language change brings up a reminder alert before the menu.
        phone.command("Back");
        assertEquals("The game must be restarted before the language setting takes effect.",
                alert(phone));
        phone.waitFor("StartScreen");
        phone.command("Exit");

        // restart() keeps the record stores, so the saved choices load again, and the first menu
        // label now comes from the chosen language's strings.
        phone = Phone.restart();
        assertEquals(Boolean.FALSE, Phone.get(phone.midlet, "bSoundOn"));
        assertEquals(Boolean.TRUE, Phone.get(phone.midlet, "bFastKey"));
        assertEquals("\u65b0\u6e38\u620f", phone.commands().substring(0, 3));
    }

    @Test
    public void automaticLanguageFollowsThePhone() throws Exception {
        // The locale is set before the launch, and the wipe leaves no stored language, so the
        // game's automatic choice follows this locale.
        MIDletSystemProperties.setProperty("microedition.locale", "zh-TW");
        try {
            Phone.wipe();
            // launch() rather than fresh(), so the intro can be read before it gives way to the
            // menu.
            Phone phone = Phone.launch();
            assertTrue(Phone.text(phone.current()).startsWith("\u6b61\u8fce\u4f86\u5230 Red&Blue"));
            phone.waitFor("StartScreen");
            assertEquals("\u65b0\u904a\u6232, \u904a\u6232\u898f\u5247\u8aaa\u660e, "
                    + "\u6700\u9ad8\u5f97\u5206, \u8a2d\u5b9a, \u95dc\u65bc, \u9000\u51fa",
                    phone.commands());
            // Commands are found by their localized labels, since the English ones are not on the
            // screens.
            phone.command("\u904a\u6232\u898f\u5247\u8aaa\u660e");
            Displayable help = phone.waitFor("InstructionsScreen");
            assertTrue(Phone.text(help).startsWith("\u4f60\u57f7\u7d05\u5b50"));
            phone.command("\u8fd4\u56de");
            phone.waitFor("StartScreen");
            phone.command("\u65b0\u904a\u6232");
            Object game = phone.waitFor("GameScreen");
            Phone.await(game, "cursorOn", Boolean.TRUE);
            PlayTest.lay(game, "br....../......../......../......../......../......../......../........");
            Phone.set(game, "cursorOn", Boolean.FALSE);
            // The pass message for a board with no red move is localized too.
            Phone.await(game, "tMsg", "\u73a9\u5bb6\u68c4\u6b0a");
        } finally {
            MIDletSystemProperties.clearProperty("microedition.locale");
        }
    }

    @Test
    public void localesMapToTheirLanguage() throws Exception {
        Phone phone = Phone.fresh();
        // StringTable is loaded through the MIDlet's class loader, so this reads the same class
        // the game uses.
        Class table = phone.midlet.getClass().getClassLoader().loadClass("minternet.RB.StringTable");
        String[] locales = { "zh-TW", "zh-HK", "zh-CN", "zh", "zh_TW", "en-US" };
        StringBuffer codes = new StringBuffer();
        try {
            for (int i = 0; i < locales.length; i++) {
                MIDletSystemProperties.setProperty("microedition.locale", locales[i]);
                // The static method is called once per locale and the codes are joined: zh-TW and
                // zh-HK give 2, zh-CN gives 3, and zh, the underscore form zh_TW and en-US give 1.
                codes.append(table.getMethod("getSystemLanguageCode").invoke(null));
            }
        } finally {
            MIDletSystemProperties.clearProperty("microedition.locale");
        }
        assertEquals("223111", codes.toString());
    }

    @Test
    public void soundPlaysItsTonesOnlyWhenOn() throws Exception {
        String beep = "2 notes, 480 ms", place = "4 notes, 240 ms", capture = "12 notes, 720 ms";
        Phone phone = Phone.fresh();
        Object game = phone.newGame();
        phone.key(Phone.RIGHT);
        phone.key(Phone.RIGHT);
        phone.key(Phone.FIRE);
        // Cuts short the wait before the phone's reply.
        Phone.set(game, "iTimer", new Integer(1));
        Phone.await(game, "cursorOn", Boolean.TRUE);
        // Red has no move on this position, so the turn passes to blue, whose capture at (2, 0)
        // ends the board.
        PlayTest.lay(game, "br....../......../......../......../......../......../......../........");
        Phone.set(game, "cursorOn", Boolean.FALSE);
        Phone.await(game, "whoTurn", new Integer(1));
        Phone.set(game, "iTimer", new Integer(1));
        Phone.await(game, "iDisplay", new Integer(2));
        // Gives the game time to play the tones that follow the switch to the result.
        Thread.sleep(1000);
        assertEquals(beep + place + capture + place + capture + beep + "4 notes, 300 ms" + place
                + capture + "8 notes, 1920 ms", tones());

        // With sound turned off on the running MIDlet, the next board, which the phone starts,
        // must print no tones at all.
        Phone.set(phone.midlet, "bSoundOn", Boolean.FALSE);
        Phone.printed.reset();
        Phone.set(game, "iTimer", new Integer(1));
        Phone.await(game, "whoTurn", new Integer(1)); // the next board, the phone first
        Phone.set(game, "iTimer", new Integer(1));
        Phone.await(game, "cursorOn", Boolean.TRUE);
        PlayTest.lay(game, "rb....../......../......../......../......../......../......../........");
        Phone.set(game, "cursorX", new Integer(2));
        Phone.set(game, "cursorY", new Integer(0));
        phone.key(Phone.FIRE);
        Phone.await(game, "iDisplay", new Integer(2));
        Thread.sleep(300);
        assertEquals("You win, 3:0", PlayTest.result(game));
        assertEquals("", tones());
    }

    /** The tones played so far, one after another. */
    private static String tones() {
        // Each match of the 15-character prefix adds the text up to and including the next ' ms'.
        // For example, 'Sound: tone of 2 notes, 480 ms' gives '2 notes, 480 ms', and the pieces
        // are joined with no separator.
        String out = Phone.printed.toString();
        StringBuffer sb = new StringBuffer();
        for (int i = out.indexOf("Sound: tone of "); i >= 0; i = out.indexOf("Sound: tone of ", i + 1))
            sb.append(out.substring(i + 15, out.indexOf(" ms", i) + 3));
        return sb.toString();
    }
}
