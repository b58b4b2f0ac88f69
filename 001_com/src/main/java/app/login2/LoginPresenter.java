/*
 * Drives the login screen through several routes and reports each outcome to the LoginView. The
 * routes are the one-key SDK page through OneKeyLoginManager, login with a stored access token, a
 * provider Flowable from WeChatLogin, and account and password login through LoginManager. RxJava
 * chains go into getDisposables() so that cancelLoginRequests can stop them. loginTask keeps the
 * SDK handler that startSdkLogin starts, and the result handlers later refresh, cancel or close
 * it. The requesting, authInProgress and authNotSupported flags are shared between startSdkLogin
 * and its callbacks. A main-looper Handler ends any login still pending after the timeout: it
 * shows a toast and calls cancelAll.
 */
package app.login2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;

import app.auth2.ClientIdUtil;
import app.constants.AppConstants;
import app.ixrolin.SessionState;
import app.listener.ConnectionController;
import app.listener.FailureCallback;
import app.listener.PaymentHandler;
import app.parser.JsonRequests;
import app.util.ApiClient;
import app.util.AppContext;
import app.util.AppLog;
import app.util.CollectionLog;
import app.util.LoginHelper;
import app.util.LoginManager;
import app.util.OneKeyLoginManager;
import app.util.RxUtils;
import app.util.TokenManager;
import app.util.ViewUtils;
import app.util.WeChatLogin;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

public class LoginPresenter extends LoginContract.BasePresenter<LoginContract.LoginView> {
    public static final String TAG = "u";

    /**
     * The what code of the timeout message; cancelTimeout removes queued messages by this code,
     * and handleMessage ignores every other code.
     */
    public static final int MSG_TIME_OUT = 1;

    /**
     * In milliseconds, as sendEmptyMessageDelayed expects: 30 * 1000 = 30000, so the timeout fires
     * 30 seconds after showLoadingWithTimeout(false) unless cancelTimeout runs first.
     */
    public static final int REQUEST_TIME_OUT = 30 * 1000;//网络接口请求超时时间
    /**
     * Set to the OneKeyLoginManager instance by startSdkLogin and null before that, so code
     * outside the SDK callbacks checks it for null before calling onOpen, onRefresh, onCancel or
     * onClose.
     */
    public PaymentHandler loginTask;

    /**
     * 不支持新授权登录.
     */
    public boolean authNotSupported = false;
    /**
     * 新授权登录中。
     */
    public boolean authInProgress = false;
    /**
     * 是否已经发起了一键登录请求.
     */
    public boolean requesting = false;

    /**
     * Latest value emitted by the provider Flowable, stored by saveAccount; requestAccountInfo
     * builds its request from it, and onLoginError shows the nickname dialog only when it is
     * non-empty.
     */
    public String account;

    /**
     * Shows loading without arming the timeout, wraps the current TokenManager access token in a
     * one-item Flowable and runs it through subscribeLogin with both continue tips and the SDK
     * flag on.
     */
    @Override
    public void startAuthLoginFlow(Activity activity) {
        LoginPresenter presenter = this;
        if (presenter.getView() != null) {
            presenter.getView().showLoadingView();
        }
        Flowable<String> authLoginObservable = Flowable.just(TokenManager.getInstance().getAccessToken());
        subscribeLogin(authLoginObservable, activity, true,true);
    }

    /**
     * Disposes every chain added to getDisposables() by subscribeLogin and startAuthCodeLogin, and
     * cancels LoginManager's pending request; the SDK page and the timeout are left to
     * cancelAuthLogin.
     */
    @Override
    public void cancelLoginRequests() {
        getDisposables().disposeAll();
        LoginManager.getInstance().cancel();
    }

    @Override
    public void cancelAuthLogin() {
        // The null check lets this run before startSdkLogin has set loginTask; the pending timeout
        // is dropped either way.
        if (loginTask != null) {
            loginTask.onOpen();
        }
        cancelTimeout();
    }

    @Override
    public void cancelAll() {
        AppLog.info(TAG, " >>> cancelObservable >>> ");
        // The timeout handler calls this, so a timeout stops both the SDK flow and the network
        // chains.
        cancelAuthLogin();
        cancelLoginRequests();
    }

