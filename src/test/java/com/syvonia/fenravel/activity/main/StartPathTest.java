package com.syvonia.fenravel.activity.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syvonia.accessibility.dialog.PermissionRequestDialog;
import com.syvonia.accessibility.util.AccessibilityPrefs;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.newbies.NewbiesVideoPlayActivity;
import com.syvonia.fenravel.db.prefs.AppSettings;
import com.syvonia.fenravel.feature.kuquan.fragment.GroupFragment;
import com.syvonia.fenravel.fragment.home.HomeFragment;
import com.syvonia.fenravel.fragment.mine.NewMineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start path: the splash waits, jumpToNext picks the next screen, the main screen shows the
 * stand-in's feed and switches between its three tabs, and denied startup permissions bring up the
 * request dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private Intent runSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.get().isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void splashGoesToMainWithTheFeedAndTabsSwitch() throws Exception {
        TestBackend.get();
        // a later start: the newbies guide was shown on the first
        AppSettings.markNewbiesGuideShown(RuntimeEnvironment.getApplication());
        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        for (int i = 0; i < 200 && feed.getAdapter().getItemCount() <= 1; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // the header row, then the stand-in's guess-you-like videos
        assertTrue(feed.getAdapter().getItemCount() > 1);
        int[] tabs = {R.id.fragment_home_tab_layout_item1, R.id.fragment_home_tab_layout_item3,
                R.id.fragment_home_tab_layout_item4};
        String[] labels = {"来电", "酷圈", "我的"};
        for (int i = 0; i < tabs.length; i++) {
            TextView label = main.findViewById(tabs[i]).findViewById(R.id.fragment_home_tab_layout_item_txt);
            assertEquals(labels[i], label.getText().toString());
        }
        assertTrue(visible(main, HomeFragment.class));

        // SystemUtils.isRapidClick drops a tab click within 500 ms (wall clock) of the last one.
        Thread.sleep(600);
        main.findViewById(R.id.fragment_home_tab_layout_item4).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(visible(main, NewMineFragment.class));
        assertFalse(visible(main, HomeFragment.class));

        Thread.sleep(600);
        main.findViewById(R.id.fragment_home_tab_layout_item3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(visible(main, GroupFragment.class));
        assertFalse(visible(main, NewMineFragment.class));
        // Leaves no screen registered on the shared EventBus for later tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void newbiesGuideIsChosenOnTheFirstStartOnly() {
        Intent next = runSplash();
        assertEquals(NewbiesVideoPlayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppSettings.isNewbiesGuideShown(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void dataLoadingIsChosenWhenThisVersionHasNotStartedAfterRepair() {
        AccessibilityPrefs.markServiceFirstStart(RuntimeEnvironment.getApplication());
        Intent next = runSplash();
        assertEquals(DataLoadingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsShowTheRequestDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] permissions = {Manifest.permission.CALL_PHONE};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // still askable: the retry dialog, every time
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        main.onRequestPermissionsResult(1, permissions, denied);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry instanceof PermissionRequestDialog && retry.isShowing());

        // denied for good: the go-to-settings dialog, once per install
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, false);
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        other.onRequestPermissionsResult(1, permissions, denied);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings != retry && settings.isShowing());
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        third.onRequestPermissionsResult(1, permissions, denied);
        assertTrue(ShadowDialog.getLatestDialog() == settings);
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
