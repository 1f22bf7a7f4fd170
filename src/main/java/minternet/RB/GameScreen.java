/*
 * Runs a two-colour disc-flipping game on an 8x8 board, the user against a computer opponent, on a
 * full-screen canvas. A worker thread started by start() ticks every 250 ms: it repaints, forces
 * that paint to finish with serviceRepaints, and then advances the game in processGame, so each
 * frame shows the state from before that tick's step. Both paint and processGame branch on
 * iDisplay: 0 sets up a new board, 1 is play, 2 is the result screen and 3 waits while the midlet
 * shows high-score text. Key handlers, the worker thread and paint share board, imgFlag, the turn
 * and the pause flags. Moves are validated by checkDirect and applied by makeEat, and the
 * computer's moves are chosen by searchPlace.
 */
package minternet.RB;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so the same object is the body of animationThread; its monitor serves both
 * the synchronized lifecycle methods and the timed waits in run.
 */
public class GameScreen extends FullCanvas implements Runnable {
    private static final Font GAMEFONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static final Font NORMALFONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private static final Font LARGEFONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    /**
     * Width in pixels of each half of the bottom status row: the user's info is drawn from x 0 and
     * the computer's from x 64.
     */
    private final int GAME_INFO_WIDTH = 64;
    private static Font textFont;
    private int gameWidth;
    private int gameHeight;
    private final RBMIDlet midlet;
    private final GameEffects gameEffects;
    private boolean bPaused = false;
    /**
     * The worker loop in run keeps going only while this field still refers to the running thread;
     * stop() clears it and start() replaces it, which ends any older loop at its next check.
     * Volatile makes that change visible to the worker without locking.
     */
    private volatile Thread animationThread = null;
    private static final Random random = new Random();
    /**
     * Index 0 is the user and 1 the computer throughout; seatWind is the disc colour that player
     * places, matched against the values in board.
     */
    private PlayerInfo[] player;
    /**
     * Screen state shared by paint and processGame: 0 new game, 1 play, 2 result, 3 waiting for
     * the high-score text screen to return.
     */
    private int iDisplay = 0;
    /**
     * True while the game waits for the user to place a disc; processGame does nothing on the
     * user's turn while it is set, and the arrow and fire keys act only then.
     */
    private boolean cursorOn;
    private int cursorX;
    private int cursorY;
    private int boardX;
    private int iOption;
    /**
     * Indexed board[x][y]: -1 is empty, otherwise the colour, 0 or 1, of the disc there.
     */
    private int board[][];
    /**
     * Per-cell animation state read and advanced by drawCell: 0 or 1 picks a still frame, a value
     * with 0x4000 set and 0x8000 clear is a crying animation, and any other value is a step of the
     * flip animation.
     */
    private int imgFlag[][];
    /**
     * Result flags set by setScoreScreen; both are true on a draw.
     */
    private boolean[] bWin;
    private int whoTurn;
    /**
     * Which player moves first in the next game; processGame alternates it between 0 and 1 after
     * each result screen.
     */
    private int RoundFirst;
    /**
     * Output of searchPlace: the first legal cell it found, with the checkDirect bitmask in
     * searchDirect.
     */
    private int searchX;
    private int searchY;
    private int searchDirect;
    /**
     * Compared with 64 in processGame to end the game; initBoard sets it to 4 for the four
     * starting discs.
     */
    private int iPCount;
    /**
     * Status message drawn above the bottom row, such as a pass notice; an empty string means none
     * is drawn.
     */
    private String tMsg = "";
    /**
     * Tick counter: the computer's think delay counts down from 20 and the result screen from 40,
     * one step per 250 ms tick.
     */
    private int iTimer;
    private int charH;
    private int charOffset;
    private int scrPerChar;
    /**
     * Cell pitch in pixels; 8 cells of 13 make the 104-pixel board that boardX centres.
     */
    private int cellZ;
    private int cellM;
    private int eatSide = -1;
    private int barX = 0;
    /**
     * Position and per-frame step of the decorative disc sprite that paint bounces along the
     * bottom of the play screen.
     */
    private int bounceX;
    private int bounceY;
    private int bounceDX;
    private int bounceDY;
    private int bounceX1;
    private int bounceY1;
    private int bounceDX1;
    private int bounceDY1;
    /**
     * Best, that is lowest, winning time in seconds, compared in setScoreScreen and loaded by
     * getrecordscore.
     */
    private long m_lowestscore;
    private int m_lowestDiff;
    /**
     * Reset by makeEat at the first move of each game, so setScoreScreen times from that move
     * rather than from board setup.
     */
    private Date startTime;
    private long totalTime;
    /**
     * yrCount and cmpCount hold the disc counts of the stored best game and are compared with the
     * current score in setScoreScreen.
     */
    private int yrCount;
    private int cmpCount;
    /**
     * Set together with bPaused by a soft key or a return to the screen; run clears it after
     * calling midlet.gameScreenPausedRequest once.
     */
    private boolean bPRequested = false;
    /**
     * Set by initBoard and cleared by the first makeEat call of the game, which restarts
     * startTime.
     */
    private boolean bBoardJustStart = false;
    private boolean bHiScorer = false;
    /**
     * Set by hideNotify when the current displayable is no longer shown; while set, paint draws
     * nothing, and the next paint that finds the screen shown again raises a pause request.
     */
    private boolean m_NuffinGoinOnAnymore;
    /**
     * When true the player labels in the bottom row are drawn at its top, without charOffset.
     */
    private boolean isChinese;

    /**
     * Called by the platform when the canvas leaves the screen; it only marks the state and leaves
     * the pause itself to paint.
     */
    public void hideNotify() {
        if (!m_Display.getCurrent().isShown())
            m_NuffinGoinOnAnymore = true;
    }

