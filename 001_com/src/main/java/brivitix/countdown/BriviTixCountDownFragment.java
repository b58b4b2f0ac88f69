/*
 * Lets the user set or cancel a timed on/off switch for one socket of a power strip, and shows any
 * countdown already running. bindArguments supplies the device and socket before onCreateView,
 * which requests the socket's current countdown and either shows it or leaves the hour and minute
 * wheels visible. Confirming a wheel choice starts the local progress and text countdowns and
 * sends the countdown to the device. Cancelling resets the views and deletes the countdown. status
 * tracks the socket's on/off state: it toggles when the device accepts an add or delete, and onEnd
 * writes it into the cached strip data.
 */
package brivitix.countdown;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.contrarywind.view.WheelView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.BriviTixInitParams;
import com.brivatia.sunlogin.bean.BriviTixStatus;
import com.brivatia.sunlogin.bean.hardware.socket.BriviTixCountDownInfo;
import com.brivatia.sunlogin.widget.CountDownView;
import com.brivatia.sunlogin.widget.timecountdown.DynamicConfig;
import com.brivatia.sunlogin.widget.timecountdown.TimeCountdownView;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.socket.SmartPlugJsonParser;
import app.socket.setnetwork.ReportLogger;
import app.parser.JsonRequests;
import app.util.AnalyticsHelper;
import app.util.AppContext;
import app.util.LoadingView;
import app.util.MmkvPreferences;
import app.util.RxUtils;
import app.util.SmartPlugApi;

import java.util.ArrayList;
import java.util.List;

import com.contrarywind.adapter.ArrayWheelAdapter;

import io.reactivex.disposables.Disposable;

import rx.support.LogErrorConsumer;

/**
 * PowerStrip倒计时
 */
public class BriviTixCountDownFragment extends Fragment implements View.OnClickListener, TimeCountdownView.OnCountdownEndListener {

    /**
     * 1 is treated as on and anything else as off; the value picks the countdown direction and the
     * action sent to the device.
     */
    public int status;//插座状态
    /**
     * Analytics labels use this value as is, except on P8 models, which add one.
     */
    public int index; //插口坐标
    /**
     * hourItems holds 0 to 23 and minuteItems 0 to 59, so a wheel position equals its number of
     * hours or minutes.
     */
    public List<String> hourItems = new ArrayList<>();
    public List<String> minuteItems = new ArrayList<>();

    public String deviceId;
    public String deviceName;
    public WheelView leftWheel;
    public WheelView rightWheel;
    public LinearLayout wheelLayout;
    public LinearLayout countDownLayout;
    public TextView tipText;

    public CountDownView countDownView;
    public TimeCountdownView timeCountDownView;
    public Disposable addSubscription;
    public Disposable cancelSubscription;
    public BriviTixStatus briviTixStatus;
    /**
     * Request for the socket's current countdown; subscribeCountDownInfo replaces it, including
     * after a failed cancel.
     */
    public Disposable statusSubscription;
    public View rootView;

    /**
     * Each label is the number, a space, then the localized unit.
     */
    private void initWheelData() {
        for (int i = 0; i < 24; i++) {
            hourItems.add(i + " " + getString(R.string.hours));
        }

        for (int i = 0; i < 60; i++) {
            minuteItems.add(i + " " + getString(R.string.minute));
        }
    }

    /**
     * 切换插座开关状态
     */
    public final int toggleAction(int status) {
        // 1 maps to 0; every other value, including 0, maps to 1.
        if (status == 1) {
            return 0;
        }

        return 1;
    }

    private void saveCountDownState() {
        List<BriviTixStatus> briviTixStatuses = null;
        // The cached strip data lives under "POWER_STRIP_CACHE_DATA" plus deviceId. The socket's
        // entry is updated in place and the whole object is written back under the same key. index
        // must be a valid position in that list; the code only checks that the list is non-empty.
        BriviTixInitParams briviTixInitParams = (BriviTixInitParams) MmkvPreferences.getObject("POWER_STRIP_CACHE_DATA" + deviceId, getActivity());
        if (briviTixInitParams != null)
            briviTixStatuses = briviTixInitParams.getResponse();

        if (briviTixStatuses != null && briviTixStatuses.size() > 0) {
            BriviTixStatus briviTixStatus = briviTixStatuses.get(index);
            if (briviTixStatus != null) {
                briviTixStatus.setStatus(status);
                MmkvPreferences.putObject("POWER_STRIP_CACHE_DATA" + deviceId, briviTixInitParams, getActivity());
            }
        }
    }

