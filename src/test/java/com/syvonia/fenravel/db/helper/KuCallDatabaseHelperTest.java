package com.syvonia.fenravel.db.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KuCallDatabaseHelperTest {

    @Test
    public void createsTablesAndKeepsRowsOnUpgrade() {
        KuCallDatabaseHelper helper = new KuCallDatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", "u1");
        values.put("nickname", "Ann");
        assertTrue(db.insert(KuCallDatabaseHelper.USER_TABLE, null, values) >= 0);

        helper.onUpgrade(db, KuCallDatabaseHelper.VERSION_OLD, KuCallDatabaseHelper.VERSION_CURRENT);

        try (Cursor c = db.rawQuery("SELECT nickname FROM " + KuCallDatabaseHelper.USER_TABLE
                + " WHERE id = ?", new String[]{"u1"})) {
            assertTrue(c.moveToFirst());
            assertEquals("Ann", c.getString(0));
        }
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE name = ?",
                new String[]{KuCallDatabaseHelper.CONTACT_DOWNLOAD_TABLE})) {
            assertTrue(c.moveToFirst());
        }
        helper.close();
    }
}
