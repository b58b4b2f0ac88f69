/*
 * Shows a device's switch or warning logs as tabs: one summary tab followed by one tab per outlet,
 * with each page supplied by PduLogDetailVpAdapter. Arguments are read once, when the view is
 * first created. The view is cached and returned again on later onCreateView calls. Tab selection
 * restyles the custom tab views, so the selected tab is bold at 17 with its indicator shown, and
 * the others are normal at 16 with the indicator hidden.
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
import com.brivatia.sunlogin.adapter.PduLogDetailVpAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PduLogListUIView extends FragmentUI {

    public static final String LOG_TYPE = "log_type";
    public static final String KEY_INDEX = "index";

    private int type;
    private int outletcount;
    private String mSn;
    private View mView;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private int index;
    private int currentPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view and its tabs are built only the first time; later calls return the same view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.pdu_log_list_ui,container,false);
            initView();
        }
        return mView;
    }

    private void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(LOG_TYPE);
            mSn = bundle.getString("KEY_SN");
            // Without a bundle every field stays 0, so type selects switch logs and only the
            // summary tab is built. With a bundle, a missing count defaults to 8 and a missing
            // index defaults to 0.
            outletcount = bundle.getInt("OUTLETCOUNT", 8);
            index = bundle.getInt(KEY_INDEX, 0);
        }
        String title = getString(type == 2 ? R.string.pdu_warning_log : R.string.pdu_switch_log);
        ((TextView)mView.findViewById(R.id.g_headtitle_title_textview)).setText(title);
        mTabLayout = mView.findViewById(R.id.tab_layout);
        mViewPager = mView.findViewById(R.id.tab_viewpager);
        initData();
    }

    private void initData() {
        // There is one extra slot for the summary tab. For example, outletcount 8 gives 9 titles:
        // the summary title, then "S1" through "S8".
        String[] titles = new String[outletcount + 1];
        for (int i = 0; i <= outletcount; i++) {
            if (i == 0) {
                titles[i] = getString(R.string.electric_count_log);
            } else {
                titles[i] = "S" + i;
            }
        }
        PduLogDetailVpAdapter vpAdapter = new PduLogDetailVpAdapter(getActivity(), titles, mSn, type);
        mViewPager.setAdapter(vpAdapter);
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

        // Custom views are installed after setupWithViewPager. No selection callback has styled
        // them yet, so each tab is styled here by comparing it with currentPosition, which is 0 at
        // first.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(vpAdapter.getTabView(i));
            }
            if (i == currentPosition) {
                showTab(tab);
            } else {
                hideTab(tab);
            }
        }

        // An index outside the pager is ignored. Moving to another page selects its tab, and the
        // listener then restyles both tabs.
        if (index < vpAdapter.getCount()) {
            mViewPager.setCurrentItem(index);
        }
    }

    private void showTab(TabLayout.Tab tab) {
        // Tabs without a custom view are left as they are.
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView tabTxt = tab.getCustomView().findViewById(R.id.tv_tab_title);
        tabTxt.setTextSize(17);
        tabTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.VISIBLE);
    }

    private void hideTab(TabLayout.Tab tab) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView tabTxt = tab.getCustomView().findViewById(R.id.tv_tab_title);
        tabTxt.setTextSize(16);
        tabTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mViewPager != null) {
            // Detaching the adapter on destroy drops the pager's hold on its pages.
            mViewPager.setAdapter(null);
        }
    }
}
