package com.syvonia.fenravel.service.download;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.db.dao.MediaDao;
import com.syvonia.fenravel.entity.media.MultimediaInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownLoadPictureService extends Service {

    /**
     * pending = queued and waiting, running = taken by pollNextPending, idle = handed to the
     * executor.
     */
    private final int idleStatus = 0;
    private final int pendingStatus = 1;
    private final int runningStatus = 2;
    /**
     * At most one download runs at a time. Further tasks wait in pendingTasks.
     */
    static final int DEFAULT_TASK_LIMIT = 1; // 默认线程
    private int runningCount = 0; //正在下载的线程数

    /**
     * Insertion order lets pollNextPending pick the oldest task. Entries are keyed by URL, so a
     * second task with the same URL replaces the first.
     */
    private LinkedHashMap<String, MultimediaInfo> pendingTasks; //等待任务集合
    private HashMap<String, DownloadTask> activeTasks; //下载的任务集合
    private DownloadExecutor downloadExecutor; //自定义线程池

    public static void addTask(MultimediaInfo mediaInfo) {
        Intent intent = new Intent(AppContext.getInstance(), DownLoadPictureService.class);
        intent.setAction("NewPictureTask");
        intent.putExtra("MediaInfo", mediaInfo);
        AppContext.getInstance().startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (downloadExecutor == null) {
            downloadExecutor = new DownloadExecutor(DEFAULT_TASK_LIMIT);
        }
        if (pendingTasks == null) {
            pendingTasks = new LinkedHashMap<>();
        }
        if (activeTasks == null) {
            activeTasks = new HashMap<>();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            //添加新任务
            if (intent.getAction() != null && intent.getAction().equals("NewPictureTask")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    MultimediaInfo mediaInfo = (MultimediaInfo) bundle.get("MediaInfo");
                    handleNewTask(mediaInfo);
                }
            }
        }
        // The default return is START_STICKY, so a restart can deliver a null intent, which the
        // check above covers.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 处理新任务
     */
    synchronized private void handleNewTask(MultimediaInfo mediaInfo) {
        // If the file already exists, only the database path is updated. Otherwise the task is
        // queued as pending and started right away if the slot is free.
        if (mediaInfo != null) {
            File file = new File(mediaInfo.getPicturePath());
            if (!file.exists()) {
                mediaInfo.setDownStatus(pendingStatus);
                pendingTasks.put(mediaInfo.getPictureUrl(), mediaInfo);
                startDownload(mediaInfo);
            } else {
                MediaDao.getInstance().updatePicturePath(mediaInfo.getMultimediaId(), mediaInfo.getPicturePath());
            }
        }
    }

    /**
     * 开始下载
     */
    private void startDownload(MultimediaInfo mediaInfo) {
        // When the slot is taken, the task stays pending and finishDownload picks it up later.
        if (runningCount < DEFAULT_TASK_LIMIT) { //都是单线程
            runningCount++;
            // Moving off pendingStatus keeps pollNextPending from handing out the same task again.
            mediaInfo.setDownStatus(idleStatus);
            String url = mediaInfo.getPictureUrl();
            DownloadTask task = new DownloadTask(mediaInfo);
            // The URL is also the key used to cancel the task in the executor.
            downloadExecutor.submit(new FutureTask(task), url); //添加新任务
            activeTasks.put(url, task);
        }
    }

    /**
     * 取消任务
     */
    synchronized public void cancelTask(String url) {
        if (pendingTasks.containsKey(url)) {
            pendingTasks.remove(url);
        }
        if (activeTasks.containsKey(url)) {
            activeTasks.remove(url);
            runningCount--;
        }
        downloadExecutor.cancel(url);
    }

    /**
     * 取出下一个等待中的任务
     */
    synchronized private MultimediaInfo pollNextPending() {
        // Returns the first pending entry in insertion order, marked as running, or null when none
        // is pending.
        for (MultimediaInfo mediaInfo : pendingTasks.values()) {
            if (mediaInfo.getDownStatus() == pendingStatus) {
                mediaInfo.setDownStatus(runningStatus);
                return mediaInfo;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadExecutor.shutdown();
    }

    private class DownloadTask implements Callable {
        private String url;
        private String savePath;
        private String rangeHeader;
        private File tempFile;
        private MultimediaInfo mediaInfo;

        DownloadTask(MultimediaInfo mediaInfo) {
            this.mediaInfo = mediaInfo;
            url = mediaInfo.getPictureUrl();
            savePath = mediaInfo.getPicturePath();
        }

        @Override
        public Object call() throws Exception {
            return download(); //下载
        }

        public String download() throws Exception {
            // Data goes to savePath + ".tmp" and is renamed to savePath only after the whole body
            // is written.
            tempFile = new File(savePath + ".tmp");
            Request originalRequest = null;
            // An existing temp file turns the request into a resume from its length. For example,
            // 2048 bytes on disk gives "bytes=2048-".
            if (tempFile.exists()) {
                rangeHeader = "bytes=" + tempFile.length() + "-";
            }
            if (!TextUtils.isEmpty(rangeHeader)) {
                originalRequest = new Request.Builder().url(url).header("Range", rangeHeader).build();
            } else {
                originalRequest = new Request.Builder().url(url).build();
            }
            Call call = new OkHttpClient().newCall(originalRequest);
            try {
                writeResponse(call);
            } catch (IOException ex) {
                // The temp file is left in place, so a later task for the same URL resumes from
                // its length.
                synchronized (DownLoadPictureService.this) {
                    cancelTask(url);
                    if (pendingTasks.size() > 0) {
                        handleNewTask(pollNextPending());
                    } else {
                        DownLoadPictureService.this.stopSelf();
                    }
                }
                return null;
            }
            finishDownload();
            return null;
        }

        /**
         * 写入文件
         */
        private void writeResponse(Call call) throws IOException {
            Response response = call.execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody responseBody = response.body();
            String contentRange = response.headers().get("Content-Range");
            OutputStream outputStream;
            // Data is appended only when Content-Range mentions the current temp length. Any other
            // reply, such as a full 200 body, overwrites the temp file from the start.
            if (contentRange != null && contentRange.contains(Long.toString(tempFile.length()))) {
                outputStream = new FileOutputStream(tempFile, true); //续传
            } else {
                outputStream = new FileOutputStream(tempFile, false); //重写
            }
            InputStream inputStream = responseBody.byteStream();
            long totalSize;
            if (TextUtils.isEmpty(rangeHeader)) {
                totalSize = responseBody.contentLength();
                mediaInfo.setTotalSize(totalSize);
            } else {
                // For a resumed request, contentLength covers only the remaining part. 2048 bytes
                // on disk plus 3000 remaining gives a total of 5048.
                totalSize = responseBody.contentLength() + tempFile.length();
                mediaInfo.setTotalSize(totalSize);
            }

            byte[] buffer = new byte[1024];
            int length;
            try {
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }

                outputStream.flush();
            } finally {
                outputStream.close();
                inputStream.close();
                response.close();
            }
        }

        /**
         * 结束下载
         */
        private void finishDownload() {
            synchronized (DownLoadPictureService.this) {
                // Frees the single slot before the next task is handed to handleNewTask.
                runningCount--;
                tempFile.renameTo(new File(savePath)); //重命名
                MediaDao.getInstance().updatePicturePath(mediaInfo.getMultimediaId(), savePath);
                pendingTasks.remove(url); //从等待队列删除
                activeTasks.remove(url); //从下载队列删除
                // The next pending task restarts through handleNewTask. With none left, the service
                // stops itself.
                if (pendingTasks.size() > 0) {
                    MultimediaInfo mediaInfo = pollNextPending(); //准备下载
                    handleNewTask(mediaInfo);
                } else {
                    DownLoadPictureService.this.stopSelf(); //停止服务
                }
                downloadExecutor.cancel(url);
            }
        }
    }
}
