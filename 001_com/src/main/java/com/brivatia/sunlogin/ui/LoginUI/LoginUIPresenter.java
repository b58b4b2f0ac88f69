/*
 * Drives the login screen through four paths: account or saved-token login via the CallRelLogin
 * singleton, WeChat authorization login, auto-login with a stored WeChat access token, and one-tap
 * carrier login through an AuthCheckImpl. The WeChat, token and one-tap paths are RxJava chains
 * that end in LoginUtils.doRealLogin, and their Disposables are added to the base presenter's list
 * so cancelLogin can dispose them. A main-looper handler posts a 30-second timeout for account
 * logins, and on firing it tears everything down through cancelObservable. Three flags carry
 * one-tap state between initAuthLogin and its listener callbacks. Each result callback returns
 * early when getView() is null.
 */
package com.brivatia.sunlogin.ui.LoginUI;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.AuthAttributes;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.interfaces.IAuthCheckListener;
import com.brivatia.sunlogin.interfaces.IAuthCheckProcess;
import com.brivatia.sunlogin.interfaces.ILoginResult;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.security.SecurityUtils;
import com.brivatia.sunlogin.util.AuthCheckImpl;
import com.brivatia.sunlogin.util.CallRelLogin;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.LoginUtils;
import com.brivatia.sunlogin.util.RefreshTokenUtils;
import com.brivatia.sunlogin.util.RemoteControlLogUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WeChatUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

public class LoginUIPresenter extends LoginUIContract.AbsLoginUIPresenter<LoginUIContract.ILoginUIView> {
    private static final String TAG = "LoginUIPresenter";
    private static final int MSG_TIME_OUT = 1;
    /**
     * 30 * 1000 = 30000 ms, the delay before MSG_TIME_OUT fires.
     */
    private static final int TIME_OUT = 30 * 1000;
    /**
     * Set once the one-tap auth page has started, and cleared again by onUserCancel. It decides
     * whether onLoginFail shows a specific error toast or the "not supported" message.
     */
    private boolean startAutoCheck = false;
    /**
     * Re-entry guard for initAuthLogin: set at its start and cleared by onStartAutoCheck, by
     * onLoginFail when a view exists, or by the view through doAutoCheck(boolean).
     */
    private boolean doAutoCheck = false;
    /**
     * Replaced by a new AuthCheckImpl on each initAuthLogin run and null before the first run,
     * which is why the other methods check it for null.
     */
    private IAuthCheckProcess authCheck;
    /**
     * Set only when a WeChat auth code arrives in loginWithWeChat. Nothing here clears it, so a
     * code from an earlier attempt stays visible to later error handling.
     */
    private String weChatAuthCode;
    /**
     * Limits the "not supported" toast to one per initAuthLogin run.
     */
    private boolean isAuthLoginFail = false;

