/*
 * Opens the "Plugin" SQLite database and creates its single plugins table, whose columns match the
 * keys YQIotPackageModule writes. Every column except _id is NOT NULL, so an insert or update that
 * carries null for any of them fails.
 */
package com.tornetra.future.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "Plugin";
    private static final int DATABASE_VERSION = 1;

    private static final String PLUGINS_TABLE_NAME = "plugins";

    private static final String CREATE_DB_TABLE =
            " CREATE TABLE " + PLUGINS_TABLE_NAME +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    " name TEXT NOT NULL, " +
                    " device TEXT NOT NULL, " +
                    " token TEXT NOT NULL, " +
                    " mntoken TEXT NOT NULL, " +
                    " language TEXT NOT NULL, " +
                    " ip TEXT NOT NULL, " +
                    " debug INTEGER NOT NULL);";


    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DB_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade drops the table and recreates it, so all stored plugin rows are lost.
        db.execSQL("DROP TABLE IF EXISTS " + PLUGINS_TABLE_NAME);
        onCreate(db);
    }
}
