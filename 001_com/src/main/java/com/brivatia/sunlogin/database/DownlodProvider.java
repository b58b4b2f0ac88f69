/*
 * Stores file-transfer records in one SQLite table and serves them through a content provider with
 * two URI shapes: the whole table, or one row picked by a numeric id. Each of query, insert,
 * update and delete first matches the URI with the static matcher, then works on the database from
 * the helper that onCreate builds. Delete, insert and update notify the content resolver after
 * writing, and query registers its cursor on the requested URI so observers can learn of those
 * writes. The column-name constants feed both the create-table statement and callers' projections
 * and selections.
 */
package com.brivatia.sunlogin.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class DownlodProvider extends ContentProvider {

    /**
     * Serves as the authority for both matcher patterns and the public URI, so changing it changes
     * every URI clients use.
     */
    private static final String MARKET_URI = "com.brivatia.sunlogin";
    /**
     * Used both as the SQL table name and as the URI path segment, so the two cannot differ.
     */
    public static final String TRANSFER_FILE = "tranfer_file";

    public static final Uri TRANSFER_FILE_URI = Uri.parse("content://" + MARKET_URI + "/" + TRANSFER_FILE);
    // UriMatcher
    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int TRANSFER_FILE_CODE = 15;
    /**
     * The "/#" pattern matches only a numeric last segment, so .../tranfer_file/7 maps here while
     * .../tranfer_file/abc gives NO_MATCH and the CRUD methods throw.
     */
    private static final int TRANSFER_FILE_ID_CODE = 16;

    static {
        sURLMatcher.addURI(MARKET_URI, TRANSFER_FILE, TRANSFER_FILE_CODE);
        sURLMatcher.addURI(MARKET_URI, TRANSFER_FILE + "/#", TRANSFER_FILE_ID_CODE);
    }

    /**
     * Set in onCreate, or by getSQLiteOpenHelper if that runs first.
     */
    private DatabaseHelper mOpenHelper;

    /**
     * The transfer table's file columns under the names DownloadDao and DatabaseHelper use.
     */
    public interface DownloadColumns {
        /**
         * These are not compile-time constants, because the source fields are not final, so they
         * take whatever values those fields hold when this interface is initialized.
         */
        String FILE_EXT = TRANSFER_FILE_COLUMNS.FILEEXT;
        String IS_DIR = TRANSFER_FILE_COLUMNS.ISDIR;
        String LAST_MODIFIED = TRANSFER_FILE_COLUMNS.LASTTIME;
        String NAME = TRANSFER_FILE_COLUMNS.NAME;
    }

    public static class TRANSFER_FILE_COLUMNS {
        public static final String ID = "id";

        public static String FILEEXT = "file_ext";
        public static String ISDIR = "dir";
        public static String NAME = "name";
        public static String LASTTIME = "last_time";
        public static final String PATH = "path";
        public static final String SRC_PATH = "src_path";
        public static final String DEST_PATH = "dest_path";
        public static final String HOSTID = "host_id";
        public static final String CURRENT_BYTES = "current_bytes";
        public static final String TOTAL_BYTES = "total_bytes";

        /**
         * 保存当前文件的状态
         */
        public static final String STATUS = "status";
        /**
         * 保存当前是上传还是下载的文件
         */
        public static final String TYPE = "type";
    }


    private static class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "com_general_market.db";
        private static final int DATABASE_VERSION = 1;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The format has 14 placeholders filled by position: the table name, then the 13
            // columns. Reordering either list shifts the column types; for example, dir must stay
            // integer and last_time text.
            db.execSQL(String.format("create table %s (%s integer primary key AUTOINCREMENT," + "%s text,%s integer," + "%s text,%s text,%s text,%s text," + "%s text,%s integer,%s integer," + "%s integer,%s integer,%s integer)", TRANSFER_FILE, TRANSFER_FILE_COLUMNS.ID,
                    TRANSFER_FILE_COLUMNS.FILEEXT, TRANSFER_FILE_COLUMNS.ISDIR, TRANSFER_FILE_COLUMNS.LASTTIME, TRANSFER_FILE_COLUMNS.NAME, TRANSFER_FILE_COLUMNS.PATH, TRANSFER_FILE_COLUMNS.SRC_PATH, TRANSFER_FILE_COLUMNS.DEST_PATH, TRANSFER_FILE_COLUMNS.HOSTID,
                    TRANSFER_FILE_COLUMNS.CURRENT_BYTES, TRANSFER_FILE_COLUMNS.TOTAL_BYTES, TRANSFER_FILE_COLUMNS.STATUS, TRANSFER_FILE_COLUMNS.TYPE));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // A version bump discards every stored transfer record, because the table is dropped
            // and rebuilt empty.
            db.execSQL("drop table if exists " + TRANSFER_FILE);
            onCreate(db);
        }

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        String where;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (sURLMatcher.match(uri)) {

            case TRANSFER_FILE_CODE:
                count = db.delete(TRANSFER_FILE, selection, selectionArgs);
                break;
            case TRANSFER_FILE_ID_CODE:
                // Segment 0 is the table name and segment 1 the id, which the matcher has already
                // required to be digits.
                String fileId = uri.getPathSegments().get(1);
               
                where = TRANSFER_FILE_COLUMNS.ID + "=" + fileId;
                // Wrapping the caller's selection in parentheses keeps an OR inside it from
                // escaping the id filter; for example, id=7 AND (status=2 OR status=3).
                if (!TextUtils.isEmpty(selection)) {
                    where += " AND (" + selection + ")";
                }
                // selectionArgs still bind to any ? placeholders in the caller's selection.
                count = db.delete(TRANSFER_FILE, where, selectionArgs);
                break;
            default:

                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        // Observers are notified with the URI as given, even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Builds the helper on demand if onCreate has not run yet; otherwise returns the one already
     * held.
     */
    public DatabaseHelper getSQLiteOpenHelper() {
        if (null == mOpenHelper) {
            mOpenHelper = new DatabaseHelper(getContext());
        }
        return mOpenHelper;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (sURLMatcher.match(uri)) {

            case TRANSFER_FILE_CODE:
                type = "vnd.android.cursor.items/" + TRANSFER_FILE;
                break;
            case TRANSFER_FILE_ID_CODE:
                type = "vnd.android.cursor.dir/" + TRANSFER_FILE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URL");
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Uri result = null;
        int matchResult = sURLMatcher.match(uri);
        // Only the table URI sets a table name and base result URI here.
        String insertTableName = "";
        switch (matchResult) {
            case TRANSFER_FILE_CODE:
                insertTableName = TRANSFER_FILE;
                result = TRANSFER_FILE_URI;
                break;
            default:
                break;
        }
        ContentValues values;
        if (initialValues != null) {
            // The copy lets the provider add to the values without touching the caller's object.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        
        long rowId = db.insert(insertTableName, "reserve", values);
        // db.insert returns -1 on failure, which is turned into an SQLException here.
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        result = ContentUris.withAppendedId(result, rowId);
        getContext().getContentResolver().notifyChange(result, null);
        return result;
    }

    @Override
    public boolean onCreate() {
        // Cheap to run: the database file is not opened or created until the first get*Database
        // call.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (sURLMatcher.match(uri)) {

            case TRANSFER_FILE_CODE:

                qb.setTables(TRANSFER_FILE);
                break;
            case TRANSFER_FILE_ID_CODE:

                qb.setTables(TRANSFER_FILE);
                // Together with the next line this builds "id=<segment>"; the builder ANDs it with
                // any selection the caller passes.
                qb.appendWhere(TRANSFER_FILE_COLUMNS.ID + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        
        // Registering the request URI lets this cursor hear the notifyChange calls made by the
        // write methods.
        if (ret != null)
            ret.setNotificationUri(getContext().getContentResolver(), uri);

        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        int matchResult = sURLMatcher.match(uri);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (matchResult) {
            case TRANSFER_FILE_CODE:
                count = db.update(TRANSFER_FILE, values, selection, selectionArgs);
                break;
            case TRANSFER_FILE_ID_CODE:
                // Digits are guaranteed by the matcher; for the id URI the caller's selection and
                // args are not used, unlike in delete.
                long id = Long.parseLong(uri.getPathSegments().get(1));
                String where = TRANSFER_FILE_COLUMNS.ID + "=" + id;
                count = db.update(TRANSFER_FILE, values, where, null);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        // Notifies even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }
}
