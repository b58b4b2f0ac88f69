/*
 * Asks the user whether to apply for a host, with the applicant name put into the tip text. A
 * process-wide static flag is set whenever any instance is dismissed. After that, the static
 * checks report that the dialog should not be shown, until cancelShowApplyDialogStatus clears the
 * flag.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ApplyHostDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private View mView;
    private OnApplyListener mListener;
    /**
     * Static, so it is shared by all instances; it is true once any dialog has been dismissed, and
     * isShowApplyDialog() returns its negation.
     */
    private static boolean isShowApplyDialog;

    public ApplyHostDialog(Context context,String applyName) {
        this(context, R.style.CustomDialogTheme, applyName);
    }

    private ApplyHostDialog(Context context, int themeResId, String applyName) {
        super(context, themeResId);
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_apply_host_dialog, null);
        TextView tips = (TextView) mView.findViewById(R.id.apply_tips);
        // Every literal "%s" in the tip string is replaced with applyName by String.replace, not
        // by a format call.
        tips.setText(context.getResources().getString(R.string.apply_host_tips1).replace("%s",applyName));
        mView.findViewById(R.id.close).setOnClickListener(this);
        mView.findViewById(R.id.apply).setOnClickListener(this);
        // Registered in the constructor, so the flag is set on every dismissal: close, apply or
        // back key.
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.apply:
                // The listener runs before dismiss, so the flag is still clear while applyHost
                // executes.
                if (null != mListener) {
                    mListener.applyHost();
                }
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        isShowApplyDialog = true;
    }

    public ApplyHostDialog setOnApplyListener(OnApplyListener listener) {
        mListener = listener;
        return this;
    }

    public static boolean isShowApplyDialog() {
        // Returns true until a dismissal has happened in this process.
        return !isShowApplyDialog;
    }

    public static void cancelShowApplyDialogStatus(){
        // Clears the flag so the dialog may be offered again.
        isShowApplyDialog = false;
    }

    public static boolean isShowApplyDialog(String isAuth, String applyName){
        // All three must hold: isAuth equals "1", applyName is non-empty, and no dismissal has
        // been recorded. For example, "1" with a name gives true before the first dismissal and
        // false after it.
        return !TextUtils.isEmpty(isAuth) && APPLY_ENABLE.equals(isAuth) && !TextUtils.isEmpty(applyName) && isShowApplyDialog();
    }

    private static final String APPLY_ENABLE = "1";

    public interface OnApplyListener {
        void applyHost();
    }
}
