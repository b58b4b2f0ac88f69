/*
 * Asks the user to confirm applying for a host, with the recentAuthUser string filled into the tip
 * text. A static dismissed flag is set by every dismissal of any instance. It makes canShow and
 * canApply return false until resetDismissed is called, so callers check canApply before building
 * the dialog. Pressing apply calls ApplyListener.onConfirm and then dismisses.
 */
package app.dialog;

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

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ApplyHostDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    public View view;
    public ApplyListener listener;

    // Set once the dialog has been dismissed; blocks showing it again until reset
    public static boolean dismissed;
    public static final String ENABLED_VALUE = "1";

    public static void resetDismissed() {
        dismissed = false;
    }

    public static boolean canShow() {
        return !dismissed;
    }

    /**
     * Returns true only when enabled is exactly "1", recentAuthUser is non-empty, and no dismissal
     * has happened since the last reset. For example, ("1", a user name) gives true before any
     * dismissal and false after one, while ("0", anything) always gives false.
     */
    public static boolean canApply(String enabled, String recentAuthUser) {
        return !TextUtils.isEmpty(enabled) &&
                ENABLED_VALUE.equals(enabled) &&
                !TextUtils.isEmpty(recentAuthUser) &&
                canShow();
    }

    public ApplyHostDialog(@NonNull Context context, String recentAuthUser) {
        this(context, R.style.CustomDialogTheme, recentAuthUser);
    }

    public ApplyHostDialog(@NonNull Context context, int themeResId, String recentAuthUser) {
        super(context, themeResId);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_apply_host_dialog, null);
        TextView tips = (TextView)view.findViewById(R.id.apply_tips);
        String tipsOri = context.getResources().getString(R.string.apply_host_tips1);
        // String.replace substitutes every literal %s, so recentAuthUser must be non-null here; an
        // empty value simply removes the placeholder.
        tips.setText(tipsOri.replace("%s",recentAuthUser));

        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.apply).setOnClickListener(this);
        // The listener is registered in the constructor, so closing, applying and a back press
        // each set the static flag.
        setOnDismissListener(this);
    }

    public ApplyHostDialog setListener(ApplyListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.close) {
            dismiss();
        }  else if (id == R.id.apply) {
            if(listener !=null) {
                // onConfirm runs before dismiss, while the dialog is still showing.
                listener.onConfirm();
            }
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        Window dialogWindow = this.getWindow();
        if (dialogWindow == null){
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dismissed = true;
    }

    public interface ApplyListener {
        void onConfirm();
    }
}
