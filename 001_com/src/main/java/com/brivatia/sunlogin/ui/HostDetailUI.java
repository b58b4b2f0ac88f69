/*
 * Shows one remote host's details and lets the user change them. It has two panels, one for a
 * regular host and one for a KVM device, and onResume shows the one that matches the host type.
 * onCreate takes the host from the shared object map and the fragment arguments, then works out
 * the KVM network status once. onCreateView inflates the layout a single time and builds both
 * panels. onResume picks the visible panel and refreshes any values that other screens may have
 * left in the object map or in preferences. Every click goes through one listener that opens
 * sub-screens. Delete, restart, push-toggle and network queries run as RxJava requests or through
 * a Handler, and while a KVM delete or restart is in flight, isLoading swallows touch and back
 * input.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.NetWorkInfo;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.WiFiInfo;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.function.CheckUpdateXml2String;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.nohttp.DefaultErrorConsumer;
import com.brivatia.sunlogin.databasemanager.AccountManager;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.kvm.ChooseWifi;
import com.brivatia.sunlogin.ui.kvm.IPSetPasswordUI;
import com.brivatia.sunlogin.ui.kvm.IPSettingUI;
import com.brivatia.sunlogin.ui.kvm.KVMConnected;
import com.brivatia.sunlogin.ui.kvm.KVMMiteBexSetting;
import com.brivatia.sunlogin.ui.kvm.KVMSettingPwd;
import com.brivatia.sunlogin.ui.kvm.KvmAboutUI;
import com.brivatia.sunlogin.ui.kvm.KvmSetNetworkWays;
import com.brivatia.sunlogin.ui.more.ResolutionSelectUI;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.LogicUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.NotificationUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.RequestUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p>ClassName:HostDetailUI</p>
 * <p>Description: Host详情</p>
 */
public class HostDetailUI extends FragmentUI implements CompoundButton.OnCheckedChangeListener, HostManager.IOnDeleteHostListener {

    /**
     * Single click listener shared by every clickable row in both panels; it dispatches on the
     * view id, so a new row needs a matching case there.
     */
    private HostDetailUI.EventListener mEventListener = new HostDetailUI.EventListener();

    /**
     * Host name label in the regular panel; set in initData and overwritten in onResume when an
     * "updateHost" entry is present.
     */
    private TextView HostName;
    private TextView HostDetail;
    /**
     * Resolution label; its text comes from the "isKeepOrigin_" + remote id preference, which
     * defaults to true (keep original resolution).
     */
    private TextView tv;
    private TextView HostKeyCode;
    private AnalyticsManager mAnalyticsManager;
    private TextView domain_access_status;

    /**
     * 删除KVM
     */
    private Button deleteKVM;

    /**
     * Push on/off toggle for this host. This fragment is its change listener, and setNotifyToggle
     * detaches that listener for programmatic updates so they send no request.
     */
    private ToggleButton mTBOnOfflineHost;
    /**
     * The host being shown. It is read from the object map under HOST in onCreate and written back
     * there in onCreate and onResume, so screens opened from here can read the same entry.
     */
    private Host mHost;
    /**
     * The hosting activity cast to Main; a menu listener is registered on it in initView and
     * removed in onDestroy.
     */
    private Main main;
    private Activity mActivity;
    public static final String HOST_STATE = "HOST_STATE";
    public static final int ONLINE = 1;
    public static final int OFFLINE = 0;

    private TextView kvm_name;
    private TextView kvm_detail;
    private TextView kvm_miteBex;
    /**
     * Value of the "user_sdcard_pic" preference at creation; when true, setIcon tries a locally
     * stored bitmap before the avatar URL.
     */
    private boolean isUserSDPic;
    private ImageView hostIcon;
    private RelativeLayout kvm_password;
    private RelativeLayout kvm_ip_ways;
    private RelativeLayout about_kvm;
    private ImageView kvm_icon;
    /**
     * Root of the KVM panel. Only one of this and hostSettingView is visible, chosen in onResume.
     */
    private View kvmSettingView;
    private View hostSettingView;
    private LinearLayout kvm_detail_edit;
    private RelativeLayout select_miteBex;
    /**
     * True from setOnEnableDeleteKVM or setOnEnableRestartKVM until the matching re-enable call;
     * while true, dispatchTouchEvent and onBackPressed consume all input.
     */
    private boolean isLoading;
    private Button restartKVM;
    /**
     * Bundle key under which the parsed upgrade map is passed to KvmAboutUI.
     */
    public static final String KVM_UPGRADE_DATA = "kvm_upgrade_data";
    /**
     * Bundle key under which the current Wi-Fi details are passed to ChooseWifi.
     */
    public static final String WIFI_INFO_MESSAGE = "wifi_info_message";
    private RelativeLayout wireless;
    private TextView wireless_message;
    private TextView ip_ways;
    /**
     * New-version badge on the About row; shown only when the server reports an upgrade and the
     * user has not yet opened About for this key code.
     */
    private ImageView has_new_version;
    private RelativeLayout set_net_work_ways;
    private TextView net_work_ways;
    private View lineCurrentWays;

    /**
     * From the "isPayFunction" argument; together with a service id of 0 it selects the alternate
     * host-delete confirmation text.
     */
    private boolean mIsPayFunction;

    //推送token
    private String mDeviceToken;

    /**
     * Account name cached in initData; sent with the password and push client id on every
     * push-toggle request.
     */
    private String mUsername; //用户名

    private String mPassword; //密码
    /**
     * KVM network details, either passed in as "net_work_info" or fetched by getKvmWifiData; null
     * means not yet known, and the wireless row stays hidden.
     */
    private NetWorkInfo netWorkInfo;
    /**
     * Network modes the KVM can switch to, built by initNetWorkSetting: 0 is always present, 1 if
     * Ethernet is inserted, 2 if the Wi-Fi module is connected, 3 if mobile is inserted. Null
     * until network info arrives.
     */
    private ArrayList<Integer> lists;
    /**
     * Active network mode. It is -1 until getNetWorkWays answers, and onActivityResult can replace
     * it. While it is -1 the switch-mode row stays hidden.
     */
    private int currentWays;
    /**
     * Subscription for the upgrade-version query; disposed in onDestroy so the callback cannot
     * touch views after destruction.
     */
    private Disposable disposableUpgradeVersion;
    private View line_wireless;
    /**
     * Subscription for the Wi-Fi details query; disposed in onDestroy for the same reason.
     */
    private Disposable disposableWifiModel;
    /**
     * Cached root view; onCreateView inflates only while this is null.
     */
    private View mView;
    /**
     * KVM reachability, computed once in onCreate; OFFLINE hides the online-only KVM rows and
     * routes a KVM delete to the plain delete dialog.
     */
    private LogicUtil.KvmNetStatus kvmNetStatus;
    /**
     * Set once the delete confirmation is accepted, so a repeated positive click cannot start a
     * second delete.
     */
    private boolean isDeleted;
    /**
     * Bundle flag telling IPSetPasswordUI that the password is needed for a restart.
     */
    public static final String IS_RESTART = "is_restart";
    /**
     * Bundle flag telling IPSetPasswordUI that the password is needed for a delete.
     */
    public static final String IS_DELETE = "is_delete";
    public static final String HOST = "KEY_HOST";

