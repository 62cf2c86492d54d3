/*
 * Wraps android.util.Log so that error and debug messages are written only while
 * SdkConfig.debugMode is true; the flag is read on every call, so changing it takes effect on the
 * next message.
 */
package com.syvonia.permissions.util;

import android.util.Log;

import com.syvonia.permissions.config.SdkConfig;

public class DebugLog {
    public static void logError(String tag, String meg) {
        if (SdkConfig.debugMode) {
            Log.e(tag, meg);
        }
    }
    public static void logDebug(String tag, String meg) {
        if (SdkConfig.debugMode) {
            Log.d(tag, meg);
        }
    }
    public static void logErrorWithException(String tag, String meg,Exception e) {
        if (SdkConfig.debugMode) {
            Log.e(tag, meg,e);
        }
    }

    public static void logErrorWithThrowable(String tag,String meg,Throwable e){
        if(SdkConfig.debugMode){
            Log.e(tag,meg,e);
        }
    }
}
