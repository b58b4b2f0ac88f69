/*
 * Runs the enterprise sign-in and add-account flows from JSON handed to the `BaseWebView` hooks
 * `handleEnterpriseLogin` and `handleAddEnterpriseAccount`. For sign-in, the serialized "auth"
 * object is the token. It goes through `LoginUtils.doRealLogin`, and on success account details
 * are recorded and `HostListUI` is opened. For add-account, the "loginInfo.account" value and the
 * same token are checked locally for emptiness and duplicates. They are then checked with
 * `SecurityUtils.doRequestCustomizeInfo`, and on result 0 the account is stored and the screen
 * goes back. Every subscription goes into `getDisposableList()`, which `onDestroy` disposes.
 * `onCreate` must run before either hook so that `mLoadingDialog` exists.
 */
package com.brivatia.sunlogin.ui.thirdlogin;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.security.SecurityUtils;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.LoginUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.nohttp.rxjava.Subscribe;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class EnterpriseLoinUIView  extends BaseWebView implements LoadingDialog.OnTimeoutListener {

    public static final String TAG = "EnterpriseLoinUIView";

    public static final String ACCOUNT = "account";

    public static final String AUTH = "auth";

    public static final String LOGIN_INFO = "loginInfo";

    public static final String ACCESS_TOKEN = "access_token";

    public static final String REFRESH_TOKEN = "refresh_token";

    /**
     * Makes `doLoginSuccess` record the account and navigate at most once per instance, even if
     * success arrives more than once.
     */
    private boolean loginSuccess = false;
    private LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setOnTimeoutListener(this);
        // 30 * 1000 = 30000 ms; when it expires the dialog calls `onTimeOut`, which only shows a
        // toast.
        mLoadingDialog.setTimeOut(30 * 1000);
        mLoadingDialog.setTips(R.string.g_logining);
    }

    @Override
    protected void handleEnterpriseLogin(String json) {
        Log.d(TAG, "handleEnterpriseLogin: >>>>>>>>");
        showLoadingDialog();
        // An empty token errors inside `parseLoginTokenFlow`, so `flatMap` never calls the login
        // and the error goes straight to `doLoginFail`.
        Disposable disposable = parseLoginTokenFlow(json).flatMap(s -> {
            // The customize id comes from the package config; the three boolean flags are passed
            // as they stand.
            return LoginUtils.doRealLogin(s, getPackageConfig().getCustomizeid(), getActivity(), false, false, true);
        }).compose(Subscribe.switchSchedulers()).subscribe(b -> {
            doLoginSuccess();
        }, this::doLoginFail);
        // Tracked so `onDestroy` can cancel the login before its callbacks touch a destroyed
        // fragment.
        getDisposableList().add(disposable);
    }

    @Override
    protected void handleAddEnterpriseAccount(String json) {
        Log.d(TAG, "handleAddEnterpriseAccount: >>>>>>>>");
        // Both values come from the same JSON: the account from "loginInfo"."account" and the
        // token from the serialized "auth" object. Either one empty means no request is made.
        String account = parseAddAccount(json);
        String token = parseLoginToken(json);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            showToast(R.string.add_account_fail);
            return;
        }
        // The duplicate check runs before any network request, so an account that is already
        // managed never reaches the server.
        if (getAccountManager().getAccounts().contains(account)) {
            showToast(R.string.username_is_already_in_account_management);
            return;
        }
        checkAccountCanLogon(account, token, getPackageConfig().getCustomizeid());
    }

    /**
     * Wraps the token in `Flowable.just` so the customize-info request runs through `flatMap`
     * under the same scheduler switch. The integer result goes to `applyAddAccountResult`, and any
     * error shows the generic add-failure toast.
     */
    private void checkAccountCanLogon(String account, String authToken, String customizeId) {
        Disposable disposable = Flowable.just(authToken).flatMap(
                token -> SecurityUtils.doRequestCustomizeInfo(token, customizeId)
        ).compose(Subscribe.switchSchedulers()).subscribe(integer -> {
            applyAddAccountResult(integer, account, authToken);
        }, throwable -> {
            showToast(R.string.add_account_fail);
        });
        getDisposableList().add(disposable);
    }


    /**
     * Only result 0 stores the account. One specific code has its own message and every other
     * value gets the generic failure. On 0, the previous fragment receives "UPDATE_HOST_MANAGER" =
     * true.
     */
    private void applyAddAccountResult(int result, String account, String authToken) {
        if (result == 0) {
            getAccountManager().addAccountWithToken(account, authToken, true, 0L, false, "", false);
            ContextHolder.getContext().getInfoCollectManager().collectUserAccount(account);
            Bundle bundle = new Bundle();
            bundle.putBoolean("UPDATE_HOST_MANAGER", true);
            backFragment(bundle);
            showToast(R.string.add_success);
        } else if (result == 134225924) {
            showToast(R.string.account_custom_error);
        } else  {
            showToast(R.string.add_account_fail);
        }
    }

    /**
     * Returns "" when "loginInfo" is absent, so the caller's empty check rejects it.
     */
    private String parseAddAccount(String json) {
        JSONObject jsonObject = JSONUtils.parseJSONObject(json, LOGIN_INFO);
        if (jsonObject != null) {
            return JSONUtils.parseJsonString(jsonObject, ACCOUNT);
        }
        return "";
    }

    /**
     * Cancellation is checked after parsing so that nothing is emitted to a cancelled subscriber.
     * A non-empty token emits once and completes; an empty one ends with the "token parse error"
     * throwable.
     */
    private Flowable<String> parseLoginTokenFlow(String json) {
        return Flowable.create(emitter -> {
            String token = parseLoginToken(json);
            if (emitter.isCancelled()) {
                return;
            }
            if (!TextUtils.isEmpty(token)) {
                emitter.onNext(token);
                emitter.onComplete();
            } else {
                emitter.onError(new Throwable("token parse error"));
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * The token is the whole "auth" object re-serialized. For example,
     * {"auth":{"access_token":"a"}} yields {"access_token":"a"}, not a single field.
     */
    private String parseLoginToken(String json) {
        JSONObject jsonObject = JSONUtils.parseJSONObject(json, AUTH);
        if (jsonObject != null) {
            return jsonObject.toString();
        }
        return "";
    }

    private void doLoginSuccess() {
        // Dismissed before the guard, so a repeated success still closes the dialog.
        dismissLoadingDialog();
        if (!loginSuccess) {
            // `StoreManager.loginInfo` may be null; only the account and phone collection is
            // skipped then, and navigation still happens.
            LoginInfoBean loginInfo = StoreManager.loginInfo;
            if (loginInfo != null) {
                ContextHolder.getContext().getInfoCollectManager().collectUserAccount(loginInfo.getAccount());
                ContextHolder.getContext().getInfoCollectManager().collectUserPhone(loginInfo.getMobile(), "");
            }
            loginSuccess = true;
            SPUtils.putBoolean("CLOSE_DEVICE_LIST_FREE_ADVERTISE", false, getActivity());
            Bundle bundle = new Bundle();
            bundle.putBoolean("release_all_fragment", true);
            // The "release_all_fragment" flag and the arguments 4 and true are passed to
            // `startFragment` as they stand.
            startFragment(HostListUI.class, bundle, 4, true);
        }
    }

    /**
     * Every failure, whether parse, login or scheduler, ends here: the message is logged and the
     * same string is shown.
     */
    private void doLoginFail(Throwable throwable) {
        LogUtil.e(LogUtil.TAG, "enterprise login error>>>>>>>>>>>" + throwable.getMessage());
        dismissLoadingDialog();
        showToast(R.string.dlg_title);
    }

    private void showLoadingDialog() {
        // The `isShowing` check keeps a second login from calling `show` on a dialog that is
        // already visible.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing after `super.onDestroy()` cancels every pending login or add-account request
        // together.
        getDisposableList().dispose();
    }
}
