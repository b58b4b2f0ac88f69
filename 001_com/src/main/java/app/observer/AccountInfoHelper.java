/*
 * Reads shared account info from a content provider, choosing the provider URI by whether the
 * app's package config is customized. getAccountInfo returns the static cache. On a miss it
 * returns null and starts a background thread that queries the provider and fills the cache, so a
 * later call can see the value. registerObserver attaches an AccountInfoObserver to the same URI
 * so changes reach a Handler.
 */
package app.observer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.brivatia.sunlogin.bean.hostattr.AccountInfo;

import app.util.AppContext;
import app.util.AppLog;

public class AccountInfoHelper {
    public static final Uri ACCOUNT_INFO_URI = Uri.parse("content://com.brivatia.shareAccountInfo/accountinfo");
    public static final Uri CUSTOM_ACCOUNT_INFO_URI = Uri.parse("content://com.brivatia.custom.shareAccountInfo/accountinfo");
    public static final String CUSTOM_AUTHORITY = "com.brivatia.custom.shareAccountInfo";
    public static final String KEY_CODE = "keycode";
    public static final String FAST_CODE = "mitebex";
    public static final String TAG = "QueryAccountInfo";
    /**
     * Written by the background thread in loadAccountInfo and read by getAccountInfo. It stays
     * null if the query finds no rows or fails.
     */
    public static AccountInfo cachedAccountInfo;

    public static Uri getAccountUri() {
        Uri accountUri;
        // A null context or null package config falls back to the default URI.
        if (AppContext.getContext() != null && AppContext.getContext().getPackageConfig() != null && AppContext.getContext().getPackageConfig().isCustomed()) {
            accountUri = CUSTOM_ACCOUNT_INFO_URI;
        } else {
            accountUri = ACCOUNT_INFO_URI;
        }
        return accountUri;
    }

    // 获取账户信息，未缓存时在后台线程加载并返回 null
    public static AccountInfo getAccountInfo(final Context context) {

        AccountInfo accountInfo = cachedAccountInfo;
        if (accountInfo != null) {
            return accountInfo;
        }

        // Each miss starts its own thread, so calls made before the first query finishes each run
        // a query.
        new Thread(() -> loadAccountInfo(context)).start();
        return null;

    }

    public static void loadAccountInfo(Context context) {
        cachedAccountInfo = queryAccountInfo(context);
    }


    public static AccountInfo queryAccountInfo(Context context) {
        AccountInfo accountInfo = null;
        try {
            Cursor cursor = context.getContentResolver().query(getAccountUri(), null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                accountInfo = new AccountInfo();
                while (cursor.moveToNext()) {
                    // Each row builds a fresh AccountInfo, so only the last row's values are
                    // returned. Both columns are looked up by the KEY_CODE and FAST_CODE names.
                    accountInfo = new AccountInfo();

                    String keyCode = cursor.getString(cursor.getColumnIndex(KEY_CODE));
                    String miteBex = cursor.getString(cursor.getColumnIndex(FAST_CODE));

                    accountInfo.setMiteBex(miteBex);
                    accountInfo.setKeyCode(keyCode);
                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            // Any failure is only logged. The method then returns null, or the object built before
            // the failure.
            AppLog.info(TAG, "queryAccountInfo exception>>>>>>>>>>>>> :" + ex.getLocalizedMessage());
        }

        return accountInfo;
    }


    // 注册账户信息变化的监听，变化时向 handler 发送消息
    public static void registerObserver(Context ctx, Handler handler) {
        ctx.getContentResolver()
                .registerContentObserver(getAccountUri(), true, new AccountInfoObserver(handler));
    }
}
