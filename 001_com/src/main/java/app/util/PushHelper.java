package app.util;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.brivatia.sunlogin.receiver.NotificationReceiver;
import com.brivatia.sunlogin.util.PushManagerUtils;
import com.brivatia.upush.UPushCallBack;
import com.brivatia.upush.UPushMessage;
import com.brivatia.vendorpush.PushAgent;
import com.brivatia.vendorpush.constant.PushType;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.umlink.UMLinkListener;

import java.util.Map;

import app.devicelist.HostListFragment2;
import app.fragment.BaseFragment;
import app.ixrolin.SessionState;

/**
 * Push glue of the app screens: push setup after the privacy policy, the account alias on the push
 * channels, the notification click intent and the pages a push or deep link leads to. The pages are
 * reached through the "redirect" keys the device list and the Mine tab read on resume.
 */
public class PushHelper {
    private static final String TAG = "PushHelper";
    private static final String ALIAS_TYPE = "userid";
    private static final String KEY_APPKEY = "UMENG_APPKEY";
    private static final String KEY_MESSAGE_SECRET = "UMENG_MESSAGE_SECRET";
    private static final String KEY_REDIRECT = "redirect";
    private static final String KEY_REDIRECT_URL = "redirecturl";
    private static final String KEY_LOCAL_URL = "local_url_image";
    private static final String KEY_LOCAL_URL_EXTERNAL = "is_local_url_external_open";

    /**
     * The page a push opened and not yet shown, kept until the main screen goes away.
     */
    private static String currentPage;

    public static int getPendingIntentFlags() {
        return PushManagerUtils.getPendingIntentFlag();
    }

    public static String getChannel(Context context) {
        return PushManagerUtils.getChannel(context);
    }

    public static PendingIntent buildClickIntent(Context context) {
        return PushManagerUtils.getClickIntent(context);
    }

    /**
     * Sets up push once the privacy policy is accepted; before that only the pre-init runs. Clicks
     * on a notification are handed on through the main-looper handler.
     */
    public static void initPush(Application application, Handler handler, boolean isPolicyAccepted) {
        UPushMessage.initUmengConfig(application, isPolicyAccepted, getMetaData(application, KEY_APPKEY),
                getMetaData(application, KEY_MESSAGE_SECRET));
        if (!isPolicyAccepted) {
            return;
        }
        UPushMessage.initUmengService(application, new UPushCallBack() {
            @Override
            public void onSuccess(String deviceToken) {
                AppLog.info(TAG, "push registered " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                AppLog.info(TAG, "push register failed " + s + " " + s1);
            }

            @Override
            public void dealOpenUrl(Context context, UMessage msg) {
                if (msg != null && !TextUtils.isEmpty(msg.url)) {
                    handler.post(() -> LinkOpener.openInBrowser(msg.url, context));
                }
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg, UmengNotificationClickHandler clickHandler) {
                if (msg == null || TextUtils.isEmpty(msg.custom)) {
                    return;
                }
                String page = NotificationReceiver.getPageInfo(msg.custom);
                if (!TextUtils.isEmpty(page) && AppContext.getMain() != null) {
                    handler.post(() -> handleRedirect(AppContext.getMain().getPageManager().getCurrentFragment(), page, false, ""));
                }
            }
        });
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            AppLog.error(TAG, "getMetaData " + e.getMessage());
        }
        return "";
    }

    /**
     * Binds the alias on the push channel; a null alias is the signed-in user's id, a null type the
     * user id type.
     */
    public static void registerDeviceAlias(String alias, String aliasType, Context context) {
        String name = alias != null ? alias : SessionState.getToken();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        try {
            PushAgent.getInstance().setAlias(name, aliasType != null ? aliasType : ALIAS_TYPE);
        } catch (Exception e) {
            AppLog.error(TAG, "registerDeviceAlias " + e.getMessage());
        }
    }

    public static void bindAlias(String userId, Context context) {
        PushManagerUtils.setAlias(userId, context);
    }

    public static void unbindAlias(String userId, Context context) {
        PushManagerUtils.removeAlias(userId, context);
    }

    /**
     * Binds the account on the Umeng channel, beside the vendor channel bindAlias serves.
     */
    public static void bindDevice(String userId, Context context) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        com.umeng.message.PushAgent.getInstance(context).addAlias(userId, ALIAS_TYPE,
                (isSuccess, message) -> AppLog.info(TAG, "bindDevice " + isSuccess + " " + message));
    }

    public static void unbindDevice(String userId, Context context) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        com.umeng.message.PushAgent.getInstance(context).deleteAlias(userId, ALIAS_TYPE,
                (isSuccess, message) -> AppLog.info(TAG, "unbindDevice " + isSuccess + " " + message));
    }

    /**
     * The push token sent to the server, prefixed with the push channel it came from.
     */
    public static String getRegistrationIdWithPrefix(Context context) {
        String token = PushManagerUtils.getDeviceToken(context);
        PushType type;
        try {
            type = PushAgent.getInstance().getPushType();
        } catch (Exception e) {
            type = null;
        }
        if (TextUtils.isEmpty(token) || type == null) {
            return token;
        }
        return type.name().toLowerCase() + ":" + token;
    }

    public static void setEnableNotifyValue(String value) {
        PushManagerUtils.setPushEnable(value);
    }

    public static void handleUMLinkIntent(Context context, Intent intent, UMLinkListener listener) {
        PushManagerUtils.handleUMLink(context, intent, listener);
    }

    public static void clearCurrentPage() {
        currentPage = null;
        PushManagerUtils.clearMain();
    }

    /**
     * True for the main device list, where a pushed page is shown on resume and must not be opened
     * over again.
     */
    public static boolean isTopLevelFragment(BaseFragment fragment) {
        return fragment instanceof HostListFragment2;
    }

    /**
     * Keeps the web page a deep link names, for the device list to open on resume.
     */
    public static void saveLocalUrlParams(Map<String, String> params) {
        if (params == null || TextUtils.isEmpty(params.get("url"))) {
            return;
        }
        Context context = AppContext.getContext();
        MmkvPreferences.putString2(KEY_LOCAL_URL, params.get("url"), context);
        MmkvPreferences.putBoolean2(KEY_LOCAL_URL_EXTERNAL, "1".equals(params.get("external")), context);
    }

    /**
     * The address the Mine tab opens for a pay link. A link carries no address of its own, so the
     * Mine tab opens its plain pay page for an empty one.
     */
    public static String buildPayProUrl(String page) {
        return "";
    }

    /**
     * Stores the page (or local web address) where the device list and the Mine tab pick it up, and
     * brings the main list to the front, which shows it on resume.
     */
    public static void handleRedirect(BaseFragment current, String target, boolean isLocalUrl, String url) {
        if (TextUtils.isEmpty(target)) {
            return;
        }
        Context context = AppContext.getContext();
        if (isLocalUrl) {
            MmkvPreferences.putString2(KEY_LOCAL_URL, target, context);
        } else {
            MmkvPreferences.putString2(KEY_REDIRECT, target, context);
            MmkvPreferences.putString2(KEY_REDIRECT_URL, url == null ? "" : url, context);
        }
        currentPage = target;
        if (current == null) {
            return;
        }
        if (isTopLevelFragment(current)) {
            current.onResume();
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("release_all_fragment", true);
            current.startFragment(HostListFragment2.class, bundle, 4, true);
        }
    }
}
