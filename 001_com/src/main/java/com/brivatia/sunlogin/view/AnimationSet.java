/*
 * Extends the platform AnimationSet so that one extra view is redrawn on every frame the set
 * computes.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;

/**
 * AnimationSet:刷新属性动画组合的dirtyView
 */

public class AnimationSet extends android.view.animation.AnimationSet {
    private View mDirtyView;//包含属性动画的view
    public AnimationSet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationSet(boolean shareInterpolator) {
        super(shareInterpolator);
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        // getTransformation runs for each frame while the set animates, so the dirty view redraws
        // in step with it. With no view set, it behaves like the parent class.
        if (mDirtyView != null) mDirtyView.invalidate();
        return super.getTransformation(currentTime, outTransformation);
    }

    public void setDirtyView(View dirtyView) {
        mDirtyView = dirtyView;
    }


}
