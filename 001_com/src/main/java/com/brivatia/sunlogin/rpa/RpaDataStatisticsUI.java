/*
 * Fragment that shows RPA statistics for one remote device and a list of its log entries, taking
 * the device id and two flags from its arguments. The view is inflated once, and that first setup
 * starts two independent requests: statistics and the first ten log rows. Log paging never fetches
 * a single page: each request asks for the first N rows, with N growing by ten on each load-more
 * and reset to ten by pull-to-refresh, and the whole returned list is passed to the adapter. The
 * start buttons return to a host screen with a flag to start an RPA operation, and both
 * subscriptions are disposed in onDestroy.
 */
package com.brivatia.sunlogin.rpa;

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

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.recylerview.utils.FixedXRecyclerView;
import com.brivatia.sunlogin.rpa.adapter.RpaLogListAdapter;
import com.brivatia.sunlogin.rpa.bean.RpaLogBean;
import com.brivatia.sunlogin.ui.HostTurnOnUI;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.widget.CustomBizPtrHeader;
import com.brivatia.sunlogin.widget.FixRequestDisallowPtrFrameLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.List;

public class RpaDataStatisticsUI extends FragmentUI implements View.OnClickListener {
    /**
     * From the is_app_open argument; when false both start buttons are hidden.
     */
    private boolean mIsAppOpen;
    private LinearLayout mLLData;
    private RelativeLayout mRlEmpty;
    private LinearLayout mLLExecutingRpa;
    private TextView mTvExecutingRpaName;
    private TextView mTvConserveTime;
    private TextView mTvTimeUnit;
    private TextView mTvExecutionTimes;
    private TextView mTvExecutionTask;
    private FixedXRecyclerView mRvLog;
    /**
     * Device whose statistics and logs are requested, taken from the KEY_REMOTE_ID argument.
     */
    private String mRemoteId;
    private View mView;
    private Disposable getRpaStatisticsDisposable;
    /**
     * Log request subscription; it is disposed before each new log request, so only the latest
     * response updates the list.
     */
    private Disposable getRpaLogDisposable;
    private RpaLogListAdapter mRpaLogListAdapter;
    /**
     * Rows per page; each load-more adds this many rows to the number requested.
     */
    private static final int RPA_LOG_PAGING_NUM = 10;
    /**
     * One-based count of loaded pages; the request size is mCurrentPage * RPA_LOG_PAGING_NUM, so
     * page 3 asks for 30 rows.
     */
    private int mCurrentPage = 1;
    /**
     * Total log count from the latest response, used to decide whether load-more stays enabled.
     */
    private int mTotalNum;
    private FixRequestDisallowPtrFrameLayout mPtrFrameLayout;
    /**
     * Set by the first log request so the loading animation plays only for the initial load, not
     * for refresh or load-more.
     */
    private boolean mIsFirstInit = false;
    private RelativeLayout mRlRmptyLog;
    /**
     * Selects which host screen the start buttons return to.
     */
    private boolean mIsFromHostFunction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle; a missing key reads as null for
        // the id and false for the flags.
        mRemoteId = getArguments().getString("KEY_REMOTE_ID");
        mIsAppOpen = getArguments().getBoolean("is_app_open");
        mIsFromHostFunction = getArguments().getBoolean("is_from_host_function");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once and kept in mView, so when the fragment's view is created
        // again the same view with its loaded data is returned and initView, with its requests,
        // does not run again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.rpa_data_statistics_ui, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        mLLData = mView.findViewById(R.id.ll_data);
        mRlEmpty = mView.findViewById(R.id.rl_empty_data);
        mRlRmptyLog = mView.findViewById(R.id.rl_empty_log);

        mLLExecutingRpa = mView.findViewById(R.id.ll_current_execute_rpa);
        mTvExecutingRpaName = mView.findViewById(R.id.tv_execute_rpa_name);
        mTvConserveTime = mView.findViewById(R.id.tv_conserve_time);
        mTvTimeUnit = mView.findViewById(R.id.tv_rpa_unit);
        mTvExecutionTimes = mView.findViewById(R.id.tv_execution_times);
        mTvExecutionTask = mView.findViewById(R.id.tv_execution_task);
        mRvLog = mView.findViewById(R.id.rv_log);

        mPtrFrameLayout = mView.findViewById(R.id.ptrFrameLayout);
        initPrtFrameLayout();

        Button btnStart = mView.findViewById(R.id.btn_start);
        Button btnStartRpa = mView.findViewById(R.id.btn_start_rpa);
        // Without an open app neither start button is offered.
        if (!mIsAppOpen) {
            btnStart.setVisibility(View.GONE);
            btnStartRpa.setVisibility(View.GONE);
        }
        mView.findViewById(R.id.ib_back).setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnStartRpa.setOnClickListener(this);

