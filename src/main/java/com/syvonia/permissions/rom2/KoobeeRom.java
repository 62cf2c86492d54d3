/*
 * Adapts the shared permission-checking flow to Koobee ROMs, which it recognises through
 * RomUtils.isKoobeeLe() or a version string starting with "dido OS 6.3". isPermissionGranted
 * detects the ROM and sets the static isNewOs and romCode. KoobeeRuleTable.initRules reads both of
 * those when setPermissionItems rebuilds the static rule maps, so the tables only match the device
 * if detection runs first. The maps decide which keys isPermissionRequired reports, which keys
 * carry an override state, and how getPermissionLevel reads status. isPermissionEnabled opens a
 * ROM or system settings page for each key and reports a prompt resource name through
 * SdkConfig.stateListener.
 */
package com.syvonia.permissions.rom2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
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

public class KoobeeRom extends PermissionChecker {

    private static final String SECURITY_PACKAGE = "com.mediatek.security";
    private static final String PUREBACKGROUND_PACKAGE = "com.android.purebackground";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String APP_DETAILS_ACTIVITY = SETTINGS_PACKAGE
            + ".applications.InstalledAppDetails";
    private static final String PERMISSION_CONTROL_ACTIVITY = SECURITY_PACKAGE
            + ".ui.PermissionControlPageActivity";
    private static final String AUTOBOOT_ACTIVITY = SECURITY_PACKAGE
            + ".ui.AutoBootAppManageActivity";
    private static final String PUREBACKGROUND_ACTIVITY = PUREBACKGROUND_PACKAGE
            + ".PureBackgroundSettingsActivity";
    private static final String TAG = SdkConfig.TAG;
    /**
     * Only isPermissionGranted changes this, and it only ever sets it to false: when the ROM is
     * not recognised, or when keys 24 and 27 both read 6 on the Le variant.
     */
    private boolean supported = true;
    private String romName;
    private String romVersion;

    /**
     * Static so that KoobeeRuleTable.initRules can compare it with PermissionResult.getStatus().
     * It stays -1 until isPermissionGranted assigns 901 or 902, and getPermissionCount returns it
     * as is.
     */
    private static int romCode = -1;
    /**
     * Static and read by initRules to choose the override set. It is false until
     * isPermissionGranted has run, so rules built earlier use the older-build overrides.
     */
    private static boolean isNewOs = false;

