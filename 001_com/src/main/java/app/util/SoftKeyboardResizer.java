/*
 * Resizes the activity's content child to fit the visible window area when the soft keyboard
 * opens, and back again when it closes. addListener must run first. It takes the first child of
 * the content frame, keeps that child's layout params and registers for global layout events.
 * After that, each layout pass calls possiblyResizeChildOfContent. removeListener unregisters and
 * drops the activity, and restoreFullHeight sets the child back to MATCH_PARENT.
 */
package app.util;

import app.ads2.ScreenUtils;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出时视图大小动态调整
 */

public class SoftKeyboardResizer implements ViewTreeObserver.OnGlobalLayoutListener {

    public Activity activity;
    public View childView;
    public FrameLayout.LayoutParams childLayoutParams;

    /**
     * Visible-frame bottom recorded at the last resize; it starts at 0, so the first layout pass
     * always resizes.
     */
    public int usableHeightPrevious;

    public SoftKeyboardResizer(Activity activity) {
        this.activity = activity;
    }

    public final int computeUsableHeight() {
        Rect r = new Rect();
        childView.getWindowVisibleDisplayFrame(r);
        // The bottom edge of the visible frame, not its height, is used as the usable height.
        return r.bottom;
    }

    public void removeListener() {
        if (null != childView) {
            childView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // Clears the activity, so addListener cannot be used again on this instance.
        activity = null;
    }

    public void addListener() {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childView = content.getChildAt(0);
        childView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        childLayoutParams = (FrameLayout.LayoutParams) childView.getLayoutParams();
    }

    public final void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = childView.getRootView().getHeight() - ScreenUtils.getVisibleNavigationBarHeight(activity);
            int heightDifference = rootViewHeight - usableHeightNow;
            // Example: with a root height of 2000 px after removing the navigation bar, a visible
            // bottom of 1200 gives a difference of 800, which is more than 500, so the height
            // becomes 1200. A visible bottom of 1950 gives a difference of 50, so the height goes
            // back to 2000.
            if (heightDifference > (rootViewHeight / 4)) {
                // keyboard probably just became visible
                childLayoutParams.height = rootViewHeight - heightDifference;
            } else {
                // keyboard probably just became hidden
                childLayoutParams.height = rootViewHeight;
            }
            childView.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    public void restoreFullHeight() {
        if (null != childView) {
            childLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            childView.requestLayout();
        }
    }

    @Override
    public void onGlobalLayout() {
        possiblyResizeChildOfContent();
    }
}
