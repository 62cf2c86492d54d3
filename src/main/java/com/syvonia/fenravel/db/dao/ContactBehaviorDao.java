/*
 * Records per-contact flags in SQLite tables keyed by a vtMid string. The flags are a like list,
 * upload links from a multimedia id to a vtMid, and play, set, share and download markers. One
 * lazily created instance holds a writable and a readable handle from the same helper, and every
 * method works straight on those handles with no caching. Writers insert or delete rows, and each
 * is* check answers true as soon as any row matches, so adding a value twice gives the same answer
 * as adding it once. Methods that take a single id do nothing, or return false or null, when it is
 * null or empty.
 */
package com.syvonia.fenravel.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.db.helper.KuCallDatabaseHelper;
import com.syvonia.fenravel.utils.Logger2;

import java.util.List;

public class ContactBehaviorDao {

    /**
     * Declared volatile so the unlocked read in getInstance sees a fully constructed DAO rather
     * than a half-built one.
     */
    private static volatile ContactBehaviorDao instance;

    /**
     * Double-checked locking: the first check keeps later calls lock-free. The second check inside
     * the lock stops two threads that both saw null from each building a DAO.
     */
    public static ContactBehaviorDao getInstance() {
        if (instance == null) {
            synchronized (ContactBehaviorDao.class) {
                if (instance == null) {
                    instance = new ContactBehaviorDao();
                }
            }
        }
        return instance;
    }

    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;

    private ContactBehaviorDao() {
        // The helper is used only to open the two handles, so both point at the database it
        // manages. Nothing in this class closes them.
        KuCallDatabaseHelper databaseHelper = new KuCallDatabaseHelper(AppContext.getContext());
        if (writableDb == null) {
            writableDb = databaseHelper.getWritableDatabase();
        }
        if (readableDb == null) {
            readableDb = databaseHelper.getReadableDatabase();
        }
    }

    /**
     * Replaces the whole like list at once: the clear and every insert share one transaction. If
     * an insert throws SQLException, the transaction ends without being marked successful and the
     * old likes come back. A null list leaves the table untouched, while an empty list clears it.
     */
    public void saveLikeList(List<String> vtMidList) {
        if (vtMidList == null) return;
        try {
            writableDb.beginTransaction();
            clearLikes();
            SQLiteStatement statement = writableDb.compileStatement("insert into contact_like(vtMid) values (?)");
            for (String vtMid : vtMidList) {
                // bindString rejects a null element with IllegalArgumentException, which the catch
                // below does not take. The finally block still rolls back, and the exception then
                // reaches the caller.
                statement.bindString(1, vtMid);
                statement.executeInsert();
            }
            writableDb.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // Must run on every path, or the handle would be left inside an open transaction that
            // blocks later writes.
            writableDb.endTransaction();
        }
    }

