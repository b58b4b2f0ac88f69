/*
 * Shows a full-screen prompt that the back key cannot close, with a message and two buttons whose
 * text the caller sets. A button press is passed to the matching DialogInterface listener, and
 * then the dialog closes itself. The views are inflated and wired in the constructor, so the
 * setters work before show(). onCreate only installs the views and sizes the window. Every click
 * ends in cancel() and an analytics click record, whether or not a listener is set.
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
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class GameEditorCustomDialog extends Dialog implements View.OnClickListener {

    private DialogInterface.OnClickListener mConfirmListener;
    private DialogInterface.OnClickListener mCancelListener;
    private final TextView mMessage;
    private View mView;
    private final Button cancel;
    private final Button confirm;

    public GameEditorCustomDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mView = LayoutInflater.from(context).inflate(R.layout.game_editor_dialog, null);
        mMessage = mView.findViewById(R.id.dialog_message);
        cancel = mView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        confirm = mView.findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // The back key and outside touches do not close it, so the two buttons are the only way
        // out.
        setCancelable(false);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Zero decor padding plus MATCH_PARENT width and height make the window span the whole
        // screen, so the inflated layout fills it edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        setRequestFullScreen(true);
    }

    public void setRequestFullScreen(boolean isFullScreen) {
        Window window = getWindow();
        if (window != null) {
            // Outside TV devices, a full-screen request sets FLAG_NOT_FOCUSABLE, so the window
            // does not take key input focus. On TV, or when false is passed, the flag is cleared
            // so the window can take focus.
            if (isFullScreen && !UIUtils.isRunningTvDevices(getContext())) {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    public GameEditorCustomDialog setPositiveListener(DialogInterface.OnClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public GameEditorCustomDialog setNegativeListener(DialogInterface.OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    public void setMessage(String message) {
        if (mMessage != null) {
            mMessage.setText(message);
        }
    }

    public void setConfirmTips(String tips) {
        if (confirm != null) {
            confirm.setText(tips);
        }
    }

    public void setCancelTips(String tips) {
        if (cancel != null) {
            cancel.setText(tips);
        }
    }


    public void hideCancelButton() {
        if (cancel != null) {
            cancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs while the dialog is still showing. cancel() below then closes it for
        // either button, and for any other id as well.
        int id = v.getId();
        if (id == R.id.cancel) {
            if (mCancelListener != null) {
                mCancelListener.onClick(this, Dialog.BUTTON_NEGATIVE);
            }
        } else if (id == R.id.confirm) {
            if (mConfirmListener != null) {
                mConfirmListener.onClick(this, Dialog.BUTTON_POSITIVE);
            }
        }
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
