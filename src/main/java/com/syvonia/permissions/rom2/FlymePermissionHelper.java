/*
 * Guides the user to the ROM's own permission pages and reports permission states, with every
 * choice keyed on the ROM version. isPermissionGranted parses that version into the static
 * versionCode, subVersionCode, sIsNewFlyme and targetCode fields, and setPermissionItems then
 * rebuilds the AppOpsTable maps from those fields. So isPermissionGranted has to run first, or the
 * maps get the default values instead. After that, isPermissionRequired checks whether the
 * matching settings activity resolves, and isPermissionEnabled launches it and reports a tip key
 * to SdkConfig.stateListener. getPermissionLevel reads states from AuthGuidePrefs, the superclass
 * or the ROM's op storage, and records them in RequestActivityPrefs.
 */
package com.syvonia.permissions.rom2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.model.PermissionResult;
import com.syvonia.permissions.prefs.AuthGuidePrefs;
import com.syvonia.permissions.prefs.RequestActivityPrefs;
import com.syvonia.permissions.rom.helper.PermissionHelper;
import com.syvonia.permissions.rom.helper.RomUtils;
import com.syvonia.permissions.util.DebugLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instance fields hold only the ROM name, the version string and the supported flag. The version
 * fields and the tables are static, so they are shared by every instance and by AppOpsTable.
 */
public class FlymePermissionHelper extends PermissionChecker {


    /**
     * Serves both as an auth key and as an op value: allowMap maps key 5 to it, and
     * getPermissionLevel reads it through PermissionHelper.getOpStatus for type 5.
     */
    private static final int OP_USAGE_STATS_CODE = 24;

    /**
     * Every activity opened here lives in this package, except InstalledAppDetails, which
     * openAllowNotification2 and isPermissionRequired address under SETTINGS_PACKAGE.
     */
    private static final String MEIZU_SAFE_PACKAGE = "com.meizu.safe";

    private static final String APP_SEC_ACTIVITY = "com.meizu.safe.security.AppSecActivity";

    private static final String POWER_MANAGER_ACTIVITY = "com.meizu.safe.powerui.AppPowerManagerActivity";
    private static final String POWER_PERMISSION_ACTIVITY = "com.meizu.safe.powerui.PowerAppPermissionActivity";

    private static final String PERMISSION_MAIN_ACTIVITY = "com.meizu.safe.permission.PermissionMainActivity";
    private static final String SMART_BG_ACTIVITY = "com.meizu.safe.permission.SmartBGActivity";

    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String INSTALLED_APP_DETAILS = "com.android.settings.applications.InstalledAppDetails";

    /**
     * checkPackagePermission compares a package's requested permissions against this name before
     * it reads the op mode.
     */
    private static final String SHORTCUT_PERMISSION_NAME = "com.android.launcher.permission.INSTALL_SHORTCUT";
    private static final String TAG = SdkConfig.TAG;

    /**
     * Set to true only when the parsed version has versionCode above 5 and subVersionCode above 6.
     * It turns off the usage-stats and shortcut (26) paths and changes allowMap keys 24 and 26 to
     * -1.
     */
    private static Boolean sIsNewFlyme = false;
    /**
     * checkPackagePermission returns these values; checkPermissionForPackage maps 0, 1 and 2 to 1,
     * 2 and 8, and maps anything else to 3.
     */
    private static final int RESULT_UNKNOWN = -1;
    private static final int RESULT_ALLOWED = 0;
    private static final int RESULT_DEFAULT = 1;
    private static final int RESULT_DENIED = 2;
    /**
     * Passed as the op to checkPackagePermission, so the secure-settings key read is
     * "<package>_op_59".
     */
    private static final int QUERY_REQUEST_CODE = 59;

    /**
     * Stay at -1, -1 and 0 until isPermissionGranted parses a dotted version string.
     */
    private static int versionCode = -1;
    private static int subVersionCode = -1;
    private static int targetCode = 0;

    /**
     * Two static lookup tables. Each initPermissionMaps call replaces them with new maps, so they
     * stay null until setPermissionItems has run once.
     */
    static class AppOpsTable {


