package com.syvonia.fenravel.activity.seek;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.adapter.seek.SeekDetailAdapter;
import com.syvonia.fenravel.db.prefs.UserPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The detail route's screen shows the stand-in's video and sends a like to it. */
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
        SeekDetailActivity detail = Robolectric.buildActivity(SeekDetailActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.seek_detail_list);
        await(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());

        SeekDetailAdapter.VideoViewHolder holder =
                (SeekDetailAdapter.VideoViewHolder) list.findViewHolderForAdapterPosition(0);
        holder.likeButton.performClick();
        await(() -> TestBackend.likes("1001") == before + 1);
        assertEquals(before + 1, TestBackend.likes("1001"));
    }
}