    /**
     * Builds both players, the arrays and the layout values, loads the stored best result and
     * picks the sound implementation; the board itself is filled by initBoard once processGame
     * runs in state 0.
     */
    public GameScreen(RBMIDlet midlet, Display display) {
        m_NuffinGoinOnAnymore = false;
        this.midlet = midlet;
        m_Display = display;
        iDisplay = 0;
        player = new PlayerInfo[2];
        for (int i = 0; i < 2; i++)
            player[i] = new PlayerInfo();
        bWin = new boolean[2];
        bWin[0] = false;
        bWin[1] = false;
        iOption = 0;
        cursorOn = false;
        cursorX = 0;
        cursorY = 0;
        board = new int[8][8];
        imgFlag = new int[8][8];
        // Only the computer's colour is set here, to 1.
        player[1].seatWind = 1;
        gameWidth = getWidth();
        gameHeight = getHeight();
        RoundFirst = 0;
        // Centres the 104-pixel board: on a 128-pixel-wide screen boardX is (128 - 104) / 2 = 12.
        boardX = (gameWidth - 104) / 2;
        bounceX = 0;
        // The bouncing sprite starts at the left edge near the bottom, moving right and up.
        bounceY = gameHeight - 10;
        bounceDX = 1;
        bounceDY = -1;
        charH = 12;
        // Vertical offset that centres GAMEFONT text in the 12-pixel row; with a 10-pixel font it
        // is (12 - 10 + 1) / 2 = 1.
        charOffset = (charH - GAMEFONT.getHeight() + 1) / 2;
        isChinese = midlet.languageSetting == StringTable.LANG_TRADITIONAL_CHI || midlet.languageSetting == StringTable.LANG_SIMPLIFIED_CHI;
        scrPerChar = 24;
        cellZ = 13;
        cellM = 0;
        textFont = GAMEFONT;
        // The stored best must be loaded before any game ends, since setScoreScreen compares
        // against it.
        getrecordscore();
        gameEffects = makeGameEffects();
        startTime = new Date();
    }

    private Display m_Display;

    /**
     * Each call makes a new worker thread; a previous thread's loop stops at its next check
     * because animationThread no longer refers to it.
     */
    synchronized void start() {
        animationThread = new Thread(this);
        animationThread.start();
        gameEffects.resume();
    }

    /**
     * Clearing animationThread ends the worker loop after its current wait or tick; the thread is
     * not interrupted.
     */
    synchronized void stop() {
        animationThread = null;
        gameEffects.pause();
    }

    /**
     * Pauses only the sound effects; bPaused is left as it is, while resume clears it.
     */
    synchronized void pause() {
        gameEffects.pause();
    }

    /**
     * Clearing bPaused sends the worker loop back from polling to ticking the game.
     */
    synchronized void resume() {
        gameEffects.resume();
        bPaused = false;
    }

    public void run() {
        final int iSleepAmount = 250;
        Thread thread = Thread.currentThread();
        try {
            // The identity check lets stop() and start() end this thread without interrupting it.
            while (thread == animationThread) {
                if (bPaused) {
                    // A pending pause request goes to the midlet only once the current displayable
                    // is shown, so a request made while hidden waits until the screen is back.
                    if (bPRequested) {
                        if (Display.getDisplay(midlet).getCurrent().isShown()) {
                            midlet.gameScreenPausedRequest();
                            bPRequested = false;
                        }
                    }
                    // wait needs this object's monitor; the timed wait keeps the paused loop
                    // polling every 250 ms.
                    synchronized (this) {
                        wait(iSleepAmount);
                    }
                } else {
                    long workTime = System.currentTimeMillis();
                    repaint();
                    // serviceRepaints blocks until the pending paint has run, so the frame is
                    // drawn from the state before processGame changes it.
                    serviceRepaints();
                    processGame();
                    // Sleeping only for the rest of the 250 ms keeps a steady tick: if the work
                    // took 90 ms the wait is 160 ms, and if it took 250 ms or more there is no
                    // wait at all.
                    workTime = System.currentTimeMillis() - workTime;
                    if (workTime < iSleepAmount) {
                        synchronized (this) {
                            wait(iSleepAmount - workTime);
                        }
                    }
                }
            }
        } catch (InterruptedException ie) {
        }
    }

