/*
 * Reads shared account information, a key code and a mitebex value, from a content provider and
 * caches it for the process. getAndQueryAccountInfo returns the cached value if there is one;
 * otherwise it starts a background query and returns null, so callers must call again later to get
 * the result. The provider URI switches to a custom authority when the package config reports
 * isCustomed. registerContentObserver lets a Handler receive change messages for the same URI.
 */
package com.brivatia.sunlogin.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

import com.brivatia.sunlogin.bean.hostattr.AccountInfo;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.LogUtil;

public class QueryAccountInfo {

    private final static String TAG = "QueryAccountInfo";
    private final static String PACKAGE_CONFIG_AUTHORITY = "com.brivatia.custom.shareAccountInfo";
    /**
     * Column names read from each cursor row.
     */
    private final static String TABLE_MITEBEX = "mitebex";
    private final static String TABLE_KEYCODE = "keycode";
    /**
     * 共享账号信息的URI
     */
    private final static Uri ACCOUNT_INFO_URI = Uri.parse("content://com.brivatia.shareAccountInfo/accountinfo");
    private static final Uri CUSTOM_ACCOUNT_INFO_URI = Uri.parse("content://" + PACKAGE_CONFIG_AUTHORITY + "/accountinfo");
    /**
     * Written only by the background query thread and never cleared in this class, so once it is
     * non-null, that value is returned for the rest of the process.
     */
    private static volatile AccountInfo cacheAccountInfo;
    private static final AtomicBoolean sQuerying = new AtomicBoolean(false);

    public static void registerContentObserver(Context context, Handler handler) {
        ContentResolver resolver = context.getContentResolver();
        // notifyForDescendants is true, so changes to paths under the account URI also notify the
        // handler.
        resolver.registerContentObserver(getAccountInfoUri(), true, new AccountInfoObserver(handler));
    }

    private static Uri getAccountInfoUri() {
        if (ContextHolder.getContext() != null && ContextHolder.getContext().getPackageConfig() != null
                && ContextHolder.getContext().getPackageConfig().isCustomed()) {
            return CUSTOM_ACCOUNT_INFO_URI;
        } else {
            return ACCOUNT_INFO_URI;
        }
    }

    /**
     * 查询共享账号信息
     *
     * @param context 需要用到的context上下文
     */
    public static AccountInfo getAndQueryAccountInfo(final Context context) {
        if (cacheAccountInfo != null) {
            return cacheAccountInfo;
        }
        // Only the caller that changes the flag from false to true starts a thread; concurrent
        // callers get null.
        if (!sQuerying.compareAndSet(false, true)) {
            return null;
        }
        new Thread(() -> {
            try {
                // A null result, from no rows or an error, leaves the cache empty, so the next
                // call queries again; the finally block resets the flag even if the query throws.
                cacheAccountInfo = queryAccountInfo(context);
            } finally {
                sQuerying.set(false);
            }
        }).start();
        return null;
    }

    private static AccountInfo queryAccountInfo(Context context) {
        Cursor cursor = null;
        AccountInfo accountInfo = null;
        try {
            cursor = context.getContentResolver().query(getAccountInfoUri(), null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                accountInfo = new AccountInfo();
                // Each pass replaces accountInfo, so when there are several rows only the last
                // row's values are returned.
                while (cursor.moveToNext()) {
                    accountInfo = new AccountInfo();
                    String keyCode = cursor.getString(cursor.getColumnIndex(QueryAccountInfo.TABLE_KEYCODE));
                    String miteBex = cursor.getString(cursor.getColumnIndex(QueryAccountInfo.TABLE_MITEBEX));
                    accountInfo.setMiteBex(miteBex);
                    accountInfo.setKeyCode(keyCode);
                }
            }
        } catch (Exception e) {
            // Any exception while querying or reading columns is logged and results in null.
            LogUtil.i(TAG, "queryAccountInfo exception>>>>>>>>>>>>> :" + e.getLocalizedMessage());
            accountInfo = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accountInfo;
    }
}