        /**
         * Key to state value; getPermissionState returns the value and isPermissionDenied only
         * checks that the key is present.
         */
        public static Map<Integer, Integer> codeMap;
        /**
         * Keys mapped to -1 are marked with status 6 by setPermissionItems and are skipped by the
         * generic branch of isPermissionRequired.
         */
        public static Map<Integer, Integer> allowMap;

        /**
         * Writes the fixed entries first and then overlays entries from the caller's list, so list
         * values win on key clashes.
         */
        public static void initPermissionMaps(List<PermissionResult> permissionNames) {
            allowMap = new HashMap<>();
            codeMap = new HashMap<>();


            allowMap.put(1, 20);
            allowMap.put(2, 14);
            allowMap.put(3, 4);
            allowMap.put(4, 6);
            allowMap.put(5, OP_USAGE_STATS_CODE);
            allowMap.put(6, 1);
            allowMap.put(7, -1);
            allowMap.put(8, -1);
            allowMap.put(9, 26);
            allowMap.put(10, -1);
            // Key 11 is added only for versionCode 5, 6 or 7. For example, version 8.1 leaves it
            // out of allowMap.
            if (versionCode == 5) {
                allowMap.put(11, 1);
            } else if (versionCode == 6 || versionCode == 7) {
                allowMap.put(11, -1);
            }

            allowMap.put(12, 1);
            allowMap.put(13, 13);
            allowMap.put(14, 20);
            allowMap.put(15, 6);
            allowMap.put(16, 18);
            allowMap.put(17, 5);
            allowMap.put(18, 15);
            allowMap.put(19, 1);
            allowMap.put(20, 27);
            allowMap.put(21, 10);
            allowMap.put(22, 39);
            allowMap.put(23, 18);
            // On newer ROM versions keys 24 and 26 become -1, which later forces their stored
            // status to 6.
            if (sIsNewFlyme) {
                allowMap.put(24, -1);
            } else {
                allowMap.put(24, 1);
            }
            allowMap.put(25, -1);
            if (sIsNewFlyme) {
                allowMap.put(26, -1);
            } else {
                allowMap.put(26, 1);
            }
            allowMap.put(27, 1);
            allowMap.put(28, 1);
            allowMap.put(43, 1);
            allowMap.put(44, 1);
            allowMap.put(66, 1);
            allowMap.put(82, 1);
            allowMap.put(83, -1);

            codeMap.put(1, 8);
            codeMap.put(2, 8);
            codeMap.put(3, 8);
            codeMap.put(4, 8);

            codeMap.put(5, 5);
            codeMap.put(6, 4);

            codeMap.put(9, 8);

            // codeMap gets key 11 only on versionCode 5: 5.0 and 5.1 give 4, and 5.2 gives 5.
            if (versionCode == 5) {
                if (subVersionCode == 0 || subVersionCode == 1) {
                    codeMap.put(11, 4);
                } else {
                    codeMap.put(11, 5);
                }
            }

            // Key 12 is 4 only on 5.0 and 5.1. Any other version, for example 6.2 or 7.0, gives 5.
            if (versionCode == 5 && (subVersionCode == 0 || subVersionCode == 1)) {
                codeMap.put(12, 4);
            } else {
                codeMap.put(12, 5);
            }
            codeMap.put(13, 8);
            codeMap.put(14, 8);

            codeMap.put(16, 8);
            codeMap.put(17, 8);
            codeMap.put(18, 8);
            codeMap.put(19, 8);
            codeMap.put(20, 8);
            codeMap.put(21, 8);
            codeMap.put(22, 8);
            codeMap.put(23, 8);
            codeMap.put(28, 4);
            codeMap.put(82, 5);
            // Only items whose getStatus equals targetCode contribute, and later items overwrite
            // earlier ones. For example, on 6.2 (targetCode 504) only status-504 items are merged.
            // A null list leaves just the fixed entries.
            if(permissionNames!=null) {
               for (PermissionResult permissionResult : permissionNames) {
                   if (permissionResult.getStatus() == targetCode) {
                       for (Map.Entry<Integer, Integer> integerIntegerEntry : permissionResult.getStatusMap().entrySet()) {
                           int key = integerIntegerEntry.getKey();
                           int value = integerIntegerEntry.getValue();
                           codeMap.put(key, value);
                       }
                   }
               }

            }

        }


    }

