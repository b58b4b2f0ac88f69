/*
 * Settings screen for one remote power device (socket, power strip or PDU), identified by the
 * KEY_SN serial number in its arguments. onCreate looks the device up in RemoteDeviceStore and
 * derives its model string. initView then builds the rows once, picking icons, labels and visible
 * rows from the model and from the SmartPlug's feature flags and online state. The LED and
 * power-loss-memory toggles send requests through SocketRequestUtils behind an in-flight flag that
 * merges rapid taps. Network-way info is loaded once and, after a child screen reports a change,
 * reloaded through a Handler every five seconds until a load succeeds.
 */
package com.brivatia.sunlogin.ui.socket;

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
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.NetWayBean;
import com.brivatia.sunlogin.bean.UpgradeInfo;
import com.brivatia.sunlogin.dialog.AddShortcutDialog;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketEditorInfoView;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.ui.smartsocketmain.pdumain.ElectricProtectionUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.pdumain.PduSetNetworkWaysUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.pdumain.PduSettingIpUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.pdumain.PduSettingWifiUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.pdumain.TemperatureHumidityProtectionUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.pdumain.TemperatureHumiditySensorWebUI;
import com.brivatia.sunlogin.util.BrandUtils;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * Listens to its own two toggles and to the shared loading dialog's timeout, which only shows a
 * toast.
 */
