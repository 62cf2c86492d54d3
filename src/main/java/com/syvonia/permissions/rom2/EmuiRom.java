/*
 * Detects the system version string and maps it to a static romGroup (1 to 4) and romCode (201 to
 * 208), which every later step depends on. isPermissionGranted must therefore run before
 * setPermissionItems. The table then marks each permission type as settable or not and seeds
 * default types, and server rows whose status equals romCode override those defaults.
 * isPermissionEnabled opens the system-manager or app-details screen chosen by type and group,
 * then reports the tip key through SdkConfig.stateListener. isPermissionRequired checks whether
 * that same screen resolves. Because romGroup and romCode are static, every instance shares the
 * last detected version.
 */
package com.syvonia.permissions.rom2;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Pair;

import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.util.DebugLog;
import com.syvonia.permissions.model.PermissionResult;
import com.syvonia.permissions.prefs.AuthGuidePrefs;
import com.syvonia.permissions.prefs.RequestActivityPrefs;
import com.syvonia.permissions.rom.helper.PermissionHelper;
import com.syvonia.permissions.rom.helper.RomUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmuiRom extends PermissionChecker {
    /**
     * Evaluates to 16777216; getSelectionStatus passes it as the first argument of the reflective
     * query.
     */
    private static final int PERMISSION_FLAG_SELECTION = 1 << 24;

    private static final int NO_VALUE = -1;

    private static final int STATE_ON = 1;
    private static final int STATE_OFF = 2;

    /**
     * Type 24 is handled entirely by the base class: usage access checks, opening settings and
     * reading status.
     */
    private static final int PERMISSION_USAGE_CODE = 24; //允许应用获取状态

    private static final String HUAWEI_SYSTEMMANAGER_PACKAGE = "com.huawei.systemmanager";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String INSTALLED_APP_DETAILS_ACTIVITY = "com.android.settings.applications.InstalledAppDetails";
    //emui 3.1 自启动管理
    private static final String BOOT_START_ACTIVITY = "com.huawei.systemmanager.optimize.bootstart.BootStartActivity";
    private static final String STARTUP_APP_CONTROL_ACTIVITY = "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity";
    private static final String STARTUP_NORMAL_APP_LIST_ACTIVITY = "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity";
    private static final String ADD_VIEW_MONITOR_ACTIVITY = "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity";

    private static final String PROTECT_ACTIVITY = "com.huawei.systemmanager.optimize.process.ProtectActivity";
    private static final String PERMISSION_MAIN_ACTIVITY = "com.huawei.permissionmanager.ui.MainActivity";

    //EMUI 4.0, EMUI 3.1, EMUI 5.0, EMUI 8.0四个版本系统
    private static final int STATE_ALLOWED = 1;
    /**
     * Values returned by getSelectionStatus; STATE_DEFAULT (3) covers every query result other
     * than 1 or 2, including the -1 failure value.
     */
    private static final int STATE_DENIED = 2;
    private static final int STATE_DEFAULT = 3;
    /**
     * Stays 0 until isPermissionGranted recognises a version. Group 1 is 4.x, 2 is 5.0, 5.1, 9.0
     * or 9.1, 3 is 3.1 and 4 is 8.0 or 8.1. Group 0 leaves the group-dependent branches below
     * without a screen.
     */
    private static int romGroup = 0;
    /**
     * Compared with PermissionResult.getStatus() in applyRomInfos to pick server rows, and
     * returned by getPermissionCount.
     */
    private static int romCode = 0;
    private static final int STATE_MANUAL = 4;

    private String romName;
    private String romVersion;
    /**
     * Never set back to true, so one failed detection keeps this instance reporting false.
     */
    private boolean enabled = true;

    @Override
    public String getGroupName() {
        return romName;
    }

    @Override
    public String getDescription() {
        return romVersion;
    }

    @Override
    public int getPermissionCount() {
        return romCode;
    }

    @Override
    public Boolean getPermissionFlag() {
        return false;
    }

    @Override
    public void setPermissionItems(List<PermissionResult> permissions) {
        // Same sync as the common checker: types marked -1 are forced to status 6, and settable
        // types with stored status 0 become 3.
        PermissionTable.applyRomInfos(permissions);
        for (Map.Entry<Integer, Integer> entry : PermissionTable.permissionStates.entrySet()) {
            int type = entry.getKey();
            int state = entry.getValue();
            if (state == -1) {
                AuthGuidePrefs.setAuthStatus(type, 6);
            } else {
                int status = AuthGuidePrefs.getAuthStatus(type);
                if (status == 0) {
                    AuthGuidePrefs.setAuthStatus(type, 3);
                }
            }
        }
    }

    static class PermissionTable {
        /**
         * 权限项目及是否可设置的状态
         */
        public static Map<Integer, Integer> permissionStates;

        /**
         * 权限项目及状态
         */
        public static Map<Integer, Integer> permissionTypes;

        /**
         * Must run after isPermissionGranted, because the entries for 7, 12, 26 and 83 depend on
         * romGroup and the server rows are matched on romCode.
         */
        public static void applyRomInfos(List<PermissionResult> permissionTable) {
            permissionStates = new HashMap<Integer, Integer>();
            permissionTypes = new HashMap<Integer, Integer>();
            permissionStates.put(1, 1);
            permissionStates.put(2, 1);
            permissionStates.put(3, 1);
            permissionStates.put(4, 1);
            permissionStates.put(5, 1);
            permissionStates.put(6, 1);
            permissionStates.put(8, -1);
            permissionStates.put(9, 1);
            permissionStates.put(10, -1);
            permissionStates.put(11, 1);
            // Group 4 gets 12 as not settable, matching isPermissionEnabled and
            // isPermissionRequired, which both return false for 12 on that group.
            if (romGroup == 4) {
                permissionStates.put(12, -1);
            } else {
                permissionStates.put(12, 1);
            }

            permissionStates.put(13, 1);
            permissionStates.put(14, 1);
            permissionStates.put(15, -1);
            permissionStates.put(16, 1);
            permissionStates.put(17, 1);
            permissionStates.put(18, -1);
            permissionStates.put(19, 1);
            permissionStates.put(20, 1);
            permissionStates.put(21, 1);
            permissionStates.put(22, 1);
            permissionStates.put(23, -1);
            permissionStates.put(24, 1);
            permissionStates.put(25, -1);
            permissionStates.put(27, 1);
            permissionStates.put(28, 1);
            permissionStates.put(43, 1);
            permissionStates.put(44, 1);

            // Types 26 and 7 are settable, with default types 5 and 4, only for groups 2 and 4.
            if (romGroup == 2 || romGroup == 4) {
                permissionStates.put(26, 1);
                permissionStates.put(7, 1);
                permissionTypes.put(26, 5);
                permissionTypes.put(7, 4);
            } else {
                permissionStates.put(26, -1);
                permissionStates.put(7, -1);
            }
            permissionStates.put(82, 1);

            // Type 83 is settable only on group 2, which is also the only group where
            // isPermissionEnabled and isPermissionRequired accept it.
            if (romGroup == 2) {
                permissionStates.put(83, 1);
                permissionTypes.put(83, 5);
            } else {
                permissionStates.put(83, -1);
            }

            // Defaults for permissionTypes. Types marked -1 above, such as 8 or 10, get no entry,
            // so isPermissionDenied is false for them unless a server row adds one.
            permissionTypes.put(1, 8);
            permissionTypes.put(2, 8);
            permissionTypes.put(3, 8);
            permissionTypes.put(4, 8);
            permissionTypes.put(5, 5);
            permissionTypes.put(6, 4);
            permissionTypes.put(9, 8);
            permissionTypes.put(11, 5);
            permissionTypes.put(12, 5);
            permissionTypes.put(13, 8);
            permissionTypes.put(14, 8);
            permissionTypes.put(16, 8);
            permissionTypes.put(17, 8);
            permissionTypes.put(19, 8);
            permissionTypes.put(20, 8);
            permissionTypes.put(21, 8);
            permissionTypes.put(22, 8);
            permissionTypes.put(28, 4);
            permissionTypes.put(82, 5);

            // Server values overwrite the defaults above. If romCode is still 0 because detection
            // failed, rows whose status is 0 are the ones applied.
            if (permissionTable != null) {
                for (PermissionResult row : permissionTable) {
                    if (row.getStatus() == romCode) {
                        for (Map.Entry<Integer, Integer> entry : row.getStatusMap().entrySet()) {
                            int type = entry.getKey();
                            int status = entry.getValue();
                            permissionTypes.put(type, status);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isPermissionGranted() {
        // The pair's fields are cast to String. A null pair or a non-String field throws outside
        // the try, before any detection runs.
        Pair pair = RomUtils.getRomNameVersionPair2();
        romName = (String) pair.first;
        romVersion = (String) pair.second;
        try {
            // Only the first three characters are compared. For example, "4.1.2" gives "4.1", and
            // "4.0" <= "4.1" < "5.0" puts it in group 1 with code 201. The comparison is
            // lexicographic, so "10.0" gives "10.", which fails the first test and every equality
            // test, clearing enabled.
            if (!TextUtils.isEmpty(romVersion) && romVersion.length() >= 3) {
                String version = romVersion.substring(0, 3);
                if ("4.0".compareTo(version) <= 0 && "5.0".compareTo(version) > 0) {
                    DebugLog.logDebug(SdkConfig.TAG, "EMUI Rom version >= 4.0");
                    romGroup = 1;
                    romCode = 201;
                } else if (version.equals("5.0")) {
                    DebugLog.logDebug(SdkConfig.TAG, "EMUI Rom version == 5.0");
                    romGroup = 2;
                    romCode = 202;
                } else if (version.equals("5.1")) {
                    DebugLog.logDebug(SdkConfig.TAG, "EMUI Rom version == 5.1");
                    romGroup = 2;
                    romCode = 204;
                } else if (version.equals("8.0")) {
                    DebugLog.logDebug(SdkConfig.TAG, "EMUI Rom version == 8.0");
                    romGroup = 4;
                    romCode = 205;
                } else if (version.equals("8.1")) {
                    DebugLog.logDebug(SdkConfig.TAG, "EMUI Rom version == 8.1");
                    romGroup = 4;
                    romCode = 206;
                } else if (version.equals("9.0")) {
                    DebugLog.logDebug(SdkConfig.TAG, "EMUI Rom version == 9.0");
                    romGroup = 2;
                    romCode = 207;
                } else if (version.equals("9.1")) {
                    DebugLog.logDebug(SdkConfig.TAG, "EMUI Rom version == 9.1");
                    romGroup = 2;
                    romCode = 208;
                } else {
                    // Any three-character prefix not listed above, such as "6.0", clears enabled
                    // and leaves romGroup and romCode at their previous values.
                    String compareVersion = "3.1";
                    if ((compareVersion.compareTo(version) == 0)) {
                        DebugLog.logDebug(SdkConfig.TAG, "EMUI Rom version 3.1");
                        romGroup = 3;
                        romCode = 203;
                    } else {
                        enabled = false;
                    }
                }
            } else {
                // A null, empty or shorter-than-three version is treated as an unsupported system.
                enabled = false;
            }
        } catch (Exception e) {
            DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
            enabled = false;
        }
        return enabled;
    }

    /**
     * Opens the background-protect screen and reports event 2 with a tip chosen by group. Group 4
     * would get an empty tip, but isPermissionEnabled never calls this for group 4.
     */
    private void openBackgroundProtect(int permission) {
        DebugLog.logDebug(SdkConfig.TAG, "openBackgroundProtectActivity()");
        Intent intent = new Intent();
        intent.setClassName(HUAWEI_SYSTEMMANAGER_PACKAGE, PROTECT_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkConfig.appContext.startActivity(intent);
        String tip = "";
        if (romGroup == 2) {
            tip = "authguide_float_tip_huawei_protect_app_v5";
        } else if (romGroup == 1 || romGroup == 3) {
            tip = "authguide_float_tip_huawei_protect_app_v4";
        }
        SdkConfig.stateListener.onStateChanged(2, permission, tip);
    }

    /**
     * Opens the installed-app details screen for the package named by SdkConfig.serviceName. It
     * serves types 7, 26, 28, 43 and 44, and is the default path on groups 1, 2 and 4.
     */
    private void openNotificationSetting(int permission, String tip) {
        DebugLog.logDebug(SdkConfig.TAG, "openAllowNotification()");
        Intent intent = new Intent();
        intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_ACTIVITY);
        intent.putExtra("package", SdkConfig.serviceName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkConfig.appContext.startActivity(intent);
        SdkConfig.stateListener.onStateChanged(2, permission, tip);

    }

    //emui 3.1系统权限管理
    private void openNormalAuthSetting2(int permission, String tip) {
        DebugLog.logDebug(SdkConfig.TAG, "openNormalAuthSetting()");
        Intent intent = new Intent();
        intent.setClassName(HUAWEI_SYSTEMMANAGER_PACKAGE, PERMISSION_MAIN_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkConfig.appContext.startActivity(intent);
        SdkConfig.stateListener.onStateChanged(2, permission, tip);
    }

    /**
     * 通过华为 StubController 查询权限选择结果
     *
     * @return the permission status
     */
    public int getSelectionStatus() {
        // Maps the reflective result to 1 or 2 when the query returns exactly those values; every
        // other result, including -1 from a failed query, becomes 3.
        try {
            int result = queryPermissionState(PERMISSION_FLAG_SELECTION);
            if (STATE_ALLOWED == result) {
                return STATE_ALLOWED;
            } else if (STATE_DENIED == result) {
                return STATE_DENIED;
            }
        } catch (Exception e) {
            DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
        }
        return STATE_DEFAULT;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public int queryPermissionState(int permission) {
        try {
            int myUid = PermissionHelper.getUid(SdkConfig.appContext.getApplicationContext());
            int myPid = Process.myPid();

            Class clazz = Class.forName("com.huawei.hsm.permission.StubController");
            Method queryPermissionMethod = clazz.getDeclaredMethod("holdForGetPermissionSelection",
                    int.class, int.class, int.class, String.class);

            // The null receiver means the call only works if the method is static; an instance
            // method would throw here and fall through to -1.
            Object state = queryPermissionMethod.invoke(null, permission, myUid, myPid, null);

            if (state != null && state instanceof Integer) {
                return (Integer) state;
            }
        } catch (Exception e) {
            DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
        }

        return -1;
    }

    @Override
    public boolean isPermissionEnabled(int permission) {
        // Returns true once a screen has been started or a tip event sent, and false when the type
        // or group has no screen. An exception from startActivity is logged and returns false, and
        // in that case stateListener is not notified.
        DebugLog.logDebug(SdkConfig.TAG, "EMUIRom.startAuthGuide()");
        try {
            switch (permission) {
                case 5: // 悬浮窗
                    openFloatWindowSetting(permission);
                    return true;
                case 7:
                    openNotificationSetting(7, "authguide_float_tip_huawei_normal_auth_v4_v5_v8");
                    return true;
                case 11:
                    // Type 11 uses a different start-up management screen on each group: group 3,
                    // group 4, and every other group including 0.
                    if (romGroup == 3) {//EMUI 3.1单独处理
                        openBootStart(permission);
                    } else if (romGroup == 4) {
                        openAutostartV8(permission);
                    } else {
                        openAutostartList(permission, "authguide_float_tip_huawei_autostart");
                    }
                    return true;
                case 12:
                    if (romGroup != 4) {
                        openBackgroundProtect(permission);
                        return true;
                    }
                    return false;
                case PERMISSION_USAGE_CODE:
                    return super.openPermissionSettings(permission, "authguide_float_tip_huawei_usage_operation1");
                case 26:
                    openNotificationSetting(26, "authguide_float_tip_huawei_normal_auth_v4_v5_v8");
                    return true;
                case 27:
                    return super.openPermissionSettings(permission, "authguide_float_tip_huawei_notification");
                // Group 1, 2 and 4 share one tip, group 3 has its own, and group 0 opens nothing.
                case 28:
                    if (romGroup == 1 || romGroup == 2 || romGroup == 4) {
                        openNotificationSetting(permission, "authguide_float_tip_huawei_allow_notification_V4_V5");
                        return true;
                    } else if (romGroup == 3) {
                        openNotificationSetting(permission, "authguide_float_tip_huawei_allow_notification_V3");
                        return true;
                    }
                    return false;
                case 43:
                    openNotificationSetting(permission, "authguide_float_tip_huawei_read_and_write_sdcard_auth");
                    return true;
                case 44:
                    openNotificationSetting(permission, "authguide_float_tip_huawei_read_and_write_sdcard_auth");
                    return true;
                case 82:
                    openCleanLock(permission);
                    return true;
                case 83:
                    if (romGroup == 2) {
                        openAutostartList(permission, "authguide_float_tip_huawei_secondary_launch");
                        return true;
                    }
                    return false;
                default:
                    // Any other type opens a settings screen only if the table marks it settable
                    // (not -1). A null table, because setPermissionItems has not run, throws
                    // inside the try and returns false.
                    if (PermissionTable.permissionStates.containsKey(permission)
                            && PermissionTable.permissionStates.get(permission) != -1) {
                        if (romGroup == 1 || romGroup == 2 || romGroup == 4) {
                            openNotificationSetting(permission, "authguide_float_tip_huawei_normal_auth_v4_v5_v8");
                        } else if (romGroup == 3) {
                            openNormalAuthSetting2(permission, "authguide_float_tip_huawei_normal_auth_v3");
                        }
                        return true;
                    }
                    return false;
            }
        } catch (Exception e) {
            DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
            return false;
        }
    }

    @Override
    public boolean isPermissionRequired(int permission) {
        try {
            // Types missing from the table always give false; a null table throws and is caught.
            if (PermissionTable.permissionStates.containsKey(permission)) {
                PackageManager pm = SdkConfig.appContext.getPackageManager();
                Intent intent = new Intent();

                if (permission == 11) {
                    if (romGroup == 3) {//EMUI 3.1单独处理
                        intent.setClassName(HUAWEI_SYSTEMMANAGER_PACKAGE, BOOT_START_ACTIVITY);
                    } else if (romGroup == 4) {
                        intent.setClassName(HUAWEI_SYSTEMMANAGER_PACKAGE, STARTUP_APP_CONTROL_ACTIVITY);
                    } else {
                        intent.setClassName(HUAWEI_SYSTEMMANAGER_PACKAGE, STARTUP_NORMAL_APP_LIST_ACTIVITY);
                    }
                } else if (permission == 83) {
                    if (romGroup != 2) {
                        return false;
                    }
                    intent.setClassName(HUAWEI_SYSTEMMANAGER_PACKAGE, STARTUP_NORMAL_APP_LIST_ACTIVITY);
                } else if (permission == 5) {
                    intent.setClassName(HUAWEI_SYSTEMMANAGER_PACKAGE, ADD_VIEW_MONITOR_ACTIVITY);
                } else if (permission == 12) {
                    if (romGroup == 4) {
                        return false;
                    }
                    intent.setClassName(HUAWEI_SYSTEMMANAGER_PACKAGE, PROTECT_ACTIVITY);
                } else if (permission == PERMISSION_USAGE_CODE) {
                    return super.hasUsageAccessSettings();
                } else if (permission == 27) {
                    return super.hasNotificationListenerSettings();
                } else if (permission == 28) {
                    // Group 0 leaves the intent without a component, so type 28 falls through to
                    // false.
                    if (romGroup == 1 || romGroup == 2 || romGroup == 3 || romGroup == 4) {
                        intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_ACTIVITY);
                    }
                } else if (permission == 82){
                    // Type 82 only sends a tip and opens no screen, so there is nothing to
                    // resolve.
                    return true;
                } else { //emui系统权限管理界面
                    // Also requires that the stored status is not 6, which setPermissionItems
                    // writes for every type marked -1.
                    if (PermissionTable.permissionStates.containsKey(permission)
                            && PermissionTable.permissionStates.get(permission) != -1
                            && AuthGuidePrefs.getAuthStatus(permission) != 6) {
                        if (romGroup == 1 || romGroup == 2 || romGroup == 4) {
                            intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_ACTIVITY);
                        } else if (romGroup == 3) {//EMUI 3.1
                            intent.setClassName(HUAWEI_SYSTEMMANAGER_PACKAGE, PERMISSION_MAIN_ACTIVITY);
                        }
                    }
                }

                // resolveActivity returns null when no installed activity matches, so a screen
                // that is absent on this system version gives false.
                if (intent.getComponent() != null) {
                    ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
                    if (resolveInfo != null) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged only in debug mode, and the method then returns false.
            if (SdkConfig.debugMode) {
                DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
            }
        }

        return false;
    }

    @Override
    public boolean isPermissionSupported(int type) {
        return true;
    }


    // 华为悬浮窗权限
    private void openFloatWindowSetting(int permission) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(HUAWEI_SYSTEMMANAGER_PACKAGE, ADD_VIEW_MONITOR_ACTIVITY);

        SdkConfig.appContext.startActivity(intent);
        SdkConfig.stateListener.onStateChanged(2, permission, "authguide_float_tip_huawei_float_windows");
    }

    private void openAutostartList(int permission, String tip) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(HUAWEI_SYSTEMMANAGER_PACKAGE, STARTUP_NORMAL_APP_LIST_ACTIVITY);

        SdkConfig.appContext.startActivity(intent);
        SdkConfig.stateListener.onStateChanged(2, permission, tip);
    }

    // EMUI 8.x 自启动
    private void openAutostartV8(int permission) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(HUAWEI_SYSTEMMANAGER_PACKAGE, STARTUP_APP_CONTROL_ACTIVITY);

        SdkConfig.appContext.startActivity(intent);
        SdkConfig.stateListener.onStateChanged(2, permission, "authguide_float_tip_huawei_autostart_v8");
    }

    //emui 3.1 自启动管理
    private void openBootStart(int permission) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(HUAWEI_SYSTEMMANAGER_PACKAGE, BOOT_START_ACTIVITY);

        SdkConfig.appContext.startActivity(intent);
        SdkConfig.stateListener.onStateChanged(2, permission, "authguide_float_tip_huawei_autostart");
    }

    /**
     * 后台锁屏清除提示，按 EMUI 版本选择提示内容
     */
    private void openCleanLock(int permission) {
        // Starts no activity and only reports event 4, with the tip key chosen by group: groups 1
        // and 3 get one key, every other group gets the other.
        if (romGroup == 3 || romGroup == 1) {
            SdkConfig.stateListener.onStateChanged(4, permission, "huawei_clean_lock_v2");
        } else {
            SdkConfig.stateListener.onStateChanged(4, permission, "huawei_clean_lock_v1");
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public int getPermissionStatus(int permission) {
        // Type 5 tries to start the component named by the flattened string only if it resolves,
        // then returns 1 without reading any state. Every other type uses the base-class status.
        switch (permission) {
            case 5:
                Intent intent = new Intent();
                intent.setComponent(ComponentName.unflattenFromString("com.smartisanos.security/.PackageDetail"));
                PermissionHelper.startIfResolvable(intent);
                return 1;
            default:
                return super.getPermissionStatus(permission);
        }
    }

    @Override
    public boolean isPermissionDenied(int permission) {
        // True only for types that have an entry in permissionTypes, from the defaults or a
        // matching server row.
        return PermissionTable.permissionTypes.containsKey(permission);
    }

    @Override
    public int getPermissionState(int permission) {
        // Falls back to 3 for types with no entry, such as 8 or 10 when no server row lists them.
        return PermissionTable.permissionTypes.containsKey(permission) ? PermissionTable.permissionTypes.get(permission) : 3;
    }

    @Override
    public int getPermissionLevel(int permission) {
        // Starts from the stored status, so a type that matches no branch below returns what
        // AuthGuidePrefs already holds, without recording it.
        int state = AuthGuidePrefs.getAuthStatus(permission);
        if (Build.VERSION.SDK_INT >= 23 && !TextUtils.isEmpty(permissionNames.get(permission))) {
            state = super.getPermissionStatus(permission);
            RequestActivityPrefs.recordAuthShown(permission, state);
        } else if (permission == 44 || permission == 43) {
            state = super.getPermissionStatus(permission);
            RequestActivityPrefs.recordAuthShown(43, state);
            RequestActivityPrefs.recordAuthShown(44, state);
        } else if (permission == PERMISSION_USAGE_CODE || permission == 27) {
            state = super.getPermissionStatus(permission);
            RequestActivityPrefs.recordAuthShown(permission, state);
        } else if (permission == 5) {
            // Type 5 reads op 24 through PermissionHelper. A result of 3 keeps the stored status
            // and records nothing; any other result is returned and recorded.
            int opState = PermissionHelper.getOpStatus(SdkConfig.appContext, 24);
            if (opState != 3) {
                state = opState;
                RequestActivityPrefs.recordAuthShown(permission, state);
            }
        } else if (permission == 26) {
            // For a settable type 26, a selection result other than 3 is recorded, but the value
            // returned is still the stored status read at the start.
            if (PermissionTable.permissionStates.containsKey(permission)
                    && PermissionTable.permissionStates.get(permission) != -1) {
                int selection = getSelectionStatus();
                if (selection != 3)
                    RequestActivityPrefs.recordAuthShown(permission, selection);
            }
        }
        return state;
    }
}
