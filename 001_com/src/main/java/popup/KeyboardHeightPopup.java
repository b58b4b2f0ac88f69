/*
 * Measures the soft keyboard height by showing an invisible popup, zero wide and full height,
 * whose window resizes when the keyboard opens. Each global layout of its content compares the
 * display height with the bottom of the visible frame. It then reports that height and the current
 * orientation to a DualIntCallback. show needs the activity's content view to be attached, and
 * unregister drops the listener before dismissing so no further heights are reported.
 */
package popup;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;

import app.listener.DualIntCallback;

public class KeyboardHeightPopup extends PopupWindow {
    public static final String TAG = "sample_KeyboardHeightProvider";

    public View rootView, contentView;
    public DualIntCallback listener;

    public Activity activity;
    public int landscapeHeight, portraitHeight;

    public KeyboardHeightPopup(final Activity activity) {
        super(activity);
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.keyboard_height_provider, null, false);
        setContentView(contentView);
        // Resize mode together with INPUT_METHOD_NEEDED makes this window shrink above the
        // keyboard, which is what the measurement reads.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        rootView = activity.findViewById(android.R.id.content);
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayoutChanged);
    }

    public void unregister() {
        listener = null;
        dismiss();
    }

    public final int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    public final void calculateKeyboardHeight() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int orientation = getOrientation();
        // The gap below the visible frame is taken as the keyboard; e.g. a 2340 px display with a
        // frame bottom of 1500 gives 840.
        int keyboardHeight = screenSize.y - (rect.bottom);
        // Zero reports a closed keyboard without overwriting the last stored height for either
        // orientation.
        if (keyboardHeight == 0) {
            notifyHeightChanged(0, orientation);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.portraitHeight = keyboardHeight;
            notifyHeightChanged(keyboardHeight, orientation);
        } else {
            this.landscapeHeight = keyboardHeight;
            notifyHeightChanged(keyboardHeight, orientation);
        }
    }

    public final void onLayoutChanged() {
        if (contentView != null) {
            calculateKeyboardHeight();
        }
    }

    public final void notifyHeightChanged(int height, int orientation) {
        if (listener != null) {
            listener.onPair(height, orientation);
        }
    }

    public void setListener(DualIntCallback callback) {
        this.listener = callback;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        // Without a window token the content view is not attached yet, so showing is skipped until
        // it is.
        if (rootView.getWindowToken() == null) {
            return;
        }
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showAtLocation(this.rootView, Gravity.NO_GRAVITY, 0, 0);
    }
}
