/*
 * A confirmation dialog with OK and cancel buttons plus a clickable detail text. All three views
 * send clicks to onClick, which calls the listener registered for that view and then cancels the
 * dialog, so tapping the detail text closes it as well. onCreate installs the inflated view,
 * removes the decor padding, makes the window fill the screen and turns off back-key cancelling.
 * Each setter replaces both the shown text and the listener for its view.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class AddShortcutDialog extends Dialog implements View.OnClickListener {
    private View mView;
    private DialogInterface.OnClickListener mOkListener;
    private DialogInterface.OnClickListener mCancelListener;

    private TextView mTitle;
    private TextView mMessage;
    private Button btnOk;
    private Button btnCancel;
    private TextView mTextDetail;
    private OnDetailListener mDetailListener;

    public AddShortcutDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_oppo_shortcut, null);
        mMessage = (TextView) mView.findViewById(R.id.text_message);
        mTitle = (TextView) mView.findViewById(R.id.text_title);
        btnOk = (Button) mView.findViewById(R.id.button_ok);
        btnCancel = (Button) mView.findViewById(R.id.button_cancel);
        // The detail text is wired to onClick like a button, which is why onClick has a third id
        // branch.
        mTextDetail = (TextView) mView.findViewById(R.id.text_detail);
        btnOk.setFocusable(true);
        btnOk.setClickable(true);
        btnCancel.setFocusable(true);
        btnCancel.setClickable(true);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        mTextDetail.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Back-key cancelling is off, so the user closes the dialog through one of the three
        // clickable views.
        setCancelable(false);
        Window win = getWindow();
        if (win == null) {
            return;
        }

        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public AddShortcutDialog setMessageText(String msg) {
        mMessage.setText(msg);
        return this;
    }

    public AddShortcutDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {

        btnCancel.setText(text);
        mCancelListener = listener;
        return this;
    }

    public AddShortcutDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener){
        btnOk.setText(text);
        mOkListener = listener;
        return this;
    }

    /**
     * Passing a null listener leaves the text clickable, but a tap then only closes the dialog.
     */
    public AddShortcutDialog setDetailText(CharSequence text, OnDetailListener listener){
        mTextDetail.setText(text);
        mDetailListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.button_ok == id) {
            if (null != mOkListener) {
                mOkListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (R.id.button_cancel == id) {
            if (null != mCancelListener) {
                mCancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        } else if (R.id.text_detail  == id) {
            if (null != mDetailListener) {
                mDetailListener.onClick();
            }
        }
        // This runs after any of the three branches, including the detail text, so every handled
        // tap ends with the dialog cancelled.
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Unlike the button listeners, the callback gets no dialog or button argument.
     */
    public interface OnDetailListener{
        void onClick();
    }
}
