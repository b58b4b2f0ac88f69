/*
 * Builds and drives the settings screen for one remote KVM device, found by the KEY_REMOTE_ID
 * argument. onCreate resolves the device from RemoteDeviceStore and fixes its network status.
 * initView then sets which rows show, by status, ownership and model, and starts a refresh whose
 * result reaches refreshKvmInfo. The presenter calls back through the contract methods
 * (initNetWorkSetting, showApSwitchStatus, switchStatus, the enable/disable pairs) to fill rows
 * and lock buttons. The inner EventListener sends every row click and the Wi-Fi toggle either to a
 * child fragment or to the presenter. Child screens hand results back through onActivityResult and
 * getObjectMap.
 */
package com.brivatia.sunlogin.ui.kvmdetailui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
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
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.bean.NetWorkInfo;
import com.brivatia.sunlogin.bean.WiFiInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.dialog.AddShortcutDialog;
import com.brivatia.sunlogin.dialog.CustomDialog;
import app.dialog.EditNameDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.ui.DomainAccessUI;
import com.brivatia.sunlogin.ui.guide.kvm.KvmSettingWifiUIView;
import com.brivatia.sunlogin.ui.hostdetailui.HostEditorInfoView;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.kvm.ChooseWifi;
import com.brivatia.sunlogin.ui.kvm.IPSetPasswordUI;
import com.brivatia.sunlogin.ui.kvm.IPSettingUI;
import com.brivatia.sunlogin.ui.kvm.KVMConnected;
import com.brivatia.sunlogin.ui.kvm.KVMMiteBexSetting;
import com.brivatia.sunlogin.ui.kvm.KVMSettingPwd;
import com.brivatia.sunlogin.ui.kvm.KvmAboutUI;
import com.brivatia.sunlogin.ui.kvm.KvmSetNetworkWays;
import com.brivatia.sunlogin.util.BrandUtils;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.util.MiteBexBindUtils;
import com.brivatia.sunlogin.util.HostAdapterUtils;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.hostconfig.DeviceRefreshUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment view half of an MVP pair. It holds the device snapshot and the network-mode state that
 * the presenter callbacks and click handlers share.
 */
public class KvmDetailUIView extends BaseMVPFragmentUI<KvmDetailUIContract.IKvmDetailUIView, KvmDetailUIPresenter> implements KvmDetailUIContract.IKvmDetailUIView, LoadingDialog.OnTimeoutListener {

    /**
     * Bundle keys that child fragments read to learn why they were opened (delete, restart, IP
     * setting) or to receive upgrade and network data from this screen.
     */
    public static final String IS_DELETE = "is_delete";
    public static final String IS_RESTART = "is_restart";
    public static final String IS_IP_SETTING = "is_ip_setting";
    public static final String KVM_UPGRADE_DATA = "kvm_upgrade_data";
    public static final String KEY_NETWORK_INFO = "key_network_info";
    public static final String WIFI_INFO_MESSAGE = "wifi_info_message";
    private static final String TAG = KvmDetailUIView.class.getSimpleName();
    /**
     * Device snapshot. Set in onCreate, replaced by the refreshed device in initData, and read by
     * almost every method; it may be null if the store had no entry for the id.
     */
    private RemoteDevice mHost;
    /**
     * Computed once in onCreate from the stored device and not recomputed after the refresh.
     * Visibility and click branches all use this first value.
     */
    private KvmOperationUtils.KvmNetStatus kvmNetStatus;
    private Button deleteKVM, restartKVM;
    private TextView wireless_message, tvRemark, tvKvmAbout, tvWifiMode, tvWifiModeTip;
    private TextView ip_ways, kvm_miteBex, domain_access_status;
    private TextView net_work_ways;
    private ImageView has_new_version;
    /**
     * Upgrade details from the presenter's version check. They are forwarded to the about screen
     * only when non-null.
     */
    private HashMap<String, String> upgradeData;
    private RelativeLayout wireless, set_net_work_ways;
    private View kkWifiMode;
    private ToggleButton switchWifiStatus;
    /**
     * hasNewVersion comes from the version check. isDeleted stops a second delete from the offline
     * confirm dialog. isSetStatus makes the next toggle callback skip its network request.
     */
    private boolean hasNewVersion, isDeleted, isSetStatus;

    private LoadingDialog mLoadingDialog;
    /**
     * Index of the current network mode: 0 when not yet reported, otherwise set by
     * showNetWorkSetting or onActivityResult. The IP row treats 1 as the wired mode.
     */
    private int currentWays;
    private NetWorkInfo netWorkInfo;
    private String kvmName;
    /**
     * Mode indexes the device can use, built in initNetWorkSetting. It stays null until then,
     * which keeps the network-mode row hidden.
     */
    private ArrayList<Integer> lists;
    /**
     * True while a delete or restart request is pending. onBackPressed reads it to block leaving
     * the screen.
     */
    private boolean isLoading;
    private Activity mActivity;
    private TextView hostName;
    private Disposable disposable;


    /**
     * Inflated root, kept across view re-creation so initView and initData run only once per
     * fragment instance.
     */
    private View mView;

