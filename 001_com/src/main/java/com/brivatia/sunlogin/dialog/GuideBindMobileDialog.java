/*
 * Shows a full-width prompt to bind a mobile number, with a close button and a bind button that
 * opens WechatBindFragment through the given FragmentUI. Whichever way the dialog goes away,
 * onDismiss stores a true flag in SPUtils under IS_CLOSE_GUIDE_BIND_MOBILE_DIALOG, so callers can
 * check that flag before showing the prompt again.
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

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import app.ui.WechatBindFragment;
import com.brivatia.sunlogin.util.SPUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class GuideBindMobileDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private final View mView;
    private final FragmentUI mFragmentUI;
    private final Context mContext;

    public GuideBindMobileDialog(Context context, FragmentUI fragment) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        mFragmentUI = fragment;
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_bind_mobile_layout, null);
        mView.findViewById(R.id.close).setOnClickListener(this);
        mView.findViewById(R.id.btn_bind).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCanceledOnTouchOutside(false);
        // Back press cancels the dialog, and a cancel also ends in a dismiss, so the stored flag
        // is set on that path too; only taps outside the dialog are ignored.
        setCancelable(true);
        setOnDismissListener(this);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close) {
            dismiss();
        } else if (viewId == R.id.btn_bind) {
            // The dialog is dismissed before the next screen opens; with a null FragmentUI the
            // dialog just closes.
            dismiss();
            if (mFragmentUI != null) {
                mFragmentUI.startFragment(WechatBindFragment.class, null);
            }
        }
        // Runs for every click, including the close and bind paths, after the dialog has already
        // been dismissed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        SPUtils.putBoolean("IS_CLOSE_GUIDE_BIND_MOBILE_DIALOG", true, mContext);
    }
}
