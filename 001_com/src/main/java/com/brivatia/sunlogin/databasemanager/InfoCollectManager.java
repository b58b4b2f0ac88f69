/*
 * Records personal and device information into a local database and reads it back, labelled, for
 * display. initDbData seeds the infotype table with the nine category and type pairs from
 * getTotalTypeData. Each collect method goes through insertInfoData, which looks up the pair's
 * infotype id and inserts a timestamped row into infocollection. Phone, email and IP values pass
 * through BlurUtils before storage, and the other values are stored as given. queryCategory and
 * queryInfoByCategory read rows back and turn them into InfoCollect objects with localized names,
 * purposes and scenes.
 */
package com.brivatia.sunlogin.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.InfoCollect;
import com.brivatia.sunlogin.databasehelper.InfoCollectDBHelper;
import com.brivatia.sunlogin.util.BlurUtils;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 个人信息收集
 */
public class InfoCollectManager {
    /**
     * Category and info type keys are stored as text in the infotype table and matched with
     * equals() in the name, purpose and scene lookups below, so a changed value must be changed in
     * both places.
     */
    public static final String CATEGORY_PERSONAL = "CATEGORY_PERSONAL";
    public static final String CATEGORY_DEVICE = "CATEGORY_DEVICE";
    public static final String USER_ACCOUNT = "USER_ACCOUNT";
    public static final String USER_PHONE = "USER_PHONE";
    public static final String USER_EMAIL = "USER_EMAIL";
    public static final String USER_QQ = "USER_QQ";

    public static final String USER_THIRD_ID = "USER_THIRD_ID";
    public static final String DEVICE_BRAND_OR_MODEL = "DEVICE_BRAND_OR_MODEL";

    public static final String DEVICE_IP = "DEVICE_IP";
    public static final String DEVICE_SYSTEM_VERSION = "DEVICE_SYSTEM_VERSION";
    public static final String DEVICE_ISP = "DEVICE_ISP";
    /**
     * Used for every insert and for the seeding transaction; the query methods instead ask the
     * helper for a readable database each time.
     */
    private SQLiteDatabase writableDatabase;
    private InfoCollectDBHelper infoCollectDBHelper;
    /**
     * Fallback account for rows whose caller passes an empty account; it stays null until
     * setUserAccount is called.
     */
    private String userName;

    /**
     * The helper is null at this point, so the block always runs and opens the writable database
     * once per manager.
     */
    public InfoCollectManager(Context context) {
        if ( null == infoCollectDBHelper )
        {
            infoCollectDBHelper = new InfoCollectDBHelper( context );
            writableDatabase = infoCollectDBHelper.getWritableDatabase();
        }
    }

