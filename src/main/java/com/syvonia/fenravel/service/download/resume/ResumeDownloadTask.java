/*
 * Background task that makes sure the local database is in place. An existing SQLite file ends the
 * work, and an existing zip is unpacked into the database directory. Otherwise the zip is
 * downloaded from the url given to execute and then unpacked. The Boolean result goes only to the
 * base onPostExecute, and no listener is notified.
 */
package com.syvonia.fenravel.service.download.resume;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.utils.FileUtils;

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
 * Makes sure the database file is present: unpacks the zip if it is already there,
 * otherwise downloads it (resuming a partial download) and unpacks it.
 */
public class ResumeDownloadTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... params) {
        return downloadIfMissing(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    protected Boolean downloadIfMissing(String... params) {
        // The checks run in order, so a present database never triggers an unzip or a download,
        // and a present zip is not downloaded again.
        if (new File(AppConfig.SQLITE_PATH).exists()) {
            return true;
        }

        if (new File(AppConfig.MOBILE_ZIP_PATH).exists()) {
            return FileUtils.unzip(AppConfig.MOBILE_ZIP_PATH, AppConfig.DB_DIR);
        }

        // execute must get the url as its first argument; an empty url gives false.
        String url = params[0];
        if (!TextUtils.isEmpty(url) && downloadUrl(url)) {
            boolean succeed = FileUtils.unzip(AppConfig.MOBILE_ZIP_PATH, AppConfig.DB_DIR);
            return succeed;
        }

        return false;
    }

    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);
    }

    /**
     * Resumes a partial .tmp file: a 4096-byte .tmp sends "bytes=4096-" and appends only if
     * Content-Range mentions 4096; otherwise the file is rewritten. Any failure, checked or not,
     * is logged and returns false.
     */
    private boolean downloadUrl(String url) {
        boolean isSucceed = false;
        try {
            File downloadFile = new File(AppConfig.MOBILE_ZIP_PATH + ".tmp");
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
            if (contentRange != null && contentRange.contains(Long.toString(downloadFile.length()))) {
                ops = new FileOutputStream(downloadFile, true);
            } else {
                ops = new FileOutputStream(downloadFile, false);
            }

            InputStream ips = body.byteStream();
            try {
                int len;
                byte[] data = new byte[1024];
                while ((len = ips.read(data)) != -1) {
                    ops.write(data, 0, len);
                }

                ops.flush();
            } finally {
                // The nested finally still closes the response if closing either stream throws.
                try {
                    ops.close();
                    ips.close();
                } finally {
                    response.close();
                }
            }
            // The rename happens only after the whole body is written, so an interrupted download
            // leaves only the .tmp file behind for the next attempt.
            return downloadFile.renameTo(new File(AppConfig.MOBILE_ZIP_PATH));

        } catch (IOException exception) {
            Log.w("ResumeDownloadTask", "download failed", exception);
        } catch (Throwable e) {
            Log.w("ResumeDownloadTask", "download failed", e);
        }
        return isSucceed;
    }

}