    /**
     * Chains the client id fetch, an auth code request built from accessToken, and phone login on
     * the resulting string, then delivers the result on the main thread to onAuthLoginSuccess with
     * gzh_id or to onAuthLoginError; an error at any step skips the rest and goes to the error
     * handler.
     */
    @Override
    public void startAuthCodeLogin(String accessToken, Activity activity, String gzh_id) {
        LoginPresenter presenter = this;

        Disposable disposable = ClientIdUtil.fetchClientId()
                .flatMap(clientId -> requestAuthCode(accessToken, clientId))
                .flatMap(value -> requestPhoneLogin(activity, value))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(result -> presenter.onAuthLoginSuccess(gzh_id, result), error -> presenter.onAuthLoginError(activity, error));
        // Tracked so that cancelLoginRequests and cancelAll can dispose the chain while it is
        // running.
        getDisposables().add(disposable);
    }

    /**
     * 展示加载动画，showLoading为false时开始计算请求超时.
     */
    @Override
    public void showLoadingWithTimeout(boolean showLoading) {
        if (getView() != null) {
            getView().showLoadingView();
        }
        // Each false call queues another MSG_TIME_OUT; for example, loginWithPassword passes
        // false, and cancelTimeout in its callback removes all queued messages at once.
        if (timeoutHandler != null && !showLoading) {
            timeoutHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, REQUEST_TIME_OUT);
        }
    }

    @Override
    public void setRequesting(boolean value) {
        // Clearing this lets startSdkLogin run again, since that method returns at once while the
        // flag is true.
        this.requesting = value;
    }

    /**
     * Removes every queued MSG_TIME_OUT, however many showLoadingWithTimeout(false) calls queued
     * one, so a finished request can no longer trigger a timeout toast.
     */
    public final void cancelTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_TIME_OUT);
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and can update the view; as
     * an inner class it reaches the presenter's getView and cancelAll.
     */
    @SuppressLint("HandlerLeak")
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_OUT:
                    // The view update is skipped when no view is attached, but cancelAll still
                    // runs so that no request continues past the timeout.
                    if (getView() != null) {
                        getView().hideLoadingView();
                        getView().showToastMessage(R.string.request_time_out);
                    }
                    AppLog.info(TAG, " >>> cancelObservable >>> MSG_TIME_OUT  ");
                    //超时的时候所有流程需要终止
                    cancelAll();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void startLoginFromProvider(Flowable<String> stringObservable, Activity activity) {
        // A null Flowable returns without showing loading or subscribing.
        if (stringObservable == null) {
            return;
        }
        LoginPresenter presenter = this;
        // Order matters here: saveAccount stores the emitted value and shows loading before
        // requestAccountInfo reads the account field. requestAuthConfig replaces the value with
        // the client id, and the account info response feeds TokenManager.createTokenObservable
        // before subscribeLogin runs with both flags off.
        Flowable<String> login = stringObservable.doOnNext(presenter::saveAccount)
                .subscribeOn(AndroidSchedulers.mainThread()).flatMap(LoginPresenter::requestAuthConfig)
                .flatMap(presenter::requestAccountInfo)
                .flatMap(TokenManager.getInstance()::createTokenObservable);
        subscribeLogin(login, activity, false,false);
    }

    @Override
    public void startAuthLoginWithToast(Activity activity) {
        startSdkLogin(activity, true);
    }

    /**
     * Assumes an attached view, since getView() is used without a check; onLoginError, its caller
     * here, checks first. It also reports the code and message through
     * LoginHelper.logLoginFailure.
     */
    public final void showErrorToast(int errorCode,String errorMsg,Context context) {
        getView().showToastMessage(errorMsg);
        LoginHelper.logLoginFailure(context,errorCode, errorMsg);
    }

    @Override
    public void startSdkLogin(Activity activity, boolean toastOnError) {
        // While a one-key request is pending, repeat calls return here; onDisconnect with an
        // attached view, onClose or setRequesting(false) clears the flag.
        if (requesting){
            return;
        }
        requesting = true;
        // Each new attempt starts with both auth flags cleared, so the not-supported branch in
        // onDisconnect can fire once more.
        authInProgress = false;
        authNotSupported = false;

        // The "Switching" dialog shows only in the toast variant, until the SDK's page comes up
        // or the SDK fails.
        if (getView() != null&& toastOnError) {
            getView().showAuthPage();
        }
        loginTask = OneKeyLoginManager.getInstance();
        // Callbacks from the SDK handler; they share requesting, authInProgress and
        // authNotSupported with the presenter and report through getView().
        ConnectionController l = new ConnectionController() {

            @Override
            public boolean isConnected() {
                return true;
            }

            // Latest text from onMessage; onConnect passes it as the gzh_id argument of
            // startAuthCodeLogin, so it stays empty if onMessage never ran.
            public String message = "";

            @Override
            public void onStart() {
            }

            @Override
            public void onConnect(final String gzh_id) {
                // The received value goes in as the accessToken argument.
                startAuthCodeLogin(gzh_id, activity, message);
            }

            @Override
            public void onRetry() {
                if (getView() != null) {
                    // Restores the SDK page only while a view is attached.
                    loginTask.onRestore();
                }
            }

            @Override
            public void onDisconnect(final String errorCode) {
                // With no view attached, the callback returns before changing any flag.
                if (getView() == null) {
                    return;
                }
                requesting = false;
                AppLog.info("LoginUIView", "initAuthLogin>>>errorCode>>>" + errorCode);
                // onClose sets authInProgress and onStop clears it. While it is set, failures are
                // toasted only in the toast variant, with each known code mapped to a string, for
                // example "600015" to auth_login_time_out_error. Any other code, including null
                // because the literal is the receiver, falls to dlg_title.
                if (authInProgress) {
                    if (!toastOnError) {
                        return;
                    }
                    if (("600004").equalsIgnoreCase(errorCode)) {
                        getView().showToastMessage(R.string.auth_login_get_config_fail);
                    } else if (("600007").equalsIgnoreCase(errorCode)) {
                        getView().showToastMessage(R.string.auth_login_get_phone_fail);
                    } else if (("600008").equalsIgnoreCase(errorCode)) {
                        getView().showToastMessage(R.string.auth_login_get_network_fail);
                    } else if (("600031").equalsIgnoreCase(errorCode)) {
                        getView().showToastMessage(R.string.auth_login_get_network_error);
                    } else if (("600015").equalsIgnoreCase(errorCode)) {
                        getView().showToastMessage(R.string.auth_login_time_out_error);
                    } else {
                        getView().showToastMessage(R.string.dlg_title);
                    }
                } else {
                    // The first failure marks auth as unsupported and closes the "Switching" dialog
                    // once; later failures do nothing until the next startSdkLogin resets the flag.
                    if (!authNotSupported) {
                        authNotSupported = true;
                        getView().hideAuthPage();
                        // Without the toast variant, the page is hidden and no message is shown.
                        if (!toastOnError) {
                            return;
                        }
                        getView().showToastMessage(R.string.str_not_support_auth_login);
                    }
                }
            }

            @Override
            public void onMessage(String message) {
                // Stored for the next onConnect.
                this.message = message;
            }

            @Override
            public void onClose() {
                // Marks the flow as in progress so that a later onDisconnect reports the specific
                // error, and clears requesting so that startSdkLogin can be called again.
                authInProgress = true;
                requesting = false;
                if (getView() != null) {
                    getView().hideAuthPage();
                }
            }

            @Override
            public void onStop() {
                // After this, an onDisconnect takes the not-supported branch.
                authInProgress = false;
            }

            @Override
            public void onProgress(final int tag) {
                // The tag is compared with the login buttons' view ids; any other tag is ignored.
                if (tag == R.id.iv_login_wechat) {
                    if (getView() != null) {
                        getView().showWechatLogin();
                    }
                } else if (tag == R.id.iv_login_account) {
                    if (getView() != null) {
                        getView().showAccountLogin();
                    }
                }
            }

            @Override
            public void onPause() {
                if (loginTask != null) {
                    loginTask.onRefresh();
                }
            }

        };
        // Starts the SDK with the app's auth secret and the controller above; results arrive only
        // through those callbacks.
        loginTask.startPay(activity, AppConstants.authSecret, 1, l);
    }

    /**
     * Builds the OAuth authorization JSON from accessToken, sends it through
     * ApiClient.requestNewAccount and returns that call's Publisher.
     */
    public static Publisher<String> requestAuthCode(String accessToken, String clientId) throws Exception {
        return ApiClient.requestNewAccount(JsonRequests.generateOauthAuthorizationJson(accessToken));
    }

    /**
     * Refreshes the SDK handler, reports completion to the view and, when SessionState.loginInfo
     * exists, first saves the mobile, the account and the link from gzhId to that account in the
     * DataManager.
     */
    public final void onAuthLoginSuccess(String gzhId, Boolean aBoolean) throws Exception {
        LoginPresenter presenter = this;
        if (presenter.getView() == null) {
            return;
        }
        if (loginTask != null) {
            loginTask.onRefresh();
        }
        LoginInfoBean loginInfoBean = SessionState.loginInfo;
        if (loginInfoBean != null) {
            AppContext.getContext().getDataManager().saveUserPhone(loginInfoBean.getMobile(), "");
            AppContext.getContext().getDataManager().saveUserAccount(loginInfoBean.getAccount());

            AppContext.getContext().getDataManager().saveUserThirdId(gzhId, loginInfoBean.getAccount());
        }
        presenter.getView().onLoginDone();
    }

    /**
     * Cancels the SDK handler, then chooses a message. For an ApiException, the error message is
     * read as JSON for its message and mobile fields. For example, code 403 with message "invalid
     * account" and an 11-character mobile shows the masked number, while a 10-character mobile
     * falls to the title plus the raw text and code. Errors that are not ApiExceptions get the
     * generic title toast.
     */
    public final void onAuthLoginError(Activity activity, Throwable error) throws Exception {
        if (getView() == null) {
            return;
        }
        if (loginTask != null) {
            loginTask.onCancel();
        }
        int errorCode;
        String result;
        String mobile;
        String message;
        if (error instanceof ApiException) {
            ApiException exception = (ApiException) error;
            errorCode = exception.getErrorCode();
            result = exception.getErrorMsg();
            message = JsonRequests.getStringFieldFromJson(result, "message");
            mobile = JsonRequests.getStringFieldFromJson(result, "mobile");
            // The 403 and 202 checks run before the error-field check, so those codes never reach
            // the api-exception toast.
            if (errorCode == 403) {
                if ("invalid account".equalsIgnoreCase(message)
                        && !TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                    getView().showToastMessage(activity.getString(R.string.captcha_login_account_invalid, ViewUtils.maskPhoneNumber(mobile)));
                } else {
                    getView().showToastMessage(ViewUtils.concatWithSeparator(activity.getString(R.string.dlg_title), result, errorCode));
                }
            } else if (errorCode == 202) {
                // A 202 with an invalid mobile account closes the SDK page and asks for the phone
                // number.
                if ("invalid mobile account".equalsIgnoreCase(message)
                        && !TextUtils.isEmpty(mobile)
                ) {
                    if (loginTask != null) {
                        loginTask.onClose();
                    }
                    getView().showPhoneInput(mobile);
                } else {
                    getView().showToastMessage(ViewUtils.concatWithSeparator(activity.getString(R.string.dlg_title), result, errorCode));
                }
            } else if ("authorize/request_api_error".equalsIgnoreCase(JsonRequests.getStringFieldFromJson(result, "error"))) {
                getView().showToastMessage(R.string.str_login_api_exception);
            } else if (LoginHelper.isUserNotFoundCode(errorCode, result)) {
                if (loginTask != null) {
                    loginTask.onClose();
                }
                getView().showAccountLoginState(false);
            } else {
                LoginHelper.showLoginFailure(mobile, getView().getHostContext(), error, false, 0);
            }
        } else {
            getView().showToastMessage(R.string.dlg_title);
        }

    }

    @Override
    public void loginWithCredentials(String account, String password, String captcha,
                                     boolean isCaptchaLogin, Activity activity) {
        // The empty checks apply only while a view is attached, and either a password or a captcha
        // is enough; with no view, empty input passes straight to loginWithPassword.
        if (TextUtils.isEmpty(account) && getView() != null) {
            //账号不能为空
            getView().showToastMessage(R.string.account_name_can_not_be_empty);
        } else if ((TextUtils.isEmpty(password) && TextUtils.isEmpty(captcha)) && getView() != null) {
            //密码不能为空
            getView().showToastMessage(R.string.Password_can_not_be_empty);
        } else {
            loginWithPassword(account, password, captcha, isCaptchaLogin, activity);
        }
    }

    public final void loginWithPassword(String account, String password,
                                   String captcha, boolean isCaptchaLogin, Activity activity) {
        // Arms the 30-second timeout; both callbacks below cancel it first.
        showLoadingWithTimeout(false);//加载中提示
        // The value from getSlapi is sent as the uuid argument.
        String uuid = AppContext.getContext().getSlapi();
        LoginManager.getInstance()
                .loginAccount(account, password, uuid, captcha, isCaptchaLogin, activity, false);

        // Callback for the request just started; it cancels the timeout before the view check, so
        // the timer also stops when no view is attached.
        LoginManager.getInstance().setCallback(new FailureCallback() {
            @Override
            public void onSuccess() {
                cancelTimeout();
                if (getView() == null) {
                    return;
                }
                getView().hideLoadingView();
                getView().onLoginDone();
            }

            @Override
            public void onFailure(final Throwable error, final String errorMessage) {
                cancelTimeout();
                if (getView() == null) {
                    return;
                }
                // Failure also notifies the SDK handler through cancelAuthLogin.
                cancelAuthLogin();
                getView().hideLoadingView();
                // An auth error shows the account error and still falls through to the code-based
                // handling below, so two messages can appear.
                if (LoginManager.getInstance().isAuthError(error)) {
                    getView().showAccountError();
                }
                int errCode = 0;
                if (error instanceof ApiException) {
                    ApiException apiException = (ApiException) error;
                    errCode = apiException.getErrorCode();
                    if (LoginHelper.isUserNotFoundCode(apiException.getErrorCode()
                            , apiException.getErrorMsg())) {
                        getView().showAccountLoginState(false);
                    } else {
                        LoginHelper.showLoginFailure(errorMessage, getView().getHostContext(),
                                error, false, 0);
                    }
                } else {
                    // Errors that are not ApiExceptions are logged with code 10 and get the
                    // generic title toast.
                    errCode = 10;
                    getView().showToastMessage(R.string.dlg_title);
                }
                LoginHelper.logLoginFailure(activity,errCode, error.getMessage());
            }
        });
    }

    /**
     * Flat-maps each emitted value into requestLoginSession with the two flags, delivers the
     * Boolean on the main thread to onLoginComplete or onLoginError, and tracks the chain for
     * cancellation.
     */
    public final void subscribeLogin(Flowable<String> login, Activity activity, boolean showContinueTips, boolean isSdkLogin) {
        LoginPresenter presenter = this;
        Disposable disposable = login.flatMap(t -> LoginPresenter.requestLoginSession(activity, showContinueTips, isSdkLogin, t))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(b -> presenter.onLoginComplete(b), throwable -> presenter.onLoginError(activity, throwable));
        getDisposables().add(disposable);
    }

    /**
     * Hides loading and reports completion first; the account is saved afterwards, and only when
     * SessionState.loginInfo exists.
     */
    public final void onLoginComplete(Boolean aBoolean) throws Exception {
        if (getView() == null) {
            return;
        }
        getView().hideLoadingView();
        getView().onLoginDone();
        LoginInfoBean loginInfoBean = SessionState.loginInfo;
        if (loginInfoBean != null) {
            AppContext.getContext().getDataManager().saveUserAccount(loginInfoBean.getAccount());
        }
    }

    public final void onLoginError(Activity activity, Throwable error) throws Exception {
        if (getView() == null) {
            return;
        }

        getView().hideLoadingView();
        // Auto-login is cleared on every error that reaches an attached view, before the code is
        // examined.
        WeChatLogin.clearAutoLogin();

        int errorCode;
        String errorMsg;
        if (error instanceof ApiException) {
            ApiException exception = (ApiException) error;
            int errId = 0;
            errorCode = exception.getErrorCode();
            errorMsg = exception.getErrorMsg();
            // A 202 shows the nickname dialog, using the nickname field of the error JSON, when a
            // provider flow has saved an account; otherwise it toasts the title, the message and
            // the code.
            if (errorCode == 202) {
                if (!TextUtils.isEmpty(account)) {
                    String nickname = JsonRequests.getStringFieldFromJson(errorMsg, "nickname");
                    getView().showNicknameDialog(account, nickname);
                } else {
                    errId = R.string.dlg_title;
                    getView().showToastMessage(ViewUtils.concatWithSeparator(activity.getString(errId), errorMsg, errorCode));
                }
            } else if (errorCode == 134225922 || errorCode == 134225921) {
                errId = R.string.weixin_login_auth_fail;
                getView().showToastMessage(errId);
            } else if (errorCode == 429) {
                errId = R.string.login_failed_error_frequent;
                getView().showToastMessage(errId);
            } else if ("authorize/request_api_error".equalsIgnoreCase(JsonRequests.getStringFieldFromJson(errorMsg, "error"))) {
                errId = R.string.str_login_api_exception;
                getView().showToastMessage(errId);
            } else if (LoginHelper.isUserNotFoundCode(errorCode, errorMsg)) {
                getView().showAccountLoginState(false);
            } else {
                // Only this fallback logs the failure; errId is still 0 at this point.
                LoginHelper.showLoginFailure("", getView().getHostContext(), error, false, errId);
                //增加日志上报
                LoginHelper.logLoginFailure(activity,errorCode, errorMsg);
            }
        } else {
            // Errors that are not ApiExceptions use code 10 with the generic title.
            showErrorToast(10,activity.getString(R.string.dlg_title),activity);
        }
    }

    /**
     * Stores the value for requestAccountInfo and onLoginError, shows loading without a timeout
     * and starts a CollectionLog session.
     */
    public final void saveAccount(String loginToken) throws Exception {
        this.account = loginToken;
        LoginPresenter presenter = this;
        if (presenter.getView() != null) {
            presenter.getView().showLoadingView();
        }
        CollectionLog.initSessionStart();
    }
    /**
     * Builds the request from the account field rather than from its argument, which is why
     * saveAccount runs earlier in the chain.
     */
    public final Publisher<String> requestAccountInfo(String token) throws Exception {
        return ApiClient.requestNewAccount(JsonRequests.generateWechatAuthorizationJson(account));
    }

    /**
     * Replaces the incoming value with the client id from ClientIdUtil.
     */
    public static Publisher<String> requestAuthConfig(String args) throws Exception {
        return ClientIdUtil.fetchClientId();
    }

    /**
     * Starts LoginHelper.startAccountLogin with the activity and the two flags and returns its
     * Publisher.
     */
    public static Publisher<Boolean> requestLoginSession(final Activity activity,
                                                          boolean showContinueTips,
                                                          boolean fromSdkLogin, String token)
            throws Exception {
        return LoginHelper.startAccountLogin("", activity, showContinueTips,
                true, fromSdkLogin);
    }
    /**
     * 为true时重新登录，否则在登录凭证不为空时使用登录凭证登录.
     */
    @Override
    public void loginOrRetry(String loginToken, boolean fromAccountChange, Activity activity) {
        LoginPresenter presenter = this;
        // For example, loginOrRetry(token, false, a) with a non-empty token calls
        // loginWithPassword with an empty account and password, the token in the captcha slot and
        // captcha login on; an empty token with false does nothing.
        if (fromAccountChange) {
            presenter.startAuthLoginFlow(activity);
        } else if (!TextUtils.isEmpty(loginToken)) {
            presenter.loginWithPassword("", "", loginToken, true, activity);
        }
    }

    @Override
    public void loginWithCachedAuth(Activity activity) {
        // If WeChatLogin returns a null Flowable, startLoginFromProvider returns without doing
        // anything.
        LoginPresenter presenter = this;
        Flowable<String> stringObservable = WeChatLogin.createLoginObservable(activity);
        presenter.startLoginFromProvider(stringObservable, activity);
    }

    /**
     * Hands the token, a null second argument and the activity to LoginHelper.startLoginWithToken.
     */
    public static Publisher<Boolean> requestPhoneLogin(Activity activity, String loginToken) throws Exception {
        return LoginHelper.startLoginWithToken(loginToken, null, activity, true,
                false, true);
    }
}