    /**
     * One listener instance serves every clickable row and the Wi-Fi toggle.
     */
    private KvmDetailUIView.EventListener mEventListener = new KvmDetailUIView.EventListener();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Arguments must hold KEY_REMOTE_ID. KEY_NETWORK_INFO is optional and, when present, lets
        // isShowWireless skip asking the device.
        Bundle args = getArguments();
        String mInfoId = args.getString("KEY_REMOTE_ID");
        netWorkInfo = getArguments().getParcelable(KEY_NETWORK_INFO);
        mHost = RemoteDeviceStore.getRemoteDevice(mInfoId);
        // A device missing from the store counts as OFFLINE, which hides the owner-only online
        // rows in initView.
        kvmNetStatus = mHost != null ? KvmOperationUtils.getKvmNetStatus(mHost) : KvmOperationUtils.KvmNetStatus.OFFLINE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the first inflated view when the fragment returns from the back stack, so rows
        // keep their state and no second refresh starts.
        if (mView == null) {
            mView = inflater.inflate(R.layout.layout_detail_kvm, container, false);
            initView(mView);
        }
        return mView;
    }

    private void initView(View view) {
        TextView mTextTitle = (TextView) view.findViewById(R.id.g_headtitle_title_textview);
        TextView mTextRight = (TextView) mView.findViewById(R.id.g_headtitle_right_button);
        mTextRight.setText(R.string.HostEdit);
        // The edit button in the title bar shows only when remote management is allowed; below, it
        // is also hidden for non-owners.
        mTextRight.setVisibility(EnterpriseFunctionUtils.isSupportManageRemote(false) ? View.VISIBLE : View.GONE);
        ImageView ivKvm = (ImageView) view.findViewById(R.id.kvm_icon);
        hostName = (TextView) mView.findViewById(R.id.hostName);
        kkWifiMode = mView.findViewById(R.id.setting_kk_wifi);
        tvWifiMode = (TextView) mView.findViewById(R.id.tv_wifi_mode);
        tvWifiModeTip = (TextView) mView.findViewById(R.id.tv_wifi_mode_tip);
        switchWifiStatus = (ToggleButton) mView.findViewById(R.id.switch_kk_wifi_mode);
        RelativeLayout mitebex = (RelativeLayout) view.findViewById(R.id.select_mitebex);
        RelativeLayout password = (RelativeLayout) view.findViewById(R.id.kvm_password);
        View ip_ways_layout = view.findViewById(R.id.kvm_ip_ways);
        wireless = (RelativeLayout) view.findViewById(R.id.wireless);
        set_net_work_ways = (RelativeLayout) view.findViewById(R.id.set_net_work_ways);
        view.findViewById(R.id.about_kvm).setOnClickListener(mEventListener);
        RelativeLayout domain_access = (RelativeLayout) mView.findViewById(R.id.domain_access);
        domain_access.setOnClickListener(mEventListener);
        domain_access_status = (TextView) mView.findViewById(R.id.domain_access_status);
        kvm_miteBex = (TextView) view.findViewById(R.id.kvm_mitebex);
        ip_ways = (TextView) view.findViewById(R.id.ip_ways);
        wireless_message = (TextView) view.findViewById(R.id.wireless_message);
        net_work_ways = (TextView) view.findViewById(R.id.net_work_ways);
        has_new_version = (ImageView) view.findViewById(R.id.has_new_version);
        restartKVM = (Button) view.findViewById(R.id.restartKVM);
        deleteKVM = (Button) view.findViewById(R.id.deleteKVM);
        tvRemark = (TextView) mView.findViewById(R.id.change_host_icon_tips);
        tvKvmAbout = (TextView) mView.findViewById(R.id.kvm_about_message);

        mitebex.setOnClickListener(mEventListener);
        password.setOnClickListener(mEventListener);
        // For models other than isOrayQ5, the wireless, network-mode and IP rows are clickable.
        // The network-mode row starts hidden until showNetWorkSetting decides.
        if (!RemoteDeviceUtils.isOrayQ5(mHost)) {
            wireless.setOnClickListener(mEventListener);
            set_net_work_ways.setOnClickListener(mEventListener);
            ip_ways_layout.setOnClickListener(mEventListener);
            set_net_work_ways.setVisibility(View.GONE);
        } else {
            // For isOrayQ5 no click listener is attached to these rows, and their trailing arrows
            // are removed so they read as display-only.
            TextView tvIpGo = (TextView) view.findViewById(R.id.ip_ways);
            tvIpGo.setCompoundDrawables(null, null, null, null);
            TextView tvWifiGo = (TextView) view.findViewById(R.id.wireless_message);
            tvWifiGo.setCompoundDrawables(null, null, null, null);
        }
        restartKVM.setOnClickListener(mEventListener);
        deleteKVM.setOnClickListener(mEventListener);
        // The loading dialog covers the Wi-Fi hotspot switch. After 30 000 ms it calls onTimeOut,
        // which only shows a toast.
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setTimeOut(30 * 1000);
        mLoadingDialog.setOnTimeoutListener(this);
        mLoadingDialog.setTips(R.string.switch_ap_mode);

        // Starts hidden; isShowWireless or initNetWorkSetting turns it on once the device's Wi-Fi
        // state is known.
        wireless.setVisibility(View.GONE);

        boolean notOwner = !RemoteDeviceUtils.isOwner(mHost);
        // Identifier, password and restart actions need an online device and the owner account.
        if (kvmNetStatus == KvmOperationUtils.KvmNetStatus.OFFLINE || notOwner) {
            mitebex.setVisibility(View.GONE);
            password.setVisibility(View.GONE);
            restartKVM.setVisibility(View.GONE);
        }
        // Runs after the offline/owner check on purpose: for isOrayQ5 the identifier row is forced
        // visible even offline or for non-owners, and the password row stays hidden.
        if (RemoteDeviceUtils.isOrayQ5(mHost)) {
            mitebex.setVisibility(View.VISIBLE);
            password.setVisibility(View.GONE);
        }
        if (hideDomainAccess()) {
            domain_access.setVisibility(View.GONE);
        }
        // Non-owners get no editor listener, so onRightClick's performClick on that row does
        // nothing for them.
        if (notOwner) {
            tvRemark.setVisibility(View.GONE);
            mTextRight.setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.editor_host_info).setOnClickListener(mEventListener);
        }

        // Pinned shortcuts need ShortcutManager from API 26, so the row shows only for owners on
        // Oreo or later. The listener is attached either way but cannot fire on a gone view.
        if (RemoteDeviceUtils.isOwner(mHost) && BuildConfig.hasOreo()) {
            mView.findViewById(R.id.kvm_desktop_shortcut).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.kvm_desktop_shortcut).setVisibility(View.GONE);
        }
        mView.findViewById(R.id.kvm_desktop_shortcut).setOnClickListener(mEventListener);

        hostName.setText(RemoteDeviceUtils.getName(mHost));
        mTextTitle.setText(R.string.Setting);
        boolean isOnline = RemoteDeviceUtils.isOnline(mHost);
        if (RemoteDeviceUtils.isOrayQ5(mHost)) {
            ivKvm.setImageResource(isOnline ? R.drawable.icon_q5_online : R.drawable.icon_q5_offline);
        } else {
            ivKvm.setImageResource(isOnline ? R.drawable.icon_kvm_online : R.drawable.icon_kvm_offline);
        }

        // Starts the refresh last, after every view field is bound, because the success and error
        // paths both write into those views.
        initData();
    }

    /**
     * Domain access is hidden for customised packages, offline devices, enterprise builds and two
     * hardware families; any one condition is enough.
     */
    private boolean hideDomainAccess() {
        return getPackageConfig().isCustomed() ||
                !RemoteDeviceUtils.isOnline(mHost) ||
                EnterpriseFunctionUtils.isEnterprise() ||
                RemoteDeviceUtils.isOrayQ5(mHost) ||
                RemoteDeviceUtils.isKvmQ2ProSeries(mHost);
    }

    /**
     * Refreshes the cached device detail first, then the KVM-specific info, and keeps the latest
     * device. The disposable is kept so onDestroy can cancel a request still in flight.
     */
    private void initData() {
        String remoteId = RemoteDeviceUtils.getRemoteId(mHost);
        disposable = DeviceRefreshUtils.refreshDeviceDetailForCache(remoteId).flatMap(remoteDevice -> DeviceRefreshUtils.refreshKvmInfoForCache(remoteId))
                .compose(Subscribe.switchSchedulers()).subscribe(device -> {
                    mHost = device;
                    refreshKvmInfo();
                }, this::onDataRequestError
                );
    }

    /**
     * Errors still end in refreshKvmInfo so the labels are filled from the snapshot already held.
     * The one exception is an ApiException whose JSON "code" equals 150626306: that opens the
     * device-removed dialog instead.
     */
    private void onDataRequestError(Throwable throwable) {
        if (throwable instanceof ApiException) {
            int code = JSONUtils.parseJsonInt(((ApiException) throwable).getErrorMsg(), "code");
            if (code == 150626306) {
                getMainActivity().showDeviceRemoveDialog(RemoteDeviceUtils.getRemoteId(mHost));
            } else {
                refreshKvmInfo();
            }
        } else {
            refreshKvmInfo();
        }
    }

    /**
     * Fills the name-templated labels, then asks the presenter for network mode, Wi-Fi state and
     * hotspot status as the model and status allow.
     */
    private void refreshKvmInfo() {
        restartKVM.setText(getString(R.string.restart_kvm, getKvmName()));
        deleteKVM.setText(getString(R.string.delete_kvm, getKvmName()));
        tvKvmAbout.setText(getString(R.string.about_kvm, getKvmName()));
        tvWifiMode.setText(getString(R.string.setting_kk_wifi_mode, getKvmName()));
        tvWifiModeTip.setText(getString(R.string.setting_kk_wifi_mode_desc, getKvmName()));
        // Only version-2 KVMs report a network mode; older ones never call showNetWorkSetting from
        // here.
        if (RemoteDeviceUtils.isKvmVersion2(mHost)) {
            presenter.getNetWorkWays(mHost);
        }
        if (mHost != null) {
            isShowWireless();
        }
        if (isSupportApSwitch()) {
            presenter.getApSwitchStatus(mHost);
        }
        String miteBex = RemoteDeviceUtils.getFormatMiteBex(mHost);
        // The identifier string is reformatted with spacing by UIUtils before display.
        kvm_miteBex.setText(UIUtils.getSpaceString(miteBex));
    }

    /**
     * Online or LAN devices get their Wi-Fi state from the passed-in NetWorkInfo or a presenter
     * request. Offline devices show the wireless row only if they support the hotspot switch or
     * are isOrayQ5, so the user can still reach Wi-Fi setup.
     */
    private void isShowWireless() {
        if ((kvmNetStatus == KvmOperationUtils.KvmNetStatus.ONLINE || kvmNetStatus == KvmOperationUtils.KvmNetStatus.LAN)) {
            if (mHost != null) {
                // Prefers the NetWorkInfo handed in through the arguments and makes no request for
                // it.
                if(netWorkInfo !=null ){
                    initNetWorkSetting(netWorkInfo);
                    return;
                }
                if (RemoteDeviceUtils.isOrayQ5(mHost)) {
                    presenter.getQ5Status(mHost);
                } else {
                    presenter.getKvmWifiData(mHost);
                }
                return;
            }
        }

        if (RemoteDeviceUtils.isSupportApSwitch(mHost) || RemoteDeviceUtils.isOrayQ5(mHost)) {
            wireless.setVisibility(View.VISIBLE);
        } else {
            wireless.setVisibility(View.GONE);
        }
    }

    @Override
    public void initNetWorkSetting(NetWorkInfo netWorkInfo) {
        this.netWorkInfo = netWorkInfo;
        if (netWorkInfo != null) {
            // A connected module shows its SSID with the wireless IP; otherwise it shows a
            // not-connected string.
            String ssid = netWorkInfo.isConnected() ? UIUtils.formatWirelessInfo(this.netWorkInfo.getSsid(),
                    this.netWorkInfo.getWlan_ip()) : getString(R.string.kvm_un_connected);
            wireless_message.setText(ssid);
            wireless.setVisibility(this.netWorkInfo.isWifiModule() ? View.VISIBLE : View.GONE);
            if (this.netWorkInfo.isEther_insert()) ip_ways.setText(this.netWorkInfo.getEther_ip());
            lists = new ArrayList<>();
            lists.add(0);
            if (this.netWorkInfo.isEther_insert()) lists.add(1);
            if (this.netWorkInfo.isWifiModule() && this.netWorkInfo.isConnected())
                lists.add(2);
            if (this.netWorkInfo.isMobileInsert()) lists.add(3);
            // Re-applies the mode already known, 0 if none was reported yet, now that lists
            // exists.
            showNetWorkSetting(currentWays);
        }
    }

    @Override
    public void showNetWorkSetting(int ways) {
        currentWays = ways;
        boolean isShow = lists != null && lists.size() >= 1 && ways != -1 && !RemoteDeviceUtils.isOrayQ5(mHost);
        showNetWorkSetting(isShow, ways);
    }

    /**
     * Null checks let this run safely even if views are not bound when a presenter callback
     * arrives.
     */
    private void showNetWorkSetting(boolean show, int ways) {
        if (set_net_work_ways != null)
            set_net_work_ways.setVisibility(show ? View.VISIBLE : View.GONE);
        if (net_work_ways != null && show)
            net_work_ways.setText(KvmSetNetworkWays.getNetWorkName(ways, getActivity()));
    }

    @Override
    public void showApSwitchStatus(boolean open) {
        LogUtil.i(LogUtil.TAG, "showApSwitch >>>" + open);
        if (kkWifiMode != null)
            kkWifiMode.setVisibility(View.VISIBLE);
        switchWifiStatus.setChecked(open);
        switchWifiStatus.setOnCheckedChangeListener(mEventListener);
    }

    @Override
    public void switchStatus(boolean success) {
        // a failed switch flips the toggle back without sending another request
        if (!success) {
            isSetStatus = true;
        }
        switchWifiStatus.setChecked(!(success != switchWifiStatus.isChecked()));
        hideLoadingView();
        showToast(success ? R.string.switch_success : R.string.switch_kvm_fail);

    }

    /**
     * Shared handler. Most actions first need an active network and show a no-connection dialog
     * otherwise.
     */
    private class EventListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        @Override
        public void onClick(View v) {
            // Every action gets a fresh bundle carrying the device id; branches add their own
            // extras to it.
            Bundle mBundle = new Bundle();
            mBundle.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));
            switch (v.getId()) {
                case R.id.wireless:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    } else {
                        // An offline device with the hotspot switch supported and turned on goes
                        // to the Wi-Fi setup guide in hotspot mode, using its own bundle with
                        // AP_SWITCH set.
                        if (RemoteDeviceUtils.isSupportApSwitch(mHost) && kvmNetStatus == KvmOperationUtils.KvmNetStatus.OFFLINE
                                && RemoteDeviceUtils.isApSwitchOpen(mHost)) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("AP_SWITCH", true);
                            bundle.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));
                            startFragment(KvmSettingWifiUIView.class, bundle);
                            break;
                        }
                        // When the device is online with a connected Wi-Fi and a known SSID, the
                        // current network is passed as a WiFiInfo so ChooseWifi can mark it. In
                        // every other case ChooseWifi opens with only the device id.
                        if ((kvmNetStatus == KvmOperationUtils.KvmNetStatus.ONLINE || kvmNetStatus == KvmOperationUtils.KvmNetStatus.LAN)
                                && netWorkInfo != null && netWorkInfo.isWifiModule() && netWorkInfo.isConnected() && !TextUtils.isEmpty(netWorkInfo.getSsid())) {
                            StatisticUtil.onEvent(getActivity(), "_kk_detail_wifi_setting");
                            WiFiInfo info = new WiFiInfo();
                            info.setMacAddress(netWorkInfo.getMac());
                            info.setSsid(netWorkInfo.getSsid());
                            info.setWifi_ip(netWorkInfo.getWlan_ip());
                            mBundle.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));
                            // The signal value arrives as a string and is converted to an int
                            // level here.
                            info.setSingallevel(DataFormatUtils.string2Int(netWorkInfo.getSignal()));
                            mBundle.putParcelable(KvmDetailUIView.WIFI_INFO_MESSAGE, info);
                        }
                        startFragment(ChooseWifi.class, mBundle);
                    }
                    break;
                case R.id.deleteKVM:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    } else {
                        deleteKVm();
                    }
                    break;

                case R.id.restartKVM:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    } else {
                        restartKVM();
                    }
                    break;
                case R.id.select_mitebex:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    } else {
                        StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_识别码");
                        StatisticUtil.onEvent(getActivity(), "_kk_detail_setting_mitebex");
                        startFragment(KVMMiteBexSetting.class, mBundle);
                    }
                    break;
                case R.id.kvm_password:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    } else {
                        StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_修改访问密码");
                        StatisticUtil.onEvent(getActivity(), "_kk_detail_setting_setting_password");
                        startFragment(KVMSettingPwd.class, mBundle);
                    }
                    break;
                case R.id.kvm_ip_ways:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    } else {
                        // Wired IP settings open only for LAN-capable KVMs. A version-2 unit must
                        // currently be in mode 1 (wired), otherwise a dialog explains that wired
                        // is not in use. Other KVMs open the connection screen flagged with
                        // IS_IP_SETTING.
                        if (RemoteDeviceUtils.isLanKvm(mHost)) {
                            if (RemoteDeviceUtils.isKvmVersion2(mHost) && currentWays != 1) {
                                showDialogConfirm(R.string.current_ways_no_ether);
                            } else {
                                StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_有线上网");
                                StatisticUtil.onEvent(getActivity(), "_kk_detail_ip_setting");
                                startFragment(IPSettingUI.class, mBundle);
                            }

                        } else {
                            mBundle.putBoolean(IS_IP_SETTING, true);
                            startFragment(KVMConnected.class, mBundle);
                        }
                    }
                    break;
                case R.id.set_net_work_ways:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    } else {
                        StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_上网方式设置");
                        StatisticUtil.onEvent(getActivity(), "_kk_detail_change_network_ways");
                        // Passes the usable modes and the current one; the chosen mode returns
                        // through onActivityResult as "switch_ways".
                        Bundle bundle = new Bundle();
                        bundle.putIntegerArrayList("network_ways", lists);
                        bundle.putInt("current_ways", currentWays);
                        bundle.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));
                        startFragment(KvmSetNetworkWays.class, bundle);
                    }
                    break;
                case R.id.about_kvm:
                    // Saves a flag under the device key code plus ":version" before opening the
                    // about screen. This row needs no network check and forwards any upgrade data
                    // and network report already held.
                    SPUtils.putBoolean(RemoteDeviceUtils.getKeyCode(mHost) + ":version", true, getActivity());
                    if (upgradeData != null) {
                        mBundle.putSerializable(KVM_UPGRADE_DATA, upgradeData);
                    }
                    if (netWorkInfo != null) {
                        mBundle.putParcelable(KEY_NETWORK_INFO, netWorkInfo);
                    }
                    StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_关于控控");
                    StatisticUtil.onEvent(getActivity(), "_kk_detail_about_kk");
                    startFragment(KvmAboutUI.class, mBundle);
                    break;
                case R.id.domain_access:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    } else {
                        StatisticUtil.onEvent(getActivity(), "_host_detail_domain_access");
                        startFragment(DomainAccessUI.class, mBundle);
                    }
                    break;

                case R.id.editor_host_info:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    } else {
                        // Opening the editor still depends on a management-permission check; when
                        // it fails, nothing opens here.
                        if (EnterpriseFunctionUtils.isSupportManageRemote(true))
                            startFragment(HostEditorInfoView.class, mBundle);
                    }
                    break;
                case R.id.kvm_desktop_shortcut:
                    showEditShortcutName();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_离线打开控控热点", isChecked ? "开启" : "关闭");
            if (RemoteDeviceUtils.isSupportApSwitch(mHost)) {
                if (!isSetStatus) {
                    showLoadingView();
                    presenter.switchKKWifiStatus(mHost, isChecked);
                }
                isSetStatus = false;
            } else {
                // Without hotspot support but with a newer firmware available, the user's change
                // is undone and an upgrade prompt shown instead.
                if (hasNewVersion) {
                    switchWifiStatus.setChecked(!isChecked);
                    showUpgradeTips();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    }


    /**
     * The upgrade button clicks the about row in code, so it follows the same bundle-building path
     * as a tap.
     */
    private void showUpgradeTips() {
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setTitleText(getString(R.string.g_dialog_title));
        dialog.setMessageText(getString(R.string.ap_switch_upgrade_tips));
        dialog.setPositiveButton(getString(R.string.ap_switch_upgrade), (dialog1, which) -> {
            mView.findViewById(R.id.about_kvm).performClick();
            SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
        });
        dialog.setNegativeButton(getString(R.string.Cancel));
        dialog.show();
    }


    /**
     * An offline device can only be removed from the account, through base-class dialog 1000. An
     * online one goes through the device-side unbind flow in showKvmDeleteOrRestartDialog.
     */
    private void deleteKVm() {
        if (kvmNetStatus == KvmOperationUtils.KvmNetStatus.OFFLINE) {
            showDelDialog();
        } else {
            showKvmDeleteOrRestartDialog(true);
        }
    }

    private void restartKVM() {
        StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_重启控控");
        StatisticUtil.onEvent(getActivity(), "_kk_detail_restart_kk");
        showKvmDeleteOrRestartDialog(false);
    }


    private void showDelDialog() {
        StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_删除控控");
        StatisticUtil.onEvent(getActivity(), "_kk_detail_delete_kk");
        Bundle mBundle = new Bundle();
        mBundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
        mBundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.ConfirmDelKVM, getKvmName()));
        showDialog(1000, mBundle);
    }


    @Override
    protected boolean onDialogClick(int dialogId, int which) {
        if (!isDeleted && 1000 == dialogId && DialogInterface.BUTTON_POSITIVE == which) {
            isDeleted = true;
            deleteHost();
            return true;
        }
        return super.onDialogClick(dialogId, which);
    }

    @Override
    public void deleteHost() {
        MiteBexBindUtils.getInstance().deleteHost(RemoteDeviceUtils.getRemoteId(mHost));
        SPUtils.putBoolean("isLoginToMore", false, getActivity());
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        setHostServiceUsed();
        startFragment(HostListUI.class, bundle, 4, true);
    }

    @Override
    public void deleteStartFragment(boolean isInitedPassword, Bundle bundle) {
        if (isInitedPassword) {
            startFragment(IPSetPasswordUI.class, bundle);
        } else {
            startFragment(HostListUI.class, bundle, 4, true);
        }
    }

    @Override
    public void setEnableDeleteKVM() {
        // The enable/disable pairs set isLoading too, so back navigation is blocked exactly while
        // a delete or restart request runs.
        isLoading = false;
        deleteKVM.setEnabled(true);
        deleteKVM.setText(getString(R.string.delete_kvm, getKvmName()));
    }

    @Override
    public void setOnEnableDeleteKVM() {
        isLoading = true;
        deleteKVM.setEnabled(false);
        deleteKVM.setText(getString(R.string.delete_kvming, getKvmName()));
    }

    @Override
    public void setEnableRestartKVM() {
        isLoading = false;
        restartKVM.setEnabled(true);
        restartKVM.setText(getString(R.string.restart_kvm, getKvmName()));
    }

    @Override
    public void setOnEnableRestartKVM() {
        isLoading = true;
        restartKVM.setEnabled(false);
        restartKVM.setText(getString(R.string.restart_kvming, getKvmName()));
    }

    /**
     * Builds the confirm dialog for delete or restart. On confirm, it reads the device password
     * stored locally, default empty.
     */
    private void showKvmDeleteOrRestartDialog(boolean isDeleteDialog) {
        DialogInterface.OnClickListener mOnClickListener = (dialog, which) -> {
            String password = SPUtils.getString(RemoteDeviceUtils.getKvmPasswordKey(mHost), "", getActivity());
            // Enterprise builds delete without the device-side unbind request. Restart still needs
            // the stored password.
            if (EnterpriseFunctionUtils.isEnterprise()) {
                if (isDeleteDialog) {
                    deleteHost();
                } else {
                    restart(password);
                }
            } else {
                if (isDeleteDialog) {
                    // With no saved password the user is sent to enter one, with IS_DELETE so that
                    // screen knows to finish the deletion.
                    if (TextUtils.isEmpty(password)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_REMOTE_ID", mHost.getRemoteId());
                        bundle.putBoolean(IS_DELETE, true);
                        startFragment(IPSetPasswordUI.class, bundle);
                    } else {
                        StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_删除控控_是");
                        presenter.unBindKvm(mActivity, mHost, password);
                    }
                } else {
                    restart(password);
                }
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        };
        String kvmName = RemoteDeviceUtils.getName(mHost);
        // The message is the templated text plus the device's display name; delete also adds a
        // warning line after a newline.
        String content = isDeleteDialog ? getString(R.string.delte_kvm_message, getKvmName()) + kvmName + "\n" + getString(R.string.delete_tips) : getString(R.string.restart_kvm_message, getKvmName()) + kvmName;
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setTitleText(getString(R.string.g_dialog_title));
        dialog.setMessageText(content);
        dialog.setPositiveButton(getString(R.string.Confirm), mOnClickListener);
        dialog.setNegativeButton(getString(R.string.Cancel));
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Restarts through the presenter with the saved password. If none is saved, it opens the
     * password screen with IS_RESTART instead.
     */
    private void restart(String password) {
        if (TextUtils.isEmpty(password)) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_REMOTE_ID", mHost.getRemoteId());
            bundle.putBoolean(IS_RESTART, true);
            startFragment(IPSetPasswordUI.class, bundle);
        } else {
            StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_重启控控_是");
            presenter.restartKvm(mActivity, mHost, password);
        }
    }

    /**
     * Caches the model's display-name string on first use. Later changes to mHost do not change
     * it.
     */
    private String getKvmName() {
        if (TextUtils.isEmpty(kvmName)) {
            kvmName = getString(KvmOperationUtils.getKvmDeviceNameResId(mHost));
        }
        return kvmName;
    }


    @Override
    public void setHostServiceUsed() {
        setServiceUsed(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        RemoteDevice host = RemoteDeviceStore.getRemoteDevice(mHost.getRemoteId());
        if (host != null) {
            domain_access_status.setText(getString(RemoteDeviceUtils.isOpenDomainAccess(host) ? R.string.domain_access_open : R.string.domain_access_close));
        }
        hostName.setText(RemoteDeviceUtils.getName(host));
        String description = RemoteDeviceUtils.getDescription(host);
        // An empty description falls back to a hint prompting the user to change the head image.
        if (!TextUtils.isEmpty(description)) {
            tvRemark.setText(description);
        } else {
            tvRemark.setText(R.string.click_change_head);
        }
    }

    @Override
    public void onTransformFinish() {
        super.onTransformFinish();
        if (RemoteDeviceUtils.isOrayKvm(mHost) || RemoteDeviceUtils.isOrayQ5(mHost)) {
            String is_change_ip_info = (String) getObjectMap().get("is_change_ip_info");
            String change_wifi_info = (String) getObjectMap().get("change_wifi_info");

            if (!TextUtils.isEmpty(is_change_ip_info)) {
                ip_ways.setText(is_change_ip_info);
            }
            if (!TextUtils.isEmpty(change_wifi_info) && wireless.getVisibility() == View.VISIBLE) {
                String kvmWifiInfo = KvmOperationUtils.parseHexData(change_wifi_info);
                wireless_message.setText(kvmWifiInfo);
            }

            presenter.initVersionData(mActivity, mHost);
        } else {
            // Other models have no version check, so the new-version dot is hidden.
            has_new_version.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateNewVersionView(int hasNew, HashMap<String, String> upgradeData, boolean hasVersion) {
        has_new_version.setVisibility(hasNew);
        this.upgradeData = upgradeData;
        this.hasNewVersion = hasVersion;
        if (isSupportApSwitch() && kkWifiMode != null && hasNewVersion) {
            kkWifiMode.setVisibility(View.VISIBLE);
            switchWifiStatus.setOnCheckedChangeListener(mEventListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            currentWays = data.getInt("switch_ways");
            showNetWorkSetting(currentWays);
        }

    }

    @Override
    public KvmDetailUIPresenter createPresenter() {
        return new KvmDetailUIPresenter();
    }

    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        if (isLoading) return true;
        SPUtils.putBoolean("isBack", false, getActivity());
        backFragment();
        return true;
    }

    @Override
    protected boolean onRightClick() {
        mView.findViewById(R.id.editor_host_info).performClick();
        return true;
    }

    @Override
    public void showToastMessage(int resId) {
        showSingleToast(resId);
    }

    @Override
    public void showToastMessage(String message) {
        showSingleToast(message);
    }

    @Override
    public void showLoadingView() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoadingView() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    /**
     * The hotspot switch is offered only when the device supports it, is online or on LAN, and
     * belongs to the current account.
     */
    private boolean isSupportApSwitch() {
        return RemoteDeviceUtils.isSupportApSwitch(mHost) && (kvmNetStatus == KvmOperationUtils.KvmNetStatus.ONLINE || kvmNetStatus == KvmOperationUtils.KvmNetStatus.LAN) && RemoteDeviceUtils.isOwner(mHost);
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroyDisposable();
        Subscribe.disposable(disposable);
    }

    /**
     * A blank or whitespace-only name shows a toast and keeps the dialog open. A valid name adds
     * the shortcut and closes it.
     */
    private void showEditShortcutName() {
        EditNameDialog dialog = new EditNameDialog(getActivity(), RemoteDeviceUtils.getName(mHost));
        dialog.setPositiveButton((dialog1, which) -> {
            String inputText = dialog.getInputText();
            if (TextUtils.isEmpty(inputText) || TextUtils.isEmpty(inputText.trim())) {
                showToast(R.string.enter_shortcut_name);
            } else {
                addShortcut(inputText);
                dialog.dismiss();
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
        });
        dialog.setNegativeButton((dialog12, which) -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog12, which);
        });
        dialog.show();
    }

    /**
     * Does nothing below API 26. The shortcut id is the device id, so each device has at most one
     * shortcut and re-adding it updates the existing one.
     */
    private void addShortcut(String name) {
        if (BuildConfig.hasOreo()) {
            ShortcutManager mShortcutManager = getActivity().getSystemService(ShortcutManager.class);
            if (mShortcutManager.isRequestPinShortcutSupported()) {
                // Launching the shortcut opens Main with the device id, a target fragment path and
                // platform info, so the app can route straight to this device.
                Intent shortcutInfoIntent = new Intent(getActivity(), Main.class);
                shortcutInfoIntent.putExtra("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));
                shortcutInfoIntent.putExtra("KEY_SHORTCUT_FRAGMENT", "sunloginControl/devices/hostFunction");
                shortcutInfoIntent.putExtra("KEY_SHORTCUT_SYSTEM", HostAdapterUtils.getPlatformInfo(mHost));
                shortcutInfoIntent.setAction(Intent.ACTION_VIEW);
                ShortcutInfo shortcut = new ShortcutInfo.Builder(getActivity(), RemoteDeviceUtils.getRemoteId(mHost))
                        .setShortLabel(name)
                        .setLongLabel(name)
                        .setIcon(Icon.createWithResource(getActivity(),
                                R.drawable.icon_shortcut_host))
                        .setIntent(shortcutInfoIntent)
                        .build();


                boolean updated = false;
                // An already pinned shortcut with the same id is updated in place (label, icon,
                // intent) rather than requested again.
                List<ShortcutInfo> pinnedShortcuts = mShortcutManager.getPinnedShortcuts();
                for (ShortcutInfo info : pinnedShortcuts) {
                    if (TextUtils.equals(info.getId(), RemoteDeviceUtils.getRemoteId(mHost))) {
                        List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
                        shortcutInfoList.add(shortcut);
                        mShortcutManager.updateShortcuts(shortcutInfoList);
                        updated = true;
                    }
                }
                if (!updated) {
                    // A new pin is requested with an immutable broadcast PendingIntent as the
                    // success callback. The surrounding helper calls wrap that getBroadcast for
                    // the tracking library.
                    Intent pinnedShortcutCallbackIntent = mShortcutManager.createShortcutResultIntent(shortcut);
                    Activity activity = getActivity();
                    PushAutoTrackHelper.hookIntentGetBroadcast(activity, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
                    PendingIntent successCallback = PendingIntent.getBroadcast(activity, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
                    PushAutoTrackHelper.hookPendingIntentGetBroadcast(successCallback, activity, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
                    mShortcutManager.requestPinShortcut(shortcut, successCallback.getIntentSender());
                }
            }
            StatisticUtil.sendSensorEvent("设备列表_主机", "主机_设置_添加至桌面", HostAdapterUtils.getPlatformInfo(mHost));
            // The help dialog appears after any attempt on Oreo or later, even when pinning is not
            // supported.
            showAddDeviceShortcut();
        }
    }

    private void showAddDeviceShortcut() {
        AddShortcutDialog dialog = new AddShortcutDialog(getActivity());
        dialog.setTitleText(getActivity().getString(R.string.add_device_shortcut_dialog_title));
        dialog.setMessageText(getActivity().getString(R.string.add_device_shortcut_dialog_message));
        // The detail link opens a help page in the app's web view and closes the dialog.
        dialog.setDetailText(getActivity().getString(R.string.get_message), () -> {
            WebOperationUtils.redirectURL("http://docs.example/add-shortcut", getActivity());
            dialog.dismiss();
            StatisticUtil.sendSensorEvent("设备列表_主机", "主机_设置_添加至桌面_了解详情");
        });
        dialog.setNegativeButton(getString(R.string.Cancel), (dialog12, which) -> {
            dialog12.dismiss();
            StatisticUtil.sendSensorEvent("设备列表_主机", "主机_设置_添加至桌面_取消");
            SensorsDataAutoTrackHelper.trackDialog(dialog12, which);
        });
        dialog.setPositiveButton(getString(R.string.go_system_setting),
                (dialog1, which) -> {
                    // One brand check chooses between general system settings and this app's
                    // details page.
                    if (BrandUtils.isOPPO()) {
                        openAppInfo(getActivity(), true);
                    } else {
                        openAppInfo(getActivity(), false);
                    }
                    StatisticUtil.sendSensorEvent("设备列表_主机", "主机_设置_添加至桌面_前往设置");
                    SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
                });
        dialog.show();
    }

    /**
     * NEW_TASK lets the settings screen start even when the given context is not an Activity. The
     * true path opens general settings; the false path opens the app-details page for this
     * package.
     */
    public void openAppInfo(Context context, boolean isJumpSettings) {
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isJumpSettings) {
            mIntent.setAction(Settings.ACTION_SETTINGS);
        } else {
            mIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        context.startActivity(mIntent);
    }
}
