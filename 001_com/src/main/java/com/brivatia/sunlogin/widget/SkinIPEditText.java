/*
 * An IPEditText whose content comes from the skin_ip_edittext layout, supplied by overriding
 * getView. The constructors only pass through to the base class.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.view.IPEditText;

public class SkinIPEditText extends IPEditText {
    public SkinIPEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SkinIPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinIPEditText(Context context) {
        super(context);
    }

    @Override
    public View getView(Context context) {
        // Passing this as root attaches the inflated layout to this view and returns this view,
        // not the layout's root.
        return View.inflate(context, R.layout.skin_ip_edittext, this);
    }
}
