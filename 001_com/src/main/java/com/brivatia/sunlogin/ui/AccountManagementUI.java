/*
 * Lists the stored accounts in a swipe list and lets the user switch to, delete or add an account,
 * or leave the current one. Tapping a row other than the marked one runs switchAccount. That
 * either sends the user to a login screen or starts a CallRelLogin login with this fragment as the
 * ILoginResult listener, and the outcome comes back through onSuccess, onError or the loading
 * dialog's onTimeOut. curAccount and curPassword hold the account in use or being switched to, and
 * every exit path hands them to PolicyDialogManagerUtils. updateData rebuilds the list from the
 * account manager when StoreManager.UPDATE_ACCOUNT_MANAGER is set or a child fragment returns
 * UPDATE_HOST_MANAGER.
 */
package com.brivatia.sunlogin.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import app.adapter.AccountListAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.entity.AccountEntity;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.interfaces.ILoginResult;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.ScreenMirrorManager;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.popup.AddAccountSelectPopup;
import com.brivatia.sunlogin.rxjava.TokenExpireDialog;
import com.brivatia.sunlogin.ui.LoginUI.AccountLoginUIView;
import com.brivatia.sunlogin.ui.LoginUI.LoginUIView;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.thirdlogin.EnterpriseLoinUIView;
import com.brivatia.sunlogin.util.CallRelLogin;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.LinkHintUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.LoginUtils;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PolicyDialogManagerUtils;
import com.brivatia.sunlogin.util.PrivatizationApiUtils;
import com.brivatia.sunlogin.util.RefreshTokenUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * Serves as both the loading dialog's timeout listener and the login result listener, so one
 * instance receives every outcome of a switch login.
 */
public class AccountManagementUI extends FragmentUI implements LoadingDialog.OnTimeoutListener, ILoginResult {
    private View mainView;
    private View addAccount, accountLogout;
    private SwipeMenuListView mMenuListView;
    private LoadingDialog loadingDialog;
    private AccountListAdapter adapter;
    private ArrayList<AccountEntity> accounts;
    private CustomDialog customDialog;
    private AddAccountSelectPopup selectPopup;

