/*
 * Handles WeChat sign-in and the stored WeChat login state. getWeChatAuth sends an authorization
 * request to the WeChat app. The result comes back through WXEntryActivity's login listener and
 * becomes either one auth code or an ApiException. The auto-login flag is kept in SPUtils and
 * counts only while RefreshTokenUtils also holds a refresh token. The last WeChat name is kept in
 * SPUtils as well, while requestWeChatInfo is an in-memory flag that lasts only as long as the
 * process.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.ad.TgAdUtils;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import com.brivatia.sunlogin.utils.UIUtils;

public class WeChatUtils {

    private static final String TAG = WeChatUtils.class.getSimpleName();
    private static boolean requestWeChatInfo;
    private static final String WECHAT_NAME = "WECHAT_NAME";
    private static final String WECHAT_LOGIN_ERROR = "WECHAT_LOGIN_ERROR";
    private static final String WECHAT_AUTO_LOGIN = "WECHAT_AUTO_LOGIN";
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Codes carried by the ApiException for a failed and a cancelled login; WECHAT_LOGIN_ERROR is
     * the message for both.
     */
    private static final int WECHAT_LOGIN_FAILED = 134225921;
    private static final int WECHAT_LOGIN_CANCEL = 134225922;

    public static boolean isInstallWeChat(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        return api.isWXAppInstalled();
    }

    public static void setRequestWeChatInfo(boolean isRequest) {
        requestWeChatInfo = isRequest;
    }

    public static boolean requestWeChatInfo() {
        return requestWeChatInfo;
    }

    public static void setWeChatLogin(boolean isWeChatLogin) {
        SPUtils.putBoolean(WECHAT_AUTO_LOGIN, isWeChatLogin, UIUtils.getContext());
    }

    /**
     * Both must hold: the stored flag is true and a refresh token exists. Example: a stored true
     * without a token gives false.
     */
    public static boolean isWeChatLogin() {
        boolean isWeChatLogin = SPUtils.getBoolean(WECHAT_AUTO_LOGIN, false, UIUtils.getContext());
        boolean haveRefreshToken = RefreshTokenUtils.getInstance().haveRefreshToken();
        LogUtil.i(TAG, "isWeChatLogin>>>" + isWeChatLogin + "refreshToken" + haveRefreshToken);
        return isWeChatLogin && haveRefreshToken;
    }

    public static void clearWeChatLogin() {
        setWeChatLogin(false);
    }

    /**
     * Nothing is sent until subscription. Each subscription sends a new auth request and sets the
     * WXEntryActivity listener through which the answer returns.
     */
    public static Flowable<String> getWeChatAuth(Context context) {
        return Flowable.create(emitter -> {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_login";
            IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, false);
            api.sendReq(req);
            // ERR_OK emits the code and completes. A user cancel gives the cancel ApiException,
            // and any other code gives the failed one.
            WXEntryActivity.setOnLoginResultListener((errCode, code, openId) -> {
                switch (errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        if (!emitter.isCancelled()) {
                            emitter.onNext(code);
                            emitter.onComplete();
                        }
                        // The open id, when present, goes to TgAdUtils even if the subscriber has
                        // cancelled.
                        if (!TextUtils.isEmpty(openId))
                            TgAdUtils.setTgAdWxOpenId(openId);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        if (!emitter.isCancelled()) {
                            emitter.onError(new ApiException(WECHAT_LOGIN_CANCEL, WECHAT_LOGIN_ERROR));
                        }
                        break;
                    default:
                        if (!emitter.isCancelled()) {
                            emitter.onError(new ApiException(WECHAT_LOGIN_FAILED, WECHAT_LOGIN_ERROR));
                        }
                        break;
                }
            });
        }, BackpressureStrategy.BUFFER);
    }

    public static String getWeChatName() {
        return SPUtils.getString(WECHAT_NAME, "", UIUtils.getContext());
    }

    /**
     * A null or empty name removes the key instead of storing an empty string.
     */
    public static void setWeChatName(String account) {
        if (TextUtils.isEmpty(account)) {
            SPUtils.remove(WECHAT_NAME, UIUtils.getContext());
        } else {
            SPUtils.putString(WECHAT_NAME, account, UIUtils.getContext());
        }
    }
}
