package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.annotation.DrawableRes;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * ListView whose background follows the current skin. SkinCompatBackgroundHelper reads the background from the
 * layout attributes and reapplies it in applySkin.
 */
public class SkinCompatListView extends ListView implements SkinCompatSupportable{

    private SkinCompatBackgroundHelper mBackgroundTintHelper;

    public SkinCompatListView(Context context) {
        // Both shorter constructors chain to the three-argument one, so the helper is always
        // created.
        this(context, null);
    }

    public SkinCompatListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SkinCompatListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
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
