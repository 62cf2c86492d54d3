package com.syvonia.fenravel.feature.kuquan;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.feature.kuquan.activity.GroupHomePageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A like on the group page is kept locally and sent to the backend when the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupVideoLikeTest {

    @After
    public void signOut() {
        UserPrefs.getInstance().clearUser();
    }

    @Test
    public void likeFromTheGroupPageReachesTheBackend() throws Exception {
        BackendServer backend = TestBackend.get();
        UserPrefs.getInstance().setLoggedIn();
        ActivityController<GroupHomePageActivity> page = Robolectric.buildActivity(GroupHomePageActivity.class,
                new Intent().putExtra("GROUP_ID", "c1")).setup();
        RecyclerView videos = page.get().findViewById(R.id.group_home_videos);
        for (int i = 0; i < 200 && videos.findViewHolderForAdapterPosition(0) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ViewGroup row = (ViewGroup) videos.findViewHolderForAdapterPosition(0).itemView;
        String title = ((TextView) row.getChildAt(0)).getText().toString();
        String vtMid = null;
        for (JsonObject v : backend.videos()) {
            if (title.startsWith(v.get("vtTitle").getAsString() + "  @")) {
                vtMid = v.get("vtMid").getAsString();
            }
        }
        int before = TestBackend.likes(vtMid);

        row.getChildAt(1).performClick();
        page.pause().stop().destroy();
        for (int i = 0; i < 200 && TestBackend.likes(vtMid) == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(before + 1, TestBackend.likes(vtMid));
    }
}
