/*
 * Stateless device lookups: the brand in lower case, this process's name found by matching its pid
 * among running app processes, and the status-bar height in pixels read from the platform's
 * dimension resource.
 */
package com.syvonia.call.telephony;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

public class DeviceInfo {
    public static String getBrand() {
        return Build.BRAND.toLowerCase();
    }

    @TargetApi(16)
    public static String getCurrentProcessName(Context ctx) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        // Every running process is scanned and the last one whose pid matches wins; the result is
        // "" when none match, and null only when ActivityManager is unavailable.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    // 获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();

        //获取status_bar_height资源的ID
        int resourceId = resources.getIdentifier("status_bar_height","dimen","android");
        //根据资源ID获取响应的尺寸值
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }
}
