/*
 * Builds and fills a view showing up to two switch log entries and up to two alarm log entries for
 * one outlet, with pull-to-refresh. The host BaseFragment owns the view and supplies the Activity
 * and navigation. createView inflates the layout and sets up the loading dialog and refresh
 * header. It then either binds the LogStatisticEntity cached in the shared tab adapter or starts
 * fetchLogs. fetchLogs zips a switch-log request with an alarm-log request, and mergeLogs trims
 * each result to at most two same-day entries. onLogsLoaded stores that entity back in the adapter
 * cache and binds it into the fixed slots. Tapping either header opens PduLogTabFragment with log
 * type 1 (switch) or 2 (alarm).
 */
package pdu;

import app.adapter.BriviTixTabAdapter;
import app.adapter.SocketLogAdapter2;
import app.dialog.LoadingDialog;
import app.fragment.BaseFragment;
import app.socket.SmartPlugJsonParser;
import app.util.AnalyticsHelper;
import app.util.AppContext;
import app.util.AppLog;
import app.util.RxUtils;
import app.util.SmartPlugApi;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.LogStatisticEntity;
import com.brivatia.sunlogin.bean.SocketLog;
import com.brivatia.sunlogin.bean.SocketLogResult;
import com.brivatia.sunlogin.widget.CustomBizPtrHeader;
import com.brivatia.sunlogin.widget.FixRequestDisallowPtrFrameLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

public class PduLogStatisticFragment implements LoadingDialog.OnTimeoutListener {
    /**
     * Host fragment: supplies the Activity at construction and the startFragment call used by
     * startLogDetail.
     */
    public final BaseFragment fragment;
    /**
     * Assigned only in initPtrView; onLogsLoaded calls refreshComplete on it, so initPtrView must
     * have run before any fetch finishes.
     */
    public FixRequestDisallowPtrFrameLayout ptrFrameLayout;
    /**
     * Inflated once by createView and reused on later calls; the bind methods read every slot view
     * from it.
     */
    public View rootView;
    /**
     * Selects this view's entry in the adapter cache and is passed to both log queries; the
     * loading dialog is shown only when it is 0.
     */
    public final int outletIndex;
    /**
     * Shared per-index cache of LogStatisticEntity; its page count also feeds the OUTLETCOUNT
     * extra.
     */
    public final BriviTixTabAdapter logTabAdapter;
    /**
     * Null until initPtrView runs, which is why showLoading and hideLoading check for null.
     */
    public LoadingDialog loadingDialog;
    /**
     * Either the cached entity from the adapter or the one mergeLogs built last; null means
     * nothing has been loaded for this index.
     */
    public LogStatisticEntity logStatistic;
    public final Activity context;
    public final String deviceName;
    /**
     * Subscription of the fetch in flight; fetchLogs and cancelRequest dispose it.
     */
    public Disposable disposable;
    public final String deviceSn;

    public PduLogStatisticFragment(BaseFragment fragment, String deviceSn, int outletIndex, BriviTixTabAdapter adapter, String deviceName) {
        this.fragment = fragment;
        this.deviceSn = deviceSn;
        this.outletIndex = outletIndex;
        this.logTabAdapter = adapter;
        this.deviceName = deviceName;
        this.context = fragment.getActivity();
        // A non-null cached entity lets loadLogs bind right away without any network request.
        logStatistic = adapter.getEntity(outletIndex);
    }


