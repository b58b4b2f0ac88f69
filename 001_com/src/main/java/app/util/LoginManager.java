/*
 * Runs sign-in through one shared instance. loginAccount chooses a password flow or a token flow,
 * and loginAuto starts an automatic login. Every flow ends in notifySuccess or handleError, which
 * clear loggingIn and report to the single FailureCallback. All flows share subscription and
 * loggingIn, so cancel() stops whichever login started last. When isAuthError reports an
 * authorization failure, the stored session token and the cached slapi value are emptied before
 * the callback runs.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.SlapiEntity;
import com.brivatia.sunlogin.throwable.ConnectFailAlertDialog;

import app.listener.FailureCallback;
import app.auth2.ClientIdUtil;

import org.reactivestreams.Publisher;

import io.reactivex.disposables.Disposable;

public class LoginManager {
    public static final String TAG = "f1";
    public Disposable subscription;
    public FailureCallback callback;
    public boolean loggingIn = false;

    public static LoginManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void setCallback(FailureCallback callback) {
        this.callback = callback;
    }

    public void loginAuto(Activity activity) {
        // subscription holds only the latest login so that cancel() can dispose it; a running login
        // is cancelled before its reference is replaced.
        cancel();
        // The auto login never sets loggingIn, so it does not block a later loginAccount call; its
        // error path passes a null account, so clearLoginState skips the slapi cache.
        subscription = LoginHelper.startAccountLogin("", activity, false, true, true)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onAutoLoginSuccess, this::onAutoLoginError);
    }

    private void onAutoLoginSuccess(Boolean aBoolean) throws Exception {
        notifySuccess();
    }

    private void onAutoLoginError(Throwable throwable) throws Exception {
        handleError(throwable, null);
    }

    /**
     * Returns early on an empty account. Otherwise it makes the account the session token and,
     * when the cache holds a non-empty slapi for it, uses that slapi as the user id.
     */
    public final void saveAccount(String userAccount) {
        SunloginApplication sunloginApplication = AppContext.getContext();
        if (TextUtils.isEmpty(userAccount)) {
            return;
        }
        if (sunloginApplication != null) {
            sunloginApplication.updateSessionToken(userAccount);
            SlapiEntity slapiEntity = sunloginApplication.getCacheManager().getSlapi(userAccount);
            if (slapiEntity != null && !TextUtils.isEmpty(slapiEntity.getSlapi())) {
                sunloginApplication.setUserId(slapiEntity.getSlapi());
            }
        }
    }

    public boolean isLogging() {
        return loggingIn;
    }

    public void cancel() {
        loggingIn = false;
        RxUtils.disposeAll(subscription);
    }

    /**
     * Starts from 134225923, which is not counted as an auth error, so a throwable of neither type
     * returns false. A ConnectFailAlertDialog maps to 401, and an ApiException uses its own code.
     * Example: an ApiException carrying 134225926 returns true, and one carrying 134225923 returns
     * false.
     */
    public boolean isAuthError(Throwable throwable) {
        int errCode = 134225923;
        if (throwable instanceof ConnectFailAlertDialog) {
            errCode = 401;
        }
        if (throwable instanceof ApiException) {
            errCode = ((ApiException) throwable).getErrorCode();
        }
        return errCode == 401 || errCode == 134225926;
    }

    /**
     * Called only for auth errors; the cached slapi entry is emptied only when a non-empty account
     * is given.
     */
    public final void clearLoginState(String userAccount) {
        WeChatLogin.clearAutoLogin();
        SunloginApplication application = AppContext.getContext();
        if (application != null) {
            application.updateSessionToken("");
        }
        if (application != null && application.getCacheManager() != null
                && !TextUtils.isEmpty(userAccount)) {
            application.getCacheManager().saveSlapi(userAccount, "");
        }
    }

    public final void handleError(Throwable throwable, String userAccount) {
        AppLog.info(AppLog.tag, "LOG ERROR>>>" + (throwable == null ? "ERROR>>>" : "msg" + throwable.getMessage()));
        // The flag is cleared before the callback runs, so a retry started from onFailure is not
        // rejected by the loggingIn guard.
        loggingIn = false;
        if (isAuthError(throwable)) {
            clearLoginState(userAccount);
        }
        if (callback != null) {
            callback.onFailure(throwable, userAccount);
        }
    }

    public final void notifySuccess() {
        loggingIn = false;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void loginAccount(String account, String password, String slapi, String token, boolean dialog, Activity activity, boolean syncUpdateIp) {
        // A second call while a login is running is ignored, so an overlapping request cannot
        // replace subscription. Only notifySuccess, handleError or cancel clear the flag again.
        if (loggingIn) {
            return;
        }
        loggingIn = true;
        saveAccount(account);
        AppLog.info(AppLog.tag, ">>> doLoginAccount  >>>> ");
        // Account and password take precedence over the token. The chain fetches a client id,
        // verifies the credentials, then hands the emitted token to startLoginWithToken.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            subscription = ClientIdUtil.fetchClientId()
                    .flatMap(clientId -> loginWithCredentials(account, password, clientId))
                    .flatMap(token1 -> loginWithActivity(slapi, activity, dialog, syncUpdateIp, token1))
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onAccountLoginSuccess, throwable -> onAccountLoginError(account, throwable));

        } else if (!TextUtils.isEmpty(token)) {
            // Without a password, the given token is logged in directly once the client id has
            // been fetched.
            subscription = ClientIdUtil.fetchClientId()
                    .flatMap(clientId -> loginWithAlias(token, slapi, activity, dialog, syncUpdateIp, clientId))
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onTokenLoginSuccess, throwable -> onTokenLoginError(account, throwable));
        } else {
            // With neither credentials nor a token, this fails at once with 134225923; isAuthError
            // does not treat that code as an auth failure, so stored session data stays untouched.
            handleError(new ApiException(134225923, "AUTH_FAILED"), account);
        }
    }

    private static Publisher<String> loginWithCredentials(String account, String password, String clientId) throws Exception {
        return ApiClient.submitLoginVerify(account, password);
    }

    private static Publisher<Boolean> loginWithActivity(String slapi, Activity activity, boolean dialog, boolean syncUpdateIp, String token) throws Exception {
        return LoginHelper.startLoginWithToken(token, slapi, activity, dialog, syncUpdateIp, true);
    }

    private static Publisher<Boolean> loginWithAlias(String token, String slapi, Activity activity, boolean dialog, boolean syncUpdateIp, String id) throws Exception {
        return LoginHelper.startLoginWithToken(token, slapi, activity, dialog, syncUpdateIp, true);
    }

    private void onAccountLoginSuccess(Boolean aBoolean) throws Exception {
        notifySuccess();
    }

    private void onAccountLoginError(String userAccount, Throwable throwable) throws Exception {
        handleError(throwable, userAccount);
    }

    private void onTokenLoginSuccess(Boolean aBoolean) throws Exception {
        notifySuccess();
    }

    private void onTokenLoginError(String userAccount, Throwable throwable) throws Exception {
        handleError(throwable, userAccount);
    }

    /**
     * INSTANCE is built when the holder class is first used, and JVM class initialization makes
     * that creation happen once.
     */
    public static class InstanceHolder {
        public static final LoginManager INSTANCE = new LoginManager();

        public static LoginManager getInstance() {
            return INSTANCE;
        }
    }
}
