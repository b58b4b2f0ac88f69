/*
 * Shows a bottom panel with four arrow buttons that shift the KVM picture of the remote desktop
 * and a button that closes the panel. setKvmParams loads the two offsets and three color values.
 * Each arrow tap changes one offset by 2 and sends all five values through
 * RemoteDesktopJni.kvmSetParam. show tells the desktop view that 180 dp at the bottom are taken,
 * which matches the panel height. onDismiss passes the final values to the listener and then
 * releases that space.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.kvm.KvmParams;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 远程桌面内KVM位置调整组件
 */
public class KvmLocationAdjustPopup extends Popup implements PopupWindow.OnDismissListener, View.OnClickListener {

    private GlSurfaceMaskLayer mDesktopView;
    private RemoteDesktopJni mDesktopJni;

    /**
     * Current offsets and color levels. Nothing here changes the colors, but they are resent with
     * every position update.
     */
    private int horizon;
    private int vertical;
    private int red;
    private int green;
    private int blue;

    private onCompleteListener mListener;

    public KvmLocationAdjustPopup(Context context, GlSurfaceMaskLayer desktopView, RemoteDesktopJni desktopJni) {
        super(context, R.layout.remote_desktop_kvm_adjust_pop, FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(180, context));
        this.mDesktopView = desktopView;
        this.mDesktopJni = desktopJni;
        setClippingEnabled(false);
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        contentView.findViewById(R.id.complete).setOnClickListener(this);
        contentView.findViewById(R.id.left).setOnClickListener(this);
        contentView.findViewById(R.id.right).setOnClickListener(this);
        contentView.findViewById(R.id.up).setOnClickListener(this);
        contentView.findViewById(R.id.down).setOnClickListener(this);
        setOnDismissListener(this);
    }

    /**
     * A null params sets both offsets to 0 and each color to 50, so the panel can open without
     * saved settings. On a new instance that never had this call, the colors would be sent as 0.
     */
    public void setKvmParams(KvmParams params) {
        horizon = params == null ? 0 : params.getHorizon();
        vertical = params == null ? 0 : params.getVertical();
        red = params == null ? 50 : params.getRed();
        green = params == null ? 50 : params.getGreen();
        blue = params == null ? 50 : params.getBlue();
    }

    /**
     * Takes the offsets as arguments but reads the colors from the fields, so every call sends a
     * full set of values.
     */
    private void setLocationView(int horizon, int vertical) {
        if (mDesktopJni != null) {
            mDesktopJni.kvmSetParam(horizon, vertical, red, green, blue, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.complete) {
            dismiss();
        } else if (i == R.id.left) {
            // Left and up decrease an offset, and right and down increase it, by 2 per tap with no
            // bound. For example, starting at horizon 0, two left taps send -4.
            horizon -= 2;
            setLocationView(horizon, vertical);

        } else if (i == R.id.right) {
            horizon += 2;
            setLocationView(horizon, vertical);

        } else if (i == R.id.up) {
            vertical -= 2;
            setLocationView(horizon, vertical);

        } else if (i == R.id.down) {
            vertical += 2;
            setLocationView(horizon, vertical);

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnCompleteListener(onCompleteListener listener) {
        mListener = listener;
    }

    @Override
    public void show(View anchor) {
        // Reserves 180 dp, the panel's height, at the bottom of the desktop view; onDismiss sets
        // it back to 0.
        if (mDesktopView != null) {
            mDesktopView.setKeyboardViewHeight(DisplayUtils.dp2px(180, getContext()));
        }
        setAnimationStyle(R.style.anim_popup_dir);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, not only the complete button. The listener therefore always
        // receives the latest offsets together with the colors loaded by setKvmParams.
        if (mListener != null) {
            KvmParams params = new KvmParams();
            params.setVertical(vertical);
            params.setHorizon(horizon);
            params.setRed(red);
            params.setBlue(blue);
            params.setGreen(green);

            mListener.onAdjustComplete(params);
        }
        // Releases the reserved bottom space and then calls applySnap on the desktop view.
        if (mDesktopView != null) {
            mDesktopView.setKeyboardViewHeight(DisplayUtils.dp2px(0, getContext()));
            mDesktopView.applySnap();

        }
    }

    public interface onCompleteListener {
        void onAdjustComplete(KvmParams params);
    }
}
