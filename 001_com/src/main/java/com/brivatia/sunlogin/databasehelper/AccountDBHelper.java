/*
 * Creates and upgrades the local account database. It holds an account table keyed by user name
 * and a slapimgr table mapping a name to an slapi value. A fresh install gets both tables with
 * every column from onCreate. Older files are brought to version 7 by onUpgrade, which adds only
 * the columns they lack. The public constants name the columns and the query fragments for
 * building selections, a one-row limit and descending order on these tables.
 */
package com.brivatia.sunlogin.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivatia.sunlogin.util.LogUtil;

/**
 * account DBHelper.
 *
 */
public class AccountDBHelper extends SQLiteOpenHelper {

    private static final String ACCOUNT_DB_HELP = "ACCOUNT_DB_HELP";

    // database name
    private static final String DB_NAME = "com_brivatia_sunlogin_account.db";

    // table name
    public static final String DB_TABLE_ACCOUNT = "account";
    public static final String DB_TABLE_SLAPI = "slapimgr";

    /**
     * Schema versions at which each column set appeared; onUpgrade compares the file's old version
     * against them.
     */
    private static final int DB_VERSION_INSERT_TOKEN = 4;
    private static final int DB_VERSION_INSERT_TYPE = 5;

    private static final int DB_VERSION_INSERT_NICK_WECHAT = 6;
    private static final int DB_VERSION_INSERT_OVERSEA = 7;

    // account table execSql sentense
    private static final String SQL_ACCOUNT = "CREATE TABLE IF NOT EXISTS account"
            + "(id int identity(1,1),name varchar(40) primary key,"
            + "password varchar(40),autologin int,systime integer,token text,"
            + "type int default 0,nick text,wechat int default 0,oversea int default 0)";
    /**
     * IF NOT EXISTS lets onUpgrade run this for a version 1 file without failing if the table is
     * already there.
     */
    private static final String SQL_SLAPI = "CREATE TABLE IF NOT EXISTS slapimgr"
            + "(id int identity(1,1),name varchar(40) primary key,"
            + "slapi varchar(40))";

    public static final String TABLE_ID = "id";
    public static final String TABLE_USERNAME = "name";
    public static final String TABLE_PASSWORD = "password";
    public static final String TABLE_AUTO_LOGIN = "autologin";
    public static final String TABLE_SYS_TIME = "systime";
    public static final String TABLE_TOKEN = "token";
    public static final String TABLE_ACCOUNT_TYPE = "type";

    public static final String TABLE_ACCOUNT_NICK = "nick";
    public static final String TABLE_ACCOUNT_WECHAT = "wechat";

    public static final String TABLE_SLAPI = "slapi";
    /**
     * Only a file at exactly version 1 gets slapimgr created in onUpgrade; files at versions 2 and
     * 3 skip that step.
     */
    private static final int DB_VERSION_SLAPI = 1;

    public static final String SELECTION_LINK = "=?";
    public static final String LIMIT_COUNT = "1";
    public static final String DESC = " DESC";

    /**
     * Tying DB_VERSION to the newest step makes SQLiteOpenHelper call onUpgrade for any older
     * file; a new column needs a new step constant and this raised to it.
     */
    private static final int DB_VERSION = DB_VERSION_INSERT_OVERSEA;

    /**
     * These statements add the same columns SQL_ACCOUNT declares, so an upgraded table ends up
     * matching a freshly created one.
     */
    private static final String SQL_ACCOUNT_INSERT_TOKEN = "ALTER TABLE " + "account ADD COLUMN token TEXT ";
    private static final String SQL_ACCOUNT_INSERT_TYPE = "ALTER TABLE " + "account ADD COLUMN type int  default 0";

    private static final String SQL_ACCOUNT_INSERT_NICK = "ALTER TABLE " + "account ADD COLUMN nick text";
    private static final String SQL_ACCOUNT_INSERT_WECHAT = "ALTER TABLE " + "account ADD COLUMN wechat int default 0";
    private static final String SQL_ACCOUNT_INSERT_OVERSEA = "ALTER TABLE " + "account ADD COLUMN oversea int default 0";

    public AccountDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.i(ACCOUNT_DB_HELP, "onCreate>>");
        // onCreate builds the final schema directly, so none of the ALTER steps run on a fresh
        // install.
        db.execSQL(SQL_ACCOUNT);
        db.execSQL(SQL_SLAPI);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(ACCOUNT_DB_HELP, "oldVersion>>" + oldVersion + "newVersion>>>" + newVersion);
        // Equality rather than a range check, so only version 1 creates slapimgr here.
        if (oldVersion == DB_VERSION_SLAPI) {
            db.execSQL(SQL_SLAPI);
        }
        // The checks are cumulative: from version 4 the type, nick, wechat and oversea columns are added;
        // from 1 all five columns are added. ADD COLUMN fails on an existing column, so each step
        // runs only below the version that introduced it.
        if (oldVersion < DB_VERSION_INSERT_TOKEN) {
            db.execSQL(SQL_ACCOUNT_INSERT_TOKEN);
        }
        if(oldVersion < DB_VERSION_INSERT_TYPE) {
            db.execSQL(SQL_ACCOUNT_INSERT_TYPE);
        }
        // Example: from version 5, this block and the oversea step run, adding three columns in
        // total.
        if(oldVersion < DB_VERSION_INSERT_NICK_WECHAT) {
            db.execSQL(SQL_ACCOUNT_INSERT_NICK);
            db.execSQL(SQL_ACCOUNT_INSERT_WECHAT);
        }
        if(oldVersion < DB_VERSION_INSERT_OVERSEA) {
            db.execSQL(SQL_ACCOUNT_INSERT_OVERSEA);
        }
    }

}
