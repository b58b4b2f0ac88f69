/*
 * Presents a policy agreement dialog with cancel and confirm buttons and two links that open web
 * pages in a browser. All four views share one onClick that branches on the view id. The cancel
 * and confirm branches call the matching optional DialogInterface listener with BUTTON_NEGATIVE or
 * BUTTON_POSITIVE and then cancel the dialog. The link branches leave the dialog open.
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

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.LinkOpener;

public class LoginPolicyDialog extends Dialog implements View.OnClickListener {

    /**
     * Used by bindViews to inflate the layout and by the link branches to open the browser.
     */
    public final Context context;

    public View view;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnClickListener positiveListener;

    public LoginPolicyDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        // The views are built here, before onCreate, which attaches this inflated view as the
        // content.
        bindViews();
    }

    public final void bindViews() {
        view = LayoutInflater.from(context).inflate(R.layout.login_user_policy_dialog, null);
        view.findViewById(R.id.button_cancel).setOnClickListener(this);
        view.findViewById(R.id.button_ok).setOnClickListener(this);

        view.findViewById(R.id.tv_oray_agreement).setOnClickListener(this);
        view.findViewById(R.id.tv_oray_policy).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_oray_agreement) {// 用户协议
            // Opening a link does not close the dialog, so the user returns to it after reading.
            LinkOpener.openInBrowser("http://url.example/rqWrqs", context);

        } else if (id == R.id.tv_oray_policy) {// 隐私政策
            LinkOpener.openInBrowser("http://url.example/Hdqaaq", context);

        } else if (id == R.id.button_cancel) {//取消
            if (negativeListener != null) {
                // The listener receives this dialog and the standard negative button constant,
                // matching the AlertDialog callback style.
                negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            this.cancel();

        } else if (id == R.id.button_ok) {//确定
            if (positiveListener != null) {
                positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            this.cancel();

        }
        // Reached for every click, matched or not, so each tap is tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // With cancelling off, back press and outside touches do nothing; only the two buttons end
        // the dialog.
        setCancelable(false);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width with content height, set after setContentView so the window already exists.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
    }

    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }
}
