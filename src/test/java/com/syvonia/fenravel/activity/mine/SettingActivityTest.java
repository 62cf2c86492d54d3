package com.syvonia.fenravel.activity.mine;

import android.content.Intent;
import android.view.View;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.user.UserInfo;
import com.syvonia.fenravel.service.common.CleanCacheService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings rows: clearing the cache empties the cache folder; signing out forgets the user. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        File cache = new File(AppConfig.CACHE_DIR);
        new File(cache, "img").mkdirs();
        assertTrue(new File(cache, "img/a.jpg").createNewFile());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.findViewById(R.id.setting_clear_memory_layout).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CleanCacheService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(CleanCacheService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 100 && cache.list().length > 0; i++) {
            Thread.sleep(20);
        }

        assertEquals(0, cache.list().length);
    }

    @Test
    public void signOutClearsTheUser() {
        UserInfo user = new UserInfo();
        user.setId("u1");
        user.setNickname("小明");
        UserPrefs.getInstance().saveUser(user);
        UserPrefs.getInstance().setLoggedIn();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View logout = activity.findViewById(R.id.setting_logout_layout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();

        assertTrue(activity.isFinishing());
        assertFalse(UserPrefs.getInstance().isLoggedIn());
        assertEquals("", UserPrefs.getInstance().getUserId());
        assertEquals(null, UserPrefs.getInstance().getUserInfo().getNickname());
    }
}
