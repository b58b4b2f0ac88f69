/*
 * Stores and restores Download records in the transfer table for one host. Each instance opens a
 * writable database when constructed and keeps hostId, which the lookup, update, insert and
 * single-record delete use as their filter or value. With the one-argument constructor hostId
 * stays null, and String.valueOf turns it into the text null. saveDownload updates or inserts a
 * row keyed by host and source path. getAllDownloads turns rows back into Downloads through
 * readValues and cursorToDownload.
 */
package com.brivatia.sunlogin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivatia.sunlogin.database.DownlodProvider.DownloadColumns;
import com.brivatia.sunlogin.plugin.remotefile.Download;
import com.brivatia.sunlogin.plugin.remotefile.FileEnum;

import java.io.File;
import java.util.ArrayList;

public class DownloadDao {
    public static final String SYNC_DATABASE_NAME = "SyncDatabase";
    public SQLiteDatabase db;
    public DatabaseHelper dbHelper;
    public Context context;
    public String hostId;
    /**
     * Only these columns are copied out of a row, so id, path and host_id never reach
     * cursorToDownload.
     */
    public static final String COLUMN_NAMES[] = {
            DownloadColumns.FILE_EXT,
            DownloadColumns.IS_DIR,
            DownloadColumns.LAST_MODIFIED,
            DownloadColumns.NAME,
            "src_path",
            "dest_path",
            "current_bytes",
            "type",
            "status",
            "total_bytes"
    };
    /**
     * Shared by readValues and fillContentValues, and each call clears it first, so a result stays
     * valid only until the next call on this instance.
     */
    public ContentValues reusableValues;

    public DownloadDao(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(this.context);
        // Getting the database here runs DatabaseHelper's onCreate or onUpgrade on the calling
        // thread if they are needed.
        db = dbHelper.getWritableDatabase();
        reusableValues = new ContentValues(20);
    }

    public DownloadDao(Context context, String hostId) {
        this(context);
        this.hostId = hostId;
    }


    /**
     * Type 1 rows become a FileEnum-backed Download with name, extension, directory flag and
     * modified time; type 2 rows wrap a local File at src_path; any other type throws.
     */
    public final Download cursorToDownload(Cursor cursor) {
        ContentValues values = readValues(cursor, reusableValues);
        Download download;
        // A NULL type is skipped by readValues, so getAsInteger returns null and unboxing it
        // throws NullPointerException.
        int type = values.getAsInteger("type");
        if (1
                == type) {
            FileEnum fileEnum = new FileEnum();
            fileEnum.setExtName(values.getAsString(DownloadColumns.FILE_EXT));
            // isDir was written as a boolean, which SQLite keeps as 1 or 0, so 1 means a
            // directory.
            fileEnum.setIsDir(values.getAsInteger(DownloadColumns.IS_DIR) == 1);
            fileEnum.setLastModifyTime(values.getAsLong(DownloadColumns.LAST_MODIFIED));
            fileEnum.setName(values.getAsString(DownloadColumns.NAME));
            fileEnum.setFullName(values.getAsString("src_path"));
            download = new Download(fileEnum);
        } else if (2
                == type) {
            File srcFile = new File(values.getAsString("src_path"));
            download = new Download(srcFile);
        } else {
            throw new RuntimeException();
        }
        download.setSavePath(values.getAsString("dest_path"));
        // Only status 2 survives a reload; any other stored value, for example 1 or 3, comes back
        // as 4.
        if (values.getAsInteger("status") != 2)
            download.setStatus(4);
        else
            download.setStatus(values.getAsInteger("status"));
        download.setCurByte(values.getAsLong("current_bytes"));
        download.setTotalByte(values.getAsLong("total_bytes"));
        return download;
    }

    /**
     * Clears reuse, then copies each COLUMN_NAMES column of the current row into it, picking the
     * getter by the stored SQLite type; integers come out as long. Returns reuse itself.
     */
    public final ContentValues readValues(Cursor cursor, ContentValues reuse) {
        final ContentValues values = reuse;
        values.clear();
        int count = 0;
        int index;
        int type;
        String columnName;
        for (; count < COLUMN_NAMES.length; ++count) {
            columnName = COLUMN_NAMES[count];
            // Both queries in this class select all columns, so every name in COLUMN_NAMES is
            // found.
            index = cursor.getColumnIndex(columnName);
            type = cursor.getType(index);
            //读到的数据如果是空比如NULL，则跳过
            if (Cursor.FIELD_TYPE_INTEGER == type) {
                values.put(columnName, cursor.getLong(index));
            } else if (Cursor.FIELD_TYPE_FLOAT == type) {
                values.put(columnName, cursor.getFloat(index));
            } else if (Cursor.FIELD_TYPE_STRING == type) {
                values.put(columnName, cursor.getString(index));
            } else if (Cursor.FIELD_TYPE_BLOB == type) {
                values.put(columnName, cursor.getBlob(index));
            }
        }
        return values;
    }

