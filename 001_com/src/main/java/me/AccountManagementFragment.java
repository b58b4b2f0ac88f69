/*
 * Shows the saved accounts in a swipe list and lets the user switch to, delete, add or exit an
 * account. A row tap runs switchToAccount, which loads the account's region locations;
 * handleSwitchAccount then chooses a password or token login. loginWithPassword registers this
 * fragment with LoginManager, so the result comes back through onSuccess, onFailure or the loading
 * dialog's onTimeOut. The username and password fields hold the account being targeted, and every
 * exit and relogin path reuses them. Async subscriptions go into the base class's disposable list,
 * which onDestroy disposes before closing the dialog and popup.
 */
package me;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.AccountListAdapter;
import app.device2.FeatureGate;
import app.devicelist.HostListFragment2;
import app.dialog.ActionDialog;
import app.dialog.LoadingDialog;
import app.ixrolin.MirrorController;
import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.listener.FailureCallback;
import app.login.EnterpriseLoginFragment;
import app.mvp.SimpleWebFragment;
import app.parser.JsonRequests;
import app.retry.TokenExpireDialogs;
import app.util.AccountHelper;
import app.util.AnalyticsHelper;
import app.util.AppContext;
import app.util.AppLog;
import app.util.HostConfig;
import app.util.LoginHelper;
import app.util.LoginManager;
import app.util.MmkvPreferences;
import app.util.NetworkUtils;
import app.util.RxUtils;
import app.ads2.ScreenUtils;
import app.util.TipPopupHelper;
import app.util.ToastUtils;
import app.util.TokenManager;
import app.util.ViewUtils;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.entity.AccountEntity;
import com.brivatia.sunlogin.entity.SLCC;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import popup.AddAccountPopup;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class AccountManagementFragment extends BaseFragment
        implements LoadingDialog.OnTimeoutListener, FailureCallback {

    public View contentView;
    public View addAccountView;
    public View logoutView;
    public SwipeMenuListView accountListView;
    public AccountListAdapter accountAdapter;
    public ActionDialog screenMirrorDialog;
    public LoadingDialog loadingDialog;
    /**
     * Snapshot from the account manager; refreshAccounts replaces it as a whole rather than
     * changing it in place.
     */
    public ArrayList<AccountEntity> accounts;
    /**
     * Credentials of the targeted account. They start as the logged-in user's, switchToAccount
     * overwrites them before a login, and every logout and relogin call receives them.
     */
    public String username;
    public String password;
    /**
     * Created on the first add tap and reused afterwards; onDestroy dismisses it.
     */
    public AddAccountPopup addMenuPopup;

    /**
     * Either a customised package build or a locked feature gate is enough to hide the logout
     * entry.
     */
    private boolean shouldHideLogout() {
        return getPackageConfig().isCustomed() || FeatureGate.isFeatureLocked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated only once and kept, so a recreated view returns the same tree and initView does
        // not run again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.account_management_ui, container, false);
            initView(contentView);
        }
        return contentView;
    }

    private void initView(View contentView) {
        TextView titleTextView = (TextView) contentView.findViewById(R.id.g_headtitle_title_textview);
        titleTextView.setText(getString(R.string.account));
        //退出按钮
        TextView exitButton = (TextView) contentView.findViewById(R.id.g_headtitle_right_button);
        exitButton.setText(R.string.account_manager_exit);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) exitButton.getLayoutParams();
        // Adds an 8 dp right margin to the header button, converted to pixels for the current
        // screen.
        params.setMargins(0, 0, ScreenUtils.dpToPx(8, getActivity()), 0);
        exitButton.setLayoutParams(params);
        exitButton.setVisibility(View.VISIBLE);

        addAccountView = contentView.findViewById(R.id.add_account);
        logoutView = contentView.findViewById(R.id.about_logout);
        if (shouldHideLogout()) {
            logoutView.setVisibility(View.GONE);
        }
        accountListView = (SwipeMenuListView) contentView.findViewById(R.id.account_list);
        // A non-empty single-account setting locks the list to one account: swipe-to-delete is
        // disabled and the add entry is hidden.
        if (!TextUtils.isEmpty(HostConfig.getPackageConfig().getSingleAccount())) {
            accountListView.breakSwipe(true);
            addAccountView.setVisibility(View.GONE);
        } else {
            addAccountView.setVisibility(View.VISIBLE);
        }

        // Read before any switch, so exiting or relogging without switching uses the current
        // user's credentials.
        username = getUserName();
        password = getPassword();
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTipText(getString(R.string.switch_account_loading));
        loadingDialog.setTimeoutSeconds(30 * 1000);
        // On timeout, control passes to onTimeOut, which abandons the switch and exits the
        // account.
        loadingDialog.setOnTimeoutListener(this);
        initData();
    }

    private void initData() {
        accounts = getAccountManager().getAllAccounts();
        accountAdapter = new AccountListAdapter(accounts, getActivity());
        accountListView.setAdapter(accountAdapter);
        // Each row gets one swipe action, the delete button built by buildDeleteMenuItem.
        SwipeMenuCreator creator = this::buildDeleteMenuItem;
        accountListView.setMenuCreator(creator);
        // Marks row 0 as selected, so the first account counts as the active one; a tap on any
        // other row starts a switch.
        updateSelection(0);
        initListener();
    }

    public final void initListener() {
        accountListView.setOnItemClickListener(this::onAccountItemClick);
        accountListView.setOnMenuItemClickListener(this::onAccountMenuItemClick);

        logoutView.setOnClickListener(this::onAboutClick);
        addAccountView.setOnClickListener(this::onAddAccountClick);
    }

    /**
     * While screen mirroring is active, the exit must be confirmed in a dialog that is built once,
     * whose positive button runs onLogoutConfirm. Otherwise the account is exited at once. The
     * base handler runs in both cases.
     */
    @Override
    public boolean onRightClick() {
        if (MirrorController.getInstance().isScreenMirroring()) {
            if (screenMirrorDialog == null) {
                screenMirrorDialog = new ActionDialog(getActivity());
                screenMirrorDialog.setTitleText(getString(R.string.g_dialog_title));
                screenMirrorDialog.setMessage(getString(R.string.logout_screen_mirror_tips));
                screenMirrorDialog.setNegativeText(getString(R.string.Cancel));
                screenMirrorDialog.setPositiveButton(R.string.account_manager_exit, this::onLogoutConfirm);
            }
            screenMirrorDialog.show();
        } else {
            exitAccount();
        }
        return super.onRightClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Another screen may have marked the account list stale; reload it on return.
        if (SessionState.accountsChanged) {
            refreshAccounts();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        // Missing keys read as false. Both flags may be set, in which case the list reloads before
        // the success navigation.
        if (data != null) {
            boolean refreshAccount = data.getBoolean("UPDATE_HOST_MANAGER");
            boolean isVerifySuccess = data.getBoolean("VERIFY_SECURITY_SUCCESS");
            if (refreshAccount) {
                refreshAccounts();
            }
            if (isVerifySuccess) {
                showSwitchSuccess();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands the fresh list to the adapter and clears the stale flag, so the next onResume does not
     * reload again.
     */
    public final void refreshAccounts() {
        accounts = getAccountManager().getAllAccounts();
        accountAdapter.setAccounts(accounts);
        accountAdapter.notifyDataSetChanged();
        SessionState.accountsChanged = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending location and enterprise-URL requests so their callbacks do not run after
        // the fragment is destroyed.
        getDisposableList().dispose();

        dismissLoadingDialog();
        dismissMenuPopup();
    }

    /**
     * LoginManager failure callback. The loader closes first. API errors are then sorted by the
     * outer code, and when the error message is present, by the code, error, message and
     * descriptor fields parsed from it as JSON. Other throwables show a generic error with code
     * 10. Most branches end by exiting the account through showRequestError or logout.
     */
    @Override
    public void onFailure(Throwable throwable, String username) {
        dismissLoadingDialog();
        TokenExpireDialogs.setTokenExpireShown(true);
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            int code = apiException.getErrorCode();
            String errorMessage = apiException.getErrorMsg();
            // Code 429 only shows a toast; the account is not exited.
            if (429 == code) {
                showToast(getString(R.string.login_failed_error_frequent));
            } else if (code == 134225926) {
                // This code logs out and passes the prohibition dialog name to the relogin flow.
                logout("FORMAL_PROHIBITION_DIALOG");
            } else if (TextUtils.isEmpty(errorMessage)) {
                if (code == 134225925) {
                    showRequestError(code, getString(R.string.get_account_info_fail));
                } else {
                    String msg = ViewUtils.concatWithSeparator(getString(R.string.dlg_title), errorMessage, code);
                    showRequestError(code, msg);
                }
            } else {
                // From here on, the body's own code drives most checks. The user-not-found check
                // and the later outer-code match still use the outer code.
                int realCode = JsonRequests.getIntField(errorMessage, "code");
                String error = JsonRequests.getStringFieldFromJson(errorMessage, "error");
                String message = JsonRequests.getStringFieldFromJson(errorMessage, "message");
                String descriptor = JsonRequests.getStringFieldFromJson(errorMessage, "descriptor");
                // The descriptor falls back to the error field, so the final message has text when
                // either field is present.
                if (TextUtils.isEmpty(descriptor)) {
                    descriptor = error;
                }
                // The user is removed from the saved accounts before logout so it is not offered
                // again; this step is skipped when no username was passed.
                if (LoginHelper.isUserNotFoundCode(code, errorMessage)) {//未实名认证
                    if (!TextUtils.isEmpty(username)) {
                        getAccountManager().deleteAccount(username);
                    }
                    logout("REAL_NAME_AUTH_DIALOG");
                } else if ("sms/send_failed".equals(error)) {
                    showToast(getString(R.string.login_failed_error_frequent));
                } else if (LoginHelper.isSecurityCheckCode(realCode)) {
                    LoginHelper.handleSecurityCheck(username, this, realCode, error, errorMessage, 1, false);
                } else if (realCode == 150765568) {
                    // Shows a renewal tip linking to the message field with order-trace parameters
                    // added, then exits the account.
                    TipPopupHelper.showTipForPage(this, R.string.enterprise_service_expired, R.string.enterprise_service_renew,
                            false, SLCC.addOrderTrace(message, "source=示例控制端APP&medium=登录页面&content=续费提醒"));
                    exitAccount();
                } else if (code == 134225925) {
                    showRequestError(realCode, getString(R.string.get_account_info_fail));
                } else {
                    String msg = ViewUtils.concatWithSeparator(getString(R.string.dlg_title), descriptor, realCode);
                    showRequestError(realCode, msg);
                }
            }
        } else {
            showRequestError(10, getString(R.string.dlg_title));
        }
    }

    /**
     * Does nothing when the popup was never created or is already hidden.
     */
    public final void dismissMenuPopup() {
        if (addMenuPopup != null && addMenuPopup.isShowing()) {
            addMenuPopup.dismiss();
        }
    }

    /**
     * Login finished: opens the host list and sets the token-expire flag back to true, after
     * loginWithPassword cleared it before starting.
     */
    @Override
    public void onSuccess() {
        handleLoginSuccess();
        TokenExpireDialogs.setTokenExpireShown(true);
    }

    public final void handleLoginSuccess() {
        showSwitchSuccess();
    }

    /**
     * The switch took too long; it is abandoned with a generic error toast and the account is
     * exited.
     */
    @Override
    public void onTimeOut() {
        TokenExpireDialogs.setTokenExpireShown(true);
        showToast(getString(R.string.dlg_title));
        exitAccount();
    }

    /**
     * Builds the single delete action: a white title of size 14 on an orange background, 80 dp
     * wide converted to pixels.
     */
    public final void buildDeleteMenuItem(SwipeMenu menu) {
        SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
        openItem.setTitle(getString(R.string.g_delete));
        openItem.setTitleColor(Color.WHITE);
        openItem.setTitleSize(14);
        openItem.setBackground(new ColorDrawable(getActivity().getResources().getColor(R.color.text_orange_color)));
        openItem.setWidth(ScreenUtils.dpToPx(80, getActivity()));//设置宽度
        menu.addMenuItem(openItem);
    }

    @SensorsDataInstrumented
    public final void onAccountItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While offline the tap only shows a toast; the tracking call still runs before the early
        // return.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showToast(R.string.accountlogon_network_noconnect);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        // A tap on a different row starts a switch; a tap on the selected row only marks it again.
        if (position != accountAdapter.getSelectedPosition()) {
            AnalyticsHelper.recordEvent(getActivity(), "_more_setting_switch_account");
            switchToAccount(position);
        } else {
            updateSelection(position);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * Deletes the swiped row's account. If that row was not selected, the list reloads; if it was,
     * the active account is gone and the user is exited. Returning false lets the list view close
     * the swipe menu as usual.
     */
    public final boolean onAccountMenuItemClick(int position, SwipeMenu menu, int index) {
        AnalyticsHelper.recordKeyValue("设置", "设置_我的账号_删除账号");
        AnalyticsHelper.recordEvent(getActivity(), "_more_setting_delete_account");
        AccountEntity entity = accountAdapter.getItem(position);
        if (entity != null) {
            getAccountManager().deleteAccount(entity.getUsername());
        }
        if (position != accountAdapter.getSelectedPosition()) {
            refreshAccounts();
        } else {
            exitAccount();
        }
        return false;
    }

    @SensorsDataInstrumented
    public final void onAboutClick(View v) {
        Bundle bundle = new Bundle();
        // The page address depends on whether the session is overseas.
        String url = SessionState.isOverseas() ? "http://links.example/qsIraq" : "http://links.example/aqYdYr";
        bundle.putString("web_view_url", url);
        bundle.putBoolean("web_view_close", true);
        startFragment(SimpleWebFragment.class, bundle);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @SensorsDataInstrumented
    public final void onAddAccountClick(View v) {
        // Overseas sessions go straight to the personal login; other sessions choose personal or
        // enterprise in a popup.
        if (SessionState.isOverseas()) {
            LoginHelper.startLoginFlow(null, this.getLocalManager(), this, false, true, null);
        } else {
            showAddAccountMenu();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The popup and its listener are created only once; later calls just show it, and a tap while
     * it is already showing changes nothing.
     */
    public final void showAddAccountMenu() {
        if (addMenuPopup == null) {
            addMenuPopup = new AddAccountPopup(this);
            addMenuPopup.setOnSelectListener(new AddAccountPopup.AccountTypeListener() {

                @Override
                public void onPersonalSelected() {
                    AnalyticsHelper.recordKeyValue("设置", "设置_我的账号_添加");
                    AnalyticsHelper.recordEvent(getActivity(), "_more_setting_add_account");
                    LoginHelper.startLoginFlow(null, getLocalManager(), AccountManagementFragment.this, false, true, null);
                }

                @Override
                public void onEnterpriseSelected() {
                    // Requests the enterprise web-login URL with type 2, delivered on the main
                    // thread; the subscription is tracked so onDestroy can dispose it.
                    Disposable disposable = LoginHelper.fetchWebLoginUrl(getActivity(), 2)
                            .compose(RxUtils.applyMainSchedulers())
                            .subscribe(this::openEnterpriseUrl,
                                    this::onEnterpriseUrlError);
                    getDisposableList().add(disposable);
                }

                public final void openEnterpriseUrl(String url) throws Exception {
                    Bundle bundle = new Bundle();
                    bundle.putString("web_view_url", url);
                    startFragment(EnterpriseLoginFragment.class, bundle);
                }

                // A failure only shows a toast and writes a log entry; no page opens.
                public final void onEnterpriseUrlError(Throwable throwable) throws Exception {
                    showToast(R.string.unknow_error);
                    AppLog.error(AppLog.tag, throwable.getMessage());
                }
            });
        }

        if (!addMenuPopup.isShowing()) {
            addMenuPopup.showWithDim(contentView);
        }
    }

    /**
     * Positive button of the mirroring dialog; passes the stored credentials to
     * AccountHelper.switchAccount.
     */
    @SensorsDataInstrumented
    public final void onLogoutConfirm(DialogInterface dialog, int which) {
        AccountHelper.switchAccount(AccountManagementFragment.this, getMainActivity(), username, password);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * When the locations fail to load, the cached location is cleared and the API servers are
     * applied again. handleSwitchAccount never runs, so no login starts.
     */
    public static void onLocationsError(Throwable throwable) throws Exception {
        AppLog.info(AppLog.tag, "getLocations err >>>>>>>>> " + throwable.getLocalizedMessage());
        LoginHelper.clearCachedLocation();
        LoginHelper.applyApiServers();
    }

    /**
     * Copies the chosen account's credentials into the fields before anything async runs, so the
     * later login and exit calls use them. The account's region locations load first, and on
     * success handleSwitchAccount continues.
     */
    public final void switchToAccount(int position) {
        AccountEntity entity = this.accountAdapter.getItem(position);
        this.username = entity.getUsername();
        this.password = entity.getPassword();
        String token = entity.getToken();
        // Clears a per-user advert-dialog key built from a fixed prefix plus the base class's user
        // name.
        MmkvPreferences.removeKey("member_alert_advert_dialog" + getUserName(), getActivity());
        Disposable disposable = LoginHelper.loadLocations(entity.isOversea())
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(isSuccess -> handleSwitchAccount(token, entity, isSuccess), AccountManagementFragment::onLocationsError);
        getDisposableList().add(disposable);
    }

    public final void handleSwitchAccount(String token, AccountEntity entity, Boolean isSuccess) throws Exception {
        String password = this.password;
        // A login is tried when a password is stored, or when the token is non-empty and still
        // usable. For example, an account with an empty password but a usable token still logs in.
        // Otherwise the switch fails.
        if (!TextUtils.isEmpty(password) || (!TextUtils.isEmpty(token) && TokenManager.getInstance().isUsableToken(token))) {
            loginWithPassword(this.username, password, token, entity.isWechat());
        } else {
            switchAccountFailed(entity.isPersonal());
        }
    }

    /**
     * Shows the loader, clears the token-expire flag and registers this fragment as the callback
     * before loginAccount runs, so the result arrives at onSuccess or onFailure.
     */
    public final void loginWithPassword(String username, String password, String token, boolean isWechat) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        TokenExpireDialogs.setTokenExpireShown(false);
        LoginManager.getInstance().setCallback(this);
        LoginManager.getInstance().loginAccount(username, password, AppContext.getContext().getPackageConfigId(), token, true, getActivity(), isWechat);
    }

    /**
     * Resets the server choice, clears the user's data, marks a logout in preferences and restarts
     * the login flow with release_all_fragment set. When the flag is true, the username is also
     * stored in the shared object map under KEY_SWITCH_USERNAME.
     */
    public final void switchAccountFailed(boolean refresh) {
        LoginHelper.clearCachedLocation();
        LoginHelper.applyApiServers();
        showToast(getString(R.string.str_switch_account_failed));
        AccountHelper.clearUserData(this, username);
        MmkvPreferences.putBoolean2("isLogout", true, getActivity());
        if (refresh) {
            getObjectMap().put("KEY_SWITCH_USERNAME", username);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        LoginHelper.startLoginFlow(null, this.getLocalManager(), this, true, false, bundle);
    }

    /**
     * Each request error shows a toast, exits the account, then logs the failure with its code and
     * text.
     */
    public final void showRequestError(int code, String msg) {
        showToast(msg);
        exitAccount();
        LoginHelper.logLoginFailure(getActivity(), code, msg);
    }

    public final void exitAccount() {
        logout("");
    }

    /**
     * className names the dialog passed to the relogin flow; a plain exit passes an empty name.
     */
    public final void logout(String className) {
        AccountHelper.reloginWithDialog(AccountManagementFragment.this, getMainActivity(), username, password, className);
        AnalyticsHelper.recordEvent(getActivity(), "_more_setting_exit_account");
        AnalyticsHelper.recordKeyValue("设置", "设置_我的账号_退出");
    }

    public final void updateSelection(int position) {
        accountAdapter.setSelectedPosition(position);
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the loader, shows a toast, sets the tab index to -1 and opens the host list with
     * release_all_fragment set.
     */
    public final void showSwitchSuccess() {
        dismissLoadingDialog();
        ToastUtils.showCenterRemoteFileToast(getActivity(), R.string.switch_account_success);
        SessionState.setTabIndex(-1);
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        startFragment(HostListFragment2.class, bundle, 4, true, false);
    }

    /**
     * Uses the dismiss variant that also cancels the timeout, so a finished login does not later
     * trigger onTimeOut.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }
}