    @Override
    public void setPermissionItems(List<PermissionResult> items) {
        KoobeeRuleTable.initRules(items);
        for (Map.Entry<Integer, Integer> entry : KoobeeRuleTable.defaultStates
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

    @Override
    public boolean isPermissionGranted() {
        Pair<String, String> pair = RomUtils.getRomNameVersionPair2();
        romName = pair.first;
        romVersion = pair.second;
        isNewOs = RomUtils.isKoobeeLe();
        if (isNewOs) {
            romCode = 902;
        } else {
            if (!TextUtils.isEmpty(romVersion)
                    && romVersion.startsWith("dido OS 6.3")) {
                romCode = 901;
            } else {
                supported = false;
            }
        }

        if (SdkConfig.debugMode) {
            DebugLog.logDebug(TAG, "subver " + romVersion);
        }

        // On the Le variant, keys 24 and 27 are read live through the base class. If both read 6
        // the ROM counts as unsupported. Either way both readings are stored so that later
        // AuthGuidePrefs lookups see them.
        if (isNewOs) {
            int usageState = super.getPermissionStatus(24);
            int notificationState = super
                    .getPermissionStatus(27);
            if (usageState == 6
                    && notificationState == 6) {
                supported = false;
            }

            AuthGuidePrefs.setAuthStatus(24, usageState);
            AuthGuidePrefs
                    .setAuthStatus(27, notificationState);
        }

        return supported;
    }

    @Override
    public boolean isPermissionEnabled(int key) {
        DebugLog.logDebug(TAG, "KoobeeRom.startAuthGuide()");
        boolean result = true;
        try {
            switch (key) {
                case 24:
                    result = super.openPermissionSettings(key, "authguide_float_tip_koobee_usage");
                    break;
                case 27:
                    result = super.openPermissionSettings(key, "authguide_float_tip_koobee_notification");
                    break;

                case 11:
                    startAutobootSettings();
                    break;

                case 5:
                    openAppDetails(key, "authguide_float_tip_koobee_float_windows");
                    break;

                case 28:
                    openAppDetails(key, "authguide_float_tip_koobee_allow_notification");
                    break;

                case 12:
                    openPureBackground(key, "authguide_float_tip_koobee_background_activity");
                    break;
                case 43:
                case 44:
                    break;

                default:
                    if (AuthGuidePrefs.getAuthStatus(key) != 6) {
                        openPermissionControl(key, "authguide_float_tip_koobee_normal_auth");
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

    /**
     * Opens the security app's auto-start manager and always reports key 11.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity run from SdkConfig.appContext even when that
     * context is not an Activity.
     */
    private void startAutobootSettings() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(SECURITY_PACKAGE, AUTOBOOT_ACTIVITY);
        SdkConfig.appContext.startActivity(intent);

        SdkConfig.stateListener.onStateChanged(2,
                11,
                "authguide_float_tip_koobee_autostart");
    }

    /**
     * Opens the system InstalledAppDetails page for this app, named through the "package" extra,
     * and then reports the caller's key and prompt. Keys 5 and 28 use it.
     */
    private void openAppDetails(int key, String prompt) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
        intent.putExtra("package", SdkConfig.packageName);
        SdkConfig.appContext.startActivity(intent);


        SdkConfig.stateListener.onStateChanged(2, key, prompt);
    }

    /**
     * Opens the security app's permission control page with no extra, so the page is not pointed
     * at this app. Every key without its own case uses it.
     */
    private void openPermissionControl(int key, String prompt) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(SECURITY_PACKAGE, PERMISSION_CONTROL_ACTIVITY);
        SdkConfig.appContext.startActivity(intent);

        SdkConfig.stateListener.onStateChanged(2, key, prompt);
    }

    /**
     * Opens the pure-background settings screen for key 12, then reports the caller's key and
     * prompt.
     */
    private void openPureBackground(int key, String prompt) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(PUREBACKGROUND_PACKAGE, PUREBACKGROUND_ACTIVITY);
        SdkConfig.appContext.startActivity(intent);

        SdkConfig.stateListener.onStateChanged(2, key, prompt);
    }

    @Override
    public boolean isPermissionRequired(int key) {
        try {
            PackageManager pm = SdkConfig.appContext.getPackageManager();
            Intent intent = new Intent();

            if (key == 24) {
                return super.hasUsageAccessSettings();
            } else if (key == 27) {
                return super.hasNotificationListenerSettings();
            } else if (key == 11) {
                intent.setClassName(SECURITY_PACKAGE, AUTOBOOT_ACTIVITY);

            } else if (key == 12) {
                intent.setClassName(PUREBACKGROUND_PACKAGE, PUREBACKGROUND_ACTIVITY);

            } else if (key == 28) {
                intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);

            } else if (key == 5) {
                intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);

            } else if (key == 82) {
                return false;

            } else if (KoobeeRuleTable.defaultStates.containsKey(key)) {
                int value = KoobeeRuleTable.defaultStates.get(key);
                if (value != -1 && AuthGuidePrefs.getAuthStatus(key) != 6) {
                    intent.setClassName(SECURITY_PACKAGE, PERMISSION_CONTROL_ACTIVITY);
                }
            }

            // Requires both a chosen component and a successful PackageManager resolve. A key
            // outside the table leaves the component null and ends in false.
            if (intent.getComponent() != null && pm.resolveActivity(intent, 0) != null) {
                return true;
            }
        } catch (Exception e) {
            // Any exception is logged only in debug mode, and the method then returns false.
            if (SdkConfig.debugMode) {
                DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
            }
        }

        return false;
    }

    @Override
    public boolean isPermissionDenied(int key) {
        return KoobeeRuleTable.overrides.containsKey(key);
    }

    @Override
    public int getPermissionState(int key) {
        return KoobeeRuleTable.overrides.containsKey(key) ? KoobeeRuleTable.overrides
                .get(key) : 3;
    }

