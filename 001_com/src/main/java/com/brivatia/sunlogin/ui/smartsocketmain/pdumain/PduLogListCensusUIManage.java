/*
 * Builds and runs one page of a paged log list for a single tab position, reusing data cached in
 * the pager adapter when it exists and fetching from the network when it does not. A type of 2
 * selects the alarm-log request, and any other value selects the switch-log request. Both requests
 * parse into a SocketLogResult, whose current and total page decide whether load-more stays
 * enabled. Each successful page replaces or extends the list and is written back to the pager
 * adapter for this position. onDestroy disposes the pending request and closes the loading dialog.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.PduLogDetailVpAdapter;
import com.brivatia.sunlogin.adapter.PduLogListAdapter;
import com.brivatia.sunlogin.bean.LogStatisticEntity;
import com.brivatia.sunlogin.bean.SocketLog;
import com.brivatia.sunlogin.bean.SocketLogResult;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.recylerview.utils.FixedXRecyclerView;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.widget.CustomBizPtrHeader;
import com.brivatia.sunlogin.widget.FixRequestDisallowPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PduLogListCensusUIManage implements LoadingDialog.OnTimeoutListener {

    private final Context activity;
    private final String mSn;
    private View mView;
    private final int position;
    private final int type;
    private PduLogListAdapter pduLogListAdapter;
    private LoadingDialog mLoadingDialog;

    private Disposable logInfoDisposable;
    private LogStatisticEntity logStatisticEntity;
    private final PduLogDetailVpAdapter vpAdapter;
    /**
     * Starts at 1 and is overwritten by the page the server reports after each success. totalPage
     * stays 0 until the first result, which keeps load-more off through the totalPage >= 1 check.
     */
    private int currentPage = 1;
    private int totalPage;

    private FixRequestDisallowPtrFrameLayout ptrFrameLayout;
    private FixedXRecyclerView xRecyclerView;

    public PduLogListCensusUIManage(Context activity, String sn, int position, PduLogDetailVpAdapter vpAdapter, int type) {
        this.activity = activity;
        this.mSn = sn;
        this.position = position;
        this.type = type;
        this.vpAdapter = vpAdapter;
        // May be null, or hold no logs, when this position has never loaded; initData then issues
        // a request instead of binding cached data.
        logStatisticEntity = vpAdapter.getPositionData(position);
    }

    /**
     * Only the inflation is guarded. initView and initData run on every call, so each call builds
     * a new dialog and adapter and binds again from the cache or the network.
     */
    public View getView() {
        if (mView == null) {
            mView = LayoutInflater.from(activity).inflate(R.layout.item_pdu_log_list_ui,null);
        }
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mLoadingDialog = new LoadingDialog(activity);
        mLoadingDialog.setOnTimeoutListener(this);
        // After 30000 ms without a dismiss, onTimeOut clears the refresh indicators and closes the
        // dialog.
        mLoadingDialog.setTimeOut(30000);
        mLoadingDialog.setTips(R.string.g_handling);

        ptrFrameLayout = mView.findViewById(R.id.ptrFrameLayout);
        xRecyclerView = mView.findViewById(R.id.rv_log);
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setLoadingMoreProgressStyle(9);
        // The list's own pull-to-refresh is off; the surrounding ptrFrameLayout handles pulling
        // down instead.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.isHeaderViewEmpty(true);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The next page is requested without advancing the page number. On success it is
                // replaced by the page the server reports.
                getData(currentPage + 1);
            }
        });

        CustomBizPtrHeader header = new CustomBizPtrHeader(activity);
        header.setPadding(0, 0, 0, 0);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.setEnabledNextPtrAtOnce(true);
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed when the list is hidden because it is empty, or when the list
                // is scrolled to its top.
                return xRecyclerView.getVisibility() != View.VISIBLE ||
                        PtrDefaultHandler.checkContentCanBePulledDown(frame, xRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 makes endGetData replace the list rather than append to it.
                currentPage = 1;
                getData(currentPage);
            }
        });

        ArrayList<SocketLog> datas = new ArrayList<>();
        pduLogListAdapter = new PduLogListAdapter(activity, datas);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        xRecyclerView.setAdapter(pduLogListAdapter);
    }

    private void initData() {
        if (logStatisticEntity == null || logStatisticEntity.getSwitchLogs() == null) {
            // Only the page at position 0 shows the blocking dialog on its first load; other
            // positions load silently.
            if (position == 0) {
                showLoading();
            }
            getData(currentPage);
            return;
        }
        List<SocketLog> switchLogs = logStatisticEntity.getSwitchLogs();
        pduLogListAdapter.setDataAndRefresh(switchLogs);
        currentPage = logStatisticEntity.getCurrentPage();
        totalPage = logStatisticEntity.getTotalPage();
        // For example, page 2 of 3 enables load-more, while page 3 of 3 or a totalPage of 0
        // disables it.
        xRecyclerView.setLoadingMoreEnabled(currentPage < totalPage && totalPage >= 1);
        xRecyclerView.setVisibility(switchLogs == null || switchLogs.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The parameter shadows the field. The page sent is the argument, and the field is set only
     * from the server's reply.
     */
    private void getData(int currentPage) {
        Flowable<SocketLogResult> switchLogs = type == 2 ? getAlarmLogs(currentPage) : getSwitchLogs(currentPage);
        logInfoDisposable = switchLogs.compose(Subscribe.switchSchedulers())
                .subscribe(result -> {
                    dismissLoading();
                    // The page number comes from the result, so endGetData uses the server's page
                    // to choose between replacing and appending.
                    PduLogListCensusUIManage.this.currentPage = result.getCurrentPage();
                    totalPage = result.getTotalPage();
                    xRecyclerView.setLoadingMoreEnabled(PduLogListCensusUIManage.this.currentPage < totalPage && totalPage >= 1);
                    endGetData(result.getLogs());
                }, e -> {
                    dismissLoading();
                    endRefresh();
                    LogUtil.i(LogUtil.TAG, "result>>>" + e.getLocalizedMessage());
                });
    }

    private Flowable<SocketLogResult> getSwitchLogs(int currentPage) {
        return SocketRequestUtils.getSocketLogInfo(mSn, currentPage,
                        getUserName(), getPassword(), position)
                .flatMap(SocketMainUIParse::parseSocketLogInfo);
    }

    private Flowable<SocketLogResult> getAlarmLogs(int currentPage) {
        // Alarm logs are requested 20 per page. Switch logs instead send the user name and
        // password from ContextHolder.
        return SocketRequestUtils.getAlarmLogs(mSn, position, currentPage, 20)
                .flatMap(SocketMainUIParse::parseSocketAlarmLogInfo);
    }

    private void endGetData(List<SocketLog> result) {
        // The cache entry is created on the first successful fetch when none was passed in.
        if (logStatisticEntity == null) {
            logStatisticEntity = new LogStatisticEntity();
        }
        logStatisticEntity.setCurrentPage(currentPage);
        logStatisticEntity.setTotalPage(totalPage);
        // Page 1 replaces both the adapter data and the cached list, and later pages append to
        // both, so the two stay in step.
        if (currentPage == 1) {
            pduLogListAdapter.setDataAndRefresh(result);
            logStatisticEntity.setSwitchLogs(result);
        } else {
            pduLogListAdapter.addDatas(result);
            logStatisticEntity.addAllSwitchLogs(result);
        }
        // Storing the entry back lets a later getView for this position show the data without a
        // new request.
        vpAdapter.setPositionData(position, logStatisticEntity);
        endRefresh();
    }

    /**
     * Runs after success, error and timeout. It stops both the pull header and load-more footer,
     * then hides the list when the adapter holds no rows.
     */
    private void endRefresh() {
        ptrFrameLayout.refreshComplete();
        xRecyclerView.loadMoreComplete();
        xRecyclerView.refreshComplete();

        List<SocketLog> datas = pduLogListAdapter.getDatas();
        xRecyclerView.setVisibility(datas == null || datas.size() == 0 ? View.GONE : View.VISIBLE);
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


    private String getUserName() {
        return ContextHolder.getContext().getUserName();
    }

    private String getPassword() {
        return ContextHolder.getContext().getPassword();
    }

    /**
     * Disposing the request keeps a late result from touching views after the page is gone.
     */
    public void onDestroy() {
        Subscribe.disposable(logInfoDisposable);
        dismissLoading();
    }

    @Override
    public void onTimeOut() {
        endRefresh();
        dismissLoading();
    }
}