    /**
     * Draws the screen for iDisplay and also advances animation state as it goes, namely imgFlag
     * frames and the bouncing sprite, so every paint, including those asked for by key presses,
     * moves the animations on one step.
     */
    public void paint(Graphics graphics)
    {
        if (m_NuffinGoinOnAnymore)
        {
            if (m_Display.getCurrent().isShown())
            {
                // Back on screen after losing focus: request a pause
                if (iDisplay != 2)
                    if (!bPaused)
                    {
                        bPaused = true;
                        bPRequested = true;
                    }
                m_NuffinGoinOnAnymore = false;
            }
            // Nothing is drawn while the flag is set, nor on the call that clears it.
            return;
        }
        else if(!midlet.tImage.bImageReady)
            {
                // Until the midlet's images are ready only a loading text is drawn, in a random
                // light colour each frame with each channel from 128 to 255.
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, gameWidth, getHeight());
                graphics.setColor(rand(128) + 128, rand(128) + 128, rand(128) + 128);
                graphics.drawString("Loading", gameWidth / 2, gameHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
                return;
            }
            else
                {
                    switch(iDisplay)
                    {
                    // Black screen with the empty board image; processGame fills the board on the
                    // same tick.
                    case 0:
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, gameWidth, getHeight());
                        graphics.drawImage(midlet.tImage.wholeBoard, boardX, 0, Graphics.LEFT | Graphics.TOP);
                        break;

                    case 1:
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, gameWidth, getHeight());
                        // Up to seven random cells change per frame; only cells at still frame 0
                        // or 1 toggle, so cells in mid-flip or crying keep their animation.
                        int blinks = rand(8);
                        Image image = null;
                        for(int i = 0; i < blinks; i++)
                        {
                            int x = rand(8);
                            int y = rand(8);
                            if(board[x][y] != -1)
                            {
                                if(imgFlag[x][y] == 0)
                                    imgFlag[x][y] = 1;
                                else
                                if(imgFlag[x][y] == 1)
                                    imgFlag[x][y] = 0;
                            }
                        }
                        graphics.drawImage(midlet.tImage.wholeBoard, boardX, 0, Graphics.LEFT | Graphics.TOP);
                        // Cells are drawn over the board image only where a disc exists.
                        for(int y = 0; y < 8; y++)
                        {
                            for(int x = 0; x < 8; x++)
                                if(board[x][y] != -1)
                                    drawCell(graphics, x, y);

                        }

                        // A random disc image is chosen every frame, so the sprite flickers among
                        // the six images.
                        switch(rand(6))
                        {
                        case 0:
                            image = midlet.tImage.blackImg[0];
                            break;

                        case 1:
                            image = midlet.tImage.blackImg[1];
                            break;

                        case 2:
                            image = midlet.tImage.blkCry[0];
                            break;

                        case 3:
                            image = midlet.tImage.whiteImg[0];
                            break;

                        case 4:
                            image = midlet.tImage.whiteImg[1];
                            break;

                        case 5:
                            image = midlet.tImage.whtCry[0];
                            break;
                        }
                        if(image != null)
                            graphics.drawImage(image, bounceX, bounceY, Graphics.LEFT | Graphics.TOP);
                        bounceX += bounceDX;
                        bounceY += bounceDY;
                        // The sprite stays between x 0 and 128 minus its width, and vertically
                        // between 2 * charH + 6 pixels and its own height + 6 pixels above the
                        // bottom; reaching a limit clamps the position and reverses that step.
                        if(bounceX < 0)
                        {
                            bounceX = 0;
                            bounceDX = 1;
                        } else
                        if(bounceX > 128 - image.getWidth())
                        {
                            bounceX = 128 - image.getWidth();
                            bounceDX = -1;
                        }
                        if(bounceY < gameHeight - charH * 2 - 6)
                        {
                            bounceY = gameHeight - charH * 2 - 6;
                            bounceDY = 1;
                        } else
                        if(bounceY > gameHeight - image.getHeight() - 6)
                        {
                            bounceY = gameHeight - image.getHeight() - 6;
                            bounceDY = -1;
                        }
                        // The cursor image sits over the cell under the cursor and is drawn only
                        // while the user may move.
                        if(cursorOn)
                            graphics.drawImage(midlet.tImage.cursorImg, boardX + cursorX * cellZ + cellM, cursorY * cellZ + cellM, Graphics.LEFT | Graphics.TOP);
                        graphics.setFont(textFont);
                        if(tMsg.length() > 0)
                        {
                            graphics.setColor(0xffffff);
                            graphics.drawString(tMsg, 0, gameHeight - charH - 2, Graphics.LEFT | Graphics.BOTTOM);
                        }
                        // The user's half of the bottom row is highlighted, with the label, only
                        // on the user's turn while the cursor is shown; blue tints mean colour 1
                        // and red tints colour 0.
                        if(whoTurn == 0 && cursorOn)
                        {
                            graphics.setColor(player[0].seatWind != 0 ? 0xc0c0ff : 0xffc0c0);
                            graphics.fillRect(0, gameHeight - charH, GAME_INFO_WIDTH, charH);
                        }
                        Image image1 = player[0].seatWind != 0 ? midlet.tImage.swhiteImg : midlet.tImage.sblackImg;
                        graphics.drawImage(image1, 1, (gameHeight - charH) + (charH - image1.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                        graphics.setColor(player[0].seatWind != 0 ? 0x4040c0 : 0xc04040);
                        if(whoTurn == 0 && cursorOn)
                            graphics.drawString(StringTable.strYou, image1.getWidth() + 2, (gameHeight - charH) + (isChinese ? 0 : charOffset), Graphics.LEFT | Graphics.TOP);
                        // Right-aligned at x 60, inside the user's 64-pixel half.
                        graphics.drawString(Integer.toString(player[0].count), 60, (gameHeight - charH) + charOffset, Graphics.RIGHT | Graphics.TOP);
                        // The computer's highlight and label appear on its turn once iTimer has
                        // fallen below 18 in its countdown from 20.
                        if(whoTurn == 1 && !cursorOn && iTimer < 18)
                        {
                            graphics.setColor(player[1].seatWind != 0 ? 0xc0c0ff : 0xffc0c0);
                            graphics.fillRect(GAME_INFO_WIDTH, gameHeight - charH, GAME_INFO_WIDTH, charH);
                        }
                        Image image2 = player[1].seatWind != 0 ? midlet.tImage.swhiteImg : midlet.tImage.sblackImg;
                        graphics.drawImage(image2, 65, (gameHeight - charH) + (charH - image2.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                        graphics.setColor(player[1].seatWind != 0 ? 0x4040c0 : 0xc04040);
                        if(whoTurn == 1 && !cursorOn && iTimer < 18)
                            graphics.drawString(StringTable.strComputer, image2.getWidth() + 2 + GAME_INFO_WIDTH, (gameHeight - charH) + (isChinese ? 0 : charOffset), Graphics.LEFT | Graphics.TOP);
                        // The computer's count is right-aligned 4 pixels from the screen edge.
                        graphics.drawString(Integer.toString(player[1].count), gameWidth - 4, (gameHeight - charH) + charOffset, Graphics.RIGHT | Graphics.TOP);
                        break;

                    case 2:
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, gameWidth, getHeight());
                        // The result sound is asked for on every paint of this screen; a draw
                        // plays the win sound because bWin[0] is set then.
                        if(midlet.bSoundOn)
                            if(bWin[0])
                                gameEffects.playWin();
                            else
                                gameEffects.playLost();
                        // The winner's discs, both players' on a draw, restart the flip animation
                        // whenever they are back at a still frame, so they keep turning; colour 0
                        // restarts at -2 and colour 1 at 3. The loser's discs switch once to the
                        // crying animation, whose 0x4000 bit keeps them from being reset again.
                        for(int i3 = 0; i3 < 8; i3++)
                        {
                            for(int j3 = 0; j3 < 8; j3++)
                            {
                                if(bWin[0] && board[j3][i3] == player[0].seatWind)
                                {
                                    if(imgFlag[j3][i3] >= 0 && imgFlag[j3][i3] <= 1)
                                        if(player[0].seatWind == 0)
                                            imgFlag[j3][i3] = -2;
                                        else
                                            imgFlag[j3][i3] = 3;
                                } else
                                if(board[j3][i3] == player[0].seatWind && !bWin[0])
                                {
                                    if((imgFlag[j3][i3] & 0x4000) == 0)
                                        if(player[0].seatWind == 0)
                                            imgFlag[j3][i3] = 0x4010;
                                        else
                                            imgFlag[j3][i3] = 0x4020;
                                }
                                if(bWin[1] && board[j3][i3] == player[1].seatWind)
                                {
                                    if(imgFlag[j3][i3] >= 0 && imgFlag[j3][i3] <= 1)
                                        if(player[1].seatWind == 0)
                                            imgFlag[j3][i3] = -2;
                                        else
                                            imgFlag[j3][i3] = 3;
                                } else
                                if(board[j3][i3] == player[1].seatWind && !bWin[1])
                                {
                                    if((imgFlag[j3][i3] & 0x4000) == 0)
                                        if(player[1].seatWind == 0)
                                            imgFlag[j3][i3] = 0x4010;
                                        else
                                            imgFlag[j3][i3] = 0x4020;
                                }
                                drawCell(graphics, j3, i3);
                            }

                        }

                        // Picking the font at random each frame makes the result text pulse
                        // between two sizes.
                        if(rand(10) < 5)
                            graphics.setFont(NORMALFONT);
                        else
                            graphics.setFont(LARGEFONT);
                        graphics.setColor(0x8000);
                        String s = "";
                        // The draw case is tested first, since both flags are set then.
                        if(bWin[0] && bWin[1])
                            s = StringTable.strBothWin;
                        else
                        if(bWin[0])
                            s = StringTable.strYouWin;
                        else
                        if(bWin[1])
                            s = StringTable.strYouLost;
                        graphics.drawString(s, gameWidth / 2, (gameHeight - charH) + 1, Graphics.HCENTER | Graphics.BOTTOM);
                        Image image3;
                        if(player[0].seatWind == 0)
                            image3 = midlet.tImage.sblackImg;
                        else
                            image3 = midlet.tImage.swhiteImg;
                        // Final counts sit on the bottom edge: the user's disc icon at x 18 and
                        // count at 28, the computer's at 73 and 83.
                        graphics.drawImage(image3, 18, gameHeight, Graphics.LEFT | Graphics.BOTTOM);
                        if(player[0].seatWind == 0)
                            graphics.setColor(0xc04040);
                        else
                            graphics.setColor(0x4040c0);
                        graphics.drawString(Integer.toString(player[0].count), 28, gameHeight, Graphics.LEFT | Graphics.BOTTOM);
                        Image image4;
                        if(player[1].seatWind == 0)
                            image4 = midlet.tImage.sblackImg;
                        else
                            image4 = midlet.tImage.swhiteImg;
                        graphics.drawImage(image4, 73, gameHeight, Graphics.LEFT | Graphics.BOTTOM);
                        if(player[1].seatWind == 0)
                            graphics.setColor(0xc04040);
                        else
                            graphics.setColor(0x4040c0);
                        graphics.drawString(Integer.toString(player[1].count), 83, gameHeight, Graphics.LEFT | Graphics.BOTTOM);
                        break;

                    // Shown after the midlet has been asked to show the high-score text, until
                    // processGame sees this canvas current again.
                    case 3:
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, gameWidth, getHeight());
                        graphics.setColor(rand(128) + 128, rand(128) + 128, rand(128) + 128);
                        graphics.setFont(GAMEFONT);
                        graphics.drawString("......", gameWidth / 2, gameHeight, Graphics.HCENTER | Graphics.BOTTOM);
                        break;
                    }
                    return;
                }
    }

