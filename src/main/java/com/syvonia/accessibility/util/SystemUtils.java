package com.syvonia.accessibility.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.syvonia.call.telephony.DeviceInfo;

/**
 * Device facts the repair screens need.
 */
public class SystemUtils {

    /**
     * Lower-case brand, e.g. "vivo".
     */
    public static String getBrand() {
        return DeviceInfo.getBrand();
    }

    public static int getStatusBarHeight(Context context) {
        return DeviceInfo.getStatusBarHeight(context);
    }

    /**
     * Number of installed apps that are not system apps.
     */
    public static int countThirdPartyApps(Context context) {
        int count = 0;
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                count++;
            }
        }
        return count;
    }
}
