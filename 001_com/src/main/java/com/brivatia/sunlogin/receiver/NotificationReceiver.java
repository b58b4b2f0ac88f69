/*
 * A tapped notification becomes navigation. The receiver cancels the notification whose id is in
 * the "type" extra and maps the "action_type" extra to a page key. It then opens the
 * "redirect_url" extra in an outside viewer, or, with no URL, starts Main with that page key under
 * "redirect".
 */
package com.brivatia.sunlogin.receiver;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.util.LogUtil;

public class NotificationReceiver extends BroadcastReceiver {

    public static final String ACTION_TYPE = "action_type";

    /**
     * Extra key for the URL opened on click. The constant name's spelling is used as it stands.
     */
    public static final String REDIRET_URL = "redirect_url";

    public static final String SUNSTORE = "sun_store";

    public static final String WELFARE = "welfare";

    public static final String EXCHANGE = "exchange";

    public static final String PAYPRO = "pay_pro";

    public static final String PROMOTION = "promotion";

    public static final String TAB_HOST = "tabHost";

    public static final String REDIRECT = "redirect";

    public static final String TYPE = "type";

    /**
     * Used both as the log tag and as the action set on the Intent that starts Main.
     */
    public static final String ACTION = "NotificationReceiver";

    /**
     * Maps a page name to its key, e.g. "price" gives "pay_pro" and "sunlight" gives "sun_store".
     * Null, empty or unknown input gives "".
     */
    public static String getPageInfo(String input) {
        String info = "";
        // The emptiness check also keeps null out of the string switch, which would throw on null.
        if (!TextUtils.isEmpty(input)) {
            switch (input) {
                case "hostlist":
                    info = TAB_HOST;
                    break;
                case "exchange":
                    info = EXCHANGE;
                    break;
                case "sunlight":
                    info = SUNSTORE;
                    break;
                case "promotion":
                    info = PROMOTION;
                    break;
                case "welfare":
                    info = WELFARE;
                    break;
                case "price":
                    info = PAYPRO;
                    break;
                default:
                    break;
            }
        }
        return info;
    }

    /** Same as getPageInfo: the app page a notification's action type opens ("" for none). */
    public static String resolvePage(String actionType) {
        return getPageInfo(actionType);
    }

    /**
     * NEW_TASK is needed because a receiver's context is not an Activity. If no app handles the
     * URI, the trace is printed and nothing opens.
     */
    private void redirectURL(String url, Context context) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // -1 marks "no id"; otherwise the value is the notification id to cancel.
        int type = intent.getIntExtra(TYPE, -1);
        String actionType = intent.getStringExtra(ACTION_TYPE);
        // The cancel runs for any action, before the click check.
        if (type != -1) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(type);
        }
        String url = intent.getStringExtra(REDIRET_URL);
        String page = getPageInfo(actionType);
        if (action.equals("notification_clicked")) {
            LogUtil.i(ACTION, "url:" + url + "page:" + page);
            // Without a URL, Main opens on the mapped page, which is "" when the action type is
            // unknown.
            if (TextUtils.isEmpty(url)) {
                Intent redirectIntent = new Intent(context, Main.class);
                redirectIntent.putExtra(REDIRECT, page);
                redirectIntent.setAction(ACTION);
                redirectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(redirectIntent);
            } else {
                redirectURL(url, context);
            }
        }
        if (action.equals("notification_cancelled")) {

        }
    }

}
