/*
 * Stand-in for the Umeng common SDK (com.umeng.commonsdk), which no registry serves: the log switch.
 */
package com.umeng.commonsdk;

public class UMConfigure {
    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
