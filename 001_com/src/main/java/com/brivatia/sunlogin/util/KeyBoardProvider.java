/*
 * Resizes an Activity's root content view so that it ends above the soft keyboard. init finds the
 * first child of android.R.id.content, registers itself as that child's global layout listener and
 * keeps the child's FrameLayout params. On each layout pass it compares the bottom of the visible
 * frame with the last value seen and sets the child's height to match. restoreHeight puts
 * MATCH_PARENT back, and destroy unregisters the listener and drops the Activity.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import com.brivatia.sunlogin.utils.DisplayUtils;

/**
 * 键盘弹出或收起时调整内容布局的高度
 */
public class KeyBoardProvider implements ViewTreeObserver.OnGlobalLayoutListener {

    private View mChildOfContent;
    private int usableHeightPrevious;
    private Activity activity;
    private FrameLayout.LayoutParams frameLayoutParams;

    public KeyBoardProvider(Activity activity) {
        this.activity = activity;
    }

    /**
     * Call this after the content view is set. The content frame must have a child whose params
     * are FrameLayout.LayoutParams.
     */
    public void init() {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always sets a height.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight() - DisplayUtils.getNavigationBarHeightIsExist(activity);
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: a root height of 2000 and a navigation bar of 100 give 1900. A visible
            // bottom of 1100 makes a difference of 800, which is above 1900/4 = 475, so the height
            // becomes 1100. A bottom of 1850 (difference 50) sets the height back to 1900.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘显示
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 键盘隐藏
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom);
    }

    @Override
    public void onGlobalLayout() {
        possiblyResizeChildOfContent();
    }

    /**
     * 恢复当前整个布局的高度
     */
    public void restoreHeight() {
        // Does nothing before init. After init the child fills its parent again, but the listener
        // stays registered and resizes the child the next time the visible bottom changes.
        if (mChildOfContent != null) {
            frameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mChildOfContent.requestLayout();
        }
    }

    public void destroy() {
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        activity = null;
    }
}
