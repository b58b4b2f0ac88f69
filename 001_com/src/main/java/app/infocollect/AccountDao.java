/*
 * Stores login accounts in the "account" table and per-name "slapi" strings in the "slapimgr"
 * table, both reached through one helper opened at construction. Usernames pass through the
 * cipher's encryptString before they are written or used in a WHERE clause, and through
 * decryptString when read back, so every lookup by name matches on the encrypted text. The save
 * methods call getAccount or getSlapi first and then choose insert or update, which gives an
 * upsert by name, while the update methods only touch rows that already exist. Booleans are stored
 * as 0/1 integers, except "type", where 0 means personal.
 */
package app.infocollect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivatia.sunlogin.entity.AccountEntity;
import com.brivatia.sunlogin.bean.SlapiEntity;

import app.util.DesCrypto;
import com.brivatia.sunlogin.databasehelper.AccountDBHelper;

import java.util.ArrayList;

public class AccountDao {
    /**
     * Selection fragments that queryAccountNames and queryLatestAccountName combine; AND_OP is
     * joined with spaces, giving "type=? and wechat=?".
     */
    public final String NAME_WHERE = "name=?";
    public final String TYPE_WHERE = "type=?";
    public final String WECHAT_WHERE = "wechat=?";
    public final String AND_OP = "and";

    /**
     * Writes go through database, which the constructor opens writable; each read method asks
     * dbHelper for a readable handle instead.
     */
    public AccountDBHelper dbHelper;
    public SQLiteDatabase database;
    /**
     * Used by every method that touches the "name" column of the account table; slapimgr names are
     * not passed through it.
     */
    public DesCrypto cipher;

    public AccountDao(Context context) {
        if (dbHelper == null) {
            dbHelper = new AccountDBHelper(context);
            database = dbHelper.getWritableDatabase();
        }

        if (cipher == null) {
            cipher = new DesCrypto(context);
        }
    }

    /**
     * Upserts one account without a token: on update, the token, nick and wechat columns keep
     * their stored values because they are not in cv. Example: personal=false and isOversea=true
     * store type 1 and oversea 1.
     */
    public void saveAccount(String username, boolean autologin, long systime, boolean personal, boolean isOversea) {
        ContentValues cv = new ContentValues();
        cv.put("name", cipher.encryptString(username));
        // The password column is always written as an empty string here.
        cv.put("password", "");
        cv.put("autologin", autologin ? 1 : 0);
        cv.put("systime", systime);
        cv.put("type", (personal ? 0 : 1));
        cv.put("oversea", (isOversea ? 1 : 0));
        // An existing row decides between insert and update; the lookup encrypts the name the same
        // way cv does, so a match needs encryptString to return the same text for the same input.
        AccountEntity entity = getAccount(username);


        if (entity == null) {
            database.insert("account", null, cv);
        } else {
            String whereClause = NAME_WHERE;
            String[] whereArgs = {cipher.encryptString(username)};
            // The update rewrites "name" with the same encrypted value and changes every row with
            // that name.
            database.update("account", cv, whereClause, whereArgs);
        }
    }

    /**
     * Same upsert as saveAccount, but it also writes token, nick and the wechat flag, so an update
     * replaces all of them. Token and nickname are stored as given, without the cipher.
     */
    public void saveAccountWithToken(final String username, final String token, final boolean autologin, final long systime,
                                     final boolean personal, final String nickname, final boolean isWeChatAccount, boolean isOversea) {
        ContentValues cv = new ContentValues();
        cv.put("name", cipher.encryptString(username));
        cv.put("token", token);
        cv.put("autologin", autologin ? 1 : 0);
        cv.put("systime", systime);
        cv.put("password", "");
        cv.put("type", (personal ? 0 : 1));
        cv.put("nick", nickname);
        cv.put("wechat", (isWeChatAccount ? 1 : 0));
        cv.put("oversea", (isOversea ? 1 : 0));
        AccountEntity entity = getAccount(username);


        if (entity == null) {
            database.insert("account", null, cv);
        } else {
            String whereClause = NAME_WHERE;
            String[] whereArgs = {cipher.encryptString(username)};
            database.update("account", cv, whereClause, whereArgs);
        }
    }