    /**
     * Filled by isPermissionGranted and returned by getGroupName; null before that call.
     */
    private String romName;

    private String romVersion;

    /**
     * Only ever set to false, so once a version check fails, this instance keeps reporting
     * unsupported.
     */
    private boolean supported = true;

    /**
     * After rebuilding the tables, syncs stored statuses. Keys mapped to -1 are forced to 6, and
     * other keys move from 0 to 3, while any nonzero stored value is kept. For example, key 7
     * becomes 6, key 1 stored as 0 becomes 3, and key 1 stored as 2 stays 2.
     */
    @Override
    public void setPermissionItems(List<PermissionResult> permissionItems) {
        AppOpsTable.initPermissionMaps(permissionItems);
        for (Map.Entry<Integer, Integer> entry : AppOpsTable.allowMap.entrySet()) {
            int code = entry.getKey();
            if (entry.getValue() == -1) {
                AuthGuidePrefs.setAuthStatus(code, 6);
            } else {
                if (AuthGuidePrefs.getAuthStatus(code) == 0) {
                    AuthGuidePrefs.setAuthStatus(code, 3);
                }
            }
        }

    }

    /**
     * Reads the ROM name and version and derives the static version fields. For example, "7.0.1"
     * splits into "7", "0" and "1", which gives versionCode 7, subVersionCode 0 and targetCode
     * 507. A version without a dot leaves the previous values, at first -1, which ends in the
     * unsupported branch.
     */
    @Override
    public boolean isPermissionGranted() {
        Pair<String, String> pair = RomUtils.getRomNameVersionPair2();
        romName = pair.first;
        romVersion = pair.second;
        if (romVersion.contains(".")) {
            String[] versions = romVersion.split("\\.");
            if (versions.length >= 2) {
                // Only the first character of the second segment counts: "6.10" gives
                // subVersionCode 1. A non-numeric version returns false.
                try {
                    versionCode = Integer.valueOf(versions[0]);
                    subVersionCode = Integer.valueOf(versions[1].substring(0, 1));
                } catch (NumberFormatException e) {
                    return false;
                }
                // For example, 6.7 and 6.8 set the flag, while 7.0 and 7.1 do not, because their
                // subversion is 0 or 1.
                if (versionCode > 5 && subVersionCode > 6) {
                    sIsNewFlyme = true;
                }
            }
        }
        if (SdkConfig.debugMode) {
            DebugLog.logDebug(TAG, "versionCode " + versionCode);
            DebugLog.logDebug(TAG, "subver " + subVersionCode);
        }
        // Checked in order: any 5.x gives 500, 6.0 to 6.2 give 504, 6.3, 6.7 and 6.8 have their
        // own codes, and 7.0 and 7.1 give 507 and 508. Anything else, such as 6.4 or 8.0, sets
        // supported to false.
        if (versionCode == 5) {
            targetCode = 500;
        } else if (versionCode == 6 && subVersionCode <= 2) {
            targetCode = 504;
        } else if (versionCode == 6 && subVersionCode == 7) {
            targetCode = 503;
        } else if (versionCode == 6 && subVersionCode == 8) {
            targetCode = 505;
        } else if (versionCode == 6 && subVersionCode == 3) {
            targetCode = 506;
        } else if (versionCode == 7 && subVersionCode == 0) {
            targetCode = 507;
        } else if (versionCode == 7 && subVersionCode == 1) {
            targetCode = 508;
        } else {
            supported = false;
        }
        return supported;
    }

