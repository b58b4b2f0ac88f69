/*
 * Shows a bottom confirmation dialog that works with its Activity's screen orientation; the
 * context must be an Activity, because several calls cast it. show first sets automatic
 * orientation and then shows the window 500 ms later through showNow. Confirming sets the
 * orientation through ScreenRotationHelper before notifying the listener. Every dismissal applies
 * setLandscapeIfAutoRotate and then calls TrialGameListener.onDismiss.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brivatia.sunlogin.R;

import app.util.DeviceInfo2;
import app.ads2.ScreenUtils;

import remotedesktop.ScreenRotationHelper;

public class TrialGameKeyboardDialog extends Dialog implements View.OnClickListener {
    public View view;
    public TrialGameListener listener;
    public Context context;

    /**
     * A main-looper handler used only for the delayed show.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public TrialGameKeyboardDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_trial_game_keyboard, null);
        view.findViewById(R.id.button_cancel).setOnClickListener(this);
        view.findViewById(R.id.button_ok).setOnClickListener(this);
        // Runs on every dismissal, including after confirm, so confirming calls onConfirm and then
        // onDismiss.
        setOnDismissListener(dialog -> {
            ScreenRotationHelper.setLandscapeIfAutoRotate((Activity)context);
            if (null != listener) {
                listener.onDismiss();
            }
        });
    }

    /**
     * Calls Dialog.show directly, skipping the overridden show and its delay.
     */
    public final void showNow(){
        super.show();
    }

    /**
     * Recomputes the window width from the current screen width, for example after the screen
     * rotates.
     */
    public void refreshLayout() {
        applyWindowLayout();
    }

    public final void applyWindowLayout() {
        Window dialogWindow = this.getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // The width is the screen width in pixels rather than MATCH_PARENT.
        lp.width = ScreenUtils.getScreenWidth(context);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.popwindow_add_host);
    }

    public void setListener(TrialGameListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_cancel) {
            dismiss();
        } else if (id == R.id.button_ok) {
            ScreenRotationHelper.setOrientationForState(false, (Activity)context);
            if (null != listener) {
                listener.onConfirm();
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        applyWindowLayout();
    }

    @Override
    public void show() {
        // Change the orientation first, then show the dialog after a short delay
        DeviceInfo2.setAutoOrientation((Activity) context);
        // showNow is posted to the main looper with a 500 ms delay, so the window appears only
        // after that wait.
        handler.postDelayed(() -> showNow(), 500);
    }

    public interface TrialGameListener {
        void onConfirm();
        void onDismiss();
    }
}
