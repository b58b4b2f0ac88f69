/*
 * Presents a swipeable guide of four tip pages in a popup that is 480 dp tall, as wide as the
 * display and focusable. onInitView binds a ViewPager to MotionPagerAdapter, which inflates one
 * layoutIds entry per page, and keeps the dot indicator in step with the selected page. The close
 * button dismisses the popup. The skip view is wired only on the last page and calls
 * OnSkipListener.skip without dismissing.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.widget.PluginDotView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ScanGuidePopup extends XmlPopup implements View.OnClickListener {
    private OnSkipListener mOnSkipListener;
    /**
     * Page order and count come from this array; the adapter count, the dot count and the
     * last-page check all read its length, so the last entry's layout must contain skip_sn.
     */
    private static final int[] layoutIds = {
            R.layout.active_sim_tips,
            R.layout.scan_login_tips,
            R.layout.projection_tips,
            R.layout.add_boost_device_tips
    };

    public ScanGuidePopup(Context ctx) {
        super(ctx, R.layout.guide_scan_view_pager);
        setHeight(DisplayUtils.dp2px(480, ctx));
        setWidth(getDisplayWidth());
        setFocusable(true);
        setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.transparent));
    }

    public void show(View parent) {
        showWithConfiguration(parent);
    }

    protected void onInitView(View parent) {
        super.onInitView(parent);
        ViewPager vpMotionSetting = parent.findViewById(R.id.vp_motionsettiong);
        final PluginDotView dotView = parent.findViewById(R.id.dot_status);
        // Starts the indicator on page 0 with one dot per layout.
        dotView.setDate(0, true, layoutIds.length);
        ImageView btnClose = parent.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);
        vpMotionSetting.setAdapter(new MotionPagerAdapter());
        vpMotionSetting.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only selection moves the indicator; scroll callbacks are ignored.
                dotView.setCurrent(position, true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setOnSkipListener(OnSkipListener listener){
        this.mOnSkipListener = listener;
    }

    class MotionPagerAdapter extends PagerAdapter {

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
            // Inflated without a parent and then added to the container by hand, as PagerAdapter
            // requires; destroyItem removes the same view.
            View view = LayoutInflater.from(getContext()).inflate(layoutIds[position], null);
            // Example: with four layouts only position 3 gets the skip handler, so the earlier
            // layouts need no skip_sn.
            if (position == layoutIds.length - 1) {
                view.findViewById(R.id.skip_sn).setOnClickListener(v -> {
                    if (mOnSkipListener != null){
                        mOnSkipListener.skip();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is identified by the view that instantiateItem returned.
            return view == object;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button uses this listener, so any click here dismisses.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnSkipListener{
        void skip();
    }
}
