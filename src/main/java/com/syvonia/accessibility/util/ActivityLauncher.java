package com.syvonia.accessibility.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

/**
 * Opens the settings pages of the repair flow. The boolean methods say whether a page opened.
 */
public class ActivityLauncher {

    private static final String VIVO_SECURE_PACKAGE = "com.iqoo.secure";
    private static final String VIVO_SECURE_MAIN = "com.iqoo.secure.MainActivity";
    private static final String VIVO_PERMISSION_PACKAGE = "com.vivo.permissionmanager";
    private static final String VIVO_PERMISSION_DETAIL = "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity";

    private static boolean start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean launch(Context context, String action) {
        return start(context, new Intent(action));
    }

    /**
     * Opens a settings action; the pages that take one app open on this app.
     */
    public static boolean startSettingsAction(Context context, String action) {
        Intent intent = new Intent(action);
        if (Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(action)
                || Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(action)) {
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        return start(context, intent);
    }

    /**
     * vivo i管家, whose "软件管理" leads to the float-window and auto-start lists.
     */
    public static boolean openAppManager(Context context) {
        Intent intent = new Intent();
        intent.setClassName(VIVO_SECURE_PACKAGE, VIVO_SECURE_MAIN);
        return start(context, intent);
    }

    public static boolean isFloatWindowGranted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * The app's permission page of vivo's permission manager, or the system overlay page.
     */
    public static boolean openFloatWindowSettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName(VIVO_PERMISSION_PACKAGE, VIVO_PERMISSION_DETAIL);
        intent.putExtra("packagename", context.getPackageName());
        intent.putExtra("title", context.getApplicationInfo().loadLabel(context.getPackageManager()));
        if (intent.resolveActivity(context.getPackageManager()) != null && start(context, intent)) {
            return true;
        }
        return startSettingsAction(context, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
    }

    /**
     * Moves this app's task back in front of the settings pages.
     */
    public static void bringAppToFront(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.AppTask> tasks = manager.getAppTasks();
            if (tasks != null && !tasks.isEmpty()) {
                tasks.get(0).moveToFront();
            }
        }
    }

    /**
     * Opens the screen a flattened component names ("package/class").
     */
    public static void openSettingsPage(Context context, String component) {
        ComponentName componentName = ComponentName.unflattenFromString(component);
        if (componentName != null) {
            start(context, new Intent().setComponent(componentName));
        }
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        start(activity, intent);
    }
}
