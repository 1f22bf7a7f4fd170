/*
 * Checks the high score table: the name form that a won board brings up, the list screen's text,
 * and the order and size of the table. Scores are either won in play or put straight in through
 * the MIDlet's insertscore method, and the table is read back from the list screen's text.
 */
package minternet.RB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class ScoresTest {

    private static void insert(Phone phone, int you, int phoneCount, int seconds, String name)
            throws Exception {
        // Reflection is needed because the MIDlet's class lives in the emulator's class loader;
        // invoke widens the int seconds to the long parameter.
        phone.midlet.getClass().getMethod("insertscore", int.class, int.class, long.class,
                String.class).invoke(phone.midlet, you, phoneCount, seconds, name);
    }

    private static String highScores(Phone phone) throws Exception {
        phone.command("High scores");
        return Phone.text(phone.waitFor("ScoreList"));
    }

    @Test
    public void aWonBoardAsksForANameAndStoresIt() throws Exception {
        Phone phone = Phone.fresh();
        Object game = phone.newGame();
        // With blue to move and no blue move possible, the phone passes; red then takes (2, 0) and
        // flips (1, 0) for a 3:0 win.
        PlayTest.lay(game, "rb....../......../......../......../......../......../......../........");
        Phone.set(game, "cursorOn", Boolean.FALSE);
        Phone.set(game, "whoTurn", new Integer(1));
        Phone.set(game, "iTimer", new Integer(20));
        Phone.await(game, "tMsg", "Phone passed");
        Phone.await(game, "cursorOn", Boolean.TRUE);
        Phone.set(game, "cursorX", new Integer(2));
        Phone.set(game, "cursorY", new Integer(0));
        phone.key(Phone.FIRE);
        Phone.await(game, "iDisplay", new Integer(2));
        assertEquals("You win, 3:0", PlayTest.result(game));
        Phone.set(game, "iTimer", new Integer(1));

        Form form = (Form) phone.waitFor("NameTextBox");
        assertEquals("High scores", form.getTitle());
        phone.command("Ok");
        assertSame("an empty name keeps the form", form, phone.current());
        ((TextField) form.get(0)).setString("Ann");
        phone.command("Ok");
        assertSame(game, phone.waitFor("GameScreen"));
        Phone.await(game, "iDisplay", new Integer(1));

        phone.key(Phone.SOFT);
        phone.waitFor("StartScreen");
        String list = highScores(phone);
        // Only the start is checked, because the time taken varies; 00m0 holds for any time under
        // ten seconds.
        assertTrue(list, list.startsWith("1. Ann\n     03:00 00m0"));
    }

    @Test
    public void highScoresListsTheScoresAndGoesBack() throws Exception {
        Phone phone = Phone.fresh();
        insert(phone, 20, 10, 125, "Bob");
        // 125 seconds shows as 02m05s, two minutes and five seconds.
        assertEquals("1. Bob\n     20:10 02m05s\n", highScores(phone));
        phone.command("Back");
        phone.waitFor("StartScreen");
    }

    @Test
    public void theTableKeepsTheBestFiveInOrder() throws Exception {
        Phone phone = Phone.fresh();
        insert(phone, 20, 10, 100, "A"); // sum 30, margin 10
        insert(phone, 25, 15, 100, "B"); // sum 40
        insert(phone, 22, 8, 100, "C"); // sum 30, margin 14
        insert(phone, 22, 8, 200, "D"); // as C, longer time first
        insert(phone, 40, 24, 50, "E"); // sum 64, margin 16
        insert(phone, 33, 31, 60, "F"); // sum 64, margin 2
        insert(phone, 10, 2, 5, "G"); // sum 12
        String list = highScores(phone);
        StringBuffer names = new StringBuffer();
        // The first character after each '. ' is a one-letter name, so the names come out in the
        // table's order.
        for (int i = list.indexOf(". "); i >= 0; i = list.indexOf(". ", i + 1))
            names.append(list.charAt(i + 2));
        // Of seven scores only five are kept. In the expected order, fewer discs in all rank
        // first, then the wider margin, then the longer time, so E and F, with 64 discs each, drop
        // out.
        assertEquals("GDCAB", names.toString());
    }
}
