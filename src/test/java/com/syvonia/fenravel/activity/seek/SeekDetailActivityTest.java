package com.syvonia.fenravel.activity.seek;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.adapter.seek.SeekDetailAdapter;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.detail.DetailDataTransfer;
import com.syvonia.fenravel.entity.media.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screens through their presenters: the like batch sent when the screen is left, the
 * ringtone's download counted once, a group's next page, and a link to a video the stand-in lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class SeekDetailActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** UserPrefs is a process-wide singleton: leave no signed-in user for later tests. */
    @After
    public void signOut() {
        UserPrefs.getInstance().clearUser();
    }

    @Test
    public void showsTheVideoAndSendsALike() throws Exception {
        UserPrefs.getInstance().setLoggedIn();
        int before = TestBackend.likes("1001");

        Intent intent = new Intent().putExtra("from", 4).putExtra("vtMid", "1001");
        ActivityController<SeekDetailActivity> controller = Robolectric.buildActivity(SeekDetailActivity.class, intent).setup();
        SeekDetailActivity detail = controller.get();
        RecyclerView list = detail.findViewById(R.id.seek_detail_list);
        await(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());

        SeekDetailAdapter.VideoViewHolder holder =
                (SeekDetailAdapter.VideoViewHolder) list.findViewHolderForAdapterPosition(0);
        holder.likeButton.performClick();
        controller.pause().stop().destroy();
        await(() -> TestBackend.likes("1001") == before + 1);
        assertEquals(before + 1, TestBackend.likes("1001"));
    }

    @Test
    public void countsTheRingtoneDownloadOnceAVideo() throws Exception {
        Intent intent = new Intent().putExtra("vtMid", "1004");
        SeekDetailActivity detail = Robolectric.buildActivity(SeekDetailActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.seek_detail_list);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        SeekDetailAdapter.VideoViewHolder holder =
                (SeekDetailAdapter.VideoViewHolder) list.findViewHolderForAdapterPosition(0);

        holder.setButton.performClick();
        holder.setButton.performClick();
        await(() -> downloads("1004") > 0);
        Thread.sleep(500);
        assertEquals(1, downloads("1004"));
    }

    @Test
    public void aGroupDetailLoadsTheNextPageAtItsLastVideo() throws Exception {
        List<VideoInfo> firstPage = new ArrayList<>();
        for (String vtMid : new String[]{"1002", "1005"}) {
            VideoInfo video = new VideoInfo();
            video.setVtMid(vtMid);
            firstPage.add(video);
        }
        DetailDataTransfer.getInstance().clear();
        DetailDataTransfer.getInstance().addVideos(firstPage);
        // Two a page: the group 萌宠 (c2) has three videos, so its page 2 holds the third.
        Activity group = Robolectric.buildActivity(Activity.class).setup().get();
        MultiSeekDetailActivity.start(group, 8, 1, 2, 1, "u2", "1005", "c2", true, false);
        Intent intent = shadowOf(group).getNextStartedActivity();

        MultiSeekDetailActivity detail = Robolectric.buildActivity(MultiSeekDetailActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.seek_detail_list);
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(TestBackend.get().served.toString().contains("ctMid=c2, pageNum=2, pageSize=2}"));
    }

    @Test
    public void aLinkToAVideoTheStandInLacksSaysItFailed() throws Exception {
        Intent intent = new Intent().putExtra("vtMid", "9999");
        SeekDetailActivity detail = Robolectric.buildActivity(SeekDetailActivity.class, intent).setup().get();
        TextView message = detail.findViewById(R.id.seek_detail_message);
        await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(detail.getString(R.string.detail_video_failed), message.getText().toString());
    }

    private static int downloads(String vtMid) {
        return (int) TestBackend.get().served.stream()
                .filter(call -> call.contains("videoDownload") && call.contains("vtMid=" + vtMid)).count();
    }
}
