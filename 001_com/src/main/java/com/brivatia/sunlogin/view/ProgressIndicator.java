/*
 * Makes a TextView play any frame-animation drawables it shows, in its four compound drawable
 * slots or as its background, while it is attached to a window. Attaching starts each such
 * animation and detaching stops whichever animated drawables the view holds at that time.
 * Drawables of other types are left alone.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class ProgressIndicator extends TextView {
	public ProgressIndicator(Context context) {
		super(context);
	}

	public ProgressIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Drawable[] drawables = getCompoundDrawables();
        if (drawables.length > 0) {
            for (Drawable drawable : drawables) {
                // Empty slots in the compound drawable array are null, and instanceof is false for
                // null, so they are skipped without a separate check.
                if (drawable instanceof AnimationDrawable) {
                    final AnimationDrawable animDrawable = (AnimationDrawable) drawable;
                    animDrawable.start();
                }
            }
        }
        // The background is not part of the compound drawable array, so it is handled on its own.
        Drawable backgroudDrawable = getBackground();
        if (backgroudDrawable != null && backgroudDrawable instanceof AnimationDrawable) {
            final AnimationDrawable animDrawable = (AnimationDrawable) backgroudDrawable;
            animDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A drawable replaced while the view was attached is not reached here, so it is not
        // stopped.
        super.onDetachedFromWindow();
        Drawable[] drawables = getCompoundDrawables();
        if (drawables.length > 0) {
            for (Drawable drawable : drawables) {
                if (drawable instanceof AnimationDrawable) {
                    final AnimationDrawable animDrawable = (AnimationDrawable) drawable;
                    animDrawable.stop();
                }
            }
        }
        Drawable backgroudDrawable = getBackground();
        if (backgroudDrawable != null && backgroudDrawable instanceof AnimationDrawable) {
            final AnimationDrawable animDrawable = (AnimationDrawable) backgroudDrawable;
            animDrawable.stop();
        }
    }


}
