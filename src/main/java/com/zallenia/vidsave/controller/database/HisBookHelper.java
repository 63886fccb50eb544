/*
 * Stores browsing history and bookmarks in one SQLite table, told apart by a 0/1 bookmark column.
 * Callers share the single instance from getInstance. The getters turn the rows of one kind into
 * URLItem lists, and insert skips a URL already stored for the same kind. delete removes one row
 * by its key and deleteAllHistory removes every history row. Because the key is the URL plus the
 * flag, one URL can be both a bookmark and a history entry.
 */
package com.zallenia.vidsave.controller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zallenia.vidsave.model.URLItem;

import java.util.ArrayList;

public class HisBookHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "HisBook.db";
    private static final int SCHEMA_VERSION = 1;
    private static final String TABLE_NAME = "tbl_hisbook";
    private static final String TITLE = "title";
    private static final String URL = "url";
    private static final String BOOKMARK = "bookmark";
    private static HisBookHelper instance = null;
    private HisBookHelper(Context context) {
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
    }
    /**
     * synchronized keeps two threads from each building a helper on the first call; later calls
     * return that first instance whatever context they pass.
     */
    public static synchronized HisBookHelper getInstance(Context context) {

        if (instance == null) {
            instance = new HisBookHelper(context);
        }

        return instance;
    }
    public void onCreate(SQLiteDatabase db) {
        // The composite key (url, bookmark) allows at most one row per URL in each of the two
        // lists.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + TITLE + " TEXT, " + URL + " TEXT NOT NULL, " + BOOKMARK + " INTEGER NOT NULL, PRIMARY KEY (" + URL + ", " + BOOKMARK + "));");
    }

    public ArrayList<URLItem> getBookmarks() {

        // The loop below reads columns by index, relying on SELECT * returning title then url in
        // the order declared in onCreate.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + BOOKMARK + "=1", null);

        ArrayList<URLItem> listItems = new ArrayList<URLItem>();

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            String title = cursor.getString(0);
            String url = cursor.getString(1);

            // Every row here matched bookmark=1, so the flag is set directly instead of being read
            // from the cursor.
            listItems.add(new URLItem(title, url, 1));

            cursor.moveToNext();

        }

        cursor.close();

        return listItems;

    }

    public ArrayList<URLItem> getHistory() {

        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + BOOKMARK + "=0", null);

        ArrayList<URLItem> listItems = new ArrayList<URLItem>();

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            String title = cursor.getString(0);
            String url = cursor.getString(1);

            listItems.add(new URLItem(title, url, 0));

            cursor.moveToNext();

        }

        cursor.close();

        return listItems;

    }

    public long insert(URLItem item) {

        Cursor cursor;

        // url is bound as an argument instead of being concatenated into the query
        String[] selectionArgs = {String.valueOf(item.getUrl())};

        if (item.isBookmark()) cursor = getReadableDatabase().rawQuery("SELECT *  FROM " + TABLE_NAME + " WHERE " + URL + "=?" + " and " + BOOKMARK + "='1'", selectionArgs);
        else cursor = getReadableDatabase().rawQuery("SELECT *  FROM " + TABLE_NAME + " WHERE " + URL + "=?" + " and " + BOOKMARK + "='0'", selectionArgs);

        // Example: inserting a bookmark for a URL already bookmarked finds one row and returns -1
        // without writing; the same URL as history finds zero rows and is inserted.
        int count = cursor.getCount();
        cursor.close();

        if (count > 0) return -1;

        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(TITLE, item.getTitle());
        values.put(URL, item.getUrl());

        if (item.isBookmark()) values.put(BOOKMARK, 1);
        else values.put(BOOKMARK, 0);

        // Returns the new row id, or -1 if SQLite reports an error, so -1 from this method means
        // either an existing entry or a failed write.
        return db.insert(TABLE_NAME, null, values);

    }

    public boolean delete(URLItem item) {

        String[] whereArgs = {item.getUrl(), item.isBookmark() ? "1" : "0"};

        // Matches the whole key, so the entry of the other kind with that URL stays.
        int rows = getWritableDatabase().delete(TABLE_NAME, URL + "=? and " + BOOKMARK + "=?", whereArgs);

        // A row count above zero means the entry existed; zero means nothing matched, which the
        // adapter reports with its cannot_delete toast.
        return rows > 0;

    }

    public int deleteAllHistory() {

        String[] strBookmark = { "0" };

        // Bookmarks are untouched; the returned count is the number of history rows removed, 0
        // when history was already empty.
        return getWritableDatabase().delete(TABLE_NAME, BOOKMARK + "=?", strBookmark);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating the table discards all stored history and bookmarks whenever the
        // schema version changes.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

}