    /**
     * Bound to the main looper, so the timeout handling touches the view on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIME_OUT) {
                if (getView() != null) {
                    getView().hideLoadingView();
                    getView().showToastMessage(R.string.request_time_out);
                }
                LogUtil.i(TAG, " >>> cancelObservable >>> MSG_TIME_OUT  ");
                // Quits the auth page, removes the timeout, disposes all chains and cancels
                // CallRelLogin's login.
                cancelObservable();
            }
        }
    };

    @Override
    public void prepareLogin(boolean isWeChat) {
        if (getView() != null) {
            getView().showLoadingView();
        }
        // Only non-WeChat logins get a timeout. Each call posts another message, and removeTask
        // removes every pending one.
        if (mHandler != null && !isWeChat) {
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        }
    }

    @Override
    public void loginWithAccount(String account, String password, String token, boolean isLastAccountLogin, Activity activity) {
        // Password is required only when no token is given. For example, account "a", password ""
        // and token "t" goes on to doLoginAccount.
        if (TextUtils.isEmpty(account) && getView() != null) {
            getView().showToastMessage(R.string.account_name_can_not_be_empty);
        } else if (TextUtils.isEmpty(password) && TextUtils.isEmpty(token) && getView() != null) {
            getView().showToastMessage(R.string.Password_can_not_be_empty);
        } else {
            doLoginAccount(account, password, token, isLastAccountLogin, activity);
        }

    }

    @Override
    public void reLoginWithToken(String token, boolean isWeChatAccessToken, Activity activity) {
        // For a WeChat access token the token argument is ignored, and the stored access token is
        // used instead. A non-WeChat call with an empty token does nothing, not even show loading.
        if (isWeChatAccessToken) {
            autoWeChatLogin(activity);
        } else {
            if (!TextUtils.isEmpty(token)) {
                // Empty account and password with isLastAccountLogin true ask CallRelLogin to log
                // in by token alone.
                doLoginAccount("", "", token, true, activity);
            }
        }
    }

    private void doLoginAccount(String account, String password, String token, boolean isLastAccountLogin, Activity activity) {
        // Shows loading and starts the 30-second timeout before the request is sent.
        prepareLogin(false);
        String type = ContextHolder.getContext().getPackageConfigId();
        CallRelLogin.getInstance().doLoginAccount(account, password, type, token, isLastAccountLogin, activity, false);
        // Both outcomes are delivered through this listener on the singleton, not through a
        // returned stream.
        CallRelLogin.getInstance().setLoginResultListener(new ILoginResult() {
            @Override
            public void onSuccess() {
                // Removes the pending timeout so it cannot fire after a result has already
                // arrived.
                removeTask();
                if (getView() == null) {
                    return;
                }
                getView().hideLoadingView();
                getView().loginSuccess();
            }

            @Override
            public void onError(Throwable e, String account) {
                removeTask();
                if (getView() == null) {
                    return;
                }
                // Also quits the one-tap page if one exists, besides removing the timeout again.
                cancelMessage();
                getView().hideLoadingView();

                // Lets the view drop the stored token and password when CallRelLogin judges the
                // error to invalidate them.
                if (CallRelLogin.getInstance().isClearTokenPassword(e)) {
                    getView().clearTokenInfo();
                }
                // Stays 10 for errors that are not ApiException and is reported that way. An
                // ApiException replaces it with the server's code.
                int errorCode = 10;
                if (e instanceof ApiException) {
                    errorCode = ((ApiException) e).getErrorCode();
                    String errorMsg = ((ApiException) e).getErrorMsg();
                    // A high-risk result shows the real-name dialog as non-cancelable instead of
                    // the generic error handling.
                    if (LoginUtils.isHighRisk(errorCode, errorMsg)) {
                        getView().showRealNameAuthDialog(false);
                    } else {
                        LoginUtils.doLoginError(account, getView().getCurrentFragmentUI(), e, false, 0);
                    }
                } else {

                    getView().showToastMessage(R.string.dlg_title);
                }
                // Runs on every error path that has a view, including the high-risk one.
                LoginUtils.uploadLoginFail(activity,errorCode,e.getMessage());
            }
        });
    }

    @Override
    public void loginWithWeChat(Activity activity) {
        // The auth code is stored and loading is shown, then a client id is fetched only for
        // ordering (its value is unused). Next the code is wrapped in JSON for the third-party
        // login, and the response is mapped through the refresh-token step to a String.
        Flowable<String> loginWeChat = WeChatUtils.getWeChatAuth(activity)
                .doOnNext(code -> {
                    weChatAuthCode = code;
                    if (getView() != null) {
                        getView().showLoadingView();
                    }
                    RemoteControlLogUtils.setStartControlTime();
                })
                .flatMap(s -> SecurityUtils.getClientIdWithFlow())
                .flatMap(clientId -> RequestServerUtils.loginWithThirdType(JSONUtils.generationAuthorizationJSON(weChatAuthCode)))
                .flatMap(RefreshTokenUtils.getInstance()::mapRefreshToken);
        // autoLogin and isWeChatAccessToken are both false here. No timeout is posted, and loading
        // appears only once a code arrives.
        handleLoginResult(loginWeChat, activity, false, false);
    }

    @Override
    public void autoWeChatLogin(Activity activity) {
        if (getView() != null) {
            getView().showLoadingView();
        }
        // The access token is read at call time, not when the Flowable is subscribed.
        Flowable<String> flowable = Flowable.just(RefreshTokenUtils.getInstance().getAccessToken());
        handleLoginResult(flowable, activity, true, true);

    }

    /**
     * 处理登录结果
     *
     * @param loginObservable(微信登录通过flatMap操作将accessToken映射为登录结果;autoLogin登录只有accessToken，所以传空字符)
     */
    private void handleLoginResult(Flowable<String> loginObservable, Activity activity, boolean autoLogin, boolean isWeChatAccessToken) {
        // The upstream String is ignored, and doRealLogin receives "" in its place. The shared
        // scheduler transformer is applied before subscribing because both callbacks touch the
        // view.
        Disposable d = loginObservable.flatMap(s -> LoginUtils.doRealLogin("", activity, autoLogin, true, isWeChatAccessToken))
                .compose(Subscribe.switchSchedulers())
                .subscribe(b -> {
                    if (getView() == null) {
                        return;
                    }
                    getView().hideLoadingView();
                    getView().loginSuccess();
                    // Login info is read from StoreManager after success so the account can be
                    // recorded.
                    LoginInfoBean loginInfoBean = StoreManager.loginInfo;
                    if (loginInfoBean != null) {
                        ContextHolder.getContext().getInfoCollectManager().collectUserAccount(loginInfoBean.getAccount());
                    }
                }, e -> {
                    if (getView() == null) {
                        return;
                    }
                    getView().hideLoadingView();
                    // The WeChat login state is cleared on any error before the error is
                    // classified.
                    WeChatUtils.clearWeChatLogin();
                    if (e instanceof ApiException) {
                        int errorCode = ((ApiException) e).getErrorCode();
                        String errorMsg = ((ApiException) e).getErrorMsg();
                        // Code 202 with an auth code starts binding, using the nickname parsed
                        // from the error JSON. Without a code, as in token auto-login, a formatted
                        // error toast is shown instead.
                        if (errorCode == 202) {
                            if (!TextUtils.isEmpty(weChatAuthCode)) {
                                String nickName = JSONUtils.parseJsonString(errorMsg, "nickname");
                                getView().startWeiXinBind(weChatAuthCode, nickName);
                            } else {
                                getView().showToastMessage(UIUtils.formatErrorString(activity.getString(R.string.dlg_title), errorMsg, errorCode));
                            }
                        } else if (errorCode == 134225922 || errorCode == 134225921) {
                            getView().showToastMessage(R.string.weixin_login_auth_fail);
                        } else if (errorCode == 429) {
                            getView().showToastMessage(R.string.login_failed_error_frequent);
                        } else if ("authorize/request_api_error".equalsIgnoreCase(JSONUtils.parseJsonString(errorMsg, "error"))) {
                            getView().showToastMessage(R.string.str_login_api_exception);
                        } else if (LoginUtils.isHighRisk(errorCode, errorMsg)) {
                            getView().showRealNameAuthDialog(false);
                        } else {
                            LoginUtils.doLoginError("", getView().getCurrentFragmentUI(), e, false, 0);
                            // In this flow the failure is uploaded only in the fallback branch,
                            // unlike the account flow, which uploads it in every branch.
                            LoginUtils.uploadLoginFail(activity,errorCode,errorMsg);
                        }
                    } else {
                        // Errors that are not ApiException are reported with code 10 and the
                        // generic title.
                        doError(10, activity.getString(R.string.dlg_title), activity);
                    }
                });
        getDisposableList().add(d);
    }

