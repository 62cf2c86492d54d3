/*
 * Keeps user profiles in the user_table SQLite table through a single process-wide instance that
 * opens one writable and one readable database handle. Lookups query through the readable handle
 * and copy each row column by column into a UserInfo, while inserts, updates and deletes go
 * through the writable handle. saveUser writes the profile fields but not the local head portrait
 * path, which only updateHeadPortraitPath sets, so a later profile update keeps a path stored
 * earlier. Rows are keyed by the string id column, and empty ids are rejected before any query.
 */
package com.syvonia.fenravel.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.db.helper.KuCallDatabaseHelper;
import com.syvonia.fenravel.entity.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserDatabase {

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile UserDatabase instance;

    private SQLiteDatabase db;
    private SQLiteDatabase dbRead;

    /**
     * The null check is repeated inside the class lock, so two threads that both see null still
     * create only one instance.
     */
    public static UserDatabase getInstance() {
        if (instance == null) {
            synchronized (UserDatabase.class) {
                if (instance == null) {
                    instance = new UserDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Both handles are opened here, on the first getInstance call, so that call does database work
     * on whichever thread makes it.
     */
    private UserDatabase() {
        KuCallDatabaseHelper helper = new KuCallDatabaseHelper(AppContext.getContext());
        if (db == null) {
            db = helper.getWritableDatabase();
        }
        if (dbRead == null) {
            dbRead = helper.getReadableDatabase();
        }
    }

    // Updates the row when the user already exists, otherwise inserts it
    public boolean saveUser(UserInfo info) {
        // A null user or an empty id returns false without touching the database.
        boolean exist = false;
        if (info == null) {
            return exist;
        }
        String id = info.getId();
        if (TextUtils.isEmpty(id)) {
            return exist;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("phone", info.getPhone());
            values.put("nickname", info.getNickname());
            values.put("sex", info.getSex());
            values.put("age", info.getAge());
            values.put("city", info.getCity());
            values.put("birthday", info.getBirthday());
            values.put("headPortraitUrl", info.getHeadPortraitUrl());
            // Checking for an existing row by id decides between update and insert, and the cursor
            // is closed in both branches before the write.
            Cursor cursor = dbRead.query("user_table", null, "id=?", new String[]{id}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.close();
                int ret = db.update("user_table", values,
                        "id=?", new String[]{id});
                exist = ret != -1;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                // insert returns -1 when the row cannot be written, which becomes a false result.
                long ret = db.insert("user_table", null, values);
                exist = ret != -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exist;
    }

    public boolean updateHeadPortraitPath(String userId, String filePath) {
        boolean exist = false;
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(filePath)) {
            return exist;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("headPortraitPath", filePath);
            int ret = db.update("user_table", values,
                    "id=?", new String[]{userId});
            // Success means at least one row changed, so an id with no stored row gives false.
            exist = ret > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exist;
    }

    public UserInfo getUser(String userId) {
        UserInfo info = null;
        if (TextUtils.isEmpty(userId)) {
            return info;
        }
        // Only the first row matching the id is mapped, and no match leaves the result null.
        Cursor cursor = dbRead.query("user_table", null, "id=?", new String[]{userId}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            info = new UserInfo();
            info.setId(readString(cursor, "id"));
            info.setPhone(readString(cursor, "phone"));
            info.setNickname(readString(cursor, "nickname"));
            // sex is stored and read as an int, while every other field here is read as text.
            info.setSex(readInt(cursor, "sex"));
            info.setAge(readString(cursor, "age"));
            info.setCity(readString(cursor, "city"));
            info.setBirthday(readString(cursor, "birthday"));
            info.setHeadPortraitUrl(readString(cursor, "headPortraitUrl"));
            info.setHeadPortraitPath(readString(cursor, "headPortraitPath"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return info;
    }

    /**
     * Returns an empty list, never null, when the table has no rows.
     */
    public List<UserInfo> getAllUsers() {
        List<UserInfo> list = new ArrayList<>();
        Cursor cursor = queryAll();
        // moveToNext starts before the first row, so the loop visits each row once.
        while (cursor != null && cursor.moveToNext()) {
            UserInfo info = new UserInfo();
            info.setId(readString(cursor, "id"));
            info.setPhone(readString(cursor, "phone"));
            info.setNickname(readString(cursor, "nickname"));
            info.setSex(readInt(cursor, "sex"));
            info.setAge(readString(cursor, "age"));
            info.setCity(readString(cursor, "city"));
            info.setBirthday(readString(cursor, "birthday"));
            info.setHeadPortraitUrl(readString(cursor, "headPortraitUrl"));
            info.setHeadPortraitPath(readString(cursor, "headPortraitPath"));
            list.add(info);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    public void deleteUser(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Deletes every row with this id, and an unknown id changes nothing.
        db.delete("user_table", "id=?", new String[]{id});
    }

    public void clearAll() {
        // A null where clause deletes all rows in the table.
        db.delete("user_table", null, null);
    }

    private Cursor queryAll() {
        String sql = "SELECT * FROM user_table";
        Cursor cursor = dbRead.rawQuery(sql, null);
        return cursor;
    }

    /**
     * The column is looked up by name on every call, so these helpers rely on the table's column
     * names matching the strings passed in.
     */
    private String readString(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndex(name));
    }

    private int readInt(Cursor cursor, String name) {
        return cursor.getInt(cursor.getColumnIndex(name));
    }
}
