/*
 * Wraps the private preferences file named share in an instance whose state is all static. Each
 * getInstance call rebinds the file and a fresh editor from the given context, and every put
 * commits at once through that shared editor.
 */
package com.syvonia.fenravel.db.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private static SharedPreferences prefs;
    private static SharedPrefs instance;
    private static String prefsName = "share";
    private static SharedPreferences.Editor editor;

    public static synchronized SharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefs();
        }

        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();

        return instance;
    }

    public void clear() {
        // clear only stages the removal on the shared editor. The next put's commit carries it out
        // and applies the clear before that put's value.
        editor.clear();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void putStringBuffer(String key, StringBuffer s) {
        editor.putString(key, String.valueOf(s));
        editor.commit();
    }

    /**
     * Returns the value it was given, not a stored or earlier value.
     */
    public int putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();

        return value;
    }

    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putLong(String key, Long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public Boolean getBoolean(String key) {
        // A missing key reads true here, the opposite of the false default used by the flags in
        // AppSettings.
        return prefs.getBoolean(key, true);
    }

    public Long getLong(String key) {
        return prefs.getLong(key, 0L);
    }
}
