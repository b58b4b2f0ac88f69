/*
 * Runs the main screen for a multi-outlet power strip identified by a serial number: a list of
 * outlets that can be switched one by one or all at once, power totals, optional temperature and
 * humidity readings, and links to settings, statistics, logs and firmware upgrade. Startup first
 * shows statuses cached in MmkvPreferences with isCacheData set, which blocks item callbacks and
 * buttons, then requests live status, version and countdowns through SmartPlugApi. Each result
 * flows through initSocketStatusInfo into initSocketStateView, which builds or refreshes the
 * BriviTixAdapter from mStripInitParams. While the page is visible, a main-looper Handler repeats
 * the status request every 40 seconds. WebSocketManager pushes outlet, online and energy changes
 * through PduEventListener, which posts the UI work to mHandler.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapter.BriviTixAdapter;
import app.channel.listener.ChannelListeners;
import me.DeviceInfoFragment;
import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.device2.FeatureGate;
import app.devicelist.HostDeviceFragment;
import app.dialog.ActionDialog;
import app.dialog.ConfirmDialog3;
import app.dialog.EditRemarkDialog;
import app.dialog.FirmwareUpgradeDialog;
import app.dialog.LoadingDialog;
import app.dialog.RefreshIntervalDialog;
import app.dialog.SmartFunctionTipsDialog;
import app.dialog.ThreeChoiceDialog;
import app.entity.EnergySensorMessageOuterClass.EnergySensorMessage;
import app.entity.SwStatusOuterClass;
import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.listener.BriviTixListener;
import app.parser.JsonRequests;
import pdu.ElectricStatisticFragment;
import pdu.PduLogTabFragment2;
import pdu.PduSettingWebFragment;
import brivitix.countdown.BriviTixFunctionFragment;
import app.smartplug.SmartplugOuterClass;
import app.socket.SmartPlugJsonParser;
import app.socket.setnetwork.ReportLogger;
import app.socket.setnetwork.ShutDownFragment;
import app.socket.setnetwork.SmartSocketBindFragment;
import app.socket.setnetwork.SmartSocketSettingFragment;
import app.socket.setnetwork.SocketUpgradeFragment;
import app.util.AnalyticsHelper;
import app.util.LoadingView;
import app.util.MmkvPreferences;
import app.util.RxUtils;
import app.util.ServiceTheme;
import app.util.SmartPlugApi;
import com.brivatia.sunlogin.util.VibrateUtil;
import app.util.LinkOpener;
import app.websocket.WebSocketManager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.ElectricInfo;
import com.brivatia.sunlogin.bean.BriviTixBindInfo;
import com.brivatia.sunlogin.bean.BriviTixInitParams;
import com.brivatia.sunlogin.bean.BriviTixStatus;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.bean.BriviTixStatusWrap;
import com.brivatia.sunlogin.bean.UpgradeInfo;
import com.brivatia.sunlogin.bean.hardware.socket.BriviTixCountDownInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.widget.guideview.Guide;
import com.brivatia.sunlogin.widget.guideview.GuideBuilder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import org.json.JSONObject;

public class PduMainUIView extends BaseFragment implements LoadingDialog.OnTimeoutListener, RefreshIntervalDialog.OnTypeClickListener {

    /**
     * Message id for the status poll; startLooperStatusRequest queues it with a delay, and the
     * Handler built in onCreate reacts only to this what value.
     */
    private static final int ACTION_REQUEST_LOOPER = 1;
    /**
     * Error message raised by getCurrentVersion when the status reply has a non-zero result;
     * getSocketState compares against it to tell that failure apart from network or parse errors.
     */
    private static final String INIT_FAIL = "INIT_FAIL";

    /**
     * Activity captured in onCreate; the dialogs and setTemperatureAndHumidity read strings and
     * colors through it instead of calling getActivity() again.
     */
    private Activity mActivity;
    //pdu插座列表
    private RecyclerView mRvPdu;
    //pdu具体型号
    private String modelType;
    //现在插座状态
    private TextView mTvStripState;
    /**
     * Holds either "socket_open" or "socket_offline"; initSocketStateView chooses the layout from
     * it, and the power-info request and first-dialog logic do nothing while it is offline.
     */
    private String mSocketState;
    //统计的父布局
    private View llStatistics;
    //插座离线的父布局
    private View llOffline;
    //插座的序列号
    private String mSn;
    //当前的孔数
    private int outletcount;
    //所有默认孔数最大为8
    private final int MAX_OUTLETCOUNT = 8;
    //全开全关按钮
    private View openAll, closeAll;
    //一键全开全关按钮
    private View openCloseAll;
    //插座统计按钮
    private View electricStatistic;
    //插座日志
    private View electricLog;
    //插座远程设置界面
    private ImageView mIvSetting;
    //全开全关选择弹框
    private RefreshIntervalDialog openCloseSelectDialog;
    //smartPdu对象
    private SmartPlug mSmartPlug;
    //列表适配器
    private BriviTixAdapter mPduSocketListAdapter;
    //插座的所有状态
    private BriviTixInitParams mStripInitParams;
    //所有孔位的倒计时
    private List<BriviTixCountDownInfo> briviTixCountDownsInfo;
    //界面的view
    private View mView;

    /**
     * Firmware version with its prefix removed by SmartPlugApi.stripVersionPrefix, set in
     * getCurrentState; it is sent with the upgrade report and passed to the upgrade screen.
     */
    private String mCurrentVersion;

    /**
     * Result of the upgrade check, null until getUpgradeForce answers or when that request fails;
     * read by the settings bundle, the low-version check on the sensor panel and the upgrade
     * dialog.
     */
    private UpgradeInfo mUpgradeInfo;

    private LoadingDialog mLoadingDialog;

    private FirmwareUpgradeDialog mForceUpgradeDialog;

    /**
     * Set true by initCacheData and cleared by the first doOnNextRequest, so the upgrade check and
     * the power-info request run once per load, not on every poll.
     */
    private boolean isFirstInit;

    // 显示绑定主机
    private RemoteDevice mShowBindHost;

    //是否是loading时显示的缓存数据
    private boolean isCacheData;
    //列表的其他操作remakGuide
    private Guide remarkGuide;
    //列表的绑定主机按钮Guide
    private Guide bindHostGuide;
    private Guide shortcutGuide;
    //顶部安全温度和湿度
    private View topTemperatureAndHumidity;
    /**
     * Tappable sensor panel. setBriviTixOnlineBg shows it only for the exact P8 Pro model, and
     * onClick either prompts for an upgrade or opens the sensor page from it.
     */
    private View bottomTemperatureAndHumidity;
    //传感器未连接提示
    private View unConnectedSensor;
    //总功率
    private TextView mTotalPower;
    //总电压
    private TextView mTotalVoltage;
    //总电流
    private TextView mTotalElectric;
    //总温度
    private TextView mTotalTemperature;
    //总湿度
    private TextView mTotalHumidity;
    /**
     * Title labels beside the temperature and humidity values, recolored in
     * setTemperatureAndHumidity to a dimmer gray when no reading is present.
     */
    private TextView mTemperatureTitle;
    private TextView mHumidityTitle;
    //pdu主布局
    private RelativeLayout mPduMainLayout;

    //传感器是否正常连接
    private boolean isConnectTemperature;
    /**
     * Set together with isConnectTemperature by setTemperatureAndHumidity from whether a real
     * reading arrived; both true hides the not-connected tip and tells the sensor page the sensor
     * is connected.
     */
    private boolean isConnectHumidity;

    /**
     * Button to the device info page; initView shows it, with the combined all-on/off button, only
     * when the plug has WOL enabled, and hides the separate all-on and all-off buttons in that
     * case.
     */
    private View wolOpen;

    //页面销毁后为true，不再轮询
    private boolean isRemoveMessage;

    /**
     * Gates startLooperStatusRequest; initSocketStatusInfo sets it after live data arrives and
     * onDestroy clears it so no poll is queued afterwards.
     */
    private boolean isLooperSocketStatus;

    /**
     * Outlet index whose function page goStripFunction opened, or -1; onResume uses it to refresh
     * just that outlet's countdown, and the countdown callback resets it to -1.
     */
    private int mIndex = -1;

    /**
     * The first onResume is skipped because initCacheData has already started the first status
     * request; later resumes refresh state on return from sub-screens.
     */
    private boolean isFirstResume = true;
    /**
     * True between onResume and onPause; the poll handler and handleUpgradeInfo act only while it
     * is true, so no request or upgrade dialog starts for a hidden page.
     */
    private boolean isPageVisible;

    /**
     * Main-looper handler created in onCreate. It runs the poll message and also the runnables
     * posted by the channel callbacks, which arrive off the UI thread and must touch views on it.
     */
    private Handler mHandler;

    /**
     * One listener instance serves the click views, the outlet adapter and WebSocketManager, so
     * onDestroy can drop the registrations by passing null.
     */
    private final PduEventListener mEventListener = new PduEventListener();

    /**
     * Receives clicks, outlet row callbacks and pushed channel messages; the push callbacks drop
     * messages for other serial numbers and hand the view work to mHandler.
     */
    public class PduEventListener implements View.OnClickListener,
            BriviTixListener, ChannelListeners.OnSmartPlugListener, ChannelListeners.OnPlugEventListener {


        @Override
        public void onPlugEvent(EnergySensorMessage energySensorMessage) {
            // A null message carries nothing to show and is dropped before any field is read.
            if (energySensorMessage == null) {
                return;
            }
            String sn = energySensorMessage.getSn();
            // Messages for other devices are ignored; this comparison is case-insensitive, unlike
            // the exact match the outlet and online callbacks use.
            if (TextUtils.isEmpty(mSn) ||!mSn.equalsIgnoreCase(sn)) {
                return;
            }
            int sumPwr = energySensorMessage.getSumPwr();
            int sumVol = energySensorMessage.getSumVol();
            long sumCur = energySensorMessage.getSumCur();
            // Each raw total is divided by 1000 and printed with at most two decimals; a negative
            // value shows "--". Example: sumPwr 12340 gives "12.34", sumVol 220000 gives "220",
            // sumCur -1 gives "--".
            DecimalFormat decimalFormat = new DecimalFormat("0.##");
            final String totalElectricStr = sumCur >= 0 ? decimalFormat.format((float)sumCur / 1000) : "--";
            final String totalVoltageStr = sumVol >= 0 ? decimalFormat.format((float)sumVol / 1000) : "--";
            final String totalPowerStr = sumPwr >= 0 ? decimalFormat.format((float) sumPwr / 1000) : "--";
            // Formatting is done on the callback thread; only the view update, including
            // temperature and humidity, is posted to the main looper.
            mHandler.post(()-> updateEnergyInfo(totalPowerStr, totalVoltageStr, totalElectricStr, energySensorMessage));
        }

        private void updateEnergyInfo(String totalPowerStr, String totalVoltageStr,
                                      String totalElectricStr, EnergySensorMessage energySensorMessage) {
            setEnergySensorInfo(totalPowerStr, totalVoltageStr, totalElectricStr,
                    energySensorMessage.getTemperature(), energySensorMessage.getHumidity());
        }

        @Override
        public void onSmartPlugOutletStatusChange(SmartplugOuterClass.SmartplugOutletStatus plugOutletStatus) {
            String sn = plugOutletStatus.getSn();
            List<SwStatusOuterClass.SwStatus> group = plugOutletStatus.getStatusList();
            // Updates for other serials (exact, case-sensitive match) and empty status lists are
            // dropped, so a blank push never clears the list.
            if (TextUtils.isEmpty(mSn) || !mSn.equals(sn) || group.size() <= 0 ) {
                return;
            }
            // The adapter data is captured now and diffed later on the main thread;
            // updateDiffOutletState pairs entries by position and changes only rows whose outlet
            // index matches.
            List<BriviTixStatusWrap> oldPowerPduList = mPduSocketListAdapter.getData();
            mHandler.post(()-> updateOutletStates(oldPowerPduList, group));
        }

        private void updateOutletStates(List<BriviTixStatusWrap> oldPowerPduList, List<SwStatusOuterClass.SwStatus> swStatusList) {
            updateDiffOutletState(oldPowerPduList, transformData(swStatusList));
        }

        @Override
        public void onSmartPlugStatusChange(SmartplugOuterClass.SmartplugOnlineStatus plugOnlineStatus) {
            String sn = plugOnlineStatus.getSn();
            boolean online = plugOnlineStatus.getOnline();
            if (TextUtils.isEmpty(mSn) || !mSn.equals(sn) ) {
                return;
            }
            // The cached plug's online flag is updated, and SessionState.customerFlagT is raised
            // only when that flag really changes value.
            if (mSmartPlug != null) {
                if (mSmartPlug.isOnline() != online) {
                    SessionState.customerFlagT = true;
                }
                mSmartPlug.setOnline(online);
            }
            mSocketState = online ? "socket_open" : "socket_offline";
            // The online state is redrawn on the main thread without requesting countdowns, so a
            // push never starts a network request.
            mHandler.post(this::refreshOnlineState);
        }

        private void refreshOnlineState() {
            initSocketStateView(false);
        }

        @Override
        public void onStatusUpdate(BriviTixStatusWrap briviTixStatusWrap, RemoteDevice remoteDevice) {
            //插座的开启和关闭
            if (briviTixStatusWrap == null || isCacheData) {
                return;
            }
            //关闭插座
            if (briviTixStatusWrap.getStatus() == 1) {
                // A row with a bound host gets the three-choice dialog, which offers the host's
                // page or a forced power-off instead of a plain confirm.
                if (remoteDevice != null) {
                    showCloseSocketDialog(remoteDevice, briviTixStatusWrap);
                } else {
                    String dialogTitle = getString(R.string.dialog_title_pdu_close, getIndexName(briviTixStatusWrap));
                    String dialogMessage = getString(R.string.dialog_message_pdu_close);
                    showSocketHintDialog(dialogMessage, dialogTitle, briviTixStatusWrap);
                }
            } else {
                //打开插座
                String dialogTitle = getString(R.string.dialog_title_pdu_open, getIndexName(briviTixStatusWrap));
                String dialogMessage;
                // For a bound device of the kind SmartPlugJsonParser marks unsupported,
                // FeatureGate.canOpenSocket must allow the action or no dialog appears; the
                // message then names that device.
                if (isShowOpenSocketDialog(remoteDevice)) {
                    if (!FeatureGate.canOpenSocket(true)) {
                        return;
                    }
                    dialogMessage = getString(R.string.open_socket_message, DeviceInfoUtils.getRemoteName(remoteDevice));
                } else {
                    dialogMessage = getString(R.string.dialog_message_pdu_open);
                }
                showSocketHintDialog(dialogMessage, dialogTitle, briviTixStatusWrap);
            }
        }


        @Override
        public void onSwitchOn(BriviTixStatusWrap briviTixStatusWrap) {
            //进入插座功能界面
            if (briviTixStatusWrap == null || isCacheData) {
                return;
            }
            // Opening an outlet's function page also records mIndex, which onResume later uses to
            // refresh that outlet's countdown.
            goStripFunction(briviTixStatusWrap);
        }

        @Override
        public void onSwitchOff(BriviTixStatusWrap briviTixStatusWrap, RemoteDevice remoteDevice) {
            //绑定主机
            if (briviTixStatusWrap == null || isCacheData) {
                return;
            }
            // With a host already bound this leads to the shutdown screen; without one it tries to
            // start binding.
            bindHost(remoteDevice, briviTixStatusWrap.getIndex());
        }

        @Override
        public void onRefresh(BriviTixStatusWrap briviTixStatusWrap) {
            // 刷新
            if (briviTixStatusWrap.getStatus() == 1) {
                briviTixStatusWrap.setStatus(0);
            } else {
                briviTixStatusWrap.setStatus(1);
            }
            briviTixStatusWrap.setBriviTixCountDownInfo(null);
            updateAndRefreshItem(briviTixStatusWrap, briviTixStatusWrap.getIndex());
        }

        @Override
        public void onCommand(String action, BriviTixStatusWrap wrapData) {
            if (wrapData == null || isCacheData) {
                return;
            }
            //编辑备注
            showEditStripRemark(action, wrapData);
        }

        /**
         * 版本过低时跳转升级界面
         * @param dialog
         * @param which
         */
        @SensorsDataInstrumented
        public final void onGoUpdateClick(DialogInterface dialog, int which) {
            // Opens the upgrade screen with silentUpgrade false, unlike the upgrade dialog's
            // confirm button, which passes true.
            skipUpgradeUI(false);
            SensorsDataAutoTrackHelper.trackDialog( dialog, which);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int viewId = v.getId();
            // Dispatch is by view id; every branch, including unmatched ids, ends at the click
            // tracking call below.
            if (viewId == R.id.fl_back) {
                onBackPressed();
            } else if (viewId == R.id.fl_setting) {
                //PDU设置
                AnalyticsHelper.recordKeyValue("开机设备_PDU" + modelType, "PDU_设置");
                Bundle bundle = new Bundle();
                bundle.putString("KEY_SN", mSn);
                // The upgrade info may still be null here if the upgrade check has not answered or
                // failed; the settings screen receives it as is.
                bundle.putParcelable("UPGRADE_INFO", mUpgradeInfo);
                startFragment(SmartSocketSettingFragment.class, bundle);
            } else if (viewId == R.id.iv_offline) {
                //离线状态check 怎么办的图片
                LinkOpener.openInBrowser("http://links.example/dsaWHr", getActivity());
            } else if (viewId == R.id.electric_statistic) {
                //电量统计
                AnalyticsHelper.recordKeyValue("开机设备_PDU" + modelType, "PDU_电量_电量统计");
                Bundle bundle = new Bundle();
                // The statistics and log screens receive outletcount, which initModel and
                // initStripOpenStateView keep at 8 or below.
                bundle.putInt("OUTLETCOUNT", outletcount);
                bundle.putString("MODULETYPE", modelType);
                bundle.putString("SN", mSn);
                startFragment(ElectricStatisticFragment.class, bundle);
            } else if (viewId == R.id.electric_log) {
                //电量日志
                AnalyticsHelper.recordKeyValue("开机设备_PDU" + modelType, "PDU_电量_日志查询");
                Bundle bundle = new Bundle();
                bundle.putString("KEY_SN", mSn);
                bundle.putInt("OUTLETCOUNT", outletcount);
                startFragment(PduLogTabFragment2.class, bundle);
            } else if (viewId == R.id.pdu_open_all) {
                //全开
                showAllOperateDialog(true);
            } else if (viewId == R.id.pdu_close_all) {
                //全关
                showAllOperateDialog(false);
            } else if (viewId == R.id.pdu_open_close_all) {
                //一键全开全关
                showOpenCloseSelect();
            } else if (viewId == R.id.pdu_wol_open) {
                //跳转到设备界面
                Bundle bundle = new Bundle();
                // The device info screen is keyed by the plug's device id rather than its serial
                // number.
                bundle.putString("deviceId", mSmartPlug.getDeviceId());
                startFragment(DeviceInfoFragment.class, bundle, false);
            } else if (viewId == R.id.bottom_temperature_and_humidity) {
                // Only when the current firmware lacks the sensor function and the next version
                // has it does the panel prompt for an upgrade; otherwise, including when the
                // upgrade info is null, it checks sensor binding and opens the sensor page.
                if (mUpgradeInfo != null && !mUpgradeInfo.isCurVerTemperatureHumidityFunc()
                        && mUpgradeInfo.isNextVerTemperatureHumidityFunc()) {
                    //版本过低
                    ActionDialog actionDialog = new ActionDialog(getActivity());
                    actionDialog.setTitleText(getActivity().getString(R.string.str_pdu_low_version_title));
                    actionDialog.setMessage(
                            getActivity().getString(R.string.str_pdu_low_version_content));
                    actionDialog.setPositiveButton(
                            getActivity().getString(R.string.str_pdu_go_update), this::onGoUpdateClick);
                    if (!actionDialog.isShowing()) {
                        actionDialog.show();
                    }
                } else {
                    requestBindSensorInfo();
                }
            } else if (viewId == R.id.rl_unconnected_sensor) {
                //温湿度传感器未连接跳转帮助文档
                LinkOpener.openInBrowser("http://links.example/ZZbWts", getActivity());
            } else if (viewId == R.id.close_unconnected_sensor) {
                //关闭温湿度未连接提示
                unConnectedSensor.setVisibility(View.GONE);
                // The dismissal is stored per serial number, so closing the tip for one strip
                // keeps it for others; setTemperatureAndHumidity reads the same key before showing
                // it.
                MmkvPreferences.putBoolean2("IS_CLOSE_PDU_TEMPERATURE_HUMIDITY_SENSOR_TIP" + mSn,
                        true, getActivity());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public PduEventListener() {
        }
    }

    private boolean isShowOpenSocketDialog(RemoteDevice remoteDevice) {
        // True only for a non-null device that SmartPlugJsonParser classifies as unsupported; a
        // null device always gives the plain open message.
        return remoteDevice != null && SmartPlugJsonParser.isUnsupportedDevice(remoteDevice);
    }

    private void bindHost(RemoteDevice remoteDevice, int index) {
        // A non-null host means the outlet is already bound, so the shutdown screen is opened for
        // that outlet index.
        if (remoteDevice != null) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", mSn);
            bundle.putInt("index", index);
            startFragment(ShutDownFragment.class, bundle);
        } else {
            applyNoBindOperation(index);
        }
    }

    private void applyNoBindOperation(int index) {
        // Binding is offered only when at least one unsupported device is counted; otherwise a
        // confirm dialog says no host was found. The analytics key adds one, so outlet 0 logs as
        // S1.
        if (SmartPlugJsonParser.countUnsupportedDevices() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", mSn);
            bundle.putInt("index", index);
            AnalyticsHelper.recordKeyValue("开机设备_PDU" + modelType, String.format("PDU插口S%s_绑定主机", index + 1));
            startFragment(SmartSocketBindFragment.class, bundle);
        } else {
            showDialogConfirm(R.string.no_find_host);
        }
    }


    private void showLoading() {
        // Calling this while the dialog is already showing does nothing, so overlapping requests
        // do not stack dialogs.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void dismissDialog() {
        // Closes the upgrade dialog, any guide overlay and the loading dialog; used when the strip
        // goes offline, on configuration change and on destroy.
        if (mForceUpgradeDialog != null && mForceUpgradeDialog.isShowing()) {
            mForceUpgradeDialog.dismiss();
        }
        if (remarkGuide != null) {
            remarkGuide.dismiss();
        }
        if (bindHostGuide != null) {
            bindHostGuide.dismiss();
        }
        if (shortcutGuide != null) {
            shortcutGuide.dismiss();
        }
        dismissLoading();
    }

    private void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // Dismissing through dismissAndCancelTimeout also stops the pending timeout, so
            // onTimeOut is not reached after the dialog closes.
            mLoadingDialog.dismissAndCancelTimeout();
        }
    }

    /**
     * 根据插座的状态初始化界面
     */
    private void initSocketStateView(boolean isRequestCountDown) {
        // Any value other than "socket_open", including null before the first load, gives the
        // offline view.
        if ("socket_open".equals(mSocketState)) {
            initStripOpenStateView();
        } else {
            initStripCloseStateView();
        }
        // With true, a status request without countdowns follows; its result comes back through
        // initSocketStatusInfo, which calls this method with false, so there is no loop.
        if (isRequestCountDown) {
            getSocketState(false);
        }
    }

    private void initStripOpenStateView() {
        // The first call with data builds the adapter; later calls merge the new statuses into the
        // existing row wraps so per-row fields survive.
        if (mStripInitParams != null) {
            List<BriviTixStatus> briviTixStatusList = mStripInitParams.getResponse();
            if (briviTixStatusList != null && briviTixStatusList.size() > 0) {
                if (mPduSocketListAdapter == null) {
                    //拼接封装
                    List<BriviTixStatusWrap> briviTixStatusWrapList = setRemarkBindInfo(briviTixStatusList, null);
                    //插座的默认最大孔数
                    mPduSocketListAdapter = new BriviTixAdapter(getActivity(), briviTixStatusWrapList);
                    // The outlet count follows the number of rows, capped at 8. Example: 10
                    // statuses give outletcount 8; 4 statuses give 4.
                    outletcount = Math.min(mPduSocketListAdapter.getItemCount(), MAX_OUTLETCOUNT);
                    mRvPdu.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // Change animations are turned off so the frequent notifyItemChanged calls
                    // redraw a row in place without a cross-fade.
                    RecyclerView.ItemAnimator animator = mRvPdu.getItemAnimator();
                    if (animator instanceof SimpleItemAnimator) {
                        SimpleItemAnimator mSimpleItemAnimator = (SimpleItemAnimator) animator;
                        mSimpleItemAnimator.setSupportsChangeAnimations(false);
                    }
                    mRvPdu.setAdapter(mPduSocketListAdapter);
                    mPduSocketListAdapter.setOnOnPduItemListener(mEventListener);
                } else {
                    List<BriviTixStatusWrap> currentList = mPduSocketListAdapter.getData();
                    // Passing the current list lets setRemarkBindInfo reuse each wrap with the
                    // same outlet index instead of creating new ones.
                    List<BriviTixStatusWrap> briviTixStatusWrapList = setRemarkBindInfo(briviTixStatusList, currentList);
                    mPduSocketListAdapter.setEnabled(true);
                    mPduSocketListAdapter.setData(briviTixStatusWrapList);
                    //插座的默认最大孔数
                    outletcount = Math.min(mPduSocketListAdapter.getItemCount(), MAX_OUTLETCOUNT);
                }
            }
        } else {
            // Without params there is nothing to merge, so existing rows are only re-enabled and
            // redrawn.
            if (mPduSocketListAdapter != null) {
                mPduSocketListAdapter.setEnabled(true);
                mPduSocketListAdapter.notifyDataSetChanged();
            }
        }
        setBriviTixOnlineBg();
    }

    private void initStripCloseStateView() {
        // Going offline closes any open dialog or guide, then disables every row so taps do
        // nothing until the strip is online again.
        dismissDialog();

        if (mPduSocketListAdapter != null) {
            mPduSocketListAdapter.setEnabled(false);
            mPduSocketListAdapter.notifyDataSetChanged();
        }
        mTvStripState.setText(getString(R.string.smart_socket_offline));
        setBriviTixOfflineBg();
    }

    private void goStripFunction(BriviTixStatusWrap briviTixStatusWrap) {
        if (briviTixStatusWrap != null ) {
            // Rows whose wrap has no status object cannot open the function page and are ignored.
            BriviTixStatus briviTixStatus = briviTixStatusWrap.getStripStatus();
            if (briviTixStatus != null) {
                mIndex = briviTixStatus.getIndex();
                Bundle bundle = new Bundle();
                bundle.putString("KEY_SN", mSn);
                bundle.putSerializable("POWER_STRIP_STATUS", briviTixStatus);
                bundle.putSerializable("MODEL_TYPE", modelType);
                startFragment(BriviTixFunctionFragment.class, bundle);
            }
        }
    }

    private boolean isAllSuccess(List<BriviTixStatus> list) {
        // Success means one returned status per outlet. Example: outletcount 8 and 7 statuses
        // returned gives false and a failure toast; a null list also counts as failure.
        return list != null && list.size() == outletcount;
    }

    private List<BriviTixStatus> transformData(List<SwStatusOuterClass.SwStatus> swStatusList) {
        // Returns null for a null or empty input; null entries are skipped, so the result can be
        // shorter than the input and later entries shift position.
        if (swStatusList != null && swStatusList.size() > 0) {
            ArrayList<BriviTixStatus> briviTixStatusList = new ArrayList<>();
            for (int i = 0; i < swStatusList.size(); i++) {
                SwStatusOuterClass.SwStatus swStatus = swStatusList.get(i);
                if (swStatus != null) {
                    briviTixStatusList.add(new BriviTixStatus(swStatus.getIndex(), swStatus.getStatus()));
                }
            }
            return briviTixStatusList;
        }
        return null;
    }

    private void updateAndRefreshItem(BriviTixStatusWrap wrapData, int index) {
        // The index is used as a list position; callers pass the outlet index, so outlet index and
        // row position must agree. The adapter mode is set from the row's switch status before the
        // redraw.
        List<BriviTixStatusWrap> briviTixStatusWrapList = mPduSocketListAdapter.getData();
        briviTixStatusWrapList.set(index, wrapData);
        mPduSocketListAdapter.setMode(wrapData.getSwitchStatus());
        mPduSocketListAdapter.notifyItemChanged(index);
    }

    /**
     * 更新底层的插口信息
     * @param briviTixList 当前列表需要更新的
     * @param briviTixStatusList 插口里的动态
     */
    private void updateDiffOutletState(List<BriviTixStatusWrap> briviTixList, List<BriviTixStatus> briviTixStatusList) {
        // Example: rows hold outlets 0 to 7 and the device reports outlets 0 and 1 with 1 now off;
        // only row 1 changes, its countdown is deleted if it had one, and rows 2 to 7 are left
        // untouched.
        if (briviTixList == null || briviTixStatusList == null) {
            return;
        }
        if (briviTixList.size() <= 0 || briviTixStatusList.size() <= 0) {
            return;
        }
        int minSize = Math.min(briviTixList.size(), briviTixStatusList.size());
        for (int i = 0; i < minSize; i++) {
            BriviTixStatusWrap briviTixWrap = briviTixList.get(i);
            BriviTixStatus briviTixStatus = briviTixStatusList.get(i);
            if (briviTixStatus != null && briviTixWrap != null && briviTixStatus.getIndex() == briviTixWrap.getIndex()) {
                if (briviTixWrap.getStatus() != briviTixStatus.getStatus()) {
                    briviTixWrap.setStatus(briviTixStatus.getStatus());
                    if (briviTixWrap.getBriviTixCountDownInfo() != null) {
                        deleteCountDown(briviTixWrap);
                    }
                    updateAndRefreshItem(briviTixWrap, i);
                }
            }
        }

    }

    /**
     * action_request looper
     */
    private void startLooperStatusRequest() {
        // Old poll messages are removed first so at most one poll is pending at any time.
        if (isLooperSocketStatus) {
            if (mHandler != null) {
                mHandler.removeMessages(ACTION_REQUEST_LOOPER);
                mHandler.sendEmptyMessageDelayed(ACTION_REQUEST_LOOPER, 40000);
            }
        }
    }

    private void stopLooperRequest() {
        if (mHandler != null) {
            mHandler.removeMessages(ACTION_REQUEST_LOOPER);
        }
    }

    @Override
    public void onThirdTypeClick() {

    }

    /**
     * 全开
     */
    @Override
    public void onFirstTypeClick() {
        // Both selector options go through the same confirm dialog as the separate all-on and
        // all-off buttons.
        showAllOperateDialog(true);
    }

    /**
     * 全关
     */
    @Override
    public void onSecondTypeClick() {
        showAllOperateDialog(false);
    }

    @Override
    public void onCancel() {
        // The selector dialog is kept for reuse, so cancel only dismisses it.
        if (openCloseSelectDialog != null) {
            openCloseSelectDialog.dismiss();
        }
    }

    @Override
    public void onTimeOut() {

    }

    private void setBriviTixOfflineBg() {
        // The statistics area is made INVISIBLE rather than GONE, keeping its space in the layout,
        // and its readings are reset to "--".
        mTvStripState.setVisibility(View.VISIBLE);
        llOffline.setVisibility(View.VISIBLE);
        llStatistics.setVisibility(View.INVISIBLE);
        setElectricInfoFail();
        mPduMainLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.pdu_bg_offline));
    }

    private void setBriviTixOnlineBg() {
        // The status text is set and then hidden; the sensor panels follow the model check, and
        // the background switches to the online gradient.
        mTvStripState.setText(getString(R.string.domain_access_open));
        mTvStripState.setVisibility(View.GONE);
        llOffline.setVisibility(View.GONE);
        if (SmartPlugApi.isExactP8Pro(modelType)) {
            topTemperatureAndHumidity.setVisibility(View.VISIBLE);
            bottomTemperatureAndHumidity.setVisibility(View.VISIBLE);
        } else {
            topTemperatureAndHumidity.setVisibility(View.GONE);
            bottomTemperatureAndHumidity.setVisibility(View.GONE);
        }
        llStatistics.setVisibility(View.VISIBLE);
        mPduMainLayout.setBackground(ServiceTheme.createTopBottomGradient(getActivity().getResources().getColor(R.color.pdu_bg_online_start), getActivity().getResources().getColor(R.color.pdu_bg_online_end)));
    }

    private void initModel(Bundle bundle) {
        // Example: an OUTLETCOUNT of 12 becomes 8, and a missing value also gives 8.
        outletcount = Math.min(bundle.getInt("OUTLETCOUNT", MAX_OUTLETCOUNT), MAX_OUTLETCOUNT);
        mSn = bundle.getString("KEY_SN");
        mSmartPlug = DeviceCache.getSmartPlugById(mSn);
        // An unknown serial shows a dialog that leaves the page; the model type is still read
        // afterwards from a null plug.
        if (mSmartPlug == null) {
            showNotFindDevice(bundle);
        } else {
            // The current serial is cleared and the model set on SmartPlugApi before any request
            // for this plug starts.
            SmartPlugApi.clearCurrentSn();
            SmartPlugApi.setCurrentModel(mSmartPlug.getModel());
        }
        modelType = SmartPlugApi.getPlugModel(mSmartPlug);
        isRemoveMessage = false;
    }

    /**
     * 初始化view
     */
    private void initView(View view) {
        // Views are found through both view and mView, which are the same object because
        // onCreateView assigns mView before calling this.
        mPduMainLayout = (RelativeLayout) view.findViewById(R.id.rl_main_pdu);
        mRvPdu = (RecyclerView) view.findViewById(R.id.rv_pdu);
        mTvStripState = (TextView) view.findViewById(R.id.tv_strip_state);
        llStatistics = view.findViewById(R.id.ll_statistics);
        llOffline = mView.findViewById(R.id.ll_smart_socket_offline);
        openAll = mView.findViewById(R.id.pdu_open_all);
        closeAll = mView.findViewById(R.id.pdu_close_all);
        openCloseAll = mView.findViewById(R.id.pdu_open_close_all);
        wolOpen = mView.findViewById(R.id.pdu_wol_open);
        electricStatistic = mView.findViewById(R.id.electric_statistic);
        electricLog = mView.findViewById(R.id.electric_log);
        mIvSetting = (ImageView) mView.findViewById(R.id.iv_setting);
        topTemperatureAndHumidity = mView.findViewById(R.id.top_temperature_and_humidity);
        bottomTemperatureAndHumidity = mView.findViewById(R.id.bottom_temperature_and_humidity);
        unConnectedSensor = mView.findViewById(R.id.rl_unconnected_sensor);
        mTotalPower = mView.findViewById(R.id.tv_pdu_total_power);
        mTotalVoltage = mView.findViewById(R.id.tv_pdu_total_voltage);
        mTotalElectric = mView.findViewById(R.id.tv_pdu_total_electric);
        mTotalTemperature = mView.findViewById(R.id.tv_pdu_temperature);
        mTotalHumidity = mView.findViewById(R.id.tv_pdu_humidity);
        mTemperatureTitle = mView.findViewById(R.id.tv_temperature_title);
        mHumidityTitle = mView.findViewById(R.id.tv_humidity_title);
        mView.findViewById(R.id.iv_offline).setOnClickListener(mEventListener);
        openAll.setOnClickListener(mEventListener);
        closeAll.setOnClickListener(mEventListener);
        openCloseAll.setOnClickListener(mEventListener);
        wolOpen.setOnClickListener(mEventListener);
        electricStatistic.setOnClickListener(mEventListener);
        electricLog.setOnClickListener(mEventListener);
        bottomTemperatureAndHumidity.setOnClickListener(mEventListener);
        unConnectedSensor.setOnClickListener(mEventListener);
        mView.findViewById(R.id.close_unconnected_sensor).setOnClickListener(mEventListener);
        // WOL-enabled plugs get the combined all-on/off selector and the device button in place of
        // the two separate buttons.
        if (mSmartPlug != null && mSmartPlug.isEnableWol()) {
            openCloseAll.setVisibility(View.VISIBLE);
            wolOpen.setVisibility(View.VISIBLE);
            closeAll.setVisibility(View.GONE);
            openAll.setVisibility(View.GONE);
        } else {
            openCloseAll.setVisibility(View.GONE);
            wolOpen.setVisibility(View.GONE);
            closeAll.setVisibility(View.VISIBLE);
            openAll.setVisibility(View.VISIBLE);
        }
        // The page starts with the offline color until a status result decides the real state.
        mPduMainLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.pdu_bg_offline));
        initLoading();
        // Cached data and the first request load only when the plug was found in DeviceCache.
        if (mSmartPlug != null) {
            initCacheData();
        }
    }

    private void initLoading() {
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setOnTimeoutListener(this);
        // The loading dialog reports timeouts back to this fragment through onTimeOut.
        mLoadingDialog.setTimeoutSeconds(30000);
        mLoadingDialog.setTipTextRes(R.string.game_pad_loading);
    }

    private void initCacheData() {
        // Marks the next version result as the first, so doOnNextRequest runs its one-time
        // requests.
        isFirstInit = true;
        mStripInitParams = (BriviTixInitParams) MmkvPreferences.getObject("POWER_STRIP_CACHE_DATA" + mSn, getActivity());
        // After generateDefaultParams the params are never null, so the check below always passes
        // and cached or default rows are shown first with isCacheData set.
        generateDefaultParams();
        if (mStripInitParams != null) {
            isCacheData = true;
            initSocketStatusInfo();
        }
        // The loading view stays until live data or a failure arrives; a live load with countdowns
        // is started right away.
        LoadingView.showLoadingView(mView);
        getSocketState(true);
    }

    private void generateDefaultParams() {
        // Example: with outletcount 8 and no cache, rows for outlets 0 to 7 are created, each with
        // status 1, which the row callbacks treat as switched on.
        if (mStripInitParams == null) {
            mStripInitParams = new BriviTixInitParams();
        }
        if (mStripInitParams.getResponse() == null) {
            List<BriviTixStatus> briviTixStatusList = new ArrayList<>();
            for (int i = 0; i < outletcount; i++) {
                briviTixStatusList.add(new BriviTixStatus(i, 1));
            }
            mStripInitParams.setResponse(briviTixStatusList);
        }
    }

    private void initCacheView() {
        // While cached data is shown, the bulk and statistics buttons stop responding;
        // initSocketStatusInfo calls this again after live data clears the flag.
        openAll.setClickable(!isCacheData);
        closeAll.setClickable(!isCacheData);
        openCloseAll.setClickable(!isCacheData);
        electricStatistic.setClickable(!isCacheData);
        wolOpen.setClickable(!isCacheData);
        electricLog.setClickable(!isCacheData);
    }

    private void initListener() {
        mView.findViewById(R.id.fl_back).setOnClickListener(mEventListener);
        mView.findViewById(R.id.fl_setting).setOnClickListener(mEventListener);
        // The same listener receives channel state and write events; onDestroy clears both
        // registrations.
        WebSocketManager.getInstance().registerStateListener(mEventListener);
        WebSocketManager.getInstance().registerWriteListener(mEventListener);
    }

    private void showOpenCloseSelect() {
        // The selector is created once with the third option hidden and reused for later taps.
        if (openCloseSelectDialog == null) {
            openCloseSelectDialog = new RefreshIntervalDialog(getActivity());
            openCloseSelectDialog.setFirstText(R.string.pdu_open_all)
                    .setSecondText(R.string.pdu_close_all)
                    .hideThird()
                    .setListener(this);
        }
        if (!openCloseSelectDialog.isShowing()) {
            openCloseSelectDialog.show();
        }
    }

    /**
     * 获取pdu的状态和版本信息
     */
    private void getSocketState(boolean hasCountDowns) {
        Flowable<String> requestEnoughData = getCurrentState();
        if (hasCountDowns) {
            // zipWith emits only after both the status chain and the countdowns have emitted;
            // countdown errors become "", so only a status failure reaches the error handler.
            requestEnoughData = requestEnoughData.zipWith(getCountDowns(), (s, some) -> some);
        }
        io.reactivex.disposables.Disposable disposable = requestEnoughData.compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        noUse -> initSocketStatusInfo(),
                        throwable -> {
                            // On INIT_FAIL the earlier params, cached or default, are kept, so the
                            // page still counts as online; any other error nulls them and the page
                            // shows offline.
                            if (!INIT_FAIL.equals(throwable.getLocalizedMessage())) {
                                mStripInitParams = null;
                            }
                            isCacheData = false;
                            initSocketStatusInfo();
                        });
        getDisposableList().add(disposable);
    }

    private void initSocketStatusInfo() {
        // With live data, online is derived purely from whether params exist, and customerFlagT is
        // raised only when that changes the plug's flag.
        if (mSmartPlug != null && !isCacheData) {
            boolean isOnline = mSmartPlug.isOnline();
            mSmartPlug.setOnline(mStripInitParams != null);
            if (mSmartPlug.isOnline() != isOnline) {
                SessionState.customerFlagT = true;
            }
        }
        if (mStripInitParams != null) {
            mSocketState = "socket_open";
            // Default power-on state and LED state are copied to the plug only when it supports
            // those features.
            if (mSmartPlug != null && mSmartPlug.isPowerMemory()) {
                mSmartPlug.setBreakPointMemory(mStripInitParams.getDefStatus());
            }
            if (mSmartPlug != null && mSmartPlug.isSupportLed()) {
                mSmartPlug.setIndicatorSwitch(mStripInitParams.getLed());
            }
        } else {
            mSocketState = "socket_offline";
        }
        initSocketStateView(false);
        // Only after live data does the page hide loading, run the first upgrade and power
        // requests and queue the next poll.
        if (!isCacheData) {
            LoadingView.hideLoadingView(mView);
            if (!"socket_offline".equals(mSocketState)) {
                if (!TextUtils.isEmpty(mCurrentVersion)) {
                    doOnNextRequest(mCurrentVersion);
                }
            }
            // isRemoveMessage stops a late result from queueing a poll after onDestroy.
            if (mHandler != null && !isRemoveMessage) {
                isLooperSocketStatus = true;
                startLooperStatusRequest();
            }
        }
        initCacheView();
    }

    private Flowable<String> getCountDowns() {
        // The parsed list replaces briviTixCountDownsInfo, which setRemarkBindInfo reads when
        // building rows; a failed request yields "" and leaves the old list.
        return SmartPlugApi.requestCountdowns(mSn).doOnNext(countResult -> {
            briviTixCountDownsInfo = SmartPlugJsonParser.parseCountDownList(countResult);
        }).onErrorReturn(throwable -> "");
    }

    private Flowable<String> getCurrentState() {
       // Status reply is parsed, then the version is looked up; the mapping step below runs only
       // after both succeed.
       return SmartPlugApi.requestPlugStatus(mSn)
                .map(SmartPlugJsonParser::parseBriviTixInitParams)
                .flatMap(this::getCurrentVersion)
                .map(version -> {
                    // Reaching this step means live status arrived, so the cached-data flag is
                    // cleared here.
                    isCacheData = false;
                    mCurrentVersion = SmartPlugApi.stripVersionPrefix(version);
                    if (mSmartPlug != null) {
                        mSmartPlug.setVersion(mCurrentVersion);
                    }
                    return mCurrentVersion;
                });

    }

    private Flowable<String> getCurrentVersion(BriviTixInitParams result) {
        // A zero result stores and caches the params, then takes the version from the plug when
        // known or asks the device and reads the "version" field.
        if (result.getResult() == 0) {
            mStripInitParams = result;
            MmkvPreferences.putObject("POWER_STRIP_CACHE_DATA" + mSn, mStripInitParams, getActivity());
            if (mSmartPlug != null && !TextUtils.isEmpty(mSmartPlug.getVersion())) {
                return Flowable.just(mSmartPlug.getVersion());
            }
            return SmartPlugApi.requestPlugVersion(mSn)
                    .map(value -> (new JSONObject(value)).getString("version"));
        } else {
            // A non-zero result is reported with its error message and turned into an INIT_FAIL
            // error, leaving mStripInitParams as it was.
            ReportLogger.reportEnterDetail(modelType, mSn, getUserName(), ReportLogger.errorMessage(result.getResult()));
            return Flowable.create(emitter -> emitter.onError(new Throwable(INIT_FAIL)), BackpressureStrategy.BUFFER);
        }
    }

    /**
     * 首次获取到版本后请求升级信息和电量信息
     */
    private void doOnNextRequest(String version) {
        // Runs only once per load, on the first live result, so polling does not repeat the
        // upgrade and power requests.
        if (isFirstInit) {
            isFirstInit = false;
            // request upgrade if necessary
            getUpgradeForce(version);
            // handle power info
            doOnRequestPowerInfo();
        }
    }

    /**
     * 获取升级信息
     */
    private void getUpgradeForce(String version) {
        // The version is reported to obtain upgrade info; any failure is passed on as null so
        // mUpgradeInfo is reset rather than left stale.
        io.reactivex.disposables.Disposable disposable = SmartPlugApi.reportPlugVersion(mSn, version)
                .map(SmartPlugJsonParser::parseUpgradeInfo)
                .compose(RxUtils.applyMainSchedulers()).subscribe(upgradeBean -> {
                    handleUpgradeInfo(upgradeBean);
                }, throwable -> handleUpgradeInfo(null));
        getDisposableList().add(disposable);
    }

    private void handleUpgradeInfo(UpgradeInfo upgradeInfo) {
        mUpgradeInfo = upgradeInfo;
        // mUpgradeInfo is stored even while hidden, but the first-run dialog is shown only on a
        // visible page.
        if (isPageVisible) {
            initShowFirstDialog(upgradeInfo);
        }
    }

    /**
     * 请求电量温度信息
     */
    private void doOnRequestPowerInfo() {
        // Offline strips skip the request and keep the "--" values set by the offline view.
        if ("socket_offline".equals(mSocketState)) {
            return;
        }
        io.reactivex.disposables.Disposable disposable = SmartPlugApi.requestPlugElectric(mSn)
                .flatMap(key -> SmartPlugJsonParser.parseElectricInfoResult(key, modelType))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe((ElectricInfo electricInfo) -> {
                    // A null result leaves the current values; an error resets all readings to
                    // "--".
                    if (electricInfo != null) {
                        setEnergySensorInfo(electricInfo.getPower(), electricInfo.getVol(), electricInfo.getCurr(),
                                electricInfo.getTemperature(), electricInfo.getHumidity());
                    }
                }, throwable -> {
                    setElectricInfoFail();
                });
        getDisposableList().add(disposable);
    }

    /**
     * 请求温湿度传感器的绑定信息
     */
    private void requestBindSensorInfo() {
        showLoading();
        io.reactivex.disposables.Disposable disposable = SocketMainUIParse.requestBindSensorInfo(mSn)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(state -> {
                    // A response state of 2 also counts as connected even when the readings were
                    // missing; on error only the readings decide. Loading closes in both cases.
                    startSensorWebUI(isConnectTemperature && isConnectHumidity || 2 == state.intValue());
                    dismissLoading();
                }, throwable -> {
                    startSensorWebUI(isConnectTemperature && isConnectHumidity);
                    dismissLoading();
                });
        getDisposableList().add(disposable);
    }

    /**
     * 跳转温湿度界面
     */
    private void startSensorWebUI(boolean isConnect) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", mSn);
        // The sensor page receives the serial and the connection result worked out in
        // requestBindSensorInfo.
        bundle.putBoolean("is_connect", isConnect);
        startFragment(PduSettingWebFragment.class, bundle);
        AnalyticsHelper.recordKeyValue("开机设备_PDU" + modelType, "PDU_温湿度");
    }

    private void setEnergySensorInfo(String power, String voltage, String electric,
            String temperature, String humidity) {
        if (mTotalPower != null) {
            // Null or empty values show "--"; null views are skipped.
            mTotalPower.setText(TextUtils.isEmpty(power) ? "--"
                    : power);
        }
        if (mTotalVoltage != null) {
            mTotalVoltage.setText(TextUtils.isEmpty(voltage) ? "--"
                    : voltage);
        }
        if (mTotalElectric != null) {
            mTotalElectric.setText(TextUtils.isEmpty(electric) ? "--"
                    : electric);
        }
        // Temperature and humidity are shown only for the P8 Pro model, matching
        // setBriviTixOnlineBg.
        if (SmartPlugApi.isExactP8Pro(modelType)) {
            setTemperatureAndHumidity(temperature, humidity);
        }
    }

    private void setElectricInfoFail() {
        // All five readings are set to "--" and the not-connected tip is hidden, since without
        // data no sensor state is known.
        mTotalPower.setText("--");
        mTotalVoltage.setText("--");
        mTotalElectric.setText("--");
        mTotalTemperature.setText("--");
        mTotalHumidity.setText("--");
        unConnectedSensor.setVisibility(View.GONE);
    }

    private void setTemperatureAndHumidity(String temperature, String humidity) {
        // All four views must exist, otherwise nothing changes and the connection flags keep their
        // old values.
        if (mTotalTemperature != null && mTemperatureTitle != null && mTotalHumidity != null && mHumidityTitle != null) {
            // An empty value or "--" means no reading: the value is dimmed and the sensor counts
            // as not connected.
            if (TextUtils.isEmpty(temperature) || "--".equalsIgnoreCase(temperature)) {
                mTotalTemperature.setText("--");
                mTotalTemperature.setTextColor(mActivity.getResources().getColor(R.color.white_40));
                mTemperatureTitle.setTextColor(mActivity.getResources().getColor(R.color.text_gray_66));
                isConnectTemperature = false;
            } else {
                mTotalTemperature.setText(temperature);
                mTotalTemperature.setTextColor(mActivity.getResources().getColor(R.color.white));
                mTemperatureTitle.setTextColor(mActivity.getResources().getColor(R.color.text_gray_aa));
                isConnectTemperature = true;
            }

            if (TextUtils.isEmpty(humidity) || "--".equalsIgnoreCase(humidity)) {
                mTotalHumidity.setText("--");
                mTotalHumidity.setTextColor(mActivity.getResources().getColor(R.color.white_40));
                mHumidityTitle.setTextColor(mActivity.getResources().getColor(R.color.text_gray_66));
                isConnectHumidity = false;
            } else {
                mTotalHumidity.setText(humidity);
                mTotalHumidity.setTextColor(mActivity.getResources().getColor(R.color.white));
                mHumidityTitle.setTextColor(mActivity.getResources().getColor(R.color.text_gray_aa));
                isConnectHumidity = true;
            }
            boolean closeTips = MmkvPreferences.getBoolean2("IS_CLOSE_PDU_TEMPERATURE_HUMIDITY_SENSOR_TIP" + mSn,
                    false, getActivity());
            // The tip is hidden when dismissed for this serial or when both readings are present;
            // otherwise it is shown.
            unConnectedSensor.setVisibility((closeTips || (isConnectTemperature && isConnectHumidity)) ?
                    View.GONE : View.VISIBLE);
        }
    }

    private void initShowFirstDialog(UpgradeInfo info) {
        // Only one dialog is shown, in this order: first-run guide if not yet completed and rows
        // exist, then an available upgrade, then the first-binding tip.
        if (!"socket_offline".equals(mSocketState)) {
            if (!MmkvPreferences.getBoolean2("IS_PDU_GUIDE_SHOW", false, getActivity()) && mPduSocketListAdapter != null) {
                showGuideView();
            } else if (info != null && info.isSuccess() && info.isUpgrade()) {
                showUpgradeDialog();
            } else if (isShowBindTipDialog()){
                //显示第一次绑定后要提示查看智能样板
                showBindTipDialog(mShowBindHost);
            }
        }
    }

    /**
     * 跳转升级界面
     */
    private void skipUpgradeUI(boolean silentUpgrade) {
        Bundle bundle = new Bundle();
        // The upgrade screen gets the serial, upgrade info and current version; silentUpgrade is
        // passed to startFragment as its third argument.
        bundle.putString("KEY_SN", mSn);
        bundle.putParcelable("UPGRADE_INFO", mUpgradeInfo);
        bundle.putString("version", mCurrentVersion);
        startFragment(SocketUpgradeFragment.class, bundle, silentUpgrade);
    }

    /**
     * if has upgrade just show it
     */
    private void showUpgradeDialog() {
        // The dialog instance is reused, but all texts and buttons are set again on each call.
        if (mForceUpgradeDialog == null) {
            mForceUpgradeDialog = new FirmwareUpgradeDialog(getActivity());
        }
        mForceUpgradeDialog.setTitleText(getString(R.string.firmware_update_title));
        // A non-empty description is HTML-unescaped and shown; otherwise a default message is
        // used.
        if (mUpgradeInfo != null && !TextUtils.isEmpty(mUpgradeInfo.getDescription())) {
            mForceUpgradeDialog.setMessage(LinkOpener.unescapeHtml(mUpgradeInfo.getDescription()));
        } else {
            mForceUpgradeDialog.setMessage(getString(R.string.power_strip_upgrade_message));
        }
        mForceUpgradeDialog.setHintText(getString(R.string.power_strip_update_hint));

        mForceUpgradeDialog.setUpdateText(getString(R.string.cameradetail_hardware_upgrade1));
        mForceUpgradeDialog.setConfirmButton((dialog, which) -> {
            skipUpgradeUI(true);
            if (mForceUpgradeDialog.isShowing()) {
                mForceUpgradeDialog.dismiss();
            }
            SensorsDataAutoTrackHelper.trackDialog( dialog, which);
        }).setCancelButton((dialog, which) -> {
            if (mForceUpgradeDialog.isShowing()) {
                mForceUpgradeDialog.dismiss();
            }
            // For a forced upgrade, cancelling also leaves the page.
            if (mUpgradeInfo.isForce()) {
                //强制升级关闭全部界面
                onBackPressed();
            }
            SensorsDataAutoTrackHelper.trackDialog( dialog, which);
        }).show();
    }

    /**
     * 是否需要显示绑定主机的提示框（ 第一次绑定后提示）
     */
    private boolean isShowBindTipDialog() {
        // Only the first binding with a non-empty remote id is checked; mShowBindHost is set as a
        // side effect and is what initShowFirstDialog passes on.
        boolean isBinded = false;
        Map<String, List<BriviTixBindInfo>> deviceMap = DeviceCache.getBriviTixBindings();
        List<BriviTixBindInfo> bindInfos = deviceMap.get(mSn);
        if (bindInfos != null && bindInfos.size() > 0) {
            for (BriviTixBindInfo bind :bindInfos) {
                String remoteId = bind.getmRemoteId();
                if (!TextUtils.isEmpty(remoteId)) {
                    mShowBindHost = DeviceCache.findRemoteDevice(remoteId);
                    // The tip is due only if it was never shown and the host still exists in
                    // DeviceCache.
                    if (!MmkvPreferences.getBoolean2("SHOW_PDU_BIND_DIALOG", false, getActivity()) && mShowBindHost != null) {
                        isBinded = true;
                    }
                    break;
                }
            }
        }
        return isBinded;
    }

    /**
     * show binding host dialog
     * @param host 绑定主机
     */
    private void showBindTipDialog(	RemoteDevice host) {
        if (host == null) {
            return;
        }
        // The flag is stored before showing, so the tip appears at most once even if the dialog is
        // dismissed without a choice.
        MmkvPreferences.putBoolean2("SHOW_PDU_BIND_DIALOG", true, getActivity());
        new SmartFunctionTipsDialog(getActivity())
                .setBindHostText(DeviceInfoUtils.getRemoteName(host))
                .setPositiveButton((dialog, which) -> {
                    HostDeviceFragment.navigateToDevice(host, this, false);
                    SensorsDataAutoTrackHelper.trackDialog( dialog, which);
                })
                .show();
    }

    /**
     *  show guide view
     */
    private void showGuideView() {
        GuideBuilder builder = new GuideBuilder();
        // First step of the guide; auto-dismiss is off, so only the component's button advances to
        // showBindHostGuide.
        builder
                //设置想要高亮的View
                .setTargetView(mPduSocketListAdapter.getRemarkView())
                .setAlpha(200)
                //四边额外的padding
                .setHighTargetCorner(20)
                .setHighTargetPaddingTop(20)
                .setHighTargetPaddingRight(5)
                .setHighTargetPaddingLeft(5)
                .setHighTargetPaddingBottom(20)
                .setAutoDismiss(false);
        PduGuideComponent component = getGuideComponent(getString(R.string.power_strip_remark_guide), getString(R.string.Next));
        // The two steps use different vertical offsets and paddings to fit the highlighted views.
        component.setYOffset(50);
        builder.addComponent(component);
        remarkGuide = builder.createGuide();
        component.setOnGuideClickListener(() -> {
            remarkGuide.dismiss();
            showBindHostGuide();
        });
        remarkGuide.show(getActivity());
    }

    /**
     *  show bindHost Guide view
     */
    private void showBindHostGuide() {
        GuideBuilder builder = new GuideBuilder();
        builder
                //设置想要高亮的View
                .setTargetView(mPduSocketListAdapter.getBindHostView())
                .setAlpha(200)
                //四边额外的padding
                .setHighTargetCorner(20)
                .setHighTargetPaddingTop(20)
                .setHighTargetPaddingRight(20)
                .setHighTargetPaddingLeft(20)
                .setHighTargetPaddingBottom(20)
                .setAutoDismiss(false);
        PduGuideComponent component = getGuideComponent(getString(R.string.power_strip_guide_tip), getString(R.string.i_know));
        builder.addComponent(component);
        component.setYOffset(35);
        bindHostGuide = builder.createGuide();
        component.setOnGuideClickListener(() -> {
            bindHostGuide.dismiss();
            // The completion flag is stored only after the second step, so leaving during the
            // first step shows the guide again next time.
            MmkvPreferences.putBoolean2("IS_PDU_GUIDE_SHOW", true, getActivity());
        });
        bindHostGuide.show(getActivity());
    }

    private PduGuideComponent getGuideComponent(String hint, String nxText) {
        // Both guide steps share this setup with the same horizontal offset.
        PduGuideComponent component = new PduGuideComponent();
        component.setHintText(hint);
        component.setNextText(nxText);
        component.setXOffset(10);
        return component;
    }


    /**
     * 设置插座的倒计时、备注和已绑定的主机信息
     * @param briviTixStatusList 插座状态
     * @param appendData 插座备注，已绑定的主机，倒计时的呈现在之后封装的列表
     * @return 返回更新的封装列表
     */
    private List<BriviTixStatusWrap> setRemarkBindInfo(List<BriviTixStatus> briviTixStatusList, List<BriviTixStatusWrap> appendData) {
        // Without a list to merge into, a new one is built. Example: 2 existing wraps and 8
        // statuses replace positions 0 and 1 and append wraps for positions 2 to 7.
        if (appendData == null) {
            appendData = new ArrayList<>();
        }
        // Bindings are looked up per serial; with none stored, rows are still built without bind
        // info, since getBindInfo returns null for a null list.
        Map<String, List<BriviTixBindInfo>> deviceMap = DeviceCache.getBriviTixBindings();
        List<BriviTixBindInfo> bindInfos = deviceMap.get(mSn);
        // With no bindings stored for this sn, the statuses are still wrapped, just without any
        // bind info: getBindInfo returns null for a null list.
        for (int i = 0; briviTixStatusList != null && i < briviTixStatusList.size(); i++) {
            BriviTixStatus briviTixStatus = briviTixStatusList.get(i);
            BriviTixBindInfo bindInfo = getBindInfo(i, bindInfos);
            BriviTixCountDownInfo briviTixCountDownInfo = getCountDownInfo(i, briviTixCountDownsInfo);
            if (briviTixStatus != null) {
                if (bindInfo != null) {
                    briviTixStatus.setStripBindInfo(bindInfo);
                }
                // A countdown with percent -1 is not attached, and any countdown the status
                // already held is cleared, so stale timers disappear.
                if (briviTixCountDownInfo != null && briviTixCountDownInfo.getPercent() != -1) {
                    briviTixStatus.setBriviTixCountDownInfo(briviTixCountDownInfo);
                } else {
                    briviTixStatus.setBriviTixCountDownInfo(null);
                }
            }
            // The wrap whose outlet index matches the position is reused when one exists;
            // otherwise a new wrap is made.
            BriviTixStatusWrap briviTixStatusWrap = getWrap(i, appendData);
            briviTixStatusWrap.setStripStatus(briviTixStatus);
            if (appendData.size() > i) {
                appendData.set(i, briviTixStatusWrap);
            } else {
                appendData.add(briviTixStatusWrap);
            }
        }
        return appendData;
    }

    private BriviTixStatusWrap getWrap(int index, List<BriviTixStatusWrap> wraps) {
        BriviTixStatusWrap briviTixStatusWrap = new BriviTixStatusWrap();
        // Linear search by outlet index; the first match wins and a null list gives a new wrap.
        for (int i = 0; wraps != null && i < wraps.size(); i++) {
            BriviTixStatusWrap tmp = wraps.get(i);
            if (tmp != null) {
                if (tmp.getIndex() == index) {
                    briviTixStatusWrap = tmp;
                    break;
                }
            }
        }
        return briviTixStatusWrap;
    }


    /**
     * 获取插座某孔绑定的主机信息
     *
     * @param index        插座第几个孔
     * @param binds 绑定的主机信息
     * @return 绑定主机信息
     */
    private BriviTixBindInfo getBindInfo(int index, List<BriviTixBindInfo> binds) {
        // Returns the first binding with the given outlet index, or null for a null list or no
        // match.
        for (int i = 0; binds != null && i < binds.size(); i++) {
            BriviTixBindInfo bindInfo = binds.get(i);
            if (bindInfo != null) {
                if (bindInfo.getmIndex() == index) {
                    return bindInfo;
                }
            }
        }
        return null;
    }

    /**
     * 获取插座某孔的倒计时信息
     *
     * @param index              插座第几个孔
     * @param countDownInfos 所有孔的倒计时信息
     * @return 某孔对应的倒计时信息
     */
    public BriviTixCountDownInfo getCountDownInfo(int index, List<BriviTixCountDownInfo> countDownInfos) {
        // Returns the first countdown for the outlet index, or null for a null list or no match.
        for (int i = 0; countDownInfos != null && i < countDownInfos.size(); i++) {
            BriviTixCountDownInfo countDownInfo = countDownInfos.get(i);
            if (countDownInfo != null) {
                if (countDownInfo.getIndex() == index) {
                    return countDownInfo;
                }
            }
        }
        return null;
    }


    /**
     * 显示全开全关对应弹框
     *
     * @param open 是否是全开
     */
    private void showAllOperateDialog(boolean open) {

        // One dialog serves both directions; confirm runs the bulk request and closes, cancel only
        // closes.
        String title = getString(open ? R.string.dialog_pdu_open_all_title : R.string.dialog_pdu_close_all_title);
        String content = getString(open ? R.string.dialog_pdu_open_all_content : R.string.dialog_pdu_close_all_content);
        ActionDialog actionDialog = new ActionDialog(mActivity);
        actionDialog.setTitleText(title);
        actionDialog.setMessage(content);
        actionDialog.setPositiveButton(R.string.Confirm, (dialog, which) -> {
            if (open) {
                openAllPlug();
            } else {
                closeAllPlug();
            }
            actionDialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog( dialog, which);
        });
        actionDialog.setNegativeButton(R.string.Cancel, (dialog, which) -> {
            actionDialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog( dialog, which);
        });
        actionDialog.show();

    }

    /**
     * 全部打开
     */
    private void openAllPlug() {
        showLoading();
        io.reactivex.disposables.Disposable disposable;
        // All-on uses queryPlugInfo with parse flag true; rows are diffed against the returned
        // statuses, and a short list shows a failure toast even though some outlets may have
        // changed.
        disposable = SmartPlugApi.queryPlugInfo(mSn)
                .flatMap(result -> SmartPlugJsonParser.parseBriviTixStatusList(result, true))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(briviTixStatusList -> {
                    dismissLoading();
                    if (mPduSocketListAdapter != null) {
                        updateDiffOutletState(mPduSocketListAdapter.getData(), briviTixStatusList);
                    }
                    if (!isAllSuccess(briviTixStatusList)) {
                        showToast(R.string.open_fail);
                    }
                }, throwable -> {
                    dismissLoading();
                    ReportLogger.reportCountFailedDetail(modelType, String.valueOf(-1), mSn, getUserName(), "一键全开:" + throwable.getLocalizedMessage());
                    showToast(R.string.open_fail);
                });
        getDisposableList().add(disposable);
    }

    /**
     * 全部关闭
     */
    private void closeAllPlug() {
        showLoading();
        io.reactivex.disposables.Disposable disposable;
        // All-off mirrors all-on with queryModelType and parse flag false; the reply is diffed
        // against the rows the same way.
        disposable = SmartPlugApi.queryModelType(mSn)
                .flatMap(result -> SmartPlugJsonParser.parseBriviTixStatusList(result, false))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(briviTixStatusList -> {
                    dismissLoading();
                    if (mPduSocketListAdapter != null) {
                        updateDiffOutletState(mPduSocketListAdapter.getData(), briviTixStatusList);
                    }
                    if (!isAllSuccess(briviTixStatusList)) {
                        showToast(R.string.close_fail);
                    }
                }, throwable -> {
                    dismissDialog();
                    ReportLogger.reportCountFailedDetail(modelType, String.valueOf(-1), mSn, getUserName(), "一键全关:" + throwable.getLocalizedMessage());
                    showToast(R.string.close_fail);
                });
        getDisposableList().add(disposable);
    }

    /**
     * 显示插座的提示框
     *
     * @param dialogMessage
     * @param dialogTitle
     * @param wrap
     */
    private void showSocketHintDialog(String dialogMessage, String dialogTitle, BriviTixStatusWrap wrap) {
        // Confirming toggles the outlet through setSocketStatus; cancel only closes.
        ActionDialog actionDialog = new ActionDialog(mActivity);
        actionDialog.setTitleText(dialogTitle);
        actionDialog.setMessage(dialogMessage);
        actionDialog.setPositiveButton(R.string.Confirm, (dialog, which) -> {
            setSocketStatus(wrap);
            actionDialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog( dialog, which);
        });
        actionDialog.setNegativeButton(R.string.Cancel, (dialog, which) -> {
            actionDialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog( dialog, which);
        });
        actionDialog.show();
    }

    /**
     * 显示关闭插座的提示框
     * @param remoteDevice 绑定的主机
     * @param wrap 插口
     */
    private void showCloseSocketDialog(RemoteDevice remoteDevice, BriviTixStatusWrap wrap) {
        // The message names the bound host; the first choice opens the host's page and the third
        // only closes.
        String name = DeviceInfoUtils.getRemoteName(remoteDevice);
        String message = String.format(mActivity.getString(R.string.close_socket_message), name);
        ThreeChoiceDialog actionDialog = new ThreeChoiceDialog(getActivity());
        actionDialog.setDialogTitle(getString(R.string.dialog_title_pdu_close, getIndexName(wrap)))
                .setTitleTypeface(Typeface.DEFAULT_BOLD)
                .setMessage(message)
                .setFirstButtonText(mActivity.getString(R.string.jump_function_page))
                .setSecondButtonText(mActivity.getString(R.string.str_force_disconnect_power))
                .setThirdButtonText(mActivity.getString(R.string.Cancel))
                .setListener(new ThreeChoiceDialog.ChoiceListener() {
                    @Override
                    public void onFirstClick() {
                        HostDeviceFragment.navigateToDevice(remoteDevice, PduMainUIView.this, false);
                    }

                    @Override
                    public void onSecondClick() {
                        // Forced power-off goes ahead only when FeatureGate.canCloseSocket allows
                        // it.
                        if (FeatureGate.canCloseSocket(true)) {
                            setSocketStatus(wrap);
                        }
                    }

                    @Override
                    public void onThirdClick() {
                    }
                })
                .show();
    }

    private String getIndexName(BriviTixStatusWrap wrap) {
        // A remark wins; otherwise a position label with a 1-based number is used. Example: outlet
        // index 2 with no remark gives the position text plus "S3"; a null wrap gives "".
        String indexName = "";
        if (wrap != null) {
            if (!TextUtils.isEmpty(wrap.getRemark())) {
                indexName = wrap.getRemark();
            } else {
                indexName = getString(R.string.power_protect_position) + "S" + (wrap.getIndex() + 1);
            }
        }
        return indexName;
    }

    /**
     * Set when a switch vibrates the device, so onDestroy knows to cancel any running vibration.
     */
    private boolean isVibrating;

    /**
     * The requested status is the opposite of the current one: status 0 sends 1, anything else
     * sends 0, and analytics records the direction.
     */
    private void setSocketStatus(BriviTixStatusWrap wrap) {
        int index = wrap.getIndex();
        int status = wrap.getStatus();
        isVibrating = true;
        VibrateUtil.vibrate(getActivity(), 200);
        String group = "开机设备_PDU" + modelType;
        String key = String.format("PDU插口S%s_开关", index + 1);
        String detail = status == 0 ? "开启" : "关闭";
        AnalyticsHelper.recordEventWithParams(group, key, detail);
        if (status == 0) {
            setSmartSocketStatus(mSn, 1, wrap);
        } else {
            setSmartSocketStatus(mSn, 0, wrap);
        }
    }

    /**
     * 设置插座某孔的开关状态
     * @param sn
     * @param status 状态
     * @param wrap 数据信息
     */
    private void setSmartSocketStatus(String sn, int status, BriviTixStatusWrap wrap) {
        int index = wrap.getIndex();
        // Switch status 11 is set and the row redrawn before the request; a failure sets 12, as
        // does a successful countdown delete.
        wrap.setSwitchStatus(11);
        updateAndRefreshItem(wrap, index);
        io.reactivex.disposables.Disposable disposable = SmartPlugApi.setPlugStatus(sn, status, index)
                .map(result -> JsonRequests.getIntField(result, "result"))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(result -> {
                    // On success the status is written first, so setSocketSuccess stores the new
                    // value in the cache; the countdown delete then redraws the row.
                    if (result == 0) {
                        wrap.setStatus(status);
                        deleteCountDown(wrap);
                        setSocketSuccess(wrap);
                    } else {
                        setSocketFail(index, status, ReportLogger.errorMessage(result), wrap);
                    }
                }, throwable -> {
                    setSocketFail(index, status, throwable.getLocalizedMessage(), wrap);
                });
        getDisposableList().add(disposable);
    }

    public void setSocketFail(int index, int status, String result, BriviTixStatusWrap wrap) {
        // The status passed is the requested one: 0 reports a failed shutdown, any other value a
        // failed power-on, and the toast follows the same split.
        if (status == 0) {
            ReportLogger.reportShutdownDetail(modelType, String.valueOf(index), mSn, getUserName(), result);
        } else {
            ReportLogger.reportPowerOnDetail(modelType, String.valueOf(index), mSn, getUserName(), result);
        }
        showToast(status == 0 ? R.string.close_power_strip_fail : R.string.open_power_strip_fail);
        wrap.setSwitchStatus(12);
        updateAndRefreshItem(wrap, index);
    }

    /**
     * 打开成功后缓存更新当前状态
     */
    public void setSocketSuccess(BriviTixStatusWrap wrap) {
        // The matching outlet in the cached params takes the wrap's status, then the whole params
        // object is persisted, so the next launch starts from it.
        if (mStripInitParams != null) {
            List<BriviTixStatus> briviTixStatuses = mStripInitParams.getResponse();
            if (briviTixStatuses != null && briviTixStatuses.size() > 0) {
                for (int i = 0; i < briviTixStatuses.size(); i++) {
                    BriviTixStatus briviTixStatus = briviTixStatuses.get(i);
                    if (wrap != null && briviTixStatus != null && briviTixStatus.getIndex() == wrap.getIndex()) {
                        briviTixStatus.setStatus(wrap.getStatus());
                    }
                }
            }
        }
        MmkvPreferences.putObject("POWER_STRIP_CACHE_DATA" + mSn, mStripInitParams, getActivity());
    }

    /**
     * request plug countDown info when exit function fragment to refresh countDown
     * @param index 第几个孔位
     */
    private void getCountDownInfo(int index) {
        io.reactivex.disposables.Disposable disposable = SmartPlugApi.requestCountdown(mSn, index)
                .map(SmartPlugJsonParser::parseCountDownInfo)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        briviTixCountDownInfo -> {
                            // The stored entry is looked up by mIndex, the outlet whose function
                            // page was opened, and replaced with the new result.
                            BriviTixCountDownInfo countDownInfo  = getCountDownInfo(mIndex, briviTixCountDownsInfo);
                            if (countDownInfo != null) {
                                briviTixCountDownsInfo.remove(countDownInfo);
                            }
                            // The lookup returns null for a null list, so the remove above is
                            // skipped; the list is created here before any add.
                            if (briviTixCountDownsInfo == null) {
                                briviTixCountDownsInfo = new ArrayList<>();
                            }
                            // Only a zero result whose percent is not -1 is stored; otherwise the
                            // outlet ends with no countdown.
                            if (briviTixCountDownInfo.getResult() == 0) {
                                if (briviTixCountDownInfo.getPercent() != -1F) {
                                    briviTixCountDownsInfo.add(briviTixCountDownInfo);
                                }
                            }
                            // Rows are rebuilt from the updated list and a status request follows;
                            // mIndex is reset so the next resume does a full refresh.
                            initSocketStateView(true);
                            mIndex = -1;
                        },
                        throwable -> {
                            ReportLogger.reportCountFailedDetail(modelType, String.valueOf(index), mSn, getUserName(), "获取插线板倒计时失败:" + throwable.getLocalizedMessage());
                            initSocketStateView(true);
                            mIndex = -1;
                        });
        getDisposableList().add(disposable);
    }

    private void deleteCountDown(BriviTixStatusWrap wrap) {
        int index = wrap.getIndex();
        // On success the row's countdown is cleared, switch status set to 12 and the stored entry
        // removed; a failure reports through setSocketFail with the current status.
        io.reactivex.disposables.Disposable disposable = SmartPlugApi.deleteCountdown(mSn, index)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(result -> {
                    // 更新倒计时状态
                    wrap.setSwitchStatus(12);
                    wrap.setBriviTixCountDownInfo(null);
                    BriviTixCountDownInfo countDownInfo  = getCountDownInfo(index, briviTixCountDownsInfo);
                    if (countDownInfo != null) {
                        briviTixCountDownsInfo.remove(countDownInfo);
                    }
                    updateAndRefreshItem(wrap, index);
                }, throwable -> {
                    setSocketFail(index, wrap.getStatus(), throwable.getLocalizedMessage(), wrap);
                });
        getDisposableList().add(disposable);
    }

    /**
     * 编辑备注
     *
     * @param wrap 修改插口信息
     */
    private void showEditStripRemark(String action, BriviTixStatusWrap wrap) {
        // An empty remark is rejected with a tip and the dialog stays open; the dialog closes only
        // after the server returns code 0.
        int index = wrap.getIndex();
        EditRemarkDialog editRemarkDialog = new EditRemarkDialog(mActivity, action, wrap.getRemark());
        editRemarkDialog.setPositiveButton((dialog, which) -> {
            String remark = editRemarkDialog.getInputText();
            if (!TextUtils.isEmpty(remark)) {
                AnalyticsHelper.recordKeyValue("开机设备_PDU" + modelType, String.format("PDU插口S%s_修改备注", wrap.getIndex() + 1));
                io.reactivex.disposables.Disposable disposable;
                disposable = SmartPlugApi.setPlugMemo(getUserName(), getPassword(), mSn, index, remark)
                        .map(result -> new JSONObject(result).getInt("code"))
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(result -> {
                                    if (result == 0) {
                                        Map<String, List<BriviTixBindInfo>> deviceMap = DeviceCache.getBriviTixBindings();
                                        List<BriviTixBindInfo> deviceList = deviceMap.get(mSn);
                                        if (deviceList != null && deviceList.size() > 0) {
                                            for (BriviTixBindInfo bindInfo : deviceList) {
                                                // Only a row with a binding entry for this outlet
                                                // index gets the new remark and is redrawn here; the
                                                // updated list is put back for the serial.
                                                if (index == bindInfo.getmIndex()) {
                                                    bindInfo.setmRemark(remark);
                                                    wrap.setStripBindInfo(bindInfo);
                                                    updateAndRefreshItem(wrap, index);
                                                    break;
                                                }
                                            }
                                            deviceMap.put(mSn, deviceList);
                                        }
                                        showToast(R.string.power_strip_remark_save_success);
                                        editRemarkDialog.dismiss();
                                    } else {
                                        showToast(R.string.power_strip_remark_save_failed);
                                    }
                                }, throwable ->
                                        showToast(R.string.power_strip_remark_save_failed));
                getDisposableList().add(disposable);
            } else {
                showToast(R.string.power_strip_edit_remark_tip);
            }
            SensorsDataAutoTrackHelper.trackDialog( dialog, which);
        });
        editRemarkDialog.setNegativeButton((dialog, which) -> {
            editRemarkDialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog( dialog, which);
        });
        editRemarkDialog.show();
    }

    /**
     * 未找到当前硬件时提示并返回
     */
    private void showNotFindDevice(Bundle bundle) {
        // Confirming leaves the page and records the shortcut hardware value from the arguments.
        ConfirmDialog3 confirmDialog = new ConfirmDialog3(getActivity());
        confirmDialog.setTitleText(getActivity().getString(R.string.g_dialog_title));
        confirmDialog.setMessageText(getActivity().getString(R.string.not_find_current_hardware));
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(R.string.Confirm), (dialog, which) -> {
            onBackPressed();
            AnalyticsHelper.recordEventWithParams("硬件快捷方式", "点击快捷方式_未找到硬件_确认",
                    bundle.getString("KEY_SHORTCUT_HARDWARE"));
            SensorsDataAutoTrackHelper.trackDialog( dialog, which);
        });
        confirmDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so initView, cache loading and listener registration
        // are not repeated when the view is recreated.
        if (mView == null) {
            mView = inflater.inflate(R.layout.pdu_p5_main_ui, container, false);
            initView(mView);
            initListener();
        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The model is set up from the arguments before any view exists, so initView can rely on
        // mSmartPlug and outletcount.
        initModel(getArguments());
        isRemoveMessage = false;
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Poll messages arriving while the page is hidden are dropped; a visible page
                // requests status with countdowns, and its result queues the next poll.
                if (msg.what == ACTION_REQUEST_LOOPER) {
                    if (isPageVisible) {
                        getSocketState(true);
                    }
                }
            }
        };
    }

    //fragment 类回调方法
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dialogs and guide overlays are closed on rotation or other configuration changes.
        dismissDialog();
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes back by popping this fragment.
        backFragment();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown closes dialogs, cancels the poll, blocks new polls, stops vibration, clears the
        // shared listener and disposes all pending requests.
        dismissDialog();
        stopLooperRequest();
        isRemoveMessage = true;
        isLooperSocketStatus = false;
        if (isVibrating) {
            isVibrating = false;
            VibrateUtil.cancelVibrate(getActivity());
        }
        WebSocketManager.getInstance().registerStateListener(null);
        WebSocketManager.getInstance().registerWriteListener(null);

        getDisposableList().dispose();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The poll is stopped while hidden; onResume restarts it through a fresh status request.
        setDefaultMode();
        isPageVisible = false;
        stopLooperRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        setDarkMode();
        isPageVisible = true;
        initTitle();
        // On later resumes a pending mIndex refreshes only that outlet's countdown; otherwise the
        // state view is redrawn and a status request follows.
        if (!isFirstResume && mSmartPlug != null) {
            //返回插座列表的时候判断是否需要更新倒计时的状态
            if (mIndex >= 0) {
               getCountDownInfo(mIndex);
            } else {
                initSocketStateView(true);
            }
        }
        isFirstResume = false;
    }

    private void initTitle() {
        TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
        // The plug's name is used when present; otherwise a default title.
        if (mSmartPlug != null && !TextUtils.isEmpty(mSmartPlug.getName())) {
            tv_title.setText(mSmartPlug.getName());
        } else {
            tv_title.setText(getString(R.string.power_strip_title));
        }
    }


    @Override
    public void onLoadData(Bundle bundle) {
        super.onLoadData(bundle);
        // Reloading re-reads the model from the new bundle and repeats the cache-then-live load,
        // including the one-time first requests.
        initModel(bundle);
        initCacheData();
    }
}
