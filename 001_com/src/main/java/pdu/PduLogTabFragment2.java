/*
 * Shows a swipeable tab strip: a summary tab first, then one "S<n>" tab for each outlet. It reads
 * the device serial and outlet count from the arguments and builds a BriviTixTabAdapter over those
 * titles. It restyles the tabs' custom views so that the selected tab is bold at 17sp with its
 * indicator visible, and the others are normal at 16sp with the indicator hidden. The root view is
 * inflated once and reused, so setup runs only on the first onCreateView.
 */
package pdu;

import app.adapter.BriviTixTabAdapter;
import app.fragment.BaseFragment;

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

/**
 * 日志
 *
 * @file PduLogTabFragment2.java
 */
public class PduLogTabFragment2 extends BaseFragment {

    // 设备id
    public String deviceSn;
    // 插座个数
    public int outletCount;
    /**
     * Kept across onCreateView calls so a later call returns the same view without running setup
     * again.
     */
    public View rootView;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Updated on each selection; the initial styling loop uses it, and it is 0 unless set
     * elsewhere.
     */
    public int selectedTab;


    /**
     * Builds outletCount + 1 titles. For example, outletCount 3 gives the summary string, then
     * "S1", "S2" and "S3".
     */
    private void initData() {
        String[] data = new String[outletCount + 1];
        for (int i = 0; i <= outletCount; i++) {
            if (i == 0) {
                data[i] = getString(R.string.electric_count_log);
            } else {
                data[i] = "S" + i;
            }
        }
        BriviTixTabAdapter adapter = new BriviTixTabAdapter(this, data, deviceSn);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                updateTabStyle(tab);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                onTabUnselectedInternal(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Custom views are attached after setupWithViewPager has created the tabs, and only then
        // are the styles applied, because both style helpers do nothing without a custom view.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.createTabView(i));
            }

            if (i == selectedTab) {
                applySelectedStyle(tab);
            } else {
                applyUnselectedStyle(tab);
            }
        }
    }

    private void onTabUnselectedInternal(TabLayout.Tab tab) {
        applyUnselectedStyle(tab);
    }

    private void updateTabStyle(TabLayout.Tab tab) {
        applySelectedStyle(tab);
    }

    private void applySelectedStyle(TabLayout.Tab tab) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView tvTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
        tvTitle.setTextSize(17);
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.VISIBLE);
    }

    /**
     * The indicator is made INVISIBLE rather than GONE, so it keeps its space and the tab layout
     * does not shift on selection.
     */
    private void applyUnselectedStyle(TabLayout.Tab tab) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView tvTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
        tvTitle.setTextSize(16);
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.INVISIBLE);
    }

    private void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceSn = bundle.getString("KEY_SN");
            // 8 is used only when the key is absent. With no arguments at all, deviceSn stays null
            // and outletCount stays 0, which gives just the summary tab.
            outletCount = bundle.getInt("OUTLETCOUNT", 8);
        }

        TextView headerTitle = rootView.findViewById(R.id.g_headtitle_title_textview);
        headerTitle.setText(R.string.pdu_view_log);

        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.tab_viewpager);
        // initData needs tabLayout and viewPager, so they must be looked up first.
        initData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pdu_log_statistic_ui, container, false);
            initViews();
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            // Detaches the adapter when the fragment is destroyed.
            viewPager.setAdapter(null);
        }
    }
}
