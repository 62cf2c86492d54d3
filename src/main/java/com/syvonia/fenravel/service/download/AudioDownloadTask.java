package com.syvonia.fenravel.service.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.danikula.videocache.PreCacheModuleInitialization;
import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.entity.media.DownStatus;
import com.syvonia.fenravel.utils.FileUtils;
import com.syvonia.fenravel.utils.Logger2;
import com.syvonia.log.util.TagLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 音频下载任务
 */

public class AudioDownloadTask extends AsyncTask {

    private static final String TAG = AudioDownloadTask.class.getSimpleName();

    /**
     * Last progress step sent as DOWN; raised by one per chunk, not set to the new step.
     */
    private int lastPercent = 0; //上次发送的进度值
    /**
     * Expected full size: body length, plus the kept temp bytes when resuming.
     */
    private long totalSize = 0;// 总大小
    private boolean firstUpdate = true;

    private OnDownStateListener listener;

    @Override
    protected Object doInBackground(Object[] objects) {
        return downloadAudio((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((Boolean) o);
    }

    public void setOnDownStateListener(OnDownStateListener listener) {
        this.listener = listener;
    }

    /**
     * strings[0] is the URL and strings[1] the target path; an empty value of either returns false
     * with no I/O.
     */
    protected Boolean downloadAudio(String... strings) {
        boolean result = false;
        String audioUrl = strings[0];
        String audioPath = strings[1];
        if (!TextUtils.isEmpty(audioUrl) && !TextUtils.isEmpty(audioPath)) {
            File audio = new File(audioPath);
            if (!audio.exists()) {

                if (PreCacheModuleInitialization.getProxy(AppContext.getContext()).isCached(audioUrl)) {
                    String cacheUrl = PreCacheModuleInitialization.getProxy(AppContext.getContext()).getProxyUrl(audioUrl);
                    if (!TextUtils.isEmpty(cacheUrl) && cacheUrl.contains("file://")) {
                        result = FileUtils.copyFile(cacheUrl.replace("file://", ""), audioPath);
                    }else {
                        result = downloadFile(audioUrl, audioPath);
                    }
                }else
                    result = downloadFile(audioUrl, audioPath);
            }else {
                result = true;
            }
        }else {
            result = false;
        }
        return result;
    }

    protected void notifyResult(Boolean result) {
        super.onPostExecute(result);
        DownStatus status;
        int percent = 0;
        if (result){
            status = DownStatus.COMPLETE;
            percent = 100;
        }else {
            status = DownStatus.FAILURE;
        }
        if (listener != null)
            listener.onStateChanged(status, percent);
    }

    private boolean downloadFile(String url, String filePath) {
        boolean result = false;
        OutputStream os = null;
        InputStream is = null;
        try {
            // An existing temp file's length becomes the resume offset, e.g. 4096 bytes gives
            // "bytes=4096-".
            File temp = new File(filePath + ".tmp");
            String rangeHeader = null;
            if (temp.exists()) {
                rangeHeader = "bytes=" + temp.length() +"-";
            }
            OkHttpClient client = new OkHttpClient();
            Request request = !TextUtils.isEmpty(rangeHeader)
                    ? new Request.Builder()
                    .url(url)
                    .header("Range", rangeHeader)
                    .build()
                    : new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()){
                ResponseBody body = response.body();
                String header = response.headers().get("Content-Range");
                // Appends only when Content-Range mentions the temp length, e.g. "bytes
                // 4096-9999/10000" for 4096 bytes; otherwise, including a reply without
                // Content-Range, the temp file is truncated and written from byte 0.
                if (header != null) {
                    if (header.contains(Long.toString(temp.length()))) {
                        os = new FileOutputStream(temp, true);
                    }else {
                        os = new FileOutputStream(temp, false);
                    }
                }else {
                    os = new FileOutputStream(temp, false);
                }

                is = body.byteStream();
                // After a truncating open temp.length() is 0, so the sum is just the body length;
                // in append mode it adds the kept bytes.
                if (TextUtils.isEmpty(rangeHeader))
                    totalSize = body.contentLength();
                else
                    totalSize = body.contentLength() + temp.length();

                // 接收音频数据并写入文件
                int length = -1;
                byte[] data = new byte[1024];
                while ((length = is.read(data)) != -1) {
                    os.write(data,0,length);
                    updateProgress(temp.length());
                }
                os.flush();
                os.close();
                is.close();
                // The temp file becomes the target only by this rename; a failed download leaves
                // it for the next resume.
                return temp.renameTo(new File(filePath));
            }else {
                TagLogger.error(TAG, "Download audio occur error" + response.code());
                response.close();
            }
        } catch (IOException e) {
            e.fillInStackTrace();
            Logger2.error("==TAG==", "音频下载异常 ： "+ e.getMessage());
        } finally {
            try {
                if (os != null) os.close();
            } catch (IOException ignored) {
            }
            try {
                if (is != null) is.close();
            } catch (IOException ignored) {
            }
        }
        return result;
    }

    /**
     * 更新当前进度
     */
    private void updateProgress(long downSize){
        // Steps run 0–10: 5000 of 10000 bytes gives 0.5 * 10 = 5. A first non-zero step becomes
        // the baseline without an event; later, each chunk whose step exceeds lastPercent sends
        // DOWN with that step and raises lastPercent by one.
        int percent = (int) ((downSize / (float) totalSize) * 10);
        if (firstUpdate && percent != 0)
            lastPercent = percent;
        if (firstUpdate) firstUpdate = false;
        //当进度值增加时执行以下操作，并递增lastPercent值
        if (percent > lastPercent){
            if (listener != null)
                listener.onStateChanged(DownStatus.DOWN, percent);
            lastPercent ++;
        }
    }


    /**
     * Gets DOWN steps during the transfer, then one COMPLETE with 100 or FAILURE with 0.
     */
    public interface OnDownStateListener {
        void onStateChanged(DownStatus status, int percent);
    }
}
