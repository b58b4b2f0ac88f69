/*
 * Lets the user set, change or remove one host timing, either power-on or shutdown, chosen by the
 * HOST_TIMING_INFO argument. Two listeners keep the hour, minute and morning/afternoon wheels in
 * step. The repeat bitmask lives in the static DateTimeUtils.cachedValue: initData resets it,
 * fillFields loads it and onSaveClicked reads it. Saving builds a fresh MelnoRiaInfo and sends it
 * as JSON through ApiClient.updateSecurityPolicy; on a zero result code the entry is handed back
 * to the previous screen. Deleting sends a request and, on success, hands back an entry with
 * haveTiming false, while every request's Disposable joins the list disposed in onDestroy.
 */
package app.melnoria;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.MelnoRiaInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.DateTimeUtils;
import app.util.RxUtils;
import app.util.ApiClient;

import app.fragment.BaseFragment;

import app.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import app.timing.RepeatSelectFragment;

/**
 * Fragment for adding, editing or deleting a host power-on or shutdown timing.
 */
public class TimingAddFragment extends BaseFragment implements View.OnClickListener, LoadingDialog.OnTimeoutListener {
    /**
     * Inflated once and kept, so onCreateView returns the same view tree, with its wheel
     * positions, if the view is created again.
     */
    public View rootView;

