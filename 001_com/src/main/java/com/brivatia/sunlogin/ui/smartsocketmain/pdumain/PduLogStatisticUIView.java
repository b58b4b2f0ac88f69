/*
 * Shows the PDU log-statistics screen as a TabLayout over a ViewPager. It reads the device serial
 * and outlet count from the fragment arguments and builds one summary tab title followed by "S1"
 * to "Sn". These titles go to a PduLogStatisticVpAdapter, whose tab views replace the default
 * tabs. The selected tab is drawn bold at 17sp with its indicator visible, and the others are
 * drawn normal at 16sp with the indicator hidden. The view is built once and reused on later
 * onCreateView calls.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.PduLogStatisticVpAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PduLogStatisticUIView extends FragmentUI {

    private View mView;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private String mSn;
    private int outletcount;
    private int currentPosition;

    public PduLogStatisticUIView() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Later onCreateView calls return the cached view, so initView and the adapter setup run
        // only once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.pdu_log_statistic_ui, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            mSn = bundle.getString("KEY_SN");
            // A missing key gives 8 outlets. A null bundle leaves outletcount at 0 and mSn null,
            // which produces only the summary tab.
            outletcount = bundle.getInt("OUTLETCOUNT", 8);
        }

        TextView title = mView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.pdu_view_log);

        mTabLayout = mView.findViewById(R.id.tab_layout);
        mViewPager = mView.findViewById(R.id.tab_viewpager);

        initData();
    }

    private void initData() {

        // outletcount + 1 titles are built, so 8 outlets give 9 tabs: index 0 is the summary and 1
        // to 8 are "S1" to "S8".
        String[] indexs = new String[outletcount + 1];
        for (int i = 0; i <= outletcount; i++) {
            if (i == 0) {
                indexs[i] = getString(R.string.electric_count_log);
            } else {
                indexs[i] = "S" + i;
            }
        }
        final PduLogStatisticVpAdapter vpAdapter = new PduLogStatisticVpAdapter(this, indexs, mSn);
        mViewPager.setAdapter(vpAdapter);
        // setupWithViewPager creates the tabs from the adapter, so the custom tab views below can
        // only be set after this call.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentPosition = tab.getPosition();
                showTab(tab);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                hideTab(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Applies the first styling by hand; currentPosition starts at 0, so the summary tab is
        // drawn as selected.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                View tabView = vpAdapter.getTabView(i);
                tab.setCustomView(tabView);
            }
            if (i == currentPosition) {
                showTab(tab);
            } else {
                hideTab(tab);
            }
        }
    }

    private void showTab(TabLayout.Tab tab) {
        if (tab != null && tab.getCustomView() != null) {
            TextView tv = tab.getCustomView().findViewById(R.id.tv_tab_title);
            tv.setTextSize(17);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.VISIBLE);
        }
    }

    private void hideTab(TabLayout.Tab tab) {
        if (tab != null && tab.getCustomView() != null) {
            TextView tv = tab.getCustomView().findViewById(R.id.tv_tab_title);
            tv.setTextSize(16);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mViewPager != null) {
            // Detaching the adapter when the fragment is destroyed lets the pager drop its pages.
            mViewPager.setAdapter(null);
        }
    }
}
