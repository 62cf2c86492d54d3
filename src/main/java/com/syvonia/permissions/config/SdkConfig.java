/*
 * Holds the SDK's constants and its process-wide mutable state in static fields. The constants
 * include the package, app name and guard-service process name of a target app, a request code and
 * a relative activity class name. The mutable state covers debug, binding, guide and grant flags,
 * the context, and AuthManager's listener callbacks. Nothing here synchronizes, so readers see
 * whatever value was assigned last.
 */
package com.syvonia.permissions.config;

import android.content.Context;

public class SdkConfig {
    // SDK名称
    public static final String SDK_NAME = "authguide";
    public static final boolean testMode = false;
    public static final String QIHOO_APP_NAME = " 360卫士";
    public static final String QIHOO_PACKAGE = "com.qihoo360.mobilesafe";
    public static final String QIHOO_PACKAGE_ALT = "com.qihoo360.mobilesafe";
    public static final String QIHOO_GUARD_SERVICE = "com.qihoo360.mobilesafe:GuardService";
    public static final String GUARD_SERVICE_SUFFIX = ":GuardService";
    public static final int REQUEST_CODE = 125;
    public static final String REQUEST_ACTIVITY_CLASS = ".authguide.activity.RequestPermissionActivity";
    public static boolean debugMode = false;
    public static boolean serviceBound = false;
    public static boolean guideShown = false;
    public static String packageName = "";
    public static Context appContext;
    public static String serviceName = "";
    /**
     * Computed once when the class initializes, from debugMode's value at that moment (false as
     * declared). Changing debugMode later does not change TAG.
     */
    public static final String TAG = SdkConfig.debugMode ? "AuthGuideSdk" : com.syvonia.permissions.verify.AuthManager.class.getSimpleName();
    /**
     * Built as package + "/" + package + ".service.NLService", which is the package/class form of
     * a component name with the class fully qualified.
     */
    public static String NOTIFICATION_LISTENER_COMPONENT =
            QIHOO_PACKAGE + "/" + QIHOO_PACKAGE + ".service.NLService";
    /**
     * Each listener slot holds a single callback, so assigning a new one replaces the previous
     * one.
     */
    public static com.syvonia.permissions.verify.AuthManager.DialogListener dialogListener;
    public static com.syvonia.permissions.verify.AuthManager.SettingsListener settingsListener;
    public static com.syvonia.permissions.verify.AuthManager.ResultListener resultListener;
    public static com.syvonia.permissions.verify.AuthManager.StateListener stateListener;
    public static boolean permissionGranted = false;
    public static final String AD_CHANNEL = "ad";

    public SdkConfig() {
    }

    public static void setAppContext(Context context){
        appContext = context;
    }

}