    /**
     * Opens the Flyme settings page for the given permission and shows the matching guide tip.
     */
    @Override
    public boolean isPermissionEnabled(int authKey) {
        // result starts as true, so branches that only call an opener return true. It becomes
        // false only through explicit assignment or return, or when the catch handles an exception
        // thrown by startActivity or by the listener.
        DebugLog.logDebug(TAG, "FlymeRom.startAuthGuide()");
        boolean result = false;
        try {
            result = true;
            switch (authKey) {
                // The result here comes from the superclass call, not from the default.
                case OP_USAGE_STATS_CODE:
                    if (sIsNewFlyme) {
                        return false;
                    }
                    result = super.openPermissionSettings(authKey, "authguide_float_tip_meizu_usage");
                    break;

                // Keys 43 and 44 share one path and one tip. Versions other than 6.2, 6.3, 6.7,
                // 6.8 and 7.0 return false without opening anything.
                case 43:
                case 44:
                    if (versionCode == 6 && (subVersionCode == 2 || subVersionCode == 3 || subVersionCode == 7 || subVersionCode == 8)) {
                        openMainPermissionPage(authKey, "authguide_float_tip_meizu_external_storage_auth_v67");
                    } else if (versionCode == 7 && subVersionCode == 0) {
                        openAllowNotification2(authKey, "authguide_float_tip_meizu_external_storage_auth_v70");
                    } else {
                        return false;
                    }
                    break;

                // Version 7.0 and 7.1 open the page through the SHOW_APPSEC action. All other
                // versions, 5.x included, fall back to the AppSec activity.
                case 5:
                    if (versionCode == 6 && (subVersionCode == 2 || subVersionCode == 3 || subVersionCode == 7 || subVersionCode == 8)) {
                        openMainPermissionPage(authKey, "authguide_float_tip_meizu_float_window_v67");
                    } else if (versionCode == 7 && (subVersionCode == 0 || subVersionCode == 1)) {
                        openAppSecShowPage(authKey, "authguide_float_tip_meizu_float_window_v70");
                    } else {
                        openAppSecPage(authKey, "authguide_float_tip_meizu_float_window");
                    }
                    break;
                // 5.x opens the AppSec page and any 7.x opens the background page. Every 6.x
                // version returns false without launching anything.
                case 11:
                    if (versionCode == 5) {
                        openAppSecPage(authKey, "authguide_float_tip_meizu_autostart2");
                    } else if (versionCode == 7) {
                        openSmartBgPage(authKey, "authguide_float_tip_meizu_autostart2");
                        result = true;
                    } else {
                        result = false;
                    }
                    break;
                // 6.0 and 6.1 open AppSec; 6.2, 6.3, 6.7 and 6.8 open the background page; 7.0
                // opens the background page and 7.1 opens the main permission page. Versions such
                // as 6.4 or 7.2 return false.
                case 12:
                    if (versionCode == 5) {
                        // Opens a page only when one of the power activities resolves; otherwise
                        // result is false.
                        result = isPermissionRequired(authKey);
                        if (result) {
                            openPowerManagement(authKey);
                        }
                    } else if (versionCode == 6 && subVersionCode <= 1) {
                        openAppSecPage(authKey, "authguide_float_tip_meizu_power_management_V6");
                    } else if (versionCode == 6 && (subVersionCode == 2 || subVersionCode == 3 || subVersionCode == 7 || subVersionCode == 8)) {
                        openSmartBgPage(authKey, "authguide_float_tip_meizu_power_management_V67V7");
                    } else if (versionCode == 7 && subVersionCode == 1) {
                        openMainPermissionPage(authKey, "authguide_float_tip_meizu_power_management_V67V7");
                    } else if (versionCode == 7 && subVersionCode == 0) {
                        openSmartBgPage(authKey, "authguide_float_tip_meizu_power_management_V67V7");
                    } else {
                        return false;
                    }
                    break;
                // Handled only when the newer-version flag is off. In that case 6.2 and 6.3 open
                // the main permission page, 7.0 opens the app details page, and every other
                // version uses AppSec.
                case 26:
                    if (sIsNewFlyme) {
                        return false;
                    }
                    if (versionCode == 6 && (subVersionCode == 2 || subVersionCode == 3)) {
                        openMainPermissionPage(authKey, "authguide_float_tip_meizu_short_cut_auth_v63");
                    } else if (versionCode == 7 && subVersionCode == 0) {
                        openAllowNotification2(authKey, "authguide_float_tip_meizu_short_cut_auth_v70");
                    } else {
                        openAppSecPage(authKey, "authguide_float_tip_meizu_short_cut_auth");
                    }
                    break;
                case 27:
                    result = super.openPermissionSettings(authKey, "authguide_float_tip_meizu_notification");
                    break;
                case 28:
                    if (versionCode == 6 && (subVersionCode == 2 || subVersionCode == 3 || subVersionCode == 7 || subVersionCode == 8)) {
                        openMainPermissionPage(authKey, "authguide_float_tip_meizu_allow_notification_auth_v67");
                    } else if (versionCode == 7 && subVersionCode == 0) {
                        openAllowNotification2(authKey, "authguide_float_tip_meizu_allow_notification_auth_v70");
                    } else {
                        openAppSecPage(authKey, "authguide_float_tip_meizu_allow_notification");
                    }
                    break;
                // No activity is launched; cleanLock only notifies the listener with state 4, and
                // result stays true.
                case 82:
                    cleanLock(authKey);
                    break;
                // A stored status of 6, which setPermissionItems gives to every allowMap entry of
                // -1, makes the key unavailable.
                default:
                    if (AuthGuidePrefs.getAuthStatus(authKey) == 6) {
                        result = false;
                    } else if (versionCode == 6 && (subVersionCode == 2 || subVersionCode == 3 || subVersionCode == 7 || subVersionCode == 8)) {
                        openMainPermissionPage(authKey, "authguide_float_tip_meizu_normal_auth_v67");
                    } else if (versionCode == 7 && subVersionCode == 0) {
                        openAllowNotification2(authKey, "authguide_float_tip_meizu_normal_auth_v70");
                    } else {
                        openAppSecPage(authKey, "authguide_float_tip_meizu_normal_auth");
                    }
                    break;
            }
        } catch (Exception e) {
            DebugLog.logErrorWithException(TAG, e.getMessage(), e);
            result = false;
        }
        return result;

    }