    /**
     * Bundle flag passed to KVMConnected when a non-LAN KVM's IP row is tapped.
     */
    public static final String IS_IP_SETTING = "is_ip_setting";

    /**
     * Runs before onCreateView, so every field the view setup reads (host, kvmNetStatus,
     * netWorkInfo, isUserSDPic) is filled here first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mAnalyticsManager = getAnalyticsManager();
        mAnalyticsManager.sendAppView("主机详情");
        AccountManager accountManager = getAccountManager();
        // The host comes from the shared object map rather than the arguments; if no entry exists
        // it stays null and the status below falls back to OFFLINE.
        mHost = (Host) getObjectMap().get(HOST);
        isUserSDPic = SPUtils.getBoolean("user_sdcard_pic", false, getActivity());
        Bundle arguments = getArguments();
        // Arguments are optional. Without them mIsPayFunction stays false and netWorkInfo stays
        // null, which makes the KVM path fetch Wi-Fi data itself.
        if (arguments != null) {
            mIsPayFunction = arguments.getBoolean("isPayFunction");
            netWorkInfo = arguments.getParcelable("net_work_info");
        }
        getObjectMap().put(HOST, mHost);

        LogicUtil.getInstance().toGetPayInfo(accountManager.getRecentLoginAccount(),
                accountManager.getRecentLoginPassword());

        // A missing host is treated as OFFLINE, which hides the online-only KVM rows.
        if (mHost != null) {
             kvmNetStatus = LogicUtil.getKvmNetStatus(mHost);
        } else {
             kvmNetStatus = LogicUtil.KvmNetStatus.OFFLINE;
        }
    }

    /**
     * Inflates and initializes only on the first call; later calls return the same cached tree, so
     * labels set by earlier callbacks survive a view re-creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = getLayoutInflater().inflate(R.layout.hostdetail_ui, container, false);
            initView(mView);
            initData();
        }
        return mView;
    }

    /**
     * Receives the result of NotificationUtil.setOneNotificationState on the main thread; what 3
     * is the push-toggle reply, and any other what is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3: //推送开启或关闭
                    int notification = msg.arg1;
                    // Nonzero arg1 is a failure. The toggle is set back to the opposite of the
                    // requested notifyEnable: requesting "1" and getting arg1 2 flips it back to
                    // unchecked. Zero commits the new value to the host.
                    if (notification != 0) {
                        if (mTBOnOfflineHost != null) {
                            // Goes through setNotifyToggle so that undoing the toggle does not
                            // fire onCheckedChanged and send another request.
                            setNotifyToggle(!("1".equals(notifyEnable)));
                        }
                        Toast.makeText(getActivity(), "设置失败", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mHost != null) {
                            mHost.setNotifyEnable(notifyEnable);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 推送开关状态
     */
    private String notifyEnable;

    /**
     * 初始化View
     *
     * @param mView
     */
    private void initView(View mView) {
        // Both panels are built whatever the host type; onResume later hides the one that does not
        // apply.
        TextView top_title = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        top_title.setText(R.string.HostDetail);
        kvmSettingView = mView.findViewById(R.id.kvm_setting_ui);
        hostSettingView = mView.findViewById(R.id.host_setting_ui);
        initHostSettingView(hostSettingView);
        initKvmSettingView(kvmSettingView);
        // The hosting activity must be Main, or this cast throws ClassCastException; the menu
        // listener registered here supplies the detail menu view.
        main = (Main) mActivity;
        MenuDetailListener menuDetailListener = new MenuDetailListener();
        main.setMenuListener(menuDetailListener);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Fills the regular panel from mHost and caches the credentials and push client id that
        // later push-toggle requests need.
        Host host = mHost;
        setIcon(mHost, isUserSDPic);
        HostName.setText(host.getName());
        // An empty description leaves the field with an empty hint instead of text.
        if (TextUtils.isEmpty(host.getDesc())) {
            HostDetail.setHint("");
        } else {
            HostDetail.setText(host.getDesc());
        }
        // Cached once here; onCheckedChanged sends these values with each push request.
        mUsername = this.getUserName();
        mPassword = this.getPassword();
        mDeviceToken = PushManager.getInstance().getClientid(getActivity()); //获取推送token
        HostKeyCode.setText(host.getKeyCode());
        // 推送
        setNotifyToggle(mHost.getNotifyEnalble().equals("1"));//打开主机时推送状态
    }

    /** Sets the notify toggle with the listener detached, so no request is sent for it. */
    private void setNotifyToggle(boolean checked) {
        // The listener is re-attached right after, so later taps by the user still reach
        // onCheckedChanged.
        mTBOnOfflineHost.setOnCheckedChangeListener(null);
        mTBOnOfflineHost.setChecked(checked);
        mTBOnOfflineHost.setOnCheckedChangeListener(this);
    }

