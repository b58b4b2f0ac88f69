/*
 * Moves a view up by the keyboard height and filters keyboard-size changes before passing them to
 * a listener. dispatchKeyboardChange keeps the last accepted height and visible-frame edges in
 * static fields, and reports a change only when both the height and a frame edge differ from them.
 * resetState clears that memory. showAndShift and resetTranslation are the show-and-undo pair for
 * a view; resetTranslation also hides the view when uncovered is false.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;

/**
 * 键盘弹出时布局平移
 */
public class KeyboardShiftHelper {

    public static final String TAG = "x6";

    /**
     * Heights from 1 to 100 are treated as noise: they are neither reported nor stored.
     */
    public static final int SCROLL_THRESHOLD = 100;

    public static int lastTop, lastBottom, lastHeight;

    public static void resetTranslation(View v, boolean uncovered) {
        if (null != v) {
            AppLog.info(TAG, "view setTranslationY>>>" + v.getTranslationY() + "View id" + v);
            v.setTranslationY(0);
            if (!uncovered) {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static void resetState() {
        lastTop = 0;
        lastBottom = 0;
        lastHeight = 0;
    }

    public static void dispatchKeyboardChange(int height, Rect r, KeyboardHeightListener l) {
        // Example: with a stored height of 0, a height of 800 and a changed frame bottom reports
        // 800 and stores it, and a repeated 800 is then ignored. A height of 50 is ignored and
        // leaves the stored state unchanged, as does a frame whose top and bottom are both 0.
        if (height != lastHeight && (lastBottom != r.bottom || lastTop != r.top)) {

            // check whether dispatch the event
            if (r.bottom != 0 || r.top != 0) {
                if (height > SCROLL_THRESHOLD) {
                    if (null != l) {
                        l.onKeyboardHeightChanged(height);
                    }
                } else if (height == 0) {
                    if (null != l) {
                        l.onKeyboardHeightChanged(0);
                    }
                }

                //update states
                if (height == 0 || height > SCROLL_THRESHOLD) {
                    lastHeight = height;
                    lastBottom = r.bottom;
                    lastTop = r.top;
                }
            }
        }
    }

    public static void showAndShift(int h, View v) {
        if (null != v) {
            v.setVisibility(View.VISIBLE);
        }
        if (null != v) {
            // A negative translation moves the view up by h pixels.
            v.setTranslationY(-h);
        }
        if (null != v) {
            AppLog.info(TAG, "view setTranslationY>>>" + v.getTranslationY() + "View id" + v);
        }
    }

    public interface KeyboardHeightListener {
        /**
         * when keyboard is changed, the param is corresponding to
         * current keyboard height
         * @param keyboardHeight current keyboard height
         */
        void onKeyboardHeightChanged(int keyboardHeight);
    }
}
