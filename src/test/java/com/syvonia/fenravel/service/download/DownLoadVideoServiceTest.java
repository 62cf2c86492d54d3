package com.syvonia.fenravel.service.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;
import com.syvonia.fenravel.db.dao.MediaDao;
import com.syvonia.fenravel.db.prefs.AppSettings;
import com.syvonia.fenravel.entity.media.DownEvent;
import com.syvonia.fenravel.entity.media.DownStatus;
import com.syvonia.fenravel.entity.media.MultimediaInfo;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.utils.VideoDownloader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * VideoDownloader → DownLoadVideoService: audio then video from a local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadVideoServiceTest {

    private HttpServer server;
    private String base;
    private final Recorder recorder = new Recorder();

    public static class Recorder {
        final List<DownEvent> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(DownEvent event) {
            events.add(event);
        }

        int count(DownStatus status) {
            int n = 0;
            for (DownEvent e : events) {
                if (e.getStatus() == status) n++;
            }
            return n;
        }

        boolean has(DownStatus status) {
            return count(status) > 0;
        }
    }

    public static class MediaRows extends ContentProvider {
        static final List<ContentValues> VIDEOS = new CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
                VIDEOS.add(values);
            }
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // the media store of a phone, recording its rows
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = ("body of " + path).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        MediaRows.VIDEOS.clear();
        EventBus.getDefault().unregister(recorder);
        server.stop(0);
    }

    /** Asks VideoDownloader for the video; gives the intent it sent to the video service. */
    private Intent requestDownload(String mid, String videoName) {
        VideoInfo video = new VideoInfo();
        video.setVtMid(mid);
        video.setVtTitle("Song " + mid);
        video.setVtOssKeyVideo(base + "/" + videoName);
        video.setVtOssKeyAudio(base + "/" + mid + ".mp3");
        video.setVtOssKeyCover(base + "/" + mid + ".webp");
        assertTrue(VideoDownloader.download(video));
        // the downloader asks for the video service, then the cover service
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownLoadVideoService.class.getName(), intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return intent;
    }

    private void waitFor(int endEvents) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (recorder.count(DownStatus.SET) + recorder.count(DownStatus.FAILURE) < endEvents
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private MultimediaInfo startDownload(String mid, String videoName) throws Exception {
        Intent intent = requestDownload(mid, videoName);
        Robolectric.buildService(DownLoadVideoService.class, intent).create().startCommand(0, 1);
        waitFor(1);
        return intent.getParcelableExtra("MediaInfo");
    }

    @Test
    public void downloadSavesFilesWritesMediaAndSetsRingtone() throws Exception {
        MultimediaInfo info = startDownload("m1", "m1.mp4");

        assertTrue(recorder.has(DownStatus.COMPLETE));
        assertTrue(recorder.has(DownStatus.SET));
        assertTrue(new File(info.getAudioPath()).exists());
        assertTrue(new File(info.getVideoPath()).exists());
        assertEquals("m1", MediaDao.getInstance().getMediaById("m1").getMultimediaId());
        assertEquals("m1", AppSettings.getRingId());
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(),
                RingtoneManager.TYPE_RINGTONE));
        assertEquals(1, MediaRows.VIDEOS.size());
        assertEquals(info.getVideoPath(), MediaRows.VIDEOS.get(0).getAsString(MediaStore.Video.Media.DATA));
    }

    @Test
    public void failedDownloadLeavesNoFile() throws Exception {
        MultimediaInfo info = startDownload("m2", "missing.mp4");

        assertTrue(recorder.has(DownStatus.FAILURE));
        assertFalse(new File(info.getVideoPath()).exists());
        assertFalse(new File(info.getVideoPath() + ".tmp").exists());
        assertEquals("", AppSettings.getRingId());
    }

    @Test
    public void secondRequestWaitsThenDownloads() throws Exception {
        Intent first = requestDownload("w1", "w1.mp4");
        Intent second = requestDownload("w2", "w2.mp4");
        ServiceController<DownLoadVideoService> service =
                Robolectric.buildService(DownLoadVideoService.class, first).create().startCommand(0, 1);
        service.withIntent(second).startCommand(0, 2);
        waitFor(2);

        assertTrue(recorder.has(DownStatus.WAIT));
        assertEquals(2, recorder.count(DownStatus.SET));
        MultimediaInfo info = second.getParcelableExtra("MediaInfo");
        assertTrue(new File(info.getVideoPath()).exists());
        assertEquals("w2", AppSettings.getRingId());
    }
}
