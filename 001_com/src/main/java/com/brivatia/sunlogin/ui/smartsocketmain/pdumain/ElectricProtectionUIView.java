/*
 * Container screen that shows voltage protection and power protection as two tabs in a ViewPager.
 * initData creates both child fragments, hands them this screen plus the serial and model, and
 * styles tab 0 as selected and the other tab as unselected. Tab listeners then keep that styling
 * in step with the selection. The add button is visible only on the power tab and opens the
 * add-power screen. Results from child screens carry flags that tell onActivityResult which tab to
 * reload. onDestroy detaches the pager and tabs and removes both child fragments from the manager.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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

/**
 * 用电保护界面
 */
public class ElectricProtectionUIView extends FragmentUI implements View.OnClickListener {
    private String sn, modelType;

    private ViewPager mViewPager;               //tab对应页面
    private TabLayout mTabLayout;               //顶部tab
    private FrameLayout mFlAdd;                 //添加功率保护
    private String[] mTitles;                   //tab标题
    private List<Fragment> mFragmentList;       //tab对应Fragment
    private ElectricProtectionVpAdapter mTabAdapter;  //viewPager相对应的adapter
    private View mView;
    /**
     * Both child fragments are kept so results can be passed on to them and so clearCache can
     * remove them.
     */
    private VoltageProtectionUIView voltageProtectionUIView;
    private PowerProtectionUIView powerProtectionUIView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments sn stays null and is passed on as null to the children and the add
        // screen.
        if (getArguments() != null) {
            sn = getArguments().getString("KEY_SN");
            SmartPlug smartPlug = RemoteDeviceStore.getSmartPlug(sn);
            if (smartPlug != null) {
                modelType = smartPlug.getModel();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is set up once; later calls return the cached view, so the child fragments and
        // listeners are not created again.
        if (null == mView) {
            mView = inflater.inflate(R.layout.electric_protection_ui, container, false);
            initView();
            initListener();
            initData();
        }
        return mView;
    }

    private void initView() {
        mTabLayout = mView.findViewById(R.id.tab_layout);
        mViewPager = mView.findViewById(R.id.tab_viewpager);
        mFlAdd = mView.findViewById(R.id.fl_add);
        mFlAdd.setOnClickListener(this);
        // Title order matches the fragment list order: index 0 is voltage, 1 is power.
        mTitles = new String[]{getString(R.string.voltage_protection), getString(R.string.power_protection)};
    }

    private void initData() {
        mFragmentList = new ArrayList<>();
        voltageProtectionUIView = new VoltageProtectionUIView();
        // Each child gets the parent and its device data before the adapter can show it.
        voltageProtectionUIView.setFragmentUI(ElectricProtectionUIView.this);
        voltageProtectionUIView.setDataInfo(sn, modelType);

        powerProtectionUIView = new PowerProtectionUIView();
        powerProtectionUIView.setFragmentUI(ElectricProtectionUIView.this);
        powerProtectionUIView.setDataInfo(sn, modelType);

        mFragmentList.add(voltageProtectionUIView);
        mFragmentList.add(powerProtectionUIView);
        // The adapter uses the main activity's fragment manager, the same manager clearCache later
        // removes the children from.
        mTabAdapter = new ElectricProtectionVpAdapter(getMainActivity().getManager(), getActivity());
        mViewPager.setAdapter(mTabAdapter);
        // Creates one tab per adapter page; custom views then replace the default tab content.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                final View view = mTabAdapter.getTabView(i);
                tab.setCustomView(view);
            }
            // The first tab is styled as selected and the pager is set to page 0; the other tab is
            // styled as unselected. showTab and hideTab ignore a null tab.
            if (i > 0) {
                hideTab(tab);
            } else {
                mViewPager.setCurrentItem(0);
                showTab(tab);
            }
        }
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

        // Hidden at first because page 0 is the voltage tab; onPageSelected toggles it after that.
        mFlAdd.setVisibility(View.GONE);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any page other than 0, the power tab, shows the add button and logs an analytics
                // event.
                if (0 == position) {
                    mFlAdd.setVisibility(View.GONE);
                } else {
                    StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "PDU_设置_用电保护_功率保护");

                    mFlAdd.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The selected style is 17 sp bold with the indicator visible; hideTab reverts to 16 sp normal
     * and makes the indicator INVISIBLE, so it still keeps its space.
     */
    private void showTab(TabLayout.Tab tab) {
        if (null != tab && null != tab.getCustomView()) {
            TextView tvTab = tab.getCustomView().findViewById(R.id.tv_tab_title);
            tvTab.setTextSize(17.0F);
            tvTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.VISIBLE);
        }
    }

    private void hideTab(TabLayout.Tab tab) {
        if (null != tab && null != tab.getCustomView()) {
            TextView tvTab = tab.getCustomView().findViewById(R.id.tv_tab_title);
            tvTab.setTextSize(16.0F);
            tvTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.INVISIBLE);
        }
    }

    private void initListener() {
        mView.findViewById(R.id.fl_close).setOnClickListener(this);
        // initView already set this listener; setting it again only replaces it with the same one.
        mFlAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.fl_close) {
            backFragment();

        } else if (i == R.id.fl_add) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", sn);
            // Forwards the string that the power tab returns from getAllSetIndex under
            // REQUEST_HAS_SET.
            bundle.putString("REQUEST_HAS_SET", powerProtectionUIView.getAllSetIndex());
            startFragment(AddPowerProtectionUIView.class, bundle);
            StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "PDU_设置_用电保护_添加功率保护");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle bundle) {
        super.onActivityResult(requestCode, resultCode, bundle);
        // The two flags are checked on their own, so one result can reload both tabs;
        // EditVoltageProtectionUIView sets KEY_VOLTAGE_UPDATE after a successful save.
        if ((bundle != null)) {
            if (bundle.getBoolean("KEY_VOLTAGE_UPDATE", false)) {
                voltageProtectionUIView.requestVdcProtect(false);
            }
            if (bundle.getBoolean("KEY_POWER_UPDATE", false)) {
                powerProtectionUIView.requestPowerData(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearCache();
    }

    /**
     * The adapter is cleared before the pager is dropped, then the tabs are unlinked.
     * commitAllowingStateLoss is used because onDestroy can run after state is saved, when a plain
     * commit would throw.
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
        transaction.remove(voltageProtectionUIView);
        transaction.remove(powerProtectionUIView);
        transaction.commitAllowingStateLoss();
    }

    private class ElectricProtectionVpAdapter extends FragmentPagerAdapter {
        private Context mContext;

        public ElectricProtectionVpAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances stored in mFragmentList, so the pages are the fragments
            // created in initData.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public View getTabView(int position) {
            // Inflated with no parent; the title comes from mTitles by position, so mTitles needs
            // one entry for each page.
            View view = LayoutInflater.from(mContext).inflate(R.layout.power_strip_function_tab, null);
            TextView textView = view.findViewById(R.id.tv_tab_title);
            textView.setText(mTitles[position]);
            return view;
        }
    }
}
