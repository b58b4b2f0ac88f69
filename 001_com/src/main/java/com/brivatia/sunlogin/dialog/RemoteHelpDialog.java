/*
 * A bottom-anchored help tip that closes when either of its two tip areas is tapped. Its width
 * comes from DeviceHelper's display width rather than MATCH_PARENT. The owner calls
 * onConfigurationChange after a configuration change, and the window is resized there only on
 * tablets.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class RemoteHelpDialog extends Dialog implements View.OnClickListener {

    private final View mView;
    private final Context mContext;

    public RemoteHelpDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_remote_help, null);
        mView.findViewById(R.id.rl_tip).setOnClickListener(this);
        mView.findViewById(R.id.ll_tip).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Outside taps do not close it, but the back key still does because cancelable is left at
        // its default.
        setCanceledOnTouchOutside(false);
        setDialogSize();
    }

    /**
     * Reads the current configuration on each call, so calling it again after rotation applies the
     * new display width.
     */
    private void setDialogSize() {
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        layoutParams.width = DeviceHelper.getDisplayWidth(mContext.getResources().getConfiguration(), mContext, false);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.START | Gravity.BOTTOM);
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.popwindow_add_host);
    }

    /**
     * On non-tablets the width stays as computed in onCreate.
     */
    public void onConfigurationChange() {
        if (DeviceHelper.isTablet(mContext)) {
            setDialogSize();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both tip areas dismiss the dialog; any other click is only reported to analytics.
        if (id == R.id.ll_tip || id == R.id.rl_tip) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
