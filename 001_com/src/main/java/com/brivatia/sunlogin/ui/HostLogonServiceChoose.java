/*
 * Lets the user pick what to do with one remote host: open its desktop with or without control,
 * open its camera, or reboot or shut it down. A button click first checks the network; on mobile
 * data a warning popup may ask first, and its continue answer resumes through mChoose. The connect
 * methods show a progress view and open a desktop or camera plugin, whose listeners report status
 * back on native callbacks and switch the UI with runOnUiThread. Once a plugin produces a frame or
 * a camera, it is put in the shared object map for the next fragment, and mIsForward keeps
 * onDestroy from disconnecting it. Reboot and shutdown go through a confirm dialog (id 1000) and
 * then a result dialog (id 1002) whose positive button pops two fragments.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotecamera.IRemoteCameraListener;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.RemoteCameraCNTS;
import com.brivatia.sunlogin.util.RemoteDesktopCNTS;

public class HostLogonServiceChoose extends FragmentUI implements ReturnContinueRemember.OnReturnContinueRememberListener {
	// ----信息----//
	private Activity mActivity = null;
	/**
	 * Object-map key under which the caller must store the Host before this fragment is created.
	 */
	public static final String HOST = "HOSTLOGONSERVICECHOOSE_HOST";
	private Host mHost = null;
	// ----桌面----//
	private View mServiceChooseView = null;
	private LogProcessView mProcessView = null;
	private ReturnContinueRemember mConnectWithoutWifi = null;
	private DesktopListener mDesktopListener = null;
	private CameraListener mCameraListener = null;
	private boolean mControl;
	private TextView mTextViewHostName = null;
	private ImageButton mImageButtonDesktop = null;
	private ImageButton mImageButtonCamera = null;
	private RemoteDesktopJni mDsktpJni = null;
	private RemoteCameraJni mCamJni = null;
	/**
	 * True once a plugin has been handed to the next fragment, so onDestroy must only detach
	 * listeners and not disconnect it.
	 */
	private boolean mIsForward;
	
	/**
	 * Choice saved while the no-Wi-Fi popup is open, so onContinue knows which plugin to connect.
	 */
	private enum UserChoices {NONE, Desktop, Camera}
	private UserChoices mChoose = UserChoices.NONE;
	private final String TAG = "HostLogonServiceChoose";
	private EventListener mEventListener = new EventListener();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Host is taken out of the shared map and the key removed, so the map does not keep it
		// after this fragment has read it.
		mHost = (Host) this.getObjectMap().get(HOST);
		this.getObjectMap().remove(HOST);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The view is inflated and wired only once and reused when the fragment's view is created
		// again.
		if (mServiceChooseView == null) {
			mServiceChooseView = inflater.inflate(R.layout.host_logon_service_choose, container, false);
			initView(mServiceChooseView);
		}
		return mServiceChooseView;
	}

	private void initView(View view) {
		// The no-Wi-Fi popup reports its buttons back to this fragment through onReturn,
		// onContinue and onContinueAndRemember.
		mConnectWithoutWifi = new ReturnContinueRemember(mActivity.getLayoutInflater().inflate(R.layout.return_continue_remember, null), mActivity, this);

		// signal
		mDesktopListener = new DesktopListener();
		mCameraListener = new CameraListener();

		// 页头
		mTextViewHostName = ((TextView) mServiceChooseView.findViewById(R.id.g_headtitle_title_textview));
		mServiceChooseView.findViewById(R.id.g_headtitle_right_button).setVisibility(View.INVISIBLE);

		mImageButtonDesktop = ((ImageButton) mServiceChooseView.findViewById(R.id.imageButtonDesktop));
		mImageButtonCamera = ((ImageButton) mServiceChooseView.findViewById(R.id.imageButtonCamera));

		mTextViewHostName.setText(mHost.getName());
		mImageButtonDesktop.setOnClickListener(mEventListener);
		mImageButtonCamera.setOnClickListener(mEventListener);
		View v = mServiceChooseView.findViewById(R.id.service_choose_view_desktop_imagebutton);
		v.setOnClickListener(mEventListener);
		
		v = mServiceChooseView.findViewById(R.id.hostloginservice_reboot_button);
		v.setOnClickListener(mEventListener);
		
		v = mServiceChooseView.findViewById(R.id.hostloginservice_shutdown_button);
		v.setOnClickListener(mEventListener);
	}

	@Override
	protected boolean onLeftClick() {
		// Back on the header first closes whichever overlay is showing, progress before the Wi-Fi
		// popup, and only then pops two fragments.
		if (mProcessView != null && mProcessView.isShowing())
			mProcessView.dismiss();
		else if (mConnectWithoutWifi.isShowing())
			mConnectWithoutWifi.dismiss();
		else {
			backFragment();
			backFragment();
		}
		return true;
	}

	/**
	 * Shared by all buttons and by the progress view's cancel, so any view id not listed falls to
	 * cancelConnect.
	 */
	private class EventListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int vId = v.getId();
			switch (vId) {
			case R.id.imageButtonDesktop:
				handeClickDesktop(true);
				break;
			case R.id.imageButtonCamera:
				handeClickCamera();
				break;
			case R.id.service_choose_view_desktop_imagebutton:
				handeClickDesktop(false);
				break;
			case R.id.hostloginservice_reboot_button:
				Bundle bundleReboot = new Bundle();
				bundleReboot.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
				bundleReboot.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.hostloginservice_reboot_dialog_message));
				showDialog(1000, bundleReboot);
				// Set after showDialog; onDialogClick reads it when the user answers dialog 1000
				// (0 means reboot, 1 means shutdown).
				mDialogType = 0;
				break;
				
			case R.id.hostloginservice_shutdown_button:
				Bundle bundleShutdown = new Bundle();
				bundleShutdown.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
				bundleShutdown.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.hostloginservice_shutdown_dialog_message));
				showDialog(1000, bundleShutdown);
				mDialogType = 1;
				break;
			default:
				cancelConnect();
				break;
			}
		}
	}
	
	private int mDialogType = -1;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDsktpJni != null) {
			mDsktpJni.RemoveListener(mDesktopListener, mDesktopListener);
			// A plugin that was not forwarded is cancelled and disconnected here; a forwarded one
			// now belongs to the next screen.
			if (!mIsForward) {
				mDsktpJni.CancelPlugin();
				mDsktpJni.disconnectPlugin();
			}
			mDsktpJni = null;
		}
		
		if (mCamJni != null) {
			mCamJni.RemoveListener(mCameraListener, mCameraListener);
			if (!mIsForward) {
				mCamJni.CancelPlugin();
				mCamJni.disconnectPlugin();
			}
			mCamJni = null;
		}
	}

	private void ConnectRemoteDesktopPlugin() {
		// The network is checked again because this method can also run later, from the popup's
		// continue button.
		if (!NetWorkUtil.hasActiveNet(getActivity()))
			showDialogConfirm(R.string.accountlogon_network_noconnect);
		else {
			// On mobile data, sound is turned off in the config when the auto-disable setting is
			// on.
			if (!NetWorkUtil.isUsingWifi(getActivity()) && getConfig().IsAutoDisableSoundIfNoWifi())// 如果没有wifi,自动禁止声音传输
				getConfig().SetWithSound(0);

			// The progress view is made once and reused; its cancel goes to mEventListener and so
			// to cancelConnect.
			if (mProcessView == null) {
				mProcessView = new LogProcessView(getActivity());
				mProcessView.setOnCancelListener(mEventListener);
			}
			mProcessView.updataText(mActivity.getResources().getString(R.string.CONNECT_REMOTE_DESKTOP));
			mProcessView.show(mServiceChooseView);

			// A repeat click drops the earlier desktop plugin and connects a new one with the
			// current control setting.
			if (mDsktpJni != null) {
				mDsktpJni.RemoveListener(mDesktopListener, mDesktopListener);
				mDsktpJni.CancelPlugin();
				mDsktpJni.disconnectPlugin();
			}
			mDsktpJni = new RemoteDesktopJni();
			mDsktpJni.AddListener(mDesktopListener, mDesktopListener);

			// The color type from the config selects the plugin setting: 1 sets compression, 2
			// sets the color, and other values leave the defaults.
			switch (getConfig().GetColorType()) {
			case 1:
				if (mDsktpJni != null)
					mDsktpJni.SetCompression(2, 75);
				break;
			case 2:
				if (mDsktpJni != null)
					mDsktpJni.SetColor(getConfig().GetColorType(), false);
				break;
			default:
				break;
			}

			// mControl was set by handeClickDesktop before any popup, so it still matches the
			// button the user pressed.
			mDsktpJni.EnableControl(mControl);

			String keyword = "/desktop";
			// The plugin address is the host address with "/desktop" appended, opened with the
			// host's session.
			boolean bConnect = mDsktpJni.connectPlugin(mHost.getAddr() + keyword, mHost.getSession());

			LogUtil.v(TAG, "remote desktop plugin connect result:" + bConnect);

		}
	}
	
	private void ConnectRemoteCameraPlugin() {
		if (!NetWorkUtil.hasActiveNet(getActivity()))
			showDialogConfirm(R.string.accountlogon_network_noconnect);
		else {
			if (!NetWorkUtil.isUsingWifi(getActivity()) && getConfig().IsAutoDisableSoundIfNoWifi())// 如果没有wifi,自动禁止声音传输
				getConfig().SetWithSound(0);

			if (mProcessView == null) {
				mProcessView = new LogProcessView(getActivity());
				mProcessView.setOnCancelListener(mEventListener);
			}
			mProcessView.updataText(mActivity.getResources().getString(R.string.REMOTE_CAMERA_CONNECTING));
			mProcessView.show(mServiceChooseView);

			if (mCamJni != null) {
				mCamJni.RemoveListener(mCameraListener, mCameraListener);
				mCamJni.CancelPlugin();
				mCamJni.disconnectPlugin();
			}
			mCamJni = new RemoteCameraJni();
			mCamJni.AddListener(mCameraListener, mCameraListener);

			// Same as the desktop connect, but the path is "/newcamera" and no color or control
			// settings are applied.
			String keyword = "/newcamera";
			boolean bConnect = mCamJni.connectPlugin(mHost.getAddr() + keyword, mHost.getSession());

			Log.e(TAG, "remote camera plugin result:" + bConnect);
		}
	}
	
	private void ShowCameraUI(final String camName) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The callback can arrive after the fragment has been detached, so nothing is done
				// without an activity.
				if (getActivity() != null) {
					getObjectMap().put("PARAM_KEY_HOST", mHost);
					getObjectMap().put("PARAM_KEY_CAMERAJNI", mCamJni);
					
					Bundle bundle = new Bundle();
					bundle.putString("PARAM_CAMERANAME", camName);
					
					// Set before leaving so onDestroy keeps the camera plugin connected for
					// RemoteCameraUI, which reads it from the object map.
					mIsForward = true;
					backFragment();
					startFragment(RemoteCameraUI.class, bundle);
					if (mProcessView != null)
						mProcessView.dismiss();
				}
				
			}});
	}

	class DesktopListener implements JavaPlugin.IConnectorListener, IRemoteDesktopListener {

		@Override
		public int onDisplayChanged(int width, int height, int bpp) {
			return 0;
		}

		@Override
		public void OnScreenResolutionListReceived() {
			// The remote screen resolution is changed only while controlling, when the resolution
			// mode is not 1 and the host version number is above 23968.
			if (mControl) {
				if(getConfig().getResolutionMode() != 1) {
					if(mHost.getSunloginVersionInt() > 23968) {

						// Room for up to 50 display settings is given to the plugin, and the
						// config picks the best one for this device from the list.
						DSPSetting[] dspArray = new DSPSetting[50];
						mDsktpJni.EnumDisplaySetting(dspArray);
						DSPSetting bestDSPSetting = getConfig().bestRemoteResolution(dspArray, mActivity);
						mDsktpJni.ChangeDisplaySetting(bestDSPSetting.nWidth, bestDSPSetting.nHeight, 0);
					}
				}//if(不为关闭分辨率变换状态)
			}//if（当前为控制状态）
		}

		@Override
		public int onSwitchScreenEvent(int errorcode) {
			return 0;
		}

		@Override
		public void onKickUser(int nError) {
			Log.v("DesktopListener", "onKickUser1");
		}

		@Override
		public void onStatusChanged(final int nStatus, int nError) {
			Log.i(TAG, String.valueOf(nStatus) + "--------------");
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mProcessView.updataText(RemoteDesktopCNTS.getString(mActivity, nStatus));
				}
			});

		}

		@Override
		public void onNewFrame(int nError) {
			Log.v("DesktopListener", "onNewFrame1");

			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					// Frames keep arriving after the switch, so only the first one starts
					// RemoteDesktopUI; the flag stops any repeat.
					if (mIsForward)
						return;
					if (mProcessView != null)
						mProcessView.dismiss();
					// The connected plugin and host are passed through the object map, and the
					// control mode through the bundle.
					getObjectMap().put("PARAM__KEY_DESKTOPJNI", mDsktpJni);
					getObjectMap().put("PARAM_KEY_HOST", mHost);

					Bundle bundle = new Bundle();
					bundle.putBoolean("PARAM_ISCONTROL", mControl);

					mIsForward = true;
					backFragment();
					startFragment(RemoteDesktopUI.class, bundle);
				}
			});

		}

		@Override
		public void onEnumScreen(int numbers) {
			Log.v("DesktopListener", "onEnumScreen1");
			// The screen count is stored in a static field of RemoteDesktopUI for that screen to
			// read later.
			RemoteDesktopUI.sScreenCont = numbers;
		}

	}

	class CameraListener implements JavaPlugin.IConnectorListener, IRemoteCameraListener {
		/**
		 * Number of cameras reported by the host; -1 until the list arrives.
		 */
		private int mCameraCount = -1;
		/**
		 * Index of the camera being tried; OnOperation moves it forward one camera at a time.
		 */
		private int mCameraIndexConnecting = -1;
		
		public CameraListener() {
		}
		
		@Override
		public void onStatusChanged(final int nStatus, int nError) {
			Log.v(TAG, "onStatusChanged(), status:" + nStatus + ", error:" + nError);
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mProcessView.updataText(RemoteCameraCNTS.getString(mActivity, nStatus));
				}
			});

		}

		@Override
		public boolean OnReceiveCameraList() {
			long threadid = Thread.currentThread().getId();
			Log.v(TAG, "onReceiveCameraList in thread " + threadid);
			Log.v("debug", "in java HostLogonServiceChoose OnReceiveCameraList");
			
			// With no cameras, the no-camera dialog is shown on the UI thread; otherwise only
			// camera 0 is tried here and later ones are tried from OnOperation.
			mCameraCount = mCamJni.CameraCount();
			if (mCameraCount <= 0) {
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						NoCameraJumpBack();
					}
				});
			}
			else {
				int index = 0;
				String cameraName = mCamJni.GetUTF8CameraName(0);
				Log.v(TAG, " trying to connect Cam " + index + ", name = " + cameraName);
				int id = mCamJni.GetCameraDeviceId(index);
				// A negative device id means no connect is attempted and the index is not
				// recorded.
				if (id >= 0) {
					mCameraIndexConnecting = index;
					boolean ret = mCamJni.ConnectCamera(id);
					if (ret == false)
						Log.e(TAG, "connect camera " + id + " return " + ret);
				} else {
					Log.e(TAG, "camera " + index + " id = " + id);
				}
			}
		
			return false;
		}

		@Override
		public boolean OnRender(int pObj) {
			return true;
		}

		@Override
		public void OnImageSize(int width, int height) {
			Log.v("debug", "in java HostLogonServiceChoose OnImageSize: width = " + width + ", height = " + height);
		}
		
		/**
		 * Closes the progress view and tells the user no camera could be opened; the fragment
		 * stays on screen.
		 */
		private void NoCameraJumpBack() {
			if (mProcessView != null && mProcessView.isShowing()) {
				mProcessView.dismiss();
			}
			
			if (mActivity != null)
				showDialogConfirm(R.string.REMOTE_CAMERA_NO_CAMERA);
		}

		@Override
		public boolean OnOperation(final int device_id, int notify_type) {
			Log.v("debug", "in java HostLogonServiceChoose OnOperation:device_id = " + device_id + ", type = " + notify_type);
			
			switch (notify_type) {
			case 1:
			{
				// Notices for any device other than the one being tried are logged and ignored.
				int connectingId = mCamJni.GetCameraDeviceId(mCameraIndexConnecting);
				if (connectingId != device_id) {
					Log.e(TAG, "OnOperation device id don't match, connecting " + connectingId + ", received " + device_id);
					break;
				}
				// 而在这里连接下一个摄像头
				if (mCameraIndexConnecting >= mCameraCount - 1) {
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							NoCameraJumpBack();
						}
					});
				}
				else if (mCameraIndexConnecting < mCameraCount - 1) {
					mCameraIndexConnecting++;
					Log.v(TAG, " trying to connect Cam " + mCameraIndexConnecting);
					int id = mCamJni.GetCameraDeviceId(mCameraIndexConnecting);
					if (id >= 0) {
						boolean ret = mCamJni.ConnectCamera(id);
						if (ret == false)
							Log.e(TAG, "connect camera id = " + id + " return " + ret);
					} else {
						Log.e(TAG, "camera " + mCameraIndexConnecting + " id = " + id);
					}
				}
				break;
			}
			// Types 3 and 4 need no action here.
			case 3:
			case 4:
				break;
			case 2:
				// Type 2 opens the camera screen, named after the camera at the current index.
				ShowCameraUI(mCamJni.GetUTF8CameraName(mCameraIndexConnecting));
				break;
			default:
				Log.e(TAG, "OnOperation Error, unknown notify_type");
				break;
			}

			return true;
		}
	}

	@Override
	public void onReturn() {
	}

	@Override
	public void onContinue() {
		// mChoose is set only when the Wi-Fi popup was shown, so it still names the pending
		// request here.
		if (UserChoices.Desktop == mChoose)
			ConnectRemoteDesktopPlugin();
		else if (UserChoices.Camera == mChoose)
			ConnectRemoteCameraPlugin();
		else 
			Log.e("HostLogonServiceChoose", "Unknown user choice");
	}

	@Override
	public void onContinueAndRemember() {
		onContinue();
		// Saved so that later clicks on mobile data connect without showing the popup.
		getConfig().SetAlwaysConnectEvenNoWifi(true);
	}

	private void handeClickDesktop(boolean control) {
		if (!NetWorkUtil.hasActiveNet(getActivity())) {
			showDialogConfirm(R.string.accountlogon_network_noconnect);
		} else {
			// Stored before the Wi-Fi check so the value survives the popup path and is read by
			// ConnectRemoteDesktopPlugin.
			mControl = control;
			// On mobile data, the popup is shown unless the user has chosen to always connect;
			// otherwise the plugin connects at once.
			if (!NetWorkUtil.isUsingWifi(getActivity()) && !getConfig().IsAlwaysConnectEvenNoWifi()) {
				mChoose = UserChoices.Desktop;
				mConnectWithoutWifi.SetText(mActivity.getResources().getString(R.string.ConnectWithoutWifiWarning));
				mConnectWithoutWifi.showAtLocation(mServiceChooseView, Gravity.CENTER, mServiceChooseView.getLeft(), mServiceChooseView.getTop());
			} else
				ConnectRemoteDesktopPlugin();
		}
	}
	
	private void handeClickCamera() {
		if (!NetWorkUtil.hasActiveNet(getActivity()))
			showDialogConfirm(R.string.accountlogon_network_noconnect);
		else if (!NetWorkUtil.isUsingWifi(getActivity()) && !getConfig().IsAlwaysConnectEvenNoWifi()) {
			mChoose = UserChoices.Camera;
			mConnectWithoutWifi.SetText(mActivity.getResources().getString(R.string.ConnectWithoutWifiWarning));
			mConnectWithoutWifi.showAtLocation(mServiceChooseView, Gravity.CENTER, mServiceChooseView.getLeft(), mServiceChooseView.getTop());
		} else
			ConnectRemoteCameraPlugin();
		

	}

	@Override
	protected boolean onDialogClick(int dialogId, int which) {
		// Positive on the first dialog sends the restart or shutdown request chosen by
		// mDialogType, then shows the result dialog 1002.
		if (1000 == dialogId && DialogInterface.BUTTON_POSITIVE == which) {
			if (mDialogType == 0) {
				mHost.restart();
				Bundle bundle = new Bundle();
				bundle.putString("DIALOG_EXIT_TITLE",
						getActivity().getString(R.string.g_dialog_title));
				bundle.putString(
						"DIALOG_EXIT_CONTENT",
						getActivity().getString(
								R.string.hostloginservice_reboot_confirm_message));
				showDialog(1002, bundle);
			} else if (1 == mDialogType) {
				mHost.shutdown();
				Bundle bundle = new Bundle();
				bundle.putString("DIALOG_EXIT_TITLE",
						getActivity().getString(R.string.g_dialog_title));
				bundle.putString(
						"DIALOG_EXIT_CONTENT",
						getActivity().getString(
								R.string.hostloginservice_shutdown_confirm_message));
				showDialog(1002, bundle);
			}
		}
		else if (1002 == dialogId && DialogInterface.BUTTON_POSITIVE == which) {
			backFragment();
			backFragment();
		}
		
		return true;
	}

	private void cancelConnect() {
		// Cleared so that onDestroy cancels and disconnects any plugin still attached to this
		// fragment.
		mIsForward = false;
		backFragment();
		backFragment();
	}

	@Override
	public boolean onBackPressed() {
		boolean ret;
		// While connecting, Back cancels through the progress view's own cancel path, which ends
		// in cancelConnect.
		if (mProcessView != null && mProcessView.isShowing()) {
			mProcessView.clickCancel();
			ret = true;
		} else {
			ret = super.onBackPressed();
		}

		return ret;
	}
	
}
