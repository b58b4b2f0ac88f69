/*
 * Check box that keeps the base style but replaces its button drawable with one whose unchecked
 * stroke is white and whose check animation is off.
 */
package com.tuya.smart.gallery.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.tuya.smart.uispecs.component.CheckBox;
import com.tuya.smart.uispecs.component.switchview.drawable.CheckBoxDrawable;

public class CheckBoxView extends CheckBox{

    public CheckBoxView(Context context) {
        super(context);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.applyStyle(context, attrs, defStyleAttr, defStyleRes);
        // Built from the same attributes as the base style, so only the unchecked stroke color
        // differs. It replaces whatever drawable the super call installed.
        CheckBoxDrawable.Builder builder = new CheckBoxDrawable.Builder(context ,attrs ,defStyleAttr ,defStyleRes);
        builder.strokeUnCheckColor(Color.WHITE);
        CheckBoxDrawable drawable = builder.build();
        drawable.setInEditMode(this.isInEditMode());
        setButtonDrawable(drawable);
        // Animation is turned off after the drawable has been installed as the button.
        drawable.setAnimEnable(false);
    }
}
