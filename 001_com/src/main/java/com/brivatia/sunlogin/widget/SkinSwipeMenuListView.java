/*
 * A swipe-menu list whose background follows the current skin. The helper is created after the
 * super constructor and reads the background from the layout attributes. applySkin reapplies that
 * background, and setBackgroundResource reports each new resource id so a skin change keeps it.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class SkinSwipeMenuListView extends SwipeMenuListView implements SkinCompatSupportable {

    private final SkinCompatBackgroundHelper mBackgroundTintHelper;

    public SkinSwipeMenuListView(Context context) {
        this(context, null);
    }

    public SkinSwipeMenuListView(Context context, AttributeSet attrs) {
        // Defaults to the platform listViewStyle so the list keeps the theme's ListView styling.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SkinSwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        // Given the same attributes and default style the list was built with, the helper resolves
        // the same background.
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.applySkin();
        }
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        super.setBackgroundResource(resId);

        // the helper is still null while the super constructor runs
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.onSetBackgroundResource(resId);
        }
    }

}