    /**
     * Advances the game by one tick according to iDisplay; run calls it only after that tick's
     * paint has finished.
     */
    private void processGame() {
        switch (iDisplay) {
        // initBoard also moves iDisplay to 1, so this case runs once per game.
        case 0:
            initBoard();
            repaint();
            whoTurn = RoundFirst;
            tMsg = "";
            // 20 ticks at 250 ms give the computer about five seconds before it moves.
            iTimer = 20;
            break;

        case 1:
            // On the user's turn with the cursor shown, the game waits for keyPressed to place a
            // disc.
            if (whoTurn == 0 && cursorOn)
                break;
            // Both flags start true so that, on the computer's ticks after the first of its
            // countdown, the checks below are skipped and the countdown goes on.
            boolean bEmpty = true;
            boolean bOpposite = true;
            // Legal moves for both colours are looked for on every user-turn tick and on the first
            // tick of the computer's countdown; when neither colour has one the game ends and the
            // result screen gets 40 ticks.
            if (whoTurn == 1 && iTimer == 20 || whoTurn == 0) {
                bEmpty = searchPlace(player[0].seatWind, 0);
                bOpposite = searchPlace(player[1].seatWind, 0);
                if (!bEmpty && !bOpposite) {
                    iTimer = 40;
                    setScoreScreen();
                    break;
                }
                // The game also ends once iPCount reaches 64, the number of cells.
                if (iPCount >= 64) {
                    iTimer = 40;
                    setScoreScreen();
                    break;
                }
            }
            if (whoTurn == 0) {
                if (bEmpty) {
                    cursorOn = true;
                    repaint();
                    if (midlet.bSoundOn)
                        gameEffects.playBeep();
                } else {
                    // The user has no legal move: show a pass message and give the computer a
                    // fresh 20-tick delay.
                    tMsg = StringTable.strYouPass;
                    repaint();
                    iTimer = 20;
                    whoTurn = 1;
                    if (midlet.bSoundOn)
                        gameEffects.playMsg();
                }
                break;
            }
            if (bOpposite) {
                // The computer moves only when its countdown reaches zero.
                iTimer--;
                if (iTimer <= 0) {
                    tMsg = "";
                    // Searching again from a random corner makes searchX, searchY and searchDirect
                    // describe the computer's move; it must come right before those fields are
                    // used, because the search for the user's colour overwrote them. The move is
                    // the first legal cell in that scan order.
                    searchPlace(player[1].seatWind, rand(4));
                    if (midlet.bSoundOn)
                        gameEffects.playOppositPlace();
                    // The placed disc is counted here; makeEat then adds one per flipped disc to
                    // the computer and takes the same from the user.
                    board[searchX][searchY] = player[1].seatWind;
                    player[1].count++;
                    eatSide = 1;
                    barX = gameWidth - 13;
                    makeEat(1, searchDirect, searchX, searchY);
                    repaint();
                    whoTurn = 0;
                    if (midlet.bSoundOn)
                        gameEffects.playOppositEat();
                }
            } else {
                // The computer has no legal move, so the turn goes straight back to the user
                // without a delay.
                tMsg = StringTable.strComputerPass;
                repaint();
                if (midlet.bSoundOn)
                    gameEffects.playMsg();
                whoTurn = 0;
            }
            break;

        case 2:
            // Counts down the 40 ticks set when the game ended, then alternates who starts the
            // next game.
            iTimer--;
            if (iTimer <= 0) {
                RoundFirst++;
                if (RoundFirst > 1)
                    RoundFirst = 0;
                // A new best result hands off to the midlet's text screen and waits in state 3;
                // otherwise a new game begins at once.
                if (bHiScorer) {
                    midlet.showtext(yrCount, cmpCount, totalTime);
                    iDisplay = 3;
                    bHiScorer = false;
                } else {
                    iDisplay = 0;
                }
            }
            break;

        case 3:
            // Returns to a new game only once this canvas is the current displayable again.
            if (Display.getDisplay(midlet).getCurrent() == this) {
                iDisplay = 0;
                repaint();
            }
            break;
        }
    }