    /**
     * Set in initView from getUserName() and getPassword(), then overwritten by switchAccount with
     * the chosen entry's values before the login starts.
     */
    private String curAccount, curPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the view only on the first call; later calls return the cached
        // mainView, so the adapter and listeners are not set up twice.
        if ((mainView) == null) {
            mainView = inflater.inflate(R.layout.account_management_ui, container, false);
            initView(mainView);
        }
        return mainView;
    }

    private void initView(View mainView) {
        TextView title = mainView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(getString(R.string.account));
        TextView loginOut = mainView.findViewById(R.id.g_headtitle_right_button);
        loginOut.setText(R.string.account_manager_exit);
        // Reuses the button's existing RelativeLayout params so that only the right margin
        // changes, to 8 dp converted to pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loginOut.getLayoutParams();
        params.setMargins(0, 0, DisplayUtils.dp2px(8, getActivity()), 0);
        loginOut.setLayoutParams(params);
        loginOut.setVisibility(View.VISIBLE);
        this.addAccount = mainView.findViewById(R.id.add_account);
        this.accountLogout = mainView.findViewById(R.id.about_logout);
        // The logout entry is hidden for customised packages and in enterprise mode, the two cases
        // isHideFunction checks.
        if (isHideFunction()) {
            accountLogout.setVisibility(View.GONE);
        }
        this.mMenuListView = mainView.findViewById(R.id.account_list);
        // A non-empty single-account setting blocks swiping, which also blocks the delete menu,
        // and hides the add entry, leaving a fixed list.
        if (!TextUtils.isEmpty(PrivatizationApiUtils.getPackageConfig().getSingleAccount())) {
            mMenuListView.breakSwipe(true);
            addAccount.setVisibility(View.GONE);
        } else {
            addAccount.setVisibility(View.VISIBLE);
        }
        curAccount = getUserName();
        curPassword = getPassword();
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTips(getString(R.string.switch_account_loading));
        // The value is 30000 ms: if no login result dismisses the dialog within 30 seconds,
        // onTimeOut is called.
        loadingDialog.setTimeOut(30000);
        loadingDialog.setOnTimeoutListener(this);
        initData();
    }

    /**
     * Builds the popup and its listener only once and reuses them; show is skipped while the popup
     * is already visible, so repeated taps do not stack it.
     */
    private void showAddAccountSelect() {
        if (selectPopup == null) {
            selectPopup = new AddAccountSelectPopup(this);
            selectPopup.setOnSelectListener(new AddAccountSelectPopup.OnSelectListener() {
                @Override
                public void addPersonalAccount() {
                    StatisticUtil.sendSensorEvent("设置", "设置_我的账号_添加");
                    StatisticUtil.onEvent(getActivity(), "_more_setting_add_account");
                    startFragment(AccountAddUI.class, null);
                }

                @Override
                public void addEnterpriseAccount() {
                    // Passes 2 to generateEnterpriseLoginUrl and opens EnterpriseLoinUIView with
                    // the resulting URL; a failure only toasts and logs. The Disposable goes into
                    // the disposable list, which onDestroy disposes, so a pending result is
                    // dropped once the fragment is destroyed.
                    Disposable disposable = LoginUtils.generateEnterpriseLoginUrl(getActivity(), 2)
                            .compose(Subscribe.switchSchedulers())
                            .subscribe(url -> {
                                Bundle bundle = new Bundle();
                                bundle.putString("web_view_url", url);
                                startFragment(EnterpriseLoinUIView.class, bundle);
                            }, throwable -> {
                                showToast(R.string.unknow_error);
                                LogUtil.e(LogUtil.TAG, throwable.getMessage());
                            });
                    getDisposableList().add(disposable);
                }
            });
        }
        if (!selectPopup.isShowing()) {
            selectPopup.show(mainView);
        }
    }

    private void dismissAddAccountSelect() {
        if (selectPopup != null && selectPopup.isShowing()) {
            selectPopup.dismiss();
        }
    }

    private boolean isHideFunction(){
        return getPackageConfig().isCustomed() || EnterpriseFunctionUtils.isEnterprise();
    }

    /**
     * Each row gets a single delete item in its swipe menu, 80 dp wide, with white 14-size text on
     * the orange color resource.
     */
    private void initData() {
        accounts =  getAccountManager().getAccountEntities();
        adapter = new AccountListAdapter(accounts, getActivity());
        mMenuListView.setAdapter(adapter);
        SwipeMenuCreator creator = menu -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
            deleteItem.setTitle(getString(R.string.g_delete));
            deleteItem.setTitleColor(Color.WHITE);
            deleteItem.setTitleSize(14);
            deleteItem.setBackground(new ColorDrawable(getActivity().getResources().getColor(R.color.text_orange_color)));
            deleteItem.setWidth(DisplayUtils.dp2px(80, getActivity()));
            menu.addMenuItem(deleteItem);
        };
        mMenuListView.setMenuCreator(creator);
        // Marks position 0. Clicks and deletes are compared against adapter.getSelectedPosition()
        // to tell the marked account from the others.
        setSelectorAccount(0);
        initListener();
    }

    private void initListener() {
        mMenuListView.setOnItemClickListener((parent, view, position, id) -> {
            // With no active network the tap only toasts. The tracking call is repeated before
            // this early return because the one at the end is skipped.
            if (!NetWorkUtil.hasActiveNet(getActivity())) {
                showToast(R.string.accountlogon_network_noconnect);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            // A tap on any other row starts a switch. A tap on the marked row only marks it again
            // and refreshes the list.
            if (position != adapter.getSelectedPosition()) {
                StatisticUtil.onEvent(getActivity(), "_more_setting_switch_account");
                switchAccount(position);
            } else {
                setSelectorAccount(position);
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
        mMenuListView.setOnMenuItemClickListener((position, menu, index) -> {
            StatisticUtil.sendSensorEvent("设置", "设置_我的账号_删除账号");
            StatisticUtil.onEvent(getActivity(), "_more_setting_delete_account");
            // Removes the row's account by username before deciding what to do next. Deleting the
            // marked row exits the current login; deleting any other row only reloads the list.
            AccountEntity entity = adapter.getItem(position);
            if (entity != null) {
                getAccountManager().deleteAccount(entity.getUsername());
            }
            if (position != adapter.getSelectedPosition())
                updateData();
            else {
                exitLoginFragment();
            }
            return false;
        });
        // Opens the logout information page in a BaseWebView, with web_view_close set in the
        // bundle.
        accountLogout.setOnClickListener(v -> {
            Bundle mWebViewBundle = new Bundle();
            mWebViewBundle.putString("web_view_url", "http://short.example/aqYdYr");
            mWebViewBundle.putBoolean("web_view_close", true);
            startFragment(BaseWebView.class, mWebViewBundle);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        addAccount.setOnClickListener(v -> {
            showAddAccountSelect();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * notifyDataSetChanged is needed so the rows redraw with the new mark.
     */
    private void setSelectorAccount(int position) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the chosen entry into curAccount and curPassword first, so a later exit or login
     * failure refers to that account.
     */
    private void switchAccount(int position) {
        AccountEntity entity = adapter.getItem(position);
        curAccount = entity.getUsername();
        curPassword = entity.getPassword();
        String accessToken = entity.getToken();
        // The removed preference key is built from getUserName() at this point, before any new
        // login has run.
        SPUtils.remove("member_alert_advert_dialog" + getUserName(), getActivity());
        // Login is tried only with a saved password or a token that RefreshTokenUtils accepts. For
        // example, an empty password with an empty or invalid token goes to the login screen. A
        // saved password alone is enough to try a login with whatever token is stored.
        if ((TextUtils.isEmpty(curPassword) &&
                (TextUtils.isEmpty(accessToken) ||
                        !RefreshTokenUtils.getInstance().checkAccessTokenValid(accessToken)))) {
            jumpToLogin(entity.isPersonal());
        } else {
            login(curAccount, curPassword,accessToken, entity.isWechat());
        }
    }

    /**
     * Sets isLogout in preferences and, only for personal accounts, stores the username under
     * KEY_SWITCH_USERNAME in the object map. Customised packages then open AccountLoginUIView and
     * all others open LoginUIView.
     */
    private void jumpToLogin(boolean isPersonal) {
        showToast(getString(R.string.str_switch_account_failed));
        PolicyDialogManagerUtils.exitInfo(this, curAccount);
        SPUtils.putBoolean("isLogout", true, getActivity());
        if (isPersonal) {
            getObjectMap().put("KEY_SWITCH_USERNAME", curAccount);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        startFragment(getPackageConfig().isCustomed() ? AccountLoginUIView.class : LoginUIView.class,
                bundle, 3, true, true);
    }

    /**
     * isOauth comes from the entry's isWechat() flag. The listener is registered on the
     * CallRelLogin singleton before doLoginAccount, so the result is delivered here.
     */
    private void login(String userName, String password, String token, boolean isOauth) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // The token-expiry dialog stays off while the switch login runs. onSuccess, onError and
        // onTimeOut turn it back on.
        TokenExpireDialog.setShowTokenExpireDialog(false);
        CallRelLogin.getInstance().setLoginResultListener(this);
        CallRelLogin.getInstance().doLoginAccount(userName, password, ContextHolder.getContext().getPackageConfigId(), token, true, getActivity(), isOauth);
    }

    /**
     * Treats a timeout like a failed switch: it turns the token-expiry dialog back on and exits
     * through exitLoginFragment with no dialog type.
     */
    @Override
    public void onTimeOut() {
        TokenExpireDialog.setShowTokenExpireDialog(true);
        showToast(getString(R.string.dlg_title));
        exitLoginFragment();
    }

    /**
     * The switch counts as finished here: the loading dialog is closed and the host list opened
     * before the token-expiry dialog is turned back on.
     */
    @Override
    public void onSuccess() {
        applySwitchAccount();
        TokenExpireDialog.setShowTokenExpireDialog(true);
    }

    /**
     * Checks run in order and the first match returns. A non-ApiException fails with code 10. Code
     * 429 only toasts, without exiting. 134225926 exits with FORMAL_PROHIBITION_DIALOG. An empty
     * message fails using errorCode. Any other message is parsed as a JSON body.
     */
    @Override
    public void onError(Throwable throwable, String userName) {
        dismissLoadingDialog();
        TokenExpireDialog.setShowTokenExpireDialog(true);

        if (!(throwable instanceof ApiException)) {
            loginFail(10, getString(R.string.dlg_title));
            return;
        }
        ApiException exception = (ApiException) throwable;
        int errorCode = exception.getErrorCode();
        String errorMsg = exception.getErrorMsg();
        if (429 == errorCode) {
            showToast(getString(R.string.login_failed_error_frequent));
            return;
        }

        if (errorCode == 134225926) {
            exitLoginFragment("FORMAL_PROHIBITION_DIALOG");
            return;
        }

        if (TextUtils.isEmpty(errorMsg)) {
            if (errorCode == 134225925) {
                loginFail(errorCode, getString(R.string.get_account_info_fail));
            } else {
                loginFail(errorCode, UIUtils.formatErrorString(getString(R.string.dlg_title), errorMsg, errorCode));
            }
            return;
        }

        // From here errorMsg is read as JSON. Its code field, remoteCode, replaces errorCode in
        // the later branches and in the code that loginFail uploads.
        int remoteCode = JSONUtils.parseJsonInt(errorMsg, "code");
        String error = JSONUtils.parseJsonString(errorMsg, "error");
        String message = JSONUtils.parseJsonString(errorMsg, "message");
        String descriptor = JSONUtils.parseJsonString(errorMsg, "descriptor");
        // When the body has no descriptor, the error field is used instead. For example, a body
        // that has an error and no descriptor formats its message from that error.
        if (TextUtils.isEmpty(descriptor)) {
            descriptor = error;
        }
        boolean isHighRisk = LoginUtils.isHighRisk(errorCode, errorMsg);
        // High-risk results remove the stored account before exiting with REAL_NAME_AUTH_DIALOG;
        // an empty userName skips the removal.
        if (isHighRisk) {
            if (!TextUtils.isEmpty(userName)) {
                getAccountManager().deleteAccount(userName);
            }
            exitLoginFragment("REAL_NAME_AUTH_DIALOG");
        } else if ("sms/send_failed".equals(error)) {
            showToast(getString(R.string.login_failed_error_frequent));
        } else if (LoginUtils.isNewDeviceError(remoteCode)) {
            // New-device errors go to LoginUtils with this fragment as host and 1 as a mode
            // argument; nothing here exits or toasts.
            LoginUtils.handleNewDeviceError(userName, this, remoteCode, error, errorMsg, 1, false);
        } else if (remoteCode == 150765568) {
            LinkHintUtils.showLinkHintPop(this, R.string.enterprise_service_expired
                    , R.string.enterprise_service_renew
                    , false, SLCC.addOrderTrace(message,
                            "source=向日葵控制端APP&medium=登录界面&content=续费提醒"));
            exitLoginFragment();
        } else if (errorCode == 134225925) {
            loginFail(remoteCode, getString(R.string.get_account_info_fail));
        } else {
            loginFail(remoteCode, UIUtils.formatErrorString(getString(R.string.dlg_title), descriptor, remoteCode));
        }
    }

    /**
     * Toasts, exits the current login through exitLoginFragment, then uploads the code and message
     * as a login failure.
     */
    private void loginFail(int errorCode, String message) {
        showToast(message);
        exitLoginFragment();
        LoginUtils.uploadLoginFail(getActivity(), errorCode, message);
    }

    /**
     * Either flag may be set, or both. UPDATE_HOST_MANAGER reloads the list, and
     * VERIFY_SECURITY_SUCCESS finishes the switch through the same handleSwitchSuccess path as
     * onSuccess.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
        if (data != null) {
            boolean isUpdateHostManager = data.getBoolean("UPDATE_HOST_MANAGER");
            boolean isVerifySecuritySuccess = data.getBoolean("VERIFY_SECURITY_SUCCESS");
            if (isUpdateHostManager)
                updateData();
            if (isVerifySecuritySuccess) {
                handleSwitchSuccess();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears StoreManager.UPDATE_ACCOUNT_MANAGER after the reload, so onResume does not reload
     * again until the flag is set once more.
     */
    private void updateData() {
        accounts = getAccountManager().getAccountEntities();
        adapter.setAccounts(accounts);
        adapter.notifyDataSetChanged();
        StoreManager.UPDATE_ACCOUNT_MANAGER = false;
    }

    private void applySwitchAccount() {
        handleSwitchSuccess();
    }

    /**
     * Closes the loading dialog, shows a centred success toast and sets the current tab to -1,
     * then opens HostListUI with release_all_fragment set.
     */
    private void handleSwitchSuccess() {
        dismissLoadingDialog();
        ToastUtils.showCenterToast(getActivity(), R.string.switch_account_success);
        StoreManager.setCurrentTab(-1);
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        startFragment(HostListUI.class, bundle, 4, true, false);
    }

    /**
     * Passes an empty dialog type to the full exit.
     */
    private void exitLoginFragment() {
        exitLoginFragment("");
    }

    /**
     * Hands the current account and password, plus the dialog type, to
     * PolicyDialogManagerUtils.exit, then records the exit in both statistics channels.
     */
    private void exitLoginFragment(String dialogType) {
        PolicyDialogManagerUtils.exit(this, getMainActivity(), curAccount, curPassword, dialogType);
        StatisticUtil.onEvent(getActivity(), "_more_setting_exit_account");
        StatisticUtil.sendSensorEvent("设置", "设置_我的账号_退出");
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissLoadingDialog();
        }
    }

    /**
     * During screen projection the user must confirm before leaving. The dialog is built once and
     * reused, and its confirm button calls the four-argument exit, which sends neither a dialog
     * type nor the statistics events. super.onRightClick() runs in both branches.
     */
    @Override
    protected boolean onRightClick() {
        if (ScreenMirrorManager.getInstance().isScreenProjection()) {
            if (customDialog == null) {
                customDialog = new CustomDialog(getActivity());
                customDialog.setTitleText(getString(R.string.g_dialog_title));
                customDialog.setMessageText(getString(R.string.logout_screen_mirror_tips));
                customDialog.setCancelText(getString(R.string.Cancel));
                customDialog.setPositiveButton(R.string.account_manager_exit, (dialog, which) -> {
                    PolicyDialogManagerUtils.exit(this, getMainActivity(), curAccount, curPassword);
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });
            }
            customDialog.show();
        } else {
            exitLoginFragment();
        }
        return super.onRightClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the soft-input mode to adjust-pan each time the fragment resumes.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Reloads the list only while StoreManager.UPDATE_ACCOUNT_MANAGER is set; updateData then
        // clears the flag.
        if (StoreManager.UPDATE_ACCOUNT_MANAGER)
            updateData();
    }

    /**
     * Disposes pending enterprise-URL requests and closes the loading dialog and the add-account
     * popup, so none of them outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getDisposableList().dispose();
        dismissLoadingDialog();
        dismissAddAccountSelect();
    }
}
