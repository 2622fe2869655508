package com.raldemex.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbHelperTest {

    @Test
    public void createsTheTablesTheAppWritesTo() {
        SQLiteDatabase db = DbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("nid", 7);
        v.put("title", "t");
        db.insertOrThrow("newlist", null, v);
        try (Cursor c = db.rawQuery("SELECT title FROM newlist WHERE nid = ?", new String[] {"7"})) {
            c.moveToFirst();
            assertEquals("t", c.getString(0));
        }
        assertEquals(DbHelper.DATABASE_VERSION, db.getVersion());
    }
}
