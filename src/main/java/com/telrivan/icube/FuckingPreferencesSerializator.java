/*
 * Persists game state in two SharedPreferences stores: a settings store that mirrors the static
 * fields of GameSettings plus two purchase flags, and a progress store holding one JSON string per
 * cube level. loadSettings fills GameSettings from storage, or on first run writes defaults there,
 * and then pushes both volumes to SHEngine; saveSettings writes the fields back. Each purchase
 * flag is stored next to an MD5 of its text plus a fixed suffix, and loadPurchases accepts a flag
 * only when that hash matches. Progress levels are kept under a prefix plus the level name,
 * written by saveProgress or defaultProgress and read back by loadProgress into a Progress map.
 */
package com.telrivan.icube;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FuckingPreferencesSerializator {

    /**
     * Prepended to every level name to form its progress key, so "3x3x3 Easy" is stored under
     * "json3x3x3 Easy".
     */
    private final static String PREFIX = "json";
    public final static String SETTINGS = "settings";
    public final static String PROGRESS = "progress";

    /**
     * Selects which flag and hash pair savePurchase writes.
     */
    public static enum Purchase {
        Helper,
        Unlimited;
    }

    /**
     * Sets each purchase flag to true only when the stored boolean is true and the stored hash
     * equals MD5Garbage of that boolean's text, so flipping the boolean to true while its hash
     * still matches "false" reads back as false.
     */
    public static void loadPurchases(Context c, SharedPreferences settings) {
        //Helper
        String helper = Boolean.toString(settings.getBoolean("helper", false));
        String helperh = settings.getString("helperh", "");
        GameSettings.hasHelper = MD5Garbage(c, helper).equals(helperh) &&
                settings.getBoolean("helper", false);

        //Unlimited
        String unlimited = Boolean.toString(settings.getBoolean("unlimited", false));
        String unlimitedh = settings.getString("unlimitedh", "");
        GameSettings.unlimited =
                MD5Garbage(c, unlimited).equals(unlimitedh) &&
                        settings.getBoolean("unlimited", false);
    }

    /**
     * Writes the chosen flag and the hash of its text in one commit, keeping the pair in step for
     * loadPurchases; the store name literal is the same as SETTINGS.
     */
    public static void savePurchase(Context c, Purchase p, boolean has) {
        SharedPreferences settings = c.getSharedPreferences("settings", 0);
        Editor editor = settings.edit();
        switch (p) {
            case Helper:
                editor.putBoolean("helper", has);
                editor.putString("helperh", MD5Garbage(c, Boolean.toString(has)));
                break;
            case Unlimited:
                editor.putBoolean("unlimited", has);
                editor.putString("unlimitedh", MD5Garbage(c, Boolean.toString(has)));
                break;
        }
        // commit writes synchronously and returns only after the store is updated.
        editor.commit();
    }

    /**
     * Writes every GameSettings field that loadSettings reads, except the two purchase flags,
     * which go through savePurchase.
     */
    public static void saveSettings(Context c) {
        SharedPreferences settings = c.getSharedPreferences(SETTINGS, 0);

        Editor editor = settings.edit();

        editor.putFloat("soundVolume", GameSettings.soundVolume);
        editor.putFloat("musicVolume", GameSettings.musicVolume);

        editor.putBoolean("AccelerometerGameHelp", GameSettings.AccelerometerGameHelp);
        editor.putBoolean("AccelerometerSettingsHelp", GameSettings.AccelerometerSettingsHelp);
        editor.putBoolean("FrozeHelp", GameSettings.FrozeHelp);
        editor.putBoolean("HelperHelp", GameSettings.HelperHelp);
        editor.putBoolean("TimerHelp", GameSettings.TimerHelp);

        editor.putLong("helperTime", GameSettings.helperTime);
        // oldTime is not copied from GameSettings; the current clock is stored, so the next
        // loadSettings gets the time of this save.
        editor.putLong("oldTime", System.currentTimeMillis());

        editor.putBoolean("FBLiked", GameSettings.FBLiked);
        editor.putBoolean("GPLiked", GameSettings.GPLiked);

        editor.putInt("FBLikeRejectCount", GameSettings.FBLikeRejectCount);
        editor.putLong("LastReject", GameSettings.LastReject);

        editor.putInt("GPRejectCount", GameSettings.GPRejectCount);
        editor.putLong("GPLastReject", GameSettings.GPLastReject);

        editor.putString("checkUpdate", GameSettings.checkUpdate);
        editor.putLong("lastCheckTime", GameSettings.lastCheckTime);

        editor.commit();
    }

    /**
     * The value hashed is the flag text followed by a fixed suffix, e.g. "true" plus the suffix;
     * the context argument is not used.
     */
    public static String MD5Garbage(Context context, String md5) {
        String myTrash = "ololo";
        return MD5(md5 + myTrash);
    }

    /**
     * Returns the 32-character lowercase hex form of the MD5 of the string's bytes in the platform
     * default charset, or null when MD5 is not available.
     */
    public static String MD5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // OR-ing 0x100 forces three hex digits and substring(1, 3) keeps the last two,
                // which zero-pads each byte: 0x0A becomes 0x10A, then "10a", then "0a".
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    /**
     * True while the settings store has no entries at all; loadSettings writes defaults on first
     * launch, so this reads false once it has run.
     */
    public static boolean firstTime(Context c) {
        SharedPreferences settings = c.getSharedPreferences(SETTINGS, 0);
        return settings.getAll().size() == 0;
    }

    /**
     * Either seeds defaults into an empty store or reads each field with a default for missing
     * keys, then in both cases applies both volumes to SHEngine.
     */
    public static void loadSettings(Context c) {
        SharedPreferences settings = c.getSharedPreferences(SETTINGS, 0);
        // An empty store means first launch: defaults are set in GameSettings and written out
        // through saveSettings and savePurchase, so later calls take the else branch.
        if (settings.getAll().size() == 0) {
            Editor editor = settings.edit();
            editor.clear();
            editor.commit();
            GameSettings.soundVolume = 1f;
            GameSettings.musicVolume = 1f;

            GameSettings.AccelerometerGameHelp = false;
            GameSettings.AccelerometerSettingsHelp = false;
            GameSettings.FrozeHelp = false;
            GameSettings.HelperHelp = false;
            GameSettings.TimerHelp = false;

            GameSettings.hasHelper = false;
            GameSettings.unlimited = false;
            // -1 is also the default read for a missing helperTime below.
            GameSettings.helperTime = -1;

            GameSettings.oldTime = 0;

            GameSettings.FBLiked = false;
            GameSettings.GPLiked = false;

            GameSettings.FBLikeRejectCount = 0;
            GameSettings.LastReject = 0l;

            GameSettings.GPRejectCount = 0;
            GameSettings.GPLastReject = 0l;
            GameSettings.checkUpdate = "none";

            GameSettings.lastCheckTime = 0l;
            // saveSettings stores the current time as oldTime, while GameSettings.oldTime stays 0
            // for this session.
            saveSettings(c);
            savePurchase(c, Purchase.Helper, false);
            savePurchase(c, Purchase.Unlimited, false);

        } else {

            GameSettings.soundVolume = settings.getFloat("soundVolume", 1f);
            GameSettings.musicVolume = settings.getFloat("musicVolume", 1f);

            GameSettings.AccelerometerGameHelp = settings.getBoolean("AccelerometerGameHelp", false);
            GameSettings.AccelerometerSettingsHelp = settings.getBoolean("AccelerometerSettingsHelp", false);
            GameSettings.FrozeHelp = settings.getBoolean("FrozeHelp", false);
            GameSettings.HelperHelp = settings.getBoolean("HelperHelp", false);
            GameSettings.TimerHelp = settings.getBoolean("TimerHelp", false);

            GameSettings.helperTime = settings.getLong("helperTime", -1);

            GameSettings.oldTime = settings.getLong("oldTime", 0);

            GameSettings.FBLiked = settings.getBoolean("FBLiked", false);
            GameSettings.GPLiked = settings.getBoolean("GPLiked", false);

            GameSettings.FBLikeRejectCount = settings.getInt("FBLikeRejectCount", 0);
            GameSettings.GPRejectCount = settings.getInt("GPRejectCount", 0);
            // Unlike the first-run branch, which sets both reject times to 0, a missing reject
            // time here reads back as the current time.
            GameSettings.GPLastReject = settings.getLong("GPLastReject",
                    System.currentTimeMillis());
            GameSettings.LastReject = settings
                    .getLong("LastReject", System.currentTimeMillis());
            GameSettings.checkUpdate = settings.getString("checkUpdate", "none");

            GameSettings.lastCheckTime = settings.getLong("lastCheckTime", 0l);
            // Purchase flags reach GameSettings only through the hash check.
            loadPurchases(c, settings);
        }

        SHEngine.ChangeMusicVolume(GameSettings.musicVolume);
        SHEngine.ChangeSoundVolume(GameSettings.soundVolume);
    }

    /**
     * Stores the object's JSON text under PREFIX plus key and commits at once; ProgressLevel
     * values are passed here as JSONObject.
     */
    private static void saveJSONObject(Context c, String prefName, String key, JSONObject object) {
        SharedPreferences settings = c.getSharedPreferences(prefName, 0);
        Editor editor = settings.edit();
        editor.putString(PREFIX + key, object.toString());
        editor.commit();
    }

    /**
     * A missing key passes "{}" to the ProgressLevel string constructor; the method declares
     * JSONException for that parse.
     */
    private static ProgressLevel loadLevelProgress(Context c, String prefName, String key)
            throws JSONException {
        SharedPreferences settings = c.getSharedPreferences(prefName, 0);
        return new ProgressLevel(settings.getString(PREFIX + key, "{}"));

    }

    /**
     * Clears the whole progress store, then writes each of the nine levels from
     * MainActivity.progress under its own name; all nine names must be present in the map, and the
     * clear and each level are committed separately.
     */
    public static void saveProgress(Context c) {
        SharedPreferences settings = c.getSharedPreferences(PROGRESS, 0);
        Editor editor = settings.edit();
        editor.clear();
        editor.commit();

        ProgressLevel pr3e = MainActivity.progress.levels.get("3x3x3 Easy");
        saveJSONObject(c, PROGRESS, pr3e.name, pr3e);

        ProgressLevel pr4e = MainActivity.progress.levels.get("4x4x4 Easy");
        saveJSONObject(c, PROGRESS, pr4e.name, pr4e);

        ProgressLevel pr4h = MainActivity.progress.levels.get("4x4x4 Hard");
        saveJSONObject(c, PROGRESS, pr4h.name, pr4h);

        ProgressLevel pr4m = MainActivity.progress.levels.get("4x4x4 Medium");
        saveJSONObject(c, PROGRESS, pr4m.name, pr4m);

        ProgressLevel pr5e = MainActivity.progress.levels.get("5x5x5 Easy");
        saveJSONObject(c, PROGRESS, pr5e.name, pr5e);

        ProgressLevel pr5h = MainActivity.progress.levels.get("5x5x5 Hard");
        saveJSONObject(c, PROGRESS, pr5h.name, pr5h);

        ProgressLevel pr5m = MainActivity.progress.levels.get("5x5x5 Medium");
        saveJSONObject(c, PROGRESS, pr5m.name, pr5m);

        ProgressLevel pr6e = MainActivity.progress.levels.get("6x6x6 Easy");
        saveJSONObject(c, PROGRESS, pr6e.name, pr6e);

        ProgressLevel pr6m = MainActivity.progress.levels.get("6x6x6 Medium");
        saveJSONObject(c, PROGRESS, pr6m.name, pr6m);
    }

    /**
     * Reads the nine levels from the progress store into a new map keyed by level name; the first
     * JSONException stops the whole load.
     */
    private static Progress loadProgress(Context c, String prefName) throws JSONException {
        Map<String, ProgressLevel> levels = new HashMap<String, ProgressLevel>();

        levels.put("3x3x3 Easy", loadLevelProgress(c, PROGRESS, "3x3x3 Easy"));
        levels.put("4x4x4 Easy", loadLevelProgress(c, PROGRESS, "4x4x4 Easy"));
        levels.put("4x4x4 Hard", loadLevelProgress(c, PROGRESS, "4x4x4 Hard"));
        levels.put("4x4x4 Medium", loadLevelProgress(c, PROGRESS, "4x4x4 Medium"));
        levels.put("5x5x5 Easy", loadLevelProgress(c, PROGRESS, "5x5x5 Easy"));
        levels.put("5x5x5 Hard", loadLevelProgress(c, PROGRESS, "5x5x5 Hard"));
        levels.put("5x5x5 Medium", loadLevelProgress(c, PROGRESS, "5x5x5 Medium"));
        levels.put("6x6x6 Easy", loadLevelProgress(c, PROGRESS, "6x6x6 Easy"));
        levels.put("6x6x6 Medium", loadLevelProgress(c, PROGRESS, "6x6x6 Medium"));

        return new Progress(levels);
    }

    /**
     * Returns null, after printing the stack trace, when any level's JSON fails to parse.
     */
    public static Progress loadProgress(Context c) {
        Progress ret = null;
        try {
            ret = loadProgress(c, PROGRESS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Seeds default progress only when the progress store is empty, leaving existing progress
     * untouched.
     */
    public static void defaultProgress(Context c) {
        SharedPreferences settings = c.getSharedPreferences(PROGRESS, 0);
        if (settings.getAll().size() == 0) {
            Editor editor = settings.edit();
            editor.clear();
            editor.commit();
            setDefaultProgress(c);
        }
    }

    /**
     * Only 3x3x3 Easy starts enabled; every level gets the same 0, 0f and empty array values.
     */
    private static void setDefaultProgress(Context c) {
        ProgressLevel pr3e = new ProgressLevel("3x3x3 Easy", true, 0, 0f, new double[] { });
        saveJSONObject(c, PROGRESS, pr3e.name, pr3e);

        ProgressLevel pr4e = new ProgressLevel("4x4x4 Easy", false, 0, 0f, new double[] { });
        saveJSONObject(c, PROGRESS, pr4e.name, pr4e);

        ProgressLevel pr4h = new ProgressLevel("4x4x4 Hard", false, 0, 0f, new double[] { });
        saveJSONObject(c, PROGRESS, pr4h.name, pr4h);

        ProgressLevel pr4m = new ProgressLevel("4x4x4 Medium", false, 0, 0f, new double[] { });
        saveJSONObject(c, PROGRESS, pr4m.name, pr4m);

        ProgressLevel pr5e = new ProgressLevel("5x5x5 Easy", false, 0, 0f, new double[] { });
        saveJSONObject(c, PROGRESS, pr5e.name, pr5e);

        ProgressLevel pr5h = new ProgressLevel("5x5x5 Hard", false, 0, 0f, new double[] { });
        saveJSONObject(c, PROGRESS, pr5h.name, pr5h);

        ProgressLevel pr5m = new ProgressLevel("5x5x5 Medium", false, 0, 0f, new double[] { });
        saveJSONObject(c, PROGRESS, pr5m.name, pr5m);

        ProgressLevel pr6e = new ProgressLevel("6x6x6 Easy", false, 0, 0f, new double[] { });
        saveJSONObject(c, PROGRESS, pr6e.name, pr6e);

        ProgressLevel pr6m = new ProgressLevel("6x6x6 Medium", false, 0, 0f, new double[] { });
        saveJSONObject(c, PROGRESS, pr6m.name, pr6m);
    }

    /**
     * Deletes PREFIX plus key from the named store, skipping the commit when the key is absent.
     */
    public static void remove(Context c, String prefName, String key) {
        SharedPreferences settings = c.getSharedPreferences(prefName, 0);
        if (settings.contains(PREFIX + key)) {
            Editor editor = settings.edit();
            editor.remove(PREFIX + key);
            editor.commit();
        }
    }
}
