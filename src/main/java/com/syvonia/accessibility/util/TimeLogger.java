package com.syvonia.accessibility.util;

public class TimeLogger {


    /**
     * The tag is "time" plus msg. Debug logging is off by default, so these print only after
     * Logger2 is enabled.
     */
    public static void logStart(String msg) {
        Logger2.debug("time" + msg, "Start " + System.currentTimeMillis());
    }

    public static void logEnd(String msg) {
        Logger2.debug("time" + msg, "  End " + System.currentTimeMillis());
    }
}