    /**
     * 初始化主机设置View
     *
     * @param mView
     */
    private void initHostSettingView(final View mView) {
        // For a host the user does not own, the edit icon is hidden and no click listener is
        // attached, so the edit row does nothing when tapped.
        LinearLayout hostDetail = (LinearLayout) mView.findViewById(R.id.hostdetail_edital);
        if (mHost != null && !mHost.isOwner()) {
            ImageView imageView = (ImageView) mView.findViewById(R.id.image_icon);
            imageView.setVisibility(View.INVISIBLE);
        } else {
            hostDetail.setOnClickListener(mEventListener);
        }

        HostName = (TextView) mView.findViewById(R.id.host_name);
        HostDetail = (TextView) mView.findViewById(R.id.host_detail);
        hostIcon = (ImageView) mView.findViewById(R.id.host_detail_icon);
        HostKeyCode = (TextView) mView.findViewById(R.id.keycode_num);
        RelativeLayout openMenu = (RelativeLayout) mView.findViewById(R.id.open_menu);
        // Special packages hide the key-code menu row and clear the drawables on the key-code
        // label.
        if (getPackageConfig().isSpecialPackage) {//特殊包直接隐藏
            openMenu.setVisibility(View.GONE);
            openMenu.setBackgroundResource(R.drawable.color_bg_more_normal);
            HostKeyCode.setCompoundDrawables(null, null, null, null);
        }

        // The resolution row is explicitly enabled before its click listener is attached at the
        // end of this method.
        RelativeLayout selectResolution = (RelativeLayout) mView.findViewById(R.id.select_resolution);
        selectResolution.setEnabled(true);

        tv = (TextView) mView.findViewById(R.id.host_resolution);
        // 是否开启域名访问
        RelativeLayout domain_access = (RelativeLayout) mView.findViewById(R.id.domain_access);
        // Domain access is hidden for special packages and for hosts whose platform is "android"
        // or "mac"; the separator view1 goes with it.
        if (getPackageConfig().isSpecialPackage
                || (mHost != null && mHost.getPlatform().equals("android"))
                || (mHost != null && mHost.getPlatform().equals("mac"))) {
            domain_access.setVisibility(View.GONE);
            mView.findViewById(R.id.view1).setVisibility(View.GONE);
        }
        domain_access_status = (TextView) mView.findViewById(R.id.domain_access_status);
        // Initial status text; onResume re-reads the same flag each time the screen returns.
        if (mHost != null && mHost.isOpenDomainAccess()) {
            domain_access_status.setText(getString(R.string.domain_access_open));
        } else {
            domain_access_status.setText(getString(R.string.domain_access_close));
        }

        // Preference keyed by remote id and defaulting to true: true shows "keep original", false
        // shows "auto best match".
        boolean isKeepOriginal = SPUtils.getBoolean("isKeepOrigin_" + mHost.getRemoteID(), true, getActivity());
        if (!isKeepOriginal) {
            tv.setText(R.string.AUTOMATICALLY_MATCHES_THE_BEST_RESOLUTION);
        } else {
            tv.setText(R.string.KEEP_THE_ORIGINAL_RESOLUTION);
        }

        Button delHost = (Button) mView.findViewById(R.id.delHostDeatil);
        // The toggle's listener is attached here and again inside setNotifyToggle, so it stays
        // this fragment after every programmatic set.
        mTBOnOfflineHost = (ToggleButton) mView.findViewById(R.id.tabmore_show_online_offline_host_toggleButton);
        mTBOnOfflineHost.setOnCheckedChangeListener(this);

        //特殊包隐藏推送
        if (getPackageConfig().isSpecialPackage && !getPackageConfig().acceptPush) {
            mTBOnOfflineHost.setVisibility(View.GONE);
            View view2 = mView.findViewById(R.id.view2);
            View view3 = mView.findViewById(R.id.view3);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
        }
        // Non-owners lose the push toggle, key-code menu, domain access and their separators,
        // whatever the package checks above decided.
        if (mHost != null && !mHost.isOwner()) {
            mView.findViewById(R.id.view1).setVisibility(View.GONE);
            mView.findViewById(R.id.view2).setVisibility(View.GONE);
            mView.findViewById(R.id.view3).setVisibility(View.GONE);
            mView.findViewById(R.id.line_cell_menu).setVisibility(View.GONE);
            openMenu.setVisibility(View.GONE);
            mTBOnOfflineHost.setVisibility(View.GONE);
            domain_access.setVisibility(View.GONE);
        }

        // Listeners are attached even to rows hidden above; GONE views cannot be tapped, so that
        // is harmless.
        delHost.setOnClickListener(mEventListener);
        openMenu.setOnClickListener(mEventListener);
        selectResolution.setOnClickListener(mEventListener);
        domain_access.setOnClickListener(mEventListener);
    }

    /**
     * 初始化kvm 设置view
     */
    private void initKvmSettingView(View mView) {
        // Collects the KVM panel views. Wi-Fi rows start hidden and the network-mode queries start
        // here for KVM hosts.
        kvm_detail_edit = (LinearLayout) mView.findViewById(R.id.kvm_detail_edital);
        select_miteBex = (RelativeLayout) mView.findViewById(R.id.select_mitebex);
        kvm_password = (RelativeLayout) mView.findViewById(R.id.kvm_password);
        kvm_ip_ways = (RelativeLayout) mView.findViewById(R.id.kvm_ip_ways);
        about_kvm = (RelativeLayout) mView.findViewById(R.id.about_kvm);
        kvm_icon = (ImageView) mView.findViewById(R.id.kvm_icon);
        kvm_name = (TextView) mView.findViewById(R.id.kvm_name);
        kvm_detail = (TextView) mView.findViewById(R.id.kvm_detail);
        kvm_miteBex = (TextView) mView.findViewById(R.id.kvm_mitebex);
        wireless = (RelativeLayout) mView.findViewById(R.id.wireless);
        wireless_message = (TextView) mView.findViewById(R.id.wireless_message);
        ip_ways = (TextView) mView.findViewById(R.id.ip_ways);
        has_new_version = (ImageView) mView.findViewById(R.id.has_new_version);
        restartKVM = (Button) mView.findViewById(R.id.restartKVM);
        deleteKVM = (Button) mView.findViewById(R.id.deleteKVM);
        line_wireless = mView.findViewById(R.id.line_wireless);
        // Wireless rows start hidden; initNetWorkSetting shows them only once network info reports
        // a Wi-Fi module.
        wireless.setVisibility(View.GONE);
        line_wireless.setVisibility(View.GONE);
        set_net_work_ways = (RelativeLayout) mView.findViewById(R.id.set_net_work_ways);
        lineCurrentWays = mView.findViewById(R.id.line_current_ways);
        net_work_ways = (TextView) mView.findViewById(R.id.net_work_ways);
        set_net_work_ways.setOnClickListener(mEventListener);

        View line1 = mView.findViewById(R.id.line_1);
        View line2 = mView.findViewById(R.id.line_2);
        // 若是OFFLINE 隐藏固定蓝码、KVM访问密码与重启
        if (kvmNetStatus == LogicUtil.KvmNetStatus.OFFLINE) {
            select_miteBex.setVisibility(View.GONE);
            kvm_password.setVisibility(View.GONE);
            restartKVM.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);

        }
        initKVMData();
        // Reset to -1 before the mode query starts, so showNetWorkSetting keeps the switch-mode
        // row hidden until a mode is actually known.
        currentWays = -1;
        // Only version-2 KVM hosts are asked for their network mode; others never get a
        // currentWays other than -1 unless onActivityResult sets one.
        if (mHost != null && (mHost.isKVM() && mHost.isKvmVersion2())) {
            getNetWorkWays();
        }

