/*
 * Shows a non-cancelable full-screen dialog with a title, a message, a check box and two buttons,
 * and reports button taps through DialogInterface.OnClickListener callbacks. The constructor
 * inflates the layout through the Activity passed in and wires both buttons to onClick; onCreate
 * then attaches that view. Texts and listeners are set through setters, and isChecked lets the
 * caller read the box from a button callback. A tap on either button fires the listener stored for
 * it, if any, and then cancels the dialog. Only setResult and getResult touch the integer result.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ViewUtils;

/**
 * 对话窗(带选择框)
 */
public class CheckDialog extends Dialog implements View.OnClickListener {
    /**
     * Inflated in the constructor and only set as content in onCreate, so texts can be filled
     * before show().
     */
    public View rootView;
    public TextView messageView;
    public TextView titleView;
    public Button positiveButton;
    public Button negativeButton;
    public CheckBox checkBox;

    /**
     * Fired by onClick for the R.id.button_cancel view, with BUTTON_NEGATIVE as the which
     * argument.
     */
    public DialogInterface.OnClickListener negativeListener;
    /**
     * Fired by onClick for the R.id.button_ok view, with BUTTON_POSITIVE as the which argument.
     */
    public DialogInterface.OnClickListener positiveListener;

    /**
     * Not read by the dialog's own logic; a caller can store a value here with setResult and read
     * it back with getResult.
     */
    public int result;

    public CheckDialog(Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    public int getResult() {
        return result;
    }

    /**
     * Reads the box's current state. Nothing in this class resets it on cancel, so it can be read
     * inside a button listener or afterwards.
     */
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * Takes a string resource id and returns this for chaining, as the other check-box setters do.
     */
    public CheckDialog setCheckTextRes(int checkTextRes) {
        checkBox.setText(checkTextRes);
        return this;
    }

    public CheckDialog setCheckText(CharSequence checkText) {
        checkBox.setText(checkText);
        return this;
    }

    public CheckDialog setChecked(boolean checked) {
        checkBox.setChecked(checked);
        return this;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Unlike the chainable setters, this returns nothing.
     */
    public void setDialogMessage(String msg) {
        messageView.setText(msg);
    }

    public CheckDialog setPositiveTextRes(int textResId) {
        return setPositiveText(textResId, negativeListener);
    }

    public CheckDialog setPositiveText(int textResId, OnClickListener listener) {
        setPositiveText(getContext().getString(textResId), listener);
        return this;
    }

    public CheckDialog setPositiveText(CharSequence text, OnClickListener listener) {
        negativeButton.setText(text);
        this.negativeListener = listener;
        return this;
    }

    public CheckDialog setPositiveText(String text) {
        return setPositiveText(text, negativeListener);
    }

    public CheckDialog setNegativeTextRes(int textResId) {
        return setNegativeText(textResId, positiveListener);
    }

    public CheckDialog setNegativeText(int textResId, OnClickListener listener) {
        return setNegativeText(getContext().getString(textResId), listener);
    }

    public CheckDialog setNegativeText(CharSequence text, OnClickListener listener) {
        positiveButton.setText(text);
        this.positiveListener = listener;
        return this;
    }

    public CheckDialog setNegativeText(String text) {
        return setNegativeText(text, positiveListener);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Both buttons fall through to the same cancel, so the listener runs while the dialog is
        // still showing and the dialog closes whether or not a listener is set.
        int id = v.getId();
        if (R.id.button_ok == id) {
            if (positiveListener != null) {
                positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (R.id.button_cancel == id) {
            if (negativeListener != null) {
                negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
        // cancel also fires any OnCancelListener set on the dialog before it dismisses, and this
        // happens after the button listener has run.
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        // Back-key and outside-tap cancelling are both off, so the two buttons are the only way a
        // user can close it.
        setCancelable(false);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // The cast to WindowManager.LayoutParams holds because getAttributes returns that type;
        // both width and height are set to fill the screen.
        ViewGroup.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes((WindowManager.LayoutParams) layoutParams);
    }

    public CheckDialog(Context context, int themeResId) {
        super(context, R.style.CustomDialogTheme);
        // The context is cast to Activity to reach its inflater, so any other kind of Context
        // throws ClassCastException here.
        rootView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_check, null);
        messageView = (TextView) rootView.findViewById(R.id.text_message);
        titleView = (TextView) rootView.findViewById(R.id.text_title);
        positiveButton = (Button) rootView.findViewById(R.id.button_ok);
        negativeButton = (Button) rootView.findViewById(R.id.button_cancel);
        checkBox = (CheckBox) rootView.findViewById(R.id.dialog_check);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    /**
     * With true, the window stops taking focus unless ViewUtils.isTvDevice reports a TV, in which
     * case the flag is cleared just as it is for false.
     */
    public void setNotFocusable(boolean isTranslucent) {
        Window window = getWindow();
        if (window != null) {
            if (isTranslucent && !ViewUtils.isTvDevice(getContext())) {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    public void setDialogTitle(String title) {
        titleView.setText(title);
    }
}
