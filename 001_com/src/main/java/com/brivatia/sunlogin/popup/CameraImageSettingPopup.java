/*
 * Shows a full-screen bottom sheet with two seek bars for the remote camera's brightness and
 * contrast. initView reads each property's range and current value from RemoteCameraJni and turns
 * the current value into a 0–100 progress. When the user lets go of a bar, onStopTrackingTouch
 * maps the progress back into the range and writes it with the auto flag read at the start. Reset
 * moves both bars to the middle and writes the range midpoints. Each change also sends an
 * analytics event tagged with the given screen name.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.widget.TargetSeekBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CameraImageSettingPopup extends PopupWindow implements SeekBar.OnSeekBarChangeListener, TargetSeekBar.OnStopChangeListener, View.OnClickListener {

    /**
     * 亮度
     */
    private static final int BRIGHTNESS = 0;
    /**
     * 对比度
     */
    private static final int CONTRAST = 1;
    private Context context;
    private RemoteCameraJni mCamJni;
    private TargetSeekBar mTsb_brightness;
    private TargetSeekBar mTsb_contrast;
    /**
     * The range bounds and auto flags are read once, at construction, and every later write reuses
     * them; the range is not read again while this popup exists.
     */
    private int mBrightMin, mBrightMax, mBrightAuto;
    private int mContrastMin, mContrastMax, mContrastAuto;
    private String screenName;

    public CameraImageSettingPopup(Context context, RemoteCameraJni camJni, String screenName) {
        this.mCamJni = camJni;
        this.context = context;
        this.screenName = screenName;
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setClippingEnabled(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.pop_image_setting, null);
        rootView.findViewById(R.id.reset).setOnClickListener(this);
        rootView.findViewById(R.id.close).setOnClickListener(this);
        setContentView(rootView);
        mTsb_brightness = (TargetSeekBar) rootView.findViewById(R.id.brightness);
        mTsb_contrast = (TargetSeekBar) rootView.findViewById(R.id.contrast);

        mTsb_brightness.setOnSeekBarChangeListener(this);
        mTsb_contrast.setOnSeekBarChangeListener(this);
        // Both bars share this object's listeners, and onStopTrackingTouch tells them apart by
        // reference.
        mTsb_brightness.setOnStopChangeListener(this);
        mTsb_contrast.setOnStopChangeListener(this);

        // Indexes 0 and 1 of each range array are read as min and max, and indexes 0 and 1 of each
        // property array as the current value and the auto flag.
        int[] p_brightess_range = new int[5];
        int[] p_brightness_default = new int[2];
        int[] p_contrast_range = new int[5];
        int[] p_contrast_default = new int[2];

        int brightness_cur;
        int contrast_min, contrast_max, contrast_cur;

        int bright_progress, contrast_progress;

        // 获取亮度相关的值
        mCamJni.getVideoAmplifierRange(mCamJni.getCurCameraDeviceId(), BRIGHTNESS, p_brightess_range);
        mCamJni.getVideoProperty(mCamJni.getCurCameraDeviceId(), BRIGHTNESS, p_brightness_default);
        mBrightMin = p_brightess_range[0];
        mBrightMax = p_brightess_range[1];
        brightness_cur = p_brightness_default[0];
        mBrightAuto = p_brightness_default[1];

        // 获取对比度相关的值
        mCamJni.getVideoAmplifierRange(mCamJni.getCurCameraDeviceId(), CONTRAST, p_contrast_range);
        mCamJni.getVideoProperty(mCamJni.getCurCameraDeviceId(), CONTRAST, p_contrast_default);
        contrast_min = p_contrast_range[0];
        mContrastMin = contrast_min;
        contrast_max = p_contrast_range[1];
        mContrastMax = contrast_max;
        contrast_cur = p_contrast_default[0];
        mContrastAuto = p_contrast_default[1];

        // A zero-width range gives progress 0 instead of dividing by zero. For example, min -64,
        // max 64 and current 0 give (0+64)*100/128 = 50.
        bright_progress = mBrightMax - mBrightMin == 0 ? 0 : (brightness_cur - mBrightMin) * 100 / (mBrightMax - mBrightMin);
        contrast_progress = contrast_max - contrast_min == 0 ? 0 : (contrast_cur - contrast_min) * 100 / (contrast_max - contrast_min);

        mTsb_brightness.setProgress(bright_progress);
        mTsb_contrast.setProgress(contrast_progress);
    }

    public void show(View view) {
        setAnimationStyle(R.style.anim_popup_dir);
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Only releasing a bar writes to the camera; progress changes during dragging are ignored.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Uses the bar's own max, so a progress of 75 out of 100 gives a ratio of 0.75.
        double ratio = (double) seekBar.getProgress() / (double) seekBar.getMax();
        if (seekBar == mTsb_brightness) {
            // With min -64 and max 64, a ratio of 0.75 gives -64 + (int)(128*0.75) = 32; the cast
            // truncates toward zero.
            int value = mBrightMin + (int) ((double) (mBrightMax - mBrightMin) * ratio);
            mCamJni.setVideoProperty(mCamJni.getCurCameraDeviceId(), BRIGHTNESS, value, mBrightAuto);
            StatisticUtil.sendSensorEvent(screenName, "远程摄像头_图像设置_亮度");
        } else if (seekBar == mTsb_contrast) {
            int value = mContrastMin + (int) ((double) (mContrastMax - mContrastMin) * ratio);
            mCamJni.setVideoProperty(mCamJni.getCurCameraDeviceId(), CONTRAST, value, mContrastAuto);
            StatisticUtil.sendSensorEvent(screenName, "远程摄像头_图像设置_对比度");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Close only dismisses; values already written to the camera stay as they are.
                dismiss();
                break;
            case R.id.reset:
                // The bars go to 50 and the camera gets each range's midpoint; for 0 to 255 that
                // is (int)127.5 + 0 = 127.
                mTsb_brightness.setProgress(50);
                mTsb_contrast.setProgress(50);
                mCamJni.setVideoProperty(mCamJni.getCurCameraDeviceId(), BRIGHTNESS, (int) ((double) (mBrightMax - mBrightMin) * 0.5) + mBrightMin, mBrightAuto);
                mCamJni.setVideoProperty(mCamJni.getCurCameraDeviceId(), CONTRAST, (int) ((double) (mContrastMax - mContrastMin) * 0.5) + mContrastMin, mContrastAuto);
                StatisticUtil.sendSensorEvent(screenName, "远程摄像头_图像设置_复位");
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
