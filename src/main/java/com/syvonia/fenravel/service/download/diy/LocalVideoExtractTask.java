/*
 * Runs as an AsyncTask that turns a local video into a call ring. In the background it builds mp3
 * and jpg paths from the video's multimedia id and extracts the audio track, unless the mp3
 * already exists. It also grabs a cover frame, unless the jpg already exists. Back on the main
 * thread it saves a MultimediaInfo, sets it as the call ring and posts a success or failure
 * PublishSetEvent. Only the audio outcome decides success, and on API 18+ each copied sample feeds
 * a percent that updateProgress throttles into LOCAL_EXTRACT_PROGRESS events.
 */
package com.syvonia.fenravel.service.download.diy;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;

import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.db.dao.MediaDao;
import com.syvonia.fenravel.entity.diy.LocalVideo;
import com.syvonia.fenravel.entity.diy.PublishSetEvent;
import com.syvonia.fenravel.entity.diy.PublishSetState;
import com.syvonia.fenravel.entity.media.MultimediaInfo;
import com.syvonia.fenravel.utils.AudioExtractor;
import com.syvonia.fenravel.utils.FileUtils;
import com.syvonia.fenravel.utils.CallRingUtil;
import com.syvonia.fenravel.utils.ImageUtils2;

import java.io.File;
import java.nio.ByteBuffer;

import net.bither.util.NativeUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 提取本地视频的音频以及封面图像
 */
