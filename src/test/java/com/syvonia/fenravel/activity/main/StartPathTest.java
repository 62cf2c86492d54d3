package com.syvonia.fenravel.activity.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.newbies.NewbiesVideoPlayActivity;
import com.syvonia.fenravel.feature.kuquan.fragment.GroupFragment;
import com.syvonia.fenravel.fragment.home.HomeFragment;
import com.syvonia.fenravel.fragment.mine.NewMineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start path: the splash waits, jumpToNext picks the next screen, and the main screen switches
 * between its three tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private Intent runSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(splash.get().isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void splashGoesToMainAndTabsSwitch() {
        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        int[] tabs = {R.id.fragment_home_tab_layout_item1, R.id.fragment_home_tab_layout_item3,
                R.id.fragment_home_tab_layout_item4};
        String[] labels = {"来电", "酷圈", "我的"};
        for (int i = 0; i < tabs.length; i++) {
            TextView label = main.findViewById(tabs[i]).findViewById(R.id.fragment_home_tab_layout_item_txt);
            assertEquals(labels[i], label.getText().toString());
        }
        assertTrue(visible(main, HomeFragment.class));

        main.findViewById(R.id.fragment_home_tab_layout_item4).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(visible(main, NewMineFragment.class));
        assertFalse(visible(main, HomeFragment.class));

        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        main.findViewById(R.id.fragment_home_tab_layout_item3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(visible(main, GroupFragment.class));
        assertFalse(visible(main, NewMineFragment.class));
    }

    @Test
    public void newbiesGuideIsChosenOnceWhenNotShown() {
        RuntimeEnvironment.getApplication().getSharedPreferences("KuCall", Context.MODE_PRIVATE)
                .edit().putBoolean("newbies_guide_state", false).commit();
        Intent next = runSplash();
        assertEquals(NewbiesVideoPlayActivity.class.getName(), next.getComponent().getClassName());
    }

    private static boolean visible(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.isAdded() && !f.isHidden();
            }
        }
        return false;
    }
}