    /**
     * Uses replace (insert or replace) rather than plain insert. Returns true only when the
     * returned row id is not -1, and false for an empty id or any thrown exception.
     */
    public boolean addLike(String vtMid) {
        boolean isSuccess = false;
        try {
            if (!TextUtils.isEmpty(vtMid)) {
                ContentValues values = new ContentValues();
                values.put("vtMid", vtMid);
                long ret = writableDb.replace("contact_like", null, values);
                isSuccess = (ret != -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public void removeLike(String vtMid) {
        if (!TextUtils.isEmpty(vtMid)) {
            // Removes every row with this vtMid, so one call undoes any number of earlier adds.
            writableDb.delete("contact_like", "vtMid=?", new String[]{vtMid});
        }
    }

    /**
     * Only existence matters: a first row means true. The finally block closes the cursor even on
     * the early return.
     */
    public boolean isLiked(String vtMid) {
        if (TextUtils.isEmpty(vtMid))
            return false;
        Cursor cursor = readableDb.query("contact_like", null,
                "vtMid=?", new String[]{vtMid}, null, null, null);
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
     * Deletes every row. When called from saveLikeList it runs inside that method's transaction
     * and is undone with it on failure.
     */
    public void clearLikes() {
        writableDb.delete("contact_like", null, null);
    }

    /**
     * Links a multimedia id to a vtMid with a single insert in its own transaction. A SQLException
     * is printed and rolled back, and the caller gets no signal either way.
     */
    public void addUpload(String multimediaId, String vtMid) {
        if (TextUtils.isEmpty(multimediaId) || TextUtils.isEmpty(vtMid))
            return;
        try {
            writableDb.beginTransaction();
            SQLiteStatement statement = writableDb.compileStatement("insert into contact_upload(multimediaId,vtMid) values (?,?)");
            statement.bindString(1, multimediaId);
            statement.bindString(2, vtMid);
            statement.executeInsert();
            writableDb.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            writableDb.endTransaction();
        }
    }

    /**
     * Returns the vtMid of the first matching row. There is no ORDER BY, so if several rows share
     * this multimedia id, which one is returned is up to SQLite. Gives null for empty input or no
     * match.
     */
    public String getUploadVtMid(String multimediaId) {
        if (TextUtils.isEmpty(multimediaId))
            return null;
        Cursor cursor = readableDb.query("contact_upload", null,
                "multimediaId=?", new String[]{multimediaId}, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("vtMid"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Runs an unfiltered query only to read the cursor's column names, and fetches no rows. Each
     * name is logged at error level under a fixed tag.
     */
    public void logColumnNames(String tableName) {
        SQLiteDatabase db = readableDb;
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);

        if (cursor != null) {
            String[] columnNames = cursor.getColumnNames();
            for (String columnName : columnNames) {
                Logger2.error("==TAG==", "ColumnName : " + columnName);
            }
            cursor.close();
        }
    }

    /**
     * Removes every upload link for this multimedia id, so getUploadVtMid returns null for it
     * afterwards.
     */
    public void deleteUpload(String multimediaId) {
        if (!TextUtils.isEmpty(multimediaId)) {
            writableDb.delete("contact_upload", "multimediaId=?", new String[]{multimediaId});
        }
    }

    /**
     * Same insert-in-own-transaction pattern as addUpload, with the same silent rollback on
     * SQLException.
     */
    public void addBehaviorPlay(String vtMid) {
        if (TextUtils.isEmpty(vtMid))
            return;
        try {
            writableDb.beginTransaction();
            SQLiteStatement statement = writableDb.compileStatement("insert into contact_behavior_play(vtMid) values (?)");
            statement.bindString(1, vtMid);
            statement.executeInsert();
            writableDb.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            writableDb.endTransaction();
        }
    }

    /**
     * Existence check on contact_behavior_play, closing the cursor in finally just as isLiked
     * does.
     */
    public boolean isBehaviorPlay(String vtMid) {
        if (TextUtils.isEmpty(vtMid))
            return false;
        Cursor cursor = readableDb.query("contact_behavior_play", null,
                "vtMid=?", new String[]{vtMid}, null, null, null);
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
     * Deletes every play marker, after which isBehaviorPlay is false for all ids.
     */
    public void clearBehaviorPlay() {
        writableDb.delete("contact_behavior_play", null, null);
    }

    /**
     * Same single-insert transaction as addBehaviorPlay, against contact_behavior_set.
     */
    public void addBehaviorSet(String vtMid) {
        if (TextUtils.isEmpty(vtMid))
            return;
        try {
            writableDb.beginTransaction();
            SQLiteStatement statement = writableDb.compileStatement("insert into contact_behavior_set(vtMid) values (?)");
            statement.bindString(1, vtMid);
            statement.executeInsert();
            writableDb.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            writableDb.endTransaction();
        }
    }

    /**
     * True when at least one set marker exists for this vtMid.
     */
    public boolean isBehaviorSet(String vtMid) {
        if (TextUtils.isEmpty(vtMid))
            return false;
        Cursor cursor = readableDb.query("contact_behavior_set", null,
                "vtMid=?", new String[]{vtMid}, null, null, null);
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

    public void clearBehaviorSet() {
        writableDb.delete("contact_behavior_set", null, null);
    }

    /**
     * Same single-insert transaction as addBehaviorPlay, against contact_behavior_share.
     */
    public void addBehaviorShare(String vtMid) {
        if (TextUtils.isEmpty(vtMid))
            return;
        try {
            writableDb.beginTransaction();
            SQLiteStatement statement = writableDb.compileStatement("insert into contact_behavior_share(vtMid) values (?)");
            statement.bindString(1, vtMid);
            statement.executeInsert();
            writableDb.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            writableDb.endTransaction();
        }
    }

    /**
     * True when at least one share marker exists for this vtMid.
     */
    public boolean isBehaviorShare(String vtMid) {
        if (TextUtils.isEmpty(vtMid))
            return false;
        Cursor cursor = readableDb.query("contact_behavior_share", null,
                "vtMid=?", new String[]{vtMid}, null, null, null);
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

    public void clearBehaviorShare() {
        writableDb.delete("contact_behavior_share", null, null);
    }

    /**
     * Same single-insert transaction as addBehaviorPlay, against contact_download.
     */
    public void addDownload(String vtMid) {
        if (TextUtils.isEmpty(vtMid))
            return;
        try {
            writableDb.beginTransaction();
            SQLiteStatement statement = writableDb.compileStatement("insert into contact_download(vtMid) values (?)");
            statement.bindString(1, vtMid);
            statement.executeInsert();
            writableDb.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            writableDb.endTransaction();
        }
    }

    /**
     * True when at least one download row exists for this vtMid.
     */
    public boolean isDownload(String vtMid) {
        if (TextUtils.isEmpty(vtMid))
            return false;
        Cursor cursor = readableDb.query("contact_download", null,
                "vtMid=?", new String[]{vtMid}, null, null, null);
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

}