public class LocalVideoExtractTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Number of audio samples written so far, used as the numerator of the progress percent.
     */
    private int extractedCount = 0;
    /**
     * Estimated sample count, used as the progress denominator and set once in the constructor.
     */
    private int totalSamples;

    private String audioPath;
    private String picturePath;

    /**
     * lastProgress holds the last percent step posted, or the baseline taken from the first call;
     * firstProgress is true until the first call to updateProgress.
     */
    private int lastProgress = 0;

    private boolean firstProgress = true;
    private CountDownTimer timer;

    private LocalVideo localVideo;

    /**
     * 构造函数
     *
     * @param localVideo 本地视频
     */
    public LocalVideoExtractTask(LocalVideo localVideo) {
        this.localVideo = localVideo;
        // Counts 50 samples per 1000 units of duration; the int cast happens before the division,
        // so a duration of 12345 gives 12345 / 1000 = 12 and 12 * 50 = 600.
        totalSamples = (int) localVideo.getDuration() / 1000 * 50;
    }

    /**
     * 抽取铃声来源和封面图像
     *
     * @param params 未使用的参数
     * @return 是否提取成功
     */
    protected Boolean prepareMedia(String... params) {

        Boolean success = false;

        //首先确保目录存在，后面好保存文件
        FileUtils.ensureDirectory(AppConfig.CALL_VIDEO_DIR);
        FileUtils.ensureDirectory(AppConfig.AUDIO_DIR);
        FileUtils.ensureDirectory(AppConfig.DIY_COVER_DIR);

        // Both names come from the multimedia id, so a second run for the same video finds these
        // files and skips the work; e.g. id 42 gives AUDIO_DIR/42.mp3 and DIY_COVER_DIR/42.jpg.
        audioPath = AppConfig.AUDIO_DIR + "/" + localVideo.getMultimediaId() + ".mp3";
        picturePath = AppConfig.DIY_COVER_DIR + "/" + localVideo.getMultimediaId() + ".jpg";

        //首先提取音频，把它作为最关键的任务，而不与封面的提取在一起判断
        if (!new File(audioPath).exists()) {
            //音频提取过一次就不再重复提取
            if (Build.VERSION.SDK_INT >= 18) {
                // From API 18 the track is copied here with MediaExtractor and MediaMuxer; older
                // devices fall back to AudioExtractor.convertToAudio.
                success = extractAudio(localVideo.getVideoUrl(), this.audioPath);
            } else {
                success = AudioExtractor.convertToAudio(localVideo.getVideoUrl(), this.audioPath);
            }
            if (!success) {
                // A partial file has to be removed, because an existing mp3 is taken as a finished
                // extraction on the next run.
                new File(audioPath).delete();
            }
        } else {
            success = true;
        }
        //然后提取封面图像
        extractCover(localVideo.getVideoUrl(), this.picturePath);

        return success;

    }

    /**
     * 提取结果
     *
     * @param succeed 是否成功
     */
    protected void onExtractResult(Boolean succeed) {

        super.onPostExecute(succeed);

        if (succeed) {

            MultimediaInfo multimediaInfo = new MultimediaInfo();
            multimediaInfo.setMultimediaId(localVideo.getMultimediaId());
            multimediaInfo.setSongName(localVideo.getTitle());
            multimediaInfo.setVideoPath(localVideo.getVideoUrl());
            multimediaInfo.setAudioPath(audioPath);
            multimediaInfo.setPicturePath(picturePath);

            // Both calls run on the main thread, since onExtractResult is only reached from
            // onPostExecute.
            boolean ok = MediaDao.getInstance().saveMedia(multimediaInfo);
            boolean locked = CallRingUtil.setCallRing(AppContext.getContext(), multimediaInfo);

            // Success needs both the saved row and the call ring; if either fails,
            // LOCAL_EXTRACT_FAILURE is posted with progress -1.
            if (ok && locked) {
                EventBus.getDefault().post(new PublishSetEvent(PublishSetState.LOCAL_EXTRACT_SUCCEED, localVideo.getVideoUrl(), 100));
            } else {
                EventBus.getDefault().post(new PublishSetEvent(PublishSetState.LOCAL_EXTRACT_FAILURE, localVideo.getVideoUrl(), -1));
            }

        } else {
            EventBus.getDefault().post(new PublishSetEvent(PublishSetState.LOCAL_EXTRACT_FAILURE, localVideo.getVideoUrl(), -1));
        }

    }

    /**
     * 提取视频的音频
     *
     * @param inputPath  视频路径
     * @param outputPath 保存的音频路径
     * @return 是否成功
     */
    private synchronized boolean extractAudio(String inputPath, String outputPath) {

        if (Build.VERSION.SDK_INT < 18) {
            return false;
        }

        MediaExtractor extractor = null;
        MediaMuxer muxer = null;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(inputPath);

            int audioIndex = -1;
            // If several tracks are audio, the last one found is the one used.
            for (int i = 0, len = extractor.getTrackCount(); i < len; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    audioIndex = i;
                }
            }

            extractor.selectTrack(audioIndex);

            MediaFormat trackFormat = extractor.getTrackFormat(audioIndex);
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackIndex = muxer.addTrack(trackFormat);
            muxer.start();

            // Each sample is read into this 512,000-byte buffer, which is reused for every sample.
            ByteBuffer byteBuffer = ByteBuffer.allocate(500 * 1024);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            long stampTime;

            // Probe step: the first sample is skipped if it is a sync sample, then the times of
            // the next two samples are read so their gap can serve as a fixed timestamp step.
            extractor.readSampleData(byteBuffer, 0);
            if (extractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
                extractor.advance();
            }

            extractor.readSampleData(byteBuffer, 0);
            stampTime = extractor.getSampleTime();
            extractor.advance();
            extractor.readSampleData(byteBuffer, 0);
            long secondTime = extractor.getSampleTime();
            // e.g. sample times 23220 and 46440 give a step of 23220; presentationTimeUs starts at
            // 0 and grows by the step each loop, so written samples get 23220, 46440, 69660 and so
            // on.
            long presentationTimeUs = Math.abs(secondTime - stampTime);
            extractor.unselectTrack(audioIndex);

            extractor.selectTrack(audioIndex);
            while (true) {
                int readSampleSize = extractor.readSampleData(byteBuffer, 0);
                if (readSampleSize < 0) {
                    break;
                }
                bufferInfo.size = readSampleSize;
                // Size and flags are read before advance(), because advance moves the extractor on
                // to the next sample.
                bufferInfo.flags = extractor.getSampleFlags();
                extractor.advance();
                bufferInfo.offset = 0;
                bufferInfo.presentationTimeUs += presentationTimeUs;
                muxer.writeSampleData(trackIndex, byteBuffer, bufferInfo);
                extractedCount++;

                // e.g. 300 of 600 estimated samples gives 50.
                int progressPercent = (int) ((extractedCount / (totalSamples * 1f)) * 100);
                updateProgress(progressPercent);
            }

            // stop() finishes writing the output before both objects are released.
            muxer.stop();
            muxer.release();
            extractor.release();

        } catch (Exception e) {
            e.printStackTrace();
            // Either object can still be null if its construction or setDataSource threw.
            if (extractor != null) {
                extractor.release();
            }
            if (muxer != null) {
                muxer.release();
            }
            return false;
        }

        return true;

    }

    /**
     * 更新进度数值
     *
     * @param progressPercent 新的进度百分比
     */
    private void updateProgress(int progressPercent) {

        // The first call only sets a baseline: a nonzero first percent becomes lastProgress
        // without being posted.
        if (firstProgress && progressPercent != 0) {
            lastProgress = progressPercent;
        }

        if (firstProgress) {
            firstProgress = false;
        }

        // lastProgress rises by one per call instead of jumping to the new percent. So after 10,
        // repeated calls at 15 post 15 five times until lastProgress reaches 15. Percents of 100
        // or more are never posted here; completion is reported by onExtractResult.
        if (progressPercent > lastProgress) {
            if (progressPercent < 100) {
                EventBus.getDefault().post(new PublishSetEvent(PublishSetState.LOCAL_EXTRACT_PROGRESS, localVideo.getVideoUrl(), progressPercent));
            }
            lastProgress++;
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

        // An existing jpg is kept and counts as success.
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

    @Override
    protected Boolean doInBackground(String... params) {
        // Runs on the AsyncTask worker thread; prepareMedia does not read the params.
        return prepareMedia(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the main thread with the background result.
        onExtractResult(result);
    }

}
