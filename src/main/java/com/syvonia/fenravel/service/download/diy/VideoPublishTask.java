/*
 * Background task that prepares a grabbed video locally and, if it is marked for publishing,
 * uploads it. runPublish (worker thread) derives paths from the multimedia id, downloads the video
 * when absent, extracts audio, saves the media record, sets the call ringtone and extracts a
 * cover. deliverResult (UI thread) then either posts a final state or starts an OssFileUploader,
 * whose callbacks report progress and finally submit the record to the server. All status goes out
 * as PublishSetEvent posts on the default EventBus. When publishing, progress runs 0..50 for the
 * download, 50..55 for the cover upload and 55..99 for the video upload.
 */
package com.syvonia.fenravel.service.download.diy;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.db.dao.ContactBehaviorDao;
import com.syvonia.fenravel.db.dao.MediaDao;
import com.syvonia.fenravel.entity.diy.GrabVideo;
import com.syvonia.fenravel.entity.diy.PublishSetEvent;
import com.syvonia.fenravel.entity.diy.PublishSetState;
import com.syvonia.fenravel.entity.media.MultimediaInfo;
import com.syvonia.fenravel.network.api2.PublishApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.utils.AudioExtractor;
import com.syvonia.fenravel.utils.FileUtils;
import com.syvonia.fenravel.utils.CallRingUtil;
import com.syvonia.fenravel.utils.ImageUtils2;
import com.syvonia.fenravel.utils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import net.bither.util.NativeUtil;

import org.greenrobot.eventbus.EventBus;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a video, extracts its audio and cover, stores the record and,
 * when publishing, uploads the files and submits the record to the server.
 */
public class VideoPublishTask extends AsyncTask<Void, Void, Boolean> implements OssFileUploader.UploadCallback {

    private GrabVideo video;
    /**
     * Download bookkeeping: lastProgress is the last posted percentage, totalBytes the expected
     * final file size, and firstProgress marks the first chunk.
     */
    private int lastProgress = 0;
    private long totalBytes = 0;
    private boolean firstProgress = true;
    /**
     * Set by runPublish and read by deliverResult to decide whether uploading may start.
     */
    private boolean coverReady = false;
    /**
     * volatile so that a setRunning call from another thread is seen by runPublish. Clearing it
     * skips audio extraction and record saving that have not started, while cover extraction still
     * runs.
     */
    private volatile boolean running = true;

    private String videoFileName;
    private String coverFileName;
    private String videoPath;
    private String coverPath;
    private String audioPath;
    private OssFileUploader uploader;

