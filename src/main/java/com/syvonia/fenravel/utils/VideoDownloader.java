/*
 * Queues the download of one video's video, audio and cover files. It creates the storage
 * directories and names each local file after the MD5 hash of its remote key. It then fills a
 * MultimediaInfo with those names, the paths and metadata, starts DownLoadVideoService with it,
 * and adds the same info to DownLoadPictureService's queue. A null video returns false quietly. If
 * any of the three keys is empty, a DownEvent with DownStatus.NULL is posted on the default
 * EventBus and false is returned.
 */
package com.syvonia.fenravel.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.text.codec.TextConverter;
import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.entity.media.DownEvent;
import com.syvonia.fenravel.entity.media.DownStatus;
import com.syvonia.fenravel.entity.media.MultimediaInfo;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.service.download.DownLoadVideoService;
import com.syvonia.fenravel.service.download.DownLoadPictureService;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频下载器
 */

public class VideoDownloader {

    /**
     * Passes onlyDownload as false, so the video goes to CALL_VIDEO_DIR.
     */
    public static boolean download(VideoInfo video) {
        return download(video, false);
    }

    public static boolean download(VideoInfo video, boolean onlyDownload) {
        if (video == null) {
            return false;
        }

        // The directories are created before the keys are checked, so they exist even when the
        // method then returns false.
        FileUtils.ensureDirectory(AppConfig.AUDIO_DIR);
        FileUtils.ensureDirectory(AppConfig.CALL_VIDEO_DIR);
        FileUtils.ensureDirectory(AppConfig.VIDEO_DIR);
        FileUtils.ensureDirectory(AppConfig.PICTURE_DIR);
        // .nomedia goes only into the call-video and picture folders, so VIDEO_DIR and AUDIO_DIR
        // stay visible to the media scanner.
        FileUtils.createNoMediaFile(AppConfig.CALL_VIDEO_DIR);
        FileUtils.createNoMediaFile(AppConfig.PICTURE_DIR);
        MultimediaInfo multimediaInfo = new MultimediaInfo();
        String videoUrl = video.getVtOssKeyVideo();
        String audioUrl = video.getVtOssKeyAudio();
        String pictureUrl = video.getVtOssKeyCover();
        if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(audioUrl) || TextUtils.isEmpty(pictureUrl)) {

            // The event carries videoUrl, which may itself be null or empty here.
            DownEvent onDownloadError = new DownEvent(DownStatus.NULL, "", videoUrl, 0);
            EventBus.getDefault().post(onDownloadError);
            return false;
        }

        // The MD5 hex of a key is always 32 characters, so the same remote key always maps to the
        // same local file name and path.
        String videoLocalName = CryptoUtils.md5(videoUrl) + ".mp4";
        String audioLocalName = CryptoUtils.md5(audioUrl) + ".mp3";
        String pictureLocalName = CryptoUtils.md5(pictureUrl) + ".webp";
        String videoPath;
        String audioPath;
        String picturePath;

        // onlyDownload changes only the video location, VIDEO_DIR instead of CALL_VIDEO_DIR; the
        // audio and picture paths are the same in both branches.
        if (onlyDownload) {
            videoPath = AppConfig.VIDEO_DIR + "/" + videoLocalName;
            audioPath = AppConfig.AUDIO_DIR + "/" + audioLocalName;
            picturePath = AppConfig.PICTURE_DIR + "/" + pictureLocalName;
        } else {
            videoPath = AppConfig.CALL_VIDEO_DIR + "/" + videoLocalName;
            audioPath = AppConfig.AUDIO_DIR + "/" + audioLocalName;
            picturePath = AppConfig.PICTURE_DIR + "/" + pictureLocalName;
        }

        String songName = TextConverter.convert(video.getVtTitle());

        multimediaInfo.setMultimediaId(video.getVtMid());
        multimediaInfo.setSongName(songName);
        multimediaInfo.setSinger(video.getVtSongArtist());
        multimediaInfo.setVideoUrl(videoUrl);
        multimediaInfo.setAudioUrl(audioUrl);
        multimediaInfo.setPictureUrl(pictureUrl);
        multimediaInfo.setVideoName(videoLocalName);
        multimediaInfo.setAudioName(audioLocalName);
        multimediaInfo.setPictureName(pictureLocalName);
        multimediaInfo.setVideoPath(videoPath);
        multimediaInfo.setAudioPath(audioPath);
        multimediaInfo.setPicturePath(picturePath);
        // The cloud server id reuses getVtMid, so it always equals the multimedia id set above.
        multimediaInfo.setCloudServerId(video.getVtMid());

        //开启视频下载服务
        Intent intent = new Intent(AppContext.getInstance(), DownLoadVideoService.class);
        // The service gets the task through the action string and the extra keys MediaInfo and
        // OnlyDownload, so renaming any of them breaks that handoff unless the service side
        // changes too.
        intent.setAction("NewVideoTask");
        intent.putExtra("MediaInfo", multimediaInfo);
        intent.putExtra("OnlyDownload", onlyDownload);
        AppContext.getInstance().startService(intent);

        // 封面由图片下载服务排队下载，完成后写入 MediaDao
        DownLoadPictureService.addTask(multimediaInfo);

        // true means the work was handed to both services, not that any file has finished
        // downloading.
        return true;
    }

}
