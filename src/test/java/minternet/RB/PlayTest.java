/*
 * Plays the game through the Phone helper and checks its rules on the board the game keeps: where
 * discs land and flip, how the cursor moves, when turns pass and who wins. The helpers read the
 * game screen's board, player counts and cursor by reflection, and lay() writes a whole position
 * into them, so a case that would take many moves to reach can be set up at once. The board is
 * indexed [x][y] with x the column, and every helper assumes an 8 by 8 board.
 */
package minternet.RB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PlayTest {

    private static final int E = -1, R = 0, B = 1; // empty, red (you), blue (the phone)

    /**
     * Returns the game's own array, so writes made through it, as in lay(), show in the running
     * game.
     */
    static int[][] board(Object game) throws Exception {
        return (int[][]) Phone.get(game, "board");
    }

    /**
     * Side 0 is red and side 1 blue, and each player object keeps its own disc count apart from
     * the board.
     */
    static int count(Object game, int side) throws Exception {
        return ((Integer) Phone.get(((Object[]) Phone.get(game, "player"))[side], "count")).intValue();
    }

    private static String cursor(Object game) throws Exception {
        return Phone.get(game, "cursorX") + "," + Phone.get(game, "cursorY");
    }

    /** The board as rows of text: . empty, r red, b blue, rows parted by /. */
    static String rows(Object game) throws Exception {
        int[][] board = board(game);
        StringBuffer sb = new StringBuffer();
        // Rows are built top to bottom, and a slash follows each row's eighth cell; the slash
        // after the last row is then cut off, leaving 71 characters.
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                sb.append(board[x][y] == R ? 'r' : board[x][y] == B ? 'b' : '.').append(x < 7 ? "" : "/");
        return sb.substring(0, sb.length() - 1);
    }

    /** What the result screen shows: its verdict and the counts. */
    static String result(Object game) throws Exception {
        // Both flags set reads as Both win and only the first set as You win; any other case,
        // including only the second flag set, reads as You lose.
        boolean[] win = (boolean[]) Phone.get(game, "bWin");
        return (win[0] && win[1] ? "Both win" : win[0] ? "You win" : "You lose") + ", "
                + count(game, 0) + ":" + count(game, 1);
    }

    /** Lays out a board given as rows(), and its disc counts. */
    static void lay(Object game, String rows) throws Exception {
        int[][] board = board(game);
        int red = 0, blue = 0;
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++) {
                // Each row takes nine characters with its slash, so cell (x, y) is at y*9+x; for
                // example (1, 1) is at 10.
                char c = rows.charAt(y * 9 + x);
                board[x][y] = c == 'r' ? R : c == 'b' ? B : E;
                red += c == 'r' ? 1 : 0;
                blue += c == 'b' ? 1 : 0;
            }
        // The counts are set to match the laid board, since the game keeps them apart from it.
        Object[] player = (Object[]) Phone.get(game, "player");
        Phone.set(player[0], "count", new Integer(red));
        Phone.set(player[1], "count", new Integer(blue));
    }

    @Test
    public void playABoardAgainstThePhone() throws Exception {
        Phone phone = Phone.fresh();
        Object game = phone.newGame();
        int[][] board = board(game);
        assertEquals(R, board[3][3]);
        assertEquals(R, board[4][4]);
        assertEquals(B, board[3][4]);
        assertEquals(B, board[4][3]);
        // The cursor starts on the red disc at (3, 3).
        assertEquals("3,3", cursor(game));

        // From column 3, four steps left reach 2, 1 and 0, then wrap to 7.
        phone.key(Phone.LEFT);
        phone.key(Phone.LEFT);
        phone.key(Phone.LEFT);
        phone.key(Phone.LEFT);
        assertEquals("wraps at the edge", "7,3", cursor(game));
        phone.key(Phone.FIRE); // captures nothing
        phone.key(Phone.RIGHT);
        phone.key(Phone.UP);
        assertEquals("0,2", cursor(game));
        phone.key(Phone.DOWN);
        for (int i = 0; i < 4; i++)
            phone.key(Phone.RIGHT);
        // Column 4 holds a blue disc, so firing there leaves the board and the counts as they
        // were.
        phone.key(Phone.FIRE); // occupied
        assertEquals(E, board[7][3]);
        assertEquals(2, count(game, 0));

        // At (5, 3) red closes the run (4, 3) against its disc at (3, 3), so one blue disc flips
        // and 2:2 becomes 4 red and 1 blue.
        phone.key(Phone.RIGHT);
        assertEquals("5,3", cursor(game));
        long placed = System.currentTimeMillis();
        phone.key(Phone.FIRE);
        assertEquals(R, board[5][3]);
        assertEquals(R, board[4][3]);
        assertEquals(4, count(game, 0));
        assertEquals(1, count(game, 1));

        // The phone answers only after a pause, and waiting for the cursor to come back measures
        // it; the pause must fall between four and ten seconds.
        Phone.await(game, "cursorOn", Boolean.TRUE);
        long waited = System.currentTimeMillis() - placed;
        assertTrue("the phone moved after " + waited + " ms", waited > 4000 && waited < 10000);
        // The phone's reply adds one disc and flips at least one, so blue ends with 3 or more of
        // the 6.
        assertEquals(6, count(game, 0) + count(game, 1));
        assertTrue(count(game, 1) >= 3);
    }

    @Test
    public void smartMovementSkipsOccupiedCells() throws Exception {
        Phone phone = Phone.fresh();
        // Turns on the cursor mode that skips occupied cells before the game starts.
        Phone.set(phone.midlet, "bFastKey", Boolean.TRUE);
        Object game = phone.newGame();
        // From (3, 3), right skips the disc at (4, 3); left from (5, 3) skips both (4, 3) and (3,
        // 3).
        phone.key(Phone.RIGHT);
        assertEquals("5,3", cursor(game));
        phone.key(Phone.LEFT);
        assertEquals("2,3", cursor(game));
        phone.key(Phone.RIGHT);
        // Down from (5, 3) lands on the empty cell (5, 4).
        phone.key(Phone.DOWN);
        assertEquals(E, board(game)[((Integer) Phone.get(game, "cursorX")).intValue()]
                [((Integer) Phone.get(game, "cursorY")).intValue()]);
        assertEquals("5,4", cursor(game));
    }

    @Test
    public void captureFlipsEveryClosedRunAndNoOther() throws Exception {
        Phone phone = Phone.fresh();
        Object game = phone.newGame();
        // Red at (3, 3) closes runs in six of the eight directions. To the left the run ends at an
        // empty cell and to the right at the board's edge, so those discs stay blue. Eight discs
        // flip: 6 red + 1 placed + 8 = 15, and 13 blue - 8 = 5.
        lay(game, "r......./.b.r.r../..bbb.../..b.bbbb/..bbb.../.r.b.r../...r..../........");
        Phone.set(game, "cursorX", new Integer(3));
        Phone.set(game, "cursorY", new Integer(3));
        phone.key(Phone.FIRE);
        assertEquals("r......./.r.r.r../..rrr.../..brbbbb/..rrr.../.r.r.r../...r..../........",
                rows(game));
        assertEquals(15, count(game, 0));
        assertEquals(5, count(game, 1));
    }

    @Test
    public void passesAndTheEndOfABoard() throws Exception {
        Phone phone = Phone.fresh();
        Object game = phone.newGame();
        // Red at (1, 0) has only the blue disc at (0, 0) and then the edge beside it, so red has
        // no move and must pass.
        lay(game, "br....../......../......../......../......../......../......../........");
        Phone.set(game, "cursorOn", Boolean.FALSE);
        Phone.await(game, "tMsg", "You passed");
        Phone.set(game, "iTimer", new Integer(1)); // cuts the phone's countdown short
        // Blue then takes (2, 0) and flips the red disc, leaving neither side a move, so the board
        // ends at 0:3.
        Phone.await(game, "iDisplay", new Integer(2));
        assertEquals("bbb...../......../......../......../......../......../......../........",
                rows(game));
        assertEquals("You lose, 0:3", result(game));

        Phone.set(game, "iTimer", new Integer(1));
        Phone.await(game, "iDisplay", new Integer(1));
        assertEquals("the phone starts the next board", new Integer(1), Phone.get(game, "whoTurn"));
        Phone.set(game, "iTimer", new Integer(1));
        Phone.await(game, "cursorOn", Boolean.TRUE);

        // Two lone corner discs leave no moves, and the equal counts of 1 set both win flags.
        lay(game, "r......./......../......../......../......../......../......../.......b");
        Phone.set(game, "cursorOn", Boolean.FALSE);
        Phone.await(game, "iDisplay", new Integer(2));
        assertEquals("Both win, 1:1", result(game));
    }

    @Test
    public void softKeyPausesAndContinueBringsBackTheBoard() throws Exception {
        Phone phone = Phone.fresh();
        Object game = phone.newGame();
        phone.key(Phone.RIGHT);
        phone.key(Phone.RIGHT);
        phone.key(Phone.FIRE);
        // The soft key leaves the game for the menu, which now offers Continue first.
        phone.key(Phone.SOFT);
        phone.waitFor("StartScreen");
        assertEquals("Continue, New game, Instructions, High scores, Settings, About, Exit",
                phone.commands());
        phone.command("Continue");
        // Continue brings back the very same game screen, with the red move in place and the
        // counts as they were right after it.
        assertSame(game, phone.waitFor("GameScreen"));
        assertEquals(R, board(game)[5][3]);
        assertEquals(4, count(game, 0));
        assertEquals(1, count(game, 1));

        MIDletAccess access = MIDletBridge.getMIDletAccess(phone.midlet);
        // Pausing the MIDlet clears the screen's animation thread; starting it again sets a new
        // one while the same screen stays on show.
        access.pauseApp();
        assertNull(Phone.get(game, "animationThread"));
        access.startApp();
        assertSame(game, phone.current());
        assertNotNull(Phone.get(game, "animationThread"));

        phone.key(Phone.SOFT);
        phone.waitFor("StartScreen");
        // After leaving the game again, New game builds a different screen with the starting
        // board.
        Object next = phone.newGame();
        assertNotSame(game, next);
        assertEquals(E, board(next)[5][3]);
        assertEquals(2, count(next, 0));
    }
}
