package com.brivatia.sunlogin.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 快速访问码数据库操作帮助类
 */
public class MiteBexDBHelper extends SQLiteOpenHelper {

    // database name
    private static final String DB_NAME = "com_brivatia_sunlogin_mitebex.db";

    // table name
    public static final String DB_TABLE_NAME = "fastcodemanager";

    // table column names
    public static final String TABLE_MITEBEX = "mitebex";
    public static final String TABLE_PASSWORD = "password";
    public static final String TABLE_SYS_TIME = "systime";

    /**
     * onUpgrade is empty, so moving from version 1 to 2 leaves the existing schema unchanged.
     */
    private static final int DB_VERSION = 2;

    // query limit count
    public static final String LIMIT_COUNT = "5";
    /**
     * mitebex is the primary key, so inserting the same code twice conflicts. LIMIT_COUNT is a
     * string because SQLiteDatabase.query takes its limit as text.
     */
    public static final String SELECTION_LINK = "=?";
    public static final String DESC = " DESC";

    // auto create table execSql sentence
    private static final String SQL = "CREATE TABLE IF NOT EXISTS fastcodemanager"
            + "(id int identity(1,1),mitebex varchar(40) primary key , "
            + "password varchar(20),systime integer)";

    public MiteBexDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
