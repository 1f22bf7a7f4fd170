/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.DeviceControl), written for running the
 * game in MicroEmulator; kept out of the MIDlet JAR. There is no vibrator or backlight here, so each
 * call prints one line to standard output.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    private DeviceControl() {
    }

    public static void startVibra(int freq, long duration) {
        System.out.println("DeviceControl: vibra " + freq + "% for " + duration + " ms");
    }

    public static void stopVibra() {
        System.out.println("DeviceControl: vibra off");
    }

    public static void flashLights(long duration) {
        System.out.println("DeviceControl: lights for " + duration + " ms");
    }
}
