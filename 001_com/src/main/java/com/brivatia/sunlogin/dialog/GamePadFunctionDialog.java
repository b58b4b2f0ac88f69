/*
 * Shows a full-screen dialog that the back key cannot close, with a title, a message, two
 * captioned buttons and a close view. Confirm and cancel each call their optional DialogInterface
 * listener with BUTTON_POSITIVE or BUTTON_NEGATIVE and then cancel the dialog. Close cancels it
 * without calling either listener. Views are found in the constructor, so the chained setters work
 * before show().
 */
package com.brivatia.sunlogin.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class GamePadFunctionDialog extends BaseDialog implements View.OnClickListener {
    private DialogInterface.OnClickListener mConfirmListener;
    private DialogInterface.OnClickListener mCancelListener;
    private View mView;
    private TextView dialogTitle;
    private TextView dialogMessage;
    private Button confirmDialog;
    private Button cancelDialog;

    public GamePadFunctionDialog(Context context) {
        super(context);
        mView = LayoutInflater.from(context).inflate(R.layout.game_function_dialog, null);
        dialogTitle = mView.findViewById(R.id.dialog_title);
        dialogMessage = mView.findViewById(R.id.dialog_message);
        View close = mView.findViewById(R.id.close);
        close.setOnClickListener(this);
        cancelDialog = mView.findViewById(R.id.cancel);
        confirmDialog = mView.findViewById(R.id.confirm);
        cancelDialog.setOnClickListener(this);
        confirmDialog.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // The back key and outside touches do not close it; the close, cancel and confirm views
        // are the only exits.
        setCancelable(false);
        setLayoutParamsMatchParent();
    }

    public GamePadFunctionDialog setTitle(String title) {
        if (dialogTitle != null) {
            dialogTitle.setText(title);
        }
        return this;
    }

    public GamePadFunctionDialog setMessage(String msg) {
        if (dialogMessage != null) {
            dialogMessage.setText(msg);
        }
        return this;
    }

    public GamePadFunctionDialog setPositiveButtonText(String positiveText) {
        if (confirmDialog != null) {
            confirmDialog.setText(positiveText);
        }
        return this;
    }

    public GamePadFunctionDialog setNegativeButtonText(String negativeText) {
        if (cancelDialog != null) {
            cancelDialog.setText(negativeText);
        }
        return this;
    }


    public GamePadFunctionDialog setConfirmDialogListener(DialogInterface.OnClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public GamePadFunctionDialog setCancelDialogListener(DialogInterface.OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close fires neither listener, so a caller that must react to it has to use a cancel
        // listener registered on the Dialog itself.
        if (id == R.id.close) {
            cancel();
        } else if (id == R.id.cancel) {
            if (mCancelListener != null) {
                mCancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            cancel();
        } else if (id == R.id.confirm) {
            if (mConfirmListener != null) {
                mConfirmListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            cancel();
        }
        // Recorded for every click, after the dialog has been cancelled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
