/*
 * Adapts the permission guide to another ROM family: it requires a bound service, accepts only the
 * exact version "V2.0", and routes most permissions to a security app's entry activity. The flow
 * matches the other rom2 checkers. isPermissionGranted sets the static romCode that loadTables
 * compares against supplied items, and setPermissionItems builds the two static tables and seeds
 * AuthGuidePrefs. The query methods then answer from the tables, from AuthGuidePrefs, from an
 * AppOps-style status read through PermissionHelper, or from PermissionChecker, and each launch is
 * reported to SdkConfig.stateListener.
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
import com.syvonia.permissions.rom.helper.PermissionHelper;
import com.syvonia.permissions.rom.helper.RomUtils;
import com.syvonia.permissions.util.DebugLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QikuRom extends PermissionChecker {
    /**
     * Extra keys read by the security app's entry activity. The target key carries a nested Intent
     * that holds the package name.
     */
    public static final String EXTRA_TARGET_INTENT = "itextra_key_target_plugin_intent";
    public static final String EXTRA_APP_PKGNAME = "extra_key_app_pkgname";
    public static final String EXTRA_FROM = "itextra_key_from";
    /**
     * Passed as the EXTRA_FROM value in every openAppDetail launch.
     */
    private static final int FROM_CODE = 508;
    /**
     * Operation code that getPermissionLevel passes to PermissionHelper.getOpStatus for id 5.
     */
    private static final int DEFAULT_CODE = 24;

    /**
     * Static and shared by all instances. It stays 0 until a "V2.0" ROM is detected, so loading
     * items earlier matches only items with status 0.
     */
    private static int romCode = 0;

    private static final String QIKU_PACKAGE = "com.qiku.android.security";
    private static final String MEMCLEAN_ACTIVITY = QIKU_PACKAGE + ".ui.activity.memclean.MemoryCleanSettingActivity";
    private static final String APP_ENTER_SUFFIX = ".ui.index.AppEnterActivity";
    /**
     * Only ever set to false, so a failed detection sticks for this instance.
     */
    private boolean supported = true;
    /**
     * Both stay null until isPermissionGranted gets past the service check, so getGroupName and
     * getDescription can return null.
     */
    private String romName;
    private String romVersion;


    /**
     * permissionStatuses picks which ids are handled (-1 means unsupported), and settingsOverrides
     * supplies getPermissionState's operation code.
     */
    static class QikuPermissionTable {
        public static void loadTables(List<PermissionResult> items) {
            // New maps on each call, so overrides from an earlier call are dropped.
            permissionStatuses = new HashMap<Integer, Integer>();
            settingsOverrides = new HashMap<Integer, Integer>();

            //-1 表示该机型不支持此权限
            permissionStatuses.put(1, 1);
            permissionStatuses.put(2, 1);
            permissionStatuses.put(3, 1);
            permissionStatuses.put(4, 1);
            //悬浮窗
            permissionStatuses.put(5, 1);
            permissionStatuses.put(6, 1);
            permissionStatuses.put(7, -1);
            permissionStatuses.put(8, -1);
            permissionStatuses.put(9, 1);
            permissionStatuses.put(10, -1);
            //自启动
            permissionStatuses.put(11, 1);
            //后台运行
            permissionStatuses.put(12, 1);
            permissionStatuses.put(13, 1);
            permissionStatuses.put(14, 1);
            permissionStatuses.put(15, -1);
            permissionStatuses.put(16, 1);
            permissionStatuses.put(17, 1);
            permissionStatuses.put(18, 1);
            permissionStatuses.put(19, 1);
            permissionStatuses.put(20, 1);
            permissionStatuses.put(21, 1);
            permissionStatuses.put(22, 1);
            permissionStatuses.put(23, 1);
            //使用情况权限
            permissionStatuses.put(24, 1);
            permissionStatuses.put(25, -1);
            permissionStatuses.put(26, -1);
            //通知
            permissionStatuses.put(27, 1);
            //显示通知
            permissionStatuses.put(28, 1);
            permissionStatuses.put(43, -1);
            permissionStatuses.put(44, -1);
            permissionStatuses.put(82, -1);
            permissionStatuses.put(83, -1);


            // Default operation codes. Ids without an entry, such as 24 and 27, fall back to 3.
            settingsOverrides.put(1, 8);
            settingsOverrides.put(2, 8);
            settingsOverrides.put(3, 8);
            settingsOverrides.put(4, 8);
            settingsOverrides.put(5, 5);
            settingsOverrides.put(6, 4);
            settingsOverrides.put(9, 8);
            settingsOverrides.put(11, 5);
            settingsOverrides.put(12, 5);
            settingsOverrides.put(13, 8);
            settingsOverrides.put(14, 8);
            settingsOverrides.put(16, 8);
            settingsOverrides.put(17, 8);
            settingsOverrides.put(18, 8);
            settingsOverrides.put(19, 8);
            settingsOverrides.put(20, 8);
            settingsOverrides.put(21, 8);
            settingsOverrides.put(22, 8);
            settingsOverrides.put(23, 8);
            settingsOverrides.put(28, 5);

            if (items != null) {
                //修改系统配置表
                for (Iterator<PermissionResult> iterator = items.iterator(); iterator.hasNext(); ) {
                    PermissionResult item = iterator.next();
                    int status = item.getStatus();

                    // Only items whose status equals romCode replace defaults. For a repeated id
                    // the last item wins, and new ids may be added.
                    if (status == romCode) {
                        Map<Integer, Integer> authSettingsMap = item.getStatusMap();
                        for (Iterator<Map.Entry<Integer, Integer>> iteratorAuth = authSettingsMap.entrySet().iterator(); iteratorAuth.hasNext(); ) {
                            Map.Entry<Integer, Integer> authEntry = iteratorAuth.next();

                            int authId = authEntry.getKey();
                            int operation = authEntry.getValue();
                            settingsOverrides.put(authId, operation);
                        }
                    }
                }
            }
        }

        /**
         * Null until loadTables runs. isPermissionDenied and getPermissionState would then throw
         * NullPointerException.
         */
        public static Map<Integer, Integer> permissionStatuses;

        public static Map<Integer, Integer> settingsOverrides;
    }

    @Override
    public void setPermissionItems(List<PermissionResult> items) {
        QikuPermissionTable.loadTables(items);

        for (Iterator<Map.Entry<Integer, Integer>> iter = QikuPermissionTable.permissionStatuses.entrySet().iterator(); iter.hasNext(); ) {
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
        // Without a bound service the ROM counts as unsupported, and romName, romVersion and
        // romCode are left untouched.
        if (!SdkConfig.serviceBound) {
            supported = false;
            return supported;
        }

        Pair<String, String> romInfo = RomUtils.getRomNameVersionPair2();
        romName = romInfo.first;
        romVersion = romInfo.second;

        if (SdkConfig.debugMode) {
            DebugLog.logDebug(SdkConfig.TAG, "rom version:" + romVersion);
        }

        try {
            // Requires an exact match, so "V2.0" gives romCode 1001 and true, while "V2.0.1" or an
            // empty version gives false.
            if (!TextUtils.isEmpty(romVersion) && romVersion.equals("V2.0")) {
                romCode = 1001;
            } else {
                supported = false;
            }

        } catch (Exception ex) {
            DebugLog.logErrorWithException(SdkConfig.TAG, ex.getMessage(), ex);
            supported = false;
        }

        return supported;
    }

    @Override
    public boolean isPermissionEnabled(int permissionId) {
        DebugLog.logDebug(SdkConfig.TAG, "EMUIRom.startAuthGuide()");

        try {
            // Each launch case returns true once startActivity succeeds. Ids 24 and 27 return
            // PermissionChecker.openPermissionSettings' result. A launch that throws is logged and
            // gives false.
            switch (permissionId) {
                case 5:
                    openAppDetail(permissionId, "authguide_float_tip_qiku_float_windows");
                    return true;

                case 11:
                    openAppDetail(permissionId, "authguide_float_tip_qiku_autostart");
                    return true;

                case 12:
                    openMemCleanActivity(permissionId);
                    return true;

                case 24:
                    return super.openPermissionSettings(permissionId, "authguide_float_tip_qiku_usage");

                case 27:
                    return super.openPermissionSettings(permissionId, "authguide_float_tip_qiku_notification");

                case 28:
                    openAppDetail(permissionId, "authguide_float_tip_qiku_allow_notification");
                    return true;

                default:
                    // Other ids in the table that are not -1 go to the security app, for example
                    // 9. Ids such as 7 (-1) or ones outside the table return false.
                    if (QikuPermissionTable.permissionStatuses.containsKey(permissionId) && QikuPermissionTable.permissionStatuses.get(permissionId) != -1) {
                        openAppDetail(permissionId, "authguide_float_tip_qiku_normal_auth");
                        return true;
                    }
                    return false;
            }
        } catch (Exception ex) {
            DebugLog.logErrorWithException(SdkConfig.TAG, ex.getMessage(), ex);
            return false;
        }
    }

    //打开后台管理界面
    private void openMemCleanActivity(int permissionId) {
        DebugLog.logDebug(SdkConfig.TAG, "openBackgroundActivity()");
        Intent intent = new Intent();
        // NEW_TASK is needed because the launch uses the application context. If startActivity
        // throws, the listener call is skipped.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(QIKU_PACKAGE, MEMCLEAN_ACTIVITY);
        SdkConfig.appContext.startActivity(intent);
        SdkConfig.stateListener.onStateChanged(2, permissionId, "authguide_float_tip_qiku_background_activity");
    }

    //打开手机卫士的应用详情
    private void openAppDetail(int permissionId, String tipKey) {
        DebugLog.logDebug(SdkConfig.TAG, "openAppDetailActivity()");
        // The outer intent starts the security app's entry activity with EXTRA_FROM set to
        // FROM_CODE. The package name travels inside a nested Intent under EXTRA_TARGET_INTENT,
        // not as a top-level extra.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity");
        intent.putExtra(EXTRA_FROM, FROM_CODE);
        Intent targetIntent = new Intent();
        targetIntent.putExtra(EXTRA_APP_PKGNAME, SdkConfig.packageName);
        intent.putExtra(EXTRA_TARGET_INTENT, targetIntent);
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

        } else if (permId == 5) {
            // Id 5 reads the live operation status. A result of 3 is discarded in favour of the
            // stored status and not recorded, while any other value replaces it and is recorded.
            int permStatus = PermissionHelper.getOpStatus(SdkConfig.appContext, DEFAULT_CODE);
            if (permStatus != 3) {
                authStatus = permStatus;
                RequestActivityPrefs.recordAuthShown(permId, authStatus);
            }

        } else if (permId == 24
                || permId == 27
                || permId == 66
                || permId == 71
                ) {
            // Ids 24, 27, 66 and 71 are checked live through PermissionChecker and recorded. All
            // other ids return the stored status unchanged.
            authStatus = super.getPermissionStatus(permId);

            RequestActivityPrefs.recordAuthShown(permId, authStatus);
        }

        return authStatus;
    }

    @Override
    public boolean isPermissionRequired(int PermId) {
        try {
            final PackageManager packageManager = SdkConfig.appContext.getPackageManager();
            final Intent intent = new Intent();

            if (PermId == 12) {
                intent.setClassName(QIKU_PACKAGE, MEMCLEAN_ACTIVITY);

            } else if (PermId == 82) {
                return false;
            } else if (QikuPermissionTable.permissionStatuses.containsKey(PermId) && QikuPermissionTable.permissionStatuses.get(PermId) != -1) {
                int authLevel = AuthGuidePrefs.getAuthStatus(PermId);
                if (authLevel == 6) {
                    return false;
                }
                intent.setClassName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity");
            }

            // Resolution is only attempted when a branch set a component, which also keeps -1 and
            // unknown ids at false.
            if (intent.getComponent() != null) {
                ResolveInfo info = packageManager.resolveActivity(intent, 0);
                if (info != null) {
                    return true;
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
                || PermId == 71) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isPermissionDenied(int permissionId) {
        return QikuPermissionTable.settingsOverrides.containsKey(permissionId);
    }

    @Override
    public int getPermissionState(int permissionId) {
        int operation;
        if (QikuPermissionTable.settingsOverrides.containsKey(permissionId)) {
            operation = QikuPermissionTable.settingsOverrides.get(permissionId);
        }
        else {
            operation = 3;
        }
        return operation;
    }

    @Override
    public void refresh() {
    }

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


}
