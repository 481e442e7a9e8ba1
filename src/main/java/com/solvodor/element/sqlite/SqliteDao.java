/*
 * Wraps one SQLite database that the constructor opens for writing and shares with both methods.
 * execSql runs a statement and returns a success flag. querySql renders the result rows as a JSON
 * array of objects whose values are strings.
 */
package com.solvodor.element.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

public final class SqliteDao {

    private DataCenterDbHelper dbHelper = null;

    private SQLiteDatabase database = null;

    public SqliteDao(Context androidContext) {
        dbHelper = new DataCenterDbHelper(androidContext);
        // Opened once here and reused by every later call.
        database = dbHelper.getWritableDatabase();
    }

    public final boolean execSql(String sql) {
        if (database == null) {
            return false;
        }
        try {
            database.execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final String querySql(String sql) {
        try {
            StringBuffer mString = new StringBuffer();
            Cursor cursor = database.rawQuery(sql, new String[]{});
            if (cursor == null)
                return "";
            mString.append("[");
            String[] array = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                mString.append("{");
                for (int i = 0; i < array.length; i++) {
                    String value = cursor.getString(i);
                    // Each value is read as text and quoted, and SQL NULL becomes JSON null, so a
                    // row (id=1, name=NULL) gives {"id":"1","name":null}.
                    mString.append(JSONObject.quote(array[i]) + ":" + (value == null ? "null" : JSONObject.quote(value)));
                    if (i != array.length - 1) {
                        mString.append(",");
                    }
                }
                mString.append("}");
                // Adds a comma only between rows, never after the last one.
                if (!cursor.isLast()) {
                    mString.append(",");
                }
            }
            mString.append("]");
            cursor.close();
            return mString.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception gives the same empty string as a null cursor.
        return "";
    }
}
