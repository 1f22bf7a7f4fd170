/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.FullCanvas), written for running the game
 * in MicroEmulator; kept out of the MIDlet JAR. A canvas that takes the whole screen, so the soft
 * keys reach keyPressed as -6 and -7 instead of serving commands.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
