/*
 * Shows a full-screen firmware upgrade prompt with a title, a message, a hint and two buttons. The
 * constructor inflates the layout and wires both buttons, so the text setters and listener setters
 * can be called before show(); onCreate then attaches the view and sizes the window. Clicking the
 * upgrade or cancel button calls its listener, if one is set, and then cancels the dialog. The
 * back key does not close it.
 */
package com.brivatia.sunlogin.dialog;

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
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Acts as its own click handler for both buttons, so onClick tells them apart by view id.
 */
public class FirmwareUpgradeDialog extends Dialog implements View.OnClickListener {
    private View mView;
    private Context mContext;
    private TextView tvHint;
    private TextView tvMessage;
    private TextView tvTitle;
    private Button btnOK;
    /**
     * Called with BUTTON_POSITIVE when the upgrade button is pressed; may stay null, in which case
     * the dialog just closes.
     */
    private DialogInterface.OnClickListener mPositiveListener;
    /**
     * Called with BUTTON_NEGATIVE, and only by the cancel button; it is separate from Dialog's own
     * OnCancelListener.
     */
    private DialogInterface.OnClickListener mCancelListener;

    public FirmwareUpgradeDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with a null parent and only attached in onCreate, so the views exist as soon as
        // the constructor returns.
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_firmware_upgrade, null);
        tvTitle = mView.findViewById(R.id.tv_title);
        tvMessage = mView.findViewById(R.id.tv_message);
        tvHint = mView.findViewById(R.id.tv_text_hint);
        btnOK = mView.findViewById(R.id.btn_update);
        // The cancel button is not kept in a field because only its click is needed.
        mView.findViewById(R.id.button_cancel).setOnClickListener(this);
        btnOK.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Not cancelable, so back presses and outside touches do nothing and the user must pick a
        // button.
        setCancelable(false);
        Window window = getWindow();
        // Without a window the default size from the theme is kept.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    public void setMessageText(String message) {
        tvMessage.setText(message);
    }

    public void setHintText(String hint) {
        tvHint.setText(hint);
    }

    public void setOKText(String text) {
        btnOK.setText(text);
    }

    public FirmwareUpgradeDialog setPositiveButton(DialogInterface.OnClickListener listener) {
        mPositiveListener = listener;
        return this;
    }

    /**
     * This is an overload, not an override of Dialog.setOnCancelListener, since it takes a
     * DialogInterface.OnClickListener; a listener set through Dialog's own method still runs on
     * every cancel() below.
     */
    public FirmwareUpgradeDialog setOnCancelListener(DialogInterface.OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                if (mPositiveListener != null) {
                    // The listener runs before cancel(), so the dialog is still showing while it
                    // runs.
                    mPositiveListener.onClick(this, BUTTON_POSITIVE);
                }
                cancel();
                break;
            case R.id.button_cancel:
                if (mCancelListener != null) {
                    mCancelListener.onClick(this, BUTTON_NEGATIVE);
                }
                cancel();
                break;
            default:
                break;
        }
        // Tracking runs after the switch for every id, including ones that fall to default.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
