/*
 * Keeps code strings and their passwords in the fastcodemanager table of a SQLite database opened
 * through MiteBexDBHelper. addMiteBex checks for the code first and then inserts or updates,
 * refreshing the systime used for ordering. getFastCodes returns at most five entries, newest
 * first, and the other methods read or delete rows by code string. Writes go through a writable
 * handle opened once in the constructor, and each read fetches a readable handle per call.
 */
package com.brivatia.sunlogin.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivatia.sunlogin.bean.Identify;
import com.brivatia.sunlogin.databasehelper.MiteBexDBHelper;

import java.util.ArrayList;

/**
 * 验证码管理类
 */
public class MiteBexManager {

    private MiteBexDBHelper dbHelper;  // 数据库  
    private SQLiteDatabase dbw;  

    public MiteBexManager(Context context) {
        if (dbHelper == null) {  
            dbHelper = new MiteBexDBHelper(context);
            dbw = dbHelper.getWritableDatabase();  
        } 
    }

	/**
	 * 取得固定大小(5个)的验证码(包含验证码字符串和验证码密码)
	 * @return
	 */
	public ArrayList<Identify> getFastCodes() {
		ArrayList<Identify> mlist = new ArrayList<Identify>();
	    String mitebex = "";
	    String password = "";
        SQLiteDatabase dbr = dbHelper.getReadableDatabase();
        // Ordering by systime descending with limit "5" keeps the five most recently added or
        // updated codes; fewer rows give a shorter list and an empty table an empty list.
        Cursor cursor = dbr.query("fastcodemanager", new String[]{"mitebex","password"}, null, null, null,null,"systime DESC","5");
        
        while (cursor.moveToNext()) {
            mitebex = cursor.getString(cursor.getColumnIndex("mitebex"));
            password = cursor.getString(cursor.getColumnIndex("password"));
            Identify mitem = new Identify();
            mitem.setMiteBexPwd(password);
            mitem.setMiteBexStr(mitebex);
            mlist.add(mitem);
        }  
        cursor.close();
		return mlist;
	}

	/**
	 * 根据验证码字符串获取验证码密码
	 * @param miteBex
	 * @return
	 */
	public String getPassword(String miteBex) {
		// With no matching row the empty string is returned rather than null; with several matches
		// the last one read wins.
		String password = "";
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        Cursor cursor  = sqLiteDatabase.query("fastcodemanager", new String[]{"password"}, "mitebex=?",new String[]{miteBex}, null, null, null, null);  
        
        while (cursor.moveToNext()) {  
            password=cursor.getString(cursor.getColumnIndex("password"));
        }  
        cursor.close();
		return password;
	}

	/**
	 * 判断验证码是否存在
	 * @param miteBex
	 * @return
	 */
    public boolean isMiteBexExist(String miteBex){
        String storedMiteBex = "";
        SQLiteDatabase dbr = dbHelper.getReadableDatabase();
        Cursor cursor  = dbr.query("fastcodemanager", new String[]{"mitebex"}, "mitebex=?",new String[]{miteBex}, null, null, null, null);  
        while (cursor.moveToNext()) {  
            storedMiteBex=cursor.getString(cursor.getColumnIndex("mitebex"));
        }  
        cursor.close();
        if (storedMiteBex == "")
            return false;
        else
            return true;
    }

    /**
    * 增加或更新验证码信息表
    * @param mitebex,验证码字符串
    * @param password,验证码密码
    * @param systime，当前时间(按时间排序)
    */ 
    public void addMiteBex(String mitebex, String password, long systime){
        ContentValues value = new ContentValues();
        value.put("mitebex", mitebex);
        value.put("password", password);
        value.put("systime", systime);
        // Re-adding an existing code string replaces its password and systime instead of adding a
        // second row.
        if (!isMiteBexExist(mitebex))
            dbw.insert("fastcodemanager", null, value);
        else
            dbw.update("fastcodemanager", value, "mitebex=?",new String[]{mitebex});
    }

    /**
     * 根据验证码字符串删除验证码
     * @param mitebex，验证码字符串
     * @return
     */
    public int deleteMiteBex(String mitebex){
        // Returns the number of rows deleted, 0 when the code string is not stored.
        return dbw.delete("fastcodemanager", "mitebex=?", new String[]{mitebex});
    }

    /**
     * 删除所有验证码
     * @return
     */
    public int deleteFastCodes(){
        // A null where clause removes every row in the table.
        return dbw.delete("fastcodemanager", null, null);
    }

}
