package com.syvonia.accessibility.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags of the repair flow, kept in SharedPreferences.
 */
public class AccessibilityPrefs {

    private static final String PREFS_NAME = "accessibility_prefs";
    private static final String KEY_BUTTON_CLICKED = "button_clicked";
    private static final String KEY_ACCESSIBILITY_ENABLED = "accessibility_enabled";
    private static final String KEY_SERVICE_FIRST_START = "service_first_start";
    private static final String KEY_PERMISSION_PREFIX = "permission_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The repair button was tapped and the service has not taken it up yet.
     */
    public static boolean isButtonClicked(Context context) {
        return prefs(context).getBoolean(KEY_BUTTON_CLICKED, false);
    }

    public static void markButtonClicked(Context context) {
        prefs(context).edit().putBoolean(KEY_BUTTON_CLICKED, true).apply();
    }

    public static void clearButtonClicked(Context context) {
        prefs(context).edit().putBoolean(KEY_BUTTON_CLICKED, false).apply();
    }

    /**
     * The service has started a repair run that the end screen has not closed yet.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ACCESSIBILITY_ENABLED, false);
    }

    public static void markAccessibilityEnabled(Context context) {
        prefs(context).edit().putBoolean(KEY_ACCESSIBILITY_ENABLED, true).apply();
    }

    public static void markAccessibilityDisabled(Context context) {
        prefs(context).edit().putBoolean(KEY_ACCESSIBILITY_ENABLED, false).apply();
    }

    /**
     * The user has been through the repair (automatic or manual) at least once.
     */
    public static boolean isServiceFirstStart(Context context) {
        return prefs(context).getBoolean(KEY_SERVICE_FIRST_START, false);
    }

    public static void markServiceFirstStart(Context context) {
        prefs(context).edit().putBoolean(KEY_SERVICE_FIRST_START, true).apply();
    }

    public static boolean isPermissionGranted(Context context, int permissionId) {
        return prefs(context).getBoolean(KEY_PERMISSION_PREFIX + permissionId, false);
    }

    public static void markPermissionGranted(Context context, int permissionId) {
        prefs(context).edit().putBoolean(KEY_PERMISSION_PREFIX + permissionId, true).apply();
    }
}