    /**
     * Decides the result from the disc counts, switches to the result screen and, if the user won
     * or drew, checks the stored best.
     */
    public void setScoreScreen() {
        bWin[0] = false;
        bWin[1] = false;
        if (player[0].count == player[1].count) {
            bWin[0] = true;
            bWin[1] = true;
        } else if (player[0].count > player[1].count)
            bWin[0] = true;
        else
            bWin[1] = true;
        iDisplay = 2;
        if (bWin[0]) {
            // Elapsed whole seconds since the first move of the game.
            Date ds = new Date();
            long time = ds.getTime();
            time -= startTime.getTime();
            time = time / 1000L;
            int diff = player[0].count - player[1].count;
            // Any one test makes a new best: more discs on the board in total, a wider margin, or
            // a shorter time. For example, against a stored 40 to 24, total 64 and margin 16, a 35
            // to 20 win qualifies only if it was faster than m_lowestscore.
            if (player[0].count + player[1].count > yrCount + cmpCount)
                bHiScorer = true;
            else if (diff > yrCount - cmpCount)
                bHiScorer = true;
            else if (time < m_lowestscore)
                bHiScorer = true;
            // The new result replaces all stored values, which processGame later passes to the
            // midlet through showtext.
            if (bHiScorer) {
                m_lowestscore = time;
                m_lowestDiff = diff;
                totalTime = time;
                yrCount = player[0].count;
                cmpCount = player[1].count;
            }
        }
    }

    /**
     * Draws one cell at (i, j) with its disc and steps that cell's animation in imgFlag, so each
     * call advances the animation by one frame.
     */
    private void drawCell(Graphics graphics, int i, int j) {
        graphics.drawImage(midlet.tImage.cellImg, boardX + i * cellZ, j * cellZ, Graphics.LEFT | Graphics.TOP);
        // Still frames: 0 or 1 index the colour's frame array directly; an empty cell draws only
        // the cell image.
        if (imgFlag[i][j] == 0 || imgFlag[i][j] == 1) {
            if (board[i][j] == 0)
                graphics.drawImage(midlet.tImage.blackImg[imgFlag[i][j]], boardX + i * cellZ + cellM, j * cellZ + cellM, Graphics.LEFT | Graphics.TOP);
            else if (board[i][j] == 1)
                graphics.drawImage(midlet.tImage.whiteImg[imgFlag[i][j]], boardX + i * cellZ + cellM, j * cellZ + cellM, Graphics.LEFT | Graphics.TOP);
        } else if ((imgFlag[i][j] & 0xc000) == 0x4000) {
            // Crying: the low four bits are the frame, toggled between 0 and 1 on each draw, and
            // 0x10 in bits 4 to 7 picks the black set, any other value the white set; the mask
            // keeps the high bits.
            int cryFrame = imgFlag[i][j] & 0xf;
            if ((imgFlag[i][j] & 0xf0) == 0x10)
                graphics.drawImage(midlet.tImage.blkCry[cryFrame], boardX + i * cellZ + cellM, j * cellZ + cellM, Graphics.LEFT | Graphics.TOP);
            else
                graphics.drawImage(midlet.tImage.whtCry[cryFrame], boardX + i * cellZ + cellM, j * cellZ + cellM, Graphics.LEFT | Graphics.TOP);
            if (++cryFrame > 1)
                cryFrame = 0;
            imgFlag[i][j] &= 0xfff0;
            imgFlag[i][j] |= cryFrame;
        } else {
            // Flip animation: the value moves one step toward a still frame per draw. Colour 0
            // starts at -5 and draws turnimg 0, 1, 2, 3, 4 for -5 to -1 before reaching 0; colour
            // 1 starts at 5 and draws turnimg 3, 2, 1, 0 for 5 to 2 before reaching 1.
            int imgIndex = 0;
            if (imgFlag[i][j] < 0)
                imgIndex = 5 + imgFlag[i][j];
            else
                imgIndex = imgFlag[i][j] - 2;
            // Flip images are drawn 8 pixels above the cell's normal disc position.
            graphics.drawImage(midlet.tImage.turnimg[imgIndex], boardX + i * cellZ + cellM, (j * cellZ + cellM) - 8, Graphics.LEFT | Graphics.TOP);
            if (imgFlag[i][j] < 0)
                imgFlag[i][j]++;
            else
                imgFlag[i][j]--;
        }
    }