public class SmartSocketSettingUI extends FragmentUI implements LoadingDialog.OnTimeoutListener,
        CompoundButton.OnCheckedChangeListener {

    private TextView tvSocketName;
    private TextView tvSocketRemark;
    private ToggleButton indicatorSwitch;
    private ToggleButton breakPointMemory;
    private View breakpointMemoryView;
    /**
     * Serial number from the KEY_SN argument; it keys the device lookup, every device request and
     * the bundles handed to child screens.
     */
    private String sn;
    private View mView;
    /**
     * May be null if RemoteDeviceStore has no entry, which is why most feature checks test it
     * first; with a null plug every optional row handled in initIndicatorView stays hidden.
     */
    private SmartPlug smartPlug;
    /**
     * Value last sent for the LED switch; the request callbacks pass it back so the toggle's
     * current state can be compared with it.
     */
    private boolean requestIndicatorStatus;
    /**
     * True while an LED request is in flight; toggle changes made meanwhile are not sent until the
     * callback clears it.
     */
    private boolean isRequestIndicator;
    /**
     * Value last sent for power-loss memory, used the same way as requestIndicatorStatus.
     */
    private boolean requestBreakPointMemoryStatus;
    /**
     * True while a power-loss memory request is in flight.
     */
    private boolean isRequestBreakPointMemory;
    /**
     * Subscriptions kept in fields so onDestroy can dispose them.
     */
    private Disposable modifyIndicator;
    private Disposable memoryDisposable;
    private Disposable deleteDisposable;
    private LoadingDialog mLoadingDialog;
    private View electricProtectionView;
    private View indicatorSwitchView;
    private View temperatureHumidityView;//温湿度显示
    private View netSetting;
    private View networkCheck;
    private View simManage;
    private TextView netWay;
    private TextView wireless;
    private TextView wired;
    /**
     * Last network-way result, or null if it was never loaded or the last load failed; the wired,
     * wireless and net-type rows refuse to open while it is null.
     */
    private NetWayBean netWayBean;
    private Disposable getNetWayDisposable;
    /**
     * Model string derived in onCreate; it selects every socket / power strip / PDU branch and is
     * appended to each analytics category name.
     */
    private String modelType;
    /**
     * 为了重用Dialog，所以弄一个这个
     * 1 成功返回首页弹框
     * 2 确认删除弹框
     */
    private int mDialogType = 0;

    /**
     * Optional UPGRADE_INFO argument; when null, the temperature and humidity row skips the
     * firmware-upgrade prompt.
     */
    private UpgradeInfo upgradeInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() is dereferenced without a check, so the fragment must be started with a
        // bundle that carries KEY_SN.
        super.onCreate(savedInstanceState);
        sn = getArguments().getString("KEY_SN");
        smartPlug = RemoteDeviceStore.getSmartPlug(sn);
        modelType = SocketRequestUtils.getBriviTixModel(smartPlug);
        upgradeInfo = getArguments().getParcelable("UPGRADE_INFO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view recreation, so initView and all its listeners
        // run only once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.smart_socket_setting_ui,
                    null);
            initView();
        }
        return mView;
    }

    /**
     * Finds every view, then branches on the model for the header icon, model label and delete
     * text, and wires each row's click handler. It finishes by creating the loading dialog that
     * both deletion and the power-info request share.
     */
    private void initView() {
        TextView title = mView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.Setting);
        ImageView logo = mView.findViewById(R.id.iv_hw_setting);
        tvSocketName = mView.findViewById(R.id.tv_socket_name);
        tvSocketRemark = mView.findViewById(R.id.tv_socket_remark);
        indicatorSwitch = mView.findViewById(R.id.indicator_switch);
        indicatorSwitchView = mView.findViewById(R.id.indicator_switch_view);
        breakPointMemory = mView.findViewById(R.id.breakpoint_memory);
        electricProtectionView = mView.findViewById(R.id.electric_protection_view);
        temperatureHumidityView = mView.findViewById(R.id.temperature_humidity_view);
        tvTemperatureHumidityStatus = mView.findViewById(R.id.tv_temperature_and_humidity_status);
        breakpointMemoryView = mView.findViewById(R.id.breakpoint_memory_view);
        netSetting = mView.findViewById(R.id.net_setting);
        netWay = mView.findViewById(R.id.tv_network_ways_setting_remark);
        wireless = mView.findViewById(R.id.tv_wireless_remark);
        wired = mView.findViewById(R.id.tv_wired_remark);
        networkCheck = mView.findViewById(R.id.check_network);
        simManage = mView.findViewById(R.id.sim_manage);
        // Runs before the two listeners are attached, so setting the toggles to the device's
        // stored values sends no request.
        initIndicatorView();
        indicatorSwitch.setOnCheckedChangeListener(this);
        breakPointMemory.setOnCheckedChangeListener(this);
        TextView socketModel = mView.findViewById(R.id.tv_hw_setting);
        Button delete = mView.findViewById(R.id.deleteSocket);
        // Power strips choose an icon per sub-model and format the model into the title; PDUs use
        // a fixed name; everything else is treated as a socket.
        if (SocketRequestUtils.isBriviTix(modelType)) {
            if (SocketRequestUtils.isSmartPlugP1Model(modelType)) {
                logo.setImageResource(R.drawable.icon_power_strip_setting);
            } else if (SocketRequestUtils.isSmartPlugP1ProModel(modelType)) {
                logo.setImageResource(R.drawable.icon_p1pro_power_strip_setting);
            } else if (SocketRequestUtils.isSmartPlugP2Model(modelType)) {
                logo.setImageResource(R.drawable.icon_p2_power_strip_setting);
            } else if (SocketRequestUtils.isBriviTixP4Model(modelType)) {
                logo.setImageResource(R.drawable.icon_p4_power_strip_setting);
                // P4 power strips replace the network-check row with the SIM management row.
                networkCheck.setVisibility(View.GONE);
                simManage.setVisibility(View.VISIBLE);
            } else {
                logo.setImageResource(R.drawable.icon_power_strip_setting);
            }
            socketModel.setText(String.format(getString(R.string.power_strip_title_model),
                    modelType));
            delete.setText(R.string.delete_power_strip);
        } else if (SocketRequestUtils.isPduPatchBoard(modelType)) {
            if (SocketRequestUtils.isPduP8ProModel(modelType)) {
                logo.setImageResource(R.drawable.icon_socket_about_p8pro_pdu);
            } else {
                logo.setImageResource(R.drawable.icon_socket_about_p8_pdu);
            }
            socketModel.setText(getString(R.string.str_pdu_name));
            delete.setText(R.string.delete_pdu);
        } else {
            logo.setImageResource(smartPlug != null && smartPlug.isSmartPlugC1ProModel() ?
                    R.drawable.icon_socket_about_c1_pro :
                    (smartPlug != null && smartPlug.isSmartPlugC2Model() ? R.drawable.icon_socket_about_c2
                            : R.drawable.smart_socket_about));
            socketModel.setText(String.format(getString(R.string.smart_socket_title), modelType));
            // Sockets whose reported version passes SocketRequestUtils.isFirstVersion lose the
            // network-check row; an empty version keeps it.
            if (smartPlug != null && !TextUtils.isEmpty(smartPlug.getVersion())
                    && SocketRequestUtils.isFirstVersion(smartPlug,
                    smartPlug.getVersion())) {
                networkCheck.setVisibility(View.GONE);
            }
        }
        // Opens the network check screen and logs the event under the category that matches the
        // device type.
        networkCheck.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", sn);
            startFragment(SmartSocketCheckNetUI.class, bundle);
            if (SocketRequestUtils.isBriviTix(modelType)) {
                StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, "插线板_设置_检测网络");
            } else if (SocketRequestUtils.isPduPatchBoard(modelType)) {
                StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "PDU_设置_检查网络");
            } else {
                StatisticUtil.sendSensorEvent("开机设备_插座" + modelType, "插座_设置_检测网络");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        simManage.setOnClickListener(v -> {
            StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, "插线板_设置_sim卡管理");
            WebOperationUtils.redirectURL("http://short.example/sim-manage", getActivity());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mView.findViewById(R.id.about_socket).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", sn);
            startFragment(SmartSocketAboutUI.class, bundle);
            if (SocketRequestUtils.isBriviTix(modelType)) {
                StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, "插线板_设置_关于插线板");
            } else if (SocketRequestUtils.isPduPatchBoard(modelType)) {
                StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "PDU_设置_关于");
            } else {
                StatisticUtil.sendSensorEvent("开机设备_插座" + modelType, "插座_设置_关于插座");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mView.findViewById(R.id.ll_socket_info).setOnClickListener(view -> {
            //进入编辑设备信息
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", sn);
            startFragment(SocketEditorInfoView.class, bundle);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Only PDUs log an analytics event for this row; every type opens the same screen.
        electricProtectionView.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", sn);
            startFragment(ElectricProtectionUIView.class, bundle);
            if (SocketRequestUtils.isPduPatchBoard(modelType)) {
                StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "PDU_设置_用电保护_电压保护");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Opening the temperature and humidity row is decided by a request rather than directly;
        // see doOnRequestPowerInfo.
        temperatureHumidityView.setOnClickListener(view -> {
            doOnRequestPowerInfo();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mView.findViewById(R.id.ll_wired).setOnClickListener(v -> {
            // Each network row first checks the phone's own connectivity, then whether netWayBean
            // was loaded.
            if (!NetWorkUtil.hasActiveNet(getActivity())) {
                showDialogConfirm(R.string.accountlogon_network_noconnect);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (netWayBean != null) {
                if ("0.0.0.0".equals(netWayBean.getWired_ip())) {
                    showDialogConfirm(R.string.current_ways_no_ether);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Bundle bundle = new Bundle();
                // The wired IP screen receives the whole NetWayBean, while the wireless and
                // net-type screens receive only KEY_SN.
                bundle.putParcelable("DATA", netWayBean);
                startFragment(PduSettingIpUIView.class, bundle);
            } else {
                showDialogConfirm(R.string.accountlogon_network_noconnect);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mView.findViewById(R.id.ll_wireless).setOnClickListener(v -> {
            if (!NetWorkUtil.hasActiveNet(getActivity()) || netWayBean == null) {
                showDialogConfirm(R.string.accountlogon_network_noconnect);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", sn);
            startFragment(PduSettingWifiUIView.class, bundle);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mView.findViewById(R.id.ll_net_type).setOnClickListener(v -> {
            if (!NetWorkUtil.hasActiveNet(getActivity()) || netWayBean == null) {
                showDialogConfirm(R.string.accountlogon_network_noconnect);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", sn);
            // Passes the current interface code that setNetWay labels: 0 wired, 1 wireless,
            // anything else automatic.
            bundle.putInt("current_ways", netWayBean.getNet_inter());
            startFragment(PduSetNetworkWaysUIView.class, bundle);
            StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "PDU_设置_上网方式设置");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The add-to-desktop row is made visible only on Oreo or later, and addShortcut does
        // nothing but log below that level.
        if (BuildConfig.hasOreo()) {
            mView.findViewById(R.id.layout_add_to_desktop).setVisibility(View.VISIBLE);
        }
        mView.findViewById(R.id.layout_add_to_desktop).setOnClickListener(view -> {
            addShortcut();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        delete.setOnClickListener(view -> {
            showDeleteDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // One dialog serves both deletion and the power-info request, so each caller sets its tips
        // before show; after 30 seconds onTimeOut shows a toast.
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setTips(R.string.deleting);
        mLoadingDialog.setTimeOut(30 * 1000);
        mLoadingDialog.setOnTimeoutListener(this);
    }

    /**
     * Shows each optional row only when the plug supports the feature and is online. Power-loss
     * memory counts as on when the device value is 2 and the LED when it is 1, matching the 2/0
     * and 1/0 values the modify methods write back.
     */
    private void initIndicatorView() {
        if (smartPlug != null && smartPlug.isPowerMemory() && smartPlug.isOnline()) {
            breakpointMemoryView.setVisibility(View.VISIBLE);
            breakPointMemory.setChecked(2 ==
                    smartPlug.getBreakPointMemory());
        } else {
            breakpointMemoryView.setVisibility(View.GONE);
        }
        if (smartPlug != null && smartPlug.isSupportLed() && smartPlug.isOnline()) {
            indicatorSwitchView.setVisibility(View.VISIBLE);
            indicatorSwitch.setChecked(1 ==
                    smartPlug.getIndicatorSwitch());
        } else {
            indicatorSwitchView.setVisibility(View.GONE);
        }
        if (smartPlug != null && smartPlug.isSupportElectricProtection() && smartPlug.isOnline()) {
            electricProtectionView.setVisibility(View.VISIBLE);
        } else {
            electricProtectionView.setVisibility(View.GONE);
        }
        if (smartPlug != null && smartPlug.isSupportTemperatureAndHumidity() && smartPlug.isOnline()) {
            temperatureHumidityView.setVisibility(View.VISIBLE);
        } else {
            temperatureHumidityView.setVisibility(View.GONE);
        }
        // Net-way capable devices lose the network-check row; if they are online, a single load
        // without retry fills the net-setting section.
        if (smartPlug != null && smartPlug.isSupportNetWaySetting()) {
            networkCheck.setVisibility(View.GONE);
            if (smartPlug.isOnline()) {
                getNetWay(false);
            } else {
                netSetting.setVisibility(View.GONE);
            }
        } else {
            netSetting.setVisibility(View.GONE);
        }
    }

    /**
     * Only the power-loss memory toggle gets the dark-skin background; it is reapplied on every
     * resume so a skin change shows on return.
     */
    private void changeToggleSkin() {
        int toggleSelector = R.drawable.camera_detail_switch_selector;

        if (StoreManager.isDarkSkin) {
            toggleSelector = R.drawable.camera_detail_switch_selector_drak;
        }
        if (breakPointMemory != null) {
            breakPointMemory.setBackgroundResource(toggleSelector);
        }
    }

    private void showDeleteDialog() {
        // Type 2 tells onDialogClick that a positive click on dialog 1000 means "delete", because
        // the dialog is reused.
        mDialogType = 2;
        int message;
        if (SocketRequestUtils.isBriviTix(modelType)) {
            StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, "插线板_设置_删除");
            message = R.string.make_sure_delete_power_strip;
        } else if (SocketRequestUtils.isPduPatchBoard(modelType)) {
            StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "PDU_设置_删除");
            message = R.string.make_sure_delete_pdu;
        } else {
            StatisticUtil.sendSensorEvent("开机设备_插座" + modelType, "插座_设置_删除");
            message = R.string.make_sure_delete_socket;
        }
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_CONTENT", getString(message));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.delete_confirm));
        showDialog(1000, bundle);
    }

    /**
     * Chooses the success and failure texts and the analytics event by device type. It then shows
     * the loading dialog and sends the delete request. A response code of 0 is success; any other
     * code, or an error, shows the failure text.
     */
    private void deleteSocket() {
        int success;
        int fail;
        if (SocketRequestUtils.isBriviTix(modelType)) {
            success = R.string.delete_power_strip_success;
            fail = R.string.delete_power_strip_fail;
            StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, "插线板_设置_删除_确认");
        } else if (SocketRequestUtils.isPduPatchBoard(modelType)) {
            success = R.string.delete_pdu_success;
            fail = R.string.delete_pdu_fail;
            StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "PDU_设置_删除_确认");
        } else {
            success = R.string.delete_success;
            fail = R.string.delete_fail;
            StatisticUtil.sendSensorEvent("开机设备_插座" + modelType, "插座_设置_删除_确认");
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.setTips(R.string.deleting);
            mLoadingDialog.show();
        }
        // If the response is not JSON or lacks "code", map throws and the error handler shows the
        // failure text.
        deleteDisposable = SocketRequestUtils
                .deleteSocket(getUserName(), getPassword(), sn)
                .map(s -> new JSONObject(s).getInt("code"))
                .compose(Subscribe.switchSchedulers())
                .subscribe(integer -> {
                    dismissLoading();
                    if (integer == 0) {

                        // For P8 Pro PDUs only, removes the preference stored under the sensor-tip
                        // key plus this serial number.
                        if(SocketRequestUtils.isPduP8ProModel(modelType)){
                            SPUtils.remove("IS_CLOSE_PDU_TEMPERATURE_HUMIDITY_SENSOR_TIP"+sn,getActivity());
                        }

                        // Type 1 plus dialog 1002 make onDialogClick return to the host list when
                        // the success dialog is clicked.
                        mDialogType = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("DIALOG_EXIT_CONTENT", getString(success));
                        showDialog(1002, bundle);
                    } else {
                        showDialogConfirm(fail);
                    }
                }, e -> {
                    dismissLoading();
                    showDialogConfirm(fail);
                });
    }

    @Override
    protected boolean onDialogClick(int dialogId, int which, Bundle bundle) {
        // Each branch needs both the dialog id and the matching mDialogType. Any other pair, such
        // as a negative click on the delete prompt, falls through to the base class.
        if (dialogId == 1002 && mDialogType == 1) {
            //删除成功返回首页
            Bundle hostListArgs = new Bundle();
            // Selects the first tab and asks the host list to release all fragments, so this
            // settings stack is not kept after deletion.
            StoreManager.setCurrentTab(0);
            hostListArgs.putBoolean("release_all_fragment", true);
            startFragment(HostListUI.class, hostListArgs, 4, true);
            return true;
        } else if (dialogId == 1000 &&
                which == DialogInterface.BUTTON_POSITIVE && mDialogType == 2) {
            //删除插座或者电源
            deleteSocket();
            return true;
        }
        return super.onDialogClick(dialogId, which, bundle);
    }


    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    /**
     * Called from both callbacks of an LED request with the value that was sent. It logs the
     * toggle's current state, then sends again only if the toggle no longer matches. Example: the
     * user switches on, so true is sent; during the request they switch off. The callback sees
     * false, which differs from true, so false is sent.
     */
    private void modifyIndicator(boolean restoreStatus) {
        boolean status = indicatorSwitch.isChecked();
        //修改指示灯统计
        if (SocketRequestUtils.isBriviTix(modelType)) {
            StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, "插线板_设置_指示灯开关",
                    status ? "开启" : "关闭");
        } else {
            StatisticUtil.sendSensorEvent("开机设备_插座" + modelType, "插座_设置_指示灯开关",
                    status ? "开启" : "关闭");
        }
        // The callback clears isRequestIndicator before this runs, so the follow-up call sends
        // the toggle's current state.
        if (status != restoreStatus) {
            modifyIndicatorSwitchStatus(status);
        }
    }

    /**
     * Same reconciliation as modifyIndicator, for power-loss memory, with an extra analytics
     * branch for PDUs.
     */
    private void modifyBreakPointMemory(boolean restoreStatus) {
        boolean status = breakPointMemory.isChecked();
        //修改断电记忆统计
        if (SocketRequestUtils.isBriviTix(modelType)) {
            StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, "插线板_设置_断电记忆",
                    status ? "开启" : "关闭");
        } else if (SocketRequestUtils.isPduPatchBoard(modelType)) {
            StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "PDU_设置_断电记忆",
                    status ? "开启" : "关闭");
        } else {
            StatisticUtil.sendSensorEvent("开机设备_插座" + modelType, "插座_设置_断电记忆",
                    status ? "开启" : "关闭");
        }
        if (status != restoreStatus) {
            modifyBreakPointMemoryStatus(status);
        }
    }

    /**
     * The parameter is the state to request. A call made while a request is in flight is dropped,
     * and the reconcile step catches it up later. The local plug model is updated before the reply
     * arrives.
     */
    private void modifyIndicatorSwitchStatus(boolean rollback) {
        if (!isRequestIndicator) {
            isRequestIndicator = true;
            requestIndicatorStatus = rollback;
            if (smartPlug != null) {
                smartPlug.setIndicatorSwitch(requestIndicatorStatus ? 1 : 0);
            }
            // The parsed result is not inspected: success and error both clear the flag and
            // reconcile, so the toggle is never reverted here.
            modifyIndicator = SocketRequestUtils
                    .setSocketLEDStatus(sn, requestIndicatorStatus)
                    .flatMap(SocketMainUIParse::parseSocketSettingResult)
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(integer -> {
                        isRequestIndicator = false;
                        modifyIndicator(requestIndicatorStatus);
                    }, e -> {
                        isRequestIndicator = false;
                        modifyIndicator(requestIndicatorStatus);
                    });
        }
    }

    /**
     * Mirrors modifyIndicatorSwitchStatus, storing 2 for on and 0 for off in the local plug model.
     */
    private void modifyBreakPointMemoryStatus(boolean rollback) {
        if (!isRequestBreakPointMemory) {
            isRequestBreakPointMemory = true;
            requestBreakPointMemoryStatus = rollback;
            if (smartPlug != null) {
                smartPlug.setBreakPointMemory(requestBreakPointMemoryStatus ?
                        2 :
                        0);
            }
            memoryDisposable = SocketRequestUtils
                    .setSocketMemory(sn, requestBreakPointMemoryStatus)
                    .flatMap(SocketMainUIParse::parseSocketSettingResult)
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(integer -> {
                        isRequestBreakPointMemory = false;
                        modifyBreakPointMemory(requestBreakPointMemoryStatus);
                    }, e -> {
                        isRequestBreakPointMemory = false;
                        modifyBreakPointMemory(requestBreakPointMemoryStatus);
                    });
        }
    }

    /**
     * Loads the network-way info and shows it. When delay is true, which only happens for calls
     * from the Handler, a failure schedules another attempt five seconds later. The first load
     * from initIndicatorView passes false and makes a single attempt.
     */
    private void getNetWay(boolean delay) {
        getNetWayDisposable = SocketRequestUtils.getSocketInfo(sn)
                .flatMap(SocketMainUIParse::parsePduNetWay)
                .compose(Subscribe.switchSchedulers())
                .subscribe(this::setNetWayView, e -> {
                    // A failure also clears netWayBean through setNetWayView(null), so the network
                    // rows block until a later load succeeds.
                    setNetWayView(null);
                    if (e != null) {
                        LogUtil.e(LogUtil.TAG, ">>>>>>>>>>>>>getNetWay error" + e.getLocalizedMessage());
                    }
                    if (delay) {
                        getNetWayDelay();
                    }
                });
    }

    /**
     * Stores the result and fills the section. A null result leaves the net-setting section's
     * visibility unchanged and only resets both labels to "not connected".
     */
    private void setNetWayView(NetWayBean netWayBean) {
        this.netWayBean = netWayBean;
        if (netWayBean != null) {
            netSetting.setVisibility(View.VISIBLE);
            setNetWay(netWayBean.getNet_inter());
            String wifiIp = netWayBean.getWifi_ip();
            String SSID = netWayBean.getWifi_ssid();
            if ("0.0.0.0".equals(wifiIp)) {
                wireless.setText(R.string.noconnect_network);
            } else {
                wireless.setText(SSID + "(" + wifiIp + ")");
            }
            String wired_ip = netWayBean.getWired_ip();
            if ("0.0.0.0".equals(wired_ip)) {
                wired.setText(R.string.noconnect_network);
            } else {
                wired.setText(wired_ip);
            }

        } else {
            wireless.setText(R.string.noconnect_network);
            wired.setText(R.string.noconnect_network);
        }
    }

    /**
     * Keeps netWayBean in step with the label, so the net-type screen opened later receives the
     * value just set.
     */
    private void setNetWay(int current_ways) {
        if (netWayBean != null) {
            netWayBean.setNet_inter(current_ways);
        }
        if (current_ways == 0) {
            netWay.setText(R.string.use_ether);
        } else if (current_ways == 1) {
            netWay.setText(R.string.use_wireless);
        } else {
            netWay.setText(R.string.auto_setting);
        }
    }


    /**
     * Status text on the temperature and humidity row, set just before the matching screen opens.
     */
    private TextView tvTemperatureHumidityStatus;

    /*
    获取电源的温湿度信息
     */
    private void doOnRequestPowerInfo() {
        // When the current firmware lacks the temperature and humidity function but the next
        // version has it, the user is offered an upgrade instead of the request.
        if (upgradeInfo != null && !upgradeInfo.isCurVerTemperatureHumidityFunc()
                && upgradeInfo.isNextVerTemperatureHumidityFunc()) {
            CustomDialog customDialog = new CustomDialog(getActivity());
            customDialog.setTitleText(getActivity().getString(R.string.str_pdu_low_version_title));
            customDialog.setMessageText(getActivity().getString(R.string.str_pdu_low_version_content));
            customDialog.setPositiveButton(getActivity().getString(R.string.str_pdu_go_update),
                    (dialog, which) -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_SN", sn);
                        bundle.putParcelable("UPGRADE_INFO", upgradeInfo);
                        bundle.putString("version", smartPlug.getVersion());
                        startFragment(SmartSocketUpgradeUI.class, bundle, false);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    });
            // The dialog is new, so this check passes on every tap.
            if (!customDialog.isShowing()) {
                customDialog.show();
            }
        } else {
            if (mLoadingDialog != null) {
                mLoadingDialog.setTips(R.string.requesting);
                mLoadingDialog.show();
            }
            // Fetches electric info and reduces it to a code. 1 means readings exist, 2 or 3 come
            // from requestBindSensorInfo, and the subscriber maps each code to a screen.
            Disposable getPowerInfo = SocketRequestUtils.getSocketElectricInfo(sn)
                    .flatMap(s -> SocketMainUIParse.parseSocketElectricInfo(s, modelType))
                    .flatMap(electricInfo -> {
                        // A null result or missing readings falls through to the sensor-binding
                        // query.
                        if (electricInfo != null &&
                                isConnectedSensor(electricInfo.getTemperature(),
                                        electricInfo.getHumidity())) {//已连接传感器
                            return Flowable.just(1);
                        }
                        return SocketMainUIParse.requestBindSensorInfo(sn);
                    })
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(integer -> {
                        dismissLoading();
                        // Values other than 1, 2 or 3 only dismiss the loading dialog.
                        if (1 == integer) {
                            startTemperatureHumidityProtectionUI();
                        } else if (2 == integer) {
                            startSensorWebUI(true);
                        } else if (3 == integer) {
                            startSensorWebUI(false);
                        }
                    }, throwable -> {
                        // Any failure in the chain opens the sensor page with is_connect false.
                        dismissLoading();
                        startSensorWebUI(false);
                    });
            // Held in the base class's disposable list rather than in a field.
            getDisposableList().add(getPowerInfo);
        }
    }

    /**
     * Both readings must be non-empty and not "--". For example "25" and "60" give true, while
     * "25" and "--" give false.
     */
    private boolean isConnectedSensor(String temperature, String humidity) {
        return !TextUtils.isEmpty(temperature) && !"--".equalsIgnoreCase(temperature) &&
                !TextUtils.isEmpty(humidity) && !"--".equalsIgnoreCase(humidity);
    }

    private void startTemperatureHumidityProtectionUI() {
        tvTemperatureHumidityStatus.setText(R.string.str_pdu_open_temperature_and_humidity);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", sn);
        startFragment(TemperatureHumidityProtectionUIView.class, bundle);
        StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "PDU_设置_温湿度保护_温度保护");
    }

    private void startSensorWebUI(boolean is_connect) {
        tvTemperatureHumidityStatus.setText(R.string.str_pdu_unconnected_sensor);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", sn);
        bundle.putBoolean("is_connect", is_connect);
        startFragment(TemperatureHumiditySensorWebUI.class, bundle);
        StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "PDU_温湿度");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires for user taps and for any setChecked made after the listeners are attached, so
        // programmatic changes also send requests.
        switch (buttonView.getId()) {
            case R.id.breakpoint_memory:
                modifyBreakPointMemoryStatus(isChecked);
                break;
            case R.id.indicator_switch:
                modifyIndicatorSwitchStatus(isChecked);
                break;
        }
        // Passes the toggle to the analytics auto-track helper as a click.
        SensorsDataAutoTrackHelper.trackViewOnClick((View) buttonView);
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (smartPlug != null) {
            tvSocketName.setText(smartPlug.getName());
            tvSocketRemark.setText(TextUtils.isEmpty(smartPlug.getDescription()) ? "" :
                    smartPlug.getDescription());
        }
        changeToggleSkin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that changed the network way returns KEY_NET_WAY_UPDATE. The label is
        // updated at once from KEY_NET_CURRENT_WAY, and a full reload is queued.
        if (data != null && data.getBoolean("KEY_NET_WAY_UPDATE", false)) {
            //有更新数据
            if (data.containsKey("KEY_NET_CURRENT_WAY")) {
                setNetWay(data.getInt("KEY_NET_CURRENT_WAY"));
            }
            getNetWayDelay();
        }
    }

    /**
     * Message code for the delayed network-way reload.
     */
    private final int CODE_GET_NET_WAY = 1;

    /**
     * Removing the pending message first keeps at most one reload queued; a repeat call restarts
     * the five-second wait.
     */
    private void getNetWayDelay() {
        if (handler != null) {
            handler.removeMessages(CODE_GET_NET_WAY);
            handler.sendEmptyMessageDelayed(CODE_GET_NET_WAY, 5000);
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CODE_GET_NET_WAY) {
                getNetWay(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Clears the queued reload so no request starts after destruction, then disposes the four
        // field subscriptions.
        super.onDestroy();
        dismissLoading();
        if (handler != null) {
            handler.removeMessages(CODE_GET_NET_WAY);
        }
        Subscribe.disposable(deleteDisposable, memoryDisposable, modifyIndicator, getNetWayDisposable);
    }

    /**
     * Explains the shortcut permission and offers three actions: a help page, cancel, or the
     * system settings. Its analytics split only power strips from everything else, so PDUs log
     * under the socket category.
     */
    private void showAddDeviceShortcut() {
        AddShortcutDialog customDialog = new AddShortcutDialog(getActivity());
        customDialog.setTitleText(getActivity().getString(R.string.add_device_shortcut_dialog_title));//标题
        customDialog.setMessageText(getActivity().getString(R.string.add_device_shortcut_dialog_message));//消息
        customDialog.setDetailText(getActivity().getString(R.string.get_message), () -> {
            WebOperationUtils.redirectURL("http://short.example/shortcut-help",
                    getActivity());
            customDialog.dismiss();
            if (SocketRequestUtils.isBriviTix(modelType)) {
                StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, "插线板_设置_添加至桌面_了解详情");
            } else {
                StatisticUtil.sendSensorEvent("开机设备_插座" + modelType, "插座_设置_添加至桌面_了解详情");
            }
        });
        customDialog.setNegativeButton(getString(R.string.Cancel), (dialog, which) -> {//取消设置按钮
            dialog.dismiss();
            if (SocketRequestUtils.isBriviTix(modelType)) {
                StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, "插线板_设置_添加至桌面_取消");
            } else {
                StatisticUtil.sendSensorEvent("开机设备_插座" + modelType, "插座_设置_添加至桌面_取消");
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        customDialog.setPositiveButton(getString(R.string.go_system_setting), (dialog, which) -> {//去设置
            // The BrandUtils result selects between general settings and this app's details page.
            if (BrandUtils.isOPPO()) {
                openAppInfo(getActivity(), true);
            } else {
                openAppInfo(getActivity(), false);
            }
            if (SocketRequestUtils.isBriviTix(modelType)) {
                StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, "插线板_设置_添加至桌面_前往设置");
            } else {
                StatisticUtil.sendSensorEvent("开机设备_插座" + modelType, "插座_设置_添加至桌面_前往设置");
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        customDialog.show();
    }

    /**
     * On Oreo or later, pins a launcher shortcut that opens Main with the serial number, a target
     * route and an analytics category.
     */
    private void addShortcut() {
        if (SocketRequestUtils.isBriviTix(modelType)) {
            StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, "插线板_设置_添加至桌面");
        } else if (SocketRequestUtils.isPduPatchBoard(modelType)) {
            StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "插线板_设置_添加至桌面");
        } else {
            StatisticUtil.sendSensorEvent("开机设备_插座" + modelType, "插座_设置_添加至桌面");
        }

        if (BuildConfig.hasOreo()) {
            ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);
            if (shortcutManager.isRequestPinShortcutSupported()) {
                String targetFragment = "";
                // The route comes from smartPlug.getModel() and stays an empty string when none of
                // the three checks match; smartPlug is dereferenced here without a null check.
                if (SocketRequestUtils.isSmartPlug(smartPlug.getModel())) {
                    targetFragment = "sunloginControl/devices/socket";
                } else if (SocketRequestUtils.isBriviTix(smartPlug.getModel())) {
                    targetFragment = "sunloginControl/devices/briviTix";
                } else if (SocketRequestUtils.isPduPatchBoard(smartPlug.getModel())) {
                    targetFragment = "sunloginControl/devices/pduMain";
                }
                String hardwareFather;
                if(SocketRequestUtils.isBriviTix(modelType)){
                    hardwareFather = "开机设备_插线板" + modelType;
                }else if(SocketRequestUtils.isPduPatchBoard(modelType)){
                    hardwareFather = "开机设备_PDU" + modelType;
                }else{
                    hardwareFather = "开机设备_插座" + modelType;
                }

                Intent shortcutIntent = new Intent(getActivity(), Main.class);
                shortcutIntent.putExtra("KEY_SN", sn);
                shortcutIntent.putExtra("KEY_SHORTCUT_FRAGMENT", targetFragment);
                shortcutIntent.putExtra("KEY_SHORTCUT_HARDWARE", hardwareFather);
                shortcutIntent.setAction(Intent.ACTION_VIEW);
                ShortcutInfo pinShortcutInfo =
                        new ShortcutInfo.Builder(getActivity(), smartPlug.getDeviceId())
                                .setShortLabel(smartPlug.getName())
                                .setLongLabel(smartPlug.getName())
                                .setIcon(Icon.
                                        createWithResource(getActivity(), R.drawable.icon_shortcut))
                                .setIntent(shortcutIntent)
                                .build();
                // The platform fires the broadcast when pinning succeeds; the two
                // PushAutoTrackHelper calls surround the PendingIntent creation to report it to
                // analytics.
                Intent pinnedShortcutCallbackIntent =
                        shortcutManager.createShortcutResultIntent(pinShortcutInfo);
                Activity activity = getActivity();
                PushAutoTrackHelper.hookIntentGetBroadcast(activity, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
                PendingIntent successCallback = PendingIntent.getBroadcast(activity, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
                PushAutoTrackHelper.hookPendingIntentGetBroadcast(successCallback, activity, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
                shortcutManager.requestPinShortcut(pinShortcutInfo,
                        successCallback.getIntentSender());
            }
            // The explanation dialog appears on every Oreo tap, whether or not pinning is
            // supported.
            showAddDeviceShortcut();
        }
    }

    /**
     * Opens settings in a new task, since the context may not be an Activity stack owner. With
     * isOppo true it opens general settings; otherwise it opens this package's app details page.
     */
    public void openAppInfo(Context context, boolean isOppo) {
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isOppo) {
            mIntent.setAction(Settings.ACTION_SETTINGS);
        } else {
            mIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        }
        context.startActivity(mIntent);
    }
}
