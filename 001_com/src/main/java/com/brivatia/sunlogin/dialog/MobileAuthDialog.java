/*
 * A two-button confirm dialog whose title, message, detail text and button labels are set by the
 * caller, mostly through chained setters. The views are inflated in the constructor, so the
 * setters work before show(). onCreate attaches the view and stretches the window to full screen.
 * A click on either button goes through onClick, which calls the matching
 * DialogInterface.OnClickListener with BUTTON_POSITIVE or BUTTON_NEGATIVE and then cancels the
 * dialog.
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

public class MobileAuthDialog extends Dialog implements View.OnClickListener {

    private TextView mMessage;
    private TextView mTitle;
    private TextView mTextDetail;
    /**
     * Optional button listeners; when one is null, its button only closes the dialog.
     */
    private DialogInterface.OnClickListener mOkListener;
    private DialogInterface.OnClickListener mCancelListener;
    private Button btnOk;
    private Button btnCancel;
    private View mView;

    public MobileAuthDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_mobile_auth, null);
        mMessage = (TextView) mView.findViewById(R.id.text_message);
        mTitle = (TextView) mView.findViewById(R.id.text_title);
        btnOk = (Button) mView.findViewById(R.id.button_ok);
        btnCancel = (Button) mView.findViewById(R.id.button_cancel);
        mTextDetail = (TextView) mView.findViewById(R.id.text_detail);
        btnOk.setFocusable(true);
        btnOk.setClickable(true);
        btnCancel.setFocusable(true);
        btnCancel.setClickable(true);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // The back key cannot cancel it, so it closes through a button click.
        setCancelable(false);
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Unlike the other setters this one returns nothing, so it cannot be chained.
     */
    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public MobileAuthDialog setMessageText(String text) {
        mMessage.setText(text);
        return this;
    }

    /**
     * Sets the cancel button's label and listener together; calling it again replaces both.
     */
    public MobileAuthDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        btnCancel.setText(text);
        mCancelListener = onClickListener;
        return this;
    }

    public MobileAuthDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener onClickListener){
        btnOk.setText(text);
        mOkListener = onClickListener;
        return this;
    }

    public MobileAuthDialog setDetailText(CharSequence text){
        mTextDetail.setText(text);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id to pick which listener and which button constant to
        // report.
        int id = v.getId();
        if (R.id.button_ok == id){
            if (mOkListener != null){
                mOkListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        }else if (R.id.button_cancel == id){
            if (mCancelListener != null){
                mCancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
        // cancel() runs after whichever listener fired, so a listener cannot keep the dialog open;
        // any cancel listener registered on the dialog is notified as well.
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnDetailListener{
        void onClick();
    }
}
