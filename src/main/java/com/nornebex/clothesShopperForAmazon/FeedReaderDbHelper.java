package com.nornebex.clothesShopperForAmazon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FeedReaderDbHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 2;
    /**
     * Because onUpgrade drops the table, any change to DATABASE_VERSION erases every history row
     * stored in this file.
     */
    private static final String DATABASE_NAME = "BarcodeHistory.db";
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * The favorite and bought columns default to 0, so rows added by insertValuesToHistory, which
     * never sets them, start with both flags off; _ID autoincrements, so ids of deleted rows are
     * not handed out again.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + HistoryDataContainer.FeedEntry.TABLE_NAME + " (" +
                    HistoryDataContainer.FeedEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    HistoryDataContainer.FeedEntry.COLUMN_NAME_BARCODE + TEXT_TYPE + "," +
                    HistoryDataContainer.FeedEntry.COLUMN_NAME_PICTURE + TEXT_TYPE + "," +
                    HistoryDataContainer.FeedEntry.COLUMN_NAME_DATETIME + TEXT_TYPE + "," +
                    HistoryDataContainer.FeedEntry.COLUMN_NAME_FAVORITE + " BOOLEAN DEFAULT 0," +
                    HistoryDataContainer.FeedEntry.COLUMN_NAME_BOUGHT + " BOOLEAN DEFAULT 0," +
                    HistoryDataContainer.FeedEntry.COLUMN_NAME_URL + TEXT_TYPE +
                    " )";
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + HistoryDataContainer.FeedEntry.TABLE_NAME;

    public FeedReaderDbHelper(Context context) {
        // Passing a null factory keeps the default cursor type; onCreate, onUpgrade or onDowngrade
        // run lazily on the first getReadableDatabase or getWritableDatabase call, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        Log.d("DB ONCREATE", "ONCREATE");
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    /**
     * Migration is drop-and-recreate, so every stored scan is lost on any version change.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DB ONCREATE", "ONUPGRADE");
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    /**
     * Routing downgrades through onUpgrade makes a lower version also wipe and rebuild the table
     * instead of failing with the default SQLiteOpenHelper exception.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    //Write the barcode, the picture path, the URL and the current datetime to the history
    void insertValuesToHistory(String barcodeImagePath, String uri, String barcode) {
        // Callers pass the picture path first and the barcode last, so the argument order differs
        // from the column order in the schema.
        Log.d("METHOD", "insertValuesToHistory");
        //current date and time
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        // The day-first pattern means plain text ordering of this column is not chronological,
        // which is why readAllRows rearranges the substrings before sorting; the format also uses
        // the device's default locale and time zone.
        DateFormat date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String localTime = date.format(currentLocalTime);
        // The insert uses COLUMN_NAME_NULLABLE, which is null, as its null-column hack; that is
        // only allowed because values always carries four entries and is never empty.
        SQLiteDatabase db = this.getWritableDatabase();
        //create a map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(HistoryDataContainer.FeedEntry.COLUMN_NAME_BARCODE, barcode);
        values.put(HistoryDataContainer.FeedEntry.COLUMN_NAME_PICTURE, barcodeImagePath);
        values.put(HistoryDataContainer.FeedEntry.COLUMN_NAME_DATETIME, localTime);
        values.put(HistoryDataContainer.FeedEntry.COLUMN_NAME_URL, uri);
        //create new row
        db.insert(HistoryDataContainer.FeedEntry.TABLE_NAME,
                HistoryDataContainer.FeedEntry.COLUMN_NAME_NULLABLE, values);
        //this is important for ListView
        AmazonBarcodeScanner.todoCursor = db.rawQuery("SELECT  * FROM " + HistoryDataContainer.FeedEntry.TABLE_NAME, null);
        // The shared cursor set just before this line lists rows in table order, not the
        // newest-first order of readAllRows, and replaces the previous cursor without closing it.
        AmazonBarcodeScanner.setTextVisible();
    }

    /**
     * Returns every row, newest first: the day-first datetime text is ordered as year, month, day
     * and time.
     */
    public Cursor readAllRows() {
        Log.d("METHOD", "readAllRows");
        SQLiteDatabase db = this.getReadableDatabase();
        String[] projection = {
                HistoryDataContainer.FeedEntry._ID,
                HistoryDataContainer.FeedEntry.COLUMN_NAME_BARCODE,
                HistoryDataContainer.FeedEntry.COLUMN_NAME_PICTURE,
                HistoryDataContainer.FeedEntry.COLUMN_NAME_DATETIME,
                HistoryDataContainer.FeedEntry.COLUMN_NAME_FAVORITE,
                HistoryDataContainer.FeedEntry.COLUMN_NAME_BOUGHT,
                HistoryDataContainer.FeedEntry.COLUMN_NAME_URL
        };

        // For text laid out as dd-MM-yyyy HH:mm:ss, characters 7 to 10 give the year, 4 to 5 the
        // month, 1 to 2 the day and 12 onward the time, so the concatenated key reads
        // yyyyMMddHH:mm:ss and sorts correctly as text.
        String sortOrder = "substr(datetime, 7, 4) || substr(datetime, 4, 2) || substr(datetime, 1, 2)"
                + " || substr(datetime, 12) DESC";

        try {
            // The caller owns the returned cursor and must close it.
            return db.query(
                    HistoryDataContainer.FeedEntry.TABLE_NAME,  // The table to query
                    projection,   // The columns to return
                    null,                // The columns for the WHERE clause
                    null,            // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
        return db.query(null,   // The table to query
                null,   // The columns to return
                null,                // The columns for the WHERE clause
                null,            // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null,               // The sort order
                null);
    }

    /**
     * Deletes by row id and then refreshes the shared cursor; any exception is printed and
     * swallowed, so a failed delete leaves the list cursor as it was. SQLite column names are
     * case-insensitive, so "_ID" matches the _id column.
     */
    public void deleteEntry(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(HistoryDataContainer.FeedEntry.TABLE_NAME,
                    "_ID = ?",
                    new String[]{id}
            );
            AmazonBarcodeScanner.todoCursor = db.rawQuery("SELECT  * FROM " + HistoryDataContainer.FeedEntry.TABLE_NAME, null);
            AmazonBarcodeScanner.setTextVisible();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag passed in is the row's current favorite state and the method writes its opposite:
     * true stores 0 and false stores 1, which makes each call a toggle. The "FAVORITE" key matches
     * the lower-case column because SQLite column names are case-insensitive.
     */
    public void setFavorite(String id, boolean bool) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            if (bool) {
                Log.d("BUTTONFAVORITE", "SWITCH TO NOT SELECTED");
                ContentValues fav = new ContentValues();
                fav.put("FAVORITE", 0);
                db.update(HistoryDataContainer.FeedEntry.TABLE_NAME, fav,
                        HistoryDataContainer.FeedEntry._ID + " = ?",
                        new String[]{id});
                AmazonBarcodeScanner.todoCursor = db.rawQuery("SELECT  * FROM "
                        + HistoryDataContainer.FeedEntry.TABLE_NAME, null);
            } else {
                Log.d("BUTTONFAVORITE", "SWITCH TO SELECTED");
                ContentValues fav = new ContentValues();
                fav.put("FAVORITE", 1);
                db.update(HistoryDataContainer.FeedEntry.TABLE_NAME, fav,
                        HistoryDataContainer.FeedEntry._ID + " = ?",
                        new String[]{id});
                AmazonBarcodeScanner.todoCursor = db.rawQuery("SELECT  * FROM "
                        + HistoryDataContainer.FeedEntry.TABLE_NAME, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like setFavorite for the bought column: true, meaning currently bought, stores 0 and
     * false stores 1, followed by the same shared cursor refresh.
     */
    public void setBought(String id, boolean bool) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            if (bool) {
                Log.d("BUTTONBOUGHT", "SWITCH TO NOT SELECTED");
                ContentValues fav = new ContentValues();
                fav.put("BOUGHT", 0);
                db.update(HistoryDataContainer.FeedEntry.TABLE_NAME,
                        fav,
                        HistoryDataContainer.FeedEntry._ID + " = ?",
                        new String[]{id});
                AmazonBarcodeScanner.todoCursor = db.rawQuery("SELECT  * FROM " + HistoryDataContainer.FeedEntry.TABLE_NAME, null);
            } else {
                Log.d("BUTTONBOUGHT", "SWITCH TO SELECTED");
                ContentValues fav = new ContentValues();
                fav.put("BOUGHT", 1);
                db.update(HistoryDataContainer.FeedEntry.TABLE_NAME,
                        fav,
                        HistoryDataContainer.FeedEntry._ID + " = ?",
                        new String[]{id});
                AmazonBarcodeScanner.todoCursor = db.rawQuery("SELECT  * FROM " + HistoryDataContainer.FeedEntry.TABLE_NAME, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the URL column of the row whose _id equals id; with no such row moveToFirst
     * returns false and the method returns null. The cursor is closed on both paths.
     */
    public String URL(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        String[] tableColumns = new String[]{HistoryDataContainer.FeedEntry.COLUMN_NAME_URL};
        String whereClause = HistoryDataContainer.FeedEntry._ID + " = ?";
        String whereArgs[] = new String[]{id};
        c = db.query(HistoryDataContainer.FeedEntry.TABLE_NAME,
                tableColumns,
                whereClause,
                whereArgs,
                null, null,
                null);
        c.moveToFirst();
        //Retrieve URL from database
        String cString;
        if (c.moveToFirst()) {
            cString = c.getString(c.getColumnIndex(HistoryDataContainer.FeedEntry.COLUMN_NAME_URL));
            c.close();
            Log.d("SHARE", cString);
            return cString;
        } else {
            c.close();
            return null;
        }
    }

    /**
     * Same lookup as URL but for the barcode column, again returning null when the id matches no
     * row and closing the cursor either way.
     */
    public String barcode(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        String[] tableColumns = new String[]{HistoryDataContainer.FeedEntry.COLUMN_NAME_BARCODE};
        String whereClause = HistoryDataContainer.FeedEntry._ID + " = ?";
        String whereArgs[] = new String[]{id};
        c = db.query(HistoryDataContainer.FeedEntry.TABLE_NAME,
                tableColumns,
                whereClause,
                whereArgs,
                null, null,
                null);
        c.moveToFirst();
        //Retrieve barcode from database
        String cString;
        if (c.moveToFirst()) {
            cString = c.getString(c.getColumnIndex(HistoryDataContainer.FeedEntry.COLUMN_NAME_BARCODE));
            c.close();
            Log.d("barcode", cString);
            return cString;
        } else {
            c.close();
            return null;
        }
    }
}
