package com.syvonia.permissions.rom2;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.model.PermissionResult;
import com.syvonia.permissions.prefs.AuthGuidePrefs;
import com.syvonia.permissions.prefs.RequestActivityPrefs;
import com.syvonia.permissions.rom.helper.RomUtils;
import com.syvonia.permissions.settings.SettingsActivities;
import com.syvonia.permissions.util.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Permission guide for MIUI V5 and later, opening the screens in SettingsActivities' MIUI
 * section. Call isPermissionGranted before setPermissionItems.
 */
public class MiuiRomAuthGuide extends PermissionChecker {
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
        if (!RomUtils.isMiuiV5()) {
            return false;
        }
        romCode = 101;
        return true;
    }

    @Override
    public void setPermissionItems(List<PermissionResult> items) {
        permissionStates = new HashMap<Integer, Integer>();
        permissionTypes = new HashMap<Integer, Integer>();
        for (int id : new int[]{1, 2, 3, 4, 5, 9, 11, 12, 13, 15, 19, 20, 24, 27, 43, 44, 82}) {
            permissionStates.put(id, 1);
        }
        for (int id : new int[]{6, 7, 8, 10, 14, 16, 17, 18, 21, 22, 23, 25, 26, 28, 83}) {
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
     * The screen that guides this permission, or null when there is none.
     */
    private String getSettingsComponent(int permission) {
        if (permission == 11) {
            return SettingsActivities.MIUI_AUTOSTART_ACTIVITY;
        } else if (permission == 12) {
            return SettingsActivities.MIUI_HIDDEN_APPS_ACTIVITY;
        } else if (permission != 24 && permission != 27 && permission != 82
                && permissionStates.containsKey(permission) && permissionStates.get(permission) != -1) {
            return SettingsActivities.MANAGE_APPLICATIONS_ACTIVITY;
        }
        return null;
    }

    @Override
    public boolean isPermissionEnabled(int permission) {
        DebugLog.logDebug(TAG, "MIUIRom.startAuthGuide()");
        try {
            if (permission == 24) {
                return super.openPermissionSettings(permission, "authguide_float_tip_miui_usage");
            } else if (permission == 27) {
                return super.openPermissionSettings(permission, "authguide_float_tip_miui_notification");
            } else if (permission == 82) {
                SdkConfig.stateListener.onStateChanged(4, permission, "letv_vivo_oppo_miui_clean_lock_v1");
                return true;
            }
            String component = getSettingsComponent(permission);
            if (component == null) {
                return false;
            }
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString(component));
            intent.putExtra("package_name", SdkConfig.packageName);
            intent.putExtra("package_label", SdkConfig.packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SdkConfig.appContext.startActivity(intent);
            String tipKey = permission == 11 ? "authguide_float_tip_miui_autostart"
                    : permission == 12 ? "authguide_float_tip_miui_background" : "authguide_float_tip_miui_normal_auth";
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
            String component = getSettingsComponent(permission);
            if (component != null) {
                Intent intent = new Intent();
                intent.setComponent(ComponentName.unflattenFromString(component));
                return SdkConfig.appContext.getPackageManager().resolveActivity(intent, 0) != null;
            }
        } catch (Exception e) {
            DebugLog.logErrorWithException(TAG, e.getMessage(), e);
        }
        return false;
    }

    @Override
    public int getPermissionLevel(int permission) {
        if (permission == 24 || permission == 27 || !TextUtils.isEmpty(permissionNames.get(permission))) {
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
