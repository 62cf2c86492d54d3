/*
 * Adapts the shared permission-checking flow to Letv ROMs with versions 5.5 to 5.9.
 * isPermissionGranted parses the version into majorVersion and minorVersion and sets the static
 * romCode. LetvRuleTable.initRules uses romCode when setPermissionItems rebuilds the static rule
 * maps. minorVersion also chooses between the safe app's permission page on 5.5 and the system
 * app-details page elsewhere, both when pages are opened and when isPermissionRequired checks that
 * they exist. isPermissionEnabled launches a page for each key, or for key 82 sends only a tip,
 * and reports the prompt through SdkConfig.stateListener.
 */
package com.syvonia.permissions.rom2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.model.PermissionResult;
import com.syvonia.permissions.prefs.AuthGuidePrefs;
import com.syvonia.permissions.prefs.RequestActivityPrefs;
import com.syvonia.permissions.rom.helper.RomUtils;
import com.syvonia.permissions.util.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LetvRom extends PermissionChecker {

    private static final String LETV_SAFE_PACKAGE = "com.letv.android.letvsafe";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String APP_DETAILS_ACTIVITY = SETTINGS_PACKAGE +
            ".applications.InstalledAppDetails";
    private static final String PERMISSION_AND_APPS_ACTIVITY = LETV_SAFE_PACKAGE +
            ".PermissionAndApps";
    private static final String AUTOBOOT_ACTIVITY = LETV_SAFE_PACKAGE +
            ".AutobootManageActivity";
    private static final String BACKGROUND_APP_ACTIVITY = LETV_SAFE_PACKAGE +
            ".BackgroundAppManageActivity";
    private static final String TAG = SdkConfig.TAG;
    private boolean supported = true;
    private String romName;
    private String romVersion;
    /**
     * Static and read by initRules to pick matching PermissionResult items. It stays 0 until a
     * supported version is detected, and it keeps its last value if a later check finds an
     * unsupported version.
     */
    private static int romCode = 0;

    @Override
    public void setPermissionItems(List<PermissionResult> items) {
        LetvRuleTable.initRules(items);
        for (Map.Entry<Integer, Integer> entry : LetvRuleTable.defaultStates
                .entrySet()) {
            int k = entry.getKey();
            int v = entry.getValue();
            if (v == -1) {
                AuthGuidePrefs.setAuthStatus(k, 6);
                continue;
            }

            int oldValue = AuthGuidePrefs.getAuthStatus(k);
            if (oldValue == 0) {
                AuthGuidePrefs.setAuthStatus(k, 3);
            }
        }
    }


    /**
     * Set by isPermissionGranted. minorVersion later selects which page to open, and its initial 0
     * means the system app-details page.
     */
    int majorVersion = 0;
    int minorVersion = 0;

    @Override
    public boolean isPermissionGranted() {
        Pair<String, String> pair = RomUtils.getRomNameVersionPair2();
        romName = pair.first;
        romVersion = pair.second;
        if (SdkConfig.debugMode) {
            DebugLog.logDebug(TAG, "rom version:" + romVersion);
        }

        String[] versions = romVersion.split("\\.");
        if (versions.length >= 2) {
            try {
                majorVersion = Integer.valueOf(versions[0]);
                minorVersion = Integer.valueOf(versions[1]);
            } catch (NumberFormatException e) {
                majorVersion = 0;
            }
        }

        // Only 5.5 through 5.9 pass. Each minor version maps to romCode 700 + minor - 4, so 5.5
        // gives 701 and 5.9 gives 705.
        if (majorVersion != 5 || minorVersion < 5 || minorVersion > 9) {
            supported = false;
        } else {
            supported = true;
        }

        if (supported && majorVersion == 5) {
            if (minorVersion == 5) {
                romCode = 701;
            } else if (minorVersion == 6) {
                romCode = 702;
            } else if (minorVersion == 7) {
                romCode = 703;
            } else if (minorVersion == 8) {
                romCode = 704;
            } else if (minorVersion == 9) {
                romCode = 705;
            }
        }

        return supported;
    }

    @Override
    public boolean isPermissionEnabled(int key) {
        DebugLog.logDebug(TAG, "LetvRom.startAuthGuide()");

        boolean result = true;
        try {
            switch (key) {
                case 11:
                    startAutobootSettings(key);
                    break;

                case 12:
                    startBackgroundSettings(key);
                    break;

                case 43:
                case 44:
                    openSdcardPage(key);
                    break;

                case 28:
                    openNotificationPage(key);
                    break;

                case 82:
                    showCleanLockTip(key);
                    break;

                case 5:
                    openAppDetails(key, "authguide_float_tip_letv_float_windows");
                    break;

                case 24:
                    result = super.openPermissionSettings(key, "authguide_float_tip_letv_usage");
                    break;
                case 27:
                    result = super.openPermissionSettings(key, "authguide_float_tip_letv_notification");
                    break;

                default:
                    if (AuthGuidePrefs.getAuthStatus(key)
                            != 6) {
                        openAppDetails(key, "authguide_float_tip_letv_normal_auth");
                    } else {
                        result = false;
                    }

            }
        } catch (Exception e) {
            DebugLog.logErrorWithException(TAG, e.getMessage(), e);
            return false;
        }
        return result;
    }

    @Override
    public boolean isPermissionRequired(int key) {
        try {
            if (LetvRuleTable.defaultStates.containsKey(key)) {
                PackageManager pm = SdkConfig.appContext.getPackageManager();
                Intent intent = new Intent();

                if (key == 11) {
                    intent.setClassName(LETV_SAFE_PACKAGE, AUTOBOOT_ACTIVITY);

                } else if (key == 12) {
                    intent.setClassName(LETV_SAFE_PACKAGE, BACKGROUND_APP_ACTIVITY);

                } else if (key == 24) {
                    return super.hasUsageAccessSettings();
                } else if (key == 27) {
                    return super.hasNotificationListenerSettings();
                } else if (key == 28) {
                    intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
                } else if (key == 82) {
                    return true;
                } else if (LetvRuleTable.defaultStates.containsKey(key)) {
                    int value = LetvRuleTable.defaultStates.get(key);
                    if (value != -1 && AuthGuidePrefs.getAuthStatus(key) != 6) {
                        if (minorVersion == 5) {
                            intent.setClassName(LETV_SAFE_PACKAGE, PERMISSION_AND_APPS_ACTIVITY);
                        } else {
                            intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
                        }
                    }
                }

                if (intent.getComponent() != null) {
                    if (pm.resolveActivity(intent, 0) != null) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            if (SdkConfig.debugMode) {
                DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
            }
        }
        return false;
    }

    @Override
    public boolean isPermissionDenied(int key) {
        return LetvRuleTable.overrides.containsKey(key);
    }

    @Override
    public int getPermissionState(int key) {
        return LetvRuleTable.overrides.containsKey(key) ?
                LetvRuleTable.overrides.get(key) : 3;
    }

    @Override
    public int getPermissionLevel(int key) {
        int result = AuthGuidePrefs.getAuthStatus(key);
        // permissions with a runtime name are read directly on Android 6.0+
        if (Build.VERSION.SDK_INT >= 23 && !TextUtils.isEmpty(PermissionChecker.permissionNames.get(key))) {
            result = super.getPermissionStatus(key);
            RequestActivityPrefs.recordAuthShown(key, result);
        } else {
            if (key == 43
                    || key == 44) {
                result = super.getPermissionStatus(key);
                RequestActivityPrefs.recordAuthShown(43, result);
                RequestActivityPrefs.recordAuthShown(44, result);

            } else if (key == 24 || key == 27) {
                result = super.getPermissionStatus(key);
                RequestActivityPrefs.recordAuthShown(key, result);
            }
        }

        return result;
    }

    @Override
    public boolean isPermissionSupported(int key) {
        return true;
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

    /**
     * Opens the safe app's auto-start manager. FLAG_ACTIVITY_NEW_TASK lets startActivity run from
     * SdkConfig.appContext even when that context is not an Activity.
     */
    private void startAutobootSettings(int key) {

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(LETV_SAFE_PACKAGE, AUTOBOOT_ACTIVITY);
        SdkConfig.appContext.startActivity(intent);

        SdkConfig.stateListener.onStateChanged(2,
                key,
                "authguide_float_tip_letv_autostart");
    }

    /**
     * Opens the safe app's background-app page for key 12, then reports the app-protection prompt.
     */
    private void startBackgroundSettings(int key) {

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(LETV_SAFE_PACKAGE, BACKGROUND_APP_ACTIVITY);
        SdkConfig.appContext.startActivity(intent);

        SdkConfig.stateListener.onStateChanged(2,
                key,
                "authguide_float_tip_letv_app_protection");
    }

    /**
     * Starts no activity and only sends state code 4 with a clean-lock prompt. This is why
     * isPermissionRequired can treat key 82 as always available.
     */
    private void showCleanLockTip(int key) {
        SdkConfig.stateListener.onStateChanged(4,
                key,
                "letv_vivo_oppo_miui_clean_lock_v1");
    }

    /**
     * On 5.5 it opens the safe app's PermissionAndApps page without a package extra. Any other
     * minor version opens InstalledAppDetails for this package.
     */
    private void openAppDetails(int key, String prompt) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (minorVersion == 5) {
            intent.setClassName(LETV_SAFE_PACKAGE, PERMISSION_AND_APPS_ACTIVITY);
        } else {
            intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
            intent.putExtra("package", SdkConfig.packageName);
        }
        SdkConfig.appContext.startActivity(intent);

        SdkConfig.stateListener.onStateChanged(2,
                key,
                prompt);
    }

    /**
     * Makes the same page choice as openAppDetails but reports the storage prompt. Keys 43 and 44
     * use it.
     */
    private void openSdcardPage(int key) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (minorVersion == 5) {
            intent.setClassName(LETV_SAFE_PACKAGE, PERMISSION_AND_APPS_ACTIVITY);
        } else {
            intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
            intent.putExtra("package", SdkConfig.packageName);
        }

        SdkConfig.appContext.startActivity(intent);

        SdkConfig.stateListener.onStateChanged(2,
                key,
                "authguide_float_tip_letv_read_and_write_sdcard_auth");
    }

    /**
     * Always opens InstalledAppDetails for this package, whatever the minor version, and is used
     * for key 28.
     */
    private void openNotificationPage(int key) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
        intent.putExtra("package", SdkConfig.packageName);

        SdkConfig.appContext.startActivity(intent);

        SdkConfig.stateListener.onStateChanged(2,
                key,
                "authguide_float_tip_letv_allow_notification");
    }


    /**
     * Holds the static maps that initRules rebuilds on each call. They are null before the first
     * call, so setPermissionItems has to run before the lookups that read them.
     */
    static class LetvRuleTable {
        public static Map<Integer, Integer> defaultStates;
        public static Map<Integer, Integer> overrides;

        // -1 marks a permission this ROM does not offer
        public static void initRules(List<PermissionResult> items) {
            defaultStates = new HashMap<>();
            overrides = new HashMap<>();

            defaultStates.put(1, 1);
            defaultStates.put(2, 1);
            defaultStates.put(3, 1);
            defaultStates.put(4, 1);
            defaultStates.put(5, 1);
            defaultStates.put(6, -1);
            defaultStates.put(7, -1);
            defaultStates.put(8, -1);
            defaultStates.put(9, 1);
            defaultStates.put(10, -1);
            defaultStates.put(11, 1);
            defaultStates.put(12, 1);
            defaultStates.put(13, 1);
            defaultStates.put(14, -1);
            defaultStates.put(15, 1);
            defaultStates.put(16, -1);
            defaultStates.put(17, 1);
            defaultStates.put(18, 1);
            defaultStates.put(19, 1);
            defaultStates.put(20, 1);
            defaultStates.put(21, -1);
            defaultStates.put(22, -1);
            defaultStates.put(23, -1);
            defaultStates.put(24, 1);
            defaultStates.put(25, -1);
            defaultStates.put(26, -1);
            defaultStates.put(27, 1);
            defaultStates.put(28, 1);
            defaultStates.put(43, 1);
            defaultStates.put(44, 1);
            defaultStates.put(82, 1);
            defaultStates.put(83, -1);


            // The fixed overrides give 5 to keys 11, 12 and 82 and 4 to the other listed keys.
            // Unlike the Koobee table, this set does not depend on a detected variant.
            overrides.put(1, 4);
            overrides.put(2, 4);
            overrides.put(3, 4);
            overrides.put(4, 4);
            overrides.put(5, 4);
            overrides.put(9, 4);
            overrides.put(11, 5);
            overrides.put(12, 5);
            overrides.put(13, 4);
            overrides.put(15, 4);
            overrides.put(17, 4);
            overrides.put(18, 4);
            overrides.put(19, 4);
            overrides.put(20, 4);
            overrides.put(28, 4);
            overrides.put(82, 5);

            // Status maps from items whose status equals romCode overwrite or add overrides, and
            // the later item wins on a shared key. While romCode is still 0, only items with
            // status 0 match.
            if (items != null) {
                for (PermissionResult r : items) {
                    if (r.getStatus() == romCode) {
                        for (Map.Entry<Integer, Integer> entry : r.getStatusMap().entrySet()) {
                            int k = entry.getKey();
                            int v = entry.getValue();
                            overrides.put(k, v);
                        }
                    }
                }
            }

        }
    }
}
