/*
 * Drives a settings screen for one remote device, found by the "KEY_REMOTE_ID" argument in
 * DeviceCache during onCreate and later replaced by a freshly fetched copy. initView binds the
 * layout once, hides rows by device kind, ownership and connection state, and starts a chain:
 * feature support is loaded first, then the device detail, and either outcome ends in
 * refreshDetails, which asks KvmSettingsPresenter for network, upgrade and AP-switch data. The
 * presenter answers through the view callbacks (showNetWorkInfo, onResult, setWifiEnabled,
 * setLoading, hideProgress, showConnecting, onSaveSuccess, refreshState, onRestore,
 * showDisconnected), which update the shared fields featureSupport, networkInfo, networkWays,
 * switchWays and operating. A single ClickHandler routes every row and the AP toggle, mostly to
 * sub-screens that receive the remote id, and dialogs route restart, delete and shortcut creation.
 */
package app.device3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.FeatureSupportBean;
import com.brivatia.sunlogin.bean.NetWorkInfo;
import com.brivatia.sunlogin.bean.WiFiInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.entity.SLCC;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.util.AppLog;
import app.util.AppContext;
import app.util.AnalyticsHelper;
import app.util.ViewUtils;
import app.util.MmkvPreferences;
import app.util.HostListHelper;
import app.util.WolSupportManager;
import app.util.DeviceUtils;
import app.util.NetworkUtils;
import app.util.DeviceBrand2;
import app.util.RxUtils;
import app.util.VersionUtils;
import app.util.LinkOpener;
import app.util.ServiceTheme;
import app.util.KvmRemoteManager;
import app.util.SunloginApi;
import app.util.PayInfoUtils;
import app.util.ParseUtils;

import app.ixrolin.StartupFlowHelper;
import app.ixrolin.SessionState;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.device2.LoginPresenter;
import app.device2.FeatureGate;

import app.parser.JsonRequests;

import app.listener.ActionListener;

import app.dialog.ActionDialog;
import app.dialog.EditNameDialog;
import app.dialog.LoadingDialog;
import app.dialog.OppoShortcutDialog;

import app.hostdetail.HostNameEditFragment;

import app.devicelist.HostListFragment2;

import app.kvm.ui.NetworkWaysFragment;
import app.kvm.ui.ChooseWifiFragment;
import app.kvm.ui.KvmIpSettingFragment;
import app.kvm.ui.KvmAboutFragment2;
import app.kvm.ui.KvmConnectNetFragment;
import app.kvm.ui.KvmMiteBexFragment;
import app.kvm.ui.KvmPasswordFragment;
import app.kvm.ui.KvmLoginFragment;

import app.kvm.ui2.WifiSetupFragment;

import app.mvp.PresenterActivity;

import popup.WifiPayDialog;

import me.DomainAccessFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.reactivestreams.Publisher;

/**
 * View half of an MVP pair with KvmSettingsPresenter, also acting as the LoadingDialog timeout
 * listener. View fields are bound once in initView. The remaining fields are state shared between
 * click handling, Rx callbacks and presenter callbacks, so their order of arrival matters.
 */
public class KvmDetailFragment extends PresenterActivity<RemoteDeviceActions.RemoteDeviceView, KvmSettingsPresenter> implements RemoteDeviceActions.RemoteDeviceView, LoadingDialog.OnTimeoutListener {
    /**
     * Flags handed to KvmLoginFragment so it knows whether a restart (IS_RESTART, from
     * restartDevice) or a delete (IS_DELETE, from onDeleteConfirmClick) is waiting on the login.
     */
    public static final String IS_RESTART = "is_restart";
    public static final String IS_DELETE = "is_delete";
    /**
     * Log tag used when loading feature support fails.
     */
    public static final String TAG = "m0";
    /**
     * Set to true in the bundle for KvmConnectNetFragment when the wired-IP row is tapped on a
     * device without KVM info.
     */
    public static final String IS_IP_SETTING = "is_ip_setting";
    /**
     * Carries upgradeInfo from onResult to KvmAboutFragment2, and only when it is non-null.
     */
    public static final String KVM_UPGRADE_DATA = "kvm_upgrade_data";
    /**
     * Carries a WiFiInfo built from the current networkInfo to ChooseWifiFragment.
     */
    public static final String WIFI_INFO_MESSAGE = "wifi_info_message";
    /**
     * Read in onCreate as the starting networkInfo, and forwarded to the about screen when one is
     * held.
     */
    public static final String KEY_NETWORK_INFO = "key_network_info";
    /**
     * Assigned in initView. rooView holds the inflated layout and is reused, so the bindings
     * survive repeated onCreateView calls.
     */
    public TextView hostNameText;
    public Button restartButton;
    public View wolAddressView;
    public Button deleteButton;
    public View rooView;
    public TextView netWorkWaysText;
    public RelativeLayout setNetWorkWaysLayout;
    public TextView ipWaysText;
    public RelativeLayout wirelessLayout;
    public TextView wirelessMessageText;
    public TextView wifiModeText;
    public TextView wifiModeTipText;
    public TextView mitebexText;
    public TextView changeHeadTips;
    public View apSwitchLayout;
    public ToggleButton wifiModeSwitch;
    /**
     * Way codes rebuilt by showNetWorkInfo: 0 always, then 1 for ethernet, 2 for connected Wi-Fi
     * and 3 for mobile. It is null until network info first arrives, and NetworkWaysFragment
     * receives it as is.
     */
    public ArrayList<Integer> networkWays;
    /**
     * Code of the way in current use. It comes from onActivityResult or showErrorCode, and -1
     * hides the network-ways row.
     */
    public int switchWays;
    public RemoteDevice remoteDevice;
    public Activity hostActivity;
    public LoadingDialog loadingDialog;
    /**
     * Computed once in onCreate from the cached device and not recomputed when loadHostDetail
     * replaces remoteDevice.
     */
    public DeviceUtils.ConnectionStatus connectState;
    /**
     * Set by setLoading on a failed AP switch, so that the toggle's own revert is not sent to the
     * presenter again. onCheckedChanged clears it.
     */
    public boolean switchFailed;
    /**
     * Reported by the presenter in onResult. When false, a toggle on a device without auto AP does
     * nothing visible.
     */
    public boolean canSwitchWifi;
    public String deviceTypeName;
    public NetWorkInfo networkInfo;
    public TextView domainAccessStatus;
    public TextView aboutMessage;
    /**
     * True while a restart or delete runs (hideProgress, onSaveSuccess) and cleared by
     * showConnecting or refreshState. While true, back is swallowed.
     */
    public boolean operating;
    /**
     * Makes the positive button of dialog 1000 take effect once, even if pressed twice.
     */
    public boolean exiting;
    /**
     * This flag and wifiPending form a handshake between the pay popup's onAction and the result
     * of fetchWifiService. Whichever finishes second re-clicks the wireless row.
     */
    public boolean wirelessClickPending;
    public boolean wifiPending;
    public ImageView wifiIcon;
    public WifiPayDialog wirelessPopup;
    public ImageView hasNewVersionIcon;
    /**
     * Upgrade details from onResult, passed on to the about screen.
     */
    public HashMap<String, String> upgradeInfo;
    /**
     * Null until loadFeatureSupport succeeds and again after it fails. Every reader checks for
     * null first.
     */
    public FeatureSupportBean featureSupport;
    /**
     * One instance serves every row and the AP toggle, so each listener shares the state above.
     */
    public ClickHandler clickHandler = new ClickHandler();

