/*
 * Sends notification-setting requests through RequestServerUtils, turns each XML reply into a
 * string map with String2Map.Xml2Map, and then either stores fields in SPUtils or reports the
 * result to a caller's Handler. Every request is subscribed on the io scheduler and observed on
 * the Android main thread, so reply consumers and handler messages run on the main thread. The
 * methods return before any reply arrives, and failures go to DefaultErrorConsumer instead of the
 * handler. Handler messages use three codes: WHAT_SET_ONENOTIFICATION (3) with the code in arg1, 0
 * with the reply map in obj, and 1 with an Integer code in obj.
 */
package com.brivatia.sunlogin.util;

import com.brivatia.sunlogin.utils.UIUtils;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brivatia.sunlogin.constants.SPKeyCode;
import com.brivatia.sunlogin.function.String2Map;
import com.brivatia.sunlogin.nohttp.DefaultErrorConsumer;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class NotificationUtil {
    /**
     * The what code used by the user/sn overloads of setOneNotificationState, which puts the
     * server code in arg1. It differs from codes 0 and 1, so one Handler can tell these replies
     * apart.
     */
    public static final int WHAT_SET_ONENOTIFICATION = 3;

    public static void requestAllNotificationState(final String user, String sn, String
            authorization) {
        // With an empty or null sn, no request is sent and nothing in SPUtils changes.
        if (TextUtils.isEmpty(sn)) {
            return;
        }

        RequestServerUtils.requestAllNotificationState(user, sn, authorization)
                .map(new Function<String, HashMap<String, String>>() {
                    @Override
                    public HashMap<String, String> apply(@NonNull String notificationXml) throws
                            Exception {
                        return String2Map.Xml2Map(notificationXml);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe
                (new Consumer<HashMap<String, String>>() {
            @Override
            public void accept(@NonNull HashMap<String, String> map) throws Exception {
                String error = map.get("error_code");
                // Only a reply whose error_code is exactly "0" is stored. A missing code or any
                // other code leaves the saved values as they were.
                if (!TextUtils.isEmpty(error) && TextUtils.equals(error, "0")) {
                    String switchKey = map.get("enablenotify");
                    if (!TextUtils.isEmpty(switchKey)) {
                        // The value is saved as the raw string from the reply under the SPKeyCode
                        // host on/off key, without being checked or converted.
                        SPUtils.putString(SPKeyCode.getNoticeHostOnOff(), switchKey, UIUtils
                                .getContext());
                    }
                    //获取所有类型的头像
                    String type = map.get("avatarstyle");
                    if (!TextUtils.isEmpty(type)) {
                        // The key includes the user, so each account keeps its own style. For
                        // example, user "u1" is saved under "host_avatar_style_u1".
                        SPUtils.putString("host_avatar_style_" + user, type, UIUtils
                                .getContext());
                    }
                }
            }
        }, new DefaultErrorConsumer());

    }

    public static void setOneNotificationState(String user, String sn, String on, String platform,
                                               String registrationId, String location, final Handler
                                                       handler) {
        // Delegates with a null account, so the request is built without one.
        setOneNotificationState(user, sn, on, platform, registrationId, location, handler, null);
    }

    public static void setOneNotificationState(String user, String sn, String on, String platform,
                                               String registrationId, String location,
                                               final Handler handler, String account) {
        RequestServerUtils.setOneNotificationState(user, sn, on, platform, registrationId,
                location, account)
                .map(new Function<String, HashMap<String, String>>() {
                    @Override
                    public HashMap<String, String> apply(@NonNull String notificationXml) throws
                            Exception {
                        return String2Map.Xml2Map(notificationXml);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe
                (new Consumer<HashMap<String, String>>() {
                    @Override
                    public void accept(@NonNull HashMap<String, String> map) throws Exception {

                        // The code comes from the parsed reply map. The handler gets it as an int,
                        // so "0" arrives as arg1 = 0.
                        int errorCode = Integer.parseInt(map.get("error_code"));
                        if (handler != null) {
                            // Message.obtain(handler) sets the handler as the target, so
                            // sendToTarget delivers the message to that handler. A null handler
                            // means the reply is parsed and then dropped.
                            Message msg = Message.obtain(handler);
                            msg.what = WHAT_SET_ONENOTIFICATION;
                            msg.arg1 = errorCode;
                            msg.sendToTarget();
                        }
                    }
                }, new DefaultErrorConsumer());

    }

    public static void unbindNotificationDeviceToken(String account, String sn, String enable,
                                                     String authorization) {
        // As in requestAllNotificationState, an empty sn sends no unbind request. It also returns
        // before the analytics sign-off below.
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        Flowable<String> flowable = RequestServerUtils.unbindNotificationDeviceToken(account, sn,
                enable, authorization);
        // The reply body is ignored. Only errors reach DefaultErrorConsumer.
        flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe
                (new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {

                    }
                }, new DefaultErrorConsumer());

        // This runs right after subscribing, on the caller's thread, and does not wait for the
        // unbind reply or its result.
        MobclickAgent.onProfileSignOff();
    }

    /**
     * Switches host online/offline notices for one host (remoteId) on ("1") or off ("0") for this
     * device's push token; the server's code comes to the handler as WHAT_SET_ONENOTIFICATION
     * with the code in arg1.
     */
    public static void setOneNotificationState(String account, String password, String version,
                                               String enableNotify, String remoteId, Handler handler) {
        // Fetches the device token from PushManagerUtils and passes it as the fourth argument to
        // the seven-argument overload, which sends it as the platform value. enableNotify and
        // remoteId follow it in that order.
        setOneNotificationState(account, password, version,
                PushManagerUtils.getDeviceToken(ContextHolder.getContext()), enableNotify, remoteId, handler);
    }

    /**
     * Reads the notification settings of all hosts (as the 3-argument version) and hands the
     * parsed reply map to the handler as message 0 (error_code, enablenotify, avatarstyle).
     */
    public static void requestAllNotificationState(String account, String password, String version,
                                                   final Handler handler) {
        RequestServerUtils.requestAllNotificationState(account, password, version)
                .map(String2Map::Xml2Map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(map -> {
                    if (handler != null) {
                        Message msg = Message.obtain(handler);
                        // obj holds the whole reply map, so the handler must cast it to
                        // HashMap<String, String> and read error_code and the other fields itself.
                        msg.what = 0;
                        msg.obj = map;
                        msg.sendToTarget();
                    }
                }, new DefaultErrorConsumer());
    }

    /**
     * Switches notices for all hosts on ("1") or off ("0") for this device token; the server's
     * code (an Integer, -1 when unreadable) comes to the handler as message 1 in obj.
     */
    public static void setAllNotificationState(String account, String password, String version,
                                               String deviceToken, String enableNotify, final Handler handler) {
        // A null device token is sent as an empty string, so the request always carries a token
        // value.
        RequestServerUtils.setAllNotificationState(account, password, version, deviceToken == null ? "" : deviceToken, enableNotify)
                .map(String2Map::Xml2Map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(map -> {
                    int errorCode = -1;
                    try {
                        // Integer.parseInt throws when error_code is missing (null) or not a
                        // number, for example "abc". The catch keeps -1 in that case, so the
                        // handler always gets an Integer.
                        errorCode = Integer.parseInt(map.get("error_code"));
                    } catch (Exception ignored) {
                        // unreadable reply: reported as -1
                    }
                    if (handler != null) {
                        Message msg = Message.obtain(handler);
                        msg.what = 1;
                        // The Integer is placed in obj, not arg1, unlike the
                        // WHAT_SET_ONENOTIFICATION message.
                        msg.obj = errorCode;
                        msg.sendToTarget();
                    }
                }, new DefaultErrorConsumer());
    }

    /** Whether the user allows this app's notifications. */
    public static boolean isNotificationEnabled(android.content.Context context) {
        // This reads the app-wide switch from NotificationManagerCompat. It does not reflect the
        // host settings kept on the server.
        return androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system page of this app's notification settings. */
    public static void openNotificationSettings(android.content.Context context) {
        app.util.NotificationHelper.openNotificationSettings(context);
    }
}
