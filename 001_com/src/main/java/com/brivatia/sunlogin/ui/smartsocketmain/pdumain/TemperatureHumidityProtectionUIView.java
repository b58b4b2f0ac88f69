/*
 * Hosts temperature and humidity protection for one device as two pages of a ViewPager linked to a
 * TabLayout. onCreate reads the device serial number and looks up the model type. The view is
 * inflated once, and in that pass two child pages are created; each receives this host plus the
 * serial number and model. Result bundles that come back to this screen tell the matching child to
 * reload its data. On destroy the pager and tabs are detached and both children are removed from
 * the activity's fragment manager.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class TemperatureHumidityProtectionUIView extends FragmentUI implements View.OnClickListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private View mView;
    private String[] mTitles;
    private TemperatureProtectionUIView temperatureProtectionUIView;
    private HumidityProtectionUIView humidityProtectionUIView;
    private String sn;
    private String modelType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // modelType stays null when there are no arguments or the store has no device for sn; that
        // null is then passed to both children and used in the analytics category.
        if (getArguments() != null) {
            sn = getArguments().getString("KEY_SN");
            SmartPlug smallGroup = RemoteDeviceStore.getSmartPlug(sn);
            if (smallGroup != null) {
                modelType = smallGroup.getModel();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The order matters: initView sets mTitles and finds the pager and tabs, and initData
        // needs both to build the adapter and the tab views.
        if (mView == null) {
            mView = inflater.inflate(R.layout.electric_protection_ui, container, false);
            initView();
            initListener();
            initData();
        }
        return mView;
    }

    private void initView() {
        // The title order must match mFragmentList, with index 0 for temperature and 1 for
        // humidity, because getTabView picks mTitles by page position.
        mTitles = new String[]{
                getString(R.string.str_pdu_temperature_protection),
                getString(R.string.str_pdu_humidity_protection)};
        // The shared layout has an add button, and this screen hides it.
        mView.findViewById(R.id.fl_add).setVisibility(View.GONE);
        mTabLayout = (TabLayout) mView.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) mView.findViewById(R.id.tab_viewpager);
    }

    private void initData() {
        mFragmentList = new ArrayList<>();
        temperatureProtectionUIView = new TemperatureProtectionUIView();
        // Each child gets the host and the device info before the pager attaches it, so the child
        // can use them once it is shown.
        temperatureProtectionUIView.setFragmentUI(this);
        temperatureProtectionUIView.setDataInfo(sn, modelType);
        humidityProtectionUIView = new HumidityProtectionUIView();
        humidityProtectionUIView.setFragmentUI(this);
        humidityProtectionUIView.setDataInfo(sn, modelType);
        mFragmentList.add(temperatureProtectionUIView);
        mFragmentList.add(humidityProtectionUIView);
        // The adapter uses the main activity's fragment manager, and clearCache removes the
        // children through that same manager.
        TemperatureHumidityProtectionVpAdapter adapter = new TemperatureHumidityProtectionVpAdapter(getMainActivity().getManager(), getActivity());
        mViewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, so the loop below sees two tabs and
        // can replace each one with a custom view.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getTabView(i));
            }
            // Styles the first tab as selected and the rest as unselected by hand, because the
            // selection listener is only added afterwards and does not run for the initial state.
            if (i == 0) {
                mViewPager.setCurrentItem(0);
                showTab(tab);
            } else {
                hideTab(tab);
            }
        }
        // Keeps tab styling in step with the selection: the new tab becomes bold and large with
        // its indicator shown, and the old tab is reset.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only a page other than the first sends the analytics event; with two pages that
                // means the humidity page.
                if (position != 0) {
                    StatisticUtil.sendSensorEvent("\u5f00\u673a\u8bbe\u5907_PDU" + modelType,
                            "PDU_\u8bbe\u7f6e_\u6e29\u6e7f\u5ea6\u4fdd\u62a4_\u6e7f\u5ea6\u4fdd\u62a4");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Marks a tab as selected: 17sp bold title and a visible indicator. Tabs without a custom view
     * are skipped.
     */
    private void showTab(TabLayout.Tab tab) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView tvTabTitle = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
        tvTabTitle.setTextSize(17);
        tvTabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.VISIBLE);
    }

    /**
     * Marks a tab as unselected: 16sp normal title and an INVISIBLE indicator, which still takes
     * up layout space, so the tab does not shift when selection changes.
     */
    private void hideTab(TabLayout.Tab tab) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView tvTabTitle = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
        tvTabTitle.setTextSize(16);
        tvTabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the outer mFragmentList and mTitles directly, so it must be created after both are
     * filled.
     */
    private class TemperatureHumidityProtectionVpAdapter extends FragmentPagerAdapter {

        private final Context mContext;

        public TemperatureHumidityProtectionVpAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public View getTabView(int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.power_strip_function_tab, null);
            TextView tvTabTitle = (TextView) view.findViewById(R.id.tv_tab_title);
            tvTabTitle.setText(mTitles[position]);
            return view;
        }
    }

    private void initListener() {
        mView.findViewById(R.id.fl_close).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only the close button goes back, but every click is still reported to analytics.
        if (view.getId() == R.id.fl_close) {
            // 返回
            backFragment();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            boolean updateTemperatureData = data.getBoolean("KEY_TEMPERATURE_UPDATE", false);
            if (updateTemperatureData) {
                temperatureProtectionUIView.requestProtectData(false);
            }
            boolean updateHumidityData = data.getBoolean("KEY_HUMIDITY_UPDATE", false);
            if (updateHumidityData) {
                humidityProtectionUIView.requestProtectData(false);
            }
        }
    }

    /**
     * Unhooks the pager adapter and the tabs, then removes both children. commitAllowingStateLoss
     * lets this commit even after the activity has saved its state.
     */
    private void clearCache() {
        if (mViewPager != null) {
            mViewPager.setAdapter(null);
            mViewPager = null;
        }
        if (mTabLayout != null) {
            mTabLayout.setupWithViewPager(null);
            mTabLayout = null;
        }
        FragmentTransaction transaction = getMainActivity().getManager().beginTransaction();
        transaction.remove(temperatureProtectionUIView);
        transaction.remove(humidityProtectionUIView);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearCache();
    }
}
