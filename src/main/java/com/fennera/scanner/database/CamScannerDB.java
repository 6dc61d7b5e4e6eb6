/*
 * Stores one tag string per file path in a single SQLite table whose primary key is the path.
 * insertTags adds a row or replaces the row for the same path, fetchTagByPath reads a single tag,
 * and getAllTags and getAllItemTags read every row. insertTags and both bulk reads close the
 * database before returning, while fetchTagByPath closes only its cursor.
 */
package com.fennera.scanner.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class CamScannerDB extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "cam_scanner";
    private static final String TABLE_NAME = "table_tag";
    private static final String KEY_PATH = "_path";
    private static final String KEY_TAG = "_tag";
    /**
     * Because the path is the primary key, the table holds at most one tag per path.
     */
    String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + KEY_PATH + " TEXT PRIMARY KEY,"
            + KEY_TAG + " TEXT" + ")";
    /**
     * Only the one-argument constructor sets this; the four-argument one leaves it null.
     */
    private Context context;

    public CamScannerDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Passes the name, factory and version straight to the helper, so this instance can open a
     * different database file than the default one.
     */
    public CamScannerDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertTags(TagItem item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_PATH, item.mPath);
        contentValues.put(KEY_TAG, item.mTag);
        // CONFLICT_REPLACE deletes any existing row with the same path first, so inserting path
        // "a.pdf" with "home" and then with "work" leaves one row tagged "work".
        db.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * Returns an empty string when no row matches, because getString on an empty cursor throws and
     * the exception is swallowed. The cursor is closed either way.
     */
    public String fetchTagByPath(String path) {
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null path into the text "null", so a null argument looks up a row
        // whose path is literally "null" instead of failing.
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{KEY_TAG},
                KEY_PATH + "=?",
                new String[]{String.valueOf(path)}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        String tag = "";
        try {
            tag = cursor.getString(0);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tag;
    }

    /**
     * Reads column 1 of each row, the tag; SELECT * puts the path first.
     */
    public ArrayList<String> getAllTags() {
        ArrayList<String> tagList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);
            try {
                // An empty table makes moveToFirst return false, so the loop is skipped and the
                // list comes back empty.
                if (cursor.moveToFirst()) {
                    do {
                        String tag = null;
                        // A row whose read throws is skipped and the loop goes on to the next row.
                        try {
                            tag = cursor.getString(1);
                            tagList.add(tag);
                        } catch (Exception e) {
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        } finally {
            // The database is closed even when the query or the loop throws, and any error from
            // closing is ignored.
            try {
                db.close();
            } catch (Exception ignored) {
            }
        }
        return tagList;
    }

    /**
     * Builds one TagItem per row from column 0 (the path) and column 1 (the tag), which follow the
     * order in CREATE_TABLE. Any row that fails to read is left out.
     */
    public ArrayList<TagItem> getAllItemTags() {
        ArrayList<TagItem> tagItems = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        try {
                            TagItem tagItem = new TagItem();
                            tagItem.mPath = cursor.getString(0);
                            tagItem.mTag = cursor.getString(1);
                            tagItems.add(tagItem);
                        } catch (Exception e) {
                        }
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
        return tagItems;
    }

}
