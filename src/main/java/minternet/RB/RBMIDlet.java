/*
 * Runs the game's MIDlet lifecycle and acts as the hub that every screen calls back into to switch
 * displays. It owns at most one game screen and one start screen. A screen is stopped before it is
 * replaced or hidden, so only the visible one runs, and the start screen is rebuilt whenever the
 * player returns to the menu. Sound, key speed and language settings live in fields that are
 * loaded from and saved to a three-byte record in the rbRMS record store. Scores are passed to
 * RMSGameScores and shown through ScoreList, and a helper reads text resources stored as UTF-16
 * characters.
 */
package minternet.RB;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RBMIDlet extends MIDlet implements CommandListener {

    /**
     * Null until a game is started. It is kept while paused so the start screen can continue it,
     * and dropped on quit or new game.
     */
    private GameScreen gameScreen = null;
    private StartScreen startScreen = null;
    /**
     * True while a paused game sits behind the menu; it is cleared on activation, continue and new
     * game.
     */
    public boolean bPaused = false;
    public boolean bSoundOn = true;
    public boolean bFastKey = false;
    /**
     * Saved as a single byte in the settings record, so only values from -128 to 127 survive a
     * save and reload.
     */
    public int languageSetting = 0;
    private SettingsScreen optionScr;
    private ChoiceGroup sndChoice, keyChoice;
    public ImageLoader tImage;
    private Command cmdOk = new Command(StringTable.strOk, Command.SCREEN, 0);
    private Command cmdBack = new Command(StringTable.strBack, Command.BACK, 0);

    /**
     * Settings are read first, so the stored sound, key and language values are already in the
     * fields when the StringTable is built from this MIDlet.
     */
    public RBMIDlet() {
        GetUserSetting();
        new StringTable(this);
        tImage = new ImageLoader();
    }

    public void startApp() {
        bPaused = false;
        Displayable d = Display.getDisplay(this).getCurrent();

        // No current displayable means a first launch, so the intro screen is shown. Otherwise
        // this is a resume after pauseApp, which stopped both screens, so the visible one is put
        // back and restarted.
        if (d == null) {
            InfoScreen iScreen = new InfoScreen(this, StringTable.RES_INTRO_FILE, "Red&Blue");
            Display.getDisplay(this).setCurrent(iScreen);
        } else {
            Display.getDisplay(this).setCurrent(d);
            if (gameScreen != null && d == gameScreen)
                gameScreen.start();
            else if (startScreen != null && d == startScreen) {
                startScreen.start();
            }
        }
        // The image loader is started on every activation until it reports its images ready.
        if (!tImage.bImageReady)
            tImage.start();
    }

    public void pauseApp() {
        if (gameScreen != null)
            gameScreen.stop();

        if (startScreen != null)
            startScreen.stop();
    }

    /**
     * Stops the image loader and both screens and drops the references. The unconditional flag is
     * not consulted, so destruction is never refused.
     */
    public void destroyApp(boolean unconditional) {
        if (tImage != null)
            tImage.stop();
        tImage = null;
        if (gameScreen != null)
            gameScreen.stop();
        gameScreen = null;
        if (startScreen != null)
            startScreen.stop();
        startScreen = null;
    }

    /**
     * Returns null when the image cannot be read, so AboutScreen may receive no logo.
     */
    private Image createImage(String filename) {
        Image img = null;
        try {
            img = Image.createImage(filename);
        } catch (IOException e) {
        }
        return img;
    }
    
    public void commandAction(Command c, Displayable d) {
        if (d == optionScr) {
            if (c == cmdOk) {
                if (sndChoice.getSelectedIndex() == 0) bSoundOn = true; else bSoundOn = false;
                if (keyChoice.getSelectedIndex() == 0) bFastKey = true; else bFastKey = false;
                SaveUserSetting();
                Display.getDisplay(this).setCurrent(startScreen);
                startScreen.start();
            } else if (c == cmdBack) {
                Display.getDisplay(this).setCurrent(startScreen);
                startScreen.start();
            }
        }
    }
    boolean GetSoundOnOff() {
        return bSoundOn;
    }

    /* Display GameScreen and resume the game, or start a
     * new game if there is none.
     */
    void startScreenContinueRequest() {
        // The start screen is stopped and released before resuming, and it is rebuilt on the next
        // pause.
        if (gameScreen != null) {
            bPaused = false;
            if (startScreen != null) {
                startScreen.stop();
            }
            Display.getDisplay(this).setCurrent(gameScreen);
            gameScreen.resume();
            startScreen = null;
        } else {
            startScreenNewGameRequest();
        }
    }

    /* Pause the game and display a new StartScreen.
     */
    void gameScreenPausedRequest() {
        // Assumes a game exists. The game is paused rather than stopped, so
        // startScreenContinueRequest can resume it, and a fresh start screen replaces any old one.
        gameScreen.pause();
        bPaused = true;
        if (startScreen != null) {
            startScreen.stop();
            startScreen = null;
        }
        startScreen = new StartScreen(this);
        Display.getDisplay(this).setCurrent(startScreen);
        startScreen.start();
    }

    void gameScreenQuitRequest() {
        if (gameScreen != null) {
            gameScreen.stop();
            gameScreen = null;
            // The old game is released and a collection is requested before the new start screen
            // is allocated, freeing its memory first.
            System.gc();
        }
        if (startScreen != null) {
            startScreen.stop();
            startScreen = null;
        }
        startScreen = new StartScreen(this);
        Display.getDisplay(this).setCurrent(startScreen);
        startScreen.start();
    }


	public void instructionsScreenBackRequest() {
		// Used by the score list and the settings screen to return to the menu. The previous start
		// screen was already stopped when it was left, so only a new one is built here.
		startScreen = new StartScreen(this);
		Display.getDisplay(this).setCurrent(startScreen);
		startScreen.start();
	}


    void startScreenNewGameRequest() {
        bPaused = false;
        // The old game and start screen are stopped and released before the new GameScreen is
        // built, so two games never run together. The new game is started before it is made
        // current.
        if (gameScreen != null) {
            gameScreen.stop();
            gameScreen = null;
            System.gc();
        }
        if (startScreen != null) {
            startScreen.stop();
            startScreen = null;
        }
        gameScreen = new GameScreen(this, Display.getDisplay(this));
        gameScreen.start();
        Display.getDisplay(this).setCurrent(gameScreen);
    }

    void startScreenInstructionsRequest() {
        // The start screen is stopped but its reference is kept until a later request replaces it;
        // the settings and about requests do the same.
        if (startScreen != null) {
            startScreen.stop();
        }
        Display.getDisplay(this).setCurrent(new InstructionsScreen(this));
    }

    void startScreenSettingsRequest() {
        if (startScreen != null) {
            startScreen.stop();
        }
        optionScr = new SettingsScreen(this, Display.getDisplay(this));
        Display.getDisplay(this).setCurrent(optionScr);
    }

    void startScreenAboutRequest() {
        if (startScreen != null) {
            startScreen.stop();
        }
        // The path is absolute within the application's resources.
        Image img = createImage("/logo.png");
        Display.getDisplay(this).setCurrent(new AboutScreen(this, img));
    }

    void startScreenExitRequest() {
        // destroyApp is called directly because the platform does not call it when the MIDlet ends
        // itself with notifyDestroyed.
        destroyApp(false);
        notifyDestroyed();
    }
    
    private void CreateEmtrySetting() {
        int numRecords = 0;
        try {
            RecordStore recStore = RecordStore.openRecordStore("rbRMS", true);
            byte Data_buffer_in[] = new byte[2];
            Data_buffer_in[0] = 1;
            Data_buffer_in[1] = 0;
            recStore.addRecord(Data_buffer_in, 0, Data_buffer_in.length);
            recStore.closeRecordStore();
        } catch (RecordStoreException e) { System.out.println(e); }
    }

    private void GetUserSetting() {
        try {
            // Opening with create set makes an empty rbRMS store on first run.
            RecordStore recStore = RecordStore.openRecordStore("rbRMS", true);
            //First check if we have record, if we don't add it
            if (recStore.getNumRecords() < 1) {
                // An empty store gets the current field values as its first record, which in a new
                // store has ID 1; with the initial values that is the bytes 1, 0, 0. The store is
                // then reopened before the read below.
                byte recData[] = new byte[3];
                recData[0] = (byte)(bSoundOn ? 1 : 0);
                recData[1] = (byte)(bFastKey ? 1 : 0);
                recData[2] = (byte)languageSetting;
                recStore.addRecord(recData, 0, recData.length);
                recStore.closeRecordStore();
                recStore = RecordStore.openRecordStore("rbRMS", true);
            }

            byte[] data_in = recStore.getRecord(1);
            // A record of any other length is ignored and the field defaults stay in place.
            if (data_in.length == 3) {
                bSoundOn = data_in[0] != 0;
                bFastKey = data_in[1] != 0;
                languageSetting = data_in[2];
            }
            recStore.closeRecordStore();

        } catch (RecordStoreException e) { System.out.println(e); }
    }

    public void SaveUserSetting() {
        try {
            // Overwrites record 1 with the same three-byte layout GetUserSetting reads. Any
            // failure, including a missing record, is only printed, and the new values then stay
            // only in memory.
            RecordStore recStore = RecordStore.openRecordStore("rbRMS", true);
            byte[] data_in = new byte[3];
            data_in[0] = (byte)(bSoundOn ? 1 : 0);
            data_in[1] = (byte)(bFastKey ? 1 : 0);
            data_in[2] = (byte)languageSetting;
            recStore.setRecord(1, data_in, 0, data_in.length);
            recStore.closeRecordStore();
        } catch (Exception e) { System.out.println(e); }
    }

    void backToStartScreenRequest() {
        startScreen = new StartScreen(this);
        Display.getDisplay(this).setCurrent(startScreen);
        startScreen.start();
    }

    void backtoGame() {        
        // Reuses the existing game if there is one; a new game is built and started only when none
        // exists.
        if (gameScreen == null) {
            gameScreen = new GameScreen(this, Display.getDisplay(this));
            gameScreen.start();
        }
        Display.getDisplay(this).setCurrent(gameScreen);
    }

    void showtext(int piece, int cpiece, long timeTaken) {        
        Display.getDisplay(this).setCurrent(new NameTextBox(this,piece,cpiece, timeTaken));
    }

    public void insertscore(int piece, int cpiece, long timeTaken, String Name) {
        // addScore also trims the table to five entries.
        RMSGameScores db = new RMSGameScores();
        db.addScore(piece, cpiece, timeTaken, Name);
        db = null;
    }

    public void showscore(boolean mainMenu) {
        if (startScreen != null) startScreen.stop();
        // mainMenu picks whether the score list offers Back or Continue; both lead to a new start
        // screen.
        Display.getDisplay(this).setCurrent(new ScoreList(this, mainMenu));
    }

    public void showAlert(String msg) {
        // The alert is shown over a fresh start screen, which becomes current when the alert is
        // dismissed.
        startScreen = new StartScreen(this);
        Alert alert = new Alert(null, msg, null, AlertType.INFO);
        Display.getDisplay(this).setCurrent(alert, startScreen);
        startScreen.start();
    }

    public static String loadStringResource(String path) {
        StringBuffer sb = new StringBuffer();
        // The resource is looked up through the runtime's class, so an absolute path is resolved
        // from the root of the application's resources.
        DataInputStream is = new DataInputStream(
                Runtime.getRuntime().getClass().getResourceAsStream(path));
        char c;
        try {
            // Reading stops at the EOFException
            while ((c = is.readChar()) != -1) {
                // readChar takes two big-endian bytes per character, so the file must be UTF-16BE.
                // The byte order mark and carriage returns are dropped, which leaves bare
                // newlines.
                if (c != 0xFEFF && c != '\r')
                    sb.append(c);
            }
        } catch (EOFException ee) {
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try { is.close(); } catch (IOException ioe) { }
        }
        return sb.toString();
    }
}