    /**
     * Upserts a slapi string keyed by the plain, unencrypted name.
     */
    public void saveSlapi(String name, String slapi) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("slapi", slapi);
        SlapiEntity entity = getSlapi(name);
        if (entity == null) {
            database.insert("slapimgr", null, cv);
        } else {
            String whereClause = "name=?";
            String[] whereArgs = {name};
            database.update("slapimgr", cv, whereClause, whereArgs);
        }
    }

    /**
     * Blanks the password and token of an existing account and keeps the row; an empty or null
     * username, or a name with no row, changes nothing.
     */
    public void clearAccountToken(String username) {
        if (TextUtils.isEmpty(username)) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("name", cipher.encryptString(username));
        cv.put("password", "");
        cv.put("token", "");
        AccountEntity entity = getAccount(username);
        if (entity != null) {
            String whereClause = NAME_WHERE;
            String[] whereArgs = {cipher.encryptString(username)};
            database.update("account", cv, whereClause, whereArgs);
        }
    }

    /**
     * Deletes every account row with this name without checking first, so an unknown name just
     * deletes zero rows.
     */
    public void deleteAccount(String username) {
        String whereClause = NAME_WHERE;
        String[] whereArgs = {cipher.encryptString(username)};
        database.delete("account", whereClause, whereArgs);
    }

    /**
     * Matches the argument against the name column, not the slapi column, and returns the number
     * of rows SQLite deleted.
     */
    public int deleteSlapi(String slapi) {
        String whereClause = "name=?";
        String[] whereArgs = {slapi};
        return database.delete("slapimgr", whereClause, whereArgs);
    }

    /**
     * Reads every account, newest systime first, with each column decoded into an entity; an empty
     * table yields an empty list.
     */
    public ArrayList<AccountEntity> getAllAccounts() {
        ArrayList<AccountEntity> entityList = new ArrayList<>();

        SQLiteDatabase dbReader = dbHelper.getReadableDatabase();

        // Null columns selects every column, and each one is looked up by name and skipped when
        // getColumnIndex returns -1.
        Cursor cursor = dbReader.query("account", null, null, null, null, null, "systime DESC", null);

        while (cursor.moveToNext()) {
            AccountEntity entity = new AccountEntity();
            int columnIndex = cursor.getColumnIndex("name");
            if (-1 != columnIndex) {
                String username = cursor.getString(columnIndex);
                entity.setUsername(cipher.decryptString(username));
            }

            columnIndex = cursor.getColumnIndex("password");
            if (-1 != columnIndex) {
                entity.setPassword(cipher.decryptString(cursor.getString(columnIndex)));
            }

            columnIndex = cursor.getColumnIndex("autologin");
            if (-1 != columnIndex) {
                entity.setAutologin(cursor.getInt(columnIndex) == 1);
            }

            columnIndex = cursor.getColumnIndex("systime");
            if (-1 != columnIndex) {
                entity.setSystime(cursor.getLong(columnIndex));
            }

            columnIndex = cursor.getColumnIndex("token");
            if (-1 != columnIndex) {
                entity.setToken(cursor.getString(columnIndex));
            }

            columnIndex = cursor.getColumnIndex("type");
            if (-1 != columnIndex) {
                // Type 0 is personal, matching the encoding in the save methods.
                entity.setPersonal(cursor.getInt(columnIndex) == 0);
            }

            columnIndex = cursor.getColumnIndex("nick");
            if (-1 != columnIndex) {
                entity.setNick(cursor.getString(columnIndex));
            }

            columnIndex = cursor.getColumnIndex("wechat");
            if (-1 != columnIndex) {
                entity.setWechat(cursor.getInt(columnIndex) == 1);
            }

            columnIndex = cursor.getColumnIndex("oversea");
            if (-1 != columnIndex) {
                entity.setOversea(cursor.getInt(columnIndex) == 1);
            }

            entityList.add(entity);
        }

        cursor.close();

        return entityList;
    }

    /**
     * Returns the row for this username, or null when none exists. The column list leaves out
     * nick, wechat and oversea, so those fields stay at the entity's defaults; only getAllAccounts
     * reads them.
     */
    public AccountEntity getAccount(String username) {
        SQLiteDatabase dbReader = dbHelper.getReadableDatabase();

        String table = "account";
        String[] columns = {"id", "name", "password", "autologin", "systime", "token", "type"};
        String selection = NAME_WHERE;
        String[] selectionArgs = {cipher.encryptString(username)};

        Cursor cursor = dbReader.query(table, columns, selection, selectionArgs, null, null, null, null);

        AccountEntity entity = null;
        // If several rows share the name, each pass replaces entity, so the last row read is
        // returned.
        while (cursor.moveToNext()) {
            entity = new AccountEntity();

            int columnIndex = cursor.getColumnIndex("name");
            if (-1 != columnIndex) {
                entity.setUsername(cipher.decryptString(cursor.getString(columnIndex)));
            }

            columnIndex = cursor.getColumnIndex("password");
            if (columnIndex != -1) {
                entity.setPassword(cipher.decryptString(cursor.getString(columnIndex)));
            }

            columnIndex = cursor.getColumnIndex("autologin");
            if (-1 != columnIndex) {
                entity.setAutologin(cursor.getInt(columnIndex) == 1);
            }

            columnIndex = cursor.getColumnIndex("systime");
            if (-1 != columnIndex) {
                entity.setSystime(cursor.getLong(columnIndex));
            }

            columnIndex = cursor.getColumnIndex("token");
            if (-1 != columnIndex) {
                entity.setToken(cursor.getString(columnIndex));
            }

            columnIndex = cursor.getColumnIndex("type");
            if (columnIndex != -1) {
                entity.setPersonal(cursor.getInt(columnIndex) == 0);
            }
        }

        cursor.close();

        return entity;
    }

    /**
     * Passing null for both filters leaves selection null, so every name comes back, newest first.
     */
    public ArrayList<String> getAccountNames() {
        return queryAccountNames(null, null);
    }

    /**
     * Both booleans are boxed and non-null, so the type and wechat filters both always apply.
     */
    public ArrayList<String> getFilteredAccountNames(boolean personal, boolean weChatOnly) {
        return queryAccountNames(personal, weChatOnly);
    }

    /**
     * A null argument drops that column from the WHERE clause. Example: personal=true,
     * weChatOnly=false gives selection "type=? and wechat=?" with args {"0", "0"}; personal=null,
     * weChatOnly=true gives "wechat=?" with {"1"}.
     */
    public final ArrayList<String> queryAccountNames(Boolean personal, Boolean weChatOnly) {
        ArrayList<String> entityList = new ArrayList<String>();

        SQLiteDatabase dbReader = dbHelper.getReadableDatabase();

        String table = "account";
        String[] columns = {"name"};

        // Personal accounts are stored with type 0.
        String type = personal == null ? null : String.valueOf(personal ? 0 : 1);
        String isWeChatAccount = weChatOnly == null ? null : String.valueOf(weChatOnly ? 1 : 0);
        String selection = null;
        String[] selectionArgs = null;

        // Args are built only for non-null filters, so no null value is ever bound.
        if (personal != null && weChatOnly != null) {
            selection = TYPE_WHERE + " " + AND_OP + " " + WECHAT_WHERE;
            selectionArgs = new String[]{type, isWeChatAccount};
        } else if (personal != null) {
            selection = TYPE_WHERE;
            selectionArgs = new String[]{type};
        } else if (weChatOnly != null) {
            selection = WECHAT_WHERE;
            selectionArgs = new String[]{isWeChatAccount};
        }

        Cursor cursor = dbReader.query(table, columns, selection, selectionArgs, null, null, "systime DESC", null);

        while (cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex("name");
            if (-1 != columnIndex) {
                String username = cursor.getString(columnIndex);
                // Names are decrypted before they are returned, so the list holds plain usernames.
                entityList.add(cipher.decryptString(username));
            }
        }

        cursor.close();

        return entityList;
    }

    /**
     * Most recent account across all rows, or null when the table is empty.
     */
    public String getLatestAccountName() {
        return queryLatestAccountName(null, null);
    }

    public String getFilteredLatestAccountName(boolean personal, boolean filterWeChat) {
        return queryLatestAccountName(personal, filterWeChat);
    }

    /**
     * Builds the same filter as queryAccountNames but limits the query to one row, so the loop
     * runs at most once; returns null when no row matches.
     */
    public final String queryLatestAccountName(Boolean personal, Boolean weChatOnly) {
        String username = null;

        SQLiteDatabase dbReader = dbHelper.getReadableDatabase();

        String table = "account";
        String[] columns = {"name"};

        String type = personal == null ? null : String.valueOf(personal ? 0 : 1);
        String isWeChatAccount = weChatOnly == null ? null : String.valueOf(weChatOnly ? 1 : 0);
        String selection = null;
        String[] selectionArgs = null;

        if (personal != null && weChatOnly != null) {
            selection = TYPE_WHERE + " " + AND_OP + " " + WECHAT_WHERE;
            selectionArgs = new String[]{type, isWeChatAccount};
        } else if (personal != null) {
            selection = TYPE_WHERE;
            selectionArgs = new String[]{type};
        } else if (weChatOnly != null) {
            selection = WECHAT_WHERE;
            selectionArgs = new String[]{isWeChatAccount};
        }

        Cursor cursor = dbReader.query(table, columns, selection, selectionArgs, null, null, "systime DESC", "1");

        while (cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex("name");
            if (-1 != columnIndex) {
                username = cursor.getString(columnIndex);
                username = cipher.decryptString(username);
            }
        }

        cursor.close();

        return username;
    }

    /**
     * Returns the slapimgr row for this name, or null; with duplicates the last row read wins.
     */
    public SlapiEntity getSlapi(String name) {
        SQLiteDatabase dbReader = dbHelper.getReadableDatabase();

        String table = "slapimgr";
        String[] columns = {"id", "name", "slapi"};
        // Android's SQLite binding rejects a null bind argument, so null is looked up as the empty
        // string.
        if (name == null) {
            name = "";
        }
        String selection = "name=?";
        String[] selectionArgs = {name};

        Cursor cursor = dbReader.query(table, columns,
                selection, selectionArgs,
                null, null, null, null);

        SlapiEntity entity = null;
        while (cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex("name");
            String n = null, s = null;
            if (-1 != columnIndex) {
                n = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex("slapi");
            if (-1 != columnIndex) {
                s = cursor.getString(columnIndex);
            }
            entity = new SlapiEntity(n, s);
        }

        cursor.close();

        return entity;
    }

    /**
     * Returns the stored token as written, not decrypted, or null when no row matches the
     * encrypted name.
     */
    public String getToken(String username) {
        SQLiteDatabase dbReader = dbHelper.getReadableDatabase();

        String table = "account";
        String[] columns = {"token"};
        String selection = NAME_WHERE;
        String[] selectionArgs = {cipher.encryptString(username)};

        Cursor cursor = dbReader.query(table, columns,
                selection, selectionArgs,
                null, null, null, null);

        String token = null;
        while (cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex("token");
            if (-1 != columnIndex) {
                token = cursor.getString(columnIndex);
            }
        }

        cursor.close();

        return token;
    }

    /**
     * Only updates an existing row and never creates one; empty or null usernames are ignored.
     * updateNick and updateToken follow the same pattern.
     */
    public void updateSystime(String username, long systime) {
        if (TextUtils.isEmpty(username)) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("name", cipher.encryptString(username));
        cv.put("systime", systime);
        AccountEntity entity = getAccount(username);
        if (entity != null) {
            String whereClause = NAME_WHERE;
            String[] whereArgs = {cipher.encryptString(username)};
            database.update("account", cv, whereClause, whereArgs);
        }
    }

    /**
     * Sets the nickname of an existing account; skipped for empty usernames or unknown names.
     */
    public void updateNick(String username, String nick) {
        if (TextUtils.isEmpty(username)) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("name", cipher.encryptString(username));
        cv.put("nick", nick);
        AccountEntity entity = getAccount(username);
        if (entity != null) {
            String whereClause = NAME_WHERE;
            String[] whereArgs = {cipher.encryptString(username)};
            database.update("account", cv, whereClause, whereArgs);
        }
    }

    /**
     * Replaces the token of an existing account and stores it unencrypted; unknown names are not
     * inserted.
     */
    public void updateToken(String username, String token) {
        if (TextUtils.isEmpty(username)) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("name", cipher.encryptString(username));
        cv.put("token", token);
        AccountEntity entity = getAccount(username);
        if (entity != null) {
            String whereClause = NAME_WHERE;
            String[] whereArgs = {cipher.encryptString(username)};
            database.update("account", cv, whereClause, whereArgs);
        }
    }
}
