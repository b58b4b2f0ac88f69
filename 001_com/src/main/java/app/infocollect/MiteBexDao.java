/*
 * Keeps recently used mitebex codes with their passwords in the "fastcodemanager" table.
 * saveMiteBex checks hasMiteBex and then inserts or updates by code, stamping systime, and
 * getFastCodes returns the five newest codes by that time. Codes and passwords are stored and
 * returned as given, with no encryption.
 */
package app.infocollect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivatia.sunlogin.bean.mitebex.Identify;

import java.util.ArrayList;

import com.brivatia.sunlogin.databasehelper.MiteBexDBHelper;

public class MiteBexDao {
    public MiteBexDBHelper dbHelper;
    public SQLiteDatabase database;

    public MiteBexDao(Context context) {
        if (dbHelper == null) {
            dbHelper = new MiteBexDBHelper(context);
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Upserts by mitebex; the new systime moves the code to the front of getFastCodes.
     */
    public void saveMiteBex(String miteBex, String password, long systime) {
        ContentValues cv = new ContentValues();
        cv.put("mitebex", miteBex);
        cv.put("password", password);
        cv.put("systime", systime);
        // hasMiteBex counts an empty stored code as absent, so an empty miteBex is inserted
        // again on every call.
        boolean isExist = hasMiteBex(miteBex);

        if (!isExist) {
            // Insert path for a code not yet stored; the update path below rewrites password and
            // systime for every row with that code.
            database.insert("fastcodemanager", null, cv);
        } else {
            String whereClause = "mitebex=?";
            String[] whereArgs = {miteBex};
            database.update("fastcodemanager", cv, whereClause, whereArgs);
        }
    }

    /**
     * Removes every row with this code, and getFastCodes then lists the next newest codes instead.
     */
    public void deleteMiteBex(String miteBex) {
        String whereClause = "mitebex=?";
        String[] whereArgs = {miteBex};
        database.delete("fastcodemanager", whereClause, whereArgs);
    }

    /**
     * Removes all stored codes.
     */
    public void clearFastCodes() {
        database.delete("fastcodemanager", null, null);
    }

    /**
     * Returns up to five codes, newest systime first; older rows stay in the table but are not
     * listed.
     */
    public ArrayList<Identify> getFastCodes() {
        String table = "fastcodemanager";
        ArrayList<Identify> entityList = new ArrayList<>();

        SQLiteDatabase dbReader = dbHelper.getReadableDatabase();

        // The limit "5" caps the list: with seven codes saved, the two with the oldest systime are
        // left out.
        Cursor cursor = dbReader.query(table,
                new String[]{"mitebex", "password"},
                null, null, null, null,
                "systime DESC", "5");

        while (cursor.moveToNext()) {
            Identify identify = new Identify();

            int columnIndex = cursor.getColumnIndex("mitebex");
            if (columnIndex != -1) {
                identify.setMiteBexStr(cursor.getString(columnIndex));
            }

            columnIndex = cursor.getColumnIndex("password");
            if (columnIndex != -1) {
                identify.setMiteBexPwd(cursor.getString(columnIndex));
            }

            entityList.add(identify);
        }

        cursor.close();

        return entityList;
    }

    /**
     * Returns the password for the code, or "" when there is no row; with duplicate rows the last
     * one read wins.
     */
    public String getMiteBexPassword(String miteBex) {
        SQLiteDatabase dbReader = dbHelper.getReadableDatabase();

        String table = "fastcodemanager";
        String[] columns = {"password"};
        String selection = "mitebex=?";
        String[] selectionArgs = {miteBex};

        Cursor cursor = dbReader.query(table, columns,
                selection, selectionArgs,
                null, null, null);

        String password = "";
        while (cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex("password");
            if (-1 != columnIndex) {
                password = cursor.getString(columnIndex);
            }
        }

        cursor.close();

        return password;
    }

    /**
     * True only when a matching row has a non-empty mitebex value.
     */
    public final boolean hasMiteBex(String miteBex) {
        SQLiteDatabase dbReader = dbHelper.getReadableDatabase();
        String table = "fastcodemanager";
        String[] columns = {"mitebex"};
        String selection = "mitebex=?";
        String[] selectionArgs = {miteBex};
        Cursor cursor = dbReader.query(table, columns,
                selection, selectionArgs,
                null, null, null);
        // Starting empty makes no match return false; with several rows the last code read
        // decides.
        String code = "";
        while (cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex("mitebex");
            if (-1 != columnIndex) {
                code = cursor.getString(columnIndex);
            }
        }

        cursor.close();

        return !TextUtils.isEmpty(code);
    }
}
