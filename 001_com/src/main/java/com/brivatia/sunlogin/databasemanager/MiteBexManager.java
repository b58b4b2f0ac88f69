package com.brivatia.sunlogin.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivatia.sunlogin.bean.mitebex.Identify;
import com.brivatia.sunlogin.databasehelper.MiteBexDBHelper;

import java.util.ArrayList;

/**
 * @ClassName: MiteBexManager
 * @Description: 快速码管理器
 */
public class MiteBexManager {
    private MiteBexDBHelper dbHelper;
    private SQLiteDatabase dbw;

    /**
     * Opens the writable database once; reads fetch a readable one per call.
     */
    public MiteBexManager(Context ctx) {
        if (dbHelper == null) {
            dbHelper = new MiteBexDBHelper(ctx);
            dbw = dbHelper.getWritableDatabase();
        }
    }

    /**
     * 获取最近使用的5个快速码
     *
     * @return 快速码列表
     */
    public ArrayList<Identify> getFastCodes() {
        ArrayList<Identify> miteBexList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // At most five rows, newest systime first. Older codes stay in the table but are not
        // returned.
        Cursor cursor = db.query("fastcodemanager",
                new String[]{"mitebex", "password"}, null, null, null, null, "systime DESC", "5");
        while (cursor.moveToNext()) {
            Identify bean = new Identify();
            int codeIndex = cursor.getColumnIndex("mitebex");
            if (codeIndex >= 0) {
                bean.setMiteBexStr(cursor.getString(codeIndex));
            }
            int passwordIndex = cursor.getColumnIndex("password");
            if (passwordIndex >= 0) {
                bean.setMiteBexPwd(cursor.getString(passwordIndex));
            }
            miteBexList.add(bean);
        }
        cursor.close();
        return miteBexList;
    }

    /**
     * 查询快速码对应的已保存密码
     *
     * @param miteBex 快速码
     * @return 已保存的密码，不存在时为空字符串
     */
    public String getPassword(String miteBex) {
        // The result is the password stored with this code, or "" when the code is not stored.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("fastcodemanager",
                new String[]{"password"}, "mitebex=?", new String[]{miteBex}, null, null, null, null);
        String password = "";
        String code = "";
        while (cursor.moveToNext()) {
            int codeIndex = cursor.getColumnIndex("password");
            if (codeIndex >= 0) {
                code = cursor.getString(codeIndex);
                password = code;
            }
        }
        cursor.close();
        return password;
    }

    /**
     * 查询是否存在对应的快速码
     *
     * @return 是否存在
     */
    private boolean isMiteBexExist(String miteBex) {
        // A stored empty mitebex reads as not existing, so addMiteBex then inserts another row
        // for it.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("fastcodemanager",
                new String[]{"mitebex"}, "mitebex=?", new String[]{miteBex}, null, null, null, null);
        String password = "";
        String code = "";
        while (cursor.moveToNext()) {
            int codeIndex = cursor.getColumnIndex("mitebex");
            if (codeIndex >= 0) {
                code = cursor.getString(codeIndex);
                password = code;
            }
        }
        cursor.close();
        return !TextUtils.isEmpty(password);
    }

    /**
     * 添加/更新快速码
     *
     * @param mitebex 快速码
     * @param password 快速码密码
     * @param systime  系统时间
     */
    public void addMiteBex(String mitebex, String password, long systime) {
        // Inserts or updates the row keyed on mitebex. An update also refreshes systime, which
        // moves the code to the front of getFastCodes.
        ContentValues values = new ContentValues();
        values.put("mitebex", mitebex);
        values.put("password", password);
        values.put("systime", systime);
        if (!isMiteBexExist(mitebex)) {
            dbw.insert("fastcodemanager", null, values);
        } else {
            dbw.update("fastcodemanager", values, "mitebex=?", new String[]{mitebex});
        }
    }

    /**
     * 删除快速码
     *
     * @param mitebex 快速码
     */
    public void deleteMiteBex(String mitebex) {
        dbw.delete("fastcodemanager", "mitebex=?", new String[]{mitebex});
    }

    /**
     * 删除所有快速码
     */
    public void deleteFastCodes() {
        // Removes every saved code.
        dbw.delete("fastcodemanager", null, null);
    }
}
