/*
 * Records collected personal and device details in a local SQLite store and reads them back for
 * display. Two tables are involved. The infotype table holds one row per category and type pair,
 * seeded by initDbData from defaultInfoCollects. The infocollection table holds the values, each
 * linked to its type through tid. Every save method drops empty input, masks email, phone and IP
 * values through MaskUtils, and passes the rest to insertInfoData, which looks up the tid and
 * stamps the row with the adjusted clock time; because a missing type row makes that lookup fail,
 * initDbData has to run before any save. The query methods turn cursors into InfoCollect lists
 * whose display names, purposes and scenes come from string resources.
 */
package app.infocollect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.InfoCollect;

import app.util.AppLog;
import app.util.DateTimeUtils;
import app.util.MaskUtils;

import com.brivatia.sunlogin.databasehelper.InfoCollectDBHelper;

import java.util.ArrayList;
import java.util.List;

public class InfoCollectDao {

    /**
     * Category and type keys below are stored verbatim in the infotype table and matched by the
     * switch statements, so changing a value breaks lookups of rows already written.
     */
    public static final String CATEGORY_PERSONAL = "CATEGORY_PERSONAL";
    public static final String USER_ACCOUNT = "USER_ACCOUNT";
    public static final String USER_PHONE = "USER_PHONE";
    public static final String USER_EMAIL = "USER_EMAIL";
    public static final String USER_QQ = "USER_QQ";
    public static final String USER_THIRD_ID = "USER_THIRD_ID";

    public static final String CATEGORY_DEVICE = "CATEGORY_DEVICE";
    public static final String DEVICE_BRAND_OR_MODEL = "DEVICE_BRAND_OR_MODEL";
    public static final String DEVICE_IP = "DEVICE_IP";
    public static final String DEVICE_SYSTEM_VERSION = "DEVICE_SYSTEM_VERSION";
    public static final String DEVICE_ISP = "DEVICE_ISP";

    /**
     * db is the writable handle used for inserts and the seeding transaction, while the read
     * methods ask the helper again for a readable one.
     */
    public InfoCollectDBHelper dbHelper;
    public SQLiteDatabase db;
    /**
     * Fallback owner for rows saved without an explicit account, which includes every device
     * value; it stays null until setAccount is called, and null is then written as the account.
     */
    public String account;

    public InfoCollectDao(Context context) {
        // dbHelper is always null at this point, so each instance builds its own helper and opens
        // the writable database during construction.
        if (dbHelper == null) {
            dbHelper = new InfoCollectDBHelper(context);
            db = dbHelper.getWritableDatabase();
        }
    }

    public void saveDeviceBrand(String deviceBrand) {
        if (TextUtils.isEmpty(deviceBrand)) {
            return;
        }
        // Device values pass an empty userAccount, so insertInfoData stores the current account
        // field as the owner.
        insertInfoData(CATEGORY_DEVICE, DEVICE_BRAND_OR_MODEL, deviceBrand, "");
    }

    public void saveDeviceIp(String deviceIp) {
        if (TextUtils.isEmpty(deviceIp)) {
            return;
        }
        // Only the masked address is stored; the raw IP is never written to the table.
        insertInfoData(CATEGORY_DEVICE, DEVICE_IP, MaskUtils.maskIpAddress(deviceIp), "");
    }

    public void saveDeviceIsp(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        insertInfoData(CATEGORY_DEVICE, DEVICE_ISP, info, "");
    }

    public void saveDeviceSystemVersion(String systemVersion) {
        if (TextUtils.isEmpty(systemVersion)) {
            return;
        }
        insertInfoData(CATEGORY_DEVICE, DEVICE_SYSTEM_VERSION, systemVersion, "");
    }

    public void saveUserAccount(String userAccount) {
        if (TextUtils.isEmpty(userAccount)) {
            return;
        }
        // The account is both the stored value and the owner of its row.
        insertInfoData(CATEGORY_PERSONAL, USER_ACCOUNT, userAccount, userAccount);
    }

