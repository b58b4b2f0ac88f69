/*
 * Creates and versions the SQLite database that holds file transfer records, in one table whose
 * rows DownloadDao reads and writes. onCreate builds the table from a format string, taking some
 * column names from DownloadColumns constants and the rest from literals. onUpgrade drops the
 * table and recreates it, so raising the version erases every stored record.
 */
package com.brivatia.sunlogin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivatia.sunlogin.database.DownlodProvider.DownloadColumns;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "com_general_market.db";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "tranfer_file";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Thirteen columns follow the table name, with id as the autoincrementing key. Each %s
        // after a column type takes the name in the same position below, so adding a column means
        // adding both a type here and a name there at matching places.
        String sql = "create table %s (%s integer primary key AUTOINCREMENT,%s text,%s integer,%s text,%s text,%s text,%s text,%s text,%s integer,%s integer,%s integer,%s integer,%s integer)";
        db.execSQL(String.format(sql,
                TABLE_NAME,
                "id",
                DownloadColumns.FILE_EXT,
                DownloadColumns.IS_DIR,
                DownloadColumns.LAST_MODIFIED,
                DownloadColumns.NAME,
                "path",
                "src_path",
                "dest_path",
                "host_id",
                "current_bytes",
                "total_bytes",
                "status",
                "type"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before onCreate matters, because create table would fail on a table that
        // already exists.
        db.execSQL("drop table if exists " + TABLE_NAME);
        onCreate(db);
    }
}
