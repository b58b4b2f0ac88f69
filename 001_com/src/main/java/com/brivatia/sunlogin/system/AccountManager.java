/*
 * Stores saved login accounts and per-user slapi strings in two tables of a SQLite database opened
 * through AccountDBHelper. Account name and password are stored as des.getEncString output and
 * read back through des.getDecString, so every lookup, update and delete by name compares against
 * the transformed name. The slapi table keeps names as given. Each add method first reads the row
 * by name and then inserts or updates, which keeps one row per name. The systime column orders
 * accounts so the latest login comes first.
 */
package com.brivatia.sunlogin.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivatia.sunlogin.databasehelper.AccountDBHelper;
import com.brivatia.sunlogin.entity.AccountEntity;
import com.brivatia.sunlogin.entity.SlapiEntity;
import com.brivatia.sunlogin.util.DES;

import java.util.ArrayList;

/**
 * 用户信息管理
 */
public class AccountManager {

    private DES des;
    private AccountDBHelper dbHelper;  // 数据库  
    private SQLiteDatabase dbw;  

    /**
     * The writable handle is opened once here and reused for every insert, update and delete,
     * while each read fetches a readable handle per call.
     */
    public AccountManager(Context context) {
        if (dbHelper == null) {  
            dbHelper = new AccountDBHelper(context);
            dbw = dbHelper.getWritableDatabase();  
        } 
        if(des==null)
            des = new DES(context);
    }

    /**
    * 增加帐号信息表
    */ 
    public void addAccount(String userName,String password,boolean autoLogin,long systime){
        // autologin is stored as an integer, 1 for true and 0 for false, and getAccountEntity
        // reads it back the same way.
        int autoLoginint=autoLogin?1:0;
        ContentValues value = new ContentValues();
        value.put("name", des.getEncString(userName));
        value.put("password", des.getEncString(password));
        value.put("autologin", autoLoginint);
        value.put("systime", systime);
        // getAccountEntity matches on the transformed name, so the update's where clause must use
        // the same des.getEncString value to hit the row found here.
        AccountEntity accountEntity=getAccountEntity(userName);
        if(accountEntity==null)
            dbw.insert("account", null, value);
        else
            dbw.update("account", value, "name=?",new String[]{des.getEncString(userName)});
    }
    
    /**
    * 增加slapi表
    */ 
    public void addSlapi(String userName,String slapi){
        ContentValues value = new ContentValues();
        value.put("name", userName);
        value.put("slapi", slapi);
        // Unlike addAccount, the name is used untransformed in both the lookup and the where
        // clause.
        SlapiEntity slapiEntity=getSlapiEntity(userName);
        if(slapiEntity==null)
            dbw.insert("slapimgr", null, value);
        else
            dbw.update("slapimgr", value, "name=?",new String[]{userName});
    }
    
    /**
     * 根据用户名获取account
     */
    public AccountEntity getAccountEntity(String userName) {
        AccountEntity entity = null;
        SQLiteDatabase dbr = dbHelper.getReadableDatabase();
        Cursor cursor  = dbr.query("account", new String[]{"id","name","password","autologin","systime"}, "name=?",new String[]{des.getEncString(userName)}, null, null, null, null);
        // With several matching rows each pass overwrites entity, so the last row read is
        // returned; with no match the result stays null.
        while (cursor.moveToNext()) {  
            entity=new AccountEntity();
            String name=des.getDecString(cursor.getString(cursor.getColumnIndex("name")));
            String password=des.getDecString(cursor.getString(cursor.getColumnIndex("password")));
            int autologin = cursor.getInt(cursor.getColumnIndex("autologin"));
            long systime= cursor.getLong(cursor.getColumnIndex("systime"));
            entity.setUsername(name);
            entity.setPassword(password);
            // Values other than 0 and 1 leave autologin as the new entity had it.
            if (autologin == 0)
                entity.setAutologin(false);
            else if (autologin == 1)
                entity.setAutologin(true);
            entity.setSystime(systime);
        }  
        cursor.close();
        return entity;
    }
    
    /**
     * 根据用户名获取slapi
     * @param userName
     * @return
     */
    public SlapiEntity getSlapiEntity(String userName) {
    	SlapiEntity entity = null;
    	// Android's SQLite binding rejects null selection arguments, so a null name is queried as
    	// the empty string.
    	userName = userName == null ? "" : userName;
        SQLiteDatabase dbr = dbHelper.getReadableDatabase();
        Cursor cursor  = dbr.query("slapimgr", new String[]{"id","name","slapi"}, "name=?",new String[]{userName}, null, null, null, null);
        while (cursor.moveToNext()) {  
            String name=cursor.getString(cursor.getColumnIndex("name"));
            String slapi=cursor.getString(cursor.getColumnIndex("slapi"));
            entity=new SlapiEntity(name, slapi);
        }  
        cursor.close();
        return entity;
    }

    /**
     * 根据用户名删除用户
     */
    public int deleteAccount(String name){
        // Returns the number of rows removed, 0 when the name is not stored.
        return dbw.delete("account", "name=?", new String[]{des.getEncString(name)});
    } 
    
    /**
     * 根据用户名删除slapi
     */
    public int deleteSlapi(String name){
        return dbw.delete("slapimgr", "name=?", new String[]{name});
    }
    
    /**
     * 取得最近一次登录的账户
     */
    public String getRecentLoginAccount(){
        String name=null;
        SQLiteDatabase dbr = dbHelper.getReadableDatabase();
        // Sorting by systime descending with limit "1" returns only the newest row; an empty table
        // leaves name null.
        Cursor cursor = dbr.query("account", new String[]{"name"}, null, null, null,null,"systime DESC","1");
        while (cursor.moveToNext()) {  
            name=des.getDecString(cursor.getString(cursor.getColumnIndex("name")));
        }  
        cursor.close();
        return name;
    }
    
    /**
     * 取得最近一次登录账户的登录密码
     */
    public String getRecentLoginPassword(){
        // With no stored account, accountEntity below is null and null is returned.
        String account=getRecentLoginAccount();
        AccountEntity accountEntity=account==null?null:getAccountEntity(account);
        return accountEntity==null?null:accountEntity.getPassword();
    }
    
    /**
     * 取得所有登录过的账户名
     * @return
     */
    public ArrayList<String> getAccoounts(){
        ArrayList<String> accounts = new ArrayList<String>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No limit here, so every stored name comes back, newest systime first; an empty table
        // gives an empty list, not null.
        Cursor cursor=db.query("account", new String[]{"name"}, null,null,null,null,"systime DESC",null);
        while (cursor.moveToNext()) {
            String name= des.getDecString(cursor.getString(cursor.getColumnIndex("name")));
            accounts.add(name);
        }
        
        cursor.close();
        return accounts;
    }
    
}
