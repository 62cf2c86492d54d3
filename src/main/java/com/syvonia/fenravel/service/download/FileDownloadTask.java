/*
 * Downloads one file in the background, called as execute(url, path), and gives the listener the
 * path only on success. doDownload skips the network when the target exists; otherwise
 * downloadFile fetches into path + ".tmp", resuming from its length through a Range header, and
 * renames it to the target. No progress is reported, and failures never reach the listener.
 */
package com.syvonia.fenravel.service.download;

import android.os.AsyncTask;
import android.text.TextUtils;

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
 *
 * 文件下载工具
 */

public class FileDownloadTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Set in doDownload on the worker thread and read in onPostExecute on the main thread.
     */
    private String videoPath;
    private OnDataFinishedListener listener;

    @Override
    protected Boolean doInBackground(String... strings) {
        // execute(url, path)
        return doDownload(strings);
    }

    @Override
    protected void onPostExecute(Boolean o) {
        notifyResult(o);
    }

    public void setDataFinishedListener(OnDataFinishedListener listener) {
        this.listener = listener;
    }

    protected Boolean doDownload(String... strings) {
        boolean result = false;
        String audioUrl = strings[0];
        videoPath = strings[1];
        File audio = new File(videoPath);
        if (!audio.exists())
            result = downloadFile(audioUrl, videoPath);
        else
            result = true;
        return result;
    }

    protected void notifyResult(Boolean result) {
        super.onPostExecute(result);
        // Only a true result reaches the listener; failure produces no callback.
        if (listener != null && result)
            listener.onFinished(videoPath);
    }

    /**
     * Same resume scheme as AudioDownloadTask, without progress or total size.
     */
    private boolean downloadFile(String url, String audioPath) {
        boolean result = false;
        OutputStream os = null;
        InputStream is = null;
        Response response = null;
        try {
            // An empty URL or path skips everything and returns false.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(audioPath)) {
                File temp = new File(audioPath + ".tmp");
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
                response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    return false;
                }
                ResponseBody body = response.body();
                String header = response.headers().get("Content-Range");
                // Appends when Content-Range contains the current temp length, e.g. "bytes
                // 4096-..." for a 4096-byte temp; otherwise truncates and writes the whole body.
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
                // 接收数据并写入文件
                int length = -1;
                byte[] data = new byte[1024];
                while ((length = is.read(data)) != -1) {
                    os.write(data,0,length);
                }
                os.flush();
                os.close();
                is.close();
                // Success is the rename result; when anything before it fails the temp file is
                // left for the next resume.
                return temp.renameTo(new File(audioPath));
            }
        } catch (IOException e) {
            e.fillInStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.fillInStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.fillInStackTrace();
                }
            }
            // Closing the response again here also covers exceptions thrown after the call was
            // made.
            if (response != null) {
                response.close();
            }
        }
        return result;
    }

    public interface OnDataFinishedListener {
        void onFinished(String videoPath);
    }
}