    private void bindListeners() {
        rootView.findViewById(R.id.tv_wheel_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.tv_time_cancel).setOnClickListener(this);
        // The fragment itself handles the confirm and cancel clicks and hears when the text
        // countdown ends.
        timeCountDownView.setOnCountdownEndListener(this);
    }

    private void initWheelViews() {
        wheelLayout = rootView.findViewById(R.id.ll_wheel_view);
        countDownLayout = rootView.findViewById(R.id.ll_count_down);
        leftWheel = rootView.findViewById(R.id.wv_left);
        rightWheel = rootView.findViewById(R.id.wv_right);
        countDownView = rootView.findViewById(R.id.cd_view);
        timeCountDownView = rootView.findViewById(R.id.time_count_down);
        tipText = rootView.findViewById(R.id.tv_time_tip);

        // Requests the current countdown before the wheels are set up; the loading view it shows
        // stays until a reply or error arrives.
        subscribeCountDownInfo();

        setupWheels();

        // Records that this socket's countdown page was opened, using the device name and the raw
        // index.
        AnalyticsHelper.recordKeyValue("开机设备_插线板" + deviceName, String.format("插线板插口S%s_倒计时", index));

    }

    private void setupWheels() {
        // The hour wheel starts at 0, and neither wheel is cyclic, so each stops at its first and
        // last entry.
        leftWheel.setCurrentItem(0);
        leftWheel.setLineSpacingMultiplier(2.0f);
        leftWheel.setAdapter(new ArrayWheelAdapter<>(hourItems));
        leftWheel.setCyclic(false);

        rightWheel.setLineSpacingMultiplier(2.0f);
        rightWheel.setCurrentItem(rightWheel.getCurrentItem());
        rightWheel.setAdapter(new ArrayWheelAdapter<>(minuteItems));
        rightWheel.setCyclic(false);
        rightWheel.setIsOptions(true);

    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Forwards to the analytics fragment tracker; onHiddenChanged, onPause, onResume and
        // setUserVisibleHint below do the same for their own events.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * 添加倒计时
     *
     * @param json 结果集
     * @return Integer
     */
    public static Integer parseCountDownResult(String json) throws Exception {
        // Both parsers return the integer result field of the reply; callers treat 0 as success.
        return JsonRequests.getIntField(json, "result");
    }

    public static Integer parseCancelResult(String json) throws Exception {
        return JsonRequests.getIntField(json, "result");
    }

    /**
     * 开始
     */
    public final void startCountDown(CountDownView.ProgressType type, float percent, int duration, int curTime, boolean showHour) {

        // Swaps the wheel panel for the countdown panel. duration reaches the progress view
        // multiplied by ten, while curTime in seconds reaches the text countdown in milliseconds;
        // for example, 5400 s gives 54000 and 5400000.
        wheelLayout.setVisibility(View.GONE);
        countDownLayout.setVisibility(View.VISIBLE);

        showCountDownProgress(percent, duration * 10, type);

        timeCountDownView.start(curTime * 1000);
        // Hours appear only when asked for, so a countdown under one hour shows minutes and
        // seconds only.
        timeCountDownView.dynamicShow(buildCountDownConfig(showHour));
    }

    /**
     * briviTixStatus must be non-null before onCreateView, because subscribeCountDownInfo reads
     * its index. status and index stay 0 when it is null.
     */
    public void bindArguments(String deviceId, String deviceName, BriviTixStatus briviTixStatus) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.briviTixStatus = briviTixStatus;

        if (briviTixStatus != null) {
            this.status = briviTixStatus.getStatus();
            this.index = this.briviTixStatus.getIndex();
        }
    }

    /**
     * Logs a failed cancel through LogErrorConsumer; the caller then reloads the countdown.
     */
    public static void ignoreCancelError(Throwable throwable) throws Exception {
        new LogErrorConsumer().accept(throwable);
    }

    /**
     * 构建倒计时显示配置
     *
     * @return DynamicConfig
     */
    public final DynamicConfig buildCountDownConfig(boolean showHour) {
        DynamicConfig.Builder builder = new DynamicConfig.Builder();
        // Days and milliseconds are always hidden, while minutes and seconds are always shown.
        builder.setTimeTextColor(R.color.skin_black_color)
                .setSuffixTextColor(R.color.skin_black_color)
                .setSuffixGravity(2)
                .setShowDay(false)
                .setShowMillisecond(false)
                .setShowMinute(true)
                .setShowSecond(true);

        if (showHour) {
            builder.setShowHour(true);
        }
        return builder.build();
    }


