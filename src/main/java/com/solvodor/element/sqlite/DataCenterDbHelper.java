/*
 * Opens the app's SQLite database file through Android's helper at schema version 1; it creates
 * and migrates no tables itself, so every table comes from SQL run later through SqliteDao.
 */
package com.solvodor.element.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DataCenterDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "nt_data_center.db";
    private static final int DATABASE_VERSION = 1;

    public DataCenterDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
