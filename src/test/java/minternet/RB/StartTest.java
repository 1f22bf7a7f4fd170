/*
 * Checks what the MIDlet shows by itself at start and from the menu: the intro, the menu's
 * commands, the Instructions and About texts, and Exit.
 */
package minternet.RB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void startShowsTheIntroThenTheMenuByItself() throws Exception {
        Phone.wipe();
        // wipe() and launch() are used instead of fresh(), which would wait past the intro to the
        // menu.
        Phone phone = Phone.launch();
        Displayable intro = phone.current();
        assertEquals("InfoScreen", intro.getClass().getSimpleName());
        assertEquals("Red&Blue", intro.getTitle());
        assertTrue(Phone.text(intro), Phone.text(intro).startsWith("Welcome to Red&Blue!"));
        phone.waitFor("StartScreen");
        // No Continue is offered, since no game has started.
        assertEquals("New game, Instructions, High scores, Settings, About, Exit", phone.commands());
    }

    @Test
    public void instructionsAndAboutShowTheirTextAndGoBack() throws Exception {
        Phone phone = Phone.fresh();
        Displayable start = phone.current();
        phone.command("Instructions");
        Displayable help = phone.waitFor("InstructionsScreen");
        assertEquals("Instructions", help.getTitle());
        assertTrue(Phone.text(help), Phone.text(help).startsWith("You play red, the phone plays blue."));
        phone.command("Back");
        // Back from Instructions shows a new menu screen, not the one shown before.
        assertTrue(phone.waitFor("StartScreen") != start);

        phone.command("About");
        Displayable about = phone.waitFor("AboutScreen");
        assertTrue(Phone.text(about), Phone.text(about).startsWith("Red&Blue\nVersion 1.0.0"));
        phone.command("Back");
        phone.waitFor("StartScreen");
    }

    @Test
    public void exitDestroysTheMIDlet() throws Exception {
        Phone phone = Phone.fresh();
        phone.command("Exit");
        // After Exit, tImage is cleared and the emulator no longer holds this MIDlet as current.
        assertNull(Phone.get(phone.midlet, "tImage"));
        assertTrue(MIDletBridge.getCurrentMIDlet() != phone.midlet);
    }
}
