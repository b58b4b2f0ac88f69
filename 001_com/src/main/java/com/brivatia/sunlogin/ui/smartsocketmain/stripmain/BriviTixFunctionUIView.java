/*
 * Hosts two pages for one socket, a countdown page and a timing page, in a ViewPager linked to a
 * TabLayout, plus an add button that opens the timing edit page. onCreate reads the serial and
 * socket status from the arguments. onCreateView inflates the layout once and then runs initView,
 * initListener and initData in that order. Both page fragments get the same serial, model type and
 * status before they are added to the pager. Timing lists coming back from the edit page reach the
 * timing page through onActivityResult, and onDestroy detaches the pager and removes both page
 * fragments.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.stripmain;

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
import com.brivatia.sunlogin.bean.BriviTixStatus;
import com.brivatia.sunlogin.bean.TimingInfo;
import com.brivatia.sunlogin.ui.smartsockettiming.SocketTimingAddUIView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class BriviTixFunctionUIView extends FragmentUI implements View.OnClickListener {

    private FrameLayout mFlAdd;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private String[] mTitles;
    private List<Fragment> mFragmentList;
    /**
     * Serial read from "KEY_SN" in the arguments; it is handed to both pages and put into the
     * bundle for the edit page.
     */
    private String mSn;
    private BriviTixCountDownUIView mCountDownUIView;
    private BriviTixTimingUIView mTimingUIView;

    /**
     * Socket status read from the arguments under POWER_STRIP_STATUS; onClick reads its index when
     * opening the edit page, so the add button needs it to be non-null.
     */
    private BriviTixStatus stripStatus;
    private BriviTixVpAdapter mTabAdapter;
    /**
     * Root view kept for the lifetime of this fragment instance, so the view tree and its two
     * pages are built only once.
     */
    private View mView;
    public static final String POWER_STRIP_STATUS = "POWER_STRIP_STATUS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mSn and stripStatus stay null.
        if (getArguments() != null) {
            mSn = getArguments().getString("KEY_SN");
            stripStatus = (BriviTixStatus) getArguments().get(POWER_STRIP_STATUS);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // On a repeated call the cached view is returned unchanged, so the init methods run only
        // on the first call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.power_strip_function_ui, container, false);
            // initView must come first, because initListener and initData dereference mFlAdd,
            // mTabLayout and mViewPager.
            initView();
            initListener();
            initData();
        }
        return mView;
    }

    private void initListener() {
        mView.findViewById(R.id.fl_close).setOnClickListener(this);
        mFlAdd.setOnClickListener(this);
    }

    private void initView() {
        mFlAdd = (FrameLayout) mView.findViewById(R.id.fl_add);
        mTabLayout = (TabLayout) mView.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) mView.findViewById(R.id.tab_viewpager);
    }

    private void initData() {
        // Titles are indexed by page position: 0 is countdown and 1 is timing. This matches the
        // order in which the fragments are added to mFragmentList below, and getTabView reads the
        // titles by the same index.
        mTitles = new String[]{getString(R.string.count_down), getString(R.string.timing)};
        mFragmentList = new ArrayList<>();

        mCountDownUIView = new BriviTixCountDownUIView();
        mTimingUIView = new BriviTixTimingUIView();
        String modelType = getArguments().getString("MODEL_TYPE");
        mCountDownUIView.setBriviTixInfo(mSn, modelType, stripStatus);
        // The timing page starts new fragments through this FragmentUI
        mTimingUIView.setFragmentUI(this);
        mTimingUIView.setBriviTixInfo(mSn, modelType, stripStatus);

        mFragmentList.add(mCountDownUIView);
        mFragmentList.add(mTimingUIView);
        // The pager uses the activity's fragment manager from getMainActivity().getManager().
        // clearCache later removes both pages through that same manager.
        mTabAdapter = new BriviTixVpAdapter(getMainActivity().getManager(), getActivity());
        mViewPager.setAdapter(mTabAdapter);
        // setupWithViewPager creates one tab per adapter page; the loop below then replaces each
        // tab's content with a custom view.
        mTabLayout.setupWithViewPager(mViewPager);

        // The selection listener is added only after this loop, so the starting styles are set by
        // hand. With two pages, tab 0 gets the selected style and tab 1 gets the unselected style.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mTabAdapter.getTabView(i));
            }
            if (i == 0) {
                mViewPager.setCurrentItem(0);
                showTab(tab);
            } else {
                hideTab(tab);
            }
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this,tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                hideTab(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The add button is only shown on the timing page
        mFlAdd.setVisibility(View.GONE);
        // Position 0, the countdown page, hides the add button; any other position, here only the
        // timing page, shows it.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mFlAdd.setVisibility(View.GONE);
                } else {
                    mFlAdd.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Shows the tab as selected: larger bold title and visible indicator.
     *
     * @param tab tab
     */
    private void showTab(TabLayout.Tab tab) {
        // A tab without a custom view is left unstyled, so styling has no effect until
        // getTabView's view has been set on the tab.
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView title = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
        title.setTextSize(17);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the tab as unselected: normal title and hidden indicator.
     *
     * @param tab tab
     */
    private void hideTab(TabLayout.Tab tab) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView title = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
        title.setTextSize(16);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            ArrayList<TimingInfo> list = data.getParcelableArrayList("KEY_TIMING_LIST");
            if (list != null && mTimingUIView != null) {
                mTimingUIView.refreshData(list);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_add:
                // When the timing page does not exist, the click is tracked here, because the
                // early return skips the tracking call at the end.
                if (mTimingUIView == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ArrayList<TimingInfo> data = mTimingUIView.getTimingInfo();
                // getTimingInfo returns null until the timing page has a list from a successful
                // load or from refreshData; until then the add button does nothing.
                if (data != null) {
                    // A list of 20 or more entries counts as full. With 20 timings a dialog is
                    // shown and the edit page is not opened; with 19 the edit page opens.
                    if (data.size() >= 20) {
                        showDialogConfirm(getString(R.string.timing_list_full));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_SN", mSn);
                        // stripStatus is dereferenced here, so the arguments must have supplied
                        // it.
                        bundle.putInt("index", stripStatus.getIndex());
                        bundle.putParcelableArrayList("KEY_TIMING_LIST", data);
                        startFragment(SocketTimingAddUIView.class, bundle);
                    }
                }
                break;
            case R.id.fl_close:

                backFragment();
                break;
            default:
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Serves the fragments in mFragmentList by position and builds the custom view for each tab
     * title.
     */
    private class BriviTixVpAdapter extends FragmentPagerAdapter {

        private Context mContext;

        public BriviTixVpAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.mContext = context;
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
            // The tab layout is inflated with a null parent; the view only gets a parent when
            // setCustomView attaches it to a tab.
            View custom_tab_icon = LayoutInflater.from(mContext).inflate(R.layout.power_strip_function_tab, null);
            TextView title = (TextView) custom_tab_icon.findViewById(R.id.tv_tab_title);
            title.setText(mTitles[position]);
            return custom_tab_icon;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearCache();
    }

    /**
     * Unlinks the adapter and the tabs, then removes both page fragments in one transaction.
     * commitAllowingStateLoss lets the commit go through even after the activity's state has been
     * saved, which can happen during destruction.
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
        // This must be the same manager the pager adapter added the pages to, or the remove calls
        // would not find them.
        FragmentManager manager = getMainActivity().getManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (mCountDownUIView != null) {
            transaction.remove(mCountDownUIView);
        }
        if (mTimingUIView != null) {
            transaction.remove(mTimingUIView);
        }
        transaction.commitAllowingStateLoss();
    }
}
