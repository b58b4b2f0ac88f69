/*
 * Lets the user create or edit one timer for a single channel of a smart plug, using hour, minute
 * and AM/PM wheels, an on/off action and a repeat mask. Arguments supply the current timer list,
 * the timer being edited (null for a new one), the device serial and the channel index. The repeat
 * mask is shared with RepeatSelectFragment through the static DateTimeUtils.cachedValue, which
 * initData resets and fillFromTiming loads. When editing, saving deletes the old timer and then
 * adds the new one. On success the updated list goes back under KEY_TIMING_LIST.
 */
package app.timing;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.TimingInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.adapter.TimingAdapter;
import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.dialog.LoadingDialog;
import app.dialog.ThreeChoiceDialog;
import app.fragment.BaseFragment;
import app.melnoria.HostSecurityCheckFragment;
import app.parser.JsonRequests;
import app.socket.SmartPlugJsonParser;
import app.socket.setnetwork.ReportLogger;
import app.util.AnalyticsHelper;
import app.util.DateTimeUtils;
import app.util.MmkvPreferences;
import app.util.RxUtils;
import app.util.SmartPlugApi;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import org.json.JSONException;
import org.json.JSONObject;

import popup.HostFunctionPopup;

import io.reactivex.disposables.Disposable;

/**
 * Implements the click listener for its own views, and the timeout listener so the saving dialog
 * can report a stalled save through onTimeOut.
 */
public class AddTimingFragment extends BaseFragment implements View.OnClickListener, LoadingDialog.OnTimeoutListener {

    public View rootView;
    public WheelView hourWheel;
    public WheelView minuteWheel;
    public WheelView ampmWheel;
    public WheelView colonWheel;
    public TextView repeatText;
    public TextView switchText;
    public HostFunctionPopup actionPopup;
    /**
     * Timers already on this channel; used for the duplicate-time check and returned, updated,
     * after a successful save.
     */
    public ArrayList<TimingInfo> timingList;
    /**
     * The timer being edited, or null when adding; when set, saving becomes delete-then-add and
     * the duplicate check allows its own time.
     */
    public TimingInfo originalTiming;
    public String deviceSn;
    /**
     * Backing lists for the wheels; the hour and minute lists start at 0, so a wheel's current
     * index equals the hour or minute it shows.
     */
    public ArrayList<Integer> hours = new ArrayList<>();
    public ArrayList<Integer> minutes = new ArrayList<>();
    public ArrayList<String> periodItems = new ArrayList<>();
    public ArrayList<String> colonItems = new ArrayList<>();
    public Bundle resultBundle = new Bundle();
    /**
     * Subscription of the running save chain, disposed in onDestroy.
     */
    public Disposable disposable;
    /**
     * Remote host bound to this channel, or null when the channel has no remote id.
     */
    public RemoteDevice remoteDevice;
    public LoadingDialog loadingDialog;
    /**
     * Zero-based channel; PDU analytics labels show it plus one, while power-strip labels show it
     * unchanged.
     */
    public int channelIndex = 0;
    public String productType;

