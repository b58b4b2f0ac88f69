/*
 * Keeps a view's height equal to the usable height computed by UIUtils. assistActivity registers a
 * global layout listener that recomputes the height on each layout pass. When the height differs
 * from the last one, the listener writes it into the view's layout params and requests a new
 * layout.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import com.brivatia.sunlogin.utils.UIUtils;

/**
 * <p>
 * 监听布局变化方法
 * </p>
 * 
 */
public class AndroidBug54971Workaround {
	private View mViewObserved;
	/**
	 * Starts at 0, so the first layout with a nonzero usable height is always applied.
	 */
	private int usableHeightPrevious;
	private ViewGroup.LayoutParams frameLayoutParams;

	public static void assistActivity(View viewObserving, Context context) {
		new AndroidBug54971Workaround(viewObserving, context);
	}

	/**
	 * 
	 * @param viewObserving
	 *            根布局
	 * @param context
	 */
	private AndroidBug54971Workaround(View viewObserving, final Context context) {
		this.mViewObserved = viewObserving;
		this.mViewObserved.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				int usableHeightNow = UIUtils.computeUsableHeight(mViewObserved, context);
				resetLayoutByUsableHeight(usableHeightNow);
			}
		});
		// The params object is captured once and changed in place on each resize.
		frameLayoutParams = this.mViewObserved.getLayoutParams();
	}

	/**
	 * 重新布局
	 * 
	 * @param usableHeightNow
	 */
	private void resetLayoutByUsableHeight(int usableHeightNow) {
		// Without this check, requestLayout would start another global layout and resize again; an
		// unchanged height ends that loop.
		if (usableHeightNow != usableHeightPrevious) {
			// 更改布局高度
			frameLayoutParams.height = usableHeightNow;
			mViewObserved.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
