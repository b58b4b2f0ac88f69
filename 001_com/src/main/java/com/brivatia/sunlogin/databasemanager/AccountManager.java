/*
 * Keeps saved sign-in accounts and per-url slapi values in two SQLite tables, account and
 * slapimgr, reached through one AccountDBHelper. Writes go through the writable connection opened
 * in the constructor. Reads ask the helper for a readable connection on each call. Account names
 * pass through DES on the way in and out: each account write and each name lookup stores or
 * compares des.getEncString(name), and each name read back is decrypted, while token, nick and
 * slapi values are stored as given. The add and update methods call getAccountEntity first to
 * choose between insert and update, and list and recent-login queries order rows by systime,
 * newest first.
 */
package com.brivatia.sunlogin.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivatia.sunlogin.entity.AccountEntity;
import com.brivatia.sunlogin.bean.SlapiEntity;
import com.brivatia.sunlogin.databasehelper.AccountDBHelper;
import com.brivatia.sunlogin.util.DES;

import java.util.ArrayList;

/**
 * @ClassName: AccountManager
 * @Description: 账号管理器
 */
public class AccountManager {
    /**
     * The helper that owns the database file; read methods ask it for a connection each time,
     * while writes reuse dbw.
     */
    private AccountDBHelper dbHelper;
    private SQLiteDatabase dbw;
    /**
     * Encrypts names before they reach the name column and decrypts them when read back; the
     * password column is also decrypted on read.
     */
    private DES des;
    /**
     * Selection clauses with one placeholder each; the type and wechat clauses are joined by AND,
     * with spaces, to filter on both columns at once.
     */
    private final String userSelection;
    private final String accountTypeSelection;
    private final String accountWechatSelection;
    private final String AND;

    /**
     * Fields start null in a new instance, so both null checks pass and each AccountManager builds
     * its own helper, writable connection and DES from ctx.
     */
    public AccountManager(Context ctx) {
        userSelection = "name=?";
        accountTypeSelection = "type=?";
        accountWechatSelection = "wechat=?";
        AND = "and";
        if (dbHelper == null) {
            dbHelper = new AccountDBHelper(ctx);
            dbw = dbHelper.getWritableDatabase();
        }
        if (des == null) {
            des = new DES(ctx);
        }
    }

    /**
     * 添加账号
     *
     * @param name       用户信息
     * @param autologin  是否自动登录
     * @param systime    登录时间
     * @param isPersonal 是否为个人版
     */
    public void addAccount(String name, boolean autologin, long systime, boolean isPersonal) {
        // Upserts one account row: password is blanked, autologin becomes 1 or 0, and type is 0
        // for personal and 1 otherwise, so addAccount("a", true, 100, false) writes autologin 1,
        // systime 100, type 1. Token, nick and wechat are not put, so an update leaves them as
        // they were.
        ContentValues values = new ContentValues();
        values.put("name", des.getEncString(name));
        values.put("password", "");
        values.put("autologin", autologin ? 1 : 0);
        values.put("systime", systime);
        values.put("type", isPersonal ? 0 : 1);
        // getAccountEntity returns null only when no row has this encrypted name, which chooses
        // insert; a found row is overwritten in place, keeping one row per name.
        if (getAccountEntity(name) == null) {
            dbw.insert("account", null, values);
        } else {
            dbw.update("account", values, userSelection, new String[]{des.getEncString(name)});
        }
    }

    /**
     * 清空账号登录信息
     *
     * @param name 用户信息
     */
    public void clearAccountLoginInfo(String name) {
        // Null or empty names are ignored, here and in the other update methods.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Blanks password and token but leaves autologin, systime and type, so the account stays
        // listed while its stored credentials are gone.
        ContentValues values = new ContentValues();
        values.put("name", des.getEncString(name));
        values.put("password", "");
        values.put("token", "");
        // Only an existing row is changed; an unknown name writes nothing.
        if (getAccountEntity(name) != null) {
            dbw.update("account", values, userSelection, new String[]{des.getEncString(name)});
        }
    }

