/*
 * Shows and manages one remote host's scheduled power-on and shutdown plans. onCreate resolves the
 * host from the "KEY_REMOTE_ID" argument, and the view is inflated and wired once. initData first
 * draws the no-plan states, then fetches the plan list and routes each entry to initPowerInfo or
 * initShutDownInfo by isPowerOn. Power-on scheduling is allowed only when getCurrentType finds
 * wake-up support or a bound smart plug; otherwise a bind-tips dialog and device or web links
 * appear instead. The static IS_JUMP_DEVICES flag marks a trip to the device list so that onResume
 * redraws, and results from the add screen return through onActivityResult.
 */
package com.brivatia.sunlogin.ui.melnoria;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.MelnoRiaInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.WakeUpDevice;
import com.brivatia.sunlogin.dialog.BootStickBindTipsDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.ui.hostlist.BootStrapDeviceUI;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class MelnoRiaMainUIView extends FragmentUI implements View.OnClickListener, LoadingDialog.OnTimeoutListener {
    /**
     * Bundle key used both to hand a MelnoRiaInfo to the add screen and to read the edited plan
     * back in onActivityResult.
     */
    static final String HOST_TIMING_INFO = "HOST_TIMING_INFO";
    /**
     * Static, so the value is shared by every instance and outlives this fragment; set before
     * opening BootStrapDeviceUI, cleared by each initPowerInfo call and read in onResume.
     */
    private static boolean IS_JUMP_DEVICES;
    /**
     * Type flags are added together in getCurrentType: 0 means nothing, 1 wake-up only, 2 smart
     * plug only, 3 both; callers only test against NONE_TYPE.
     */
    private static final int NONE_TYPE = 0;
    private static final int STICK_TYPE = 1;
    private static final int SMART_PLUG_TYPE = 2;
    private View mView;
    private View get_stick_device_view, mRlShutdownView;
    private TextView power_on_setting_view,
            power_on_time_start,
            power_on_time_end,
            power_on_repeat,
            shut_down_time_end,
            shut_down_time_start,
            shut_down_repeat,
            tv_delete;
    /**
     * Last power-on plan handed to initPowerInfo, possibly null; reused by onResume and by
     * jumpTimingAddUI.
     */
    private MelnoRiaInfo currentPowerInfo;
    private LoadingDialog mLoadingDialog;
    private RemoteDevice mHost;
    private Disposable powerPlanDisposable;
    private Disposable deleteDisposable;
    private String remoteId;
    /**
     * Keeps the bind dialog to one showing per instance, because initPowerInfo runs on start, on
     * the server reply, on resume and on results.
     */
    private boolean mBindDialogShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteId = getArguments().getString("KEY_REMOTE_ID");
        mHost = RemoteDeviceStore.getRemoteDevice(remoteId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so initView and the server request run once per fragment
        // instance, not on every view re-creation.
        if (mView == null) {
            mView = inflater.inflate(R.layout.host_timing_main_ui, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        mRlShutdownView = mView.findViewById(R.id.shutdown_view);
        mView.findViewById(R.id.fl_back).setOnClickListener(this);
        mView.findViewById(R.id.power_on_view).setOnClickListener(this);
        power_on_setting_view = (TextView) mView.findViewById(R.id.power_on_setting_view);
        power_on_time_start = (TextView) mView.findViewById(R.id.power_on_time_start);
        power_on_time_end = (TextView) mView.findViewById(R.id.power_on_time_end);
        power_on_repeat = (TextView) mView.findViewById(R.id.power_on_repeat);
        shut_down_time_end = (TextView) mView.findViewById(R.id.shut_down_time_end);
        shut_down_time_start = (TextView) mView.findViewById(R.id.shut_down_time_start);
        shut_down_repeat = (TextView) mView.findViewById(R.id.shut_down_repeat);
        get_stick_device_view = mView.findViewById(R.id.get_stick_device_view);
        tv_delete = (TextView) mView.findViewById(R.id.tv_delete);
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setOnTimeoutListener(this);
        // After 30000 ms the dialog reports a timeout through onTimeOut, which only shows a toast.
        mLoadingDialog.setTimeOut(30000);
        mLoadingDialog.setTips(R.string.saving);
        // Must run last, since initData touches every view field looked up above.
        initData();
    }

    private void initData() {
        // Drawing with null first shows the unsupported or no-plan state (and possibly the bind
        // dialog) before the server answers.
        initPowerInfo(null);
        initShutDownInfo(null);
        getPowerPlan();
    }

    private void getPowerPlan() {
        LoadingAnimUtil.startAnim(mView);
        // The reply is parsed by MelnoRiaAddFormat.getPowerPlan into a list; if two entries share
        // a direction, the later one wins. On error only the animation stops, leaving the
        // null-state screen from initData.
        powerPlanDisposable = RequestServerUtils.getPowerPlan(remoteId)
                .flatMap(MelnoRiaAddFormat::getPowerPlan)
                .compose(Subscribe.switchSchedulers())
                .subscribe(new Consumer<List<MelnoRiaInfo>>() {
                    @Override
                    public void accept(List<MelnoRiaInfo> melnoRiaInfos) throws Exception {
                        LoadingAnimUtil.stopAnim();
                        for (MelnoRiaInfo melnoRiaInfo : melnoRiaInfos) {
                            if (melnoRiaInfo.isPowerOn()) {
                                initPowerInfo(melnoRiaInfo);
                            } else {
                                initShutDownInfo(melnoRiaInfo);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingAnimUtil.stopAnim();
                    }
                });
    }

    /**
     * True only for a non-null, non-empty wake-up device list.
     */
    private boolean haveBootDevices() {
        List<WakeUpDevice> selfWakeUpDevice = RemoteDeviceStore.getSelfWakeUpDevice();
        return selfWakeUpDevice != null && selfWakeUpDevice.size() > 0;
    }

    /**
     * Example traces of the two stored flags: with no boot devices and nothing stored, the dialog
     * shows with the know view and sets IS_SHOW_FIRST_HOST_TIMING_DIALOG; the next visit shows it
     * without that view and sets is_show_host_timing_dialog; from then on it returns early. With
     * boot devices present, it shows once and then stops.
     */
    private void initBindDialog() {
        boolean isFirstDialog = SPUtils.getBoolean("is_show_host_timing_dialog", false, getActivity());
        boolean isShowOnFirst = SPUtils.getBoolean("IS_SHOW_FIRST_HOST_TIMING_DIALOG", false
                , getActivity());
        if (isFirstDialog && (isShowOnFirst || haveBootDevices())) {
            return;
        }

        BootStickBindTipsDialog bootStickBindTipsDialog = new BootStickBindTipsDialog(getActivity());
        if (isShowOnFirst || haveBootDevices()) {
            bootStickBindTipsDialog.setShowKnowView(false);
            SPUtils.putBoolean("is_show_host_timing_dialog", true, getActivity());
        } else {
            bootStickBindTipsDialog.setShowKnowView(true);
            SPUtils.putBoolean("IS_SHOW_FIRST_HOST_TIMING_DIALOG", true, getActivity());
        }
        bootStickBindTipsDialog.setOnBootStickListener(new BootStickBindTipsDialog.BootStickClickListener() {
            @Override
            public void onClickBootStick() {
                WebOperationUtils.redirectURL("http://links.example/boot-stick", getActivity());
            }

            @Override
            public void onClickSmartSocket() {
                WebOperationUtils.redirectURL("http://links.example/smart-socket", getActivity());
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onHaveDevices() {
                // Set before leaving so onResume redraws the power-on state on return.
                IS_JUMP_DEVICES = true;
                startFragment(BootStrapDeviceUI.class, null);
            }
        }).show();
    }

    /**
     * Example: a host with wake-up support and a bound plug still in the store gives 1 + 2 = 3.
     */
    private int getCurrentType() {
        int type = NONE_TYPE;
        if (RemoteDeviceUtils.isSupportWakeUp(mHost)) {
            type += STICK_TYPE;
        }
        String uuid = (String) RemoteDeviceStore.getBindSmartPluginMap().get(remoteId);
        // A plug counts only if the bound uuid is non-empty and the store still holds that plug.
        if (!TextUtils.isEmpty(uuid) && RemoteDeviceStore.getSmartPlug(uuid) != null) {
            type += SMART_PLUG_TYPE;
        }
        return type;
    }

    private void initPowerInfo(MelnoRiaInfo melnoRiaInfo) {
        // Cleared on every draw, so onResume redraws only after a fresh jump to the device list.
        IS_JUMP_DEVICES = false;
        currentPowerInfo = melnoRiaInfo;
        int type = getCurrentType();
        // With no wake-up path, the device prompt replaces the schedule, and -1024L is written as
        // the host's power-on time, the same value used below when no plan exists.
        if (type == NONE_TYPE) {
            //设备不支持开机
            if (!mBindDialogShown) {
                mBindDialogShown = true;
                initBindDialog();
            }
            changePowerInfo(false, true);
            RemoteDeviceUtils.setPowerPlanPowerOnTime(mHost, -1024L);
        } else if (melnoRiaInfo != null && (melnoRiaInfo.getTime() >= 0 || melnoRiaInfo.getRepeat() >= 0) && melnoRiaInfo.isHaveTiming()) {
            //开机有计划任务
            changePowerInfo(true, false);
            // A plan is shown only when its time or repeat is non-negative and isHaveTiming holds.
            RemoteDeviceUtils.setPowerPlanPowerOnTime(mHost, melnoRiaInfo.getTime());
            // Values under 13 * 60 = 780 are labelled morning, e.g. 480 gives morning and 900
            // gives afternoon.
            power_on_time_start.setText(melnoRiaInfo.getTime() < 13 * 60 ? R.string.morning : R.string.afternoon);
            power_on_time_end.setText(DateUtils.getTimeStrBySecond(melnoRiaInfo.getTime()));
            power_on_repeat.setText(DateUtils.getStringBuilder(getActivity(), melnoRiaInfo.getRepeat(), true));
        } else {
            //支持但无计划
            RemoteDeviceUtils.setPowerPlanPowerOnTime(mHost, -1024L);
            changePowerInfo(false, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the device list recomputes the type with the cached plan, so a newly
        // bound device can enable the schedule.
        if (IS_JUMP_DEVICES) {
            initPowerInfo(currentPowerInfo);
        }
    }

    /**
     * The clickable span covers the first place where the tag string occurs inside the full tip
     * text.
     */
    private void initDeleteTimingTip() {
        String allTip = getString(R.string.str_delete_timing_tip);
        String deleteText = getString(R.string.str_delete_timing_tag);
        int start = allTip.indexOf(deleteText);
        int end = start + deleteText.length();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(allTip);
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                deleteTiming();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the span in the link colour with no underline.
                ds.setColor(getActivity().getResources().getColor(R.color.g_link_textcolor));
                ds.setUnderlineText(false);// 去掉下划线
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_delete.setText(stringBuilder);
        tv_delete.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initShutDownInfo(MelnoRiaInfo melnoRiaInfo) {
        // Uses the same plan test as the power-on side; the delete tip is rebuilt each time a
        // shutdown plan is displayed.
        if (melnoRiaInfo != null && (melnoRiaInfo.getTime() >= 0 || melnoRiaInfo.getRepeat() >= 0) && melnoRiaInfo.isHaveTiming()) {
            initDeleteTimingTip();
            //关机有任务
            changeShutDownInfo(true);
            RemoteDeviceUtils.setPowerPlanShutDownTime(mHost, melnoRiaInfo.getTime());
            shut_down_time_end.setText(DateUtils.getTimeStrBySecond(melnoRiaInfo.getTime()));
            shut_down_time_start.setText(melnoRiaInfo.getTime() < 13 * 60 ? R.string.morning : R.string.afternoon);
            shut_down_repeat.setText(DateUtils.getStringBuilder(getActivity(), melnoRiaInfo.getRepeat(), true));
        } else {
            //关机无任务
            RemoteDeviceUtils.setPowerPlanShutDownTime(mHost, -1024L);
            changeShutDownInfo(false);
        }
    }

    /**
     * All shutdown views and the delete link are shown or hidden together.
     */
    private void changeShutDownInfo(boolean isSetting) {
        tv_delete.setVisibility(isSetting ? View.VISIBLE : View.GONE);
        mRlShutdownView.setVisibility(isSetting ? View.VISIBLE : View.GONE);
        shut_down_time_start.setVisibility(isSetting ? View.VISIBLE : View.GONE);
        shut_down_time_end.setVisibility(isSetting ? View.VISIBLE : View.GONE);
        shut_down_repeat.setVisibility(isSetting ? View.VISIBLE : View.GONE);
    }

    /**
     * Three states: plan shown (times and repeat), device prompt (get_stick_device_view), or empty
     * setting hint when neither applies.
     */
    private void changePowerInfo(boolean isSetting, boolean isStickDevice) {
        power_on_setting_view.setVisibility(!isSetting && !isStickDevice ? View.VISIBLE : View.GONE);
        power_on_time_start.setVisibility(isSetting ? View.VISIBLE : View.GONE);
        power_on_time_end.setVisibility(isSetting ? View.VISIBLE : View.GONE);
        power_on_repeat.setVisibility(isSetting ? View.VISIBLE : View.GONE);
        get_stick_device_view.setVisibility(isStickDevice ? View.VISIBLE : View.GONE);
    }

    /**
     * The cached plan is reused and forced to power-on, because this path starts only from the
     * power-on row.
     */
    private void jumpTimingAddUI() {
        if (currentPowerInfo == null) {
            currentPowerInfo = new MelnoRiaInfo();
        }
        currentPowerInfo.setPowerOn(true);
        Bundle bundle = new Bundle();
        bundle.putParcelable(HOST_TIMING_INFO, currentPowerInfo);
        bundle.putString("KEY_REMOTE_ID", remoteId);
        // The add screen's result arrives in onActivityResult under HOST_TIMING_INFO.
        startFragment(MelnoRiaAddUIView.class, bundle);
    }

    /**
     * Deletes only the shutdown plan; the dialog tip switches from saving to deleting for this
     * request.
     */
    private void deleteTiming() {
        mLoadingDialog.setTips(R.string.deleting);
        mLoadingDialog.show();
        deleteDisposable = RequestServerUtils.deletePowerPlan(getUserName(), getPassword(), remoteId, "shutdown")
                .flatMap(MelnoRiaAddFormat::parseUploadResult)
                .compose(Subscribe.switchSchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        // On success the delete link and the shutdown block are hidden and the
                        // stored shutdown time is reset.
                        RemoteDeviceUtils.setPowerPlanShutDownTime(mHost, -1024L);
                        tv_delete.setVisibility(View.GONE);
                        mRlShutdownView.setVisibility(View.GONE);
                        dismissLoadingDialog();
                        showToast(R.string.delete_timing_success);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the shutdown block stays visible as it was.
                        dismissLoadingDialog();
                        showToast(R.string.delete_timing_fail);
                    }
                });
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes the back press and pops this fragment.
        backFragment();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                onBackPressed();
                break;
            case R.id.power_on_view:
                StatisticUtil.sendSensorEvent("主机定时", "主机定时_定时开启");
                // The type is recomputed at click time, since bindings can change while the screen
                // is open.
                int type = getCurrentType();
                if (type != NONE_TYPE) {
                    jumpTimingAddUI();
                } else {
                    // Unsupported hosts go to the device list when wake-up devices exist,
                    // otherwise to an information page.
                    if (haveBootDevices()) {
                        IS_JUMP_DEVICES = true;
                        startFragment(BootStrapDeviceUI.class, null);
                    } else {
                        StatisticUtil.sendSensorEvent("主机定时", "主机定时_定时开启_了解详情");
                        WebOperationUtils.redirectURL("http://links.example/power-on-details", getActivity());
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned plan is routed by direction, just like entries from the server.
        if (data != null) {
            MelnoRiaInfo melnoRiaInfo = (MelnoRiaInfo) data.getParcelable(HOST_TIMING_INFO);
            if (melnoRiaInfo != null) {
                if (melnoRiaInfo.isPowerOn()) {
                    initPowerInfo(melnoRiaInfo);
                } else {
                    initShutDownInfo(melnoRiaInfo);
                }
            }

        }
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        // Both request subscriptions are released so their callbacks cannot touch views after
        // destruction.
        Subscribe.disposable(powerPlanDisposable, deleteDisposable);
    }
}
