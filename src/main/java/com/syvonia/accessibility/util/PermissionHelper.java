package com.syvonia.accessibility.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions and the notification-listener switch.
 */
public class PermissionHelper {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * The given permissions the app does not hold.
     */
    public static List<String> getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Denied permissions for which the system no longer shows the request dialog.
     */
    public static List<String> getPermanentlyDeniedPermissions(Activity activity, String[] permissions) {
        List<String> permanently = new ArrayList<>();
        for (String permission : getDeniedPermissions(activity, permissions)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                permanently.add(permission);
            }
        }
        return permanently;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            for (String name : flat.split(":")) {
                ComponentName componentName = ComponentName.unflattenFromString(name);
                if (componentName != null && TextUtils.equals(context.getPackageName(), componentName.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
