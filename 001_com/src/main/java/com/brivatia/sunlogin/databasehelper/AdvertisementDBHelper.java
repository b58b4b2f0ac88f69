/*
 * Creates the advertisement database with one advert table. Each row has an auto-incremented id,
 * an advert id, a type, and view and click counters. Only version 1 exists, so onUpgrade does
 * nothing.
 */
package com.brivatia.sunlogin.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * advertisement DBHelper
 */
public class AdvertisementDBHelper extends SQLiteOpenHelper {

    // database name
    private static final String DB_NAME = "com_brivatia_sunlogin_advertisement.db";

    // table name
    public static final String DB_TABLE_INFO_NAME = "advert";

    /**
     * onCreate runs only for a new database file, so a schema change needs this raised and
     * onUpgrade filled in.
     */
    private static final int DB_VERSION = 1;

    // table column names
    public static final String TABLE_ADVERT_COLUMN_ID = "id";
    public static final String TABLE_ADVERT_COLUMN_ADVERT_ID = "advertid";
    public static final String TABLE_ADVERT_COLUMN_TYPE = "type";
    public static final String TABLE_ADVERT_COLUMN_VIEW_NUM = "viewnum";
    public static final String TABLE_ADVERT_COLUMN_CLICK_NUM = "clicknum";

    // create advert table sql sentence
    private static final String TABLE_ADVERT_SQL = "CREATE TABLE IF NOT EXISTS advert"
            + "(id integer PRIMARY KEY AUTOINCREMENT,"
            + "advertid varchar(40),"
            + "type varchar(40),"
            + "viewnum integer,"
            + "clicknum integer)";

    /**
     * Selection fragments: column + WHERE_EQUAL + AND + column + WHERE_EQUAL gives "advertid=? and
     * type=?".
     */
    public static final String WHERE_EQUAL = "=?";
    public static final String AND = " and ";

    public AdvertisementDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_ADVERT_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
