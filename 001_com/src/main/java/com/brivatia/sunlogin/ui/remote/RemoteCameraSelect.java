/*
 * Popup that lists up to three cameras reported by the native RemoteCameraJni and switches to the
 * one the user picks. Each showAtLocation rebuilds the m_cameras snapshot from native calls, fills
 * three fixed rows in the content view, and hides the rows beyond the camera count. Radio buttons
 * are checked by matching the current device id. Row clicks call SwitchCamera, which reconnects on
 * a pool thread and dismisses the popup.
 */
package com.brivatia.sunlogin.ui.remote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.util.ThreadPoolManage;

import java.util.ArrayList;

public class RemoteCameraSelect extends PopupWindow 
{

	private RemoteCameraJni m_cam_jni = null;
	private View mView = null;
	private ArrayList<CameraInfo> m_cameras = null;
	
	
	/**
	 * One camera's device id and display name, as read from native code when the popup is shown.
	 */
	private class CameraInfo
	{
		int    m_device_id;
		String m_name;
		
		CameraInfo(int device_id, String name)
		{
			m_device_id = device_id;
			m_name      = name;
		}
		
	}
	
	/**
	 * The given view is the popup content and must hold the three camera rows, their separators
	 * and the cancel button, all looked up by id on each show.
	 */
	RemoteCameraSelect(View view, Activity context, RemoteCameraJni cam_jni)
	{
		super(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
		m_cam_jni = cam_jni;
		mView = view;
		m_cameras = new ArrayList<CameraInfo>();
	}
	

	@Override
	@SuppressLint("NewApi")
	public void showAtLocation(View parent, int gravity, int x, int y)
	{
		
		// The camera list is queried from native code on every show, so changes since the last
		// show are picked up.
		final int count = m_cam_jni.CameraCount();
		
		// Cleared first so that repeated shows do not append duplicate entries.
		m_cameras.clear();
		
		for (int i = 0; i < count; i++)
		{
			int    device_id = m_cam_jni.GetCameraDeviceId(i);
			String name      = m_cam_jni.GetUTF8CameraName(i);
			m_cameras.add(new CameraInfo(device_id, name));
		}
		// Read once here, so the radio states reflect the camera in use at the moment of showing.
		final int cur_cam_device_id = m_cam_jni.GetCurCameraDeviceId();
		
		//摄像头1
		{
			TextView      m_camera_name = (TextView)mView.findViewById(R.id.textViewCameraSelect1);
			RadioButton   m_radio_button = (RadioButton)mView.findViewById(R.id.radioButtonCameraSelect1);
			RelativeLayout m_table_row = (RelativeLayout)mView.findViewById(R.id.tableRowCameraSelect1);
			View           m_sep = mView.findViewById(R.id.viewCameraSelectSep1);
			
			// Row n is shown only when there are at least n cameras, and the separator under it is
			// hidden when it is the last visible row. With 2 cameras, row 1 keeps its separator,
			// row 2 hides its separator, and row 3 is gone.
			if (0+1 <= m_cameras.size())
			{
				m_table_row.setVisibility(View.VISIBLE);
				if (m_cameras.size() == 1){
					m_sep.setVisibility(View.GONE);
				}else{
					m_sep.setVisibility(View.VISIBLE);
				}
				m_camera_name.setText(m_cameras.get(0).m_name);
				// Checked by device id rather than list position, since the current camera is
				// reported as an id.
				m_radio_button.setChecked(cur_cam_device_id == m_cameras.get(0).m_device_id);
				View.OnClickListener listener = new View.OnClickListener() 
				{
					public void onClick(View v)
					{
						// Id and name are taken from the m_cameras snapshot built at show time, not
						// re-read from the native side by index at click time.
						int index = 0;
						SwitchCamera(index, m_cameras.get(index).m_device_id, m_cameras.get(index).m_name);
					}
				};
				m_table_row.setOnClickListener(listener);
				m_radio_button.setOnClickListener(listener);
			}
			else
			{
				m_table_row.setVisibility(View.GONE);
				m_sep.setVisibility(View.GONE);
			}
		}
		
		//摄像头2
		{
			TextView      m_camera_name = (TextView)mView.findViewById(R.id.textViewCameraSelect2);
			RadioButton   m_radio_button = (RadioButton)mView.findViewById(R.id.radioButtonCameraSelect2);
			RelativeLayout  m_table_row = (RelativeLayout)mView.findViewById(R.id.tableRowCameraSelect2);
			View           m_sep = mView.findViewById(R.id.viewCameraSelectSep2);
			
			if (1+1 <= m_cameras.size())
			{
				m_table_row.setVisibility(View.VISIBLE);
				if (m_cameras.size() == 2){
					m_sep.setVisibility(View.GONE);
				}else{
					m_sep.setVisibility(View.VISIBLE);
				}
				m_camera_name.setText(m_cameras.get(1).m_name);
				m_radio_button.setChecked(cur_cam_device_id == m_cameras.get(1).m_device_id);
				View.OnClickListener listener = new View.OnClickListener() 
				{
					public void onClick(View v)
					{
						int index = 1;
						SwitchCamera(index, m_cameras.get(index).m_device_id, m_cameras.get(index).m_name);
					}
				};
				m_table_row.setOnClickListener(listener);
				m_radio_button.setOnClickListener(listener);
			}
			else
			{
				m_table_row.setVisibility(View.GONE);
				m_sep.setVisibility(View.GONE);
			}
		}

		//摄像头3
		{
			TextView      m_camera_name = (TextView)mView.findViewById(R.id.textViewCameraSelect3);
			RadioButton   m_radio_button = (RadioButton)mView.findViewById(R.id.radioButtonCameraSelect3);
			RelativeLayout  m_table_row = (RelativeLayout)mView.findViewById(R.id.tableRowCameraSelect3);
			View           m_sep = mView.findViewById(R.id.viewCameraSelectSep3);
			
			// Only three rows exist, so any cameras beyond the third stay in m_cameras but are not
			// listed.
			if (2+1 <= m_cameras.size())
			{
				m_table_row.setVisibility(View.VISIBLE);
				if (m_cameras.size() == 3){
					m_sep.setVisibility(View.GONE);
				}else{
					m_sep.setVisibility(View.VISIBLE);
				}
				m_camera_name.setText(m_cameras.get(2).m_name);
				m_radio_button.setChecked(cur_cam_device_id == m_cameras.get(2).m_device_id);
				View.OnClickListener listener = new View.OnClickListener()
				{
					public void onClick(View v)
					{
						int index = 2;
						SwitchCamera(index, m_cameras.get(index).m_device_id, m_cameras.get(index).m_name);
					}
				};
				m_table_row.setOnClickListener(listener);
				m_radio_button.setOnClickListener(listener);
			}
			else
			{
				m_table_row.setVisibility(View.GONE);
				m_sep.setVisibility(View.GONE);
			}
		}
		
		{
			Button m_cancel_button = (Button)mView.findViewById(R.id.btn_camera_select_cancel);
			m_cancel_button.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					dismiss();
				}
			});
		}
		// All rows and listeners are set up before the superclass actually shows the popup.
		super.showAtLocation(parent, gravity, x, y);
	}
	
	/**
	 * Connects the camera with the given device id, using the fixed arguments 640, 480 and 15.
	 */
	private void SwitchCamera(final int index, final int device_id, final String name)
	{
		// The native calls run on a short-task pool thread, off the UI thread; the popup is
		// dismissed at once without waiting for the connect.
		ThreadPoolManage.getShortPool().execute(new Runnable() 
		{
			@Override
			public void run() 
			{
				
				// Disconnect and connect are in the same task, so they always run in this order on
				// one thread.
				m_cam_jni.DisconnectCamera();
				m_cam_jni.ConnectCamera(device_id, 640, 480, 15);
			}
		});
		dismiss();
	}
}
