package com.syvonia.permissions.rom2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.syvonia.accessibility.permission.guide.PermissionGuideFlow;
import com.syvonia.accessibility.service.MyAccessibilityService;
import com.syvonia.accessibility.util.AccessibilityPrefs;
import com.syvonia.accessibility.util.AccessibilityUtils;
import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.model.PermissionResult;
import com.syvonia.permissions.prefs.AuthGuidePrefs;
import com.syvonia.permissions.prefs.RequestActivityPrefs;
import com.syvonia.permissions.rom.helper.RomUtils;
import com.syvonia.permissions.util.DebugLog;
import com.syvonia.permissions.util.LauncherProviderResolver;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Permission guide for vivo ROMs. isPermissionGranted fills the static romVersion, romVersionCode
 * and funtouchLite fields. Every other method here and PermissionTable branch on them, so it must
 * be called first.
 */
public class VivoRom extends PermissionChecker {
   private static final String IQOO_SECURE_PACKAGE = "com.iqoo.secure";
   private static final String VIVO_ABE_PACKAGE = "com.vivo.abe";
   private static final String VIVO_PERMISSION_PACKAGE = "com.vivo.permissionmanager";
   private static final String VIVO_APPFILTER_PACKAGE = "com.vivo.appfilter";
   private static final String LAUNCHER_PACKAGE = "com.bbk.launcher2";
   private static final String SYSTEMUI_PACKAGE = "com.android.systemui";
   private static final String SETTINGS_PACKAGE = "com.android.settings";
   private static final String SHORTCUT_PERMISSION_COLUMN = "shortcutPermission";
   private static final String PURVIEW_TAB_ACTIVITY = "com.vivo.permissionmanager.activity.PurviewTabActivity";
   private static final String PURVIEW_ACTIVITY = "com.bbk.launcher2.installshortcut.PurviewActivity";
   private static final String STATUSBAR_SETTING_ACTIVITY = "com.vivo.systemui.statusbar.notification.settings.StatusbarSettingActivity";
   private static final String INSTALLED_APP_DETAILS_ACTIVITY = "com.android.settings.applications.InstalledAppDetails";
   private static final String ADD_WHITE_LIST_ACTIVITY = "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity";
   private static final String SECURE_MAIN_ACTIVITY = "com.iqoo.secure.MainActivity";
   private static final String EXCESSIVE_POWER_MANAGER_ACTIVITY = "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity";
   private static final String VIVO_SOFT_PERMISSION_DETAIL_ACTIVITY = "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity";
   private static final String IQOO_SOFT_PERMISSION_DETAIL_ACTIVITY = "com.iqoo.secure.safeguard.SoftPermissionDetailActivity";
   private static final String STARTUP_MANAGER_ACTIVITY = "com.vivo.appfilter.activity.StartupManagerActivity";
   private static final String STARTUP_MANAGER_ROM30_ACTIVITY = "com.vivo.appfilter.activity.StartupManagerActivityRom30";
   /**
    * romVersionCode stays 0 until a known version is matched. loadPermissionMaps applies only
    * results whose status equals it.
    */
   private static int romVersionCode = 0;
   private static String romVersion = "";
   private static boolean funtouchLite = false;
   /**
    * This field starts true and is only ever set to false, so once an instance is marked
    * unsupported it stays that way.
    */
   private boolean supported = true;
   private String romName;
   private String rawRomVersion;

