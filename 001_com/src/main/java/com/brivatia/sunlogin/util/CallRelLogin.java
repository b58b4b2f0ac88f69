/*
 * Runs login requests through one shared instance and reports each outcome to a single registered
 * ILoginResult listener. Account login first stores the user name and any saved slapi value, then
 * chains client-id retrieval, password verification or a stored token, and LoginUtils.doRealLogin
 * on switched schedulers. Success and error both clear the isLogging flag, and errors that map to
 * code 401 or 134225926 also wipe the saved token and user name. The latest subscription is kept
 * so cancelLogin can dispose of it.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.SlapiEntity;
import com.brivatia.sunlogin.interfaces.ILoginResult;
import com.brivatia.sunlogin.throwable.ConnectFailAlertDialog;
import com.brivatia.sunlogin.ui.security.SecurityUtils;

import io.reactivex.disposables.Disposable;
import com.brivatia.nohttp.rxjava.Subscribe;

public class CallRelLogin {
    private static final String TAG = "CallRelLogin";
    private ILoginResult listener;
    /**
     * Stops doLoginAccount from starting a second login while one is running; doSuccess, doError
     * and cancelLogin reset it.
     */
    private boolean isLogging = false;
    /**
     * Holds the most recent login subscription; each new login replaces it.
     */
    private Disposable disposable;

    public static CallRelLogin getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created once, on the first getInstance call, through class
     * initialization.
     */
    private static class Holder {
        private static final CallRelLogin INSTANCE = new CallRelLogin();
    }

    /**
     * Only one listener is held, and setting a new one replaces the previous listener.
     */
    public void setLoginResultListener(ILoginResult listener) {
        this.listener = listener;
    }

    public void doWeChatLogin(Activity topActivity) {
        // This path neither checks nor sets isLogging and passes an empty token string, yet its
        // success or error still clears the flag.
        disposable = LoginUtils.doRealLogin("", topActivity, false, true, true).compose(Subscribe.switchSchedulers())
                .subscribe(result -> {
                    doSuccess();
                }, throwable -> {
                    doError(throwable, null);
                });
    }

    public void doLoginAccount(String userName, String password, String mSlapi, String token, boolean isStartPortal, final Activity activity, final boolean mAutoLogin) {
        if (isLogging) {
            return;
        }
        isLogging = true;
        // Runs before any request, so the application already holds this user name and any saved
        // slapi when the login chain starts.
        applyChangeSlapi(userName);

        LogUtil.i(LogUtil.TAG, ">>> doLoginAccount  >>>> ");
        if (!TextUtils.isEmpty(userName) && (!TextUtils.isEmpty(password))) {
            // Password path: the result of the password check, not the raw password, is passed as
            // the first argument to doRealLogin.
            disposable = SecurityUtils.getClientIdWithFlow()
                    .flatMap(flow -> RequestServerUtils.verifyPassword(userName, password))
                    .flatMap(result -> LoginUtils.doRealLogin(result, mSlapi, activity, isStartPortal, mAutoLogin, true))
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(result -> doSuccess(), throwable -> doError(throwable, userName));
        } else {
            if (!TextUtils.isEmpty(token)) {
                disposable = SecurityUtils.getClientIdWithFlow()
                        .flatMap(flow -> LoginUtils.doRealLogin(token, mSlapi, activity, isStartPortal, mAutoLogin, true))
                        .compose(Subscribe.switchSchedulers())
                        .subscribe(result -> doSuccess(), throwable -> doError(throwable, userName));
            } else {
                // With neither password nor token, the login fails at once with code 134225923,
                // which isClearTokenPassword maps to false, so nothing stored is cleared.
                Throwable throwable = new ApiException(134225923, "AUTH_FAILED");
                doError(throwable, userName);
            }
        }
    }

    private void applyChangeSlapi(String userName) {
        SunloginApplication application = ContextHolder.getContext();
        if (TextUtils.isEmpty(userName) || application == null) {
            return;
        }
        application.setUserName(userName);
        SlapiEntity slapiEntity = application.getAccountManager().getSlapiEntity(userName);
        // Without a saved, non-empty slapi for the user, the application keeps its current slapi.
        if (slapiEntity == null || TextUtils.isEmpty(slapiEntity.getSlapi())) {
            return;
        }
        application.setSlapi(slapiEntity.getSlapi());
    }

    private void doSuccess() {
        isLogging = false;
        if (this.listener != null) {
            listener.onSuccess();
        }
    }

    private void doError(Throwable e, String userName) {
        LogUtil.i(LogUtil.TAG, "LOG ERROR>>>" + (e == null ? "ERROR>>>" : "msg" + e.getMessage()));
        isLogging = false;
        // Stored credentials are wiped before the listener is told about the error.
        if (isClearTokenPassword(e)) {
            clearToken(userName);
        }
        if (this.listener != null) {
            listener.onError(e, userName);
        }
    }

    /**
     * Clears the third-party login state, blanks the current user name, and empties that user's
     * saved token only when userName is non-empty.
     */
    private void clearToken(String userName) {
        WeChatUtils.clearWeChatLogin();
        SunloginApplication application = ContextHolder.getContext();
        if (application != null) {
            application.setUserName("");
        }
        if (application != null && application.getAccountManager() != null && !TextUtils.isEmpty(userName))
            application.getAccountManager().updateAccountToken(userName, "");
    }

    public boolean isClearTokenPassword(Throwable e) {
        // Errors that are not an ApiException get a fallback code: ConnectFailAlertDialog counts
        // as 401, and anything else, null included, counts as 134225923, which returns false.
        int code = e instanceof ConnectFailAlertDialog ? 401 : 134225923;
        if (e instanceof ApiException) {
            code = ((ApiException) e).getErrorCode();
        }
        switch (code) {
            case 401:
            case 134225926:
                return true;
            default:
                return false;
        }
    }

    public boolean isLogging() {
        return isLogging;
    }

    /**
     * Disposes the current chain and releases the guard; the listener is not called, so it
     * receives no success or error for the cancelled login.
     */
    public void cancelLogin() {
        isLogging = false;
        Subscribe.disposable(disposable);
    }
}
