package com.brivatia.sunlogin.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像，由de.hdodenhof的CircleImageView绘制；布局里以本类的全名使用
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
