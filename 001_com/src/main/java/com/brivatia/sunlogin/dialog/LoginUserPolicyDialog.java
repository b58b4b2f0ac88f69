/*
 * Asks the user to accept the user agreement and the privacy policy in a full-width dialog that
 * back press can't close. The two link texts open web pages through WebOperationUtils and leave
 * the dialog open. The cancel and OK buttons call the caller's listener with the matching button
 * constant and then cancel the dialog.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class LoginUserPolicyDialog extends Dialog implements View.OnClickListener {

    private View mView;

    private final Context mContext;

    /**
     * Both listeners are optional; without one, the button still closes the dialog.
     */
    private OnClickListener mNegativeListener;
    private OnClickListener mPositiveListener;

    public LoginUserPolicyDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        initView();
    }

    /**
     * Runs from the constructor, so the view and its click handlers exist before onCreate sets the
     * view as the content.
     */
    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.login_user_policy_dialog, null);
        mView.findViewById(R.id.button_cancel).setOnClickListener(this);
        mView.findViewById(R.id.button_ok).setOnClickListener(this);
        mView.findViewById(R.id.tv_oray_agreement).setOnClickListener(this);
        mView.findViewById(R.id.tv_oray_policy).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(false);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public void setNegativeButton(OnClickListener listener) {
        mNegativeListener = listener;
    }

    public void setPositiveButton(OnClickListener listener) {
        mPositiveListener = listener;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_oray_agreement) {
            WebOperationUtils.redirectURL("http://links.example/agreement", mContext);
        } else if (viewId == R.id.tv_oray_policy) {
            WebOperationUtils.redirectURL("http://links.example/privacy", mContext);
        } else if (viewId == R.id.button_cancel) {
            if (mNegativeListener != null) {
                mNegativeListener.onClick(LoginUserPolicyDialog.this, BUTTON_NEGATIVE);
            }
            // The listener runs first, while the dialog is still showing; cancel then closes it
            // and also fires any cancel listener.
            cancel();
        } else if (viewId == R.id.button_ok) {
            if (mPositiveListener != null) {
                mPositiveListener.onClick(LoginUserPolicyDialog.this, BUTTON_POSITIVE);
            }
            cancel();
        }
        // Tracking runs for link taps as well as button taps.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
