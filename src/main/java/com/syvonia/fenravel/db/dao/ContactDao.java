/*
 * Caches contact data in SQLite. It keeps a full list and a frequent list, each replaced as a
 * whole on save, plus a ring table linking a phone number to a multimedia id, and a portrait table
 * holding one color int per number. Colors travel through the portrait table: each list save adds
 * a portrait row per contact, and each load looks the color up again by number. One lazily built
 * instance owns a writable and a readable handle, and every private query helper reads from the
 * readable one.
 */
package com.syvonia.fenravel.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.db.helper.KuCallDatabaseHelper;
import com.syvonia.fenravel.entity.contact.ContactsEntity;

import java.util.ArrayList;
import java.util.List;

public class ContactDao {

    private static volatile ContactDao instance;

    public static ContactDao getInstance() {
        if (instance == null) {
            synchronized (ContactDao.class) {
                if (instance == null) {
                    instance = new ContactDao();
                }
            }
        }
        return instance;
    }

    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;

    private ContactDao() {
        KuCallDatabaseHelper databaseHelper = new KuCallDatabaseHelper(AppContext.getContext());
        if (writableDb == null) {
            writableDb = databaseHelper.getWritableDatabase();
        }
        if (readableDb == null) {
            readableDb = databaseHelper.getReadableDatabase();
        }
    }

    /**
     * Clears and refills contact_all in one transaction, storing the raw contact id as text. A
     * null list, or a null name, number or letter, throws something other than SQLException inside
     * the try. The finally block then rolls back, so the old rows stay, and the exception
     * propagates.
     */
    public void saveAllContacts(List<ContactsEntity> entities) {
        try {
            writableDb.beginTransaction();
            clearAllContacts();
            SQLiteStatement statement = writableDb.compileStatement("insert into contact_all(id,name,number,letter) values (?,?,?,?)");
            for (ContactsEntity entity : entities) {
                statement.bindString(1, String.valueOf(entity.getName_raw_contact_id()));
                statement.bindString(2, entity.getName());
                statement.bindString(3, entity.getPhone_num());
                statement.bindString(4, entity.getFirstLetter());
                statement.executeInsert();
                // Runs on the same writable handle, so the portrait row joins this transaction and
                // rolls back with it.
                insertPortrait(entity.getPhone_num(), entity.getColor());
            }
            writableDb.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            writableDb.endTransaction();
        }
    }

    /**
     * Rows come back in whatever order SQLite yields, since there is no ORDER BY. The stored id is
     * never read back into the entity. Each row costs one extra query in queryPortrait to fetch
     * its color.
     */
    public List<ContactsEntity> loadAllContacts() {
        List<ContactsEntity> entities = new ArrayList<>();
        Cursor cursor = queryAllCursor();
        while (cursor.moveToNext()) {
            ContactsEntity entity = new ContactsEntity();
            entity.setName(readString(cursor, "name"));
            String number = readString(cursor, "number");
            entity.setFirstLetter(readString(cursor, "letter"));
            entity.setPhone_num(number);
            entity.setColor(queryPortrait(number));
            entities.add(entity);
        }
        cursor.close();
        return entities;
    }

