package com.syvonia.accessibility.service;

import android.content.Intent;

import com.syvonia.accessibility.state.PermissionIdSet;
import com.syvonia.accessibility.util.AccessibilityPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Started after the repair button, the service runs the guide flow: the float-window step ends,
 * write-settings is already allowed here, so the flow opens the notification-access page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccessibilityServiceTest {

    @Test
    public void flowMovesToNextPermission() {
        ShadowSettings.setCanDrawOverlays(true);
        AccessibilityPrefs.markButtonClicked(RuntimeEnvironment.getApplication());

        Robolectric.buildService(MyAccessibilityService.class).create().startCommand(0, 1);
        assertTrue(AccessibilityPrefs.isAccessibilityEnabled(RuntimeEnvironment.getApplication()));

        // One poll (1 s) and the 6 s countdown of the step.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        assertTrue(PermissionIdSet.getInstance().getIds().contains(5));
        assertTrue(PermissionIdSet.getInstance().getIds().contains(256));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", next.getAction());
    }
}
