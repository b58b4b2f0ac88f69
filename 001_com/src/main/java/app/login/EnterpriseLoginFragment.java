/*
 * Handles two web-page callbacks that pass in a JSON payload holding an "auth" object: one logs in
 * with it, the other saves it as an extra account. Login wraps the serialized auth object in a
 * one-item Flowable, flat-maps it into LoginHelper's token login, and on the main thread dismisses
 * the loading dialog and opens the host list once. Adding an account rejects names already known,
 * checks the auth object through ClientIdUtil, then maps the returned status code to a save or a
 * toast. Every subscription goes into the shared disposable list, which onDestroy disposes.
 */
package app.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;

import app.auth2.ClientIdUtil;
import app.devicelist.HostListFragment2;
import app.dialog.LoadingDialog;
import app.ixrolin.SessionState;
import app.mvp.SimpleWebFragment;
import app.parser.JsonRequests;
import app.util.AppContext;
import app.util.AppLog;
import app.util.LoginHelper;
import app.util.RxUtils;

import org.reactivestreams.Publisher;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

public class EnterpriseLoginFragment extends SimpleWebFragment implements LoadingDialog.OnTimeoutListener {
    public static final String tag = "c0";
    public static final String authKey = "auth";
    public static final String accessTokenKey = "access_token";
    public static final String refreshTokenKey = "refresh_token";
    public static final String loginInfoKey = "loginInfo";
    public static final String accountKey = "account";
    /**
     * Set after the first successful login so a repeated success callback neither saves the
     * account again nor opens the host list a second time.
     */
    public boolean loginDone = false;
    /**
     * Created in onCreate; the show and dismiss helpers check for null, so calls before onCreate
     * do nothing.
     */
    public LoadingDialog loadingDialog;

