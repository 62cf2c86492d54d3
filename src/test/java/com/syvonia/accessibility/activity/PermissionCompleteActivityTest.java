package com.syvonia.accessibility.activity;

import android.content.Intent;

import com.syvonia.accessibility.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The end screen returns to the host screen that opened the check screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionCompleteActivityTest {

    @Test
    public void returnsToHostNamedByCheckScreen() {
        // The video preview opens the check with source 4.
        Robolectric.buildActivity(PermissionCheckActivity.class, new Intent().putExtra("sourceType", 4)).setup();

        PermissionCompleteActivity complete = Robolectric.buildActivity(PermissionCompleteActivity.class).setup().get();
        complete.findViewById(R.id.end_close).performClick();

        Intent back = shadowOf(complete).getNextStartedActivity();
        assertEquals("com.syvonia.fenravel.activity.videopreview.VideoPreviewAvtivity", back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(complete.isFinishing());
    }
}
