/*
 * Bitmap and cache-directory helpers. They save a bitmap as a JPEG file, show or save a video
 * frame taken by ImageUtils2.getVideoFrame, and resolve an images folder under the external cache
 * when storage is mounted, or under the internal cache otherwise.
 */
package com.syvonia.fenravel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static void saveBitmapAsJpeg(Bitmap bitmap, File file) {
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            // Quality 100 is the highest JPEG setting; on an IOException the partly written file
            // is deleted so no truncated image stays on disk.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

    public static void showThumbnail(Context context, File video, ImageView thumbnail, long timeUs) {
        thumbnail.setImageBitmap(ImageUtils2.getVideoFrame(video.getAbsolutePath(), timeUs));
    }

    public static File createThumbnail(Context context, File video, String targetPath, long timeUs) {
        //获取视频缩略图
        Bitmap bitmap = ImageUtils2.getVideoFrame(video.getAbsolutePath(), timeUs);
        if (bitmap == null) {
            return null;
        }
        File thumbnail = new File(targetPath);
        saveBitmapAsJpeg(bitmap, thumbnail);
        if (bitmap != null) {
            // The bitmap is recycled as soon as it is saved, so it cannot be drawn or reused
            // afterwards.
            bitmap.recycle();
        }
        // saveBitmapAsJpeg reports failure only by deleting the file, so the file's existence
        // decides between returning it and returning null.
        if (!thumbnail.exists()) {
            return null;
        }
        return thumbnail;
    }

    public static File getExternalCacheDirectory(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return context.getExternalCacheDir();
        }
        return context.getCacheDir();
    }

    public static File getImageDirectory(Context context) {
        // The path is built by joining the cache directory's string form with "/images".
        File imageDirectory = new File(getExternalCacheDirectory(context.getApplicationContext()) + "/images");
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }
        return imageDirectory;
    }

    public static File getImageFile(Context context, String fileName) {
        return new File(getImageDirectory(context.getApplicationContext()), fileName);
    }
}
