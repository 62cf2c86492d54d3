/*
 * Maps numeric permission ids to Android permission names and group labels, and gives subclasses
 * shared logic for reading an id's state and opening its settings screen. getPermissionStatus
 * picks a check by id and returns 1 for granted, 2 for denied and 6 for unsupported. The checks
 * are usage stats, the notification listener, storage, a reflected notification app op, overlay or
 * write-settings helpers, or a runtime permission check by name. Before reading or opening special
 * access, the methods resolve the matching settings intent through the package manager, so a
 * device without that screen reports it unavailable instead of failing. Every device call goes
 * through the static SdkConfig.appContext, which must be set first, and openPermissionSettings
 * also needs SdkConfig.stateListener.
 */
package com.syvonia.permissions.rom2;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.text.TextUtils;

import com.syvonia.permissions.model.PermissionResult;
import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.util.DebugLog;
import com.syvonia.permissions.rom.helper.PermissionHelper;
import com.syvonia.permissions.rom.helper.RomUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the per-device state through the abstract methods, while the two lookup maps
 * are static and shared by every instance.
 */
public abstract class PermissionChecker {

    /**
     * Keyed by ids 1 to 83 and filled once in the static initializer. Several ids share a name,
     * for example 13 and 33 both give CALL_PHONE. Ids mapped to an empty string have no runtime
     * permission for getPermissionStatus to check, so they end up as 6.
     */
    public static final Map<Integer, String> permissionNames;
    /**
     * Holds only a subset of ids, for example 37 and 38 both give CALENDAR and 9 gives CAMERA; get
     * returns null for any id not listed here.
     */
    public static final Map<Integer, String> permissionGroups;

    public abstract void refresh();

    public abstract String getGroupName();

    public abstract int getPermissionCount();

    public abstract int getPermissionState(int permission);

    public abstract Boolean getPermissionFlag();

    public abstract int getPermissionLevel(int permission);

    public abstract String getDescription();

    public abstract void setPermissionItems(List<PermissionResult> permissionItems);

    public abstract boolean isPermissionEnabled(int permission);

    public abstract boolean isPermissionSupported(int permission);

    /**
     * getGuideCount calls this once for each id from 1 to 83, so an implementation must accept
     * every id in that range.
     */
    public abstract boolean isPermissionRequired(int permission);

    public abstract boolean isPermissionDenied(int permission);

    public abstract boolean isPermissionGranted();