    /**
     * Receives the repeat text that RepeatSelectFragment returns under KEY_SELECTOR_DATA. The P8
     * check is separate from the following if/else, so a P8 model logs its PDU event and then one
     * of the two other events.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (DateTimeUtils.cachedValue >= 0) {
            repeatText.setText(data.getString("KEY_SELECTOR_DATA"));
            if (SmartPlugApi.isP8OrP8ProModel(productType)){
                AnalyticsHelper.recordEventWithParams("开机设备_PDU" + productType, "PDU插口S"+(channelIndex+1)+"_定时", "重复");
            }
            if (SmartPlugApi.isP1Family(productType)) {
                AnalyticsHelper.recordEventWithParams("插线板_定时" + productType, "插线板插口S" + channelIndex + "_定时_重复", data.getString("KEY_SELECTOR_DATA"));
            } else {
                AnalyticsHelper.recordEventWithParams("插座_定时", "插座_定时_重复", data.getString("KEY_SELECTOR_DATA"));
            }
        }
    }

    /**
     * Reads all arguments before any view exists; productType depends on deviceSn, so it is
     * resolved last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timingList = getArguments().getParcelableArrayList("KEY_TIMING_LIST");
        originalTiming = getArguments().getParcelable("KEY_TIMING_INFO");
        deviceSn = getArguments().getString("KEY_SN");
        channelIndex = getArguments().getInt("index");
        productType = SmartPlugApi.getPlugModel(DeviceCache.getSmartPlugById(deviceSn));
    }

    /**
     * The view is inflated once and kept, so initViews and initData run only on the first call,
     * and the wheels keep their positions when the view is requested again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.socket_timing_add_ui, container, false);
            initViews();
            initData();
        }
        return rootView;
    }

    /**
     * Closes the popup and the loading dialog and disposes any save still running, so no result
     * callback reaches a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissActionPopup();
        dismissLoadingDialog();
        RxUtils.disposeAll(disposable);
    }

    /**
     * Message of the error emitted when the delete step returns a nonzero code; onSaveError shows
     * it with code -1.
     */
    public static final String SAVE_FAIL_MESSAGE = "SAVE_FAIL";

    /**
     * Resolves the host bound to the channel, wires the click listeners, prepares the saving
     * dialog and decides whether to show the host-binding tip.
     */
    private void initViews() {
        if (SmartPlugApi.isP1Family(productType)) {
            AnalyticsHelper.recordKeyValue("插线板_定时"+productType, "插线板插口S"+channelIndex+"_定时_主机定时");
        } else {
            AnalyticsHelper.recordKeyValue("插座_定时", "插座_定时_主机定时");
        }
        String remoteId = SmartPlugApi.getRemoteIdForChannel(productType, deviceSn, channelIndex);
        remoteDevice = TextUtils.isEmpty(remoteId) ? null : DeviceCache.findRemoteDevice(remoteId);
        // Per-serial flag set by showTimingTipsDialog, so the tips dialog appears at most once per
        // device.
        String key = "SHOW_TIMING_DIALOG" + deviceSn;
        boolean isShowTimingDialog = MmkvPreferences.getBoolean2(key, false, getActivity());
        View bindTipsView = rootView.findViewById(R.id.bind_tips_view);
        TextView bindHostName = (TextView) rootView.findViewById(R.id.bind_host_name);
        bindTipsView.setOnClickListener(this);
        hourWheel = (WheelView) rootView.findViewById(R.id.wv_hour);
        minuteWheel = (WheelView) rootView.findViewById(R.id.wv_minute);
        ampmWheel = (WheelView) rootView.findViewById(R.id.wv_left);
        colonWheel = (WheelView) rootView.findViewById(R.id.wv_point);
        repeatText = (TextView) rootView.findViewById(R.id.tv_repeat);
        switchText = (TextView) rootView.findViewById(R.id.tv_switch);
        rootView.findViewById(R.id.fl_back).setOnClickListener(this);
        rootView.findViewById(R.id.fl_save).setOnClickListener(this);
        rootView.findViewById(R.id.rl_repeat).setOnClickListener(this);
        rootView.findViewById(R.id.ll_timing_switch).setOnClickListener(this);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTimeoutSeconds(30 * 1000);
        loadingDialog.setTipTextRes(R.string.saving);
        String deviceName = DeviceInfoUtils.getRemoteName(remoteDevice);
        // The tip row appears only when the bound host has a name and isUnsupportedDeviceExtended
        // returns true for it; the dialog is also skipped once the flag is set.
        if (TextUtils.isEmpty(deviceName) || !SmartPlugJsonParser.isUnsupportedDeviceExtended(remoteDevice)) {
            bindTipsView.setVisibility(View.GONE);
        } else {
            bindTipsView.setVisibility(View.VISIBLE);
            bindHostName.setText(deviceName);
            if (!isShowTimingDialog) {
                showTimingTipsDialog();
            }
        }
    }

