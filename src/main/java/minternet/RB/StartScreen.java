package minternet.RB;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * StartScreen - the very first screen when user starts the game
 */
class StartScreen extends Canvas implements CommandListener, Runnable {
	private static final Font SMALLFONT = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_SMALL);

	private volatile Thread animationThread = null;

	private final RBMIDlet midlet; // RBMIDlet

	private final Command continueGame; // Continue button
	private final Command newGame; // New game button
	private final Command helpScr; // Help button
	private final Command aboutScr; // About button
	private final Command hiScoreScr; // Hi score button
	private final Command settingScr; // Setting button
	private final Command exitBtn; // Exit command

	private Image gameTitle; // Main title
	private Image coname;

	private int scrWidth; // Screen width
	private int scrHeight; // Screen height

	private static final Random random = new Random();
	
	private int titleY;
	private Image cologo;
	
	/**
	 * Creates a new StartScreen
	 * 
	 * @param midlet
	 *            The RBMIDlet object
	 */
	public StartScreen(RBMIDlet midlet) {
		this.midlet = midlet;
		scrWidth = this.getWidth();
		scrHeight = this.getHeight();

		// Creates commands for StartScreen
		continueGame = new Command(StringTable.strContinue, Command.SCREEN, 1);
		newGame = new Command(StringTable.strNewGame, Command.SCREEN, 1);
		helpScr = new Command(StringTable.strHelp, Command.SCREEN, 1);
		settingScr = new Command(StringTable.strSettings, Command.SCREEN, 1);
		hiScoreScr = new Command(StringTable.strHighScore, Command.SCREEN, 1);
		aboutScr = new Command(StringTable.strAbout, Command.SCREEN, 1);
		exitBtn = new Command(StringTable.strExit, Command.EXIT, 1);

		// "Continue" is added only if the game was paused when this screen was built. It does not
		// appear or disappear later.
		if (midlet.bPaused)
			this.addCommand(continueGame); // "Continue" button
		this.addCommand(newGame); // "New game" button
		this.addCommand(helpScr); // Instruction button
		this.addCommand(hiScoreScr);
		this.addCommand(settingScr); // Setting button
		this.addCommand(aboutScr);
		this.addCommand(exitBtn); // Exit button

		this.setCommandListener(this);

		// Loads the images
		gameTitle = LoadImage("/title.png");
		// This falls back to a second title image when the first is missing. If both are absent,
		// paint() skips the title.
		if (gameTitle == null) {
			gameTitle = LoadImage("/stitle.png");
		}
		coname = LoadImage("/coname.png");
		cologo = LoadImage("/cologo.png");
		titleY = 10;
	}// StartScreen()

	/**
	 * Start the animation thread.
	 */
	synchronized void start() {
		animationThread = new Thread(this);
		animationThread.start();
	}

	/**
	 * Start the animation thread after the specified delay.
	 */
	synchronized void start(int delay) {
		// A new Timer is created on every call and cancels itself when it fires. Its thread then
		// calls start(), which replaces any running animation thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				StartScreen.this.start();
			}
		}, delay);
	}

	/**
	 * Stop the animation thread.
	 */
	synchronized void stop() {
		animationThread = null;
	}

	/**
	 * Run the animation
	 */
	public void run() {
		/** The thread that actually draws the animation */
		Thread t = Thread.currentThread();
		try {
			// The loop runs only while this thread is the current animationThread. stop() or a
			// later start() replaces the field, which ends this loop within one frame.
			while (t == animationThread) {
				long startTime = System.currentTimeMillis();
				
				this.repaint(0, 0, this.getWidth(), this.getHeight());
				this.serviceRepaints();
				
				// The title bobs downward one pixel per frame and wraps back to 10. It spans
				// 10..20 on screens wider than 128 pixels and 10..12 otherwise.
				titleY+=1;
				if (scrWidth > 128) {
					if (titleY > 20)
						titleY = 10;
				} else {
					if (titleY > 12)
						titleY = 10;
				}
				
				long endTime = System.currentTimeMillis();

				// In order for this thread to relinquish the CPU, it should
				// check the active state of the thread. Furthermore, all
				// activity should stop for the rest of the one-second frame.
				long pauseTime = 1000 - (endTime - startTime);
				if (pauseTime > 0) {
					// wait() needs the monitor. Because start() and stop() hold the same lock,
					// they cannot run during the call to wait itself.
					synchronized (this) {
						this.wait(pauseTime);
					}
				}
			}
		} catch (InterruptedException ie) {
		}
	}
	
	public void paint(Graphics g) {
		g.setColor(0x200020);
		g.fillRect(0, 0, scrWidth, scrHeight);
		if (gameTitle != null)
			g.drawImage(gameTitle, scrWidth/2, titleY, Graphics.HCENTER | Graphics.TOP);
		if (coname != null)
			g.drawImage(coname, scrWidth/2, scrHeight, Graphics.HCENTER | Graphics.BOTTOM);
		g.setColor(0xf0f0c0);
		g.drawLine(0, scrHeight-20, scrWidth, scrHeight-20);
		g.drawLine(0, scrHeight-21, scrWidth, scrHeight-21);
		// The top line of the three-line band changes colour once the midlet's tImage reports it
		// is ready.
		if (midlet.tImage.bImageReady) {
			g.setColor(0xc0c080);
		}
		g.drawLine(0, scrHeight-22, scrWidth, scrHeight-22);
	}
	

	/**
	 * Handles command actions
	 * 
	 * @param c
	 *            The Command action
	 * @param d
	 *            Instance of current Displayable
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == newGame) { // "New game" button
			midlet.startScreenNewGameRequest();
		} else if (c == helpScr) { // Instructions button
			midlet.startScreenInstructionsRequest();
		} else if (c == aboutScr) {
			midlet.startScreenAboutRequest();
		} else if (c == exitBtn) { // Exit button
			midlet.startScreenExitRequest();
		} else if (c == settingScr) {
			midlet.startScreenSettingsRequest();
		} else if (c == continueGame) {
			midlet.startScreenContinueRequest();
		} else if (c == hiScoreScr) {
			midlet.showscore(true);
		}
	}// commandAction()

	/**
	 * Load the image using the given filename
	 * 
	 * @param filename
	 *            The image filename
	 * @return The image
	 */
	private Image LoadImage(String filename) {
		// Returns null when the resource cannot be read. Callers must null-check, as paint() does.
		Image img = null;
		try {
			img = Image.createImage(filename);
		} catch (IOException e) {
		}// try
		return img;
	}// LoadImage()

	/**
	 * Generates a random number in the range [0, x)
	 * 
	 * @param x
	 *            The upper limit, exclusive
	 * @return The random number
	 */
	static int rand(int x) {
		// Clearing the sign bit with the shift pair keeps the value non-negative, so the result
		// lies in [0, x). For example -5 becomes 2147483643. x must be positive: zero throws
		// ArithmeticException.
		return ((random.nextInt() << 1) >>> 1) % x;
	}// rand()
}
