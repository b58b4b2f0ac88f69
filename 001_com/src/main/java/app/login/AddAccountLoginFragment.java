/*
 * Finishes sign-in after the web login page hands back a JSON result. It either logs the user in
 * or, when opened with ADD_ACCOUNT, adds another account. handleAboardLogin picks the path, and
 * both paths start with fetchToken. That method reuses the stored token once registration has
 * succeeded; otherwise it exchanges the code and auth server from the JSON for an access token. A
 * new user is diverted with an ApiException carrying code 100000, and handleApiException turns
 * that into navigation to RegisterCompleteFragment. Each Rx chain's Disposable goes into
 * getDisposableList, which onDestroy disposes, and loginDone keeps onLoginSuccess from saving the
 * account and opening the host list more than once.
 */
package app.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;

import app.auth2.ClientIdUtil;
import app.devicelist.HostListFragment2;
import app.dialog.LoadingDialog;
import app.ixrolin.SessionState;
import me.RegisterCompleteFragment;
import app.mvp.SimpleWebFragment;
import app.parser.JsonRequests;

import app.util.AppContext;
import app.util.AppLog;
import app.util.LoginHelper;
import app.util.MmkvPreferences;
import app.util.RxUtils;
import app.util.SunloginApi;
import app.util.TokenManager;
import app.util.UmengStats;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;

public class AddAccountLoginFragment extends SimpleWebFragment implements LoadingDialog.OnTimeoutListener {
    public static final String ADD_ACCOUNT_KEY = "ADD_ACCOUNT";
    public static final String ACCOUNT_KEY = "account";
    public static final String TAG = "n";
    /**
     * Used only as a marker by handleTokenResult: an ApiException with this code carries the token
     * JSON in its message.
     */
    public static final int ACCESS_TOKEN_ERROR_CODE = 100000;
    public boolean isAddAccount;
    public String token;
    /**
     * Set from onActivityResult; when true, fetchToken emits the stored token without any request.
     */
    public boolean resistSuccess;
    /**
     * When true, onTransformFinish removes fragments once the transition ends.
     */
    public boolean releaseAllFragments;

    /**
     * Set on the first successful login so later calls to onLoginSuccess only dismiss the dialog.
     */
    public boolean loginDone = false;

    public LoadingDialog loadingDialog;

    /**
     * Emits an Integer result code that onAddAccountResult reads, with 0 meaning success.
     */
    public static Publisher<Integer> loginByToken(String customizeId, String token) throws Exception {
        return ClientIdUtil.checkAccessToken(token, customizeId);
    }

    // 新用户以错误码100000携带token，交由handleApiException处理
    public static Publisher<String> handleTokenResult(boolean isNewLogin, String accessToken) throws Exception {
        // A new user makes the chain fail on purpose, so success handlers are skipped and the
        // error handlers pass the token on through handleApiException; an existing user's token
        // flows on unchanged.
        if (isNewLogin) {
            return Flowable.error(new ApiException(ACCESS_TOKEN_ERROR_CODE, accessToken));
        }
        return Flowable.just(accessToken);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isAddAccount = bundle.getBoolean(ADD_ACCOUNT_KEY, false);
            releaseAllFragments = bundle.getBoolean("release_all_fragment");
        }
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setOnTimeoutListener(this);
        // Created in onCreate, so the show and dismiss helpers find it from the first request
        // onward.
        loadingDialog.setTimeoutSeconds(30 * 1000);
        loadingDialog.setTipTextRes(R.string.game_pad_loading);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDisposableList().dispose();
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    @Override
    public void onTransformFinish() {
        super.onTransformFinish();
        if (releaseAllFragments) {
            removeFragments();
        }
    }

    @Override
    public void applyLoginSuccess() {
        super.applyLoginSuccess();
        AppLog.info(TAG, "applyLoginSuccess");
        AppLog.info(TAG, " >>> cancelObservable >>> applyLoginSuccess  ");
        // finishSwitchUser runs 200 ms later on the main handler; it removes the switch key and
        // then calls onLoginSuccess.
        getMainHandler().postDelayed(this::finishSwitchUser, 200L);
    }

    public final Publisher<Boolean> loginWithCustomizeId(String accessToken) throws Exception {
        return LoginHelper.startLoginWithToken(accessToken, getPackageConfig().getCustomizeid(), getActivity(), false, false, true);
    }

