/*
 * Stores media records in all_media_table, one row per multimedia id. Each row holds names, local
 * paths and URLs for video, audio and cover picture, the video size, a sort key and a cloud server
 * id. saveMedia writes a whole record, the update methods patch one column on rows matched by
 * video path or multimedia id, and the readers rebuild MultimediaInfo objects column by column.
 * Lists are ordered by createTime descending, which saveMedia fills from AppSettings rather than
 * from the record. One lazily built instance owns both handles and exposes them through getters.
 */
package com.syvonia.fenravel.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.db.helper.KuCallDatabaseHelper;
import com.syvonia.fenravel.db.prefs.AppSettings;
import com.syvonia.fenravel.entity.media.MultimediaInfo;

import java.util.ArrayList;

public class MediaDao {

    private static volatile MediaDao instance;

    public static MediaDao getInstance() {
        if (instance == null) {
            synchronized (MediaDao.class) {
                if (instance == null) {
                    instance = new MediaDao();
                }
            }
        }
        return instance;
    }

    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;

    private MediaDao() {
        KuCallDatabaseHelper databaseHelper = new KuCallDatabaseHelper(AppContext.getContext());
        if (writableDb == null) {
            writableDb = databaseHelper.getWritableDatabase();
        }
        if (readableDb == null) {
            readableDb = databaseHelper.getReadableDatabase();
        }
    }