    /**
     * Runs on the platform's event thread and changes cursor and board state that processGame and
     * paint also use.
     */
    public void keyPressed(int keyCode) {
        // Key codes -6 and -7 request a pause, except on the result screen; run passes the request
        // on to the midlet.
        if (keyCode == -6 || keyCode == -7) {
            if (iDisplay != 2 && !bPaused) {
                bPaused = true;
                bPRequested = true;
            }

            return;
        }

        // Arrow keys act only during play while the cursor is shown; each one either steps one
        // cell with wrap-around, 7 to 0 and 0 to 7, or with bFastKey jumps to an empty cell
        // through searchEmpty.
        switch (getGameAction(keyCode)) {
            case Canvas.LEFT:
                if (iDisplay == 1 && cursorOn) {
                    if (midlet.bFastKey)
                        searchEmpty(-1, 0);
                    else if (cursorX > 0)
                        cursorX--;
                    else
                        cursorX = 7;
                    repaint();
                }
                break;

            case Canvas.RIGHT:
                if (iDisplay == 1 && cursorOn) {
                    if (midlet.bFastKey)
                        searchEmpty(1, 0);
                    else if (cursorX < 7)
                        cursorX++;
                    else
                        cursorX = 0;
                    repaint();
                }
                break;

            case Canvas.UP:
                if (iDisplay == 1 && cursorOn) {
                    if (midlet.bFastKey)
                        searchEmpty(0, -1);
                    else if (cursorY > 0)
                        cursorY--;
                    else
                        cursorY = 7;
                    repaint();
                }
                break;

            case Canvas.DOWN:
                if (iDisplay == 1 && cursorOn) {
                    if (midlet.bFastKey)
                        searchEmpty(0, 1);
                    else if (cursorY < 7)
                        cursorY++;
                    else
                        cursorY = 0;
                    repaint();
                }
                break;

            case Canvas.FIRE:
                if (iDisplay == 1 && cursorOn) {
                    // Only an empty cell where checkDirect finds a capture is accepted; any other
                    // press does nothing.
                    if (board[cursorX][cursorY] != -1)
                        break;
                    int direct = checkDirect(cursorX, cursorY, player[0].seatWind);
                    if (direct != 0) {
                        if (midlet.bSoundOn)
                            gameEffects.playUserPlace();
                        tMsg = "";
                        // Handing over with iTimer at 20 makes processGame search the computer's
                        // moves on its next tick and start the computer's delay.
                        iTimer = 20;
                        whoTurn = 1;
                        board[cursorX][cursorY] = player[0].seatWind;
                        player[0].count++;
                        eatSide = 0;
                        barX = 0;
                        makeEat(0, direct, cursorX, cursorY);
                        // Hiding the cursor ends the user's turn for processGame and blocks
                        // further arrow and fire input.
                        cursorOn = false;
                        repaint();
                        if (midlet.bSoundOn)
                            gameEffects.playUserEat();
                    }
                }
                break;
        }
    }

    /**
     * Moves the cursor to an empty cell in the next row or column in direction (i, j), where one
     * of i and j is non-zero, and returns true if it moved. From the neighbouring line, wrapped at
     * the board edge, it checks the cell straight ahead, then scans that whole row for vertical
     * moves or column for horizontal moves in the step's direction, wrapping; failing that it
     * moves one more line and gives up, returning false, once the line leaves the board.
     */
    private boolean findNearEmpty(int i, int j) {
        boolean flag = false;
        int k = cursorY;
        int i1 = cursorX + i;
        int j1 = k + j;
        if (i1 < 0)
            i1 = 7;
        if (j1 < 0)
            j1 = 7;
        if (i1 > 7)
            i1 = 0;
        if (j1 > 7)
            j1 = 0;
        for (; !flag;) {
            if (board[i1][j1] == -1) {
                cursorX = i1;
                cursorY = j1;
                return true;
            }
            // For cursor (3, 0) moving up, the first line is row 7: (3, 7) is checked, then row 7
            // from x 3 leftwards as 3, 2, 1, 0, 7, 6, 5, 4, then row 6 and so on up to row 0.
            if (i == 0) {
                if (j < 0) {
                    k = i1;
                    for (int i2 = 7; i2 >= 0; i2--) {
                        if (k < 0)
                            k = 7;
                        if (board[k][j1] == -1) {
                            cursorX = k;
                            cursorY = j1;
                            return true;
                        }
                        k--;
                    }

                } else {
                    k = i1;
                    for (int j2 = 0; j2 < 8; j2++) {
                        if (k > 7)
                            k = 0;
                        if (board[k][j1] == -1) {
                            cursorX = k;
                            cursorY = j1;
                            return true;
                        }
                        k++;
                    }

                }
            } else if (j == 0)
                if (i < 0) {
                    k = j1;
                    for (int k2 = 7; k2 >= 0; k2--) {
                        if (k < 0)
                            k = 7;
                        if (board[i1][k] == -1) {
                            cursorX = i1;
                            cursorY = k;
                            return true;
                        }
                        k--;
                    }

                } else {
                    k = j1;
                    for (int l2 = 0; l2 < 8; l2++) {
                        if (k > 7)
                            k = 0;
                        if (board[i1][k] == -1) {
                            cursorX = i1;
                            cursorY = k;
                            return true;
                        }
                        k++;
                    }

                }
            if (flag)
                continue;
            i1 += i;
            j1 += j;
            if (i1 < 0) {
                k = 7;
                break;
            }
            if (j1 < 0) {
                k = 7;
                break;
            }
            if (i1 > 7) {
                k = 0;
                break;
            }
            if (j1 > 7) {
                k = 0;
                break;
            }
        }

        return flag;
    }

    /**
     * Fast-key cursor move: vertical moves try findNearEmpty first; otherwise the cursor walks
     * straight from the wrapped neighbour to the first empty cell before the board edge, and if
     * there is none findNearEmpty scans the crossing lines. When nothing empty is found the cursor
     * stays where it was.
     */
    private void searchEmpty(int i, int j) {
        int x = cursorX + i;
        int y = cursorY + j;
        if (x < 0)
            x = 7;
        if (y < 0)
            y = 7;
        if (x > 7)
            x = 0;
        if (y > 7)
            y = 0;
        if (j != 0 && findNearEmpty(i, j))
            return;
        boolean flag = false;
        while (!flag) {
            if (board[x][y] == -1) {
                flag = true;
                cursorX = x;
                cursorY = y;
            } else {
                x += i;
                y += j;
                if (x < 0) {
                    break;
                }
                if (y < 0) {
                    break;
                }
                // For cursor (6, 2) moving right, (7, 2) is tried; if it is occupied the walk
                // leaves the board and findNearEmpty scans column 7 downward from row 2, wrapping.
                if (x > 7) {
                    break;
                }
                if (y > 7) {
                    break;
                }
            }
        }

        if (!flag)
            findNearEmpty(i, j);
    }

