package com.brivatia.sunlogin.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brivatia.sunlogin.BuildConfig;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.ui.remotecamera.RemoteCameraBaseUI;
import com.brivatia.sunlogin.ui.remotedesktop.RemoteDesktopBaseUI;
import com.brivatia.vendorpush.PushAgent;
import com.brivatia.vendorpush.constant.PushType;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

/**
 * Push glue of the app: the install channel, the push token and the account alias on the vendor
 * push channel, whether push notices are on, the notification click intent and deep links.
 */
public class PushManagerUtils {
    /**
     * Alias category under which the account's user id is bound to this device.
     */
    private static final String ALIAS_TYPE = "userid";
    private static final String KEY_PUSH_ENABLE = "push_enable";
    private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";

    /**
     * The deep link last handed on, kept until the main screen is gone.
     */
    private static Intent pendingLinkIntent;

    public static int getPendingIntentFlag() {
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    /**
     * The install channel from the manifest's UMENG_CHANNEL, else the build flavor.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get(CHANNEL_META_KEY);
                if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                    return channel.toString();
                }
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.TAG, "getChannel " + e.getMessage());
        }
        return BuildConfig.FLAVOR;
    }

    public static boolean isHuaWeiChannel(Context context) {
        return getPushType() == PushType.HUAWEI;
    }

    private static PushType getPushType() {
        try {
            return PushAgent.getInstance().getPushType();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The vendor push token of this device; empty before the push channel is set up.
     */
    public static String getDeviceToken(Context context) {
        try {
            String token = PushAgent.getInstance().getDeviceToken();
            return token == null ? "" : token;
        } catch (Exception e) {
            LogUtil.e(LogUtil.TAG, "getDeviceToken " + e.getMessage());
            return "";
        }
    }

    public static void setAlias(String userId, Context context) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        try {
            PushAgent.getInstance().setAlias(userId, ALIAS_TYPE);
        } catch (Exception e) {
            LogUtil.e(LogUtil.TAG, "setAlias " + e.getMessage());
        }
    }

    public static void removeAlias(String userId, Context context) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        try {
            PushAgent.getInstance().deleteAlias(userId, ALIAS_TYPE);
        } catch (Exception e) {
            LogUtil.e(LogUtil.TAG, "removeAlias " + e.getMessage());
        }
    }

    /**
     * Whether host online notices are pushed ("1" on, "0" off, empty when not known yet).
     */
    public static String getPushEnable() {
        return SPUtils.getString(KEY_PUSH_ENABLE, "", ContextHolder.getContext());
    }

    public static void setPushEnable(String enable) {
        SPUtils.putString(KEY_PUSH_ENABLE, enable, ContextHolder.getContext());
    }

    /**
     * True while a remote control screen is in front, which a push must not interrupt.
     */
    public static boolean isRemoteControl(FragmentUI currentUI) {
        return currentUI instanceof RemoteDesktopBaseUI || currentUI instanceof RemoteCameraBaseUI;
    }

    /**
     * Opens the app from a notification.
     */
    public static PendingIntent getClickIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
            intent.setPackage(context.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 0, intent, getPendingIntentFlag());
    }

    /**
     * Hands a deep link that started the app to the link listener of the main screen.
     */
    public static void handleUMLink(Context context, Intent intent, UMLinkListener listener) {
        if (intent == null || intent.getData() == null || listener == null) {
            return;
        }
        pendingLinkIntent = intent;
        MobclickLink.handleUMLinkURI(context, intent.getData(), listener);
    }

    /**
     * Forgets what was kept for the main screen, when it goes away.
     */
    public static void clearMain() {
        pendingLinkIntent = null;
    }

    /**
     * Registers this device's push token for the account with the notification service, so host
     * notices reach this device. A null account or password means the signed-in account. Nothing is
     * sent before the push channel has a token or when nobody is signed in; failures are only
     * logged, as login must not wait for or fail on this.
     */
    public static void registerPushDeviceToken(String account, String password, Context context) {
        try {
            Context ctx = context != null ? context : ContextHolder.getContext();
            String token = getDeviceToken(ctx);
            if (TextUtils.isEmpty(token)) {
                return;
            }
            String user = account != null ? account : ContextHolder.getContext().getUserName();
            String pwd = password != null ? password : ContextHolder.getContext().getPassword();
            if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
                return;
            }
            RequestServerUtils.setOneNotificationState(user, pwd, PackageManagerUtils.getAppVersionName(), token, null, null, null)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(result -> LogUtil.i(LogUtil.TAG, "registerPushDeviceToken ok"),
                            e -> LogUtil.e(LogUtil.TAG, "registerPushDeviceToken " + e.getMessage()));
        } catch (Exception e) {
            LogUtil.e(LogUtil.TAG, "registerPushDeviceToken " + e.getMessage());
        }
    }

    /**
     * Sets up the vendor push channels (Xiaomi, Huawei, OPPO, vivo, whichever this phone has) with
     * the app's channel keys. Registration, which talks to the vendor's service, starts only after
     * the user has accepted the privacy policy; once it has a token, the token is registered for
     * the signed-in account (on the handler's thread).
     */
    public static void initUmengService(android.app.Application application, android.os.Handler handler, boolean isRequestUserPolicy) {
        try {
            com.brivatia.vendorpush.config.PushConfig config = com.brivatia.vendorpush.config.PushConfig.newBuilder()
                    .setContext(application)
                    .setMiPushAppId(com.brivatia.sunlogin.constants.AppConstant.MI_PUSH_APP_ID)
                    .setMiPushAppKey(com.brivatia.sunlogin.constants.AppConstant.MI_PUSH_APP_KEY)
                    .setOppoPushAppId(com.brivatia.sunlogin.constants.AppConstant.OPPO_PUSH_APP_KEY)
                    .setOppoPushAppKey(com.brivatia.sunlogin.constants.AppConstant.OPPO_PUSH_APP_SECRET)
                    .build();
            PushAgent.getInstance().setup(config);
            if (!isRequestUserPolicy) {
                return;
            }
            PushAgent.getInstance().register(new com.brivatia.vendorpush.callback.IRegisterCallBack() {
                @Override
                public void onSuccess(String token, PushType pushType) {
                    LogUtil.i(LogUtil.TAG, "push registered " + pushType);
                    Runnable task = () -> registerPushDeviceToken(null, null, application);
                    if (handler != null) handler.post(task); else task.run();
                }

                @Override
                public void onFailed(String error, PushType pushType) {
                    LogUtil.e(LogUtil.TAG, "push register failed " + pushType + " " + error);
                }
            });
        } catch (Exception e) {
            LogUtil.e(LogUtil.TAG, "initUmengService " + e.getMessage());
        }
    }
}
