package com.syvonia.accessibility.activity;

import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import com.syvonia.accessibility.R;
import com.syvonia.accessibility.util.AccessibilityPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The check screen lists its four steps; repair opens accessibility settings with the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckActivityTest {

    @Test
    public void listsStepsAndOpensAccessibilitySettings() {
        ActivityController<PermissionCheckActivity> controller = Robolectric.buildActivity(PermissionCheckActivity.class,
                new Intent().putExtra("sourceType", 4)).setup();
        PermissionCheckActivity activity = controller.get();

        assertEquals(4, ((ListView) activity.findViewById(R.id.check_list)).getAdapter().getCount());

        activity.findViewById(R.id.check_repair).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        assertTrue(AccessibilityPrefs.isButtonClicked(activity));

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
    }
}
