/*
 * Keeps per-host file transfer records in the tranfer_file table and turns them back into Download
 * objects. The constructor opens a writable database. The host id from the two-argument
 * constructor scopes every read and write except the two bulk deletes, which take the host from
 * the caller. updateOrInsertDownload looks up a row by host and source path, then updates it or
 * inserts one. All conversions share one ContentValues buffer.
 */
package com.brivatia.sunlogin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivatia.sunlogin.plugin.remotefile.Download;
import com.brivatia.sunlogin.plugin.remotefile.FileEnum;

import java.io.File;
import java.util.ArrayList;

public class SyncDatabase {

    private Context mApplication;
    private DatabaseHelper Helper;
    private SQLiteDatabase db;
    private String mHostID;

    private static final String TAG = "SyncDatabase";

    public SyncDatabase(Context context) {
        mApplication = context;
        Helper = new DatabaseHelper(mApplication);
        db = Helper.getWritableDatabase();
        mContentValues = new ContentValues(20);
    }

    public SyncDatabase(Context context, String hostId) {
        this(context);
        mHostID = hostId;
    }

    /**
     * Columns that cursor2ContentValue copies out of a row; id and host_id are not among them,
     * since a rebuilt Download needs neither.
     */
    private static final String[] COLUMNS = new String[]{
            DownlodProvider.TRANSFER_FILE_COLUMNS.FILEEXT,
            DownlodProvider.TRANSFER_FILE_COLUMNS.ISDIR,
            DownlodProvider.TRANSFER_FILE_COLUMNS.LASTTIME,
            DownlodProvider.TRANSFER_FILE_COLUMNS.NAME, "src_path", "dest_path", "current_bytes",
            "type", "status", "total_bytes",
    };

    /**
     * Deletes type 1 rows with status 2 for the host given as the single element of
     * arraySelectionArgs, which fills the one placeholder.
     */
    public void deleteAllDownload(String[] arraySelectionArgs) {
        String selection = "host_id = ? and status= 2 and type = 1 ";
        db.delete("tranfer_file", selection, arraySelectionArgs);

    }

    /**
     * Same as deleteAllDownload but for type 2 rows, which are rebuilt from a local File.
     */
    public void deleteAllUpload(String[] selectionArgs) {
        String selection = "host_id = ? and status= 2 and type = 2 ";
        db.delete("tranfer_file", selection, selectionArgs);
    }

    /**
     * Returns the rows for mHostID in query order; an empty table gives an empty list, and a row
     * with an unknown type throws out of cursor2Download.
     */
    public ArrayList<Download> readDataFromDb() {

        String selection = "host_id = ?";
        Cursor cursor = db.query("tranfer_file", null, selection,
                new String[]{String.valueOf(mHostID)}, null, null, null);

        ArrayList<Download> list = new ArrayList<Download>();
        while (cursor.moveToNext()) {
            Download download = cursor2Download(cursor);
            list.add(download);
        }

        cursor.close();
        return list;
    }

    /**
     * Shared buffer with initial capacity 20; each conversion clears and refills it, so a returned
     * ContentValues holds only the latest conversion's data.
     */
    private ContentValues mContentValues;

    /**
     * Returns 0 whatever the insert outcome; the row id from db.insert is not kept.
     */
    private int insertDownload(Download download) {
        ContentValues values = download2ContentValue(download, mContentValues);
        db.insert("tranfer_file", null, values);
        return 0;
    }

    /**
     * Rows are matched by host and source path, not by id, so every row with that key receives the
     * new values.
     */
    private void updateDownload(Download download, int id) {
        String whereClause = "host_id = ? AND src_path = ? ";

        ContentValues values = download2ContentValue(download, mContentValues);
        db.update("tranfer_file", values, whereClause, whereArgs(download));
    }

    public void deleteDownload(Download download) {
        String whereClause = "host_id = ? AND src_path = ? ";
        db.delete("tranfer_file", whereClause, whereArgs(download));
    }

    /**
     * 修改数据
     */
    public void updateOrInsertDownload(Download download) {
        String whereClause = "host_id = ? AND src_path = ? ";

        // The query only counts matches and reads the first row's id; for example, a src_path not
        // yet stored for this host gives count 0 and takes the insert path.
        Cursor cursorQuery = db.query("tranfer_file", null, whereClause, whereArgs(download), null, null,
                null);
        int count = cursorQuery.getCount();
        int id = 0;

        if (count > 0) {
            cursorQuery.moveToFirst();
            id = cursorQuery.getInt(cursorQuery.getColumnIndex("id"));
        }
        cursorQuery.close();

        if (count > 0) {
            updateDownload(download, id);
        } else {
            insertDownload(download);
        }
    }

