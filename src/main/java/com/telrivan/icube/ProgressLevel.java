/*
 * Holds one level group's progress (name, enabled flag, count of passed levels, total time and
 * nine per-level times) and converts it to and from JSON text. The text constructor parses through
 * fromString, and toString writes back the same keys that fromString reads. toLog writes every
 * field to the Android log.
 */
package com.telrivan.icube;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressLevel extends JSONObject {

    public String name;             //name of level
    public boolean enable;          //enambe or disable this level
    public int passedLevels;        //how many levels passedon this level
    public double TotalTime;        //total passing time
    public double levels[] = new double[9]; //passing time on each level

    public ProgressLevel (String name, boolean enable, int passedLevels, float TotalTime, double[] levels) {
        this.name = name;
        this.enable = enable;
        this.passedLevels = passedLevels;
        this.TotalTime = TotalTime;

        // Only a nine-element array is kept, by reference, so later writes by the caller show
        // through here; any other length, such as five, is replaced with nine zeros.
        if (levels.length == 9) {
            this.levels = levels;
        } else {
            this.levels = new double[] {0,0,0,0,0,0,0,0,0};
        }
    }

    /**
     * Before fromString runs, levels already holds the field initializer's nine zeros, which
     * remain if parsing stops early.
     */
    public ProgressLevel (String JSONStringRepresentation) {
        fromString(JSONStringRepresentation);
    }

    /**
     * On a missing or mistyped key the exception is printed and the rest is skipped, so later
     * fields keep their defaults and levels stays nine zeros.
     */
    private void fromString(String JSONStringRepresentation) {
        try {
            JSONObject obj = new JSONObject(JSONStringRepresentation);

            name = obj.getString("name");
            enable = obj.getBoolean("enable");
            passedLevels = obj.getInt("passedLevels");
            TotalTime = obj.getDouble("TotalTime");

            JSONArray l = obj.getJSONArray("levels");
            // A fresh array is used, so slots past the JSON array's end stay 0; four JSON values
            // leave indexes 4 to 8 at zero.
            levels = new double[9];
            for (int i = 0; i < l.length(); i++) {
                levels[i] = l.getDouble(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs each field at info level under the tag "icubejava", with one line per entry of levels.
     */
    public void toLog() {
        Log.i("icubejava", "name: " + name);
        Log.i("icubejava", "enable: " + Boolean.toString(enable));
        Log.i("icubejava", "passedLevels: " + Integer.toString(passedLevels));
        Log.i("icubejava", "TotalTime: " + Double.toString(TotalTime));

        for (int i=0; i<levels.length; i++) {
            Log.i("icubejava", "level " + Integer.toString(i) + " :" + Double.toString(levels[i]));
        }
    }

 @Override
    public String toString() {
        // The text is built by hand from the fields; no constructor here calls put, so the
        // inherited JSONObject map stays empty.
        String result = "{";

        result += "\"name\":\"" + name + "\",";
        // enable is written as a quoted string such as "true", while the numeric fields below are
        // written unquoted.
        result += "\"enable\":\"" + Boolean.toString(enable) + "\",";
        result += "\"passedLevels\":" + Integer.toString(passedLevels) + ",";
        result += "\"TotalTime\":" + Double.toString(TotalTime) + ",";
        result += "\"levels\":[";

        for (int i=0; i<levels.length; i++) {
            result += Double.toString(levels[i]);

            // Commas go only between elements, so nine times give eight commas.
            if (i+1 != levels.length) result += ",";
        }

        result += "]";
        result += "}";
        return result;
    }

}
