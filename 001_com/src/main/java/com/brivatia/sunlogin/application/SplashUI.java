/*
 * A three-page onboarding pager. onCreateView inflates the pager layout once, and initView marks
 * the newbie guide as read, attaches an adapter over layoutIds and stacks three page-indicator
 * views in one FrameLayout. A page-change listener keeps exactly one indicator visible and shows
 * the start button only on the last page. Tapping that button sends two analytics events and opens
 * one of two login screens, chosen by getPackageConfig().isCustomed().
 */
package com.brivatia.sunlogin.application;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.LoginUI.AccountLoginUIView;
import com.brivatia.sunlogin.ui.LoginUI.LoginUIView;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SplashUI extends FragmentUI implements View.OnClickListener{
    private View mView;
    private Button startControl;
    /**
     * Array order is page order, and its length drives both getCount and the last-page test in the
     * listener.
     */
    private static int[] layoutCN = new int[]{
            R.layout.splash_control_first,
            R.layout.splash_control_second,
            R.layout.splash_control_third
    };
    private int[] layoutIds;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching the inflated tree means initView runs only for the first inflation, so indicator
        // views and listeners are not added a second time when the view is rebuilt.
        if (null == mView) {
            mView = inflater.inflate(R.layout.splash_view_pager, container, false);
            initView();
        }
        return mView;
    }
    private void initView(){
        // The flag is saved as soon as the pager is built, before the user reaches the last page.
        getConfig().saveDidReadNewbieGuide(true);
        layoutIds = layoutCN;
        FrameLayout pointers = (FrameLayout) mView.findViewById(R.id.ll_pointers);
        startControl = (Button) mView.findViewById(R.id.start_control);
        startControl.setOnClickListener(this);
        ViewPager viewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        viewPager.setAdapter(new SplashAdapter());
        // All three indicators sit in the same FrameLayout, so they overlap and are shown one at a
        // time; the second one is inflated from the unselected layout.
        View firstSelectedView = LayoutInflater.from(getActivity()).inflate(R.layout.splash_selected_view, null);
        View secondSelectedView = LayoutInflater.from(getActivity()).inflate(R.layout.splash_unselected_view, null);
        View thirdSelectedView = LayoutInflater.from(getActivity()).inflate(R.layout.splash_selected_third_view, null);

        pointers.addView(firstSelectedView);
        pointers.addView(secondSelectedView);
        pointers.addView(thirdSelectedView);

        // The listener is attached below and is not told about the initial page, so the state for
        // page 0 is set here by hand: button hidden, first indicator shown.
        startControl.setVisibility(View.GONE);
        firstSelectedView.setVisibility(View.VISIBLE);
        secondSelectedView.setVisibility(View.GONE);
        thirdSelectedView.setVisibility(View.GONE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With three layouts, length-1 is 2: position 2 shows the button and the third
                // indicator, while positions 0 and 1 hide both.
                startControl.setVisibility(position == layoutIds.length-1 ? View.VISIBLE : View.GONE);
                firstSelectedView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                secondSelectedView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                thirdSelectedView.setVisibility(position == layoutIds.length-1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void setStatusBar(View statusBar) {
        super.setStatusBar(statusBar);
        setLightMode();
    }


    @Override
    public void onClick(View v) {
        StatisticUtil.onEvent(getActivity(),"_splash_enter_control");
        StatisticUtil.sendSensorEvent("安装", "安装_启动页进入登录页");
        startFragment(getPackageConfig().isCustomed() ? AccountLoginUIView.class : LoginUIView.class,null,true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * Reads the outer layoutIds. instantiateItem inflates a fresh view per page and returns that
     * view as its key, so isViewFromObject compares identity and destroyItem removes the same
     * view.
     */
    class SplashAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return layoutIds.length;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getActivity()).inflate(layoutIds[position], null);
            container.addView(view);
            return view;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
