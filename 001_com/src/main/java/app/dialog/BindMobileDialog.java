/*
 * Shows a full-width prompt offering to bind an account, with a close button and a bind button
 * that opens WechatBindFragment through the passed fragment. Both buttons dismiss the dialog.
 * Every dismissal, including a back press, goes through onDismiss, which writes a persisted flag.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.fragment.BaseFragment;
import app.ui.WechatBindFragment;
import app.util.MmkvPreferences;

public class BindMobileDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Inflated once in the constructor and attached in onCreate, so the click listeners are wired
     * before the dialog is first shown.
     */
    public final View contentView;
    public final BaseFragment navigator;
    public final Context context;

    public BindMobileDialog(Context context, BaseFragment fragment) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        navigator = fragment;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dialog_bind_mobile_layout, null);
        contentView.findViewById(R.id.close).setOnClickListener(this);
        contentView.findViewById(R.id.btn_bind).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // A back press may close it but a touch outside may not; either way onDismiss still
        // records the flag.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setOnDismissListener(this);
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        } else if (v.getId() == R.id.btn_bind) {
            // Dismisses before navigating so the dialog does not stay over the new fragment; with
            // a null navigator the click only dismisses.
            dismiss();
            if (navigator != null) {
                navigator.startFragment(WechatBindFragment.class, null);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs for close, bind and back press alike, so the flag means the dialog was shown and
        // closed, not that binding succeeded.
        MmkvPreferences.putBoolean2("IS_CLOSE_GUIDE_BIND_MOBILE_DIALOG", true, context);
    }
}
