/*
 * Hosts the temperature and humidity protection pages as two swiping tabs for the device whose
 * serial arrives in the arguments. onCreate looks up the model in the device cache. The view,
 * pages, adapter and tab styling are built once, on the first onCreateView. Both pages receive
 * this fragment as host along with the serial and model, and results returned here say which page
 * to reload quietly. On destroy the adapter is detached and both pages are removed from the main
 * fragment manager.
 */
package pdu;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.hostmanager.SmartPlug;

import app.util.AnalyticsHelper;

import app.fragment.BaseFragment;

import app.device2.DeviceCache;

import java.util.ArrayList;
import java.util.List;

public class ProtectionTabFragment extends BaseFragment implements View.OnClickListener {

    public View rootView;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public String sn;
    public String model;
    public String[] tabTitles;
    public List<Fragment> fragments;
    public TypeOneStrategy temperatureFragment;
    public DefaultTabFragment humidityFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sn = getArguments().getString("KEY_SN");
            // The model is used only to build analytics keys; it stays null when the device is not
            // in the cache.
            SmartPlug device = DeviceCache.getSmartPlugById(sn);
            if (null != device) {
                model = device.getModel();
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Built only once; later view creations return the same view, so pages and listeners are
        // not added twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.electric_protection_ui, container, false);
            initViews();
            initListener();
            initData();
        }
        return rootView;
    }

    private void initViews() {
        tabTitles = new String[]{getString(R.string.str_pdu_temperature_protection), getString(R.string.str_pdu_humidity_protection)};
        // The add button of the shared layout is hidden on this page.
        rootView.findViewById(R.id.fl_add).setVisibility(View.GONE);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.tab_viewpager);
    }

    private void initListener() {
        rootView.findViewById(R.id.fl_close).setOnClickListener(this);
    }

    private void initData() {
        fragments = new ArrayList<>();
        temperatureFragment = new TypeOneStrategy();
        temperatureFragment.setHost(this);
        temperatureFragment.setDevice(sn, model);
        humidityFragment = new DefaultTabFragment();
        humidityFragment.setHost(this);
        humidityFragment.setDevice(sn, model);
        fragments.add(temperatureFragment);
        fragments.add(humidityFragment);
        // The adapter uses the main activity's fragment manager rather than a child manager, which
        // is why releaseResources has to remove the pages itself.
        TabPagerAdapter adapter = new TabPagerAdapter(getMainActivity().getMainFragmentManager(), getActivity());
        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views and the
        // initial styles have to be applied after it.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(adapter.createTabView(i));
            }
            // The first tab starts selected and styled as such; every other tab starts with the
            // unselected style.
            if (i == 0) {
                viewPager.setCurrentItem(0);
                setSelectedTabStyle(tabAt);
            } else {
                setUnselectedTabStyle(tabAt);
            }
        }
        // Keeps the styling in step with later selections, whether they come from a tap or a
        // swipe.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setSelectedTabStyle(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setUnselectedTabStyle(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the humidity tab records a view event; position 0 is the temperature tab.
                if (position != 0) {
                    AnalyticsHelper.recordKeyValue("\u5f00\u673a\u8bbe\u5907_PDU" + model,
                            "PDU_\u8bbe\u7f6e_\u6e29\u6e7f\u5ea6\u4fdd\u62a4_\u6e7f\u5ea6\u4fdd\u62a4");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Selected style: a 17sp bold title with the indicator view shown.
     */
    private void setSelectedTabStyle(TabLayout.Tab tab) {
        if (tab != null) {
            View customView = tab.getCustomView();
            if (customView == null) {
                return;
            }
            TextView title = customView.findViewById(R.id.tv_tab_title);
            title.setTextSize(17);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            customView.findViewById(R.id.view_tab).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unselected style: a 16sp normal title, with the indicator made INVISIBLE rather than GONE so
     * the tab keeps its height.
     */
    private void setUnselectedTabStyle(TabLayout.Tab tab) {
        if (tab != null) {
            View customView = tab.getCustomView();
            if (customView == null) {
                return;
            }
            TextView title = customView.findViewById(R.id.tv_tab_title);
            title.setTextSize(16);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            customView.findViewById(R.id.view_tab).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned flags say which page's settings changed, and each changed page reloads
        // without the loading overlay. A missing flag counts as false.
        if (data != null){
            boolean isTemperatureUpdate = data.getBoolean("KEY_TEMPERATURE_UPDATE", false);
            boolean isHumidityUpdate = data.getBoolean("KEY_HUMIDITY_UPDATE", false);
            if (isTemperatureUpdate){
                temperatureFragment.loadData(false);
            }
            if (isHumidityUpdate){
                humidityFragment.loadData(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_close) {
            backFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * 释放Adapter
     */
    private void releaseResources() {
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(null);
            tabLayout = null;
        }
        // The pages are null only when initData never ran, in which case there is nothing to
        // remove.
        if (temperatureFragment == null || humidityFragment == null) {
            return;
        }
        FragmentTransaction transaction = getMainActivity().getMainFragmentManager().beginTransaction();
        transaction.remove(temperatureFragment);
        transaction.remove(humidityFragment);
        // State loss is allowed because this runs from onDestroy, which may come after the
        // activity has saved its state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Serves the shared fragment list as pages, so the page order matches tabTitles; createTabView
     * builds the custom tab views that initData installs.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public final Context context;

        public TabPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
            this.context = context;
        }

        public View createTabView(int position) {
            // Inflated without a parent because the tab attaches the view itself through
            // setCustomView.
            View v = LayoutInflater.from(context).inflate(R.layout.power_strip_function_tab, null);
            TextView title = v.findViewById(R.id.tv_tab_title);
            title.setText(tabTitles[position]);
            return v;
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