    /**
     * Called by loadingDialog when its timeout elapses without hideLoadingView.
     */
    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    @Override
    public void showToastMessage(int message) {
        showSingleToast(message);
    }

    @Override
    public void showToastMessage(String message) {
        showSingleToast(message);
    }

    @Override
    public void showLoadingView() {
        // loadingDialog only exists once initView has run; before that, showing and hiding are
        // no-ops.
        if (null != loadingDialog) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingView() {
        if (null != loadingDialog) {
            // Dismisses the dialog and cancels its pending timeout, so onTimeOut cannot fire after
            // a finished request.
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    @Override
    public KvmSettingsPresenter createPresenter() {
        return new KvmSettingsPresenter();
    }

    /**
     * Second step of loadHostDetail. The device from the first request is not used; the device is
     * fetched again by remoteId through LoginPresenter.getKvmDevice.
     */
    private static Publisher<RemoteDevice> fetchHostDetail(String remoteId, RemoteDevice device) throws Exception {
        return LoginPresenter.getKvmDevice(remoteId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        // A returned bundle's "switch_ways" becomes the current way and refreshes the network-ways
        // row. A bundle without that key yields 0, Bundle.getInt's default, and 0 is a valid way
        // code.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switchWays = data.getInt("switch_ways");
            showErrorCode(switchWays);
        }
    }

    /**
     * Shared listener. onClick dispatches on the view id, and onCheckedChanged handles the Wi-Fi
     * mode toggle.
     */
    public class ClickHandler implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AnalyticsHelper.recordEventWithParams("设备列表_控控", "控控_设置_离线打开控控热点", isChecked ? "开启" : "关闭");
            // Only devices with auto AP enabled send the change. When switchFailed is set, the
            // change is setLoading reverting the toggle, so no request is made and the flag is
            // cleared for the next user action.
            if (DeviceInfoUtils.isAutoApEnabled(remoteDevice)) {
                if (!switchFailed) {
                    showLoadingView();
                    presenter.onSetOnline(remoteDevice, isChecked);
                }
                switchFailed = false;
            } else {
                // Without auto AP the switch is put back and, when the presenter said switching is
                // possible, the upgrade dialog offers the about screen.
                if (canSwitchWifi) {
                    wifiModeSwitch.setChecked(!isChecked);
                    showApSwitchUpgradeDialog();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Base arguments used by most branches. Every sub-screen receives the remote id this
            // way.
            Bundle args = new Bundle();
            args.putString("KEY_REMOTE_ID", DeviceInfoUtils.getRemoteId2(remoteDevice));
            switch(v.getId()) {
                case R.id.select_mitebex:
                    // Most rows open nothing without a network connection; they show a notice and
                    // break out of the switch.
                    if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        break;
                    }
                    AnalyticsHelper.recordEvent("设备列表_控控", "控控_设置_识别码");
                    AnalyticsHelper.trackEvent(getActivity(), "_kk_detail_setting_mitebex");
                    startFragment(KvmMiteBexFragment.class, args);
                    break;
                case R.id.kvm_password:
                    if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        break;
                    }

                    AnalyticsHelper.recordEvent("设备列表_控控", "控控_设置_修改访问密码");
                    AnalyticsHelper.trackEvent(getActivity(), "_kk_detail_setting_setting_password");
                    startFragment(KvmPasswordFragment.class, args);
                    break;
                case R.id.kvm_ip_ways:
                    if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        break;
                    }
                    if (DeviceInfoUtils.hasKvmInfo(remoteDevice)) {
                        // Known KVM models may only open wired IP settings while the way in use is
                        // 0 or 1. For example, switchWays 2 shows the no-ethernet notice instead.
                        if (DeviceInfoUtils.isKnownKvmModel(remoteDevice) && switchWays != 1 && switchWays != 0) {
                            showDialogConfirm(R.string.current_ways_no_ether);
                            break;
                        } else {
                            AnalyticsHelper.recordEvent("设备列表_控控", "控控_设置_有线上网");
                            AnalyticsHelper.trackEvent(getActivity(), "_kk_detail_ip_setting");
                            startFragment(KvmIpSettingFragment.class, args);
                        }
                    } else {
                        // Devices without KVM info go to the connect-network screen, flagged as
                        // coming from the IP row.
                        args.putBoolean(IS_IP_SETTING, true);
                        startFragment(KvmConnectNetFragment.class, args);
                    }
                    break;
                case R.id.wireless:

                    if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        break;
                    }

                    // When the device supports the Wi-Fi service but it is not enabled, the pay
                    // popup is shown in place of any Wi-Fi screen.
                    if (featureSupport != null && featureSupport.isWifiServiceSupport() && !featureSupport.isWifiServiceEnable()) {

                        // The popup and its callback are built once and reused; later taps only
                        // reload its content.
                        if (null == wirelessPopup) {
                            wirelessPopup = new WifiPayDialog(getActivity());
                            wirelessPopup.setPayCallback(new ActionListener() {
                                @Override
                                public void onAction() {
                                    // Records that the pay flow finished. The row is re-clicked
                                    // only if this screen is still on top and fetchWifiService has
                                    // already reported back.
                                    wirelessClickPending = true;

                                    if (getLocalManager().getCurrentFragment() instanceof KvmDetailFragment) {

                                        if (wifiPending) {
                                            wirelessLayout.performClick();
                                        }
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    // Marks the service enabled locally, refreshes the icon and
                                    // sends the enable request. Its success path can re-click the
                                    // row, which then passes the check above.
                                    featureSupport.setWifiServiceEnable(true);

                                    updateWifiIcon();

                                    fetchWifiService(true);
                                }
                            });

                            wirelessPopup.loadWifiServiceUrl(DeviceInfoUtils.getHwSn(remoteDevice), false);

                        } else {
                            wirelessPopup.reload();
                        }

                        wirelessPopup.showAtAnchor(rooView);

                        break;
                    }

                    // An offline device with auto AP enabled and allowed opens the Wi-Fi setup
                    // screen in AP-switch mode with its own bundle.
                    if (DeviceInfoUtils.isAutoApEnabled(remoteDevice) && connectState == DeviceUtils.ConnectionStatus.OFFLINE && DeviceInfoUtils.isAutoApAllowed(remoteDevice)) {
                        Bundle wifiBundle = new Bundle();
                        wifiBundle.putBoolean("AP_SWITCH", true);
                        wifiBundle.putString("KEY_REMOTE_ID", DeviceInfoUtils.getRemoteId2(remoteDevice));
                        startFragment(WifiSetupFragment.class, wifiBundle);
                    } else if ((connectState == DeviceUtils.ConnectionStatus.ONLINE || connectState == DeviceUtils.ConnectionStatus.LAN) && networkInfo != null && networkInfo.isWifiModule() && networkInfo.isConnected() && !TextUtils.isEmpty(networkInfo.getSsid())) {
                        AnalyticsHelper.trackEvent(getActivity(), "_kk_detail_wifi_setting");
                        WiFiInfo wifiInfo = new WiFiInfo();
                        wifiInfo.setMacAddress(networkInfo.getMac());
                        wifiInfo.setSsid(networkInfo.getSsid());
                        wifiInfo.setWifi_ip(networkInfo.getWlan_ip());
                        args.putString("KEY_REMOTE_ID", DeviceInfoUtils.getRemoteId2(remoteDevice));

                        wifiInfo.setSingallevel(((ParseUtils.parseInt(networkInfo.getSignal()))));
                        args.putParcelable(WIFI_INFO_MESSAGE, wifiInfo);
                        startFragment(ChooseWifiFragment.class, args);
                    } else {
                        // In any other case the chooser opens without current Wi-Fi data.
                        startFragment(ChooseWifiFragment.class, args);
                    }
                    break;
                case R.id.set_net_work_ways:

                    if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        break;
                    }

                    AnalyticsHelper.recordEvent("设备列表_控控", "控控_设置_上网方式设置");
                    AnalyticsHelper.trackEvent(getActivity(), "_kk_detail_change_network_ways");
                    // Passes the available way codes and the one in use. networkWays is null here
                    // if no network info has arrived yet.
                    Bundle bundle = new Bundle();
                    bundle.putIntegerArrayList("network_ways", networkWays);
                    bundle.putInt("current_ways", switchWays);
                    bundle.putString("KEY_REMOTE_ID", DeviceInfoUtils.getRemoteId2(remoteDevice));
                    startFragment(NetworkWaysFragment.class, bundle);
                    break;
                case R.id.about_kvm:
                    // Stores true under the device's license key followed by ":version" each time
                    // the about screen opens.
                    MmkvPreferences.putBoolean2(DeviceInfoUtils.getLicenseKey(remoteDevice) + ":version", true, getActivity());
                    // Optional extras are added only when present, so the about screen must accept
                    // their absence.
                    if (upgradeInfo != null) {
                        args.putSerializable(KVM_UPGRADE_DATA, upgradeInfo);
                    }
                    if (null != networkInfo) {
                        args.putParcelable(KEY_NETWORK_INFO, networkInfo);
                    }
                    AnalyticsHelper.recordEvent("设备列表_控控", "控控_设置_关于控控");
                    AnalyticsHelper.trackEvent(getActivity(), "_kk_detail_about_kk");
                    startFragment(KvmAboutFragment2.class, args);
                    break;
                case R.id.domain_access:
                    if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        break;
                    }
                    AnalyticsHelper.trackEvent(getActivity(), "_host_detail_domain_access");
                    // Q1Pro devices on the free tier are sent to the payment page for domain
                    // access; all others open the domain access screen.
                    if (isWifiServiceSupported() && ServiceTheme.isFreeTier()) {
                        PayInfoUtils.getInstance().startPayPageWithUrl(KvmDetailFragment.this, SLCC.APP_Q1PRO_DOMAIN_ACCESS);
                    } else {
                        startFragment(DomainAccessFragment.class, args);
                    }
                    break;
                case R.id.restartKVM:
                    if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        break;
                    }
                    // Restart only asks for confirmation here; the real work starts from
                    // onDeleteConfirmClick.
                    restartKvmNow();
                    break;
                case R.id.deleteKVM:
                    if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        break;
                    }
                    onDeleteAction();
                    break;
                case R.id.editor_host_info:
                    if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        break;
                    }
                    // The name editor opens only when FeatureGate allows editing.
                    if (FeatureGate.canEditDevice(true)) {
                        startFragment(HostNameEditFragment.class, args);
                    }
                    break;
                case R.id.kvm_desktop_shortcut:
                    // Adding a shortcut is local, so no network check is made.
                    showShortcutNameDialog();
                    break;
                case R.id.kvm_set_wol_address:
                    // This event is recorded before the network check, so it is logged even when
                    // offline.
                    AnalyticsHelper.recordEvent("设备列表_主机", "主机_控控_WOL设置");

                    if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        break;
                    }

                    startFragment(WolMacFragment.class, args);
                    break;
            }
            // Runs after the switch for every id, including branches that broke early.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a popup that is showing is told about the new configuration.
        if (wirelessPopup != null && wirelessPopup.isShowing()) {
            wirelessPopup.updateForConfiguration(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, and initView depends on remoteDevice and connectState being
        // set here. getArguments must be non-null.
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        Bundle args = getArguments();
        String remoteId = args.getString("KEY_REMOTE_ID");
        networkInfo = args.getParcelable(KEY_NETWORK_INFO);
        remoteDevice = DeviceCache.findRemoteDevice(remoteId);
        // A device missing from the cache counts as OFFLINE, which later hides the owner-only
        // rows.
        if (remoteDevice != null) {
            connectState = DeviceUtils.getDeviceKind(remoteDevice);
        } else {
            connectState = DeviceUtils.ConnectionStatus.OFFLINE;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and binds only on the first call. Later calls return the same view, so initView
        // and its feature load do not run again.
        if (null == rooView) {
            rooView = inflater.inflate(R.layout.layout_detail_kvm, container, false);
            initView(rooView);
        }
        return rooView;
    }

    @Override
    public void onDestroy() {
        // Disposing the tracked subscriptions stops Rx callbacks from touching views after
        // destruction, and the popup is closed so it does not outlive the screen.
        super.onDestroy();
        presenter.onRefresh();
        getDisposableList().dispose();
        if (null != wirelessPopup && wirelessPopup.isShowing()) {
            wirelessPopup.dismiss();
        }
    }

    @Override
    public boolean onDialogClick(int id, int which) {
        // Id 1000 is the offline delete dialog from showDeleteDialog. Its positive button removes
        // the device locally through showDisconnected.
        if (!exiting && 1000 == id && DialogInterface.BUTTON_POSITIVE == which) {
            exiting = true;
            showDisconnected();
            return true;
        }
        return super.onDialogClick(id, which);
    }

    @Override
    public boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed without leaving while a restart or delete is in progress.
        if (operating) {
            return true;
        }

        // Writes false under "isBack" before returning to the previous fragment.
        MmkvPreferences.putBoolean2("isBack", false, getActivity());
        backFragment();
        return true;
    }

    @Override
    public void onResume() {
        // The device is read from the cache on every resume, so name and remark edits made in
        // sub-screens show up. The domain access text is updated only when the device is found.
        RemoteDevice device = DeviceCache.findRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
        if (null != device) {
            domainAccessStatus.setText(getString(DeviceInfoUtils.isDomainAccessEnabled(device) ? R.string.domain_access_open : R.string.domain_access_close));
        }
        hostNameText.setText(DeviceInfoUtils.getRemoteName(device));
        String remark = DeviceInfoUtils.getDescription2(device);
        // An empty remark falls back to the change-icon hint.
        if (!TextUtils.isEmpty(remark)) {
            changeHeadTips.setText(remark);
        } else {
            changeHeadTips.setText(R.string.click_change_head);
        }
    }

    @Override
    public boolean onRightClick() {
        // The header button reuses the edit row's click handling. That row has a listener only for
        // owners, and initView hides the header button for non-owners.
        rooView.findViewById(R.id.editor_host_info).performClick();
        return true;
    }

    @Override
    public void onTransformFinish() {
        super.onTransformFinish();
        // For KVM and Q5 devices, text left in the object map by sub-screens replaces the IP and
        // Wi-Fi labels. The Wi-Fi text is unescaped and applied only while the wireless row is
        // visible, and then the presenter is asked to connect.
        if (DeviceInfoUtils.isKvmDevice(remoteDevice) || DeviceInfoUtils.isQ5Device(remoteDevice)) {
            String message = (String) getObjectMap().get("is_change_ip_info");
            String wifiMes = (String) getObjectMap().get("change_wifi_info");
            if (!TextUtils.isEmpty(message)) {
                ipWaysText.setText(message);
            }
            if (!TextUtils.isEmpty(wifiMes) && wirelessLayout.getVisibility() == View.VISIBLE) {
                this.wirelessMessageText.setText(DeviceUtils.decodeEscapedString(wifiMes));

            }
            presenter.onConnect(hostActivity, remoteDevice);
        } else {
            hasNewVersionIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * showNewVersion is a View visibility constant and is passed straight to setVisibility.
     */
    @Override
    public void onResult(int showNewVersion, HashMap<String, String> upgradeInfo, boolean canSwitch) {
        hasNewVersionIcon.setVisibility(showNewVersion);
        this.upgradeInfo = upgradeInfo;
        canSwitchWifi = canSwitch;
        // The toggle row appears, and gets its listener, only when the device is switchable and
        // the presenter allows switching, so taps before this report reach no handler.
        if (isApSwitchable() && null != apSwitchLayout) {
            if (canSwitchWifi) {
                apSwitchLayout.setVisibility(View.VISIBLE);
                wifiModeSwitch.setOnCheckedChangeListener(clickHandler);
            }
        }
    }

    /**
     * Feature support is the first request; the device detail follows from its callbacks.
     */
    private void initData() {
        loadFeatureSupport();
    }

    /**
     * Binds views from the layout passed in, which is the same object as the field rooView because
     * onCreateView assigns it first. Ends by starting the data load.
     */
    private void initView(View rooView) {
        TextView title = (TextView) rooView.findViewById(R.id.g_headtitle_title_textview);
        TextView headRightBtn = rooView.findViewById(R.id.g_headtitle_right_button);
        headRightBtn.setText(R.string.HostEdit);
        headRightBtn.setVisibility(FeatureGate.canEditDevice(false) ? View.VISIBLE : View.GONE);
        ImageView kvmIcon = (ImageView) rooView.findViewById(R.id.kvm_icon);
        hostNameText = (TextView) this.rooView.findViewById(R.id.hostName);
        apSwitchLayout = this.rooView.findViewById(R.id.setting_kk_wifi);
        wifiModeText = (TextView) this.rooView.findViewById(R.id.tv_wifi_mode);
        wifiModeTipText = (TextView) this.rooView.findViewById(R.id.tv_wifi_mode_tip);
        wifiModeSwitch = (ToggleButton) this.rooView.findViewById(R.id.switch_kk_wifi_mode);
        RelativeLayout selectMitebex = (RelativeLayout) rooView.findViewById(R.id.select_mitebex);
        RelativeLayout kvmPassword = (RelativeLayout) rooView.findViewById(R.id.kvm_password);
        View kvmIpWays = rooView.findViewById(R.id.kvm_ip_ways);
        wirelessLayout = (RelativeLayout) rooView.findViewById(R.id.wireless);
        wifiIcon = rooView.findViewById(R.id.iv_wireless_wifi);
        setNetWorkWaysLayout = (RelativeLayout) rooView.findViewById(R.id.set_net_work_ways);
        rooView.findViewById(R.id.about_kvm).setOnClickListener(clickHandler);
        RelativeLayout domainAccess = rooView.findViewById(R.id.domain_access);
        ImageView dmainAccessVip = rooView.findViewById(R.id.domain_access_vip);
        domainAccess.setOnClickListener(clickHandler);
        domainAccessStatus = rooView.findViewById(R.id.domain_access_status);
        mitebexText = rooView.findViewById(R.id.kvm_mitebex);
        ipWaysText = (TextView) rooView.findViewById(R.id.ip_ways);
        wirelessMessageText = (TextView) rooView.findViewById(R.id.wireless_message);
        netWorkWaysText = (TextView) rooView.findViewById(R.id.net_work_ways);
        hasNewVersionIcon = (ImageView) rooView.findViewById(R.id.has_new_version);
        restartButton = (Button) rooView.findViewById(R.id.restartKVM);
        deleteButton = (Button) rooView.findViewById(R.id.deleteKVM);
        changeHeadTips = this.rooView.findViewById(R.id.change_host_icon_tips);
        aboutMessage = this.rooView.findViewById(R.id.kvm_about_message);
        selectMitebex.setOnClickListener(clickHandler);
        kvmPassword.setOnClickListener(clickHandler);
        // Rows on non-Q5 devices are clickable, and the network-ways row stays hidden until
        // showErrorCode decides. On Q5 devices these rows get no listener and their drawables are
        // removed.
        if (!DeviceInfoUtils.isQ5Device(remoteDevice)) {
            wirelessLayout.setOnClickListener(clickHandler);
            setNetWorkWaysLayout.setOnClickListener(clickHandler);
            kvmIpWays.setOnClickListener(clickHandler);
            setNetWorkWaysLayout.setVisibility(View.GONE);
        } else {
            TextView ipWays = rooView.findViewById(R.id.ip_ways);
            ipWays.setCompoundDrawables(null, null, null, null);
            TextView wifiSetting = rooView.findViewById(R.id.wireless_message);
            wifiSetting.setCompoundDrawables(null, null, null, null);
        }
        restartButton.setOnClickListener(clickHandler);
        deleteButton.setOnClickListener(clickHandler);
        // A single loading dialog is reused for the AP switch, with this screen as its timeout
        // listener.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTimeoutSeconds(30000);
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTipTextRes(R.string.switch_ap_mode);
        // The wireless row starts hidden; refreshWirelessEntry or showNetWorkInfo reveals it.
        wirelessLayout.setVisibility(View.GONE);

        boolean isOwner = DeviceInfoUtils.isOwner(remoteDevice);
        // Offline devices and non-owners lose the mitebex, password and restart rows.
        if (connectState == DeviceUtils.ConnectionStatus.OFFLINE || !isOwner) {
            selectMitebex.setVisibility(View.GONE);
            kvmPassword.setVisibility(View.GONE);
            restartButton.setVisibility(View.GONE);
        }
        // Runs after the ownership check, so Q5 devices always show mitebex and never show the
        // password row.
        if (DeviceInfoUtils.isQ5Device(remoteDevice)) {
            kvmPassword.setVisibility(View.GONE);
            selectMitebex.setVisibility(View.VISIBLE);
        }
        if (isWifiHidden()) {
            domainAccess.setVisibility(View.GONE);
        }

        // The badge beside domain access is shown only for Q1Pro devices.
        if (isWifiServiceSupported()) {
            dmainAccessVip.setVisibility(View.VISIBLE);
        } else {
            dmainAccessVip.setVisibility(View.GONE);
        }

        // Non-owners get no edit entry and no remark hint. Only owners get the edit row listener.
        if (!isOwner) {
            changeHeadTips.setVisibility(View.GONE);
            headRightBtn.setVisibility(View.GONE);
        } else {
            this.rooView.findViewById(R.id.editor_host_info).setOnClickListener(clickHandler);
        }

        // The shortcut row appears for owners on Android O or later. Its listener is attached
        // either way, but a hidden row cannot be tapped.
        if (isOwner && VersionUtils.isAtLeastO()) {
            this.rooView.findViewById(R.id.kvm_desktop_shortcut).setVisibility(View.VISIBLE);
        } else {
            this.rooView.findViewById(R.id.kvm_desktop_shortcut).setVisibility(View.GONE);
        }
        this.rooView.findViewById(R.id.kvm_desktop_shortcut).setOnClickListener(clickHandler);

        wolAddressView = this.rooView.findViewById(R.id.kvm_set_wol_address);
        wolAddressView.setOnClickListener(clickHandler);

        // Initial name from the cached device; onResume refreshes it later.
        hostNameText.setText(DeviceInfoUtils.getRemoteName(remoteDevice));
        title.setText(R.string.Setting);
        HostListHelper.setHostIcon(kvmIcon, remoteDevice, AppContext.getContext());

        initData();
    }

    /**
     * Runs once per detail load, on success or on failure with any code but the logout one. It
     * fills the mode texts, refreshes the wireless row, and asks the presenter for more data
     * according to model, batch support and switchability.
     */
    public final void refreshDetails() {
        wifiModeText.setText(getString(R.string.setting_kk_wifi_mode, getDeviceTypeName()));
        wifiModeTipText.setText(getString(R.string.setting_kk_wifi_mode_desc, getDeviceTypeName()));
        if (null != remoteDevice) {
            refreshWirelessEntry();
        }

        // Known models call onCloseRemote when feature support reports batch support, and
        // otherwise call onRename. A null featureSupport takes the onRename path.
        if (DeviceInfoUtils.isKnownKvmModel(remoteDevice)) {
            if (featureSupport != null && featureSupport.isBatchSupport()) {
                presenter.onCloseRemote(remoteDevice);
            } else {
                presenter.onRename(remoteDevice);
            }
        }
        if (isApSwitchable()) {
            presenter.onOpenRemote(remoteDevice);
        }
        // The mitebex suffix is shown formatted by ViewUtils.formatPhoneNumber.
        String miteBex = DeviceInfoUtils.getMiteBexSuffix(remoteDevice);
        mitebexText.setText(ViewUtils.formatPhoneNumber(miteBex));
    }

    public final void restartDevice(String password) {
        // Without a saved password the user logs in first, and IS_RESTART tells the login screen
        // what to do next. With one, the presenter is called directly.
        if (TextUtils.isEmpty(password)) {
            Bundle a = new Bundle();
            a.putString("KEY_REMOTE_ID", remoteDevice.getRemoteId());
            a.putBoolean(IS_RESTART, true);
            startFragment(KvmLoginFragment.class, a);
        } else {
            AnalyticsHelper.recordEvent("设备列表_控控", "控控_设置_重启控控_是");
            presenter.onShareWith(hostActivity, remoteDevice, password);
        }
    }

    public final void restartKvmNow() {
        AnalyticsHelper.recordEvent("设备列表_控控", "控控_设置_重启控控");
        AnalyticsHelper.trackEvent(getActivity(), "_kk_detail_restart_kk");
        // false selects the restart wording and path in showConfirmDialog.
        showConfirmDialog(false);
    }

    @Override
    public void showConnecting() {
        // Ends a restart: clears operating so back works again, and re-enables the restart button.
        operating = false;
        restartButton.setEnabled(true);
        restartButton.setText(getString(R.string.restart_kvm));
    }

    @Override
    public void showDisconnected() {
        // Removes the host from KvmRemoteManager, writes false under "isLoginToMore", clears the
        // used service through onLoadFailed, and opens the host list with release_all_fragment
        // set.
        KvmRemoteManager.getInstance().deleteHost(DeviceInfoUtils.getRemoteId2(remoteDevice));
        MmkvPreferences.putBoolean2("isLoginToMore", false, getActivity());
        Bundle args = new Bundle();
        args.putBoolean("release_all_fragment", true);
        onLoadFailed();
        startFragment(HostListFragment2.class, args, 4, true);
    }

    public final void fetchWifiService(boolean enable) {
        // Results arrive on the main thread. Success ignores the returned string and re-renders
        // the held networkInfo; failure is only logged. The disposable is tracked so onDestroy can
        // cancel it.
        io.reactivex.disposables.Disposable disposable = SunloginApi.setWifiService(remoteDevice, enable)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(string -> onNetworkInfoRefreshed(string), throwable -> logWifiServiceError(throwable));
        getDisposableList().add(disposable);
    }

    private static void logWifiServiceError(Throwable m) throws Exception {
        // Logs the message of a non-null error.
        if (m != null) {
            AppLog.error(AppLog.tag, "setWifiService error >>>>>>>>>" + m.getLocalizedMessage());
        }

    }

    private void onNetworkInfoRefreshed(String string) throws Exception {
        // Re-renders with the current networkInfo, since the service state affects the Q1 checks
        // there. It then sets wifiPending and re-clicks the row if the pay callback already ran
        // and this screen is on top.
        showNetWorkInfo(networkInfo);
        wifiPending = true;
        if (getLocalManager().getCurrentFragment() instanceof KvmDetailFragment) {
            if (wirelessClickPending) {
                wirelessLayout.performClick();
            }
        }
    }

    public final void updateWifiIcon() {
        // Only non-overseas sessions with Wi-Fi service support touch the icon. Otherwise its
        // visibility is left as the layout set it.
        if (!SessionState.isOverseas() && null != featureSupport && featureSupport.isWifiServiceSupport()) {
            wifiIcon.setVisibility(View.VISIBLE);
            if (featureSupport.isWifiServiceEnable()) {
                wifiIcon.setImageResource(R.drawable.kvm_wifi_vip_enable);
            } else {
                wifiIcon.setImageResource(R.drawable.kvm_wifi_vip);
            }
        }
    }

    @Override
    public void hideProgress() {
        // Starts a restart: sets operating so back is blocked, and disables the restart button
        // with in-progress text until showConnecting.
        operating = true;
        restartButton.setEnabled(false);
        restartButton.setText(getString(R.string.restart_kvming));
    }

    /**
     * Shown after every shortcut request. It offers a help page, cancel, or a jump to system
     * settings, where permission to add shortcuts can be granted.
     */
    public final void showShortcutDialog() {
        final OppoShortcutDialog dialog = new OppoShortcutDialog(getActivity());
        dialog.setTitleText(getActivity().getString(R.string.add_device_shortcut_dialog_title));
        dialog.setMessageText(getActivity().getString(R.string.add_device_shortcut_dialog_message));
        dialog.setDetail(getActivity().getString(R.string.get_message), () -> openShortcutHelp(dialog));
        dialog.setCancelButton(getString(R.string.Cancel), (dialog1, which) -> onShortcutCancelClick(dialog1, which));
        dialog.setOkButton(getString(R.string.go_system_setting), (dialog12, which) -> onShortcutSettingsClick(dialog12, which));
        dialog.show();
    }

    public final void showDeleteDialog() {
        // Offline delete path. Dialog id 1000 is handled in onDialogClick.
        AnalyticsHelper.recordEvent("设备列表_控控", "控控_设置_删除控控");
        AnalyticsHelper.trackEvent(getActivity(), "_kk_detail_delete_kk");
        Bundle args = new Bundle();
        args.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
        args.putString("DIALOG_EXIT_CONTENT", getString(R.string.ConfirmDelKVM, getDeviceTypeName()));
        showDialog(1000, args);
    }

    public final void showShortcutNameDialog() {
        // Prefilled with the device name; the confirm button validates the input before creating
        // the shortcut.
        final EditNameDialog dialog = new EditNameDialog(getActivity(), DeviceInfoUtils.getRemoteName(remoteDevice));
        dialog.setPositiveButton((dialogInterface, which) -> onShortcutNameConfirm(dialog, dialogInterface, which));
        dialog.setNegativeButton((dialogInterface, which) -> onDeleteCancelClick(dialog, dialogInterface, which));
        dialog.show();
    }

    @Override
    public void setWifiEnabled(boolean enabled) {
        // The presenter reports the AP state. The row is shown and the toggle set before the
        // listener is attached, so on a first call the initial state does not reach
        // onCheckedChanged.
        AppLog.info(AppLog.tag, "showApSwitch >>>" + enabled);
        if (apSwitchLayout != null) {
            apSwitchLayout.setVisibility(View.VISIBLE);
        }
        wifiModeSwitch.setChecked(enabled);
        wifiModeSwitch.setOnCheckedChangeListener(clickHandler);
    }

    @Override
    public void setLoading(boolean white) {
        // switchFailed must be set before setChecked below, because that call fires
        // onCheckedChanged, which must see the flag and skip the request.
        if (!white) {
            switchFailed = true;
        }
        // Keeps the toggle on success and reverts it on failure
        boolean checked = wifiModeSwitch.isChecked();
        // With success and the toggle on, !(true ^ true) is true and nothing changes. With failure
        // and the toggle on, !(false ^ true) is false, so the toggle flips back.
        wifiModeSwitch.setChecked(!(white ^ checked));
        hideLoadingView();
        showToast(white ? R.string.switch_success : R.string.switch_kvm_fail);
    }

    public final void showConfirmDialog(final boolean isDelete) {
        // Both restart and delete confirm through onDeleteConfirmClick, with isDelete telling them
        // apart.
        DialogInterface.OnClickListener listener = (dialog, which) -> onDeleteConfirmClick(isDelete, dialog, which);
        String name = DeviceInfoUtils.getRemoteName(remoteDevice);
        String msg;
        if (isDelete) {
            // The delete message adds the delete tips after the device name; the restart message
            // ends with the name.
            msg = getString(R.string.delte_kvm_message, getDeviceTypeName()) + name + "\n" + getString(R.string.delete_tips);
        } else {
            msg = getString(R.string.restart_kvm_message, getDeviceTypeName()) + name;
        }
        ActionDialog dialog = new ActionDialog(getActivity());
        dialog.setTitleText(getString(R.string.g_dialog_title));
        dialog.setMessage(msg);
        dialog.setPositiveButton(getString(R.string.Confirm), listener);
        dialog.setNegativeButton(getString(R.string.Cancel));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Both outcomes continue to loadHostDetail, so the detail load always follows, and
     * featureSupport is decided before refreshDetails checks batch support.
     */
    public final void loadFeatureSupport() {
        final String remoteId = DeviceInfoUtils.getRemoteId2(remoteDevice);
        io.reactivex.disposables.Disposable disposable = WolSupportManager.getInstance().getFeatureSupport().subscribe(featureSupportBean -> onFeatureSupportLoaded(remoteId, featureSupportBean), throwable -> onFeatureSupportFailed(remoteId, throwable));
        getDisposableList().add(disposable);
    }

    private void onFeatureSupportLoaded(String remoteId, FeatureSupportBean featureSupportBean) throws Exception {
        // Stored before loadHostDetail so later steps see it. The WOL row follows the WOL support
        // flag.
        featureSupport = featureSupportBean;
        updateWifiIcon();
        loadHostDetail(remoteId);
        wolAddressView.setVisibility(featureSupportBean.isWolSupport() ? View.VISIBLE : View.GONE);
    }

    private void onFeatureSupportFailed(String remoteId, Throwable throwable) throws Exception {
        // Failure is treated as no features. The WOL row is hidden and the detail load still runs.
        featureSupport = null;
        loadHostDetail(remoteId);
        wolAddressView.setVisibility(View.GONE);
        AppLog.info(TAG, "getFeatureSupport: " + throwable);
    }

    public final void loadHostDetail(String remoteId) {
        // Two requests in sequence through flatMap, delivered on the main thread, and tracked for
        // disposal.
        io.reactivex.disposables.Disposable disposable = LoginPresenter.getRemoteDevice(remoteId)
                .flatMap(device -> fetchHostDetail(remoteId, device))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(device -> onDeviceLoaded(device), throwable -> onDeviceLoadFailed(remoteId, throwable));
        getDisposableList().add(disposable);
    }

    private void onDeviceLoaded(RemoteDevice device) throws Exception {
        // Replaces the cached device with the fetched one; connectState keeps its value from
        // onCreate.
        remoteDevice = device;
        refreshDetails();
    }

    private void onDeviceLoadFailed(String remoteId, Throwable throwable) throws Exception {
        if (throwable instanceof com.brivatia.nohttp.throwable.ApiException) {
            // For API errors the "code" field is read from the error message JSON. One specific
            // code shows the logout dialog in place of a refresh; any other code, or any other
            // error, refreshes with the device already held.
            int code = JsonRequests.getIntField(((ApiException) throwable).getErrorMsg(), "code");
            if (code == 150626306) {
                StartupFlowHelper.showLogoutDialog(remoteId, getMainActivity());
            } else {
                refreshDetails();
            }
        } else {
            refreshDetails();
        }
    }

    public final boolean isApSwitchable() {
        // True only for an owner of an online or LAN device with auto AP enabled.
        return DeviceInfoUtils.isAutoApEnabled(remoteDevice) && (connectState == DeviceUtils.ConnectionStatus.ONLINE || connectState == DeviceUtils.ConnectionStatus.LAN) && DeviceInfoUtils.isOwner(remoteDevice);
    }

    public final void refreshWirelessEntry() {
        // For online or LAN devices: held network info is rendered, batch support just reveals the
        // row, Q5 calls onRemoteInfo, and the rest call onDelete, which reports back through the
        // view callbacks.
        if ((connectState == DeviceUtils.ConnectionStatus.ONLINE || connectState == DeviceUtils.ConnectionStatus.LAN) && null != remoteDevice) {
            if (networkInfo != null) {
                showNetWorkInfo(networkInfo);
            } else if (featureSupport != null && featureSupport.isBatchSupport()) {
                wirelessLayout.setVisibility(View.VISIBLE);
            } else if (DeviceInfoUtils.isQ5Device(remoteDevice)) {
                presenter.onRemoteInfo(remoteDevice);
            } else {
                presenter.onDelete(remoteDevice);
            }
        } else {
            // Offline devices keep the row only with auto AP or on Q5, where it leads to AP setup.
            if (DeviceInfoUtils.isAutoApEnabled(remoteDevice) || DeviceInfoUtils.isQ5Device(remoteDevice)) {
                wirelessLayout.setVisibility(View.VISIBLE);
            } else {
                wirelessLayout.setVisibility(View.GONE);
            }
        }
    }

    @SensorsDataInstrumented
    private void onShortcutSettingsClick(DialogInterface dialog, int which) {
        // The flag passed to openSystemSettings selects the general settings screen on Oppo and
        // this app's details page elsewhere.
        if (DeviceBrand2.isOppo()) {
            openSystemSettings(getActivity(), true);
        } else {
            openSystemSettings(getActivity(), false);
        }
        AnalyticsHelper.recordEvent("设备列表_主机", "主机_设置_添加至桌面_前往设置");
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    private void onShortcutCancelClick(DialogInterface dialog, int which) {
        // Closes the guide dialog without other action.
        dialog.dismiss();
        AnalyticsHelper.recordEvent("设备列表_主机", "主机_设置_添加至桌面_取消");
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    private void openShortcutHelp(OppoShortcutDialog dialog) {
        // Opens the shortcut help page in a browser and closes the dialog.
        LinkOpener.openInBrowser("http://help.example/desktop-shortcut", getActivity());
        dialog.dismiss();
        AnalyticsHelper.recordEvent("设备列表_主机", "主机_设置_添加至桌面_了解详情");
    }

    @SensorsDataInstrumented
    private void onShortcutNameConfirm(EditNameDialog dialog, DialogInterface dialogInterface, int which) {
        String inputValue = dialog.getInputText();
        // Empty or whitespace-only names are rejected with a toast, and the dialog stays open for
        // another try.
        if (TextUtils.isEmpty(inputValue) || TextUtils.isEmpty(inputValue.trim())) {
            showToast(R.string.enter_shortcut_name);
        } else {
            createDesktopShortcut(inputValue);
            dialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
    }

    @SensorsDataInstrumented
    private void onDeleteCancelClick(EditNameDialog dialog, DialogInterface dialogInterface, int which) {
        // Closes the name dialog without creating a shortcut.
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
    }

    @SensorsDataInstrumented
    private void onDeleteConfirmClick(boolean isDelete, DialogInterface dialog, int which) {
        // The saved access password is read from preferences under a key derived from the device,
        // defaulting to "" when none is saved.
        String accessPassword = MmkvPreferences.getString2(DeviceInfoUtils.getKvmEnterPassword(remoteDevice), "", getActivity());
        // Limited accounts delete locally through showDisconnected without a password step;
        // restart follows restartDevice in both cases.
        if (FeatureGate.isLimitedAccount()) {
            if (isDelete) {
                showDisconnected();
            } else {
                restartDevice(accessPassword);
            }
        } else {
            if (isDelete) {
                // A non-limited delete without a saved password goes to login with IS_DELETE; with
                // one, the presenter sends the command.
                if (TextUtils.isEmpty(accessPassword)) {
                    Bundle b = new Bundle();
                    b.putString("KEY_REMOTE_ID", remoteDevice.getRemoteId());
                    b.putBoolean(IS_DELETE, true);
                    startFragment(KvmLoginFragment.class, b);
                } else {
                    AnalyticsHelper.recordEvent("设备列表_控控", "控控_设置_删除控控_是");
                    presenter.onSendCommand(hostActivity, remoteDevice, accessPassword);
                }
            } else {
                restartDevice(accessPassword);
            }
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public final void showApSwitchUpgradeDialog() {
        final ActionDialog dialog = new ActionDialog(getActivity());
        dialog.setTitleText(getString(R.string.g_dialog_title));
        dialog.setMessage(getString(R.string.ap_switch_upgrade_tips));
        // The positive button leads to the about screen by clicking its row.
        dialog.setPositiveButton(getString(R.string.ap_switch_upgrade), (dialog1, which) -> onAboutKvmClick(dialog1, which));
        dialog.setNegativeButton(getString(R.string.Cancel));
        dialog.show();
    }

    @SensorsDataInstrumented
    private void onAboutKvmClick(DialogInterface dialog, int which) {
        // Clicking the row reuses its analytics and its arguments built in onClick.
        rooView.findViewById(R.id.about_kvm).performClick();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @Override
    public void showNetWorkInfo(NetWorkInfo info) {
        // Stored even when null. A null value leaves every view untouched.
        networkInfo = info;
        if (networkInfo != null) {
            // A connected device shows its SSID and Wi-Fi IP through truncateWithSuffix; otherwise
            // the unconnected text.
            wirelessMessageText.setText(networkInfo.isConnected() ? ViewUtils.truncateWithSuffix(networkInfo.getSsid(), networkInfo.getWlan_ip()) : getString(R.string.kvm_un_connected));
            boolean support = false;
            // Q1 devices also need Wi-Fi service support; other devices only need a Wi-Fi module.
            if (DeviceInfoUtils.isQ1(remoteDevice)) {
                support = featureSupport != null && featureSupport.isWifiServiceSupport() && networkInfo.isWifiModule();
            } else {
                support = networkInfo.isWifiModule();
            }

            AppLog.info(AppLog.tag, "support = " + support);
            wirelessLayout.setVisibility(support ? View.VISIBLE : View.GONE);
            if (networkInfo.isEther_insert()) {
                ipWaysText.setText(networkInfo.getEther_ip());
            }
            // Rebuilt on each update. For example, ethernet inserted, Wi-Fi connected and no
            // mobile gives [0, 1, 2].
            networkWays = new ArrayList<>();
            networkWays.add(0);
            if (networkInfo.isEther_insert()) {
                networkWays.add(1);
            }
            if (isWifiConnected()) {
                networkWays.add(2);
            }
            if (networkInfo.isMobileInsert()) {
                networkWays.add(3);
            }
            // Re-evaluates the network-ways row against the new list, keeping the current way.
            showErrorCode(switchWays);
        }
    }

    public final boolean isWifiConnected() {
        boolean isConnected = false;
        // Q1 devices count as connected only when the Wi-Fi service is both supported and enabled;
        // others need only a connected Wi-Fi module.
        if (DeviceInfoUtils.isQ1(remoteDevice)) {
            if (featureSupport != null && featureSupport.isWifiServiceSupport()
                    && featureSupport.isWifiServiceEnable()) {
                isConnected = networkInfo != null && networkInfo.isWifiModule()
                        && networkInfo.isConnected();
            }
        } else {
            isConnected = networkInfo != null && networkInfo.isWifiModule() && networkInfo.isConnected();
        }
        return isConnected;
    }

    public final boolean isWifiHidden() {
        // True when any of these holds: customized package, device not online, limited account, Q5
        // or Q1. initView hides domain access when it does.
        return getPackageConfig().isCustomed() || !DeviceInfoUtils.isStatusOnline(remoteDevice) || FeatureGate.isLimitedAccount() || DeviceInfoUtils.isQ5Device(remoteDevice) || DeviceInfoUtils.isQ1(remoteDevice);
    }

    public final void createDesktopShortcut(String name) {
        // Does nothing below Android O. Analytics and the guide dialog run on O and later even
        // when pinning is not supported.
        if (VersionUtils.isAtLeastO()) {
            ShortcutManager mShortcutManager = getActivity().getSystemService(ShortcutManager.class);
            if (mShortcutManager.isRequestPinShortcutSupported()) {
                Intent shortcutIntent = new Intent(getActivity(), Main.class);
                shortcutIntent.putExtra("KEY_REMOTE_ID", DeviceInfoUtils.getRemoteId2(remoteDevice));
                shortcutIntent.putExtra("KEY_SHORTCUT_FRAGMENT", "sunloginControl/devices/hostFunction");
                shortcutIntent.putExtra("KEY_SHORTCUT_SYSTEM", HostListHelper.getPlatformName(remoteDevice));
                shortcutIntent.setAction(Intent.ACTION_VIEW);
                // The shortcut id is the remote id, so a later request for the same device finds
                // the pinned copy.
                ShortcutInfo shortcutInfoCompat = new ShortcutInfo.Builder(getActivity(), DeviceInfoUtils.getRemoteId2(remoteDevice))
                        .setShortLabel(name)
                        .setLongLabel(name)
                        .setIcon(Icon.createWithResource(getActivity(), R.drawable.icon_shortcut_host))
                        .setIntent(shortcutIntent)
                        .build();

                boolean addedPinShortcut = false;
                List<ShortcutInfo> shortcutInfoList = mShortcutManager.getPinnedShortcuts();
                // A pinned shortcut with the same id is updated in place with the new name and no
                // new pin is requested.
                for (int i = 0; i < shortcutInfoList.size(); i++) {
                    ShortcutInfo shortcutInfo = shortcutInfoList.get(i);
                    if (TextUtils.equals(shortcutInfo.getId(), DeviceInfoUtils.getRemoteId2(remoteDevice))) {
                        List<ShortcutInfo> shortcutInfos = new ArrayList<>();
                        shortcutInfos.add(shortcutInfoCompat);
                        mShortcutManager.updateShortcuts(shortcutInfos);
                        addedPinShortcut = true;
                    }
                }
                if (!addedPinShortcut) {
                    // New shortcuts are pinned with an immutable broadcast PendingIntent built
                    // from the manager's result intent, used as the success callback. The
                    // surrounding PushAutoTrackHelper calls instrument that PendingIntent.
                    Intent pinnedShortcutCallbackIntent = mShortcutManager.createShortcutResultIntent(shortcutInfoCompat);
                    Activity activity = getActivity();
                    PushAutoTrackHelper.hookIntentGetBroadcast(activity, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
                    PendingIntent successCallback = PendingIntent.getBroadcast(activity, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
                    PushAutoTrackHelper.hookPendingIntentGetBroadcast(successCallback, activity, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
                    mShortcutManager.requestPinShortcut(shortcutInfoCompat, successCallback.getIntentSender());
                }
            }
            AnalyticsHelper.recordEventWithParams("设备列表_主机", "主机_设置_添加至桌面", HostListHelper.getPlatformName(remoteDevice));
            showShortcutDialog();
        }
    }

    @Override
    public void refreshState() {
        // Ends a delete: clears operating and restores the delete button.
        operating = false;
        deleteButton.setEnabled(true);
        deleteButton.setText(getString(R.string.delete_kvm));
    }

    @Override
    public void onSaveSuccess() {
        // Marks a delete in progress: blocks back and disables the delete button with in-progress
        // text.
        operating = true;
        deleteButton.setEnabled(false);
        deleteButton.setText(getString(R.string.delete_kvming));
    }

    @Override
    public void onRestore(boolean needLogin, Bundle args) {
        // The presenter chooses between logging in first, passing its own arguments along, and
        // returning to the host list.
        if (needLogin) {
            startFragment(KvmLoginFragment.class, args);
        } else {
            startFragment(HostListFragment2.class, args, 4, true);
        }
    }

    public final void onDeleteAction() {
        // Offline devices get the simple dialog (id 1000), which deletes locally; others get the
        // confirm dialog with the password flow.
        if (connectState == DeviceUtils.ConnectionStatus.OFFLINE) {
            showDeleteDialog();
        } else {
            showConfirmDialog(true);
        }
    }

    public void openSystemSettings(Context context, boolean isAppInfo) {
        Intent intent = new Intent();
        // NEW_TASK is added because the given context need not be an activity. true opens the
        // general settings screen; false opens this package's details page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isAppInfo) {
            intent.setAction(Settings.ACTION_SETTINGS);
        } else {
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        }
        context.startActivity(intent);
    }

    public final boolean isWifiServiceSupported() {
        // True only for Q1Pro devices. It controls the domain access badge and the pay check.
        return DeviceInfoUtils.isQ1Pro(remoteDevice);
    }

    public final String getDeviceTypeName() {
        // Resolved once from the device's name resource and cached; an empty value is resolved
        // again.
        if (TextUtils.isEmpty(deviceTypeName)) {
            deviceTypeName = getString(DeviceUtils.getDeviceNameResId(remoteDevice));
        }
        return deviceTypeName;
    }

    @Override
    public void showErrorCode(int error) {
        // Stores the way first, so later calls and the ways screen see it. The row shows only with
        // a non-empty list, a way other than -1 and support: Q1 needs Wi-Fi service support, other
        // models anything but Q5. For example, [0, 1] with way 1 on a non-Q5 device shows the row
        // named for way 1.
        switchWays = error;
        boolean supported = false;
        if (DeviceInfoUtils.isQ1(remoteDevice)) {
            supported = featureSupport != null && featureSupport.isWifiServiceSupport();
        } else {
            supported = !DeviceInfoUtils.isQ5Device(remoteDevice);
        }

        updateIpWaysVisibility(networkWays != null && !networkWays.isEmpty() && error != -1 && supported, error);
    }

    @Override
    public void onDeviceSelected(RemoteDevice device) {
        // Presenter callback with a device. It repeats the same requests that refreshDetails and
        // refreshWirelessEntry make for it.
        if (DeviceInfoUtils.isKnownKvmModel(device)) {
            presenter.onRename(device);
        }

        if (DeviceInfoUtils.isQ5Device(device)) {
            presenter.onRemoteInfo(device);
        } else {
            presenter.onDelete(device);
        }
    }

    public final void updateIpWaysVisibility(boolean isVisible, int wait) {
        AppLog.info(AppLog.tag, "isVisible = " + isVisible);
        // Null checks allow calls before initView. The way name is set only when the row is
        // visible.
        if (setNetWorkWaysLayout != null) {
            setNetWorkWaysLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (netWorkWaysText != null && isVisible) {
            netWorkWaysText.setText(NetworkWaysFragment.getWayName(wait, getActivity()));
        }
    }

    @Override
    public void onLoadFailed() {
        // Clears the used service; showDisconnected also calls this before leaving.
        setServiceUsed(null);
    }
}