        // Only the log request drives the loading animation; the statistics request fills its
        // views when it returns.
        requestRpaLogData(RPA_LOG_PAGING_NUM);
        requestRpaStatisticsData();
    }

    /**
     * Configures the outer pull-to-refresh frame; a refresh reloads only the log list, not the
     * statistics.
     */
    private void initPrtFrameLayout() {
        final CustomBizPtrHeader header = new CustomBizPtrHeader(getActivity());
        header.setPadding(0, 0, 0, 0);
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.setEnabledNextPtrAtOnce(true);
        mPtrFrameLayout.setLoadingMinTime(350);
        mPtrFrameLayout.setDurationToClose(100);
        mPtrFrameLayout.setDurationToCloseHeader(250);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed when the log list is hidden (empty or error state), or when
                // the list is already scrolled to its top.
                return mRvLog.getVisibility() != View.VISIBLE || PtrDefaultHandler.checkContentCanBePulledDown(frame, mRvLog, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 刷新重置
                mCurrentPage = 1;
                // Asks again for just the first ten rows, dropping any pages loaded through
                // load-more.
                requestRpaLogData(RPA_LOG_PAGING_NUM);
            }
        });
    }

    /**
     * rows is the total number of rows to fetch from the start of the log, not a page number.
     */
    private void requestRpaLogData(int rows) {
        if (!mIsFirstInit) {
            LoadingAnimUtil.startAnim(mView);
            mIsFirstInit = true;
        }

        // Cancels any log request still in flight so an older response cannot overwrite a newer
        // one.
        Subscribe.disposable(getRpaLogDisposable);
        getRpaLogDisposable = RequestServerUtils.getRpaLogData(mRemoteId, rows)
                .map(JSONUtils::parseRpaLogDataInfo)
                .compose(Subscribe.switchSchedulers())
                .doOnNext(rpaLogData -> {
                    mTotalNum = rpaLogData.getTotal();
                    // Load-more stays enabled only when there is more than one page and fewer rows
                    // were requested than exist; with a total of 25, requests for 10 or 20 rows
                    // keep it on and a request for 30 turns it off.
                    mRvLog.setLoadingMoreEnabled(mTotalNum > RPA_LOG_PAGING_NUM && rows < mTotalNum);
                })
                .subscribe(rpaLogData -> {
                            LoadingAnimUtil.stopAnim(mView);
                            // 数据为空的处理
                            if (rpaLogData != null && rpaLogData.getRpaLogBeanList() != null && rpaLogData.getRpaLogBeanList().size() > 0) {
                                mRlRmptyLog.setVisibility(View.GONE);
                                mRvLog.setVisibility(View.VISIBLE);
                                List<RpaLogBean> rpaLogBeanList = rpaLogData.getRpaLogBeanList();
                                getExecutingRpa(rpaLogBeanList);
                                setLogList(rows, rpaLogBeanList);
                            } else {
                                // setLogList is not reached on this branch, so the refresh and
                                // load-more indicators are ended here.
                                endRefresh();
                                mRlRmptyLog.setVisibility(View.VISIBLE);
                                mRvLog.setVisibility(View.GONE);
                            }
                        },
                        r -> {
                            // A failed request is shown the same way as an empty result.
                            endRefresh();
                            mRlRmptyLog.setVisibility(View.VISIBLE);
                            mRvLog.setVisibility(View.GONE);
                            LoadingAnimUtil.stopAnim(mView);
                        });
    }

    /**
     * 正在执行 RPA
     */
    private void getExecutingRpa(List<RpaLogBean> rpaLogBeanList) {
        if (rpaLogBeanList != null && rpaLogBeanList.size() > 0) {
            // The banner is hidden first so one from an earlier response clears; the loop does not
            // stop at a match, so if several entries match, the last one's name is shown.
            mLLExecutingRpa.setVisibility(View.GONE);
            for (int i = 0; i < rpaLogBeanList.size(); i++) {
                RpaLogBean rpaLogBean = rpaLogBeanList.get(i);
                // Entries whose execute value is 0 are the ones shown in the banner, with a
                // default name when theirs is empty.
                if (rpaLogBean != null && rpaLogBean.getExecute() == 0) {
                    mLLExecutingRpa.setVisibility(View.VISIBLE);
                    mTvExecutingRpaName.setText(!TextUtils.isEmpty(rpaLogBean.getRpaOperationName()) ? rpaLogBean.getRpaOperationName() : getActivity().getString(R.string.str_rpa_list_default_name));
                }
            }
        } else {
            mLLExecutingRpa.setVisibility(View.GONE);
        }
    }

    private void setLogList(int rows, List<RpaLogBean> rpaLogBeanList) {
        // The first non-empty response creates the adapter and wires the list; later responses
        // hand the whole new list to the existing adapter.
        if (mRpaLogListAdapter == null) {
            mRpaLogListAdapter = new RpaLogListAdapter(getActivity(), R.layout.item_rpa_log_list_view, rpaLogBeanList);
            mRvLog.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRvLog.setAdapter(mRpaLogListAdapter);
            mRvLog.setLoadingMoreProgressStyle(9);
            // The list's own pull refresh is turned off; refresh comes from the surrounding frame.
            mRvLog.setPullRefreshEnabled(false);
            mRvLog.isHeaderViewEmpty(true);
            mRvLog.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onLoadMore() {
                    // Requesting page times ten rows fetches all rows already loaded plus one more
                    // page; after the second load-more this asks for 30 rows.
                    mCurrentPage++;
                    requestRpaLogData(mCurrentPage * RPA_LOG_PAGING_NUM);
                }
            });
        } else {
            mRpaLogListAdapter.setDataAndRefresh(rpaLogBeanList);
        }
        // Applies the same rule as the request's doOnNext again, now that the list and its adapter
        // are set up.
        mRvLog.setLoadingMoreEnabled(mTotalNum > RPA_LOG_PAGING_NUM && rows < mTotalNum);
        endRefresh();
    }

    private void endRefresh() {
        // Ends the outer pull refresh and the list's load-more and refresh states; it does nothing
        // before initView has found these views.
        if (mPtrFrameLayout != null && mRvLog != null) {
            mPtrFrameLayout.refreshComplete();
            mRvLog.loadMoreComplete();
            mRvLog.refreshComplete();
        }
    }

    private void requestRpaStatisticsData() {
        // Runs only from initView, so pull-to-refresh does not update the statistics.
        getRpaStatisticsDisposable = RequestServerUtils.getRpaStatisticsData(mRemoteId)
                .compose(Subscribe.switchSchedulers())
                .subscribe(rpaStatisticsBean -> {
                            // 数据为空的处理
                            if (rpaStatisticsBean != null && rpaStatisticsBean.getFrequencyTotal() > 0) {
                                mLLData.setVisibility(View.VISIBLE);
                                mRlEmpty.setVisibility(View.GONE);

                                String timeValue;
                                String timeUnit;
                                // saveTime is treated as milliseconds: under a minute it is shown
                                // in seconds, under an hour in minutes, otherwise in hours, with
                                // at most two decimals; 45000 shows 45 seconds and 90000 shows 1.5
                                // minutes.
                                long saveTime = rpaStatisticsBean.getSaveTime();
                                // The pattern drops trailing zeros, so 2.0 prints as 2.
                                DecimalFormat df = new DecimalFormat("0.##");
                                if (saveTime < 60 * 1000) {
                                    timeValue = df.format(saveTime / 1000f);
                                    timeUnit = getString(R.string.str_rpa_second_unit);
                                } else if (saveTime >= 60 * 1000 && saveTime < 60 * 60 * 1000) {
                                    timeValue = df.format(saveTime / (60 * 1000f));
                                    timeUnit = getString(R.string.str_rpa_min_unit);
                                } else {
                                    timeValue = df.format(saveTime / (60 * 60 * 1000f));
                                    timeUnit = getString(R.string.str_rpa_hour_unit);
                                }
                                mTvConserveTime.setText(timeValue);
                                mTvTimeUnit.setText(timeUnit);
                                mTvExecutionTimes.setText(String.valueOf(rpaStatisticsBean.getFrequencyTotal()));
                                mTvExecutionTask.setText(String.valueOf(rpaStatisticsBean.getRpaTotal()));
                            } else {
                                mLLData.setVisibility(View.GONE);
                                mRlEmpty.setVisibility(View.VISIBLE);
                            }

                        },
                        r -> {
                            // A failed request shows the empty statistics view.
                            mLLData.setVisibility(View.GONE);
                            mRlEmpty.setVisibility(View.VISIBLE);
                        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            backFragment();
        } else if (v.getId() == R.id.btn_start
                || v.getId() == R.id.btn_start_rpa) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("START_RPA_OPERATION", true);
            // Returns to whichever host screen opened this one, with START_RPA_OPERATION set so
            // that screen can begin an RPA operation.
            backFragment((mIsFromHostFunction ? HostFunctionUIView.class : HostTurnOnUI.class), bundle);
        }
        // Every click is reported to the analytics helper, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both subscriptions are disposed here rather than when the view goes away, which matches
        // the view being kept for the fragment's whole life.
        Subscribe.disposable(getRpaLogDisposable, getRpaStatisticsDisposable);
    }
}