    /**
     * 更新账号登录时间
     *
     * @param name    用户信息
     * @param systime 登录时间
     */
    public void updateAccountLoginTime(String name, long systime) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("name", des.getEncString(name));
        // A newer systime moves the account to the front of getAccounts and makes it the result of
        // getRecentLoginAccount.
        values.put("systime", systime);
        if (getAccountEntity(name) != null) {
            dbw.update("account", values, userSelection, new String[]{des.getEncString(name)});
        }
    }

    /**
     * 更新账号token
     *
     * @param name  用户信息
     * @param token token
     */
    public void updateAccountToken(String name, String token) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("name", des.getEncString(name));
        // The token is stored unencrypted, and getTokenWithAccount returns it as is.
        values.put("token", token);
        if (getAccountEntity(name) != null) {
            dbw.update("account", values, userSelection, new String[]{des.getEncString(name)});
        }
    }

    /**
     * 更新账号昵称
     *
     * @param name 用户信息
     * @param nick 昵称
     */
    public void updateAccountNick(String name, String nick) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("name", des.getEncString(name));
        // getAccountEntities reads nick back; getAccountEntity does not select this column.
        values.put("nick", nick);
        if (getAccountEntity(name) != null) {
            dbw.update("account", values, userSelection, new String[]{des.getEncString(name)});
        }
    }

    /**
     * oauth2.0添加账号
     *
     * @param name       用户信息
     * @param token      token
     * @param autologin  是否自动登录
     * @param systime    登录时间
     * @param isPersonal 是否为个人版
     * @param nick       nick
     * @param isWechat   是否为微信登录
     */
    public void addAccountWithToken(String name, String token, boolean autologin, long systime, boolean isPersonal, String nick, boolean isWechat) {
        // Same upsert as addAccount, but it also writes token, nick and wechat (1 for a WeChat
        // sign-in, 0 otherwise), so an update replaces all of them. The wechat column is what the
        // wechat filter of getRecentLoginAccount and getAccounts matches.
        ContentValues values = new ContentValues();
        values.put("name", des.getEncString(name));
        values.put("token", token);
        values.put("autologin", autologin ? 1 : 0);
        values.put("systime", systime);
        values.put("password", "");
        values.put("type", isPersonal ? 0 : 1);
        values.put("nick", nick);
        values.put("wechat", isWechat ? 1 : 0);
        if (getAccountEntity(name) == null) {
            dbw.insert("account", null, values);
        } else {
            dbw.update("account", values, userSelection, new String[]{des.getEncString(name)});
        }
    }

    /**
     * 增加Slapi
     *
     * @param url  用户信息
     * @param slapi Slapi
     */
    public void addSlapi(String url, String slapi) {
        // slapimgr rows are keyed on the url, kept in plain text in the name column unlike account
        // names; getSlapiEntity decides between insert and update.
        ContentValues values = new ContentValues();
        values.put("name", url);
        values.put("slapi", slapi);
        if (getSlapiEntity(url) == null) {
            dbw.insert("slapimgr", null, values);
        } else {
            dbw.update("slapimgr", values, "name=?", new String[]{url});
        }
    }

    /**
     * 获取账号信息本体
     *
     * @param name 用户信息
     */
    public AccountEntity getAccountEntity(String name) {
        //获取连接
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        //查询名字为name的账号信息
        Cursor cursor = db.query("account", new String[]{
                        "id",
                        "name",
                        "password",
                        "autologin",
                        "systime",
                        "token",
                        "type"},
                userSelection, new String[]{des.getEncString(name)}, null, null, null, null);
        // Stays null when no row matches; if several rows carry the same encrypted name, each pass
        // replaces the entity and the last row wins. nick and wechat are not among the selected
        // columns, so they keep AccountEntity's defaults.
        AccountEntity slEntity = null;
        //查询光标向下移动
        while (cursor.moveToNext()) {
            slEntity = new AccountEntity();
            // getColumnIndex gives -1 for a column not in the result, so each setter runs only
            // when its column was selected.
            int userNameIndex = cursor.getColumnIndex("name");
            //下标不为-1的情况
            if (userNameIndex >= 0) {
                slEntity.setUsername(des.getDecString(cursor.getString(userNameIndex)));
            }
            int passwordIndex = cursor.getColumnIndex("password");
            if (passwordIndex >= 0) {
                slEntity.setPassword(des.getDecString(cursor.getString(passwordIndex)));
            }
            int autologinIndex = cursor.getColumnIndex("autologin");
            if (autologinIndex >= 0) {
                // Stored as integers: autologin 1 reads as true, and type 0 reads as personal,
                // matching what the add methods write.
                slEntity.setAutologin(cursor.getInt(autologinIndex) == 1 ? true : false);
            }
            int systimeIndex = cursor.getColumnIndex("systime");
            if (systimeIndex >= 0) {
                slEntity.setSystime(cursor.getLong(systimeIndex));
            }
            int tokenIndex = cursor.getColumnIndex("token");
            if (tokenIndex >= 0) {
                slEntity.setToken(cursor.getString(tokenIndex));
            }
            int typeIndex = cursor.getColumnIndex("type");
            if (typeIndex >= 0) {
                slEntity.setPersonal(cursor.getInt(typeIndex) == 0 ? true : false);
            }
        }
        cursor.close();
        return slEntity;
    }

    /**
     * 根据name获取token
     *
     * @param name   用户信息
     */
    public String getTokenWithAccount(String name) {
        //获取连接
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        //查询名字为name的账号信息
        Cursor cursor = db.query("account", new String[]{
                        "token"},
                userSelection, new String[]{des.getEncString(name)}, null, null, null, null);
        // null when no row matches or the token column is null; with several matching rows the
        // last one's token is returned.
        String token = null;
        while (cursor.moveToNext()) {
            int tokenIndex = cursor.getColumnIndex("token");
            if (tokenIndex >= 0) {
                token = cursor.getString(tokenIndex);
            }
        }
        cursor.close();
        return token;
    }

    /**
     * 获取SlapiEntity本体
     *
     * @param Url 用户信息
     */
    public SlapiEntity getSlapiEntity(String Url) {
        // Android does not accept null selection arguments, so a null url is looked up as the
        // empty string.
        if (Url == null) {
            Url = "";
        }
        //获取连接
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        //查询对应的Slapi信息
        Cursor cursor = db.query("slapimgr", new String[]{
                        "id",
                        "name",
                        "slapi"},
                "name=?", new String[]{Url}, null, null, null, null);
        // null when the url has no row; otherwise built from the last matching row.
        SlapiEntity Entity = null;
        //查询光标向下移动
        while (cursor.moveToNext()) {
            String url = null;
            String slapi = null;
            int urlIndex = cursor.getColumnIndex("name");
            if (urlIndex >= 0) {
                url = cursor.getString(urlIndex);
            }
            int slapiIndex = cursor.getColumnIndex("slapi");
            if (slapiIndex >= 0) {
                slapi = cursor.getString(slapiIndex);
            }
            Entity = new SlapiEntity(url, slapi);
        }
        cursor.close();
        return Entity;
    }

    /**
     * 删除账号
     *
     * @param name 用户信息
     */
    public void deleteAccount(String name) {
        // Removes rows whose name equals the encrypted name; a name that is not stored deletes
        // nothing.
        dbw.delete("account", userSelection, new String[]{des.getEncString(name)});
    }

    /**
     * 删除Slapi
     *
     * @param url 用户信息
     */
    public int deleteSlapi(String url) {
        // Returns how many slapimgr rows were removed, 0 when the url was not stored.
        return dbw.delete("slapimgr", "name=?", new String[]{url});
    }

    /**
     * 最近一个登陆的账号（所有类型账号）
     *
     * @return 最近一个登陆的账号
     */
    public String getRecentLoginAccount() {
        // Null filters leave the selection empty, so the newest account of any type is returned,
        // or null when the table is empty.
        return getRecentLoginAccountFilter(null, null);
    }

    /**
     * 最近一个登陆的账号（根据类型筛选）
     *
     * @return 最近一个登陆的账号
     */
    public String getRecentLoginAccount(boolean filterPersonal, boolean filterWechat) {
        // Primitive booleans box to non-null values, so this overload filters on both type and
        // wechat.
        return getRecentLoginAccountFilter(filterPersonal, filterWechat);
    }

    /**
     * 最近一个登陆的账号（根据类型筛选）
     *
     * @param filterPersonal 是否筛选个人版账号
     * @param filterWechat   是否筛选微信登陆账号
     * @return 最近一个登陆的账号
     */
    private String getRecentLoginAccountFilter(Boolean filterPersonal, Boolean filterWechat) {
        String receltAccount = null;
        // A null filter gives a null argument and drops that clause; true asks for type 0
        // (personal) and wechat 1, false for type 1 and wechat 0. Example: filterPersonal true,
        // filterWechat false gives selection "type=? and wechat=?" with arguments {"0", "0"}.
        String typeSelectionArg = filterPersonal == null ? null : filterPersonal ? "0" : "1";
        String wechatSelectionArg = filterWechat == null ? null : filterWechat ? "1" : "0";
        String[] selectionArgs = null;
        String selection = null;
        if (filterPersonal != null && filterWechat != null) {
            selectionArgs = new String[]{typeSelectionArg, wechatSelectionArg};
            selection = accountTypeSelection + " " + AND + " " + accountWechatSelection;
        } else if (filterPersonal != null) {
            selectionArgs = new String[]{typeSelectionArg};
            selection = accountTypeSelection;
        } else if (filterWechat != null) {
            selectionArgs = new String[]{wechatSelectionArg};
            selection = accountWechatSelection;
        }
        SQLiteDatabase accountDb = dbHelper.getReadableDatabase();
        // Ordering by systime DESC with limit "1" returns at most the single most recently
        // signed-in row.
        Cursor cursor = accountDb.query("account", new String[]{"name"},
                selection, selectionArgs, null, null, "systime DESC", "1");

        while (cursor.moveToNext()) {
            int userNameIndex = cursor.getColumnIndex("name");
            if (userNameIndex >= 0) {
                // Decrypted before return; stays null when nothing matched.
                receltAccount = des.getDecString(cursor.getString(userNameIndex));
            }
        }
        cursor.close();
        return receltAccount;
    }

    /**
     * The saved password of the most recently signed-in account. Accounts are now saved without a
     * password (they sign in with a token), so this is empty unless an older version saved one;
     * a saved one is stored encrypted like the name.
     */
    public String getRecentLoginPassword() {
        String password = "";
        SQLiteDatabase accountDb = dbHelper.getReadableDatabase();
        Cursor cursor = accountDb.query("account", new String[]{"password"},
                null, null, null, null, "systime DESC", "1");
        try {
            // With limit 1 there is at most one row, so a single move stands in for a loop.
            if (cursor.moveToNext()) {
                int passwordIndex = cursor.getColumnIndex("password");
                String stored = passwordIndex >= 0 ? cursor.getString(passwordIndex) : null;
                // A null or empty stored value is not decrypted and the result stays empty.
                if (stored != null && !stored.isEmpty()) {
                    password = des.getDecString(stored);
                }
            }
        } finally {
            cursor.close();
        }
        // A null from decryption becomes the empty string, so this method never returns null.
        return password == null ? "" : password;
    }

    /** Same as getAccounts() (older name). */
    public ArrayList<String> getAccoounts() {
        return getAccounts();
    }

    /**
     * 获取账号列表（包含所有类型）
     *
     * @return 账号列表
     */
    public ArrayList<String> getAccounts() {
        // Names of all accounts, newest first.
        return getAccountsFilter(null, null);
    }

    /**
     * 获取账号列表（包含根据类型筛选）
     *
     * @param isPersonal 是否为个人版账号
     * @param isWechat   是否微信登陆的账号
     * @return 账号列表
     */
    public ArrayList<String> getAccounts(boolean isPersonal, boolean isWechat) {
        // Boxed booleans are never null here, so both the type and wechat clauses apply.
        return getAccountsFilter(isPersonal, isWechat);
    }

    /**
     * 获取账号列表（包含根据类型筛选）
     *
     * @param filterPersonal 是否筛选个人版
     * @param filterWechat   是否筛选微信登陆
     * @return 账号列表
     */
    private ArrayList<String> getAccountsFilter(Boolean filterPersonal, Boolean filterWechat) {
        ArrayList<String> accountList = new ArrayList<>();
        // Same mapping as getRecentLoginAccountFilter: personal true asks for type "0", wechat
        // true for "1", and a null filter drops its clause.
        String typeSelectionArg = filterPersonal == null ? null : filterPersonal ? "0" : "1";
        String wechatSelectionArg = filterWechat == null ? null : filterWechat ? "1" : "0";
        String[] selectionArgs = null;
        String selection = null;
        if (filterPersonal != null && filterWechat != null) {
            selectionArgs = new String[]{typeSelectionArg, wechatSelectionArg};
            selection = accountTypeSelection + " " + AND + " " + accountWechatSelection;
        } else if (filterPersonal != null) {
            selectionArgs = new String[]{typeSelectionArg};
            selection = accountTypeSelection;
        } else if (filterWechat != null) {
            selectionArgs = new String[]{wechatSelectionArg};
            selection = accountWechatSelection;
        }
        SQLiteDatabase accountDb = dbHelper.getReadableDatabase();
        // No limit, so every matching name is returned, newest systime first; the list is empty,
        // not null, when nothing matches.
        Cursor cursor = accountDb.query("account", new String[]{"name"},
                selection, selectionArgs, null, null, "systime DESC", null);
        while (cursor.moveToNext()) {
            int userNameIndex = cursor.getColumnIndex("name");
            if (userNameIndex >= 0) {
                String userName = des.getDecString(cursor.getString(userNameIndex));
                accountList.add(userName);
            }
        }
        cursor.close();
        return accountList;
    }

    /**
     * Reads every account row, newest first, into full entities; a null column list selects all
     * columns, so unlike getAccountEntity this also fills nick and wechat.
     */
    public ArrayList<AccountEntity> getAccountEntities() {
        ArrayList<AccountEntity> accountList = new ArrayList<>();
        SQLiteDatabase accountDb = dbHelper.getReadableDatabase();
        Cursor cursor = accountDb.query("account", null,
                null, null, null, null, "systime DESC", null);
        while (cursor.moveToNext()) {
            AccountEntity slEntity = new AccountEntity();
            int userNameIndex = cursor.getColumnIndex("name");
            //下标不为-1的情况
            if (userNameIndex >= 0) {
                slEntity.setUsername(des.getDecString(cursor.getString(userNameIndex)));
            }
            int passwordIndex = cursor.getColumnIndex("password");
            if (passwordIndex >= 0) {
                slEntity.setPassword(des.getDecString(cursor.getString(passwordIndex)));
            }
            int autologinIndex = cursor.getColumnIndex("autologin");
            if (autologinIndex >= 0) {
                slEntity.setAutologin(cursor.getInt(autologinIndex) == 1 ? true : false);
            }
            int systimeIndex = cursor.getColumnIndex("systime");
            if (systimeIndex >= 0) {
                slEntity.setSystime(cursor.getLong(systimeIndex));
            }
            int tokenIndex = cursor.getColumnIndex("token");
            if (tokenIndex >= 0) {
                slEntity.setToken(cursor.getString(tokenIndex));
            }
            int typeIndex = cursor.getColumnIndex("type");
            if (typeIndex >= 0) {
                slEntity.setPersonal(cursor.getInt(typeIndex) == 0 ? true : false);
            }
            int nickIndex = cursor.getColumnIndex("nick");
            if (nickIndex >= 0) {
                slEntity.setNick(cursor.getString(nickIndex));
            }
            int wechatIndex = cursor.getColumnIndex("wechat");
            if (wechatIndex >= 0) {
                // wechat is 1 for a WeChat sign-in, as written by addAccountWithToken.
                slEntity.setWechat(cursor.getInt(wechatIndex) == 1);
            }
            accountList.add(slEntity);
        }
        cursor.close();
        return accountList;
    }
}
