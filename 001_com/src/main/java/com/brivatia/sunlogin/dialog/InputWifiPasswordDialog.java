/*
 * Collects a Wi-Fi password and hands it to an OnInputWifiPasswordListener when the user confirms
 * a non-empty value. Cancel, back press and taps outside close the dialog without calling the
 * listener.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class InputWifiPasswordDialog extends Dialog implements View.OnClickListener{
    private View mView;
    private EditText editText;

    private OnInputWifiPasswordListener mListener;

    /**
     * Receives the entered password; it is called only with non-empty text.
     */
    public interface OnInputWifiPasswordListener{
        void applyWifiPassword(String password);
    }

    public InputWifiPasswordDialog(Context context){
        super(context,R.style.dialogNoBg);
        mView = LayoutInflater.from(context).inflate(R.layout.dialogview_inputpwd,null);
        mView.findViewById(R.id.tv_inputpwd_cancel).setOnClickListener(this);
        mView.findViewById(R.id.tv_inputpwd_confirm).setOnClickListener(this);
        editText = (EditText) mView.findViewById(R.id.et_wifipwd_input);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public void setOnInputWifiPasswordListener(OnInputWifiPasswordListener listener){
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.tv_inputpwd_cancel){
            cancel();
        }else if(viewId == R.id.tv_inputpwd_confirm){
            // An empty field shows a toast and leaves the dialog open for another try; a single
            // space counts as non-empty and is passed on as the password.
            if(TextUtils.isEmpty(editText.getText().toString())) {
                ToastUtils.showSingleToast(R.string.wifi_pwd_empty_error,getContext());
            } else {
                if(mListener != null) mListener.applyWifiPassword(editText.getText().toString());
                // Uses cancel rather than dismiss, so any cancel listener set by the caller also
                // runs after a successful entry.
                cancel();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
