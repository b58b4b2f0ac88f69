/*
 * Extends a skinnable ScrollView so its height can be capped by the sv_max_height attribute.
 * Content taller than the cap scrolls inside it, and shorter content keeps its own height.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.brivatia.sunlogin.R;

import skin.support.widget.SkinCompatScrollView;

public class MaxHeightScrollView extends SkinCompatScrollView {

    /**
     * Cap in pixels read from the attribute. It is -1 when the attribute is absent, and any value
     * of zero or less disables the cap.
     */
    private final int maxHeight;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        maxHeight = (int) typedArray.getDimension(R.styleable.MaxHeightScrollView_sv_max_height, -1);
        typedArray.recycle();
    }

    /**
     * Measures normally, then clamps only the height. Example: with a 300 px cap, content
     * measuring 500 px gives 300, while content measuring 200 px stays at 200.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        if (maxHeight > 0) {
            setMeasuredDimension(measuredWidth,measuredHeight > maxHeight ?maxHeight:measuredHeight);
        }
    }
}
