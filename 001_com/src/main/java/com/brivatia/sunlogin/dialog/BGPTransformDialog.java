/*
 * Pop-up offering to switch to a private channel, shown once. The caller picks between the channel
 * button and the guide tips with isOpenVipChannel, and a click on the button is forwarded to the
 * registered listener. Any dismissal stores a boolean preference, after which isShowDialog returns
 * false for good. The window is made fullscreen and immersive.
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
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 页面功能：bgp域名转换弹出款
 */
public class BGPTransformDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private View mView;
    /**
     * Receives the channel button click; the dialog dismisses itself right after.
     */
    private View.OnClickListener mListener;
    private TextView use_vip_channel;
    private View guide_tips;

    public BGPTransformDialog(Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    private BGPTransformDialog(Context context, int themeResId) {
        super(context, themeResId);
        mView = LayoutInflater.from(context).inflate(R.layout.bgp_transform_ui, null);
        guide_tips = mView.findViewById(R.id.guide_tips);
        use_vip_channel = (TextView) mView.findViewById(R.id.use_vip_channel);
        use_vip_channel.setOnClickListener(this);
        // The close button only dismisses; it does not notify mListener.
        mView.findViewById(R.id.close).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setOnDismissListener(this);
    }

    /**
     * Exactly one of the two views is visible: the button when open, the guide tips otherwise.
     */
    public void isOpenVipChannel(boolean isOpen) {
        use_vip_channel.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        guide_tips.setVisibility(isOpen?View.GONE:View.VISIBLE);
    }

    public void setOnOpenVipChannelListener(View.OnClickListener listener) {
        mListener = listener;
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
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Together with FLAG_FULLSCREEN, these flags hide the status and navigation bars, and
        // sticky immersive mode brings them back only briefly on a swipe.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        if (BuildConfig.hasLollipop()) {
            // Consuming the system-window insets keeps views inside mView from being padded for
            // the hidden bars.
            ViewCompat.setOnApplyWindowInsetsListener(mView, (v, insets) -> insets.consumeSystemWindowInsets());
        }
        if (!UIUtils.isRunningTvDevices(getContext())) {
            // On non-TV devices the window does not take key focus. On TV it stays focusable so
            // that it can receive key input.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Written on every dismissal path, so after any close, isShowDialog reports false.
        SPUtils.putBoolean("open_vip_private_channer", true, getContext());
    }

    //是否可以显示
    public boolean isShowDialog() {
        // The default is false, so the dialog counts as showable until the first dismissal has
        // been stored.
        return !SPUtils.getBoolean("open_vip_private_channer", false, getContext());
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, and dismiss then stores the shown flag.
        if (mListener != null) {
            mListener.onClick(v);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
