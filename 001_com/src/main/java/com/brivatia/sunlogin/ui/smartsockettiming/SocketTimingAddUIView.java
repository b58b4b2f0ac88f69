/*
 * Screen for creating or editing one timer on a smart socket outlet, identified by a serial and an
 * outlet index. The hour, minute and morning/afternoon wheels give a minute-of-day value. Repeat
 * days live in the static DateUtils.SELECTOR_DATA bitmask: this fragment seeds it,
 * SocketTimingRepeatUIView rewrites it, and the repeat screen's label comes back through
 * onActivityResult. Saving first checks the passed timer list for a clashing time. Unless nothing
 * changed, it then deletes the edited timer and adds the new one as one chained request, and on
 * success hands the updated list back to the previous fragment under KEY_TIMING_LIST.
 */
package com.brivatia.sunlogin.ui.smartsockettiming;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.TimingListAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.TimingInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.dialog.ThirdDialog;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.popup.HostFunctionPop;
import com.brivatia.sunlogin.ui.melnoria.MelnoRiaAuthUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.ui.socket.SocketStatusUtils;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加定时
 */
public class SocketTimingAddUIView extends FragmentUI implements View.OnClickListener, LoadingDialog.OnTimeoutListener {

    /**
     * Hour and minute wheels hold the chosen time; wvLeft shows morning/afternoon and wvPoint only
     * a colon separator.
     */
    private WheelView wvHour, wvMinute, wvLeft, wvPoint;

    /**
     * Hours 0 to 23 and minutes 0 to 59, so a wheel's current item index equals the value itself.
     */
    private ArrayList<Integer> hourList = new ArrayList<>();
    private ArrayList<Integer> minuteList = new ArrayList<>();
    private ArrayList<String> leftList = new ArrayList<>();
    private ArrayList<String> pointList = new ArrayList<>();

    private TextView tvRepeat;
    private View mView;
    /**
     * Result bundle handed to the previous fragment after a successful save.
     */
    private Bundle mBundle = new Bundle();
    /**
     * Timers already set on this outlet, used for the clash check and updated on success;
     * timingInfo is the timer being edited, or null when adding a new one.
     */
    private ArrayList<TimingInfo> mTimingInfo;
    private TimingInfo timingInfo;

