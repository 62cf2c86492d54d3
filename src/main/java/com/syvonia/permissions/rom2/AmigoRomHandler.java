/*
 * Maps numeric permission ids to settings screens chosen by the ROM's major.minor version, and
 * probes whether those screens exist. isPermissionGranted parses the version into the static
 * majorVersion and minorVersion and sets romCode. It must run before setPermissionItems for the
 * version-dependent table entries and remote results to apply. setPermissionItems builds the
 * static permissionSupport and permissionGroups tables and seeds AuthGuidePrefs, and the open,
 * probe and state methods then read those tables and prefs. Opening a screen starts an explicit
 * activity from SdkConfig.appContext, then reports a tip key with state 2 through
 * SdkConfig.stateListener.
 */
package com.syvonia.permissions.rom2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

public class AmigoRomHandler extends PermissionChecker {

    private static final String TAG = SdkConfig.TAG;

    private static final String GIONEE_SOFTMANAGER_PACKAGE = "com.gionee.softmanager";
    private static final String MEDIATEK_SECURITY_PACKAGE = "com.mediatek.security";
    private static final String SETTINGS_PACKAGE = "com.android.settings";


    private static final String INSTALLED_APP_DETAILS_ACTIVITY = "com.android.settings.applications.InstalledAppDetails";
    private static final String PERMISSION_APP_DETAIL_ACTIVITY = "com.android.settings.permission.PermissionAppDetail";
    private static final String WHITE_LIST_ACTIVITY = "com.gionee.softmanager.oneclean.WhiteListMrgActivity";
    private static final String GIONEE_MAIN_ACTIVITY = "com.gionee.softmanager.MainActivity";
    private static final String APP_TO_PERMISSION_ACTIVITY = "com.mediatek.security.ui.AppToPermissionActivity";
    private static final String SUSPEND_MGR_ACTIVITY = GIONEE_SOFTMANAGER_PACKAGE
            + ".softmanager.SuspendMrgActivity";

    /**
     * Static, so the values are shared across instances and kept from the last parse. They stay -1
     * until a version is parsed, and -1 matches no version branch.
     */
    private static int majorVersion = -1;
    private static int minorVersion = -1;

    /**
     * Filled by isPermissionGranted and returned as-is by getGroupName; romVersion likewise by
     * getDescription.
     */
    private String romName;
    private String romVersion;
    /**
     * Starts true and is only ever set to false in this class, so once a check fails this instance
     * keeps reporting false.
     */
    private boolean supported = true;

    /**
     * Static code chosen from the parsed version, from 601 to 604. PermissionMaps keeps only
     * remote results whose status equals it, and getPermissionCount returns it.
     */
    private static int romCode = -1;

    /**
     * Static tables that are null until initPermissionMaps first runs. In permissionSupport, this
     * class reads only whether an id is present and whether its value is -1. permissionGroups
     * supplies what getPermissionState returns.
     */
    static class PermissionMaps {

        public static Map<Integer, Integer> permissionSupport;
        public static Map<Integer, Integer> permissionGroups;