    /**
     * Assumes a non-null view, and is called only after the error handler has checked for one.
     */
    private void doError(int code, String msg, Context context) {
        getView().showToastMessage(msg);
        LoginUtils.uploadLoginFail(context, code, msg);
    }

    @Override
    public void initAuthLogin(Activity activity) {
        // A second call while a check is already pending returns at once.
        if (doAutoCheck) {
            return;
        }
        doAutoCheck = true;
        // Resets the per-run flags so a new run starts fresh.
        startAutoCheck = false;
        isAuthLoginFail = false;
        if (getView() != null) {
            getView().showSwitchLoadingDialog();
        }
        // A fresh checker per run. The key string and the attributes built below are passed to its
        // oAuthCheck.
        authCheck = new AuthCheckImpl();
        authCheck.oAuthCheck(activity,
                "LotO1yBs5PmouNYW9aSZ091vwuYcuqZbowIjzSeaWcYkHADxtlIXkpxE24jVOfE5EfSKQHKm8mIjrSTF5dIdAPNsSLqB5OLy18Xgy2wWCjTpN0mzAUCEUdBdMhsdyX2DQOGGJ47mZPCzf6RvcEkpT/KHMpXdJvBtleV9pCHyHZTNtoAZgi88CDY9/7CI1lwlwMFBZiCdP4zIRBMBdLmw+P2argTHDq5jVqvffohjYENM9kY2mrCKnExIx2DSp5dE/U0kIm62xzHVIsVayfnZNSEUOE1kqNksCr/+Z8tBFaU=",
                initLoginAuthAttributes(activity), new IAuthCheckListener() {
                    // Stays "" unless onGetCarrierNameSuccess runs, and is then passed to
                    // doAuthLogin.
                    String carrierName = "";

                    @Override
                    public void onStartAutoCheck() {
                        startAutoCheck = true;
                        // Clears the guard so initAuthLogin can run again once the page is up.
                        doAutoCheck = false;
                        if (getView() != null) {
                            getView().dismissSwitchLoadingDialog();
                        }
                    }

                    @Override
                    public boolean showAuthPage() {
                        // The auth page is always requested.
                        return true;
                    }

                    @Override
                    public void onCheckEnableResult() {
                        if (getView() != null) {
                            // Login is triggered after a successful enable check, but only while a
                            // view is attached.
                            authCheck.doLogin();
                        }

                    }

                    @Override
                    public void onLoginSuccess(String accessToken) {
                        doAuthLogin(accessToken, activity, carrierName);
                    }

                    @Override
                    public void onLoginFail(String errorCode) {
                        if (getView() == null) {
                            return;
                        }
                        // After the page has started, each carrier error code string is matched,
                        // ignoring case, to its own toast. Unknown codes get the generic title.
                        if (startAutoCheck) {
                            if ("600004".equalsIgnoreCase(errorCode)) {
                                getView().showToastMessage(R.string.auth_login_get_config_fail);
                            } else if ("600007".equalsIgnoreCase(errorCode)) {
                                getView().showToastMessage(R.string.auth_login_get_phone_fail);
                            } else if ("600008".equalsIgnoreCase(errorCode)) {
                                getView().showToastMessage(R.string.auth_login_get_network_fail);
                            } else if ("600031".equalsIgnoreCase(errorCode)) {
                                getView().showToastMessage(R.string.auth_login_get_network_error);
                            } else if ("600015".equalsIgnoreCase(errorCode)) {
                                getView().showToastMessage(R.string.auth_login_time_out_error);
                            } else {
                                getView().showToastMessage(R.string.dlg_title);
                            }
                        } else {
                            // Before the page starts, only the first failure shows "not supported"
                            // and dismisses the switch dialog. Later failures stay silent until
                            // the next initAuthLogin resets the flag.
                            if (!isAuthLoginFail) {
                                isAuthLoginFail = true;
                                getView().showToastMessage(R.string.str_not_support_auth_login);
                                getView().dismissSwitchLoadingDialog();
                            }
                        }
                        // Reached only with a view. The early return on a null view leaves the
                        // guard set.
                        doAutoCheck = false;
                        LogUtil.i("LoginUIView", "initAuthLogin>>>errorCode>>>" + errorCode);
                    }

                    @Override
                    public void onPageClick(int type) {
                        // These view ids come from the custom layout set in
                        // initLoginAuthAttributes.
                        if (type == R.id.iv_login_wechat) {
                            if (getView() != null) {
                                getView().doLoginViaWeChat();
                            }
                        } else if (type == R.id.iv_login_account) {
                            if (getView() != null) {
                                getView().jumpToAccountLogin();
                            }
                        }
                    }

                    @Override
                    public void onSwitchLoginClick() {
                        if (authCheck != null) {
                            authCheck.quitLoginHideLoading();
                        }
                    }

                    @Override
                    public void onSwitchBindClick() {

                    }

                    @Override
                    public void onUserCancel() {

                        // After a cancel, later failures take the "not supported" branch.
                        startAutoCheck = false;
                    }

                    @Override
                    public void onGetCarrierNameSuccess(String carrierName) {
                        this.carrierName = carrierName;
                    }
                });
    }

