/*
 * Shows a confirmation dialog with a title and a single OK button. The button runs an optional
 * OnDialogOkClickListener, then cancels the dialog. The setters return the dialog so calls can be
 * chained, and they write straight into views built in the constructor.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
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

public class FirstDownloadDialog extends Dialog {
    private View mView;
    private Button btnOk;
    private TextView text_title;

    private OnDialogOkClickListener mListener;

    public interface OnDialogOkClickListener {
        void onOkClick();
    }


    public FirstDownloadDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        // Built in the constructor, not onCreate, so setOnTitleText and setOnOkText work before
        // show().
        mView = LayoutInflater.from(context).inflate(R.layout.first_confrim_dialog, null);
        btnOk = mView.findViewById(R.id.button_ok);
        text_title = mView.findViewById(R.id.text_title);
        // The listener is read when the button is clicked, so it can be set after construction.
        btnOk.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onOkClick();
            }
            cancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public FirstDownloadDialog setOnTitleText(String text) {
        text_title.setText(text);
        return this;
    }

    public FirstDownloadDialog setOnOkText(String text) {
        btnOk.setText(text);
        return this;
    }

    public FirstDownloadDialog setOnDialogOkClickListener(OnDialogOkClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Only the OK button closes the dialog; back presses and outside touches are ignored.
        setCancelable(false);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The dialog is as wide as the screen but only as tall as its content.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }
}