    /**
     * Error message raised when deleting the old timer returns a non-zero result, so the add step
     * never runs.
     */
    private static final String SAVE_FAIL = "SAVE_FAIL";
    private String sn, modelType;
    private int mIndex = 0;
    /**
     * Subscription of the delete-then-add chain, disposed in onDestroy.
     */
    private Disposable modifyTime;
    private TextView tvSwitch;
    private HostFunctionPop mSwitchPop;
    private LoadingDialog mLoadingDialog;
    private RemoteDevice mHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; when KEY_TIMING_INFO is absent, timingInfo stays
        // null and the screen adds rather than edits.
        mTimingInfo = getArguments().getParcelableArrayList("KEY_TIMING_LIST");
        timingInfo = getArguments().getParcelable("KEY_TIMING_INFO");
        sn = getArguments().getString("KEY_SN");
        mIndex = getArguments().getInt("index");
        modelType = SocketRequestUtils.getBriviTixModel(RemoteDeviceStore.getSmartPlug(sn));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialised only once, so coming back from the repeat screen
        // keeps the wheel positions and labels already chosen.
        if (mView == null) {
            mView = inflater.inflate(R.layout.socket_timing_add_ui, container, false);
            initView();
            initData();
        }
        return mView;
    }

    private void initView() {
        if (SocketRequestUtils.isBriviTix(modelType)) {
            StatisticUtil.sendSensorEvent("插线板_定时" + modelType, String.format("插线板插口S%s_定时_主机定时", mIndex));
        } else {
            StatisticUtil.sendSensorEvent("插座_定时", "插座_定时_主机定时");
        }

        // The host paired with this outlet; mHost stays null when no serial is found.
        String deviceSerial = SocketRequestUtils.getRemoteId(modelType, sn, mIndex);
        mHost = !TextUtils.isEmpty(deviceSerial) ? RemoteDeviceStore.getRemoteDevice(deviceSerial) : null;

        // Per-serial flag so the pairing hint dialog opens at most once per device.
        boolean isTimingDialogShow = SPUtils.getBoolean("SHOW_TIMING_DIALOG" + sn, false, getActivity());

        View bindTipsView = mView.findViewById(R.id.bind_tips_view);
        TextView hostName = mView.findViewById(R.id.bind_host_name);
        bindTipsView.setOnClickListener(this);

        wvHour = mView.findViewById(R.id.wv_hour);
        wvMinute = mView.findViewById(R.id.wv_minute);
        wvLeft = mView.findViewById(R.id.wv_left);
        wvPoint = mView.findViewById(R.id.wv_point);
        tvRepeat = mView.findViewById(R.id.tv_repeat);
        tvSwitch = mView.findViewById(R.id.tv_switch);
        mView.findViewById(R.id.fl_back).setOnClickListener(this);
        mView.findViewById(R.id.fl_save).setOnClickListener(this);
        mView.findViewById(R.id.rl_repeat).setOnClickListener(this);
        mView.findViewById(R.id.ll_timing_switch).setOnClickListener(this);
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setOnTimeoutListener(this);
        // 30000 ms timeout; when it fires only a toast is shown.
        mLoadingDialog.setTimeOut(30000);
        mLoadingDialog.setTips(R.string.saving);
        String hostAlias = RemoteDeviceUtils.getName(mHost);

        // The bind hint appears only for a named host that supports turn-on settings, and on the
        // first visit the dialog opens as well.
        if (!TextUtils.isEmpty(hostAlias) && SocketMainUIParse.isSupportTurnOnSetting(mHost)) {
            bindTipsView.setVisibility(View.VISIBLE);
            hostName.setText(hostAlias);

            if (!isTimingDialogShow) {
                showTimingDialog();
            }
        } else {
            bindTipsView.setVisibility(View.GONE);
        }
    }

    private void showTimingDialog() {
        String message = String.format(getString(R.string.timing_dialog_tips), RemoteDeviceUtils.getName(mHost));
        // The flag is saved before the dialog is shown, so it counts as seen whichever button is
        // pressed.
        SPUtils.putBoolean("SHOW_TIMING_DIALOG" + sn, true, getActivity());

        String title, bindHostText, notBindHostText;
        ThirdDialog dialog = new ThirdDialog(getActivity());
        if (SocketRequestUtils.isBriviTix(modelType)) {
            title = getString(R.string.timing_control_power_strip);
            notBindHostText = getString(R.string.continue_timming_power_strip);

        } else {
            title = getString(R.string.timing_control_socket);
            notBindHostText = getString(R.string.continue_timming_socket);
        }
        bindHostText = getString(R.string.jump_host_timing_pgae);
        dialog.setTitleText(title).setTitleStyle(Typeface.DEFAULT_BOLD)
                .setMessageText(message)
                .setClick1Text(bindHostText)
                .setClick2Text(notBindHostText)
                .setClick3Text(getString(R.string.Cancel))
                .setOnThirdDialogListener(new ThirdDialog.OnThirdDialogListener() {
                    @Override
                    public void setButtonClick1() {
                        jumpMelnoRia();
                    }

                    // No extra action: the user stays on this screen to set the outlet timer.
                    @Override
                    public void setButtonClick2() {

                    }

                    @Override
                    public void setButtonClick3() {
                        onBackPressed();
                    }
                }).show();
    }

    private void jumpMelnoRia() {
        // Only an online host opens the host auth screen; otherwise a confirm dialog with the
        // host_offline_setting_timing text is shown.
        if (RemoteDeviceUtils.isOnline(mHost)) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));
            startFragment(MelnoRiaAuthUIView.class, bundle, true);
        } else {

            showDialogConfirm(R.string.host_offline_setting_timing);
        }
    }

    private void initData() {
        // Resets the shared repeat mask so a new timer starts with no repeat days; initTimeInfo
        // overwrites it when editing.
        DateUtils.SELECTOR_DATA = 0;
        leftList.add(getString(R.string.morning));
        leftList.add(getString(R.string.afternoon));
        for (int i = 0; i < 24; i++) {
            hourList.add(i);
        }

        for (int i = 0; i < 60; i++) {
            minuteList.add(i);
        }

        pointList.add(":");
        setAdapterView(wvLeft, 0, leftList);
        setAdapterView(wvPoint, 0, pointList);
        // The hour wheel starts at 12, as item index equals the hour.
        setAdapterView(wvHour, 12, hourList);
        setAdapterView(wvMinute, 0, minuteList);
        // Keeps period and hour consistent: choosing morning lowers an hour above 12 to 12,
        // choosing afternoon raises an hour below 13 to 13; e.g. hour 15 then morning gives 12.
        wvLeft.setOnItemSelectedListener(index -> {
            if (index == 0) {
                if (wvHour.getCurrentItem() > 12) {
                    wvHour.setCurrentItem(12);
                }
            } else {
                if (wvHour.getCurrentItem() < 13) {
                    wvHour.setCurrentItem(13);
                }
            }
        });

        // Reverse link: hours 13 to 23 select afternoon, 0 to 12 select morning.
        wvHour.setOnItemSelectedListener(index -> wvLeft.setCurrentItem(index > 12 ? 1 : 0));

        initTimeInfo(timingInfo);
    }

    private void initTimeInfo(TimingInfo info) {
        if (info != null) {
            // Stored time and repeat are converted to display values by TimingListAdapter first;
            // hour and minute then come from that display minute-of-day.
            int displayTime = TimingListAdapter.getDisplayTime(info.getTime());
            int displayRepeat = TimingListAdapter.getDisplayRepeat(info.getRepeat(), info.getTime());
            int hour = DateUtils.getHour(displayTime);
            int minute = DateUtils.getMinute(displayTime);
            wvLeft.setCurrentItem(hour > 12 ? 1 : 0);
            wvHour.setCurrentItem(hour);
            wvMinute.setCurrentItem(minute);
            DateUtils.SELECTOR_DATA = displayRepeat;
            tvRepeat.setText(DateUtils.getStringBuilder(getActivity(), DateUtils.SELECTOR_DATA));
            // Action 1 shows the open label, any other value the close label; saveTimingInfo reads
            // this text back to get the action.
            tvSwitch.setText(info.getAction() == 1 ? getString(R.string.timing_open) : getString(R.string.timing_close));
        }
    }

    /**
     * 配置滚轮
     */
    private void setAdapterView(WheelView mAdapter_wheel, int index, List<?> list) {
        ArrayWheelAdapter mAdapter = new ArrayWheelAdapter(list);
        mAdapter_wheel.setAdapter(mAdapter);
        mAdapter_wheel.setCurrentItem(index);
        // Non-cyclic, so the hour and minute wheels stop at 0 and at 23 or 59.
        mAdapter_wheel.setCyclic(false);
        mAdapter_wheel.setIsOptions(true);
        mAdapter_wheel.setLineSpacingMultiplier(2f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                onBackPressed();
                break;
            case R.id.fl_save:
                saveTimingInfo();
                break;
            case R.id.rl_repeat:
                // The repeat picker reads and writes DateUtils.SELECTOR_DATA, and its label comes
                // back through onActivityResult.
                startFragment(SocketTimingRepeatUIView.class, null);
                break;
            case R.id.bind_tips_view:
                jumpMelnoRia();
                break;
            case R.id.ll_timing_switch:
                showSwitchPop();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes the open/close popup if it is showing; only the next press leaves the
        // screen.
        if (isSwitchPopupShow()) {
            dismissSwitchPopup();
        } else {
            backFragment();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the label is updated here; the repeat screen has already written the mask itself.
        if (DateUtils.SELECTOR_DATA >= 0) {
            tvRepeat.setText(data.getString("KEY_SELECTOR_DATA"));
            if (SocketRequestUtils.isPduPatchBoard(modelType)) {
                // PDU events number outlets from mIndex + 1, while power strip events use mIndex
                // as is.
                StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, String.format("PDU插口S%s_定时", mIndex + 1), "重复");
            }

            if (SocketRequestUtils.isBriviTix(modelType)) {
                StatisticUtil.sendSensorEvent("插线板_定时" + modelType, String.format("插线板插口S%s_定时_重复", mIndex), data.getString("KEY_SELECTOR_DATA"));

            } else {
                StatisticUtil.sendSensorEvent("插座_定时", "插座_定时_重复", data.getString("KEY_SELECTOR_DATA"));
            }
        }
    }

    /**
     * 设置定时
     */
    private void saveTimingInfo() {
        // Minute of day from the wheels, e.g. 13:05 gives 13*60+5 = 785, compared with each
        // timer's display time.
        int time = wvHour.getCurrentItem() * 60 + wvMinute.getCurrentItem();
        if (mTimingInfo != null && mTimingInfo.size() > 0) {
            for (TimingInfo info : mTimingInfo) {
                if (TimingListAdapter.getDisplayTime(info.getTime()) == time) {
                    // When editing and the time is unchanged, a timer at that minute is taken as
                    // the edited one itself and not counted as a clash.
                    if (timingInfo != null && time == TimingListAdapter.getDisplayTime(timingInfo.getTime())) {
                        // 修改原有定时，定时时间没有变更
                        continue;
                    }
                    // Any other timer at the same minute blocks the save.
                    showDialogConfirm(getString(R.string.save_timing_tips));
                    return;
                }
            }
        }
        // Action is 1 only when the label equals the open string.
        int action = getString(R.string.timing_open).equals(tvSwitch.getText()) ? 1 : 0;
        // Time and repeat are converted to upload form; the last argument is the enabled flag, set
        // to 1.
        TimingInfo info = new TimingInfo(TimingListAdapter.getUploadTime(time), action, TimingListAdapter.getUploadRepeat(DateUtils.SELECTOR_DATA, time), 1);
        // Nothing changed on an edited timer, so the requests are skipped and the original is
        // returned.
        if (isTimeEqual(timingInfo, info)) {
            applySaveSuccess(timingInfo);
        } else {
            if (info.getRepeat() == 0 && SocketRequestUtils.isPduPatchBoard(modelType)) {
                StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, String.format("PDU插口S%s_定时", mIndex + 1), "仅一次");
            }
            saveData(info);

        }
    }

    private boolean isTimeEqual(TimingInfo info, TimingInfo modify) {
        return info != null && modify != null && info.getAction() == modify.getAction()
                && info.getRepeat() == modify.getRepeat() && info.getTime() == modify.getTime();
    }

    private void saveData(final TimingInfo info) {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }

        // Deletes the edited timer (or emits a 0 placeholder when adding), then adds the new one;
        // result 0 means success, other codes map to an error text, and thrown errors report -1.
        modifyTime = Flowable.just(info)
                .flatMap(socketInfo -> deleteSocket())
                .flatMap(integer -> saveSocket(integer, info))
                .compose(Subscribe.switchSchedulers()).subscribe(result -> {
                    if (result == 0) {
                        applySaveSuccess(info);
                    } else {
                        applySaveFail(SocketStatusUtils.getErrorInfo(result), result);
                    }
                }, e -> applySaveFail(e.getLocalizedMessage(), -1));
    }

    private void applySaveSuccess(TimingInfo info) {
        dismissLoadingDialog();
        if (timingInfo != null && mTimingInfo != null) {
            // The edited timer is replaced, not duplicated, in the returned list.
            mTimingInfo.remove(timingInfo);
        }
        if (mTimingInfo == null) {
            mTimingInfo = new ArrayList<>();
        }
        mTimingInfo.add(info);
        mBundle.putParcelableArrayList("KEY_TIMING_LIST", mTimingInfo);
        backFragment(mBundle);
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    private void applySaveFail(String msg, int response) {

        // The failure is reported with model, outlet, serial and user before the dialog is shown.
        SocketStatusUtils.uploadSetTiming(modelType, String.valueOf(mIndex), sn, getUserName(), "添加定时失败" + msg);
        dismissLoadingDialog();

        // Result 8 shows the timer-limit message; every other failure shows the generic save
        // failure.
        showDialogConfirm(response == 8 ? R.string.add_timer_exceed_limit : R.string.save_fail);
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    private Flowable<Integer> deleteSocket() {
        if (timingInfo != null) {
            // Deletes the timer being edited by its time, repeat and timer id, mapping the
            // response to its result code.
            return SocketRequestUtils.deleteSocketTiming(timingInfo.getTime(), sn, mIndex, timingInfo.getRepeat(), timingInfo.getTimeId())
                    .map(o -> {
                        JSONObject jsonObject = new JSONObject(o);
                        return jsonObject.getInt("result");
                    });
        }
        // Adding a new timer: emit 0 so saveSocket goes on to the add request.
        return Flowable.just(0);
    }

    private Flowable<Integer> saveSocket(int integer, TimingInfo info) throws JSONException {
        // Adds only when the delete step returned 0; otherwise it emits a SAVE_FAIL error.
        if (integer == 0) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("time", info.getTime());
            jsonObject.put("action", info.getAction());
            jsonObject.put("repeat", info.getRepeat());
            // enabled is sent only for models that support it.
            if (SocketRequestUtils.isSupportTiming(modelType)) {
                jsonObject.put("enabled", info.getEnabled());
            }
            return SocketRequestUtils.addSocketTiming(jsonObject, sn, mIndex).map(o -> {
                JSONObject object = new JSONObject(o);
                int result = object.getInt("result");
                // The returned timer id is stored on info, so it travels with the returned list
                // and can be used for a later delete.
                if (result == 0 && object.has("timer_id")) {
                    info.setTimeId(JSONUtils.parseJsonInt(object, "timer_id"));
                }
                return result;
            });
        }
        return Flowable.create((FlowableOnSubscribe<Integer>) e -> {
            e.onError(new Throwable(SAVE_FAIL));
        }, BackpressureStrategy.BUFFER);
    }


    private void showSwitchPop() {
        // The popup is created once, but its listener is set again on every call.
        if (mSwitchPop == null) {
            mSwitchPop = new HostFunctionPop(getActivity());
            mSwitchPop.showTwoButton(R.string.timing_open, R.string.timing_close);
        }
        mSwitchPop.setOnHostFunctionListener(new HostFunctionPop.OnHostFunctionListener() {
            @Override
            public void onUpClick() {

                if (mSwitchPop != null) {
                    mSwitchPop.dismiss();
                }
                tvSwitch.setText(getString(R.string.timing_open));
                if (SocketRequestUtils.isBriviTix(modelType)) {
                    StatisticUtil.sendSensorEvent("插线板_定时" + modelType, String.format("插线板插口S%s_定时_行为", mIndex), "开启");
                } else {
                    StatisticUtil.sendSensorEvent("插座_定时", "插座_定时_行为", "开启");
                }
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onDownClick() {

                if (mSwitchPop != null) {
                    mSwitchPop.dismiss();
                }
                tvSwitch.setText(getString(R.string.timing_close));
                if (SocketRequestUtils.isBriviTix(modelType)) {
                    StatisticUtil.sendSensorEvent("插线板_定时" + modelType, String.format("插线板插口S%s_定时_行为", mIndex), "关闭");
                } else {
                    StatisticUtil.sendSensorEvent("插座_定时", "插座_定时_行为", "关闭");
                }
            }
        });
        // Shows the popup only if it is not already visible.
        if (!mSwitchPop.isShowing()) {
            mSwitchPop.show(mView);
        }
    }

    private boolean isSwitchPopupShow() {
        return mSwitchPop != null && mSwitchPop.isShowing();
    }

    private void dismissSwitchPopup() {
        if (isSwitchPopupShow()) {
            mSwitchPop.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissSwitchPopup();
        dismissLoadingDialog();
        // Disposing stops a pending save from calling back after the fragment is gone.
        Subscribe.disposable(modifyTime);
    }
}
