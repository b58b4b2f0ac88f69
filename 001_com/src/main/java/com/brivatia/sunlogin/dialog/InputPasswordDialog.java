/*
 * Asks for a password in a full-width dialog and passes the cancel and confirm taps to
 * DialogInterface listeners supplied by the caller. The dialog never closes itself: back press
 * can't cancel it, and onClick only calls a listener, so each listener is expected to read
 * getInputText and dismiss the dialog.
 */
package com.brivatia.sunlogin.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.EditTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class InputPasswordDialog extends Dialog implements View.OnClickListener {
    private EditTextView inputText;
    private Button btnCancel, btnOK;
    private View mView;
    private DialogInterface.OnClickListener mOkListener, mCancelListener;

    public InputPasswordDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mView = LayoutInflater.from(context).inflate(R.layout.kvm_input_password, null);
        inputText = (EditTextView) mView.findViewById(R.id.input_view);
        btnCancel = (Button) mView.findViewById(R.id.cancel);
        btnOK = (Button) mView.findViewById(R.id.confirm);
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With back press disabled, the buttons are the only way out, so a button with no listener
        // leaves the dialog open.
        setCancelable(false);
        setContentView(mView);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        mOkListener = listener;
    }

    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        mCancelListener = listener;
    }

    /**
     * Returns the typed text, or an empty string if the input view was not found in the layout.
     */
    public String getInputText() {
        if(inputText !=null){
            return inputText.getText().toString();
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // Each listener receives this dialog and the matching AlertDialog button constant, so one
        // listener can serve both buttons by checking which constant arrives.
        switch (v.getId()) {
            case R.id.cancel:
                if (mCancelListener != null)
                    mCancelListener.onClick(InputPasswordDialog.this, AlertDialog.BUTTON_NEGATIVE);
                break;
            case R.id.confirm:
                if (mOkListener != null) {
                    mOkListener.onClick(InputPasswordDialog.this,AlertDialog.BUTTON_POSITIVE);
                }
                break;
        }
        // Tracking runs for every click, including ids other than the two buttons.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
