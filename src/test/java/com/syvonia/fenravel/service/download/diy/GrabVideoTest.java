package com.syvonia.fenravel.service.download.diy;

import android.media.MediaFormat;
import android.os.Looper;

import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.db.dao.MediaDao;
import com.syvonia.fenravel.db.prefs.AppSettings;
import com.syvonia.fenravel.entity.diy.GrabVideo;
import com.syvonia.fenravel.entity.diy.PublishSetEvent;
import com.syvonia.fenravel.entity.diy.PublishSetState;
import com.syvonia.fenravel.entity.diy.ReptilianEntity;
import com.syvonia.fenravel.utils.FileUtils;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Grabbing from a share link: the share site's page and the video come from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabVideoTest {

    private static final String SHARE_TEXT = "可爱猫咪接电话 http://live.kuaishou.com/u/cat/3x9f 复制此链接打开";
    private BackendServer backend;
    private final List<Object> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        backend = TestBackend.get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPublishEvent(PublishSetEvent event) {
        results.add(event.getStatus());
    }

    private void waitUntil(Object... any) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (Object o : any) {
                if (o == null ? !results.isEmpty() : results.contains(o)) return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private Object fetch(String text) throws InterruptedException {
        new ReptileFetchTask(new ReptileFetchTask.ReptileListener() {
            @Override
            public void onEntityFetched(ReptilianEntity entity) {
                results.add(entity);
            }

            @Override
            public void onFetchFailed(int type) {
                results.add(type);
            }
        }).execute(text);
        waitUntil((Object) null);
        return results.remove(0);
    }

    /** A grabbed video whose download holds one audio track. */
    private GrabVideo grab(String mid, boolean publish) throws InterruptedException {
        GrabVideo video = new GrabVideo();
        video.setMultimediaId(mid);
        video.setVgMid(mid);
        video.setTitle("可爱猫咪接电话");
        video.setVideoUrl(((ReptilianEntity) fetch(SHARE_TEXT)).getRespone());
        video.setPublish(publish);
        String path = AppConfig.CALL_VIDEO_DIR + "/" + mid + ".mp4";
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), new byte[]{1, 2, 3, 4});
        return video;
    }

    @Test
    public void shareTextGivesDirectVideoUrl() throws Exception {
        ReptilianEntity entity = (ReptilianEntity) fetch(SHARE_TEXT);

        assertEquals(backend.baseUrl() + "/media/video.mp4", entity.getRespone());
        assertEquals(2, entity.getType());
    }

    @Test
    public void textWithoutLinkIsRefused() throws Exception {
        assertEquals(-1, fetch("没有链接的一段话"));
    }

    @Test
    public void grabbedVideoIsSetAsRingtone() throws Exception {
        new VideoPublishTask(grab("g1", false)).execute();
        waitUntil(PublishSetState.SET_SUCCEED, PublishSetState.SET_FAILURE);

        assertTrue(results.contains(PublishSetState.SET_SUCCEED));
        assertTrue(new File(AppConfig.AUDIO_DIR + "/g1.mp3").exists());
        assertNotNull(MediaDao.getInstance().getMediaById("g1"));
        assertEquals("g1", AppSettings.getRingId());
    }

    @Test
    public void publishedGrabIsStoredOnTheStandIn() throws Exception {
        GrabVideo video = grab("g2", true);
        video.setGroupId("c1");
        // its cover was taken before
        assertTrue(FileUtils.ensureDirectory(AppConfig.DIY_COVER_DIR));
        Files.write(new File(AppConfig.DIY_COVER_DIR, "g2.jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8});
        new VideoPublishTask(video).execute();
        waitUntil(PublishSetState.RECORD_SUCCEED, PublishSetState.RECORD_FAILURE, PublishSetState.UPLOAD_FAILURE,
                PublishSetState.COVER_EXTRACT_FAILURE, PublishSetState.SET_FAILURE);

        assertTrue(results.toString(), results.contains(PublishSetState.RECORD_SUCCEED));
        assertNotNull(backend.objects.get("/" + AppConfig.OBJECT_BUCKET + "/RawVideo/g2.mp4"));
        assertEquals("g2", AppSettings.getRingId());
    }
}
