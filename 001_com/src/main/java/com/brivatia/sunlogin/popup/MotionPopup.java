/*
 * Shows a two-page guide in a popup: a pager whose pages pair a layout from layoutIds with an
 * image from motions by position, plus a close button and a page indicator. The constructor picks
 * the image set by language and replaces the static motions array, so the most recent construction
 * decides the images that every instance's adapter reads. onInitView wires the close button,
 * attaches the adapter, and stacks two indicator views in one frame; the page-change listener
 * switches which one is visible. showWithContent just forwards its anchor to
 * showWithConfiguration.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class MotionPopup extends XmlPopup{

    /**
     * Static, so it is shared by every instance, and each constructor call overwrites it with the
     * pair for the current language. Its length is the page count.
     */
    private static int[] motions = {R.drawable.mouse_guide_port_en, R.drawable.touch_guide_port_en};

    /**
     * Indexed by the same page position as motions, so both arrays must stay the same length. Each
     * layout must contain an ImageView with id touch_view.
     */
    private static int[] layoutIds = {R.layout.vitrual_layout_view, R.layout.touch_layout_view};

    public MotionPopup(Context context) {
        this(context,false, false);
    }

    public MotionPopup(Context context, boolean focusable) {
        this(context,false, focusable);
    }

    /**
     * touchable is passed to setClippingEnabled, not to a touch setting. Both shorter constructors
     * pass false for it.
     */
    public MotionPopup(Context context, boolean touchable, boolean focusable) {
        super(context, R.layout.motionsetting);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.motion_pop_bg));
        setClippingEnabled(touchable);
        setFocusable(focusable);
        // A Chinese locale selects the cn images and any other locale the en ones. The array is
        // replaced rather than edited, so an adapter reading motions later sees the newest choice.
        motions = LanguageUtils.isChinese() ? new int[]{R.drawable.mouse_guide_port_cn, R.drawable.touch_guide_port_cn} : new int[]{R.drawable.mouse_guide_port_en, R.drawable.touch_guide_port_en};
    }

    @Override
    protected void onInitView(View view, View.OnClickListener listener) {
        super.onInitView(view, listener);
        Button btnClose = (Button) view.findViewById(R.id.btnClose);
        // Dismisses first, then reports the click to the analytics helper.
        btnClose.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ViewPager vp = (ViewPager) view.findViewById(R.id.vp_motionsettiong);
        vp.setAdapter(new MotionPagerAdapter());

        //指示器容器
        FrameLayout pointContainer = (FrameLayout) view.findViewById(R.id.ll_pointers);

        //清楚之前添加的view
        pointContainer.removeAllViews();

        //创建指示器对应的view
        final View selectView = LayoutInflater.from(getContext()).inflate(R.layout.guide_selected_view, null);
        final View unSelectView = LayoutInflater.from(getContext()).inflate(R.layout.guide_unselected_view, null);

        //添加进去
        pointContainer.addView(selectView);
        // Both indicators sit stacked in the same FrameLayout. Paging only switches their
        // visibility, so no view is added or removed.
        pointContainer.addView(unSelectView);

        //显示当前选中选项
        selectView.setVisibility(View.VISIBLE);
        unSelectView.setVisibility(View.GONE);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows selectView and page 1 shows unSelectView. Any other position would
                // hide both, which cannot happen while there are two pages.
                selectView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                unSelectView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void showWithContent(View anchor) {
        showWithConfiguration(anchor);
    }

    class MotionPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return motions.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Example: position 1 inflates the touch layout and puts the second image of motions
            // into its touch_view.
            View view = LayoutInflater.from(getContext()).inflate(layoutIds[position], null);
            ImageView tv = (ImageView) view.findViewById(R.id.touch_view);
            tv.setImageResource(motions[position]);
            // The page is added to the container here and removed in destroyItem, and the pager
            // needs both to page.
            container.addView(view);
            return view;
        }
    }

}
