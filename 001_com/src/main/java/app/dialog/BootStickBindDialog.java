/*
 * Shows a full-width tips dialog with links for two device kinds, a "have device" entry and close
 * controls, and forwards each tap to an optional BootStickListener. The constructor inflates the
 * layout and wires every clickable view to onClick, while onCreate attaches that view and sizes
 * the window. setBoundState chooses which footer is visible: the single acknowledge button or the
 * have-device section. Each handled tap dismisses the dialog first and then calls the listener if
 * one is set; the close icon and the acknowledge button both report onClose.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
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

/**
 * 开机棒绑定(引导)
 */
public class BootStickBindDialog extends Dialog implements View.OnClickListener {
    /**
     * Inflated once in the constructor but only attached as content in onCreate, so views can be
     * filled before show().
     */
    public View rootView;
    public View haveDeviceView;
    public View iKnowView;
    public BootStickBindDialog.BootStickListener listener;

    public BootStickBindDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        rootView = LayoutInflater.from(context).inflate(R.layout.boot_stick_bind_tips, null);
        rootView.findViewById(R.id.boot_stick_get_more).setOnClickListener(this);
        rootView.findViewById(R.id.smart_socket_get_more).setOnClickListener(this);
        rootView.findViewById(R.id.have_device).setOnClickListener(this);
        rootView.findViewById(R.id.close).setOnClickListener(this);
        haveDeviceView = rootView.findViewById(R.id.have_device_view);
        iKnowView = rootView.findViewById(R.id.i_know);
        iKnowView.setOnClickListener(this);
    }

    /**
     * Returns this so the listener can be chained onto construction; null is allowed because every
     * callback in onClick is null-checked.
     */
    public BootStickBindDialog setListener(BootStickBindDialog.BootStickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Exactly one footer is visible: true shows the acknowledge view and hides the have-device
     * section, and false does the reverse.
     */
    public void setBoundState(boolean isBounded) {
        iKnowView.setVisibility(isBounded ? View.VISIBLE : View.GONE);
        haveDeviceView.setVisibility(isBounded ? View.GONE : View.VISIBLE);
    }

    /**
     * Each callback runs after the dialog has already been dismissed.
     */
    public interface BootStickListener {

        void onBootStickMore();

        void onSmartSocketMore();

        void onHaveDeviceClick();

        void onClose();
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Ids not matched below do nothing except the click tracking at the end.
        int id = v.getId();
        if (id == R.id.boot_stick_get_more) {
            // 了解更多
            dismiss();
            if (listener != null) {
                listener.onBootStickMore();
            }
        } else if (id == R.id.smart_socket_get_more) {
            // 智能插座-了解更多
            dismiss();
            if (listener != null) {
                listener.onSmartSocketMore();
            }
        } else if (id == R.id.have_device) {
            // 已有设备
            dismiss();
            if (listener != null) {
                listener.onHaveDeviceClick();
            }
        } else if (id == R.id.close) {
            // 关闭
            dismiss();
            if (listener != null) {
                listener.onClose();
            }
        } else if (id == R.id.i_know) {
            // 我知道了
            dismiss();
            // The acknowledge button reports the same onClose as the close icon, so a listener
            // cannot tell the two apart.
            if (listener != null) {
                listener.onClose();
            }
        }
        // Runs for every tap, handled or not, after any listener call has returned.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        // Taps outside are ignored, but setCancelable(true) still lets the back key cancel the
        // dialog, and that path calls no listener method.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Window window = getWindow();
        // Without a window there is nothing to size, so the theme's default layout is kept.
        if (window == null) {
            return;
        }
        // getAttributes returns the window's WindowManager.LayoutParams, so the later cast holds;
        // the changes only take effect once setAttributes is called.
        ViewGroup.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes((WindowManager.LayoutParams) layoutParams);
    }
}
