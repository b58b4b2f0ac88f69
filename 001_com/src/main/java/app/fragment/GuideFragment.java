/*
 * Shows a first-run guide as a swipeable ViewPager of three fixed page layouts, with an indicator
 * and a start button that appears only on the last page. The view tree is inflated once and kept
 * in rootView, so later onCreateView calls return the same tree; building it also saves the
 * guide-read flag. The inner adapter inflates each page from layoutIds on demand and removes it
 * when the pager lets it go. Tapping start records analytics events and starts the login flow.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.LoginHelper;

public class GuideFragment extends BaseFragment implements View.OnClickListener {

    public static int[] pageLayouts = {
            R.layout.splash_control_first,
            R.layout.splash_control_second,
            R.layout.splash_control_third
    };

    /**
     * Points at pageLayouts; its length sets the page count and which position counts as last.
     */
    public int[] layoutIds;

    public Button startButton;

    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building only when rootView is null keeps the pager, indicators and listeners from being
        // set up twice when the view is asked for again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.splash_view_pager, container, false);
            setupPages();
        }
        return rootView;
    }

    private void setupPages() {
        getConfig().saveDidReadNewbieGuide(true);  //标记已读过新手引导
        layoutIds = pageLayouts;

        FrameLayout llPointers = rootView.findViewById(R.id.ll_pointers); //指示器容器

        /** 开始使用按钮 */
        startButton = rootView.findViewById(R.id.start_control);
        startButton.setOnClickListener(this);
        ViewPager viewPager = rootView.findViewById(R.id.view_pager);
        viewPager.setAdapter(new GuidePagerAdapter());

        // Three indicator views share one FrameLayout with only one visible at a time, so together
        // they act as a single three-state indicator. They are inflated without a parent, so their
        // root layout parameters are dropped.
        final View first = LayoutInflater.from(getActivity()).inflate(R.layout.splash_selected_view, null);
        final View second = LayoutInflater.from(getActivity()).inflate(R.layout.splash_unselected_view, null);
        final View third = LayoutInflater.from(getActivity()).inflate(R.layout.splash_selected_third_view, null);

        llPointers.addView(first);
        llPointers.addView(second);
        llPointers.addView(third);

        // The starting state matches page 0: button hidden, first indicator shown.
        startButton.setVisibility(View.GONE);
        first.setVisibility(View.VISIBLE);
        second.setVisibility(View.GONE);
        third.setVisibility(View.GONE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With three layouts, position 2 is the last and shows both the third indicator
                // and the start button; the first and second indicators are tied to fixed
                // positions 0 and 1.
                startButton.setVisibility((position == layoutIds.length - 1) ? View.VISIBLE : View.GONE);
                first.setVisibility((position == 0) ? View.VISIBLE : View.GONE);
                second.setVisibility((position == 1) ? View.VISIBLE : View.GONE);
                third.setVisibility((position == layoutIds.length - 1) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // Records two analytics events, then starts login with this fragment as caller; the click
        // is reported to the auto-track helper last.
        AnalyticsHelper.recordEvent(getActivity(), "_splash_enter_control");
        AnalyticsHelper.recordKeyValue("安装", "安装_启动页进入登录页");
        LoginHelper.startLoginFlow(null, getLocalManager(), this,true, false, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * 设置状态栏颜色
     */
    @Override
    public void setStatusBar(View view) {
        super.setStatusBar(view);
        // Light mode is applied after the base status bar setup.
        setLightMode();
    }

    /**
     * 新手引导广告Adapter
     */
    public class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Page count follows layoutIds, which setupPages assigns before the adapter is set.
            return layoutIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, final Object object) {
            // Removes the same view that instantiateItem added.
            container.removeView((View) object);

        }

        /*
         * 第一次（根据position）显示该类的时候，会调用该方法。
         * */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent and then added to the pager by hand.
            View root = LayoutInflater.from(getActivity()).inflate((layoutIds[position]), null);

            container.addView(root);
            return root;
        }

    }
}