    /**
     * Rows match only if src_path equals the text of download.getSrcFile(), the same value
     * fillContentValues writes.
     */
    public void deleteBySrcFile(Download download) {
        String where = "host_id = ? AND src_path = ? ";
        db.delete(DatabaseHelper.TABLE_NAME, where, new String[]{String.valueOf(hostId), String.valueOf(download.getSrcFile())});
    }

    /**
     * Fills every column but id and path from the download and tags the row with this instance's
     * hostId, so path stays NULL in rows written here.
     */
    public final ContentValues fillContentValues(Download download, ContentValues values) {
        values.clear();
        values.put(DownloadColumns.FILE_EXT, download.getFileExt());
        values.put(DownloadColumns.IS_DIR, download.isDir());
        values.put(DownloadColumns.LAST_MODIFIED, download.getLastModified());
        values.put(DownloadColumns.NAME, download.getName());
        values.put("src_path", download.getSrcFile());
        values.put("dest_path", download.getSavaPath());
        values.put("host_id", hostId);
        values.put("current_bytes", download.getCurByte());
        values.put("total_bytes", download.getTotalByte());
        values.put("status", download.getStatus());
        values.put("type", download.getType());
        return values;
    }

    /**
     * Callers always get 0, whatever db.insert returns, including -1 when the insert fails.
     */
    public final int insertDownload(Download download) {
        ContentValues values = fillContentValues(download, reusableValues);
        db.insert(DatabaseHelper.TABLE_NAME, null, values);
        return 0;
    }

    /**
     * Returns this host's rows in no set order, since the query has no ORDER BY.
     */
    public ArrayList<Download> getAllDownloads() {
        Cursor cursor;
        String where = "host_id=?";
        cursor = db.query(DatabaseHelper.TABLE_NAME, null,
                where, new String[]{String.valueOf(hostId)}, null,
                null, null);
        ArrayList<Download> downloads = new ArrayList<>();
        while (cursor.moveToNext()) {
            downloads.add(cursorToDownload(cursor));
        }
        cursor.close();
        return downloads;
    }


    /**
     * Rewrites every column of the rows matching this host and source path, the same key
     * saveDownload looks up.
     */
    public final void updateDownload(Download download, int id) {
        String where = "host_id = ? AND src_path = ? ";
        ContentValues values = fillContentValues(download, reusableValues);
        db.update(DatabaseHelper.TABLE_NAME, values, where, new String[]{String.valueOf(hostId), String.valueOf(download.getSrcFile())});
    }

    /**
     * Counts the rows for this host and source path, then updates them if any exist and inserts
     * otherwise. Saving the same source path twice for one host leaves one row holding the second
     * save's values.
     */
    public void saveDownload(Download download) {
        int id = 0;
        String selection = "host_id = ? AND src_path = ? ";
        Cursor cursor = db.query(DatabaseHelper.TABLE_NAME, null, selection, new String[]{String.valueOf(hostId), String.valueOf(download.getSrcFile())}, null, null, null);
        int queryResult = cursor.getCount();
        if (queryResult > 0) {
            cursor.moveToFirst();
            int idIndex = cursor.getColumnIndex("id");
            id = cursor.getInt(idIndex);
        }
        cursor.close();
        if (queryResult > 0) {
            updateDownload(download, id);
        } else {
            insertDownload(download);
        }
    }

    /**
     * Removes this host's type 1 rows whose status is 2. The clause has one placeholder, so
     * hostIds must hold exactly one id, for example new String[]{"42"}, because SQLiteDatabase
     * rejects extra bind arguments.
     */
    public void deleteFinishedRemoteFiles(String[] hostIds) {
        String where = "host_id = ? and status= 2 and type = 1 ";
        db.delete(DatabaseHelper.TABLE_NAME, where, hostIds);
    }

    /**
     * Same as deleteFinishedRemoteFiles but for type 2 rows, the ones cursorToDownload restores
     * from a local File.
     */
    public void deleteFinishedLocalFiles(String[] hostIds) {
        String where = "host_id = ? and status= 2 and type = 2 ";
        db.delete(DatabaseHelper.TABLE_NAME, where, hostIds);
    }
}
