package com.syvonia.accessibility.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * What the host remembers about its runtime-permission prompts.
 */
public class PermissionPrefs {

    private static final String PREFS_NAME = "permission_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A copy of the stored set, or null when none is stored.
     */
    public static Set<String> getStringSet2(Context context, String key) {
        Set<String> set = prefs(context).getStringSet(key, null);
        return set == null ? null : new HashSet<>(set);
    }

    /**
     * A null set removes the key.
     */
    public static void putStringSet2(Context context, String key, Set<String> value) {
        if (value == null) {
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putStringSet(key, new HashSet<>(value)).apply();
        }
    }

    public static boolean getBoolean2(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