        /**
         * 初始化权限组
         *
         */
        public static void initPermissionMaps(List<PermissionResult> remotePermissions) {
            // Fresh maps replace the old ones, so nothing from an earlier call survives, including
            // earlier remote entries.
            permissionSupport = new HashMap<Integer, Integer>();
            permissionGroups = new HashMap<Integer, Integer>();

            permissionSupport.put(1, 20);
            permissionSupport.put(2, 14);
            permissionSupport.put(3, 4);
            permissionSupport.put(4, 6);
            
            // Id 5 gets a value other than -1, plus group 5, only on version 5.0; on every other
            // version it is -1 with no group entry.
            if (majorVersion == 5 && minorVersion == 0) {
            	permissionSupport.put(5, 1);
            	permissionGroups.put(5, 5);
			} else {
				permissionSupport.put(5, -1);
			}
            
            permissionSupport.put(6, -1);
            permissionSupport.put(7, -1);
            permissionSupport.put(8, -1);
            permissionSupport.put(9, 26);
            permissionSupport.put(10, -1);
            // Id 11 follows the same rule for 4.0 and 5.0. For example, on 3.5 it is -1 and has no
            // group entry.
            if ((majorVersion == 4 && minorVersion == 0)
                    || (majorVersion == 5 && minorVersion == 0)) {
                permissionSupport.put(11, 1);
                permissionGroups.put(11, 5);
            } else {
                permissionSupport.put(11, -1);
            }
            permissionSupport.put(12, 1);
            permissionSupport.put(13, 13);
            permissionSupport.put(14, 20);
            permissionSupport.put(15, -1);
            permissionSupport.put(16, 18);
            permissionSupport.put(17, 5);
            permissionSupport.put(18, 15);
            permissionSupport.put(19, 1);
            permissionSupport.put(20, 27);

            permissionSupport.put(21, 10);
            permissionSupport.put(22, 39);

            permissionSupport.put(23, 18);
            permissionSupport.put(24, 1);
            permissionSupport.put(25, -1);
            permissionSupport.put(26, -1);
            permissionSupport.put(27, 1);
            permissionSupport.put(28, 1);
            permissionSupport.put(43, 1);
            permissionSupport.put(44, 1);

            permissionSupport.put(82, -1);
            permissionSupport.put(83, -1);

            permissionGroups.put(1, 8);
            permissionGroups.put(2, 8);
            permissionGroups.put(3, 8);
            permissionGroups.put(4, 8);
            permissionGroups.put(9, 8);
            permissionGroups.put(12, 5);
            permissionGroups.put(13, 8);
            permissionGroups.put(14, 8);
            permissionGroups.put(16, 8);
            permissionGroups.put(17, 8);
            permissionGroups.put(18, 8);
            permissionGroups.put(19, 8);
            permissionGroups.put(20, 8);
            permissionGroups.put(21, 8);
            permissionGroups.put(22, 8);
            permissionGroups.put(23, 8);
            permissionGroups.put(28, 4);

            // Remote results apply only when their status equals romCode, and their status maps
            // overwrite or add group entries, so remote values win over the defaults above. For
            // example, with romCode 603, a result of status 603 mapping 1 to 4 makes
            // getPermissionState(1) return 4 instead of 8.
            if (remotePermissions != null) {
                for (PermissionResult permissionResult : remotePermissions) {
                    if (permissionResult.getStatus() != romCode) {
                        continue;
                    }

                    Map<Integer, Integer> statusMap = permissionResult.getStatusMap();
                    for (Map.Entry<Integer, Integer> entry : statusMap.entrySet()) {
                        int key = entry.getKey();
                        int value = entry.getValue();
                        permissionGroups.put(key, value);
                    }
                }

            }
        }
    }

    /**
     * Rebuilds the tables, then seeds AuthGuidePrefs. Ids whose support value is -1 are forced to
     * status 6. Other ids are set to 3 only while their stored status is 0, so a stored non-zero
     * status is kept. For example, id 9 (value 26) with stored 0 becomes 3, while id 6 (value -1)
     * becomes 6 whatever was stored.
     */
    @Override
    public void setPermissionItems(List<PermissionResult> remotePermissions) {
        PermissionMaps.initPermissionMaps(remotePermissions);

        for (Map.Entry<Integer, Integer> item : PermissionMaps.permissionSupport.entrySet()) {
            int permissionType = item.getKey();
            int status = item.getValue();

            if (status == -1) {
                AuthGuidePrefs.setAuthStatus(permissionType, 6);
            } else {
                int localStatus = AuthGuidePrefs.getAuthStatus(permissionType);

                if (localStatus == 0) {
                    AuthGuidePrefs.setAuthStatus(permissionType, 3);
                }
            }
        }

    }

    /**
     * Reads major.minor from the ROM version; only the first digit after the dot counts, so 3.51
     * reads as 3.5. A version without a dot keeps the previously parsed values, and a non-numeric
     * version returns false. Any version other than 3.0, 3.5, 4.0
     * or 5.0 returns false.
     */
    @Override
    public boolean isPermissionGranted() {
        // 1. 获取手机类型
        Pair<String, String> romNameVersionPair = RomUtils.getRomNameVersionPair2();
        romName = romNameVersionPair.first;
        romVersion = romNameVersionPair.second;

        String major = "";
        // 2.1 尝试获取版本号
        if (romVersion.contains(".")) {
            String[] split = romVersion.split("\\.");
            if (split.length >= 2) {
                major = split[0];
                String strB = split[1].substring(0, 1);
                try {
                    // If the major part parses but the minor does not, majorVersion is already
                    // updated while minorVersion keeps its old value.
                    majorVersion = Integer.valueOf(major);
                    minorVersion = Integer.valueOf(strB);
                } catch (NumberFormatException e) {
                    supported = false;
                }
            }

        }
        if (SdkConfig.debugMode)
            DebugLog.logDebug(TAG, "subver " + minorVersion);

        // Maps the four recognized versions to romCode 601 to 604; romCode is left unchanged for
        // any other version.
        if (majorVersion == 3 && minorVersion == 0) {
            romCode = 601;
        } else if (majorVersion == 3 && minorVersion == 5) {
            romCode = 602;
        } else if (majorVersion == 4 && minorVersion == 0) {
            romCode = 603;
        } else if (majorVersion == 5 && minorVersion == 0) {
            romCode = 604;
        } else {
            supported = false;
        }
        return supported;
    }

