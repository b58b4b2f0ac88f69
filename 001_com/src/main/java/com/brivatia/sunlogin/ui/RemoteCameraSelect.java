/*
 * A popup that lists up to three cameras reported by the JNI camera object and lets the user
 * switch the active camera. Each call to showAtLocation rebuilds the m_cameras snapshot from the
 * JNI object, fills the three fixed layout rows from it, and checks the radio button of the row
 * whose device id matches the current camera. Tapping a row or its radio button calls SwitchCamera
 * with that row's index. SwitchCamera reconnects the camera on a pool thread and closes the popup.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.ThreadPoolManage;

import java.util.ArrayList;

public class RemoteCameraSelect extends PopupWindow {

	private RemoteCameraJni m_cam_jni = null;
	private View mView = null;

	/**
	 * Pairs a device id with its display name, both read from the JNI object at the same list
	 * index.
	 */
	class CameraInfo { 
		public int m_device_id; 
		public String m_name;
		CameraInfo(int device_id, String name) { 
			m_device_id = device_id; 
			m_name = name; 
		}
	}
	/**
	 * Rebuilt on every show. The click listeners read it later by fixed index, so it must not
	 * change between showing and a tap.
	 */
	private ArrayList<CameraInfo> m_cameras = null;

	public RemoteCameraSelect(View contentView, Activity context, RemoteCameraJni cam_jni) {
		super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		m_cam_jni = cam_jni;
		mView = contentView;
		m_cameras = new ArrayList<CameraInfo>();
	}

	/**
	 * Scratch references reused for each of the three rows in turn. After showing, they hold only
	 * the third row's views.
	 */
	private TextView m_camera_name = null;
	private RadioButton m_radio_button = null;
	private TableRow m_table_row = null;
	private View m_sep = null;
	private Button m_cancel_button = null;
	private final String TAG = "RemoteCameraSelect";

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The camera list is queried again on every show, so it reflects the devices present now.
		// Only the first three entries ever get a row, even if count is larger.
		int count = m_cam_jni.CameraCount();
		m_cameras.clear();
		for (int i = 0; i < count; i++) {
			int device_id = m_cam_jni.GetCameraDeviceId(i);
			String name = m_cam_jni.GetUTF8CameraName(i);
			m_cameras.add(new CameraInfo(device_id, name));
		}
		// If no listed device matches this id, no radio button ends up checked.
		final int cur_cam_device_id = m_cam_jni.GetCurCameraDeviceId();

		//add camera 1
		m_camera_name 	= (TextView)mView.findViewById(R.id.textViewCameraSelect1);
		m_radio_button = (RadioButton)mView.findViewById(R.id.radioButtonCameraSelect1);
		m_table_row 	= (TableRow)mView.findViewById(R.id.tableRowCameraSelect1);
		m_sep		 	= mView.findViewById(R.id.viewCameraSelectSep1);
		// A row's separator shows only when another row follows it. For example, with 2 cameras
		// row 1 keeps its separator and row 2 hides its own. With 1 camera, row 1 hides its
		// separator.
		if (m_cameras.size() >= 1) {
			m_table_row.setVisibility(View.VISIBLE);
			if (m_cameras.size() == 1) {
				m_sep.setVisibility(View.GONE);
			} else {
				m_sep.setVisibility(View.VISIBLE);
			}
			m_camera_name.setText(m_cameras.get(0).m_name);
			m_radio_button.setChecked(cur_cam_device_id == m_cameras.get(0).m_device_id);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//camera setting 
					int index = 0;
					// Id and name are taken by index from the m_cameras snapshot, so they match
					// the row that is shown.
					int cam_device_id = m_cameras.get(index).m_device_id;
					String cam_name = m_cameras.get(index).m_name;
					SwitchCamera(index, cam_device_id, cam_name);
				}
			};
			// The same listener is set on the row and on the radio button, so a tap on either one
			// switches the camera.
			m_table_row.setOnClickListener(listener);
			m_radio_button.setOnClickListener(listener);
		} else {
			m_table_row.setVisibility(View.GONE);
			m_sep.setVisibility(View.GONE);
		}

		//add camera 2
		m_camera_name 	= (TextView)mView.findViewById(R.id.textViewCameraSelect2);
		m_radio_button = (RadioButton)mView.findViewById(R.id.radioButtonCameraSelect2);
		m_table_row 	= (TableRow)mView.findViewById(R.id.tableRowCameraSelect2);
		m_sep		 	= mView.findViewById(R.id.viewCameraSelectSep2);
		if (m_cameras.size() >= 2) {
			m_table_row.setVisibility(View.VISIBLE);
			if (m_cameras.size() == 2) {
				m_sep.setVisibility(View.GONE);
			} else {
				m_sep.setVisibility(View.VISIBLE);
			}
			m_camera_name.setText(m_cameras.get(1).m_name);
			m_radio_button.setChecked(cur_cam_device_id == m_cameras.get(1).m_device_id);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//camera setting 
					int index = 1;
					int cam_device_id = m_cameras.get(index).m_device_id;
					String cam_name = m_cameras.get(index).m_name;
					SwitchCamera(index, cam_device_id, cam_name);
				}
			};
			m_table_row.setOnClickListener(listener);
			m_radio_button.setOnClickListener(listener);
		} else {
			m_table_row.setVisibility(View.GONE);
			m_sep.setVisibility(View.GONE);
		}

		//add camera 3
		m_camera_name 	= (TextView)mView.findViewById(R.id.textViewCameraSelect3);
		m_radio_button = (RadioButton)mView.findViewById(R.id.radioButtonCameraSelect3);
		m_table_row 	= (TableRow)mView.findViewById(R.id.tableRowCameraSelect3);
		m_sep		 	= mView.findViewById(R.id.viewCameraSelectSep3);
		if (m_cameras.size() >= 3) {
			m_table_row.setVisibility(View.VISIBLE);
			// This is the last row, so its separator is always hidden.
			m_sep.setVisibility(View.GONE);
			m_camera_name.setText(m_cameras.get(2).m_name);
			m_radio_button.setChecked(cur_cam_device_id == m_cameras.get(2).m_device_id);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//camera setting 
					int index = 2;
					int cam_device_id = m_cameras.get(index).m_device_id;
					String cam_name = m_cameras.get(index).m_name;
					SwitchCamera(index, cam_device_id, cam_name);
				}
			};
			m_table_row.setOnClickListener(listener);
			m_radio_button.setOnClickListener(listener);
		} else {
			m_table_row.setVisibility(View.GONE);
			m_sep.setVisibility(View.GONE);
		}

		m_cancel_button = (Button)mView.findViewById(R.id.btn_camera_select_cancel);
		// Cancel closes the popup without touching the camera connection.
		m_cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Called only after all rows are filled, so the popup appears with current content.
		super.showAtLocation(parent, gravity, x, y);
	}

	private void SwitchCamera(int index, final int device_id, String name) {
		LogUtil.v(TAG, ": Switch Camera: index = " + index + ", device_id = " + device_id + ", name = " + name);
		// Disconnect and connect run in that order on a pool thread, away from the calling thread.
		// The popup is dismissed right away without waiting for the reconnect to finish.
		ThreadPoolManage.getShortPool().execute(new Runnable() {
			@Override
			public void run() {
				m_cam_jni.DisconnectCamera();
				// The camera is always reopened with the same fixed values, 640, 480 and 15,
				// whichever device is chosen.
				m_cam_jni.ConnectCamera(device_id, 640, 480, 15);
			}
		});
		dismiss();
	}
}
