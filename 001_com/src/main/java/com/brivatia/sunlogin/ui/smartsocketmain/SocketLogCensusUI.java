/*
 * Shows a smart plug's switch log as a paged list with pull-to-refresh and load-more. The first
 * page can come from the LOG_INFO argument; if it is absent, an automatic refresh calls
 * loadData(1). loadData fetches a page and stores currentPage and totalPage, which enable or
 * disable load-more. formatData turns each raw log into a display row, and refreshData replaces
 * the list on page 1 or appends to it otherwise before updating the adapter. A scroll listener
 * keeps a sticky header set to the year of the first visible row, and going back returns the
 * page-1 result in a bundle.
 */
package com.brivatia.sunlogin.ui.smartsocketmain;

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
import com.brivatia.sunlogin.adapter.SocketLogAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.SocketLog;
import com.brivatia.sunlogin.bean.SocketLogResult;
import com.brivatia.sunlogin.bean.hardware.socket.SocketLogInfo;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.recylerview.utils.FixedXRecyclerView;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.widget.CustomBizPtrHeader;
import com.brivatia.sunlogin.widget.FixRequestDisallowPtrFrameLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SocketLogCensusUI extends FragmentUI implements View.OnClickListener {

    private View mView;
    private FixedXRecyclerView xRecyclerView;
    private TextView headerView;
    private SmartPlug smartPlug;
    /**
     * Page counters from the latest response; refreshData uses currentPage to decide between
     * replacing and appending.
     */
    private int currentPage, totalPage;
    private List<SocketLogInfo> mLists = new ArrayList<>();
    private SocketLogAdapter mSocketLogAdapter;
    private FixRequestDisallowPtrFrameLayout ptrFrameLayout;
    public static final String LOG_INFO = "LOG_INFO";
    private String sn;
    /**
     * Latest page-1 result: taken from the arguments, replaced whenever page 1 is loaded again,
     * and handed back in onBackPressed.
     */
    private SocketLogResult socketLogResult;
    private static final String TAG = "SocketLogCensusUI";
    private Disposable disposable;

    public SocketLogCensusUI() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sn = getArguments().getString("KEY_SN");
        smartPlug = RemoteDeviceStore.getSmartPlug(sn);
        // May be null; initView then starts a fresh load instead of showing this result.
        socketLogResult = (SocketLogResult) getArguments().getSerializable(LOG_INFO);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.socket_log_cesus_ui, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        mView.findViewById(R.id.back_view).setOnClickListener(this);
        ptrFrameLayout = (FixRequestDisallowPtrFrameLayout) mView.findViewById(R.id.ptrFrameLayout);
        xRecyclerView = (FixedXRecyclerView) mView.findViewById(R.id.recyclerView);
        headerView = mView.findViewById(R.id.header_text);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setLoadingMoreProgressStyle(9);
        // The list is run through the adapter's formatter before the adapter is built, just as
        // refreshData does after each change.
        mLists = SocketLogAdapter.formatLogInfo(mLists);
        mSocketLogAdapter = new SocketLogAdapter(getActivity(),
                R.layout.socket_log_census_item, mLists);
        xRecyclerView.setAdapter(mSocketLogAdapter);
        xRecyclerView.setLayoutManager(layoutManager);
        // The list's own pull-to-refresh is off; refreshing goes through ptrFrameLayout, whose
        // handler calls loadData(1).
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.isHeaderViewEmpty(true);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The next page is requested and currentPage advances only when it arrives. A
                // failed request only ends the refresh animation.
                loadData(currentPage + 1);
            }
        });
        CustomBizPtrHeader header = new CustomBizPtrHeader(getActivity());
        header.setPadding(0, 0, 0, 0);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.setEnabledNextPtrAtOnce(true);
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View contentView,
                                             View headerView) {
                // Pulling is allowed when the list is hidden (no rows) or already scrolled to its
                // top.
                return xRecyclerView.getVisibility() != View.VISIBLE
                        || PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, xRecyclerView,
                        headerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadData(1);
            }
        });


        if (socketLogResult != null) {
            currentPage = socketLogResult.getCurrentPage();
            totalPage = socketLogResult.getTotalPage();
            // Check for more pages:
            xRecyclerView.setLoadingMoreEnabled((currentPage < totalPage) && (totalPage >= 1));
            refreshData(formatData(socketLogResult));
        } else {
            // Without data passed in, the loading animation is shown and an automatic refresh
            // triggers onRefreshBegin, which calls loadData(1).
            LoadingAnimUtil.startAnim(mView);
            ptrFrameLayout.autoRefresh(true);
        }
        handleRecyclerHeader();
    }

    private void loadData(int page) {
        disposable = SocketRequestUtils.getSocketLogInfo(sn
                        , page
                        , getUserName()
                        , getPassword(),
                        -1
                )
                .flatMap(SocketMainUIParse::parseSocketLogInfo).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(result -> {
                    //请求成功 操作log存储的结构体
                    currentPage = result.getCurrentPage();
                    totalPage = result.getTotalPage();
                    // Only a page-1 result is kept, so going back returns the first page even
                    // after more pages were loaded.
                    if (currentPage == 1) {
                        socketLogResult = result;
                    }
                    xRecyclerView.setLoadingMoreEnabled((currentPage < totalPage) && (totalPage >= 1));
                })
                .map(result -> formatData(result))
                .compose(Subscribe.switchSchedulers())
                .subscribe(results ->
                        refreshData(results), throwable -> endRefresh());
    }

    /**
     * Builds one row per log entry: the device name, cut to its first 8 characters plus "..." when
     * longer than 9, then " S" plus (index + 1) for a power strip or a single space otherwise,
     * then the on/off label. For example, a 12-character name, index 0 and status 1 on a power
     * strip gives its first 8 characters + "... S1" + the on text.
     */
    private ArrayList<SocketLogInfo> formatData(SocketLogResult result) {
        ArrayList<SocketLog> logs = result.getLogs();
        ArrayList<SocketLogInfo> initList = new ArrayList<>();
        for (SocketLog log : logs) {
            SocketLogInfo logInfo = new SocketLogInfo();
            String nameSideBar = result.getName();
            // The result is the same for every entry, because it depends only on smartPlug.
            boolean isBriviTix = SocketRequestUtils.isBriviTix(SocketRequestUtils.getBriviTixModel(smartPlug));

            if (!TextUtils.isEmpty(nameSideBar)) {
                if (nameSideBar.length() > 9) {
                    nameSideBar = nameSideBar.substring(0, 8) + "...";
                }
            }
            nameSideBar += isBriviTix ? " S" + (log.getIndex() + 1) : " ";
            nameSideBar += "" + (log.getStatus() == 1 ? getString(R.string.turn_on) :
                    getString(R.string.turn_off));

            logInfo.setLogMessage(nameSideBar);
            // Only status 1 counts as on; any other value is shown as off.
            logInfo.setOpen(log.getStatus() == 1);
            logInfo.setData(SocketLogAdapter.formatData(log.getCreateTime()));
            initList.add(logInfo);
        }
        return initList;
    }

    private void refreshData(ArrayList<SocketLogInfo> results) {
        if (mLists == null) {
            mLists = new ArrayList<>();
        }
        // Page 1 clears the old rows, while later pages are appended to them.
        if (currentPage == 1) {
            mLists.clear();
        }
        mLists.addAll(results);
        mLists = SocketLogAdapter.formatLogInfo(mLists);
        endRefresh();
        if (mSocketLogAdapter != null) {
            mSocketLogAdapter.setDataAndRefresh(mLists);
        }
    }

    private void endRefresh() {
        if (ptrFrameLayout == null) {
            return;
        }
        if (xRecyclerView == null) {
            return;
        }
        LoadingAnimUtil.stopAnim();
        ptrFrameLayout.refreshComplete();
        xRecyclerView.loadMoreComplete();
        xRecyclerView.refreshComplete();
        // Hiding an empty list also lets checkCanDoRefresh allow a pull at any time.
        xRecyclerView.setVisibility(mLists != null && mLists.size() != 0
                ? View.VISIBLE : View.GONE);
    }

    private void handleRecyclerHeader() {
        xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mLists != null && mLists.size() > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        LinearLayoutManager linearLayoutManager = layoutManager;
                        // 获取第一个可见view的位置
                        int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                        int inVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                        // Layout position p maps to mLists[p - 1], so positions below 1 are not
                        // list rows. The header is hidden only while position 0 is fully visible.
                        if (firstItemPosition >= 1) {
                            headerView.setVisibility(inVisibleItemPosition != 0 ? View.VISIBLE : View.GONE);
                            String years = mLists.get(firstItemPosition - 1).getYears();
                            headerView.setText(years);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_view) {
            onBackPressed();
        }
        // Each click is reported to the analytics helper after it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 物理按钮或者应用上的返回键
     */
    @Override
    public boolean onBackPressed() {
        Bundle bundle = new Bundle();
        // Passes the stored page-1 result back to the previous fragment, or null if none was ever
        // loaded.
        bundle.putSerializable(LOG_INFO, socketLogResult);
        backFragment(bundle);
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the last log request so its callbacks do not touch views after the fragment is
        // destroyed.
        Subscribe.disposable(disposable);
    }
}
