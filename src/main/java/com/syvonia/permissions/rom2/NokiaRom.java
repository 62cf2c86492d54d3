/*
 * Adapts the permission guide to one ROM family by detecting it from the ROM version string,
 * keeping two static tables keyed by permission id, and launching the system screen where each
 * permission can be changed. isPermissionGranted sets the static romCode, and loadTables uses it
 * to decide which supplied PermissionResult items may replace default operation codes, so
 * detection should come before setPermissionItems. setPermissionItems builds the tables and seeds
 * AuthGuidePrefs from them. The query methods then answer from those tables, from AuthGuidePrefs
 * or from PermissionChecker helpers, and every launch is reported to SdkConfig.stateListener.
 */
package com.syvonia.permissions.rom2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Pair;

import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.model.PermissionResult;
import com.syvonia.permissions.prefs.AuthGuidePrefs;
import com.syvonia.permissions.prefs.RequestActivityPrefs;
import com.syvonia.permissions.rom.helper.RomUtils;
import com.syvonia.permissions.util.DebugLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NokiaRom extends PermissionChecker {
    private static final String TAG = SdkConfig.TAG;

    /**
     * Static, so it is shared by every instance and read by loadTables. It stays 0 until a
     * matching version is seen, so if setPermissionItems runs first, only items whose status is 0
     * are applied as overrides.
     */
    private static int romCode = 0;

    private static final String POWER_SAVER_PACKAGE = "com.evenwell.powersaving.g3";
    private static final String POWER_SAVER_ACTIVITY = "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String APP_DETAILS_ACTIVITY = "com.android.settings.applications.InstalledAppDetails";

    /**
     * Only ever switched from true to false, so once detection fails on an instance it keeps
     * reporting unsupported.
     */
    private boolean supported = true;
    private String romName = "";
    private String romVersion = "";


    /**
     * permissionStatuses decides which ids this ROM handles, and settingsOverrides holds the
     * operation code that getPermissionState returns for an id.
     */
    static class NokiaPermissionTable {
        public static void loadTables(List<PermissionResult> items) {
            // Fresh maps on every call, so a second setPermissionItems call drops earlier
            // overrides instead of merging with them.
            NokiaPermissionTable.permissionStatuses = new HashMap<Integer, Integer>();
            NokiaPermissionTable.settingsOverrides = new HashMap<Integer, Integer>();

            //-1 表示该机型不支持此权限
            NokiaPermissionTable.permissionStatuses.put(1, 1);
            NokiaPermissionTable.permissionStatuses.put(2, 1);
            NokiaPermissionTable.permissionStatuses.put(3, 1);
            NokiaPermissionTable.permissionStatuses.put(4, 1);
            NokiaPermissionTable.permissionStatuses.put(5, -1);
            NokiaPermissionTable.permissionStatuses.put(6, -1);
            NokiaPermissionTable.permissionStatuses.put(7, -1);
            NokiaPermissionTable.permissionStatuses.put(8, -1);
            NokiaPermissionTable.permissionStatuses.put(9, 1);
            NokiaPermissionTable.permissionStatuses.put(10, -1);
            //自启动
            NokiaPermissionTable.permissionStatuses.put(11, 1);
            //后台运行
            NokiaPermissionTable.permissionStatuses.put(12, 1);
            NokiaPermissionTable.permissionStatuses.put(13, 1);
            NokiaPermissionTable.permissionStatuses.put(14, 1);
            NokiaPermissionTable.permissionStatuses.put(15, 1);
            NokiaPermissionTable.permissionStatuses.put(16, 1);
            NokiaPermissionTable.permissionStatuses.put(17, 1);
            NokiaPermissionTable.permissionStatuses.put(18, 1);
            NokiaPermissionTable.permissionStatuses.put(19, 1);
            NokiaPermissionTable.permissionStatuses.put(20, 1);
            NokiaPermissionTable.permissionStatuses.put(21, 1);
            NokiaPermissionTable.permissionStatuses.put(22, 1);
            NokiaPermissionTable.permissionStatuses.put(23, 1);
            //使用情况权限
            NokiaPermissionTable.permissionStatuses.put(24, 1);
            NokiaPermissionTable.permissionStatuses.put(25, -1);
            NokiaPermissionTable.permissionStatuses.put(26, -1);
            //通知
            NokiaPermissionTable.permissionStatuses.put(27, 1);
            NokiaPermissionTable.permissionStatuses.put(28, -1);
            //读写SD卡
            NokiaPermissionTable.permissionStatuses.put(43, 1);
            NokiaPermissionTable.permissionStatuses.put(44, 1);
            NokiaPermissionTable.permissionStatuses.put(82, -1);
            NokiaPermissionTable.permissionStatuses.put(83, -1);

            //权限打开
            NokiaPermissionTable.settingsOverrides.put(11, 4);
            NokiaPermissionTable.settingsOverrides.put(12, 5);
            NokiaPermissionTable.settingsOverrides.put(1, 5);
            NokiaPermissionTable.settingsOverrides.put(2, 5);
            NokiaPermissionTable.settingsOverrides.put(18, 5);
            NokiaPermissionTable.settingsOverrides.put(9, 5);
            NokiaPermissionTable.settingsOverrides.put(4, 5);
            NokiaPermissionTable.settingsOverrides.put(13, 5);
            NokiaPermissionTable.settingsOverrides.put(15, 5);
            NokiaPermissionTable.settingsOverrides.put(20, 5);
            NokiaPermissionTable.settingsOverrides.put(22, 4);
            NokiaPermissionTable.settingsOverrides.put(21, 4);
            NokiaPermissionTable.settingsOverrides.put(19, 5);
            NokiaPermissionTable.settingsOverrides.put(3, 5);
            NokiaPermissionTable.settingsOverrides.put(17, 5);
            NokiaPermissionTable.settingsOverrides.put(14, 5);
            NokiaPermissionTable.settingsOverrides.put(16, 5);
            NokiaPermissionTable.settingsOverrides.put(23, 5);

            // A null list keeps the defaults as they are.
            if (items != null) {
                //修改系统配置表
                for (Iterator<PermissionResult> iterator = items.iterator(); iterator.hasNext(); ) {
                    PermissionResult item = iterator.next();
                    int status = item.getStatus();

                    // Only items whose status equals romCode are used. Each of their entries
                    // replaces the default for that id, later items win when an id repeats, and
                    // ids not listed in permissionStatuses can be added as well.
                    if (status == romCode) {
                        Map<Integer, Integer> authSettingsMap = item.getStatusMap();
                        for (Iterator<Map.Entry<Integer, Integer>> iteratorAuth = authSettingsMap.entrySet().iterator(); iteratorAuth.hasNext(); ) {
                            Map.Entry<Integer, Integer> authEntry = iteratorAuth.next();

                            int authId = authEntry.getKey();
                            int operation = authEntry.getValue();
                            NokiaPermissionTable.settingsOverrides.put(authId, operation);
                        }
                    }
                }
            }
        }

        /**
         * Both maps stay null until the first loadTables call, so methods that read them outside a
         * try block throw NullPointerException before setPermissionItems has run.
         */
        public static Map<Integer, Integer> permissionStatuses;

        public static Map<Integer, Integer> settingsOverrides;
    }

    @Override
    public void setPermissionItems(List<PermissionResult> items) {
        NokiaPermissionTable.loadTables(items);

        for (Iterator<Map.Entry<Integer, Integer>> iter = NokiaPermissionTable.permissionStatuses.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<Integer, Integer> entry = iter.next();
            int permissionId = entry.getKey();
            int val = entry.getValue();

            if (val == -1) {
                AuthGuidePrefs.setAuthStatus(permissionId, 6);

            } else if (AuthGuidePrefs.getAuthStatus(permissionId) == 0) {
                AuthGuidePrefs.setAuthStatus(permissionId, 3);
            }
        }
    }

    @Override
    public boolean isPermissionGranted() {
        Pair<String, String> romInfo = RomUtils.getRomNameVersionPair2();
        romName = romInfo.first;
        romVersion = romInfo.second;

        if (SdkConfig.debugMode) {
            DebugLog.logDebug(TAG, "romName:" + romName);
            DebugLog.logDebug(TAG, "romVersion:" + romVersion);
        }

        if (!TextUtils.isEmpty(romVersion) && romVersion.startsWith("00CN")) {
            romCode = 1101;
        } else {
            supported = false;
        }
        return supported;
    }

    @Override
    public boolean isPermissionEnabled(int permissionId) {
        DebugLog.logDebug(TAG, "NOKIARom.startAuthGuide()");

        try {
            switch (permissionId) {
                case 11:
                    openAppDetail(permissionId, "authguide_float_tip_nokia_autostart");
                    return true;

                case 12:
                    openPowerSaverActivity(permissionId);
                    return true;

                case 24:
                    return super.openPermissionSettings(permissionId, "authguide_float_tip_nokia_usage");

                case 27:
                    return super.openPermissionSettings(permissionId, "authguide_float_tip_nokia_notification");

                //android 权限
                case 43:
                case 44:
                    openAppDetail(permissionId, "authguide_float_tip_nokia_read_and_write_sdcard_auth");
                    return true;

                default:
                    // Any other id that is in the table and not -1 goes to app details, for
                    // example 9. Id 5 (-1) and an unknown id such as 30 return false.
                    if (NokiaPermissionTable.permissionStatuses.containsKey(permissionId) && NokiaPermissionTable.permissionStatuses.get(permissionId) != -1) {
                        openAppDetail(permissionId, "authguide_float_tip_nokia_normal_auth");
                        return true;
                    }
                    return false;
            }
        } catch (Exception ex) {
            DebugLog.logErrorWithException(TAG, ex.getMessage(), ex);
            return false;
        }
    }

    //打开电源管理器
    private void openPowerSaverActivity(int permissionId) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(POWER_SAVER_PACKAGE, POWER_SAVER_ACTIVITY);
        SdkConfig.appContext.startActivity(intent);
        SdkConfig.stateListener.onStateChanged(2, permissionId, "authguide_float_tip_meizu_power_management");
    }

    //系统应用详情管理器
    private void openAppDetail(int permissionId, String tipKey) {
        DebugLog.logDebug(TAG, "openAppDetailActivity()");
        Intent intent = new Intent();
        intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
        intent.putExtra("package", SdkConfig.packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkConfig.appContext.startActivity(intent);
        SdkConfig.stateListener.onStateChanged(2, permissionId, tipKey);
    }

    @Override
    public int getPermissionLevel(int permId) {
        int authStatus = AuthGuidePrefs.getAuthStatus(permId);

        if (permId == 44
                || permId == 43) {
            authStatus = super.getPermissionStatus(permId);

            RequestActivityPrefs.recordAuthShown(43, authStatus);
            RequestActivityPrefs.recordAuthShown(44, authStatus);

        } else if (permId == 24
                || permId == 27) {
            authStatus = super.getPermissionStatus(permId);

            RequestActivityPrefs.recordAuthShown(permId, authStatus);
        }

        return authStatus;
    }

    @Override
    public boolean isPermissionRequired(int PermId) {
        try {
            if (NokiaPermissionTable.permissionStatuses.containsKey(PermId)) {
                final PackageManager packageManager = SdkConfig.appContext.getPackageManager();
                final Intent intent = new Intent();

                if (PermId == 11) {
                    intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
                } else if (PermId == 12) {
                    intent.setClassName(POWER_SAVER_PACKAGE, POWER_SAVER_ACTIVITY);
                } else if (PermId == 24) {
                    // Ids 24 and 27 skip resolving and return PermissionChecker's check for the
                    // matching settings screen.
                    return super.hasUsageAccessSettings();
                } else if (PermId == 27) {
                    return super.hasNotificationListenerSettings();
                } else if (PermId == 43
                        || PermId == 44) {
                    intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
                } else if (PermId == 82) {
                    return false;
                } else if (NokiaPermissionTable.permissionStatuses.containsKey(PermId) && NokiaPermissionTable.permissionStatuses.get(PermId) != -1) {
                    int authLevel = AuthGuidePrefs.getAuthStatus(PermId);
                    if (authLevel == 6) {
                        return false;
                    }
                    intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
                }

                // A null component means no branch chose a target, so nothing is resolved and the
                // result is false.
                if (intent.getComponent() != null) {
                    ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
                    if (resolveInfo != null) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            if (SdkConfig.debugMode) {
                DebugLog.logErrorWithException(SdkConfig.TAG, ex.getMessage(), ex);
            }
        }

        return false;
    }

    @Override
    public boolean isPermissionSupported(int PermId) {
        if (PermId == 66
                || PermId == 71
                || PermId == 44
                || PermId == 43
                ) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isPermissionDenied(int permissionId) {
        return NokiaPermissionTable.settingsOverrides.containsKey(permissionId);
    }

    @Override
    public int getPermissionState(int permissionId) {
        int operation;
        if (NokiaPermissionTable.settingsOverrides.containsKey(permissionId)) {
            operation = NokiaPermissionTable.settingsOverrides.get(permissionId);
        } else {
            operation = 3;
        }
        return operation;
    }

    @Override
    public void refresh() {
    }

    @Override
    public String getGroupName() {
        // Empty until isPermissionGranted has run.
        return romName;
    }

    @Override
    public String getDescription() {
        return romVersion;
    }

    @Override
    public int getPermissionCount() {
        // Returns romCode, which is 0 or 1101. Because the field is static, this reflects the most
        // recent successful detection on any instance.
        return romCode;
    }

    @Override
    public Boolean getPermissionFlag() {
        // Always false for this ROM.
        return false;
    }


}
