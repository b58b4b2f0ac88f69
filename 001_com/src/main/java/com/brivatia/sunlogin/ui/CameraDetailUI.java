/*
 * Shows one camera's name, description, icon, quality, image flip and firmware version, and offers
 * monitor or delete depending on whether it is online. For an online camera, onStart asks the Host
 * for its config; onGetConfig fills the widgets and then asks HostManager for firmware upgrade
 * info, which arrives in OnGetHostFirwareUpgrade. The inner EventListener receives all clicks,
 * host callbacks and popup choices. The header button switches between edit and save. Saving
 * writes name and description through HostManager and quality and flip into the last received
 * config. Listeners added on the Host and HostManager are removed in onDestroy.
 */
package com.brivatia.sunlogin.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostConfig;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.view.SinglePopup;

import java.util.Map;

public class CameraDetailUI extends FragmentUI {

	private static final String TAG = "CameraDetailUI";
	
	/**
	 * Values of CAMERA_STATE, read from the object map; they decide which actions and dialogs
	 * apply.
	 */
	public static final int ONLINE  = 1;
	public static final int OFFLINE = 0;

	public static final String CAMERA_STATE = "CAMERA_STATE";
	public static final String UPDATE_PASSWORD = "UPDATE_PASSWORD";
	
	private EventListener mEventListener = new EventListener();
	private HostConfig mOldConfig;
	
	private View mUpgradeView;
	private EditText cameraName,cameraDesc;
	private Button btn_right;

	private int cameraState;
	private Host mHost;
	private ToggleButton mMovingRecorderCheckBox, mImageRotateCheckBox;
	private String[] mQualitys;
	private TextView mQualityChoiceTextView, mVersionTextView;
	private SinglePopup mQualityWindow;
	private LogProcessView mProcessView;
	private View mView;
	private ViewGroup mImageRotateViewGroup;//倒像设置
	/**
	 * 1 while the config request from onStart is pending, 0 once onGetConfig has answered.
	 */
	private int mStatus;
	/**
	 * Upgrade info (url, md5, ver) kept only when a newer version was reported.
	 */
	private Map<String, String > mUpgrade;

	/**
	 * Index into mQualitys of the quality currently shown and chosen.
	 */
	private int mCurrentQuality;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host is removed from the map so it is handed over once. CAMERA_STATE stays in the
		// map and must be present, since unboxing a missing value throws.
		mHost = (Host) getObjectMap().getAndRemove("HOST_KEY");
		cameraState = (Integer) getObjectMap().get(CAMERA_STATE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (mView == null) {
			mView = inflater.inflate(R.layout.camera_detail_ui_2, container, false);
				initView(mView);
				initEvent(mView);
		}
		return mView;
	}

	private void initView(View mView) {
		//摄像头名称前图标
		ImageView icon = (ImageView) mView.findViewById(R.id.cameradetail_temp_icon);
		// The icon level encodes online state, camera kind, sharing, control and wakeup support
		// (see getImageLevel).
		icon.setImageLevel(getImageLevel(mHost));

		mImageRotateViewGroup = (ViewGroup) mView.findViewById(R.id.cameradetail_imagerotate_viewgroup);
		mImageRotateViewGroup.setOnClickListener(mEventListener);//设置倒像点击事件
		// Flip can be toggled only after the header button enables editing.
		mImageRotateViewGroup.setEnabled(false);
		mImageRotateCheckBox = (ToggleButton) mView.findViewById(R.id.cameradetail_imagerotate_checkbox);
		
		ViewGroup lyt = (ViewGroup) mView.findViewById(R.id.cameradetail_moving_recorder_viewgroup);
		lyt.setOnClickListener(mEventListener);
		mMovingRecorderCheckBox = (ToggleButton) mView
				.findViewById(R.id.cameradetail_moving_recorder_checkbox);


		mQualityChoiceTextView = (TextView) mView.findViewById(R.id.cameradetail_quality_choice_textview);
		mQualityChoiceTextView.setOnClickListener(mEventListener);
		
		View btn = mView.findViewById(R.id.btn_cameradetail_monitor_del);
		btn.setOnClickListener(mEventListener);
		if (cameraState == ONLINE) {
			//在线操作，摄像头变监控
			((Button)btn).setText(R.string.cameradetail_remotemonitor);
		}else {
			//离线操作，摄像头变删除
			((Button)btn).setText(R.string.cameradetail_del_device);
		}
		
		btn = mView.findViewById(R.id.btn_cameradetail_update_password);
		btn.setOnClickListener(mEventListener);
		// 格式
		mQualitys = getActivity().getResources().getStringArray(R.array.cameradetail_resolution);
		
		mQualityChoiceTextView = (TextView) mView.findViewById(R.id.cameradetail_quality_choice_textview);
		mQualityChoiceTextView.setText("-");
		
		//更新固件版本
		Button upgradeView = (Button) mView.findViewById(R.id.cameradetail_hardware_upgrade_button);
		upgradeView.setOnClickListener(mEventListener);
		mUpgradeView = upgradeView;
		mVersionTextView = (TextView) mView.findViewById(R.id.cameradetail_version_textview);
		mVersionTextView.setText(getActivity().getString(R.string.cameradetail_hardware_upgrade, "-"));
		
		//标题
		TextView title = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
		title.setText(R.string.cameradetail_title);

		//摄像头名称
		cameraName = (EditText) mView.findViewById(R.id.cameradetail_cameraname_textview);
		cameraName.setText(mHost.getName());
		//摄像头描述
		cameraDesc = (EditText) mView.findViewById(R.id.cameradetail_cameradesc_textview);
		cameraDesc.setText(mHost.getDesc());
		
		// The header button's text doubles as the edit/save state that editCameraDetail checks.
		btn_right = (Button) mView.findViewById(R.id.g_headtitle_right_button);
		btn_right.setText(R.string.HostEdit);
		//在线操作，右上角才出现编辑按钮
		if(cameraState == ONLINE){
			btn_right.setVisibility(View.VISIBLE);
		}else{
			btn_right.setVisibility(View.INVISIBLE);
		}

	}
	
