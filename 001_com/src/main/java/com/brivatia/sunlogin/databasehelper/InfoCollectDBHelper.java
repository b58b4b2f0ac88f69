/*
 * Creates the info-collection database with two tables. infotype gives each unique info type a
 * category and an auto-incremented id. Each infocollection row holds an account, an info value, a
 * time and a tid pointing at infotype.id. onCreate builds infotype first so the foreign key's
 * target table exists, and onUpgrade does nothing at version 1.
 */
package com.brivatia.sunlogin.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * infoCollection DBHelper
 */
public class InfoCollectDBHelper extends SQLiteOpenHelper {

    // database name
    private static final String DB_NAME = "com_brivatia_sunlogin_infocollection.db";

    // table name
    public static final String DB_TABLE_INFO_NAME = "infocollection";
    public static final String DB_TABLE_TYPE_NAME = "infotype";

    private static final int DB_VERSION = 1;

    // infotype table column names
    public static final String TABLE_TYPE_COLUMN_TYPE_ID = "id";
    public static final String TABLE_TYPE_COLUMN_CATEGORY = "category";
    /**
     * The infotype column is UNIQUE, so inserting an existing type name conflicts instead of
     * adding a second row.
     */
    public static final String TABLE_TYPE_COLUMN_INFO_TYPE = "infotype";

    // infocollection table column names
    public static final String TABLE_INFO_COLUMN_ACCOUNT = "account";
    public static final String TABLE_INFO_COLUMN_INFO = "info";
    public static final String TABLE_INFO_COLUMN_TIME = "systime";
    /**
     * tid holds an infotype id; SQLite checks this foreign key only when foreign key enforcement
     * is on for the connection.
     */
    public static final String TABLE_INFO_COLUMN_TID = "tid";

    // create infotype table SQL sentence
    private static final String TABLE_TYPE_SQL = "CREATE TABLE IF NOT EXISTS infotype"
            + "(id integer PRIMARY KEY AUTOINCREMENT,category varchar(40),"
            + "infotype varchar(40) UNIQUE"
            + ")";
    // create info collection table sql sentence and create infoType table ahead
    private static final String TABLE_INFO_SQL = "CREATE TABLE IF NOT EXISTS infocollection"
            + "(account varchar(40),info varchar(40),systime integer,"
            + "tid integer,"
            + "FOREIGN KEY (tid) REFERENCES infotype(id)"  //创建infotype表的外键
            + ")";

    /**
     * Selection fragments joined as column + WHERE_EQUAL + AND + column + WHERE_EQUAL, giving for
     * example "account=? and tid=?".
     */
    public static final String WHERE_EQUAL = "=?";
    public static final String AND = " and ";

    public InfoCollectDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_TYPE_SQL);  //创建InfoType表
        db.execSQL(TABLE_INFO_SQL);  //创建收集信息表
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
