/*
 * Hosts a tab strip with a leading total page followed by one page per outlet, for the device and
 * log type passed in the arguments. The first onCreateView inflates the layout, reads the
 * arguments and builds the LogStatisticPagerAdapter, and later calls reuse that view. initData
 * links the ViewPager to the TabLayout and swaps each tab for a custom view from the adapter. Tabs
 * are then styled as selected (bold 17, indicator shown) or unselected (normal 16, indicator
 * hidden). onDestroy detaches the adapter.
 */
package pdu;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.adapter.LogStatisticPagerAdapter;

import app.fragment.BaseFragment;

public class PduLogTabFragment extends BaseFragment {
    /**
     * Argument keys. A LOG_TYPE of 2 selects the warning-log title, and INDEX picks the page
     * opened first.
     */
    public static final String LOG_TYPE = "log_type";
    public static final String INDEX = "index";
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public View rootView;
    public int logType;
    public String sn;
    /**
     * Starts at 0, so the first tab is styled as selected until a selection event updates it.
     */
    public int selectedPosition;
    public int outletCount;
    public int initialIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflation and setup happen once per fragment instance, so the adapter and tab state are
        // kept across view re-creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pdu_log_list_ui, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            logType = bundle.getInt(LOG_TYPE);
            sn = bundle.getString("KEY_SN");
            // Defaults to 8 outlets when absent, which gives nine tabs.
            outletCount = bundle.getInt("OUTLETCOUNT",8);
            initialIndex = bundle.getInt(INDEX, 0);
        }
        String title = logType == 2 ? getString(R.string.pdu_warning_log):getString(R.string.pdu_switch_log);
        TextView titleView = rootView.findViewById(R.id.g_headtitle_title_textview);
        titleView.setText(title);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.tab_viewpager);

        initData();
    }

    private void initData(){
        // The array holds outletCount + 1 titles. With outletCount 3 it becomes [total label, S1,
        // S2, S3].
        String [] items = new String[outletCount+1];
        for (int index = 0; index <= outletCount; index++) {
            if (index == 0) {
                items[index] = getString(R.string.electric_count_log);
                continue;
            }
            items[index] = "S" + index;
        }
        LogStatisticPagerAdapter statisticPagerAdapter =
                new LogStatisticPagerAdapter(getActivity(),items,sn,logType);
        viewPager.setAdapter(statisticPagerAdapter);
        // This builds tabs from the adapter's page titles, so the custom views below must be set
        // after it.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                selectedPosition = tab.getPosition();
                // Restyles the newly selected tab and then reports the selection to the analytics
                // tracker.
                styleSelectedTab(tab);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this,tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                styleUnselectedTab(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Each tab's view is replaced with the adapter's custom view and then styled against
        // selectedPosition.
        for (int index = 0; index < tabLayout.getTabCount(); index++) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab != null) {
                View customView = statisticPagerAdapter.createTabView(index);
                tab.setCustomView(customView);
            }
            if (index == selectedPosition) {
                styleSelectedTab(tab);
            } else {
                styleUnselectedTab(tab);
            }
        }
        int absCount = statisticPagerAdapter.getCount();
        // Out-of-range indexes are ignored. With nine pages, an initialIndex of 9 leaves the pager
        // on page 0. Moving the pager selects the linked tab, and the listener restyles it.
        if (initialIndex < absCount) {
            viewPager.setCurrentItem(initialIndex);
        }

    }

    private void styleSelectedTab(TabLayout.Tab selectedTab) {
        if (selectedTab != null && selectedTab.getCustomView() != null) {
            TextView titleView = selectedTab.getCustomView().findViewById(R.id.tv_tab_title);
            // Selected tabs use size 17 bold with the indicator visible, against 16 normal with it
            // invisible for unselected tabs.
            titleView.setTextSize(17);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            selectedTab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.VISIBLE);
        }
    }

    private void styleUnselectedTab(TabLayout.Tab unselectedTab) {
        if (unselectedTab != null && unselectedTab.getCustomView() != null) {
            TextView titleView = unselectedTab.getCustomView().findViewById(R.id.tv_tab_title);
            titleView.setTextSize(16);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            unselectedTab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            // Detaches the pager adapter when the fragment is destroyed.
            viewPager.setAdapter(null);
        }
    }
}
