package com.syvonia.fenravel.service.download.diy;

import android.media.MediaFormat;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.db.dao.MediaDao;
import com.syvonia.fenravel.db.prefs.AppSettings;
import com.syvonia.fenravel.entity.diy.GrabVideo;
import com.syvonia.fenravel.entity.diy.PublishSetEvent;
import com.syvonia.fenravel.entity.diy.PublishSetState;
import com.syvonia.fenravel.entity.diy.ReptilianEntity;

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
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Grabbing from a share link: the share site is a local server reached as the JVM's HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabVideoTest {

    private HttpServer server;
    private final List<Object> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String page = path.startsWith("/show/")
                    ? "<html>\n<video src=\"http://gslb.miaopai.com/stream/abc.mp4\"></video>\n</html>\n"
                    : "video bytes";
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Subscribe
    public void onPublishEvent(PublishSetEvent event) {
        results.add(event.getStatus());
    }

    private void fetch(String text) throws InterruptedException {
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
        waitForResult();
    }

    private void waitForResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void shareTextGivesDirectVideoUrl() throws Exception {
        fetch("好看的视频 http://www.miaopai.com/show/abc.htm 复制链接打开");

        ReptilianEntity entity = (ReptilianEntity) results.get(0);
        assertEquals("http://gslb.miaopai.com/stream/abc.mp4", entity.getRespone());
        assertEquals(4, entity.getType());
    }

    @Test
    public void textWithoutLinkIsRefused() throws Exception {
        fetch("没有链接的一段话");

        assertEquals(-1, results.get(0));
    }

    @Test
    public void grabbedVideoIsSetAsRingtone() throws Exception {
        GrabVideo video = new GrabVideo();
        video.setMultimediaId("g1");
        video.setVgMid("g1");
        video.setTitle("grabbed");
        video.setVideoUrl("http://gslb.miaopai.com/stream/abc.mp4");
        // the downloaded file holds one audio track for the extractor
        MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(AppConfig.CALL_VIDEO_DIR + "/g1.mp4"),
                audio, new byte[]{1, 2, 3, 4});

        new VideoPublishTask(video).execute();
        long end = System.currentTimeMillis() + 10000;
        while (!results.contains(PublishSetState.SET_SUCCEED) && !results.contains(PublishSetState.SET_FAILURE)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(results.contains(PublishSetState.SET_SUCCEED));
        assertTrue(new File(AppConfig.AUDIO_DIR + "/g1.mp3").exists());
        assertNotNull(MediaDao.getInstance().getMediaById("g1"));
        assertEquals("g1", AppSettings.getRingId());
    }
}
