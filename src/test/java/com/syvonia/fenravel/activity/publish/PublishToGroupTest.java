package com.syvonia.fenravel.activity.publish;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.entity.diy.GrabVideo;
import com.syvonia.fenravel.service.download.diy.VideoPublishTask;
import com.syvonia.fenravel.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing into a group, as PublishVideoActivity hands it to VideoPublishTask: the files go to the
 * object store and the record, with the group id, to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishToGroupTest {

    @Test
    public void publishedVideoReachesTheGroup() throws Exception {
        BackendServer server = TestBackend.get();
        int before = server.videos().size();
        // the local video, and the audio and cover a phone extracts from it
        FileUtils.ensureDirectory(AppConfig.CALL_VIDEO_DIR);
        FileUtils.ensureDirectory(AppConfig.AUDIO_DIR);
        FileUtils.ensureDirectory(AppConfig.DIY_COVER_DIR);
        FileUtils.copyFile("stubs/backend/data/media/video.mp4", AppConfig.CALL_VIDEO_DIR + "/p1.mp4");
        FileUtils.copyFile("stubs/backend/data/media/audio.mp3", AppConfig.AUDIO_DIR + "/p1.mp3");
        FileUtils.copyFile("stubs/backend/data/media/cover1.png", AppConfig.DIY_COVER_DIR + "/p1.jpg");
        GrabVideo video = new GrabVideo();
        video.setMultimediaId("p1");
        video.setTitle("我的来电秀");
        video.setVideoUrl(AppConfig.CALL_VIDEO_DIR + "/p1.mp4");
        video.setGroupId("c2");
        video.setPublish(true);

        new VideoPublishTask(video).execute();

        for (int i = 0; i < 300 && server.videos().size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        JsonObject published = server.videos().get(server.videos().size() - 1);
        assertEquals("我的来电秀", published.get("vtTitle").getAsString());
        assertEquals("c2", published.get("ctMid").getAsString());
        assertEquals("p1.mp4", published.get("vtOssKeyVideo").getAsString());
    }
}