    /**
     * 倒计时
     *
     * @param percent 进度
     * @param time    时长
     */
    public final void showCountDownProgress(float percent, int time, CountDownView.ProgressType type) {
        // Makes the progress view visible, sets its time, type and starting percent, then starts
        // it. From onClick, COUNT_BACK starts at 100 and COUNT at 0.
        countDownView.setVisibility(View.VISIBLE);
        countDownView.setTimeMillis(time);
        countDownView.setProgressType(type);
        countDownView.setProgress(percent);
        countDownView.setCountDownColor("#DD3A5F", "#DD3A5F");
        countDownView.setProgressColor(getActivity().getResources().getColor(R.color.text_orayred_tab_select));
        countDownView.start();
    }

    public final void showCountDownError(int index, String error) {
        // Nothing is shown on screen. The failure is only reported through ReportLogger, with a
        // fixed label, the socket index, the device and the user name.
        ReportLogger.reportCountFailedDetail(deviceName, String.valueOf(index), deviceId, getAppId(), "获取插线板倒计时失败:" + error);
    }

    public String getAppId() {
        // The user name of the app context serves as the id in failure reports.
        return AppContext.getContext().getUsername();
    }

    /**
     * 订阅倒计时状态信息
     */
    public final void subscribeCountDownInfo() {
        // The index is captured locally, so both callbacks report the socket the request was made
        // for.
        LoadingView.showLoadingView(rootView);
        int index = briviTixStatus.getIndex();
        // The reply is parsed by SmartPlugJsonParser and passed through
        // RxUtils.applyMainSchedulers before the view callbacks run.
        this.statusSubscription = SmartPlugApi.requestCountdown(deviceId, index).map(SmartPlugJsonParser::parseCountDownInfo).compose(RxUtils.applyMainSchedulers()).subscribe(e -> onCountDownInfo(index, e), e -> onCountDownInfoError(index, e));
    }

