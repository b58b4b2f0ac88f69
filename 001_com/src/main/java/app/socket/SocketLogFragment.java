/*
 * Shows a smart plug's on/off history as a paged list with a sticky year header. With a saved
 * page-1 result in the arguments, the list is filled at once. Otherwise an automatic
 * pull-to-refresh loads page 1. Pull-to-refresh always requests page 1, and reaching the list end
 * requests the next page. Each response first updates the paging state in onLogResult, then is
 * converted to rows and merged into logInfos by appendLogs. On back, the page-1 result is handed
 * back for a later instance.
 */
package app.socket;

import app.adapter.SocketLogAdapter2;
import app.device2.DeviceCache;
import app.fragment.BaseFragment;
import app.util.LoadingView;
import app.util.RxUtils;
import app.util.SmartPlugApi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.SocketLog;
import com.brivatia.sunlogin.bean.SocketLogResult;
import com.brivatia.sunlogin.bean.hardware.socket.SocketLogInfo;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.recylerview.utils.FixedXRecyclerView;
import com.brivatia.sunlogin.widget.CustomBizPtrHeader;
import com.brivatia.sunlogin.widget.FixRequestDisallowPtrFrameLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.views.ptr.PtrDefaultHandler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * DESC:插座日志fragment
 */

public class SocketLogFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "e0";
    public SmartPlug smartPlug;
    public View rootView;
    public FixedXRecyclerView recyclerView;
    public SocketLogAdapter2 adapter;
    public FixRequestDisallowPtrFrameLayout ptrFrameLayout;
    public TextView headerText;
    /**
     * Holds only the latest request; every request is also added to disposables, so onDestroy
     * cancels all of them.
     */
    public Disposable subscription;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Paging state from the latest server reply or from the saved result; currentPage decides in
     * appendLogs whether rows are replaced or appended.
     */
    public int totalPage;
    public int currentPage;
    /**
     * Accumulated, annotated rows; reassigned after each annotateLogs call and handed to the
     * adapter through setData.
     */
    public List<SocketLogInfo> logInfos = new ArrayList<>();
    public SocketLogResult logResult;
    public static final String LOG_INFO_KEY = "LOG_INFO";

    public String deviceSn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceSn = getArguments().getString("KEY_SN");
        smartPlug = DeviceCache.getSmartPlugById(deviceSn);
        // Null when nothing was saved; initViews then starts a network load instead.
        logResult = (SocketLogResult) getArguments().getSerializable(LOG_INFO_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and reused when the fragment's view is recreated, so initViews
        // and its initial load do not run again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.socket_log_cesus_ui, null);
            initViews();
        }

        return rootView;
    }


    private void initViews() {
        rootView.findViewById(R.id.back_view).setOnClickListener(this);
        ptrFrameLayout = rootView.findViewById(R.id.ptrFrameLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        headerText = rootView.findViewById(R.id.header_text);
        //初始化linearlayoutmanager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(9);
        logInfos = SocketLogAdapter2.annotateLogs(logInfos);

        adapter = new SocketLogAdapter2(getActivity(), R.layout.socket_log_census_item, logInfos);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Pulling down is handled by ptrFrameLayout, so the recycler's own refresh is off while
        // its load-more stays on.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Requests the next page without advancing it. onLogResult then replaces currentPage
                // with the page the server reports.
                requestLogs(currentPage + 1);
            }
        });

        final CustomBizPtrHeader header = new CustomBizPtrHeader(getActivity());
        header.setPadding(0, 0, 0, 0);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.setEnabledNextPtrAtOnce(true);
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // onLogResult sets currentPage to 1 before appendLogs runs, so a refresh replaces
                // the old rows.
                requestLogs(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // An empty, hidden list always allows a pull; otherwise a pull is allowed only
                // once the list is scrolled to its top.
                if (recyclerView.getVisibility() != View.VISIBLE) {
                    return true;
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        // autoRefresh triggers onRefreshBegin, which loads page 1.
        if (null != logResult) {
            currentPage = logResult.getCurrentPage();
            totalPage = logResult.getTotalPage();
            // For example, page 2 of 3 enables load-more, while page 3 of 3 or a total of 0
            // disables it.
            recyclerView.setLoadingMoreEnabled(currentPage < totalPage && totalPage >= 1);
            // This local holds only the converted saved page; the field of the same name is the
            // accumulated list that appendLogs fills.
            ArrayList<SocketLogInfo> logInfos = convertLogs(logResult);
            appendLogs(logInfos);
        } else {
            LoadingView.showLoadingView(rootView);
            ptrFrameLayout.autoRefresh(true);
        }

        addScrollListener();
    }

    private void appendLogs(ArrayList<SocketLogInfo> logInfo) {
        if (logInfos == null) {
            logInfos = new ArrayList<>();
        }
        // Page 1 means a fresh load or refresh, so earlier rows are dropped; later pages are added
        // after the existing rows.
        if (currentPage == 1) {
            logInfos.clear();
        }
        logInfos.addAll(logInfo);
        logInfos = SocketLogAdapter2.annotateLogs(logInfos);
        updateListState();
        if (adapter != null) {
            adapter.setData(logInfos);
        }
    }

    private void updateListState() {
        if (null == ptrFrameLayout || null == recyclerView) {
            return;
        }
        LoadingView.hideLoading();
        ptrFrameLayout.refreshComplete();
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        // Hiding the empty list also lets checkCanDoRefresh allow a pull at any time.
        recyclerView.setVisibility(null != logInfos && logInfos.size() != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        Bundle bundle = new Bundle();
        // Only the page-1 result is passed back, so a restored list starts at page 1 and load-more
        // continues from page 2. Returning true marks the back press handled.
        bundle.putSerializable(LOG_INFO_KEY, logResult);
        backFragment(bundle);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.disposeAll(subscription);
        // Disposing the composite also cancels earlier requests no longer referenced by
        // subscription.
        disposables.dispose();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds one row per log from the device name, a socket suffix, the on or off text and the
     * formatted creation time. The name comes from the result, not from each log, so every row
     * carries the same name.
     */
    public final ArrayList<SocketLogInfo> convertLogs(SocketLogResult logResult) {
        ArrayList<SocketLog> logs = logResult.getLogs();
        ArrayList<SocketLogInfo> logInfoArr = new ArrayList<>();
        for (SocketLog log : logs) {
            SocketLogInfo logInfo = new SocketLogInfo();
            String name = logResult.getName();
            // For example, a 10-character name becomes its first 8 characters plus "...", while a
            // 9-character name is kept whole.
            if (!TextUtils.isEmpty(name) && name.length() > 9) {
                //名称超过9位时截取前8位并加省略号
                name = name.substring(0, 8) + "...";
            }
            String suffix;
            // P1-family models get a one-based socket label, so index 0 shows as " S1"; other
            // models get a single space.
            if (SmartPlugApi.isP1Family(SmartPlugApi.getPlugModel(smartPlug))) {
                suffix = " S" + (log.getIndex() + 1);
            } else {
                suffix = " ";
            }
            // Status 1 counts as on; every other value counts as off.
            logInfo.setLogMessage(name + suffix + (log.getStatus() == 1 ? getString(R.string.turn_on) : getString(R.string.turn_off)));
            logInfo.setOpen(log.getStatus() == 1);
            logInfo.setData(SocketLogAdapter2.formatEpochSecondsDateTime(log.getCreateTime()));
            logInfoArr.add(logInfo);
        }
        return logInfoArr;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.back_view) {
            onBackPressed();
        }
        // Every click is reported to analytics, not only the back button.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void requestLogs(int page) {
        // onLogResult runs in doOnNext before map and subscribe, so currentPage is already updated
        // when appendLogs decides whether to replace or append. A failure in the request, parsing
        // or conversion ends in onLogError.
        subscription = SmartPlugApi.requestPlugRecords(deviceSn, page, getUserName(), getPassword(), -1)
                .flatMap(SmartPlugJsonParser::parseSocketLogs)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(socketLogResult -> this.onLogResult(socketLogResult))
                .map(socketLogResult -> this.convertLogs(socketLogResult))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(logs -> appendLogs(logs), throwable -> onLogError(throwable));
        disposables.add(subscription);
    }

    /**
     * Page numbers come from the reply, so the next onLoadMore asks for the page after the one
     * actually returned.
     */
    public final void onLogResult(SocketLogResult logResult) throws Exception {
        currentPage = logResult.getCurrentPage();
        totalPage = logResult.getTotalPage();
        if (currentPage == 1) {
            this.logResult = logResult;
        }
        recyclerView.setLoadingMoreEnabled(currentPage < totalPage && totalPage >= 1);
    }

    public final void onLogError(Throwable throwable) throws Exception {
        // Only the indicators are reset; the rows already shown stay as they are.
        updateListState();
    }

    public final void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps headerText on the year of the first visible row; nothing happens while the
                // list is empty.
                if (logInfos == null || logInfos.size() <= 0) return;
                LinearLayoutManager linearManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearManager == null) return;
                int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                int firstItemVisibleBottom = linearManager.findFirstCompletelyVisibleItemPosition();
                // Layout positions run one ahead of indexes into logInfos, so position 5 shows the
                // year of logInfos[4]. The header is hidden while position 0 is fully visible.
                if (firstItemPosition >= 1) {
                    headerText.setVisibility(firstItemVisibleBottom == 0 ? View.GONE : View.VISIBLE);
                    String years = logInfos.get(firstItemPosition - 1).getYears();
                    headerText.setText(years);
                }
            }
        });
    }
}
