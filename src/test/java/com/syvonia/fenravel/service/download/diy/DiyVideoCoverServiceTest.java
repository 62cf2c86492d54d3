package com.syvonia.fenravel.service.download.diy;

import android.content.Intent;

import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.entity.diy.VideoCover;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;
import host.TestBackend;

import static org.junit.Assert.assertNotNull;

/**
 * A grabbed video's cover goes to the backend (videoSetBehavior).
 */
@RunWith(RobolectricTestRunner.class)
public class DiyVideoCoverServiceTest {

    @Test
    public void grabbedVideoCoverIsUploaded() throws Exception {
        BackendServer backend = TestBackend.get();
        File image = new File(AppContext.getContext().getFilesDir(), "d1.jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1});
        VideoCover cover = new VideoCover();
        cover.id = "d1";
        cover.isGrabVideo = true;
        cover.imagePath = image.getPath();
        cover.videoPath = new File(AppContext.getContext().getFilesDir(), "d1.mp4").getPath();
        cover.videoUrl = backend.baseUrl() + "/media/video.mp4";

        DiyVideoCoverService service = Robolectric.buildService(DiyVideoCoverService.class).create().get();
        service.onHandleIntent(new Intent().putExtra("cover", cover));
        long end = System.currentTimeMillis() + 10000;
        while (backend.objects.get("/cover/d1.jpg") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        assertNotNull(backend.objects.get("/cover/d1.jpg"));
    }
}
