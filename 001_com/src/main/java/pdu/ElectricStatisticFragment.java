/*
 * Shows electricity statistics for one device in a tab pager whose first tab is the total and each
 * further tab one outlet. The view is inflated once, then initData runs after a short delay,
 * builds placeholder pages, wires the tabs and starts a load. Each load zips the electric readings
 * with the daily power-on statistics, pairs them by position and hands the result to the adapter.
 * A failed load is retried through refreshHandler every ten seconds until one succeeds, which
 * clears the refreshing flag and stops the loop; onDestroy disposes the request and drops every
 * pending message and post.
 */
package pdu;

import app.adapter.BriviTixPagerAdapter;
import app.fragment.BaseFragment;
import app.socket.SmartPlugJsonParser;
import app.util.AppLog;
import app.util.LoadingView;
import app.util.RxUtils;
import app.util.SmartPlugApi;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.ElectricInfo;
import com.brivatia.sunlogin.bean.PduElectricInfo;
import com.brivatia.sunlogin.bean.hardware.socket.PowerOnInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;

//统计页面的tab包含总电量，以及每一路的电量数据
public class ElectricStatisticFragment extends BaseFragment {
    private View rootView;
    private BriviTixPagerAdapter adapter;
    private int selectedTab = 0;
    /**
     * Number of outlets; the pager gets one page more than this for the total, so the default of 8
     * gives 9 tabs.
     */
    private int outletCount = 8;
    private TabLayout tabLayout;
    private String moduleType;
    private String sn;
    private ViewPager viewPager;
    /**
     * Holds only the latest load; each retry replaces it, and onDestroy disposes whichever is
     * current.
     */
    private Disposable loadSubscription;
    private static final String SN_KEY = "SN";
    private static final String MODULE_TYPE_KEY = "MODULETYPE";