    /**
     * Hour values 0 to 23 and minute values 0 to 59, filled in initData; a wheel's current index
     * equals its value because each list starts at 0.
     */
    public ArrayList<Integer> hourItems = new ArrayList<>();
    public ArrayList<Integer> minuteItems = new ArrayList<>();
    public WheelView hourWheel;
    public WheelView minuteWheel;
    public WheelView periodWheel;
    public WheelView separatorWheel;
    /**
     * Two entries, morning at index 0 and afternoon at index 1, which are the indices the period
     * sync methods rely on.
     */
    public ArrayList<String> periodItems = new ArrayList<>();
    public ArrayList<String> separatorItems = new ArrayList<>();
    public TextView repeatText;
    /**
     * Timing handed in by the caller; its isPowerOn flag picks which plan is saved or deleted, so
     * saving and deleting need it non-null.
     */
    public MelnoRiaInfo timingInfo;
    public LoadingDialog loadingDialog;
    /**
     * Host identifier sent with both the save and the delete request.
     */
    public String remoteId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both timingInfo and remoteId stay null.
        if (getArguments() != null) {
            timingInfo = getArguments().getParcelable("HOST_TIMING_INFO");
            remoteId = getArguments().getString("KEY_REMOTE_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Setup runs only on the first call, so the wheel lists in initData are filled only once
        // and never get duplicate entries.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.socket_timing_add_ui, null);
            initViews();
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Closing the dialog and disposing pending requests keeps a late reply from touching this
        // fragment after it is gone.
        super.onDestroy();
        dismissLoadingDialog();
        getDisposableList().dispose();
    }

    /**
     * Handle result returning from the repeat-select screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-negative DateTimeUtils.cachedValue is taken as a finished selection; the text
        // shown comes from the returned bundle, while the bitmask itself stays in cachedValue for
        // onSaveClicked.
        if (DateTimeUtils.cachedValue >= 0) {
            repeatText.setText(data.getString("KEY_SELECTOR_DATA"));
            AnalyticsHelper.recordEventWithParams("主机定时", isPowerOnMode() ? "主机定时_定时开机_重复" : "主机定时_定时关机_重复", data.getString("KEY_SELECTOR_DATA"));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes the back press and leaves without passing a result.
        backFragment();
        return true;
    }

    @Override
    public void onTimeOut() {
        // Called by the loading dialog when its timeout elapses, as wired in initViews.
        showToast(R.string.request_time_out);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Back, save, repeat and delete clicks are routed here; the click is reported to analytics
        // after whichever branch runs.
        int id = v.getId();
        if (id == R.id.fl_back) {
            backFragment();
        } else if (id == R.id.fl_save) {
            onSaveClicked();
        } else if (id == R.id.rl_repeat) {
            // Opens the repeat picker with Monday shown first; its answer arrives in
            // onActivityResult.
            Bundle bundle = new Bundle();
            bundle.putBoolean("MON_DAY_FIRST", true);
            startFragment(RepeatSelectFragment.class, bundle);
        } else if (id == R.id.deleteTiming) {
            deleteTiming();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // region UI initialization
    private void initViews() {
        View delete = rootView.findViewById(R.id.deleteTiming);
        // Delete is offered only for an existing timing, so deleteTiming is reached only when
        // timingInfo is set.
        if (timingInfo != null && timingInfo.isHaveTiming()) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        delete.setOnClickListener(this);
        hourWheel = rootView.findViewById(R.id.wv_hour);
        minuteWheel = rootView.findViewById(R.id.wv_minute);
        periodWheel = rootView.findViewById(R.id.wv_left);
        separatorWheel = rootView.findViewById(R.id.wv_point);
        repeatText = rootView.findViewById(R.id.tv_repeat);
        // The switch in this layout has no role on this screen.
        rootView.findViewById(R.id.switch_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.fl_back).setOnClickListener(this);
        rootView.findViewById(R.id.fl_save).setOnClickListener(this);
        rootView.findViewById(R.id.rl_repeat).setOnClickListener(this);
        // One dialog serves both save and delete; each caller sets its own tip text before calling
        // show.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTimeoutSeconds(30 * 1000);
        loadingDialog.setTipTextRes(R.string.saving);
    }

    private void initData() {
        // Starts with no repeat days, so a new timing is saved as one-time (getRepeatType of 0)
        // unless cachedValue changes before saving.
        DateTimeUtils.cachedValue = 0;
        periodItems.add(getString(R.string.morning));
        periodItems.add(getString(R.string.afternoon));
        for (int i = 0; i < 24; i++) {
            hourItems.add(i);
        }
        for (int i = 0; i < 60; i++) {
            minuteItems.add(i);
        }
        separatorItems.add(":");
        setupWheel(periodWheel, 0, periodItems);
        setupWheel(separatorWheel, 0, separatorItems);
        // The hour wheel opens at 12 with the period on morning, which agrees with
        // syncPeriodWithHour treating 12 as morning.
        setupWheel(hourWheel, 12, hourItems);
        setupWheel(minuteWheel, 0, minuteItems);
        //监听选择
        periodWheel.setOnItemSelectedListener(this::syncHourWithPeriod);
        hourWheel.setOnItemSelectedListener(this::syncPeriodWithHour);
        // Runs after the defaults so that an existing timing's values replace them.
        fillFields(timingInfo);
    }

    /**
     * Index is the starting position; wheels do not wrap, so scrolling stops at the first and last
     * items.
     */
    public final void setupWheel(WheelView wheel, int index, List<?> list) {
        ArrayWheelAdapter<?> wheelAdapter = new ArrayWheelAdapter<>(list);
        wheel.setAdapter(wheelAdapter);
        wheel.setCurrentItem(index);
        wheel.setCyclic(false);
        wheel.setIsOptions(true);
        wheel.setLineSpacingMultiplier(2.0f);
    }

    /**
     * Keeps the hour inside the chosen half, with morning allowing 0 to 12 and afternoon 13 to 23.
     * For example, hour 15 with morning chosen drops to 12, and hour 9 with afternoon chosen rises
     * to 13; an hour already in range is left alone.
     */
    public final void syncHourWithPeriod(int periodIndex) {
        if (periodIndex == 0) {
            if (hourWheel.getCurrentItem() > 12) {
                hourWheel.setCurrentItem(12);
            }
        } else {
            if (hourWheel.getCurrentItem() < 13) {
                hourWheel.setCurrentItem(13);
            }
        }
    }

    /**
     * Hour 12 or less selects morning (index 0) and anything above 12 selects afternoon (index 1),
     * so the halves split between 12 and 13.
     */
    private void syncPeriodWithHour(int hour) {
        periodWheel.setCurrentItem(hour > 12 ? 1 : 0);
    }
    // endregion

    // region Delete
    public final void deleteTiming() {
        // Reuses the shared dialog with a deleting tip; onDeleteSuccess and onDeleteFailed both
        // dismiss it.
        loadingDialog.setTipTextRes(R.string.deleting);
        loadingDialog.show();
        AnalyticsHelper.recordKeyValue("主机定时", isPowerOnMode() ? "主机定时_定时开启_删除" : "主机定时_定时关机_删除");
        // The key sent names which plan to act on; parseResultCode turns a zero code into success
        // and any other code or an unreadable body into onDeleteFailed.
        Disposable disposable = ApiClient.queryRemoteStatus(getUserName(), getPassword(), remoteId, timingInfo.isPowerOn() ? TimingUtils.KEY_POWER_ON : TimingUtils.KEY_SHUTDOWN)
                .flatMap(TimingUtils::parseResultCode)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onDeleteSuccess, this::onDeleteFailed);
        // Kept so that onDestroy can cancel the request.
        getDisposableList().add(disposable);
    }

    /**
     * The emitted code is always 0 and is not used.
     */
    public final void onDeleteSuccess(Integer ignored) throws Exception {
        dismissLoadingDialog();
        showToast(R.string.delete_timing_success);
        Bundle bundle = new Bundle();
        // A fresh entry carrying only the kind and haveTiming false tells the previous screen that
        // this timing is gone.
        MelnoRiaInfo timingResultInfo = new MelnoRiaInfo();
        timingResultInfo.setPowerOn(timingInfo.isPowerOn());
        timingResultInfo.setHaveTiming(false);
        bundle.putParcelable("HOST_TIMING_INFO", timingResultInfo);
        backFragment(bundle);
    }