    @Override
    public void doAutoCheck(boolean autoCheck) {
        // Lets the view reset the re-entry guard of initAuthLogin.
        doAutoCheck = autoCheck;
    }

    @Override
    public void doAuthLogin(String authToken, Activity activity, String carrierName) {
        // The client id is fetched for ordering only. The carrier token is then wrapped in JSON
        // for the third-party login, and the response is passed to doRealLogin with a null second
        // argument.
        Disposable disposable = SecurityUtils.getClientIdWithFlow()
                .flatMap(ignore -> RequestServerUtils.loginWithThirdType(JSONUtils.generationAuthAuthorizationJSON(authToken)))
                .flatMap(result -> LoginUtils.doRealLogin(result, null, activity,
                        true, false, true))
                .compose(Subscribe.switchSchedulers())
                // 订阅
                .subscribe(b -> {
                    if (getView() == null) {
                        return;
                    }
                    // Success closes the auth page, then records phone, account and carrier name
                    // when login info exists.
                    if (authCheck != null) {
                        authCheck.quitLoginHideLoading();
                    }
                    LoginInfoBean loginInfoBean = StoreManager.loginInfo;
                    if (loginInfoBean != null) {
                        ContextHolder.getContext().getInfoCollectManager().collectUserPhone(loginInfoBean.getMobile(), "");
                        ContextHolder.getContext().getInfoCollectManager().collectUserAccount(loginInfoBean.getAccount());
                        ContextHolder.getContext().getInfoCollectManager().collectDeviceISP(carrierName);
                    }
                    getView().loginSuccess();
                }, e -> {
                    if (getView() == null) {
                        return;
                    }
                    if (authCheck != null) {
                        // An error only hides the auth loading. The page stays open unless a
                        // branch below quits it.
                        authCheck.hideLoading();
                    }
                    if (e instanceof ApiException) {
                        int errorCode = ((ApiException) e).getErrorCode();
                        String errorMsg = ((ApiException) e).getErrorMsg();
                        String message = JSONUtils.parseJsonString(errorMsg, "message");
                        String mobile = JSONUtils.parseJsonString(errorMsg, "mobile");
                        // A 403 "invalid account" with an 11-digit mobile shows that number masked
                        // through sensitivityMobile. Any other 403 shows the formatted error.
                        if (errorCode == 403) {
                            if ("invalid account".equalsIgnoreCase(message)
                                    && !TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                                getView().showToastMessage(activity.getString(R.string.captcha_login_account_invalid, UIUtils.sensitivityMobile(mobile)));
                            } else {
                                getView().showToastMessage(UIUtils.formatErrorString(activity.getString(R.string.dlg_title), errorMsg, errorCode));
                            }
                        } else if (errorCode == 202) {
                            // A 202 "invalid mobile account" with a mobile closes the auth page
                            // and opens registration prefilled with that mobile.
                            if ("invalid mobile account".equalsIgnoreCase(message) && !TextUtils.isEmpty(mobile)) {
                                if (authCheck != null) {
                                    authCheck.quitLoginPage();
                                }
                                getView().jumpToAccountRegister(mobile);
                            } else {
                                getView().showToastMessage(UIUtils.formatErrorString(activity.getString(R.string.dlg_title), errorMsg, errorCode));
                            }
                        } else if ("authorize/request_api_error".equalsIgnoreCase(JSONUtils.parseJsonString(errorMsg, "error"))) {
                            getView().showToastMessage(R.string.str_login_api_exception);
                        } else if (LoginUtils.isHighRisk(errorCode, errorMsg)) {
                            if (authCheck != null) {
                                authCheck.quitLoginPage();
                            }
                            getView().showRealNameAuthDialog(false);
                        } else {
                            // The parsed mobile, which may be empty, is passed as the account for
                            // the generic error handling.
                            LoginUtils.doLoginError(mobile, getView().getCurrentFragmentUI(), e, false, 0);
                        }
                    } else {
                        getView().showToastMessage(R.string.dlg_title);
                    }

                });
        getDisposableList().add(disposable);
    }

