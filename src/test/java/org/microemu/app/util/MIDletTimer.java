package org.microemu.app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;

/**
 * The timer that the tests run the game on. MicroEmulator turns each {@code new Timer()} in the
 * game into {@code new MIDletTimer()}, and the test class path puts this class before the
 * emulator's jar, whose own timer can miss a task scheduled just after the timer is made and then
 * never run it. This one leaves the scheduling to {@link Timer}, and keeps each timer under the
 * MIDlet that made it, so that a timer still pending when that MIDlet ends is cancelled and never
 * fires into the next one.
 */
public class MIDletTimer extends Timer {
    /** The timers each MIDlet has made, until it ends. */
    private static final Map<MIDletContext, List<Timer>> timers = new HashMap<>();

    public MIDletTimer() {
        MIDletContext context = MIDletBridge.getMIDletContext();
        synchronized (timers) {
            List<Timer> made = timers.get(context);
            if (made == null)
                timers.put(context, made = new ArrayList<>());
            made.add(this);
        }
    }

    /** Cancels the timers of a MIDlet that has ended; the emulator calls it then. */
    public static void contextDestroyed(MIDletContext context) {
        List<Timer> made;
        synchronized (timers) {
            made = timers.remove(context);
        }
        for (int i = 0; made != null && i < made.size(); i++)
            made.get(i).cancel();
    }
}