    /**
     * Same clear-and-refill as saveAllContacts, but id is stored as an empty string. A null first
     * letter is logged and stored as NULL instead of failing the batch. Name and number must still
     * be non-null.
     */
    public void saveOftenContacts(List<ContactsEntity> entities) {
        try {
            writableDb.beginTransaction();
            clearOftenContacts();
            SQLiteStatement statement = writableDb.compileStatement("insert into contact_often(id,name,number,letter) values (?,?,?,?)");
            for (ContactsEntity entity : entities) {
                if (entity.getFirstLetter() == null) {
                    Log.e("addOftenContactList", entity.toString());
                }
                statement.bindString(1, "");
                statement.bindString(2, entity.getName());
                statement.bindString(3, entity.getPhone_num());
                if (entity.getFirstLetter() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFirstLetter());
                }
                statement.executeInsert();
                insertPortrait(entity.getPhone_num(), entity.getColor());
            }
            writableDb.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            writableDb.endTransaction();
        }
    }

    /**
     * Mirrors loadAllContacts for contact_often, so a letter saved as NULL comes back as null.
     */
    public List<ContactsEntity> loadOftenContacts() {
        List<ContactsEntity> entities = new ArrayList<>();
        Cursor cursor = queryOftenCursor();
        while (cursor.moveToNext()) {
            ContactsEntity entity = new ContactsEntity();
            entity.setName(readString(cursor, "name"));
            String number = readString(cursor, "number");
            entity.setFirstLetter(readString(cursor, "letter"));
            entity.setPhone_num(number);
            entity.setColor(queryPortrait(number));
            entities.add(entity);
        }
        cursor.close();
        return entities;
    }

    /**
     * insert OR IGNORE keeps the first color saved for a number: saved with 3 and later with 7,
     * queryPortrait still returns 3. A SQLException is caught here so the caller's loop and
     * transaction carry on.
     */
    private void insertPortrait(String number, int portrait) {
        try {
            SQLiteStatement statement = writableDb.compileStatement("insert OR IGNORE into contact_portrait(number,portrait) values (?,?)");
            statement.bindString(1, number);
            statement.bindLong(2, portrait);
            statement.executeInsert();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts at 0 and stays 0 when the number has no portrait row, so a missing row and a stored 0
     * look the same to callers.
     */
    private int queryPortrait(String number) {
        int portrait = 0;
        Cursor cursor = readableDb.query("contact_portrait", null,
                "number=?", new String[]{number}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            portrait = readInt(cursor, "portrait");
        }
        if (cursor != null) {
            cursor.close();
        }
        return portrait;
    }

    /**
     * replace writes the row, overwriting any row that clashes on a unique key. Returns true
     * unless the row id is -1, and false for a null entity or any thrown exception.
     */
    public boolean saveRingContact(ContactsEntity entity) {
        try {
            if (entity != null) {
                ContentValues values = new ContentValues();
                values.put("id", entity.getName_raw_contact_id());
                values.put("name", entity.getName());
                values.put("number", entity.getPhone_num());
                values.put("letter", entity.getFirstLetter());
                values.put("multimediaId", entity.getMultimediaId());
                long ret = writableDb.replace("contact_ring", null, values);
                return (ret != -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 查询 相关联的 视频id
     */
    public String findRingMultimediaId(String phone_num) {
        // Null for an empty number or no match. If several rows hold this number, the first the
        // cursor returns wins.
        String multimediaId = null;
        if (!TextUtils.isEmpty(phone_num)) {
            Cursor cursor = readableDb.query("contact_ring", null,
                    "number=?", new String[]{phone_num}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                multimediaId = readString(cursor, "multimediaId");
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return multimediaId;
    }

    /**
     * Sorted by name descending, and unlike the other loads it also fills multimediaId. Returns
     * null only when the query yields no cursor, and an empty list when the table is empty.
     */
    public List<ContactsEntity> loadRingContacts() {
        List<ContactsEntity> entities = new ArrayList<>();
        Cursor cursor = queryRingCursor();
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {
            ContactsEntity entity = new ContactsEntity();
            entity.setName(readString(cursor, "name"));
            String number = readString(cursor, "number");
            entity.setFirstLetter(readString(cursor, "letter"));
            entity.setMultimediaId(readString(cursor, "multimediaId"));
            entity.setPhone_num(number);
            entity.setColor(queryPortrait(number));
            entities.add(entity);
        }
        cursor.close();
        return entities;
    }

    /**
     * Removes every ring row for this number, so findRingMultimediaId returns null for it
     * afterwards.
     */
    public void deleteRingByNumber(String number) {
        if (!TextUtils.isEmpty(number)) {
            writableDb.delete("contact_ring", "number=?", new String[]{number});
        }
    }

    /**
     * Removes every ring row pointing at this multimedia id, however many numbers share it.
     */
    public void deleteRingByMultimediaId(String multimediaId) {
        if (!TextUtils.isEmpty(multimediaId)) {
            writableDb.delete("contact_ring", "multimediaId=?", new String[]{multimediaId});
        }
    }

    /**
     * Any failure is printed and swallowed, so callers cannot tell whether the table was cleared.
     */
    public void clearRing() {
        try {
            writableDb.delete("contact_ring", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Cursor queryAllCursor() {
        return readableDb.rawQuery("SELECT * FROM " + "contact_all", null);
    }

    private Cursor queryOftenCursor() {
        return readableDb.rawQuery("SELECT * FROM " + "contact_often", null);
    }

    private Cursor queryRingCursor() {
        return readableDb.rawQuery("SELECT * FROM " + "contact_ring order by name desc", null);
    }

    private Cursor queryPortraitCursor() {
        return readableDb.rawQuery("SELECT * FROM " + "contact_portrait", null);
    }

    private void clearAllContacts() {
        writableDb.delete("contact_all", null, null);
    }

    private void clearOftenContacts() {
        writableDb.delete("contact_often", null, null);
    }

    /**
     * getColumnIndex gives -1 for an unknown column, and getString(-1) then throws, so each name
     * passed here must exist in the queried table.
     */
    private String readString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    /**
     * Same column-name rule as readString.
     */
    private int readInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

}
