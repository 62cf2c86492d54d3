package com.syvonia.accessibility.util;

import android.text.TextUtils;
import android.util.Log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 1、debug模式按配置显示日志；
 * 2、setMinLevel开启以上级别日志（优先于debug）
 */
public class Logger2 {

    /**
     * Source-only marker for level parameters. It performs no checks.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogTag {
    }

    public final static int LEVEL_ASSERT = Log.ASSERT;
    public final static int LEVEL_ERROR = Log.ERROR;
    public final static int LEVEL_WARN = Log.WARN;
    public final static int LEVEL_INFO = Log.INFO;
    public final static int LEVEL_DEBUG = Log.DEBUG;
    public final static int LEVEL_VERBOSE = Log.VERBOSE;

    private final static String DEFAULT_TAG = "logger";
    /**
     * Compares two different literals, so this starts false and minLevel starts at LEVEL_ASSERT.
     * Nothing logs until setDebug(true) or setMinLevel is called.
     */
    private static boolean debuggable = TextUtils.equals("release", "debug"); //是否调试模式
    private static int minLevel = debuggable ? LEVEL_VERBOSE : LEVEL_ASSERT; //最小日志级别

    /**
     * Checks the level only, not debuggable, so it can return true while shouldLog still refuses.
     */
    public static boolean isLoggable(@LogTag int level) {
        return level >= minLevel;
    }

    /**
     * setDebug(false) turns logging off but keeps minLevel. A later setMinLevel turns it back on.
     */
    public static void setDebug(boolean debug) {
        if (debug) {
            setMinLevel(LEVEL_VERBOSE);
        }
        debuggable = debug;
    }

    /**
     * Also enables logging, so setting a level alone is enough to switch output on.
     */
    public static void setMinLevel(@LogTag int level) {
        debuggable = true;
        minLevel = level;
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void error(String msg, Throwable e) {
        error(DEFAULT_TAG, msg, e);
    }

    public static void error(String tag, String msg) {
        if (shouldLog(Log.ERROR, msg)) {
            Log.e(tag, msg);
        }
    }

    /**
     * With a non-null throwable the combined text is never empty, since a null exception message
     * appends "null". So the throwable variants log even when msg is empty.
     */
    public static void error(String tag, String msg, Throwable e) {
        String error = formatMessage(msg, e);
        if (shouldLog(Log.ERROR, error)) {
            Log.e(tag, msg, e);
        }
    }

    public static void warn(String msg) {
        warn(DEFAULT_TAG, msg);
    }

    public static void warn(String msg, Throwable e) {
        warn(DEFAULT_TAG, msg, e);
    }

    public static void warn(String tag, String msg) {
        if (shouldLog(Log.WARN, msg)) {
            Log.w(tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable e) {
        String error = formatMessage(msg, e);
        if (shouldLog(Log.WARN, error)) {
            Log.w(tag, msg, e);
        }
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void info(String msg, Throwable e) {
        info(DEFAULT_TAG, msg, e);
    }

    public static void info(String tag, String msg) {
        if (shouldLog(Log.INFO, msg)) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg, Throwable e) {
        String error = formatMessage(msg, e);
        if (shouldLog(Log.INFO, error)) {
            Log.i(tag, msg, e);
        }
    }

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void debug(String msg, Throwable e) {
        debug(DEFAULT_TAG, msg, e);
    }

    public static void debug(String tag, String msg) {
        if (shouldLog(Log.DEBUG, msg)) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable e) {
        String error = formatMessage(msg, e);
        if (shouldLog(Log.DEBUG, error)) {
            Log.d(tag, msg, e);
        }
    }

    public static void verbose(String msg) {
        verbose(DEFAULT_TAG, msg);
    }

    public static void verbose(String msg, Throwable e) {
        verbose(DEFAULT_TAG, msg, e);
    }

    public static void verbose(String tag, String msg) {
        if (shouldLog(Log.VERBOSE, msg)) {
            Log.v(tag, msg);
        }
    }

    public static void verbose(String tag, String msg, Throwable e) {
        String error = formatMessage(msg, e);
        if (shouldLog(Log.VERBOSE, error)) {
            // Log.v receives msg and e separately. The combined text only decides whether to log.
            Log.v(tag, msg, e);
        }
    }

    /**
     * All three conditions must hold. A null or empty message is dropped.
     */
    private static boolean shouldLog(@LogTag int level, String msg) {
        return debuggable && minLevel <= level && !TextUtils.isEmpty(msg);
    }

    /**
     * For example, "boom" with an exception message "x" gives "boom      x", with six spaces
     * between.
     */
    private static String formatMessage(String msg, Throwable e) {
        String result = "";

        if (!TextUtils.isEmpty(msg)) {
            result += msg;
            result += "      ";
        }

        if (e != null) {
            result += e.getMessage();
        }

        return result;
    }
}