    public final void onSwitchLoginSuccess(Boolean loginSuccess) throws Exception {
        onLoginSuccess();
    }

    public final void startAboardLogin(String userName) {
        showLoadingDialog();

        // Order: get the token, store the session location as a side effect while the token passes
        // on unchanged, log in with the customize id, then call onSwitchLoginSuccess, which
        // ignores the Boolean and calls onLoginSuccess.
        final Disposable disposable = fetchToken(userName)
                .doOnNext(AddAccountLoginFragment::saveAppLocations)
                .flatMap(this::loginWithCustomizeId)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onSwitchLoginSuccess, this::onLoginError2);
        getDisposableList().add(disposable);

    }

    public static void saveAppLocations(String result) throws Exception {
        // The result argument is ignored; only SessionState.location is stored under
        // APP_LOCATIONS.
        MmkvPreferences.putObject("APP_LOCATIONS", SessionState.location, AppContext.getContext());
    }

    public final Flowable<String> fetchToken(String userName) {
        AppLog.info(AppLog.tag, "getToken>>>>" + resistSuccess);
        if (resistSuccess) {
            return Flowable.just(token);
        } else {
            // Despite its name, userName holds JSON here: code, auth_server and ext.is_new_user
            // are read from it and decide the request and the new-user branch.
            String code = JsonRequests.getStringFieldFromJson(userName, "code");
            String authServer = JsonRequests.getStringFieldFromJson(userName, "auth_server");
            boolean isNewLogin = JsonRequests.getBooleanValue(JsonRequests.parseJsonObject(userName, "ext"), "is_new_user");
            return SunloginApi.postPaymentAuth(code, authServer).flatMap(accessToken -> handleTokenResult(isNewLogin, accessToken));
        }
    }

    @Override
    public void handleAboardLogin(String userName) {
        if (isAddAccount) {
            addAccountByToken(userName);
        } else {
            startAboardLogin(userName);
        }
    }

    public final void finishSwitchUser() {
        getObjectMap().remove("KEY_SWITCH_USERNAME");
        onLoginSuccess();
    }

    public final void onLoginSuccess() {
        dismissLoadingDialog();
        if (!loginDone) {
            LoginInfoBean info = SessionState.loginInfo;
            // Account and phone are saved only when a login info object exists; the host list
            // opens either way.
            if (info != null) {
                AppContext.getContext().getDataManager().saveUserAccount(info.getAccount());
                AppContext.getContext().getDataManager().saveUserPhone(info.getMobile(), "");
            }
            loginDone = true;
            showHostListFragment();
        }
    }

    private void showHostListFragment() {
        Bundle data = new Bundle();
        data.putBoolean("release_all_fragment", true);
        startFragment(HostListFragment2.class, data, 4, true);
    }

    public final void onLoginError2(Throwable e) {
        AppLog.error(AppLog.tag, "aboard login error>>>>>>>>>>>" + e.getMessage());
        dismissLoadingDialog();
        // The new-user code is handled by navigation without a toast; any other error shows the
        // generic message.
        if (!handleApiException(e)) {
            showToast(R.string.dlg_title);
        }
    }

    private void dismissLoadingDialog() {
        // The isShowing checks make both helpers safe to call repeatedly: several paths dismiss,
        // and showing twice is skipped.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public final boolean handleApiException(Throwable throwable) {
        if (throwable instanceof ApiException) {
            int errorCode = ((ApiException) throwable).getErrorCode();
            if (errorCode == ACCESS_TOKEN_ERROR_CODE) {
                // The message is the whole token JSON, kept in token so a later fetchToken can
                // reuse it. The access token is read from it, and the uid from that token's
                // payload.
                token = ((ApiException) throwable).getErrorMsg();
                String accessToken = JsonRequests.getStringFieldFromJson(token, "access_token");
                String userId = TokenManager.getInstance().getPayloadField(accessToken, "uid");
                Bundle data = new Bundle();
                data.putString("KEY_TOKEN", accessToken);
                data.putString("KEY_USERID", userId);
                UmengStats.register(userId);
                startFragment(RegisterCompleteFragment.class, data, 3, false);
                return true;
            }
        }
        return false;
    }

    public final void addAccountByToken(String jsonToken) {
        Disposable disposable = fetchToken(jsonToken)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onAboardTokenReady, this::onAboardTokenError);
        getDisposableList().add(disposable);
    }

    public final void onAddAccountError(Throwable throwable) throws Exception {
        showToast(R.string.add_account_fail);
    }

    public final void onAddAccountResultRx(String emailAddress, String accessToken, Integer errorCode) throws Exception {
        onAddAccountResult(errorCode, emailAddress, accessToken);
    }

    public final void onAboardTokenError(Throwable throwable) throws Exception {
        if (handleApiException(throwable)) {
            return;
        }
        AppLog.error(AppLog.tag, "aboard login error>>>>>>>>>>>" + throwable.getMessage());
        showToast(R.string.add_account_fail);
    }

    public final void onAboardTokenReady(String authServerResponse) throws Exception {
        String accessToken = JsonRequests.getStringFieldFromJson(authServerResponse, "access_token");
        String emailAddress = TokenManager.getInstance().getPayloadField(accessToken, "iss");

        if (!TextUtils.isEmpty(emailAddress) && !TextUtils.isEmpty(accessToken)) {
            emailAddress = emailAddress.toUpperCase();
            if (getAccountManager().getAccountNames().contains(emailAddress)) {
                showToast(R.string.username_is_already_in_account_management);
                return;
            }
            addAccountWithUsername(emailAddress, authServerResponse, getPackageConfig().getCustomizeid());
        } else {
            showToast(R.string.add_account_fail);
        }
    }

    public final void onAddAccountResult(int errorCode, String emailAddress, String accessToken) {
        if (errorCode == 0) {
            // accessToken here is the full auth-server response passed through
            // addAccountWithUsername, not the bare access_token field.
            getAccountManager().saveAccountWithToken(emailAddress, accessToken, true, 0L, false, "", false, true);
            AppContext.getContext().getDataManager().saveUserAccount(emailAddress);
            //返回并刷新列表
            Bundle result = new Bundle();
            result.putBoolean("UPDATE_HOST_MANAGER", true);
            backFragment(result);
            //提示
            showToast(R.string.add_success);
        } else if (errorCode == 134225924) {
            showToast(R.string.account_custom_error);
        } else {
            showToast(R.string.add_account_fail);
        }
    }

    public final void addAccountWithUsername(String emailAddress, String authServerResponse, String customizeId) {
        // The full response JSON is what loginByToken receives as the token, and its Integer
        // result becomes errorCode in onAddAccountResult.
        Disposable disposable = Flowable.just(authServerResponse)
                .flatMap(mobileAccessToken -> loginByToken(customizeId, mobileAccessToken))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(authResponse -> onAddAccountResultRx(emailAddress, authServerResponse, authResponse),
                        this::onAddAccountError);
        getDisposableList().add(disposable);
    }

    @Override
    public void switchLoginType() {
        showLoadingDialog();
        // The final callback dismisses the loading dialog shown above when the login flow calls
        // back.
        LoginHelper.startLoginFlowWithCallback(Boolean.FALSE, getLocalManager(), this, true, isAddAccount, null, this::dismissLoadingDialog);
    }

    @Override
    public void closeWindow() {
        // In add-account mode closing only resets the cached location and API servers and goes
        // back; otherwise a login flow runs first and the window closes in
        // closeWindowAfterDismiss.
        if (isAddAccount) {
            LoginHelper.clearCachedLocation();
            LoginHelper.applyApiServers();
            backFragment(null);
        } else {
            showLoadingDialog();
            LoginHelper.startLoginFlowWithCallback(Boolean.FALSE, getLocalManager(), this, true, false, null, this::closeWindowAfterDismiss);
        }
    }

    public final void closeWindowAfterDismiss() {
        dismissLoadingDialog();
        super.closeWindow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        // Any returned bundle restarts the current path. An empty string is passed because, when
        // RESIST_SUCCESS is true, fetchToken returns the stored token without reading its
        // argument.
        if (data != null) {
            resistSuccess = data.getBoolean("RESIST_SUCCESS");
            if (isAddAccount) {
                addAccountByToken("");
            } else {
                startAboardLogin("");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
