/*
 * Checks the history helper directly, on the instance the launcher activity creates: flag
 * toggling, lookups by row id, row order and what happens when the stored schema version differs.
 * Each test starts with an empty database, so the first inserted row gets id "1".
 */
package com.nornebex.clothesShopperForAmazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedReaderDbHelperTest {
    private FeedReaderDbHelper handler;

    // The first row's value of column, as readAllRows returns it
    static int column(FeedReaderDbHelper handler, String column) {
        // Needs at least one row; getColumnIndexOrThrow fails on a column name that readAllRows
        // does not return.
        Cursor c = handler.readAllRows();
        c.moveToFirst();
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    @Before
    public void start() {
        // The helper is created in the activity's onCreate and reached through the static field.
        Robolectric.buildActivity(AmazonBarcodeScanner.class).setup();
        handler = AmazonBarcodeScanner.handler;
    }

    @Test
    public void setFavoriteAndSetBoughtFlipTheCurrentState() {
        handler.insertValuesToHistory("/a.png", "url", "111");
        // The second argument is the current state: false stores 1 and true stores 0.
        handler.setFavorite("1", false);
        handler.setBought("1", false);
        assertEquals(1, column(handler, "favorite"));
        assertEquals(1, column(handler, "bought"));
        handler.setFavorite("1", true);
        handler.setBought("1", true);
        assertEquals(0, column(handler, "favorite"));
        assertEquals(0, column(handler, "bought"));
    }

    @Test
    public void urlAndBarcodeReturnStoredValuesOrNull() {
        handler.insertValuesToHistory("/a.png", "https://example.invalid/?k=4006381333931", "4006381333931");
        assertEquals("https://example.invalid/?k=4006381333931", handler.URL("1"));
        assertEquals("4006381333931", handler.barcode("1"));
        // No row has id 2, so both lookups return null.
        assertNull(handler.URL("2"));
        assertNull(handler.barcode("2"));
    }

    @Test
    public void readAllRowsOrdersByDatetimeNewestFirst() {
        SQLiteDatabase db = handler.getWritableDatabase();
        // Inserted out of order; the expected day prefixes 01, 15, 31 put the rows from newest to
        // oldest date.
        for (String datetime : new String[]{"01-02-2025 10:00:00", "31-01-2024 10:00:00", "15-06-2024 10:00:00"}) {
            ContentValues values = new ContentValues();
            values.put("datetime", datetime);
            values.put("barcode", "1");
            db.insert("scanHistory", null, values);
        }
        Cursor c = handler.readAllRows();
        String order = "";
        while (c.moveToNext()) {
            order += c.getString(c.getColumnIndexOrThrow("datetime")).substring(0, 2);
        }
        assertEquals("011531", order);
    }

    @Test
    public void databaseOfAnotherVersionIsRebuiltEmpty() {
        for (int version : new int[]{1, 3}) {
            handler.insertValuesToHistory("/a.png", "url", "111");
            SQLiteDatabase db = handler.getWritableDatabase();
            // Closing makes readAllRows reopen the file, where SQLiteOpenHelper compares this
            // version with its own and runs its upgrade or downgrade path when they differ; for
            // either value the test expects no rows left.
            db.setVersion(version);
            db.close();
            assertEquals(0, handler.readAllRows().getCount());
        }
    }
}
