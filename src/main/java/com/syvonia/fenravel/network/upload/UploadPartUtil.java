/*
 * Turns local file paths into OkHttp multipart parts whose media type is guessed from the file
 * extension through Android's MimeTypeMap, and checks whether the app has an available active
 * network. Both part builders go through getMimeType, which relies on getFileExtension, and differ
 * only in the form field name.
 */
package com.syvonia.fenravel.network.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.webkit.MimeTypeMap;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvonia.fenravel.AppContext;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Util of upload part
 */
public class UploadPartUtil {

    /**
     * Sends the file under the field "file", named by its last path segment, so
     * "/sdcard/a/clip.mp4" uploads as "clip.mp4".
     */
    @NonNull
    public static MultipartBody.Part createFilePart(String filePath) {
        File f = new File(filePath);
        String mime = getMimeType(filePath);
        // An unknown extension gives a null media type instead of an error.
        RequestBody rb = RequestBody.create(mime != null ? MediaType.parse(mime) : null, f);
        return MultipartBody.Part.createFormData("file", f.getName(), rb);
    }

    /**
     * Same as createFilePart, but under the field "cover".
     */
    public static MultipartBody.Part createCoverPart(String filePath) {
        File f = new File(filePath);
        String mime = getMimeType(filePath);
        RequestBody rb = RequestBody.create(mime != null ? MediaType.parse(mime) : null, f);
        return MultipartBody.Part.createFormData("cover", f.getName(), rb);
    }

    /**
     * 获得指定文件的MIME类型.
     */
    public static String getMimeType(String filePath) {
        String type = null;
        String extension = getFileExtension(filePath);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static String getFileExtension(String filePath) {
        String extension = filePath;
        if ((extension != null) && (extension.length() > 0)) {
            int i = extension.lastIndexOf('.');
            // Only a dot with text after it is cut, so "clip.mp4" gives "mp4", while "clip" or
            // "clip." come back unchanged, as do null and empty input.
            if ((i > -1) && (i < (extension.length() - 1))) {
                extension = extension.substring(i + 1);
            }
        }
        return extension;
    }

    /**
     * 网络是否连接
     */
    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }
}