   @Override
   public void setPermissionItems(List<PermissionResult> results) {
      // loadPermissionMaps replaces both static maps, so it must run before they are iterated. It
      // also reads romVersion and romVersionCode, so isPermissionGranted has to have run first.
      PermissionTable.loadPermissionMaps(results);
      Iterator iterator = PermissionTable.permissionStates.entrySet().iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         int permission = ((Integer)entry.getKey()).intValue();
         int vivoPermission = ((Integer)entry.getValue()).intValue();
         // A permission with no vivo counterpart is saved as status 6. isPermissionEnabled and
         // isPermissionRequired then refuse it. A mapped permission moves from 0 to 3 only, so a
         // status saved earlier is kept.
         if(vivoPermission == -1) {
            AuthGuidePrefs.setAuthStatus(permission, 6);
         } else if(AuthGuidePrefs.getAuthStatus(permission) == 0) {
            AuthGuidePrefs.setAuthStatus(permission, 3);
         }
      }

   }

   @Override
   public boolean isPermissionGranted() {
      // The name and the raw version are kept for getGroupName and getDescription.
      Pair romInfo = RomUtils.getRomNameVersionPair2();
      this.romName = (String)romInfo.first;
      this.rawRomVersion = (String)romInfo.second;

      try {
         String displayId = RomUtils.getSystemProperty("ro.vivo.os.build.display.id");
         // funtouchLite is only ever set to true. Being static, it stays set for the life of the
         // process.
         if(!TextUtils.isEmpty(displayId) && displayId.equals("Funtouch OS_3.0 Lite")) {
            funtouchLite = true;
         }

         // Versions shorter than three characters are unsupported. For example, "3.2.1" gives
         // "3.2", which becomes code 305, while "10.0" gives "10.", which matches nothing.
         if(!TextUtils.isEmpty(this.rawRomVersion) && this.rawRomVersion.length() >= 3) {
            // Only the "major.minor" prefix of the Funtouch OS version is used
            romVersion = this.rawRomVersion.substring(0, 3);
            if(SdkConfig.debugMode) {
               DebugLog.logDebug(SdkConfig.TAG, "romVersion:" + romVersion);
            }

            // The codes 301 to 307 follow the version order from 2.5 to 4.5.
            if("2.5".equals(romVersion)) {
               romVersionCode = 301;
            } else if("2.6".equals(romVersion)) {
               romVersionCode = 302;
            } else if("3.0".equals(romVersion)) {
               romVersionCode = 303;
            } else if("3.1".equals(romVersion)) {
               romVersionCode = 304;
            } else if("3.2".equals(romVersion)) {
               romVersionCode = 305;
            } else if("4.0".equals(romVersion)) {
               romVersionCode = 306;
            } else if("4.5".equals(romVersion)) {
               romVersionCode = 307;
            } else {
               // An unknown version leaves romVersionCode at its previous value, 0 on the first
               // call, because the field is static.
               this.supported = false;
            }
         } else {
            this.supported = false;
         }
      } catch (Exception e) {
         DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
         this.supported = false;
      }

      return this.supported;
   }

   private void openAutoStartActivity(int permission) {
      DebugLog.logDebug(SdkConfig.TAG, "openAutoStartManagementActivity()");
      Intent intent = new Intent();
      intent.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
      // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. It is needed because the activity is started
      // from the application context rather than from an activity.
      intent.setFlags(268435456);
      SdkConfig.appContext.startActivity(intent);
      // The state is reported only after startActivity returns. If the start throws, no state is
      // sent and the caller's catch returns false.
      SdkConfig.stateListener.onStateChanged(2, permission, "");
   }

   private void openBackgroundHighConsumption2(int permission) {
      DebugLog.logDebug(SdkConfig.TAG, "openBackgroundHighConsumption()");
      Intent intent = new Intent();
      intent.setClassName("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity");
      intent.setFlags(268435456);
      SdkConfig.appContext.startActivity(intent);
      SdkConfig.stateListener.onStateChanged(2, permission, "authguide_float_tip_vivo_background");
   }

   private void openAppDetails(int permission, String tipKey) {
      Intent intent = new Intent();
      intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
      intent.setFlags(268435456);
      intent.putExtra("package", SdkConfig.serviceName);
      SdkConfig.appContext.startActivity(intent);
      SdkConfig.stateListener.onStateChanged(2, permission, tipKey);
   }

   private void openAppDetailsFallback(int permission, String tipKey) {
      this.openAppDetails(permission, tipKey);
   }

   private void openStatusBarSetting(int permission, String tipKey) {
      Intent intent = new Intent();
      intent.setClassName("com.android.systemui", "com.vivo.systemui.statusbar.notification.settings.StatusbarSettingActivity");
      intent.setFlags(268435456);
      SdkConfig.appContext.startActivity(intent);
      SdkConfig.stateListener.onStateChanged(2, permission, tipKey);
   }

   private void openNormalAuthSetting3(int permission, String tipKey) {
      DebugLog.logDebug(SdkConfig.TAG, "openNormalAuthSetting()");
      Intent intent = new Intent();
      // The safeguard detail screen is preferred whenever it resolves on the device.
      if(this.hasSafeGuardDetailActivity()) {
         intent.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity");
      } else {
         intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
      }

      // "packagename" carries serviceName and "title" carries packageName.
      intent.putExtra("packagename", SdkConfig.serviceName);
      intent.putExtra("title", SdkConfig.packageName);
      intent.setFlags(268435456);
      SdkConfig.appContext.startActivity(intent);
      SdkConfig.stateListener.onStateChanged(2, permission, tipKey);
   }

   private void openNormalAuthSettingV3V42(int permission, String tipKey) {
      DebugLog.logDebug(SdkConfig.TAG, "openNormalAuthSettingV3V4()");
      Intent intent = new Intent();
      intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
      intent.putExtra("packagename", SdkConfig.serviceName);
      intent.putExtra("title", SdkConfig.packageName);
      intent.setFlags(268435456);
      SdkConfig.appContext.startActivity(intent);
      SdkConfig.stateListener.onStateChanged(2, permission, tipKey);
   }

   private void openSecondaryLaunchV32V4(int permission, String tipKey) {
      DebugLog.logDebug(SdkConfig.TAG, "openSecondaryLauchV32V4()");
      Intent intent = new Intent();
      intent.setFlags(268435456);
      intent.setClassName("com.vivo.appfilter", "com.vivo.appfilter.activity.StartupManagerActivityRom30");
      SdkConfig.appContext.startActivity(intent);
      SdkConfig.stateListener.onStateChanged(2, permission, tipKey);
   }

   private void openSecondaryLaunchV25(int permission, String tipKey) {
      DebugLog.logDebug(SdkConfig.TAG, "openSecondaryLauchV25()");
      Intent intent = new Intent();
      intent.setFlags(268435456);
      intent.setClassName("com.vivo.appfilter", "com.vivo.appfilter.activity.StartupManagerActivity");
      SdkConfig.appContext.startActivity(intent);
      SdkConfig.stateListener.onStateChanged(2, permission, tipKey);
   }

   private void openShortCutActivity2(int permission, String tipKey) {
      DebugLog.logDebug(SdkConfig.TAG, "openShortCutActivity()");
      Intent intent = new Intent();
      intent.setClassName("com.bbk.launcher2", "com.bbk.launcher2.installshortcut.PurviewActivity");
      intent.setFlags(268435456);
      SdkConfig.appContext.startActivity(intent);
      SdkConfig.stateListener.onStateChanged(2, permission, tipKey);
   }

   private void openSecureMainActivity2(int permission, String tipKey) {
      DebugLog.logDebug(SdkConfig.TAG, "openSecureMainActivity()");
      Intent intent = new Intent();
      intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
      intent.setFlags(268435456);
      SdkConfig.appContext.startActivity(intent);
      SdkConfig.stateListener.onStateChanged(2, permission, tipKey);
   }

   private void openPurviewTabActivity2(int permission, String tipKey) {
      DebugLog.logDebug(SdkConfig.TAG, "openPurviewTabActivity()");
      Intent intent = new Intent();
      intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
      intent.setFlags(268435456);
      SdkConfig.appContext.startActivity(intent);
      SdkConfig.stateListener.onStateChanged(2, permission, tipKey);
   }

   /**
    * The label comes from serviceName, while packageName only supplies the launch intent. The
    * first launcher row whose low four bits are 0, 1 or 2 decides the result: 0 gives 1, 1 gives 2
    * and 2 gives 8. Other values are skipped. No match, no rows or an error gives 3. For example,
    * a stored 0x12 gives 0x12 & 15 = 2, so the result is 8.
    */
   private int resolveAppPermission(String packageName) {
      try {
         Intent launchIntent = SdkConfig.appContext.getPackageManager().getLaunchIntentForPackage(packageName);
         PackageManager packageManager = SdkConfig.appContext.getPackageManager();
         String appLabel = packageManager.getApplicationInfo(SdkConfig.serviceName, 0).loadLabel(packageManager).toString();
         List permissions = this.queryShortcutPermissions(SdkConfig.appContext, appLabel, launchIntent);
         if(permissions == null || permissions.size() <= 0) {
            // If no row has the app's label, the lookup is retried once with a fixed alternative
            // title.
            permissions = this.queryShortcutPermissions(SdkConfig.appContext, " 360卫士", launchIntent);
         }

         if(permissions != null && permissions.size() > 0) {
            Iterator iterator = permissions.iterator();

            while(true) {
               int flag;
               do {
                  if(!iterator.hasNext()) {
                     return 3;
                  }

                  // The low nibble of the launcher's shortcutPermission column holds the state
                  flag = ((Integer)iterator.next()).intValue() & 15;
                  if(flag == 0) {
                     return 1;
                  }

                  if(flag == 1) {
                     return 2;
                  }
               } while(flag != 2);

               return 8;
            }
         }
      } catch (Throwable e) {
         DebugLog.logErrorWithThrowable(SdkConfig.TAG, e.getMessage(), e);
      }

      return 3;
   }

   /**
    * The result is never null. It is empty when context or launchIntent is null, when the provider
    * returns nothing, or when the query throws. launchIntent is only tested for null here. With an
    * empty title there is no selection, so every favorites row is read.
    */
   private List<Integer> queryShortcutPermissions(Context context, String title, Intent launchIntent) {
      ArrayList permissions = new ArrayList();
      if(launchIntent != null && context != null) {
         String selection = null;
         if(!TextUtils.isEmpty(title)) {
            selection = String.format("title=?");
         }

         String[] selectionArgs = null;
         if(!TextUtils.isEmpty(title)) {
            selectionArgs = new String[]{title};
         }

         Cursor cursor = null;

         try {
            cursor = context.getContentResolver().query(Uri.parse("content://" + LauncherProviderResolver.getAuthority(context) + "/favorites?notify=true"), new String[]{"shortcutPermission"}, selection, selectionArgs, (String)null);
            if(cursor != null) {
               int columnIndex = cursor.getColumnIndex("shortcutPermission");

               while(cursor.moveToNext()) {
                  permissions.add(Integer.valueOf(cursor.getInt(columnIndex)));
               }
            }
         } catch (Throwable e) {
            DebugLog.logErrorWithThrowable(SdkConfig.TAG, e.getMessage(), e);
         } finally {
            // The cursor is closed in finally so it is released even when reading a row throws. A
            // failure while closing is only logged.
            if(cursor != null) {
               try {
                  cursor.close();
               } catch (Throwable closeError) {
                  DebugLog.logErrorWithThrowable(SdkConfig.TAG, closeError.getMessage(), closeError);
               }
            }

         }
      }

      return permissions;
   }

   /**
    * Opens the settings screen chosen by permission and ROM version, and reports it through
    * stateListener. Returns false when no screen is chosen for that combination, or when starting
    * the activity throws, for example because it does not exist on the device.
    */
   @Override
   public boolean isPermissionEnabled(int permission) {
      DebugLog.logDebug(SdkConfig.TAG, "VIVORom.startAuthGuide()");
      boolean result = true;

      try {
         Intent serviceIntent;
         switch (permission) {
         case 5:
            // On 2.6, when the accessibility service is already enabled, no settings screen is
            // opened. The preferences are marked first, then the service is started and the guide
            // flow advances.
            if("2.6".equals(romVersion) && AccessibilityUtils.isServiceEnabled(SdkConfig.appContext)) {
               AccessibilityPrefs.markAccessibilityDisabled(SdkConfig.appContext);
               AccessibilityPrefs.markButtonClicked(SdkConfig.appContext);
               serviceIntent = new Intent(SdkConfig.appContext, MyAccessibilityService.class);
               SdkConfig.appContext.startService(serviceIntent);
               PermissionGuideFlow.getInstance().advance(permission, true, "com.syvonia.fenravel/com.syvonia.accessibility.activity.PermissionCheckActivity2");
               break;
            }

            // 2.5, 2.6 and the lite build share the secure main screen. Newer versions use the
            // per-app detail screen.
            if(!"2.5".equals(romVersion) && !"2.6".equals(romVersion) && !funtouchLite) {
               if("3.0".equals(romVersion)) {
                  this.openNormalAuthSetting3(permission, "authguide_float_tip_vivo_float_windows_v3v4");
               } else if("3.1".equals(romVersion) || "3.2".equals(romVersion) || "4.0".equals(romVersion) || "4.5".equals(romVersion)) {
                  this.openNormalAuthSettingV3V42(permission, "authguide_float_tip_vivo_float_windows_v3v4");
               } else {
                  result = false;
               }
            } else {
               this.openSecureMainActivity2(permission, "authguide_float_tip_vivo_float_windows_v2");
            }
            break;
         case 7:
            // Permission 7 has no screen on non-lite 3.1. This matches loadPermissionMaps, which
            // maps 7 to -1 there.
            if(!funtouchLite && "3.1".equals(romVersion)) {
               result = false;
            } else if(!"3.0".equals(romVersion) && !"3.2".equals(romVersion) && !"4.0".equals(romVersion) && !"4.5".equals(romVersion)) {
               this.openSecureMainActivity2(permission, "authguide_float_tip_app_info");
            } else {
               this.openPurviewTabActivity2(permission, "authguide_float_tip_app_info_v32");
            }
            break;
         case 8:
            // The base class result is kept even when 4.5 then also opens the detail screen with
            // its own tip.
            result = super.openPermissionSettings(permission, "authguide_float_tip_vivo_screen_lock");
            if("4.5".equals(romVersion)) {
               this.openNormalAuthSettingV3V42(permission, "authguide_float_tip_vivo_screen_lock_v45");
            }
            break;
         case 11:
            if("2.6".equals(romVersion) && AccessibilityUtils.isServiceEnabled(SdkConfig.appContext)) {
               AccessibilityPrefs.markAccessibilityDisabled(SdkConfig.appContext);
               AccessibilityPrefs.markButtonClicked(SdkConfig.appContext);
               serviceIntent = new Intent(SdkConfig.appContext, MyAccessibilityService.class);
               SdkConfig.appContext.startService(serviceIntent);
               PermissionGuideFlow.getInstance().advance(permission, true, "com.syvonia.fenravel/com.syvonia.accessibility.activity.PermissionCheckActivity2");
            } else if(!"2.5".equals(romVersion) && !"2.6".equals(romVersion) && !funtouchLite) {
               if("3.0".equals(romVersion)) {
                  this.openNormalAuthSetting3(permission, "authguide_float_tip_vivo_autostart_v3v4");
               } else if("3.1".equals(romVersion) || "3.2".equals(romVersion) || "4.0".equals(romVersion) || "4.5".equals(romVersion)) {
                  this.openNormalAuthSettingV3V42(permission, "authguide_float_tip_vivo_autostart_v3v4");
               } else {
                  result = false;
               }
            } else {
               this.openSecureMainActivity2(permission, "authguide_float_tip_vivo_autostart_v2");
            }
            break;
         case 12:
            this.openBackgroundHighConsumption2(permission);
            break;
         case 24:
            result = super.openPermissionSettings(permission, "authguide_float_tip_vivo_usage");
            break;
         case 25:
            result = super.openPermissionSettings(permission, "authguide_float_tip_vivo_background_dialog");
            if("4.5".equals(romVersion)) {
               this.openNormalAuthSettingV3V42(permission, "authguide_float_tip_vivo_background_dialog_v45");
            }
            break;
         case 26:
            // 3.2 and 4.0 use the per-app detail screen. Other versions use the launcher's screen,
            // with a separate tip on non-lite 3.1.
            if(!"3.2".equals(romVersion) && !"4.0".equals(romVersion)) {
               if(!funtouchLite && "3.1".equals(romVersion)) {
                  this.openShortCutActivity2(permission, "authguide_float_tip_short_cut_v31");
               } else {
                  this.openShortCutActivity2(permission, "authguide_float_tip_short_cut");
               }
            } else {
               this.openNormalAuthSettingV3V42(permission, "authguide_float_tip_short_cut_v32v4");
            }
            break;
         case 27:
            result = super.openPermissionSettings(permission, "authguide_float_tip_vivo_notification");
            break;
         case 28:
            // 2.5, 2.6 and lite use the V2 tip. 3.0 and 3.1 use the V3 tip on app details. 3.2
            // uses the status bar settings and 4.0 uses app details.
            if(!"2.5".equals(romVersion) && !"2.6".equals(romVersion) && !funtouchLite) {
               if(!"3.0".equals(romVersion) && !"3.1".equals(romVersion)) {
                  if("3.2".equals(romVersion)) {
                     this.openStatusBarSetting(permission, "authguide_float_tip_vivo_allow_notification_V32");
                  } else if("4.0".equals(romVersion)) {
                     this.openAppDetailsFallback(permission, "authguide_float_tip_vivo_allow_notification_V3");
                  } else {
                     result = false;
                  }
               } else {
                  this.openAppDetailsFallback(permission, "authguide_float_tip_vivo_allow_notification_V3");
               }
            } else {
               this.openAppDetailsFallback(permission, "authguide_float_tip_vivo_allow_notification_V2");
            }
            break;
         case 43:
            this.openAppDetails(permission, "authguide_float_tip_vivo_read_and_write_sdcard_auth");
            break;
         case 44:
            this.openAppDetails(permission, "authguide_float_tip_vivo_read_and_write_sdcard_auth");
            break;
         case 82:
            this.openCleanLockActivity2(permission);
            break;
         case 83:
            if("2.5".equals(romVersion)) {
               this.openSecureMainActivity2(permission, "authguide_float_tip_vivo_secondary_launchv25");
            } else if(funtouchLite || "3.0".equals(romVersion) || "3.1".equals(romVersion) || "3.2".equals(romVersion) || "4.0".equals(romVersion) && !"4.5".equals(romVersion)) {
               this.openSecondaryLaunchV32V4(permission, "authguide_float_tip_vivo_secondary_launch");
            }
            break;
         default:
            // Status 6 is the value setPermissionItems saves for permissions with no vivo
            // counterpart, so no screen is opened for them.
            if(AuthGuidePrefs.getAuthStatus(permission) != 6) {
               if(!"2.5".equals(romVersion) && !"2.6".equals(romVersion) && !funtouchLite) {
                  if("3.0".equals(romVersion)) {
                     this.openNormalAuthSetting3(permission, "authguide_float_tip_vivo_normal_auth_v3");
                  } else if("3.1".equals(romVersion) || "3.2".equals(romVersion) || "4.0".equals(romVersion)) {
                     this.openNormalAuthSettingV3V42(permission, "authguide_float_tip_vivo_normal_auth_v3v4");
                  } else {
                     result = false;
                  }
               } else {
                  this.openNormalAuthSetting3(permission, "authguide_float_tip_vivo_normal_auth_v2");
               }
            } else {
               result = false;
            }
            break;
         }
      } catch (Exception e) {
         DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
         result = false;
      }

      return result;
   }

   private boolean hasSafeGuardDetailActivity() {
      PackageManager packageManager = SdkConfig.appContext.getPackageManager();
      Intent intent = new Intent();
      intent.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity");
      ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
      return resolveInfo != null;
   }

   /**
    * Picks the same screen isPermissionEnabled would open and returns true only if a component was
    * set and it resolves. Some branches answer directly. Any exception gives false.
    */
   @Override
   public boolean isPermissionRequired(int permission) {
      boolean result = false;

      try {
         PackageManager packageManager = SdkConfig.appContext.getPackageManager();
         Intent intent = new Intent();
         if(permission == 11) {
            if(!"2.5".equals(romVersion) && !"2.6".equals(romVersion) && !funtouchLite) {
               if("3.0".equals(romVersion)) {
                  // On 3.0 an existing safeguard screen settles the answer, because
                  // openNormalAuthSetting3 would open it.
                  if(hasSafeGuardDetailActivity()) {
                     return true;
                  }
                  intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
               } else if("3.1".equals(romVersion) || "3.2".equals(romVersion) || "4.0".equals(romVersion) || "4.5".equals(romVersion)) {
                  intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
               }
            } else {
               intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
            }
         } else if(permission == 83) {
            if("2.5".equals(romVersion)) {
               intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
            } else if(funtouchLite || "3.0".equals(romVersion) || "3.1".equals(romVersion) || "3.2".equals(romVersion) || "4.0".equals(romVersion)) {
               intent.setClassName("com.vivo.appfilter", "com.vivo.appfilter.activity.StartupManagerActivityRom30");
            }
         } else if(permission == 5) {
            if(!"2.5".equals(romVersion) && !"2.6".equals(romVersion) && !funtouchLite) {
               if("3.0".equals(romVersion)) {
                  if(hasSafeGuardDetailActivity()) {
                     return true;
                  }
                  intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
               } else if("3.1".equals(romVersion) || "3.2".equals(romVersion) || "4.0".equals(romVersion) || "4.5".equals(romVersion)) {
                  intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
               }
            } else {
               intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
            }
         } else if(permission == 12) {
            intent.setClassName("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity");
         } else if(permission == 7) {
            if(!funtouchLite && "3.1".equals(romVersion)) {
               return false;
            }

            if(!"3.0".equals(romVersion) && !"3.2".equals(romVersion) && !"4.0".equals(romVersion) && !"4.5".equals(romVersion)) {
               intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
            } else {
               intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
            }
         } else if(permission != 43 && permission != 44) {
            if(permission == 26) {
               if(!"3.2".equals(romVersion) && !"4.0".equals(romVersion)) {
                  intent.setClassName("com.bbk.launcher2", "com.bbk.launcher2.installshortcut.PurviewActivity");
               } else {
                  intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
               }
            } else {
               if(permission == 24) {
                  // Permissions 24 and 27 defer entirely to the base class checks.
                  return super.hasUsageAccessSettings();
               }

               if(permission == 27) {
                  return super.hasNotificationListenerSettings();
               }

               if(permission == 28) {
                  if("3.2".equals(romVersion)) {
                     intent.setClassName("com.android.systemui", "com.vivo.systemui.statusbar.notification.settings.StatusbarSettingActivity");
                  } else {
                     intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
                  }
               } else if(permission == 82) {
                  // Newer versions need no screen for 82, because openCleanLockActivity2 only
                  // posts state 4 there.
                  if(!"2.5".equals(romVersion) && !"2.6".equals(romVersion) && !funtouchLite) {
                     return true;
                  }

                  intent.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
               } else if(PermissionTable.permissionStates.containsKey(Integer.valueOf(permission)) && ((Integer)PermissionTable.permissionStates.get(Integer.valueOf(permission))).intValue() != -1 && AuthGuidePrefs.getAuthStatus(permission) != 6) {
                  if(!"3.1".equals(romVersion) && !"3.2".equals(romVersion) && !"4.0".equals(romVersion)) {
                     if("3.0".equals(romVersion)) {
                        if(hasSafeGuardDetailActivity()) {
                           return true;
                        }
                        intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
                     } else {
                        intent.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity");
                     }
                  } else {
                     intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
                  }
               }
            }
         } else if("4.0".equals(romVersion)) {
            intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
         }

         // Required only when a settings screen was chosen and it exists on this device
         if(intent.getComponent() != null && packageManager.resolveActivity(intent, 0) != null) {
            return true;
         }
      } catch (Exception e) {
         if(SdkConfig.debugMode) {
            DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
         }

         return result;
      }

      return false;
   }

   /**
    * True for any permission with an override entry. Before loadPermissionMaps has run the map is
    * null and this throws NullPointerException.
    */
   @Override
   public boolean isPermissionDenied(int permission) {
      return PermissionTable.permissionOverrides.containsKey(Integer.valueOf(permission));
   }

   @Override
   public int getPermissionState(int permission) {
      // Permissions without an override report 3.
      return PermissionTable.permissionOverrides.containsKey(Integer.valueOf(permission))?((Integer)PermissionTable.permissionOverrides.get(Integer.valueOf(permission))).intValue():3;
   }

   /**
    * Starts from the saved status. Permissions 28, 12, 25, 7, 8 and 10 return it unchanged and
    * unrecorded, and so does 82. Other branches replace it with a freshly read value when one is
    * available and record it.
    */
   @Override
   public int getPermissionLevel(int permission) {
      int status = AuthGuidePrefs.getAuthStatus(permission);
      // On 4.0 with API 23 or newer, any permission with a runtime permission name uses the base
      // class check.
      if ("4.0".equals(romVersion) && Build.VERSION.SDK_INT >= 23 && !TextUtils.isEmpty((String) PermissionChecker.permissionNames.get(permission))) {
         status = super.getPermissionStatus(permission);
         RequestActivityPrefs.recordAuthShown(permission, status);
      } else if (permission != 44 && permission != 43) {
         if (permission == 11) {
            // The forbid list is read first. Only when it cannot be read, signalled by 3, is the
            // start-up state provider queried.
            int bgState = PermissionTable.queryForbidBgStartState();
            if (bgState == 3) {
               bgState = PermissionTable.queryBgStartUpState();
            }

            if (bgState != 3) {
               RequestActivityPrefs.recordAuthShown(permission, bgState);
               status = bgState;
            }
         } else {
            int state;
            if (permission == 5) {
               state = PermissionTable.queryFloatWindowMode();
               if (state != 3) {
                  RequestActivityPrefs.recordAuthShown(permission, state);
                  status = state;
               }
            } else if (permission != 28 && permission != 12 && permission != 25 && permission != 7) {
               if (permission == 26) {
                  state = this.resolveAppPermission(SdkConfig.appContext.getPackageName());
                  if (state != 3) {
                     RequestActivityPrefs.recordAuthShown(permission, state);
                     status = state;
                  }
               } else if (permission != 8 && permission != 10) {
                  if (permission != 24 && permission != 27 && permission != 66 && permission != 71) {
                     if (permission == 82) {
                        return status;
                     }

                     if (PermissionTable.permissionStates.containsKey(Integer.valueOf(permission)) && ((Integer) PermissionTable.permissionStates.get(Integer.valueOf(permission))).intValue() != -1) {
                        // When the app is in vivo's trusted list, the result is 1 without reading
                        // individual permissions.
                        if (PermissionTable.hasTrustedApp()) {
                           RequestActivityPrefs.recordAuthShown(permission, 1);
                           return 1;
                        }

                        // Newer ROMs and the listed versions encode vivo's permission result differently
                        int vivoResult = PermissionTable.getStatusForPermission(permission);
                        // Versions outside 2.5 to 4.0, which in practice means 4.5, use one
                        // mapping: 0 gives 1, -1 gives 2, 4 gives 5 and 1 gives 8. The listed
                        // versions use another: 0 or 1 gives 1, 2 gives 2 and 3 gives 8. Any other
                        // value keeps the saved status. queryVivoPermission returns 0 when its
                        // reflective call fails, and on every version that reads as 1.
                        if (!"2.5".equals(romVersion) && !"2.6".equals(romVersion) && !"3.0".equals(romVersion) && !"3.1".equals(romVersion) && !"3.2".equals(romVersion) && !"4.0".equals(romVersion)) {
                           if (vivoResult == 0) {
                              status = 1;
                           } else if (vivoResult == -1) {
                              status = 2;
                           } else if (vivoResult == 4 || vivoResult == 0) {
                              status = 5;
                           } else if (vivoResult == 1) {
                              status = 8;
                           }
                        } else if (vivoResult != 1 && vivoResult != 0) {
                           if (vivoResult == 2) {
                              status = 2;
                           } else if (vivoResult == 3) {
                              status = 8;
                           }
                        } else {
                           status = 1;
                        }
                     }
                  } else {
                     status = super.getPermissionStatus(permission);
                  }

                  RequestActivityPrefs.recordAuthShown(permission, status);
               }
            }
         }
      } else {
         status = super.getPermissionStatus(permission);
         // Permissions 43 and 44 share one check, and the result is recorded under both ids.
         RequestActivityPrefs.recordAuthShown(43, status);
         RequestActivityPrefs.recordAuthShown(44, status);
      }

      return status;
   }

   @Override
   public boolean isPermissionSupported(int permission) {
      // Every permission is supported on 4.0. On other versions only 66 and 71 are.
      return "4.0".equals(romVersion) || permission == 66 || permission == 71;
   }

   @Override
   public void refresh() {}

   private void openCleanLockActivity2(int permission) {
      DebugLog.logDebug(SdkConfig.TAG, "openCleanLockActivity()");
      if(!"2.5".equals(romVersion) && !"2.6".equals(romVersion) && !funtouchLite) {
         // Newer versions open no activity here. They only post state 4 with the clean lock tip.
         SdkConfig.stateListener.onStateChanged(4, permission, "letv_vivo_oppo_miui_clean_lock_v1");
      } else {
         Intent intent = new Intent();
         intent.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
         intent.setFlags(268435456);
         SdkConfig.appContext.startActivity(intent);
         SdkConfig.stateListener.onStateChanged(2, permission, "authguide_float_tip_clean_clock");
      }
   }

   @Override
   public String getGroupName() {
      return this.romName;
   }

   @Override
   public String getDescription() {
      return this.rawRomVersion;
   }

   @Override
   public int getPermissionCount() {
      // This returns romVersionCode, which is 301 to 307 or 0 before a known version was matched.
      return romVersionCode;
   }

   @Override
   public Boolean getPermissionFlag() {
      return false;
   }

   /**
    * Static tables shared by all instances. Both maps are rebuilt from scratch on every
    * loadPermissionMaps call.
    */
   static class PermissionTable {
      public static final String ID_COLUMN = "_id";
      public static final String CURRENT_MODE_COLUMN = "currentmode";
      public static final String ALLOW_FLOAT_WINDOW_URI = "content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp";
      public static final String FORBID_BG_START_URI = "content://com.iqoo.secure.provider.secureprovider/forbidbgstartappslist";
      public static final String FLOAT_WINDOW_URI = "content://com.vivo.permissionmanager.provider.permission/float_window_apps";
      public static final String CURRENT_LMODE_COLUMN = "currentlmode";
      public static final int STATUS_UNKNOWN = -1;
      public static final int RESULT_NONE = 0;
      public static final int RESULT_ALLOWED = 1;
      public static final int RESULT_ALT_4 = 4;
      public static final int RESULT_ALT_5 = 5;
      public static final int RESULT_MAX = 15;
      public static final int RESULT_DEFAULT = 0;
      public static final int RESULT_ONE = 1;
      public static final int RESULT_TWO = 2;
      public static final int RESULT_THREE = 3;
      public static final int RESULT_ZERO = 0;
      // SDK permission id -> vivo permission id, -1 where vivo has none
      public static Map<Integer, Integer> permissionStates;
      public static Map<Integer, Integer> permissionOverrides;

      public static void loadPermissionMaps(List<PermissionResult> results) {
         permissionStates = new HashMap();
         permissionOverrides = new HashMap();
         // Each value is the vivo id passed to getPermissionResult, and -1 means there is none.
         permissionStates.put(1, 0);
         permissionStates.put(2, 4);
         permissionStates.put(3, 8);
         permissionStates.put(4, 10);
         permissionStates.put(5, 1);
         permissionStates.put(6, 13);
         permissionStates.put(8, -1);
         permissionStates.put(9, 14);
         permissionStates.put(10, -1);
         permissionStates.put(11, 1);
         permissionStates.put(12, 1);
         permissionStates.put(13, 2);
         permissionStates.put(14, 1);
         permissionStates.put(15, 3);
         permissionStates.put(16, 4);
         permissionStates.put(17, 9);
         permissionStates.put(18, 5);
         permissionStates.put(19, 12);
         permissionStates.put(20, 16);
         permissionStates.put(21, 18);
         permissionStates.put(22, 19);
         permissionStates.put(23, 5);
         permissionStates.put(24, 100);
         permissionStates.put(25, -1);
         permissionStates.put(26, 1);
         permissionStates.put(27, 1);
         permissionStates.put(28, 1);
         permissionStates.put(43, 1);
         permissionStates.put(44, 1);
         permissionStates.put(82, 1);
         // The list covers every supported version plus lite, so only an unmatched version maps 83
         // to -1. In that case 83 gets no override and isPermissionDenied returns false for it.
         if ("2.5".equals(VivoRom.romVersion) || VivoRom.funtouchLite || "3.0".equals(VivoRom.romVersion) || "3.1".equals(VivoRom.romVersion) || "3.2".equals(VivoRom.romVersion) || "4.0".equals(VivoRom.romVersion) || "4.5".equals(VivoRom.romVersion)) {
            permissionStates.put(83, 1);
            permissionOverrides.put(83, 5);
         } else {
            permissionStates.put(83, -1);
         }

         // Non-lite 3.1 gets -1 and no override for 7. Every other case gets vivo id 1 and
         // override 4.
         if (!VivoRom.funtouchLite && "3.1".equals(VivoRom.romVersion)) {
            permissionStates.put(7, -1);
         } else {
            permissionStates.put(7, 1);
            permissionOverrides.put(7, 4);
         }

         // These fixed overrides are written before the results loop, so a matching result can
         // replace any of them.
         permissionOverrides.put(4, 5);
         permissionOverrides.put(1, 5);
         permissionOverrides.put(28, 5);
         permissionOverrides.put(5, 5);
         permissionOverrides.put(26, 5);
         permissionOverrides.put(82, 5);
         if (results != null) {
            Iterator resultIterator = results.iterator();

            // Apply overrides from every result that matches this ROM version
            nextResult:
            while(true) {
               PermissionResult result;
               do {
                  if (!resultIterator.hasNext()) {
                     return;
                  }

                  result = (PermissionResult)resultIterator.next();
               } while(result.getStatus() != VivoRom.romVersionCode);

               Iterator entryIterator = result.getStatusMap().entrySet().iterator();

               while(true) {
                  if (!entryIterator.hasNext()) {
                     continue nextResult;
                  }

                  Entry entry = (Entry)entryIterator.next();
                  int permission = ((Integer)entry.getKey()).intValue();
                  int state = ((Integer)entry.getValue()).intValue();
                  permissionOverrides.put(permission, state);
               }
            }
         }
      }

      /**
       * Calls the vivo permission service reflectively. Any failure, including a missing service,
       * is logged and returns 0.
       */
      private static int queryVivoPermission(int vivoPermission) {
         int result = 0;

         try {
            Object permissionService = SdkConfig.appContext.getSystemService("vivo_permission_service");
            Method getAppPermission = permissionService.getClass().getDeclaredMethod("getAppPermission", String.class);
            Object appPermission = getAppPermission.invoke(permissionService, SdkConfig.serviceName);
            Method getPermissionResult = appPermission.getClass().getDeclaredMethod("getPermissionResult", Integer.TYPE);
            result = ((Integer)getPermissionResult.invoke(appPermission, vivoPermission)).intValue();
         } catch (Exception e) {
            DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
         }

         return result;
      }

      /**
       * Compares the app's own package name with each trusted entry. Any reflective failure gives
       * false.
       */
      private static Boolean hasTrustedApp() {
         try {
            Object permissionService = SdkConfig.appContext.getSystemService("vivo_permission_service");
            Method getTrustedAppList = permissionService.getClass().getDeclaredMethod("getTrustedAppList");
            List trustedApps = (List)getTrustedAppList.invoke(permissionService);

            for(int index = 0; index < trustedApps.size(); ++index) {
               Method getPackageName = trustedApps.get(index).getClass().getDeclaredMethod("getPackageName");
               String packageName = (String)getPackageName.invoke(trustedApps.get(index));
               if(packageName.equals(SdkConfig.appContext.getPackageName())) {
                  return true;
               }
            }
         } catch (Exception e) {
            DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
         }

         return false;
      }

      /**
       * Unmapped permissions give 0. An entry of -1 is read from the float window mode only for
       * permission 5; other -1 entries give 0.
       */
      public static int getStatusForPermission(int permission) {
         int result = 0;
         if(permissionStates.containsKey(Integer.valueOf(permission))) {
            int vivoPermission = ((Integer)permissionStates.get(Integer.valueOf(permission))).intValue();
            if(vivoPermission == -1) {
               if(permission == 5) {
                  result = queryFloatWindowMode();
               }
            } else {
               result = queryVivoPermission(vivoPermission);
            }
         }

         return result;
      }

      /**
       * A row for this package gives 1 and no row gives 2. A null cursor or an error gives 3.
       */
      private static int queryForbidBgStartState() {
         try {
            ContentResolver resolver = SdkConfig.appContext.getContentResolver();
            Uri uri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/forbidbgstartappslist");
            Cursor cursor = resolver.query(uri, (String[])null, "pkgname=?", new String[]{SdkConfig.appContext.getPackageName()}, (String)null);
            if(cursor != null) {
               try {
                  return cursor.getCount() > 0?1:2;
               } finally {
                  cursor.close();
               }
            }
         } catch (Exception e) {
            DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
         }

         return 3;
      }

      /**
       * Only the first row is read. A currentstate of 1 gives 2 and any other value gives 1. No
       * row or an error gives 3.
       */
      private static int queryBgStartUpState() {
         try {
            ContentResolver resolver = SdkConfig.appContext.getContentResolver();
            Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/bg_start_up_apps");
            String[] projection = new String[] { "currentstate" };
            String selection = "pkgname=?";
            String[] selectionArgs = new String[] { SdkConfig.appContext.getPackageName() };
            Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, (String)null);
            if(cursor != null) {
               try {
                  if(cursor.getCount() > 0) {
                     cursor.moveToFirst();
                     int state = cursor.getInt(0);
                     return state == 1?2:1;
                  }
               } finally {
                  cursor.close();
               }
            }
         } catch (Exception e) {
            DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
         }

         return 3;
      }

      /**
       * Returns "" when there is no matching row, the cursor is null or the query throws.
       */
      private static String queryStringColumn(String uriString, String column) {
         String value = "";

         try {
            Uri uri = Uri.parse(uriString);
            Cursor cursor = SdkConfig.appContext.getContentResolver().query(uri, (String[])null, "pkgname=\'" + SdkConfig.serviceName + "\'", (String[])null, (String)null);
            if(cursor != null) {
               try {
                  if(cursor.moveToFirst()) {
                     // The last matching row wins
                     do {
                        int columnIndex = cursor.getColumnIndex(column);
                        value = cursor.getString(columnIndex);
                     } while(cursor.moveToNext());
                  }
               } finally {
                  cursor.close();
               }
            }
         } catch (Exception e) {
            DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
         }

         return value;
      }

      private static int queryFloatWindowMode() {
         int mode = 3;
         // The secure provider column is tried first. The permission manager provider is used only
         // when that comes back empty.
         String value = queryStringColumn("content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp", "currentlmode");
         if(TextUtils.isEmpty(value)) {
            value = queryStringColumn("content://com.vivo.permissionmanager.provider.permission/float_window_apps", "currentmode");
         }

         if(!TextUtils.isEmpty(value)) {
            int result;
            // "0" gives 1, "1" gives 2, and any other number gives 3. A non-numeric value throws
            // NumberFormatException out of this method.
            switch (Integer.valueOf(value)) {
            case 0:
               result = 1;
               break;
            case 1:
               result = 2;
               break;
            default:
               result = mode;
            }

            mode = result;
         }

         return mode;
      }

      private static int queryForbidListFlag() {
         return TextUtils.isEmpty(queryStringColumn("content://com.iqoo.secure.provider.secureprovider/forbidbgstartappslist", "_id"))?2:1;
      }
   }
}
