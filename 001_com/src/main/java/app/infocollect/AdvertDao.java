/*
 * Caches advert statistics in the "advert" table, one row per CacheAdvert, holding views, clicks,
 * last visit time and a rank stored in the camid column. Each write runs inside its own
 * transaction on the writable handle from the constructor. Exceptions are printed and swallowed,
 * and endTransaction in finally rolls the write back whenever setTransactionSuccessful was not
 * reached, so callers get no signal that a write failed. getAdvert reads through a separate
 * readable handle and returns the row matching a type and an advert id.
 */
package app.infocollect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import privizo.CacheAdvert;
import app.util.AppLog;
import com.brivatia.sunlogin.databasehelper.AdvertisementDBHelper;

public class AdvertDao {
    public AdvertisementDBHelper dbHelper;
    public SQLiteDatabase database;

    public AdvertDao(Context context) {
        if (dbHelper == null) {
            dbHelper = new AdvertisementDBHelper(context);
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * A null entity is ignored. Insert does not write the id column, while update later keys on
     * the entity's id.
     */
    public void insert(CacheAdvert entity) {
        if (entity != null) {
            ContentValues cv = new ContentValues();
            cv.put("advertid", entity.getAdId());
            cv.put("type", entity.getType());
            cv.put("clicknum", entity.getClickNum());
            cv.put("viewnum", entity.getViewNum());
            cv.put("lastvisit", entity.getLastVisitTime());
            // getRank is stored in camid, which resetAdvertStats matches on.
            cv.put("camid", entity.getRank());
            try {
                database.beginTransaction();
                database.insert("advert", null, cv);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Overwrites every written column of the row whose id equals entity.getId(); a null entity or
     * an id with no row changes nothing.
     */
    public void update(CacheAdvert entity) {
        if (entity != null) {
            ContentValues cv = new ContentValues();
            cv.put("advertid", entity.getAdId());
            cv.put("type", entity.getType());
            cv.put("clicknum", entity.getClickNum());
            cv.put("viewnum", entity.getViewNum());
            cv.put("lastvisit", entity.getLastVisitTime());
            cv.put("camid", entity.getRank());
            try {
                database.beginTransaction();
                database.update("advert", cv, "id=?", new String[]{String.valueOf(entity.getId())});
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Deletes every advert row in one transaction.
     */
    public void clearAdverts() {
        try {
            database.beginTransaction();
            database.delete("advert", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteAdvertsByType(String type) {
        try {
            database.beginTransaction();
            // String.valueOf turns a null type into the text "null", so null matches rows holding
            // that literal value instead of failing at binding.
            database.delete("advert", "type=?", new String[]{String.valueOf(type)});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the advert for this type and id, or null. The cursor closes through
     * try-with-resources. With several matches the last row wins, and on an exception the entity
     * built so far is returned.
     */
    public CacheAdvert getAdvert(String type, String id) {
        SQLiteDatabase dbReader = dbHelper.getReadableDatabase();
        CacheAdvert entity = null;
        String selection = "type=? and advertid=?";
        String[] selectionArgs = {type, id};
        try (Cursor cursor = dbReader.query("advert", null, selection, selectionArgs, null, null, null);){
            while (cursor != null && cursor.moveToNext()) {
                entity = new CacheAdvert();
                int columnIndex = cursor.getColumnIndex("id");
                if (-1 != columnIndex) {
                    entity.setId(cursor.getInt(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("type");
                if (columnIndex != -1) {
                    entity.setType(cursor.getString(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("advertid");
                if (columnIndex != -1) {
                    entity.setAdId(cursor.getString(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("viewnum");
                if (-1 != columnIndex) {
                    entity.setViewNum(cursor.getInt(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("clicknum");
                if (-1 != columnIndex) {
                    entity.setClickNum(cursor.getInt(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("lastvisit");
                if (-1 != columnIndex) {
                    entity.setLastVisitTime(cursor.getLong(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("camid");
                if (-1 != columnIndex) {
                    entity.setRank(cursor.getInt(columnIndex));
                }

                AppLog.info(AppLog.tag, entity.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }

    /**
     * Zeroes the click and view counts of every row whose camid matches, keeping the rows and
     * their last visit times.
     */
    public void resetAdvertStats(String camId) {
        ContentValues cv = new ContentValues();
        cv.put("clicknum", 0);
        cv.put("viewnum", 0);

        try {
            database.beginTransaction();
            database.update("advert", cv, "camid=?", new String[] { camId });
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }
}
