/*
 * Builds and fills one page of the PDU log-statistics pager, showing up to two switch logs and up
 * to two warning logs for the page's position. The page first takes any LogStatisticEntity the
 * adapter has cached for that position. If there is none, getData requests both log kinds
 * together, zips them into a new entity, writes it back into the adapter and redraws the rows.
 * Tapping either log heading opens the full log list for this device and position. onDestroy
 * disposes any request still pending.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.PduLogStatisticVpAdapter;
import com.brivatia.sunlogin.adapter.SocketLogAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.LogStatisticEntity;
import com.brivatia.sunlogin.bean.SocketLog;
import com.brivatia.sunlogin.bean.SocketLogResult;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.widget.CustomBizPtrHeader;
import com.brivatia.sunlogin.widget.FixRequestDisallowPtrFrameLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The loading dialog reports its 30-second timeout through onTimeOut, which does nothing here.
 */
public class PduLogStatisticItemManage implements LoadingDialog.OnTimeoutListener {

    private String modelType;
    private final FragmentUI fragmentUI;
    /**
     * Page index in the pager. It is also sent as the outlet index in both log requests and as
     * "index" to the log list, and only page 0 shows the loading dialog.
     */
    private final int position;
    private PduLogStatisticVpAdapter vpAdapter;
    private final String mSn;
    private final Activity activity;
    private View mView;
    private FixRequestDisallowPtrFrameLayout ptrFrameLayout;
    private Disposable logInfoDisposable;
    /**
     * Null until data exists. It is seeded from the adapter in the constructor and replaced by a
     * fresh entity on each successful zip in getData.
     */
    private LogStatisticEntity logStatisticEntity;

    private LoadingDialog mLoadingDialog;

    public PduLogStatisticItemManage(FragmentUI fragmentUI, String sn, int position,
                                     PduLogStatisticVpAdapter vpAdapter, String modelType) {
        this.fragmentUI = fragmentUI;
        this.mSn = sn;
        this.position = position;
        this.vpAdapter = vpAdapter;
        this.modelType = modelType;
        activity = fragmentUI.getActivity();
        // Reuses data an earlier instance stored for this position through enRefresh, so
        // rebuilding a page can redraw without a request.
        logStatisticEntity = vpAdapter.getPositionData(position);
    }

