package com.syvonia.fenravel.utils;

import android.database.Cursor;
import android.provider.MediaStore;

import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.entity.diy.LocalVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体库工具
 */
public class MediaUtils {

    /**
     * 从媒体库读取本机的视频（新的在前），只保留文件还在的
     */
    public static List<LocalVideo> loadLocalVideos() {
        List<LocalVideo> list = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
        Cursor cursor = AppContext.getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                LocalVideo video = new LocalVideo();
                video.setMultimediaId(CryptoUtils.md5(path));
                video.setVideoUrl(path);
                video.setTitle(cursor.getString(1));
                video.setDuration(cursor.getLong(2));
                video.setWidth(cursor.getInt(3));
                video.setHeight(cursor.getInt(4));
                list.add(video);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
