package com.syvonia.fenravel.activity.videopreview;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvonia.accessibility.util.AccessibilityPrefs;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.mine.NewLocalVideoActivity;
import com.syvonia.fenravel.db.dao.MediaDao;
import com.syvonia.fenravel.db.prefs.AppSettings;
import com.syvonia.fenravel.utils.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import host.PhoneMediaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A video of the phone's media store, picked from the local list and set as the ringtone from its preview. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoPreviewTest {

    /** Runs the main looper until done, for at most about 30 s of app time. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void localVideoIsSetAsRingtone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccessibilityPrefs.markServiceFirstStart(app);
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        File clip = new File(app.getFilesDir(), "VID_1.mp4");
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4});
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), new byte[]{1, 2, 3, 4});
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, clip.getPath());
        row.put(MediaStore.Video.Media.TITLE, "VID_1");
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);

        NewLocalVideoActivity list = Robolectric.buildActivity(NewLocalVideoActivity.class).setup().get();
        ViewGroup items = list.findViewById(R.id.local_video_list);
        await(() -> items.getChildCount() > 0);
        items.getChildAt(0).performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        VideoPreviewAvtivity screen = Robolectric.buildActivity(VideoPreviewAvtivity.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        TextView ring = screen.findViewById(R.id.set_ring_TV);
        ring.performClick();
        String id = CryptoUtils.md5(clip.getPath());
        await(() -> id.equals(AppSettings.getRingId()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(id, AppSettings.getRingId());
        assertTrue(new File(MediaDao.getInstance().getMediaById(id).getAudioPath()).exists());
        assertEquals(app.getString(R.string.btn_ring_current), ring.getText().toString());
    }
}
