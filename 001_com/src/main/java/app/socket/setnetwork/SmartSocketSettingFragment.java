/*
 * Shows the settings page for one plug, power strip or PDU, identified by the serial number in the
 * fragment arguments. onCreate reads the serial, looks the device up in DeviceCache and derives
 * its model, and initViews uses that model to pick icons, titles and analytics keys per device
 * family. updateViewVisibility decides which rows appear from the device's capabilities and online
 * state, and starts the function-list and network-mode requests that fill some rows later. The two
 * toggles, deletion and the sensor page each run an Rx request whose callbacks update views and
 * open further pages. Deletion and its result travel through dialog request ids 1000 and 1002,
 * guarded by pendingAction, and a Handler re-reads the network mode 5 seconds after a change or a
 * failed retrying fetch.
 */
package app.socket.setnetwork;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.ElectricInfo;
import com.brivatia.sunlogin.bean.NetWayBean;
import com.brivatia.sunlogin.bean.UpgradeInfo;
import com.brivatia.sunlogin.bean.hardware.socket.FuncListBean;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.util.AppLog;
import app.util.MmkvPreferences;
import app.util.SmartPlugApi;
import app.util.AnalyticsHelper;
import app.util.NetworkUtils;
import app.util.DeviceBrand2;
import app.util.RxUtils;
import app.util.VersionUtils;
import app.util.LinkOpener;

import app.fragment.BaseFragment;

import app.devicelist.HostListFragment2;

import app.dialog.ActionDialog;
import app.dialog.LoadingDialog;
import app.dialog.OppoShortcutDialog;

import app.socket.SmartPlugJsonParser;
import app.socket.SocketEditFragment;

import app.ixrolin.SessionState;

import app.device2.DeviceCache;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;


import org.json.JSONObject;

import pdu.ElectricProtectionFragment;
import pdu.IpSettingFragment;
import pdu.NetworkWaysFragment;
import pdu.PduSettingWebFragment;
import pdu.ProtectionTabFragment;
import pdu.WifiSettingFragment;

/**
 * Acts as the loading dialog's timeout listener and as the single checked-change listener for both
 * toggles; onCheckedChanged tells them apart by view id.
 */
