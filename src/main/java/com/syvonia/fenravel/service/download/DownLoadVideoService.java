/*
 * Started service that downloads a media item's audio and then its video, one item at a time.
 * onStartCommand passes a MultimediaInfo to startDownload, which either takes the single slot and
 * runs an AudioDownloadTask or parks the item in pendingTasks; on audio success downloadVideo uses
 * an existing file, a cached copy or a VideoDownloadTask submitted to the executor under the video
 * URL. Every state change goes out through postStatus as an EventBus DownEvent, and COMPLETE or
 * FAILURE frees the slot and pulls the next waiting item. The counter, maps and executor are
 * touched from several threads and guarded by the service's monitor in the synchronized methods
 * and blocks.
 */
package com.syvonia.fenravel.service.download;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.danikula.videocache.PreCacheModuleInitialization;
import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.db.dao.MediaDao;
import com.syvonia.fenravel.entity.media.DownEvent;
import com.syvonia.fenravel.entity.media.DownStatus;
import com.syvonia.fenravel.entity.media.MultimediaInfo;
import com.syvonia.fenravel.utils.CallRingUtil;
import com.syvonia.fenravel.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 *  视频下载 Service
 */

public class DownLoadVideoService extends Service {

    // 等待队列，待下载的任务列表
    private LinkedHashMap<String, MultimediaInfo> pendingTasks;
    // 同时下载数量
    static final int MAX_TASKS = 1;
    // 同时下载任务个数
    private int activeDownloads = 0;
    // 正在下载任务的键值对
    private HashMap<String, VideoDownloadTask> runningTasks;
    /**
     * Runs VideoDownloadTask futures keyed by video URL, so cancelTask and finishDownload can
     * remove them by the same key.
     */
    private DownloadExecutor executor;

    // 每个任务的状态
    private final int statusIdle = 0;
    /**
     * Values kept in MultimediaInfo.downStatus: nextWaitingTask picks only waiting items and marks
     * them downloading, and submitVideoTask resets the item to idle.
     */
    private final int statusWaiting = 1;
    private final int statusDownloading = 2;
    private final int statusFinished = 3;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; work arrives only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("==TAG==", " -- 来电下载服务 onCreate --");
        if (executor == null){
            executor = new DownloadExecutor(MAX_TASKS);
        }

