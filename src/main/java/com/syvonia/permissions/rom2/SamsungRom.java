/*
 * Detects the installed settings app and manager app versions, maps numeric permission ids to the
 * settings pages that can grant them, and launches those pages while sending a tip key to the
 * state listener. isPermissionGranted must run first. It reads and trims the versions and sets the
 * adapted flags and romCode. PermissionMaps.populate, reached through setPermissionItems, reads
 * those values to build the per-id status and level tables, and the query methods read those
 * tables. settingsVersion, managerAppAdapted and romCode are static, so every instance and the
 * nested table class share them.
 */
package com.syvonia.permissions.rom2;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.model.PermissionResult;
import com.syvonia.permissions.prefs.AuthGuidePrefs;
import com.syvonia.permissions.prefs.RequestActivityPrefs;
import com.syvonia.permissions.util.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SamsungRom extends PermissionChecker {

	private static final String SAMSUNG_SM_PACKAGE = "com.samsung.android.sm";
	private static final String SAMSUNG_SM_CN_PACKAGE = "com.samsung.android.sm_cn";
	private static final String LOG_TAG = SdkConfig.TAG;
	private static final String SETTINGS_PACKAGE = "com.android.settings";
	private static final String CAPABILITY_MANAGER_PACKAGE = "com.sec.android.app.capabilitymanager";

	/**
	 * Static so the static PermissionMaps.populate can read it. It holds the raw versionName until
	 * isPermissionGranted trims it to major.minor.
	 */
	private static String settingsVersion = "";
	private static Boolean managerAppAdapted = false;
	private boolean adapted = true;

	private String managerVersion = "";
	private Boolean settingsAppAdapted = false;
	/**
	 * Code chosen from the settings version, from 801 for 5.1 up to 805 for 8.0. When the version
	 * matches none of these, it keeps its last value, which is 0 at first. populate uses it to
	 * pick which server results apply.
	 */
	private static int romCode = 0;
	private String managerPackage = "";

	private static final String AUTO_RUN_ACTIVITY = "com.samsung.android.sm.ui.ram.AutoRunActivity";
	private static final String INSTALLED_APP_DETAILS_ACTIVITY = "com.android.settings.applications.InstalledAppDetails";
	private static final String DASHBOARD_ACTIVITY = "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity";
	private static final String CSTYLE_DASHBOARD_ACTIVITY = "com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity";
	private static final String CSTYLE_DASHBOARD_ACTIVITY_ALT = "com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity";
	private static final String CM_APPLICATION_LIST_ACTIVITY = "com.sec.android.app.cm.ui.CMApplicationListActivity";

	/**
	 * Two static tables keyed by permission id. statusMap marks an id as applicable (1) or not
	 * (-1), and levelMap holds the value getPermissionState returns. Both are rebuilt from scratch
	 * on each populate call.
	 */
	static class PermissionMaps {

		public static Map<Integer, Integer> statusMap;
		public static Map<Integer, Integer> levelMap;

		public static void populate(List<PermissionResult> inputResults) {
			statusMap = new HashMap<Integer, Integer>();
			levelMap = new HashMap<Integer, Integer>();

			statusMap.put(1, 1);
			statusMap.put(2, 1);
			statusMap.put(3, 1);
			statusMap.put(4, 1);
			statusMap.put(5, -1);
			statusMap.put(6, -1);
			statusMap.put(7, -1);
			statusMap.put(8, -1);
			statusMap.put(9, 1);
			statusMap.put(10, -1);

			// Id 11 is served by startManagerGuide, so it only counts as applicable when
			// isPermissionGranted found a known manager app build.
			if (managerAppAdapted) {
				statusMap.put(11, 1);
			} else {
				statusMap.put(11, -1);
			}
			statusMap.put(12, -1);
			statusMap.put(13, 1);
			statusMap.put(14, 1);
			statusMap.put(15, 1);
			statusMap.put(16, 1);
			statusMap.put(17, 1);
			statusMap.put(18, 1);
			statusMap.put(19, 1);
			statusMap.put(20, 1);
			statusMap.put(21, -1);
			statusMap.put(22, -1);
			statusMap.put(23, 1);
			statusMap.put(24, 1);
			statusMap.put(25, -1);
			statusMap.put(26, -1);
			statusMap.put(27, 1);

			// Id 28 is listed only for these settings versions. An untrimmed value such as "7.1.2"
			// matches none of them, so this relies on isPermissionGranted having trimmed the
			// version first.
			if ("5.1".equals(settingsVersion) || "6.0".equals(settingsVersion) || "7.0".equals(settingsVersion)
					|| "7.1".equals(settingsVersion) || "8.0".equals(settingsVersion)) {
				statusMap.put(28, 1);
				levelMap.put(28, 4);
			} else {
				statusMap.put(28, -1);
			}

			statusMap.put(43, 1);
			statusMap.put(44, 1);
			statusMap.put(82, -1);
			statusMap.put(83, -1);

			levelMap.put(1, 4);
			levelMap.put(2, 4);
			levelMap.put(3, 4);
			levelMap.put(4, 4);
			levelMap.put(9, 4);

			if (managerAppAdapted) {
				levelMap.put(11, 5);
			}
			levelMap.put(13, 4);
			levelMap.put(14, 4);
			levelMap.put(15, 4);
			levelMap.put(16, 4);
			levelMap.put(17, 4);
			levelMap.put(18, 4);
			levelMap.put(19, 4);
			levelMap.put(20, 4);
			levelMap.put(23, 4);

			// Server results override the defaults. Only results whose getStatus equals romCode
			// are used, and each entry of their map overwrites levelMap. For example, with
			// settings 7.0 romCode is 803, and a result with status 803 mapping 13 to 2 makes
			// getPermissionState(13) return 2. A null list keeps the defaults.
			if (inputResults != null) {
				for (PermissionResult result : inputResults) {
					if (result.getStatus() == romCode) {
						for (Map.Entry<Integer, Integer> entry : result.getStatusMap().entrySet()) {
							Integer status = entry.getKey();
							int currentStatus = entry.getValue();
							levelMap.put(status, currentStatus);
						}
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the tables, then seeds the stored statuses. Ids marked -1 are stored as 6, which
	 * isPermissionEnabled and isPermissionRequired treat as unavailable. Other ids get 3 only
	 * while their stored status is still 0, so a status recorded earlier is kept.
	 */
	@Override
	public void setPermissionItems(List<PermissionResult> inputResults) {
		PermissionMaps.populate(inputResults);

		for (Map.Entry<Integer, Integer> entry : PermissionMaps.statusMap.entrySet()) {
			int id = entry.getKey();
			int status = entry.getValue();
			if (status == -1) {
				AuthGuidePrefs.setAuthStatus(id, 6);
			} else {
				if (AuthGuidePrefs.getAuthStatus(id) == 0) {
					AuthGuidePrefs.setAuthStatus(id, 3);
				}
			}
		}
	}

	/**
	 * Returns whether either the settings app or the manager app is a known build. Along the way
	 * it sets the version fields, adapted flags and romCode that the rest of the class reads.
	 */
	@Override
	public boolean isPermissionGranted() {
		loadVersions();
		// Trims both versions. A manager version of "16.2.03" becomes "16" (major only), and a
		// settings version of "7.1.2" becomes "7.1". A value with no dot splits into one part and
		// stays as it is.
		String[] versions = managerVersion.split("\\.");
		String[] settingvs = settingsVersion.split("\\.");
		if (versions.length >= 2) {
			managerVersion = versions[0];
		}

		if (settingvs.length >= 2) {
			settingsVersion = settingvs[0] + "." + settingvs[1];
		}

		if ("5.1".equals(settingsVersion) || "6.0".equals(settingsVersion) || "7.0".equals(settingsVersion)
				|| "7.1".equals(settingsVersion) || "8.0".equals(settingsVersion)) {
			settingsAppAdapted = true;
		}

		// Smart Manager builds whose auto-start page is known
		Boolean condition1 = managerPackage.equals(SAMSUNG_SM_PACKAGE) && (managerVersion.equals("5") || managerVersion.equals("16"));
		Boolean condition2 = managerPackage.equals(SAMSUNG_SM_CN_PACKAGE) && (managerVersion.equals("1") || managerVersion.equals("2") || managerVersion.equals("3") || managerVersion.equals("16"));
		if (condition1 || condition2) {
			managerAppAdapted = true;
		}

		if (!settingsAppAdapted && !managerAppAdapted) {
			adapted = false;
		} else {
			adapted = true;
		}

		if (SdkConfig.debugMode) {
			DebugLog.logDebug(LOG_TAG, "managerAppAdapted:" + managerAppAdapted + " settingsAppAdapted:"
					+ settingsAppAdapted + " isAdapted:" + adapted);
			DebugLog.logDebug(LOG_TAG, "managerAppVersion:" + managerVersion + " settingsAppVersion:" + settingsVersion);
		}

		// Maps the trimmed settings version to romCode; for example, "7.1" gives 804.
		if ("5.1".equals(settingsVersion)) {
			romCode = 801;
		} else if ("6.0".equals(settingsVersion)) {
			romCode = 802;
		} else if ("7.0".equals(settingsVersion)) {
			romCode = 803;
		} else if ("7.1".equals(settingsVersion)) {
			romCode = 804;
		} else if ("8.0".equals(settingsVersion)) {
			romCode = 805;
		}

		return adapted;
	}

	/**
	 * Launches the guide page for the id. It returns false when openPermissionSettings reports
	 * failure, when the id's stored status is 6, or when a launch throws. For ids 11, 28, 43 and
	 * 44 and the capability page, the result stays true once the helper returns.
	 */
	@Override
	public boolean isPermissionEnabled(int permission) {
		DebugLog.logDebug(LOG_TAG, "SamSungRom.startAuthGuide()");
		try {
			boolean enabled = true;
			switch (permission) {
				case 11:
					this.startManagerGuide(permission);
					break;
				case 27:
					String permissionTip = "authguide_float_tip_samsung_notification";
					enabled = super.openPermissionSettings(permission, permissionTip);
					break;
				case 24:
					enabled = super.openPermissionSettings(permission, "authguide_float_tip_samsung_data_useable");
					break;
				case 28:
					// Settings 8.0 gets its own tip key, and every other version uses the second
					// one.
					String tip;
					if ("8.0".equals(settingsVersion)) {
						tip = "authguide_float_tip_samsung_allow_notification3";
					} else {
						tip = "authguide_float_tip_samsung_allow_notification2";
					}
					this.startSettingsGuide(permission, tip);
					break;
				case 43:
					this.openNotificationSettings(permission);
					break;
				case 44:
					this.openNotificationSettings(permission);
					break;
				default:
					if (AuthGuidePrefs.getAuthStatus(permission) == 6) {
						enabled = false;
					} else {
						this.startCapabilityGuide(permission);
					}
					break;
			}
			return enabled;
		} catch (Exception e) {
			DebugLog.logErrorWithException(LOG_TAG, e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Opens the manager app's auto-start page, choosing the activity and tip by package and major
	 * version, then reports state 2 with the tip to the listener. It does nothing unless
	 * managerAppAdapted is set.
	 */
	private void startManagerGuide(int permission) {
		if (managerAppAdapted) {
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String tip = "";
			if (managerPackage.equals(SAMSUNG_SM_CN_PACKAGE)) {
				if (managerVersion.equals("1")) {
					i.setClassName(SAMSUNG_SM_CN_PACKAGE, AUTO_RUN_ACTIVITY);
					tip = "authguide_float_tip_samsung_autostart_sm_cn_v1";
				} else if (managerVersion.equals("16")) {
					i.setClassName(SAMSUNG_SM_CN_PACKAGE, DASHBOARD_ACTIVITY);
					tip = "authguide_float_tip_samsung_autostart_sm_v16_2";
				} else if (managerVersion.equals("2")) {
					i.setClassName(SAMSUNG_SM_CN_PACKAGE, CSTYLE_DASHBOARD_ACTIVITY);
					tip = "authguide_float_tip_samsung_autostart_sm_v16_2";
				} else if (managerVersion.equals("3")) {
					i.setClassName(SAMSUNG_SM_CN_PACKAGE, CSTYLE_DASHBOARD_ACTIVITY_ALT);
					tip = "authguide_float_tip_samsung_autostart_sm_cn_v3";
				}
			} else {
				i.setClassName(SAMSUNG_SM_PACKAGE, DASHBOARD_ACTIVITY);
				tip = "authguide_float_tip_samsung_autostart_sm_v16";
			}

			SdkConfig.appContext.startActivity(i);
			SdkConfig.stateListener.onStateChanged(2, permission, tip);
		}
	}

	/**
	 * Opens the system app details page for this app. Id 28 uses it with a tip that depends on the
	 * settings version.
	 */
	private void startSettingsGuide(int permission, String tip) {
		Intent i = new Intent();
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_ACTIVITY);
		i.putExtra("package", SdkConfig.packageName);
		SdkConfig.appContext.startActivity(i);
		SdkConfig.stateListener.onStateChanged(2, permission, tip);

	}

	/**
	 * Settings 6.0 to 8.0 open the app details page, and the remaining accepted version, 5.1,
	 * opens the capability manager's app list. It is skipped when the settings app is not a known
	 * build.
	 */
	private void startCapabilityGuide(int permission) {
		if (settingsAppAdapted) {
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String tip;
			if (settingsVersion.equals("6.0") || settingsVersion.equals("7.0") || settingsVersion.equals("7.1")
					|| settingsVersion.equals("8.0")) {
				i.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_ACTIVITY);
				i.putExtra("package", SdkConfig.packageName);
				tip = "authguide_float_tip_samsung_normal_auth_v6";
			} else {
				i.setClassName(CAPABILITY_MANAGER_PACKAGE, CM_APPLICATION_LIST_ACTIVITY);
				tip = "authguide_float_tip_samsung_normal_auth_v5";
			}
			SdkConfig.appContext.startActivity(i);
			SdkConfig.stateListener.onStateChanged(2, permission, tip);
		}
	}


	/**
	 * Shared by ids 43 and 44. It opens the app details page and reports the same tip key for
	 * both.
	 */
	private void openNotificationSettings(int permission) {
		DebugLog.logDebug(LOG_TAG, "openAllowNotification()");
		Intent i = new Intent();
		i.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_ACTIVITY);
		i.putExtra("package", SdkConfig.packageName);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SdkConfig.appContext.startActivity(i);
		String tip = "authguide_float_tip_samsung_read_and_write_sdcard_auth";
		SdkConfig.stateListener.onStateChanged(2, permission, tip);
	}

	/**
	 * Returns whether a guide page for the id exists on this device. It builds the same explicit
	 * intent the guide would launch and asks PackageManager to resolve it. Ids missing from
	 * statusMap give false, and so does any exception, including tables not yet built.
	 */
	@Override
	public boolean isPermissionRequired(int permission) {
		try {
			if (PermissionMaps.statusMap.containsKey(permission)) {
				PackageManager packageManager = SdkConfig.appContext.getPackageManager();
				Intent i = new Intent();

				if (permission == 11) {
					if (managerPackage.equals(SAMSUNG_SM_CN_PACKAGE)) {
						if (managerVersion.equals("1")) {
							i.setClassName(SAMSUNG_SM_CN_PACKAGE, AUTO_RUN_ACTIVITY);
						} else if (managerVersion.equals("16")) {
							i.setClassName(SAMSUNG_SM_CN_PACKAGE, DASHBOARD_ACTIVITY);
						} else if (managerVersion.equals("2")) {
							i.setClassName(SAMSUNG_SM_CN_PACKAGE, CSTYLE_DASHBOARD_ACTIVITY);
						} else if (managerVersion.equals("3")) {
							i.setClassName(SAMSUNG_SM_CN_PACKAGE, CSTYLE_DASHBOARD_ACTIVITY);
						}
					} else {
						i.setClassName(SAMSUNG_SM_PACKAGE, DASHBOARD_ACTIVITY);
					}
				} else if (permission == 24) {
					// The usage access and notification listener ids defer to the base class
					// checks instead of a component lookup.
					return super.hasUsageAccessSettings();
				} else if (permission == 27) {
					return super.hasNotificationListenerSettings();
				} else if (permission == 28) {
					if ("5.1".equals(settingsVersion) || "6.0".equals(settingsVersion)
							|| "7.0".equals(settingsVersion) || "7.1".equals(settingsVersion) || "8.0".equals(settingsVersion)) {
						i.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_ACTIVITY);
					} else {
						return false;
					}
				} else if (permission == 43 || permission == 44) {
					// The app details route for ids 43 and 44 is only offered from API 23.
					if (Build.VERSION.SDK_INT < 23) {
						return false;
					}

					i.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_ACTIVITY);
				} else if (permission == 82) {
					return false;
				} else {
					// Makes the same page choice as startCapabilityGuide. If any condition fails,
					// the intent keeps no component and the check below returns false.
					if (PermissionMaps.statusMap.containsKey(permission)
							&& PermissionMaps.statusMap.get(permission) != -1
							&& AuthGuidePrefs.getAuthStatus(permission) != 6 && settingsAppAdapted) {
						if (settingsVersion.equals("6.0") || settingsVersion.equals("7.0")
								|| settingsVersion.equals("7.1") || settingsVersion.equals("8.0")) {
							i.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_ACTIVITY);
						} else {
							i.setClassName(CAPABILITY_MANAGER_PACKAGE, CM_APPLICATION_LIST_ACTIVITY);
						}
					}
				}
				// The getComponent check covers the branches that set no class name.
				return i.getComponent() != null && packageManager.resolveActivity(i, 0) != null;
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
		return true; // always support
	}

	/**
	 * True exactly for ids that have a levelMap entry, whether a default or a server override.
	 */
	@Override
	public boolean isPermissionDenied(int permission) {
		if (PermissionMaps.levelMap.containsKey(permission)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getPermissionState(int permission) {
		// Ids with no levelMap entry get 3.
		if (PermissionMaps.levelMap.containsKey(permission)) {
			return PermissionMaps.levelMap.get(permission);
		} else {
			return 3;
		}
	}

	/**
	 * Starts from the stored status. It replaces it with the live status from the base class when
	 * the id is a named runtime permission on API 23 or higher, or is 43, 44, 24 or 27, and
	 * records what it read. Ids 43 and 44 share one reading, which is saved under both ids.
	 */
	@Override
	public int getPermissionLevel(int permission) {
		int result = AuthGuidePrefs.getAuthStatus(permission);

		if (Build.VERSION.SDK_INT >= 23 && !TextUtils.isEmpty(PermissionChecker.permissionNames.get(permission))) {
			result = super.getPermissionStatus(permission);
			RequestActivityPrefs.recordAuthShown(permission, result);
		} else if (permission == 43 || permission == 44) {
			result = super.getPermissionStatus(permission);
			RequestActivityPrefs.recordAuthShown(43, result);
			RequestActivityPrefs.recordAuthShown(44, result);
		} else if (permission == 24 || permission == 27) {
			result = super.getPermissionStatus(permission);
			RequestActivityPrefs.recordAuthShown(permission, result);
		}

		return result;
	}

	@Override
	public void refresh() {

	}

	@Override
	public String getGroupName() {
		return "samsung"; // groupname
	}

	/**
	 * The settings version, trimmed to major.minor once isPermissionGranted has run.
	 */
	@Override
	public String getDescription() {
		return settingsVersion;
	}

	/**
	 * Returns romCode, so this is 0 until isPermissionGranted has matched a settings version.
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
	 * Reads the settings app's versionName, then scans installed packages and takes the first of
	 * the two manager packages found, recording its package and versionName. Any failure is logged
	 * and leaves the fields with whatever had been set before it.
	 */
	private void loadVersions() {
		try {
			PackageManager pm = SdkConfig.appContext.getPackageManager();
			PackageInfo pi;
			pi = pm.getPackageInfo(SETTINGS_PACKAGE, 0);
			settingsVersion = pi.versionName;


			if (SdkConfig.debugMode) {
				DebugLog.logDebug(LOG_TAG, "settings version:" + pi.versionName);
			}

			// A null list leaves managerPackage and managerVersion empty, so no manager build
			// matches.
			List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
			if (packageInfoList == null) {
				return;
			}
			for (int i = 0; i < packageInfoList.size(); i++) {
				PackageInfo pin = packageInfoList.get(i);
				String packageName = pin.packageName;
				Boolean flag = false;

				if (SAMSUNG_SM_PACKAGE.equals(packageName)) {
					managerPackage = SAMSUNG_SM_PACKAGE;
					flag = true;
				} else if (SAMSUNG_SM_CN_PACKAGE.equals(packageName)) {
					managerPackage = SAMSUNG_SM_CN_PACKAGE;
					flag = true;
				}

				if (flag) {
					pi = pm.getPackageInfo(managerPackage, 0);
					managerVersion = pi.versionName;
					if (SdkConfig.debugMode) {
						DebugLog.logDebug(LOG_TAG, "installer version:" + pi.versionName);
					}
					break;
				}

			}
		} catch (Exception e) {
			DebugLog.logErrorWithException(LOG_TAG, e.getMessage(), e);
		}
	}
}
