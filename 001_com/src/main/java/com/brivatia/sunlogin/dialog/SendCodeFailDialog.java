/*
 * Shows tips after a verification code fails to send, with a close button as its only control.
 * sendTipEmail swaps two tip lines between their email and non-email wording. onCreate spans the
 * window across the screen width and lets its height fit the content.
 */
package com.brivatia.sunlogin.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SendCodeFailDialog extends Dialog implements View.OnClickListener {

    private View mView;
    private TextView tips2;
    private TextView tips3;

    public SendCodeFailDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mView = LayoutInflater.from(context).inflate(R.layout.send_code_fail_dialog, null);
        mView.findViewById(R.id.close).setOnClickListener(this);
        tips2 = mView.findViewById(R.id.tips2);
        tips3 = mView.findViewById(R.id.tips3);
        TextView text = mView.findViewById(R.id.tips4);
        // The tips4 text is set once here through UIUtils.htmlFormat, and sendTipEmail never
        // changes it.
        UIUtils.htmlFormat(text, context.getString(R.string.get_code_fail_tips4));
    }

    /**
     * 发送提示
     */
    public void sendTipEmail(boolean isEmail) {
        // The null checks cover a layout without these ids. The call works before or after show
        // because the views are found in the constructor.
        if (tips2 != null) {
            tips2.setText(isEmail ? R.string.get_code_fail_tips2_email : R.string.get_code_fail_tips2);
        }
        if (tips3 != null) {
            tips3.setText(isEmail ? R.string.get_code_fail_tips3_email : R.string.get_code_fail_tips3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCanceledOnTouchOutside(false);//不能点击外部的位置取消显示
        setCancelable(true);//能通过按返回键取消显示
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams p = window.getAttributes();
        // Full width with content height. The inflated root's own layout params are not applied
        // because it was inflated with a null parent.
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
