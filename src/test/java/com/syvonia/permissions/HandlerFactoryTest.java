package com.syvonia.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.rom.HandlerFactory;
import com.syvonia.permissions.rom.vendor.ColorOsRom;
import com.syvonia.permissions.rom2.CommonRom;
import com.syvonia.permissions.rom2.EmuiRom;
import com.syvonia.permissions.rom2.MiuiRomAuthGuide;
import com.syvonia.permissions.rom2.PermissionChecker;
import com.syvonia.permissions.rom2.VivoRom;
import com.syvonia.permissions.verify.AuthManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * ROM detection: the handler HandlerFactory picks for given system properties.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandlerFactoryTest {

    @Before
    public void setUp() {
        AuthManager.init(RuntimeEnvironment.getApplication());
    }

    private PermissionChecker pick() {
        PermissionChecker checker = HandlerFactory.getInstance().getHandler();
        checker.setPermissionItems(null);
        return checker;
    }

    @Test
    public void plainDeviceGetsCommonRom() {
        assertTrue(pick() instanceof CommonRom);
    }

    @Test
    public void miuiV5AndLaterGetsMiuiHandler() {
        ShadowBuild.setFingerprint("Xiaomi/cepheus/cepheus:10/QKQ1/V11.0.3.0:user/release-keys");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V11");
        ShadowSystemProperties.override("ro.miui.ui.version.code", "9");
        PermissionChecker checker = pick();
        assertTrue(checker instanceof MiuiRomAuthGuide);
        assertEquals("miui_V11", checker.getGroupName());
    }

    @Test
    public void colorOsGetsColorOsHandler() {
        ShadowSystemProperties.override("ro.product.brand", "OPPO");
        ShadowSystemProperties.override("ro.build.version.opporom", "V5.2");
        PermissionChecker checker = pick();
        assertTrue(checker instanceof ColorOsRom);
        assertEquals("5.2", checker.getDescription());
    }

    @Test
    public void emuiGetsEmuiHandler() {
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_8.0.0");
        assertTrue(pick() instanceof EmuiRom);
    }

    @Test
    public void funtouchGetsVivoHandler() {
        ShadowSystemProperties.override("ro.vivo.os.name", "Funtouch");
        ShadowSystemProperties.override("ro.vivo.os.version", "3.2");
        assertTrue(pick() instanceof VivoRom);
    }

    @Test
    public void unparsableFlymeVersionFallsBackToCommonRom() {
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "Flyme 6.x.1 A");
        ShadowSystemProperties.override("ro.build.display.id", "Flyme 6.x.1 A");
        assertTrue(pick() instanceof CommonRom);
    }
}
