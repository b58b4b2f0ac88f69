/*
 * Popup that lets the user pick a remote camera definition level: standard, high or ultra-high.
 * showAt first runs refreshSelection, which reads the current level and a capability bit mask from
 * RemoteCameraJni for the current camera device, hides unsupported rows and marks the active one.
 * A click asks the native side to switch level, records analytics, shows a toast and closes.
 * currentLevel and capabilityFlags are shared by refresh and click, so onClick relies on
 * refreshSelection having run first.
 */
package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.ToastUtils;

import java.util.HashMap;

public class CameraDefinitionPopup extends PopupWindow implements View.OnClickListener {

    public Context context;
    public View panelView;
    public RemoteCameraJni cameraJni;
    /**
     * The level constants also serve as indices into LABELS and as the values passed to
     * SetHDCamera.
     */
    public static final int DEFINITION_STANDARD = 0;
    public static final int DEFINITION_HIGH = 1;
    public static final int DEFINITION_ULTRA_HIGH = 2;

    public static String[] LABELS = {"Standard", "High", "SuperHigh"};
    /**
     * Maps each label to the check-mark view for that level, so LABELS[level] leads to the mark to
     * show.
     */
    public static HashMap<String, Integer> RESOLUTION_VIEW_IDS = new HashMap<String, Integer>() {
        private static final long serialVersionUID = 1L;
        {
            put(LABELS[0], R.id.iv_remote_definition_standard);
            put(LABELS[1], R.id.iv_remote_definition_high);
            put(LABELS[2], R.id.iv_remote_definition_ultra_high);
        }
    };

    /**
     * Bit mask from getEunmType. The value 4 enables the ultra-high row, 2 enables the high row,
     * and 8 skips the native switch back to standard.
     */
    public int capabilityFlags;
    public int currentLevel;
    public View ultraHighView;
    public View highView;

    public CameraDefinitionPopup(Context context, RemoteCameraJni cameraJni) {
        this.cameraJni = cameraJni;
        this.context = context;
        setClippingEnabled(false);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        LayoutInflater inflater = LayoutInflater.from(context);
        panelView = inflater.inflate(R.layout.operation_camera_definition, null);
        setContentView(panelView);
        // Must run before refreshSelection, which uses highView and ultraHighView.
        bindClicks();
    }

    public static String[] getLabels() {
        return LABELS;
    }

    public final void refreshSelection() {
        currentLevel = cameraJni.getCurrentType(cameraJni.getCurCameraDeviceId());
        // A negative level from the native side is treated as standard.
        currentLevel = currentLevel < 0 ? DEFINITION_STANDARD : currentLevel;
        capabilityFlags = cameraJni.getEunmType(cameraJni.getCurCameraDeviceId());
        // Example: flags 6 (4|2) show both rows, flags 2 show only the high row, and flags 0 hide
        // both.
        boolean supportsUltra = (capabilityFlags & 4) > 0;
        boolean supportsHigh = (capabilityFlags & 2) > 0;
        ultraHighView.setVisibility(supportsUltra ? View.VISIBLE : View.GONE);
        // The high row shows if either bit is set, so flags 4 alone still show it.
        highView.setVisibility(supportsUltra || supportsHigh ? View.VISIBLE : View.GONE);
        // All marks are cleared before the one for the current level is shown.
        for (String label : LABELS) {
            panelView.findViewById(RESOLUTION_VIEW_IDS.get(label)).setVisibility(View.INVISIBLE);
        }
        // With neither bit set no mark is shown, not even for standard.
        if (supportsUltra || supportsHigh) {
            // currentLevel indexes LABELS directly, so it is expected to be in the range 0 to 2.
            panelView.findViewById(RESOLUTION_VIEW_IDS.get(LABELS[currentLevel])).setVisibility(View.VISIBLE);
        }
    }

    public final void bindClicks() {
        panelView.findViewById(R.id.rl_remote_definition_standard).setOnClickListener(this);
        highView = panelView.findViewById(R.id.rl_remote_definition_high);
        highView.setOnClickListener(this);
        ultraHighView = panelView.findViewById(R.id.rl_remote_definition_ultra_high);
        ultraHighView.setOnClickListener(this);
        panelView.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void showAt(View parent) {
        refreshSelection();
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rl_remote_definition_standard) {
            // Tapping the level that is already active does nothing except close the popup.
            if (currentLevel != DEFINITION_STANDARD) {
                // Only switch the camera when capability bit 8 is not set
                if ((capabilityFlags & 8) <= 0) {
                    cameraJni.SetHDCamera(cameraJni.getCurCameraDeviceId(), DEFINITION_STANDARD);
                }
                // The analytics record and the toast happen even when the native switch was
                // skipped.
                AnalyticsHelper.recordKeyValue("远程摄像头_清晰度", "标清");
                ToastUtils.showShortToastResource(R.string.remote_camera_RESOLUTION_RATIO_STANDARD, context);
            }
        } else if (viewId == R.id.rl_remote_definition_high) {
            if (currentLevel != DEFINITION_HIGH) {
                cameraJni.SetHDCamera(cameraJni.getCurCameraDeviceId(), DEFINITION_HIGH);
                AnalyticsHelper.recordKeyValue("远程摄像头_清晰度", "高清");
                ToastUtils.showShortToastResource(R.string.remote_camera_RESOLUTION_RATIO_HIGH, context);
            }
        } else if (viewId == R.id.rl_remote_definition_ultra_high) {
            if (currentLevel != DEFINITION_ULTRA_HIGH) {
                cameraJni.SetHDCamera(cameraJni.getCurCameraDeviceId(), DEFINITION_ULTRA_HIGH);
                AnalyticsHelper.recordKeyValue("远程摄像头_清晰度", "超高清");
                ToastUtils.showShortToastResource(R.string.remote_camera_RESOLUTION_RATIO_ULTRA_HIGH, context);
            }
        }
        // Every click, including cancel and taps on the active level, dismisses the popup.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