        // Wi-Fi details apply to any KVM host, whatever its version.
        if (mHost != null && mHost.isKVM()) {
             isShowWireless();
        }

    }

    /**
     * 实例化KVM数据
     */
    private void initKVMData() {
        // Called from view setup and again from onResume for an online KVM, so the name,
        // description, code and icon reflect edits made on sub-screens.
        String miteBex = mHost.getMiteBex();
        kvm_miteBex.setText(UIUtils.getSpaceString(miteBex));
        kvm_name.setText(mHost.getName());
        kvm_detail.setText(mHost.getDesc());
        // The icon set depends on the hardware version, and the online flag picks the online or
        // offline variant within that set.
        if (mHost.isKvmVersion2()) {
            kvm_icon.setImageResource(mHost.isOnline() ? R.drawable.hostlist_kvm_version2_internet_online : R.drawable.hostlist_kvm_version2_internet_offline);
        } else {
            kvm_icon.setImageResource(mHost.isOnline() ? R.drawable.hostlist_kvm_internet_online : R.drawable.hostlist_kvm_internet_offline);
        }

        //添加监听事件
        kvm_detail_edit.setOnClickListener(mEventListener);
        // Listeners are re-attached on every call; attaching the same listener again just replaces
        // it.
        select_miteBex.setOnClickListener(mEventListener);
        kvm_password.setOnClickListener(mEventListener);
        kvm_ip_ways.setOnClickListener(mEventListener);
        about_kvm.setOnClickListener(mEventListener);
        restartKVM.setOnClickListener(mEventListener);
        deleteKVM.setOnClickListener(mEventListener);
        wireless.setOnClickListener(mEventListener);

    }

    /**
     * 显示wifi相关信息
     */
    private void isShowWireless() {
        //如果进入更多界面已经获取了，不需要在主机详情界面再次获取
        if (netWorkInfo != null && (kvmNetStatus == LogicUtil.KvmNetStatus.ONLINE || kvmNetStatus== LogicUtil.KvmNetStatus.LAN) ) {
            initNetWorkSetting(netWorkInfo);
        } else if (netWorkInfo == null && (kvmNetStatus == LogicUtil.KvmNetStatus.ONLINE || kvmNetStatus == LogicUtil.KvmNetStatus.LAN) && mHost != null
                && mHost.isKVM()) {
            getKvmWifiData();
        } else {
            wireless.setVisibility(View.GONE);
            line_wireless.setVisibility(View.GONE);
        }
    }

    /**
     * 显示切换网络方式
     *
     * @param type
     * @param showChoose
     */
    private void showNetWorkSetting(boolean type, int showChoose) {
        // Shows or hides the switch-mode row and its separator together. When shown, the label
        // names the mode in showChoose, as KvmSetNetworkWays words it. The null checks keep it
        // usable from async callbacks.
        if (set_net_work_ways != null && lineCurrentWays != null) {
            set_net_work_ways.setVisibility(type ? View.VISIBLE : View.GONE);
            lineCurrentWays.setVisibility(type ? View.VISIBLE : View.GONE);
        }
        if (net_work_ways != null && type) {
            net_work_ways.setText(KvmSetNetworkWays.getNetWorkName(showChoose, getActivity()));
        }

    }

    /**
     * 删除kvm
     */
    private void deleteKVm() {
        // An OFFLINE KVM goes to the ordinary host delete confirmation. Otherwise the unbind flow
        // runs, which needs the KVM access password.
        if (kvmNetStatus == LogicUtil.KvmNetStatus.OFFLINE) {
            showDelDialog();
        } else {
            showKvmDeleteOrRestartDialog(true);
        }
    }

    /**
     * 重启kvm
     */
    private void restartKVM() {
        // Restart always goes through the password-aware confirmation; the restart row is hidden
        // for OFFLINE KVMs, so this is reached only when reachable.
        showKvmDeleteOrRestartDialog(false);
    }

    /**
     * 删除主机
     *
     * @param host
     */
    private int deleteHost(Host host) {
        // Returns the HostManager result; the no-argument deleteHost ignores it and relies on
        // onDeleteHost to report failure.
        return getHostManager().deleteHost(host);
    }

    /**
     * 显示删除对话框
     */
    private void showDelDialog() {
        // Uses dialog id 1000, which onDialogClick matches to start the delete.
        Bundle bundle = new Bundle();
        String cancel = this.getActivity().getString(R.string.g_dialog_title);
        bundle.putString("DIALOG_EXIT_TITLE", cancel);
        ServiceUsed serviceUsed = Main.getServiceUsed();
        int msg = R.string.ConfirmDelHost;
        // The alternate message is chosen only when a service is in use, its id is 0, and the
        // screen was opened with isPayFunction true.
        if (serviceUsed != null && serviceUsed.getServiceId() == 0 && mIsPayFunction) {
            msg = R.string.ConfirmDelHost1;
        }
        // Regular hosts get a message formatted with the host name; KVM hosts get a fixed KVM
        // message.
        bundle.putString("DIALOG_EXIT_CONTENT", !mHost.isKVM() ? getString(msg, mHost.getName()) : getString(R.string.ConfirmDelKVM));
        showDialog(1000, bundle);
    }

    @Override
    protected boolean onDialogClick(int dialogId, int which) {
        // Returns true when the click was handled here; clicks on other dialogs, or any click
        // after a delete has begun, go to the superclass.
        boolean ret = true;

        // isDeleted makes the delete run at most once even if the positive button is clicked again
        // before the screen leaves.
        if (!this.isDeleted && 1000 == dialogId && which == DialogInterface.BUTTON_POSITIVE) {// 删除对话框点击确认
            this.isDeleted = true;
            deleteHost();
        } else {
            ret = super.onDialogClick(dialogId, which);
        }
        return ret;
    }

    /**
     * Starts the delete, registers for the failure callback, clears "isLoginToMore" and the in-use
     * service, then replaces the stack with the host list via "release_all_fragment".
     */
    private void deleteHost() {
        deleteHost(mHost);
        getHostManager().addOnDeleteHostListener(this);
        SPUtils.putBoolean("isLoginToMore", false, getActivity());
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        setServiceUsed(null);
        startFragment(HostListUI.class, bundle, true);

    }

    /**
     * kvm 删除或者重启提示
     *
     * @param type
     */
    private void showKvmDeleteOrRestartDialog(final boolean type) {//true 删除KVM
        // type true means delete, false means restart. On confirm, a password saved for this host
        // index is used directly; with none saved, IPSetPasswordUI opens with the matching
        // IS_DELETE or IS_RESTART flag.
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Key "kvm_enter_password_" + host index, written after a successful unbind or
                // restart, so the password prompt is skipped next time.
                String kvm_password = SPUtils.getString("kvm_enter_password_" + mHost.getIndex(), "", getActivity());
                if (type) {
                    if (TextUtils.isEmpty(kvm_password)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("host", mHost);
                        bundle.putBoolean(IS_DELETE, true);
                        startFragment(IPSetPasswordUI.class, bundle);
                    } else {
                        unBindKvm(kvm_password);
                    }

                } else {
                    if (TextUtils.isEmpty(kvm_password)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("host", mHost);
                        bundle.putBoolean(IS_RESTART, true);
                        startFragment(IPSetPasswordUI.class, bundle);
                    } else {
                        restartKvm(kvm_password);
                    }
                }
            }
        };

        // Reads the kvmCustomDialog field at click time, so it dismisses the dialog created by the
        // latest call to this method.
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (kvmCustomDialog.isShowing()) {
                    kvmCustomDialog.dismiss();
                }

            }
        };
        String messageText;
        // The delete text adds the host name and a second line of delete tips; the restart text
        // adds only the name.
        if (type) {
            messageText = getActivity().getString(R.string.delte_kvm_message) + mHost.getName()
                    + "\n" + getString(R.string.delete_tips);
        } else {
            messageText = getActivity().getString(R.string.restart_kvm_message) + mHost.getName();
        }

        // A new dialog is built on each call and stored in the field used by the cancel listener.
        kvmCustomDialog = new CustomDialog(getActivity());
        kvmCustomDialog.setTitleText(getString(R.string.g_dialog_title));
        kvmCustomDialog.setMessageText(messageText);
        kvmCustomDialog.setPositiveButton(getString(R.string.Confirm), positiveListener);
        kvmCustomDialog.setNegativeButton(getString(R.string.Cancel), negativeListener);
        if (!kvmCustomDialog.isShowing()) {
            kvmCustomDialog.show();
        }

    }


    private CustomDialog kvmCustomDialog;

    /**
     * 获取 wifi 状态
     */
    private void getKvmWifiData() {
        // Runs the Wi-Fi query on the io scheduler and delivers to the main thread. The result is
        // kept in netWorkInfo so the wireless row can pass it on to ChooseWifi, and errors go to
        // DefaultErrorConsumer.
        disposableWifiModel = RequestUtils.getWifiModel(mHost)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<NetWorkInfo>() {
                    @Override
                    public void accept(@NonNull NetWorkInfo info) throws Exception {
                        LogUtil.i("info", "info:" + info);
                        netWorkInfo = info;
                        initNetWorkSetting(netWorkInfo);
                    }
                }, new DefaultErrorConsumer());
    }


    /**
     * Fills the wireless and Ethernet labels and rebuilds the list of selectable network modes;
     * null info changes nothing.
     */
    private void initNetWorkSetting(NetWorkInfo info) {
        if (info != null) {
            if (info.isConnected()) {
                // When connected, the label shows the SSID after UIUtils.parseHexData; otherwise
                // it shows the not-connected text.
                wireless_message.setText(UIUtils.parseHexData(info.getSsid()));
            } else {
                wireless_message.setText(getString(R.string.kvm_un_connected));

            }
            // 是否显示wifi 设置项
            if (info.isWifiModule()) {
                wireless.setVisibility(View.VISIBLE);
                line_wireless.setVisibility(View.VISIBLE);
            } else {
                wireless.setVisibility(View.GONE);
                line_wireless.setVisibility(View.GONE);
            }

            // 是否插入网线
            if (info.isEther_insert()) {
                ip_ways.setText(info.getEther_ip());
            }

            // Example: Ethernet inserted, Wi-Fi module connected, no mobile gives [0, 1, 2]. Wi-Fi
            // counts only when the module is present and connected.
            lists = new ArrayList<>();
            lists.add(0);
            if (info.isEther_insert()) {
                lists.add(1);
            }
            if (info.isWifiModule() && info.isConnected()) {
                lists.add(2);
            }
            if (info.isMobileInsert()) {
                lists.add(3);
            }
            // lists always holds 0 here, so the size test passes and visibility depends only on
            // whether getNetWorkWays has already set currentWays.
            showNetWorkSetting(!(lists.size() < 1) && currentWays != -1, currentWays);

        }
    }


    /**
     * 请求切换网络的方式
     */
    private void getNetWorkWays() {
        // Asks the KVM for its active network mode. This reply and the Wi-Fi reply can arrive in
        // either order, and both call showNetWorkSetting; the row appears once both are in.
        Subscribe.On(RequestServerUtils.getKvmNetWorkWays(mHost), new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                JSONObject jsonObject = new JSONObject(s);
                // getInt throws if "mode" is missing, and the exception then goes to
                // DefaultErrorConsumer, leaving currentWays at -1.
                currentWays = jsonObject.getInt("mode");
                // A reported mode of -1 is shown as mode 0: {"mode":-1} labels the row with the
                // name for 0.
                currentWays = (currentWays == -1 ? 0 : currentWays);
                // Shows the row only if initNetWorkSetting has already built lists; otherwise that
                // later call shows it, now that currentWays is set.
                showNetWorkSetting(!(lists == null || (lists.size() < 1)), currentWays);
            }
        }, new DefaultErrorConsumer());
    }


    /**
     * KVM升级数据
     */
    private HashMap<String, String> upgradeData;

    /**
     * 初始化版本数据
     */
    private void initVersionData() {

        // Runs only for an online host. It queries the "stable" channel with the KVM serial and
        // current version, and parses the XML reply into a map off the main thread.
        if (mHost != null && mHost.isOnline()) {
            String type = "stable";
            String serialNumber = mHost.getKvmHwSn();
            String version = mHost.getKvmVersion();
            disposableUpgradeVersion = RequestServerUtils.getKvmUpgradeVersionData(serialNumber, type, version)
                    .map(new Function<String, HashMap<String, String>>() {
                        @Override
                        public HashMap<String, String> apply(@NonNull String response) throws Exception {
                            return CheckUpdateXml2String.parseImageXml(response);
                        }

                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<HashMap<String, String>>() {
                        @Override
                        public void accept(@NonNull HashMap<String, String> parseImageXml) throws Exception {
                            if (parseImageXml != null) {
                                String isUpgrade = parseImageXml.get("isupgrade");
                                // The "<key code>:version" flag is set when the user opens About,
                                // so a known upgrade stops showing the badge once viewed.
                                boolean hasUpgrade = SPUtils.getBoolean(mHost.getKeyCode() + ":version", false, getActivity());
                                // Example: isupgrade "1" with the flag false shows the badge and
                                // keeps the map for KvmAboutUI; any other value hides it. A null
                                // map changes nothing.
                                if ("1".equals(isUpgrade) && !hasUpgrade) {
                                    has_new_version.setVisibility(View.VISIBLE);
                                    upgradeData = parseImageXml;
                                } else {
                                    has_new_version.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }, new DefaultErrorConsumer());
        }

    }


    /**
     * 解除KVM主机绑定
     */
    private void unBindKvm(final String pwd) {
        // Disables the delete button and sets isLoading before the request, so no second tap,
        // touch or back can happen while it runs.
        setOnEnableDeleteKVM();
        RequestServerUtils.unBindKK(mHost, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        // Re-enabled before the reply is parsed, so a parse error still leaves the
                        // button usable.
                        setEnableDeleteKVM();
                        JSONObject json = new JSONObject(s);
                        // err_no 0: the password is saved and the local delete flow runs. 1: the
                        // password was rejected and the prompt opens with IS_DELETE. Anything
                        // else: a failure toast.
                        int errno = json.getInt("err_no");
                        if (errno == 0) {
                            SPUtils.putString("kvm_enter_password_" + mHost.getIndex(), pwd, getActivity());
                            deleteHost();
                        } else if (errno == 1) {
                            //密码错误
                            UIUtils.showSingleToast(R.string.kvm_need_password,getActivity());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("host", mHost);
                            bundle.putBoolean(IS_DELETE, true);
                            startFragment(IPSetPasswordUI.class, bundle);
                        } else {
                            UIUtils.showSingleToast(R.string.delete_host_fail,getActivity());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        setEnableDeleteKVM();
                        UIUtils.showSingleToast(R.string.delete_host_fail,getActivity());
                    }
                });
    }


    /**
     * 重启KVM主机
     */
    private void restartKvm(final String pwd) {
        // Same locking pattern as unBindKvm: the restart button is disabled and isLoading set
        // until a reply or error arrives.
        setOnEnableRestartKVM();
        RequestServerUtils.restartKK(mHost, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        setEnableRestartKVM();
                        JSONObject json = new JSONObject(s);
                        int errno = json.getInt("err_no");
                        // A successful restart leaves for the host list the same way a delete
                        // does. Codes other than 0 and 1 re-enable the button and show the
                        // failure message.
                        if (errno == 0) {
                            // Saving the password on success lets the next delete or restart skip
                            // the prompt.
                            SPUtils.putString("kvm_enter_password_" + mHost.getIndex(), pwd, getActivity());
                            UIUtils.showSingleToast(R.string.kvm_restart_mitebex_success,getActivity());
                            SPUtils.putBoolean("isLoginToMore", false, getActivity());
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("release_all_fragment", true);
                            setServiceUsed(null);
                            startFragment(HostListUI.class, bundle, true);
                        } else if (errno == 1) {
                            //密码错误
                            UIUtils.showSingleToast(R.string.kvm_need_password,getActivity());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("host", mHost);
                            bundle.putBoolean(IS_RESTART, true);
                            startFragment(IPSetPasswordUI.class, bundle);
                        } else {
                            UIUtils.showSingleToast(R.string.kvm_restart_mitebex_fail,getActivity());
                        }

                    }
                }, new Consumer<Throwable>() {
                    // Errors re-enable the restart button and show the failure toast.
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        setEnableRestartKVM();
                        UIUtils.showSingleToast(R.string.kvm_restart_mitebex_fail,getActivity());
                    }
                });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle data) {

        // Any non-null result is read as a network-mode switch: "switch_ways" replaces
        // currentWays, and a missing key reads as 0 through Bundle.getInt.
        if (data != null) {
            currentWays = data.getInt("switch_ways");
            if (net_work_ways != null) {
                net_work_ways.setText(KvmSetNetworkWays.getNetWorkName(currentWays, getActivity()));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Always allows the options menu to be shown.
     */
    @Override
    protected boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Inflates the key-code menu; the open_menu row shows it through openOptionsMenu.
     */
    @Override
    protected boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(mActivity);
        menuInflater.inflate(R.menu.host_keycode_menu, menu);
        return true;
    }

    @Override
    protected boolean onOptionsItemSelected(MenuItem item) {
        // Copies, emails or texts the host's key code and logs a matching analytics event; the
        // superclass still sees every item.
        int id = item.getItemId();
        switch (id) {
            case R.id.copy:
                UIUtils.CopyClip(mHost.getKeyCode(), getActivity());
                mAnalyticsManager.sendClickEvent("葵码操作", "复制", "葵码");
                break;
            case R.id.sendEmail:
                UIUtils.SendEmail(mHost.getKeyCode(), getActivity());
                mAnalyticsManager.sendClickEvent("葵码操作", "发送email", "葵码");
                break;
            case R.id.sendSms:
                UIUtils.SendSms(mHost.getKeyCode(), getActivity());
                mAnalyticsManager.sendClickEvent("葵码操作", "发短信", "葵码");
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        // Pan mode keeps the layout from resizing when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onResume();
        // Panel choice happens on every resume; non-KVM hosts also re-read the domain access flag
        // from mHost.
        if (!mHost.isKVM()) {
            hostSettingView.setVisibility(View.VISIBLE);
            kvmSettingView.setVisibility(View.GONE);
            if (mHost != null && mHost.isOpenDomainAccess()) {
                domain_access_status.setText(getString(R.string.domain_access_open));
            } else {
                domain_access_status.setText(getString(R.string.domain_access_close));
            }
        } else {
            hostSettingView.setVisibility(View.GONE);
            kvmSettingView.setVisibility(View.VISIBLE);
        }
        //获取是否修改了IP或wifi
        if (mHost != null && mHost.isKVM() && mHost.isOnline()) {
            String is_change_ip_info = (String) getObjectMap().get("is_change_ip_info");
            String changeWifi = (String) getObjectMap().get("change_wifi_info");

            if (!TextUtils.isEmpty(is_change_ip_info)) {

                ip_ways.setText(is_change_ip_info);
            }
            // The Wi-Fi label is replaced only while the wireless row is visible, meaning a Wi-Fi
            // module was detected.
            if (!TextUtils.isEmpty(changeWifi) && wireless.getVisibility() == View.VISIBLE) {
                wireless_message.setText(UIUtils.parseHexData(changeWifi));

            }

            // An online KVM re-checks for upgrades and refreshes its panel on each resume.
            initVersionData();
            initKVMData();
        } else {
            // Non-KVM or offline hosts never show the upgrade badge.
            has_new_version.setVisibility(View.INVISIBLE);
        }
        getObjectMap().put(HOST, mHost);

        TextView tv = (TextView) mView.findViewById(R.id.host_resolution);

        // Read again on each resume, so the label matches the preference after the resolution
        // screen closes.
        boolean isKeepOriginal = SPUtils.getBoolean("isKeepOrigin_" + mHost.getRemoteID(), true, getActivity());
        if (!isKeepOriginal) {
            tv.setText(R.string.AUTOMATICALLY_MATCHES_THE_BEST_RESOLUTION);
        } else {
            tv.setText(R.string.KEEP_THE_ORIGINAL_RESOLUTION);
        }
        // An "updateHost" entry in the object map overrides the name, description and icon in both
        // panels, using a fresh read of the local-picture preference.
        Host hostTemp = (Host) getObjectMap().get("updateHost");
        if (hostTemp != null) {
            boolean model = SPUtils.getBoolean("user_sdcard_pic", false, getActivity());

            HostName.setText(hostTemp.getName());
            HostDetail.setText(hostTemp.getDesc());
            kvm_name.setText(hostTemp.getName());
            kvm_detail.setText(hostTemp.getDesc());
            setIcon(hostTemp, model);
        }
    }


    /**
     * Picks the icon source in order. First, a local bitmap when the flag is on and a file exists
     * for the remote id, greyed if offline. Next, the avatar URL through ImageLoader, with online
     * or offline options. Otherwise, the default drawable.
     */
    private void setIcon(Host host, boolean userSDPic) {
        if (host != null && hostIcon != null && (userSDPic && UIUtils.FileExist(host.getRemoteID()))) {
            Bitmap bitmap = UIUtils.getBitmap(host.getRemoteID());
            if (bitmap != null) {
                if (!host.isOnline()) {
                    bitmap = UIUtils.convertGreyImg(bitmap);
                }
                hostIcon.setImageBitmap(bitmap);
            } else {
                // A local file that exists but yields no bitmap falls back to the default
                // drawable.
                setDefaultPic(host);
            }
        } else if (host != null && !TextUtils.isEmpty(host.getAvatarImageUrl())) {
            DisplayImageOptions options = host.isOnline() ? UIUtils.getImageLoadOption() : UIUtils.getOffineImageLoadOption();
            ImageLoader.getInstance().displayImage(host.getAvatarImageUrl(), hostIcon, options);
        } else {
            setDefaultPic(host);
        }
    }

    /**
     * The default drawable depends only on the online flag; host must not be null here.
     */
    private void setDefaultPic(Host host) {
        int drawable = host.isOnline() ? R.drawable.host_add_icon : R.drawable.hostlist_image_offiline;
        hostIcon.setImageDrawable(getActivity().getResources().getDrawable(drawable));
    }

    /**
     * KVM删除后变成可按
     */
    private void setEnableDeleteKVM() {
        // Clears the lock and restores the delete button text once the unbind request finishes,
        // whether it succeeded or failed.
        isLoading = false;

        deleteKVM.setEnabled(true);
        deleteKVM.setText(getString(R.string.delete_kvm));
    }

    /**
     * KVM删除。不可按
     */
    private void setOnEnableDeleteKVM() {
        // Locks the screen and shows the in-progress delete text while the unbind request runs.
        isLoading = true;
        deleteKVM.setEnabled(false);
        deleteKVM.setText(getString(R.string.delete_kvming));
    }

    /**重启KVM后按钮变可点击
     *
     */
    private void setEnableRestartKVM() {
        // Restores the button's selector background as well, because setOnEnableRestartKVM
        // replaced it with a flat color.
        isLoading = false;
        restartKVM.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.g_button1_selector));
        restartKVM.setEnabled(true);
        restartKVM.setText(getString(R.string.restart_kvm));
    }

    /** 重启KVM 不可按
     *
     */
    private void setOnEnableRestartKVM() {
        // Replaces the background with the unclickable color and the in-progress text while the
        // restart runs.
        isLoading = true;
        restartKVM.setBackgroundColor(getActivity().getResources().getColor(R.color.getCaptch_unclickable));
        restartKVM.setEnabled(false);
        restartKVM.setText(getString(R.string.restart_kvming));
    }

    @Override
    protected boolean onLeftClick() {
        // Logs the back click and clears "isBack", then uses the same path as the system back key.
        mAnalyticsManager.sendClickEvent("主机详情", "点击", "返回");

        SPUtils.putBoolean("isBack", false, getActivity());

        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // While isLoading is set, back is consumed and nothing happens; otherwise "isBack" is
        // cleared and the superclass decides.
        boolean ret = false;

        if (this.isLoading) {
            ret = true;
        } else {

            SPUtils.putBoolean("isBack", false, getActivity());

            ret = super.onBackPressed();

        }
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consuming every touch while isLoading blocks all rows and dialogs until the KVM request
        // returns.
        boolean ret = false;

        if (isLoading) {
            ret = true;
        } else {
            ret = super.dispatchTouchEvent(ev);
        }

        return ret;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only the push toggle is handled. notifyEnable is set before the request so the Handler
        // can commit it on success or undo the toggle on failure.
        int id = buttonView.getId();
        switch (id) {
            case R.id.tabmore_show_online_offline_host_toggleButton:
                notifyEnable = isChecked ? "1" : "0";
                NotificationUtil.setOneNotificationState(mUsername, mPassword, UIUtils.getAppVersionName(), mDeviceToken, notifyEnable, mHost.getRemoteID(), mHandler);
                // Records that a push setting was changed from this screen.
                SPUtils.putBoolean("isChangeCheck", true, getActivity());

                break;
        }

    }

    @Override
    public void onDeleteHost(Host host, boolean success, String errorMessage) {
        // Success needs no action, because deleteHost has already moved to the host list; only
        // failure shows a toast.
        if (!success) {
            UIUtils.showSingleToast(R.string.delete_host_fail,getActivity());
        }
    }

    @Override
    public void onDestroy() {
        // Removes the delete listener, cancels any pending upgrade or Wi-Fi query, and unregisters
        // the menu listener so no callback reaches this fragment afterwards.
        super.onDestroy();
        getHostManager().removeOnDeleteHostListener(this);
        if (disposableUpgradeVersion != null && !disposableUpgradeVersion.isDisposed()) {
            disposableUpgradeVersion.dispose();
        }
        if (disposableWifiModel != null && !disposableWifiModel.isDisposed()) {
            disposableWifiModel.dispose();
        }
        if (main != null) {
            main.removeMenuListener();
        }


    }

    /**
     * Supplies the detail menu view to Main, stretched to the full screen width.
     */
    private class MenuDetailListener implements Main.MenuListener {
        @Override
        public View getMenuView() {
            View view = View.inflate(getActivity(), R.layout.menu_detail_info, null);
            View ll_menu = view.findViewById(R.id.ll_menu);
            ViewGroup.LayoutParams layoutParams = ll_menu.getLayoutParams();
            layoutParams.width = UIUtils.getScreenWidth(getActivity());
            ll_menu.setLayoutParams(layoutParams);
            return view;
        }
    }


    /**
     * 事件处理
     */
    private class EventListener implements View.OnClickListener {
        /**
         * bundleHost carries the host and is reused by most cases. Rows that need the server first
         * check for an active network and show a no-connection dialog instead.
         */
        @Override
        public void onClick(View v) {
            Bundle bundleHost = new Bundle();
            bundleHost.putSerializable("host", mHost);
            switch (v.getId()) {
                case R.id.hostdetail_edital://编辑保存到主机详情界面
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("host", mHost);
                    startFragment(HostInfoEditUI.class, bundle);
                    break;
                case R.id.select_resolution:
                    startFragment(ResolutionSelectUI.class, null);
                    mAnalyticsManager.sendClickEvent("主机详情", "打开", "主机分辨率");
                    break;
                case R.id.open_menu:
                    if (!getPackageConfig().isSpecialPackage) {
                        openOptionsMenu();
                        mAnalyticsManager.sendClickEvent("主机详情", "打开", "葵码操作");
                    }
                    break;
                case R.id.domain_access:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        return;
                    }
                    Bundle hostBundle = new Bundle();
                    hostBundle.putSerializable("host", mHost);
                    startFragment(DomainAccessUI.class, hostBundle);
                    break;
                case R.id.delHostDeatil://删除
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        return;
                    }
                    showDelDialog();
                    mAnalyticsManager.sendClickEvent("主机详情", "点击", "删除主机");
                    break;
                case R.id.kvm_detail_edital:
                    startFragment(HostInfoEditUI.class, bundleHost);
                    break;
                case R.id.select_mitebex:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        return;
                    }
                    startFragment(KVMMiteBexSetting.class, bundleHost);
                    break;
                case R.id.kvm_password:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        return;
                    }
                    startFragment(KVMSettingPwd.class, bundleHost);
                    break;
                case R.id.kvm_ip_ways:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        return;
                    }
                    // A LAN KVM opens IP settings directly. Version 2 additionally requires
                    // currentWays 1 (wired): currentWays 2 shows the "not Ethernet" dialog
                    // instead. Other KVMs open KVMConnected with IS_IP_SETTING.
                    if (mHost != null && mHost.isLanKvm()) {
                        if (mHost.isKvmVersion2()) {
                            if (currentWays != 1) {//当前网络方式不是有线网
                                showDialogConfirm(R.string.current_ways_no_ether);
                                return;
                            }
                        }
                        Bundle args = new Bundle();
                        args.putSerializable("is_kvm_host", mHost);
                        startFragment(IPSettingUI.class, args);
                    } else {
                        Bundle args = new Bundle();
                        args.putBoolean(IS_IP_SETTING, true);
                        startFragment(KVMConnected.class, args);
                    }
                    break;
                case R.id.about_kvm:
                    //标记已查看新版本
                    SPUtils.putBoolean(mHost.getKeyCode() + ":version", true, getActivity());
                    // The upgrade map is passed on only if initVersionData found an upgrade the
                    // user had not yet seen.
                    if (upgradeData != null) {
                        bundleHost.putSerializable(KVM_UPGRADE_DATA, upgradeData);
                    }
                    startFragment(KvmAboutUI.class, bundleHost);
                    break;
                case R.id.wireless:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        return;
                    }
                    // The current Wi-Fi details are passed on only for ONLINE status (LAN is
                    // excluded) when the module is connected and the SSID is non-empty; otherwise
                    // ChooseWifi opens with just the host.
                    if (kvmNetStatus == LogicUtil.KvmNetStatus.ONLINE && netWorkInfo != null && netWorkInfo.isWifiModule() && netWorkInfo.isConnected() && !TextUtils.isEmpty(netWorkInfo.getSsid())) {

                        WiFiInfo wifiInfo = new WiFiInfo();
                        wifiInfo.setMacAddress(netWorkInfo.getMac());
                        wifiInfo.setSsid(netWorkInfo.getSsid());
                        // A signal value that is not an integer is logged, and the level is left
                        // unset; the screen still opens.
                        try {
                            wifiInfo.setSingallevel(Integer.parseInt(netWorkInfo.getSignal()));
                        } catch (NumberFormatException e) {
                            LogUtil.i("HostDetailUI", "NumberFormatException: setSingallevel" + e.getLocalizedMessage());
                        }
                        bundleHost.putParcelable(WIFI_INFO_MESSAGE, wifiInfo);
                    }
                    startFragment(ChooseWifi.class, bundleHost);
                    break;
                case R.id.set_net_work_ways:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        return;
                    }
                    Bundle currentBundle = new Bundle();
                    // lists is null here if network info never arrived, so KvmSetNetworkWays
                    // receives a null list and currentWays may still be -1.
                    currentBundle.putIntegerArrayList("network_ways", lists);
                    currentBundle.putInt("current_ways", currentWays);
                    currentBundle.putSerializable("host", mHost);
                    startFragment(KvmSetNetworkWays.class, currentBundle);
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


            }
        }
    }

}