        if(pendingTasks == null){
            pendingTasks = new LinkedHashMap<>();
        }
        if (runningTasks == null){
            runningTasks = new HashMap<>();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("==TAG==", " -- 视频下载服务 onStartCommand --");
        // Only the "NewVideoTask" action is handled; the extras carry the item under "MediaInfo"
        // and an "OnlyDownload" flag defaulting to false, and intents missing the action, extras
        // or item are ignored.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("NewVideoTask")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    MultimediaInfo info = (MultimediaInfo) bundle.get("MediaInfo");
                    boolean onlyDownload = bundle.getBoolean("OnlyDownload", false);
                    if (info != null) {
                        startDownload(info, onlyDownload);
                    }
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    // 等待中的任务是否只下载（以视频地址为键）
    private final HashMap<String, Boolean> pendingOnlyDownload = new HashMap<>();
    /**
     * Runs with the service monitor held and is re-entered on the same thread through postStatus
     * and startNextTask; the reentrant lock lets a finished item start the next one inside this
     * call chain.
     */
    private synchronized void startDownload(MultimediaInfo info, boolean onlyDown){
        // When the limit is reached, this request gets a WAIT event and waits in pendingTasks
        // until the running task ends.
        if (activeDownloads < MAX_TASKS){
            activeDownloads ++;
            String audioUrl = info.getAudioUrl();
            String audioPath = info.getAudioPath();
            final String videoUrl = info.getVideoUrl();
            final String videoPath = info.getVideoPath();
            // All four URLs and paths are required; the slot was already taken above, and the
            // FAILURE posted here releases it through postStatus.
            if (TextUtils.isEmpty(audioUrl) || TextUtils.isEmpty(audioPath) || TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(videoPath)){
                postStatus(DownStatus.FAILURE, info.getMultimediaId(), videoUrl, 0);
                Log.i("==TAG==", "下载错误 ：非法连接");
                return;
            }
            AudioDownloadTask audioTask = new AudioDownloadTask();
            // Audio progress becomes DOWN events for the video URL, audio success moves on to the
            // video stage, and any other status becomes FAILURE. DOWN calls arrive on the
            // AsyncTask worker thread, while COMPLETE and FAILURE arrive on the main thread, so
            // downloadVideo starts there.
            audioTask.setOnDownStateListener(( status, percent) -> {
                if (status == DownStatus.DOWN){
                    postStatus(DownStatus.DOWN, info.getMultimediaId(), videoUrl, percent);
                } else if (status == DownStatus.COMPLETE){
                    downloadVideo(info, onlyDown);
                } else {
                    postStatus(DownStatus.FAILURE, info.getMultimediaId(), videoUrl , 0);
                    Log.i("==TAG==", "下载错误 ：音频下载失败");
                }
            });
            audioTask.execute(new String[]{audioUrl, audioPath});
        }else {
            // A later request for the same video URL replaces the stored item and flag but keeps
            // its original queue position, since LinkedHashMap keeps first-insertion order.
            info.setDownStatus(statusWaiting);
            pendingTasks.put(info.getVideoUrl(), info);
            pendingOnlyDownload.put(info.getVideoUrl(), onlyDown);
            postStatus(DownStatus.WAIT, info.getMultimediaId(), info.getVideoUrl(), 0);
        }
    }

    /**
     * 当前任务结束后开始下一个等待的任务
     */
    private synchronized void startNextTask() {
        // Called after postStatus reset the counter; the item leaves both maps before
        // startDownload so it does not stay queued while running, and a missing flag counts as
        // false.
        MultimediaInfo next = nextWaitingTask();
        if (next != null) {
            pendingTasks.remove(next.getVideoUrl());
            Boolean onlyDown = pendingOnlyDownload.remove(next.getVideoUrl());
            startDownload(next, onlyDown != null && onlyDown);
        }
    }

    /**
     * 下载视频, 如果已经在缓存中则直接 copy 文件，否则走下载流程
     */
    private void downloadVideo(MultimediaInfo info, boolean onlyDown){
        String videoUrl = info.getVideoUrl();
        String videoPath = info.getVideoPath();
        // Each successful path posts COMPLETE, adds the file to MediaStore and, unless onlyDown,
        // saves it to the database, sets the call ring and posts SET.
        File video = new File(videoPath);
        // 本地文件存在
        if (video.exists()){
            insertMediaStore(videoPath);
            postStatus(DownStatus.COMPLETE, info.getMultimediaId(), videoUrl, 100);
            if (!onlyDown) {
                saveToDatabase(info);
                updateCallRing(info);
                postStatus(DownStatus.SET, info.getMultimediaId(), videoUrl, 100);
            }
            return;
        }

        // 缓存文件
        if (PreCacheModuleInitialization.getProxy(AppContext.getContext()).isCached(videoUrl)){
            String cacheUrl = PreCacheModuleInitialization.getProxy(AppContext.getContext()).getProxyUrl(videoUrl);
            if (!TextUtils.isEmpty(cacheUrl) && cacheUrl.contains("file://")){
                boolean result = FileUtils.copyFile(cacheUrl.replace("file://", ""), videoPath);
                if (result){
                    insertMediaStore(info.getVideoPath());
                    postStatus(DownStatus.COMPLETE, info.getMultimediaId(), videoUrl, 100);
                    if (!onlyDown) {
                        saveToDatabase(info);
                        updateCallRing(info);
                        postStatus(DownStatus.SET, info.getMultimediaId(), videoUrl, 100);
                    }
                    return;
                }
            }
        }
        // 下载视频
        submitVideoTask(info, onlyDown);
    }

    /**
     * 获取下一个等待下载的任务
     */
    private synchronized MultimediaInfo nextWaitingTask() {
        // Scans in insertion order and returns the first waiting item, so the queue is first-in
        // first-out; the item is marked downloading but left in the map for the caller to remove.
        Iterator<MultimediaInfo> iterator = pendingTasks.values().iterator();
        while (iterator.hasNext()) {
            MultimediaInfo tmp = iterator.next();
            if (tmp.getDownStatus() == statusWaiting) {
                tmp.setDownStatus(statusDownloading);
                return tmp;
            }
        }
        return null;
    }

    /**
     * 提交视频下载任务到线程池
     */
    private void submitVideoTask(MultimediaInfo info, boolean onlyDown){
        // The task is recorded in runningTasks under the same URL key used for the executor.
        info.setDownStatus(statusIdle);
        String videoUrl = info.getVideoUrl();
        VideoDownloadTask downloadTask = new VideoDownloadTask(info, onlyDown);
        FutureTask<String> futureTask = new FutureTask<>(downloadTask);
        executor.submit(futureTask, videoUrl);
        runningTasks.put(videoUrl, downloadTask);
    }

    /**
     * 取消下载任务
     * @param videoUrl url
     */
    public void cancelTask(String multimediaId, String videoUrl){
        // FAILURE is posted before the maps are cleared, so the slot is freed and the next waiting
        // item may start before this one is removed. Also called from VideoDownloadTask's error
        // path on the thread running that task.
        postStatus(DownStatus.FAILURE, multimediaId, videoUrl , 0);
        Log.i("==TAG==", "下载错误 ：删除任务");
        if (pendingTasks.containsKey(videoUrl)){
            pendingTasks.remove(videoUrl);
        }
        if (runningTasks.containsKey(videoUrl)){
            runningTasks.remove(videoUrl);
        }
        executor.cancel(videoUrl);
    }

    private class VideoDownloadTask implements Callable<String>{

        // 下载任务信息
        private String videoUrl, videoPath;
        private MultimediaInfo info;
        private boolean onlyDownload;
        /**
         * Range value sent with the request, null when no temp file existed; writeResponse reads
         * it as this.rangeHeader because its local variable of the same name holds the reply's
         * Content-Range.
         */
        private String rangeHeader;
        // 临时文件
        private File tempFile;
        // 对外部回调进度的标识
        int progress = 0;
        // 是否第一次更新数据
        boolean first = true;

        VideoDownloadTask(MultimediaInfo info, boolean onlyDownload){
            this.info = info;
            this.onlyDownload = onlyDownload;
            videoUrl = info.getVideoUrl();
            videoPath = info.getVideoPath();
        }

        @Override
        public String call() throws Exception {
            return download();
        }

        public String download() throws Exception {
            // Resume works as in AudioDownloadTask: an existing path + ".tmp" file's length
            // becomes the Range start.
            tempFile = new File(videoPath + ".tmp");

            if (tempFile.exists()) {
                rangeHeader = "bytes=" + tempFile.length() +"-";
            }
            try {
                OkHttpClient client = new OkHttpClient();
                Request request = !TextUtils.isEmpty(rangeHeader)
                        ? new Request.Builder()
                        .url(videoUrl)
                        .header("Range", rangeHeader)
                        .build()
                        : new Request.Builder()
                        .url(videoUrl)
                        .build();
                Call call = client.newCall(request);
                // Blocks on the thread running the task until the body is fully written;
                // finishDownload runs only when no exception escaped.
                writeResponse(call);
            } catch (Exception e) {
                // On any request, network or file error the task is cancelled and null is
                // returned. The result is reported only through events.
                cancelTask(info.getMultimediaId(), videoUrl);
                return null;
            }
            finishDownload();
            return null;
        }

        /**
         * 写入响应物到本地文件
         */
        private void writeResponse(Call call) throws IOException {

            Response response = call.execute();
            // Non-2xx replies are closed and turned into an IOException so download() takes the
            // cancel path.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            OutputStream os = null;
            // 断点续传，获取后断点
            String rangeHeader = response.headers().get("Content-Range");
            // Appends only when the reply's Content-Range contains the temp length; otherwise the
            // temp file is truncated, which also makes the later tempFile.length() addition 0.
            if (rangeHeader != null) {
                if (rangeHeader.contains(Long.toString(tempFile.length()))) {
                    os = new FileOutputStream(tempFile, true);
                }else {
                    os = new FileOutputStream(tempFile, false);
                }
            }else {
                os = new FileOutputStream(tempFile, false);
            }

            InputStream is = body.byteStream();
            if (TextUtils.isEmpty(this.rangeHeader))
                info.setTotalSize(body.contentLength());
            else
                info.setTotalSize(body.contentLength() + tempFile.length());

            try {
                // 接收视频数据并写入文件
                int length = -1;
                byte[] data = new byte[1024];
                while ((length = is.read(data)) != -1) {
                    os.write(data,0,length);
                    updateProgress(tempFile.length());
                }
                os.flush();
            } finally {
                // The nested finally closes the input stream even when closing the output throws.
                try {
                    os.close();
                } finally {
                    is.close();
                }
            }
        }

        /**
         * 更新当前进度
         */
        private void updateProgress(long downSize){
            info.setDownSize(downSize);
            // Progress runs 0–100: 2500 of 10000 bytes gives 25. The first non-zero value is taken
            // as the baseline without an event, e.g. a resume at 40%; after that each chunk above
            // progress raises it by one, and DOWN is posted only for values over 10.
            int percent = (int) ((downSize / (float) info.getTotalSize()) * 100);
            if (first && percent != 0)
                progress = percent;
            if (first) first = false;
            //当进度值增加时执行以下操作，并递增progress值
            if (percent > progress){
                if (percent > 10)
                    postStatus(DownStatus.DOWN, info.getMultimediaId(), videoUrl, percent);
                progress ++;
            }
        }

        /**
         * 下载完成
         */
        private void finishDownload() {
            Log.i("==TAG==", "-- 视频下载完成 --");
            // Here COMPLETE is posted before the MediaStore insert, unlike the shortcuts in
            // downloadVideo; a failed rename posts FAILURE and leaves the temp file for a later
            // resume.
            if (tempFile.renameTo(new File(videoPath))){
                postStatus(DownStatus.COMPLETE, info.getMultimediaId(), videoUrl, 100);
                insertMediaStore(videoPath);
                if (!onlyDownload){
                    saveToDatabase(info);
                    updateCallRing(info);
                    postStatus(DownStatus.SET, info.getMultimediaId(), videoUrl, 100);
                }
            }else {
                postStatus(DownStatus.FAILURE, info.getMultimediaId(), videoUrl, 0);
                Log.i("==TAG==", "下载错误 ：命名错误");
            }

            // Cleanup runs under the service monitor shared with startDownload and postStatus,
            // after the COMPLETE or FAILURE above has freed the slot.
            synchronized (DownLoadVideoService.this) {
                // 从列表中删除正在下载的任务
                pendingTasks.remove(videoUrl);
                // 从 Running 中删除正在下载的任务
                runningTasks.remove(videoUrl);
                // 从线程池中移除该任务
                executor.cancel(videoUrl);
            }
        }
    }

    private void saveToDatabase(MultimediaInfo info){
        MediaDao.getInstance().saveMedia(info);
    }

    private void updateCallRing(MultimediaInfo info){
        CallRingUtil.setCallRing(DownLoadVideoService.this, info);
    }

    /**
     * 通知状态更新
     */
    private void postStatus(DownStatus status, String multimediaId, String videoUrl, int percent){
        // Posted on the calling thread, which may be the main thread, an AsyncTask worker or the
        // thread running a video task.
        DownEvent event = new DownEvent(status, multimediaId, videoUrl, percent);
        EventBus.getDefault().post(event);

        // The counter is reset to 0 rather than decremented. This matches only while MAX_TASKS is
        // 1. SET always follows a COMPLETE that already freed the slot.
        if (status == DownStatus.COMPLETE ||
                status == DownStatus.FAILURE){
            synchronized (this) {
                activeDownloads = 0;
                startNextTask();
            }
        }
    }

    /**
     * 视频下载完成后添加到 MediaStore
     * @param filePath 文件路径
     */
    public void insertMediaStore(String filePath) {
        // Registers the file with a mime type of video/mp4 and DATE_ADDED in seconds, e.g. 5500 ms
        // becomes 5. The duration is added only when the retriever can read it; a missing value
        // makes parseLong throw and the column is left out.
        File file = new File(filePath);
        ContentValues values = new ContentValues();
        long createDtime = System.currentTimeMillis();
        String urlpath = file.getAbsolutePath();
        String fileName = file.getName();
        values.put(MediaStore.Video.Media.DATA, urlpath);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DATE_ADDED, createDtime / 1000);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            values.put(MediaStore.Video.Media.DURATION, duration);
        } catch (Exception ignored){

        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }
}
