/*
 * Background service that writes a compressed JPEG frame of a video to a cover path and, for
 * grabbed videos, sends that cover's details to the publish API. Callers go through start, which
 * packs a VideoCover into the intent. The IntentService then runs onHandleIntent for each intent
 * in turn on its worker thread, after onCreate has prepared the cover directory.
 */
package com.syvonia.fenravel.service.download.diy;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.entity.diy.VideoCover;
import com.syvonia.fenravel.network.api2.PublishApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.utils.FileUtils;
import com.syvonia.fenravel.utils.ImageUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.bither.util.NativeUtil;

/**
 * Extracts a cover frame from a video; for grabbed videos the cover is uploaded afterwards.
 */

public class DiyVideoCoverService extends IntentService {

    public static void start(VideoCover cover) {
        Intent intent = new Intent(AppContext.getContext(), DiyVideoCoverService.class);
        // Stored under the "cover" key, which is the key onHandleIntent reads back.
        intent.putExtra("cover", cover);
        AppContext.getContext().startService(intent);
    }

    public DiyVideoCoverService() {
        super("DiyVideoCoverService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per service instance, so the directory and its .nomedia marker exist before
        // any cover is written. The marker keeps Android's media scanner from listing the covers.
        FileUtils.ensureDirectory(AppConfig.DIY_COVER_DIR);
        FileUtils.createNoMediaFile(AppConfig.DIY_COVER_DIR);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A null intent or a missing cover extra ends the call with no cover and no upload.
        if (intent == null) {
            return;
        }

        VideoCover cover = (VideoCover) intent.getSerializableExtra("cover");
        if (cover == null) {
            return;
        }

        String imgpath = cover.imagePath;
        boolean isSucceed = generateCover(cover.videoPath, imgpath);

        // Uploads only when the cover file exists (newly written or already present), the video
        // was grabbed and it has an id. The upload's outcome is ignored.
        if (isSucceed && cover.isGrabVideo && cover.id != null) {
            //抓取的视频，上传封面
            Map<String, String> map = new HashMap<>(3);
            map.put("vgMid", cover.id);
            map.put("grab_url", cover.videoUrl);
            map.put("imagePath", imgpath);
            PublishApi.getInstance().uploadImage(map, new NetworkCallback<Object>() {
                @Override
                public void onSuccess(BaseResponse<Object> response, String url) {
                    //do nothing;
                }

                @Override
                public void onError(Throwable e) {
                    //do nothing;
                }
            });
        }
    }

    /**
     * Returns true without reading the video when destPath already exists. Otherwise it grabs a
     * frame and writes it at quality 50, returning false if no frame came back or anything threw.
     * synchronized serializes calls on this service instance.
     */
    private synchronized boolean generateCover(String videoPath, String destPath) {
        File destFile = new File(destPath);

        boolean isSucceed = true;
        if (!destFile.exists()) {
            try {
                Bitmap cover = ImageUtils2.getVideoFrame(videoPath, -1);
                if (cover == null) {
                    isSucceed = false;
                } else {
                    NativeUtil.compressBitmap(cover, destPath, 50);
                }

            } catch (Exception exception) {
                ThrowableExtension.printStackTrace(exception);
                isSucceed = false;
            }
        }

        return isSucceed;
    }

}
