/*
 * Static helpers for app and device info: build brand, version constants from AppConfig, manifest
 * meta-data, dp/px conversion, network state, clipboard text, the current process name, and
 * click-throttling checks. The two click checks keep their last timestamps in static fields shared
 * by all callers in the process, so every button using one check shares a single time window.
 */
package com.syvonia.fenravel.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.constant.AppConfig;

public class SystemUtils {
    private static long lastClickTime;
    private static long lastDoubleClickTime;

    public static String getBrand() {
        return Build.BRAND.toLowerCase();
    }


    public static String getVersionName() {
        return AppConfig.VERSION_NAME;
    }

    public static int getVersionCode() {
        return AppConfig.BUILD_CODE;
    }


    /**
     * Returns null for a null context, an empty key, a missing package or a key absent from the
     * application's manifest meta-data.
     */
    public static String getMetaDataString(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (null != pm) {
                ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                if (appinfo != null && appinfo.metaData != null) {
                    return appinfo.metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 10dp is 27.5
        // + 0.5 = 28px.
        return (int) (dp * scale + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 28px at density 2.75 is 10.18 + 0.5, truncated to 10dp.
        return (int) (px / scale + 0.5f);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        return activeNetwork != null && activeNetwork.isAvailable();
    }


    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return null;
        return cm.getActiveNetworkInfo();
    }

    /**
     * @return 获取剪贴板最上面的文本
     */
    public static String getClipboardText() {
        ClipboardManager clipboardManager = (ClipboardManager) AppContext.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData == null) {
                return null;
            }
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence text = item.getText();
            return text == null ? null : text.toString();
        }
        return null;
    }

    /**
     * Returns true for a call within 500 ms of the last accepted one. A rapid call does not move
     * the timestamp, so the window counts from the last accepted click: calls at 1000, 1300 and
     * 1600 ms give false, true, false. A zero or negative difference counts as not rapid.
     */
    public static boolean isRapidClick() {
        boolean res = false;
        long currentTime = System.currentTimeMillis();
        long limitInterval = 500;
        if (0 < (currentTime - lastClickTime) && (currentTime - lastClickTime) < limitInterval) {
            res = true;
        } else {
            lastClickTime = currentTime;
        }
        return res;
    }

    public static boolean isDoubleClick() {
        boolean res = false;
        long currentTime = System.currentTimeMillis();
        long limitInterval = 300;
        if (0 < (currentTime - lastDoubleClickTime) && (currentTime - lastDoubleClickTime) < limitInterval) {
            res = true;
        }
        // Unlike isRapidClick, every call moves the timestamp, so taps at 0, 250 and 500 ms after
        // a first tap each report a double click.
        lastDoubleClickTime = currentTime;
        return res;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Null when the activity service is missing, and an empty string when no running process
        // matches this pid.
        if (manager == null) return null;
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }
}
