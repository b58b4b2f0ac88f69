/*
 * Adjusts a destination rect against a vw by vh view, then animates to it through a RectAnimator.
 * On an axis where the rect is larger than the view, a gap at one edge is closed; when only one
 * axis is larger, the other is centred, and a rect that fits on both axes is passed on as is.
 * destRect is changed in place before it reaches the animator.
 */
package app.zoom;

import android.graphics.Rect;

import app.crop.CropChangeListener;

public class RectFitter {
    public RectAnimator animator;
    public CropChangeListener listener;

    public RectFitter(){
        animator = new RectAnimator();
    }

    public void fitInto(Rect startRect, Rect destRect, int vw, int vh) {
        // When both sides overflow, at most one horizontal gap (left or right) and one vertical
        // gap (top or bottom) are closed.
        if (destRect.width() > vw && destRect.height() > vh) {
            if (destRect.left > 0) {
                destRect.offset(-destRect.left, 0);
            } else if (destRect.right < vw) {
                destRect.offset(vw - destRect.right, 0);
            }
            if (destRect.top > 0) {
                destRect.offset(0, -destRect.top);
            } else if (destRect.bottom < vh) {
                destRect.offset(0, vh - destRect.bottom);
            }
        } else if (destRect.width() > vw) {
            if (destRect.left > 0) {
                destRect.offset(-destRect.left, 0);
            } else if (destRect.right < vw) {
                destRect.offset(vw - destRect.right, 0);
            }
            // Example: vh 1000 and height 600 give top (1000-600)/2 + 0.5 = 200.
            int centerY = (int) ((vh - destRect.height()) / 2f + 0.5f);
            destRect.offset(0, centerY - destRect.top);
        } else if (destRect.height() > vh) {
            if (destRect.top > 0) {
                destRect.offset(0, -destRect.top);
            } else if (destRect.bottom < vh) {
                destRect.offset(0, vh - destRect.bottom);
            }
            int centerX = (int) ((vw - destRect.width()) / 2f + 0.5f);
            destRect.offset(centerX - destRect.left, 0);
        }

        // The field is public and may have been set to null, so it is rebuilt here.
        if (animator == null) {
            animator = new RectAnimator();
        }
        animator.setRects(startRect, destRect);

        // The listener is copied on each call, so setListener affects only later fitInto calls.
        animator.setListener(listener);
        animator.start();
    }

    public void setListener(CropChangeListener l) {
        this.listener = l;
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }

}