    /**
     * Builds the component that the matching branch of isPermissionEnabled would open and returns
     * true only when it resolves. A branch that sets no component leaves getComponent null and so
     * gives false. For example, key 11 on any version other than 5 gives false.
     */
    @Override
    public boolean isPermissionRequired(int authKey) {
        try {
            PackageManager pm = SdkConfig.appContext.getPackageManager();
            Intent intent = new Intent();
            if (authKey == 11) {
                if (versionCode == 5) {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, APP_SEC_ACTIVITY);
                }
            } else if (authKey == 12) {
                if (versionCode == 5) {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, POWER_PERMISSION_ACTIVITY);
                    // Tries the power-permission activity before the power-manager activity, the
                    // same order openPowerManagement uses.
                    if (pm.resolveActivity(intent, 0) != null) {
                        return true;
                    }
                    intent.setClassName(MEIZU_SAFE_PACKAGE, POWER_MANAGER_ACTIVITY);
                } else if (versionCode == 6 && subVersionCode <= 1) {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, APP_SEC_ACTIVITY);
                } else if (versionCode == 6 && (subVersionCode == 2 || subVersionCode == 3 || subVersionCode == 7 || subVersionCode == 8)) {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, SMART_BG_ACTIVITY);
                } else if (versionCode == 7 && subVersionCode == 0) {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, SMART_BG_ACTIVITY);
                } else if (versionCode == 7 && subVersionCode >= 1) {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, PERMISSION_MAIN_ACTIVITY);
                }

            } else if (authKey == 5) {
                if (versionCode == 6 && (subVersionCode == 2 || subVersionCode == 3 || subVersionCode == 7 || subVersionCode == 8)) {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, PERMISSION_MAIN_ACTIVITY);
                } else if (versionCode == 7 && (subVersionCode == 0 || subVersionCode == 1)) {
                    // An action-based intent has no component, so its resolution is returned at
                    // once instead of reaching the final check.
                    Intent showIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                    showIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    return pm.resolveActivity(showIntent, 0) != null;
                } else {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, APP_SEC_ACTIVITY);
                }
            } else if (authKey == OP_USAGE_STATS_CODE) {
                return sIsNewFlyme ? false : super.hasUsageAccessSettings();

            } else if (authKey == 27) {
                return super.hasNotificationListenerSettings();
            } else if (authKey == 82) {
                // Key 82 opens no activity, so nothing is resolved for it.
                return true;
            } else if (authKey == 26) {
                if (sIsNewFlyme) {
                    return false;
                } else if (versionCode == 6 && (subVersionCode == 2 || subVersionCode == 3)) {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, PERMISSION_MAIN_ACTIVITY);
                } else if (versionCode == 7 && subVersionCode == 0) {
                    intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS);
                } else {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, APP_SEC_ACTIVITY);
                }
            } else if (authKey == 43 || authKey == 44) {
                // On 6.2, 6.3, 6.7 and 6.8 this path also requires API level 23 or higher, while
                // 7.0 does not.
                if (Build.VERSION.SDK_INT >= 23 && versionCode == 6 && (subVersionCode == 2 || subVersionCode == 3 || subVersionCode == 7 || subVersionCode == 8)) {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, PERMISSION_MAIN_ACTIVITY);
                } else if (versionCode == 7 && subVersionCode == 0) {
                    intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS);
                } else {
                    return false;
                }
            } else if (AppOpsTable.allowMap.containsKey(authKey) && AppOpsTable.allowMap.get(authKey) != -1 && AuthGuidePrefs.getAuthStatus(authKey) != 6) {
                if (versionCode == 6 && (subVersionCode == 2 || subVersionCode == 3 || subVersionCode == 7 || subVersionCode == 8)) {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, PERMISSION_MAIN_ACTIVITY);
                } else if (versionCode == 7 && subVersionCode == 0) {
                    intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS);
                } else {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, APP_SEC_ACTIVITY);
                }
            }
            // The component check comes first, so resolveActivity is never called on an intent
            // with nothing set.
            return intent.getComponent() != null && pm.resolveActivity(intent, 0) != null;
        } catch (Exception e) {
            if (SdkConfig.debugMode) {
                DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
            }
        }
        return false;
    }

    /**
     * Uses state 4 where the page openers report 2, with a fixed tip key.
     */
    private void cleanLock(int authKey) {
        SdkConfig.stateListener.onStateChanged(4, authKey, "flyme_clean_lock_v1");
    }

    /**
     * Each opener starts the activity from the application context, so it sets
     * FLAG_ACTIVITY_NEW_TASK. The listener is notified only after startActivity returns; if the
     * start throws, no notification is sent.
     */
    private void openMainPermissionPage(int authKey, String authDesKey) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(MEIZU_SAFE_PACKAGE, PERMISSION_MAIN_ACTIVITY);
        SdkConfig.appContext.startActivity(intent);
        SdkConfig.stateListener.onStateChanged(2, authKey, authDesKey);
    }

    /**
     * Opens the system app details page, passing the package through the "package" extra.
     */
    private void openAllowNotification2(int authKey, String authDesKey) {
        DebugLog.logDebug(TAG, "openAllowNotification()");
        @SuppressLint("InlinedApi") Intent intent = new Intent();
        intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS);
        intent.putExtra("package", SdkConfig.packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkConfig.appContext.startActivity(intent);
        SdkConfig.stateListener.onStateChanged(2, authKey, authDesKey);
    }

    /**
     * Targets the page through the action, not a class name, and passes the package as
     * "packageName".
     */
    private void openAppSecShowPage(int authKey, String authDesKey) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", SdkConfig.packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkConfig.appContext.startActivity(intent);
        SdkConfig.stateListener.onStateChanged(2, authKey, authDesKey);
    }

    /**
     * Falls back from the power-permission activity to the power-manager activity. If neither
     * resolves, it returns without launching and without notifying.
     */
    private void openPowerManagement(int authKey) {
        PackageManager pm = SdkConfig.appContext.getPackageManager();
        Intent intent = new Intent();
        intent.setClassName(MEIZU_SAFE_PACKAGE, POWER_PERMISSION_ACTIVITY);
        if (pm.resolveActivity(intent, 0) == null) {
            intent.setClassName(MEIZU_SAFE_PACKAGE, POWER_MANAGER_ACTIVITY);
            if (pm.resolveActivity(intent, 0) == null) {
                return;
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkConfig.appContext.startActivity(intent);
        SdkConfig.stateListener.onStateChanged(2, authKey, "authguide_float_tip_meizu_power_management");
    }

    private void openSmartBgPage(int authKey, String authDesKey) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(MEIZU_SAFE_PACKAGE, SMART_BG_ACTIVITY);
        SdkConfig.appContext.startActivity(intent);
        SdkConfig.stateListener.onStateChanged(2, authKey, authDesKey);
    }


    /**
     * Passes the package to the AppSec activity through the "packageName" extra.
     */
    private void openAppSecPage(int authKey, String authDesKey) {

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(MEIZU_SAFE_PACKAGE, APP_SEC_ACTIVITY);
        intent.putExtra("packageName", SdkConfig.packageName);
        SdkConfig.appContext.startActivity(intent);
        SdkConfig.stateListener.onStateChanged(2, authKey, authDesKey);
    }


    /**
     * Converts checkPackagePermission's result into the values getPermissionLevel stores: 0
     * becomes 1, 1 becomes 2 and 2 becomes 8. -1, any other value and any exception give 3.
     */
    public int checkPermissionForPackage(String packageName) {
        try {
            Context context = SdkConfig.appContext.getApplicationContext();
            int flag = checkPackagePermission(context, packageName, QUERY_REQUEST_CODE);
            switch (flag) {
                case RESULT_ALLOWED:
                    return 1;
                case RESULT_DEFAULT:
                    return 2;
                case RESULT_DENIED:
                    return 8;
            }
        } catch (Exception e) {
            DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
        }
        return 3;
    }

    /**
     * The permission argument is used as the package name to look up. It returns 0 when the ROM
     * flag is off, the stored op mode when the package requests the shortcut permission, and -1
     * otherwise, including when the lookup throws.
     */
    public int checkPackagePermission(Context context, String permission, int op) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(permission, PackageManager.GET_PERMISSIONS);
            if (pkgInfo != null && pkgInfo.requestedPermissions != null) {
                String[] permissions = pkgInfo.requestedPermissions;
                if (!isShortcutPermissionSupported()) {
                    return 0;
                }

                if (containsAnyPermission(permissions, SHORTCUT_PERMISSION_NAME)) {
                    return readAppOpsMode(context, op, permission);
                }
            }
        } catch (Exception e) {
            DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
        }

        return -1;
    }

    // Reads the flag Flyme exposes on its permission manager through reflection.
    private boolean isShortcutPermissionSupported() {
        // Catching Throwable means a missing class or field, or a failed access, all end in false
        // rather than propagating. For a static field the object passed to get is ignored.
        try {
            Class<?> managerClass = Class.forName("meizu.security.FlymePermissionManager");
            Field declaredField = managerClass.getDeclaredField("SUPPORT_SHORTCUT_PERMISSION");
            declaredField.setAccessible(true);
            Object value = declaredField.get(managerClass);
            if (value != null && value instanceof Boolean) {
                return (Boolean) value;
            }
        } catch (Throwable e) {
            DebugLog.logErrorWithThrowable(SdkConfig.TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * Returns true when the target name contains a non-empty requested entry as a substring. An
     * exact match therefore counts, and empty or null entries are skipped. An empty name or array
     * gives false.
     */
    private boolean containsAnyPermission(String[] permissions, String permName) {
        if (!TextUtils.isEmpty(permName) && permissions != null && permissions.length > 0) {
            String[] candidates = permissions;
            int count = permissions.length;

            for (int index = 0; index < count; ++index) {
                String perm = candidates[index];
                if (!TextUtils.isEmpty(perm) && permName.contains(perm)) {
                    return true;
                }
            }
        }

        return false;
    }


    // Flyme keeps the op mode in Settings.Secure under "<package>_op_<op>".
    @SuppressLint("WrongConstant")
    private int readAppOpsMode(Context context, int op, String permission) {
        context.getSystemService("appops");
        // For example, package "a.b" with op 59 reads "a.b_op_59". A stored 3 gives 1 and a stored
        // 4 gives 0, while a missing or any other value gives 2. checkPermissionForPackage then
        // turns these into 2, 1 and 8.
        String key = permission + "_op_" + op;
        int mode = 2;
        switch (Settings.Secure.getInt(context.getContentResolver(), key, 2)) {
            case 3:
                mode = 1;
                break;
            case 4:
                mode = 0;
                break;
            default:
                mode = 2;
        }

        return mode;
    }


    /**
     * Only checks that the key is present, whatever its value. codeMap is null until
     * setPermissionItems has run.
     */
    @Override
    public boolean isPermissionDenied(int key) {
        return AppOpsTable.codeMap.containsKey(key);
    }

    /**
     * Returns the mapped value, or 3 when the key is absent.
     */
    @Override
    public int getPermissionState(int key) {
        if (AppOpsTable.codeMap.containsKey(key)) {
            return AppOpsTable.codeMap.get(key);
        }
        return 3;
    }

    /**
     * The first matching rule returns a live status and records it; anything that falls through
     * returns the stored AuthGuidePrefs value without recording it.
     */
    @Override
    public int getPermissionLevel(int permissionType) {

        int resultFlag = AuthGuidePrefs.getAuthStatus(permissionType);
        if (Build.VERSION.SDK_INT >= 23) {
            // On API level 23 or higher with 6.2, 6.3, 6.7, 6.8 or 7.0, any type that has a
            // non-empty name in the inherited permissionNames takes the superclass status.
            if (((versionCode == 6 && (subVersionCode == 2 || subVersionCode == 3 || subVersionCode == 7 || subVersionCode == 8)) || (versionCode == 7 && subVersionCode == 0)) && !TextUtils.isEmpty((String) permissionNames.get(permissionType))) {
                resultFlag = super.getPermissionStatus(permissionType);
                //RequestActivityPrefs录入权限状态
                RequestActivityPrefs.recordAuthShown(permissionType, resultFlag);
                return resultFlag;
            }
        }
        // Keys 43 and 44 share one status, recorded under both keys whichever one was asked for.
        if (permissionType == 43 || permissionType == 44) {
            resultFlag = super.getPermissionStatus(permissionType);
            //RequestActivityPrefs录入权限状态
            RequestActivityPrefs.recordAuthShown(43, resultFlag);
            RequestActivityPrefs.recordAuthShown(44, resultFlag);
            return resultFlag;

        } else if ((!sIsNewFlyme && permissionType == OP_USAGE_STATS_CODE) || permissionType == 27 || permissionType == 66 || permissionType == 71) {
            resultFlag = super.getPermissionStatus(permissionType);
            //RequestActivityPrefs录入权限状态
            RequestActivityPrefs.recordAuthShown(permissionType, resultFlag);
            return resultFlag;

        } else if (permissionType == 5) {

            // Type 5 reads the op status for OP_USAGE_STATS_CODE. A result of 3 falls back to the
            // stored value and is not recorded.
            int opStatus = PermissionHelper.getOpStatus(SdkConfig.appContext, OP_USAGE_STATS_CODE);
            if (opStatus != 3) {
                //RequestActivityPrefs录入权限状态
                RequestActivityPrefs.recordAuthShown(permissionType, opStatus);
                return opStatus;
            }
        } else if (!sIsNewFlyme && permissionType == 26) {
            // Checks the app's own package. checkPermissionForPackage's fallback value of 3 leads
            // to the stored status instead.
            int shortcutStatus = checkPermissionForPackage(SdkConfig.appContext.getPackageName());
            if (shortcutStatus != 3) {
                //RequestActivityPrefs录入权限状态
                RequestActivityPrefs.recordAuthShown(permissionType, shortcutStatus);
                return shortcutStatus;
            }
        }

        return resultFlag;
    }

    /**
     * True for every type on 6.2, 6.3, 6.7, 6.8 and 7.0. On any other version, only type 71 is
     * supported.
     */
    @Override
    public boolean isPermissionSupported(int permissionType) {
        return ((versionCode == 6 && (subVersionCode == 2 || subVersionCode == 3 || subVersionCode == 7 || subVersionCode == 8)) || (versionCode == 7 && subVersionCode == 0))
                || permissionType == 71;
    }

    @Override
    public void refresh() {

    }

    /**
     * Returns the name stored by isPermissionGranted, or null before that call.
     */
    @Override
    public String getGroupName() {
        return romName;
    }

    @Override
    public String getDescription() {
        return this.romVersion;
    }

    /**
     * Returns the version code chosen in isPermissionGranted, for example 507 on 7.0, or 0 before
     * that call.
     */
    @Override
    public int getPermissionCount() {
        return targetCode;
    }

    @Override
    public Boolean getPermissionFlag() {
        return false;
    }



}
