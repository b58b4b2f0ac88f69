/*
 * Sizes a RelativeLayout that hosts a native ad from the current screen metrics and orientation.
 * The size is recomputed when the view is constructed, on each setThird call and on each
 * configuration change. The custom-size and full-screen setters only store values that the next
 * resize reads. Because the resize body runs later through post, setter calls made before that
 * queued runnable executes are still picked up by it.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ads2.ScreenUtils;

public class NativeAdViewGroup extends RelativeLayout {
    /**
     * Set by both setThird overloads; besides choosing the padding it is not read anywhere.
     */
    private boolean isThird = false;
    private boolean needResize = true;
    private int customWidth;
    private int customHeight;
    private boolean fullScreen;

    public NativeAdViewGroup(Context context) {
        this(context, null);
    }

    public NativeAdViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NativeAdViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        resizeView();
    }

    /**
     * Deferred with post so that getLayoutParams has been assigned by a parent first. In portrait
     * the width is the screen width minus 10dp and the height is half of (screen height minus
     * status bar). In landscape the width is halved and the height is kept whole. Nonzero custom
     * values then override, and the height is capped at the width. Example, portrait at density 3
     * with a 1080x2340 screen and an 80px bar: width 1050, height 1130, which is capped to 1050.
     */
    private void resizeView() {
        post(() -> {
            boolean isPortrait = getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT;
            int width = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(10, getContext());
            int height = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.getStatusBarHeight(getContext());
            if (!isPortrait) {
                width = width / 2;
            }
            if (isPortrait) {
                height = height / 2;
            }
            // Zero means "not set", so an explicit custom size of 0 cannot be requested.
            if (customHeight != 0) {
                height = customHeight;
            }
            if (customWidth != 0) {
                width = customWidth;
            }
            height = Math.min(width, height);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                // Outside full-screen mode the computed width is used only for the height cap, and
                // the view fills its parent horizontally.
                layoutParams.width = fullScreen ? width : LayoutParams.MATCH_PARENT;
                layoutParams.height = height;
                setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Keeps the bottom padding at 0 in both branches, then re-runs the deferred resize.
     */
    public void setThird(boolean third, int paddingHorizontal, int paddingTop) {
        isThird = third;
        if (isThird) {
            setPadding(paddingHorizontal, paddingTop, paddingHorizontal
                , 0);
        } else {
            setPadding(0, paddingTop,
                0, 0);
        }
        resizeView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In full-screen mode the height override is replaced by a third of the new screen height,
        // discarding any earlier setCustomHeight value.
        if (fullScreen) {
            customHeight = ScreenUtils.getScreenHeight(getContext()) / 3;
        }
        resizeView();
    }

    /**
     * Does not resize by itself; the value applies at the next resize triggered by setThird, a
     * configuration change or the constructor's pending post.
     */
    public void setCustomHeight(int i) {
        customHeight = i;
    }

    public void setCustomWidth(int width) {
        customWidth = width;
    }

    public void setFullScreen(boolean b) {
        fullScreen = b;
    }

    /**
     * Same as the three-argument overload with fixed paddings of 10dp horizontally and 5dp on top.
     */
    public void setThird(boolean third) {
        isThird = third;
        int top = ScreenUtils.dpToPx(5, getContext());
        if (isThird) {
            int horizontalPadding = ScreenUtils.dpToPx(10, getContext());
            setPadding(horizontalPadding, top, horizontalPadding
                , 0);
        } else {
            setPadding(0, top,
                0, 0);
        }
        resizeView();
    }
}