	/**
	 * Picks one of 12 levels: 5 to 11 for online and 0 to 4 for offline. For example, an online,
	 * owned, non-remotecamera host with control and wakeup gives 9; the same host offline with
	 * wakeup gives 3.
	 */
	private static int getImageLevel(final Host host) {
		int level = 0;
		String platform = host.getPlatform();
		boolean isRemoteCamera = "remotecamera".equals(platform);
		boolean isShared = ! host.isOwner();
		boolean iscontrol = host.isControl();
		boolean supportwakeup = host.isSupprotWakeup();
		boolean online = host.isOnline();

		if (online) {
			if (isRemoteCamera) {
				level = 5;
			} else {
				if (isShared) {
					if (iscontrol) {
						level = supportwakeup ? 6 : 7;
					} else {
						level = 8;
					}
				} else {
					if (iscontrol) {
						level = supportwakeup ? 9 : 10;
					} else {
						level = 11;
					}
				}
			}
		} else { // 未上线
			if (isRemoteCamera) {
				level = 0;
			} else {
				if (isShared) {
					if (supportwakeup) {
						level = 1;
					} else {
						level = 2;
					}
				} else {
					if (supportwakeup) {
						level = 3;
					} else {
						level = 4;
					}
				}
			}
		}
		return level;
	}

	private void initEvent(View mView) {
	}

	@Override
	public void onStart() {
		super.onStart();
				// Runs on every start, so coming back to the page reloads the config and shows the
				// loading view again.
				if(cameraState ==ONLINE){
					if (mProcessView == null) {
						mProcessView = new LogProcessView(getActivity());
						mProcessView.setOnCancelListener(mEventListener);
					}
					mProcessView.updataText(R.string.cameradetail_loading_cameraconfig);
					mProcessView.show(mView);
					mHost.addOnGetConfigListener(mEventListener);
					mStatus = 1;
					mHost.getConfig();
				}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHost.removeOnGetConfigListener(mEventListener);
		mHost.removeOnSetConfigListener(mEventListener);
		mHost.removeOnLogonListener(mEventListener);
		getHostManager().removeOnGetHostFirwareUpgradeListener(mEventListener);
	}

	/**
	 * Login results reach notifyState on the same listener.
	 */
	private void loginCamera() {
		mHost.addOnLogonListener(mEventListener);
		mHost.logon("a", "a", mEventListener);
	}

