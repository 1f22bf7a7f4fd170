/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.sound.SoundListener), written for running
 * the game in MicroEmulator; kept out of the MIDlet JAR.
 */
package com.nokia.mid.sound;

public interface SoundListener {

    void soundStateChanged(Sound sound, int event);
}
