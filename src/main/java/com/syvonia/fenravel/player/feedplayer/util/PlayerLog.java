/*
 * Wraps android.util.Log behind a global switch that starts off, prefixing each message with the
 * calling class, method and line read from the current stack. Only the two-argument debug splits
 * long messages. Every other method passes its whole text to Log in one call, and the
 * three-argument forms append obj after ">> ".
 */
package com.syvonia.fenravel.player.feedplayer.util;

import android.util.Log;

public final class PlayerLog {
    public static final String TAG = "PlayerControlLogic";
    private static final int MAX_CHUNK_LENGTH = 4000;
    /**
     * Shared by every logging method and neither synchronized nor volatile, so a change made on
     * one thread is not guaranteed to be seen at once by others.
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
            // Frame 3 is taken as the direct caller; if the call goes through another helper, that
            // helper's frame is what gets reported.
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
            // The prefix is added before the size check, so it counts toward the limit and appears
            // only at the start of the first chunk.
            msg = callerRef.getClassName() + "." + callerRef.getMethodName() + "()<" + callerRef.getLineNumber() + "> : " + msg;
            // The length test and the split both count bytes in the default charset. Each chunk
            // holds at most MAX_CHUNK_LENGTH bytes and ends on a character boundary.
            if (msg.getBytes().length > MAX_CHUNK_LENGTH) {
                int start = 0;
                int count = 0;
                // Walks by code point so a surrogate pair is never split, flushing a chunk just
                // before the character that would push it past the limit. For example, a 9000-byte
                // all-ASCII message logs as chunks of 4000, 4000 and 1000 bytes.
                for (int i = 0; i < msg.length(); ) {
                    int next = i + Character.charCount(msg.codePointAt(i));
                    int size = msg.substring(i, next).getBytes().length;
                    if (count + size > MAX_CHUNK_LENGTH) {
                        Log.d(tag, msg.substring(start, i));
                        start = i;
                        count = 0;
                    }
                    count += size;
                    i = next;
                }
                // The remainder is never empty, because the loop always adds a character after
                // flushing.
                Log.d(tag, msg.substring(start));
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
