/*
 * Loads and shows the paged log list for one outlet tab (index) of the device given by sn, and
 * keeps the loaded pages in the shared pager adapter so a recreated view can restore them.
 * createView inflates the layout, wires pull-to-refresh and load-more, then either restores the
 * cached LogStatisticEntity for this index or requests a page. loadLogPage picks the request by
 * logType and subscribes on the main schedulers. onLogPageLoaded records the server's page numbers
 * before onLogsLoaded uses them to replace or append rows. updateListState closes the spinners
 * after each result, error or timeout.
 */
package pdu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.LogStatisticEntity;
import com.brivatia.sunlogin.bean.SocketLog;
import com.brivatia.sunlogin.bean.SocketLogResult;
import com.brivatia.sunlogin.recylerview.utils.FixedXRecyclerView;
import com.brivatia.sunlogin.widget.CustomBizPtrHeader;
import com.brivatia.sunlogin.widget.FixRequestDisallowPtrFrameLayout;

import app.util.AppContext;
import app.util.AppLog;
import app.util.RxUtils;
import app.util.SmartPlugApi;

import app.adapter.LogStatisticPagerAdapter;
import app.adapter.SocketLogAdapter;

import app.dialog.LoadingDialog;

import app.socket.SmartPlugJsonParser;

import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;

public class PduLogPresenter implements LoadingDialog.OnTimeoutListener {
    /**
     * A value of 2 routes loadLogPage to requestSwitchLogs; any other value routes it to
     * requestWarningLogs.
     */
    public final int logType;
    public final Context context;
    public FixRequestDisallowPtrFrameLayout refreshLayout;
    public SocketLogAdapter adapter;
    public Disposable disposable;
    /**
     * Pages are 1-based. currentPage starts at 1 so the first uncached load asks for page 1. Both
     * fields are later overwritten by the cache or by each server result.
     */
    public int totalPage, currentPage = 1;
    public FixedXRecyclerView recyclerView;
    public LoadingDialog loadingDialog;
    public final String sn;
    /**
     * Outlet position. It is the key into logCache and is passed to both API requests.
     */
    public final int index;
    public View rootView;
    /**
     * Shared cache with one entry per index, which lets pages survive recreation of this
     * presenter's view.
     */
    public final LogStatisticPagerAdapter logCache;
    /**
     * Stays null until a cache entry exists or the first successful load creates one in
     * onLogsLoaded.
     */
    public LogStatisticEntity statistic;

    public PduLogPresenter(Context context, String sn, int index, LogStatisticPagerAdapter cache, int logType) {
       this.context = context;
       this.sn = sn;
       this.index = index;
       this.logType = logType;
       this.logCache = cache;
       // A null entry here makes loadCachedLogs fetch from the server instead of restoring.
       this.statistic = logCache.getEntry(index);
   }

