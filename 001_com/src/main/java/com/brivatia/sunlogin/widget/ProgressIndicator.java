/*
 * Text view that starts every frame animation among its compound drawables and its background when
 * attached to a window, and stops them when detached. The running time of these animations thus
 * follows the view's presence on screen.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ProgressIndicator extends AppCompatTextView {

    public ProgressIndicator(Context context) {
        super(context);
    }

    public ProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The compound drawables array can hold null slots; instanceof is false for null, so those
        // slots are skipped.
        Drawable[] drawables = getCompoundDrawables();
        if (drawables.length > 0) {
            for (Drawable drawable : drawables) {
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            }
        }

        // A frame-animation background is started alongside the compound drawables.
        Drawable background = getBackground();
        if (background != null && background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Mirrors onAttachedToWindow, stopping the same drawables so that they do not keep
        // animating after the view is detached.
        Drawable[] drawables = getCompoundDrawables();
        if (drawables.length > 0) {
            for (Drawable drawable : drawables) {
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).stop();
                }
            }
        }

        Drawable background = getBackground();
        if (background != null && background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).stop();
        }
    }
}
