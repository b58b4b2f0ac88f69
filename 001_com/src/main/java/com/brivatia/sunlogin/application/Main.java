package com.brivatia.sunlogin.application;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.ProhibitionNoticeBean;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.constants.AppConstant;
import com.brivatia.sunlogin.dialog.CheckDialog;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.dialog.ScrollCustomDialog;
import com.brivatia.sunlogin.entity.AccountEntity;
import com.brivatia.sunlogin.image.ImageManager;
import com.brivatia.sunlogin.interceptor.TokenApplyInterceptorImpl;
import com.brivatia.sunlogin.interfaces.ILoginResult;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.manager.DesktopShortcutManager;
import com.brivatia.sunlogin.manager.HostLoginManagerUtils;
import com.brivatia.sunlogin.manager.MiteBexLoginManagerUtils;
import com.brivatia.sunlogin.manager.ScreenMirrorManager;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.manager.listener.IHostLoadingManagerListener;
import com.brivatia.sunlogin.manager.listener.ILoginPopupManagerListener;
import com.brivatia.sunlogin.receiver.NotificationReceiver;
import com.brivatia.sunlogin.ui.LoginUI.AccountLoginUIView;
import com.brivatia.sunlogin.ui.LoginUI.LoginUIView;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.AppHelper;
import com.brivatia.sunlogin.util.BluetoothUtils;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.CallRelLogin;
import com.brivatia.sunlogin.util.CheckAppUpgradeUtils;
import com.brivatia.sunlogin.util.CheckVersionProhibitionUtils;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.util.PolicyDialogManagerUtils;
import com.brivatia.sunlogin.util.PushManagerUtils;
import com.brivatia.sunlogin.util.RefreshTokenUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.ScreenDisplayUtils;
import com.brivatia.sunlogin.util.ScreenProjectionUtils;
import com.brivatia.sunlogin.util.SharedPreferenceUtils;
import com.brivatia.sunlogin.util.WeChatUtils;
import com.brivatia.sunlogin.util.hostconfig.OKHttpRequestUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.websocket.business.UserServiceBusiness;
import com.umeng.umlink.UMLinkListener;

import app.fragment.BaseFragment;
import app.fragment.FragmentSwitcher;
import app.ixrolin.FloatingViewHolder;
import app.util.AppContext;
import app.util.SplashAdHelper;
import io.reactivex.disposables.Disposable;
import umlink.UMLinkHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * The launcher activity. It owns the two page stacks (LocalManager for FragmentUI pages, the
 * FragmentSwitcher for BaseFragment pages) in one container, forwards the activity callbacks to
 * the page on top, builds the managed dialogs the pages ask for by id and hosts the login popup.
 */
public class Main extends BaseActivity implements ILoginPopupManagerListener {
    public static final String TAG = "Main";

    /**
     * Kept for the older pages that still read these through Main.
     */
    public static String cookie;
    public static String paySucLevel;
    public static boolean isGameVersion;
    public static boolean isDrakSkin;
    public static boolean isScreenProjection;
    public static boolean isRequestPermission;

    /**
     * Deep-link callbacks, handed to the link SDK once the user policy is accepted.
     */
    public UMLinkListener umLinkListener;

    private LocalManager mLocalManager;
    private FragmentSwitcher mPageManager;
    private View mMainView;
    private ViewGroup mContainer;
    /**
     * The hot start's splash shows in this layer over the pages (SplashAdHelper); it stays hidden
     * until an ad fills it.
     */
    private FrameLayout mSplashLayer;
    private ViewGroup mContentView;
    private ViewGroup mNavigationView;
    private View mDeviceLine;
    private IHostLoadingManagerListener mLoadingManager;
    private boolean isInterceptBack;
    /**
     * True while a BaseFragment page was switched to last, so the callbacks go to that stack.
     */
    private boolean isPageManagerActive;
    private boolean isPaused;
    private boolean isStopped;
    private boolean isCheckPermission;
    private Disposable mPermissionDisposable;
    private Disposable mUpgradeDisposable;
    private final Map<Integer, Bundle> mDialogArgs = new HashMap<>();
    private MenuListener mMenuListener;
    private ImageManager mImageManager;
    private PopupWindow mMenuPopup;

