/*
 * Lists the remote side's cameras in a popup with up to three fixed rows and switches to the one
 * the user taps. Each showAtLocation call rebuilds the camera list from RemoteCameraJni, fills the
 * rows in order and marks the row whose device id matches the current camera, and only then shows
 * the popup. A tap on a row hands the switch to a background pool and closes the popup at once.
 * The cancel button only closes it.
 */
package com.brivatia.sunlogin.popup;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.ThreadPoolManage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class CameraSelectorPopup extends PopupWindow {

    /**
     * Holds the id and name read for one camera index at show time.
     */
    private class CameraInfo {
        int m_device_id;
        String m_name;

        CameraInfo(int device_id, String name) {
            m_device_id = device_id;
            m_name = name;
        }
    }

    private RemoteCameraJni m_cam_jni = null;
    private View mView = null;
    /**
     * Refilled on every show, so the row click handlers read the list built by the most recent
     * show.
     */
    private ArrayList<CameraInfo> m_cameras = null;

    /**
     * The content view comes from the caller and must contain every row, separator and cancel id
     * that showAtLocation looks up.
     */
    public CameraSelectorPopup(View contentView, Activity activity, RemoteCameraJni camera_jni) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setClippingEnabled(false);
        setOutsideTouchable(false);
        Drawable dra = activity.getResources().getDrawable(R.drawable.transparent);
        setBackgroundDrawable(dra);
        m_cam_jni = camera_jni;
        mView = contentView;

        m_cameras = new ArrayList<CameraInfo>();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // 获取当前摄像头
        int device_count = m_cam_jni.getCameraCount();
        // Cleared before refilling; otherwise cameras from an earlier show would stay ahead of the
        // new ones and fill the rows.
        m_cameras.clear();
        for (int index = 0; index < device_count; ++index) {
            int temp_device_id = m_cam_jni.getCameraDeviceId(index);
            String temp_device_name = m_cam_jni.getUTF8CameraName(index);
            m_cameras.add(new CameraInfo(temp_device_id, temp_device_name));
        }
        int cur_cam_device_id = m_cam_jni.getCurCameraDeviceId();
        LogUtil.i("currentDeviceId:", "cur_cam_device_id :" + cur_cam_device_id);

        TextView camerainfo_1 = (TextView) mView.findViewById(R.id.textViewCameraSelect1);
        ImageView camerainfo_1_radio = (ImageView) mView.findViewById(R.id.radioButtonCameraSelect1);
        RelativeLayout camerainfo_1_layout = (RelativeLayout) mView.findViewById(R.id.tableRowCameraSelect1);
        View camera_sep1 = mView.findViewById(R.id.viewCameraSelectSep1);
        // Row one is shown when there is at least one camera, and its separator is hidden when it
        // is the last row; rows two and three follow the same rule.
        if (m_cameras.size() >= 1) {
            camerainfo_1_layout.setVisibility(View.VISIBLE);
            if (m_cameras.size() == 1) {
                camera_sep1.setVisibility(View.GONE);
            } else {
                camera_sep1.setVisibility(View.VISIBLE);
            }
            camerainfo_1.setText(m_cameras.get(0).m_name);
            // The radio icon appears only on the row whose device id equals the current one; when
            // no id matches, no row is marked.
            camerainfo_1_radio.setVisibility(cur_cam_device_id == m_cameras.get(0).m_device_id ? View.VISIBLE : View.GONE);
            // The click handler takes the device id and name from the list built at show time.
            camerainfo_1_layout.setOnClickListener(v -> {
                SwitchCamera(0, m_cameras.get(0).m_device_id, m_cameras.get(0).m_name);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            camerainfo_1_layout.setVisibility(View.GONE);
            camera_sep1.setVisibility(View.GONE);
        }

        TextView camerainfo_2 = (TextView) mView.findViewById(R.id.textViewCameraSelect2);
        ImageView camerainfo_2_radio = (ImageView) mView.findViewById(R.id.radioButtonCameraSelect2);
        RelativeLayout camerainfo_2_layout = (RelativeLayout) mView.findViewById(R.id.tableRowCameraSelect2);
        View camera_sep2 = mView.findViewById(R.id.viewCameraSelectSep2);
        if (m_cameras.size() >= 2) {
            camerainfo_2_layout.setVisibility(View.VISIBLE);
            camera_sep2.setVisibility(m_cameras.size() == 2 ? View.GONE : View.VISIBLE);
            camerainfo_2.setText(m_cameras.get(1).m_name);
            camerainfo_2_radio.setVisibility(cur_cam_device_id == m_cameras.get(1).m_device_id ? View.VISIBLE : View.GONE);
            camerainfo_2_layout.setOnClickListener(v -> {
                SwitchCamera(1, m_cameras.get(1).m_device_id, m_cameras.get(1).m_name);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            camerainfo_2_layout.setVisibility(View.GONE);
            camera_sep2.setVisibility(View.GONE);
        }

        TextView camerainfo_3 = (TextView) mView.findViewById(R.id.textViewCameraSelect3);
        ImageView camerainfo_3_radio = (ImageView) mView.findViewById(R.id.radioButtonCameraSelect3);
        RelativeLayout camerainfo_3_layout = (RelativeLayout) mView.findViewById(R.id.tableRowCameraSelect3);
        View camera_sep3 = mView.findViewById(R.id.viewCameraSelectSep3);
        // Only three rows exist, so cameras beyond the third get no row, though the third row's
        // separator stays visible in that case.
        if (m_cameras.size() >= 3) {
            camerainfo_3_layout.setVisibility(View.VISIBLE);
            if (m_cameras.size() == 3) {
                camera_sep3.setVisibility(View.GONE);
            } else {
                camera_sep3.setVisibility(View.VISIBLE);
            }
            camerainfo_3.setText(m_cameras.get(2).m_name);

            camerainfo_3_radio.setVisibility(cur_cam_device_id == m_cameras.get(2).m_device_id ? View.VISIBLE : View.GONE);
            camerainfo_3_layout.setOnClickListener(v -> {
                SwitchCamera(2, m_cameras.get(2).m_device_id, m_cameras.get(2).m_name);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            camerainfo_3_layout.setVisibility(View.GONE);
            camera_sep3.setVisibility(View.GONE);
        }

        Button btn = (Button) mView.findViewById(R.id.btn_camera_select_cancel);
        // Cancel only dismisses; no switch is requested.
        btn.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The popup opens only after the rows are filled, so it already shows the new list when it
        // appears.
        super.showAtLocation(parent, gravity, x, y);
    }


    private void SwitchCamera(int index, int device_id, String name) {
        // The disconnect and the connect to the chosen device run in that order on the short pool,
        // off the calling thread; the popup closes without waiting for them.
        ThreadPoolManage.getShortPool().execute(() -> {
            m_cam_jni.disconnectCamera();
            m_cam_jni.connectCamera(device_id, 640, 480, 15);
        });
        this.dismiss();
    }
}
