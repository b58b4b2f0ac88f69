/*
 * Shows a two-page guide in a ViewPager, with an image on each page, plus a close button. The
 * constructor fills the static motions array with Chinese or English images. MotionPagerAdapter
 * pairs motions and layoutIds by page index. A page-change listener switches between two stacked
 * indicator views, showing the first on page 0 and the second on page 1.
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

public class MotionLandPopup extends XmlPopup {

    /**
     * Both arrays are static and indexed together by page, so they must keep the same length. Each
     * constructor call replaces motions, which affects every instance.
     */
    private static int[] motions = {R.drawable.mouse_guide_land_en, R.drawable.touch_guide_land_en};
    private static int[] layoutIds = {R.layout.vitrual_layout_view, R.layout.touch_layout_view};

    public MotionLandPopup(Context context) {
        super(context, R.layout.motionsetting);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.motion_pop_bg));
        setClippingEnabled(false);
        // The image set follows LanguageUtils.isChinese at construction time. getCount reads
        // motions, so the length of this array sets the number of pages.
        motions = LanguageUtils.isChinese() ? new int[]{R.drawable.mouse_guide_land_cn,
                R.drawable.touch_guide_land_cn} : new int[]{
                R.drawable.mouse_guide_land_en, R.drawable.touch_guide_land_en};
    }

    @Override
    protected void onInitView(View contentView, View.OnClickListener listener) {
        super.onInitView(contentView, listener);
        Button btnClose = (Button) contentView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(view -> {
            MotionLandPopup.this.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ViewPager viewPager = (ViewPager) contentView.findViewById(R.id.vp_motionsettiong);
        viewPager.setAdapter(new MotionPagerAdapter());
        FrameLayout llPointerGroup = (FrameLayout) contentView.findViewById(R.id.ll_pointers);
        // Old children are removed before the two indicator views are added. The views are stacked
        // in a FrameLayout and switched by visibility, not laid out side by side.
        llPointerGroup.removeAllViews();
        final View selectedView = LayoutInflater.from(getContext()).inflate(R.layout.guide_selected_view, null);
        final View unselectedView = LayoutInflater.from(getContext()).inflate(R.layout.guide_unselected_view, null);
        llPointerGroup.addView(selectedView);
        llPointerGroup.addView(unselectedView);
        selectedView.setVisibility(View.VISIBLE);
        unselectedView.setVisibility(View.GONE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two pages, position 0 shows selectedView and position 1 shows
                // unselectedView; any other position would hide both.
                selectedView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                unselectedView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    class MotionPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return motions.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated without a parent and then added to the container. The view is returned as
            // the page key, so isViewFromObject can match it by identity.
            View view = LayoutInflater.from(getContext()).inflate(
                    layoutIds[position], null);
            ImageView imageView = (ImageView) view.findViewById(R.id.touch_view);
            imageView.setImageResource(motions[position]);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