    @Override
    public void handleEnterpriseLogin(String data) {
        // The payload carries access tokens, so it is not written to the log
        Log.d(tag, "handleEnterpriseLogin: >>>>>>>>");
        // Both the result and the error handler dismiss this dialog; its timeout callback here
        // only shows a toast and leaves the request running.
        showLoadingDialog();
        Disposable disposable = createTokenStream(data)
                .flatMap(this::loginEnterprise)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onEnterpriseLoginResult, this::onEnterpriseLoginError);
        getDisposableList().add(disposable);
    }

    @Override
    public void handleAddEnterpriseAccount(String data) {
        // The payload carries access tokens, so it is not written to the log
        Log.d(tag, "handleAddEnterpriseAccount: >>>>>>>>");
        // Both values come from the same payload, the account from loginInfo.account and the auth
        // JSON from the auth object, and a missing part gives an empty string.
        String account = parseAccount(data);
        String authJson = parseAuthJson(data);

        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(authJson)) {
            showToast(R.string.add_account_fail);
            return;
        }

        // A name already in account management is rejected before any network call is made.
        if (getAccountManager().getAccountNames().contains(account)) {
            showToast(R.string.username_is_already_in_account_management);
            return;
        }

        addEnterpriseAccount(account, authJson, getPackageConfig().getCustomizeid());
    }

    /**
     * BUFFER backpressure costs nothing here because at most one item is emitted before
     * completion.
     */
    public final Flowable<String> createTokenStream(String data) {
        return Flowable.create(emitter -> parseTokenAndEmit(data, emitter), BackpressureStrategy.BUFFER);
    }

    public final void parseTokenAndEmit(String data, FlowableEmitter<String> emitter) throws Exception {
        // The emitted value is the whole auth object serialized back to JSON, not a single field;
        // an empty string becomes an error, so the chain ends in onEnterpriseLoginError.
        String accessToken = parseAuthJson(data);
        // Nothing is emitted once the subscriber has cancelled, for example after onDestroy
        // disposed the chain.
        if (!emitter.isCancelled()) {
            if (!TextUtils.isEmpty(accessToken)) {
                emitter.onNext(accessToken);
                emitter.onComplete();
            } else {
                emitter.onError(new Throwable("token parse error"));
            }
        }
    }

    public final String parseAuthJson(String data) {
        JSONObject object = JsonRequests.parseJsonObject(data, authKey);
        // A null result becomes an empty string, which every caller treats as failure.
        return object != null ? object.toString() : "";
    }

    public final String parseAccount(String data) {
        JSONObject object = JsonRequests.parseJsonObject(data, loginInfoKey);
        return object != null ? JsonRequests.getStringValue(object, accountKey) : "";
    }

    private void addEnterpriseAccount(String account, String authJson, String customId) {
        Disposable disposable = Flowable.just(authJson)
                .flatMap(s -> fetchAccountToken(customId, s))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(status -> onAddAccountResult(account, authJson, status), this::onAddAccountError);
        getDisposableList().add(disposable);
    }

    public static Publisher<Integer> fetchAccountToken(String customId, String authJson) throws Exception {
        return ClientIdUtil.checkAccessToken(authJson, customId);
    }

    public final void onAddAccountResult(String account, String token, Integer status) throws Exception {
        showAddAccountResult(status, account, token);
    }

    public final void onAddAccountError(Throwable throwable) throws Exception {
        showToast(R.string.add_account_fail);
    }

    private void showAddAccountResult(int errorCode, String username, String authToken) {
        // Status 0 saves the account, 134225924 gets its own toast, and every other status shows
        // the generic failure toast.
        switch (errorCode) {
            case 0:
                // The auth JSON string is stored as the account's token before the name is passed
                // to saveUserAccount and the previous fragment is told to refresh.
                getAccountManager().saveAccountWithToken(username, authToken, true, 0L, false, "", false, false);
                AppContext.getContext().getDataManager().saveUserAccount(username);
                Bundle args = new Bundle();
                args.putBoolean("UPDATE_HOST_MANAGER", true);
                backFragment(args);
                showToast(R.string.add_success);
                break;
            case 134225924:
                showToast(R.string.account_custom_error);
                break;
            default:
                showToast(R.string.add_account_fail);
                break;
        }
    }

    /**
     * The auth JSON produced by createTokenStream is passed here as the token, together with the
     * package's customize id.
     */
    public final Publisher<Boolean> loginEnterprise(String accessToken) throws Exception {
        return LoginHelper.startLoginWithToken(accessToken, getPackageConfig().getCustomizeid(), getActivity(),
                false, false, true);
    }

    /**
     * The Boolean value is ignored; any emitted item counts as a successful login.
     */
    public final void onEnterpriseLoginResult(Boolean result) throws Exception {
        onEnterpriseLoginSuccess();
    }

    private void onEnterpriseLoginError(Throwable e) {
        AppLog.error(AppLog.tag, "enterprise login error>>>>>>>>>>>" + e.getMessage());
        dismissLoadingDialog();
        showToast(R.string.dlg_title);
    }

    private void onEnterpriseLoginSuccess() {
        dismissLoadingDialog();
        // Account and mobile are copied from the shared SessionState.loginInfo only when it is
        // set; navigation happens either way.
        if (!loginDone) {
            final LoginInfoBean loginInfo = SessionState.loginInfo;
            if (loginInfo != null) {
                AppContext.getContext().getDataManager().saveUserAccount(loginInfo.getAccount());
                AppContext.getContext().getDataManager().saveUserPhone(loginInfo.getMobile(), "");
            }
            loginDone = true;
            Bundle bundle = new Bundle();
            bundle.putBoolean("release_all_fragment", true);
            startFragment(HostListFragment2.class, bundle, 4, true);
        }
    }

    private void showLoadingDialog() {
        // The isShowing check keeps a second login attempt from showing the dialog again while it
        // is already up.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTimeout(30000);
        loadingDialog.setTipTextRes(R.string.g_logining);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending login or add-account chain so its callbacks do not reach a destroyed
        // fragment.
        getDisposableList().dispose();
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }
}
