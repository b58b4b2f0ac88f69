package com.brivatia.sunlogin.view;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 文字里可点击的一段，点击交给传入的OnClickListener；链接颜色由TextView的linkTextColor决定
 */
public class Clickable extends ClickableSpan {
    private final View.OnClickListener mListener;

    public Clickable(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) {
            mListener.onClick(widget);
        }
    }
}
