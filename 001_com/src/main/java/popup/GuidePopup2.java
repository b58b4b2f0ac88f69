/*
 * Shows a fixed-size guide popup whose ViewPager pages through tip layouts. A dot indicator tracks
 * the selected page, and a close button dismisses the popup. The constructor sizes the popup,
 * 320dp tall in the overseas session and 480dp otherwise, then calls setupPages. setupPages picks
 * the layout list and wires the adapter and page listener, so it needs viewPager and dotView
 * already found by onContentViewCreated. The adapter inflates pages from layoutIds on demand and,
 * on the fourth page, hooks a skip button that forwards to the OnSkipListener.
 */
package popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.PluginDotView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.ixrolin.SessionState;
import app.ads2.ScreenUtils;

public class GuidePopup2 extends SubViewPopup implements View.OnClickListener {

    public OnSkipListener skipListener;
    public ViewPager viewPager;
    public ImageView closeButon;
    public PluginDotView dotView;
    /**
     * Layout resources for the pages in display order; its length drives both the adapter count
     * and the number of indicator dots.
     */
    public int[] layoutIds;


    public GuidePopup2(Context context, int buttonState) {
        super(context, R.layout.guide_scan_view_pager);
        if (SessionState.isOverseas()) {
            setHeight(ScreenUtils.dpToPx(320, context));
        } else {
            setHeight(ScreenUtils.dpToPx(480, context));
        }
        setWidth(getDefaultWidth());
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        setupPages(buttonState);
    }

    @Override
    public void onContentViewCreated(@NonNull View contentView) {
        super.onContentViewCreated(contentView);
        viewPager = contentView.findViewById(R.id.vp_motionsettiong);
        dotView = (PluginDotView) contentView.findViewById(R.id.dot_status);
        closeButon = contentView.findViewById(R.id.btnClose);
        closeButon.setOnClickListener(this);
    }

    @Override
    public void showAtAnchor(View anchorView) {
        showAtBottomEnd(anchorView);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public void setOnSkipListener(OnSkipListener listener) {
        this.skipListener = listener;
    }

    /**
     * Chooses the pages: the overseas session gets one projection tip, buttonState 1 gets only the
     * SIM tip, and any other value gets all four tips. Example: buttonState 0 outside the overseas
     * session yields four pages and four dots.
     */
    public void setupPages(int buttonState) {
        if (SessionState.isOverseas()) {
            layoutIds = new int[]{R.layout.projection_tips_aboard};
        } else {
            if (buttonState == 1) {
                layoutIds = new int[]{R.layout.active_sim_tips};
            } else {
                layoutIds = new int[]{R.layout.active_sim_tips, R.layout.scan_login_tips,
                        R.layout.projection_tips, R.layout.add_boost_device_tips};
            }
        }

        // The indicator starts at page 0 with one dot per layout, matching the count the adapter
        // set next will report.
        dotView.setDate(0, true, layoutIds.length);
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with swipes and programmatic page changes.
                dotView.setCurrent(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return layoutIds.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates with no parent and then adds the view itself, so destroyItem removes that
            // same object and isViewFromObject can compare by identity.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(layoutIds[position], null);
            // Index 3 exists only in the four-page list, where it is add_boost_device_tips, the
            // layout expected to hold skip_sn; the one-page lists never reach it.
            if (position == 3) {
                View skinSnBtn = view.findViewById(R.id.skip_sn);
                skinSnBtn.setOnClickListener(v -> {
                    // The skip listener is optional; with none set, the tap is only tracked.
                    if (skipListener != null) {
                        skipListener.onSkip();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            container.addView(view);
            return view;
        }


    }

    public interface OnSkipListener {
        void onSkip();
    }
}
