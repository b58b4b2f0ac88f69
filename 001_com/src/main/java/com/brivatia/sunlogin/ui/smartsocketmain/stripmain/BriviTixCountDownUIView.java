/*
 * Shows and edits the on/off countdown for one socket, switching between an hour/minute wheel
 * picker and a running countdown panel. When the view is created, initCountDownInfo asks the
 * server for any active countdown and picks the panel from the result code. The confirm and cancel
 * clicks add or delete a countdown through SocketRequestUtils. The shared countDownAction field
 * holds the socket's current state: it chooses which action a new countdown sends, flips after
 * each successful add or delete, and when a countdown ends onEnd writes it into the cached strip
 * data. release resets the panels, and the three Disposable fields are disposed in onDestroy.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.stripmain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.BriviTixInitParams;
import com.brivatia.sunlogin.bean.BriviTixStatus;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.ui.socket.SocketStatusUtils;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.widget.CountDownView;
import com.brivatia.sunlogin.widget.timecountdown.DynamicConfig;
import com.brivatia.sunlogin.widget.timecountdown.TimeCountdownView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Countdown page for one socket. setBriviTixInfo must run before the view is created, because
 * initView reads mStripStatus and index.
 */
public class BriviTixCountDownUIView extends Fragment implements View.OnClickListener, TimeCountdownView.OnCountdownEndListener {
    private View mView;
    private LinearLayout llWheelView;
    private LinearLayout llCountDown;
    private WheelView mWvLeft;
    private WheelView mWvRight;
    private CountDownView mCountDownView;
    private TimeCountdownView mTimeCountDownView;
    private TextView tvCountDownTip;
    private String modelType;
    private String mSn;
    private BriviTixStatus mStripStatus;
    private Disposable getCountDownDispose;
    private Disposable setCountDownDispose;
    private Disposable deleteCountDownDispose;
    /**
     * Set from the status in setBriviTixInfo, and possibly overwritten by the action the server
     * reports. 1 makes a new countdown send action "0", any other value makes it send "1".
     */
    private int countDownAction;
    /**
     * After initData, listHour holds 24 labels and listMinute holds 60, each in value order. The
     * wheel position therefore equals the hour or minute, and onClick reads getCurrentItem as the
     * number itself.
     */
    private List<String> listHour = new ArrayList<>();
    private List<String> listMinute = new ArrayList<>();
    private int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mView, so a later onCreateView on the same instance returns
        // it without repeating the server request or the list filling.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_power_strip_count_down, container, false);
            initView();
            initListener();
            initData();
        }
        return mView;
    }


    private void initView() {
        llWheelView = mView.findViewById(R.id.ll_wheel_view);
        llCountDown = mView.findViewById(R.id.ll_count_down);
        mWvLeft = mView.findViewById(R.id.wv_left);
        mWvRight = mView.findViewById(R.id.wv_right);
        mCountDownView = mView.findViewById(R.id.cd_view);
        mTimeCountDownView = mView.findViewById(R.id.time_count_down);
        tvCountDownTip = mView.findViewById(R.id.tv_time_tip);
        initCountDownInfo();
        initWheelView();
        // index comes from setBriviTixInfo. Strip events use it as is, while PDU events use
        // index + 1.
        StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, String.format("插线板插口S%s_倒计时", index));
    }

    private void initListener() {
        mView.findViewById(R.id.tv_wheel_confirm).setOnClickListener(this);
        mView.findViewById(R.id.tv_time_cancel).setOnClickListener(this);
        mTimeCountDownView.setOnCountdownEndListener(this);
    }

    private void initData() {
        for (int i = 0; i < 24; i++) {
            listHour.add(i + " " + getString(R.string.hours));
        }

        for (int i = 0; i < 60; i++) {
            listMinute.add(i + " " + getString(R.string.minute));
        }
    }

    private void initCountDownInfo() {
        LoadingAnimUtil.startAnim(mView);
        // Dereferences mStripStatus, so a null status passed to setBriviTixInfo fails here.
        final int index = mStripStatus.getIndex();
        // The request runs off the main thread and its result is handled on the scheduler chosen
        // by switchSchedulers. The Disposable is kept so onDestroy can cancel it.
        getCountDownDispose = SocketRequestUtils.getSocketCountDown(mSn, index).map(SocketMainUIParse::getBriviTixCountDownInfo).compose(Subscribe.switchSchedulers()).subscribe(briviTixCountDownInfo -> {
            int result = briviTixCountDownInfo.getResult();
            // A result of 0 with a percent other than -1 means a countdown is running. Action 1
            // shows the upward COUNT type with the open tip. Hours are shown only when at least
            // one full hour remains, for example 5400 s / 3600 = 1 shows hours, while 3599 s gives
            // 0 and hides them.
            if (result == 0 && briviTixCountDownInfo.getPercent() != -1) {
                int action = briviTixCountDownInfo.getAction();
                setCountDownLayout(1 == action ? CountDownView.ProgressType.COUNT : CountDownView.ProgressType.COUNT_BACK, briviTixCountDownInfo.getPercent(), briviTixCountDownInfo.getTotalTime(), briviTixCountDownInfo.getRemainTime(), briviTixCountDownInfo.getRemainTime() / 3600 > 0);
                tvCountDownTip.setText(1 == action ? getString(R.string.power_strip_count_down_open_tip) : getString(R.string.power_strip_count_down_close_tip));
                countDownAction = action;
            } else if (result == 11) {
                llWheelView.setVisibility(View.VISIBLE);
                llCountDown.setVisibility(View.GONE);
            } else if (result != 0) {
                uploadCountDownError(index, SocketStatusUtils.getErrorInfo(result));
            }
            // Stops the loading animation in every success branch. The error handler below stops
            // it as well.
            LoadingAnimUtil.stopAnim(mView);
        }, throwable -> {
            LoadingAnimUtil.stopAnim(mView);
            uploadCountDownError(index, throwable.getLocalizedMessage());
        });
    }

    private void uploadCountDownError(int index, String error) {
        SocketStatusUtils.uploadCountDown(modelType, String.valueOf(index), mSn, getUserName(), "获取插线板倒计时失败:" + error);
    }

    private void initWheelView() {
        mWvLeft.setCurrentItem(0);// 初始化时显示的数据
        mWvLeft.setLineSpacingMultiplier(2);
        mWvLeft.setAdapter(new ArrayWheelAdapter(listHour));
        mWvLeft.setCyclic(false);

        mWvRight.setLineSpacingMultiplier(2);
        mWvRight.setCurrentItem(mWvRight.getCurrentItem());//初始化时显示的数据
        mWvRight.setAdapter(new ArrayWheelAdapter(listMinute));
        mWvRight.setCyclic(false);
        mWvRight.setIsOptions(true);
    }

    /**
     * With a null status, only sn and modelType change, and countDownAction and index keep their
     * previous values (0 on a new instance).
     */
    public void setBriviTixInfo(String sn, String modelType, BriviTixStatus status) {
        mSn = sn;
        this.modelType = modelType;
        mStripStatus = status;
        if (mStripStatus != null) {
            countDownAction = mStripStatus.getStatus();
            index = mStripStatus.getIndex();
        }
    }

    public String getUserName() {
        return ContextHolder.getContext().getUserName();
    }

    /**
     * totalTime and remainTime are in seconds. CountDownView receives totalTime * 10 and the text
     * timer receives milliseconds, so 90 s gives 900 and 90000.
     */
    private void setCountDownLayout(CountDownView.ProgressType type, float progress, int totalTime, int remainTime, boolean showHour) {
        llWheelView.setVisibility(View.GONE);
        llCountDown.setVisibility(View.VISIBLE);
        startCountDown(progress, totalTime * 10, type);
        mTimeCountDownView.start(remainTime * 1000);
        //动态设置不同状态
        DynamicConfig dynamicConfig = setTimeCountDownConfig(showHour);
        mTimeCountDownView.dynamicShow(dynamicConfig);
    }

    /**
     * Minutes and seconds are always shown, and days and milliseconds never. Hours appear only
     * when showHour is true.
     */
    private DynamicConfig setTimeCountDownConfig(boolean showHour) {
        DynamicConfig.Builder dynamicBuilder = new DynamicConfig.Builder();
        dynamicBuilder.setTimeTextColor(R.color.skin_black_color)
                .setSuffixTextColor(R.color.skin_black_color)
                .setSuffixGravity(2)
                .setShowDay(false)
                .setShowMillisecond(false)
                .setShowMinute(true)
                .setShowSecond(true);
        if (showHour) {
            dynamicBuilder.setShowHour(true);
        }
        return dynamicBuilder.build();
    }

    private void startCountDown(float progress, int totalTime, CountDownView.ProgressType progressType) {
        mCountDownView.setVisibility(View.VISIBLE);
        mCountDownView.setTimeMillis(totalTime);//设置动画总时间
        mCountDownView.setProgressType(progressType);//设置动画类型
        mCountDownView.setProgress(progress);//设置起始进度
        mCountDownView.setCountDownColor("#DD3A5F","#DD3A5F");
        // Uses getActivity(), so this must run while the fragment is attached.
        mCountDownView.setProgressColor(getActivity().getResources().getColor(R.color.text_orayred_tab_select));//设置进度条颜色
        mCountDownView.start();
    }


    //释放资源
    private void release() {
        // Returns to the picker and stops both timers. It is called on cancel, when the countdown
        // ends and in onDestroy.
        llWheelView.setVisibility(View.VISIBLE);
        llCountDown.setVisibility(View.GONE);
        if (mCountDownView != null) {
            mCountDownView.stop();
        }
        if (mTimeCountDownView != null) {
            mTimeCountDownView.stop();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time_cancel:
                // The panel is reset before the delete request is answered. countDownAction flips
                // only on a result of 0, while the analytics event is sent for any result. PDU
                // events number sockets from index + 1.
                release();
                deleteCountDownDispose = SocketRequestUtils.deleteSocketCountDown(mSn, index).map(response -> JSONUtils.parseJsonInt(response, "result")).compose(Subscribe.switchSchedulers()).subscribe(result -> {
                    if (result == 0) {
                        countDownAction = reverseCountDownAction(countDownAction);
                    }
                    if (SocketRequestUtils.isPduPatchBoard(modelType)) {
                        StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, String.format("PDU插口S%s_倒计时_取消", index + 1));
                    } else {
                        StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, String.format("插线板插口S%s_取消倒计时", index));
                    }
                }, new DefaultErrorConsumer());
                break;
            case R.id.tv_wheel_confirm:
                if (SocketRequestUtils.isPduPatchBoard(modelType)) {
                    StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, String.format("PDU插口S%s_倒计时_确认", index + 1));
                } else {
                    StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, String.format("插线板插口S%s_倒计时_确认", index));
                }
                int hour = mWvLeft.getCurrentItem();
                int minute = mWvRight.getCurrentItem();
                // Converts the wheel positions to seconds, for example hour 1 and minute 30 give
                // 3600 + 1800 = 5400. With 0:00 nothing is sent, and only the analytics event
                // above fires.
                int time = hour * 3600 + minute * 60;
                if (time > 0) {
                    String countDownTip;
                    String countDownActionStr;
                    float progress;
                    CountDownView.ProgressType progressType;
                    // Sends the opposite of the current state. From state 1, the server gets
                    // action "0" and the bar counts back from 100. Otherwise it gets action "1"
                    // and the bar counts up from 0.
                    if (1 == countDownAction) {
                        countDownActionStr = "0";
                        countDownTip = getString(R.string.power_strip_count_down_close_tip);
                        progressType = CountDownView.ProgressType.COUNT_BACK;
                        progress = 100f;
                    } else {
                        countDownActionStr = "1";
                        countDownTip = getString(R.string.power_strip_count_down_open_tip);
                        progressType = CountDownView.ProgressType.COUNT;
                        progress = 0f;
                    }
                    tvCountDownTip.setText(countDownTip);
                    // The countdown panel starts right away with total equal to remaining time,
                    // before the add request is answered. A non-zero result or an error is only
                    // reported through uploadCountDown, and countDownAction flips only on result
                    // 0.
                    setCountDownLayout(progressType, progress, time, time, hour > 0);
                    setCountDownDispose = SocketRequestUtils.addSocketCountDown(mSn, "" + time, countDownActionStr, index).map(response -> JSONUtils.parseJsonInt(response, "result")).compose(Subscribe.switchSchedulers()).subscribe(result -> {
                        if (result == 0) {
                            countDownAction = reverseCountDownAction(countDownAction);
                        } else {
                            SocketStatusUtils.uploadCountDown(modelType, String.valueOf(index), mSn, getUserName(), "添加倒计时失败:" + SocketStatusUtils.getErrorInfo(result));
                        }
                    }, throwable -> SocketStatusUtils.uploadCountDown(modelType, String.valueOf(index), mSn, getUserName(), "添加倒计时失败:" + throwable.getLocalizedMessage()));
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void updateData() {
        // Reads the cached strip data stored under the key prefix plus the serial number. It
        // writes countDownAction into the status at this socket's index and stores the whole
        // object back. If the cache or its list is missing or empty, nothing is written.
        BriviTixInitParams localParams = (BriviTixInitParams) SPUtils.getObject("POWER_STRIP_CACHE_DATA" + mSn, getActivity());
        List<BriviTixStatus> response = null;
        if (localParams != null) {
            response = localParams.getResponse();
        }

        if (response != null && response.size() > 0) {
            BriviTixStatus status = response.get(index);
            if (status != null) {
                status.setStatus(countDownAction);
                SPUtils.putObject("POWER_STRIP_CACHE_DATA" + mSn, localParams, getActivity());
            }
        }
    }

    @Override
    public void onEnd(TimeCountdownView view) {
        updateData();
        release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timers and disposes any pending get, add and delete requests.
        release();
        Subscribe.disposable(getCountDownDispose, setCountDownDispose, deleteCountDownDispose);
    }

    /**
     * Maps 1 to 0 and every other value to 1.
     */
    private int reverseCountDownAction(int action) {
        return action == 1 ? 0 : 1;
    }

    /**
     * These lifecycle overrides only pass events to FragmentTrackHelper for Sensors page tracking,
     * after calling the superclass.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
