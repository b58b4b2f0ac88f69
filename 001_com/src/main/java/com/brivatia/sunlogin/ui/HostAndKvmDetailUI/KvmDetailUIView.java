/*
 * Shows the settings screen for one KVM host: name and remark editing, entries for network, IP,
 * wireless, password and domain access, and restart and delete actions. onCreate takes the host
 * from the shared object map and optional network info from the arguments, and works out the
 * host's net status. initView then hides rows that need the device online and may ask the
 * presenter for network ways and Wi-Fi data; the answers come back through initNetWorkSetting and
 * showNetWorkSetting. Clicks, edit completion and delete results all go to one inner listener,
 * which checks connectivity first for most entries. Restart and delete use a password saved in
 * preferences or send the user to the password screen, and isLoading blocks back navigation while
 * the presenter runs either action.
 */
package com.brivatia.sunlogin.ui.HostAndKvmDetailUI;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.bean.NetWorkInfo;
import com.brivatia.sunlogin.bean.WiFiInfo;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.ui.DomainAccessUI;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.kvm.ChooseWifi;
import com.brivatia.sunlogin.ui.kvm.IPSetPasswordUI;
import com.brivatia.sunlogin.ui.kvm.IPSettingUI;
import com.brivatia.sunlogin.ui.kvm.KVMConnected;
import com.brivatia.sunlogin.ui.kvm.KVMMiteBexSetting;
import com.brivatia.sunlogin.ui.kvm.KVMSettingPwd;
import com.brivatia.sunlogin.ui.kvm.KvmAboutUI;
import com.brivatia.sunlogin.ui.kvm.KvmSetNetworkWays;
import com.brivatia.sunlogin.util.LogicUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.view.CircleImageView;
import com.brivatia.sunlogin.view.EditHostDetailView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class KvmDetailUIView extends BaseMVPFragmentUI<KvmDetailUIContract.IKvmDetailUIView, KvmDetailUIPresenter>
        implements KvmDetailUIContract.IKvmDetailUIView {

    private View mView;
    /**
     * Bundle keys passed to other screens: IS_RESTART and IS_DELETE go to the password screen,
     * IS_IP_SETTING to KVMConnected, KVM_UPGRADE_DATA to the about screen and WIFI_INFO_MESSAGE to
     * the Wi-Fi chooser.
     */
    public static final String IS_RESTART = "is_restart";
    public static final String IS_DELETE = "is_delete";
    public static final String IS_IP_SETTING = "is_ip_setting";
    public static final String KVM_UPGRADE_DATA = "kvm_upgrade_data";
    public static final String WIFI_INFO_MESSAGE = "wifi_info_message";
    private RelativeLayout select_miteBex;
    private RelativeLayout kvm_password;
    private RelativeLayout kvm_ip_ways;
    private RelativeLayout wireless;
    private RelativeLayout about_kvm;
    private RelativeLayout set_net_work_ways;
    private TextView kvm_miteBex;
    private TextView ip_ways;
    private TextView wireless_message;
    private TextView net_work_ways;
    private ImageView has_new_version;
    /**
     * Set on the first positive click of the local delete dialog so that repeated clicks do not
     * run deleteHost twice.
     */
    private boolean isDeleted;
    private Button restartKVM;
    private Button deleteKVM;
    private Activity mActivity;
    /**
     * Window-coordinate rectangle around the name field, recomputed on every ACTION_DOWN by
     * isShouldHideInput.
     */
    private int host_right;
    private int host_left;
    private int host_top;
    private int host_bottom;
    private Host mHost;
    private boolean mIsPayFunction;
    /**
     * Fixed once in onCreate; it falls back to OFFLINE when there is no host, and initView and the
     * click handlers read it to decide what to show and allow.
     */
    private LogicUtil.KvmNetStatus kvmNetStatus;
    private CircleImageView icon;
    private TextView tv_title;
    /**
     * Network modes the device can switch to, built by initNetWorkSetting and passed to
     * KvmSetNetworkWays; null until network info arrives.
     */
    private ArrayList<Integer> lists;
    /**
     * Active network mode, -1 while unknown; the IP entry uses it to require mode 1 on version-2
     * devices.
     */
    private int currentWays;
    private EditHostDetailView edl_kvm_name;
    private EditHostDetailView edl_kvm_remark;
    /**
     * True while a restart or delete request is running; onBackPressed ignores back while it is
     * set.
     */
    private boolean isLoading;
    private CustomDialog kvmCustomDialog;
    /**
     * Comes from the fragment arguments or later from the presenter; null means Wi-Fi data has not
     * been loaded yet.
     */
    private NetWorkInfo netWorkInfo;
    private EventListener mEventListener = new EventListener();
    /**
     * Upgrade details from the last version check, forwarded to the about screen when it is not
     * null.
     */
    private HashMap<String, String> upgradeData;
    private RelativeLayout domain_access;
    private TextView domain_access_status;

    /**
     * One listener for row clicks, for completed name or remark edits and for host-deletion
     * results, so all of them share the fragment's host and state.
     */
    private class EventListener implements View.OnClickListener, EditHostDetailView.OnEditHostActionListener, HostManager.IOnDeleteHostListener {

        @Override
        public void onClick(View v) {
            // Every entry that opens a sub-screen gets the current host under "host" from this
            // bundle, except where a branch builds its own.
            Bundle bundleHost = new Bundle();
            bundleHost.putSerializable("host", mHost);
            switch (v.getId()) {
                case R.id.kvm_ip_ways:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        return;
                    }
                    // LAN devices open the IP settings directly. Version-2 devices must be in mode
                    // 1 first: with currentWays 2 a dialog is shown and nothing opens. Devices
                    // that are not LAN open KVMConnected in IP-setting mode.
                    if (mHost != null && mHost.isLanKvm()) {
                        if (mHost.isKvmVersion2() && currentWays != 1) {
                            showDialogConfirm(R.string.current_ways_no_ether);
                            return;
                        }
                        StatisticUtil.onEvent(getActivity(), "_kk_detail_ip_setting");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("is_kvm_host", mHost);
                        startFragment(IPSettingUI.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(IS_IP_SETTING, true);
                        startFragment(KVMConnected.class, bundle);
                    }
                    break;
                case R.id.select_mitebex:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        return;
                    }
                    StatisticUtil.onEvent(getActivity(), "_kk_detail_setting_mitebex");
                    startFragment(KVMMiteBexSetting.class, bundleHost);
                    break;
                case R.id.kvm_password:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        return;
                    }
                    StatisticUtil.onEvent(getActivity(), "_kk_detail_setting_setting_password");
                    startFragment(KVMSettingPwd.class, bundleHost);
                    break;
                case R.id.set_net_work_ways:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        return;
                    }
                    StatisticUtil.onEvent(getActivity(), "_kk_detail_change_network_ways");
                    Bundle currentBundle = new Bundle();
                    // The sub-screen gets the mode list and the current mode, so with lists
                    // [0,1,2] and currentWays 1 it can mark the active one.
                    currentBundle.putIntegerArrayList("network_ways", lists);
                    currentBundle.putInt("current_ways", currentWays);
                    currentBundle.putSerializable("host", mHost);
                    startFragment(KvmSetNetworkWays.class, currentBundle);
                    break;
                case R.id.wireless:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        return;
                    }
                    // A WiFiInfo is prefilled only when the device is online, has a Wi-Fi module
                    // and is connected to a non-empty SSID; otherwise the chooser opens with only
                    // the host.
                    if (kvmNetStatus == LogicUtil.KvmNetStatus.ONLINE && netWorkInfo != null &&
                            netWorkInfo.isWifiModule() && netWorkInfo.isConnected() &&
                            !TextUtils.isEmpty(netWorkInfo.getSsid())) {
                        StatisticUtil.onEvent(getActivity(), "_kk_detail_wifi_setting");
                        WiFiInfo wifiInfo = new WiFiInfo();
                        wifiInfo.setMacAddress(netWorkInfo.getMac());
                        wifiInfo.setSsid(netWorkInfo.getSsid());
                        try {
                            // If the signal text is not a number, the level stays at its default
                            // and the chooser still opens.
                            wifiInfo.setSingallevel(Integer.parseInt(netWorkInfo.getSignal()));
                        } catch (NumberFormatException ignored) {
                        }
                        bundleHost.putParcelable(WIFI_INFO_MESSAGE, wifiInfo);
                    }
                    startFragment(ChooseWifi.class, bundleHost);
                    break;
                case R.id.about_kvm:
                    // No connectivity check here. Opening the about page stores a per-device
                    // "<keyCode>:version" flag in preferences.
                    SPUtils.putBoolean(mHost.getKeyCode() + ":version", true, getActivity());
                    if (upgradeData != null) {
                        bundleHost.putSerializable(KVM_UPGRADE_DATA, upgradeData);
                    }
                    StatisticUtil.onEvent(getActivity(), "_kk_detail_about_kk");
                    startFragment(KvmAboutUI.class, bundleHost);
                    break;
                case R.id.restartKVM:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        return;
                    }
                    restartKVM();
                    break;
                case R.id.deleteKVM:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        return;
                    }
                    deleteKVm();
                    break;
                case R.id.domain_access:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        return;
                    }
                    StatisticUtil.onEvent(getActivity(), "_host_detail_domain_access");
                    Bundle hostBundle = new Bundle();
                    hostBundle.putSerializable("host", mHost);
                    startFragment(DomainAccessUI.class, hostBundle);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onActionDone() {
            // An empty name is rejected and the field is reset to the stored name. Otherwise the
            // name and remark are saved to the host manager and the host is placed in the object
            // map under UPDATE_HOST.
            if (TextUtils.isEmpty(edl_kvm_name.getHostName())) {
                showToastMessage(R.string.AddToastMsg);
                edl_kvm_name.setHostName(mHost.getName());
            } else {
                StatisticUtil.onEvent(getActivity(), "_kk_detail_change_host_name");
                StatisticUtil.onEvent(getActivity(), "_kk_detail_change_host_info");
                mHost.setName(edl_kvm_name.getHostName());
                mHost.setDesc(edl_kvm_remark.getHostName());
                getHostManager().updateHost(mHost);
                getObjectMap().put(HostDetailUIView.UPDATE_HOST, mHost);
            }
        }

        @Override
        public void onDeleteHost(Host host, boolean isSuccess, String message) {
            if (!isSuccess) {
                showToastMessage(R.string.delete_host_fail);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mHost = (Host) getObjectMap().get("KEY_HOST");
        getObjectMap().put("KEY_HOST", mHost);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsPayFunction = bundle.getBoolean("isPayFunction");
            netWorkInfo = bundle.getParcelable("net_work_info");
        }
        LogicUtil.getInstance().toGetPayInfo(getUserName(), getPassword());
        kvmNetStatus = mHost != null ? LogicUtil.getKvmNetStatus(mHost) : LogicUtil.KvmNetStatus.OFFLINE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.layout_detail_kvm, container, false);
            initView(mView);
            initData();
        }
        return mView;
    }

    private void initView(View rootView) {
        tv_title = rootView.findViewById(R.id.g_headtitle_title_textview);
        icon = rootView.findViewById(R.id.kvm_icon);
        edl_kvm_name = rootView.findViewById(R.id.edl_kvm_name);
        edl_kvm_remark = rootView.findViewById(R.id.edl_kvm_remark);
        select_miteBex = rootView.findViewById(R.id.select_mitebex);
        kvm_password = rootView.findViewById(R.id.kvm_password);
        kvm_ip_ways = rootView.findViewById(R.id.kvm_ip_ways);
        wireless = rootView.findViewById(R.id.wireless);
        set_net_work_ways = rootView.findViewById(R.id.set_net_work_ways);
        about_kvm = rootView.findViewById(R.id.about_kvm);
        domain_access = mView.findViewById(R.id.domain_access);
        domain_access.setOnClickListener(mEventListener);
        domain_access_status = mView.findViewById(R.id.domain_access_status);

        kvm_miteBex = rootView.findViewById(R.id.kvm_mitebex);
        ip_ways = rootView.findViewById(R.id.ip_ways);
        wireless_message = rootView.findViewById(R.id.wireless_message);
        net_work_ways = rootView.findViewById(R.id.net_work_ways);
        has_new_version = rootView.findViewById(R.id.has_new_version);
        restartKVM = rootView.findViewById(R.id.restartKVM);
        deleteKVM = rootView.findViewById(R.id.deleteKVM);

        select_miteBex.setOnClickListener(mEventListener);
        kvm_password.setOnClickListener(mEventListener);
        kvm_ip_ways.setOnClickListener(mEventListener);
        wireless.setOnClickListener(mEventListener);
        set_net_work_ways.setOnClickListener(mEventListener);
        about_kvm.setOnClickListener(mEventListener);
        restartKVM.setOnClickListener(mEventListener);
        deleteKVM.setOnClickListener(mEventListener);
        edl_kvm_name.setOnEditHostActionListener(mEventListener);
        edl_kvm_remark.setOnEditHostActionListener(mEventListener);

        // The wireless row stays hidden until initNetWorkSetting sees a Wi-Fi module.
        wireless.setVisibility(View.GONE);
        if (kvmNetStatus == LogicUtil.KvmNetStatus.OFFLINE) {
            select_miteBex.setVisibility(View.GONE);
            kvm_password.setVisibility(View.GONE);
            restartKVM.setVisibility(View.GONE);
        }
        // currentWays is reset before either presenter request, so the network-ways row stays
        // hidden until a real mode arrives.
        currentWays = -1;
        if (mHost != null && mHost.isKVM() && mHost.isKvmVersion2()) {
            presenter.getNetWorkWays(mHost);
        }
        if (mHost != null && mHost.isKVM()) {
            isShowWireless();
        }
    }

    private void initData() {
        // The title is set even when there is no host; everything after it needs the host.
        tv_title.setText(R.string.Setting);
        if (mHost == null) {
            return;
        }
        String miteBex = mHost.getMiteBex();
        kvm_miteBex.setText(UIUtils.getSpaceString(miteBex));
        edl_kvm_name.setHostName(mHost.getName());
        // An empty or null remark is shown as an empty string.
        if (TextUtils.isEmpty(mHost.getDesc())) {
            edl_kvm_remark.setHostName("");
        } else {
            edl_kvm_remark.setHostName(mHost.getDesc());
        }
        // The icon depends on two things: version 2 or not, and online or offline.
        if (mHost.isKvmVersion2()) {
            icon.setImageResource(mHost.isOnline() ? R.drawable.hostlist_kvm_version2_internet_online : R.drawable.hostlist_kvm_version2_internet_offline);
        } else {
            icon.setImageResource(mHost.isOnline() ? R.drawable.hostlist_kvm_internet_online : R.drawable.hostlist_kvm_internet_offline);
        }
    }

    private void isShowWireless() {
        // Network info that is already known is shown at once. If it is missing and the device can
        // be reached online or over LAN, the presenter fetches it. Otherwise the wireless row
        // stays hidden.
        if (netWorkInfo != null && (kvmNetStatus == LogicUtil.KvmNetStatus.ONLINE || kvmNetStatus == LogicUtil.KvmNetStatus.LAN)) {
            initNetWorkSetting(netWorkInfo);
        } else if (netWorkInfo == null && (kvmNetStatus == LogicUtil.KvmNetStatus.ONLINE || kvmNetStatus == LogicUtil.KvmNetStatus.LAN) && mHost != null && mHost.isKVM()) {
            presenter.getKvmWifiData(mHost);
        } else {
            wireless.setVisibility(View.GONE);
        }
    }

    @Override
    public void initNetWorkSetting(NetWorkInfo netWorkInfo) {
        this.netWorkInfo = netWorkInfo;
        if (netWorkInfo != null) {
            wireless_message.setText(netWorkInfo.isConnected() ? UIUtils.parseHexData(netWorkInfo.getSsid()) : getString(R.string.kvm_un_connected));
            wireless.setVisibility(netWorkInfo.isWifiModule() ? View.VISIBLE : View.GONE);
            if (netWorkInfo.isEther_insert()) {
                ip_ways.setText(netWorkInfo.getEther_ip());
            }
            // network ways: 0 local, 1 ethernet, 2 wifi, 3 mobile
            lists = new ArrayList<>();
            // Mode 0 is always in the list; the other modes are added only when their hardware is
            // present, and for Wi-Fi only when it is also connected.
            lists.add(0);
            if (netWorkInfo.isEther_insert()) {
                lists.add(1);
            }
            if (netWorkInfo.isWifiModule() && netWorkInfo.isConnected()) {
                lists.add(2);
            }
            if (netWorkInfo.isMobileInsert()) {
                lists.add(3);
            }
            // This passes the stored currentWays, so the row appears here only if the mode was
            // already known before the network info arrived.
            showNetWorkSetting(currentWays);
        }
    }

    @Override
    public void showNetWorkSetting(int currentWays) {
        this.currentWays = currentWays;
        showNetWorkSetting(!(lists == null || lists.size() < 1 || currentWays == -1), currentWays);
    }

    public void showNetWorkSetting(boolean isVisiable, int currentWays) {
        // Guarded by null checks because the presenter may call this before initView has bound the
        // views.
        if (set_net_work_ways != null)
            set_net_work_ways.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        if (net_work_ways != null && isVisiable)
            net_work_ways.setText(KvmSetNetworkWays.getNetWorkName(currentWays, getActivity()));
    }

    private void deleteKVm() {
        // An offline device is only removed from the account after a local confirm dialog, id
        // 1000. A reachable device goes through the password-based unbind dialog.
        if (kvmNetStatus == LogicUtil.KvmNetStatus.OFFLINE) {
            showDelDialog();
        } else {
            showKvmDeleteOrRestartDialog(true);
        }
    }

    private void restartKVM() {
        StatisticUtil.onEvent(getActivity(), "_kk_detail_restart_kk");
        showKvmDeleteOrRestartDialog(false);
    }

    private void showDelDialog() {
        StatisticUtil.onEvent(getActivity(), "_kk_detail_delete_kk");
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(
                R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT",
                getString(R.string.ConfirmDelKVM));
        // 1000 is the dialog id that onDialogClick checks to start the delete.
        showDialog(1000, bundle);
    }

    @Override
    protected boolean onDialogClick(int id, int button) {
        boolean result = true;
        // Only the positive button of dialog 1000 deletes the host, and only once. Every other
        // dialog or button is passed to the base class.
        if (!isDeleted && 1000 == id && DialogInterface.BUTTON_POSITIVE == button) {
            isDeleted = true;
            deleteHost();
        } else {
            result = super.onDialogClick(id, button);
        }
        return result;
    }

    @Override
    public void deleteHost() {
        // The delete is started and the listener is registered, and the screen moves to the host
        // list with release_all_fragment set right away, without waiting for the result.
        getHostManager().deleteHost(mHost);
        getHostManager().addOnDeleteHostListener(mEventListener);
        SPUtils.putBoolean("isLoginToMore", false, getActivity());
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        setHostServiceUsed();
        startFragment(HostListUI.class, bundle, true);
    }

    @Override
    public void deleteStartFragment(boolean isExist, Bundle bundle) {
        // The presenter decides which screen follows an unbind: the password screen when isExist
        // is true, otherwise the host list.
        if (isExist) {
            startFragment(IPSetPasswordUI.class, bundle);
        } else {
            startFragment(HostListUI.class, bundle, true);
        }
    }

    private void showKvmDeleteOrRestartDialog(final boolean isDelete) {
        DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The password is looked up under "kvm_enter_password_" plus the host index, with
                // "" as the default. An empty value sends the user to the password screen with
                // IS_DELETE or IS_RESTART set, instead of calling the presenter.
                String password = SPUtils.getString("kvm_enter_password_" + mHost.getIndex(), "", getActivity());
                if (isDelete) {
                    if (TextUtils.isEmpty(password)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("host", mHost);
                        bundle.putBoolean(IS_DELETE, true);
                        startFragment(IPSetPasswordUI.class, bundle);
                    } else {
                        presenter.unBindKvm(mActivity, mHost, password);
                    }
                } else {
                    if (TextUtils.isEmpty(password)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("host", mHost);
                        bundle.putBoolean(IS_RESTART, true);
                        startFragment(IPSetPasswordUI.class, bundle);
                    } else {
                        presenter.restartKvm(mActivity, mHost, password);
                    }
                }
            }
        };
        DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (kvmCustomDialog.isShowing()) {
                    kvmCustomDialog.dismiss();
                }
            }
        };

        // The delete message adds the host name and a tip line; the restart message adds only the
        // host name.
        String s = isDelete ? getString(R.string.delte_kvm_message) + mHost.getName() + "\n" + getString(R.string.delete_tips) : getString(R.string.restart_kvm_message) + mHost.getName();
        // A new dialog is built on each call and stored in kvmCustomDialog, so the cancel listener
        // always dismisses the latest one.
        kvmCustomDialog = new CustomDialog(getActivity());
        kvmCustomDialog.setTitleText(getString(R.string.g_dialog_title));
        kvmCustomDialog.setMessageText(s);
        kvmCustomDialog.setPositiveButton(getString(R.string.Confirm), positive);
        kvmCustomDialog.setNegativeButton(getString(R.string.Cancel), negative);
        if (!kvmCustomDialog.isShowing()) {
            kvmCustomDialog.show();
        }
    }

    @Override
    public void setHostServiceUsed() {
        setServiceUsed(null);
    }

    @Override
    public void onPause() {
        // Hides the keyboard of both edit fields before the page-end analytics event is sent.
        hideEdlKeyboard();
        MobclickAgent.onPageEnd("KvmDetailUIView");
    }

    @Override
    public void onResume() {
        // Only an online KVM takes changes left in the object map by other screens and asks the
        // presenter to check for a new version. In every other case the new-version badge is made
        // invisible.
        if (mHost != null && mHost.isKVM() && mHost.isOnline()) {
            String changeIp = (String) getObjectMap().get("is_change_ip_info");
            String changeWifi = (String) getObjectMap().get("change_wifi_info");
            if (!TextUtils.isEmpty(changeIp))
                ip_ways.setText(changeIp);
            // A changed Wi-Fi name is shown only when the wireless row is visible.
            if (!TextUtils.isEmpty(changeWifi) && wireless.getVisibility() == View.VISIBLE)
                wireless_message.setText(UIUtils.parseHexData(changeWifi));
            presenter.initVersionData(mActivity, mHost);
        } else {
            has_new_version.setVisibility(View.INVISIBLE);
        }
        if (mHost != null) {
            // The domain-access label is refreshed on every resume, so it shows the host's current
            // open or closed flag.
            domain_access_status.setText(mHost.isOpenDomainAccess() ? getString(R.string.domain_access_open) : getString(R.string.domain_access_close));
        }

        MobclickAgent.onPageStart("KvmDetailUIView");
    }

    @Override
    public void updateNewVersionView(int view, HashMap<String, String> data) {
        // The first argument is a View visibility constant that is applied directly to the badge.
        has_new_version.setVisibility(view);
        upgradeData = data;
    }

    @Override
    public void setEnableDeleteKVM() {
        // This method and the three after it are called in pairs: the setOn variants disable the
        // button, show a busy label and set isLoading; the setEnable variants undo this.
        isLoading = false;
        deleteKVM.setEnabled(true);
        deleteKVM.setText(getString(R.string.delete_kvm));
    }

    @Override
    public void setOnEnableDeleteKVM() {
        isLoading = true;
        deleteKVM.setEnabled(false);
        deleteKVM.setText(getString(R.string.delete_kvming));
    }

    @Override
    public void setEnableRestartKVM() {
        isLoading = false;
        restartKVM.setEnabled(true);
        restartKVM.setText(getString(R.string.restart_kvm));
    }

    @Override
    public void setOnEnableRestartKVM() {
        isLoading = true;
        restartKVM.setEnabled(false);
        restartKVM.setText(getString(R.string.restart_kvming));
    }

    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // While a request is running, back is ignored but still returns true, so the event is
        // consumed and the screen stays. Otherwise, if the name or remark differ from the host,
        // they are saved the same way as in onActionDone before leaving.
        if (!isLoading) {
            SPUtils.putBoolean("isBack", false, getActivity());
            if (mHost != null && (!TextUtils.equals(mHost.getName(), edl_kvm_name.getHostName()) || !TextUtils.equals(mHost.getDesc(), edl_kvm_remark.getHostName()))) {
                mHost.setName(edl_kvm_name.getHostName());
                mHost.setDesc(edl_kvm_remark.getHostName());
                getHostManager().updateHost(mHost);
                getObjectMap().put(HostDetailUIView.UPDATE_HOST, mHost);
            }
            backFragment();
        }
        return true;
    }


    @Override
    public KvmDetailUIPresenter createPresenter() {
        return new KvmDetailUIPresenter();
    }

    @Override
    public void showToastMessage(int msgResId) {
        // Both toast overloads use showSingleToast, for a string resource or for plain text.
        showSingleToast(msgResId);
    }

    @Override
    public void showToastMessage(String msg) {
        showSingleToast(msg);
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    private void hideEdlKeyboard() {
        edl_kvm_name.hideKeyboard();
        edl_kvm_remark.hideKeyboard();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN outside the name field area, the soft keyboard is hidden and any field
        // still in edit mode is closed. The event is always passed on to the base class.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideInput(ev)) {
                hideSoftInput();
                if (edl_kvm_name.isLLEditShow()) {
                    edl_kvm_name.clickActionDown();
                }
                if (edl_kvm_remark.isLLEditShow()) {
                    edl_kvm_remark.clickActionDown();
                }
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(MotionEvent event) {
        boolean isShow = false;
        // The rectangle is taken from the name field's window position: the right edge is left
        // plus its width, the bottom edge is top plus twice its width. If either field is null,
        // the last stored values are used.
        if (edl_kvm_name != null && edl_kvm_remark != null) {
            int[] location = new int[]{0, 0};
            edl_kvm_name.getLocationInWindow(location);
            host_left = location[0];
            host_top = location[1];
            host_right = host_left + edl_kvm_name.getWidth();
            host_bottom = host_top + edl_kvm_name.getWidth() * 2;
        }
        // Returns false only for a touch strictly inside the rectangle; a touch on an edge counts
        // as outside.
        if (event.getX() > host_left && event.getX() < host_right && event.getY() > host_top && event.getY() < host_bottom) {
            isShow = false;
        } else {
            isShow = true;
        }
        return isShow;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its pending subscriptions once the fragment is destroyed.
        presenter.destroyDisposable();
    }
}