    /**
     * Must run before any collect call, because insertInfoData drops values whose type row cannot
     * be found.
     */
    public void initDbData()
    {
        List<InfoCollect> infoCollects = getTotalTypeData();
        int count = getTypeCount();
        // Seeding is skipped once infotype holds at least as many rows as getTotalTypeData lists,
        // which is nine; with 5 rows present all nine inserts are attempted again. If getTypeCount
        // fails it returns 0, so seeding is attempted.
        if ( count >= infoCollects.size() )
        {
            LogUtil.i(LogUtil.TAG, ">>>>>>>>>>>info collection exist" + count);
            return;
        }
        LogUtil.i(LogUtil.TAG, ">>>>>>>>>>>>>start init info collection");
        // All nine inserts share one transaction, so an exception partway leaves none of them
        // committed.
        writableDatabase.beginTransaction();
        try
        {

            for ( int i = 0; i< infoCollects.size(); i++ )
            {
                InfoCollect infoCollect = infoCollects.get( i );
                insertTypeData( infoCollect.getCategory(), infoCollect.getInfoType() );
            }
            // Reached only when every insert succeeded; otherwise endTransaction in the finally
            // block rolls the batch back.
            writableDatabase.setTransactionSuccessful();
        } catch( Exception e )
        {
            LogUtil.i(LogUtil.TAG, "initDbData error>>>>>>>" + e.getMessage());
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * The account name is stored both as the collected value and as the row's account, so it does
     * not depend on setUserAccount.
     */
    public void collectUserAccount( String userName )
    {
        if ( TextUtils.isEmpty( userName ) )
        {
            return;
        }
        // An empty or null name returns early above and records nothing.
        insertInfoData( CATEGORY_PERSONAL, USER_ACCOUNT, userName, userName );
    }

    /**
     * The given account labels the row; if it is empty, insertInfoData falls back to the name from
     * setUserAccount.
     */
    public void collectUserPhone( String phone, String account )
    {
        if ( TextUtils.isEmpty( phone ) )
        {
            return;
        }
        // Only the blurred form of the number is written, never the raw input.
        insertInfoData( CATEGORY_PERSONAL, USER_PHONE, BlurUtils.blurPhone( phone ), account );
    }

    public void collectUserEmail( String email, String account )
    {
        if ( TextUtils.isEmpty( email ) )
        {
            return;
        }
        insertInfoData( CATEGORY_PERSONAL, USER_EMAIL, BlurUtils.blurEmail( email ), account );
    }

    /**
     * The QQ value and the four device collectors pass an empty account, so their rows are
     * labelled with the name from setUserAccount.
     */
    public void collectUserQQ( String qq )
    {
        if ( TextUtils.isEmpty( qq ) )
        {
            return;
        }
        insertInfoData( CATEGORY_PERSONAL, USER_QQ, qq, "" );
    }

    public void collectUserThirdId( String thirdId, String account )
    {
        if ( TextUtils.isEmpty( thirdId ) )
        {
            return;
        }
        insertInfoData( CATEGORY_PERSONAL, USER_THIRD_ID, thirdId, account );
    }

    public void collectDeviceBrandOrModel( String brandOrModel )
    {
        if ( TextUtils.isEmpty( brandOrModel ) )
        {
            return;
        }
        insertInfoData( CATEGORY_DEVICE, DEVICE_BRAND_OR_MODEL, brandOrModel, "" );
    }

    public void collectDeviceVersion( String systemVersion )
    {
        if ( TextUtils.isEmpty( systemVersion ) )
        {
            return;
        }
        insertInfoData( CATEGORY_DEVICE, DEVICE_SYSTEM_VERSION, systemVersion, "" );
    }

    public void collectDeviceISP( String isp )
    {
        if ( TextUtils.isEmpty( isp ) )
        {
            return;
        }
        insertInfoData( CATEGORY_DEVICE, DEVICE_ISP, isp, "" );
    }

    /**
     * As with phone and email, the IP is stored only after BlurUtils.blurIp.
     */
    public void collectDeviceIP( String ip )
    {
        if ( TextUtils.isEmpty( ip ) )
        {
            return;
        }
        insertInfoData( CATEGORY_DEVICE, DEVICE_IP, BlurUtils.blurIp( ip ), "" );
    }

    /**
     * Any exception, including a failed insert, is caught and logged, so callers get no sign that
     * nothing was recorded.
     */
    private void insertInfoData( String category, String info_type, String info, String account )
    {
        try
        {
            int tid = getTypeId( category, info_type );
            // A result of -1 means the category or type was empty or no infotype row matched, and
            // the value is silently dropped.
            if ( tid != -1 )
            {
                long systemCurrentGMTTimeMillis = DateUtils.getSystemCurrentGMTTimeMillis();
                ContentValues values = new ContentValues();
                // An empty or null account falls back to userName, which may itself be null.
                if ( TextUtils.isEmpty( account ) )
                {
                    values.put( "account", this.userName );
                } else {
                    values.put( "account", account );
                }
                values.put( "systime", systemCurrentGMTTimeMillis );
                values.put( "info", info );
                values.put( "tid", tid );
                // Each call appends a new row, so repeated collection of the same type keeps its
                // history; queryInfoByCategory picks the latest row.
                writableDatabase.insert( "infocollection", null, values );
            }
        } catch( Exception e ) {
            LogUtil.i(LogUtil.TAG, "insertInfoData error>>>>>>>>>>>>" + e.getMessage());
        }
    }

    /**
     * Called only from the initDbData transaction.
     */
    private void insertTypeData( String category, String info_type )
    {
        ContentValues values = new ContentValues();
        values.put( "category", category );
        values.put( "infotype", info_type );
        // CONFLICT_IGNORE makes a row that breaks a table constraint get skipped instead of
        // throwing, so re-seeding does not abort the transaction.
        writableDatabase.insertWithOnConflict( "infotype", null, values, SQLiteDatabase.CONFLICT_IGNORE );
    }

    /**
     * Grouping by category gives one row per distinct category, ordered by id. The context is used
     * only for the localized category names. An exception gives an empty list.
     */
    public List<InfoCollect> queryCategory( Context context )
    {
        List<InfoCollect> list = new ArrayList<>();
        SQLiteDatabase database = infoCollectDBHelper.getReadableDatabase();
        String[] selectParams = new String[]{"category"};
        // The cursor is closed by try-with-resources even when parsing throws.
        try ( Cursor cursor = database.query( "infotype", selectParams, null, null, "category", null, "id ASC" ) ) {
            list = parseCategoryResult( cursor, context );
        } catch ( Exception e )
        {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns one entry per info type in the category, holding the current account's latest value,
     * or no value if none was recorded in the window. A dayOffset of 0 or less means no lower time
     * bound.
     */
    public List<InfoCollect> queryInfoByCategory( String category, Context context, int dayOffset, String curAccount )
    {
        List<InfoCollect> list = new ArrayList<>();
        long gmtCurrent = DateUtils.getSystemCurrentGMTTimeMillis();
        // A correlated subquery: for each infocollection row it takes the newest systime among
        // rows with the same account and tid that are no later than now. Unqualified systime here
        // refers to the latest alias.
        String timeQuery = "select max(systime) from infocollection latest where latest.account=infocollection.account AND latest.tid=infocollection.tid AND systime <= " +  gmtCurrent;
        if ( dayOffset > 0 )
        {
            // The window reaches back dayOffset times getOnDayMillis(); with dayOffset 3 the lower
            // bound is now minus three times that value.
            long for3DayAgo = gmtCurrent - DateUtils.getOnDayMillis() *  dayOffset;
            timeQuery += " AND systime >=" + for3DayAgo;
        }
        timeQuery +=" group by tid";
        // Keeps the current account's rows whose systime equals such a newest time; two rows
        // sharing that time would both be returned.
        String timeQueryWithWrapper = "select * from infocollection where infocollection.account=? AND systime in (";
        timeQueryWithWrapper = timeQueryWithWrapper + timeQuery + ")";
        // The left join keeps every infotype row of the category even when the account has no
        // matching data, so uncollected types still appear with empty values.
        String queryStr = "select * from infotype left join (";
        queryStr = queryStr +timeQueryWithWrapper + ")info on infotype.id = info.tid where infotype.category = ?";
        // account is bound first, as its placeholder precedes the category one
        String[] queryArgs = new String[]{ String.valueOf( curAccount ), String.valueOf( category ) };
        SQLiteDatabase database = infoCollectDBHelper.getReadableDatabase();
        try ( Cursor cursor = database.rawQuery( queryStr , queryArgs) ){
            list = parseInfoResult( cursor, context );
        } catch ( Exception e )
        {
            e.printStackTrace();
            LogUtil.i(LogUtil.TAG, ">>>>>>>>>>>>>queryInfoByCategory error" + e.getMessage());
        }
        return list;
    }

    /**
     * Returns the number of infotype rows, or 0 when the query fails.
     */
    private int getTypeCount()
    {
        int count = 0;
        SQLiteDatabase database = infoCollectDBHelper.getReadableDatabase();
        String[] selectParams = new String[]{"count(*)"};
        try( Cursor cursor = database.query( "infotype", selectParams, null, null, null, null,null ) ) {
            if ( cursor != null )
            {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            }
        } catch ( Exception e )
        {
            e.printStackTrace();
            LogUtil.i(LogUtil.TAG, ">>>>>>>>>>>>>getTypeCount error" + e.getMessage());
        }
        return count;
    }

    /**
     * Returns -1 for an empty category or type, for no match and on error.
     */
    private int getTypeId( String category, String infoType )
    {
        int typeId = -1;
        if ( TextUtils.isEmpty( category ) || TextUtils.isEmpty( infoType ) )
        {
            return typeId;
        }
        SQLiteDatabase database = infoCollectDBHelper.getReadableDatabase();
        String[] selectParams = new String[]{"id"};
        String[] selectParamValue = new String[]{ category, infoType };

        try ( Cursor cursor = database.query( "infotype", selectParams, "category=? and infotype=?", selectParamValue, null, null,null ) )
        {
            if ( cursor != null )
            {
                // If several rows match, the last one read wins.
                while ( cursor.moveToNext() )
                {
                    typeId = cursor.getInt( 0 );
                }
            }
        } catch ( Exception e )
        {
            e.printStackTrace();
            LogUtil.i(LogUtil.TAG, ">>>>>>>>>>>>>getTypeId error" + e.getMessage());
        }
        return typeId;

    }

    /**
     * Should be set before collect calls whose account is empty, since insertInfoData reads it at
     * insert time.
     */
    public void setUserAccount( String userName )
    {
        this.userName = userName;
    }

    /**
     * A row without a category column keeps its category unset, and getCategoryName then returns
     * an empty string.
     */
    private List<InfoCollect> parseCategoryResult( Cursor cursor, Context context )
    {
        List<InfoCollect> list = new ArrayList<>();
        if ( null == cursor )
        {
            return list;
        }
        while ( cursor.moveToNext() ) {
            InfoCollect infoCollect = new InfoCollect();
            int colIndex = cursor.getColumnIndex( "category" );
            if ( colIndex >= 0 )
            {
                infoCollect.setCategory( cursor.getString( colIndex ) );
            }
            infoCollect.setCategoryName( getCategoryName( infoCollect.getCategory(), context ) );
            LogUtil.i(LogUtil.TAG, "parseCategoryResult>>>>>>>>>>>>>>" + infoCollect.toString());
            list.add( infoCollect );
        }
        return list;
    }

    /**
     * Columns are looked up by name so the layout of the joined select * does not matter; a column
     * that is absent is skipped and its field keeps its default.
     */
    private List<InfoCollect> parseInfoResult( Cursor cursor, Context context )
    {
        List<InfoCollect> list = new ArrayList<>();
        if ( null == cursor )
        {
            return list;
        }
        while ( cursor.moveToNext() ) {
            InfoCollect infoCollect = new InfoCollect();
            int colIndex = cursor.getColumnIndex( "account" );
            if ( colIndex >= 0 )
            {
                infoCollect.setAccount( cursor.getString( colIndex ) );
            }
            colIndex = cursor.getColumnIndex( "category" );
            if ( colIndex >= 0 )
            {
                infoCollect.setCategory( cursor.getString( colIndex ) );
            }

            colIndex = cursor.getColumnIndex( "infotype" );
            if ( colIndex >= 0 )
            {
                infoCollect.setInfoType( cursor.getString( colIndex ) );
            }
            colIndex = cursor.getColumnIndex( "info" );
            if ( colIndex >= 0 )
            {
                infoCollect.setInfo( cursor.getString( colIndex ) );
            }
            colIndex = cursor.getColumnIndex( "systime" );
            if ( colIndex >= 0 )
            {
                infoCollect.setSystime( cursor.getLong( colIndex ) );
            }

            // Labels are derived from the stored keys through the lookup methods below, which
            // return an empty string for unknown keys.
            infoCollect.setCategoryName( getCategoryName( infoCollect.getCategory(), context ) );
            infoCollect.setInfoTypeName( getInfoTypeName( infoCollect.getInfoType(), context) );
            infoCollect.setCollectPurpose( getCollectPurpose( context, infoCollect.getInfoType() ) );
            infoCollect.setCollectScene( getCollectScene( context, infoCollect.getInfoType() ) );
            list.add( infoCollect );
        }
        LogUtil.i(LogUtil.TAG, "parseInfoResult success >>>>>>>>>>>>>> " + list.size());
        return list;
    }

    /**
     * The master list of nine pairs; its size is also the threshold initDbData uses to decide
     * whether seeding is needed. The empty first argument fills the InfoCollect constructor's
     * first parameter for every entry.
     */
    private List<InfoCollect> getTotalTypeData()
    {
        List<InfoCollect> list = new ArrayList<>();
        list.add( new InfoCollect( "", CATEGORY_PERSONAL, USER_ACCOUNT ) );
        list.add( new InfoCollect( "", CATEGORY_PERSONAL, USER_PHONE ) );
        list.add( new InfoCollect( "", CATEGORY_PERSONAL, USER_EMAIL ) );
        list.add( new InfoCollect( "", CATEGORY_PERSONAL, USER_QQ ) );
        list.add( new InfoCollect( "", CATEGORY_PERSONAL, USER_THIRD_ID ) );
        list.add( new InfoCollect( "", CATEGORY_DEVICE, DEVICE_BRAND_OR_MODEL ) );
        list.add( new InfoCollect( "", CATEGORY_DEVICE, DEVICE_IP ) );
        list.add( new InfoCollect( "", CATEGORY_DEVICE, DEVICE_SYSTEM_VERSION ) );
        list.add( new InfoCollect( "", CATEGORY_DEVICE, DEVICE_ISP ) );
        return list;
    }

    /**
     * Anything other than the two category keys, including null, maps to an empty string.
     */
    private String getCategoryName( String category, Context context )
    {
        return CATEGORY_DEVICE.equals( category ) ? context.getString( R.string.category_device ) :
                CATEGORY_PERSONAL.equals( category ) ? context.getString( R.string.category_personal ) : "";
    }

    /**
     * Maps each of the nine type keys to its string resource; null or unknown keys give an empty
     * string.
     */
    private String getInfoTypeName( String infoType, Context context )
    {
        return USER_ACCOUNT.equals( infoType ) ? context.getString( R.string.user_account ) :
                USER_PHONE.equals( infoType ) ? context.getString( R.string.user_phone ) :
                    USER_EMAIL.equals( infoType ) ? context.getString( R.string.user_email ) :
                        USER_QQ.equals( infoType ) ? context.getString( R.string.user_qq ) :
                            USER_THIRD_ID.equals( infoType ) ? context.getString( R.string.user_third_id ) :
                                DEVICE_BRAND_OR_MODEL.equals( infoType ) ? context.getString( R.string.device_brand ) :
                                    DEVICE_IP.equals( infoType ) ? context.getString( R.string.device_ip ) :
                                        DEVICE_SYSTEM_VERSION.equals( infoType ) ? context.getString( R.string.device_system_version ) :
                                            DEVICE_ISP.equals( infoType ) ? context.getString( R.string.device_isp ) : "";
    }

    /**
     * Same key order as getInfoTypeName, returning the purpose text for each type.
     */
    private String getCollectPurpose( Context context, String infoType )
    {
        return USER_ACCOUNT.equals( infoType ) ? context.getString( R.string.account_collect_purpose ) :
                USER_PHONE.equals( infoType ) ? context.getString( R.string.phone_collect_purpose ) :
                        USER_EMAIL.equals( infoType ) ? context.getString( R.string.email_collect_purpose ) :
                                USER_QQ.equals( infoType ) ? context.getString( R.string.qq_collect_purpose ) :
                                        USER_THIRD_ID.equals( infoType ) ? context.getString( R.string.third_id_collect_purpose ) :
                                                DEVICE_BRAND_OR_MODEL.equals( infoType ) ? context.getString( R.string.brand_collect_purpose ) :
                                                        DEVICE_IP.equals( infoType ) ? context.getString( R.string.ip_collect_purpose ) :
                                                                DEVICE_SYSTEM_VERSION.equals( infoType ) ? context.getString( R.string.system_version_collect_purpose ) :
                                                                        DEVICE_ISP.equals( infoType ) ? context.getString( R.string.isp_collect_purpose ) : "";
    }

    /**
     * Same key order as getCollectPurpose, returning the scene text for each type, or an empty
     * string for unknown keys.
     */
    private String getCollectScene( Context context, String infoType )
    {
        return USER_ACCOUNT.equals( infoType ) ? context.getString( R.string.account_collect_scene ) :
                USER_PHONE.equals( infoType ) ? context.getString( R.string.phone_collect_scene ) :
                        USER_EMAIL.equals( infoType ) ? context.getString( R.string.email_collect_scene ) :
                                USER_QQ.equals( infoType ) ? context.getString( R.string.qq_collect_scene ) :
                                        USER_THIRD_ID.equals( infoType ) ? context.getString( R.string.third_id_collect_purpose ) :
                                                DEVICE_BRAND_OR_MODEL.equals( infoType ) ? context.getString( R.string.brand_collect_scene ) :
                                                        DEVICE_IP.equals( infoType ) ? context.getString( R.string.ip_collect_scene ) :
                                                                DEVICE_SYSTEM_VERSION.equals( infoType ) ? context.getString( R.string.system_version_collect_scene ) :
                                                                        DEVICE_ISP.equals( infoType ) ? context.getString( R.string.isp_collect_scene ) : "";
    }
}
