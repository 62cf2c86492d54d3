/*
 * Provides static Android helpers: a network-availability check, a null guard that throws with the
 * caller's message, and a process-name lookup. The process name is cached in a static field, and
 * isMainProcess compares it with the package name to tell the main process from the others.
 */
package com.syvonia.log.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class SystemUtils {
    private static String cachedProcessName = null;

    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = null;
        // Any exception from the service lookup, such as a null manager, leaves activeNetworkInfo
        // null, so the method returns false instead of throwing.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    public static <T> T requireNonNull(T obj, String errMessage) {
        if (obj == null) {
            throw new NullPointerException(errMessage);

        }
        return obj;
    }

    /**
     * 判断当前进程是否为主进程
     */
    public static boolean isMainProcess(Context appContext) {
        // Returns false when the process name can't be found, since TextUtils.equals of the
        // package name and null is false.
        String mainProcessName = appContext.getPackageName();
        String currentProcessName = getProcessName(appContext);
        return TextUtils.equals(mainProcessName, currentProcessName);
    }

    public static String getProcessName(Context context) {
        // A null context can't query ActivityManager, so whatever was cached earlier is returned,
        // which may be null.
        if (context == null) return cachedProcessName;

        try {
            // The first successful lookup is reused on every later call.
            if (cachedProcessName != null) return cachedProcessName;


            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // Matches the running-process entry whose pid equals this process's pid. If no entry
            // matches or the lookup throws, the cache is left unchanged and returned, so callers
            // can get null.
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    cachedProcessName = processInfo.processName;
                    return cachedProcessName;
                }
            }
        } catch (Exception e) {

        }

        return cachedProcessName;
    }
}
