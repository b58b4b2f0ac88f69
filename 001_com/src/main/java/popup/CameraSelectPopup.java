/*
 * Shows a popup listing up to three cameras reported by the RemoteCameraJni, and switches the
 * remote camera to the row the user taps. Each showAtLocation call rebuilds cameraItems from the
 * JNI count, id and name queries. It then fills the three fixed rows in the content view, marks
 * the row whose device id matches the current one, and attaches the click listeners. A row click
 * reads its entry from that same list and passes the device id to switchCamera, which reconnects
 * on the network pool while the popup dismisses at once.
 */
package popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AppLog;
import app.util.ThreadPoolManager;

import java.util.ArrayList;

public class CameraSelectPopup extends PopupWindow {
	public RemoteCameraJni cameraJni = null;
	/**
	 * This is the popup's own content view, because it is passed as the first argument of the
	 * PopupWindow(View, int, int) constructor. Every row lookup in showAtLocation searches inside
	 * it.
	 */
	public View anchorView = null;
	
	/**
	 * Refilled on every show, and the click handlers index into it. Entries beyond the third are
	 * kept but have no row.
	 */
	public ArrayList<CameraItem> cameraItems = null;
	public class CameraItem {

		public int deviceId;
		public String cameraName;

		public CameraItem(int device_id, String device_name) {
			this.deviceId = device_id;
			this.cameraName = device_name;
		}
	}
	
	public CameraSelectPopup(View anchor, Activity activity, RemoteCameraJni camJni) {
		super(anchor,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		setClippingEnabled(false);
		this.setOutsideTouchable(false);

		setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent));