    /**
     * Opens the screen for permissionResId according to the parsed version and reports its tip
     * key. False comes from version branches with no screen, from ids whose stored status is 6,
     * from openPermissionSettings failing, or from any exception. The case ids mirror
     * isPermissionRequired, which only probes whether the same screens resolve.
     */
    @Override
    public boolean isPermissionEnabled(int permissionResId) {
        final String TEST = "AmigoRom.startAuthGuide()";
        // 金立特有权限
        boolean ret = false;
        DebugLog.logDebug(TAG, TEST);
        try {
            // Set true before the switch, so each branch only has to clear it on failure.
            ret = true;
            switch (permissionResId) {
                // Id 5 opens SUSPEND_MGR_ACTIVITY on any version, whereas isPermissionRequired
                // resolves it only on 5.0.
                case 5:
                    startSuspendMgr(permissionResId);
                    break;
                case 11: // 自启动权限
                    if ((majorVersion == 4 && minorVersion == 0)
                            || (majorVersion == 5 && minorVersion == 0)) {
                        startAutoStart(11);
                    } else {
                        ret = false;
                    }
                    break;

                case 12: // 清理白名单
                    startCleanWhiteList(permissionResId);
                    break;

                case 24:
                    ret = super.openPermissionSettings(permissionResId,
                            "authguide_float_tip_jinli_usage_operation1");
                    break;

                case 27:
                    ret = super.openPermissionSettings(permissionResId,
                            "authguide_float_tip_jinli_notification");
                    break;

                // Versions 4.0 and 5.0 share the v40 tip; on 3.5, for example, the v5 tip is
                // shown.
                case 28:
                    if (majorVersion == 3 && minorVersion == 0) {
                        startInstalledAppDetails(permissionResId,
                                "authguide_float_tip_jinli_allow_notification_v0");
                    } else if (majorVersion == 3 && minorVersion == 5) {
                        startInstalledAppDetails(permissionResId,
                                "authguide_float_tip_jinli_allow_notification_v5");
                    } else if (majorVersion == 4 && minorVersion == 0) {
                        startInstalledAppDetails(permissionResId,
                                "authguide_float_tip_jinli_allow_notification_v40");
                    } else if (majorVersion == 5 && minorVersion == 0) {
                        startInstalledAppDetails(permissionResId,
                        		"authguide_float_tip_jinli_allow_notification_v40");
					} else {
                        ret = false;
                    }
                    break;

                // Ids 43 and 44 share one screen. Any version other than 4.0 and 5.0, including
                // one never parsed, uses the APP_TO_PERMISSION_ACTIVITY screen.
                case 43:
                case 44:
                    if (majorVersion == 4 && minorVersion == 0) {
                        startInstalledAppDetails(permissionResId,
                                "authguide_float_tip_jinli_read_and_write_sdcard_auth_v40");
                    } else if (majorVersion == 5 && minorVersion == 0) {
                        startInstalledAppDetails(permissionResId,
                        		"authguide_float_tip_jinli_read_and_write_sdcard_auth_v50");
					} else {
                        startAppToPermission(permissionResId,
                                "authguide_float_tip_jinli_read_and_write_sdcard_auth");
                    }
                    break;

                default:
                    int localStatus = AuthGuidePrefs.getAuthStatus(permissionResId);

                    // Status 6, as seeded by setPermissionItems for -1 ids, skips opening and
                    // returns false.
                    if (localStatus != 6) {
                        if (majorVersion == 3 && minorVersion == 0) {
                            startPermissionDetail(permissionResId);
                        } else if (majorVersion == 3 && minorVersion == 5) {
                            startAppToPermission(permissionResId,
                                    "authguide_float_tip_jinli_normal_auth");
                        } else if ((majorVersion == 4 && minorVersion == 0)
                        		|| (majorVersion == 5 && minorVersion == 0)) {
                            startInstalledAppDetails(permissionResId,
                                    "authguide_float_tip_jinli_normal_auth_v40");
                        }
                    } else {
                        ret = false;
                    }

                    break;
            }
        } catch (Exception e) {
            DebugLog.logErrorWithException(TAG, e.getMessage(), e);
            ret = false;
        }
        return ret;

    }