    /**
     * The view is inflated once, but initView and initData run on every call. Each call therefore
     * makes a new LoadingDialog, reattaches the refresh header and click handlers, and either
     * redraws or fetches again.
     */
    public View getView() {
        if (mView == null) {
            mView = LayoutInflater.from(fragmentUI.getActivity()).inflate(R.layout.item_pdu_log_statistic_ui, null);
        }
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mLoadingDialog = new LoadingDialog(activity);
        mLoadingDialog.setOnTimeoutListener(this);
        // Timeout is in milliseconds, so 30000 is 30 seconds.
        mLoadingDialog.setTimeOut(30000);
        mLoadingDialog.setTips(R.string.g_handling);
        ptrFrameLayout = mView.findViewById(R.id.ptrFrameLayout);
        final CustomBizPtrHeader header = new CustomBizPtrHeader(activity);
        header.setPadding(0, 0, 0, 0);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.setEnabledNextPtrAtOnce(true);
        // Keeps the refresh header visible for at least one second, even when getData returns
        // sooner.
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling down is always allowed, whatever the content's scroll position.
                return true;
            }
        });
        mView.findViewById(R.id.warning_log_tv).setOnClickListener(v -> {
            jump(2);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mView.findViewById(R.id.switch_log_tv).setOnClickListener(v -> {
            jump(1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * log_type 2 is warning logs and 1 is switch logs, matching the two click handlers.
     * OUTLETCOUNT is the adapter's page count minus one, so 9 pages give 8. The page position is
     * passed as "index".
     */
    public void jump(int log_type) {
        if (log_type == 2) {
            // Event names include modelType, so each PDU model reports under its own name; any
            // log_type other than 1 or 2 sends no event but still navigates.
            StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "PDU_电量_日志查询_预警日志");
        } else if (log_type == 1) {
            StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "PDU_电量_日志查询_开关日志");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("log_type", log_type);
        bundle.putString("KEY_SN", mSn);
        bundle.putInt("OUTLETCOUNT", vpAdapter.getCount() - 1);
        bundle.putInt("index", position);
        fragmentUI.startFragment(PduLogListUIView.class, bundle);
    }

    private void showLoading() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * With no cached entity the page fetches, showing the loading dialog only on page 0; getData's
     * success path dismisses it. With cached data the rows are drawn straight away.
     */
    private void initData() {
        if (logStatisticEntity == null) {
            if (position == 0) {
                showLoading();
            }
            getData();
        } else {
            setData();
        }
    }

    private void setData() {
        setAlarmData();
        setSwitchData();
    }

    /**
     * The second row is shown only when a second non-null log exists. filterLog keeps at most two
     * logs, so no third row is ever needed.
     */
    private void setSwitchData() {
        if (mView == null || logStatisticEntity == null) {
            return;
        }
        TextView tvFirstDay = mView.findViewById(R.id.first_switch_day);
        ImageView ivFirstStatus = mView.findViewById(R.id.first_switch_status);
        TextView tvFirstMsg = mView.findViewById(R.id.first_switch_message);
        TextView tvFirstTime = mView.findViewById(R.id.first_switch_time);
        View viewFirst = mView.findViewById(R.id.first_switch_view);
        final List<SocketLog> switchLogs = logStatisticEntity.getSwitchLogs();
        if (switchLogs != null && switchLogs.size() > 0 && switchLogs.get(0) != null) {
            tvFirstDay.setVisibility(View.VISIBLE);
            viewFirst.setVisibility(View.VISIBLE);
            updateView(switchLogs.get(0), tvFirstDay, ivFirstStatus, tvFirstMsg, tvFirstTime);
        } else {
            tvFirstDay.setVisibility(View.GONE);
            viewFirst.setVisibility(View.GONE);
        }
        TextView tvSecondDay = mView.findViewById(R.id.second_switch_day);
        ImageView ivSecondStatus = mView.findViewById(R.id.second_switch_status);
        TextView tvSecondMsg = mView.findViewById(R.id.second_switch_message);
        TextView tvSecondTime = mView.findViewById(R.id.second_switch_time);
        View viewSecond = mView.findViewById(R.id.second_switch_view);
        if (switchLogs != null && switchLogs.size() > 1 && switchLogs.get(1) != null) {
            viewSecond.setVisibility(View.VISIBLE);
            updateView(switchLogs.get(1), tvSecondDay, ivSecondStatus, tvSecondMsg, tvSecondTime);
        } else {
            tvSecondDay.setVisibility(View.GONE);
            viewSecond.setVisibility(View.GONE);
        }
    }

    /**
     * Lays out the warning rows the same way as the switch rows. It expects mView and
     * logStatisticEntity to be set, as they are on both paths through setData.
     */
    private void setAlarmData() {
        TextView tvFirstDay = mView.findViewById(R.id.first_warning_day);
        ImageView ivFirstStatus = mView.findViewById(R.id.first_warning_status);
        TextView tvFirstMsg = mView.findViewById(R.id.first_warning_message);
        TextView tvFirstTime = mView.findViewById(R.id.first_warning_time);
        View viewFirst = mView.findViewById(R.id.first_warning_view);
        final List<SocketLog> alarmLogs = logStatisticEntity.getAlarmLogs();
        if (alarmLogs != null && alarmLogs.size() > 0 && alarmLogs.get(0) != null) {
            tvFirstDay.setVisibility(View.VISIBLE);
            viewFirst.setVisibility(View.VISIBLE);
            updateView(alarmLogs.get(0), tvFirstDay, ivFirstStatus, tvFirstMsg, tvFirstTime);
        } else {
            tvFirstDay.setVisibility(View.GONE);
            viewFirst.setVisibility(View.GONE);
        }
        TextView tvSecondDay = mView.findViewById(R.id.second_warning_day);
        ImageView ivSecondStatus = mView.findViewById(R.id.second_warning_status);
        TextView tvSecondMsg = mView.findViewById(R.id.second_warning_message);
        TextView tvSecondTime = mView.findViewById(R.id.second_warning_time);
        View viewSecond = mView.findViewById(R.id.second_warning_view);
        if (alarmLogs != null && alarmLogs.size() > 1 && alarmLogs.get(1) != null) {
            viewSecond.setVisibility(View.VISIBLE);
            updateView(alarmLogs.get(1), tvSecondDay, ivSecondStatus, tvSecondMsg, tvSecondTime);
        } else {
            tvSecondDay.setVisibility(View.GONE);
            viewSecond.setVisibility(View.GONE);
        }
    }

    /**
     * The day label checks today, then yesterday, then the current year, then falls back to a
     * label with the year, so the most specific match wins. The index is zero-based and shown
     * one-based: index 0 asks getIndexName for "1". Type 1 is a switch event, where status 1 means
     * on. Any other type uses trigger_type 1 for the alarm icon and anything else for the break
     * icon.
     */
    private void updateView(SocketLog socketLog, TextView tvDay, ImageView ivStatus,
                            TextView tvMsg, TextView tvTime) {
        String createDate = SocketLogAdapter.formatData(socketLog.getCreateTime());
        boolean isToday = SocketLogAdapter.isToday(createDate);
        boolean isYesterday = SocketLogAdapter.isYesterday(createDate);
        boolean isCurrentYear = SocketLogAdapter.isCurrentYear(createDate);
        if (isToday) {
            tvDay.setText(activity.getString(R.string.today));
        } else if (isYesterday) {
            tvDay.setText(activity.getString(R.string.yesterday));
        } else if (isCurrentYear) {
            String dayInfo = SocketLogAdapter.getDayInfo(createDate);
            tvDay.setText(dayInfo);
        } else {
            String dayInfo = SocketLogAdapter.getFormatYearInfo(createDate);
            tvDay.setText(dayInfo);
        }

        int type = socketLog.getType();
        int index = socketLog.getIndex();
        if (type == 1) {
            ivStatus.setImageResource(socketLog.getStatus() == 1 ? R.drawable.shape_online_bac : R.drawable.shape_offline_bac);
            String indexName = SocketRequestUtils.getIndexName(activity, String.valueOf(index + 1));
            tvMsg.setText(indexName + (socketLog.getStatus() == 1 ? activity.getString(R.string.turn_on) : activity.getString(R.string.turn_off)));
        } else {
            ivStatus.setImageResource(socketLog.getTrigger_type() == 1 ? R.drawable.shape_alarm_bac : R.drawable.shape_break_bac);
            String indexName = SocketRequestUtils.getIndexName(activity, String.valueOf(index + 1));
            tvMsg.setText(indexName + " " + socketLog.getDes());
        }
        // The time column comes from getCurrentMinus on the same formatted date used for the day
        // label.
        tvTime.setText(SocketLogAdapter.getCurrentMinus(createDate));
    }

    public void getData() {
        // Disposes the previous subscription first, so a refresh started while one is running
        // replaces it rather than delivering twice.
        Subscribe.disposable(logInfoDisposable);
        // zipWith waits for one result from each source. Both sources turn errors into an empty
        // SocketLogResult, so one failed request still yields an entity with an empty list for
        // that kind.
        logInfoDisposable = getSwitchLogs().zipWith(getAlarmLogs(), (socketLogResult1, socketLogResult2) -> {
            logStatisticEntity = new LogStatisticEntity();
            List<SocketLog> switchs = filterLog(socketLogResult1);
            List<SocketLog> alarms = filterLog(socketLogResult2);
            logStatisticEntity.setAlarmLogs(alarms);
            logStatisticEntity.setSwitchLogs(switchs);
            return logStatisticEntity;
        }).compose(Subscribe.switchSchedulers()).subscribe(socketLogResult -> {
            dismissLoading();
            enRefresh();
        }, throwable -> {
            enRefresh();
            LogUtil.i(LogUtil.TAG, "result>>>" + throwable.getLocalizedMessage());
        });
        getAlarmLogs();
    }

    // Keeps at most two logs; the second only when it falls on the same day as the first.
    private List<SocketLog> filterLog(SocketLogResult info) {
        List<SocketLog> list = new ArrayList<>();
        ArrayList<SocketLog> socketLogs = info.getLogs();
        // Caps the count at two. For example, five logs give size 2, one log gives 1, and null
        // logs skip the loop so an empty list is returned.
        int size = 2;
        if (socketLogs != null) {
            size = Math.min(socketLogs.size(), size);
        }
        for (int i = 0; socketLogs != null && i < size; i++) {
            SocketLog socketLog = socketLogs.get(i);
            boolean equals = true;
            // Only the second item is checked. Both times are formatted and compared by isSameDay,
            // and when they differ the list returns with just the first log.
            if (i == 1) {
                SocketLog log2 = list.get(0);
                long time2 = socketLog.getCreateTime();
                long time01 = log2.getCreateTime();
                String formatData2 = SocketLogAdapter.formatData(time2);
                String formatData1 = SocketLogAdapter.formatData(time01);
                equals = SocketLogAdapter.isSameDay(formatData2, formatData1);
            }
            if (equals) {
                list.add(socketLog);
            } else {
                return list;
            }
        }
        return list;
    }

    /**
     * Type 1 with the stored user name and password asks for switch logs. Parsing is chained
     * through flatMap, and failures become an empty result so the zip in getData still emits.
     */
    private Flowable<SocketLogResult> getSwitchLogs() {
        return SocketRequestUtils.getSocketLogInfo(mSn, 1, getUserName(), getPassword(), position)
                .flatMap(SocketMainUIParse::parseSocketLogInfo)
                .onErrorReturn(throwable -> new SocketLogResult());
    }

    private Flowable<SocketLogResult> getAlarmLogs() {
        // Alarm logs for this position; parse or request errors likewise become an empty result.
        final Flowable<SocketLogResult> source = SocketRequestUtils.getAlarmLogs(mSn, position, 1, 5)
                .flatMap(SocketMainUIParse::parseSocketAlarmLogInfo)
                .onErrorReturn(throwable -> new SocketLogResult());

        return source;
    }

    /**
     * Ends the pull animation, stores the current entity in the adapter so a rebuilt page at this
     * position reuses it, then redraws both log sections.
     */
    private void enRefresh() {
        ptrFrameLayout.refreshComplete();
        vpAdapter.setPositionData(position, logStatisticEntity);
        setData();
    }

    private String getUserName() {
        return ContextHolder.getContext().getUserName();
    }

    private String getPassword() {
        return ContextHolder.getContext().getPassword();
    }

    /**
     * Disposing here stops a late result from refreshing the layout or touching the adapter after
     * the page is gone.
     */
    public void onDestroy() {
        Subscribe.disposable(logInfoDisposable);
    }

    @Override
    public void onTimeOut() {

    }
}