    @Override
    protected Boolean doInBackground(Void... params) {
        return runPublish(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    public VideoPublishTask(GrabVideo video) {
        this.video = video;
    }

    public void setRunning(boolean value) {
        running = value;
    }

    protected Boolean runPublish(Void... params) {
        boolean result;
        // Must come first because every later step uses the paths it fills in.
        prepareFiles();
        if (new File(videoPath).exists()) {
            // An already downloaded video jumps straight to 50, the end of the download half. If
            // running was cleared, the result is true without audio or a record.
            EventBus.getDefault().post(new PublishSetEvent(PublishSetState.SET_PROGRESS, video.getVgMid(), video.getVideoUrl(), 50));
            if (running) {
                result = ensureAudio(videoPath);
                if (result) {
                    result = saveRecord(video.getTitle());
                }
            } else {
                result = true;
            }

        } else if (SystemUtils.isNetworkAvailable(AppContext.getContext())) {
            // Without the file and without a network the result is false, though cover extraction
            // below is still attempted.
            result = downloadTo(video.getVideoUrl(), videoPath);
            if (result && running) {
                result = ensureAudio(videoPath);
                if (result && running) {
                    result = saveRecord(video.getTitle());
                }
            }
        } else {
            result = false;
        }

        // Runs whatever the result. An existing cover file counts as success, and on success the
        // video's cover is pointed at it.
        coverReady = extractCover(videoPath, coverPath);
        if (coverReady) {
            video.setCover(coverPath);
        }

        return result;
    }

    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);
        // A video whose state is RECORD_FAILURE only resubmits the server record, and the result
        // flag is not consulted.
        if (video.getState() == PublishSetState.RECORD_FAILURE) {
            submitRecord();

        } else if (result) {
            if (video.isPublish()) {
                // Uploading needs the cover and a video no bigger than 20971520 bytes (20 × 1024 ×
                // 1024). Otherwise the reason is posted, followed by SET_SUCCEED, ending the flow
                // without an upload.
                if (coverReady) {
                    // the video may be at most 20 MB
                    if (FileUtils.fileSize(videoPath) <= 20971520L) {
                        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.COVER_EXTRACT_SUCCEED, video.getVgMid(), video.getVideoUrl()));
                        // The uploader reports back through the UploadCallback methods below;
                        // onVideoUploaded continues with submitRecord.
                        uploader = new OssFileUploader(videoPath, coverPath, videoFileName, coverFileName, this);
                        uploader.start();

                    } else {
                        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.FILE_SIZE_EXCEED, video.getVgMid(), video.getVideoUrl()));
                        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.SET_SUCCEED, video.getVgMid(), video.getVideoUrl()));
                    }

                } else {
                    EventBus.getDefault().post(new PublishSetEvent(PublishSetState.COVER_EXTRACT_FAILURE, video.getVgMid(), video.getVideoUrl()));
                    EventBus.getDefault().post(new PublishSetEvent(PublishSetState.SET_SUCCEED, video.getVgMid(), video.getVideoUrl()));
                }

            } else {
                EventBus.getDefault().post(new PublishSetEvent(PublishSetState.SET_SUCCEED, video.getVgMid(), video.getVideoUrl()));
            }

        } else {
            // A false result from runPublish ends with SET_FAILURE and no upload.
            EventBus.getDefault().post(new PublishSetEvent(PublishSetState.SET_FAILURE, video.getVgMid(), video.getVideoUrl()));
        }
    }

    private void prepareFiles() {
        FileUtils.ensureDirectory(AppConfig.CALL_VIDEO_DIR);
        FileUtils.ensureDirectory(AppConfig.AUDIO_DIR);
        FileUtils.ensureDirectory(AppConfig.DIY_COVER_DIR);

        // All three files are named after the multimedia id, so a rerun for the same video finds
        // and reuses the earlier video, audio and cover.
        videoFileName = video.getMultimediaId() + ".mp4";
        coverFileName = video.getMultimediaId() + ".jpg";
        videoPath = AppConfig.CALL_VIDEO_DIR + "/" + videoFileName;
        coverPath = AppConfig.DIY_COVER_DIR + "/" + coverFileName;

        audioPath = AppConfig.AUDIO_DIR + "/" + video.getMultimediaId() + ".mp3";
    }

    /**
     * Downloads into destPath plus ".tmp" and renames it to destPath only after the whole body is
     * written. A leftover .tmp resumes with a Range header; for example, a 4096-byte partial sends
     * "bytes=4096-". Returns false on a non-success status or an IOException, and otherwise
     * returns the rename's result.
     */
    private boolean downloadTo(String url, String destPath) {
        boolean isSucceed = false;
        try {
            File downloadFile = new File(destPath + ".tmp");
            String Range = null;
            if (downloadFile.exists()) {
                Range = "bytes=" + downloadFile.length() + "-";
            }

            OkHttpClient client = new OkHttpClient();
            Request request;
            if (!TextUtils.isEmpty(Range)) {
                request = new Request.Builder().url(url).addHeader("Range", Range).build();
            } else {
                request = new Request.Builder().url(url).build();
            }

            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                return false;
            }
            ResponseBody body = response.body();
            String contentRange = response.headers().get("Content-Range");
            OutputStream ops;
            // Appends only when Content-Range mentions the partial length, as in "bytes
            // 4096-9999/10000". Otherwise the file is rewritten from the start.
            if (contentRange != null && contentRange.contains(Long.toString(downloadFile.length()))) {
                ops = new FileOutputStream(downloadFile, true);
            } else {
                ops = new FileOutputStream(downloadFile, false);
            }

            InputStream ips = body.byteStream();
            // totalBytes is the final file size: a resumed body of 5904 bytes after a 4096-byte
            // partial gives 10000.
            if (TextUtils.isEmpty(Range)) {
                totalBytes = body.contentLength();
            } else {
                totalBytes = body.contentLength() + downloadFile.length();
            }

            try {
                int len;
                byte[] data = new byte[1024];
                while ((len = ips.read(data)) != -1) {
                    ops.write(data, 0, len);
                    // Uses the temp file's on-disk length, so a resumed download continues from
                    // its earlier percentage.
                    reportDownloadProgress(downloadFile.length());
                }

                ops.flush();
            } finally {
                response.close();
                ips.close();
                ops.close();
            }
            return downloadFile.renameTo(new File(destPath));

        } catch (IOException exception) {
            exception.fillInStackTrace();
        }
        return isSucceed;
    }

    private void reportDownloadProgress(long downloadedBytes) {
        int currProgress;

        if (video.isPublish()) { // the download is the first half of publishing
            // For example, 5000 of 10000 bytes gives 50 / 2 = 25 when publishing, while a plain
            // download reports 50.
            currProgress = (int) ((float) (downloadedBytes) / totalBytes * 100) / 2;
        } else { // download only
            currProgress = (int) ((float) (downloadedBytes) / totalBytes * 100);
        }

        // On the first chunk of a resumed download, lastProgress starts at the current percentage,
        // so no event is posted for bytes already on disk.
        if (firstProgress && currProgress != 0) {
            lastProgress = currProgress;
        }

        if (firstProgress) {
            firstProgress = false;
        }

        // An event goes out only when the percentage exceeds lastProgress, which then rises by
        // one. 100 itself is never posted here.
        if (currProgress > lastProgress) {
            if (currProgress < 100) {
                EventBus.getDefault().post(new PublishSetEvent(PublishSetState.SET_PROGRESS, video.getVgMid(), video.getVideoUrl(), currProgress));
            }
            lastProgress = lastProgress + 1;
        }
    }

    /**
     * An existing mp3 at audioPath counts as success. Otherwise the audio comes from extractAudio
     * on API 18 and up, or from convertToAudio below that.
     */
    private boolean ensureAudio(String video) {
        File destFile = new File(audioPath);
        if (destFile.exists()) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return AudioExtractor.extractAudio(video, audioPath);
        } else {
            return AudioExtractor.convertToAudio(video, audioPath);
        }
    }

    private boolean saveRecord(String title) {
        MultimediaInfo info = new MultimediaInfo();
        info.setMultimediaId(video.getMultimediaId());
        info.setSongName(title);
        info.setVideoPath(videoPath);
        info.setPicturePath(coverPath);
        info.setAudioPath(audioPath);

        // Both the record save and the ringtone call run even if the save fails; both must succeed
        // for a true result.
        boolean saveInfoSucceed = MediaDao.getInstance().saveMedia(info);
        boolean setRingtoneSucceed = CallRingUtil.setCallRing(AppContext.getContext(), info);
        return saveInfoSucceed && setRingtoneSucceed;
    }

    /**
     * Same frame grab as the cover service but at quality 70. An existing file at destPath returns
     * true without reading the video.
     */
    private synchronized boolean extractCover(String videoPath, String destPath) {
        File destFile = new File(destPath);
        boolean isSucceed = true;
        if (!destFile.exists()) {
            try {
                Bitmap cover = ImageUtils2.getVideoFrame(videoPath, -1);
                if (cover == null) {
                    isSucceed = false;
                } else {
                    NativeUtil.compressBitmap(cover, destPath, 70);
                }

            } catch (Exception exception) {
                ThrowableExtension.printStackTrace(exception);
                isSucceed = false;
            }

        }

        return isSucceed;
    }

    private void submitRecord() {
        Map<String, Object> entry = new HashMap<>();
        // topic becomes "" when the classify value is null. channelTmid is sent only when a
        // channel id is set, and the file names come from prepareFiles.
        entry.put("topic", video.getClassify() == null ? "" : video.getClassify());
        entry.put("title", video.getTitle());
        entry.put("video", videoFileName);
        entry.put("cover", coverFileName);
        entry.put("vtWidth", video.getWidth());
        entry.put("vtHeight", video.getHeight());
        entry.put("ctMid", video.getGroupId());
        if (!TextUtils.isEmpty(video.getChannelID())) {
            entry.put("channelTmid", video.getChannelID());
        }

        PublishApi.getInstance().update(entry, new NetworkCallback<String>() {
            @Override
            public void onSuccess(BaseResponse<String> response, String info) {
                // The server's vdata is the new id: the events carry it instead of vgMid, and it
                // is stored as the upload and as the media's cloud server id.
                EventBus.getDefault().post(new PublishSetEvent(PublishSetState.RECORD_SUCCEED, response.vdata, video.getVideoUrl()));
                EventBus.getDefault().post(new PublishSetEvent(PublishSetState.SET_SUCCEED, response.vdata, video.getVideoUrl()));

                ContactBehaviorDao.getInstance().addUpload(video.getMultimediaId(), response.vdata);
                MediaDao.getInstance().updateCloudServerId(video.getMultimediaId(), response.vdata);
            }

            @Override
            public void onError(Throwable e) {
                // A failed submission posts RECORD_FAILURE together with SET_SUCCEED.
                EventBus.getDefault().post(new PublishSetEvent(PublishSetState.RECORD_FAILURE, video.getVgMid(), video.getVideoUrl()));
                EventBus.getDefault().post(new PublishSetEvent(PublishSetState.SET_SUCCEED, video.getVgMid(), video.getVideoUrl()));
            }
        });
    }

    @Override
    public void onCredentialsReady() {
    }

    @Override
    public void onCoverFailed() {
        // Cover, video and credential failures all post UPLOAD_FAILURE then SET_SUCCEED, so the
        // record is not submitted.
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.UPLOAD_FAILURE, video.getVgMid(), video.getVideoUrl()));
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.SET_SUCCEED, video.getVgMid(), video.getVideoUrl()));
    }

    @Override
    public void onCoverProgress(float uploadSize) {
        // cover upload covers 50..55
        int progress = (int) (5.0F * uploadSize + 50.0F);
        // For example, 0.5 gives 5 × 0.5 + 50 = 52.
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.UPLOAD_COVER_PROGRESS, video.getVgMid(), video.getVideoUrl(), progress));
    }

    @Override
    public void onCoverUploaded() {
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.PUBLISH_VIDEO_PROGRESS, video.getVgMid(), video.getVideoUrl(), 55));
    }

    @Override
    public void onVideoFailed() {
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.UPLOAD_FAILURE, video.getVgMid(), video.getVideoUrl()));
        // Unlike onCoverFailed, this SET_SUCCEED carries 100.
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.SET_SUCCEED, video.getVgMid(), video.getVideoUrl(), 100));
    }

    @Override
    public void onVideoProgress(float uploadSize) {
        // video upload covers 55..99
        int progress = (int) (44 * uploadSize) + 55;
        // Half the video uploaded gives (int)(44 × 0.5) + 55 = 77, leaving 99 for onVideoUploaded.
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.PUBLISH_VIDEO_PROGRESS, video.getVgMid(), video.getVideoUrl(), progress));
    }

    @Override
    public void onVideoUploaded() {
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.PUBLISH_VIDEO_PROGRESS, video.getVgMid(), video.getVideoUrl(), 99));
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.UPLOAD_SUCCEED, video.getVgMid(), video.getVideoUrl()));
        // The final events now come from submitRecord's callbacks.
        submitRecord();
    }

    @Override
    public void onCredentialsFailed() {
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.UPLOAD_FAILURE, video.getVgMid(), video.getVideoUrl()));
        EventBus.getDefault().post(new PublishSetEvent(PublishSetState.SET_SUCCEED, video.getVgMid(), video.getVideoUrl(), 100));
    }

}
