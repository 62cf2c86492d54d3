package com.syvonia.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import com.syvonia.fenravel.TestAppContext;
import com.syvonia.permissions.info.PermissionChecker;
import com.syvonia.permissions.prefs.AuthGuidePrefs;
import com.syvonia.permissions.reflect.ReflectPermissionBridge;
import com.syvonia.permissions.settings.SettingsActivities;
import com.syvonia.permissions.verify.AuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * The permission-guide library once AuthManager has set it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthGuideTest {

    private Application init() {
        Application app = RuntimeEnvironment.getApplication();
        AuthManager.init(app);
        return app;
    }

    @Test
    @Config(application = TestAppContext.class)
    public void appStartSetsUpTheSdk() {
        assertNotNull(AuthManager.getPermissionChecker());
    }

    @Test
    public void permissionStatusPerId() {
        Application app = init();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertEquals(1, PermissionChecker.getInstance().checkPermission(3));
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        assertEquals(2, PermissionChecker.getInstance().checkPermission(3));
    }

    @Test
    public void usageAccessGuideOpensItsSettingsPage() {
        Application app = init();
        assertTrue(AuthManager.getPermissionChecker().isPermissionEnabled(24));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, started.getAction());
    }

    @Test
    public void miuiAutostartGuideOpensSecurityCenter() {
        ShadowBuild.setFingerprint("Xiaomi/cepheus/cepheus:10/QKQ1/V11.0.3.0:user/release-keys");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V11");
        ShadowSystemProperties.override("ro.miui.ui.version.code", "9");
        Application app = init();
        assertTrue(AuthManager.getPermissionChecker().isPermissionEnabled(11));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ComponentName.unflattenFromString(SettingsActivities.MIUI_AUTOSTART_ACTIVITY), started.getComponent());
        assertEquals(app.getPackageName(), started.getStringExtra("package_name"));
    }

    @Test
    public void flyme7FloatWindowGuideOpensAppSecurityPage() {
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "Flyme 7.0.1 A");
        ShadowSystemProperties.override("ro.build.display.id", "Flyme 7.0.1 A");
        Application app = init();
        assertTrue(AuthManager.getPermissionChecker().isPermissionEnabled(5));
        assertEquals("com.meizu.safe.security.SHOW_APPSEC", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void guideCountCountsAvailableScreens() {
        Application app = init();
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "UsageAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), info);
        assertEquals(1, AuthManager.getPermissionChecker().getGuideCount());
    }

    @Test
    public void screenOnSendsTheDailyReportThroughTheBridge() throws Exception {
        Application app = init();
        assertTrue(ReflectPermissionBridge.checkOp("authguide", 1001, 1));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < 50 && AuthGuidePrefs.getCommonStatusLastReport() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(AuthGuidePrefs.getCommonStatusLastReport() > 0);
    }

    @Test
    public void signatureGateFailsWithoutItsConfig() {
        try {
            ConfigLoader.init(init());
            fail();
        } catch (Exception expected) {
        }
    }
}
