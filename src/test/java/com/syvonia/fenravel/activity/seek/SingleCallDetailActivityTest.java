package com.syvonia.fenravel.activity.seek;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syvonia.accessibility.util.AccessibilityPrefs;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.videopreview.VideoPreviewAvtivity;
import com.syvonia.fenravel.adapter.seek.SeekDetailAdapter;
import com.syvonia.fenravel.db.dao.MediaDao;
import com.syvonia.fenravel.db.prefs.AppSettings;
import com.syvonia.fenravel.service.download.DownLoadVideoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.PhoneMediaStore;
import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One video's detail → "设为来电" → preview → downloaded from the stand-in and set as the ringtone. */
@RunWith(RobolectricTestRunner.class)
public class SingleCallDetailActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void setsTheVideoAsRingtoneThroughThePreview() throws Exception {
        TestBackend.get();
        Application app = RuntimeEnvironment.getApplication();
        AccessibilityPrefs.markServiceFirstStart(app);
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);

        Intent intent = new Intent().putExtra("from", 4).putExtra("vtMid", "1002");
        SingleCallDetailActivity detail = Robolectric.buildActivity(SingleCallDetailActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.seek_detail_list);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        ((SeekDetailAdapter.VideoViewHolder) list.findViewHolderForAdapterPosition(0)).setButton.performClick();

        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPreviewAvtivity.class.getName(), preview.getComponent().getClassName());
        VideoPreviewAvtivity screen = Robolectric.buildActivity(VideoPreviewAvtivity.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        TextView ring = screen.findViewById(R.id.set_ring_TV);
        ring.performClick();

        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadVideoService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownLoadVideoService.class, download).create().startCommand(0, 1);
        await(() -> "1002".equals(AppSettings.getRingId()));

        assertEquals("1002", AppSettings.getRingId());
        assertTrue(new File(MediaDao.getInstance().getMediaById("1002").getAudioPath()).exists());
        assertEquals(app.getString(R.string.btn_ring_current), ring.getText().toString());
    }
}
