/*
 * Hosts the protection settings as tabs, placing voltage, power and current child fragments in a
 * ViewPager linked to a TabLayout. Tab order and titles depend on isNotPatchBoard: there are two
 * tabs (voltage, power) unless a cached device is not a patch board, in which case there are three
 * (power, current, voltage). onCreateView runs bindViews, initListener and initData once. Result
 * bundles arriving in onActivityResult reload only the affected tab, and onDestroy detaches the
 * pager and removes the child fragments.
 */
package pdu;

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
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;

import app.fragment.BaseFragment;

import app.device2.DeviceCache;

import java.util.ArrayList;
import java.util.List;

public class ElectricProtectionFragment extends BaseFragment implements View.OnClickListener {
    public View rootView;
    public TabLayout tabLayout;
    public ViewPager viewPager;//TabViewPager
    public ProtectTabAdapter tabAdapter;
    public VoltageProtectionFragment voltageFragment;//电压保护
    public PduPowerProtectFragment powerFragment;//功率保护
    public CurrentProtectFragment2 currentFragment;//电流保护
    public FrameLayout addButton;
    /**
     * Titles in the same order as tabFragments. Both are chosen by isNotPatchBoard and must stay
     * aligned, because createTabView looks titles up by fragment position.
     */
    public String[] tabTitles;
    public List<Fragment> tabFragments;
    public String serialNumber;
    public SmartPlug smartPlug;
    public String model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // model only feeds analytics labels. With no cached device it stays null, and the device
        // is treated as a patch board.
        if (getArguments() != null) {
            serialNumber = getArguments().getString("KEY_SN");
            smartPlug = DeviceCache.getSmartPlugById(serialNumber);
            if (smartPlug != null)
                model = smartPlug.getModel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view and tabs are built once; a later onCreateView reuses rootView instead of adding
        // fragments and listeners again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.electric_protection_ui, container, false);
            bindViews();
            initListener();
            initData();
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            if (data.getBoolean("KEY_VOLTAGE_UPDATE", false))
                voltageFragment.loadProtection(false);
            if (data.getBoolean("KEY_POWER_UPDATE", false))
                powerFragment.loadPowerProtections(false);
            if (data.getBoolean("KEY_CURRENT_UPDATE", false))
                currentFragment.loadData(false);
        }
    }

    private void initListener() {
        rootView.findViewById(R.id.fl_close).setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    /**
     * All three child fragments are created and given the serial number and model, including the
     * current tab, which is only added in the three-tab layout.
     */
    private void initData() {
        tabFragments = new ArrayList<>();
        voltageFragment = new VoltageProtectionFragment();
        voltageFragment.setNavigator(this);
        voltageFragment.setDeviceInfo(serialNumber, model);
        powerFragment = new PduPowerProtectFragment();
        powerFragment.setHostFragment(this);
        powerFragment.setDeviceInfo(serialNumber, model);
        currentFragment = new CurrentProtectFragment2();
        currentFragment.setNavigator(this);
        currentFragment.setDevice(serialNumber,model);
        if (!isNotPatchBoard()) {
            tabFragments.add(voltageFragment);
            tabFragments.add(powerFragment);
        } else {
            tabFragments.add(powerFragment);
            tabFragments.add(currentFragment);
            tabFragments.add(voltageFragment);
        }
        // The adapter uses the main activity's host fragment manager, which is why releaseViews
        // removes the children through that same manager.
        tabAdapter = new ProtectTabAdapter(getMainActivity().getHostFragmentManager(), getActivity());
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);
        //设置选中默认选中第一个
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Each tab gets a custom view from createTabView. Tab 0 is styled as selected by hand
            // because the selection listener is only added afterwards.
            TabLayout.Tab selectTab = tabLayout.getTabAt(i);
            if (selectTab != null) {
                View selectTabView = tabAdapter.createTabView(i);
                selectTab.setCustomView(selectTabView);
            }
            if (i == 0) {
                viewPager.setCurrentItem(0);
                highlightTab(selectTab);
            } else {
                resetTabStyle(selectTab);
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                highlightTab(tab);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                resetTabStyle(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Hidden at start. onPageSelected does not run for the initial page, so the button stays
        // hidden until another page is chosen.
        addButton.setVisibility(View.GONE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shows the add button only on index 1 of the two-tab layout, which is the power
                // tab. In the three-tab layout the target is -1, which no position matches, so the
                // button stays hidden.
                if(position == (!isNotPatchBoard() ? 1 : -1)){
                    AnalyticsHelper.recordKeyValue("开机设备_PDU" + model, "PDU_设置_用电保护_功率保护");
                    addButton.setVisibility(View.VISIBLE);
                }else{
                    addButton.setVisibility(View.GONE);
                }
            }
        });

    }

    private void bindViews() {
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.tab_viewpager);
        addButton = rootView.findViewById(R.id.fl_add);
        addButton.setOnClickListener(this);
        if (!isNotPatchBoard()) {
            tabTitles = new String[]{getString(R.string.voltage_protection), getString(R.string.power_protection)};
        } else {
            tabTitles = new String[]{getString(R.string.power_protection), getString(R.string.current_protection), getString(R.string.voltage_protection)};
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_close) {//关闭
            backFragment();
        } else if (id == R.id.fl_add) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", serialNumber);
            bundle.putString("REQUEST_HAS_SET", powerFragment.getEnabledIdxs());
            startFragment(PowerProtectFragment.class, bundle);
            AnalyticsHelper.recordKeyValue("开机设备_PDU" + model, "PDU_设置_用电保护_添加功率保护");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Views and child fragments are released in onDestroy rather than when the view is destroyed,
     * matching the cached rootView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseViews();
    }

    /**
     * Pager adapter over the prebuilt tabFragments; getItem hands out those same instances instead
     * of creating new ones.
     */
    public class ProtectTabAdapter extends FragmentPagerAdapter {

        public Context context;

        public ProtectTabAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        public View createTabView(int position) {
            // Inflated without a parent, since TabLayout attaches it through setCustomView.
            View selectTabView = LayoutInflater.from(context).inflate(R.layout.power_strip_function_tab, null);
            TextView tabTextView = selectTabView.findViewById(R.id.tv_tab_title);
            tabTextView.setText(tabTitles[position]);
            return selectTabView;
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

    }

    /**
     * Detaches the adapter and the tab link, then removes the child fragments in one transaction.
     * It returns early when voltageFragment or powerFragment is null, meaning initData never ran.
     * commitAllowingStateLoss lets the removal go through even after the activity has saved its
     * state.
     */
    public final void releaseViews() {
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }

        if (tabLayout != null) {
            tabLayout.setupWithViewPager(null);
            tabLayout = null;
        }
        if (voltageFragment == null || powerFragment == null) {
            return;
        }
        FragmentTransaction ft = getMainActivity().getHostFragmentManager().beginTransaction();
        ft.remove(voltageFragment);
        ft.remove(powerFragment);
        if (currentFragment != null) {
            ft.remove(currentFragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * True only for a cached device that is not a patch board; a null smartPlug gives false and
     * selects the two-tab layout.
     */
    public final boolean isNotPatchBoard() {
        return smartPlug != null && !smartPlug.isPduPatchBoardModel();
    }

    /**
     * Unselected style: 16sp normal text, with the indicator hidden but still taking its space.
     */
    public final void resetTabStyle(TabLayout.Tab selectTab) {
        if (selectTab != null && selectTab.getCustomView() != null) {
            TextView tabTextView = selectTab.getCustomView().findViewById(R.id.tv_tab_title);
            tabTextView.setTextSize(16);
            tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            selectTab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Selected style: 17sp bold text with the indicator visible; like resetTabStyle, it skips tabs
     * that have no custom view.
     */
    public final void highlightTab(TabLayout.Tab selectTab) {
        if (selectTab != null && selectTab.getCustomView() != null) {
            TextView tabTextView = selectTab.getCustomView().findViewById(R.id.tv_tab_title);
            tabTextView.setTextSize(17);
            tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            selectTab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.VISIBLE);
        }
    }
}
