/*
 * Shows a two-tab pager for one power-strip socket, with a countdown page and a timing page that
 * both get the serial number, model type and socket status from this fragment's arguments.
 * onCreate reads the serial number and status first; onCreateView then inflates once and runs
 * bindViews, initListener and initData in that order, since initData needs the bound views. The
 * add button shows only on the timing page, and a tap on it opens AddTimingFragment with that
 * page's current list. A list sent back through onActivityResult is handed to the timing page, and
 * onDestroy unlinks the pager and removes both pages.
 */
package brivitix.countdown;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.fragment.BaseFragment;
import app.timing.AddTimingFragment;

import com.google.android.material.tabs.TabLayout;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.BriviTixStatus;
import com.brivatia.sunlogin.bean.TimingInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 插线板倒计时功能界面
 */

public class BriviTixFunctionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key for the BriviTixStatus of the socket being edited; the same status is passed
     * to both tab pages.
     */
    public static final String POWER_STRIP_STATUS_KEY = "POWER_STRIP_STATUS";

    public View rootView;

    public FrameLayout addContainer;

    public TabLayout tabLayout;
    public ViewPager viewPager;

    public String[] tabTitles;

    public List<Fragment> fragments;

    public TabPagerAdapter pagerAdapter;

    public BriviTixCountDownFragment countDownFragment;//插座倒计时
    public BriviTixTimingFragment timingFragment;//插座定时

    /**
     * Both are filled in onCreate from the arguments and stay null if no arguments were given.
     */
    public String sn;
    public BriviTixStatus status;

    private void initData() {
        tabTitles = new String[]{getString(R.string.count_down), getString(R.string.timing)};
        fragments = new ArrayList<>();
        countDownFragment = new BriviTixCountDownFragment();
        timingFragment = new BriviTixTimingFragment();
        // The model type is read here rather than in onCreate and goes to both pages.
        String modelType = getArguments().getString("MODEL_TYPE");
        countDownFragment.bindArguments(sn, modelType, status);// 绑定参数
        timingFragment.setHost(this);
        timingFragment.setParams(sn, modelType, status);
        fragments.add(countDownFragment);
        fragments.add(timingFragment);
        // The pages are managed by the main activity's host fragment manager, so releaseViews has
        // to remove them through that same manager.
        pagerAdapter = new TabPagerAdapter(getMainActivity().getHostFragmentManager(), getActivity());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        // Custom views are set after setupWithViewPager because that call builds the tabs from the
        // adapter. Tab 0 starts selected on page 0 and each other tab starts unselected.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
            if (i == 0) {
                viewPager.setCurrentItem(0);
                setTabSelectedStyle(tab);
            } else {
                setTabUnselectedStyle(tab);
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                setTabSelectedStyle(tab);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabUnselectedStyle(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Page 0, the countdown page, is shown first, so the add button starts hidden and the page
        // listener below shows it on any other page.
        addContainer.setVisibility(View.GONE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    addContainer.setVisibility(View.GONE);
                } else {
                    addContainer.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Unselected tabs use 16sp normal text. The indicator is INVISIBLE rather than GONE, so it
     * keeps its space and the tab does not change size when selection moves.
     */
    private void setTabUnselectedStyle(TabLayout.Tab tab) {
        if (tab != null && tab.getCustomView() != null) {
            TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_title);
            textView.setTextSize(16);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Selected tabs use 17sp bold text and show the indicator view.
     */
    private void setTabSelectedStyle(TabLayout.Tab tab) {
        if (tab != null && tab.getCustomView() != null) {
            TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_title);
            textView.setTextSize(17);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        this.rootView.findViewById(R.id.fl_close).setOnClickListener(this);
        this.addContainer.setOnClickListener(this);
    }

    /**
     * The adapter and tab link are cleared first, and then both pages are removed in one
     * transaction. commitAllowingStateLoss lets this run from onDestroy even after the activity
     * state may have been saved.
     */
    private void releaseViews() {
        if (this.viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }

        if (tabLayout != null) {
            tabLayout.setupWithViewPager(null);
            tabLayout = null;
        }

        FragmentTransaction fragmentTransaction = getMainActivity().getHostFragmentManager().beginTransaction();
        if (countDownFragment != null) {
            fragmentTransaction.remove(countDownFragment);
        }
        if (timingFragment != null) {
            fragmentTransaction.remove(timingFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView outlives view recreation, so inflation and all setup run once per instance and
        // later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.power_strip_function_ui, container, false);
            bindViews();
            initListener();
            initData();
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sn = getArguments().getString("KEY_SN");
            status = (BriviTixStatus) (getArguments().get(POWER_STRIP_STATUS_KEY));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.releaseViews();

    }

    private void bindViews() {
        this.addContainer = this.rootView.findViewById(R.id.fl_add);
        this.tabLayout = this.rootView.findViewById(R.id.tab_layout);
        this.viewPager = this.rootView.findViewById(R.id.tab_viewpager);
    }

    /**
     * Each exit path ends with the analytics click call, so the early returns make that call
     * themselves.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_close) {
            this.backFragment();
        } else if (id == R.id.fl_add) {
            // Nothing opens until the timing page has loaded a list, because the editor needs the
            // existing entries.
            if (timingFragment == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ArrayList<TimingInfo> mTimerList = timingFragment.getTimingList();
            if (mTimerList == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // At most 20 timers are allowed. With 20 already listed, a tap shows the full-list
            // dialog instead of opening the editor.
            if (mTimerList.size() >= 20) {
                showDialogConfirm(getString(R.string.timing_list_full));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", this.sn);
            // status must be set here, since its socket index tells the editor which socket the
            // timer is for.
            bundle.putInt("index", status.getIndex());
            bundle.putParcelableArrayList("KEY_TIMING_LIST", mTimerList);
            this.startFragment(AddTimingFragment.class, bundle);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a bundle that has "KEY_TIMING_LIST" replaces the timing page's list. A null bundle
        // or a missing list leaves that list as it is.
        if (data != null) {
            ArrayList<TimingInfo> timingInfoList = data.getParcelableArrayList("KEY_TIMING_LIST");
            if (timingInfoList == null) {
                return;
            }
            if (timingFragment != null)
                timingFragment.setTimingList(timingInfoList);
        }
    }

    /**
     * Page count, pages and titles come from the outer fields, so initData fills them before the
     * adapter is set on the pager.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public TabPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public View createTabView(int position) {
            // The view is inflated with no parent because the tab adds it as its custom view.
            View view = LayoutInflater.from(context).inflate(R.layout.power_strip_function_tab, null);
            TextView textView = view.findViewById(R.id.tv_tab_title);
            textView.setText(tabTitles[position]);
            return view;
        }

    }
}
