/*
 * Shows a remote device's automation statistics and a paged execution log. On the first view
 * creation it binds the views, sets up pull-to-refresh and starts two separate RxJava requests:
 * one for log entries, parsed by JsonRequests, and one for totals, parsed with Gson. Both results
 * arrive on the main thread and switch between data and empty layouts, and both subscriptions are
 * released in onDestroy. Paging grows the requested count instead of an offset: page n asks for n
 * * 10 entries, and the whole list goes to the adapter.
 */
package app.rpa2;

import com.google.gson.Gson;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.fragment.BaseFragment;
import app.parser.JsonRequests;
import app.rpa.RpaLogAdapter;
import app.util.LoadingView;
import app.util.RxUtils;
import app.util.SunloginApi;

import rpa2.RpaLogBean;
import rpa2.RpaLogListBean;
import rpa2.RpaStatisticsBean;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.recylerview.utils.FixedXRecyclerView;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;
import com.brivatia.sunlogin.widget.CustomBizPtrHeader;
import com.brivatia.sunlogin.widget.FixRequestDisallowPtrFrameLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.views.ptr.PtrDefaultHandler;

import me.HostTurnOnFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DecimalFormat;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class RpaDataStatisticsFragment extends BaseFragment implements View.OnClickListener {

    public View rootView;
    public LinearLayout dataLayout;
    public RelativeLayout emptyDataLayout;
    public RelativeLayout emptyLogLayout;
    public TextView conserveTimeView;
    public TextView rpaUnitView;
    public TextView executionTimesView;
    public TextView executionTaskView;
    public FixedXRecyclerView logRecyclerView;
    /**
     * Read from the arguments in onCreate and sent with both requests.
     */
    public String remoteId;
    /**
     * 1-based page number; onLoadMore increments it and pull-to-refresh resets it to 1.
     */
    public int pageIndex = 1;
    /**
     * Total reported with each log response; decides whether load-more stays enabled.
     */
    public int totalCount;
    public static final int PAGE_SIZE = 10;
    public boolean isAppOpen;
    /**
     * Set when the loading view is first shown and never cleared, so only the first log request
     * shows it.
     */
    public boolean loading = false;
    public FixRequestDisallowPtrFrameLayout ptrFrameLayout;
    public LinearLayout currentExecuteLayout;
    public TextView executeRpaNameView;
    public RpaLogAdapter logAdapter;
    /**
     * Chooses which fragment the start buttons go back to.
     */
    public boolean isFromHostFunction;
    public Disposable loadLogDisposable;
    public Disposable loadStatisticsDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null; booleans missing from it read as false.
        remoteId = getArguments().getString("KEY_REMOTE_ID");
        isAppOpen = getArguments().getBoolean("is_app_open");
        isFromHostFunction = getArguments().getBoolean("is_from_host_function");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so binding and the first loads run once per
        // fragment instance, even if the view is created again.
        if (null == rootView) {
            // No parent is passed, so the inflater applies no layout params from the root XML
            // element.
            rootView = inflater.inflate(R.layout.rpa_data_statistics_ui, null);
            bindViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both request subscriptions go to RxUtils.disposeAll when the fragment is destroyed.
        RxUtils.disposeAll(loadLogDisposable, loadStatisticsDisposable);
    }


    private void bindViews() {
        dataLayout = (LinearLayout) rootView.findViewById(R.id.ll_data);
        emptyDataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_empty_data);
        emptyLogLayout = (RelativeLayout) rootView.findViewById(R.id.rl_empty_log);
        currentExecuteLayout = (LinearLayout) rootView.findViewById(R.id.ll_current_execute_rpa);
        executeRpaNameView = (TextView) rootView.findViewById(R.id.tv_execute_rpa_name);
        conserveTimeView = (TextView) rootView.findViewById(R.id.tv_conserve_time);
        rpaUnitView = (TextView) rootView.findViewById(R.id.tv_rpa_unit);
        executionTimesView = (TextView) rootView.findViewById(R.id.tv_execution_times);
        executionTaskView = (TextView) rootView.findViewById(R.id.tv_execution_task);
        logRecyclerView = (FixedXRecyclerView) rootView.findViewById(R.id.rv_log);
        ptrFrameLayout = (FixRequestDisallowPtrFrameLayout) rootView.findViewById(R.id.ptrFrameLayout);
        // Must come after ptrFrameLayout is found, since the setup configures it.
        setupPullToRefresh();
        Button startRpaButton = (Button) rootView.findViewById(R.id.btn_start);
        Button startRpaButton2 = (Button) rootView.findViewById(R.id.btn_start_rpa);
        // With the app not open, both start buttons are hidden, though their listeners are still
        // attached below.
        if (!isAppOpen) {
            startRpaButton.setVisibility(View.GONE);
            startRpaButton2.setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.ib_back).setOnClickListener(this);
        startRpaButton.setOnClickListener(this);
        startRpaButton2.setOnClickListener(this);
        // The first request asks for 10 entries, the same as pageIndex 1 times PAGE_SIZE.
        loadLogPage(10);
        loadStatistics();
    }

    /**
     * pageCount is the number of entries to fetch, not a page number. Any earlier log request is
     * released first, so only the latest response updates the list; doOnNext records the total
     * before the subscriber shows the entries.
     */
    public final void loadLogPage(int pageCount) {
        if (!loading) {
            LoadingView.showLoadingView(rootView);
            loading = true;
        }
        RxUtils.disposeAll(loadLogDisposable);
        loadLogDisposable = SunloginApi.fetchRemoteHistory(remoteId, pageCount).map(JsonRequests::parseRpaLogs).compose(RxUtils.applyMainSchedulers())
                .doOnNext(rpaLogListBean -> onLogTotalLoaded(pageCount, rpaLogListBean))
                .subscribe(rpaLogListBean -> onLogPageLoaded(pageCount, rpaLogListBean),
                        throwable -> onLogLoadFailed(throwable));
    }

    /**
     * Example: total 25 with pageCount 20 enables load-more, total 25 with pageCount 30 disables
     * it, and a total of 8 always disables it.
     */
    public final void onLogTotalLoaded(int pageCount, RpaLogListBean rpaLogListBean) throws Exception {
        totalCount = rpaLogListBean.getTotal();
        logRecyclerView.setLoadingMoreEnabled(totalCount > PAGE_SIZE && pageCount < totalCount);
    }

    public final void onLogPageLoaded(int pageCount, RpaLogListBean rpaLogListBean) throws Exception {
        LoadingView.hideLoadingView(rootView);
        // A null bean, a null list and an empty list all count as no logs.
        if (rpaLogListBean != null && rpaLogListBean.getRpaLogBeanList() != null && rpaLogListBean.getRpaLogBeanList().size() > 0) {
            emptyLogLayout.setVisibility(View.GONE);
            logRecyclerView.setVisibility(View.VISIBLE);
            List<RpaLogBean> dataList = rpaLogListBean.getRpaLogBeanList();
            showCurrentExecuting(dataList);
            showLogList(pageCount, dataList);
        } else {
            // Ends any running refresh or load-more here, because showLogList, which normally does
            // it, is skipped.
            finishRefresh();
            emptyLogLayout.setVisibility(View.VISIBLE);
            logRecyclerView.setVisibility(View.GONE);
        }
    }

    public final void onLogLoadFailed(Throwable throwable) throws Exception {
        finishRefresh();
        emptyLogLayout.setVisibility(View.VISIBLE);
        logRecyclerView.setVisibility(View.GONE);
        LoadingView.hideLoadingView(rootView);
    }


    /**
     * Runs once, from bindViews; pull-to-refresh reloads only the log, not these totals.
     */
    public final void loadStatistics() {
        loadStatisticsDisposable = SunloginApi.fetchRemoteDetail(remoteId).map(json -> new Gson().fromJson(json, RpaStatisticsBean.class)).compose(RxUtils.applyMainSchedulers())
                .subscribe(rpaStatisticsBean -> onStatisticsLoaded(rpaStatisticsBean),
                        throwable -> onStatisticsFailed(throwable));
    }

    public final void onStatisticsLoaded(RpaStatisticsBean bean) throws Exception {
        // An execution count of zero or below shows the empty layout, even if a saved time is
        // present.
        if (bean == null || bean.getFrequencyTotal() <= 0) {
            dataLayout.setVisibility(View.GONE);
            emptyDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        dataLayout.setVisibility(View.VISIBLE);
        emptyDataLayout.setVisibility(View.GONE);

        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        String timeUnitStr;
        String time;
        long saveTime = bean.getSaveTime();
        // saveTime is in milliseconds and is shown in seconds below a minute, minutes below an
        // hour, else hours, with up to two decimals: 45000 gives "45" s, 90000 gives "1.5" min,
        // 5400000 gives "1.5" h.
        if (saveTime < 60 * 1000) {
            time = decimalFormat.format(saveTime / (1000.0f));
            timeUnitStr = getString(R.string.str_rpa_second_unit);
        } else if (saveTime >= 60 * 1000 && saveTime < 60 * 60 * 1000) {
            time = decimalFormat.format(saveTime / (60 * 1000.0f));
            timeUnitStr = getString(R.string.str_rpa_min_unit);
        } else {
            time = decimalFormat.format(saveTime / (60 * 60 * 1000.0f));
            timeUnitStr = getString(R.string.str_rpa_hour_unit);
        }
        conserveTimeView.setText(time);
        rpaUnitView.setText(timeUnitStr);
        executionTimesView.setText(String.valueOf(bean.getFrequencyTotal()));
        executionTaskView.setText(String.valueOf(bean.getRpaTotal()));
    }

    public final void onStatisticsFailed(Throwable throwable) throws Exception {
        dataLayout.setVisibility(View.GONE);
        emptyDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter and list are set up only the first time entries arrive; after that the new list
     * goes to setData. Load-more is then set by the same rule as onLogTotalLoaded, overriding the
     * true set during setup.
     */
    public final void showLogList(int pageCount, List<RpaLogBean> dataList) {
        if (logAdapter == null) {
            logAdapter = new RpaLogAdapter(getActivity(), R.layout.item_rpa_log_list_view, dataList);
            logRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            logRecyclerView.setAdapter(logAdapter);
            logRecyclerView.setLoadingMoreProgressStyle(9);
            // The list's own pull refresh is off; refreshing comes from the outer ptrFrameLayout.
            logRecyclerView.setPullRefreshEnabled(false);
            logRecyclerView.setLoadingMoreEnabled(true);
            logRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onLoadMore() {
                    // Example: the second load-more makes pageIndex 3 and requests 30 entries.
                    pageIndex++;
                    loadLogPage(pageIndex * PAGE_SIZE);
                }
            });
        } else {
            logAdapter.setData(dataList);
        }
        logRecyclerView.setLoadingMoreEnabled((totalCount > PAGE_SIZE && pageCount < totalCount));
        // 手动触发下拉加载刷新完成
        finishRefresh();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The click tracking call at the end runs for every click, including clicks on other
        // views.
        if (v.getId() == R.id.ib_back) {
            backFragment();
        } else if (v.getId() == R.id.btn_start || v.getId() == R.id.btn_start_rpa) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("START_RPA_OPERATION", true);
            // Goes back to the host function view when opened from there, otherwise to
            // HostTurnOnFragment, with START_RPA_OPERATION set to true.
            backFragment(isFromHostFunction ? HostFunctionUIView.class : HostTurnOnFragment.class, bundle);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void finishRefresh() {
        // Returns without doing anything if the views have not been bound yet.
        if (ptrFrameLayout == null || logRecyclerView == null)
            return;
        // Ends both the outer pull-to-refresh and the list's load-more, whichever one started the
        // request.
        ptrFrameLayout.refreshComplete();
        logRecyclerView.loadMoreComplete();
        logRecyclerView.refreshComplete();
    }

    public final void showCurrentExecuting(List<RpaLogBean> dataList) {
        // Each entry with execute 0 is shown as running; with several, the last one's name stays.
        // A non-empty list with none hides the layout.
        if (dataList != null && dataList.size() > 0) {
            currentExecuteLayout.setVisibility(View.GONE);
            for (int i = 0; i < dataList.size(); i++) {
                RpaLogBean logBean = dataList.get(i);
                if (logBean != null && logBean.getExecute() == 0) {
                    currentExecuteLayout.setVisibility(View.VISIBLE);
                    executeRpaNameView.setText(!TextUtils.isEmpty(logBean.getRpaOperationName()) ? logBean.getRpaOperationName() : getActivity().getString(R.string.str_rpa_list_default_name));
                }
            }
        } else {
            currentExecuteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 添加下拉刷新功能，只刷新日志数据
     */
    public final void setupPullToRefresh() {
        CustomBizPtrHeader header = new CustomBizPtrHeader(getActivity());
        header.setPadding(0, 0, 0, 0);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.setEnabledNextPtrAtOnce(true);
        // The refresh indicator stays at least 350 ms; closing takes 100 ms and closing the header
        // 250 ms.
        ptrFrameLayout.setLoadingMinTime(350);
        ptrFrameLayout.setDurationToClose(100);
        ptrFrameLayout.setDurationToCloseHeader(250);
        // Horizontal swipes do not start a refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Refresh restarts paging and asks again for the first 10 entries.
                pageIndex = 1;
                loadLogPage(pageIndex * PAGE_SIZE);
            }

            // While the empty layout shows, a pull is always allowed; otherwise only when the list
            // is scrolled to its top.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 日志布局和空日志布局同时只显示一个
                return logRecyclerView.getVisibility() != View.VISIBLE ||
                        PtrDefaultHandler.checkContentCanBePulledDown(frame, logRecyclerView, header);
            }
        });
    }
}
