/*
 * Shows a small tip dialog that closes when either of its two tip views is tapped. The content is
 * inflated in the constructor and attached in onCreate, which also pins the window to the
 * bottom-start corner with a width computed by DeviceInfo2 and a custom animation. showIfAllowed
 * only reapplies that window layout, and only on large screens.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.DeviceInfo2;

/**
 * 远程协助弹框
 */
public class RemoteHelpDialog extends Dialog implements View.OnClickListener {
    public View contentView;
    public Context context;

    /**
     * Both tip containers route to onClick, and either one dismisses the dialog.
     */
    public RemoteHelpDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_remote_help, null);
        contentView.findViewById(R.id.rl_tip).setOnClickListener(this);
        contentView.findViewById(R.id.ll_tip).setOnClickListener(this);
    }

    /**
     * 仅在大屏设备上重新调整窗口布局
     */
    public void showIfAllowed() {
        // Never calls show(). On screens that are not large it returns at once, leaving the layout
        // set by onCreate.
        if (!DeviceInfo2.isLargeScreen(context)) {
            return;
        }
        adjustWindowLayout();
    }

    /**
     * 设置窗口宽度，并显示在左下角
     */
    public final void adjustWindowLayout() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Clearing the decor padding makes the visible width match the computed width exactly.
        window.getDecorView().setPadding(0, 0, 0, 0);
        Configuration configuration = context.getResources().getConfiguration();
        layoutParams.width = DeviceInfo2.getAdjustedScreenWidth(configuration, context, false);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // START rather than LEFT, so the corner follows the layout direction.
        window.setGravity(Gravity.START | Gravity.BOTTOM);
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.popwindow_add_host);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_tip || id == R.id.ll_tip) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Outside taps do not close the dialog, but it stays cancelable, so the back key can.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        adjustWindowLayout();
    }
}