    public void saveUserEmail(String email, String userAccount) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        // An empty userAccount here falls back to the account field, as with the device saves.
        insertInfoData(CATEGORY_PERSONAL, USER_EMAIL, MaskUtils.maskEmail(email), userAccount);
    }

    public void saveUserPhone(String phone, String userAccount) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        insertInfoData(CATEGORY_PERSONAL, USER_PHONE, MaskUtils.maskPhone(phone), userAccount);
    }

    public void saveUserQq(String qq) {
        if (TextUtils.isEmpty(qq)) {
            return;
        }
        // Unlike the email and phone saves, the QQ value is stored as given and always owned by
        // the account field.
        insertInfoData(CATEGORY_PERSONAL, USER_QQ, qq, "");
    }

    public void saveUserThirdId(String id, String userAccount) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        insertInfoData(CATEGORY_PERSONAL, USER_THIRD_ID, id, userAccount);
    }

    /**
     * 根据分类关键字，获取分类名称
     */
    public final String getCategoryName(String category, Context context) {
        // The null check is needed because a switch on a null String throws NullPointerException,
        // and the parse methods can pass null when a column is absent.
        if (category == null) {
            return "";
        }
        switch (category) {
            case CATEGORY_DEVICE:
                return context.getString(R.string.category_device);
            case CATEGORY_PERSONAL:
                return context.getString(R.string.category_personal);
            default:
                return "";
        }
    }

    /**
     * 根据信息关键字，获取收集目的
     */
    public final String getCollectPurpose(Context context, String infoType) {
        if (infoType == null) {
            return "";
        }
        // Each of the nine type keys maps to its own resource; any other key gives an empty
        // string.
        switch (infoType) {
            case USER_ACCOUNT:
                return context.getString(R.string.account_collect_purpose);
            case USER_PHONE:
                return context.getString(R.string.phone_collect_purpose);
            case USER_EMAIL:
                return context.getString(R.string.email_collect_purpose);
            case USER_QQ:
                return context.getString(R.string.qq_collect_purpose);
            case USER_THIRD_ID:
                return context.getString(R.string.third_id_collect_purpose);
            case DEVICE_BRAND_OR_MODEL:
                return context.getString(R.string.brand_collect_purpose);
            case DEVICE_IP:
                return context.getString(R.string.ip_collect_purpose);
            case DEVICE_SYSTEM_VERSION:
                return context.getString(R.string.system_version_collect_purpose);
            case DEVICE_ISP:
                return context.getString(R.string.isp_collect_purpose);
            default:
                return "";
        }
    }

    /**
     * 根据信息关键字，获取收集场景
     */
    public final String getCollectScene(Context context, String infoType) {
        if (infoType == null) {
            return "";
        }
        // Same key set as getCollectPurpose; an unrecognised type yields empty text rather than an
        // error.
        switch (infoType) {
            case USER_ACCOUNT:
                return context.getString(R.string.account_collect_scene);
            case USER_PHONE:
                return context.getString(R.string.phone_collect_scene);
            case USER_EMAIL:
                return context.getString(R.string.email_collect_scene);
            case USER_QQ:
                return context.getString(R.string.qq_collect_scene);
            case USER_THIRD_ID:
                return context.getString(R.string.third_id_collect_purpose);
            case DEVICE_BRAND_OR_MODEL:
                return context.getString(R.string.brand_collect_scene);
            case DEVICE_IP:
                return context.getString(R.string.ip_collect_scene);
            case DEVICE_SYSTEM_VERSION:
                return context.getString(R.string.system_version_collect_scene);
            case DEVICE_ISP:
                return context.getString(R.string.isp_collect_scene);
            default:
                return "";
        }
    }

    /**
     * 根据信息关键字，获取信息类型名称
     */
    public final String getInfoTypeName(String infoType, Context context) {
        if (infoType == null) {
            return "";
        }
        switch (infoType) {
            case USER_ACCOUNT:
                return context.getString(R.string.user_account);
            case USER_PHONE:
                return context.getString(R.string.user_phone);
            case USER_EMAIL:
                return context.getString(R.string.user_email);
            case USER_QQ:
                return context.getString(R.string.user_qq);
            case USER_THIRD_ID:
                return context.getString(R.string.user_third_id);
            case DEVICE_BRAND_OR_MODEL:
                return context.getString(R.string.device_brand);
            case DEVICE_IP:
                return context.getString(R.string.device_ip);
            case DEVICE_SYSTEM_VERSION:
                return context.getString(R.string.device_system_version);
            case DEVICE_ISP:
                return context.getString(R.string.device_isp);
            default:
                return "";
        }
    }

    /**
     * 默认的信息收集项
     */
    public final List<InfoCollect> defaultInfoCollects() {
        // Nine entries, one per type key; initDbData compares this size with the row count of
        // infotype to decide whether seeding is needed.
        List<InfoCollect> infoCollects = new ArrayList<>();
        infoCollects.add(new InfoCollect("", CATEGORY_PERSONAL, USER_ACCOUNT));
        infoCollects.add(new InfoCollect("", CATEGORY_PERSONAL, USER_PHONE));
        infoCollects.add(new InfoCollect("", CATEGORY_PERSONAL, USER_EMAIL));
        infoCollects.add(new InfoCollect("", CATEGORY_PERSONAL, USER_QQ));
        infoCollects.add(new InfoCollect("", CATEGORY_PERSONAL, USER_THIRD_ID));
        infoCollects.add(new InfoCollect("", CATEGORY_DEVICE, DEVICE_BRAND_OR_MODEL));
        infoCollects.add(new InfoCollect("", CATEGORY_DEVICE, DEVICE_IP));
        infoCollects.add(new InfoCollect("", CATEGORY_DEVICE, DEVICE_SYSTEM_VERSION));
        infoCollects.add(new InfoCollect("", CATEGORY_DEVICE, DEVICE_ISP));
        return infoCollects;
    }

    /**
     * 获取表中数据数量
     */
    public final int getTypeCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int count = 0;
        // count(*) returns a single row; a failed query leaves count at 0, which makes initDbData
        // attempt seeding again.
        try (Cursor cursor = db.query("infotype", new String[]{"count(*)"}, null, null, null, null, null)) {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.info(AppLog.TAG, ">>>>>>>>>>>>>getTypeCount error" + e.getMessage());
        }
        return count;
    }

    /**
     * 获取数据表中对应项的id
     */
    public final int getTypeId(String category, String infoType) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(infoType)) {
            return -1;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int tid = -1;
        // If several rows match, the loop keeps the id of the last one read; no match, empty
        // arguments or a query error all give -1.
        try (Cursor cursor = db.query("infotype", new String[]{"id"}, "category=? and infotype=?", new String[]{category, infoType}, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    tid = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.info(AppLog.TAG, ">>>>>>>>>>>>>getTypeId error" + e.getMessage());
        }
        return tid;
    }

    /**
     * 初始化数据表信息
     */
    public void initDbData() {
        List<InfoCollect> infoCollects = defaultInfoCollects();
        int typeCount = getTypeCount();
        // With nine defaults, a table holding nine or more rows is treated as seeded; a table
        // holding six rows, for example, falls through and all nine inserts are run again.
        if (typeCount >= infoCollects.size()) {
            AppLog.info(AppLog.TAG, ">>>>>>>>>>>info collection exist" + typeCount);
            return;
        }
        AppLog.info(AppLog.TAG, ">>>>>>>>>>>>>start init info collection");
        // The inserts share one transaction: if any throws, setTransactionSuccessful is skipped
        // and endTransaction rolls back every row of this run.
        db.beginTransaction();
        try {
            for (int index = 0; index < infoCollects.size(); index++) {
                InfoCollect infoCollect = infoCollects.get(index);
                insertInfoType(infoCollect.getCategory(), infoCollect.getInfoType());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.info(AppLog.TAG, "initDbData error>>>>>>>" + e.getMessage());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 在信息表中插入信息数据
     */
    public final void insertInfoData(String category, String infoType, String info, String userAccount) {
        try {
            // Returns before inserting when the type row is absent, so a value saved before
            // initDbData is dropped without any error.
            int typeId = getTypeId(category, infoType);
            if (typeId == -1) {
                return;
            }
            // queryInfoByCategory compares against the same adjusted clock, so a row stamped here
            // falls inside its systime upper bound.
            long systime = DateTimeUtils.getAdjustedMillis();
            ContentValues values = new ContentValues();
            // An empty or null userAccount falls back to the account field set through setAccount.
            if (TextUtils.isEmpty(userAccount)) {
                values.put("account", account);
            } else {
                values.put("account", userAccount);
            }
            values.put("systime", systime);
            values.put("info", info);
            values.put("tid", typeId);
            db.insert("infocollection", null, values);
        } catch (Exception e) {
            // Failures are only logged; callers get no signal that the value was not stored.
            AppLog.info(AppLog.TAG, "insertInfoData error>>>>>>>>>>>>" + e.getMessage());
        }
    }

    /**
     * 插入数据到类型表
     */
    public final void insertInfoType(String category, String infoType) {
        ContentValues values = new ContentValues();
        values.put("category", category);
        values.put("infotype", infoType);
        // CONFLICT_IGNORE skips a row that breaks a table constraint instead of throwing, so a
        // constraint clash does not abort the seeding transaction.
        db.insertWithOnConflict("infotype", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * 解析分类查询的结果
     */
    public final List<InfoCollect> parseCategoryResult(Cursor cursor, Context context) {
        List<InfoCollect> infoCollects = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                InfoCollect infoCollect = new InfoCollect();
                // getColumnIndex returns -1 when the column is absent, in which case category
                // keeps its default and getCategoryName receives that value.
                int categoryIndex = cursor.getColumnIndex("category");
                if (categoryIndex >= 0) {
                    infoCollect.setCategory(cursor.getString(categoryIndex));
                }
                infoCollect.setCategoryName(getCategoryName(infoCollect.getCategory(), context));
                AppLog.info(AppLog.TAG, "parseCategoryResult>>>>>>>>>>>>>>" + infoCollect);
                infoCollects.add(infoCollect);
            }
        }
        return infoCollects;
    }

    /**
     * 解析详情结果
     */
    public final List<InfoCollect> parseInfoResult(Cursor cursor, Context context) {
        List<InfoCollect> infoCollects = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                InfoCollect infoCollect = new InfoCollect();
                // A type with no stored value still produces an entry because of the left join in
                // queryInfoByCategory; its account, info and systime columns come back null.
                int accountIndex = cursor.getColumnIndex("account");
                if (accountIndex >= 0) {
                    infoCollect.setAccount(cursor.getString(accountIndex));
                }
                int categoryIndex = cursor.getColumnIndex("category");
                if (categoryIndex >= 0) {
                    infoCollect.setCategory(cursor.getString(categoryIndex));
                }
                int infoTypeIndex = cursor.getColumnIndex("infotype");
                if (infoTypeIndex >= 0) {
                    infoCollect.setInfoType(cursor.getString(infoTypeIndex));
                }
                int infoIndex = cursor.getColumnIndex("info");
                if (infoIndex >= 0) {
                    infoCollect.setInfo(cursor.getString(infoIndex));
                }
                int systimeIndex = cursor.getColumnIndex("systime");
                if (systimeIndex >= 0) {
                    infoCollect.setSystime(cursor.getLong(systimeIndex));
                }
                // Display fields are derived from the keys at read time rather than stored, so
                // they follow the string resources current when the list is built.
                infoCollect.setCategoryName(getCategoryName(infoCollect.getCategory(), context));
                infoCollect.setInfoTypeName(getInfoTypeName(infoCollect.getInfoType(), context));
                infoCollect.setCollectPurpose(getCollectPurpose(context, infoCollect.getInfoType()));
                infoCollect.setCollectScene(getCollectScene(context, infoCollect.getInfoType()));
                infoCollects.add(infoCollect);
            }
        }
        AppLog.info(AppLog.TAG, "parseInfoResult success >>>>>>>>>>>>>> " + infoCollects.size());
        return infoCollects;
    }

    /**
     * 查询分类种类
     */
    public List<InfoCollect> queryCategories(Context context) {
        List<InfoCollect> infoCollects = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Grouping by category gives one row per distinct category, ordered by id ascending.
        try (Cursor cursor = db.query("infotype", new String[]{"category"}, null, null, "category", null, "id ASC")) {
            infoCollects = parseCategoryResult(cursor, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoCollects;
    }

    /**
     * 根据分类查询该分类下信息收集清单
     *
     * @param category    分类
     * @param context     上下文
     * @param queryMonths 查询月数
     */
    public List<InfoCollect> queryInfoByCategory(String category, Context context, int queryMonths, String userAccount) {
        List<InfoCollect> infoCollects = new ArrayList<>();
        // The current time is read once and serves both as the upper bound and as the base of the
        // optional lower bound.
        long systime = DateTimeUtils.getAdjustedMillis();
        StringBuilder queryString = new StringBuilder();
        final String acc = "infocollection"
                + "."
                + "account";
        final String tid = "infotype"
                + "."
                + "id";
        final String ct = "infotype"
                + "."
                + "category";
        // The inner query picks the newest systime, not later than now, among the rows of the outer
        // row's own account and tid; the outer queries then join those rows onto infotype.
        queryString.append("select max(")
                .append("systime")
                .append(") from ")
                .append("infocollection")
                .append(" latest where ")
                .append("latest.account=")
                .append(acc)
                .append(" AND ")
                .append("latest.tid=")
                .append("infocollection")
                .append(".")
                .append("tid")
                .append(" AND ")
                .append("systime")
                .append(" <= ")
                .append(systime);
        // A positive queryMonths adds a lower bound of now minus getDayMillis() times queryMonths:
        // with now N, queryMonths 3 and getDayMillis() returning D, only rows with systime from N
        // - 3D up to N are candidates. Zero or a negative value searches the whole history up to
        // now.
        if (queryMonths > 0) {
            queryString.append(" AND ")
                    .append("systime")
                    .append(" >=")
                    .append(systime - DateTimeUtils.getDayMillis() * queryMonths);
        }
        // Grouping by tid leaves at most one newest systime per type for the account being
        // matched.
        queryString.append(" group by ")
                .append("tid");
        StringBuilder infoSql = new StringBuilder();
        // Only rows of the bound account are kept, each when its systime is the newest of its own
        // type, so no older record of a type and no other account's row comes back.
        infoSql.append("select * from ")
                .append("infocollection")
                .append(" where ")
                .append(acc)
                .append("=? AND ")
                .append("systime")
                .append(" in (")
                .append(queryString)
                .append(")");
        StringBuilder querySql = new StringBuilder();
        // The category filter applies to infotype, so every type of the category is listed even
        // when the account has no stored value for it.
        querySql.append("select * from ")
                .append("infotype")
                .append(" left join (")
                .append(infoSql)
                .append(")info on ")
                .append(tid)
                .append(" = info.")
                .append("tid")
                .append(" where ")
                .append(ct)
                .append(" = ?");
        // 账号与分类以参数绑定，顺序与语句中的占位符一致
        String[] selectionArgs = new String[]{String.valueOf(userAccount), String.valueOf(category)};
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The cursor stays open until parseInfoResult has read every row and is then closed by
        // try-with-resources; any error is logged and an empty list is returned.
        try (Cursor cursor = db.rawQuery(querySql.toString(), selectionArgs)) {
            infoCollects = parseInfoResult(cursor, context);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.info(AppLog.TAG, ">>>>>>>>>>>>>queryInfoByCategory error" + e.getMessage());
        }
        return infoCollects;
    }

    /**
     * Sets the owner for later saves that pass no account; rows already written keep the owner
     * they were stored with.
     */
    public void setAccount(String account) {
        this.account = account;
    }

}