    @Override
    public int getPermissionLevel(int key) {
        int result = AuthGuidePrefs.getAuthStatus(key);

        // The Le variant reads keys 24, 27, 66 and 71 live. Every other key returns its stored
        // status, unrecorded.
        if (isNewOs) {
            if (key == 24
                    || key == 27
                    || key == 66
                    || key == 71) {
                result = super.getPermissionStatus(key);
                RequestActivityPrefs.recordAuthShown(key, result);
            }

        } else {
            // Keys 43 and 44 share one reading, recorded under both keys, so asking for either
            // keeps the pair in step.
            if (key == 43
                    || key == 44) {
                result = super.getPermissionStatus(key);
                RequestActivityPrefs.recordAuthShown(43, result);
                RequestActivityPrefs.recordAuthShown(44, result);

            } else if (key == 24
                    || key == 27) {
                result = super.getPermissionStatus(key);
                RequestActivityPrefs.recordAuthShown(key, result);

            } else if (key == 11
                    || key == 28
                    || key == 12
                    || key == 5) {
                //don't record
            } else if (KoobeeRuleTable.defaultStates.containsKey(key)) {
                // Keys 11, 28, 12 and 5 never reach this branch and keep their stored status. For
                // the other offered table keys, the system-wide permission_control_state decides:
                // 0 maps to 1 and 1 maps to 8. Example: a setting of 1 gives key 9 a result of 8,
                // which is also recorded; a missing setting (-1) keeps the stored status.
                int value = KoobeeRuleTable.defaultStates.get(key);
                if (value != -1) {
                    int ps = readPermissionControlState();
                    if (ps == 0) {
                        result = 1;
                        RequestActivityPrefs.recordAuthShown(key, result);
                    } else if (ps == 1) {
                        result = 8;
                        RequestActivityPrefs.recordAuthShown(key, result);
                    }
                    // 其他值不处理
                }
            }
        }

        return result;
    }

    @Override
    public boolean isPermissionSupported(int key) {
        return (key == 66 || key == 71);
    }

    @Override
    public void refresh() {
    }

    /**
     * Returns -1 when the system setting does not exist, and getPermissionLevel treats that as
     * giving no answer.
     */
    private int readPermissionControlState() {
        int state = -1;
        try {
            state = Settings.System.getInt(SdkConfig.appContext.getContentResolver(),
                    "permission_control_state");
        } catch (Settings.SettingNotFoundException ignored) {
        }

        return state;
    }

    /**
     * Returns the ROM name captured by the last isPermissionGranted call, or null before that
     * call.
     */
    @Override
    public String getGroupName() {
        return romName;
    }

    /**
     * Returns the raw version string captured by the last isPermissionGranted call.
     */
    @Override
    public String getDescription() {
        return romVersion;
    }

    /**
     * Returns the detected ROM code (901, 902, or -1 before detection), not a count.
     */
    @Override
    public int getPermissionCount() {
        return romCode;
    }

    @Override
    public Boolean getPermissionFlag() {
        return false;
    }

    /**
     * Holds the static maps that initRules builds. Both are null before the first call, so
     * setPermissionItems has to run before the lookups that read them. Each call replaces both
     * maps.
     */
    static class KoobeeRuleTable {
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
            defaultStates.put(14, 1);
            defaultStates.put(15, -1);
            defaultStates.put(16, 1);
            defaultStates.put(17, 1);
            defaultStates.put(18, 1);
            defaultStates.put(19, 1);
            defaultStates.put(20, 1);
            defaultStates.put(21, 1);
            defaultStates.put(22, 1);
            defaultStates.put(23, 1);
            defaultStates.put(24, 1);
            defaultStates.put(25, -1);
            defaultStates.put(26, -1);
            defaultStates.put(27, 1);
            defaultStates.put(28, 1);
            defaultStates.put(43, 1);
            defaultStates.put(44, 1);
            defaultStates.put(82, -1);
            defaultStates.put(83, -1);

            // The override set depends on isNewOs. The Le variant gives 4 to every key from 1 to
            // 83 except 24 and 27. Older builds give 5 to the page-based keys 11, 12, 5 and 28,
            // and 8 to the keys handled on the permission control page.
            if (isNewOs) {
                for (int i = 1; i <= 83; ++i) {
                    if (i != 27 && i != 24) {
                        overrides.put(i, 4);
                    }
                }
            } else {
                overrides.put(11, 5);
                overrides.put(12, 5);
                overrides.put(5, 5);
                overrides.put(28, 5);
                overrides.put(1, 8);
                overrides.put(2, 8);
                overrides.put(3, 8);
                overrides.put(4, 8);
                overrides.put(9, 8);
                overrides.put(13, 8);
                overrides.put(14, 8);
                overrides.put(16, 8);
                overrides.put(17, 8);
                overrides.put(18, 8);
                overrides.put(19, 8);
                overrides.put(20, 8);
                overrides.put(21, 8);
                overrides.put(22, 8);
                overrides.put(23, 8);
            }

            // Status maps from items whose status equals the static romCode are copied over the
            // built-in overrides, so the supplied list can change or add any key. When several
            // matching items share a key, the later item wins.
            if (items != null) {
                for (PermissionResult item : items) {
                    if (item.getStatus() == romCode) {
                        for (Map.Entry<Integer, Integer> entry : item.getStatusMap().entrySet()) {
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
