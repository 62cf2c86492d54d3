/*
 * Names settings screens for the SDK to open. Two entries are Android Intent action strings. The
 * rest are component names in "package/class" form, where a class that starts with a dot is
 * resolved against the package. The entries are grouped by device maker and give alternate targets
 * for similar screens: app protection and startup control, background and power management,
 * notification permissions, and the application list. When one maker ships several settings apps,
 * the group lists several packages, so a caller can try the next entry when one fails to open.
 */
package com.syvonia.permissions.settings;

/**
 * 设置页面 Activity 类名常量
 * 统一管理跨 ROM 的设置页面目标类名
 */
public class SettingsActivities {

    // ========== 系统/AOSP ==========
    public static final String GENERAL_SETTINGS =
            "android.settings.SETTINGS";
    /**
     * Equals the value of Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, so it is meant as an
     * Intent action, not as a component name.
     */
    public static final String NOTIFICATION_LISTENER_SETTINGS =
            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    // ========== 华为 / EMUI ==========
    public static final String HUAWEI_PROTECT_ACTIVITY =
            "com.huawei.systemmanager/.optimize.process.ProtectActivity";
    public static final String HUAWEI_STARTUP_CONTROL_ACTIVITY =
            "com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity";
    /**
     * Targets the stock com.android.settings package rather than a maker's own app.
     */
    public static final String APP_NOTIFICATION_SETTINGS =
            "com.android.settings/.Settings$AppAndNotificationDashboardActivity";

    // ========== OPPO / ColorOS ==========
    public static final String COLOROS_FAKE_ACTIVITY =
            "com.coloros.safecenter/.FakeActivity";
    public static final String COLOROS_SECURE_MAIN_ACTIVITY =
            "com.coloros.safecenter/.SecureSafeMainActivity";
    /**
     * Uses the same relative class name as the first entry of this group, under a different
     * package.
     */
    public static final String COLOROS_PHONEMANAGER_FAKE_ACTIVITY =
            "com.coloros.phonemanager/.FakeActivity";
    public static final String OPPO_SECURE_MAIN_ACTIVITY =
            "com.oppo.safe/.SecureSafeMainActivity";
    /**
     * The class lies outside the package's own namespace, so it is written fully qualified after
     * the slash instead of in the short dot form.
     */
    public static final String COLOROS_POWER_CONSUMPTION_ACTIVITY =
            "com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity";
    public static final String COLOROS_PERMISSION_NOTIFICATION_ACTIVITY =
            "com.coloros.safecenter/.permission.PermissionNotificationActivity";
    /**
     * Uses the same relative class path as the entry above it, under yet another package.
     */
    public static final String COLOROS_SECURITY_PERMISSION_ACTIVITY =
            "com.coloros.securitypermission/.permission.PermissionNotificationActivity";

    // ========== vivo / iQOO ==========
    public static final String IQOO_MAIN_GUIDE_ACTIVITY =
            "com.iqoo.secure/.MainGuideActivity";
    public static final String VIVO_PURVIEW_TAB_ACTIVITY =
            "com.vivo.permissionmanager/.activity.PurviewTabActivity";
    public static final String IQOO_ADD_WHITELIST_ACTIVITY =
            "com.iqoo.secure/.ui.phoneoptimize.AddWhiteListActivity";

    // ========== 小米 / MIUI ==========
    public static final String MIUI_HIDDEN_APPS_ACTIVITY =
            "com.miui.powerkeeper/.ui.HiddenAppsContainerManagementActivity";
    public static final String MIUI_AUTOSTART_ACTIVITY =
            "com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity";
    public static final String MANAGE_APPLICATIONS_ACTIVITY =
            "com.android.settings/.Settings$ManageApplicationsActivity";
    /**
     * Names the same activity as MANAGE_APPLICATIONS_ACTIVITY, once in short dot form and once
     * fully qualified. ComponentName.unflattenFromString yields the same component for both.
     */
    public static final String MANAGE_APPLICATIONS_FULL_ACTIVITY =
            "com.android.settings/com.android.settings.Settings$ManageApplicationsActivity";

    // ========== 魅族 / Flyme ==========
    public static final String MEIZU_SECURITY_MAIN_ACTIVITY =
            "com.meizu.safe/.SecurityMainActivity";
    public static final String MEIZU_APPLICATION_ACTIVITY =
            "com.meizu.safe/.permission.ApplicationActivity";
    public static final String MEIZU_SMART_BG_ACTIVITY =
            "com.meizu.safe/.permission.SmartBGActivity";
    public static final String MEIZU_POWER_APP_PERMISSION_ACTIVITY =
            "com.meizu.safe/.powerui.PowerAppPermissionActivity";
    public static final String MEIZU_PERMISSION_MAIN_ACTIVITY =
            "com.meizu.safe/.permission.PermissionMainActivity";
}
