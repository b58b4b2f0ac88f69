/*
 * Full-screen confirmation dialog with a title, a message, two buttons and a checkbox, set up
 * through chainable setters. A button click calls its listener with the matching DialogInterface
 * button constant and then cancels the dialog. The caller can read the checkbox through isChecked,
 * including inside the listener, because the listener runs first. Back and outside touches are
 * disabled, so the dialog closes only through the buttons.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CheckDialog extends Dialog implements View.OnClickListener {

    private View mView;
    private OnClickListener mOkListener;
    private OnClickListener mCancelListener;
    private TextView mMessage;
    private TextView mTitle;
    private Button btnOk, btnCancel;
    private CheckBox mCheckBox;

    /**
     * Caller-defined tag to tell dialogs apart; it defaults to 0 and nothing in this class reads
     * it.
     */
    private int mId = 0;

    public CheckDialog(Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    public CheckDialog(Context context, int themeResId) {
        super(context, R.style.CustomDialogTheme);
        // The context must be an Activity, because it is cast to get its layout inflater; any
        // other Context throws ClassCastException.
        mView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_check, null);
        mMessage = (TextView) mView.findViewById(R.id.text_message);
        mTitle = (TextView) mView.findViewById(R.id.text_title);
        btnOk = (Button) mView.findViewById(R.id.button_ok);
        btnCancel = (Button) mView.findViewById(R.id.button_cancel);
        mCheckBox = (CheckBox) mView.findViewById(R.id.dialog_check);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Not cancelable, so neither the back key nor an outside touch closes it.
        setCancelable(false);

        Window window = getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Unlike the other dialogs here, both dimensions are MATCH_PARENT, so the window covers
        // the screen.
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Called with true on a non-TV device, it makes the window non-focusable; otherwise the flag
     * is cleared. It acts on getWindow(), which a Dialog has from construction.
     */
    public void setRequestFullScreen(boolean requestFullScreen) {
        Window window = getWindow();
        if (window != null) {
            if (requestFullScreen && !UIUtils.isRunningTvDevices(getContext())) {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setMessageText(String message) {
        mMessage.setText(message);
    }


    public CheckDialog setPositiveButton(int textId) {
        // Changes only the label and keeps whatever listener is already registered, which may be
        // null.
        return setPositiveButton(textId, mOkListener);
    }

    public CheckDialog setPositiveButton(String text) {
        return setPositiveButton(text, mOkListener);
    }

    public CheckDialog setPositiveButton(int textId, OnClickListener onClickListener) {
        return setPositiveButton(getContext().getString(textId), onClickListener);
    }

    public CheckDialog setPositiveButton(final CharSequence text, final OnClickListener listener) {
        btnOk.setText(text);
        mOkListener = listener;
        return this;
    }

    public CheckDialog setNegativeButton(int textId) {
        // Same as the positive variant: the current cancel listener is kept.
        return setNegativeButton(textId, mCancelListener);
    }

    public CheckDialog setNegativeButton(String text) {
        return setNegativeButton(text, mCancelListener);
    }

    public CheckDialog setNegativeButton(int textId, OnClickListener listener) {
        final String text = getContext().getString(textId);
        setNegativeButton(text, listener);
        return this;
    }

    public CheckDialog setNegativeButton(final CharSequence text, final OnClickListener listener) {
        btnCancel.setText(text);
        mCancelListener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        // The buttons are told apart by view id, and each listener gets this dialog and
        // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        if (R.id.button_ok == viewId) {
            if (mOkListener != null) {
                mOkListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (R.id.button_cancel == viewId) {
            if (mCancelListener != null) {
                mCancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
        // cancel() runs after either button, whether or not a listener is set. Because it is
        // cancel() rather than dismiss(), any cancel listener fires as well.
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    public CheckDialog setCheckButton(int textId) {
        mCheckBox.setText(textId);
        return this;
    }

    public CheckDialog setCheckButton(CharSequence text) {
        mCheckBox.setText(text);
        return this;
    }

    /**
     * Sets the initial state; the user can change it until a button is pressed.
     */
    public CheckDialog setChecked(boolean flag) {
        mCheckBox.setChecked(flag);
        return this;
    }

    public boolean isChecked() {
        // Reads the live checkbox state, so it is accurate inside a button listener, which runs
        // before the dialog is cancelled.
        return mCheckBox.isChecked();
    }
}
