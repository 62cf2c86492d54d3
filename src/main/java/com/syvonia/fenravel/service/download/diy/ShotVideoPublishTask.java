/*
 * Prepares a recorded video as a call ring and can also publish it. In the background it sets up
 * paths, extracts the audio unless the mp3 exists, saves a MultimediaInfo, sets the call ring and
 * settles on a cover. That cover is either the video's own or a frame written to DIY_COVER_DIR. On
 * the main thread the result picks the next step: resubmitting a failed record, starting an
 * OssFileUploader with this task as its callback, or posting SET_SUCCEED or SET_FAILURE. Upload
 * callbacks map cover progress to 0–5 percent and video progress to 5–99 percent, and a finished
 * video upload leads to submitRecord.
 */
package com.syvonia.fenravel.service.download.diy;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.db.dao.ContactBehaviorDao;
import com.syvonia.fenravel.db.dao.MediaDao;
import com.syvonia.fenravel.entity.diy.PublishSetEvent;
import com.syvonia.fenravel.entity.diy.PublishSetState;
import com.syvonia.fenravel.entity.diy.ShotVideo;
import com.syvonia.fenravel.entity.media.MultimediaInfo;
import com.syvonia.fenravel.network.api2.PublishApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.utils.AudioExtractor;
import com.syvonia.fenravel.utils.FileUtils;
import com.syvonia.fenravel.utils.ImageUtils2;
import com.syvonia.fenravel.utils.Logger2;
import com.syvonia.fenravel.utils.CallRingUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.bither.util.NativeUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 提取拍摄视频的音频以及封面图像
 */
public class ShotVideoPublishTask extends AsyncTask<Void, Void, Boolean> implements OssFileUploader.UploadCallback {

    /**
     * Set in the background step and read in onPublishResult to decide whether an upload starts.
     */
    private boolean coverReady;
    private String videoPath;
    private String audioPath;
    private String coverPath;
    private ShotVideo shotVideo;
    private OssFileUploader uploader;

    /**
     * Object names sent to OSS and to the server; initPaths sets them in doInBackground, before
     * any use.
     */
    private String videoName;
    private String imageName;

    /**
     * 构造函数
     *
     * @param shotVideo 拍摄的视频
     */
    public ShotVideoPublishTask(ShotVideo shotVideo) {
        this.shotVideo = shotVideo;
    }

    /**
     * 抽取声音信息和封面图像
     *
     * @param voids 没有参数
     * @return 是否抽取成功
     */
    protected Boolean prepareAndExtract(Void... voids) {

        initPaths();

        boolean success = false;
        // A missing video file leaves success false, which skips the database save and ends in
        // SET_FAILURE.
        if (new File(videoPath).exists()) {
            success = extractAudio(videoPath);
        }

        //音频提取成功后保存到数据库
        if (success) {
            success = saveToDatabase(shotVideo.getTitle());
        }

        //没有可用的封面时从视频中提取
        if (TextUtils.isEmpty(shotVideo.getCover()) || !new File(shotVideo.getCover()).exists()) {
            coverReady = extractCover(shotVideo.getVideoUrl(), coverPath);
        } else {
            coverPath = shotVideo.getCover();
            coverReady = true;
        }

        return success;

    }

