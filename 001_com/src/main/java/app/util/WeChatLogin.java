/*
 * Wraps WeChat SDK login and the app's WeChat-related preferences. createLoginObservable returns a
 * Flowable whose subscription sends an authorization request and registers a result listener on
 * WXEntryActivity. onLoginResult then turns the returned status into either one value followed by
 * completion, or an ApiException. Auto-login is held both in a static in-memory flag and in a
 * stored preference, and isAutoLoginEnabled also requires stored tokens.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.BackpressureStrategy;
import io.reactivex.FlowableEmitter;
import io.reactivex.Flowable;

public class WeChatLogin {
    public static final String TAG = "ph";
    public static final String LOGIN_ERROR_KEY = "WECHAT_LOGIN_ERROR";
    public static final String NAME_KEY = "WECHAT_NAME";

    /** 是否开启自动登录 */
    public static boolean getAutoLogin() {
        return autoLogin;
    }

    /**
     * In-memory flag, separate from the stored preference read by isAutoLoginEnabled; setting one
     * does not change the other.
     */
    public static boolean autoLogin;

    public static void setAutoLogin(boolean bl){
        WeChatLogin.autoLogin = bl;
    }

    public static void saveAutoLoginPref(boolean bl){
        MmkvPreferences.putBoolean2("WECHAT_AUTO_LOGIN", bl, ViewUtils.getContext());
    }

    public static void clearAutoLogin(){
        saveAutoLoginPref(false);
    }

    public static String getWechatName(){
        return MmkvPreferences.getString2(NAME_KEY, "", ViewUtils.getContext());
    }

    /**
     * An empty or null name deletes the key instead of storing it, so getWechatName then returns
     * its empty default.
     */
    public static void saveWechatName( String name){
        if (TextUtils.isEmpty(name)){
            MmkvPreferences.removeKey(NAME_KEY, ViewUtils.getContext());
        } else {
            MmkvPreferences.putString2(NAME_KEY, name, ViewUtils.getContext());
        }
    }

    /** 是否安装微信客户端 */
    public static boolean isWeChatInstalled(Context context) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
        return wxapi.isWXAppInstalled();
    }

    /** 是否允许自动登录 */
    public static boolean isAutoLoginEnabled() {
        // True only when the stored preference is set and TokenManager holds tokens; the in-memory
        // autoLogin flag is not consulted.
        boolean prefAutoLogin = MmkvPreferences.getBoolean2("WECHAT_AUTO_LOGIN",
                false, ViewUtils.getContext());
        boolean tokensExist = TokenManager.getInstance().hasTokens();
        return prefAutoLogin && tokensExist;
    }

    public static void openWeChat(Context context) {
        try {
            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
            if (wxapi.isWXAppInstalled()) {
                wxapi.openWXApp();
            }
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "openWeChat error >>>> " + e.getLocalizedMessage());
        }
    }

    public static Flowable<String> createLoginObservable(Context context) {
        // The request is sent only when the Flowable is subscribed, and again for each new
        // subscriber.
        return Flowable.create(emitter -> sendLoginRequest(context, emitter), BackpressureStrategy.BUFFER);
    }

    public static void sendLoginRequest(Context context, FlowableEmitter<String> emitter) throws Exception {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_login";
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        wxapi.sendReq(req);
        // The result listener is registered after the request has been sent.
        WXEntryActivity.setOnLoginResultListener((status, token, expireTime) -> {
            onLoginResult(emitter, status, token, expireTime);
        });
    }

    /**
     * Denial and all other non-OK statuses give ApiExceptions with different codes but the same
     * key. Nothing is emitted once the subscriber has cancelled, and the extra argument is not
     * used.
     */
    public static void onLoginResult(FlowableEmitter<String> subscriber, int status, String data, String extra) {
        switch (status) {
            case SendAuth.Resp.ErrCode.ERR_AUTH_DENIED:
                if (!subscriber.isCancelled()) {
                    subscriber.onError(new ApiException(134225922, LOGIN_ERROR_KEY));
                }
                break;
            case SendAuth.Resp.ErrCode.ERR_OK:
                if (!subscriber.isCancelled()) {
                    subscriber.onNext(data);
                    subscriber.onComplete();
                }
                break;
            default:
                if (!subscriber.isCancelled()) {
                    subscriber.onError(new ApiException(134225921, LOGIN_ERROR_KEY));
                }
                break;
        }
    }
}
