/*
 * A seek bar whose drag can start only on the thumb: a press outside the thumb's bounds is
 * refused, so tapping the track cannot make the progress jump.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

public class SlidingVerificationSeekBar extends AppCompatSeekBar {
    public SlidingVerificationSeekBar(@NonNull Context context) {
        super(context);
    }

    public SlidingVerificationSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingVerificationSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int right = getThumb().getBounds().right;
        int left = getThumb().getBounds().left;
        int x = (int) event.getX();
        //点位不在滑动小图标范围不支持拖动
        if (event.getAction() == MotionEvent.ACTION_DOWN && (x < left || x > right)) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }
}
