/*
 * A general two-button dialog configured through chainable setters for labels, colors, gravity,
 * layout rules and listeners. Either button runs its DialogInterface listener, then reports to an
 * optional ResultCallback with the compact flag, then cancels the dialog. The compact flag, chosen
 * at construction, also selects the window setup in onCreate. requestCode is stored and returned
 * without being read here.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.DeviceInfo2;
import app.util.ViewUtils;

public class ScrollCustomDialog extends Dialog implements View.OnClickListener {

    /**
     * Fixed at construction; passed back through ResultCallback and checked in onCreate.
     */
    public boolean compact;
    public int requestCode;
    public View contentView;
    public TextView messageView;
    public TextView titleView;
    public Button cancelButton;
    public Button okButton;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public ResultCallback callback;

    public ScrollCustomDialog(Context context) {
        // Defaults to the non-compact form.
        this(context, false);
    }

    public ScrollCustomDialog(Context context, boolean compact) {
        super(context, R.style.CustomDialogTheme);
        this.compact = compact;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dialog_scroll_custom, null);
        messageView = contentView.findViewById(R.id.text_message);
        titleView = contentView.findViewById(R.id.text_title);
        okButton = contentView.findViewById(R.id.button_ok);
        cancelButton = contentView.findViewById(R.id.button_cancel);
        // Made focusable so the buttons can be reached and pressed with a D-pad or keyboard.
        okButton.setFocusable(true);
        okButton.setClickable(true);
        cancelButton.setFocusable(true);
        cancelButton.setClickable(true);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public ScrollCustomDialog setCancelButton(CharSequence text, OnClickListener listener) {
        cancelButton.setText(text);
        negativeListener = listener;
        return this;
    }

    public ScrollCustomDialog setOkButton(CharSequence text, OnClickListener listener) {
        okButton.setText(text);
        positiveListener = listener;
        return this;
    }

    public ScrollCustomDialog setMessageText(CharSequence text) {
        messageView.setText(text);
        return this;
    }

    public ScrollCustomDialog setMessageTextValue(String text) {
        messageView.setText(text);
        return this;
    }

    public ScrollCustomDialog setMessageClickListener(View.OnClickListener listener) {
        messageView.setOnClickListener(listener);
        return this;
    }

    public ScrollCustomDialog setMessageTextColor(int color) {
        messageView.setTextColor(color);
        return this;
    }

    public ScrollCustomDialog setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        return this;
    }

    /**
     * Keeps the current negative listener and only swaps the label for the string resource.
     */
    public ScrollCustomDialog setCancelResId(int resId) {
        return setCancelResIdWithListener(resId, negativeListener);
    }

    /**
     * Resolves the resource through getContext() and then replaces both label and listener; a null
     * listener clears the cancel action.
     */
    public ScrollCustomDialog setCancelResIdWithListener(int resId, OnClickListener listener) {
        String label = getContext().getString(resId);
        setCancelButton(label, listener);
        return this;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * Mirrors setCancelResId for the OK button, keeping the current positive listener.
     */
    public ScrollCustomDialog setOkResId(int resId) {
        return setOkResIdWithListener(resId, positiveListener);
    }

    public ScrollCustomDialog setOkResIdWithListener(int resId, OnClickListener listener) {
        String label = getContext().getString(resId);
        return setOkButton(label, listener);
    }

    /**
     * Changes the text only; unlike setCancelButton, the listener is left untouched.
     */
    public ScrollCustomDialog setCancelLabel(String text) {
        cancelButton.setText(text);
        return this;
    }

    public void setCancelVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }

    public ScrollCustomDialog setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
        return this;
    }

    public ScrollCustomDialog setOkLabel(String text) {
        okButton.setText(text);
        return this;
    }

    /**
     * The message's layout params must be RelativeLayout params or the cast throws. Rules
     * accumulate, because none is removed before the new one is added.
     */
    public void setMessageRule(int rule) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
        layoutParams.addRule(rule);
        messageView.setLayoutParams(layoutParams);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Re-sets the same positive listener, so only the label changes.
     */
    public ScrollCustomDialog setOkLabelKeepListener(String text) {
        return setOkButton(text, positiveListener);
    }

    public ScrollCustomDialog setCancelLabelKeepListener(String text) {
        return setCancelButton(text, negativeListener);
    }

    public void setNotFocusable(boolean notFocusable) {
        Window win = getWindow();
        if (win != null) {
            // Unlike ConfirmDialog3, a TV device or a false argument clears the flag, so on TV the
            // window always takes focus.
            if (notFocusable && !ViewUtils.isTvDevice(getContext())) {
                win.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } else {
                win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(false);
        Window win = getWindow();
        if (win == null) return;
        // Both branches fill the window; only the non-compact, non-large-screen branch also
        // removes the decor padding so the content reaches the edges.
        if (compact || DeviceInfo2.isLargeScreen(getContext())) {
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            win.setAttributes(params);
        } else {
            View decor = win.getDecorView();
            decor.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            win.setAttributes(params);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.button_ok == id) {
            if (positiveListener != null) {
                positiveListener.onClick(this, BUTTON_POSITIVE);
            }
            // The callback runs after the listener and receives the compact flag from
            // construction.
            if (callback != null) {
                callback.onConfirmed(compact);
            }
        } else if (R.id.button_cancel == id) {
            if (negativeListener != null) {
                negativeListener.onClick(this, BUTTON_NEGATIVE);
            }
            if (callback != null) {
                callback.onCancelled(compact);
            }
        }
        // Every click of either button ends in cancel(), which also fires any cancel listener
        // before dismissing.
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * Drops the callback so later clicks reach only the DialogInterface listeners.
     */
    public void clearCallback() {
        callback = null;
    }

    /**
     * Receives each button outcome together with the compact flag given at construction.
     */
    public interface ResultCallback {
        void onConfirmed(boolean isCompact);

        void onCancelled(boolean isCompact);
    }
}