    /**
     * The views are reset before the requests are disposed. A countdown being added is left to
     * reach the device, as the page may be closed before the request is sent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        resetCountDownView();
        RxUtils.disposeAll(statusSubscription, cancelSubscription);
    }

    public final void resetCountDownView() {
        // Returns to the wheel panel; the null checks let it run even if a countdown view was not
        // found.
        wheelLayout.setVisibility(View.VISIBLE);
        countDownLayout.setVisibility(View.GONE);

        if (countDownView != null) {
            countDownView.stop();
        }

        if (timeCountDownView != null)
            timeCountDownView.stop();
    }

    @Override
    public void onEnd(TimeCountdownView view) {
        // If the add succeeded, status already holds the target state, so the cache records the
        // state the socket switched to.
        saveCountDownState();
        resetCountDownView();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.tv_wheel_confirm) {
            if (SmartPlugApi.isP8OrP8ProModel(deviceName)) {
                // P8 models number sockets from 1 in the label, other models from 0.
                AnalyticsHelper.recordKeyValue("开机设备_PDU" + deviceName, String.format("PDU插口S%s_倒计时_确认", index + 1));
            } else {
                AnalyticsHelper.recordKeyValue("开机设备_插线板" + deviceName, String.format("插线板插口S%s_倒计时_确认", index));
            }

            int hours = leftWheel.getCurrentItem(); //小时
            int minutes = rightWheel.getCurrentItem();//分钟

            // Total seconds: for example, 1 hour and 30 minutes gives 3600 + 1800 = 5400. A zero
            // total does nothing.
            int actualTime = hours * 60 * 60 + minutes * 60;
            if (actualTime > 0) {
                CountDownView.ProgressType type;
                int action_status;
                float progress;
                String tip;

                // A socket that is on counts back from 100 and is switched off (action 0); a
                // socket that is off counts up from 0 and is switched on (action 1).
                if (1 == status) {
                    type = CountDownView.ProgressType.COUNT_BACK;
                    action_status = 0;
                    progress = 100;
                    tip = getString(R.string.power_strip_count_down_close_tip);
                } else {
                    type = CountDownView.ProgressType.COUNT;
                    action_status = 1;
                    progress = 0;
                    tip = getString(R.string.power_strip_count_down_open_tip);
                }

                tipText.setText(tip);
                // The views start before the request is sent; status changes only in
                // onAddCountDownResult.
                startCountDown(type, progress, actualTime, actualTime, hours > 0);
                // The device receives the seconds and the action as strings, together with the
                // socket index.
                addSubscription = SmartPlugApi.addCountdown(deviceId, actualTime + "", String.valueOf(action_status), index).map(BriviTixCountDownFragment::parseCountDownResult).compose(RxUtils.applyMainSchedulers()).subscribe(this::onAddCountDownResult, this::onAddCountDownError);

            }
        } else if (v.getId() == R.id.tv_time_cancel) {
            // The view resets at once; a failed request reloads the device countdown. status
            // toggles back only on result 0.
            resetCountDownView();
            cancelSubscription = SmartPlugApi.deleteCountdown(deviceId, index).map(BriviTixCountDownFragment::parseCancelResult).compose(RxUtils.applyMainSchedulers()).subscribe(this::onCancelCountDownResult, e -> {
                ignoreCancelError(e);
                subscribeCountDownInfo();
            });
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void onCountDownInfo(int index, BriviTixCountDownInfo event) throws Exception {
        int result = event.getResult();
        // Result 0 with a percent other than -1 means a countdown is running. Result 11 shows the
        // wheels, other non-zero results are reported, and 0 with -1 only hides the loading view.
        if (result == 0 && event.getPercent() != -1) {
            int action = event.getAction(); //获取当前插口和进行的动作，用于判断添加的倒计时是开还是关，result获取执行结果
            // Action 1 means the socket will be switched on, so progress counts up with the open
            // tip; otherwise it counts back with the close tip. Hours appear from 3600 s
            // remaining; for example, 3599 gives 0 and hides them.
            CountDownView.ProgressType type = (1 == action) ? CountDownView.ProgressType.COUNT : CountDownView.ProgressType.COUNT_BACK;
            startCountDown(type, event.getPercent(), event.getTotalTime(), event.getRemainTime(), event.getRemainTime() / 3600 > 0);
            tipText.setText((1 == action) ? getString(R.string.power_strip_count_down_open_tip) : getString(R.string.power_strip_count_down_close_tip));
            // status takes the pending action, the same value a successful add would leave.
            status = action;

        } else if (result == 11) {
            wheelLayout.setVisibility(View.VISIBLE);
            countDownLayout.setVisibility(View.GONE);
        } else if (result != 0) {
            showCountDownError(index, ReportLogger.errorMessage(result));
        }

        // Runs for every result, so the loading view from subscribeCountDownInfo is always removed
        // on a reply.
        LoadingView.hideLoadingView(rootView);
    }

    public final void onCountDownInfoError(int index, Throwable e) throws Exception {
        LoadingView.hideLoadingView(rootView);
        showCountDownError(index, e.getLocalizedMessage());
    }

    public final void onAddCountDownResult(Integer result) throws Exception {
        // On success status becomes the target state; a non-zero result is only reported, with its
        // message from ReportLogger.
        if (result == 0) {
            status = toggleAction(status);
        } else {
            ReportLogger.reportCountFailedDetail(deviceName, String.valueOf(index), deviceId, getAppId(), "添加倒计时失败:" + ReportLogger.errorMessage(result));
        }

    }

    /**
     * Request or parse errors are reported with the same label as failed results.
     */
    public final void onAddCountDownError(Throwable e) throws Exception {
        ReportLogger.reportCountFailedDetail(deviceName, String.valueOf(index), deviceId, getAppId(), "添加倒计时失败:" + e.getLocalizedMessage());
    }

    public final void onCancelCountDownResult(Integer result) throws Exception {
        // A successful delete toggles status back; the analytics event is recorded whatever the
        // result.
        if (result == 0) {
            status = toggleAction(status);
        }

        if (SmartPlugApi.isP8OrP8ProModel(deviceName)) {
            AnalyticsHelper.recordKeyValue("开机设备_PDU" + deviceName, String.format("PDU插口S%s_倒计时_取消", index + 1));
        } else {
            AnalyticsHelper.recordKeyValue("开机设备_插线板" + deviceName, String.format("插线板插口S%s_取消倒计时", index));
        }

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and reused, so later calls return it without requesting the
        // countdown again.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_power_strip_count_down, container, false);
            initWheelViews();
            bindListeners();
            initWheelData();
        }

        return rootView;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