    /**
     * Only arrow keys auto-repeat; a held fire or soft key acts once.
     */
    public void keyRepeated(int keyCode) {
        switch (getGameAction(keyCode)) {
            case Canvas.LEFT:
            case Canvas.RIGHT:
            case Canvas.UP:
            case Canvas.DOWN:
                keyPressed(keyCode);
                break;

        }
    }

    public void keyReleased(int keyCode) {
    }

    /**
     * Uses the device sound implementation only when the probed platform classes exist; loading
     * NokiaGameEffects by name means it is resolved only after those probes pass, and any
     * exception falls back to the base GameEffects.
     */
    private static GameEffects makeGameEffects() {
        GameEffects effects;
        try {
            Class.forName("com.nokia.mid.sound.Sound");
            Class.forName("com.nokia.mid.sound.SoundListener");
            Class.forName("com.nokia.mid.ui.DeviceControl");
            effects = (GameEffects)
                Class.forName("minternet.RB.NokiaGameEffects").newInstance();
        } catch (Exception e) {
            effects = new GameEffects();
        }
        return effects;
    }

    /**
     * Returns null when the resource cannot be read, so any caller must check the result.
     */
    private Image LoadImage(String s) {
        Image img = null;
        try {
            img = Image.createImage(s);
        } catch (IOException ioexception) {
        }
        return img;
    }

    /**
     * Returns a value from 0 to n - 1; n must be positive, since a modulo by 0 throws.
     */
    static int rand(int n) {
        // clear the sign bit so the result is never negative
        return ((random.nextInt() << 1) >>> 1) % n;
    }

    /**
     * Empties the board, places the four starting discs in the centre with each colour on one
     * diagonal, resets the counts and cursor, and moves to the play state.
     */
    private void initBoard() {
        for (int j = 0; j < 8; j++) {
            for (int i = 0; i < 8; i++) {
                board[i][j] = -1;
                imgFlag[i][j] = 0;
            }
        }

        board[3][3] = 0;
        board[4][4] = 0;
        board[3][4] = 1;
        board[4][3] = 1;
        player[0].count = 2;
        player[1].count = 2;
        iDisplay = 1;
        cursorOn = false;
        cursorX = 3;
        cursorY = 3;
        iPCount = 4;
        // Lets the first makeEat of this game restart the game timer.
        bBoardJustStart = true;
    }

    /**
     * Returns a bitmask of the directions in which a disc of this colour placed at (x, y) would
     * capture: 1 = +y, 2 = +x, 4 = -y, 8 = -x, 0x10 = +x+y, 0x20 = +x-y, 0x40 = -x-y, 0x80 = -x+y.
     * A direction counts only if the run of opposing discs ends in a disc of this colour, with at
     * least one cell in between. Zero means the move is illegal.
     */
    private int checkDirect(int x, int y, int colour) {
        int directions = 0;

        // Each scan walks away from (x, y) and stops at the first empty cell or the board edge,
        // setting no bit, or at the first disc of this colour, setting its bit if at least one
        // cell lies between. Any other disc is the opponent's, since only two colours exist.
        int cx = x;
        for (int cy = y + 1; cy < 8 ;) {
            if (board[cx][cy] == -1)
                break;
            if (board[cx][cy] == colour) {
                // Requiring a gap of more than one keeps an own disc directly next to (x, y) from
                // counting as a capture.
                if (cy - y > 1)
                    directions |= 1;
                break;
            }
            cy++;
        }

        cx = x + 1;
        for (int cy = y; cx < 8 ;) {
            if (board[cx][cy] == -1)
                break;
            if (board[cx][cy] == colour) {
                if (cx - x > 1)
                    directions |= 2;
                break;
            }
            cx++;
        }

        // Example at the start position, colour 0 placed at (3, 5): this scan passes colour 1 at
        // (3, 4) and finds colour 0 at (3, 3), two cells away, so bit 4 is set; the +x-y scan
        // stops at once on the own disc at (4, 4), one cell away, so 4 alone is returned.
        cx = x;
        for (int cy = y - 1; cy >= 0 ;) {
            if (board[cx][cy] == -1)
                break;
            if (board[cx][cy] == colour) {
                if (y - cy > 1)
                    directions |= 4;
                break;
            }
            cy--;
        }

        cx = x - 1;
        for (int cy = y; cx >= 0 ;) {
            if (board[cx][cy] == -1)
                break;
            if (board[cx][cy] == colour) {
                if (x - cx > 1)
                    directions |= 8;
                break;
            }
            cx--;
        }

        // On a diagonal both distances grow together, so the two tests in each diagonal scan
        // always agree.
        cx = x + 1;
        for (int cy = y + 1; cx < 8 && cy < 8 ;) {
            if (board[cx][cy] == -1)
                break;
            if (board[cx][cy] == colour) {
                if (cy - y > 1 && cx - x > 1)
                    directions |= 0x10;
                break;
            }
            cx++;
            cy++;
        }

        cx = x + 1;
        for (int cy = y - 1; cx < 8 && cy >= 0 ;) {
            if (board[cx][cy] == -1)
                break;
            if (board[cx][cy] == colour) {
                if (cx - x > 1 && y - cy > 1)
                    directions |= 0x20;
                break;
            }
            cx++;
            cy--;
        }

        cx = x - 1;
        for (int cy = y - 1; cy >= 0 && cx >= 0 ;) {
            if (board[cx][cy] == -1)
                break;
            if (board[cx][cy] == colour) {
                if (y - cy > 1 && x - cx > 1)
                    directions |= 0x40;
                break;
            }
            cy--;
            cx--;
        }

        cx = x - 1;
        for (int cy = y + 1; cx >= 0 && cy < 8 ;) {
            if (board[cx][cy] == -1)
                break;
            if (board[cx][cy] == colour) {
                if (x - cx > 1 && cy - y > 1)
                    directions |= 0x80;
                break;
            }
            cx--;
            cy++;
        }

        return directions;
    }

