package com.syvonia.fenravel.deeplink;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.syvonia.fenravel.activity.main.SplashActivity;
import com.syvonia.fenravel.activity.seek.SeekDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A detail link reaches the launcher screen through the manifest and opens the video detail. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void detailLinkOpensTheDetailScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("fenravel://open/detail/123abc"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

        Robolectric.buildActivity(SplashActivity.class, view).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // the latest start: the detail, opened over the next screen
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(SeekDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("123", detail.getStringExtra(SeekDetailActivity.EXTRA_VIDEO_ID));
    }

    @Test
    public void linkOpenedWhileTheAppRunsStillOpensTheDetail() {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("fenravel://open/detail/1003"));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, view);
        // the app's task is already there, so this splash is not its root
        shadowOf(splash.get()).setIsTaskRoot(false);
        splash.setup();
        assertTrue(splash.get().isFinishing());
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals("1003", detail.getStringExtra(SeekDetailActivity.EXTRA_VIDEO_ID));
    }
}