    /**
     * createTime comes from AppSettings.nextCallMediaIndex(), not from info. Re-saving an existing
     * id therefore gives it a new value and can move it in loadMediaList's order. The call happens
     * before replace, so it is made even when the save then fails.
     */
    public boolean saveMedia(MultimediaInfo info) {
        boolean isSuccess = false;
        try {
            if (info != null) {
                ContentValues values = new ContentValues();
                values.put("multimediaId", info.getMultimediaId());
                values.put("songName", info.getSongName());
                values.put("singer", info.getSinger());
                values.put("videoName", info.getVideoName());
                values.put("videoPath", info.getVideoPath());
                values.put("videoUrl", info.getVideoUrl());
                values.put("audioName", info.getAudioName());
                values.put("audioPath", info.getAudioPath());
                values.put("audioUrl", info.getAudioUrl());
                values.put("pictureName", info.getPictureName());
                values.put("picturePath", info.getPicturePath());
                values.put("pictureUrl", info.getPictureUrl());
                values.put("videoWide", info.getVideoWide());
                values.put("videoHigh", info.getVideoHigh());
                values.put("createTime", AppSettings.nextCallMediaIndex());
                values.put("cloudServerId", info.getCloudServerId());

                // replace overwrites any row that clashes on a unique key. Returns true unless the
                // row id is -1, and false for a null info or any thrown exception.
                long ret = writableDb.replace("all_media_table", null, values);
                isSuccess = (ret != -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Sets audioPath on every row whose videoPath matches exactly. Empty arguments are ignored,
     * and the number of rows changed is not returned.
     */
    public void updateAudioPathByVideoPath(String videoPath, String audioPath) {
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(audioPath)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("audioPath", audioPath);
        writableDb.update("all_media_table", values, "videoPath = ?", new String[]{videoPath});
    }

    /**
     * Sets cloudServerId on every row with this multimedia id; nothing happens if either argument
     * is empty.
     */
    public void updateCloudServerId(String multimediaId, String cloudServerId) {
        if (TextUtils.isEmpty(multimediaId) || TextUtils.isEmpty(cloudServerId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("cloudServerId", cloudServerId);
        writableDb.update("all_media_table", values, "multimediaId = ?", new String[]{multimediaId});
    }

    /**
     * 更新封面路径
     */
    public void updatePicturePath(String multimediaId, String picturePath) {
        if (TextUtils.isEmpty(multimediaId) || TextUtils.isEmpty(picturePath)
                )
            return;
        // Only picturePath changes; pictureName and pictureUrl keep their old values.
        ContentValues values = new ContentValues();
        values.put("picturePath", picturePath);
        writableDb.update("all_media_table", values, "multimediaId = ?", new String[]{multimediaId});

    }

    /**
     * Returns null for an empty id or no match, otherwise a fully filled record from the first
     * matching row. createTime is read back as an int.
     */
    public MultimediaInfo getMediaById(String multimediaId) {
        MultimediaInfo info = null;
        if (!TextUtils.isEmpty(multimediaId)) {
            Cursor cursor = readableDb.query("all_media_table", null,
                    "multimediaId=?", new String[]{multimediaId}, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    info = new MultimediaInfo();
                    info.setMultimediaId(readString(cursor, "multimediaId"));
                    info.setSongName(readString(cursor, "songName"));
                    info.setSinger(readString(cursor, "singer"));
                    info.setVideoName(readString(cursor, "videoName"));
                    info.setVideoPath(readString(cursor, "videoPath"));
                    info.setVideoUrl(readString(cursor, "videoUrl"));
                    info.setAudioName(readString(cursor, "audioName"));
                    info.setAudioPath(readString(cursor, "audioPath"));
                    info.setAudioUrl(readString(cursor, "audioUrl"));
                    info.setPictureName(readString(cursor, "pictureName"));
                    info.setPicturePath(readString(cursor, "picturePath"));
                    info.setPictureUrl(readString(cursor, "pictureUrl"));
                    info.setVideoWide(readInt(cursor, "videoWide"));
                    info.setVideoHigh(readInt(cursor, "videoHigh"));
                    info.setCreateTime(readInt(cursor, "createTime"));
                    info.setCloudServerId(readString(cursor, "cloudServerId"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return info;
    }

    /**
     * Rows arrive sorted by createTime descending, and the one matching ringMultimediaId is moved
     * to the front. A null or empty ring id leaves the sorted order as it is.
     */
    public ArrayList<MultimediaInfo> loadMediaList(String ringMultimediaId) {
        ArrayList<MultimediaInfo> list = new ArrayList<>();
        Cursor cursor = queryAllMediaCursor();
        while (cursor.moveToNext()) {
            MultimediaInfo info = new MultimediaInfo();
            String multimediaId = readString(cursor, "multimediaId");
            info.setMultimediaId(multimediaId);
            info.setSongName(readString(cursor, "songName"));
            info.setSinger(readString(cursor, "singer"));
            info.setVideoName(readString(cursor, "videoName"));
            info.setVideoPath(readString(cursor, "videoPath"));
            info.setVideoUrl(readString(cursor, "videoUrl"));
            info.setAudioName(readString(cursor, "audioName"));
            info.setAudioPath(readString(cursor, "audioPath"));
            info.setAudioUrl(readString(cursor, "audioUrl"));
            info.setPictureName(readString(cursor, "pictureName"));
            info.setPicturePath(readString(cursor, "picturePath"));
            info.setPictureUrl(readString(cursor, "pictureUrl"));
            info.setVideoWide(readInt(cursor, "videoWide"));
            info.setVideoHigh(readInt(cursor, "videoHigh"));
            info.setCreateTime(readInt(cursor, "createTime"));
            info.setCloudServerId(readString(cursor, "cloudServerId"));
            // 指定的视频排在列表最前面
            if (!TextUtils.isEmpty(ringMultimediaId) && multimediaId != null && multimediaId.equals(ringMultimediaId)) {
                // Example: rows A, B, C in createTime order with ring id C give [C, A, B]. If
                // several rows matched, each later match would go in front of the earlier ones.
                list.add(0, info);
            } else {
                list.add(info);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * True when at least one row has exactly this videoPath; false for empty input.
     */
    public boolean hasMediaWithVideoPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath))
            return false;
        Cursor cursor = readableDb.query("all_media_table", null,
                "videoPath=?", new String[]{videoPath}, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Removes every row with this multimedia id; an empty id does nothing.
     */
    public void deleteMedia(String multimediaId) {
        if (!TextUtils.isEmpty(multimediaId)) {
            writableDb.delete("all_media_table", "multimediaId=?", new String[]{multimediaId});
        }
    }

    public void clearMedia() {
        writableDb.delete("all_media_table", null, null);
    }

    private Cursor queryAllMediaCursor() {
        // The sort key here decides the base order that loadMediaList then adjusts.
        return readableDb.query("all_media_table", null, null, null, null, null, "createTime desc");
    }

    private String readString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    private int readInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    /**
     * Hands out the same handles this DAO uses, so statements run through them act on the same
     * database and share its transactions.
     */
    public SQLiteDatabase getWritableDb() {
        return writableDb;
    }

    public SQLiteDatabase getReadableDb() {
        return readableDb;
    }
}
