package com.syvonia.permissions.rom.vendor;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.model.PermissionResult;
import com.syvonia.permissions.prefs.AuthGuidePrefs;
import com.syvonia.permissions.prefs.RequestActivityPrefs;
import com.syvonia.permissions.rom.helper.RomUtils;
import com.syvonia.permissions.rom2.PermissionChecker;
import com.syvonia.permissions.settings.SettingsActivities;
import com.syvonia.permissions.util.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Permission guide for OPPO ColorOS, opening the screens in SettingsActivities' ColorOS section
 * (the first one that resolves on the device). Call isPermissionGranted before
 * setPermissionItems.
 */
public class ColorOsRom extends PermissionChecker {
    private static final String TAG = SdkConfig.TAG;

    private static int romCode = 0;
    /**
     * 权限项目 -> 1 可引导 / -1 不支持
     */
    private static Map<Integer, Integer> permissionStates;
    /**
     * 权限项目 -> 引导类型（服务端配置）
     */
    private static Map<Integer, Integer> permissionTypes;

    private String romName = "";
    private String romVersion = "";

    @Override
    public boolean isPermissionGranted() {
        Pair<String, String> romInfo = RomUtils.getRomNameVersionPair2();
        romName = romInfo.first;
        romVersion = romInfo.second;
        if (TextUtils.isEmpty(romVersion)) {
            return false;
        }
        romCode = 401;
        return true;
    }

    @Override
    public void setPermissionItems(List<PermissionResult> items) {
        permissionStates = new HashMap<Integer, Integer>();
        permissionTypes = new HashMap<Integer, Integer>();
        for (int id : new int[]{1, 2, 3, 4, 5, 9, 11, 12, 13, 15, 19, 20, 24, 27, 28, 43, 44, 82}) {
            permissionStates.put(id, 1);
        }
        for (int id : new int[]{6, 7, 8, 10, 14, 16, 17, 18, 21, 22, 23, 25, 26, 83}) {
            permissionStates.put(id, -1);
        }
        permissionTypes.put(11, 4);
        permissionTypes.put(12, 5);
        if (items != null) {
            for (PermissionResult item : items) {
                if (item.getStatus() == romCode) {
                    permissionTypes.putAll(item.getStatusMap());
                }
            }
        }
        for (Map.Entry<Integer, Integer> entry : permissionStates.entrySet()) {
            if (entry.getValue() == -1) {
                AuthGuidePrefs.setAuthStatus(entry.getKey(), 6);
            } else if (AuthGuidePrefs.getAuthStatus(entry.getKey()) == 0) {
                AuthGuidePrefs.setAuthStatus(entry.getKey(), 3);
            }
        }
    }

    /**
     * Candidate screens for the permission, in the order tried.
     */
    private String[] getSettingsComponents(int permission) {
        if (permission == 11) {
            return new String[]{SettingsActivities.COLOROS_FAKE_ACTIVITY,
                    SettingsActivities.COLOROS_PHONEMANAGER_FAKE_ACTIVITY};
        } else if (permission == 12) {
            return new String[]{SettingsActivities.COLOROS_POWER_CONSUMPTION_ACTIVITY};
        } else if (permission == 28) {
            return new String[]{SettingsActivities.COLOROS_PERMISSION_NOTIFICATION_ACTIVITY,
                    SettingsActivities.COLOROS_SECURITY_PERMISSION_ACTIVITY};
        } else if (permission != 24 && permission != 27 && permission != 82
                && permissionStates.containsKey(permission) && permissionStates.get(permission) != -1) {
            return new String[]{SettingsActivities.COLOROS_SECURE_MAIN_ACTIVITY,
                    SettingsActivities.OPPO_SECURE_MAIN_ACTIVITY};
        }
        return new String[0];
    }

    /**
     * The first candidate screen that resolves, or null.
     */
    private Intent resolveSettingsIntent(int permission) {
        PackageManager pm = SdkConfig.appContext.getPackageManager();
        for (String component : getSettingsComponents(permission)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString(component));
            if (pm.resolveActivity(intent, 0) != null) {
                return intent;
            }
        }
        return null;
    }

    @Override
    public boolean isPermissionEnabled(int permission) {
        DebugLog.logDebug(TAG, "ColorOsRom.startAuthGuide()");
        try {
            if (permission == 24) {
                return super.openPermissionSettings(permission, "authguide_float_tip_oppo_usage");
            } else if (permission == 27) {
                return super.openPermissionSettings(permission, "authguide_float_tip_oppo_notification");
            } else if (permission == 82) {
                SdkConfig.stateListener.onStateChanged(4, permission, "letv_vivo_oppo_miui_clean_lock_v1");
                return true;
            }
            Intent intent = resolveSettingsIntent(permission);
            if (intent == null) {
                return false;
            }
            intent.putExtra("packageName", SdkConfig.packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SdkConfig.appContext.startActivity(intent);
            String tipKey = permission == 11 ? "authguide_float_tip_oppo_autostart"
                    : permission == 12 ? "authguide_float_tip_oppo_background"
                    : permission == 28 ? "authguide_float_tip_oppo_allow_notification" : "authguide_float_tip_oppo_normal_auth";
            SdkConfig.stateListener.onStateChanged(2, permission, tipKey);
            return true;
        } catch (Exception e) {
            DebugLog.logErrorWithException(TAG, e.getMessage(), e);
            return false;
        }
    }

    @Override
    public boolean isPermissionRequired(int permission) {
        try {
            if (permission == 24) {
                return super.hasUsageAccessSettings();
            } else if (permission == 27) {
                return super.hasNotificationListenerSettings();
            }
            return resolveSettingsIntent(permission) != null;
        } catch (Exception e) {
            DebugLog.logErrorWithException(TAG, e.getMessage(), e);
        }
        return false;
    }

    @Override
    public int getPermissionLevel(int permission) {
        if (permission == 24 || permission == 27 || permission == 28 || !TextUtils.isEmpty(permissionNames.get(permission))) {
            int level = super.getPermissionStatus(permission);
            RequestActivityPrefs.recordAuthShown(permission, level);
            return level;
        }
        return AuthGuidePrefs.getAuthStatus(permission);
    }

    @Override
    public boolean isPermissionSupported(int permission) {
        return permission == 66 || permission == 71 || permission == 43 || permission == 44;
    }

    @Override
    public boolean isPermissionDenied(int permission) {
        return permissionTypes.containsKey(permission);
    }

    @Override
    public int getPermissionState(int permission) {
        return permissionTypes.containsKey(permission) ? permissionTypes.get(permission) : 3;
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