    public final void onDeleteFailed(Throwable throwable) throws Exception {
        dismissLoadingDialog();
        showToast(R.string.delete_timing_fail);
    }
    // endregion

    // region Save
    public final void onSaveClicked() {
        AnalyticsHelper.recordKeyValue("主机定时", isPowerOnMode() ? "主机定时_定时开启_保存" : "主机定时_定时关机_保存");
        // Both lists start at 0, so the wheels' current indices are the hour and minute
        // themselves; the result is a local time of day that buildPowerPlanJson later converts to
        // UTC.
        int hour = hourWheel.getCurrentItem();
        int minute = minuteWheel.getCurrentItem();
        int totalMinutes = DateTimeUtils.toTotalMinutes(hour, minute);
        // The repeat bitmask is read from the static DateTimeUtils.cachedValue rather than from a
        // field of this fragment.
        int repeat = DateTimeUtils.cachedValue;
        MelnoRiaInfo timingResultInfo = new MelnoRiaInfo();
        timingResultInfo.setRepeat(repeat);
        timingResultInfo.setTime(totalMinutes);
        timingResultInfo.setHaveTiming(true);
        // The kind is copied from timingInfo, so saving needs timingInfo to be non-null.
        timingResultInfo.setPowerOn(timingInfo.isPowerOn());
        saveTiming(timingResultInfo);
    }

    public final void saveTiming(MelnoRiaInfo timingResultInfo) {
        // The dialog is null only before initViews has run.
        if (null != loadingDialog) {
            loadingDialog.setTipTextRes(R.string.saving);
            loadingDialog.show();
        }
        // The bitmask and minute passed in are local; buildPowerPlanJson shifts both to UTC before
        // building the payload.
        String params = TimingUtils.buildPowerPlanJson(timingResultInfo.getRepeat(), timingResultInfo.getTime(), timingResultInfo.isPowerOn());
        // Only code 0 in the response body counts as saved; any other answer reaches onSaveFailed.
        Disposable disposable = ApiClient.updateSecurityPolicy(remoteId, params)
                .flatMap(body -> TimingUtils.parseResultCode(body).map(code -> body))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(result -> onSaveSuccess(timingResultInfo, result), this::onSaveFailed);
        getDisposableList().add(disposable);
    }

    /**
     * The response body is not read; the locally built timingResultInfo is what gets returned.
     */
    public final void onSaveSuccess(MelnoRiaInfo timingResultInfo, String responseBody) throws Exception {
        returnTimingResult(timingResultInfo);
    }

    /**
     * Any error, including a nonzero code that parseResultCode turned into an error, shows a
     * confirm dialog and keeps this screen open.
     */
    public final void onSaveFailed(Throwable throwable) throws Exception {
        showSaveFailed();
    }
    // endregion

    public final void fillFields(MelnoRiaInfo timingInfo) {
        // A negative time or repeat counts as no stored timing and leaves the wheel defaults and
        // cachedValue as they are.
        if (null != timingInfo && timingInfo.getTime() >= 0 && timingInfo.getRepeat() >= 0) {
            int hourOfDay = DateTimeUtils.secondsToMinutes(timingInfo.getTime());
            int minute = DateTimeUtils.getSecondsPart(timingInfo.getTime());
            int repeat = timingInfo.getRepeat();
            // The period is set from the hour by the same rule as syncPeriodWithHour, so the two
            // wheels agree after loading.
            periodWheel.setCurrentItem(hourOfDay > 12 ? 1 : 0);
            hourWheel.setCurrentItem(hourOfDay);
            minuteWheel.setCurrentItem(minute);
            // Loads the existing repeat into the shared value, so saving without opening the
            // picker keeps it.
            DateTimeUtils.cachedValue = repeat;
            repeatText.setText(DateTimeUtils.buildWeekText(getActivity(), DateTimeUtils.cachedValue, true));
        }
    }

    public final void showSaveFailed() {
        dismissLoadingDialog();
        showDialogConfirm(R.string.save_fail);
    }

    /**
     * Passes the saved entry back under HOST_TIMING_INFO, the same key under which timingInfo was
     * handed in.
     */
    public final void returnTimingResult(MelnoRiaInfo timingResultInfo) {
        dismissLoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("HOST_TIMING_INFO", timingResultInfo);
        backFragment(bundle);
    }

    /**
     * Null-checked because onDestroy can run before initViews has created the dialog.
     */
    private void dismissLoadingDialog() {
        if (null != loadingDialog) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    /**
     * Null-safe, unlike timingInfo.isPowerOn(); used only to pick analytics labels.
     */
    public final boolean isPowerOnMode() {
        return timingInfo != null && timingInfo.isPowerOn();
    }
}