		this.cameraJni = camJni;
		this.anchorView = anchor;
		this.cameraItems = new ArrayList<CameraItem>();
	}
	
	public final void switchCamera(int cameraId, int device_id, String device_name) {
		final int dId = device_id;
		// Runs openCamera on a network pool thread, which keeps the JNI reconnect off the calling
		// thread. The popup is then dismissed without waiting for the reconnect to finish.
		ThreadPoolManager.getNetworkPool().execute(()->{
			openCamera(dId);
		});

		this.dismiss();
	}

	public final void openCamera(int deviceID) {
		// Drops the current camera connection before connecting to the chosen device id. The other
		// arguments are fixed and the same for every camera.
		cameraJni.disconnectCamera();
		cameraJni.connectCamera(deviceID, 640, 480, 15);
	}
	
	@SensorsDataInstrumented
	public final void onCamera1Click(View v) {
		// Device id and name are taken from the cameraItems snapshot built at show time, not
		// re-read from cameraJni by index at click time. Index 0 is the first row.
		switchCamera(0, cameraItems.get(0).deviceId,
				cameraItems.get(0).cameraName);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@SensorsDataInstrumented
	public final void onCamera2Click(View v) {
		switchCamera(1, cameraItems.get(1).deviceId,
				cameraItems.get(1).cameraName);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@SensorsDataInstrumented
	public final void onCamera3Click(View v) {
		switchCamera(2, cameraItems.get(2).deviceId,
				cameraItems.get(2).cameraName);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@SensorsDataInstrumented
	public final void onCancelClick(View v) {
		this.dismiss();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Rebuilding on each show picks up cameras added or removed since the last show. It also
		// means the click handlers below read the same list the rows were drawn from.
		int cam_num = cameraJni.getCameraCount();
		cameraItems.clear();
		for (int i = 0; i < cam_num; ++i) {
			int deviceId = cameraJni.getCameraDeviceId(i);
			String deviceName = cameraJni.getUTF8CameraName(i);
			cameraItems.add(new CameraItem(deviceId, deviceName));
		}
		
		// Compared with each row's device id to decide which row shows its mark. If no row
		// matches, no mark is shown.
		int currentDeviceId = cameraJni.getCurCameraDeviceId();
		AppLog.info("currentDeviceId:", "cur_cam_device_id :"+currentDeviceId);
		
		TextView cameraSelect1 = (TextView) anchorView.findViewById(R.id.textViewCameraSelect1);
		ImageView cameraRadioButton1 = (ImageView) anchorView.findViewById(R.id.radioButtonCameraSelect1);
		RelativeLayout tableRowCameraSelect1 = (RelativeLayout) anchorView.findViewById(R.id.tableRowCameraSelect1);
		View viewCameraSelectSep1 = anchorView.findViewById(R.id.viewCameraSelectSep1);
		
		// A row's separator is shown only when another row follows it. Example: with 2 cameras,
		// row 1 and separator 1 show, row 2 shows with separator 2 hidden, and row 3 and separator
		// 3 are hidden.
		if (cameraItems.size() >= 1) {
			tableRowCameraSelect1.setVisibility(View.VISIBLE);
			if (cameraItems.size() == 1) {
				viewCameraSelectSep1.setVisibility(View.GONE);
			} else {
				viewCameraSelectSep1.setVisibility(View.VISIBLE);
			}
			cameraSelect1.setText(cameraItems.get(0).cameraName);
			if (currentDeviceId == cameraItems.get(0).deviceId) {
				cameraRadioButton1.setVisibility(View.VISIBLE);
			} else {
				cameraRadioButton1.setVisibility(View.GONE);
			}
			
			// The listener is set again on every show. A row set to GONE receives no clicks, so
			// its handler's index is only reached while that row is visible.
			tableRowCameraSelect1.setOnClickListener(v->onCamera1Click(v));
		} else {
			tableRowCameraSelect1.setVisibility(View.GONE);
			viewCameraSelectSep1.setVisibility(View.GONE);
		}
		
		TextView cameraSelect2 = (TextView) anchorView.findViewById(R.id.textViewCameraSelect2);
		ImageView cameraRadioButton2 = (ImageView) anchorView.findViewById(R.id.radioButtonCameraSelect2);
		RelativeLayout tableRowCameraSelect2 = (RelativeLayout) anchorView.findViewById(R.id.tableRowCameraSelect2);
		View viewCameraSelectSep2 = anchorView.findViewById(R.id.viewCameraSelectSep2);
		if (cameraItems.size() >= 2) {
			tableRowCameraSelect2.setVisibility(View.VISIBLE);
			if (cameraItems.size() == 2) {
				viewCameraSelectSep2.setVisibility(View.GONE);
			} else {
				viewCameraSelectSep2.setVisibility(View.VISIBLE);
			}
			cameraSelect2.setText(cameraItems.get(1).cameraName);
			if (currentDeviceId == cameraItems.get(1).deviceId) {
				cameraRadioButton2.setVisibility(View.VISIBLE);
			} else {
				cameraRadioButton2.setVisibility(View.GONE);
			}
			
			tableRowCameraSelect2.setOnClickListener(v->onCamera2Click(v));
		} else {
			tableRowCameraSelect2.setVisibility(View.GONE);
			viewCameraSelectSep2.setVisibility(View.GONE);
		}
		
		TextView cameraSelect3 = (TextView) anchorView.findViewById(R.id.textViewCameraSelect3);
		ImageView cameraRadioButton3 = (ImageView) anchorView.findViewById(R.id.radioButtonCameraSelect3);
		RelativeLayout tableRowCameraSelect3 = (RelativeLayout) anchorView.findViewById(R.id.tableRowCameraSelect3);
		View viewCameraSelectSep3 = anchorView.findViewById(R.id.viewCameraSelectSep3);
		
		// Only three rows exist. With four or more cameras, row 3 keeps its separator visible and
		// the remaining cameras are not listed.
		if (cameraItems.size() >= 3) {
			tableRowCameraSelect3.setVisibility(View.VISIBLE);
			if (cameraItems.size() == 3) {
				viewCameraSelectSep3.setVisibility(View.GONE);
			} else {
				viewCameraSelectSep3.setVisibility(View.VISIBLE);
			}
			cameraSelect3.setText(cameraItems.get(2).cameraName);
			if (currentDeviceId == cameraItems.get(2).deviceId) {
				cameraRadioButton3.setVisibility(View.VISIBLE);
			} else {
				cameraRadioButton3.setVisibility(View.GONE);
			}
			
			tableRowCameraSelect3.setOnClickListener(v->onCamera3Click(v));
			
		} else {
			tableRowCameraSelect3.setVisibility(View.GONE);
			viewCameraSelectSep3.setVisibility(View.GONE);
		}
		
		Button cancelBtn = (Button) anchorView.findViewById(R.id.btn_camera_select_cancel);
		// Cancel only dismisses the popup and leaves the camera connection as it is.
		cancelBtn.setOnClickListener(v->onCancelClick(v));
		
		// Called last so the rows are filled before the window appears.
		super.showAtLocation(parent, gravity, x, y);
	}
}