    /**
     * 提取结果
     *
     * @param success 是否成功
     */
    protected void onPublishResult(Boolean success) {

        super.onPostExecute(success);

        // A shot whose record already failed is only resubmitted; the extraction result is not
        // consulted and nothing is uploaded.
        if (shotVideo.getState() == PublishSetState.RECORD_FAILURE) {

            submitRecord();

        } else {

            if (success) {

                if (shotVideo.isPublish()) {

                    if (coverReady) {

                        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.COVER_EXTRACT_SUCCEED, shotVideo.getVideoUrl()));
                        // imageName becomes the cover's object key; e.g. id 42 uploads 42.jpg to
                        // VIDEO_BUCKET and RawVideo/42.mp4 to OBJECT_BUCKET.
                        uploader = new OssFileUploader(videoPath, coverPath, videoName, imageName, this);
                        uploader.start();

                    } else {

                        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.COVER_EXTRACT_FAILURE, shotVideo.getVideoUrl()));
                        // Without a cover nothing is uploaded, but the ring was already set, so
                        // the set still counts as succeeded.
                        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.SET_SUCCEED, shotVideo.getVideoUrl()));

                    }

                } else {

                    EventBus.getDefault().post(new PublishSetEvent(PublishSetState.SET_SUCCEED, shotVideo.getVideoUrl()));

                }

            } else {
                EventBus.getDefault().post(new PublishSetEvent(PublishSetState.SET_FAILURE, shotVideo.getVideoUrl()));
            }

        }

    }

    /**
     * 初始化目录路径
     */
    private void initPaths() {

        //首先确保目录存在，后面好保存文件
        FileUtils.ensureDirectory(AppConfig.AUDIO_DIR);
        FileUtils.ensureDirectory(AppConfig.DIY_COVER_DIR);

        videoName = shotVideo.getMultimediaId() + ".mp4";
        imageName = shotVideo.getMultimediaId() + ".jpg";

        videoPath = shotVideo.getVideoUrl();
        // Every name shares the multimedia id, so repeated runs find the same files; e.g. id 42
        // gives 42.mp4, 42.jpg and AUDIO_DIR/42.mp3.
        audioPath = AppConfig.AUDIO_DIR + "/" + shotVideo.getMultimediaId() + ".mp3";
        coverPath = AppConfig.DIY_COVER_DIR + "/" + shotVideo.getMultimediaId() + ".jpg";

        Logger2.debug("#########", "videoName=" + videoName);
        Logger2.debug("#########", "imageName=" + imageName);
        Logger2.debug("#########", "videoPath=" + videoPath);
        Logger2.debug("#########", "audioPath=" + audioPath);
        Logger2.debug("#########", "imagePath=" + coverPath);

    }

    /**
     * 保存多媒体到数据库
     *
     * @param songTitle 歌曲标题
     * @return 是否保存成功
     */
    private boolean saveToDatabase(String songTitle) {

        MultimediaInfo multimediaInfo = new MultimediaInfo();
        multimediaInfo.setMultimediaId(shotVideo.getMultimediaId());
        multimediaInfo.setSongName(songTitle);
        multimediaInfo.setVideoPath(videoPath);
        multimediaInfo.setPicturePath(coverPath);
        multimediaInfo.setAudioPath(audioPath);

        // Saving only succeeds when both the database row and the call ring succeed.
        boolean ok = MediaDao.getInstance().saveMedia(multimediaInfo);
        boolean locked = CallRingUtil.setCallRing(AppContext.getContext(), multimediaInfo);

        return ok && locked;

    }

    /**
     * 提取视频的音频
     *
     * @param videoPath 视频路径
     * @return 是否成功
     */
    private boolean extractAudio(String videoPath) {

        // An existing mp3 is taken as already extracted.
        if (new File(audioPath).exists()) {

            return true;

        } else {

            if (Build.VERSION.SDK_INT >= 18) {
                // API 18 and above use AudioExtractor.extractAudio; older devices use
                // convertToAudio.
                return AudioExtractor.extractAudio(videoPath, audioPath);
            } else {
                return AudioExtractor.convertToAudio(videoPath, audioPath);
            }

        }

    }

    /**
     * 提取视频的封面图像
     *
     * @param video 视频路径
     * @param cover 保存的图像路径
     * @return 成功与否
     */
    private synchronized boolean extractCover(String video, String cover) {

        boolean succeed = true;

        // An existing jpg at the target path is kept and counts as success.
        if (!new File(cover).exists()) {
            try {

                Bitmap bitmap = ImageUtils2.getVideoFrame(video, -1);
                if (bitmap == null) {
                    succeed = false;
                } else {
                    NativeUtil.compressBitmap(bitmap, cover, 80);
                }

            } catch (Exception e) {
                e.printStackTrace();
                succeed = false;
            }
        }

        return succeed;

    }

    /**
     * 向服务器提交录制
     */
    private void submitRecord() {

        // Sends the object names rather than local paths, along with topic, title and the video's
        // width and height.
        Map<String, Object> params = new HashMap<>(4);
        params.put("topic", shotVideo.getClassify());
        params.put("title", shotVideo.getTitle());
        params.put("video", videoName);
        params.put("cover", imageName);
        params.put("vtWidth", shotVideo.getWidth());
        params.put("vtHeight", shotVideo.getHeight());

        PublishApi.getInstance().update(params, new NetworkCallback<String>() {

            @Override
            public void onSuccess(BaseResponse<String> response, String failedVdata) {
                // response.vdata is the server id; it is posted with both events and stored
                // against the multimedia id in both DAOs.
                EventBus.getDefault().post(new PublishSetEvent(PublishSetState.RECORD_SUCCEED, response.vdata, shotVideo.getVideoUrl()));
                EventBus.getDefault().post(new PublishSetEvent(PublishSetState.SET_SUCCEED, response.vdata, shotVideo.getVideoUrl()));
                ContactBehaviorDao.getInstance().addUpload(shotVideo.getMultimediaId(), response.vdata);
                MediaDao.getInstance().updateCloudServerId(shotVideo.getMultimediaId(), response.vdata);
            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(new PublishSetEvent(PublishSetState.RECORD_FAILURE, shotVideo.getVideoUrl()));
                // The ring setting does not depend on the record, so SET_SUCCEED follows even when
                // the record fails.
                EventBus.getDefault().post(new PublishSetEvent(PublishSetState.SET_SUCCEED, shotVideo.getVideoUrl()));
            }

        });

    }

    @Override
    public void onCredentialsReady() {
    }

    @Override
    public void onCredentialsFailed() {
        // Upload failures still end in SET_SUCCEED with 100, because the ring was saved before the
        // upload began.
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.UPLOAD_FAILURE, shotVideo.getVideoUrl()));
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.SET_SUCCEED, shotVideo.getVideoUrl(), 100));
    }

    @Override
    public void onCoverProgress(float percent) {

        // The cover upload covers the first 5 percent; e.g. 0.5 gives (int) 2.5 = 2, and a result
        // of 0 is not posted.
        int progress = (int) (5 * percent);
        Logger2.debug("#####", "onCoverUploadProgressChanged=" + progress);

        if (progress > 0) {
            EventBus.getDefault().post(new PublishSetEvent(PublishSetState.UPLOAD_COVER_PROGRESS, shotVideo.getVideoUrl(), progress));
        }

    }

    @Override
    public void onVideoProgress(float percent) {

        // The video upload covers 5 to 99 percent; e.g. 0.5 gives (int) 47.0 + 5 = 52, and 1.0
        // gives 99.
        int progress = (int) (94 * percent);
        progress += 5;

        Logger2.debug("#####", "onVideoUploadProgressChanged=" + progress);

        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.PUBLISH_VIDEO_PROGRESS, shotVideo.getVideoUrl(), progress));

    }

    @Override
    public void onCoverUploaded() {

        Logger2.debug("#####", "onCoverUploadSuccess=" + 5);
        // Also reached when the cover already existed on OSS, marking the full 5 percent.
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.UPLOAD_COVER_PROGRESS, shotVideo.getVideoUrl(), 5));

    }

    @Override
    public void onCoverFailed() {
        Logger2.debug("#####", "onCoverUploadFail=100");
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.UPLOAD_FAILURE, shotVideo.getVideoUrl()));
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.SET_SUCCEED, shotVideo.getVideoUrl(), 100));
    }

    @Override
    public void onVideoUploaded() {

        Logger2.debug("#####", "onVideoUploadSuccess=" + 99);
        // Also reached when the video already existed and no progress came, so 99 is posted here.
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.PUBLISH_VIDEO_PROGRESS, shotVideo.getVideoUrl(), 99));
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.UPLOAD_SUCCEED, shotVideo.getVideoUrl()));
        // The video is registered with the server only after its upload has finished.
        submitRecord();

    }

    @Override
    public void onVideoFailed() {
        Logger2.debug("#####", "onVideoUploadFail=100");
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.UPLOAD_FAILURE, shotVideo.getVideoUrl()));
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.SET_SUCCEED, shotVideo.getVideoUrl(), 100));
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Runs on the worker thread; uploader callbacks later post EventBus events from other
        // threads as well.
        return prepareAndExtract(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onPublishResult(result);
    }

}