    /**
     * Flips discs for player side after a disc was placed at (x, y), one run per bit set in
     * directions. Each loop stops on the first cell already of the placer's colour, so it needs no
     * bounds check. That is sound only because directions comes from checkDirect for this same
     * cell and colour, which proved such a cell exists.
     */
    private void makeEat(int side, int directions, int x, int y) {
        // Only the first move of a game restarts the clock that setScoreScreen measures.
        if (bBoardJustStart) {
            bBoardJustStart = false;
            startTime = new Date();
        }
        // otherSide is the other player's index: 0 becomes 1 and 1 becomes 0.
        int otherSide = side + 1;
        if (otherSide >= 2)
            otherSide -= 2;
        // The colour is read from the disc just placed, so callers must write board[x][y] before
        // calling.
        int colour = board[x][y];
        int flipFlag;
        // flipFlag is the starting animation value of each flipped disc; -5 and 5 give the two
        // flip sequences that drawCell decodes.
        if (colour == 0)
            flipFlag = -5;
        else
            flipFlag = 5;
        if ((directions & 1) != 0) {
            for (int cy = y + 1; board[x][cy] != colour; cy++) {
                board[x][cy] = colour;
                imgFlag[x][cy] = flipFlag;
                player[side].count++;
                player[otherSide].count--;
            }

        }
        if ((directions & 2) != 0) {
            for (int cx = x + 1; board[cx][y] != colour; cx++) {
                board[cx][y] = colour;
                imgFlag[cx][y] = flipFlag;
                player[side].count++;
                player[otherSide].count--;
            }

        }
        // Continuing the checkDirect example, bit 4 for (3, 5): this loop flips (3, 4) to colour 0
        // and stops at (3, 3), moving one disc from the computer's count to the user's.
        if ((directions & 4) != 0) {
            for (int cy = y - 1; board[x][cy] != colour; cy--) {
                board[x][cy] = colour;
                imgFlag[x][cy] = flipFlag;
                player[side].count++;
                player[otherSide].count--;
            }

        }
        if ((directions & 8) != 0) {
            for (int cx = x - 1; board[cx][y] != colour; cx--) {
                board[cx][y] = colour;
                imgFlag[cx][y] = flipFlag;
                player[side].count++;
                player[otherSide].count--;
            }

        }
        if ((directions & 0x10) != 0) {
            int cy = y + 1;
            // In the diagonal loops the for-header steps one coordinate and the body steps the
            // other, so each pass moves one cell along the diagonal.
            for (int cx = x + 1; board[cx][cy] != colour; cy++) {
                board[cx][cy] = colour;
                imgFlag[cx][cy] = flipFlag;
                player[side].count++;
                player[otherSide].count--;
                cx++;
            }

        }
        if ((directions & 0x20) != 0) {
            int cy = y - 1;
            for (int cx = x + 1; board[cx][cy] != colour; cy--) {
                board[cx][cy] = colour;
                imgFlag[cx][cy] = flipFlag;
                player[side].count++;
                player[otherSide].count--;
                cx++;
            }

        }
        if ((directions & 0x40) != 0) {
            int cx = x - 1;
            for (int cy = y - 1; board[cx][cy] != colour; cy--) {
                board[cx][cy] = colour;
                imgFlag[cx][cy] = flipFlag;
                player[side].count++;
                player[otherSide].count--;
                cx--;
            }

        }
        if ((directions & 0x80) != 0) {
            int cx = x - 1;
            for (int cy = y + 1; board[cx][cy] != colour; cx--) {
                board[cx][cy] = colour;
                imgFlag[cx][cy] = flipFlag;
                player[side].count++;
                player[otherSide].count--;
                cy++;
            }

        }
    }

    /**
     * Finds the first empty cell where colour i has a legal move and records it in searchX,
     * searchY and searchDirect, returning whether one was found. j picks the starting corner: 0
     * top-left, 1 bottom-left, 2 bottom-right, 3 top-right, scanning row by row from there. Each
     * call overwrites the shared fields, so a caller must use them before the next call; with j 0,
     * processGame uses it only as a yes-or-no test.
     */
    private boolean searchPlace(int i, int j) {
        boolean flag = false;
        int startX = 0;
        int startY = 0;
        int stepX = 0;
        int stepY = 0;
        switch (j) {
        default:
            break;

        case 0:
            startX = 0;
            startY = 0;
            stepX = 1;
            stepY = 1;
            break;

        case 1:
            startX = 0;
            startY = 7;
            stepX = 1;
            stepY = -1;
            break;

        case 2:
            startX = 7;
            startY = 7;
            stepX = -1;
            stepY = -1;
            break;

        case 3:
            startX = 7;
            startY = 0;
            stepX = -1;
            stepY = 1;
            break;
        }
        // The outer loop steps rows and the inner loop columns, both from the chosen corner; both
        // stop as soon as a legal cell is found.
        for (int y = startY; y >= 0 && y < 8 && !flag; y += stepY) {
            int x = startX;
            while (x >= 0 && x < 8 && !flag)
                if (board[x][y] == -1) {
                    searchDirect = checkDirect(x, y, i);
                    if (searchDirect != 0) {
                        searchX = x;
                        searchY = y;
                        flag = true;
                    } else {
                        x += stepX;
                    }
                } else {
                    x += stepX;
                }
        }

        return flag;
    }

    /**
     * Loads the stored best result; with no record the time and both counts start at zero.
     */
    private void getrecordscore() {
        RMSResult res = new RMSGameScores().getLowScore();
        if(res != null)
        {
            m_lowestscore = res.timeTaken;
            yrCount = res.yrCount;
            cmpCount = res.cmpCount;
        }
        else
        {
            m_lowestscore = 0;
            yrCount = cmpCount = 0;
        }
        // A zero time becomes 32768 seconds, so with no stored time any win faster than that
        // counts as a new best in setScoreScreen.
        if (m_lowestscore == 0)
            m_lowestscore = 32768L;
    }

}
