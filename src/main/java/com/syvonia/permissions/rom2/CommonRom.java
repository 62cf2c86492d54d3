/*
 * Acts as the fallback checker that only guides the user to two settings screens, types 24 and 27;
 * every other type is treated as unavailable. isPermissionGranted must run first: it sets the
 * static romId to 1, reads live statuses for 24 and 27 from the base class, saves them in
 * AuthGuidePrefs and clears enabled when both equal 6. setPermissionItems then rebuilds
 * PermissionTable from romId and the server rows, and syncs stored statuses. isPermissionDenied
 * and getPermissionState read PermissionTable.permissionTypes, which stays null until
 * setPermissionItems has run.
 */
package com.syvonia.permissions.rom2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.util.DebugLog;
import com.syvonia.permissions.model.PermissionResult;
import com.syvonia.permissions.prefs.AuthGuidePrefs;
import com.syvonia.permissions.prefs.RequestActivityPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonRom extends PermissionChecker {
    /**
     * Stays -1 until isPermissionGranted sets it to 1; getPermissionCount returns it and
     * applyRomInfos matches server rows against it, so calling setPermissionItems too early
     * matches only rows whose status is -1.
     */
    private static int romId = -1;
    /**
     * Starts at 6, the status that isPermissionGranted treats as unavailable when both fields hold
     * it.
     */
    private int usageAuthState = 6;
    private int notificationAuthState = 6;
    /**
     * Nothing in this class sets it back to true, so once isPermissionGranted clears it, later
     * calls keep returning false.
     */
    private boolean enabled = true;

    @Override
    public String getGroupName() {
        return "CommonRom";
    }

    @Override
    public String getDescription() {
        return "1.0";
    }

    @Override
    public int getPermissionCount() {
        return romId;
    }

    @Override
    public Boolean getPermissionFlag() {
        return false;
    }

    @Override
    public void setPermissionItems(List<PermissionResult> permissions) {
        // Rebuilds both static maps before the loop reads permissionStates, so the loop always
        // sees the table for the current romId.
        PermissionTable.applyRomInfos(permissions);
        for (Map.Entry<Integer, Integer> entry : PermissionTable.permissionStates.entrySet()) {
            int type = entry.getKey();
            int state = entry.getValue();
            // Types marked -1 always get status 6, overwriting any stored value. A settable type
            // is changed only if its stored status is 0: for example, type 24 stored as 0 becomes
            // 3, while 24 stored as 1 stays 1.
            if (state == -1) {
                AuthGuidePrefs.setAuthStatus(type, 6);
                continue;
            }
            int status = AuthGuidePrefs.getAuthStatus(type);
            if (status == 0) {
                AuthGuidePrefs.setAuthStatus(type, 3);
            }
        }
    }

    /**
     * Both maps are static fields of this nested class, separate from the like-named table in
     * EmuiRom, and stay null until applyRomInfos assigns fresh HashMaps.
     */
    static class PermissionTable {
        /**
         * 权限项目及是否可设置的状态
         */
        public static Map<Integer, Integer> permissionStates;

        /**
         * 权限项目及状态
         */
        public static Map<Integer, Integer> permissionTypes;

        public static void applyRomInfos(List<PermissionResult> permissionTable) {
            permissionStates = new HashMap<Integer, Integer>();
            permissionTypes = new HashMap<Integer, Integer>();
            permissionStates.put(1, -1);
            permissionStates.put(2, -1);
            permissionStates.put(3, -1);
            permissionStates.put(4, -1);
            permissionStates.put(5, -1);
            permissionStates.put(6, -1);
            permissionStates.put(7, -1);
            permissionStates.put(8, -1);
            permissionStates.put(9, -1);
            permissionStates.put(10, -1);
            permissionStates.put(11, -1);
            permissionStates.put(12, -1);
            permissionStates.put(13, -1);
            permissionStates.put(14, -1);
            permissionStates.put(15, -1);
            permissionStates.put(16, -1);
            permissionStates.put(17, -1);
            permissionStates.put(18, -1);
            permissionStates.put(19, -1);
            permissionStates.put(20, -1);
            permissionStates.put(21, -1);
            permissionStates.put(22, -1);
            permissionStates.put(23, -1);
            // Only 24 and 27 are marked settable (1), matching the two types that
            // isPermissionEnabled can open.
            permissionStates.put(24, 1);
            permissionStates.put(25, -1);
            permissionStates.put(26, -1);
            permissionStates.put(27, 1);
            permissionStates.put(28, -1);
            permissionStates.put(43, -1);
            permissionStates.put(44, -1);
            permissionStates.put(82, -1);
            permissionStates.put(83, -1);

            // A null list leaves permissionTypes empty. Only rows whose status equals romId are
            // copied, and a later matching row overwrites an earlier row's value for the same
            // type.
            if (permissionTable != null) {
                for (PermissionResult row : permissionTable) {
                    if (row.getStatus() == romId) {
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
        romId = 1;
        usageAuthState = super.getPermissionStatus(24);
        notificationAuthState = super.getPermissionStatus(27);
        // Reports unavailable only when neither type can be used; one usable type keeps the
        // checker enabled.
        if (usageAuthState == 6 &&
                notificationAuthState == 6) {
            enabled = false;
        }
        // Raw live statuses are stored here, so the later sync in setPermissionItems, which
        // rewrites only 0, leaves them unchanged.
        AuthGuidePrefs.setAuthStatus(24, usageAuthState);
        AuthGuidePrefs.setAuthStatus(27, notificationAuthState);
        return enabled;
    }

    @Override
    public boolean isPermissionEnabled(int permission) {
        // Delegates to the base class with a type-specific tip key; any other type returns false
        // without opening anything.
        if (permission == 24) {
            return super.openPermissionSettings(permission, "authguide_float_tip_meizu_usage");
        } else if (permission == 27) {
            return super.openPermissionSettings(permission, "authguide_float_tip_meizu_notification");
        }
        return false;
    }

    @Override
    public void refresh() {

    }

    @Override
    public boolean isPermissionDenied(int permission) {
        // True only when a matching server row listed the type, because applyRomInfos puts nothing
        // in permissionTypes by default.
        return PermissionTable.permissionTypes.containsKey(permission);
    }

    @Override
    public int getPermissionState(int permission) {
        // Falls back to 3 for types the server rows did not list.
        return PermissionTable.permissionTypes.containsKey(permission) ? PermissionTable.permissionTypes.get(permission) : 3;
    }

    @Override
    public int getPermissionLevel(int permission) {
        int level;
        // On API 23+, a type with a non-empty entry in permissionNames gets a live status that is
        // recorded. Otherwise any type other than 24 or 27 returns 6 unrecorded. For example, 24
        // on API 21 takes the last branch and is read live.
        if (Build.VERSION.SDK_INT >= 23 && !TextUtils.isEmpty(permissionNames.get(permission))) {
            level = super.getPermissionStatus(permission);
            RequestActivityPrefs.recordAuthShown(permission, level);
        } else if (permission != 24 && permission != 27) {
            level = 6;
        } else {
            level = super.getPermissionStatus(permission);
            RequestActivityPrefs.recordAuthShown(permission, level);
        }
        return level;
    }

    @Override
    public boolean isPermissionRequired(int permission) {
        try {
            PackageManager pm = SdkConfig.appContext.getPackageManager();
            Intent intent = new Intent();

            // Only 24 and 27 can return true, through the base-class checks for the usage access
            // and notification listener screens. Exceptions are logged only in debug mode, and the
            // method then returns false.
            if (permission == 24) {
                return super.hasUsageAccessSettings();
            } else if (permission == 27) {
                return super.hasNotificationListenerSettings();
            }

            if (intent.getComponent() != null) {
                ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
                if (resolveInfo != null) {
                    return true;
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
    public boolean isPermissionSupported(int permission) {
        return true;
    }
}
