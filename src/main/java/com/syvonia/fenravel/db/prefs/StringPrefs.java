/*
 * Static string storage in the private kucall preferences file, offering single-key reads, writes
 * that commit at once, and a batch edit.
 */
package com.syvonia.fenravel.db.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvonia.fenravel.AppContext;

import io.reactivex.functions.Consumer;

public class StringPrefs {

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String key) {
        // A missing key gives null here.
        return getStringOrDefault(key, null);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    private static SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences("kucall", Context.MODE_PRIVATE);
    }

    // Lets the consumer apply several changes, then commits them together
    public static void edit(Consumer<SharedPreferences.Editor> consumer) {
        SharedPreferences.Editor editor = getPrefs().edit();

        try {
            // If the consumer throws, commit never runs, so none of its staged changes are saved
            // and the exception is only printed.
            consumer.accept(editor);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
