package com.syvonia.fenravel;

import android.os.Looper;

import com.syvonia.fenravel.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The global config the splash screen fetches: decoded from the backend's payload into the prefs.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalConfigManagerTest {

    @Test
    public void fetchedConfigLandsInThePrefs() throws Exception {
        TestBackend.get();
        GlobalConfigManager.getInstance().reset();

        GlobalConfigManager.getInstance().fetchConfig();

        PreferenceHelper prefs = PreferenceHelper.getInstance();
        for (int i = 0; i < 200 && prefs.getString("newbie_video_url", "").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(prefs.getString("newbie_video_url", "").endsWith("/media/video.mp4"));
        assertEquals(3, prefs.getInt("pick_show_hit_count", 0));

        // a later splash in the same process keeps the fetched value
        GlobalConfigManager.getInstance().fetchConfig();
        assertEquals(3, prefs.getInt("pick_show_hit_count", 0));
    }
}