    /**
     * Styles the one-tap page. The two custom view ids must match those checked in onPageClick.
     */
    private AuthAttributes initLoginAuthAttributes(Activity activity) {
        AuthAttributes mAttributes = new AuthAttributes();
        mAttributes
                .setNavColor(R.color.bg_f7)//导航栏底色
                .setNavReturnImgPath("icon_close")//关闭图标
                .setNavTitleText(R.string.login__nav_title)//标题内容
                .setNavTitleTextColorId(R.color.black22)//内容色值
                .setNavTitleTextSizeDp(17)
                .setAppLogo("icon")//logo
                .setPhoneNumColorId(R.color.black22)
                .setPhoneNumSizeDp(20)//手机号设置
                .setLogBtnBackgroundPath("login_red_btn_bg")//登录按钮背景
                .setLoginBtnText(R.string.login_text)
                .setLoginBtnColorId(R.color.white)
                .setLoginBtnSizeDp(16)//登录按钮
                .setSwitchText(activity.getString(R.string.switch_type))
                .setSwitchTextColor(R.color.color_link)
                .setSwitchTextDp(12)//手机号切换
                .setAgreePrivacyTip(R.string.str_agree_login_privacy)
                .setAgreePrivacyTipColorId(R.color.color_99)
                .setPrivacyToastId(R.string.str_agree_login_privacy)//隐私协议和复选框设置
                .setCustomLayoutId(R.layout.port_extra_login_fun)
                .setCustomLayoutViews(new int[]{R.id.iv_login_account, R.id.iv_login_wechat})//自定义悬浮view
                .setBindMobile(false);//是否是一键绑定手机号页面
        return mAttributes;

    }

    /**
     * 关闭消息
     */
    @Override
    public void cancelMessage() {
        // Also called from the account flow's onError, so it must tolerate authCheck being null.
        if (authCheck != null) {
            authCheck.quitLogin();
        }
        removeTask();
    }

    private void removeTask() {
        // Removes every pending timeout message, however many prepareLogin has posted.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_TIME_OUT);
        }
    }

    @Override
    public void cancelLogin() {
        // Disposes the Rx login chains and separately stops CallRelLogin's listener-based login.
        getDisposableList().dispose();
        CallRelLogin.getInstance().cancelLogin();
    }

    @Override
    void cancelObservable() {
        LogUtil.i(TAG, " >>> cancelObservable >>> ");
        // Stops the timeout and the auth page first, then cancels the network work.
        cancelMessage();
        cancelLogin();
    }
}