    @SuppressLint("HandlerLeak")
    private final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REFRESH) {
                loadData(sn);
            }
        }
    };

    private final int MSG_REFRESH = 1;
    /**
     * Delay in milliseconds before a failed load is retried, so ten seconds.
     */
    private final int refreshInterval = 10000;
    /**
     * True from the first load until a load succeeds or the fragment is destroyed; scheduleRefresh
     * does nothing while it is false.
     */
    private boolean refreshing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            // Without arguments the field defaults stay: an outlet count of 8 and a null serial
            // number and module type.
            outletCount = getArguments().getInt("OUTLETCOUNT", 8);
            moduleType = getArguments().getString(MODULE_TYPE_KEY);
            sn = getArguments().getString(SN_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //第一次创建,初始化视图
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pdu_electric_statistic_ui, container, false);
            initViews();
            // When the view is created again, the kept rootView is returned and initData is not
            // posted a second time.
            refreshHandler.postDelayed(this::initData, 250);
        }
        return rootView;
    }

    private void initViews() {
        TextView tvTitle = rootView.findViewById(R.id.g_headtitle_title_textview);
        tvTitle.setText(R.string.electric_quantity_census);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.tab_viewpager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.disposeAll(loadSubscription);
        cancelRefresh();
        // Also removes the delayed initData post, so a fragment destroyed within the delay never
        // builds its pages.
        refreshHandler.removeCallbacksAndMessages(null);
    }


    private String[] createTabTitles(int tabCount) {
        String[] title = new String[tabCount];
        for (int i = 0; i < tabCount; i++) {
            // Tab 0 gets the total label and tab i from 1 on gets "S" plus i, so 9 tabs read
            // total, S1 up to S8.
            title[i] = i == 0 ? getString(R.string.electric_count) : "S" + i;
        }
        return title;
    }

    private void initData() {
        List<PduElectricInfo> infos = new ArrayList<>();
        // Inclusive bound: index 0 is the total page and indexes 1 to outletCount the outlets,
        // giving outletCount + 1 entries.
        for (int i = 0; i <= outletCount; i++) {
            PduElectricInfo electricInfo = new PduElectricInfo();
            electricInfo.setIndex(i);
            infos.add(electricInfo);
        }
        String[] tabTitles = createTabTitles(infos.size());
        adapter = new BriviTixPagerAdapter(this, infos, tabTitles, sn, moduleType);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.createTabView(i));
            }
            // A null tab gets no custom view, and both highlight helpers skip it.
            if (i == selectedTab) {
                highlightTab(tab);
            } else {
                unhighlightTab(tab);
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Remembered so the selected tab is the one highlighted; reselecting a tab changes
                // nothing.
                selectedTab = tab.getPosition();
                highlightTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                unhighlightTab(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Must be set before loadData, or a first failure would not schedule a retry.
        refreshing = true;
        LoadingView.showLoadingView(rootView);
        loadData(sn);
    }

    private Flowable<List<PowerOnInfo>> fetchPowerOnInfo(String sn) {
        // Daily statistics are parsed into power-on entries; this stream is zipped with the
        // electric readings in loadData.
        return SmartPlugApi.requestDailyStatistics(sn, getUserName(), getPassword(), "1").flatMap(SmartPlugJsonParser::parsePowerOnInfoList);
    }

    private void loadData(String sn) {
        // zipWith waits for both requests and merges their results in pairs; an error in either
        // one goes to onDataError instead.
        loadSubscription = SmartPlugApi.requestPlugElectric(sn).flatMap(SmartPlugJsonParser::parseElectricInfoList).zipWith(fetchPowerOnInfo(sn), this::mergeElectricInfo).compose(RxUtils.applyMainSchedulers()).subscribe(this::onDataLoaded, this::onDataError);
    }

    private void scheduleRefresh() {
        // Skipped once a load has succeeded or the fragment is destroyed, which ends the retry
        // loop.
        if (refreshHandler == null || !refreshing) {
            return;
        }
        Message msg = refreshHandler.obtainMessage(MSG_REFRESH);
        refreshHandler.sendMessageDelayed(msg, refreshInterval);
    }

    private void cancelRefresh() {
        // Clearing the flag also stops a load already in flight from scheduling another retry if
        // it fails.
        refreshing = false;
        if (refreshHandler != null) {
            refreshHandler.removeMessages(MSG_REFRESH);
        }
    }

    private void unhighlightTab(TabLayout.Tab tab) {
        if (tab != null && tab.getCustomView() != null) {
            TextView tvtabTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
            // Unselected style is size 16, normal weight and the indicator view hidden;
            // highlightTab uses 17, bold and the indicator shown.
            tvtabTitle.setTextSize(16);
            tvtabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.INVISIBLE);
        }
    }

    private void highlightTab(TabLayout.Tab tab) {
        if (tab != null && tab.getCustomView() != null) {
            TextView tvtabTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
            tvtabTitle.setTextSize(17);
            tvtabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.VISIBLE);
        }
    }

    private List mergeElectricInfo(List<ElectricInfo> electricInfoList, List<PowerOnInfo> powerOnInfoList) throws Exception {
        List<PduElectricInfo> electricInfos = new ArrayList<>();
        // If either list is null the result is empty, and the adapter receives an empty list.
        if (electricInfoList != null && powerOnInfoList != null) {
            // Pairs are matched by position, so the shorter list sets the count; 9 readings and 7
            // power-on entries give 7 merged entries.
            int size = Math.min(electricInfoList.size(), powerOnInfoList.size());
            //保证刷新出来的页面和当前的已有页面保持一致
            if (adapter != null) {
                // With 9 pages in the adapter and 12 pairs available, only 9 are kept.
                size = Math.min(size, adapter.getCount());
            }
            PduElectricInfo pduElectricInfo;
            for (int i = 0; i < size; i++) {
                ElectricInfo electricInfo = electricInfoList.get(i);
                PowerOnInfo powerOnInfo = powerOnInfoList.get(i);
                pduElectricInfo = new PduElectricInfo();
                pduElectricInfo.setPowerOnInfo(powerOnInfo);
                pduElectricInfo.setElectricInfo(electricInfo);
                electricInfos.add(pduElectricInfo);
            }
        }
        return electricInfos;
    }

    private void onDataLoaded(List list) throws Exception {
        LoadingView.hideLoadingView(rootView);
        // Replaces the placeholder entries built in initData with the merged ones.
        adapter.setInfos(list);
        // One success ends the refresh cycle; no further load is scheduled after this.
        cancelRefresh();
    }

    private void onDataError(Throwable e) throws Exception {
        LoadingView.hideLoadingView(rootView);
        AppLog.info(AppLog.tag, "result>>>" + e.getLocalizedMessage());
        // Retries in ten seconds while refreshing is still true.
        scheduleRefresh();
    }
}
