/*
 * Shows a paged guide popup with a mouse page and a touch page; each page pairs a layout with a
 * picture chosen for the device language. The constructor loads the popup layout through
 * SubViewPopup and replaces the static picture list with the traditional Chinese, simplified
 * Chinese or English set. bindSubViews runs the base binding first and then wires the close
 * button. It also gives the ViewPager a GuidePagerAdapter that reads layouts and guideImages by
 * the same index, and swaps two overlaid indicator views as the page changes. showPopup opens the
 * popup at the anchor's bottom end.
 */
package popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.LocaleUtils;

public class GuidePopup extends SubViewPopup {
    /**
     * Indexed in step with guideImages: position N inflates layouts[N] and shows guideImages[N],
     * so both arrays must have the same length.
     */
    public static int[] layouts = {
            R.layout.vitrual_layout_view,
            R.layout.touch_layout_view
    };

    // 鼠标与触控引导图片，随语言替换
    public static int[] guideImages = {
            R.drawable.mouse_guide_port_en,
            R.drawable.touch_guide_port_en
    };

    /**
     * Same as the three-argument form with clipping and focus both off.
     */
    public GuidePopup(Context context) {
        this(context, false, false);
    }

    public GuidePopup(Context context, boolean focusable) {
        this(context, false, focusable);
    }

    public GuidePopup(Context context, boolean clippingEnabled, boolean focusable) {
        super(context, R.layout.motionsetting);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.motion_pop_bg));
        setClippingEnabled(clippingEnabled);
        setFocusable(focusable);
        // 动态替换语言
        if (LocaleUtils.isTraditionalRegion()) { // 语言为中文繁体时
            guideImages = new int[]{
                    R.drawable.mouse_guide_port_tw,
                    R.drawable.touch_guide_port_tw
            };
        } else if (LocaleUtils.isChineseLanguage()) { // 语言为中文简体时
            guideImages = new int[]{
                    R.drawable.mouse_guide_port_cn,
                    R.drawable.touch_guide_port_cn
            };
        } else {
            guideImages = new int[]{
                    R.drawable.mouse_guide_port_en,
                    R.drawable.touch_guide_port_en
            };
        }
    }

    public static int[] getLayouts() {
        return layouts;
    }

    public static int[] getGuideImages() {
        return guideImages;
    }

    @SensorsDataInstrumented
    private void onCloseClicked(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void bindSubViews(final View anchorView, View.OnClickListener listener) {
        // The base binding runs first; all views below are looked up under anchorView.
        super.bindSubViews(anchorView, listener);
        anchorView.findViewById(R.id.btnClose).setOnClickListener(view -> {
            onCloseClicked(view);
        });
        ViewPager viewPager = anchorView.findViewById(R.id.vp_motionsettiong);
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);
        FrameLayout ll_pointers = anchorView.findViewById(R.id.ll_pointers);
        // Cleared first so that binding again does not stack extra indicator views.
        ll_pointers.removeAllViews();
        final View selectedView = LayoutInflater.from(getContext()).inflate(R.layout.guide_selected_view, null);
        final View unselectedView = LayoutInflater.from(getContext()).inflate(R.layout.guide_unselected_view, null);
        ll_pointers.addView(selectedView);
        ll_pointers.addView(unselectedView);
        // Page 0 is current when the adapter is set, so the indicator starts in the page-0 state.
        selectedView.setVisibility(View.VISIBLE);
        unselectedView.setVisibility(View.GONE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both indicator views sit in one FrameLayout, so one of them is visible at a
                // time: page 0 shows selectedView and page 1 shows unselectedView. A page index
                // above 1 would hide both, which can't happen while the adapter has two pages.
                selectedView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                unselectedView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void showPopup(final View anchorView) {
        showAtBottomEnd(anchorView);
    }

    public class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count comes from guideImages alone, which holds 2 entries in every language
            // branch.
            return getGuideImages().length;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The inflated page is added to the container and returned as its own key.
            // isViewFromObject compares that key by identity, and destroyItem removes it.
            View view = LayoutInflater.from(getContext()).inflate(getLayouts()[position], null);
            final ImageView touch_view = view.findViewById(R.id.touch_view);
            final int imageId = getGuideImages()[position];
            touch_view.setImageResource(imageId);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
