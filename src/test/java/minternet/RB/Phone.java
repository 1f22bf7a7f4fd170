package minternet.RB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's Headless mode and drives it with key codes and
 * commands, as a player would. The MIDlet's classes live in MicroEmulator's own class loader, so
 * its state is read through reflection. Record stores are files under the test's user.home, kept
 * across a restart and wiped for a fresh phone.
 */
class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT = -6;

    /** What the MIDlet printed since the phone started: the stand-in's tones and vibra calls. */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static final PrintStream console = System.out;

    final MIDlet midlet;
    final DisplayAccess display;

    private Phone() {
        midlet = MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** A phone with no record stores, showing the menu. */
    static Phone fresh() throws Exception {
        wipe();
        return restart();
    }

    /** Deletes the record stores, as on a new phone. */
    static void wipe() {
        File[] suites = new File(System.getProperty("user.home"), ".microemulator").listFiles();
        for (int i = 0; suites != null && i < suites.length; i++)
            if (suites[i].getName().startsWith("suite-"))
                delete(suites[i]);
    }

    /** Starts the MIDlet again on the record stores that are there and waits for its menu. */
    static Phone restart() throws Exception {
        Phone phone = launch();
        phone.waitFor("StartScreen");
        return phone;
    }

    /** Starts the MIDlet and returns once it shows its first screen. */
    static Phone launch() throws Exception {
        if (MIDletBridge.getCurrentMIDlet() != null) // the last test's game would play on
            MIDletBridge.getMIDletAccess().destroyApp(true);
        printed.reset();
        System.setOut(new PrintStream(console) {
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                printed.write(b, off, len);
            }
        });
        Headless.main(new String[] { "--rms", "file", "--appclassloader", "relaxed",
                "minternet.RB.RBMIDlet" });
        for (int i = 0; i < 200 && (MIDletBridge.getCurrentMIDlet() == null
                || MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() == null); i++)
            Thread.sleep(50);
        return new Phone();
    }

    private static void delete(File f) {
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            delete(files[i]);
        f.delete();
    }

    Displayable current() {
        return display.getCurrent();
    }

    /** Waits up to ten seconds for a screen of the named class and returns it. */
    Displayable waitFor(String screen) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Displayable d = current();
            if (d != null && d.getClass().getSimpleName().equals(screen))
                return d;
            Thread.sleep(50);
        }
        throw new AssertionError("no " + screen + ", showing " + current());
    }

    /** Starts a new game from the menu and returns its screen once the player has the cursor. */
    Object newGame() throws Exception {
        command("New game");
        Object game = waitFor("GameScreen");
        await(game, "cursorOn", Boolean.TRUE);
        return game;
    }

    /** Waits up to ten seconds until the field holds the value. */
    static void await(Object o, String name, Object value) throws Exception {
        for (int i = 0; i < 200 && !value.equals(get(o, name)); i++)
            Thread.sleep(50);
        if (!value.equals(get(o, name)))
            throw new AssertionError(name + " is " + get(o, name) + ", not " + value);
    }

    /** Chooses a row of the current list, as Select does. */
    void select(int index) throws Exception {
        List list = (List) current();
        list.setSelectedIndex(index, true);
        display.commandAction(List.SELECT_COMMAND, list);
        Thread.sleep(100);
    }

    void key(int code) throws InterruptedException {
        display.keyPressed(code);
        display.keyReleased(code);
        Thread.sleep(50);
    }

    /** Labels of the current screen's commands, in the order they were added. */
    String commands() throws Exception {
        Vector v = (Vector) call(current(), Displayable.class, "getCommands");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < v.size(); i++)
            sb.append(i == 0 ? "" : ", ").append(((Command) v.elementAt(i)).getLabel());
        return sb.toString();
    }

    /** Chooses the current screen's command with this label. */
    void command(String label) throws Exception {
        Displayable d = current();
        Vector v = (Vector) call(d, Displayable.class, "getCommands");
        for (int i = 0; i < v.size(); i++) {
            Command c = (Command) v.elementAt(i);
            if (c.getLabel().equals(label)) {
                display.commandAction(c, d);
                Thread.sleep(100);
                return;
            }
        }
        throw new AssertionError("no command " + label + " in " + commands());
    }

    /** The text of a form's string items. */
    static String text(Displayable d) {
        Form f = (Form) d;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < f.size(); i++)
            if (f.get(i) instanceof StringItem)
                sb.append(((StringItem) f.get(i)).getText());
        return sb.toString();
    }

    static Object get(Object o, String name) throws Exception {
        return field(o.getClass(), name).get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        field(o.getClass(), name).set(o, value);
    }

    static Object call(Object o, Class c, String name) throws Exception {
        Method m = c.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(o);
    }

    private static Field field(Class c, String name) throws Exception {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
