package com.syvonia.accessibility.util;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

//检查权限状态
public class PermissionChecker {

    //没有记录此权限状态
    public final static int STATUS_NONE = 0;
    //已允许
    public final static int STATUS_ALLOWED = 1;
    //未允许
    public final static int STATUS_DENIED = 2;

    private static PermissionChecker instance = null;

    public static PermissionChecker getInstance() {
        if (instance == null) {
            synchronized (PermissionChecker.class) {
                if (instance == null) {
                    instance = new PermissionChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Maps a permission id to a STATUS_* value. Ids 27, 256 and 5 are read directly from system
     * settings. Any other id goes to the permissions-module checker.
     */
    public int checkPermission(Context context, int permissionId) {

        switch (permissionId) {
            case 27:
                //通知使用权
                if (!isNotificationListenerEnabled(context)) {
                    return STATUS_DENIED;
                } else {
                    return STATUS_ALLOWED;
                }
            case 256:
                //修改系统设置
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        !Settings.System.canWrite(context)) {
                    return STATUS_DENIED;
                } else {
                    return STATUS_ALLOWED;
                }
            case 5:
                //vivo悬浮窗权限
                if ("vivo".equals(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (!Settings.canDrawOverlays(context)) {
                        return STATUS_DENIED;
                    } else {
                        return STATUS_ALLOWED;
                    }
                } else {
                    return queryPermissionState(permissionId);
                }
            default:
                return queryPermissionState(permissionId);
        }
    }

    /**
     * Results 1 and 2 carry over as allowed and denied. Any other value becomes STATUS_NONE.
     */
    private int queryPermissionState(int permissionId) {
        int permissionState = com.syvonia.permissions.info.PermissionChecker.getInstance().checkPermission(permissionId);

        switch (permissionState) {
            case 1:
                return STATUS_ALLOWED;
            case 2:
                return STATUS_DENIED;
            default:
                return STATUS_NONE;
        }
    }

    //判断此应用是否能收到所有的通知
    private boolean isNotificationListenerEnabled(Context context) {
        String packageName = context.getPackageName();
        // The setting is a colon-separated list of flattened component names. A null or empty
        // value means not enabled. Entries that fail to parse are skipped, and a match needs only
        // the same package.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            String[] names = flat.split(":");
            for (String name : names) {
                final ComponentName componentName = ComponentName.unflattenFromString(name);
                if (componentName != null) {
                    if (TextUtils.equals(packageName, componentName.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
