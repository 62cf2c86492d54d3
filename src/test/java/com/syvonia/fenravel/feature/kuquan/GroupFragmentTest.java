package com.syvonia.fenravel.feature.kuquan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.feature.kuquan.activity.GroupHomePageActivity;
import com.syvonia.fenravel.feature.kuquan.fragment.GroupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The groups tab for a signed-out user lists the recommended groups under their header row; a group's
 * page shows its name and videos.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTest {

    @Test
    public void signedOutUserSeesTheRecommendedGroups() throws Exception {
        TestBackend.get();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GroupFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.group_list);

        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // the header row and the three groups of the stand-in
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void groupPageShowsItsNameAndVideos() throws Exception {
        TestBackend.get();
        Intent intent = new Intent().putExtra("GROUP_ID", "c1");
        Activity page = Robolectric.buildActivity(GroupHomePageActivity.class, intent).setup().get();
        RecyclerView videos = page.findViewById(R.id.group_home_videos);
        TextView title = page.findViewById(R.id.group_home_title);

        for (int i = 0; i < 200 && (videos.getAdapter().getItemCount() == 0 || title.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("节日祝福", title.getText().toString());
        assertEquals(3, videos.getAdapter().getItemCount());
    }

    @Test
    public void groupPageCallsTabListsTheGroupCalls() throws Exception {
        TestBackend.get();
        Activity page = Robolectric.buildActivity(GroupHomePageActivity.class,
                new Intent().putExtra("GROUP_ID", "c1")).setup().get();
        RecyclerView videos = page.findViewById(R.id.group_home_videos);

        page.findViewById(R.id.group_home_tab_calls).performClick();
        for (int i = 0; i < 200 && videos.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(3, videos.getAdapter().getItemCount());
    }
}
