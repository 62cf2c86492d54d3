package com.syvonia.fenravel.service.download.diy;

import android.media.MediaFormat;
import android.os.Looper;

import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.entity.diy.PublishSetEvent;
import com.syvonia.fenravel.entity.diy.PublishSetState;
import com.syvonia.fenravel.entity.diy.ShotVideo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import host.TestBackend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A recorded video that already has its cover is uploaded and published.
 */
@RunWith(RobolectricTestRunner.class)
public class ShotVideoPublishTaskTest {

    private final List<PublishSetState> states = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPublishEvent(PublishSetEvent event) {
        states.add(event.getStatus());
    }

    @Test
    public void recordedVideoWithCoverIsPublished() throws Exception {
        BackendServer backend = TestBackend.get();
        File dir = AppContext.getContext().getFilesDir();
        File video = new File(dir, "shot.mp4");
        File cover = new File(dir, "shot.jpg");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        Files.write(cover.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8});
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), new byte[]{1, 2, 3, 4});
        ShotVideo shot = new ShotVideo();
        shot.setMultimediaId("s1");
        shot.setTitle("我的来电秀");
        shot.setClassify("");
        shot.setVideoUrl(video.getPath());
        shot.setCover(cover.getPath());
        shot.setPublish(true);

        new ShotVideoPublishTask(shot).execute();
        long end = System.currentTimeMillis() + 15000;
        while (!states.contains(PublishSetState.SET_SUCCEED) && !states.contains(PublishSetState.SET_FAILURE)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(states.toString(), states.contains(PublishSetState.RECORD_SUCCEED));
        assertNotNull(backend.objects.get("/" + AppConfig.OBJECT_BUCKET + "/RawVideo/s1.mp4"));
        assertNotNull(backend.objects.get("/" + AppConfig.VIDEO_BUCKET + "/s1.jpg"));
    }
}