    public interface MenuListener {
        View getMenuView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextHolder.initMainContext(this);
        AppContext.setMain(this);
        TokenApplyInterceptorImpl.setMainContext(this);
        OKHttpRequestUtils.setMainContext(this);
        DeviceHelper.requestDefaultOrientation(this);

        setContentView(R.layout.main);
        mMainView = findViewById(android.R.id.content);
        mContainer = (ViewGroup) findViewById(R.id.main_content);
        mSplashLayer = new FrameLayout(this);
        mSplashLayer.setVisibility(View.GONE);
        ((ViewGroup) mMainView).addView(mSplashLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLocalManager = new LocalManager(this, R.id.main_content);
        mPageManager = new FragmentSwitcher(this, R.id.main_content);
        umLinkListener = new UMLinkHandler(mPageManager);

        AppHelper.initEnterCache(this);
        handleIntent(getIntent());
        DesktopShortcutManager.checkShort(getIntent());
        UserServiceBusiness.attachUpgradeService(this, mMainView);
        showFirstPage();
    }

    /**
     * The newbie guide on the first run; afterwards the login screen, which logs in with the
     * stored account and opens the device list.
     */
    private void showFirstPage() {
        Class<? extends FragmentUI> firstPage;
        if (!Boolean.TRUE.equals(ContextHolder.getContext().getConfig().isReadNewbieGuide())) {
            firstPage = SplashUI.class;
        } else {
            firstPage = ContextHolder.getContext().getPackageConfig().isCustomed() ? AccountLoginUIView.class : LoginUIView.class;
            prepareLogin();
        }
        mLocalManager.startFragment(firstPage, null, FragmentUI.ANIMATION_NONE, null, false, false);
    }

    /**
     * A run with a stored login (the saved token of the last account, or the WeChat login) signs in
     * with it while the login page waits (StoreManager.isPrepareLogin, read once by that page); the
     * result goes to the page on top as applyLoginSuccess or applyLoginFail. The page's own terms
     * apply: the user policy agreed and no logout since.
     */
    private void prepareLogin() {
        SunloginApplication app = ContextHolder.getContext();
        String account = app.getAccountManager().getRecentLoginAccount(true, false);
        AccountEntity saved = TextUtils.isEmpty(account) ? null : app.getAccountManager().getAccountEntity(account);
        boolean token = saved != null && TextUtils.isEmpty(saved.getPassword()) && !TextUtils.isEmpty(saved.getToken())
                && RefreshTokenUtils.getInstance().checkAccessTokenValid(saved.getToken());
        if (!(WeChatUtils.isWeChatLogin() || token && !SPUtils.getBoolean("isLogout", false, this)
                && SharedPreferenceUtils.getBoolean("REQUEST_USER_POLICY", false, this))) {
            return;
        }
        StoreManager.isPrepareLogin = true;
        CallRelLogin.getInstance().setLoginResultListener(new ILoginResult() {
            @Override
            public void onSuccess() {
                if (getCurrentUI() != null) {
                    getCurrentUI().applyLoginSuccess();
                }
            }

            @Override
            public void onError(Throwable e, String account) {
                if (getCurrentUI() != null) {
                    getCurrentUI().applyLoginFail(e);
                }
            }
        });
        if (WeChatUtils.isWeChatLogin()) {
            CallRelLogin.getInstance().doWeChatLogin(this);
        } else {
            CallRelLogin.getInstance().doLoginAccount(account, null, app.getPackageConfigId(), saved.getToken(), true, this, false);
        }
    }