    /**
     * 按主机和源路径匹配的参数
     */
    private String[] whereArgs(Download download) {
        // String.valueOf turns a null host id or source path into the text "null", so the argument
        // array never holds a null.
        return new String[]{String.valueOf(mHostID), String.valueOf(download.getSrcFile())};
    }

    /**
     * 数据转换
     */
    private ContentValues download2ContentValue(Download download, ContentValues values) {
        values.clear();
        values.put(DownlodProvider.TRANSFER_FILE_COLUMNS.FILEEXT, download.getFileExt());
        // The boolean is stored as 1 or 0, which cursor2Download compares against 1 to restore the
        // flag.
        values.put(DownlodProvider.TRANSFER_FILE_COLUMNS.ISDIR, download.isDir());
        values.put(DownlodProvider.TRANSFER_FILE_COLUMNS.LASTTIME, download.getLastModified());
        values.put(DownlodProvider.TRANSFER_FILE_COLUMNS.NAME, download.getName());
        values.put("src_path", download.getSrcFile());
        values.put("dest_path", download.getSavaPath());

        // host_id comes from this instance, not the Download, so the row is filed under the host
        // this SyncDatabase was built for.
        values.put("host_id", mHostID);
        values.put("current_bytes", download.getCurByte());
        values.put("total_bytes", download.getTotalByte());
        values.put("status", download.getStatus());
        values.put("type", download.getType());
        return values;
    }

    /**
     * 数据转换
     */
    private Download cursor2Download(Cursor cursor) {
        ContentValues values = cursor2ContentValue(cursor, mContentValues);

        Download download = null;
        int type = values.getAsInteger("type");
        // Type 1 rebuilds a remote FileEnum from the stored name, extension, directory flag, time
        // and src_path; type 2 needs only src_path as a local path; any other value throws.
        if (1 == type) {
            FileEnum fileEnum = new FileEnum();
            fileEnum.setExtName(values.getAsString(DownlodProvider.TRANSFER_FILE_COLUMNS.FILEEXT));
            fileEnum.setIsDir(1 == values.getAsInteger(DownlodProvider.TRANSFER_FILE_COLUMNS.ISDIR) ? true : false);
            fileEnum.setLastModifyTime(values.getAsLong(DownlodProvider.TRANSFER_FILE_COLUMNS.LASTTIME));
            fileEnum.setName(values.getAsString(DownlodProvider.TRANSFER_FILE_COLUMNS.NAME));
            fileEnum.setFullName(values.getAsString("src_path"));

            download = new Download(fileEnum);
        } else if (2 == type) {
            String path = values.getAsString("src_path");
            File localFile = new File(path);
            download = new Download(localFile);
        } else {
            throw new RuntimeException();
        }
        download.setSavePath(values.getAsString("dest_path"));
        // Any status other than 2 comes back as 4: a row saved with status 1 reloads with status
        // 4, while status 2 is kept.
        if (values.getAsInteger("status") != 2) {
            download.setStatus(4);
        } else {
            download.setStatus(values.getAsInteger("status"));
        }

        download.setCurByte(values.getAsLong("current_bytes"));
        download.setTotalByte(values.getAsLong("total_bytes"));
        return download;
    }

    /**
     * 数据转换
     */
    private ContentValues cursor2ContentValue(Cursor cursor, ContentValues values) {

        values.clear();
        for (int i = 0; i < COLUMNS.length; i++) {
            String key = COLUMNS[i];
            int columnIndex = cursor.getColumnIndex(key);
            int type = cursor.getType(columnIndex);
            // Integer columns are stored as Long, which getAsInteger and getAsLong later read
            // back; a NULL column matches no branch, so its key stays absent.
            if (Cursor.FIELD_TYPE_INTEGER == type) {
                values.put(key, cursor.getLong(columnIndex));
            } else if (Cursor.FIELD_TYPE_FLOAT == type) {
                values.put(key, cursor.getFloat(columnIndex));
            } else if (Cursor.FIELD_TYPE_STRING == type) {
                values.put(key, cursor.getString(columnIndex));
            } else if (Cursor.FIELD_TYPE_BLOB == type) {
                values.put(key, cursor.getBlob(columnIndex));
            }
        }

        return values;
    }
}
