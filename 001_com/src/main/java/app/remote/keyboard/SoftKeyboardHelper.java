/*
 * Tracks the system soft keyboard opened directly on the GL mask layer, with no bar of its own,
 * and reports its height. show() marks input as requested and forces the keyboard onto the mask
 * layer. onKeyboardLayoutChanged passes the raw keyboard height to the mask layer and the height
 * listener once it exceeds 50 while requested. A later height of 0 runs reset() and calls start()
 * on the status listener.
 */
package app.remote.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;

import app.listener.IntPairCallback;
import app.listener.PlayerControl;

/**
 * 软键盘模块
 */
public class SoftKeyboardHelper {
    /**
     * Set by show() and cleared by reset(); an opening is accepted only while this is true.
     */
    private boolean inputRequested;
    private boolean keyboardShown;

    private Context context;
    private GlSurfaceMaskLayer maskLayer;
    private PlayerControl statusListener;

    /**
     * 通知外部接口键盘的高度
     */
    private IntPairCallback heightListener;

    // 记录键盘界面上发的变化
    private int lastBottom = 0;
    private int lastTop = 0;
    private int lastHeight = 0;

    public SoftKeyboardHelper(Context context, GlSurfaceMaskLayer maskLayer) {
        init(context, maskLayer);
    }

    /**
     * Unlike hideSoftKeyboard, this calls the mask layer without a null check, so it needs a
     * non-null mask layer.
     */
    public void reset() {
        hideSoftKeyboard();
        keyboardShown = false;
        inputRequested = false;
        notifyStatus(false, 0);
        maskLayer.setKeyboardHeight(0);
        notifyHeight(0);
        notifyHeightChanged(0);
        maskLayer.applySnap();
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && maskLayer != null) {
            imm.hideSoftInputFromWindow(maskLayer.getWindowToken(), 0);
        }
    }

    private void init(Context context, GlSurfaceMaskLayer maskLayer) {
        this.context = context;
        this.maskLayer = maskLayer;
    }

    private void notifyHeight(int height) {
        if (heightListener != null) {
            heightListener.onCountChanged(height);
        }
    }

    private void notifyHeightChanged(int height) {
        if (heightListener != null) {
            heightListener.onHeightChanged(height);
        }
    }

    public void setHeightListener(IntPairCallback heightListener) {
        this.heightListener = heightListener;
    }

    public void show() {
        inputRequested = true;
        showSoftKeyboard(maskLayer);
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public void onKeyboardLayoutChanged(int height, Rect rect) {
        // 与上次键盘的高度不一样才处理
        if (height != lastHeight) {
            // 键盘的位置和上次不一样才处理
            if (lastBottom != rect.bottom || lastTop != rect.top) {
                if (rect.bottom != 0 || rect.top != 0) {
                    if (height > 50 && inputRequested) {
                        maskLayer.setKeyboardHeight(height);
                        notifyHeight(height);
                        keyboardShown = true;
                    } else if (height == 0 && keyboardShown) {
                        reset();
                        if (statusListener != null) {
                            statusListener.start();
                        }
                    }
                    // Only a close (0) or an accepted opening is recorded; small heights and
                    // unrequested openings are left out, so they are checked again on the next
                    // call.
                    if (height == 0 || (height > 50 && inputRequested)) {
                        lastHeight = height;
                        lastBottom = rect.bottom;
                        lastTop = rect.top;
                    }
                }
            }
        }
    }

    public void setOnKeyBoardStatusListener(PlayerControl statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Public here, so outside code can call setVolume on the status listener directly, with the
     * top edge first and the shown flag second.
     */
    public void notifyStatus(boolean shown, int top) {
        if (statusListener != null) {
            statusListener.setVolume(top, shown);
        }
    }
}
