/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.sound.Sound), written for running the game
 * in MicroEmulator; kept out of the MIDlet JAR. There is no speaker here: play() reads the tone
 * (a Smart Messaging ringing tone) for its notes and length, prints one line to standard output,
 * and stays in SOUND_PLAYING for that length. The listener hears of each change from the tone's
 * own thread, or from stop(), never from inside play().
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    public static final int FORMAT_TONE = 1;

    /** Beats a minute for each tempo code of the ringing tone format. */
    private static final int[] BPM = { 25, 28, 31, 35, 40, 45, 50, 56, 63, 70, 80, 90, 100, 112,
            125, 140, 160, 180, 200, 225, 250, 285, 320, 355, 400, 450, 500, 565, 635, 715, 800, 900 };

    private byte[] data;
    private int state = SOUND_STOPPED;
    private SoundListener listener;
    /** Counts plays and stops, so a tone's thread only ends the play it started. */
    private int generation;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        stop();
        this.data = data;
    }

    public void setSoundListener(SoundListener listener) {
        this.listener = listener;
    }

    public synchronized int getState() {
        return state;
    }

    public void play(int loop) {
        stop();
        int[] tone = readTone(data);
        final long length = (long) tone[1] * loop;
        final int playing;
        synchronized (this) {
            state = SOUND_PLAYING;
            playing = ++generation;
        }
        System.out.println("Sound: tone of " + tone[0] + " notes, " + length + " ms");
        new Thread() {
            public void run() {
                tell(SOUND_PLAYING);
                try {
                    Thread.sleep(length);
                } catch (InterruptedException e) {
                }
                if (end(playing))
                    tell(SOUND_STOPPED);
            }
        }.start();
    }

    public void stop() {
        if (end(generation))
            tell(SOUND_STOPPED);
    }

    private synchronized boolean end(int playing) {
        if (state != SOUND_PLAYING || playing != generation)
            return false;
        state = SOUND_STOPPED;
        generation++;
        return true;
    }

    private void tell(int event) {
        SoundListener l = listener;
        if (l != null)
            l.soundStateChanged(this, event);
    }

    /**
     * Walks the bit fields of a ringing tone and returns its note count and its length in ms:
     * the commands, then each pattern's header and instructions (note, scale, style, tempo,
     * volume).
     */
    private static int[] readTone(byte[] tone) {
        Bits in = new Bits(tone);
        int notes = 0;
        double ms = 0;
        int bpm = 63;
        for (int commands = in.read(8); commands > 0 && in.left() >= 7; commands--) {
            int command = in.read(7);
            if (command == 0x1D) { // sound: song type, title, then the patterns
                if (in.read(3) == 1) {
                    in.read(8 * in.read(4));
                    for (int patterns = in.read(8); patterns > 0 && in.left() >= 17; patterns--) {
                        in.read(5);
                        int loop = in.read(4);
                        double pattern = 0;
                        for (int i = in.read(8); i > 0 && in.left() >= 3; i--) {
                            int id = in.read(3);
                            if (id == 1) { // note: value, duration, duration specifier
                                in.read(4);
                                double beats = 4.0 / (1 << in.read(3));
                                int spec = in.read(2);
                                beats *= spec == 1 ? 1.5 : spec == 2 ? 1.75 : spec == 3 ? 2.0 / 3 : 1;
                                pattern += beats * 60000 / bpm;
                                notes++;
                            } else if (id == 4) {
                                bpm = BPM[in.read(5)];
                            } else {
                                in.read(id == 5 ? 4 : 2); // volume, or scale and style
                            }
                        }
                        ms += pattern * (loop < 15 ? loop + 1 : 1);
                    }
                }
            } else if (command == 0x25) { // ringing tone programming, padded to a byte
                in.align();
            } else {
                break;
            }
        }
        return new int[] { notes, (int) ms };
    }

    private static class Bits {
        private final byte[] bytes;
        private int pos;

        Bits(byte[] bytes) {
            this.bytes = bytes;
        }

        int left() {
            return bytes.length * 8 - pos;
        }

        void align() {
            pos = (pos + 7) & ~7;
        }

        int read(int n) {
            int v = 0;
            for (int i = 0; i < n; i++, pos++) {
                int bit = pos < bytes.length * 8 ? (bytes[pos >> 3] >> (7 - (pos & 7))) & 1 : 0;
                v = (v << 1) | bit;
            }
            return v;
        }
    }
}
