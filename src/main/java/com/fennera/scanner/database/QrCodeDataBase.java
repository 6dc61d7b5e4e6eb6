/*
 * Keeps a history of scanned codes in SQLite, with one row per distinct content holding its type
 * and image path. insertHistory adds a row or replaces the one with the same content, and
 * getHistory returns every row as a BarCodeItem. Both open the database and close it before
 * returning.
 */
package com.fennera.scanner.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class QrCodeDataBase extends SQLiteOpenHelper {
    /**
     * An installed version 1 database goes through onUpgrade, which runs nothing, so its existing
     * table is kept unchanged and only the stored version number moves to 2.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "qr_code_database";
    private static final String TABLE_NAME = "qr_code_table";
    private static final String KEY_CONTENT = "_scanned_qr_content";
    private static final String KEY_TYPE = "_scanned_qr_type";
    private static final String KEY_IMAGE_PATH = "_scanned_qr_image";
    private static final String FILE_DIR = "zQRDatabase";
    /**
     * The content is the primary key, so scanning the same content again replaces the older row
     * instead of adding a duplicate.
     */
    String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + KEY_CONTENT + " TEXT PRIMARY KEY,"
            + KEY_TYPE + " TEXT," + KEY_IMAGE_PATH + " TEXT" + ")";
    private Context context;

    public QrCodeDataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertHistory(BarCodeItem item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_CONTENT, item.mContent);
        contentValues.put(KEY_TYPE, item.mType);
        contentValues.put(KEY_IMAGE_PATH, item.mImagePath);
        // The return value is the new row ID, or -1 if the insert failed. It is only printed.
        long id = db.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        System.out.println("here is the id " + id);
        db.close();
    }

    public ArrayList<BarCodeItem> getHistory() {
        ArrayList<BarCodeItem> history = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);
            try {
                // An empty table skips the loop and yields an empty list.
                if (cursor.moveToFirst()) {
                    do {
                        BarCodeItem item = new BarCodeItem();
                        // The columns come back in CREATE_TABLE order: content, type, image path.
                        // There is no per-row catch here, so a failing read ends the whole call,
                        // although the finally blocks still close the cursor and the database.
                        item.mContent = cursor.getString(0);
                        item.mType = cursor.getString(1);
                        item.mImagePath = cursor.getString(2);
                        history.add(item);
                    } while (cursor.moveToNext());
                }
            } finally {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        } finally {
            try {
                db.close();
            } catch (Exception ignored) {
            }
        }
        return history;
    }
}