    private void initData() {
        // Clears the shared repeat mask left by an earlier screen; fillFromTiming restores it when
        // editing.
        DateTimeUtils.cachedValue = 0;
        periodItems.add(getString(R.string.morning));
        periodItems.add(getString(R.string.afternoon));
        for (int i = 0; i < 24; i++) {
            hours.add(i);
        }
        for (int i = 0; i < 60; i++) {
            minutes.add(i);
        }
        colonItems.add(":");
        setupWheel(ampmWheel, 0, periodItems);
        setupWheel(colonWheel, 0, colonItems);
        // The hour wheel opens at index 12, which is hour 12, with the period wheel on its first
        // item.
        setupWheel(hourWheel, 12, hours);
        setupWheel(minuteWheel, 0, minutes);
        // These two listeners keep the wheels consistent: choosing a period clamps the hour, and
        // choosing an hour sets the period.
        ampmWheel.setOnItemSelectedListener(this::adjustHourRange);
        hourWheel.setOnItemSelectedListener(this::syncAmPmWithHour);
        // Runs after the wheels are built, so an edited timer's values replace the defaults.
        fillFromTiming(originalTiming);
    }

    private void setupWheel(WheelView wheel, int position, List<?> data) {
        wheel.setAdapter(new com.contrarywind.adapter.ArrayWheelAdapter<>(data));
        wheel.setCurrentItem(position);
        wheel.setCyclic(false);
        wheel.setIsOptions(true);
        wheel.setLineSpacingMultiplier(2.0f);
    }