public class SmartSocketSettingFragment extends BaseFragment implements LoadingDialog.OnTimeoutListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Cached so a second onCreateView call returns the same view without inflating or running
     * initViews again.
     */
    public View rootView;
    // 序列号
    public String sn;
    /**
     * Derived once in onCreate from the cached plug; the family checks on it choose between the
     * power strip (P1 family), PDU (P8/P8 Pro) and socket branches throughout the class.
     */
    public String model;
    public TextView socketNameText;
    public TextView socketRemarkText;
    /**
     * Can be null when the cache has no entry; onResume, getSocketIcon and updateViewVisibility
     * check for that before using it.
     */
    public SmartPlug smartPlug;
    public View electricProtectionView;
    public View breakPointMemoryView;
    public View indicatorSwitchView;
    public View temperatureHumidityView;
    public TextView temperatureHumidityStatusText;
    // 断点记忆
    public ToggleButton breakPointMemorySwitch;
    // LED灯开关
    public ToggleButton indicatorSwitch;
    public View checkNetworkView;
    public View simManageView;
    public View netSettingView;
    public TextView netWayRemarkText;
    public TextView wirelessRemarkText;
    public TextView wiredRemarkText;
    /**
     * Subscriptions kept in fields are disposed in onDestroy; requestFuncList and
     * doOnRequestPowerInfo add theirs to the base class's disposable list instead.
     */
    public Disposable deleteDisposable;
    public Disposable breakPointDisposable;
    public Disposable indicatorDisposable;
    /**
     * 0 at start, 2 while the delete confirmation is shown, 1 after a successful delete result
     * dialog is shown; onDialogClick acts only when the dialog id and this value agree.
     */
    public int pendingAction = 0;
    /**
     * The message code for the delayed network-mode refresh; scheduleNetWayRefresh and onDestroy
     * use the literal 1, which equals it.
     */
    public final int initialState = 1;
    @SuppressLint("HandlerLeak")
    public final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages with any other code are ignored.
            if (msg.what == initialState) {
                //五秒后获取一次
                requestNetWay(true);
            }
        }
    };
    /**
     * The breakpoint-memory value last sent to the device; after the request finishes it is
     * compared with the switch's current state.
     */
    public boolean pendingBreakPointValue;
    public boolean pendingIndicatorValue;
    public Disposable netWayDisposable;
    /**
     * True while an indicator request is in flight; applyIndicatorSwitch does nothing while it is
     * set.
     */
    public boolean indicatorBusy;
    public boolean breakPointBusy;
    /**
     * Comes from the arguments and may be null; null lets doOnRequestPowerInfo go straight to the
     * sensor request, and the value is passed on to the upgrade page.
     */
    public UpgradeInfo upgradeInfo;
    /**
     * Extra keys on the home-screen shortcut intent that tell Main which page and analytics id to
     * open for the device.
     */
    private static final String KEY_SHORTCUT_FRAGMENT = "KEY_SHORTCUT_FRAGMENT";
    private static final String KEY_SHORTCUT_HARDWARE = "KEY_SHORTCUT_HARDWARE";
    /**
     * Null until a network-mode fetch succeeds, and set back to null when one fails; the wired,
     * wireless and network-type rows refuse to open their pages while it is null.
     */
    public NetWayBean netWayBean;
    /**
     * Created in initViews and shared by the delete and sensor requests, so each caller sets its
     * tip text before showing it.
     */
    public LoadingDialog loadingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present and carry KEY_SN before onCreate, since the serial selects
        // the cached device and every request below is keyed by it.
        sn = getArguments().getString("KEY_SN");
        smartPlug = DeviceCache.getSmartPlugById(sn);
        // model is not re-read later, so a model change on the cached plug is not picked up by
        // this fragment.
        model = SmartPlugApi.getPlugModel(smartPlug);
        upgradeInfo = getArguments().getParcelable("UPGRADE_INFO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent, so the root's layout params are not resolved against the
            // container.
            rootView = inflater.inflate(R.layout.smart_socket_setting_ui, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog and removing the pending refresh message keep callbacks from
        // touching this fragment after it is destroyed.
        dismissLoading();
        if (refreshHandler != null) {
            refreshHandler.removeMessages(1);
        }
        // Only the four field subscriptions are disposed here; the ones in the base class's list
        // are left to the base class.
        RxUtils.disposeAll(deleteDisposable, breakPointDisposable, indicatorDisposable, netWayDisposable);
    }

    private void initViews() {
        TextView tvTitle = rootView.findViewById(R.id.g_headtitle_title_textview);
        tvTitle.setText(R.string.Setting);
        // The website line shows one of two strings depending on whether the session is marked
        // overseas.
        if (SessionState.isOverseas()) {
            ((TextView) rootView.findViewById(R.id.oray_website)).setText(getString(R.string.about_url_show_aboard));
        } else {
            ((TextView) rootView.findViewById(R.id.oray_website)).setText(getString(R.string.about_url_show));
        }
        ImageView smartSocketIcon = rootView.findViewById(R.id.iv_hw_setting);
        socketNameText = rootView.findViewById(R.id.tv_socket_name);
        socketRemarkText = rootView.findViewById(R.id.tv_socket_remark);
        indicatorSwitch = rootView.findViewById(R.id.indicator_switch);
        indicatorSwitchView = rootView.findViewById(R.id.indicator_switch_view);
        breakPointMemorySwitch = rootView.findViewById(R.id.breakpoint_memory);
        electricProtectionView = rootView.findViewById(R.id.electric_protection_view);
        temperatureHumidityView = rootView.findViewById(R.id.temperature_humidity_view);
        temperatureHumidityStatusText = rootView.findViewById(R.id.tv_temperature_and_humidity_status);
        breakPointMemoryView = rootView.findViewById(R.id.breakpoint_memory_view);
        netSettingView = rootView.findViewById(R.id.net_setting);
        netWayRemarkText = rootView.findViewById(R.id.tv_network_ways_setting_remark);
        wirelessRemarkText = rootView.findViewById(R.id.tv_wireless_remark);
        wiredRemarkText = rootView.findViewById(R.id.tv_wired_remark);
        checkNetworkView = rootView.findViewById(R.id.check_network);
        simManageView = rootView.findViewById(R.id.sim_manage);
        // Runs before the two listeners are attached, so its setChecked calls on the switches do
        // not reach onCheckedChanged and send requests to the device.
        updateViewVisibility();
        indicatorSwitch.setOnCheckedChangeListener(this);
        breakPointMemorySwitch.setOnCheckedChangeListener(this);

        final TextView smartSocketTitle = rootView.findViewById(R.id.tv_hw_setting);
        final Button deleteSocket = rootView.findViewById(R.id.deleteSocket);
        // Power strips get a strip icon and a title with the model, PDUs get a P8 or P8 Pro icon
        // and a fixed title, and all other models are treated as sockets.
        if (SmartPlugApi.isP1Family(model)) {
            smartSocketIcon.setImageResource(getBriviTixIcon());
            smartSocketTitle.setText(String.format(getString(R.string.power_strip_title_model), model));
            deleteSocket.setText(R.string.delete_power_strip);
        } else if (SmartPlugApi.isP8OrP8ProModel(model)) {
            if (SmartPlugApi.isExactP8Pro(model)) {
                smartSocketIcon.setImageResource(R.drawable.icon_socket_about_p8pro_pdu);
            } else {
                smartSocketIcon.setImageResource(R.drawable.icon_socket_about_p8_pdu);
            }
            smartSocketTitle.setText(getString(R.string.str_pdu_name));
            deleteSocket.setText(R.string.delete_pdu);
        } else {
            smartSocketIcon.setImageResource(getSocketIcon());
            smartSocketTitle.setText(String.format(getString(R.string.smart_socket_title), model));
            // 插座要升级了就不可检测网络
            if (smartPlug != null && !TextUtils.isEmpty(smartPlug.getVersion())) {
                if (SmartPlugApi.shouldPromptUpgrade(smartPlug, smartPlug.getVersion())) {
                    checkNetworkView.setVisibility(View.GONE);
                }
            }
        }
        // Runs after the family branches and overrides them: for P4 variants and the C4 family the
        // SIM management row replaces the check-network row.
        if (SmartPlugApi.isP4Variant(model) || SmartPlugApi.isC4Family(model)) {
            checkNetworkView.setVisibility(View.GONE);
            simManageView.setVisibility(View.VISIBLE);
        }
        checkNetworkView.setOnClickListener(v -> onCheckNetworkClick(v));
        simManageView.setOnClickListener(v -> onSimManageClick(v));
        rootView.findViewById(R.id.about_socket).setOnClickListener(v -> onAboutClick(v));
        rootView.findViewById(R.id.ll_socket_info).setOnClickListener(v -> onSocketInfoClick(v));
        electricProtectionView.setOnClickListener(v -> onElectricProtectionClick(v));
        temperatureHumidityView.setOnClickListener(v -> onTemperatureHumidityClick(v));
        rootView.findViewById(R.id.ll_wired).setOnClickListener(v -> onWiredClick(v));
        rootView.findViewById(R.id.ll_wireless).setOnClickListener(v -> onWirelessClick(v));
        rootView.findViewById(R.id.ll_net_type).setOnClickListener(v -> onNetTypeClick(v));
        // When shortcuts are not supported, the row's visibility stays as set in the layout,
        // though its click listener is still attached.
        if (VersionUtils.isShortcutSupported()) {
            rootView.findViewById(R.id.layout_add_to_desktop).setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.layout_add_to_desktop).setOnClickListener(v -> onAddToDesktopClick(v));
        rootView.findViewById(R.id.deleteSocket).setOnClickListener(v -> onDeleteClick(v));
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTipTextRes(R.string.deleting);
        loadingDialog.setTimeoutSeconds(30000);
        // On timeout, onTimeOut shows a timeout toast.
        loadingDialog.setOnTimeoutListener(this);
    }

    /**
     * Opens the network check page for this serial, then records an analytics event keyed by the
     * device family; the click is reported to the auto-track helper last.
     */
    @SensorsDataInstrumented
    private void onCheckNetworkClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", sn);
        startFragment(CheckNetworkFragment.class, bundle);
        if (SmartPlugApi.isP1Family(model)) {
            AnalyticsHelper.recordKeyValue("开机设备_插线板" + model, "插线板_设置_检测网络");
        } else if (SmartPlugApi.isP8OrP8ProModel(model)) {
            AnalyticsHelper.recordKeyValue("开机设备_PDU" + model, "PDU_设置_检查网络");
        } else {
            AnalyticsHelper.recordKeyValue("开机设备_插座" + model, "插座_设置_检测网络");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSimManageClick(View v) {
        // Records the event under the power-strip key for every model that reaches this row, then
        // opens a fixed external page in the browser.
        AnalyticsHelper.recordKeyValue("开机设备_插线板" + model, "插线板_设置_sim卡管理");
        LinkOpener.openInBrowser("http://link.example/YJHXrs", getActivity());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onAboutClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", sn);
        // Same pattern as the network check: page first, then a family-specific analytics event.
        startFragment(SmartSocketAboutFragment.class, bundle);
        if (SmartPlugApi.isP1Family(model)) {
            AnalyticsHelper.recordKeyValue("开机设备_插线板" + model, "插线板_设置_关于插线板");
        } else if (SmartPlugApi.isP8OrP8ProModel(model)) {
            AnalyticsHelper.recordKeyValue("开机设备_PDU" + model, "PDU_设置_关于");
        } else {
            AnalyticsHelper.recordKeyValue("开机设备_插座" + model, "插座_设置_关于插座");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the name and description editor; onResume reads the name and description from
     * smartPlug again when this page is shown.
     */
    @SensorsDataInstrumented
    private void onSocketInfoClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", sn);
        startFragment(SocketEditFragment.class, bundle);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public final void onAddToDesktopClick(View view) {
        addToDesktop();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public final void onDeleteClick(View v) {
        confirmDeleteSocket();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Sets pendingAction to 2 before showing dialog 1000, which is the state onDialogClick needs
     * before a positive click on that dialog starts deleteSocket.
     */
    public final void confirmDeleteSocket() {
        pendingAction = 2;
        int confirmContent;
        if (SmartPlugApi.isP1Family(model)) {
            confirmContent = R.string.make_sure_delete_power_strip;
            AnalyticsHelper.recordKeyValue("开机设备_插线板" + model, "插线板_设置_删除");
        } else if (SmartPlugApi.isP8OrP8ProModel(model)) {
            confirmContent = R.string.make_sure_delete_pdu;
            AnalyticsHelper.recordKeyValue("开机设备_PDU" + model, "PDU_设置_删除");
        } else {
            confirmContent = R.string.make_sure_delete_socket;
            AnalyticsHelper.recordKeyValue("开机设备_插座" + model, "插座_设置_删除");
        }
        Bundle args = new Bundle();
        // The confirmation text and analytics key follow the same three-way family split used
        // elsewhere.
        args.putString("DIALOG_EXIT_CONTENT", getString(confirmContent));
        args.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.delete_confirm));
        showDialog(1000, args);
    }

    @SensorsDataInstrumented
    public final void onElectricProtectionClick(View view) {
        Bundle args = new Bundle();
        args.putString("KEY_SN", sn);
        startFragment(ElectricProtectionFragment.class, args);
        // Only PDU models record an analytics event for this row.
        if (SmartPlugApi.isP8OrP8ProModel(model)) {
            AnalyticsHelper.recordKeyValue("开机设备_PDU" + model, "PDU_设置_用电保护_电压保护");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public final void onTemperatureHumidityClick(View view) {
        // The sensor row does not open a page directly; doOnRequestPowerInfo first asks the device
        // which page applies.
        doOnRequestPowerInfo();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public final void onWiredClick(View v) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (netWayBean != null) {
                boolean noEther = "0.0.0.0".equals(netWayBean.getWired_ip());
                if (noEther) {
                    showDialogConfirm(R.string.current_ways_no_ether);
                } else {
                    Bundle args = new Bundle();
                    args.putParcelable("DATA", netWayBean);
                    startFragment(IpSettingFragment.class, args);
                }
            } else {
                showDialogConfirm(R.string.accountlogon_network_noconnect);
            }
        } else {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public final void onWirelessClick(View v) {
        // Needs both a phone network and a fetched netWayBean; the Wi-Fi page gets only the
        // serial, not the bean.
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(getActivity());
        if (networkAvailable && netWayBean != null) {
            Bundle args = new Bundle();
            args.putString("KEY_SN", sn);
            startFragment(WifiSettingFragment.class, args);
        } else {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public final void onNetTypeClick(View v) {
        if (NetworkUtils.isNetworkAvailable(getActivity()) && netWayBean != null) {
            Bundle args = new Bundle();
            args.putString("KEY_SN", sn);
            // Passes the mode from the last fetch; updateNetWayText maps 0 to the wired text, 1 to
            // the wireless text and any other value to the automatic text.
            args.putInt("current_ways", netWayBean.getNet_inter());
            startFragment(NetworkWaysFragment.class, args);
            AnalyticsHelper.recordKeyValue("开机设备_PDU" + model, "PDU_设置_上网方式设置");
        } else {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reached when onSensorInfoResult gets 1, meaning the device returned usable temperature and
     * humidity readings.
     */
    public final void openSensorPage() {
        temperatureHumidityStatusText.setText(R.string.str_pdu_open_temperature_and_humidity);
        Bundle args = new Bundle();
        args.putString("KEY_SN", sn);
        startFragment(ProtectionTabFragment.class, args);
        AnalyticsHelper.recordKeyValue("开机设备_PDU" + model, "PDU_设置_温湿度保护_温度保护");
    }

    /**
     * A result code of 0 counts as success; any other code shows the family's failure text.
     */
    public final void onDeleteSuccess(int successRes, int failRes, Integer result) throws Exception {
        dismissLoading();
        if (0 == result) {
            if (SmartPlugApi.isExactP8Pro(model)) {
                // The key is the prefix plus this serial, so only this device's stored tip flag is
                // removed.
                MmkvPreferences.removeKey("IS_CLOSE_PDU_TEMPERATURE_HUMIDITY_SENSOR_TIP" + sn, getActivity());
            }
            // Setting pendingAction to 1 before showing dialog 1002 lets onDialogClick go to the
            // host list when that dialog is clicked.
            pendingAction = 1;
            Bundle args = new Bundle();
            args.putString("DIALOG_EXIT_CONTENT", getString(successRes));
            showDialog(1002, args);
        } else {
            showDialogConfirm(failRes);
        }
    }

    /**
     * Request failures and responses that parseResultCode cannot read land here and show the same
     * failure text as a non-zero code.
     */
    public final void onDeleteError(int failRes, Throwable throwable) throws Exception {
        dismissLoading();
        showDialogConfirm(failRes);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading name and description here picks up edits made on the editor page; an empty
        // description is shown as an empty string.
        if (smartPlug != null) {
            socketNameText.setText(smartPlug.getName());
            socketRemarkText.setText(TextUtils.isEmpty(smartPlug.getDescription()) ? "" : smartPlug.getDescription());
        }
        //更新开关背景图
        updateSwitchBackground();
    }

    private void dismissLoading() {
        // loadingDialog is created only in initViews, so it can still be null when onDestroy runs
        // for a fragment whose view was never created.
        if (loadingDialog != null) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    //添加到桌面
    public final void onAddDesktopDialogConfirm(OppoShortcutDialog oppoShortcutDialog) {
        // The dialog's detail link opens an external help page and closes the dialog; analytics
        // here know only two keys, power strip or socket.
        LinkOpener.openInBrowser("http://link.example/IXXbWt", getActivity());
        oppoShortcutDialog.dismiss();
        if (SmartPlugApi.isP1Family(model)) {
            AnalyticsHelper.recordKeyValue("开机设备_插线板" + model, "插线板_设置_添加至桌面_了解详情");
        } else {
            AnalyticsHelper.recordKeyValue("开机设备_插座" + model, "插座_设置_添加至桌面_了解详情");
        }
    }

    //添加到桌面
    @SensorsDataInstrumented
    public final void onAddDesktopCancel(DialogInterface dialog, int which) {
        // Closes the dialog and records the cancel event with the same two-key split.
        dialog.dismiss();
        if (SmartPlugApi.isP1Family(model)) {
            AnalyticsHelper.recordKeyValue("开机设备_插线板" + model, "插线板_设置_添加至桌面_取消");
        } else {
            AnalyticsHelper.recordKeyValue("开机设备_插座" + model, "插座_设置_添加至桌面_取消");
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    //添加到桌面
    @SensorsDataInstrumented
    public final void onAddDesktopSettings(DialogInterface dialog, int which) {
        // When the brand check passes the general system Settings screen opens, otherwise this
        // app's details screen, where the user can grant shortcut permission.
        if (DeviceBrand2.isOppo()) {
            openSystemSettings(getActivity(), true);
        } else {
            openSystemSettings(getActivity(), false);
        }
        if (SmartPlugApi.isP1Family(model)) {
            AnalyticsHelper.recordKeyValue("开机设备_插线板" + model, "插线板_设置_添加至桌面_前往设置");
        } else {
            AnalyticsHelper.recordKeyValue("开机设备_插座" + model, "插座_设置_添加至桌面_前往设置");
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Built anew on every call, with a detail link, a cancel button and a button that leads to
     * system settings.
     */
    private void showShortcutDialog() {
        OppoShortcutDialog oppoShortcutDialog = new OppoShortcutDialog(getActivity());
        oppoShortcutDialog.setTitleText(getActivity().getString(R.string.add_device_shortcut_dialog_title));
        oppoShortcutDialog.setMessageText(getActivity().getString(R.string.add_device_shortcut_dialog_message));
        oppoShortcutDialog.setDetail(getActivity().getString(R.string.get_message), () -> onAddDesktopDialogConfirm(oppoShortcutDialog));
        oppoShortcutDialog.setCancelButton(getString(R.string.Cancel), (dialog, which) -> onAddDesktopCancel(dialog, which));
        oppoShortcutDialog.setOkButton(getString(R.string.go_system_setting), (dialog, which) -> onAddDesktopSettings(dialog, which));
        oppoShortcutDialog.show();
    }

    @Override
    public boolean onDialogClick(int requestId, int which, Bundle params) {
        if (requestId == 1002 && pendingAction == 1) {
            Bundle args = new Bundle();
            // The session tab index is set to 0 before the host list is started with
            // release_all_fragment set.
            SessionState.setTabIndex(0);
            args.putBoolean("release_all_fragment", true);
            startFragment(HostListFragment2.class, args, 4, true);
            return true;
        } else if (requestId == 1000 && which == DialogInterface.BUTTON_POSITIVE && pendingAction == 2) {
            deleteSocket();
            return true;
        }
        return super.onDialogClick(requestId, which, params);
    }

    /**
     * The session's customerFlagD chooses between two selector drawables; only the
     * breakpoint-memory switch gets the background here.
     */
    public final void updateSwitchBackground() {
        int switchButtonBck = SessionState.customerFlagD ? R.drawable.camera_detail_switch_selector_drak : R.drawable.camera_detail_switch_selector;
        if (breakPointMemorySwitch != null) {
            breakPointMemorySwitch.setBackgroundResource(switchButtonBck);
        }
    }

    @Override
    public void onTimeOut() {
        // Only a toast is shown here; the pending request is not disposed.
        showToast(R.string.request_time_out);
    }

    /**
     * Picks the success and failure texts for the device family, shows the loading dialog, then
     * sends the account credentials and serial to the server and turns the response into a result
     * code.
     */
    public final void deleteSocket() {
        int successRes;
        int failRes;
        if (SmartPlugApi.isP1Family(model)) {
            successRes = R.string.delete_power_strip_success;
            failRes = R.string.delete_power_strip_fail;
            AnalyticsHelper.recordKeyValue("开机设备_插线板" + model, "插线板_设置_删除_确认");
        } else if (SmartPlugApi.isP8OrP8ProModel(model)) {
            successRes = R.string.delete_pdu_success;
            failRes = R.string.delete_pdu_fail;
            AnalyticsHelper.recordKeyValue("开机设备_PDU" + model, "PDU_设置_删除_确认");
        } else {
            successRes = R.string.delete_success;
            failRes = R.string.delete_fail;
            AnalyticsHelper.recordKeyValue("开机设备_插座" + model, "插座_设置_删除_确认");
        }
        if (loadingDialog != null) {
            loadingDialog.setTipTextRes(R.string.deleting);
            loadingDialog.show();
        }
        // The subscription is kept in deleteDisposable, so onDestroy can dispose it and its
        // callbacks do not run after the fragment is gone.
        deleteDisposable = SmartPlugApi.reportSn(getUserName(), getPassword(), sn)
                .map(s -> parseResultCode(s))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(result -> onDeleteSuccess(successRes, failRes, result), throwable -> onDeleteError(failRes, throwable));
    }

    /**
     * Reads the top-level code field, e.g. {"code":0} gives 0 and the success path; a body without
     * a numeric code throws a JSONException, which reaches the error callback.
     */
    public static Integer parseResultCode(String s) throws Exception {
        return new JSONObject(s).getInt("code");
    }

    /**
     * Asks the server for the plug's function list and shows or hides the electric-protection row
     * from it; the subscription is held in the base class's disposable list.
     */
    public final void requestFuncList() {
        Disposable disposable = SmartPlugApi.requestFuncList(smartPlug.getSn())
                .flatMap(s -> parseResponseObservable(s))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(bean -> onFuncListResult(bean), throwable -> onFuncListError(throwable));
        getDisposableList().add(disposable);
    }

    /**
     * Wraps the parsed bean in a one-item Flowable so it can be used inside flatMap.
     */
    public static Publisher<FuncListBean> parseResponseObservable(String s) throws Exception {
        FuncListBean data = SmartPlugJsonParser.parseFuncList(s);
        return Flowable.just(data);
    }

    public final void onFuncListResult(FuncListBean bean) throws Exception {
        // The server's answer overrides whatever updateViewVisibility set for this row.
        if (bean.isSupportElectricProtect()) {
            electricProtectionView.setVisibility(View.VISIBLE);
        } else {
            electricProtectionView.setVisibility(View.GONE);
        }
    }

    public final void onFuncListError(Throwable throwable) throws Exception {
        if (throwable != null) {
            AppLog.info(AppLog.tag, "getFuncList err = " + throwable.getLocalizedMessage());
        }
        // Any failure hides the row, so the electric-protection page is not offered without a
        // confirmed function list.
        electricProtectionView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            boolean updateWay = data.getBoolean("KEY_NET_WAY_UPDATE", false);
            if (updateWay) {
                if (data.containsKey("KEY_NET_CURRENT_WAY")) {
                    updateNetWayText(data.getInt("KEY_NET_CURRENT_WAY"));
                }
                scheduleNetWayRefresh();
            }
        }
    }

    /**
     * The repeat flag affects only the error path; a successful fetch replaces netWayBean and the
     * network texts and stops the retry loop.
     */
    public final void requestNetWay(boolean repeat) {
        netWayDisposable = SmartPlugApi.requestPlugInfo(sn)
                .flatMap(SmartPlugJsonParser::parseNetWay)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(netWayBean -> showNetWayInfo(netWayBean), throwable -> onNetWayError(repeat, throwable));
    }

    public final void onNetWayError(boolean repeat, Throwable throwable) throws Exception {
        // Clearing the bean makes the network rows show not-connected and makes their clicks show
        // the no-connection dialog until a later fetch succeeds.
        showNetWayInfo(null);
        if (throwable != null) {
            AppLog.error(AppLog.tag, ">>>>>>>>>>>>>getNetWay error" + throwable.getLocalizedMessage());
        }
        if (repeat) {
            scheduleNetWayRefresh();
        }
    }

    public final void scheduleNetWayRefresh() {
        if (refreshHandler != null) {
            // Removing pending messages first keeps at most one refresh queued; two updates 2
            // seconds apart give one fetch 5 seconds after the second.
            refreshHandler.removeMessages(1);
            refreshHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    public final int getBriviTixIcon() {
        // The checks run in order and the first match wins; a model that matches none of them gets
        // the plain strip icon.
        if (SmartPlugApi.isP1Model(model)) {
            return R.drawable.icon_power_strip_setting;
        } else if (SmartPlugApi.isP1ProFamily(model)) {
            return R.drawable.icon_p1pro_power_strip_setting;
        } else if (SmartPlugApi.isP2Model(model)) {
            return R.drawable.icon_p2_power_strip_setting;
        } else if (SmartPlugApi.isP4Variant(model)) {
            return R.drawable.icon_p4_power_strip_setting;
        }
        return R.drawable.icon_power_strip_setting;
    }

    public final int getSocketIcon() {
        // Without a cached plug the generic socket icon is used; otherwise the first matching
        // model or region check chooses the icon.
        if (smartPlug == null) {
            return R.drawable.smart_socket_about;
        }
        if (smartPlug.isSmartPlugC1ProModel()) {
            return R.drawable.icon_socket_about_c1_pro;
        }
        if (smartPlug.isSmartPlugC2Model()) {
            return R.drawable.icon_socket_about_c2;
        }
        if (smartPlug.isSmartPlugC4Model()) {
            return R.drawable.icon_socket_about_c4;
        }
        if (smartPlug.isUSSmartPlug()) {
            return R.drawable.icon_socket_about_c2_us;
        }
        if (smartPlug.isEUSmartPlug()) {
            return R.drawable.icon_socket_about_c2_eu;
        }
        if (smartPlug.isJPSmartPlug()) {
            return R.drawable.icon_socket_about_c2_jp;
        }
        return R.drawable.smart_socket_about;
    }

    public final void updateViewVisibility() {
        // smartPlug is null-checked here, but addToDesktop dereferences it directly.
        if (smartPlug != null && smartPlug.isPowerMemory() && smartPlug.isOnline()) {
            // Breakpoint memory is shown only for an online plug that supports it; 2 is the stored
            // value for enabled, the same value applyBreakPointMemory writes.
            breakPointMemoryView.setVisibility(View.VISIBLE);
            breakPointMemorySwitch.setChecked(2 == smartPlug.getBreakPointMemory());
        } else {
            breakPointMemoryView.setVisibility(View.GONE);
        }
        if (smartPlug != null && smartPlug.isSupportLed() && smartPlug.isOnline()) {
            indicatorSwitchView.setVisibility(View.VISIBLE);
            // The indicator switch counts as on only when the stored value is 1, the value
            // applyIndicatorSwitch writes for on.
            indicatorSwitch.setChecked(1 == smartPlug.getIndicatorSwitch());
        } else {
            indicatorSwitchView.setVisibility(View.GONE);
        }
        // An online plug with electric protection shows the row at once; in every other case the
        // row's visibility waits on requestFuncList.
        if (smartPlug != null && smartPlug.isSupportElectricProtection()) {
            if (smartPlug.isOnline()) {
                electricProtectionView.setVisibility(View.VISIBLE);
            } else {
                requestFuncList();
            }
        } else {
            requestFuncList();
        }
        if (smartPlug != null && smartPlug.isSupportTemperatureAndHumidity() && smartPlug.isOnline()) {
            // The sensor row needs both the capability and an online plug.
            temperatureHumidityView.setVisibility(View.VISIBLE);
        } else {
            temperatureHumidityView.setVisibility(View.GONE);
        }
        if (smartPlug != null && smartPlug.isSupportNetWaySetting()) {
            // A plug with network-mode settings loses the check-network row; the network settings
            // row becomes visible only in showNetWayInfo after a successful fetch.
            checkNetworkView.setVisibility(View.GONE);
            if (smartPlug.isOnline()) {
                //只请求一次
                requestNetWay(false);
            } else {
                netSettingView.setVisibility(View.GONE);
            }
        } else {
            netSettingView.setVisibility(View.GONE);
        }
    }

    public void openSystemSettings(Context context, boolean direct) {
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from any Context, not only an
        // Activity.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (direct) {
            intent.setAction(Settings.ACTION_SETTINGS);
        } else {
            // The package: URI names this app, so the details screen opens for it.
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        context.startActivity(intent);
    }

    public final void addToDesktop() {
        // The PDU branch uses the PDU event key with the power-strip event value.
        if (SmartPlugApi.isP1Family(model)) {
            AnalyticsHelper.recordKeyValue("开机设备_插线板" + model, "插线板_设置_添加至桌面");
        } else if (SmartPlugApi.isP8OrP8ProModel(model)) {
            AnalyticsHelper.recordKeyValue("开机设备_PDU" + model, "插线板_设置_添加至桌面");
        } else {
            AnalyticsHelper.recordKeyValue("开机设备_插座" + model, "插座_设置_添加至桌面");
        }
        if (VersionUtils.isShortcutSupported()) {
            // Pinning is tried only when the launcher supports pin requests, but the shortcut
            // dialog is shown afterwards in both cases.
            ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);
            if (shortcutManager.isRequestPinShortcutSupported()) {
                String hardId = "";
                String fragmentId = "";
                // The target page comes from smartPlug's own model: sockets (C1/C2), power strips
                // and PDUs each have a route, and any other model leaves fragmentId empty.
                if (SmartPlugApi.isC1OrC2Model(smartPlug.getModel())) {
                    fragmentId = "sunloginControl/devices/socket";
                } else if (SmartPlugApi.isP1Family(smartPlug.getModel())) {
                    fragmentId = "sunloginControl/devices/briviTix";
                } else if (SmartPlugApi.isP8OrP8ProModel(smartPlug.getModel())) {
                    fragmentId = "sunloginControl/devices/pduMain";
                }
                if (SmartPlugApi.isP1Family(model)) {
                    hardId = "开机设备_插线板" + model;
                } else if (SmartPlugApi.isP8OrP8ProModel(model)) {
                    hardId = "开机设备_PDU" + model;
                } else {
                    hardId = "开机设备_插座" + model;
                }
                // The shortcut opens Main with the serial, target page and analytics id;
                // ShortcutInfo requires an intent with an action, so ACTION_VIEW is set.
                Intent shortcutIntent = new Intent(getActivity(), Main.class);
                shortcutIntent.putExtra("KEY_SN", sn);
                shortcutIntent.putExtra(KEY_SHORTCUT_FRAGMENT, fragmentId);
                shortcutIntent.putExtra(KEY_SHORTCUT_HARDWARE, hardId);
                shortcutIntent.setAction(Intent.ACTION_VIEW);
                // The shortcut id is the device id, so each device maps to one shortcut id, and
                // its label is the device's current name.
                ShortcutInfo shortcut = new ShortcutInfo.Builder(getActivity(), smartPlug.getDeviceId())
                        .setShortLabel(smartPlug.getName())
                        .setLongLabel(smartPlug.getName())
                        .setIcon(Icon.createWithResource(getActivity(), R.drawable.icon_shortcut))
                        .setIntent(shortcutIntent)
                        .build();

                // The system's result intent becomes an immutable broadcast PendingIntent whose
                // sender is passed as the pin callback; the two hook calls around getBroadcast
                // only report to the analytics helper.
                Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(shortcut);
                Activity activity = getActivity();
                PushAutoTrackHelper.hookIntentGetBroadcast(activity, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
                PendingIntent successCallback = PendingIntent
                        .getBroadcast(activity, 0,
                                pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
                PushAutoTrackHelper.hookPendingIntentGetBroadcast(successCallback, activity, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
                shortcutManager.requestPinShortcut(shortcut, successCallback.getIntentSender());
            }
            showShortcutDialog();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires for user taps, and for programmatic setChecked calls made after initViews attached
        // the listener; update methods below read the switch state without setting it, so they do
        // not re-enter here.
        switch (buttonView.getId()) {
            case R.id.breakpoint_memory:
                applyBreakPointMemory(isChecked);
                break;
            case R.id.indicator_switch:
                applyIndicatorSwitch(isChecked);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    public final void updateIndicatorSwitch(boolean isChecked) {
        // Called with the last value sent once a request ends; it reads the switch, records that
        // state, and resubmits if the user changed it meanwhile. Example: on is sent, the user
        // switches off during the request, the toggle is dropped, then checked is false against
        // true, so applyIndicatorSwitch(false) runs.
        String openStatusEvent = "";
        String openStatusEventValue = "";
        final boolean checked = indicatorSwitch.isChecked();
        if (SmartPlugApi.isP1Family(model)) {
            openStatusEvent = "开机设备_插线板" + model;
            openStatusEventValue = "插线板_设置_指示灯开关";
        } else {
            openStatusEvent = "开机设备_插座" + model;
            openStatusEventValue = "插座_设置_指示灯开关";
        }
        AnalyticsHelper.recordEventWithParams(openStatusEvent, openStatusEventValue, checked ? "开启" : "关闭");
        // 开关状态与目标值不一致时重新提交
        if (checked != isChecked) {
            applyIndicatorSwitch(checked);
        }
    }

    public final void updateBreakPointMemory(boolean isChecked) {
        // Same completion step as updateIndicatorSwitch, for breakpoint memory, with a third
        // analytics key for PDUs.
        String openStatusEvent = "";
        String openStatusEventValue = "";
        final boolean checked = breakPointMemorySwitch.isChecked();
        if (SmartPlugApi.isP1Family(model)) {
            openStatusEvent = "开机设备_插线板" + model;
            openStatusEventValue = "插线板_设置_断电记忆";
        } else if (SmartPlugApi.isP8OrP8ProModel(model)) {
            openStatusEvent = "开机设备_PDU" + model;
            openStatusEventValue = "PDU_设置_断电记忆";
        } else {
            openStatusEvent = "开机设备_插座" + model;
            openStatusEventValue = "插座_设置_断电记忆";
        }
        AnalyticsHelper.recordEventWithParams(openStatusEvent, openStatusEventValue, checked ? "开启" : "关闭");

        // 开关状态与目标值不一致时重新提交
        if (checked != isChecked) {
            applyBreakPointMemory(checked);
        }
    }

    public final void applyBreakPointMemory(boolean isChecked) {
        // Toggles made while a request is in flight are dropped, not queued, so at most one
        // breakpoint request exists at a time. The later toggle's state is resubmitted from the
        // switch when the request completes.
        if (!breakPointBusy) {
            breakPointBusy = true;
            pendingBreakPointValue = isChecked;
            //更新本地状态
            if (smartPlug != null) {
                // The local plug is updated before the server answers, using 2 for on and 0 for
                // off, the encoding updateViewVisibility reads back.
                smartPlug.setBreakPointMemory(isChecked ? 2 : 0);
            }
            //提交请求
            breakPointDisposable = SmartPlugApi.setDefaultStatus(sn, isChecked)
                    .flatMap(SmartPlugJsonParser::parseResultCode)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onBreakPointSuccess, this::onBreakPointError);
        }
    }

    public final void onBreakPointSuccess(Integer result) throws Exception {
        // Success and error take the same path, and the result code is not inspected.
        // breakPointBusy is cleared first, so any applyBreakPointMemory that
        // updateBreakPointMemory calls sends the switch's current state.
        breakPointBusy = false;
        updateBreakPointMemory(pendingBreakPointValue);
    }

    /**
     * A failed request takes the same path as success, including the compare-and-resubmit step
     * against the switch.
     */
    public final void onBreakPointError(Throwable throwable) throws Exception {
        breakPointBusy = false;
        updateBreakPointMemory(pendingBreakPointValue);
    }

    public final void applyIndicatorSwitch(boolean isChecked) {
        // Same single-request pattern as applyBreakPointMemory: a toggle during a request is
        // dropped and resent from the switch state when the request ends.
        if (!indicatorBusy) {
            indicatorBusy = true;
            pendingIndicatorValue = isChecked;
            // 设置指示灯显示
            if (smartPlug != null) {
                // Stored optimistically as 1 for on and 0 for off before the server replies.
                smartPlug.setIndicatorSwitch(isChecked ? 1 : 0);
            }
            indicatorDisposable = SmartPlugApi.setPlugLed(sn, isChecked)
                    .flatMap(SmartPlugJsonParser::parseResultCode)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onIndicatorSuccess, this::onIndicatorError);
        }
    }

    public final void onIndicatorSuccess(Integer result) throws Exception {
        // Success and error take the same path, and the result code is not inspected.
        // indicatorBusy is cleared first, so any applyIndicatorSwitch that
        // updateIndicatorSwitch calls sends the switch's current state.
        indicatorBusy = false;
        updateIndicatorSwitch(pendingIndicatorValue);
    }

    public final void onIndicatorError(Throwable throwable) throws Exception {
        indicatorBusy = false;
        updateIndicatorSwitch(pendingIndicatorValue);
    }

    public final void updateNetWayText(int type) {
        if (netWayBean != null) {
            // Keeping the bean's mode in step means the next network-type click passes the newly
            // chosen mode.
            netWayBean.setNet_inter(type);
        }
        // Example: type 1 shows the wireless text; 0 shows the wired text; 2 or any other value
        // shows the automatic text.
        if (0 == type) {
            netWayRemarkText.setText(R.string.use_ether);
        } else if (1 == type) {
            netWayRemarkText.setText(R.string.use_wireless);
        } else {
            netWayRemarkText.setText(R.string.auto_setting);
        }
    }

    public final void showNetWayInfo(NetWayBean netWayBean) {
        // With null, only the two interface texts change; the network row's visibility and the
        // mode text keep their earlier values.
        this.netWayBean = netWayBean;
        if (netWayBean != null) {
            netSettingView.setVisibility(View.VISIBLE);
            updateNetWayText(netWayBean.getNet_inter());
            // wird_ip first holds the Wi-Fi address and is reused below for the wired one.
            String wird_ip = netWayBean.getWifi_ip();
            String wifi_ssid = netWayBean.getWifi_ssid();
            if ("0.0.0.0".equals(wird_ip)) {
                wirelessRemarkText.setText(R.string.noconnect_network);
            } else {
                wirelessRemarkText.setText(wifi_ssid + "(" + wird_ip + ")");
            }
            // 有线ip为0.0.0.0表示未连接
            wird_ip = netWayBean.getWired_ip();
            if ("0.0.0.0".equals(wird_ip)) {
                wiredRemarkText.setText(R.string.noconnect_network);
            } else {
                wiredRemarkText.setText(wird_ip);
            }
        } else {
            wirelessRemarkText.setText(R.string.noconnect_network);
            wiredRemarkText.setText(R.string.noconnect_network);
        }
    }

    /**
     * Both the connected and unconnected cases set the unconnected-sensor status text; is_connect
     * tells the web page which case applies.
     */
    public final void startSensorWebUI(boolean isConnect) {
        temperatureHumidityStatusText.setText(R.string.str_pdu_unconnected_sensor);
        Bundle args = new Bundle();
        args.putString("KEY_SN", sn);
        args.putBoolean("is_connect", isConnect);
        startFragment(PduSettingWebFragment.class, args);
        AnalyticsHelper.recordKeyValue("开机设备_PDU" + model, "PDU_温湿度");
    }

    public final void doOnRequestPowerInfo() {
        // 如果系统已经开启了温湿度功能，直接请求插座温湿度信息
        if (upgradeInfo == null || upgradeInfo.isCurVerTemperatureHumidityFunc() || !upgradeInfo.isNextVerTemperatureHumidityFunc()) {
            if (loadingDialog != null) {
                loadingDialog.setTipTextRes(R.string.requesting);
                loadingDialog.show();
            }
            // The response is parsed into ElectricInfo; valid readings yield 1, otherwise the
            // model-type lookup supplies the code, and onSensorInfoResult picks the page from it.
            Disposable disposable = SmartPlugApi.requestPlugElectric(sn)
                    .flatMap(s -> getTemperatureInfo(s))
                    .flatMap(result -> getElectricInfoObservable(result))
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(
                            result -> onSensorInfoResult(result),
                            throwable -> onSensorInfoError(throwable)
                    );
            getDisposableList().add(disposable);

        } else {
            // 版本低了让升级
            ActionDialog alert = new ActionDialog(getActivity());
            alert.setTitleText(getActivity().getString(R.string.str_pdu_low_version_title));
            alert.setMessage(getActivity().getString(R.string.str_pdu_low_version_content));
            alert.setPositiveButton(getActivity().getString(R.string.str_pdu_go_update), (dialog, which) -> onUpgradeClick(dialog, which));
            if (!alert.isShowing()) {
                alert.show();
            }
        }
    }

    @SensorsDataInstrumented
    public final void onUpgradeClick(DialogInterface dialog, int which) {
        //升级
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", sn);
        bundle.putParcelable("UPGRADE_INFO", upgradeInfo);
        bundle.putString("version", smartPlug.getVersion());
        startFragment(SocketUpgradeFragment.class, bundle, false);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public final Publisher<ElectricInfo> getTemperatureInfo(String s) throws Exception {
        // The model is passed along so parsing can follow the device family.
        return SmartPlugJsonParser.parseElectricInfoResult(s, model);
    }

    public final boolean isValidTemperatureHumidity(String temperature, String humidity) {
        // Both values must be non-empty and not the "--" placeholder; e.g. "25" and "60" pass,
        // while "--" in either field fails.
        return !TextUtils.isEmpty(temperature)
                && !"--".equalsIgnoreCase(temperature)
                && !TextUtils.isEmpty(humidity)
                && !"--".equalsIgnoreCase(humidity);
    }

    public final Publisher<Integer> getElectricInfoObservable(ElectricInfo result) throws Exception {
        // A null result or any missing reading falls through to the model-type lookup instead of
        // emitting 1.
        if (result != null && isValidTemperatureHumidity(result.getTemperature(), result.getHumidity())) {
            return Flowable.just(1);
        }
        // The value emitted here is the code onSensorInfoResult maps to 2 or 3, or to no page.
        return SmartPlugJsonParser.parseModelTypeResult(sn);
    }

    public final void onSensorInfoResult(Integer result) throws Exception {
        dismissLoading();
        // 1 opens the protection page, 2 and 3 open the web page with connected true or false, and
        // any other value only dismisses the loading dialog.
        if (1 == result) {
            openSensorPage();
        } else if (2 == result) {
            startSensorWebUI(true);
        } else if (3 == result) {
            startSensorWebUI(false);
        }
    }

    public final void onSensorInfoError(Throwable throwable) throws Exception {
        // Any failure in the chain is handled like result 3, opening the web page as unconnected.
        dismissLoading();
        startSensorWebUI(false);
    }

}
