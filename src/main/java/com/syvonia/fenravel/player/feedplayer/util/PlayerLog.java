package com.syvonia.fenravel.player.feedplayer.util;

import android.util.Log;

/**
 * Wraps android.util.Log and prefixes each line with the caller's class, method and line number.
 * All output stays off until setEnabled(true).
 */
public final class PlayerLog {
    public static final String TAG = "PlayerControlLogic";
    /**
     * Longer debug messages are split into several Log.d calls because logcat cuts off long
     * entries.
     */
    private static final int MAX_CHUNK_LENGTH = 4000;
    /**
     * This one static, unsynchronized switch applies to every tag.
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void info(String tag, String message) {
        if (isEnabled()) {
            // On Android, frames 0 to 2 are the stack-trace calls and this method, so 3 is the
            // caller. Calling through another helper would shift it.
            StackTraceElement callerRef = Thread.currentThread().getStackTrace()[3];
            Log.i(tag, callerRef.getClassName() + "." + callerRef.getMethodName() + "()<" + callerRef.getLineNumber() + "> : " + message);
        }
    }

    public static void verbose(String tag, String message) {
        if (isEnabled()) {
            StackTraceElement callerRef = Thread.currentThread().getStackTrace()[3];
            Log.v(tag, callerRef.getClassName() + "." + callerRef.getMethodName() + "()<" + callerRef.getLineNumber() + "> : " + message);
        }
    }

    public static void debug(String tag, String msg) {
        if (isEnabled()) {
            StackTraceElement callerRef = Thread.currentThread().getStackTrace()[3];
            msg = callerRef.getClassName() + "." + callerRef.getMethodName() + "()<" + callerRef.getLineNumber() + "> : " + msg;
            // The length test counts chars, but the split counts bytes in the default charset. A
            // 9000-byte message goes out as 4000, 4000 and 1000 bytes, and a multi-byte character
            // on a boundary is cut in two.
            if (msg.length() > MAX_CHUNK_LENGTH) {
                byte[] bytes = msg.getBytes();
                int length = bytes.length;
                for (int i = 0; i < length; i += MAX_CHUNK_LENGTH) {
                    Log.d(tag, new String(bytes, i, Math.min(length - i, MAX_CHUNK_LENGTH)));
                }
            } else {
                Log.d(tag, msg);
            }
        }
    }

    public static void warn(String tag, String message) {
        if (isEnabled()) {
            StackTraceElement callerRef = Thread.currentThread().getStackTrace()[3];
            Log.w(tag, callerRef.getClassName() + "." + callerRef.getMethodName() + "()<" + callerRef.getLineNumber() + "> : " + message);
        }
    }

    public static void error(String tag, String message) {
        if (isEnabled()) {
            StackTraceElement callerRef = Thread.currentThread().getStackTrace()[3];
            Log.e(tag, callerRef.getClassName() + "." + callerRef.getMethodName() + "()<" + callerRef.getLineNumber() + "> : " + message);
        }
    }

    /**
     * The three-argument forms append ">> " and obj after the message and never split long text.
     */
    public static void info(String tag, String message, String obj) {
        if (isEnabled()) {
            StackTraceElement callerRef = Thread.currentThread().getStackTrace()[3];
            Log.i(tag, callerRef.getClassName() + "." + callerRef.getMethodName() + "()<" + callerRef.getLineNumber() + "> : " + message + ">> " + obj);
        }
    }

    public static void verbose(String tag, String message, String obj) {
        if (isEnabled()) {
            StackTraceElement callerRef = Thread.currentThread().getStackTrace()[3];
            Log.v(tag, callerRef.getClassName() + "." + callerRef.getMethodName() + "()<" + callerRef.getLineNumber() + "> : " + message + ">> " + obj);
        }
    }

    public static void debug(String tag, String message, String obj) {
        if (isEnabled()) {
            StackTraceElement callerRef = Thread.currentThread().getStackTrace()[3];
            Log.d(tag, callerRef.getClassName() + "." + callerRef.getMethodName() + "()<" + callerRef.getLineNumber() + "> : " + message + ">> " + obj);
        }
    }

    public static void warn(String tag, String message, String obj) {
        if (isEnabled()) {
            StackTraceElement callerRef = Thread.currentThread().getStackTrace()[3];
            Log.w(tag, callerRef.getClassName() + "." + callerRef.getMethodName() + "()<" + callerRef.getLineNumber() + "> : " + message + ">> " + obj);
        }
    }

    public static void error(String tag, String message, String obj) {
        if (isEnabled()) {
            StackTraceElement callerRef = Thread.currentThread().getStackTrace()[3];
            Log.e(tag, callerRef.getClassName() + "." + callerRef.getMethodName() + "()<" + callerRef.getLineNumber() + "> : " + message + ">> " + obj);
        }
    }
}
