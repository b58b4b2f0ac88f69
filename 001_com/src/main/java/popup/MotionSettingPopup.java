/*
 * Shows a popup with a swipeable two-page guide, a close button and a two-state page indicator.
 * The constructor picks the guide image set for the current locale into the static
 * landGuideImages. bindSubViews wires the close button, the GuidePagerAdapter and the indicator.
 * The adapter pairs each page's layout from guideLayouts with the image at the same position.
 */
package popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.LocaleUtils;

public class MotionSettingPopup extends SubViewPopup {

    /**
     * Static, so all instances share it, and the most recently constructed popup's locale choice
     * applies to every instance. It must have as many entries as guideLayouts, because the page
     * count comes from this array while instantiateItem indexes both.
     */
    public static int[] landGuideImages = {R.drawable.mouse_guide_land_en, R.drawable.touch_guide_land_en};

    public static int[] guideLayouts = {R.layout.vitrual_layout_view, R.layout.touch_layout_view};

    public MotionSettingPopup(Context context) {
        super(context, R.layout.motionsetting);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.motion_pop_bg));
        setClippingEnabled(false);
        // The traditional region is checked before the Chinese language, so it gets the tw images
        // even when the language is Chinese; everything else gets the en images.
        if (LocaleUtils.isTraditionalRegion()) {
            landGuideImages = new int[]{R.drawable.mouse_guide_land_tw, R.drawable.touch_guide_land_tw};

        } else if (LocaleUtils.isChineseLanguage()) {
            landGuideImages = new int[]{R.drawable.mouse_guide_land_cn, R.drawable.touch_guide_land_cn};

        } else {
            landGuideImages = new int[]{R.drawable.mouse_guide_land_en, R.drawable.touch_guide_land_en};
        }
    }

    public static int[] getGuideLayouts() {
        return guideLayouts;
    }

    public static int[] getGuideImages() {
        return landGuideImages;
    }

    @SensorsDataInstrumented
    private void onCloseClicked(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void bindSubViews(View contentView, View.OnClickListener listener) {
        super.bindSubViews(contentView, listener);
        Button btnClose = contentView.findViewById(R.id.btnClose);
        // The close button dismisses directly; the listener passed to bindSubViews is not used for
        // it.
        btnClose.setOnClickListener(v -> onCloseClicked(v));
        ViewPager vpGuide = contentView.findViewById(R.id.vp_motionsettiong);
        vpGuide.setAdapter(new GuidePagerAdapter());
        FrameLayout llPointers = contentView.findViewById(R.id.ll_pointers);
        // Cleared first so binding again does not stack extra indicator views.
        llPointers.removeAllViews();
        final View selectedView;
        final View unselectedView;
        selectedView = LayoutInflater.from(getContext()).inflate(R.layout.guide_selected_view, null);
        unselectedView = LayoutInflater.from(getContext()).inflate(R.layout.guide_unselected_view, null);
        // Both views overlap in one FrameLayout, so the indicator shows whichever is visible; page
        // 0 starts with selectedView shown.
        llPointers.addView(selectedView);
        llPointers.addView(unselectedView);
        selectedView.setVisibility(View.VISIBLE);
        unselectedView.setVisibility(View.GONE);
        vpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Built for exactly two pages: position 0 shows selectedView, 1 shows
                // unselectedView, and any other position hides both.
                selectedView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                unselectedView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public class GuidePagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return getGuideImages().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so this is an identity
            // check and destroyItem can cast the object back to a View.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        @NonNull
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent, then added to the container; the layout at this position
            // must contain an ImageView with id touch_view.
            View itemView = LayoutInflater.from(getContext()).inflate(getGuideLayouts()[position], null);
            ImageView imageView = itemView.findViewById(R.id.touch_view);
            imageView.setImageResource(getGuideImages()[position]);
            container.addView(itemView);
            return itemView;
        }

    }

}