    public View createView() {
        // Only inflation is guarded. initRecyclerView and loadCachedLogs run on every call, so the
        // list gets a fresh empty adapter and is then refilled from the cache.
        if(rootView == null ) {
            rootView = LayoutInflater.from(context).inflate(R.layout.item_pdu_log_list_ui, null);
        }
        initRecyclerView();
        loadCachedLogs();
        return rootView;
    }
    private void initRecyclerView() {
        // showLoading and dismissLoading check this dialog for null, so they do nothing if called
        // before createView.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTimeoutSeconds(30000);
        loadingDialog.setTipTextRes(R.string.g_handling);
        refreshLayout = rootView.findViewById(R.id.ptrFrameLayout);
        recyclerView = rootView.findViewById(R.id.rv_log);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(9);
        // The list's own pull-to-refresh is off, which is why onRefresh is empty. The outer ptr
        // frame layout handles pulling instead.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setTopScrollEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The next page is requested without advancing the page number. onLogPageLoaded
                // replaces it with the page the server reports.
                loadLogPage(currentPage + 1);
            }
        });
        CustomBizPtrHeader logRefreshHeader = new CustomBizPtrHeader(context);
        logRefreshHeader.setPadding(0, 0, 0, 0);
        refreshLayout.addPtrUIHandler(logRefreshHeader);
        refreshLayout.setHeaderView(logRefreshHeader);
        refreshLayout.setEnabledNextPtrAtOnce(true);
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always restarts from page 1. The page-1 result then replaces the list
                // rather than appending to it.
                currentPage = 1;
                loadLogPage(currentPage);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed whenever the list is hidden, so an empty list can still be
                // refreshed. Otherwise the content must be scrolled to its top.
                return recyclerView.getVisibility()!= View.VISIBLE || PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        // The adapter starts empty and is filled by loadCachedLogs or by the first server
        // response.
        List<SocketLog> logs = new ArrayList<>();
        adapter = new SocketLogAdapter(context, logs);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    private void loadCachedLogs() {
        if (statistic != null && statistic.getSwitchLogs() != null) {
            List<SocketLog> datas = statistic.getSwitchLogs();
            adapter.setData(datas);
            currentPage = statistic.getCurrentPage();
            totalPage = statistic.getTotalPage();
            // Load-more stays on only while pages remain. For example, page 2 of 5 enables it,
            // while page 5 of 5 or a total of 0 disables it.
            boolean enable = currentPage < totalPage && totalPage >= 1;
            recyclerView.setLoadingMoreEnabled(enable);
            recyclerView.setVisibility(datas == null || datas.size() == 0 ? View.GONE : View.VISIBLE);
        } else {
            // Only the first tab shows the blocking dialog. The other tabs load without it.
            if (index == 0) {
                showLoading();
            }
            loadLogPage(currentPage);
        }
    }

    public final void loadLogPage(int page) {
        Flowable<SocketLogResult> request = logType == 2 ? requestSwitchLogs(page) : requestWarningLogs(page);
        // Holds the latest subscription, which cancelRequest disposes. Success and failure both
        // end in updateListState.
        disposable = request.compose(RxUtils.applyMainSchedulers()).subscribe(result -> onLogPageLoaded(result),
                throwable -> onLogLoadError(throwable));
    }

    public final void onLogPageLoaded(SocketLogResult result) throws Exception {
        dismissLoading();
        // The server's page number replaces the local one before onLogsLoaded decides between
        // replacing and appending.
        currentPage = result.getCurrentPage();
        totalPage = result.getTotalPage();
        boolean enable = currentPage < totalPage && totalPage >= 1;
        recyclerView.setLoadingMoreEnabled(enable);
        onLogsLoaded(result.getLogs());
    }

    /**
     * Each batch goes to the adapter and to the cached entity together, so the two stay in step.
     */
    public final void onLogsLoaded(List<SocketLog> logs) {
        if (statistic == null) {
            statistic = new LogStatisticEntity();
        }
        statistic.setCurrentPage(currentPage);
        statistic.setTotalPage(totalPage);
        // Page 1 replaces both the adapter rows and the cached list. Any later page appends, so
        // page 3 after page 2 adds to the existing rows.
        if (currentPage == 1) {
            adapter.setData(logs);
            statistic.setSwitchLogs(logs);
        } else {
            adapter.addData(logs);
            statistic.addAllSwitchLogs(logs);
        }
        // Writing the entity back lets a later createView restore these rows without a request.
        logCache.setEntry(index, statistic);
        updateListState();
    }

    public final void onLogLoadError(Throwable throwable) throws Exception {
        // On failure the rows already shown are kept. Only the dialog and spinners are closed, and
        // the message is logged.
        dismissLoading();
        updateListState();
        AppLog.info(AppLog.tag, "result>>>" + throwable.getLocalizedMessage());
    }

    public void cancelRequest() {
        RxUtils.disposeAll(disposable);
        dismissLoading();
    }

    public final Flowable<SocketLogResult> requestWarningLogs(int page) {
        // Uses the app context's session token and username together with the outlet index.
        return SmartPlugApi.requestPlugRecords(sn, page, getSessionToken(), getUsername(), index)
                .flatMap(data -> {
                    return SmartPlugJsonParser.parseSocketLogs(data);
                });
    }

    public final Flowable<SocketLogResult> requestSwitchLogs(int page) {
        // Requests a page size of 20 for this outlet index.
        return SmartPlugApi.queryPowerLog(sn, index, page, 20)
                .flatMap(data -> {
                    return SmartPlugJsonParser.parseSocketLogResult(data);
                });
    }

    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private String getUsername() {
        return AppContext.getContext().getUsername();
    }

    private String getSessionToken() {
        return AppContext.getContext().getSessionToken();
    }

    private void updateListState() {
        // Ends both the frame's refresh and the list's refresh and load-more indicators, then
        // hides the list when it has no rows.
        refreshLayout.refreshComplete();
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        List<SocketLog> datas = adapter.getData();
        recyclerView.setVisibility(datas == null || datas.size()==0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onTimeOut() {
        // A timeout only closes the indicators and the dialog. The subscription is not disposed
        // here.
        updateListState();
        dismissLoading();
    }
}
