/*
 * Runs account login as one RxJava chain: it requests account info, parses it into a
 * LoginInfoBean, checks version prohibition, copies the result into shared state (StoreManager,
 * the application object, its account manager, the websocket binding, push and tracking), and
 * finally applies the account's skin. Requests for public-account info and the user policy run as
 * separate subscriptions once the item has passed downstream. parseLoginInfo turns server failure
 * codes into ApiException: code 1036 becomes a JSON message carrying 150765568 and a renewal URL,
 * any other code becomes 134225925. The two doLoginError overloads turn those exceptions into
 * toasts, dialogs or a security-check screen.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iot.home.util.IoTUtils;
import com.brivatia.ad.TgAdUtils;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adver.AdvertisementRequestUtils;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.UserPolicy;
import com.brivatia.sunlogin.dialog.ApplyHostDialog;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.entity.SPKeyCode;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.interceptor.PrivatizationInterceptorImpl;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.skin.SkinManagerUtils;
import com.brivatia.sunlogin.ui.security.SecurityUIView;
import com.brivatia.sunlogin.ui.security.SecurityUtils;
import app.util.HostConfig;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.trial.HostFunctionTrialUtils;
import com.brivatia.sunlogin.websocket.WebSocketManager;
import com.brivatia.sunlogin.websocket.WebSocketUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.nohttp.rxjava.Subscribe;

/**
 * Holds only static members and no instance state, so all state it changes lives in StoreManager,
 * the application object and the singletons it calls.
 */
public class LoginUtils {

    private static final String TAG = "LoginUtils";

    /**
     * Envelope keys of the server JSON; generateErrorMessage also uses CODE so that doLoginError
     * can read the code back with the same key.
     */
    private static final String CODE = "code";
    private static final String DATA = "data";

    /**
     * Keys read from the data object in parseLoginInfo; a missing key gets that field's default
     * rather than an error.
     */
    private static final String NICK = "nick";
    private static final String USER_ID = "userid";
    private static final String SKIN = "skin";
    private static final String SLAPI = "slapi";
    private static final String LOG_SRV = "logsrv";
    private static final String TRACK_SRV = "tracksrv";
    private static final String ACCOUNT = "account";
    private static final String REMOTE_COUNT = "remotecount";
    private static final String RECENT_COUNT = "recentcount";
    private static final String SYSEXPIRE_DATE = "sysexpiredate";
    private static final String SERVICE_ID = "sysserviceid";
    private static final String SERVICE_NAME = "servicename";
    private static final String IS_NEW_CLIENT_ID = "isnewclient";
    private static final String IS_MONITOR = "ismonitor";
    private static final String EMAIL = "email";
    private static final String MOBILE = "mobile";
    private static final String IS_INITPW = "isinitpw";
    private static final String IS_SHOW_SUNLIGHT = "issunlight";
    private static final String SLLOG_ADDR = "sllog_addr";
    private static final String CLIENT_API = "clientapi";
    private static final String NEED_MOB_GRANT = "need_mob_grant";
    private static final String ISGAMESERVICE = "isgameservice";
    private static final String BIND_MOBILE = "bindmobile";

    private static final String PRICE = "price";
    private static final String AMOUNT = "amount";
    private static final String RENEW_URL = "renewurl";
    private static final String ISSUBSCRIBE = "issubscribe";
    private static final String LIMIT_CONTROL_COUNT = "limit_control_count";
    private static final String IS_PERSONAL_SERVICE = "is_personal_service";
    private static final String USED = "used";

    /**
     * Operation codes passed as operate; they pick between login wording and add-account wording
     * in the error toasts.
     */
    public static final int OPERATE_LOGIN = 1;
    public static final int OPERATE_ADD_ACCOUNT = 2;

    /**
     * Treats 0 like OPERATE_LOGIN, so callers passing 0 get the login failure text; every other
     * value, including OPERATE_ADD_ACCOUNT, gets add_account_fail.
     */
    private static boolean isLoginAccount(int operate) {
        return operate == OPERATE_LOGIN || operate == 0;
    }