    /**
     * A notification tap stores its target where the device list and its tabs look for it on
     * resume.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || !NotificationReceiver.ACTION.equals(intent.getAction())) {
            return;
        }
        String redirect = intent.getStringExtra(NotificationReceiver.REDIRECT);
        if (TextUtils.isEmpty(redirect)) {
            return;
        }
        if (intent.getBooleanExtra("local_url", false)) {
            SPUtils.putString("local_url_image", redirect, this);
        } else {
            SPUtils.putString("redirect", redirect, this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        DesktopShortcutManager.checkShort(intent, getCurrentUI());
    }

    public LocalManager getLocalManager() {
        return mLocalManager;
    }

    public FragmentSwitcher getPageManager() {
        return mPageManager;
    }

    public FragmentManager getManager() {
        return getSupportFragmentManager();
    }

    public FragmentManager getHostFragmentManager() {
        return getSupportFragmentManager();
    }

    public FragmentManager getMainFragmentManager() {
        return getSupportFragmentManager();
    }

    public View getMainView() {
        return mMainView;
    }

    public ViewGroup getContentLayout() {
        return mContainer;
    }

    public View getAnchorView() {
        return mMainView;
    }

    public View getPopupAnchor() {
        return mMainView;
    }

    public View getPopupParent() {
        return mMainView;
    }

    public UMLinkListener getUMLinkListener() {
        return umLinkListener;
    }

    private FragmentUI getCurrentUI() {
        return mLocalManager == null ? null : mLocalManager.getCurrentUI();
    }

    private BaseFragment getCurrentPage() {
        return mPageManager == null ? null : mPageManager.getCurrentFragment();
    }

    private boolean isPageActive() {
        return isPageManagerActive && getCurrentPage() != null || getCurrentUI() == null && getCurrentPage() != null;
    }

    public void onFragmentChanged(FragmentUI from, FragmentUI to) {
        if (to != null) {
            isPageManagerActive = false;
        }
        if (from != null) {
            from.hideSoftInput();
        }
    }

    /**
     * A BaseFragment page opened over a FragmentUI page pauses it, and closing the last one
     * resumes it again.
     */
    public void onPageSwitched(BaseFragment from, BaseFragment to) {
        boolean wasActive = isPageManagerActive;
        isPageManagerActive = to != null;
        if (from != null) {
            from.hideSoftInput();
        }
        FragmentUI ui = getCurrentUI();
        if (ui != null && wasActive != isPageManagerActive) {
            if (isPageManagerActive) {
                ui.onPause();
            } else {
                ui.onResume();
            }
        }
    }

    /**
     * Every page of the page stack reloads its list, e.g. after the service level changed.
     */
    public void refreshStackUI() {
        if (mLocalManager == null) {
            return;
        }
        Stack<LocalManager.BackRecorder> stack = mLocalManager.getCurrentStack();
        for (LocalManager.BackRecorder recorder : stack) {
            if (recorder.ui != null) {
                recorder.ui.onRefreshList();
            }
        }
    }

    /**
     * The same for the BaseFragment page stack.
     */
    public void refreshPage() {
        if (mPageManager == null) {
            return;
        }
        for (FragmentSwitcher.Entry entry : mPageManager.getActiveStack()) {
            if (entry.fragment != null) {
                entry.fragment.onRefreshList();
            }
        }
    }

    /**
     * After a purchase the BaseFragment pages reload what the new service level changes.
     */
    public void onBuySuccess() {
        refreshPage();
    }

    /* ---------------- tablet panes ---------------- */

    public void setContentView(ViewGroup contentView) {
        mContentView = contentView;
    }

    /**
     * The tablet content pane, or the page container when there is none.
     */
    public ViewGroup getContentView() {
        return mContentView != null ? mContentView : mContainer;
    }

    public void setNavigationView(ViewGroup navigationView) {
        mNavigationView = navigationView;
    }

    public ViewGroup getNavigationView() {
        return mNavigationView;
    }

    public void setDeviceLine(View deviceLine) {
        mDeviceLine = deviceLine;
    }

