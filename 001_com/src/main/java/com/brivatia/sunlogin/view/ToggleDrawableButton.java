package com.brivatia.sunlogin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * 只用背景图表示开关状态的ToggleButton，不显示文字
 */
public class ToggleDrawableButton extends ToggleButton {

    public ToggleDrawableButton(Context context) {
        this(context, null);
    }

    public ToggleDrawableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextOn("");
        setTextOff("");
        setText("");
    }
}
