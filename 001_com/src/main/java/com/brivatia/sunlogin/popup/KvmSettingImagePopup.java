/*
 * Shows a bottom panel with three seek bars for the red, green and blue levels of the remote
 * desktop's KVM picture, plus reset and complete buttons. setKvmParams loads the current offsets
 * and levels and moves the bars to match. A level is sent only when the user releases a bar; all
 * five values then go to RemoteDesktopJni.kvmSetParam. Reset sets every level to 50 and sends the
 * values at once. Closing the panel by any route passes the final values to the listener.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.kvm.KvmParams;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.widget.TargetSeekBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 远程桌面内KVM图像设置组件
 */
public class KvmSettingImagePopup extends Popup implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        TargetSeekBar.OnStopChangeListener, PopupWindow.OnDismissListener {


    private TargetSeekBar redSeekBar;
    private TargetSeekBar greenSeekBar;
    private TargetSeekBar blueSeekBar;

    private RemoteDesktopJni mDesktopJni;

    /**
     * Last sent levels, from 0 to 100 with 50 as the default. horizon and vertical are only
     * carried through, so each update keeps the current position.
     */
    private int redProgress;
    private int greenProgress;
    private int blueProgress;
    private int horizon;
    private int vertical;

    private onCompleteListener mListener;


    public KvmSettingImagePopup(Context context, RemoteDesktopJni desktopJni) {
        super(context, R.layout.remote_desktop_kvm_image_pop);
        this.mDesktopJni = desktopJni;
        setClippingEnabled(false);
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        redSeekBar = (TargetSeekBar) contentView.findViewById(R.id.red);
        greenSeekBar = (TargetSeekBar) contentView.findViewById(R.id.green);
        blueSeekBar = (TargetSeekBar) contentView.findViewById(R.id.blue);
        redSeekBar.setOnSeekBarChangeListener(this);
        greenSeekBar.setOnSeekBarChangeListener(this);
        blueSeekBar.setOnSeekBarChangeListener(this);
        redSeekBar.setOnStopChangeListener(this);
        greenSeekBar.setOnStopChangeListener(this);
        blueSeekBar.setOnStopChangeListener(this);
        // Each bar runs from 0 to 100, the range the level fields use; reset and a null
        // setKvmParams both use the midpoint, 50.
        redSeekBar.setMax(100);
        greenSeekBar.setMax(100);
        blueSeekBar.setMax(100);

        contentView.findViewById(R.id.reset).setOnClickListener(this);
        contentView.findViewById(R.id.complete).setOnClickListener(this);
        setOnDismissListener(this);
    }

    /**
     * Call this only after onInitView, because it moves the seek bars assigned there. A null
     * params gives offsets of 0 and levels of 50. Moving the bars here sends nothing, because
     * onProgressChanged is empty and only onStopTrackingTouch sends values.
     */
    public void setKvmParams(KvmParams params) {
        horizon = params == null ? 0 : params.getHorizon();
        vertical = params == null ? 0 : params.getVertical();
        redProgress = params == null ? 50 : params.getRed();
        greenProgress = params == null ? 50 : params.getGreen();
        blueProgress = params == null ? 50 : params.getBlue();
        redSeekBar.setProgress(redProgress);
        blueSeekBar.setProgress(blueProgress);
        greenSeekBar.setProgress(greenProgress);
    }

    @Override
    public void show(View anchor) {
        setAnimationStyle(R.style.anim_popup_dir);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.reset) {
            // Reset updates the fields and the bars together, then sends the values directly,
            // because setting progress in code does not call onStopTrackingTouch.
            redProgress = 50;
            greenProgress = 50;
            blueProgress = 50;
            redSeekBar.setProgress(50);
            greenSeekBar.setProgress(50);
            blueSeekBar.setProgress(50);
            setImageParams(redProgress, greenProgress, blueProgress);
            StatisticUtil.onEvent(getContext(), "_remote_desktop_image_setting_reset");
        } else if (i == R.id.complete) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setImageParams(int r, int g, int b) {
        if (mDesktopJni != null) {
            mDesktopJni.kvmSetParam(horizon, vertical, r, g, b, 0, 0);
        }
    }

    /**
     * Left empty, so intermediate positions during a drag are not sent; the value is read once, in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the released bar updates its field; the other two keep their last sent values, and
        // all three are sent together. For example, with levels at 50, 50 and 50, releasing green
        // at 70 sends 50, 70 and 50.
        int progress = seekBar.getProgress();
        if (seekBar == redSeekBar) {
            redProgress = progress;
        } else if (seekBar == greenSeekBar) {
            greenProgress = progress;
        } else if (seekBar == blueSeekBar) {
            blueProgress = progress;
        }
        setImageParams(redProgress, greenProgress, blueProgress);
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    public void setOnCompleteListener(onCompleteListener listener) {
        mListener = listener;
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, not only the complete button. The listener therefore receives
        // the last sent levels together with the offsets loaded by setKvmParams.
        if (mListener != null) {
            KvmParams params = new KvmParams();
            params.setVertical(vertical);
            params.setHorizon(horizon);
            params.setRed(redProgress);
            params.setBlue(blueProgress);
            params.setGreen(greenProgress);
            mListener.onSettingComplete(params);
        }
    }

    public interface onCompleteListener {
        void onSettingComplete(KvmParams params);
    }
}
