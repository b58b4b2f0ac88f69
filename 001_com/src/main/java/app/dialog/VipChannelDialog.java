/*
 * Shows a full-width, immersive prompt containing either a VIP channel action or a guide tip, and
 * remembers through MmkvPreferences that it has been seen. Every dismissal triggers onDismiss,
 * which writes the flag true. shouldShowVipChannel reads that flag, so it returns true only until
 * the first dismissal. Tapping the action forwards the view to the caller's listener and then
 * dismisses; close only dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ViewUtils;
import app.util.MmkvPreferences;
import app.util.VersionUtils;

/**
 * VIP通道提示弹框.
 */
public class VipChannelDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    public View contentView;
    public View guideTipsView;
    public TextView useVipChannelText;
    public View.OnClickListener clickListener;

    public VipChannelDialog(Context context) {
        // Delegates with the shared custom dialog theme.
        this(context, R.style.CustomDialogTheme);
    }

    public VipChannelDialog(Context context, int themeResId) {
        super(context, themeResId);
        contentView = LayoutInflater.from(context).inflate(R.layout.bgp_transform_ui, null);
        guideTipsView = contentView.findViewById(R.id.guide_tips);
        useVipChannelText = contentView.findViewById(R.id.use_vip_channel);
        useVipChannelText.setOnClickListener(this);
        contentView.findViewById(R.id.close).setOnClickListener(this::onCloseClicked);
        // A Dialog holds one dismiss listener, so if a caller later calls setOnDismissListener, it
        // replaces this one and the seen flag is no longer written.
        setOnDismissListener(this);
    }

    /**
     * Exactly one of the two views is visible: true shows the action and hides the tips, false
     * does the reverse.
     */
    public void setVipChannelVisible(boolean open) {
        useVipChannelText.setVisibility(open ? View.VISIBLE : View.GONE);
        guideTipsView.setVisibility(open ? View.GONE : View.VISIBLE);
    }

    /**
     * 是否显示弹框
     * @return true表示显示
     */
    public boolean shouldShowVipChannel() {
        // Reads false by default when the flag has never been written, so this returns true until
        // the first dismissal.
        return !MmkvPreferences.getBoolean2("open_vip_private_channer", false, getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Outside taps are ignored, while a back press can cancel the dialog when the window has
        // focus.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // The full-screen flag and the immersive sticky flags hide the status and navigation bars,
        // and bars revealed by a swipe hide again.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
        // When VersionUtils allows it, the system insets are consumed so the content is not padded
        // for the bars.
        if (VersionUtils.shouldConsumeWindowInsets()) {
            ViewCompat.setOnApplyWindowInsetsListener(contentView,
                    (View v, WindowInsetsCompat insets) -> insets.consumeSystemWindowInsets());
        }
        if (!ViewUtils.isTvDevice(getContext())) {
            // Outside TV devices the window cannot take focus, so it receives no key input; on TVs
            // it keeps focus for key events.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, whether from close, the action or the back key.
        MmkvPreferences.putBoolean2("open_vip_private_channer", true, getContext());
    }

    @SensorsDataInstrumented
    private void onCloseClicked(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setOnOpenVipChannelListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the use-VIP-channel text is wired here. The listener is optional, and the dialog
        // dismisses either way.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