    public void showContentView(boolean show) {
        if (mContentView != null) {
            mContentView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showNavigationView(boolean show) {
        if (mNavigationView != null) {
            mNavigationView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showDivideLine(boolean show) {
        if (mDeviceLine != null) {
            mDeviceLine.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void requestFullScreen(boolean fullScreen) {
        if (fullScreen) {
            ScreenDisplayUtils.setFullScreenStatus(this);
        } else {
            ScreenDisplayUtils.quitFullScreenStatus(this);
        }
    }

    public void setInterceptBack(boolean interceptBack) {
        isInterceptBack = interceptBack;
    }

    /* ---------------- login popup ---------------- */

    public void generationManagerUtils() {
        dismissLoading();
        mLoadingManager = new HostLoginManagerUtils(this);
        mLoadingManager.setHostLoginPopupListener(this);
    }

    public void generationMiteBexManagerUtils() {
        dismissLoading();
        mLoadingManager = new MiteBexLoginManagerUtils(this);
        mLoadingManager.setHostLoginPopupListener(this);
    }

    public void showLoginPopup() {
        if (mLoadingManager == null) {
            generationManagerUtils();
        }
        mLoadingManager.showAtToken(mMainView);
    }

    public void updateText(String text) {
        if (mLoadingManager != null) {
            mLoadingManager.updateLoadingText(text);
        }
    }

    public void showResendView() {
        if (mLoadingManager != null) {
            mLoadingManager.showResendView();
        }
    }

    public void dismissLoading() {
        if (mLoadingManager != null) {
            mLoadingManager.dismissLoading();
        }
    }

    public boolean isShowLoadingPopup() {
        return mLoadingManager != null && mLoadingManager.isShowLoading();
    }

    public void startRequest() {
        if (mLoadingManager != null) {
            mLoadingManager.startRequest();
        }
    }

    public void cancelRequest() {
        if (mLoadingManager != null) {
            mLoadingManager.cancelRequest();
        }
    }

    public void setRequestInfo(String info) {
        if (mLoadingManager != null) {
            mLoadingManager.setRequestInfo(info);
        }
    }

    @Override
    public void sendResend() {
        if (isPageActive()) {
            getCurrentPage().sendResend();
        } else if (getCurrentUI() != null) {
            getCurrentUI().sendResend();
        }
    }

    @Override
    public void doCancel(boolean confirm) {
        if (isPageActive()) {
            getCurrentPage().cancelLoadingPopup(confirm);
        } else if (getCurrentUI() != null) {
            getCurrentUI().cancelLoadingPopup(confirm);
        }
    }

    @Override
    public void requestTimeOut() {
        if (isPageActive()) {
            getCurrentPage().requestTimeOut();
        } else if (getCurrentUI() != null) {
            getCurrentUI().requestTimeOut();
        }
    }

    @Override
    public void onDismiss() {
        if (isPageActive()) {
            getCurrentPage().dismissLoadingPopup();
        } else if (getCurrentUI() != null) {
            getCurrentUI().dismissLoadingPopup();
        }
    }

    @Override
    public void onShow() {
    }

    /* ---------------- policy, permissions and start-up checks ---------------- */

    /**
     * The account's policy has been fetched after login: the page on top shows the policy update
     * if there is one, and then asks for the permissions.
     */
    public void doRequestPolicy() {
        if (isPageActive()) {
            getCurrentPage().onRequestPermission();
        } else if (getCurrentUI() != null) {
            getCurrentUI().onRequestPermission();
        }
    }

    /**
     * Asks once per start for the app's permissions, unless the user denied them in the last three
     * hours, then runs the start-up checks.
     */
    public void requestPermission() {
        if (isCheckPermission) {
            return;
        }
        isCheckPermission = true;
        long denyPermissionTime = SPUtils.getLong(AppConstant.DENY_PERMISSION_TIME, 0L, this);
        if (System.currentTimeMillis() - denyPermissionTime > 3L * 60L * 60L * 1000L) {
            mPermissionDisposable = PermissionUtils.requestPermission(this, PermissionUtils.getPermissions())
                    .subscribe(result -> checkStartUp(), throwable -> {
                        SPUtils.putLong(AppConstant.DENY_PERMISSION_TIME, System.currentTimeMillis(), this);
                        checkStartUp();
                    });
        } else {
            checkStartUp();
        }
    }

    private void checkStartUp() {
        if (!ContextHolder.getContext().getPackageConfig().isCustomed() && !PolicyDialogManagerUtils.isShowPolicyDialog()) {
            ProhibitionNoticeBean notice = CheckVersionProhibitionUtils.getVersionProhibitionNotice(this, CheckVersionProhibitionUtils.PREVIEW_PROHIBITION_NOTICE_TYPE);
            if (isShowPreviewProhibition(notice)) {
                CheckVersionProhibitionUtils.showProhibitionDialog(this, CheckVersionProhibitionUtils.PREVIEW_PROHIBITION_NOTICE_TYPE, CheckVersionProhibitionUtils.getUserId(), true);
            } else {
                checkAppUpgrade();
            }
        } else {
            requestBluetoothPermission();
        }
    }

    /**
     * Within the notice's time span, shown once and then again after its day interval.
     */
    private boolean isShowPreviewProhibition(ProhibitionNoticeBean notice) {
        if (notice == null) {
            return false;
        }
        long startTime = DataFormatUtils.dataTransSecond(notice.getStartTime(), "yyyy-MM-dd HH:mm:ss");
        long endTime = DataFormatUtils.dataTransSecond(notice.getEndTime(), "yyyy-MM-dd HH:mm:ss");
        long time = System.currentTimeMillis();
        String previewDate = SPUtils.getString("SHOW_PREVIEW_PROHIBITION_DATE", "", this);
        if (TextUtils.isEmpty(previewDate)) {
            return startTime <= time && time <= endTime;
        }
        long interval = notice.getIntervalDay() > 0 ? notice.getIntervalDay() * 86400000L : 0;
        return time <= endTime && time - DataFormatUtils.dataTransSecond(previewDate) > interval;
    }

    private void checkAppUpgrade() {
        String versionName = PackageManagerUtils.getAppVersionName();
        String userName = ContextHolder.getContext().getUserName();
        if (TextUtils.isEmpty(versionName) || TextUtils.isEmpty(userName)) {
            return;
        }
        mUpgradeDisposable = CheckAppUpgradeUtils.getUpgradeData(versionName, userName, new CheckAppUpgradeUtils.OnCheckUpgradeListener() {
            @Override
            public void isLatestVersion() {
                SPUtils.remove("IS_SHOW_MAIN_APP_UPGRADE_DIALOG", Main.this);
                StoreManager.setAppUpgradeInfo(null);
                requestBluetoothPermission();
            }

            @Override
            public void isAppUpgrade(com.brivatia.sunlogin.bean.AppUpgradeInfo info) {
                if (!SPUtils.getBoolean("IS_SHOW_MAIN_APP_UPGRADE_DIALOG", false, Main.this)) {
                    CheckAppUpgradeUtils.showAppUpgradeDialog(Main.this, info, true);
                } else {
                    requestBluetoothPermission();
                }
            }
        });
    }

    /**
     * From Android 12 the Bluetooth permissions are explained once, except on the Huawei channel.
     */
    private void requestBluetoothPermission() {
        String channel = PushManagerUtils.getChannel(this);
        if (BuildConfig.hasS() && !SPUtils.getBoolean("is_bluetooth_permission_show", false, this)
                && !PermissionUtils.hasPermission(this, PermissionUtils.BLUETOOTH_SCAN_PERMISSION, PermissionUtils.BLUETOOTH_CONNECT_PERMISSION)
                && !TextUtils.isEmpty(channel) && !"huawei".equalsIgnoreCase(channel)) {
            BluetoothUtils.showBlueToothPermissionTipDialog(this, true);
        }
    }

    /**
     * The device being operated on was removed from the account: tell the user and go back to the
     * device list.
     */
    public void showDeviceRemoveDialog(final String remoteId) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText(getString(R.string.g_dialog_title));
        dialog.setMessageText(getString(R.string.remote_device_remove_tips));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Confirm), (dialogInterface, which) -> {
            RemoteDeviceStore.removeRemoteDevice(remoteId);
            // The device's pages, which the page manager holds, close too, and the list resumes.
            BaseFragment page = getCurrentPage();
            mPageManager.releaseStacks();
            mPageManager.unwindRootStack();
            onPageSwitched(page, null);
            FragmentUI ui = getCurrentUI();
            if (ui != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("release_all_fragment", true);
                ui.startFragment(HostListUI.class, bundle, true);
            }
        });
        dialog.show();
    }

    /* ---------------- managed dialogs ---------------- */

    @Override
    protected Dialog onCreateDialog(int id) {
        return onCreateDialog(id, null);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        switch (id) {
            case FragmentUI.DIALOG_ID_POSITIVE_NEGATIVE: {
                CustomDialog customDialog = new CustomDialog(this);
                customDialog.setId(id);
                customDialog.setPositiveButton(R.string.Confirm, (d, which) -> onDialogClick(id, which, null));
                customDialog.setNegativeButton(R.string.Cancel, (d, which) -> onDialogClick(id, which, null));
                dialog = customDialog;
                break;
            }
            case FragmentUI.DIALOG_ID_CONFIRM: {
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setId(id);
                confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, null, (d, which) -> onDialogClick(id, which, null));
                dialog = confirmDialog;
                break;
            }
            case FragmentUI.DIALOG_ID_POSITIVE_NEGATIVE_CHECK: {
                CheckDialog checkDialog = new CheckDialog(this);
                checkDialog.setId(id);
                checkDialog.setPositiveButton(R.string.Confirm, (d, which) -> onDialogClick(id, which, checkDialog));
                checkDialog.setNegativeButton(R.string.Cancel, (d, which) -> onDialogClick(id, which, checkDialog));
                dialog = checkDialog;
                break;
            }
            case FragmentUI.DIALOG_ID_NORMAL_POSITIVE_NEGATIVE: {
                ScrollCustomDialog scrollDialog = new ScrollCustomDialog(this);
                scrollDialog.setId(id);
                scrollDialog.setPositiveButton(getString(R.string.Confirm), (d, which) -> onDialogClick(id, which, null));
                scrollDialog.setNegativeButton(getString(R.string.Cancel), (d, which) -> onDialogClick(id, which, null));
                dialog = scrollDialog;
                break;
            }
            default:
                if (isPageActive()) {
                    dialog = getCurrentPage().onCreateDialog(id, args);
                } else {
                    dialog = getCurrentUI() != null ? getCurrentUI().onCreateDialog(id, args) : null;
                }
                break;
        }
        return dialog;
    }

    /**
     * Texts come with every show in the DIALOG_* keys, so they are applied here rather than when
     * the dialog is created.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        onPrepareDialog(id, dialog, null);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        dialog.setOwnerActivity(this);
        mDialogArgs.put(id, args);
        if (args != null) {
            String title = args.getString(FragmentUI.DIALOG_TITLE, "");
            String message = args.getString(FragmentUI.DIALOG_MESSAGE, "");
            String positive = args.getString(FragmentUI.DIALOG_BUTTON_POSITIVE_TEXT, getString(R.string.Confirm));
            String negative = args.getString(FragmentUI.DIALOG_BUTTON_NEGATIVE_TEXT, getString(R.string.Cancel));
            if (dialog instanceof CustomDialog) {
                CustomDialog customDialog = (CustomDialog) dialog;
                customDialog.setTitleText(title);
                customDialog.setMessageText(message);
                customDialog.setOKText(positive);
                customDialog.setCancelText(negative);
            } else if (dialog instanceof ConfirmDialog) {
                ConfirmDialog confirmDialog = (ConfirmDialog) dialog;
                confirmDialog.setTitleText(title);
                confirmDialog.setMessageText(message);
                confirmDialog.setOKText(args.getString(FragmentUI.DIALOG_BUTTON_CONFIRM_TEXT, getString(R.string.Confirm)));
            } else if (dialog instanceof CheckDialog) {
                CheckDialog checkDialog = (CheckDialog) dialog;
                checkDialog.setTitleText(title);
                checkDialog.setMessageText(message);
                checkDialog.setPositiveButton(positive);
                checkDialog.setNegativeButton(negative);
                checkDialog.setCheckButton(args.getString(FragmentUI.DIALOG_BUTTON_CHECK_TEXT, ""));
                checkDialog.setChecked(args.getBoolean(FragmentUI.DIALOG_BUTTON_CHECK_STATUS));
            } else if (dialog instanceof ScrollCustomDialog) {
                ScrollCustomDialog scrollDialog = (ScrollCustomDialog) dialog;
                scrollDialog.setTitleText(title);
                scrollDialog.setMessageText(message);
                scrollDialog.setOKText(positive);
                scrollDialog.setCancelText(negative);
            }
            // On remote screens the dialog must not take the focus, so the immersive mode stays.
            if (dialog.getWindow() != null && args.getBoolean(FragmentUI.DIALOG_FULL_SCREEN) && !UIUtils.isRunningTvDevices(this)) {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } else if (dialog.getWindow() != null) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } else if (id == FragmentUI.DIALOG_ID_POSITIVE_NEGATIVE && dialog instanceof CustomDialog) {
            // Shown without texts by the login screens on back: leave the app.
            CustomDialog customDialog = (CustomDialog) dialog;
            customDialog.setTitleText(getString(R.string.g_dialog_title));
            customDialog.setMessageText(getString(R.string.main_exit_tips));
            customDialog.setOKText(getString(R.string.Confirm));
            customDialog.setCancelText(getString(R.string.Cancel));
        }
        if (isPageActive()) {
            getCurrentPage().onPrepareDialog(id, dialog, args);
        } else if (getCurrentUI() != null) {
            getCurrentUI().onPrepareDialog(id, dialog, args);
        }
    }

    /**
     * A click goes to the page on top with the bundle the dialog was shown with; the check dialog
     * adds its check state.
     */
    private void onDialogClick(int id, int which, CheckDialog checkDialog) {
        Bundle bundle = mDialogArgs.get(id);
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (checkDialog != null) {
            bundle.putBoolean(FragmentUI.DIALOG_BUTTON_CHECK_STATUS, checkDialog.isChecked());
        }
        boolean handled;
        if (isPageActive()) {
            BaseFragment page = getCurrentPage();
            handled = page.onDialogClick(id, which, bundle) || page.onDialogClick(id, which);
        } else {
            FragmentUI ui = getCurrentUI();
            handled = ui != null && (ui.onDialogClick(id, which, bundle) || ui.onDialogClick(id, which));
        }
        if (!handled && id == FragmentUI.DIALOG_ID_POSITIVE_NEGATIVE && mDialogArgs.get(id) == null
                && which == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    /* ---------------- forwarding to the page on top ---------------- */

    @Override
    public void onBackPressed() {
        if (isInterceptBack) {
            return;
        }
        if (isPageActive()) {
            BaseFragment page = getCurrentPage();
            if (page.onBackPressed()) {
                return;
            }
            if (mPageManager.getStackSize() > 1 || getCurrentUI() != null) {
                page.backFragment();
                return;
            }
        } else {
            FragmentUI ui = getCurrentUI();
            if (ui != null) {
                if (ui.onBackPressed()) {
                    return;
                }
                if (mLocalManager.getFragmentUiCount() > 1) {
                    ui.backFragment();
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isPageActive()) {
            if (getCurrentPage().dispatchKeyEvent(event)) {
                return true;
            }
        } else if (getCurrentUI() != null && getCurrentUI().dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isPageActive()) {
            if (getCurrentPage().dispatchTouchEvent(ev)) {
                return true;
            }
        } else if (getCurrentUI() != null && getCurrentUI().dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && mMenuListener != null) {
            showMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isPageActive()) {
            getCurrentPage().onActivityResult(requestCode, resultCode, data);
        } else if (getCurrentUI() != null) {
            getCurrentUI().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FloatingViewHolder.onConfigurationChanged(newConfig, mPageManager, this);
        if (isPageActive()) {
            getCurrentPage().onConfigurationChanged(newConfig);
        } else if (getCurrentUI() != null) {
            getCurrentUI().onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isPageActive()) {
            return getCurrentPage().onCreateOptionsMenu(menu);
        }
        return getCurrentUI() != null && getCurrentUI().onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (isPageActive()) {
            return getCurrentPage().onPrepareOptionsMenu(menu);
        }
        return getCurrentUI() != null && getCurrentUI().onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isPageActive()) {
            if (getCurrentPage().onOptionsItemSelected(item)) {
                return true;
            }
        } else if (getCurrentUI() != null && getCurrentUI().onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The page on top is started and resumed by the page stack when it is pushed, so only a
     * return to the foreground is forwarded; that return is the hot start, which may show its
     * splash over a host page.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isStopped) {
            isStopped = false;
            if (isPageActive()) {
                getCurrentPage().onStart();
            } else if (getCurrentUI() != null) {
                getCurrentUI().onStart();
            }
            SplashAdHelper.onFrontTask(this, mSplashLayer);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPaused) {
            isPaused = false;
            if (isPageActive()) {
                getCurrentPage().onResume();
            } else if (getCurrentUI() != null) {
                getCurrentUI().onResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        if (isPageActive()) {
            getCurrentPage().onPause();
        } else if (getCurrentUI() != null) {
            getCurrentUI().onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
        SplashAdHelper.recordStartTime();
        if (isPageActive()) {
            getCurrentPage().onStop();
        } else if (getCurrentUI() != null) {
            getCurrentUI().onStop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isPageActive()) {
            getCurrentPage().onSaveInstanceState(outState);
        } else if (getCurrentUI() != null) {
            getCurrentUI().onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (isPageActive()) {
            getCurrentPage().onLowMemory();
        } else if (getCurrentUI() != null) {
            getCurrentUI().onLowMemory();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        if (mPermissionDisposable != null) {
            mPermissionDisposable.dispose();
        }
        if (mUpgradeDisposable != null) {
            mUpgradeDisposable.dispose();
        }
        UserServiceBusiness.exit();
        SplashAdHelper.disposeHotStartAds();
        if (mLocalManager != null) {
            mLocalManager.exitClearStack();
        }
        if (mPageManager != null) {
            mPageManager.releaseStacks();
            mPageManager.unwindRootStack();
        }
        if (ContextHolder.getMainContext() == this) {
            ContextHolder.initMainContext(null);
        }
        if (AppContext.getMain() == this) {
            AppContext.setMain(null);
        }
        super.onDestroy();
    }

    /**
     * Loads the host pictures of the older device lists.
     */
    public ImageManager getImageManager() {
        if (mImageManager == null) {
            mImageManager = new ImageManager(getApplicationContext());
        }
        return mImageManager;
    }

    /* ---------------- options menu view of the older pages ---------------- */

    public void setMenuListener(MenuListener listener) {
        mMenuListener = listener;
    }

    public void removeMenuListener() {
        mMenuListener = null;
        if (mMenuPopup != null && mMenuPopup.isShowing()) {
            mMenuPopup.dismiss();
        }
    }

    private void showMenu() {
        View menuView = mMenuListener.getMenuView();
        if (menuView == null) {
            return;
        }
        if (mMenuPopup != null && mMenuPopup.isShowing()) {
            mMenuPopup.dismiss();
            return;
        }
        mMenuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenuPopup.setOutsideTouchable(true);
        mMenuPopup.showAtLocation(mMainView, Gravity.BOTTOM, 0, 0);
    }

    /* ---------------- screen projection, now kept by ScreenMirrorManager ---------------- */

    public RemoteClientJNI getRemoteClientJNI() {
        return ScreenMirrorManager.getInstance().getRemoteClientJNI(this);
    }

    public ScreenProjectionUtils getScreenProjectionUtils() {
        return ScreenMirrorManager.getInstance().getScreenProjectionUtils();
    }

    public void initScreenProjectionListener() {
        ScreenMirrorManager.getInstance().initScreenProjectionListener(this);
    }

    public void requestMediaProjection(Activity activity) {
        ScreenMirrorManager.getInstance().requestMediaProjection(activity);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        ScreenMirrorManager.getInstance().handleActivityResult(requestCode, resultCode, intent);
    }

    public MediaProjectionManager getMediaProjectionManager() {
        return ScreenMirrorManager.getInstance().getMediaProjectionManager();
    }

    public int getResultCode() {
        return ScreenMirrorManager.getInstance().getResultCode();
    }

    public Intent getResultIntent() {
        return ScreenMirrorManager.getInstance().getResultIntent();
    }

    /* ---------------- account state of the older pages, now kept by StoreManager ---------------- */

    public static int getUserLevel() {
        return StoreManager.getUserLevel();
    }

    public static void setCurrentService(int level) {
        StoreManager.setCurrentService(level);
    }

    public static void setCurrentServiceName(String name) {
        if (StoreManager.loginInfo != null) {
            StoreManager.loginInfo.setLevelname(name);
        }
    }

    public static ServiceUsed getServiceUsed() {
        return StoreManager.getServiceUsed();
    }

    public static void setServiceUsed(ServiceUsed serviceUsed) {
        StoreManager.setServiceUsed(serviceUsed);
    }

    public static void setDeviceNumber(int number) {
        StoreManager.setDeviceNumber(number);
    }

    public static void setRecentHostNumber(int number) {
        StoreManager.setRecentHostNumber(number);
    }

    public static void setUserId(String userId) {
        StoreManager.setUserId(userId);
    }

    public static void setAlias(String userId, android.content.Context context) {
        PushManagerUtils.setAlias(userId, context);
    }

    public static void setSkin(String skin) {
        isDrakSkin = !TextUtils.isEmpty(skin) && !"default".equalsIgnoreCase(skin);
        StoreManager.isDarkSkin = isDrakSkin;
    }
}