    /**
     * Reports whether the screen that isPermissionEnabled would open exists, by building the same
     * explicit intent and asking PackageManager to resolve it. Ids absent from permissionSupport,
     * id 82 and version branches without a screen return false. Ids 24 and 27 defer to the
     * superclass checks. Any exception, including reading tables not yet built, yields false.
     */
    @Override
    public boolean isPermissionRequired(int permissionResId) {
        try {
            if (PermissionMaps.permissionSupport.containsKey(permissionResId)) {
            	Context context = SdkConfig.appContext;
                PackageManager pm = context.getPackageManager();
                Intent intent = new Intent();

                switch (permissionResId) {
                    case 11: // 自启动权限
                        if ((majorVersion == 4 && minorVersion == 0) || (majorVersion == 5 && minorVersion == 0)) {
                            intent.setClassName(GIONEE_SOFTMANAGER_PACKAGE, GIONEE_MAIN_ACTIVITY);
                        } else {
                            return false;
                        }
                        break;

                    case 43:
                    case 44:
                        if ((majorVersion == 4 && minorVersion == 0) || (majorVersion == 5 && minorVersion == 0)) {
                            intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_ACTIVITY);
                        } else {
                            intent.setClassName(MEDIATEK_SECURITY_PACKAGE, APP_TO_PERMISSION_ACTIVITY);
                        }
                        break;

                    case 12: // 清理白名单
                        intent.setClassName(GIONEE_SOFTMANAGER_PACKAGE, WHITE_LIST_ACTIVITY);
                        break;

                    case 24:
                        return super.hasUsageAccessSettings();

                    case 27:
                        return super.hasNotificationListenerSettings();

                    case 28:
                        intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_ACTIVITY);
                        break;
                        
                    case 82:
                        return false;
                        
                    case 5:
                    {
                    	if (majorVersion == 5 && minorVersion == 0) {
                    		intent.setClassName(GIONEE_SOFTMANAGER_PACKAGE, SUSPEND_MGR_ACTIVITY);
                    		break;
                    	}
                    	
                        return false;
                    }

                    // An id whose support value is -1, or whose stored status is 6, is rejected
                    // before any intent is built.
                    default:
                        if (PermissionMaps.permissionSupport.containsKey(permissionResId)
                                && PermissionMaps.permissionSupport.get(permissionResId) == -1) {
                            return false;
                        } else {
                            int localStatus = AuthGuidePrefs.getAuthStatus(permissionResId);
                            if (localStatus == 6) {
                                return false;
                            }
                        }

                        // If no version branch matches, the intent has no component, and the check
                        // below returns false.
                        if (majorVersion == 3 && minorVersion == 0) {
                            intent.setClassName(SETTINGS_PACKAGE, PERMISSION_APP_DETAIL_ACTIVITY);
                        } else if (majorVersion == 3 && minorVersion == 5) {
                            intent.setClassName(MEDIATEK_SECURITY_PACKAGE, APP_TO_PERMISSION_ACTIVITY);
                        } else if ((majorVersion == 4 && minorVersion == 0) || (majorVersion == 5 && minorVersion == 0) ) {
                            intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_ACTIVITY);
                        }

                        break;
                }