    static {
        // Runs once when the class is loaded, so both maps are complete before any instance or
        // static access can read them.
        permissionNames = new HashMap<Integer, String>();
        permissionGroups = new HashMap<Integer, String>();

        permissionNames.put(1, "android.permission.SEND_SMS");
        permissionNames.put(2, "android.permission.READ_SMS");
        permissionNames.put(3, "android.permission.READ_CONTACTS");
        permissionNames.put(4, "android.permission.READ_CALL_LOG");
        permissionNames.put(5, "");
        permissionNames.put(6, "");
        permissionNames.put(7, "");
        permissionNames.put(8, "");
        permissionNames.put(9, "android.permission.CAMERA");
        permissionNames.put(10, "");
        permissionNames.put(11, "");
        permissionNames.put(12, "");
        permissionNames.put(13, "android.permission.CALL_PHONE");
        permissionNames.put(14, "android.permission.RECEIVE_MMS");
        permissionNames.put(15, "android.permission.READ_PHONE_STATE");
        permissionNames.put(16, "android.permission.RECEIVE_MMS");
        permissionNames.put(17, "android.permission.WRITE_CONTACTS");
        permissionNames.put(18, "android.permission.SEND_SMS");
        permissionNames.put(19, "android.permission.ACCESS_FINE_LOCATION");
        permissionNames.put(20, "android.permission.RECORD_AUDIO");
        permissionNames.put(21, "android.permission.CHANGE_WIFI_STATE");
        permissionNames.put(22, "android.permission.BLUETOOTH_ADMIN");
        permissionNames.put(23, "android.permission.RECEIVE_MMS");
        permissionNames.put(24, "");
        permissionNames.put(25, "");
        permissionNames.put(26, "");
        permissionNames.put(27, "");
        permissionNames.put(28, "");

        permissionNames.put(29, "android.permission.WRITE_CONTACTS");
        permissionNames.put(30, "android.permission.GET_ACCOUNTS");
        permissionNames.put(31, "android.permission.READ_PHONE_STATE");
        permissionNames.put(32, "android.permission.ACCESS_IMS_CALL_SERVICE");
        permissionNames.put(33, "android.permission.CALL_PHONE");
        permissionNames.put(34, "android.permission.WRITE_CALL_LOG");
        permissionNames.put(35, "android.permission.USE_SIP");
        permissionNames.put(36, "android.permission.PROCESS_OUTGOING_CALLS");
        permissionNames.put(37, "android.permission.READ_CALENDAR");
        permissionNames.put(38, "android.permission.WRITE_CALENDAR");
        permissionNames.put(39, "android.permission.BODY_SENSORS");
        permissionNames.put(40, "android.permission.USE_FINGERPRINT");

        permissionNames.put(41, "android.permission.ACCESS_FINE_LOCATION");
        permissionNames.put(42, "android.permission.ACCESS_COARSE_LOCATION");
        permissionNames.put(43, "android.permission.READ_EXTERNAL_STORAGE");
        permissionNames.put(44, "android.permission.WRITE_EXTERNAL_STORAGE");
        permissionNames.put(45, "android.permission.RECEIVE_WAP_PUSH");
        permissionNames.put(46, "android.permission.RECEIVE_MMS");
        permissionNames.put(47, "android.permission.RECEIVE_SMS");
        permissionNames.put(48, "android.permission.READ_CELL_BROADCASTS");
        permissionNames.put(49, "android.permission.MODIFY_AUDIO_SETTINGS");
        permissionNames.put(50, "android.permission.AUTHENTICATE_ACCOUNTS");
        permissionNames.put(51, "android.permission.WRITE_SYNC_SETTINGS");
        permissionNames.put(52, "android.permission.MANAGE_ACCOUNTS");
        permissionNames.put(53, "android.permission.MODIFY_PHONE_STATE");
        permissionNames.put(54, "android.permission.INTERNET");
        permissionNames.put(55, "android.permission.ACCESS_NETWORK_STATE");
        permissionNames.put(56, "android.permission.ACCESS_WIFI_STATE");
        permissionNames.put(57, "android.permission.CHANGE_WIFI_STATE");
        permissionNames.put(58, "android.permission.FLASHLIGHT");
        permissionNames.put(59, "android.permission.WAKE_LOCK");
        permissionNames.put(60, "android.permission.VIBRATE");
        permissionNames.put(61, "android.permission.BLUETOOTH");
        permissionNames.put(62, "android.permission.BLUETOOTH_ADMIN");
        permissionNames.put(63, "android.permission.RESTART_PACKAGES");
        permissionNames.put(64, "android.permission.KILL_BACKGROUND_PROCESSES");
        permissionNames.put(65, "android.permission.GET_TASKS");

        permissionNames.put(66, "android.permission.AUTH_CODE_SYSTEM_ALERT_WINDOW");
        permissionNames.put(67, "android.permission.RECEIVE_BOOT_COMPLETED");
        permissionNames.put(68, "android.permission.CHANGE_NETWORK_STATE");
        permissionNames.put(69, "android.permission.WRITE_SMS");
        permissionNames.put(70, "android.permission.BATTERY_STATS");
        permissionNames.put(71, "android.permission.AUTH_CODE_WRITE_SETTINGS");
        permissionNames.put(72, "android.permission.GET_PACKAGE_SIZE");

        permissionNames.put(73, "android.permission.CLEAR_APP_CACHE");

        permissionNames.put(74, "android.permission.REORDER_TASKS");
        permissionNames.put(75, "android.permission.FORCE_STOP_PACKAGES");
        permissionNames.put(76, "android.permission.EXPAND_STATUS_BAR");

        permissionNames.put(77, "android.permission.ACCESS_MTK_MMHW");
        permissionNames.put(78, "android.permission.READ_SYNC_SETTINGS");

        permissionNames.put(79, "android.permission.PACKAGE_USAGE_STATS");
        permissionNames.put(80, "android.permission.DISABLE_KEYGUARD");
        permissionNames.put(81, "android.permission.UPDATE_DEVICE_STATS");

        permissionNames.put(82, "");
        permissionNames.put(83, "");


        permissionGroups.put(37, "CALENDAR");
        permissionGroups.put(38, "CALENDAR");
        permissionGroups.put(9, "CAMERA");
        permissionGroups.put(3, "CONTACTS");
        permissionGroups.put(29, "CONTACTS");
        permissionGroups.put(30, "CONTACTS");
        permissionGroups.put(41, "LOCATION");
        permissionGroups.put(42, "LOCATION");
        permissionGroups.put(20, "MICROPHONE");
        permissionGroups.put(31, "PHONE");
        permissionGroups.put(33, "PHONE");
        permissionGroups.put(13, "PHONE");
        permissionGroups.put(4, "PHONE");
        permissionGroups.put(34, "PHONE");
        permissionGroups.put(35, "PHONE");
        permissionGroups.put(36, "PHONE");
        permissionGroups.put(39, "SENSORS");
        permissionGroups.put(1, "SMS");
        permissionGroups.put(47, "SMS");
        permissionGroups.put(2, "SMS");
        permissionGroups.put(45, "SMS");
        permissionGroups.put(46, "SMS");
        permissionGroups.put(43, "STORAGE");
        permissionGroups.put(44, "STORAGE");
    }