    /**
     * 显示loading
     */
    private void showLoading() {
        // Skips a dialog that is already showing, so repeated calls do not stack.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏loading
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private String getUsername() {
        return AppContext.getContext().getUsername();
    }

    private String getToken() {
        return AppContext.getContext().getSessionToken();
    }


    /**
     * 加载日志
     */
    private void loadLogs() {
        // With no cached entity a fetch starts, and only outlet 0 shows the blocking dialog;
        // otherwise the cached data is bound with no request.
        if (logStatistic == null) {
            if (outletIndex == 0) {
                showLoading();
            }
            fetchLogs();
            return;
        }
        bindLogs();
    }


    /**
     * 初始化下啦加载控件
     */
    private void initPtrView() {
        // Runs on every createView call, so each call creates a fresh dialog and a fresh refresh
        // handler.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTimeoutSeconds(30000);
        loadingDialog.setTipTextRes(R.string.g_handling);

        ptrFrameLayout = rootView.findViewById(R.id.ptrFrameLayout);
        CustomBizPtrHeader ptrHeader = new CustomBizPtrHeader(context);
        ptrHeader.setPadding(0, 0, 0, 0);
        ptrFrameLayout.addPtrUIHandler(ptrHeader);
        ptrFrameLayout.setHeaderView(ptrHeader);
        ptrFrameLayout.setEnabledNextPtrAtOnce(true);
        // A refresh stays visible for at least 1000 ms even when the requests return sooner.
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull starts a new fetch, and fetchLogs disposes any fetch still running.
                fetchLogs();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed whatever the scroll position of the content.
                return true;
            }
        });

        // The warning header opens the detail with type 2, and the switch header opens it with
        // type 1.
        rootView.findViewById(R.id.warning_log_tv).setOnClickListener(v -> onWarningLogClick(v));
        rootView.findViewById(R.id.switch_log_tv).setOnClickListener(v -> onSwitchLogClick(v));
    }

    /**
     * Turns a failed alarm request into an empty result, so the zip still emits and the view is
     * rebound instead of going to onLogsError.
     */
    public static SocketLogResult handleAlarmError(Throwable throwable) throws Exception {
        return new SocketLogResult();
    }

    /**
     * Same as handleAlarmError for the switch request, so one failed query does not cancel the
     * other's result.
     */
    public static SocketLogResult handleSwitchError(Throwable throwable) throws Exception {
        return new SocketLogResult();
    }

    @Override
    public void onTimeOut() {
    }


    @SensorsDataInstrumented
    private void onWarningLogClick(View v) {
        startLogDetail(2);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSwitchLogClick(View v) {
        startLogDetail(1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Call when the view goes away so a pending result does not bind into a stale layout.
     */
    public void cancelRequest() {
        RxUtils.disposeAll(disposable);
    }

    /**
     * Fills two fixed alarm slots from the cached entity. A slot is shown only when the list has a
     * non-null entry at that position, so a one-entry list shows the first slot and hides the
     * second.
     */
    public final void bindWarningLogs() {
        TextView warningDay1Tv = rootView.findViewById(R.id.first_warning_day);
        ImageView status1View = rootView.findViewById(R.id.first_warning_status);
        TextView message1Tv = rootView.findViewById(R.id.first_warning_message);
        TextView time1Tv = rootView.findViewById(R.id.first_warning_time);

        View warning1View = rootView.findViewById(R.id.first_warning_view);
        List<SocketLog> warnings = logStatistic.getAlarmLogs();
        if (warnings != null && warnings.size() > 0 && warnings.get(0) != null) {
            warningDay1Tv.setVisibility(View.VISIBLE);
            warning1View.setVisibility(View.VISIBLE);
            bindLogItem(warnings.get(0), warningDay1Tv, status1View, message1Tv, time1Tv);
        } else {
            warningDay1Tv.setVisibility(View.GONE);
            warning1View.setVisibility(View.GONE);
        }

        TextView warningDay2Tv = rootView.findViewById(R.id.second_warning_day);
        ImageView status2View = rootView.findViewById(R.id.second_warning_status);
        TextView message2Tv = rootView.findViewById(R.id.second_warning_message);
        TextView time2Tv = rootView.findViewById(R.id.second_warning_time);
        View warning2Layout = rootView.findViewById(R.id.second_warning_view);
        if (warnings != null && warnings.size() > 1 && warnings.get(1) != null) {
            warning2Layout.setVisibility(View.VISIBLE);
            bindLogItem(warnings.get(1), warningDay2Tv, status2View, message2Tv, time2Tv);
        } else {
            warningDay2Tv.setVisibility(View.GONE);
            warning2Layout.setVisibility(View.GONE);
        }
    }


    public final void bindLogs() {
        bindWarningLogs();
        bindSwitchLogs();
    }

    /**
     * Same two-slot layout as bindWarningLogs, but returns early when the view or the data is
     * missing.
     */
    public final void bindSwitchLogs() {
        if (rootView == null || logStatistic == null) {
            return;
        }

        TextView switchDay1Tv = rootView.findViewById(R.id.first_switch_day);
        ImageView status1View = rootView.findViewById(R.id.first_switch_status);
        TextView message1Tv = rootView.findViewById(R.id.first_switch_message);
        TextView time1Tv = rootView.findViewById(R.id.first_switch_time);
        View switch1View = rootView.findViewById(R.id.first_switch_view);
        List<SocketLog> switch1 = logStatistic.getSwitchLogs();
        if (switch1 != null && switch1.size() > 0 && switch1.get(0) != null) {
            switchDay1Tv.setVisibility(View.VISIBLE);
            switch1View.setVisibility(View.VISIBLE);
            bindLogItem(switch1.get(0), switchDay1Tv, status1View, message1Tv, time1Tv);
        } else {
            switchDay1Tv.setVisibility(View.GONE);
            switch1View.setVisibility(View.GONE);
        }

        TextView switchDay2Tv = rootView.findViewById(R.id.second_switch_day);
        ImageView status2View = rootView.findViewById(R.id.second_switch_status);
        TextView message2Tv = rootView.findViewById(R.id.second_switch_message);
        TextView time2Tv = rootView.findViewById(R.id.second_switch_time);
        View second2View = rootView.findViewById(R.id.second_switch_view);
        if (switch1 != null && switch1.size() > 1 && switch1.get(1) != null) {
            second2View.setVisibility(View.VISIBLE);
            bindLogItem(switch1.get(1), switchDay2Tv, status2View, message2Tv, time2Tv);
        } else {
            switchDay2Tv.setVisibility(View.GONE);
            second2View.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the day label in this order: today, yesterday, month-day for dates in the current
     * year, and full date otherwise. The outlet name is looked up with the 0-based log index plus
     * one, so index 0 uses name key "1".
     */
    public final void bindLogItem(SocketLog log, TextView dayView, ImageView iconView, TextView messageView, TextView timeView) {
        String datetime = SocketLogAdapter2.formatEpochSecondsDateTime(log.getCreateTime());
        boolean isToday = SocketLogAdapter2.isToday(datetime);
        boolean isYesterday = SocketLogAdapter2.isYesterday(datetime);
        boolean sameYear = SocketLogAdapter2.isSameYear(datetime);
        if (isToday) {
            dayView.setText(context.getString(R.string.today));
        } else if (isYesterday) {
            dayView.setText(context.getString(R.string.yesterday));
        } else if (sameYear) {
            dayView.setText(SocketLogAdapter2.formatMonthDay(datetime));
        } else {
            dayView.setText(SocketLogAdapter2.formatDateOnly(datetime));
        }

        int type = log.getType();
        int outletId = log.getIndex();
        // Type 1 entries are switch events: status 1 gives the online background and the "turn on"
        // suffix. Any other status gives the offline background and "turn off".
        if (type == 1) {
            iconView.setImageResource(log.getStatus() == 1 ? R.drawable.shape_online_bac : R.drawable.shape_offline_bac);
            String outletName = SmartPlugApi.getPowerProtectOutletName(context, String.valueOf(outletId + 1));
            messageView.setText(outletName + (log.getStatus() == 1 ? context.getString(R.string.turn_on) : context.getString(R.string.turn_off)));
        } else {
            // Non-switch entries use the alarm background when trigger_type is 1 and the break
            // background otherwise. The text is the outlet name, a space and the log's
            // description.
            iconView.setImageResource(log.getTrigger_type() == 1 ? R.drawable.shape_alarm_bac : R.drawable.shape_break_bac);

            String outletName = SmartPlugApi.getPowerProtectOutletName(context, String.valueOf(outletId + 1));
            messageView.setText(outletName + " " + log.getDes());
        }

        timeView.setText(SocketLogAdapter2.formatTime(datetime));
    }


    /**
     * Stops the refresh animation and writes the entity back to the adapter, so a helper built
     * later for this index reuses it. It then rebinds both sections.
     */
    public final void onLogsLoaded() {
        ptrFrameLayout.refreshComplete();
        logTabAdapter.setEntity(outletIndex, logStatistic);

        bindLogs();
    }


    /**
     * Keeps at most the first two logs, and keeps the second only if it falls on the same calendar
     * day as the first. For example, entries from one afternoon and the day before give a
     * one-element list. Null logs give an empty list.
     */
    public final List<SocketLog> filterLogs(SocketLogResult result) {
        List<SocketLog> filtered = new ArrayList<>();
        ArrayList<SocketLog> logs = result.getLogs();
        for (int i = 0; logs != null && i < Math.min(logs.size(), 2); i++) {
            SocketLog socketLog = logs.get(i);
            // At i == 1 the first entry has already been added, so filtered.get(0) is present.
            if (i == 1) {
                long createTime2 = socketLog.getCreateTime();
                long createTime1 = filtered.get(0).getCreateTime();

                String date2 = SocketLogAdapter2.formatEpochSecondsDateTime(createTime2);
                String date1 = SocketLogAdapter2.formatEpochSecondsDateTime(createTime1);
                if (!SocketLogAdapter2.isSameDay(date2, date1)) {
                    break;
                }
            }
            filtered.add(socketLog);
        }
        return filtered;
    }

    /**
     * Alarm query for this outlet. Parse errors inside flatMap also reach onErrorReturn and become
     * an empty result.
     */
    public final Flowable<SocketLogResult> requestWarningLogs() {
        return SmartPlugApi.queryPowerLog(deviceSn, outletIndex, 1, 5)
                .flatMap(SmartPlugJsonParser::parseSocketLogResult)
                .onErrorReturn(throwable -> handleAlarmError(throwable));
    }

    /**
     * Both requests are built fresh on each call, and the switch request reads the current token
     * and username when it is built.
     */
    public void fetchLogs() {
        Flowable<SocketLogResult> requestSwitchLog = requestSwitchLogs();
        Flowable<SocketLogResult> requestWarningLog = requestWarningLogs();
        // zipWith waits for both requests. The switch result comes first and the warning result
        // second, which is the order mergeLogs expects. A fetch still in flight is disposed
        // first, so cancelRequest can cancel the one that remains.
        RxUtils.disposeAll(disposable);
        disposable = requestSwitchLog.zipWith(requestWarningLog, (socketLog, socketLog2) -> mergeLogs(socketLog, socketLog2))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onLogsSuccess, throwable -> onLogsError(throwable));

        requestWarningLogs();
    }

    /**
     * Sends the session token and username from AppContext with the serial and outlet index.
     */
    public final Flowable<SocketLogResult> requestSwitchLogs() {
        return SmartPlugApi.requestPlugRecords(deviceSn, 1, getToken(), getUsername(), outletIndex)
                .flatMap(SmartPlugJsonParser::parseSocketLogs)
                .onErrorReturn(throwable -> handleSwitchError(throwable));
    }

    /**
     * The layout is inflated once with no parent, but the refresh setup and loadLogs run on every
     * call.
     */
    public View createView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_pdu_log_statistic_ui, null);
        }
        initPtrView();
        loadLogs();
        return rootView;
    }

    /**
     * Records an analytics key-value pair for the chosen log type, then opens the detail page. The
     * "KEY_SN" and "OUTLETCOUNT" keys are the ones PduLogTabFragment2 reads from its arguments.
     */
    public void startLogDetail(int type) {
        if (type == 2) {//预警日志
            AnalyticsHelper.recordKeyValue("开机设备_PDU" + deviceName,
                    "PDU_电量_日志查询_预警日志");
        } else if (type == 1) {//开关日志
            AnalyticsHelper.recordKeyValue("开机设备_PDU" + deviceName,
                    "PDU_电量_日志查询_开关日志");
        }

        Bundle bundle = new Bundle();
        bundle.putInt("log_type", type);
        bundle.putString("KEY_SN", deviceSn);
        // One less than the adapter's page count.
        bundle.putInt("OUTLETCOUNT", logTabAdapter.getCount() - 1);
        bundle.putInt("index", outletIndex);
        fragment.startFragment(PduLogTabFragment.class, bundle);
    }

    /**
     * Argument order matters: the first result is treated as switch logs and the second as alarm
     * logs, matching the zip order in fetchLogs. The new entity replaces the field as well as
     * being returned.
     */
    public final LogStatisticEntity mergeLogs(SocketLogResult result1, SocketLogResult result2) throws Exception {
        logStatistic = new LogStatisticEntity();
        List<SocketLog> switchLogs = filterLogs(result1);
        List<SocketLog> warningLogs = filterLogs(result2);
        logStatistic.setAlarmLogs(warningLogs);
        logStatistic.setSwitchLogs(switchLogs);

        return logStatistic;
    }

    /**
     * The emitted entity is not used here, because mergeLogs has already stored it in
     * logStatistic, which onLogsLoaded reads.
     */
    public final void onLogsSuccess(LogStatisticEntity logStatisticEntity) throws Exception {
        hideLoading();
        onLogsLoaded();
    }

    /**
     * Still ends the refresh and rebinds with whatever logStatistic currently holds, then logs the
     * error message.
     */
    public final void onLogsError(Throwable e) throws Exception {
        onLogsLoaded();
        AppLog.info(AppLog.tag, "result>>>" + e.getLocalizedMessage());
    }
}
