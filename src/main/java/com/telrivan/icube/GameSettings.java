/*
 * Holds process-wide game settings as static fields with no synchronisation;
 * FuckingPreferencesSerializator.loadSettings fills them, saveSettings writes them back, and
 * Progress.getAccessData reads unlimited to unlock every level on the main menu.
 */
package com.telrivan.icube;

public class GameSettings {

    public static boolean unlimited;
    public static boolean hasHelper;
    public static boolean TimerHelp;
    public static boolean HelperHelp;
    public static boolean FrozeHelp;
    public static boolean AccelerometerSettingsHelp;
    public static boolean AccelerometerGameHelp;
    public static long helperTime;
    public static long oldTime;
    public static float musicVolume;
    public static float soundVolume;

    public static boolean FBLiked;
    public static boolean GPLiked;

    public static String checkUpdate;
    public static long lastCheckTime;

    public static int FBLikeRejectCount;
    public static int GPRejectCount;
    public static long LastReject;
    public static long GPLastReject;
}
