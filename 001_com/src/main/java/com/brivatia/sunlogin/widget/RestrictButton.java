/*
 * Caps a skinned button's width at 100 dp by rewriting the width spec before the normal
 * measurement.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.ads2.ScreenUtils;

import skin.support.widget.SkinCompatButton;

public class RestrictButton extends SkinCompatButton {
    public RestrictButton(Context context) {
        super(context);
    }

    public RestrictButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RestrictButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = ScreenUtils.dpToPx(100, getContext());
        // EXACTLY forces the width to the smaller of the available width and 100 dp, even for
        // short text: at density 2 with 400 px available, the button is exactly 200 px wide.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(widthMeasureSpec), maxWidth), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