	class EventListener implements View.OnClickListener,
			Host.ILogonHostListener, Host.IOnGetConfigListener,
			AdapterView.OnItemClickListener, Host.IOnSetConfigListener,
			HostManager.IOnGetHostFirwareUpgradeListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cameradetail_update_password:
				// This page is closed first. The flag and host travel to HostAddUI through the
				// shared object map, not through arguments.
				backFragment();
				getObjectMap().put(UPDATE_PASSWORD, 1);
				getObjectMap().put(CameraAddUI.HOST, mHost);
				startFragment(HostAddUI.class, null);
				break;
			case R.id.cameradetail_quality_choice_textview:
				// Quality can be picked only for an online camera. The popup is built once and
				// afterwards re-checked to the current choice.
				if (cameraState == ONLINE) {
					if (mQualityWindow == null) {
						mQualityWindow = new SinglePopup(getActivity());
						mQualityWindow.setSingleChoiceItems(mQualitys, mCurrentQuality);
						mQualityWindow.setOnItemCheckedChangedListener(mEventListener);
					} else {
						mQualityWindow.setChecked(mCurrentQuality);
					}
					if (!mQualityWindow.isShowing()) {
						mQualityWindow.show(mView);
					}
				}
				break;
			case R.id.cameradetail_hardware_upgrade_button://更新固件版本
				// Uses the info stored by OnGetHostFirwareUpgrade. The button is disabled after
				// sending so the same upgrade is not sent twice.
				String url = mUpgrade.get("url");
				String md5 = mUpgrade.get("md5");
				String ver = mUpgrade.get("ver");
				mHost.updateFirware(url, md5, ver);
				Toast.makeText(getActivity(), R.string.cameradetail_send_upgrade, Toast.LENGTH_SHORT).show();
				mUpgradeView.setEnabled(false);
				break;
			case R.id.cameradetail_moving_recorder_viewgroup:
				break;
			case R.id.cameradetail_imagerotate_viewgroup://倒像开关
				mImageRotateCheckBox.setChecked(! mImageRotateCheckBox.isChecked());
				break;
			case R.id.btn_cameradetail_monitor_del://删除摄像头 或 远程监控
				if (cameraState == ONLINE) {
					mProcessView.updataText(R.string.cameradetail_logining);
					if (mProcessView != null) {
						mProcessView.show(mView);
					}
					loginCamera();
				} else if (cameraState == OFFLINE) {
					showDelDialog();
				}
				break;
			default:
				// Clicks from any other view leave the page only while the config request is still
				// pending.
				if (1 == mStatus) {
					backFragment();
				}
				break;
			}
		}
		
		private void showDelDialog() {
			Bundle arg = new Bundle();
			arg.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
			arg.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.ConfirmDelHost, mHost.getName()));
			// Dialog id 1000 is answered in onDialogClick, where a positive answer deletes the
			// host.
			showDialog(1000, arg);
		}
		
		@Override
		public void notifyState(Object oHost, boolean bLogonSuccessful,
				String strLastErr) {
			LogUtil.v(TAG, "notifyState()");
			if (bLogonSuccessful) {
				mProcessView.dismiss();
				// CameraPlayUI gets the host under the same key this page read it from; this page
				// is closed before it opens.
				getObjectMap().put("HOST_KEY", mHost);
				backFragment();
				startFragment(CameraPlayUI.class, null);
			} else {
				mProcessView.dismiss();
				Toast.makeText(getActivity(), R.string.cameradetail_login_fail1, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onGetConfig(Host host, boolean success,
				HostConfig config, String err) {
			if (success) {
				// On success, the firmware check starts only after the widgets show the config.
				refreshCamera(config);
				
				getHostManager().addOnGetHostFirwareUpgradeListener(mEventListener);
				getHostManager().getHostFirwareUpgrade(mHost.getTypeId());
				
			} else {
				Bundle arg = new Bundle();
				arg.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
				arg.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.cameradetail_loadcameraconfig_fail));
				// Dialog id 1002 is answered in onDialogClick, where a positive answer leaves the
				// page.
				showDialog(1002, arg);
			}
			// The config is kept for editCameraDetail, which changes it and sends it back on save.
			mOldConfig = config;
			mProcessView.dismiss();
			mStatus = 0;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes mQualitys, so list order must match the quality values.
			mCurrentQuality = position;
			mQualityChoiceTextView.setText(mQualitys[position]);
		}

		@Override
		public void onSetConfig(Host host, boolean success,
				HostConfig config, String err) {
		}

		@Override
		public void OnGetHostFirwareUpgrade(boolean success, String typeid,
				Map<String, String> info) {
			boolean upgrade = false;
			// Versions are compared part by part, split on dots, with each part compared by its
			// numeric value and missing parts counted as 0. "1.2" against "1.3" offers the upgrade,
			// and so does "1.2" against "1.2.1".
			if (success && typeid.equals(mHost.getTypeId())
					&& mHost.getHostConfig().getVersion() != null) {
				String oldver = mHost.getHostConfig().getVersion();
				String newver = info.get("ver");
				upgrade = compareVersions(oldver, newver) < 0;
			}
			if (upgrade) {
				mUpgradeView.setEnabled(true);
				mUpgrade = info;
			}
		}
		
	}


	@Override
	public boolean onBackPressed() {
		boolean ret = true;
		if (mProcessView != null && mProcessView.isShowing()) {
			mProcessView.dismiss();
			// Backing out of the loading view disables editing, since no config may have arrived.
			btn_right.setEnabled(false);
		} else if (mQualityWindow != null && mQualityWindow.isShowing()) {
			mQualityWindow.dismiss();
		} else {
			ret = super.onBackPressed();
		}
		return ret;
	}

	@Override
	protected boolean onDialogClick(int dialogId, int btnId) {
		// Only the online/1002 and offline/1000 positive answers are handled here; everything else
		// goes to the superclass.
		boolean ret = true;
		if (cameraState == ONLINE) {
			if (1002 == dialogId && DialogInterface.BUTTON_POSITIVE == btnId) {
				backFragment();
				return ret;
			}
		}else if (cameraState == OFFLINE) {
			if (1000 == dialogId && DialogInterface.BUTTON_POSITIVE == btnId) {
				// 删除设备
				deleteHost(mHost);
				backFragment();
				return ret;
			}
		}
		
		return super.onDialogClick(dialogId, btnId);
	}
	
	private void refreshCamera(final HostConfig config) {
		if (cameraState == ONLINE) {
			int quality = config.getQuality();
			// The stored quality is used directly as an array index, so it must lie within the
			// resolution list.
			mQualityChoiceTextView.setText(mQualitys[quality]);
			mCurrentQuality = quality;
			mImageRotateCheckBox.setChecked(config.isFlip());
		}
		// A null version is shown as "-".
		if (config.getVersion() == null) {
			mVersionTextView.setText(getActivity().getString(R.string.cameradetail_hardware_upgrade, "-"));
		} else {
			mVersionTextView.setText(getActivity().getString(R.string.cameradetail_hardware_upgrade, config.getVersion()));
		}
	}
	
	@Override
	protected boolean onRightClick() {
		// For an offline camera the header button is invisible, and clicks are consumed without
		// effect.
		if (cameraState == ONLINE) {
			super.onRightClick();
			editCameraDetail();
		}
		return true;
	}


	private void editCameraDetail() {
		// The first click (text HostEdit) only unlocks the fields. The second click (text Save)
		// writes the changes and leaves the page.
		if (btn_right.getText().toString().trim()
				.equals(getActivity().getString(R.string.HostEdit))) {
			btn_right.setText(R.string.Save);
			cameraName.setEnabled(true);
			cameraDesc.setEnabled(true);
			mQualityChoiceTextView.setEnabled(true);
			mImageRotateViewGroup.setEnabled(true);
		} else if (btn_right.getText().toString().trim()
				.equals(getActivity().getString(R.string.Save))) {
			btn_right.setText(R.string.HostEdit);
			//摄像头修改后名称
			String name = cameraName.getText().toString();
			mHost.setName(name);
			//描述
			String desc = cameraDesc.getText().toString();
			mHost.setDesc(desc);

			updateCamera(mHost);

			cameraName.setEnabled(false);
			cameraDesc.setEnabled(false);
			
			HostConfig config = mOldConfig;
			
			// Quality and flip are written into the config received last and sent with setConfig.
			// Name and description go through HostManager.updateHost.
			final int quality = this.mCurrentQuality;
			config.setQuality(quality);
			//倒像设置
			final boolean rotate = mImageRotateCheckBox.isChecked();
			config.setFlip(rotate);
			mHost.setConfig(config);
			backFragment();
		}
		
	}

	private void updateCamera(Host host) {
		getHostManager().updateHost(host);
	}

	/**
	 * Returns negative, zero or positive, like compareTo. Leading zeros are stripped but one digit
	 * is kept, so "007" becomes "7" and "0" stays "0". A longer part wins before text order: "10"
	 * against "9" compares lengths 2 and 1 and returns 1. "1.2" against "1.2.0" returns 0.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = (i < pa.length ? pa[i] : "0").replaceFirst("^0+(?=.)", "");
			String y = (i < pb.length ? pb[i] : "0").replaceFirst("^0+(?=.)", "");
			int c = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
	
	private int deleteHost(Host host) {
		return getHostManager().deleteHost(host);
	}

}
