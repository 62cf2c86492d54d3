package com.syvonia.fenravel.fragment.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.main.MainActivity;
import com.syvonia.uicomponents.call.dialog.NewbiesHomeGuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The home tab's pages load from the backend stand-in, and tapping the home tab again refreshes the
 * page on screen (HomeRefreshEvent reaches the live page, not a new one). The first card opens the
 * newbie guide once.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRefreshTest {

    @Test
    public void homePageLoadsAndRefreshes() throws Exception {
        TestBackend.get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh);
        int loaded = awaitFeed(feed);
        assertTrue(loaded > 1);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewbiesHomeGuideDialog);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.fragment_home_tab_layout_item1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(swipe.isRefreshing());
        // the shown videos stay until the first page replaces them
        assertEquals(loaded, feed.getAdapter().getItemCount());

        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 200 && swipe.isRefreshing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse(swipe.isRefreshing());
        assertEquals(loaded, awaitFeed(feed));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    private static int awaitFeed(RecyclerView feed) throws InterruptedException {
        for (int i = 0; i < 200 && feed.getAdapter().getItemCount() <= 1; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return feed.getAdapter().getItemCount();
    }
}