                // A missing component and an activity that does not resolve both lead to false.
                if (intent.getComponent() != null && pm.resolveActivity(intent, 0) != null) {
                    return true;
                }
            }
        } catch (Exception e) {
            if (SdkConfig.debugMode)
                DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
        }

        return false;
    }
    
    /**
     * Only ids 66 and 71 report true; getPermissionLevel also reads the live status for these same
     * ids.
     */
    @Override
    public boolean isPermissionSupported(int permissionResId) {
    	boolean ret = false;
    	
    	switch (permissionResId) {
		case 66:
		case 71:
			ret = true;
			break;

		default:
			break;
		}
    	
        return ret;
    }

    /**
     * Each start helper needs FLAG_ACTIVITY_NEW_TASK because it starts from the application
     * context rather than an activity. Each reports state 2 with its tip key only after
     * startActivity returns, so a failed start skips the report.
     */
    private void startCleanWhiteList(int permissionResId) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(GIONEE_SOFTMANAGER_PACKAGE, WHITE_LIST_ACTIVITY);
        Context context = SdkConfig.appContext;
        context.startActivity(intent);

        SdkConfig.stateListener.onStateChanged(2,
                permissionResId,
                "authguide_float_tip_jinli_clean_white_list");

    }

    private void startSuspendMgr(int permissionResId) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(GIONEE_SOFTMANAGER_PACKAGE, SUSPEND_MGR_ACTIVITY);
        Context context = SdkConfig.appContext;
        context.startActivity(intent);

        SdkConfig.stateListener.onStateChanged(2,
        		permissionResId,
                "authguide_float_tip_jinli_float_window");
    }

    private void startAutoStart(int permissionResId) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(GIONEE_SOFTMANAGER_PACKAGE, GIONEE_MAIN_ACTIVITY);
        Context context = SdkConfig.appContext;
        context.startActivity(intent);

        SdkConfig.stateListener.onStateChanged(2,
                permissionResId,
                "authguide_float_tip_jinli_autostart_v40");
    }

    /**
     * Used in the default case on 3.0. Passes SdkConfig.serviceName under "packagename" and
     * SdkConfig.packageName under "title", with from_myself set true.
     */
    private void startPermissionDetail(int resourceId) {
        // 第一步: 打开权限页面
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(SETTINGS_PACKAGE, PERMISSION_APP_DETAIL_ACTIVITY);
        intent.putExtra("packagename", SdkConfig.serviceName);
        intent.putExtra("title", SdkConfig.packageName);
        intent.putExtra("from_myself", true);

        Context context = SdkConfig.appContext;
        context.startActivity(intent);

        SdkConfig.stateListener.onStateChanged(2,
        		resourceId,
                "authguide_float_tip_jinli_normal_auth");
    }

    /**
     * Shared by the 3.5 default case and by ids 43 and 44 outside 4.0 and 5.0. The caller supplies
     * the tip key, and the service name travels under "pkgName".
     */
    private void startAppToPermission(int resourceId, String tipStringId) {
        // 第一步: 打开权限页面
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(MEDIATEK_SECURITY_PACKAGE, APP_TO_PERMISSION_ACTIVITY);
        intent.putExtra("pkgName", SdkConfig.serviceName);

        Context context = SdkConfig.appContext;
        context.startActivity(intent);

        SdkConfig.stateListener.onStateChanged(2,
        		resourceId,
        		tipStringId);
    }

    /**
     * Used for the 4.0 and 5.0 cases and for id 28. The service name goes under "package", and the
     * caller picks the version-specific tip.
     */
    private void startInstalledAppDetails(int resourceId, String tipStringId) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_ACTIVITY);
        intent.putExtra("package", SdkConfig.serviceName);

        Context context = SdkConfig.appContext;
        context.startActivity(intent);

        SdkConfig.stateListener.onStateChanged(2,
        		resourceId,
                tipStringId);
    }

    /**
     * True whenever the id has a group entry, including entries added from remote results; the
     * tables must already be built.
     */
    @Override
    public boolean isPermissionDenied(int resourceId) {
        return PermissionMaps.permissionGroups.containsKey(resourceId);
    }

    /**
     * Returns the group value, or 3 for ids without one. For example, id 12 gives 5, and id 6
     * gives 3 unless a remote result added it.
     */
    @Override
    public int getPermissionState(int resourceId) {
        return PermissionMaps.permissionGroups.containsKey(resourceId) ? PermissionMaps.permissionGroups
                .get(resourceId) : 3;
    }

    /**
     * Starts from the stored AuthGuidePrefs status. For ids 43, 44, 24, 27, 66 and 71, it replaces
     * that status with the superclass's live status and records it. Every other id returns the
     * stored value unchanged.
     */
    @Override
    public int getPermissionLevel(int permissionResId) {
        int status = AuthGuidePrefs.getAuthStatus(permissionResId);

        switch (permissionResId) {
            // 读写SD卡权限特殊处理
            case 43:
            case 44:
            	status = super.getPermissionStatus(permissionResId);
                // A check on either 43 or 44 records the same status for both, keeping the pair in
                // step.
                RequestActivityPrefs.recordAuthShown(43,
                        status);
                RequestActivityPrefs.recordAuthShown(44,
                        status);
                break;
                
            case 24:
            case 27:
            case 66:
            case 71:
                status = super.getPermissionStatus(permissionResId);
                RequestActivityPrefs.recordAuthShown(permissionResId, status);
                break;

            default:
                break;
        }

        return status;
    }

    /**
     * Nothing is cached here to reload; the tables change only through setPermissionItems.
     */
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

    /**
     * Returns the static romCode, which is -1 until any instance parses a recognized version.
     */
    @Override
    public int getPermissionCount() {
        return romCode;
    }

    @Override
    public Boolean getPermissionFlag() {
        return false;
    }
}
