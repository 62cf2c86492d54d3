/*
 * Gates android.util.Log behind one static enabled flag that every level method checks before
 * writing. The one-argument forms fall back to a shared default tag. configure sets the tag and
 * the flag together, and setEnabled reuses it with the current tag.
 */
package com.syvonia.log.util;

import android.util.Log;

public class TagLogger {
    private static String tag = "BbLogger";
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        // Passes the current tag back in, so only the flag changes.
        TagLogger.configure(TagLogger.tag, enabled);
    }

    public static boolean isEnabled() {
        return TagLogger.enabled;
    }

    public static void configure(String tag, boolean enabled) {
        TagLogger.tag = tag;
        TagLogger.enabled = enabled;
    }

    public static void verbose(String message) {
        // The default-tag variants route through the two-argument forms, so each level keeps its
        // enabled check in one place.
        TagLogger.verbose(TagLogger.tag, message);
    }

    public static void verbose(String tag, String message) {
        if (TagLogger.enabled) {
            Log.v(tag, message);
        }
    }

    public static void debug(String message) {
        TagLogger.debug(TagLogger.tag, message);
    }

    public static void debug(String tag, String message) {
        if (TagLogger.enabled) {
            Log.d(tag, message);
        }
    }

    public static void info(String message) {
        TagLogger.info(TagLogger.tag, message);
    }

    public static void info(String tag, String message) {
        if (TagLogger.enabled) {
            Log.i(tag, message);
        }
    }

    public static void warn(String message) {
        TagLogger.warn(TagLogger.tag, message);
    }

    public static void warn(String tag, String message) {
        if (TagLogger.enabled) {
            Log.w(tag, message);
        }
    }

    public static void error(String message) {
        TagLogger.error(TagLogger.tag, message);
    }

    public static void error(String tag, String message) {
        if (TagLogger.enabled) {
            Log.e(tag, message);
        }
    }

    /**
     * Stack traces go to standard error via printStackTrace rather than through Log, so they carry
     * no tag. A null throwable is ignored.
     */
    public static void logThrowable(Throwable e) {
        if (TagLogger.enabled && e != null) {
            e.printStackTrace();
        }
    }
}