    public boolean hasUsageAccessSettings() {
        // Below API 21 the method always returns false without querying. On 21 and above it
        // returns true only when at least one activity resolves the usage access settings action
        // with MATCH_DEFAULT_ONLY.
        if (Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            List<ResolveInfo> activities = SdkConfig.appContext.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (activities != null && activities.size() > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public boolean hasNotificationListenerSettings() {
        // Same probe as hasUsageAccessSettings, but for the notification listener settings action,
        // and it only runs on API 18 (JELLY_BEAN_MR2) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List<ResolveInfo> activities = SdkConfig.appContext.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (activities != null && activities.size() > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns 1 when granted, 2 when denied and 6 when the item can't be checked
     * (0 if the notification op can't be read).
     */
    @CallSuper
    public int getPermissionStatus(int permItem) {
        try {
            // Id 24 is judged by whether usage stats can actually be read: if the usage access
            // screen exists, any stats entry in the last hour gives 1, and a null or empty list
            // gives 2.
            if (permItem == 24) {
                if (Build.VERSION.SDK_INT >= 21) {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    List<ResolveInfo> activities = SdkConfig.appContext.getPackageManager()
                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (activities != null && activities.size() != 0) {
                        long current = System.currentTimeMillis();
                        UsageStatsManager mUsageStatsManager = (UsageStatsManager) SdkConfig.appContext
                                .getSystemService(Context.USAGE_STATS_SERVICE);
                        Calendar beginCal = Calendar.getInstance();
                        // Moving HOUR_OF_DAY back by one rolls across midnight, so a call at 00:30
                        // queries from 23:30 of the previous day up to now.
                        beginCal.add(Calendar.HOUR_OF_DAY, -1);
                        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                                beginCal.getTimeInMillis(),
                                current);
                        if (stats == null || stats.isEmpty()) {
                            return 2;
                        } else {
                            return 1;
                        }
                    } else {
                        return 6;
                    }
                } else {
                    return 6;
                }
            } else if (permItem == 27) {
                // Id 27 returns 6 when no notification listener settings screen resolves.
                // Otherwise it counts as granted if either RomUtils check passes, and both must
                // fail for 2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    List<ResolveInfo> activities = SdkConfig.appContext.getPackageManager()
                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (activities == null || activities.size() == 0) {
                        return 6;
                    }
                    if (RomUtils.isNotificationAccessGranted(SdkConfig.appContext) ||
                            RomUtils.isListenerEnabled(SdkConfig.appContext, SdkConfig.NOTIFICATION_LISTENER_COMPONENT)) {
                        return 1;
                    } else {
                        return 2;
                    }
                } else {
                    return 6;
                }
            } else if (permItem == 44 || permItem == 43) {
                // Below API 23 storage permissions are granted at install time, so ids 43 and 44
                // report 1 there without any check.
                if (Build.VERSION.SDK_INT >= 23) {
                    return RomUtils.canWriteExternalStorage() ? 1 : 2;
                } else {
                    return 1;
                }
            } else if (permItem == 28) {
                // Id 28 hands its result straight through, so this path can return 0 when the
                // reflected op cannot be read.
                return checkNotificationOp(SdkConfig.appContext);
            }
            // Reached by every id not handled above. It only runs on API 23 (M) or later and when
            // the id has a non-empty name. Otherwise it falls through to 6, so below M even named
            // ids such as 9 report unsupported.
            if (!TextUtils.isEmpty(permissionNames.get(permItem)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Ids 66 and 71 are not checked by name, since overlay and write-settings access
                // go through their own PermissionHelper calls.
                if (permItem == 66) {
                    return PermissionHelper.canDrawOverlays(SdkConfig.appContext) ? 1 : 2;
                } else if (permItem == 71) {
                    return PermissionHelper.canWriteSettings(SdkConfig.appContext) ? 1 : 2;
                } else {
                    // Any result other than PERMISSION_GRANTED, including denied, maps to 2.
                    return PermissionHelper.checkSelfPermission(SdkConfig.appContext, permissionNames.get(permItem)) == PackageManager
                            .PERMISSION_GRANTED
                            ? 1 : 2;
                }
            }
        } catch (Exception e) {
            // An exception in any branch is logged and the method then falls through to 6, so a
            // failed check looks the same to callers as an unsupported one.
            DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
        }
        return 6;
    }

    // Reads the hidden OP_POST_NOTIFICATION app op through reflection.
    private int checkNotificationOp(Context context) {
        // The app's own uid and package name are the subject of the op check, matching the (op,
        // uid, package) order that checkOpNoThrow takes.
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            // Class.forName on AppOpsManager's own name yields the same class object. It is used
            // here to look up members by reflection rather than calling them directly.
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOp = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // OP_POST_NOTIFICATION is read as a static field, so Field.get ignores the object
            // passed in and returns the op code held by the class.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as granted, and every other mode the op returns maps to 2.
            return ((int) checkOp.invoke(appOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED) ? 1 : 2;
        } catch (Exception e) {
            DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
        }
        // Reached only when a reflective lookup or the invoke fails. The 0 here is distinct from
        // the 6 that getPermissionStatus uses for unsupported items.
        return 0;
    }

    /**
     * Number of permission ids (1 to 83) whose guide screen is available on this device.
     */
    public int getGuideCount() {
        // The upper bound 83 matches the highest key in permissionNames, so every mapped id is
        // visited once. The result ranges from 0 to 83.
        int count = 0;
        for (int i = 1; i <= 83; i++) {
            if (isPermissionRequired(i)) {
                count++;
            }
        }
        return count;
    }

    protected boolean openPermissionSettings(int permItem, String settings) {
        // Only ids 24 and 27 open a screen. Every other id, and either id below its minimum API
        // level, returns false without starting anything.
        if (permItem == 24) {
            if (Build.VERSION.SDK_INT >= 21) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // An activity started from an application context rather than an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    SdkConfig.appContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    return false;
                }
                // The listener is told with state 2 only after startActivity returns normally. If
                // ActivityNotFoundException is thrown, the method returns false and no
                // notification is sent.
                SdkConfig.stateListener.onStateChanged(2, permItem, settings);
                return true;
            }
            return false;
        } else if (permItem == 27) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // Same pattern as the usage access branch. Only ActivityNotFoundException is
                    // caught, so any other exception from startActivity reaches the caller.
                    SdkConfig.appContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    return false;
                }
                // Reports the same state 2 as the usage access branch, with the id and settings
                // string passed through unchanged so the listener can tell the two screens apart.
                SdkConfig.stateListener.onStateChanged(2, permItem, settings);
                return true;
            }
            return false;
        }
        return false;
    }
}