    /***
     * 添加登录前请求服务器的密码及token参数
     * @param password 密码
     * @param account 用户名
     */
    public static Flowable<Boolean> doRealLogin(String password, String account,
                                                Activity activity,
                                                boolean isAddAccount, boolean isWeChatLogin,
                                                boolean isStartControl) {
        // The start time is stored before the chain is built so the later login log
        // (uploadLoginSuccess/uploadLoginFail) can read it through getControlTime.
        if (isStartControl) {
            RemoteControlLogUtils.setStartControlTime();
        }
        // The password goes only to mapRefreshToken; the next flatMap ignores the token result and
        // requests info for account. The doOnNext step writes shared state before the skin step
        // gets the item, while the doAfterNext steps fire their side requests after it. Any error
        // ends the stream, and none of the later steps run.
        return Flowable.just(password)
                .flatMap(RefreshTokenUtils.getInstance()::mapRefreshToken)
                .doAfterNext(result -> WeChatUtils.setWeChatLogin(isWeChatLogin))
                .flatMap(tokenResult -> RequestServerUtils.getAccountInfo(account))
                .flatMap(LoginUtils::parseLoginInfo)
                .flatMap(loginInfo -> CheckVersionProhibitionUtils.requestVersionProhibitionInfo(loginInfo, activity))
                .doOnNext(loginInfo -> asyncLoginInfo(loginInfo, isAddAccount, isWeChatLogin))
                .doAfterNext(LoginUtils::doRequestPublicAccountInfo)
                .doAfterNext(loginInfo -> doRequestPolicy(loginInfo.getAccount(), activity))
                .doAfterNext(loginInfo -> PushManagerUtils
                        .registerPushDeviceToken(null, null, activity))
                .flatMap(loginInfo -> SkinManagerUtils.applySkin(loginInfo.getSkin(), activity));
    }

