/*
 * Shows the service tiles for one remote host and routes each tap toward the right remote session,
 * as the view half of an MVP pair with HostFunctionPresenter. onCreate reads KEY_REMOTE_ID from
 * the arguments and resolves the host from DeviceCache. initView binds the layout once, and
 * onTransformFinish asks the presenter to prepare the host. The presenter answers through the
 * contract callbacks: plugin statuses become tiles in showFunctionModel, the takeover list fills
 * the control-status row, and shutDown/reboot raise confirm dialogs. A tile tap goes to
 * presenter.onItemClick and returns in handleOnItemClick, which checks the feature gate, trial
 * state, mobile grant and network before opening HostLoginFragment. mDialogType, mSelectService
 * and mTakeoverBeans carry state between a dialog and its later click handler.
 */
package com.brivatia.sunlogin.ui.hostfunctionui;

import app.adapter.HostServiceLauncherAdapter;
import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.device2.FeatureGate;
import app.device3.KvmDetailFragment;
import app.ixrolin.SessionState;
import app.ixrolin.StartupFlowHelper;
import app.hostdetail.HostDetailFragment;
import app.kvm.ui.ChooseWifiFragment;
import app.mobileauth.ChangeMobileAuthFragment;
import app.mvp.PresenterFragment;
import app.remote.HostLoginFragment;
import app.tracking.EventReporter;
import app.trial.GrantMobileHostRepo;
import app.trial.TrialUpgradeHelper;
import app.util.AccountManager;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.BitmapUtils;
import app.util.DateTimeUtils;
import app.util.DeviceUtils;
import app.util.DisplayUtils;
import app.util.EventDispatcher;
import app.util.FreeRemoteLimitManage;
import app.util.HostListHelper;
import app.util.ImageLoader;
import app.util.LinkOpener;
import app.util.LoadingView;
import app.util.MmkvPreferences;
import app.util.NetworkUtils;
import app.util.RemoteConnectHelper;
import app.util.RxUtils;
import app.ads2.ScreenUtils;
import app.util.ServiceDialogs;
import app.util.ServiceDocDialogs;
import app.util.VersionUtils;
import app.util.ViewUtils;
import app.util.WebPackageManager;
import app.util.WebViewUtils;
import app.util.WolSupportManager;
import app.dialog.ActionDialog;
import app.dialog.ConfirmDialog3;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.dialog.RecentAdvertiseDialog;
import app.dialog.RemoteEndDialog;
import app.dialog.ScoreDialog;
import popup.HostFunctionPopup;
import popup.TakeoverPopup;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.KillChannelInfo;
import com.brivatia.sunlogin.bean.RecentAdvertise;
import com.brivatia.sunlogin.bean.TakeoverBean;
import com.brivatia.sunlogin.bean.WakeupDeviceStatus;
import com.brivatia.sunlogin.bean.function.HostServiceLauncher;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.webview.OpenUrlParams;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.entity.WifiModule;
import com.brivatia.sunlogin.widget.CableStatusView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HostFunctionUIView extends PresenterFragment<HostFunctionContract.HostFunctionView, HostFunctionPresenter> implements HostFunctionContract.HostFunctionView, LoadingDialog.OnTimeoutListener {
    /**
     * Bundle key under which gotoLogin passes the chosen service id to HostLoginFragment.
     */
    public static final String KEY_SERVICE_ID = "KEY_SERVICE_ID";
    /**
     * Service ids shared by the tiles, presenter.onItemClick, handleOnItemClick and the dialog
     * handlers; no constant here has the value 7.
     */
    public static final int SERVICE_ID_DESKTOP_CONTROL = 1;
    public static final int SERVICE_ID_DESKTOP_VIEW = 2;
    public static final int SERVICE_ID_CAMERA = 3;
    public static final int SERVICE_ID_FILE = 4;
    public static final int SERVICE_ID_SHUTDOWN = 5;
    public static final int SERVICE_ID_RESTART = 6;
    /**
     * The UN_ACTIVATE ids mark tiles built from plugin status 17; handleOnItemClick sends them
     * through getFunctionTrialInfo before any login.
     */
    public static final int SERVICE_ID_CAMERA_UN_ACTIVATE = 8;
    public static final int SERVICE_ID_CMD = 9;
    public static final int SERVICE_ID_SSH = 10;
    public static final int SERVICE_ID_FILE_UN_ACTIVATE = 11;
    public static final int SERVICE_ID_CMD_UN_ACTIVATE = 12;
    public static final int SERVICE_ID_SSH_UN_ACTIVATE = 13;
    /**
     * Combined tile; a tap opens the popup that offers shutdown, restart or both, depending on
     * package config and feature gates.
     */
    public static final int SERVICE_ID_SHUTDOWN_RESTART = 14;
    public static final int SERVICE_ID_MOBILE_DESKTOP_CONTROL_UN_ACTIVATE = 15;
    /**
     * A single listener serves the header buttons, the takeover buttons, the end-dialog close
     * button and the grid; it dispatches on view id.
     */
    private final HostEventListener mEventListener = new HostEventListener();
    /**
     * Selects what the positive button of generic dialog 1000 does in onDialogClick: 0 confirms
     * restart, 1 confirms shutdown, 2 opens Wi-Fi setup. It is set when the dialog is raised and
     * read only later, when the user clicks.
     */
    private int mDialogType = -1;
    /**
     * Cached root, so onCreateView inflates and binds only on the first call and returns the same
     * tree afterwards.
     */
    private ViewGroup mView = null;
    private EventReporter mAnalyticsManager;

    /**
     * Static, so its value is shared by every instance of this fragment; dialog 1003's handler
     * reads it to resume the login the user chose before the no-Wi-Fi warning.
     */
    private static int mSelectService;
    private GridView hostService_gridView;
    private View header_view, mContainerView;
    private View flagAuthed, mark_bg, mLl_offline_warn;
    private TextView host_name, host_desc, mtContent;
    private WebView shareWeb;
    private RemoteEndDialog window;
    private TextView tvKvmOffline;
    private View kk_tips_config_wifi_ap;
    private ImageButton ivControlList;
    private TextView systemInfo;
    private ImageView host_icon, bigIcon, ivSetting;
    private View hostSettingView, rlDeviceTakeover, divideLine;
    private View close;
    private HostFunctionPopup hostFunctionPop;
    private TextView controlStatus;
    private TakeoverPopup deviceTakeoverPopup;
    /**
     * Loaded from MMKV in onResume under a key built from the host id; while it is false,
     * hideLoadingView may raise the Wi-Fi prompt.
     */
    private boolean has_wireless_module;
    /**
     * Main-looper handler; the delayed tail of hideLoadingView is posted here, and onDestroy
     * removes every pending post.
     */
    public Handler mHandler;
    /**
     * Set in onDestroy so that a token result arriving later does not load the remote-end page
     * into a dead fragment.
     */
    private boolean isDestroy;
    /**
     * Most recent takeover list from the presenter; the popup, blacklist-and-takeover and
     * disconnect-all all read it. It may be null.
     */
    private List<TakeoverBean> mTakeoverBeans;
    private ScrollView sv_choose_list;
    private LoadingDialog mLoadingDialog;
    /**
     * Replaced on each showFunctionModel call; startTakeover looks only at its first tile.
     */
    private HostServiceLauncherAdapter pluginAdapter;
    private TextView noPwdHint;
    private View llNoPwdHint;
    private View llFunction;
    /**
     * Last status passed to showQ5Status; hostDetail forwards its network info to
     * KvmDetailFragment for Q5 devices.
     */
    private WakeupDeviceStatus wakeupDeviceStatus;

    private ImageView flagVip;
    private View entFreeUpdateHint;

    private MessageDialog takeoverDialog, mobileAuthDialog;
    private ActionDialog disconnectAllDialog;
    private CableStatusView cableStatus;

    /**
     * Disposed together in onDestroy; the trial-check subscription is kept in getDisposableList()
     * instead.
     */
    private io.reactivex.disposables.Disposable webDisposable, getNoPasswordTipsDisposable, getGrantHost, grantHost;

    /**
     * Host id from the arguments; it filters EventDispatcher callbacks and keys the tip and grant
     * requests.
     */
    private String remoteId;
    private RemoteDevice mHost;

    @Override
    public HostFunctionPresenter createPresenter() {
        return new HostFunctionPresenter();
    }

    @Override
    public void onPreHolder() {
        // Re-reads the host from the cache and refreshes the name, description, grant flag and
        // icon; the header views must already be bound.
        super.onPreHolder();
        mHost = DeviceCache.findRemoteDevice(remoteId);
        host_name.setText(DeviceInfoUtils.getRemoteName(mHost));
        host_desc.setText(DeviceInfoUtils.getDescriptionOrIp(mHost));
        flagAuthed.setVisibility(DeviceInfoUtils.isMobileGranted(mHost) ? View.VISIBLE : View.GONE);
        HostListHelper.setHostIcon(host_icon, mHost, getActivity());
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posts run on the main looper, so the delayed hideLoadingView work can touch views
        // directly.
        mHandler = new Handler(Looper.getMainLooper());
        isDestroy = false;
        // Arguments must exist; the host may be absent from the cache, and then mHost is null and
        // checkNotFindDevice shows the not-found dialog.
        remoteId = getArguments().getString("KEY_REMOTE_ID");
        mHost = DeviceCache.findRemoteDevice(remoteId);
        mAnalyticsManager = getAnalyticsManager();
        mAnalyticsManager.reportEvent("主机功能选择");
        checkNotFindDevice(getArguments(), mHost);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built and bound once; later calls, such as when the fragment returns
        // from the back stack, reuse it without rebinding.
        if (mView == null) {
            mView = (ViewGroup) inflater.inflate(R.layout.host_service_choose_ui, container, false);
            initView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Wi-Fi flag is read with the key "kvm_wifi_moudle" plus the host id, the same key
        // hideLoadingView writes. After the prompt has been shown once for a device, later resumes
        // read true and skip it.
        ViewUtils.setAdjustPan(getActivity());
        if (mHost != null) {
            has_wireless_module = MmkvPreferences.getBoolean2("kvm_wifi_moudle" + DeviceInfoUtils.getRemoteId2(mHost), false, getActivity());
        }

        // Enterprise accounts skip the presenter's post-return check.
        if (!FeatureGate.isEnterpriseAccount()) {
            presenter.checkAfterReturn(getActivity(), getPackageConfig(), mHost, getUserName());
        }
    }

    @Override
    public void onTransformFinish() {
        super.onTransformFinish();
        // Starts the presenter's preparation for the current host and credentials; onLoadData
        // calls it again after swapping in a different host.
        presenter.prepareHostFunction(mHost, getActivity(), getUserName(), getPassword());
    }

    @Override
    public void onLoadData(Bundle bundle) {
        super.onLoadData(bundle);
        // A null bundle changes nothing; otherwise the host is replaced only when isLoadRefresh
        // says the change matters.
        if (bundle != null) {
            RemoteDevice newHost = DeviceCache.findRemoteDevice(bundle.getString("KEY_REMOTE_ID"));
            if (isLoadRefresh(mHost, newHost)) {
                mHost = newHost;
                initData();
                onTransformFinish();
            }
            // This checks mHost, not newHost. When newHost was null, isLoadRefresh returned false
            // and mHost kept its old value, so the dialog appears only if there was never a host.
            // The shortcut analytics value still comes from the original arguments.
            checkNotFindDevice(getArguments(), mHost);
        }
    }

    /**
     * Does nothing when the host exists. Otherwise it shows a confirm dialog whose button leaves
     * the page and records the shortcut event with the KEY_SHORTCUT_SYSTEM argument.
     */
    private void checkNotFindDevice(Bundle bundle, RemoteDevice newHost) {
        if (newHost != null) {
            return;
        }

        ConfirmDialog3 confirmDialog = new ConfirmDialog3(getActivity());
        confirmDialog.setTitleText(getActivity().getString(R.string.g_dialog_title));
        confirmDialog.setMessageText(getActivity().getString(R.string.not_find_current_device));
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(R.string.Confirm),
                (dialog, which) -> {
                    onBackPressed();
                    AnalyticsHelper.recordEventWithParams("主机快捷方式", "点击快捷方式_未找到硬件_确认", bundle.getString("KEY_SHORTCUT_SYSTEM"));
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });
        confirmDialog.show();
    }

    /**
     * True only when both hosts exist and either their ids differ or exactly one of them has KVM
     * info. Example: old and new both have id "A" and both have KVM info, so the result is false
     * and nothing reloads; if the new copy has lost its KVM info, the result is true.
     */
    private boolean isLoadRefresh(RemoteDevice old, RemoteDevice newHost) {
        return old != null && newHost != null &&
                (!DeviceInfoUtils.getRemoteId2(old).equals(DeviceInfoUtils.getRemoteId2(newHost)) ||
                        DeviceInfoUtils.hasKvmInfo(old) != DeviceInfoUtils.hasKvmInfo(newHost));
    }

    /**
     * Fills the header from mHost, resets the per-device WOL singleton and registers the takeover
     * refresh listener; initView runs it after binding views, and onLoadData runs it when the host
     * changes.
     */
    private void initData() {
        host_name.setText(DeviceInfoUtils.getRemoteName(mHost));
        host_desc.setText(DeviceInfoUtils.getDescriptionOrIp(mHost));
        setSystemInfo();
        flagAuthed.setVisibility(DeviceInfoUtils.isMobileGranted(mHost) ? View.VISIBLE : View.GONE);
        flagVip.setVisibility(DeviceInfoUtils.isLimitControlled(mHost) ? View.VISIBLE : View.GONE);
        // Login info can be null, and then the limit-count text keeps whatever it held before.
        if (SessionState.loginInfo != null) {
            mtContent.setText(getString(R.string.host_function_bug_guide_content, SessionState.loginInfo.getLimitControlCount()));
        }

        // 标识版本升级提示
        entFreeUpdateHint.setVisibility(DeviceInfoUtils.isLimitControlled(mHost) ? View.VISIBLE : View.GONE);
        HostListHelper.setHostIcon(host_icon, mHost, getActivity());
        final String shareDeviceId = DeviceInfoUtils.getRemoteId2(mHost);
        if (TextUtils.isEmpty(shareDeviceId) || TextUtils.isEmpty(BitmapUtils.getBitmapPath(shareDeviceId, getActivity()))) {
            bigIcon.setBackgroundColor(getActivity().getResources().getColor(R.color.enable_text_color));
        } else {
            String url = "file://" + BitmapUtils.getBitmapPath(shareDeviceId, getActivity());
            ImageLoader.loadUrlNoMemoryPlaceholder(bigIcon, url, R.drawable.item_online_bg);
        }

        // The no-password tip is fetched only for hosts with this flag, and never for enterprise
        // accounts.
        if (DeviceInfoUtils.hasStatusFlag40(mHost) && !FeatureGate.isEnterpriseAccount()) {
            getNoPasswordTip();
        }
        // The reset runs before the id is set, so a non-KVM host leaves no device id from an
        // earlier host in the singleton.
        WolSupportManager.getInstance().reset();
        if (DeviceInfoUtils.isKvmDevice(mHost)) {
            final String deviceId = DeviceInfoUtils.getRemoteId2(mHost);
            WolSupportManager.getInstance().setDeviceId(deviceId);
        }
        // The dispatcher holds one listener, so each initData replaces the previous one and
        // onDestroy clears it. Events for other hosts are ignored, and a match refetches takeover
        // details with false, unlike the arrow button, which passes true.
        EventDispatcher.getInstance().setListener((remoteId, extra) -> {
            if (String.valueOf(remoteId).equals(HostFunctionUIView.this.remoteId)) {
                if (presenter != null) {
                    presenter.getTakeoverDetail(mHost, false);
                }
            }
        });

    }


    /**
     * Binds views and attaches the shared listener before calling initData, which relies on these
     * fields being set.
     */
    private void initView(ViewGroup mView) {
        header_view = mView.findViewById(R.id.ll_header);
        TextView g_headtitle_title_textview = mView.findViewById(R.id.g_headtitle_title_textview);
        // The shared header's title is hidden; the host name is shown in its own view instead.
        g_headtitle_title_textview.setVisibility(View.GONE);
        flagAuthed = mView.findViewById(R.id.flag_authed);
        host_name = mView.findViewById(R.id.host_name);
        host_desc = mView.findViewById(R.id.host_desc);
        mark_bg = mView.findViewById(R.id.mark_bg);
        tvKvmOffline = mView.findViewById(R.id.tv_kvm_offline);
        kk_tips_config_wifi_ap = mView.findViewById(R.id.kk_tips_config_wifi_ap);
        systemInfo = mView.findViewById(R.id.system_info);
        host_icon = mView.findViewById(R.id.host_icon);
        bigIcon = mView.findViewById(R.id.iv_big_list_bac);

        hostSettingView = mView.findViewById(R.id.g_headtitle_right_rl);
        hostSettingView.setOnClickListener(mEventListener);
        ivSetting = mView.findViewById(R.id.g_headtitle_right_iv);
        ivControlList = mView.findViewById(R.id.iv_control_list);
        ivControlList.setOnClickListener(mEventListener);
        rlDeviceTakeover = mView.findViewById(R.id.rl_device_takeover);
        controlStatus = mView.findViewById(R.id.control_status);
        mView.findViewById(R.id.takeover_all_device).setOnClickListener(mEventListener);
        mView.findViewById(R.id.disconnected_all_device).setOnClickListener(mEventListener);
        divideLine = mView.findViewById(R.id.divide_line);
        hostService_gridView = mView.findViewById(R.id.hostservice_grideview);
        mContainerView = mView.findViewById(R.id.hostservice_container_view);
        mLl_offline_warn = mView.findViewById(R.id.ll_offline_warn);
        sv_choose_list = mView.findViewById(R.id.sv_choose_list);
        llNoPwdHint = mView.findViewById(R.id.ll_no_pwd_hint);
        llFunction = mView.findViewById(R.id.ll_function);
        noPwdHint = mView.findViewById(R.id.no_pwd_hint);
        flagVip = mView.findViewById(R.id.iv_flag_vip);
        entFreeUpdateHint = mView.findViewById(R.id.ent_free_update_hint);
        mtContent = mView.findViewById(R.id.mt_content);

        cableStatus = mView.findViewById(R.id.q5_cable_status);

        View mLl_update_service = mView.findViewById(R.id.ll_update_service);
        hostService_gridView.setOnItemClickListener(mEventListener);
        mLl_update_service.setOnClickListener(mEventListener);

        // The loading dialog reports a timeout back to this fragment through onTimeOut, which
        // shows a toast.
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setTipTextRes(R.string.requesting);
        mLoadingDialog.setTimeoutSeconds(30 * 1000);
        mLoadingDialog.setOnTimeoutListener(this);

        initData();
    }

    @Override
    public void deleteChannelSuccess(boolean takeover) {
        dismissLoading();
        if (takeover) {
            startTakeover();
        }
    }

    @Override
    public void deleteChannelFailed(boolean takeover) {
        dismissLoading();
        showToastMessage(R.string.kill_control_failed);
        if (takeover) {
            startTakeover();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch outside the takeover popup closes it, and the event still reaches the normal
        // dispatch.
        if (isDismissPop(event)) {
            dismissDeviceTakeoverPop();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 触摸点落在接管列表弹窗及其上方箭头按钮区域之外时返回 true
     */
    private boolean isDismissPop(MotionEvent event) {
        if (!isDeviceTakeoverPopShow()) {
            return false;
        }
        View contentView = deviceTakeoverPopup.getContentView();
        int[] popLocation = new int[2];
        contentView.getLocationOnScreen(popLocation);
        int[] arrowLocation = new int[2];
        ivControlList.getLocationOnScreen(arrowLocation);
        int bottom = popLocation[1] + contentView.getBottom();
        int top = arrowLocation[1];
        int left = popLocation[0];
        int right = ScreenUtils.getScreenWidth(getActivity()) - left;
        return !new RectF(left, top, right, bottom).contains(event.getRawX(), event.getRawY());
    }

    /**
     * A KVM host that the current account does not own; prepareFunctionView hides the settings
     * entry for it.
     */
    private boolean isShareKvm() {
        return DeviceInfoUtils.isKvmDevice(mHost) &&
                !DeviceInfoUtils.isOwner(mHost);
    }

    /**
     * Privilege badges on un-activated tiles are offered only in non-customized packages.
     */
    private boolean isShowPrivilege() {
        return !getPackageConfig().isCustomed();
    }

    @Override
    public void hideLoadingView() {
        mContainerView.setVisibility(View.VISIBLE);
        final String key = "kvm_wifi_moudle" + DeviceInfoUtils.getRemoteId2(mHost);
        String name = DeviceInfoUtils.getEnvName(mHost, WifiModule.MODULE.getName());
        boolean isKvmWifiModule = "1".equals(name);
        if (!has_wireless_module && isKvmWifiModule && !DeviceInfoUtils.isKnownKvmModel(mHost)) {
            MmkvPreferences.putBoolean2(key, true, getActivity());
            showWifiSettingDialog();
        }
        // After 500 ms the overlay is removed and, unless dismissed before, the automation guide
        // is offered to Android hosts in the matching domain. onDestroy cancels the post if it has
        // not run yet.
        mHandler.postDelayed(() -> {
            LoadingView.hideLoadingView(mView);
            if (!MmkvPreferences.getBoolean2("IS_CLOSE_RPA_FUNCTION_GUIDE_DIALOG", false, getActivity())) {
                // The host is checked inside the delayed block because it may be null when the
                // post runs.
                if (mHost == null) {
                    return;
                }
                if (DeviceInfoUtils.isAndroidOs(mHost) && DeviceInfoUtils.isRpaDomain(DeviceInfoUtils.getOsName2(mHost))) {
                    showRpaFunctionGuide();
                }
            }
        }, 500);
    }

    @Override
    public void hostDetail() {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_REMOTE_ID", mHost.getRemoteId());
        bundle.putBoolean("is_from_host_function", true);
        boolean isQ5 = DeviceInfoUtils.isQ5Device(mHost);
        if (!isQ5 && !DeviceInfoUtils.isKvmDevice(mHost)) {
            startFragment(HostDetailFragment.class, bundle);
        } else {
            if (isQ5 && wakeupDeviceStatus != null && wakeupDeviceStatus.getNetWorkInfo() != null) {
                bundle.putParcelable("key_network_info", wakeupDeviceStatus.getNetWorkInfo());
            }
            startFragment(KvmDetailFragment.class, bundle);
        }
        AnalyticsHelper.recordEvent(getActivity(), "_host_function_host_setting");
        mAnalyticsManager.reportEventWithParams("主机功能选择", "点击", "详情");
    }

    /**
     * Either button stores the close flag, so the guide does not appear again. "Learn more" opens
     * a help page in the browser, and "experience" starts desktop control through the presenter.
     */
    private void showRpaFunctionGuide() {
        ActionDialog actionDialog = new ActionDialog(getActivity());
        actionDialog.setTitleText(this.getString(R.string.str_rpa_new_function_title));
        actionDialog.setMessage(this.getString(R.string.str_rpa_new_function_message));
        actionDialog.setNegativeButton(this.getString(R.string.str_rpa_btn_learn_more), (dialog, which) -> {
            MmkvPreferences.putBoolean2("IS_CLOSE_RPA_FUNCTION_GUIDE_DIALOG", true, getActivity());
            LinkOpener.openInBrowser("http://short.example/daYdas", getActivity());
            AnalyticsHelper.recordEventWithParams("安卓远程桌面", "自动操作_查看帮助", "查看帮助");
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        actionDialog.setPositiveButton(this.getString(R.string.str_rpa_btn_experience), (dialog, which) -> {
            MmkvPreferences.putBoolean2("IS_CLOSE_RPA_FUNCTION_GUIDE_DIALOG", true, getActivity());
            if (presenter != null) {
                presenter.onItemClick(SERVICE_ID_DESKTOP_CONTROL, mHost);
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        if (!actionDialog.isShowing()) {
            actionDialog.show();
        }
    }

    @Override
    public void showKvmOfflineView() {
        mLl_offline_warn.setVisibility(View.VISIBLE);
        mark_bg.setBackgroundColor(Color.parseColor("#663B3C3D"));
        sv_choose_list.setVisibility(View.GONE);
        tvKvmOffline.setText(R.string.kvm_function_offline);
        if (mHost != null) {
            // The Wi-Fi access-point tip shows only for hosts with auto AP enabled.
            kk_tips_config_wifi_ap.setVisibility(DeviceInfoUtils.isAutoApEnabled(mHost) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void prepareFunctionView() {
        mLl_offline_warn.setVisibility(View.GONE);
        sv_choose_list.setVisibility(View.VISIBLE);
        if (mHost != null) {
            hostSettingView.setVisibility(isShareKvm() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void updateRemoteDevice(RemoteDevice remoteDevice) {
        mHost = remoteDevice;
        setSystemInfo();
    }

    @Override
    public void showLoadingView() {
        mContainerView.setVisibility(View.INVISIBLE);
        LoadingView.showLoadingView(mView);
    }

    @Override
    public void showQ5Status(WakeupDeviceStatus wakeupDeviceStatus) {
        this.wakeupDeviceStatus = wakeupDeviceStatus;
        if (wakeupDeviceStatus != null) {
            cableStatus.setRemoteDevice(mHost);
            cableStatus.updateData(wakeupDeviceStatus);
        }
    }

    @Override
    public void showDeviceNotExist(String username) {
        StartupFlowHelper.showLogoutDialog(username, getMainActivity());
    }

    /**
     * Uses generic dialog id 1000 and sets mDialogType to 2, so onDialogClick routes a positive
     * click to handleWifiSetting.
     */
    private void showWifiSettingDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.kvm_setting_message, getString(DeviceUtils.getDeviceNameResId(mHost))));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.setting_now));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.setting_later));
        showDialog(1000, bundle);
        mDialogType = 2;
    }

    private void handleWifiSetting() {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_REMOTE_ID", mHost.getRemoteId());
        startFragment(ChooseWifiFragment.class, bundle);
    }

    @Override
    public void setStatusBar(View view) {
        if (VersionUtils.supportsTranslucentStatus()) {
            ViewUtils.setRelativeMargins(header_view, 0, DisplayUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    @Override
    public void handleOnItemClick(int item) {
        sendClickEvent(item);
        // Stored before the gate so that the no-Wi-Fi dialog can resume with this service later.
        mSelectService = item;
        final boolean supportFunction = supportFunction(item);
        if (!supportFunction) {
            return;
        }
        // The mobile un-activated desktop tile goes through the trial check with no extra
        // analytics, unlike the other un-activated tiles.
        if (SERVICE_ID_MOBILE_DESKTOP_CONTROL_UN_ACTIVATE == mSelectService) {
            getFunctionTrialInfo(mSelectService);
        } else if (SERVICE_ID_CAMERA_UN_ACTIVATE == mSelectService) {
            getFunctionTrialInfo(mSelectService);
            AnalyticsHelper.recordEventWithParams("设备列表_主机", "主机_功能受限", "摄像头");
            AnalyticsHelper.recordEvent(getActivity(), "_host_function_activate_camera");
        } else if (SERVICE_ID_FILE_UN_ACTIVATE == mSelectService) {
            getFunctionTrialInfo(mSelectService);
            AnalyticsHelper.recordEventWithParams("设备列表_主机", "主机_功能受限", "远程文件");
            AnalyticsHelper.recordEvent(getActivity(), "_host_function_activate_file");
        } else if (SERVICE_ID_CMD_UN_ACTIVATE == mSelectService) {
            getFunctionTrialInfo(mSelectService);
            AnalyticsHelper.recordEventWithParams("设备列表_主机", "主机_功能受限", "CMD");
            AnalyticsHelper.recordEvent(getActivity(), "_host_function_activate_cmd");
        } else if (SERVICE_ID_SSH_UN_ACTIVATE == mSelectService) {
            getFunctionTrialInfo(mSelectService);
            AnalyticsHelper.recordEventWithParams("设备列表_主机", "主机_功能受限", "SSH");
            AnalyticsHelper.recordEvent(getActivity(), "_host_function_activate_ssh");
        } else if (SERVICE_ID_SHUTDOWN_RESTART == mSelectService) {
            // The combined tile opens the shutdown/restart popup only when its gate passes.
            if (FeatureGate.canShutdownRestart(true)) {
                showShutdownRestartPop();
            }
        } else {
            // A mobile-OS host not yet granted for mobile control goes through the grant flow when
            // login info is missing or says a grant is needed; every other host goes straight to
            // login.
            if (DeviceInfoUtils.isMobileOs(mHost) && !DeviceInfoUtils.isMobileGranted(mHost) &&
                    (SessionState.loginInfo == null || SessionState.loginInfo.isNeedMobGrant())) {
                getGrantHost(mSelectService);
            } else {
                goHostLogin(mSelectService);
            }
        }
    }

    /**
     * Only the six activated service ids report analytics and request a free advert, each with its
     * own type string; any other id does nothing here.
     */
    public void sendClickEvent(int item) {
        switch (item) {
            case SERVICE_ID_DESKTOP_CONTROL:
                mAnalyticsManager.reportEventWithParams("主机功能选择", "连接", "远程桌面");
                AnalyticsHelper.recordEvent(getActivity(), "_host_function_desktop_control");
                AnalyticsHelper.recordKeyValue("设备列表_主机", "主机_桌面控制");
                presenter.requestFreeAdvert("control", getUserName(), getPassword(), getActivity());
                break;

            case SERVICE_ID_DESKTOP_VIEW:
                mAnalyticsManager.reportEventWithParams("主机功能选择", "连接", "桌面观看");
                AnalyticsHelper.recordEvent(getActivity(), "_host_function_desktop_watch");
                AnalyticsHelper.recordKeyValue("设备列表_主机", "主机_桌面观看");
                presenter.requestFreeAdvert("view", getUserName(), getPassword(), getActivity());
                break;
            case SERVICE_ID_CAMERA:
                AnalyticsHelper.recordKeyValue("设备列表_主机", "主机_摄像头");
                mAnalyticsManager.reportEventWithParams("主机功能选择", "连接", "摄像头");
                AnalyticsHelper.recordEvent(getActivity(), "_host_function_desktop_camera");
                presenter.requestFreeAdvert("camera", getUserName(), getPassword(), getActivity());
                break;

            case SERVICE_ID_FILE:
                AnalyticsHelper.recordKeyValue("设备列表_主机", "主机_远程文件");
                mAnalyticsManager.reportEventWithParams("主机功能选择", "连接", "远程文件");
                AnalyticsHelper.recordEvent(getActivity(), "_host_function_remote_file");
                presenter.requestFreeAdvert("file", getUserName(), getPassword(), getActivity());
                break;

            case SERVICE_ID_CMD:
                AnalyticsHelper.recordKeyValue("设备列表_主机", "主机_CMD");
                mAnalyticsManager.reportEventWithParams("主机功能选择", "连接", "CMD");
                AnalyticsHelper.recordEvent(getActivity(), "_host_function_remote_cmd");
                presenter.requestFreeAdvert("cmd", getUserName(), getPassword(), getActivity());
                break;

            case SERVICE_ID_SSH:
                AnalyticsHelper.recordKeyValue("设备列表_主机", "主机_SSH");
                mAnalyticsManager.reportEventWithParams("主机功能选择", "连接", "SSH");
                AnalyticsHelper.recordEvent(getActivity(), "_host_function_remote_ssh");
                presenter.requestFreeAdvert("ssh", getUserName(), getPassword(), getActivity());
                break;
        }
    }

    /**
     * Ids without a case (SSH, shutdown, restart, the combined tile) pass with true. The SSH
     * un-activated tile is gated by the CMD check.
     */
    private boolean supportFunction(int item) {
        switch (item) {
            case SERVICE_ID_DESKTOP_CONTROL:
            case SERVICE_ID_MOBILE_DESKTOP_CONTROL_UN_ACTIVATE:
                return FeatureGate.canDesktopControl(true);
            case SERVICE_ID_DESKTOP_VIEW:
                return FeatureGate.canDesktopView(true);
            case SERVICE_ID_CAMERA:
            case SERVICE_ID_CAMERA_UN_ACTIVATE:
                return FeatureGate.canCamera(true);
            case SERVICE_ID_FILE_UN_ACTIVATE:
            case SERVICE_ID_FILE:
                return FeatureGate.canRemoteFile(true);
            case SERVICE_ID_CMD_UN_ACTIVATE:
            case SERVICE_ID_CMD:
            case SERVICE_ID_SSH_UN_ACTIVATE:
                return FeatureGate.canCmd(true);

        }
        return true;
    }

    /**
     * With no network a confirm dialog stops the flow. On a non-Wi-Fi network, without the
     * always-connect setting, dialog 1003 asks first. Example: on mobile data with the setting
     * off, choosing continue with the box ticked saves the setting, so the next tap goes straight
     * to login.
     */
    private void goHostLogin(int selectService) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
            return;
        }
        if (!NetworkUtils.isWifiConnected(getActivity()) && !getConfig().IsAlwaysConnectEvenNoWifi()) {
            Bundle bundle = new Bundle();
            bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
            bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.ConnectWithoutWifiWarning));
            bundle.putString("DIALOG_BUTTON_CHECK_TEXT", getString(R.string.ContinueAndRemember));
            bundle.putBoolean("DIALOG_BUTTON_CHECK_STATUS", false);
            bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.Continue));
            bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.Return));
            showDialog(1003, bundle);
        } else {
            gotoLogin(selectService);
        }
    }

    /**
     * Offline KVM or Q5 hosts and Mac hosts with the flag40 status get a message instead of login;
     * otherwise HostLoginFragment opens with the service id and host id.
     */
    private void gotoLogin(int selectService) {
        if (isShowOffLineHint()) {
            showDialogConfirm(R.string.kvm_host_turn_off);
        } else if (DeviceInfoUtils.isMac(mHost) && DeviceInfoUtils.hasStatusFlag40(mHost)) {
            showDialogConfirm(R.string.no_password_mac_support_connect);

        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_SERVICE_ID, selectService);
            bundle.putString("KEY_REMOTE_ID", mHost.getRemoteId());
            startFragment(HostLoginFragment.class, bundle);
        }
    }

    /**
     * Restart needs both the package config switch and the feature gate; passing false to the gate
     * here differs from the true passed when a popup button is clicked.
     */
    private boolean supportRestart() {
        final boolean remoteRestart = getPackageConfig().isRemoteRestart();
        return remoteRestart && FeatureGate.canRestart(false);
    }

    private boolean supportShutdown() {
        final boolean remoteShutdown = getPackageConfig().isRemoteShutdown();
        return remoteShutdown && FeatureGate.canShutdown(false);
    }

    /**
     * && binds tighter than ||, so this reads: offline and (a KVM host without KVM info, or any Q5
     * host).
     */
    private boolean isShowOffLineHint() {
        return !DeviceInfoUtils.isStatusOnline(mHost) && (DeviceInfoUtils.isKvmDevice(mHost) && !DeviceInfoUtils.hasKvmInfo(mHost) || DeviceInfoUtils.isQ5Device(mHost));
    }

    @Override
    public void showDialogConfirm(String value) {
        super.showDialogConfirm(value);
    }

    @Override
    public void showCanControlDialog() {
        ServiceDialogs serviceDialogs = new ServiceDialogs(getActivity());
        serviceDialogs.showExpireReminder(getUserName(), this);
    }

    @Override
    public void showEntFreeGuideDialog(int limitType, boolean isMobileDevice) {
        FeatureGate.showEntFreeGuide(this, FeatureGate.buildEntFreeGuide(limitType, true, isMobileDevice));
    }

    @Override
    public void showSharePop() {
        if (shareWeb == null || isWindowShow()) {
            return;
        }
        AnalyticsHelper.recordKeyValue("设备列表_主机", "远控结束_远控结束广告_显示");
        MmkvPreferences.putBoolean2("isHaveShare", true, getActivity());
        MmkvPreferences.putLong2("lastsharetime", DateTimeUtils.getTodayStartMillis(), getActivity());
        shareWeb.setVisibility(View.VISIBLE);
        window.showDialog();
    }

    @Override
    public void showRemoteEndAdver(RecentAdvertise advertise) {
        if (advertise != null) {
            RecentAdvertiseDialog dialog = new RecentAdvertiseDialog(getActivity(), advertise, getLocalManager(), getUserName(), getPassword(), this);
            if (!getPackageConfig().isCustomed()) {
                dialog.showIfOnHostPage();
            }
        }
    }

    @Override
    public void showScoreDialog() {
        new ScoreDialog(getActivity(), this).show();
    }

    @Override
    public void showToastMessage(String message) {
        showSingleToast(message);
    }

    @Override
    public void showToastMessage(int message) {
        showSingleToast(message);
    }

    @Override
    public void handleCloseWindow() {
        if (close != null) {
            close.performClick();
        }
    }

    @Override
    public void handleJumpUrl(String url) {
        super.handleJumpUrl(url);
        hideShareUI();
    }

    @Override
    public void handleJumpWebUrl(OpenUrlParams params) {
        super.handleJumpWebUrl(params);
        hideShareUI();
    }

    @Override
    public void handleJumpLocalUrl(String url, int oype) {
        super.handleJumpLocalUrl(url, oype);
        hideShareUI();
    }

    /**
     * An OS name equal to "platform" (case-insensitive) selects the console template with a masked
     * account; any other value uses the PC name. The time shown is formatted from the current
     * clock.
     */
    private void showKillChannelTips(@NonNull KillChannelInfo killChannelInfo) {
        ActionDialog actionDialog = new ActionDialog(getActivity());
        actionDialog.setTitleText(getString(R.string.channel_about_title));
        String osName = killChannelInfo.getOsName();
        String miteBexAccount = killChannelInfo.getAccount();
        if (!TextUtils.isEmpty(osName) && "platform".equalsIgnoreCase(osName)) {
            actionDialog.setMessage(getString(R.string.channel_abort_console_tips,
                    DateTimeUtils.formatRelativeTime(System.currentTimeMillis()),
                    ViewUtils.maskString(miteBexAccount)));
        } else {
            actionDialog.setMessage(getString(R.string.channel_abort_tips,
                    DateTimeUtils.formatRelativeTime(System.currentTimeMillis()),
                    killChannelInfo.getPcName()));
        }
        actionDialog.setNegativeButton(getString(R.string.Confirm));
        actionDialog.setPositiveButton(getString(R.string.forget_password_get), (dialog, which) -> {
            LinkOpener.openInBrowser("http://short.example/XZHdYb", getActivity());
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        actionDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (window != null && window.isShowing()) {
            window.applyOrientation(newConfig);
        }
    }

    @Override
    public boolean onDialogClick(int dialog_id, int btnId, Bundle payload) {
        if (1000 == dialog_id && DialogInterface.BUTTON_POSITIVE == btnId) {
            if (mDialogType == 0) {
                AnalyticsHelper.recordKeyValue("设备列表_主机", "主机_重启_确认");
                gotoLogin(SERVICE_ID_RESTART);
            } else if (1 == mDialogType) {
                AnalyticsHelper.recordKeyValue("设备列表_主机", "主机_关机_确认");
                gotoLogin(SERVICE_ID_SHUTDOWN);
            } else if (2 == mDialogType) {
                handleWifiSetting();
            }
        } else if (1002 == dialog_id && DialogInterface.BUTTON_POSITIVE == btnId) {
            if (!DeviceInfoUtils.isKvmDevice(mHost)) {
                backFragment(3);
            }
        } else if (1003 == dialog_id) {
            // The 1003 handler expects a payload that carries the checkbox state.
            boolean dontAskAgain = payload.getBoolean("DIALOG_BUTTON_CHECK_STATUS");
            if (DialogInterface.BUTTON_POSITIVE == btnId && !dontAskAgain) {
                gotoLogin(mSelectService);
            } else if (DialogInterface.BUTTON_POSITIVE == btnId && dontAskAgain) {
                getConfig().SetAlwaysConnectEvenNoWifi(true);
                gotoLogin(mSelectService);
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            boolean killChannel = data.getBoolean("kill_channel");
            boolean stopTrial = data.getBoolean("stop_trial");
            boolean isChangeMobileAuth = data.getBoolean("change_auth");
            boolean isStartRpa = data.getBoolean("START_RPA_OPERATION");
            boolean isFreeLimit = data.getBoolean("free_limit");
            if (killChannel) {
                KillChannelInfo killChannelInfo = data.getParcelable("kill_channel_info");
                if (killChannelInfo != null) {
                    showKillChannelTips(killChannelInfo);
                }
            } else if (stopTrial) {
                int serviceId = data.getInt("function_trial_service_id");
                TrialUpgradeHelper.showStopTrialDialog(getActivity(), this, serviceId, DeviceInfoUtils.isMobileOs(mHost));
            } else if (isChangeMobileAuth) {
                int serviceId = data.getInt(ChangeMobileAuthFragment.ARG_SERVICE_ID);
                // After the mobile-auth switch, login resumes with the service id the auth page
                // returns.
                goHostLogin(serviceId);
            } else if (isStartRpa) {
                if (presenter != null) {
                    presenter.onItemClick(SERVICE_ID_DESKTOP_CONTROL, mHost);
                }
            } else if (isFreeLimit) {
                FreeRemoteLimitManage.getInstance().showRemindDialog(this, "", "", 2);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (!isWindowShow()) {
            if (isHostFunctionPopShow()) {
                hostFunctionPop.dismiss();
            } else if (isPaySwitchPopShow()) {
                dismissPaySwitchPop();
            } else {
                backFragment(3);
            }
        }
        return true;
    }

    @Override
    public boolean onLeftClick() {
        return onBackPressed();
    }

    private boolean isHostFunctionPopShow() {
        return hostFunctionPop != null && hostFunctionPop.isShowing();
    }

    private boolean isWindowShow() {
        return window != null && window.isShowing();
    }

    /**
     * Routes clicks by view id, and grid taps to the presenter with the adapter's item id as the
     * service id.
     */
    public class HostEventListener implements AdapterView.OnItemClickListener, View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.g_headtitle_right_rl) {
                presenter.openHostDetail(mHost);
            } else if (id == R.id.close) {
                AnalyticsHelper.recordKeyValue("设备列表_主机", "远控结束_远控结束广告_关闭");
                hideShareUI();
            } else if (id == R.id.ll_update_service) {
                String url = FeatureGate.appendQuery("https://short.example/bWtaaa", "source=向日葵控制端APP&medium=设备列表&content=绑定设备数受限");
                FeatureGate.openUrl(url, HostFunctionUIView.this);
            } else if (id == R.id.iv_control_list) {
                // The arrow toggles the takeover popup. A cached non-empty list is shown at once;
                // otherwise a loading state is shown and the list is fetched with true, unlike the
                // dispatcher refresh, which passes false.
                if (isDeviceTakeoverPopShow()) {
                    dismissDeviceTakeoverPop();
                } else {
                    if (mTakeoverBeans != null && !mTakeoverBeans.isEmpty()) {
                        showTakeoverPop(mTakeoverBeans);
                    } else {
                        showLoading();
                        if (presenter != null) {
                            presenter.getTakeoverDetail(mHost, true);
                        }
                    }
                }
            } else if (id == R.id.takeover_all_device) {
                dismissDeviceTakeoverPop();
                showTakeoverDialog();
            } else if (id == R.id.disconnected_all_device) {
                dismissDeviceTakeoverPop();
                showDisconnectAllDialog();
            }
            // Every click is tracked after handling, whichever branch ran.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            presenter.onItemClick((int) id, mHost);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }

    private void setSystemInfo() {
        if (systemInfo == null) {
            return;
        }
        final String info = getSystemInfo();
        if (!TextUtils.isEmpty(info)) {
            systemInfo.setText(getSystemInfo());
            systemInfo.setVisibility(View.VISIBLE);
        } else {
            systemInfo.setVisibility(View.INVISIBLE);
        }
    }

    private String getSystemInfo() {
        String platformName = HostListHelper.getPlatformName(mHost);
        if (DeviceInfoUtils.isQ5Device(mHost) ||
                DeviceInfoUtils.isA2V2(mHost) ||
                DeviceInfoUtils.isQ1Family(mHost)) {
            return platformName;
        }
        if (!TextUtils.isEmpty(platformName) && "clouddesktop".equalsIgnoreCase(platformName)) {
            return getString(R.string.str_cloud_desktop_tag);
        }
        return getString(R.string.system_info, platformName);
    }

    private void hideShareUI() {
        if (isWindowShow()) {
            window.dismiss();
        }
        if (shareWeb != null) {
            shareWeb.setVisibility(View.INVISIBLE);
        }
        dismissShareArticlePop();
        dismissSharePopShow();
    }

    /**
     * 显示设备接管弹框
     */
    private void showTakeoverDialog() {
        if (takeoverDialog == null) {
            takeoverDialog = new MessageDialog(getActivity());
            takeoverDialog.setTitle(getString(R.string.device_takeover));
            takeoverDialog.setMessage(getString(R.string.start_device_takeover_hint));
            takeoverDialog.setDetail(getString(R.string.start_device_takeover_version));
            takeoverDialog.setDetailColor(getActivity().getColor(R.color.bg_orayred_btn_default));
        }
        takeoverDialog.setOnBackPressedListener(() -> {
            dismissTakeoverDialog();
            AnalyticsHelper.recordEventWithParams("设备列表_主机", "接管设备", "关闭");
        });

        takeoverDialog.setOkButton(getString(R.string.only_takeover), (dialog, which) -> {
            showLoading();
            AnalyticsHelper.recordEventWithParams("设备列表_主机", "接管设备", "仅接管");
            presenter.deleteChannel(mHost);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        takeoverDialog.setCancelButton(getString(R.string.black_takeover), (dialog, which) -> {
            showLoading();
            AnalyticsHelper.recordEventWithParams("设备列表_主机", "接管设备", "拉黑并接管");
            if (mTakeoverBeans != null) {
                for (int i = 0; i < mTakeoverBeans.size(); i++) {
                    final TakeoverBean takeoverBean = mTakeoverBeans.get(i);
                    // The user id is compared as a string with the session token, so the entry
                    // matching the current session is never blacklisted.
                    if (takeoverBean != null && takeoverBean.isMitebex() && !String.valueOf(takeoverBean.getCc_userid()).equals(SessionState.getToken())) {
                        presenter.saveBlacklist(String.valueOf(takeoverBean.getCc_userid()));
                    }
                }
            }
            presenter.deleteChannel(mHost);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        // Guards against stacking a second show of the reused dialog.
        if (!isTakeoverDialogShow()) {
            takeoverDialog.show();
        }
    }

    private boolean isTakeoverDialogShow() {
        return takeoverDialog != null && takeoverDialog.isShowing();
    }

    private void dismissTakeoverDialog() {
        if (isTakeoverDialogShow()) {
            takeoverDialog.dismiss();
        }
    }

    /**
     * Acts only when the first tile is desktop control or its un-activated variant. Example: a
     * grid starting with the camera tile makes no call.
     */
    private void startTakeover() {
        if (pluginAdapter != null && pluginAdapter.getCount() > 0) {
            HostServiceLauncher firstLauncher = pluginAdapter.getItem(0);
            if (firstLauncher == null) {
                return;
            }
            final int launcherId = firstLauncher.getLauncherId();
            if (launcherId == SERVICE_ID_DESKTOP_CONTROL || launcherId == SERVICE_ID_MOBILE_DESKTOP_CONTROL_UN_ACTIVATE) {
                if (presenter != null) {
                    presenter.onItemClick(launcherId, mHost);
                }
            }
        }
    }

    /**
     * 显示设备断开确认框
     */
    private void showDisconnectAllDialog() {
        if (disconnectAllDialog == null) {
            disconnectAllDialog = new ActionDialog(getActivity());
        }

        disconnectAllDialog.setTitleText(getString(R.string.take_over_disconnect_all));
        disconnectAllDialog.setMessage(getString(R.string.take_over_disconnect_all_msg));
        disconnectAllDialog.setNegativeButton(getString(R.string.Cancel));
        disconnectAllDialog.setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
            AnalyticsHelper.recordKeyValue("设备列表_主机", "断开所有");
            String deviceId = DeviceInfoUtils.getRemoteId2(mHost);
            final String miteBex = DeviceInfoUtils.getAlteVia(mHost);
            for (int i = 0; mTakeoverBeans != null && i < mTakeoverBeans.size(); i++) {
                final TakeoverBean takeoverBean = mTakeoverBeans.get(i);
                if (presenter != null && takeoverBean != null) {
                    showLoading();
                    String clientId = takeoverBean.getClient_id();
                    presenter.deleteChannelById(deviceId, miteBex, clientId);
                }
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        disconnectAllDialog.show();
    }

    private boolean isDeviceTakeoverPopShow() {
        return deviceTakeoverPopup != null && deviceTakeoverPopup.isShowing();
    }

    private void dismissDeviceTakeoverPop() {
        if (isDeviceTakeoverPopShow()) {
            deviceTakeoverPopup.dismiss();
        }
    }

    /**
     * 获取接管列表回调
     */
    @Override
    public void showTakeoverDetail(List<TakeoverBean> takeoverBeans) {
        mTakeoverBeans = takeoverBeans;
        int size = takeoverBeans != null ? takeoverBeans.size() : 0;
        if (size > 0) {
            rlDeviceTakeover.setVisibility(View.VISIBLE);
            divideLine.setVisibility(View.GONE);
            controlStatus.setText(getString(R.string.control_status, size));
        } else {
            rlDeviceTakeover.setVisibility(View.GONE);
            divideLine.setVisibility(View.VISIBLE);
            dismissDeviceTakeoverPop();
        }
    }

    @Override
    public void showTakeoverPop(List<TakeoverBean> list) {
        dismissLoading();
        if (list == null || list.isEmpty() || rlDeviceTakeover == null) {
            return;
        }
        // Made once with the row's width at that moment; later calls only refresh its items and
        // selectability.
        if (deviceTakeoverPopup == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fast_code_list_popup_view, null);
            deviceTakeoverPopup = new TakeoverPopup(this, contentView, rlDeviceTakeover.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, new TakeoverPopup.TakeoverListener() {
                @Override
                public void onDismissed() {
                    ivControlList.setImageResource(R.drawable.icon_remote_help_ed_drop_arrow);
                }

                @Override
                public void onTakeoverPicked(final TakeoverBean takeoverBean) {
                    // Picking one entry disconnects only that client.
                    String clientId = takeoverBean.getClient_id();
                    String deviceId = DeviceInfoUtils.getRemoteId2(mHost);
                    String miteBex = DeviceInfoUtils.getAlteVia(mHost);
                    showLoading();
                    AnalyticsHelper.recordKeyValue("设备列表_主机", "被控状态_断开指定远控");
                    if (presenter != null) {
                        presenter.deleteChannelById(deviceId, miteBex, clientId);
                    }
                }
            });
        }
        // Entries are pickable only for hosts with the flag40000 status.
        deviceTakeoverPopup.setSelectable(DeviceInfoUtils.hasStatusFlag40000(mHost));
        deviceTakeoverPopup.setItems(list);
        deviceTakeoverPopup.showAsDropDown(rlDeviceTakeover, 0, 4);
        // The arrow points up while the popup is open; onDismissed turns it back down.
        ivControlList.setImageResource(R.drawable.icon_remote_help_ed_top_arrow);

    }

    /**
     * Maps a plugin key to its tile icon, with the game variant when customerFlagC is set; unknown
     * keys fall back to the desktop-control icon.
     */
    private int getImageIconRes(String serviceId) {
        int results = R.drawable.icon_host_function_desktop_control;
        boolean isGame = SessionState.customerFlagC;
        if ("desktop".equals(serviceId)) {
            results = isGame ? R.drawable.icon_host_function_desktop_control_game : R.drawable.icon_host_function_desktop_control;
        } else if ("desktopview".equals(serviceId)) {
            results = isGame ? R.drawable.icon_host_function_desktop_watch_game : R.drawable.icon_host_function_desktop_watch;
        } else if ("camera".equals(serviceId)) {
            results = isGame ? R.drawable.icon_host_function_camera_game : R.drawable.icon_host_function_camera;
        } else if ("file".equals(serviceId)) {
            results = isGame ? R.drawable.icon_host_function_file_game : R.drawable.icon_host_function_file;
        } else if ("cmd".equals(serviceId)) {
            results = isGame ? R.drawable.icon_host_function_cmd_game : R.drawable.icon_host_function_cmd;
        } else if ("ssh".equals(serviceId)) {
            results = isGame ? R.drawable.icon_host_function_ssh_game : R.drawable.icon_host_function_ssh;
        } else if ("start_shutdown".equals(serviceId)) {
            results = isGame ? R.drawable.icon_host_function_shutdown_game : R.drawable.icon_host_function_shutdown;
        }
        return results;
    }

    private boolean isHideRestartFunction() {
        return !supportRestart() && !supportShutdown();
    }

    @Override
    public void showFunctionModel(HashMap<String, HashMap> model) {
        ArrayList<HostServiceLauncher> hostServiceLauncherList = new ArrayList<>();

        HashMap module = model.get("modules");
        // The limit-controlled flag is passed to every tile.
        final boolean limitControlled = DeviceInfoUtils.isLimitControlled(mHost);
        // 插件状态：1 已安装，17 需开通
        int desktopStatus = presenter.getPluginStatus(module, mHost, getPackageConfig(), "desktop");
        if (1 == desktopStatus) {
            hostServiceLauncherList.add(new HostServiceLauncher(SERVICE_ID_DESKTOP_CONTROL, getString(R.string.desktop_control), getImageIconRes("desktop"), limitControlled));
        } else if (17 == desktopStatus) {
            hostServiceLauncherList.add(new HostServiceLauncher(SERVICE_ID_MOBILE_DESKTOP_CONTROL_UN_ACTIVATE, getString(R.string.desktop_control), getImageIconRes("desktop"), isShowPrivilege(), limitControlled));
        }
        int desktopViewStatus = presenter.getPluginStatus(module, mHost, getPackageConfig(), "desktopview");
        if (1 == desktopViewStatus) {
            hostServiceLauncherList.add(new HostServiceLauncher(SERVICE_ID_DESKTOP_VIEW, getString(R.string.desktop_watch), getImageIconRes("desktopview"), limitControlled));
        } else if (17 == desktopViewStatus) {
            hostServiceLauncherList.add(new HostServiceLauncher(SERVICE_ID_DESKTOP_VIEW, getString(R.string.desktop_watch), getImageIconRes("desktopview"), isShowPrivilege(), limitControlled));
        }
        int cameraStatus = presenter.getPluginStatus(module, mHost, getPackageConfig(), "camera");
        if (1 == cameraStatus) {
            hostServiceLauncherList.add(new HostServiceLauncher(SERVICE_ID_CAMERA, getString(R.string.camera), getImageIconRes("camera"), limitControlled));
        } else if (17 == cameraStatus) {
            // The privilege mark shows only when the package allows badges and the account does
            // not already have the feature; CMD and SSH below follow the same rule.
            final boolean isCameraEnabled = AccountManager.getInstance().isCameraEnabled();
            hostServiceLauncherList.add(new HostServiceLauncher(SERVICE_ID_CAMERA_UN_ACTIVATE, getString(R.string.camera), getImageIconRes("camera"), isShowPrivilege() && !isCameraEnabled, limitControlled));
        }
        int fileStatus = presenter.getPluginStatus(module, mHost, getPackageConfig(), "file");
        if (1 == fileStatus) {
            hostServiceLauncherList.add(new HostServiceLauncher(SERVICE_ID_FILE, getString(R.string.remote_file), getImageIconRes("file"), limitControlled));
        } else if (17 == fileStatus) {
            hostServiceLauncherList.add(new HostServiceLauncher(SERVICE_ID_FILE_UN_ACTIVATE, getString(R.string.remote_file), getImageIconRes("file"), isShowPrivilege(), limitControlled));
        }
        int cmdStatus = presenter.getPluginStatus(module, mHost, getPackageConfig(), "cmd");
        if (1 == cmdStatus) {
            hostServiceLauncherList.add(new HostServiceLauncher(SERVICE_ID_CMD, getString(R.string.cmd), getImageIconRes("cmd"), limitControlled));
        } else if (17 == cmdStatus) {
            final boolean isCmdEnabled = AccountManager.getInstance().isCmdEnabled();
            hostServiceLauncherList.add(new HostServiceLauncher(SERVICE_ID_CMD_UN_ACTIVATE, getString(R.string.cmd), getImageIconRes("cmd"), isShowPrivilege() && !isCmdEnabled, limitControlled));
        }
        int sshStatus = presenter.getPluginStatus(module, mHost, getPackageConfig(), "ssh");
        if (1 == sshStatus) {
            hostServiceLauncherList.add(new HostServiceLauncher(SERVICE_ID_SSH, getString(R.string.ssh), getImageIconRes("ssh"), limitControlled));
        } else if (17 == sshStatus) {
            final boolean isSshEnabled = AccountManager.getInstance().isSshEnabled();
            hostServiceLauncherList.add(new HostServiceLauncher(SERVICE_ID_SSH_UN_ACTIVATE, getString(R.string.ssh), getImageIconRes("ssh"), isShowPrivilege() && !isSshEnabled, limitControlled));
        }
        // The shutdown/restart tile appears only for hosts that are not KVM, Android, Mac, Linux
        // or Q5 and not iOS. At least one of restart or shutdown
        // must also be allowed.
        if (!DeviceInfoUtils.isKvmDevice(mHost) && !DeviceInfoUtils.isAndroidOs(mHost) && !DeviceInfoUtils.isIosOs(mHost) && !DeviceInfoUtils.isMac(mHost) && !DeviceInfoUtils.isLinux(mHost) && !DeviceInfoUtils.isQ5Device(mHost) && !isHideRestartFunction()) {
            // In customized packages with exactly one of restart or shutdown enabled, the tile
            // label names just that action. Example: restart on and shutdown off gives "restart".
            String shutdownRestart = getString(R.string.shutdown_restart);
            if (getPackageConfig().isCustomed()) {
                if (getPackageConfig().isRemoteRestart() && !getPackageConfig().isRemoteShutdown()) {
                    shutdownRestart = getString(R.string.restart);
                } else if (!getPackageConfig().isRemoteRestart() && getPackageConfig().isRemoteShutdown()) {
                    shutdownRestart = getString(R.string.shutdown);
                }
            }
            hostServiceLauncherList.add(new HostServiceLauncher(SERVICE_ID_SHUTDOWN_RESTART, shutdownRestart, getImageIconRes("start_shutdown"), limitControlled));
        }

        // An empty grid hides the list in customized packages and shows the empty tip for
        // enterprise accounts.
        if (getPackageConfig().isCustomed() && hostServiceLauncherList.size() <= 0) {
            sv_choose_list.setVisibility(View.GONE);
        }
        if (hostServiceLauncherList.size() <= 0 && FeatureGate.isEnterpriseAccount()) {
            mView.findViewById(R.id.enterprise_empty_tips).setVisibility(View.VISIBLE);
        }

        // A fresh adapter replaces the previous one, so startTakeover reads the tiles from this
        // build.
        pluginAdapter = new HostServiceLauncherAdapter(hostServiceLauncherList, getActivity());

        hostService_gridView.setAdapter(pluginAdapter);
    }

    /**
     * The top button is shutdown and the bottom one restart: both when both are supported,
     * shutdown alone when only it is, otherwise restart alone. Each button checks its gate again
     * with true when clicked. The middle button is unused.
     */
    private void showShutdownRestartPop() {
        if (hostFunctionPop == null) {
            hostFunctionPop = new HostFunctionPopup(getActivity());
        }
        if (supportShutdown() && supportRestart()) {
            hostFunctionPop.showCenterAndDown(R.string.shutdown, R.string.restart);
        } else if (supportShutdown()) {
            hostFunctionPop.showUpOnly(R.string.shutdown);
        } else {
            hostFunctionPop.showDownOnly(R.string.restart);
        }
        hostFunctionPop.setOnHostFunctionListener(new HostFunctionPopup.HostFunctionListener() {
            @Override
            public void onUpClick() {
                hostFunctionPop.dismiss();
                if (FeatureGate.canShutdown(true)) {
                    AnalyticsHelper.recordKeyValue("设备列表_主机", "主机_关机");
                    presenter.shutdownDevice(mHost);
                }
            }

            @Override
            public void onMiddleClick() {
            }

            @Override
            public void onDownClick() {
                hostFunctionPop.dismiss();
                if (FeatureGate.canRestart(true)) {
                    AnalyticsHelper.recordKeyValue("设备列表_主机", "主机_重启");
                    presenter.reboot2(mHost);
                }
            }
        });
        // The reused popup is anchored only if it is not already showing.
        if (!hostFunctionPop.isShowing()) {
            hostFunctionPop.showAtAnchor(mView);
        }
    }

    @Override
    public void shutDown() {
        mDialogType = 1;
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", this.getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", this.getString(R.string.hostloginservice_shutdown_dialog_message));

        showDialog(1000, bundle);
        AnalyticsHelper.recordEvent(getActivity(), "_host_function_remote_close_host");
        mAnalyticsManager.reportEventWithParams("主机功能选择", "关机", "主机");
    }

    @Override
    public void reboot() {
        mDialogType = 0;
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", this.getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", this.getString(R.string.hostloginservice_reboot_dialog_message));

        showDialog(1000, bundle);
        AnalyticsHelper.recordEvent(getActivity(), "_host_function_remote_restart");
        mAnalyticsManager.reportEventWithParams("主机功能选择", "重启", "主机");
    }

    @Override
    public void showShareView(String image) {
        window = new RemoteEndDialog(getActivity(), this);
        View v = window.getContentView();
        shareWeb = v.findViewById(R.id.webView_ui);//绑定ＵＩ
        shareWeb.setVisibility(View.INVISIBLE);
        close = v.findViewById(R.id.close);
        setWebView(shareWeb);
        setTargetShowView(v);
        webDisposable = WebViewUtils.getTokenLoginUrl().subscribe(result -> {
            if (!isDestroy) {
                String url = WebPackageManager.buildAuthUrl("https://console.example/appclient.html#/ctrl-end?theme=light", getUserName(), getPassword(), "", false, false);
                AppLog.info("loadURL>>>", "url>>>loading remote end page");
                RemoteConnectHelper.loadWebUrl(url, shareWeb, getActivity(), "is_host_service_compilte");
            }
        }, throwable -> AppLog.info("TAG", "TOKEN_EXPIRE_DATA"));

        close.setOnClickListener(mEventListener);
    }

    /**
     * The hint appears only for non-empty tip text and adds 150 dp of bottom padding to the
     * function area; errors are only logged.
     */
    private void getNoPasswordTip() {
        getNoPasswordTipsDisposable = ServiceDocDialogs.fetchRemoteTip(remoteId, "", getActivity())
                .subscribe(remoteTip -> {
                    if (remoteTip != null) {
                        final String need_psw_tips = remoteTip.getNeed_psw_tips();
                        if (!TextUtils.isEmpty(need_psw_tips)) {
                            llNoPwdHint.setVisibility(View.VISIBLE);
                            noPwdHint.setText(need_psw_tips);
                            llFunction.setPadding(0, 0, 0, ScreenUtils.dpToPx(150, getActivity()));
                        }
                    }
                }, err -> {
                    if (err != null) {
                        AppLog.error(AppLog.tag, "getNoPasswordTip: err" + err.getMessage());
                    }
                });

    }

    /**
     * A modal loading dialog covers the check, which is delivered on the main scheduler. True
     * continues to login, false offers the upgrade dialog, and an error shows a server-error
     * message.
     */
    private void getFunctionTrialInfo(int selectService) {
        showLoadingDialog();
        io.reactivex.disposables.Disposable disposable = AccountManager.getInstance().checkFeatureById(selectService)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(status -> {
                    dismissLoadingDialog();
                    if (status) {
                        goHostLogin(selectService);
                    } else {
                        TrialUpgradeHelper.showUpgradeDialog(getActivity(), this, false, selectService, null, DeviceInfoUtils.isMobileOs(mHost));
                    }
                }, err -> {
                    dismissLoadingDialog();
                    showDialogConfirm(R.string.ServerError);
                });
        getDisposableList().add(disposable);
    }

    /**
     * grant_remote > 0 and grant_count > 0 asks to grant this host; grant_count > 0 alone opens
     * the page for switching authorisations; otherwise the no-quota dialog appears. Example: count
     * 3 with remote 0 opens the switch page with this host and service id.
     */
    private void getGrantHost(int selectService) {
        getGrantHost = GrantMobileHostRepo.getInstance().fetchGrantedMobileHosts()
                .subscribe(grantEntity -> {
                    int grantCount = grantEntity.getGrant_count();
                    int grantRemote = grantEntity.getGrant_remote();
                    if (grantRemote > 0 && grantCount > 0) {
                        showMobileAuthDialog(grantEntity.getTotal_remote(), selectService);
                    } else if (grantCount > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(ChangeMobileAuthFragment.ARG_REMOTES, grantEntity);
                        bundle.putString(ChangeMobileAuthFragment.ARG_REMOTE_ID, remoteId);
                        bundle.putInt(ChangeMobileAuthFragment.ARG_SERVICE_ID, selectService);
                        startFragment(ChangeMobileAuthFragment.class, bundle);
                        AnalyticsHelper.recordKeyValue("设备列表_主机", "切换授权移动设备弹窗_展示");
                    } else {
                        showMobileAuthNoUsedDialog();
                    }
                }, throwable -> {
                    AppLog.info(AppLog.tag, "getGrantHost error>>>>>>>" + throwable.getLocalizedMessage());
                    showToast(R.string.fail_to_get_grant_info);
                });
    }

    /**
     * On success a clone of the host is marked granted, shown in the header, stored back through
     * DeviceCache, and login continues; a failure shows a toast.
     */
    private void grantHost(int selectService) {
        grantHost = GrantMobileHostRepo.getInstance().fetchHostRemotes(remoteId)
                .subscribe(x -> {
                    mHost = mHost.clone();
                    mHost.setMobGranted(true);
                    flagAuthed.setVisibility(DeviceInfoUtils.isMobileGranted(mHost) ? View.VISIBLE : View.GONE);
                    DeviceCache.updateRemoteDevice(mHost);
                    goHostLogin(selectService);
                }, throwable -> {
                    AppLog.info(AppLog.tag, "grantHost error>>>>>>>" + throwable.getLocalizedMessage());
                    showToast(R.string.fail_to_grant);
                });
    }

    /**
     * Built anew each time and kept in a field so that onDestroy can dismiss it.
     */
    private void showMobileAuthDialog(int totalRemote, int selectService) {
        AnalyticsHelper.recordKeyValue("设备列表_主机", "授权移动设备远控弹窗_展示");
        mobileAuthDialog = new MessageDialog(getActivity());
        mobileAuthDialog.setTitle(getString(R.string.dialog_mobile_auth_title));
        mobileAuthDialog.setMessage(getString(R.string.dialog_mobile_auth_message));
        mobileAuthDialog.setDetail(getString(R.string.dialog_mobile_auth_detail, totalRemote));
        mobileAuthDialog.setOkButton(getString(R.string.confirm), (dialog, which) -> {
            AnalyticsHelper.recordKeyValue("设备列表_主机", "授权移动设备远控弹窗_确定");
            grantHost(selectService);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        mobileAuthDialog.setCancelButton(getString(R.string.Cancel), (dialog, which) -> {
            AnalyticsHelper.recordKeyValue("设备列表_主机", "授权移动设备远控弹窗_取消");
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        if (!mobileAuthDialog.isShowing()) {
            mobileAuthDialog.show();
        }
    }

    /**
     * Offers an upgrade link or a plain confirm when no mobile grants are left.
     */
    private void showMobileAuthNoUsedDialog() {
        AnalyticsHelper.recordKeyValue("设备列表_主机", "授权移动设备无次数弹窗_展示");
        ActionDialog actionDialog = new ActionDialog(getActivity());
        actionDialog.setTitleText(getString(R.string.dialog_mobile_auth_title));
        actionDialog.setMessage(getString(R.string.dialog_mobile_auth_noused_message));
        actionDialog.setNegativeButton(R.string.upgrade_service, (dialog, which) -> {
            AnalyticsHelper.recordKeyValue("设备列表_主机", "授权移动设备无次数弹窗_升级服务");
            SLCC.jumpLocalUrl(SLCC.APP_CHANGE_MOB_AUTH_MORE, this);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        actionDialog.setPositiveButton(R.string.Confirm, (dialog, which) -> {
            AnalyticsHelper.recordKeyValue("设备列表_主机", "授权移动设备无次数弹窗_确定");
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        if (!actionDialog.isShowing()) {
            actionDialog.show();
        }
    }

    private void showLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    /**
     * Also cancels the pending timeout, so no timeout toast follows a request that already
     * answered.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAndCancelTimeout();
        }
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isHostFunctionPopShow()) {
            hostFunctionPop.dismiss();
        }
        if (isWindowShow()) {
            window.dismiss();
        }
        if (mobileAuthDialog != null && mobileAuthDialog.isShowing()) {
            mobileAuthDialog.dismiss();
        }
        if (disconnectAllDialog != null && disconnectAllDialog.isShowing()) {
            disconnectAllDialog.dismiss();
        }

        isDestroy = true;
        EventDispatcher.getInstance().setListener(null);
        mHandler.removeCallbacksAndMessages(null);
        presenter.unsubscribeAll();
        dismissTakeoverDialog();
        dismissLoadingDialog();
        dismissDeviceTakeoverPop();
        FreeRemoteLimitManage.getInstance().dismissRemindDialog();
        RxUtils.disposeAll(webDisposable, getNoPasswordTipsDisposable, getGrantHost, grantHost);
    }
}