    /**
     * Loads an existing timer into the wheels, the repeat text and the action text; a null timer
     * (adding) leaves the defaults.
     */
    public final void fillFromTiming(TimingInfo info) {
        if (info == null) {
            return;
        }
        // Stored time and repeat are converted to local values; the repeat conversion also takes
        // the stored time as input.
        int localTime = TimingAdapter.toLocalMinutes(info.getTime());
        int localRepeat = TimingAdapter.adjustRepeatToZone(info.getRepeat(), info.getTime());
        int hour = DateTimeUtils.secondsToMinutes(localTime);
        int minute = DateTimeUtils.getSecondsPart(localTime);
        // Only hours above 12 select the second period item: 12:30 keeps the first item, 13:00
        // selects the second.
        ampmWheel.setCurrentItem(hour > 12?1:0);
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);
        // Puts the mask into the shared static so RepeatSelectFragment opens with these days
        // checked.
        DateTimeUtils.cachedValue = localRepeat;
        repeatText.setText(DateTimeUtils.getWeekDaysText(getActivity(), DateTimeUtils.cachedValue));
        // Action 1 shows the open label; any other value shows the close label.
        switchText.setText(getString(info.getAction() == 1 ? R.string.timing_open:R.string.timing_close));
    }

    /**
     * Gets the chosen period index. With the first item and an hour above 12 the hour snaps to 12;
     * with the second item and an hour below 13 it snaps to 13. E.g. hour 15 then first item gives
     * 12, hour 8 then second item gives 13.
     */
    private void adjustHourRange(int index) {
        if (index == 0 && hourWheel.getCurrentItem() > 12) {
            hourWheel.setCurrentItem(12);
        } else if (index != 0 && hourWheel.getCurrentItem() < 13) {
            hourWheel.setCurrentItem(13);
        }
    }

    /**
     * The index is the hour itself because the hour list starts at 0; hours 13 to 23 select the
     * second period item.
     */
    private void syncAmPmWithHour(int index) {
        ampmWheel.setCurrentItem(index > 12?1:0);
    }

    /**
     * Builds a timer from the wheels and saves it. It stops if the time clashes with another
     * timer, and skips the request if nothing changed from the edited timer.
     */
    private void onSaveClicked() {
        // Local minutes since midnight, e.g. 13:05 gives 13 * 60 + 5 = 785.
        int selectedMinutes = hourWheel.getCurrentItem() * 60 + minuteWheel.getCurrentItem();
        if (timingList != null && timingList.size() > 0) {
            for (TimingInfo info : timingList) {
                if (TimingAdapter.toLocalMinutes(info.getTime()) == selectedMinutes) {
                    // A timer at the same minute blocks saving, unless this is an edit whose time
                    // is unchanged, which lets the edited timer match its own list entry.
                    if (originalTiming == null || selectedMinutes != TimingAdapter.toLocalMinutes(originalTiming.getTime())) {
                        showDialogConfirm(getString(R.string.save_timing_tips));
                        return;
                    }
                }
            }
        }
        // The action is read back from the switch label, which the popup sets to the open or close
        // string.
        boolean isOpen = getString(R.string.timing_open).equals(switchText.getText());
        // Time and repeat are converted from local back to stored form before they are compared or
        // sent.
        TimingInfo newTiming = new TimingInfo(TimingAdapter.toZoneMinutes(selectedMinutes), isOpen ? 1 : 0, TimingAdapter.adjustRepeatFromZone(DateTimeUtils.cachedValue, selectedMinutes), 1);
        // An unchanged edit skips the network and returns the original timer as the result.
        if (isSameTiming(originalTiming, newTiming)) {
            onSaveSuccess(originalTiming);
        } else {
            // A repeat mask of 0 means no weekdays; for P8 models it is logged as a one-time
            // timer.
            if (newTiming.getRepeat() == 0 && SmartPlugApi.isP8OrP8ProModel(productType)) {
                AnalyticsHelper.recordEventWithParams("开机设备_PDU" + productType, "PDU插口S" + (channelIndex + 1) + "_定时", "仅一次");
            }
            startSave(newTiming);
        }
    }

    /**
     * Back closes the action popup first if it is open; returning true marks the press as handled
     * here.
     */
    @Override
    public boolean onBackPressed() {
        if (isActionPopupShowing()) {
            dismissActionPopup();
        } else {
            backFragment();
        }
        return true;
    }

    /**
     * Dispatches by view id. The repeat row opens RepeatSelectFragment without arguments, so its
     * week list uses the order chosen when MON_DAY_FIRST is absent.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.fl_back) {
            onBackPressed();
        } else if (viewId == R.id.fl_save) {
            onSaveClicked();
        } else if (viewId == R.id.ll_timing_switch) {
            showActionPopup();
        } else if (viewId == R.id.rl_repeat) {
            startFragment(RepeatSelectFragment.class, null);
        } else if (viewId == R.id.bind_tips_view) {
            openHostSettings();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Compares only action, repeat and time, ignoring timer id and enabled; it is false if either
     * side is null, so a new timer never counts as unchanged.
     */
    public final boolean isSameTiming(TimingInfo old, TimingInfo newTiming) {
        return old != null && newTiming != null && old.getAction() == newTiming.getAction() && old.getRepeat() == newTiming.getRepeat() && old.getTime() == newTiming.getTime();
    }

    public final boolean isActionPopupShowing() {
        return actionPopup != null && actionPopup.isShowing();
    }

    public final void dismissActionPopup() {
        if (isActionPopupShowing()) {
            actionPopup.dismiss();
        }
    }

    /**
     * The popup is built once, but the listener is set on every call. Its up item selects open,
     * its middle item selects close, and the down item does nothing.
     */
    public final void showActionPopup() {
        if (actionPopup == null) {
            actionPopup = new HostFunctionPopup(getActivity());
            actionPopup.showCenterAndDown(R.string.timing_open, R.string.timing_close);
        }
        actionPopup.setOnHostFunctionListener(new HostFunctionPopup.HostFunctionListener() {

            @Override
            public void onDownClick() {
            }

            @Override
            public void onMiddleClick() {
                if (actionPopup != null) {
                    actionPopup.dismiss();
                }
                switchText.setText(getString(R.string.timing_close));
                if (SmartPlugApi.isP1Family(productType)) {
                    AnalyticsHelper.recordEventWithParams("插线板_定时"+productType, "插线板插口S"+channelIndex+"_定时_行为", "关闭");
                } else {
                    AnalyticsHelper.recordEventWithParams("插座_定时", "插座_定时_行为", "关闭");
                }
            }

            @Override
            public void onUpClick() {
                if (actionPopup != null) {
                    actionPopup.dismiss();
                }
                switchText.setText(getString(R.string.timing_open));
                if (SmartPlugApi.isP1Family(productType)) {
                    AnalyticsHelper.recordEventWithParams("插线板_定时"+productType, "插线板插口S"+channelIndex+"_定时_行为", "开启");
                } else {
                    AnalyticsHelper.recordEventWithParams("插座_定时", "插座_定时_行为", "开启");
                }
            }
        });
        if (!actionPopup.isShowing()) {
            actionPopup.showAtAnchor(rootView);
        }
    }

    /**
     * The per-device flag is set before the dialog shows, so it is not shown again for this serial
     * even when closed without a choice.
     */
    public final void showTimingTipsDialog() {
        String name = DeviceInfoUtils.getRemoteName(remoteDevice);
        String content = String.format(getString(R.string.timing_dialog_tips), name);
        String flagKey = "SHOW_TIMING_DIALOG" + deviceSn;
        MmkvPreferences.putBoolean2(flagKey, true, getActivity());
        ThreeChoiceDialog dialogTips = new ThreeChoiceDialog(getActivity());
        String dialogTitle;
        String secondaryButtonText;
        if (SmartPlugApi.isP1Family(productType)) {
            dialogTitle = getString(R.string.timing_control_power_strip);
            secondaryButtonText = getString(R.string.continue_timming_power_strip);
        } else {
            dialogTitle = getString(R.string.timing_control_socket);
            secondaryButtonText = getString(R.string.continue_timming_socket);
        }
        // The first button opens host settings, the second leaves the user on this screen, and the
        // third leaves through onBackPressed.
        dialogTips.setDialogTitle(dialogTitle).setTitleTypeface(Typeface.DEFAULT_BOLD).setMessage(content).setFirstButtonText(getString(R.string.jump_host_timing_pgae)).setSecondButtonText(secondaryButtonText).setThirdButtonText(getString(R.string.Cancel)).setListener(new ThreeChoiceDialog.ChoiceListener() {
            @Override
            public void onThirdClick() {
                onBackPressed();
            }

            @Override
            public void onSecondClick() {
            }

            @Override
            public void onFirstClick() {
                openHostSettings();
            }
        }).show();
    }

    /**
     * Opens host security settings with the host's remote id only when the host is online;
     * otherwise a dialog explains that an offline host cannot be set.
     */
    public final void openHostSettings() {
        if (DeviceInfoUtils.isStatusOnline(remoteDevice)) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_REMOTE_ID", DeviceInfoUtils.getRemoteId2(remoteDevice));
            startFragment(HostSecurityCheckFragment.class, bundle, true);
        } else {
            showDialogConfirm(R.string.host_offline_setting_timing);
        }
    }

    /**
     * Runs the save as one chain: updateExistingTiming (a delete when editing, else 0), then
     * buildSaveRequest with that code, then delivery on the main thread to onSaveResult or
     * onSaveError. The disposable is kept for onDestroy.
     */
    public final void startSave(TimingInfo info) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        disposable = Flowable.just(info).flatMap(
                this::updateExistingStep).flatMap(result->saveTimingStep(info, result)).compose(RxUtils.applyMainSchedulers()).subscribe(result->onSaveResult(info, result), this::onSaveError);
    }

    /**
     * Ignores its argument, since the delete always targets originalTiming.
     */
    public final Publisher<Integer> updateExistingStep(TimingInfo info) throws Exception {
        return updateExistingTiming();
    }

    /**
     * Passes the delete step's result code on to buildSaveRequest.
     */
    public final Publisher<Integer> saveTimingStep(TimingInfo info, Integer previousResult) throws Exception {
        return buildSaveRequest(previousResult, info);
    }

    /**
     * Code 0 is success; any other code is reported with the message ReportLogger gives for it.
     */
    public final void onSaveResult(TimingInfo info, Integer result) throws Exception {
        if (result == 0) {
            onSaveSuccess(info);
        } else {
            onSaveFailed(ReportLogger.errorMessage(result), result);
        }
    }

    /**
     * Every stream error, including SAVE_FAIL and JSON parse failures, is reported with code -1,
     * so it shows the generic failure text.
     */
    public final void onSaveError(Throwable throwable) throws Exception {
        onSaveFailed(throwable.getLocalizedMessage(), -1);
    }

    /**
     * Logs the failure, closes the loading dialog, and shows the limit message for code 8 or the
     * generic save failure for any other code.
     */
    public final void onSaveFailed(String errorMessage, int resultCode) {
        ReportLogger.reportSetTimer(productType, String.valueOf(channelIndex), deviceSn, getUserName(), "添加定时失败" + errorMessage);
        dismissLoadingDialog();
        int messageResId = resultCode == 8 ? R.string.add_timer_exceed_limit : R.string.save_fail;
        showDialogConfirm(messageResId);
    }

    /**
     * Swaps the edited entry for the saved timer and returns the list. An unchanged edit is
     * removed and re-added, so it moves to the end of the list.
     */
    public final void onSaveSuccess(TimingInfo info) {
        dismissLoadingDialog();
        if (originalTiming != null) {
            timingList.remove(originalTiming);
        }
        if (timingList == null) {
            timingList = new ArrayList<>();
        }
        timingList.add(info);
        // This is the key the fragment received its list under.
        resultBundle.putParcelableArrayList("KEY_TIMING_LIST", timingList);
        backFragment(resultBundle);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    /**
     * When editing, deletes the original timer by its stored time, repeat and timer id, and maps
     * the reply to its result code. When adding, it emits 0 so the add step runs.
     */
    public final Flowable<Integer> updateExistingTiming() {
        if (originalTiming != null) {
            return SmartPlugApi.deleteTimer(originalTiming.getTime(), deviceSn, channelIndex, originalTiming.getRepeat(), originalTiming.getTimeId()).map(AddTimingFragment::parseResult);
        } else {
            return Flowable.just(0);
        }
    }

    /**
     * With code 0, sends time, action and repeat, and adds enabled only for models that
     * isSupportedModel accepts. Any other code returns a stream that fails with SAVE_FAIL, so the
     * add is skipped.
     */
    public final Flowable<Integer> buildSaveRequest(int resultCode, TimingInfo info) throws JSONException {
        if (resultCode == 0) {
            JSONObject requestJson = new JSONObject();
            requestJson.put("time", info.getTime());
            requestJson.put("action", info.getAction());
            requestJson.put("repeat", info.getRepeat());
            if (SmartPlugApi.isSupportedModel(productType)) {
                requestJson.put("enabled", info.getEnabled());
            }
            return SmartPlugApi.addTimer(requestJson, deviceSn, channelIndex).map(resultString->parseSaveResponse(info, resultString));
        }
        return Flowable.create(AddTimingFragment::emitSaveError, BackpressureStrategy.BUFFER);
    }

    public static void emitSaveError(FlowableEmitter emitter) throws Exception {
        emitter.onError(new Throwable(SAVE_FAIL_MESSAGE));
    }

    /**
     * Returns the reply's result code. On 0 with a timer_id, writes the id into info, the same
     * object that onSaveSuccess later adds to the list. A reply without result throws and ends in
     * onSaveError.
     */
    public static Integer parseSaveResponse(TimingInfo info, String response) throws Exception {
        JSONObject json = new JSONObject(response);
        int resultCode = json.getInt("result");
        if (resultCode == 0 && json.has("timer_id")) {
            info.setTimeId(JsonRequests.getIntValue(json, "timer_id"));
        }
        return resultCode;
    }

    /**
     * Reads only the result code; a missing field throws and ends in onSaveError.
     */
    public static Integer parseResult(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        return json.getInt("result");
    }

    /**
     * Only shows a toast.
     */
    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }
}
