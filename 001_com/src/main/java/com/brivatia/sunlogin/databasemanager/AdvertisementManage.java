/*
 * Stores per-advert view and click counts in the advert table behind an AdvertisementDBHelper.
 * Each write runs in its own transaction on the writable connection opened by the constructor. An
 * exception is printed and swallowed, so a failed write leaves the table unchanged and the caller
 * is not told. getAdvertData fills the row id into the CacheAdvert it returns, and update matches
 * on that id, so a record is read first, changed, then passed back.
 */
package com.brivatia.sunlogin.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import privizo.CacheAdvert;
import com.brivatia.sunlogin.databasehelper.AdvertisementDBHelper;
import com.brivatia.sunlogin.util.LogUtil;

/**
 * 对数据库的增删改查
 */

public class AdvertisementManage {

    private AdvertisementDBHelper advertisementDBHelper;
    private SQLiteDatabase writableDatabase;

    /**
     * Fields are null in a new instance, so each manager opens its own helper and writable
     * connection.
     */
    public AdvertisementManage(Context context) {
        if (advertisementDBHelper == null) {
            advertisementDBHelper = new AdvertisementDBHelper(context);
            writableDatabase = advertisementDBHelper.getWritableDatabase();
        }
    }

    /**
     * A null advert writes nothing; the id column is not set here, only advert id, type and the
     * two counts.
     */
    public void insert(CacheAdvert advert) {
        if (advert != null) {
            ContentValues values = new ContentValues();
            values.put("advertid", advert.getAdId());
            values.put("type", advert.getType());
            values.put("clicknum", advert.getClickNum());
            values.put("viewnum", advert.getViewNum());
            try {
                writableDatabase.beginTransaction();
                writableDatabase.insert("advert", null, values);
                // endTransaction in the finally block commits only when setTransactionSuccessful
                // was reached; after an exception the insert is rolled back.
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writableDatabase.endTransaction();
            }
        }
    }

    public void update(CacheAdvert advert) {
        if (advert != null) {
            ContentValues values = new ContentValues();
            values.put("advertid", advert.getAdId());
            values.put("type", advert.getType());
            values.put("clicknum", advert.getClickNum());
            values.put("viewnum", advert.getViewNum());
            try {
                writableDatabase.beginTransaction();
                // Matches on the row id, so an advert whose id was never read from the table
                // updates nothing.
                writableDatabase.update("advert", values, "id=?", new String[]{String.valueOf(advert.getId())});
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writableDatabase.endTransaction();
            }
        }
    }

    public CacheAdvert getAdvertData(String type, String adId) {
        SQLiteDatabase database = advertisementDBHelper.getReadableDatabase();
        CacheAdvert cacheAdvert = null;
        // Try-with-resources closes the cursor even when reading a column throws.
        try (Cursor cursor = database.query("advert", null, "type=? and advertid=?",
                new String[]{type, adId}, null, null, null)) {
            if (cursor != null) {
                // Several rows with the same type and advert id leave the last one in the result;
                // null is returned when none match.
                while (cursor.moveToNext()) {
                    cacheAdvert = new CacheAdvert();
                    int id = cursor.getColumnIndex("id");
                    if (id >= 0) {
                        cacheAdvert.setId(cursor.getInt(id));
                    }
                    int type1 = cursor.getColumnIndex("type");
                    if (type1 >= 0) {
                        cacheAdvert.setType(cursor.getString(type1));
                    }
                    int adId1 = cursor.getColumnIndex("advertid");
                    if (adId1 >= 0) {
                        cacheAdvert.setAdId(cursor.getString(adId1));
                    }
                    int viewNum = cursor.getColumnIndex("viewnum");
                    if (viewNum >= 0) {
                        cacheAdvert.setViewNum(cursor.getInt(viewNum));
                    }
                    int clickNum = cursor.getColumnIndex("clicknum");
                    if (clickNum >= 0) {
                        cacheAdvert.setClickNum(cursor.getInt(clickNum));
                    }
                    LogUtil.i(LogUtil.TAG, cacheAdvert.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheAdvert;
    }

    public void deleteDataByType(String type) {
        try {
            writableDatabase.beginTransaction();
            // String.valueOf turns a null type into the text "null", which is then matched as a
            // literal value.
            writableDatabase.delete("advert", "type=?", new String[]{String.valueOf(type)});
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    public void clearData() {
        try {
            writableDatabase.beginTransaction();
            // A null where clause deletes every row in advert.
            writableDatabase.delete("advert", null, null);
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
    }
}
