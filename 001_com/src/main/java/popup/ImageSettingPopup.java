/*
 * Full-screen sliding panel with brightness and contrast sliders for the current remote camera
 * device. On creation it reads each property's range and current value through the camera JNI and
 * maps the value to a 0–100 slider position. When the user lets go of a slider, the position is
 * mapped back into the range and written to the device. Reset writes the midpoint of both ranges,
 * and every change is recorded under the page name passed in.
 */
package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.widget.TargetSeekBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;

public class ImageSettingPopup extends PopupWindow implements
        SeekBar.OnSeekBarChangeListener, TargetSeekBar.OnStopChangeListener, View.OnClickListener {

    /**
     * These constants serve both as the property selector passed to the JNI (0 for brightness, 1
     * for contrast) and as indices 0 and 1 into the arrays the JNI fills.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_CUSTOM = 1;

    public RemoteCameraJni cameraJni;
    public TargetSeekBar brightnessBar;
    public TargetSeekBar contrastBar;

    /**
     * Range bounds are taken from elements 0 and 1 of each range array; the other elements of the
     * five-element buffer are not read here.
     */
    public int brightnessMin, brightnessMax;
    public int contrastMin, contrastMax;
    /**
     * Second element of each property array. It is kept and passed back unchanged as the last
     * argument of every setVideoProperty call.
     */
    public int brightnessValue, contrastValue;
    public Context context;
    public String pageName;

    public ImageSettingPopup(Context context, RemoteCameraJni cameraJni, String pageName) {
        this.cameraJni = cameraJni;
        this.context = context;
        this.pageName = pageName;
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setClippingEnabled(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        initSliders();
    }

    private void initSliders() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_image_setting, null);
        contentView.findViewById(R.id.reset).setOnClickListener(this);
        contentView.findViewById(R.id.close).setOnClickListener(this);
        setContentView(contentView);
        brightnessBar = (TargetSeekBar) contentView.findViewById(R.id.brightness);
        contrastBar = (TargetSeekBar) contentView.findViewById(R.id.contrast);
        brightnessBar.setOnSeekBarChangeListener(this);
        contrastBar.setOnSeekBarChangeListener(this);
        brightnessBar.setOnStopChangeListener(this);
        contrastBar.setOnStopChangeListener(this);

        // Buffers the JNI calls below fill in place.
        int brightnessRange[] = new int[5];
        int brightnessPos[] = new int[2];

        int contrastRange[] = new int[5];
        int contrastPos[] = new int[2];
        cameraJni.getVideoAmplifierRange(cameraJni.getCurCameraDeviceId(), MODE_DEFAULT, brightnessRange);
        cameraJni.getVideoProperty(cameraJni.getCurCameraDeviceId(), MODE_DEFAULT, brightnessPos);
        brightnessMin = brightnessRange[MODE_DEFAULT];
        brightnessMax = brightnessRange[MODE_CUSTOM];
        int brightnessCurrent = brightnessPos[MODE_DEFAULT];
        brightnessValue = brightnessPos[MODE_CUSTOM];


        cameraJni.getVideoAmplifierRange(cameraJni.getCurCameraDeviceId(), MODE_CUSTOM, contrastRange);
        cameraJni.getVideoProperty(cameraJni.getCurCameraDeviceId(), MODE_CUSTOM, contrastPos);
        contrastMin = contrastRange[MODE_DEFAULT];
        contrastMax = contrastRange[MODE_CUSTOM];
        int contrastCurrent = contrastPos[MODE_DEFAULT];
        contrastValue = contrastPos[MODE_CUSTOM];

        // Scales the current value to 0–100 with integer division, and uses 0 for an empty range
        // to avoid dividing by zero. For example, range 0–255 with current 128 gives 12800 / 255 =
        // 50.
        int brightnessProgress = brightnessMax - brightnessMin == 0 ? 0 : (brightnessCurrent - brightnessMin) * 100 / (brightnessMax - brightnessMin);
        int contrastProgress = contrastMax - contrastMin == 0 ? 0 : (contrastCurrent - contrastMin) * 100 / (contrastMax - contrastMin);
        brightnessBar.setProgress(brightnessProgress);
        contrastBar.setProgress(contrastProgress);
    }

    public void showAt(View parent) {
        setAnimationStyle(R.style.anim_popup_dir);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Intermediate moves are ignored; the device is written only when tracking stops.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @SensorsDataInstrumented
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Inverse of the mapping in initSliders, truncating toward zero. With a bar maximum of 100
        // and range 0–255, progress 50 gives 0.5 × 255 = 127.5, sent as 127.
        double precent = (double) seekBar.getProgress() / seekBar.getMax();
        if (seekBar == brightnessBar) {
            int delta = (int) (precent * (brightnessMax - brightnessMin)) + brightnessMin;
            cameraJni.setVideoProperty(cameraJni.getCurCameraDeviceId(), MODE_DEFAULT, delta, brightnessValue);
            AnalyticsHelper.recordKeyValue(pageName, "远程摄像头_图像设置_亮度");
        } else if (seekBar == contrastBar) {
            int delta = (int) (precent * (contrastMax - contrastMin)) + contrastMin;
            cameraJni.setVideoProperty(cameraJni.getCurCameraDeviceId(), MODE_CUSTOM, delta, contrastValue);
            AnalyticsHelper.recordKeyValue(pageName, "远程摄像头_图像设置_对比度");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.reset) {
            // Both sliders go to the middle, and the device gets the integer midpoint of each
            // range; for example, 0–255 gives 255 / 2 + 0 = 127.
            brightnessBar.setProgress(50);
            contrastBar.setProgress(50);
            cameraJni.setVideoProperty(cameraJni.getCurCameraDeviceId(), MODE_DEFAULT, (brightnessMax - brightnessMin) / 2 + brightnessMin, brightnessValue);
            cameraJni.setVideoProperty(cameraJni.getCurCameraDeviceId(), MODE_CUSTOM, (contrastMax - contrastMin) / 2 + contrastMin, contrastValue);
            AnalyticsHelper.recordKeyValue(pageName, "远程摄像头_图像设置_复位");
        } else if (id == R.id.close) {
            // Close only dismisses; values already written to the device stay as set.
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
