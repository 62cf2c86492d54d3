/*
 * Thin wrappers over android.util.Log. Because isEnabled returns true, every call is logged. The
 * one-argument forms log under the fixed "==TAG==" tag and prefix the calling class and method,
 * taken from the stack trace. The key forms use the key as the tag and log nothing when the object
 * is null.
 */
package com.syvonia.fenravel.utils;

import android.util.Log;

public class Logger2 {
    protected static final String TAG = "==TAG==";

    /**
     * Gate for every log call; it is constant, so logging cannot be turned off at runtime.
     */
    private static boolean isEnabled() {
        return true;
    }

    public static void verbose(Object o) {
        if (isEnabled()) Log.v(TAG, buildLogMessage(o));
    }
    public static void verbose(String key, Object o) {
        if (isEnabled() && o != null) {
            Log.v(key, o.toString());
        }
    }

    public static void debug(Object o) {
        if (isEnabled()) {
            Log.d(TAG, buildLogMessage(o));
        }
    }

    public static void debug(String key, Object o) {
        if (isEnabled() && o != null) {
            Log.d(key, o.toString());
        }
    }

    public static void info(Object o) {
        if (isEnabled()) {
            Log.i(TAG, buildLogMessage(o));
        }
    }

    public static void error(String key, Object o) {
        if (isEnabled() && o != null) {
            Log.e(key, o.toString());
        }
    }

    public static void warn(Object o) {
        if (isEnabled()) {
            Log.w(TAG, buildLogMessage(o));
        }
    }

    public static void warn(String key, Object o) {
        if (isEnabled() && o != null) {
            Log.w(key, o.toString());
        }
    }

    public static void error(Object o) {
        if (isEnabled()) {
            Log.e(TAG, buildLogMessage(o));
        }
    }

    /**
     * Behaves the same as error(String, Object).
     */
    public static void error2(String key, Object o) {
        if (isEnabled() && o != null) {
            Log.e(key, o.toString());
        }
    }

    public static void error(String key, Object o, Throwable e) {
        if (isEnabled() && o != null) {
            Log.e(key, o.toString(), e);
        }
    }

    /**
     * A null message logs the fixed text "NULL MESSAGE" instead of being skipped.
     */
    private static String buildLogMessage(Object o) {
        if (o == null) return "NULL MESSAGE";
        // Index 2 skips this method and the Logger2 method that called it, which lands on the
        // user's code. The one-argument methods must call this directly, or the wrong frame gets
        // reported.
        StackTraceElement stackTraceElement = new Throwable().fillInStackTrace().getStackTrace()[2];
        return new StringBuffer()
                .append(stackTraceElement.getClassName()).append(".").append(stackTraceElement.getMethodName())
                .append("(): ")
                .append(o).toString();
    }
}
