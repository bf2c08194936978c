/*
 * Stores log strings, encrypted by Encrypter, in the SQLite table event_log, where the tag column
 * marks each row's state. New rows start at 0, and select and selectLimit return only rows with
 * tag 0. HttpUtils.sendDataToServer sets rows to 1 while sending, deletes them on success and sets
 * them back to 0 on failure. The helper is created once, when the class is first used. Callers
 * must close the Cursors these methods return.
 */
package com.netease.dega.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.dega.DataEaseGA;
import com.netease.dega.log.BaseLog;
import com.netease.dega.usual.Logger;

public class SqliteWriter {

    private static DataBaseHelper dbHelper;

    public SqliteWriter() {

    }

    static {
        dbHelper = new DataBaseHelper(DataEaseGA.getAppContext());
    }

    /**
     * Returns the new row id, or -1 if the insert fails. A failed encryption stores an empty
     * string.
     */
    public static long insert(String logData) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("log_data", Encrypter.encrypt(logData));
        cv.put("tag", 0);
        return db.insert("event_log", null, cv);
    }

    public static long insert(BaseLog log) {
        return insert(log.toString());
    }

    public static Cursor select() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db.query("event_log", new String[] {"_id", "log_data"},
                "tag=0", null, null, null, null);
    }

    public static Cursor selectAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db.query("event_log", new String[] {"_id", "log_data", "tag"},
                null, null, null, null, null);
    }

    /**
     * Ordering by _id with a limit of n returns the oldest pending rows first.
     */
    public static Cursor selectLimit(int n) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db.query("event_log", new String[] {"_id", "log_data"},
                "tag=0", null, null, null, "_id", String.valueOf(n));
    }

    /**
     * ids goes into the IN clause as it is, so it must be a comma-separated list of row ids such
     * as "3,4,7", as sendDataToServer builds it.
     */
    public static void update(String ids, int state) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("tag", state);
        db.update("event_log", cv, "_id in (" + ids + ")", null);
    }

    public static void delete(String ids) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("event_log", "_id in (" + ids + ")", null);
    }

    public static void delete() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("event_log", null, null);
    }

    /**
     * Sets every row back to tag 0, including rows that are still marked as being sent.
     */
    public static void reset() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("tag", 0);
        db.update("event_log", cv, null, null);
    }

    protected static void printTable() {
        Cursor cursor = selectAll();
        Logger.d("size=", String.valueOf(cursor.getCount()));
        cursor.moveToFirst();
        // Column indexes 0, 1 and 2 follow the selectAll projection: _id, log_data and tag.
        while (!cursor.isAfterLast()) {
            Logger.d("_id=", String.valueOf(cursor.getInt(0)), " log=" + cursor.getString(1) + " tag=", String
                    .valueOf(cursor.getInt(2)));
            cursor.moveToNext();
        }
        cursor.close();
    }
}
