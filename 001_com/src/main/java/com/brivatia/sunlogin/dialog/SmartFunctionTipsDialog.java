/*
 * Presents a tip dialog with two actions whose views are inflated and wired in the constructor, so
 * the chained setters can be called before show. A tap on either action dismisses the dialog first
 * and then reports to the matching DialogInterface listener: the i_know view goes to the negative
 * listener and host_function to the positive one. When the matching listener is missing, the tap
 * only closes the dialog.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SmartFunctionTipsDialog extends Dialog implements View.OnClickListener {

    private View mView;

    private DialogInterface.OnClickListener mOkListener;
    private DialogInterface.OnClickListener mCancelListener;

    private Context mContext;

    private TextView bindHostName;

    public SmartFunctionTipsDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.smart_function_tips, null);

        mView.findViewById(R.id.i_know).setOnClickListener(this);

        mView.findViewById(R.id.host_function).setOnClickListener(this);

        bindHostName = mView.findViewById(R.id.bind_host_tips);

        ImageView ivBgTips = mView.findViewById(R.id.smart_function_tips_bg);
        // Picks the background picture by UI language: the shutdown_tips drawable when
        // LanguageUtils.isChinese() is true, otherwise its _en variant.
        ivBgTips.setImageResource(LanguageUtils.isChinese() ? R.drawable.shutdown_tips : R.drawable.shutdown_tips_en);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Outside touches do not close the dialog, but the back key still cancels it, and that
        // path calls neither listener.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        Window window = getWindow();
        if (null == window) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public SmartFunctionTipsDialog setBindHostName(String hostName) {
        // Substitutes hostName into the bind_host_popup_tips format string. If the resource fills
        // it through a %s slot, a null name is rendered as the text null.
        String content = String.format(mContext.getString(R.string.bind_host_popup_tips), hostName);
        if (null != bindHostName) bindHostName.setText(content);
        return this;
    }

    public SmartFunctionTipsDialog setPositiveListener(DialogInterface.OnClickListener okListener) {
        mOkListener = okListener;
        return this;
    }

    public SmartFunctionTipsDialog setNegativeListener(DialogInterface.OnClickListener cancelListener) {
        mCancelListener = cancelListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.i_know:
                dismiss();
                if (mCancelListener != null) mCancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                break;
            case R.id.host_function:
                dismiss();
                if (mOkListener != null) mOkListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                break;
            default:
                break;
        }
        // Runs for every click, after any listener, to record the click with the Sensors analytics
        // helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
