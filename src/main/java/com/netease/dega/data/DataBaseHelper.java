/*
 * Opens dega.db at version 1; SQLiteOpenHelper runs onCreate only when the database has no schema
 * yet.
 */
package com.netease.dega.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: one table "event_log" of encrypted logs, each tagged 0 (pending) or 1
 * (being sent).
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    public DataBaseHelper(Context context) {
        super(context, "dega.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // autoincrement never reuses an id, so in a fresh database _id counts 1, 2, 3 in insert
        // order, which the upload test relies on.
        db.execSQL("create table event_log(_id integer primary key autoincrement, log_data text, tag integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