    /***
     * 登录失败后处理登录错误
     * @param e 网络访问错误
     */
    public static void doLoginError(String account, FragmentUI baseFragment, Throwable e, boolean addToBackStack, int operate) {
        // With no fragment there is nowhere to show a message, so the error is dropped.
        if (baseFragment == null) {
            return;
        }
        // Dispatches first on the exception's errorCode, then on the code inside the JSON
        // errorMsg; any other Throwable gets the plain login or add-account failure toast.
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            int errorCode = apiException.getErrorCode();
            String errorMsg = apiException.getErrorMsg();
            if (134225924 == errorCode) {
                baseFragment.showToast(R.string.custome_logon_error);
            } else if (429 == errorCode) {
                baseFragment.showToast(R.string.login_failed_error_frequent);
            } else if (errorCode == 401) {
                // For 401 the message field of the error body decides the text, compared
                // case-insensitively.
                String invalidAccount = JSONUtils.parseJsonString(errorMsg, "message");
                if ("invalid account".equalsIgnoreCase(invalidAccount)) {
                    baseFragment.showToast(R.string.invalid_account);
                } else {
                    baseFragment.showToast(R.string.account_or_pwd_error);
                }
            } else if (errorCode == 134225925) {
                baseFragment.showToast(R.string.get_account_info_fail);
            } else if (errorCode == 134225926) {
                Activity activity = baseFragment.getActivity();
                CheckVersionProhibitionUtils.showProhibitionDialog(
                        activity,
                        CheckVersionProhibitionUtils.FORMAL_PROHIBITION_NOTICE_TYPE,
                        CheckVersionProhibitionUtils.getUserId());
            } else {
                // errorMsg is parsed as a JSON body; when descriptor is absent the error field
                // stands in for it in the fallback toast.
                if (!TextUtils.isEmpty(errorMsg)) {
                    int code = JSONUtils.parseJsonInt(errorMsg, CODE);
                    String error = JSONUtils.parseJsonString(errorMsg, "error");
                    String message = JSONUtils.parseJsonString(errorMsg, "message");
                    String descriptor = JSONUtils.parseJsonString(errorMsg, "descriptor");
                    if (TextUtils.isEmpty(descriptor)) {
                        descriptor = error;
                    }

                    // Device-verification codes open the security-check screen instead of showing
                    // a toast.
                    if (isNewDeviceError(code)) {
                        handleNewDeviceError(account, baseFragment, code, error, errorMsg, operate, addToBackStack);
                    } else if (code == 150765578) {
                        // message is itself a JSON string holding the retry counters. Example:
                        // limit 5, retry_count 3 gives leftRetry 2 and the "retry 2 more times"
                        // text; retry_count 5 gives 0 and the too-frequent toast.
                        int retryCount = JSONUtils.parseJsonInt(message, "retry_count");
                        int limit = JSONUtils.parseJsonInt(message, "limit");
                        int leftRetry = limit - retryCount;
                        // Negative counters or a non-positive limit fall back to the plain
                        // wrong-password toast.
                        if (retryCount >= 0 && limit > 0 && leftRetry >= 0) {
                            if (leftRetry > 0) {
                                baseFragment.showToast(baseFragment.getString(R.string.account_or_password_error_retry, leftRetry));
                            } else {
                                baseFragment.showToast(R.string.login_failed_error_frequent);
                            }
                        } else {
                            baseFragment.showToast(R.string.account_or_pwd_error);
                        }
                    } else if (code == 150765576) {
                        baseFragment.showToast(R.string.forbid_login);
                    } else if (code == 150765573) {
                        baseFragment.showToast(R.string.login_disabled_login);
                    } else if (code == 150765574) {
                        baseFragment.showToast(R.string.login_user_login_expired);
                    } else if (code == 150765575) {
                        // Lock details come from metadata inside message; any missing piece falls
                        // back to the wrong-password toast.
                        JSONObject metadata = JSONUtils.parseJSONObject(message, "metadata");
                        if (metadata != null) {
                            long lockStartTime = JSONUtils.parseJsonLong(metadata, "lock_start_time");
                            long lockTime = JSONUtils.parseJsonLong(metadata, "lock_time");
                            // Converted to seconds to match lock_start_time and lock_time.
                            long currentTime = DateUtils.getSystemCurrentGMTTimeMillis() / 1000;
                            // The lock must have started in the past and have a positive length,
                            // otherwise the remaining time can't be worked out.
                            if (lockStartTime > 0 && lockStartTime < currentTime && lockTime > 0) {
                                // 剩余锁定时间
                                long surplusTime = lockTime - (currentTime - lockStartTime);
                                if (surplusTime > 0) {
                                    // Example: lock_time 7200 with the lock started 3725 s ago
                                    // gives surplus 3475, so hour 0, minute 57, second 55. Seconds
                                    // can use % 60 directly because hours and minutes are whole
                                    // multiples of 60. Units equal to zero are left out, so 3600
                                    // shows only the hours part.
                                    long hour = surplusTime / 3600;
                                    long minute = (surplusTime - (3600 * hour)) / 60;
                                    long second = (surplusTime) % 60;
                                    StringBuilder time = new StringBuilder();
                                    if (hour > 0) {
                                        time.append(hour).append(baseFragment.getString(R.string.hours));
                                    }
                                    if (minute > 0) {
                                        time.append(minute).append(baseFragment.getString(R.string.minute));
                                    }
                                    if (second > 0) {
                                        time.append(second).append(baseFragment.getString(R.string.second));
                                    }
                                    String login_user_pass_has_lock = baseFragment.getActivity().getString(R.string.login_user_pass_has_lock, time.toString());
                                    baseFragment.showToast(login_user_pass_has_lock);
                                } else {
                                    baseFragment.showToast(R.string.account_or_pwd_error);
                                }
                            } else {
                                baseFragment.showToast(R.string.account_or_pwd_error);
                            }
                        } else {
                            baseFragment.showToast(R.string.account_or_pwd_error);
                        }
                    } else if (code == 150757386
                            || code == 150757387
                            || code == 150757388) {
                        baseFragment.showToast(R.string.account_limit_login);
                    } else if (code == 150765568) {
                        // Reached through parseLoginInfo's 1036 path, where message holds the
                        // renewal URL; it is passed with a fixed trace query to the renew link
                        // popup.
                        LinkHintUtils.showLinkHintPop(baseFragment, R.string.enterprise_service_expired,
                                R.string.enterprise_service_renew, false,
                                SLCC.addOrderTrace(message,
                                        "source=\u5411\u65e5\u8475\u63a7\u5236\u7aefAPP&medium=\u767b\u5f55\u754c\u9762&content=\u7eed\u8d39\u63d0\u9192"));
                    } else {
                        // A body code of -1 is replaced by the exception's own errorCode, so the
                        // toast always shows some code.
                        boolean loginAccount = isLoginAccount(operate);
                        showCheckFail(baseFragment, loginAccount, code != -1 ? code : errorCode, descriptor);
                    }
                } else {
                    // Empty errorMsg: show the generic failure with the outer errorCode and no
                    // descriptor.
                    boolean loginAccount = isLoginAccount(operate);
                    showCheckFail(baseFragment, loginAccount, errorCode, "");
                }
            }
        } else {
            boolean loginAccount = isLoginAccount(operate);
            int failTip = loginAccount ? R.string.dlg_title : R.string.add_account_fail;
            baseFragment.showToast(failTip);
        }
    }

    /***
     * 登录失败后处理登录错误
     *
     * @param e        网络访问错误
     */
    public static void doLoginError(View view, Activity activity, Throwable e, int operate) {
        // Overload for callers with an Activity and an anchor View: only the enterprise-expired
        // code 150765568 gets the renew popup, and every other case shows the generic failure
        // through showSingleToast.
        if (activity == null) {
            return;
        }
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            String errorMsg = apiException.getErrorMsg();
            if (!TextUtils.isEmpty(errorMsg)) {
                int code = JSONUtils.parseJsonInt(errorMsg, CODE);
                String message = JSONUtils.parseJsonString(errorMsg, "message");
                if (code == 150765568) {
                    // The fragment argument is null here; the popup is anchored on activity and
                    // view.
                    LinkHintUtils.showLinkHintPop(null, activity, view, R.string.enterprise_service_expired,
                            R.string.enterprise_service_renew, false,
                            SLCC.addOrderTrace(message,
                                    "source=\u5411\u65e5\u8475\u63a7\u5236\u7aefAPP&medium=\u767b\u5f55\u754c\u9762&content=\u7eed\u8d39\u63d0\u9192"));
                } else {
                    boolean loginAccount = isLoginAccount(operate);
                    int failTip = loginAccount ? R.string.dlg_title : R.string.add_account_fail;
                    ToastUtils.showSingleToast(failTip, activity);
                }
            } else {
                boolean loginAccount = isLoginAccount(operate);
                int failTip = loginAccount ? R.string.dlg_title : R.string.add_account_fail;
                ToastUtils.showSingleToast(failTip, activity);
            }
        } else {
            boolean loginAccount = isLoginAccount(operate);
            int failTip = loginAccount ? R.string.dlg_title : R.string.add_account_fail;
            ToastUtils.showSingleToast(failTip, activity);
        }
    }

    /**
     * For 150757381 the security screen gets email and mobile from errorMsg plus the account, and
     * without an account only errorTip (the body's error field) is shown. 150765577 opens the
     * screen with just operate. Other codes do nothing, so callers should check isNewDeviceError
     * first.
     */
    public static void handleNewDeviceError(String account, FragmentUI baseFragment, int code, String errorTip, String errorMsg, int operate, boolean addToBackStack) {
        if (code == 150757381) {
            String email = JSONUtils.parseJsonString(errorMsg, EMAIL);
            String mobile = JSONUtils.parseJsonString(errorMsg, MOBILE);
            if (!TextUtils.isEmpty(account)) {
                Bundle bundle = new Bundle();
                bundle.putInt("security_check_login", operate);
                bundle.putString("security_check_email", email);
                bundle.putString("security_check_mobile", mobile);
                bundle.putString("security_check_account", account);
                baseFragment.startFragment(SecurityUIView.class, bundle, addToBackStack);
            } else {
                baseFragment.showToast(errorTip);
            }
        } else if (code == 150765577) {
            Bundle bundle = new Bundle();
            bundle.putInt("security_check_login", operate);
            baseFragment.startFragment(SecurityUIView.class, bundle, addToBackStack);
        }
    }

    /**
     * Must list the same codes that handleNewDeviceError branches on, or doLoginError would route
     * a code to it that it ignores.
     */
    public static boolean isNewDeviceError(int errorCode) {
        return errorCode == 150757381 || errorCode == 150765577;
    }

    /**
     * Combines the failure title, the server descriptor and the code into one toast through
     * UIUtils.formatErrorString.
     */
    private static void showCheckFail(FragmentUI baseFragment, boolean isLogin, int errorCode, String
            descriptor) {
        int failTip = isLogin ? R.string.dlg_title : R.string.add_account_fail;
        baseFragment.showToast(UIUtils.formatErrorString(baseFragment.getString(failTip), descriptor, errorCode));
    }

    /***
     * 添加登录前请求服务器的密码及token参数
     * @param account  用户名
     */
    public static Flowable<Boolean> doRealLogin(String account,
                                                Activity activity,
                                                boolean isAddAccount, boolean isWeChatLogin,
                                                boolean isStartControl) {
        // Same chain as the password overload but with no refresh-token exchange. The WeChat flag
        // is the first item, and its setter runs once the account request has taken that item.
        if (isStartControl) {
            RemoteControlLogUtils.setStartControlTime();
        }
        return Flowable.just(isWeChatLogin)
                .doAfterNext(WeChatUtils::setWeChatLogin)
                .flatMap(result -> RequestServerUtils.getAccountInfo(account))
                .flatMap(LoginUtils::parseLoginInfo)
                .flatMap(loginInfo -> CheckVersionProhibitionUtils.requestVersionProhibitionInfo(loginInfo, activity))
                .doOnNext(loginInfo -> asyncLoginInfo(loginInfo, isAddAccount, isWeChatLogin))
                .doAfterNext(LoginUtils::doRequestPublicAccountInfo)
                .doAfterNext(loginInfo -> doRequestPolicy(loginInfo.getAccount(), activity))
                .doAfterNext(loginInfo -> PushManagerUtils
                        .registerPushDeviceToken(null, null, activity))
                .flatMap(loginInfo -> SkinManagerUtils.applySkin(loginInfo.getSkin(), activity));
    }

    /**
     * 请求公共账号下的帐号信息
     */
    public static Disposable doRequestPublicAccountInfo(LoginInfoBean loginInfo) {
        // Failures fall back to the unchanged loginInfo, so StoreManager always gets a value. The
        // subscription is separate from the login chain and does not delay or fail it.
        return getPublicAccountInfo(loginInfo)
                .onErrorReturn(throwable -> loginInfo)
                .compose(Subscribe.switchSchedulers())
                .subscribe(publicLoginInfo -> StoreManager.setLoginInfo(publicLoginInfo));
    }

    /**
     * 获取公共账号下的帐号信息
     */
    public static Flowable<LoginInfoBean> getPublicAccountInfo(LoginInfoBean loginInfo) {
        // Custom packages and enterprise accounts skip the request and keep the login info as
        // parsed.
        if (FileOperationUtils.isCustomPackage() || EnterpriseFunctionUtils.isEnterprise()) {
            return Flowable.just(loginInfo);
        } else {
            // parsePublicAccountInfo gets both the server reply and the original bean to build the
            // stored result.
            return RequestServerUtils.getPublicAccountInfo(loginInfo.getUserid())
                    .map(result -> JSONUtils.parsePublicAccountInfo(result, loginInfo));
        }
    }

    /**
     * 请求政策
     */
    private static Disposable doRequestPolicy(String account, Activity activity) {
        LogUtil.i(TAG, "doRequestPolicy>>>>" + account);
        // A failed request stores the all-false default policy. After storing, the activity (cast
        // to Main) is told to act on the new policy.
        return getPolicy(account)
                .onErrorReturn(throwable -> generaDefaultUserPolicy())
                .compose(Subscribe.switchSchedulers())
                .subscribe(userPolicy -> {
                    StoreManager.setUserPolicy(userPolicy);
                    if (activity != null) {
                        ((Main) activity).doRequestPolicy();
                    }
                });
    }

    /**
     * Only code 0 yields a bean. Missing string fields become null, a missing account becomes
     * "default", the integer flags are true only when the value is 1, need_mob_grant and
     * is_personal_service are true when absent, and limit_control_count defaults to 0.
     */
    public static Flowable<LoginInfoBean> parseLoginInfo(String result) {
        LogUtil.i(TAG, "parseLoginInfo>>>");
        try {
            JSONObject jsonObj = new JSONObject(result);
            LoginInfoBean loginInfo = new LoginInfoBean();
            if (jsonObj.has(CODE) && jsonObj.getInt(CODE) == 0) {
                JSONObject data = jsonObj.getJSONObject(DATA);
                loginInfo.setNickName(data.has(NICK) ? data.getString(NICK) : null);
                loginInfo.setUserid(data.has(USER_ID) ? data.getString(USER_ID) : null);
                loginInfo.setSkin(data.has(SKIN) ? data.getString(SKIN) : null);
                loginInfo.setSlapisvr(data.has(SLAPI) ? data.getString(SLAPI) : null);
                loginInfo.setLogsrv(data.has(LOG_SRV) ? data.getString(LOG_SRV) : null);
                loginInfo.setTracksrv(data.has(TRACK_SRV) ? data.getString(TRACK_SRV) : null);
                loginInfo.setAccount(data.has(ACCOUNT) ? data.getString(ACCOUNT) : "default");
                loginInfo.setRemotecount(data.has(REMOTE_COUNT) ? data.getString(REMOTE_COUNT) : null);
                loginInfo.setRecentcount(data.has(RECENT_COUNT) ? data.getString(RECENT_COUNT) : null);
                loginInfo.setExpiredate(data.has(SYSEXPIRE_DATE) ? data.getString(SYSEXPIRE_DATE) : null);
                loginInfo.setUserlevel(data.has(SERVICE_ID) ? data.getString(SERVICE_ID) : null);
                loginInfo.setLevelname(data.has(SERVICE_NAME) ? data.getString(SERVICE_NAME) : null);
                loginInfo.setIsnewclient(data.has(IS_NEW_CLIENT_ID) && (1 == data.getInt(IS_NEW_CLIENT_ID)));
                loginInfo.setEmail(data.has(EMAIL) ? data.getString(EMAIL) : null);
                loginInfo.setMobile(data.has(MOBILE) ? data.getString(MOBILE) : null);
                loginInfo.setIsShowSunlight(data.has(IS_SHOW_SUNLIGHT) && (1 == data.getInt(IS_SHOW_SUNLIGHT)));
                loginInfo.setClientapi(data.has(CLIENT_API) ? data.getString(CLIENT_API) : null);
                loginInfo.setSllogAddr(data.has(SLLOG_ADDR) ? data.getString(SLLOG_ADDR) : null);
                loginInfo.setNeedMobGrant(!data.has(NEED_MOB_GRANT) || data.getBoolean(NEED_MOB_GRANT));
                loginInfo.setSubscribe(data.has(ISSUBSCRIBE) && (1 == data.getInt(ISSUBSCRIBE)));
                loginInfo.setLimitControlCount(data.has(LIMIT_CONTROL_COUNT) ? data.getInt(LIMIT_CONTROL_COUNT) : 0);
                loginInfo.setPersonalService(!data.has(IS_PERSONAL_SERVICE) || data.getBoolean(IS_PERSONAL_SERVICE));

                return Flowable.just(loginInfo);
            } else {
                if (jsonObj.has(CODE)) {
                    int code = jsonObj.getInt(CODE);
                    // 企业版服务已过期，携带续费地址
                    if (1036 == code) {
                        JSONObject data = JSONUtils.parseJSONObject(result, DATA);
                        String renewUrl = JSONUtils.parseJsonString(data, RENEW_URL);
                        return Flowable.error(new ApiException(code, generateErrorMessage(150765568, renewUrl)));
                    } else {
                        // The raw server code is kept as the message; isHighRisk matches this
                        // shape when that code is 1033.
                        return Flowable.error(new ApiException(134225925, String.valueOf(code)));
                    }
                } else {
                    return Flowable.error(new ApiException(134225925, ""));
                }
            }
        } catch (JSONException ignored) {
            // Also reached when code is 0 but data or a field has the wrong type, because
            // getJSONObject and the typed getters throw.
            return Flowable.error(new ApiException(134225925, ""));
        }
    }

    /**
     * Builds {"code":..., "message":...}, the shape doLoginError reads back with CODE and
     * "message".
     */
    private static String generateErrorMessage(int code, String message) {
        Map<String, Object> params = new HashMap<>();
        params.put(CODE, code);
        params.put("message", message);
        return JSONUtils.generationJSon(params);
    }

    /**
     * True only for parseLoginInfo's rewrapped error whose message is the server code 1033 as
     * text.
     */
    public static boolean isHighRisk(int code, String message) {
        return code == 134225925 && String.valueOf(1033).equals(message);
    }

    public static boolean isHighRisk(Throwable e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            if (isHighRisk(apiException.getErrorCode(), apiException.getErrorMsg())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 异步处理登录返回的账号信息
     */
    private static void asyncLoginInfo(LoginInfoBean loginInfo, boolean isAddAccount, boolean isSetWeChat) {
        // Runs inside the chain's doOnNext, before the skin step. It first clears IoT, enterprise
        // and host caches so nothing from the previous account survives, then stores the new
        // account's values, and sets IS_LOGIN_SUCCESS last, after everything else.
        SunloginApplication slApplication = ContextHolder.getContext();
        IoTUtils.logout(null);
        EnterpriseFunctionUtils.setEnterpriseFunction(null);
        HostAdapterUtils.clearCacheData();
        asyncLoginInfo(loginInfo);
        clearCache(slApplication);
        asyncTrackMessage(loginInfo, slApplication);
        applySyncAccessToken();
        String account = loginInfo.getAccount();
        String nickName = loginInfo.getNickName();
        if (slApplication != null) {
            slApplication.setUserName(account);
            // Only the account name is kept in the application object; the password is cleared.
            slApplication.setPassword(null);
        }

        // Per-account preference keys are built from the account, so an empty account leaves the
        // previous keys in place.
        if (!TextUtils.isEmpty(account)) {
            SPKeyCode.initAccountSPKeyCode(account);
        }

        if (!TextUtils.isEmpty(account) && slApplication != null) {
            slApplication.getAccountManager().addSlapi(account, loginInfo.getSlapisvr());
            // The token info comes from RefreshTokenUtils. The flag after the timestamp is the
            // inverse of the enterprise check.
            slApplication.getAccountManager().addAccountWithToken(account,
                    RefreshTokenUtils.getInstance().generationTokenInfo(),
                    isAddAccount, System.currentTimeMillis(),
                    !EnterpriseFunctionUtils.isEnterprise(), nickName, isSetWeChat);
        }
        // The websocket terminal is rebound to the new account; the comment below covers the
        // separate app.* binding.
        bindAccount(account);
        // The app.* pages (their home among them) hear the server's notices through their own
        // websocket manager: it is signed in as their own login does (LoginHelper.finishAsyncLogin).
        app.util.LoginHelper.syncAccountInfo(account);
        // Cached trial data and account service info are cleared before being requested again, so
        // stale values are not read while the new requests are pending.
        StoreManager.setHostFunctionTrialData(null);
        HostFunctionTrialUtils.getInstance().getHostFunctionTrial();

        AccountServiceUtils.setAccountServiceInfo(null);
        AccountServiceUtils.getInstance().requestAccountServiceInfo();

        // Advertising requests are made only for non-enterprise accounts.
        if (!EnterpriseFunctionUtils.isEnterprise()) {
            AdvertisementRequestUtils.requestBootAdvertInfo(account);
            AdvertisementRequestUtils.getPromotionAdvertInfo(null);
        }
        StoreManager.IS_LOGIN_SUCCESS = true;
    }

    /**
     * 异步处理登录返回的账号信息
     */
    private static void asyncLoginInfo(LoginInfoBean loginInfo) {
        // Resets the service-used data and sets the default policy; the real policy replaces it
        // when doRequestPolicy, which runs afterwards, finishes.
        SunloginApplication slApplication = ContextHolder.getContext();
        if (slApplication != null) {
            slApplication.setSlapi(loginInfo.getSlapisvr());
            slApplication.setNickName(loginInfo.getNickName());
        }
        StoreManager.setServiceUsed(null);
        // Counts and the service level arrive as strings and are converted through
        // DataFormatUtils.string2Int.
        StoreManager.setCurrentService(DataFormatUtils.string2Int(loginInfo.getUserlevel()));
        StoreManager.setDeviceNumber(DataFormatUtils.string2Int(loginInfo.getRemotecount()));
        StoreManager.setRecentHostNumber(DataFormatUtils.string2Int(loginInfo.getRecentcount()));
        StoreManager.setUserId(loginInfo.getUserid());
        StoreManager.setLoginInfo(loginInfo);
        StoreManager.setUserPolicy(generaDefaultUserPolicy());
        PrivatizationInterceptorImpl.getInstance().setPrivatizationClientUrl(loginInfo.getClientapi());
        PrivatizationInterceptorImpl.getInstance().setPrivatizationLogCollectUrl(loginInfo.getSllogAddr());

        TgAdUtils.setTgAdUserId(loginInfo.getUserid());
    }

    /**
     * Refreshes server, service and count fields after a service change. Unlike login it leaves
     * the user id, nickname, service-used data, policy and websocket binding alone.
     */
    public static void asyncServiceUpdateLoginInfo(LoginInfoBean loginInfo) {
        SunloginApplication slApplication = ContextHolder.getContext();
        if (slApplication != null) {
            slApplication.setSlapi(loginInfo.getSlapisvr());
            String account = loginInfo.getAccount();
            if (!TextUtils.isEmpty(account)) {
                slApplication.getAccountManager().addSlapi(account, loginInfo.getSlapisvr());
            }
        }
        StoreManager.setCurrentService(DataFormatUtils.string2Int(loginInfo.getUserlevel()));
        StoreManager.setDeviceNumber(DataFormatUtils.string2Int(loginInfo.getRemotecount()));
        StoreManager.setRecentHostNumber(DataFormatUtils.string2Int(loginInfo.getRecentcount()));
        StoreManager.setLoginInfo(loginInfo);
        PrivatizationInterceptorImpl.getInstance().setPrivatizationClientUrl(loginInfo.getClientapi());
        PrivatizationInterceptorImpl.getInstance().setPrivatizationLogCollectUrl(loginInfo.getSllogAddr());
    }

    /**
     * Unbinds first when the manager returns a flowable. The bind runs on success and on error
     * alike, so a failed unbind still binds the new account; a null flowable binds at once.
     */
    public static void bindAccount(String account) {
        Flowable unBindTerminalFlowable = WebSocketManager.getInstance().unBindTerminalWithResult();
        if (unBindTerminalFlowable != null) {
            unBindTerminalFlowable
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(result -> bindTerminal(account), throwable -> bindTerminal(account));
        } else {
            bindTerminal(account);
        }
    }

    /**
     * An empty account is never bound.
     */
    private static void bindTerminal(String account) {
        if (!TextUtils.isEmpty(account)) {
            WebSocketManager.getInstance().bindTerminal(account);
        }
    }

    /**
     * Marks the preferences as logged in and not logged out, and resets per-session flags and
     * stores so the new account starts fresh.
     */
    private static void clearCache(Context slApplication) {
        SPUtils.putBoolean("is_session", false, slApplication);
        SPUtils.putBoolean("isLogin", true, slApplication);
        SPUtils.putBoolean("isLogout", false, slApplication);
        SPUtils.putBoolean("close_service_expiring", false, slApplication);
        SPUtils.remove("SUN_LIGHT_VIEW_ACTIVITY", slApplication);
        StoreManager.isRequestRedPackageInfo = true;
        StoreManager.isEnableHostMange = false;
        WeChatUtils.setRequestWeChatInfo(false);
        ApplyHostDialog.cancelShowApplyDialogStatus();
        AdvertisementRequestUtils.clearAdvertiseData(slApplication);
        RemoteDeviceStore.clearData();
    }

    /**
     * Push alias and profile tracking use the user id, sign-in tracking uses the account; the
     * success log is sent last.
     */
    private static void asyncTrackMessage(LoginInfoBean loginInfo, Context slApplication) {
        PushManagerUtils.setAlias(loginInfo.getUserid(), slApplication);
        TruckMessageUtils.onProfileSignIn(loginInfo.getAccount());
        TruckMessageUtils.onProfileLogin(loginInfo.getUserid());
        uploadLoginSuccess(slApplication);
    }

    private static void applySyncAccessToken() {
        String refreshToken = RefreshTokenUtils.getInstance().getRefreshToken();
        String accessToken = RefreshTokenUtils.getInstance().getAccessToken();
        RefreshTokenUtils.getInstance().setAccessToken(accessToken);
        RefreshTokenUtils.getInstance().setRefreshToken(refreshToken);
    }

    /**
     * Same log category as uploadLoginSuccess but with status "0" and detail text such as
     * "error=401,errmsg=...".
     */
    public static void uploadLoginFail(Context context, int errCode, String errorMsg) {
        RemoteControlLogUtils.uploadLoginLog("3", "0", "error=" + errCode + ",errmsg=" + errorMsg,
                RemoteControlLogUtils.getControlTime(), context);
    }

    private static void uploadLoginSuccess(Context context) {
        RemoteControlLogUtils.uploadLoginLog("3", "1", "-",
                RemoteControlLogUtils.getControlTime(), context);
    }

    /**
     * A null value is ignored, so the stored service and device count stay as they were.
     */
    public static void setServiceUsedInfo(ServiceUsed serviceUsed) {
        if (serviceUsed != null) {
            StoreManager.setCurrentService(serviceUsed.getServiceId());
            StoreManager.setDeviceNumber(serviceUsed.getUsed());
            StoreManager.setServiceUsed(serviceUsed);
        }
    }

    /**
     * All three flags false; used as the placeholder during login and as the fallback when the
     * policy request fails.
     */
    public static UserPolicy generaDefaultUserPolicy() {
        return new UserPolicy().setAgreement(false)
                .setUpdatePrivate(false)
                .setUpdateAgreement(false);
    }

    /**
     * 请求用户政策
     */
    public static Flowable<UserPolicy> getPolicy(String account) {
        // Custom packages never request a policy and always get the default.
        if (FileOperationUtils.isCustomPackage()) {
            return Flowable.just(generaDefaultUserPolicy());
        } else {
            return RequestServerUtils.getPolicy(account)
                    .map(JSONUtils::parseUserPolicy);
        }
    }

    /**
     * 生成企业版免密登录地址
     */
    public static Flowable<String> generateEnterpriseLoginUrl(Activity activity, int loginType) {
        // Runs once a client id is available. It encrypts a JSON body with the public key,
        // URL-encodes the result and appends it as login_body; OPERATE_ADD_ACCOUNT adds
        // is_app_add_account=1. An empty encoded body ends in an error, and any exception is
        // re-raised as a Throwable carrying its message.
        return SecurityUtils.getClientIdWithFlow().flatMap(clientId -> {
            try {
                String clientName = WebSocketUtils.getPhoneInfo();
                JSONObject bodyInfo = new JSONObject();
                bodyInfo.put("is_client_web", true);
                bodyInfo.put("terminal_name", clientName);
                bodyInfo.put("clientid", SecurityUtils.getClientId());
                bodyInfo.put("mac", "");
                String encryptContent = RSAUtils.encryptByPublic(activity, bodyInfo.toString(), true);
                String url = URLEncoder.encode(encryptContent, "utf-8");
                String requestUrl = null;
                if (!TextUtils.isEmpty(url)) {
                    if (OPERATE_ADD_ACCOUNT == loginType) {
                        // The base host goes through HostConfig.resolveUrl, so the final URL
                        // follows the configured host.
                        requestUrl = HostConfig.resolveUrl("https://console.remote-app.example") + "/web-login?platform=mobile&is_app_add_account=1&login_body=" + url;
                    } else {
                        requestUrl = HostConfig.resolveUrl("https://console.remote-app.example") + "/web-login?platform=mobile&login_body=" + url;
                    }
                }
                if (!TextUtils.isEmpty(requestUrl)) {
                    return Flowable.just(requestUrl);
                } else {
                    return Flowable.error(new Throwable("url is null"));
                }
            } catch (Exception e) {
                return Flowable.error(new Throwable(e.getLocalizedMessage()));
            }
        });
    }
}
