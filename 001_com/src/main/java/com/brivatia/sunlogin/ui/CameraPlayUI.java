/*
 * A fragment that shows a live picture from a camera on a remote host, with a quality picker,
 * snapshots, a sound toggle and exit dialogs. onCreate takes the Host and a need-login flag.
 * initView then takes one of two paths. It may log on first, with loginCamera, then notifyState,
 * then connectCameraPlugin plus getConfig, then onGetConfig, which applies the stored quality. Or
 * it reads the host's config and connects the plugin at once. The inner EventListener receives
 * every click, plugin, logon and config callback; plugin callbacks hand view work to the UI
 * thread. onDestroy removes the listeners and shuts the plugin down.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostConfig;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotecamera.IRemoteCameraListener;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.system.ImageStore;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.view.CameraView;

public class CameraPlayUI extends FragmentUI
{
	public static final String TAG = "CameraPlayUI";
	public static final String HOST_KEY = "HOST_KEY";
	public static final String NEEDLOGIN_KEY = "NEEDLOGIN_KEY";
	
	/**
	 * Static, so the counter is shared by every instance of this fragment and only starts again
	 * from 0 when the class is loaded anew; it makes snapshot names distinct within a run.
	 */
	private static int SAVE_COUNT = 0;
	private View mView, mLoadingView;
	private TextView mQualityButton, mLoadingTextView;
	private TextView mQualityLeftButton, mQualityMidButton, mQualityRightButton;
	private ImageView mSpeedImageView;
	private Button cancelButton;
	private ViewGroup mFunctionBarViewGroup;
	private View mQualityViewGroup, mQualityBarViewGroup;
	private CameraView mCameraView;
	/**
	 * The loading spinner's animation; started in initView and stopped once the camera list
	 * arrives and drawing begins.
	 */
	private AnimationDrawable ad;
	private CharSequence[] mQualitys;
	
	/**
	 * -1 matches no valid quality, so the first switchQuality call with 0, 1 or 2 always applies
	 * its selection and header text.
	 */
	private int mCurrentQuality = -1;
	
	/**
	 * One object serves every listener interface, so each add and remove call below passes this
	 * same instance.
	 */
	private EventListener mEventListener = new EventListener();
	private Host mHost;
	private HostConfig mHostConfig;
	private boolean mNeedLogin;
	private boolean isWithSound;
	/**
	 * Set only by the cancel button, and true only if a logon was needed and the plugin was never
	 * created; onDialogClick reads it to restart the logon.
	 */
	private boolean mLogonCancelled;
	/**
	 * Created lazily by connectCameraPlugin and null until the first connect; onDestroy and the
	 * cancel button test for that.
	 */
	private RemoteCameraJni mCamJni;
	private Activity mActivity;

	@Override
	public void onCreate(Bundle savedState)
	{
		super.onCreate(savedState);
		mActivity = getActivity();
		// get host
		mHost = (Host) getObjectMap().getAndRemove(HOST_KEY);
		Bundle args = getArguments();
		if (args != null)
		{
			// Defaults to false when the key is missing, so the fragment then assumes the host is
			// already logged on and connects directly.
			mNeedLogin = args.getBoolean(NEEDLOGIN_KEY, false);
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
	{
		super.onCreateView(inflater, container, savedState);
		// The inflated view is kept, so a later onCreateView returns it without running initView
		// again, which would otherwise repeat the logon or the plugin connect.
		if (mView == null)
		{
			mView = inflater.inflate(R.layout.camera_play_ui, container, false);
			initView(mView);
			mView.setVisibility(View.VISIBLE);
		}
		return mView;
	}

	private void initView(View view)
	{
		mQualityViewGroup = view.findViewById(R.id.cameraplay_quality_relativelayout);
		mQualityViewGroup.setOnClickListener(mEventListener);
		mQualityButton = (TextView) view.findViewById(R.id.cameraplay_quality_textview);
		mQualityBarViewGroup = view.findViewById(R.id.cameraplay_quality_viewgroup);
		mQualityBarViewGroup.setVisibility(View.INVISIBLE);
		mQualityLeftButton = (TextView) view.findViewById(R.id.cameraplay_quality_left_button);
		mQualityLeftButton.setOnClickListener(mEventListener);
		mQualityMidButton = (TextView) view.findViewById(R.id.cameraplay_quality_mid_button);
		mQualityMidButton.setOnClickListener(mEventListener);
		mQualityRightButton = (TextView) view.findViewById(R.id.cameraplay_quality_right_button);
		mQualityRightButton.setOnClickListener(mEventListener);
		// The resolution array needs at least three entries; indexes 0 to 2 match the values
		// switchQuality accepts.
		mQualitys = getActivity().getResources().getStringArray(R.array.cameradetail_resolution);
		mQualityLeftButton.setText(mQualitys[0]);
		mQualityMidButton.setText(mQualitys[1]);
		mQualityRightButton.setText(mQualitys[2]);

		mCameraView = (CameraView) view.findViewById(R.id.cameraplay_camera_cameraview);
		mCameraView.setOnClickListener(mEventListener);

		((TextView) view.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.REMOTE_CAMERA_SERVICE_CHOOSE_BUTTON);
		((TextView)mView.findViewById(R.id.g_headtitle_right_button)).setVisibility(View.GONE);
		mLoadingView = view.findViewById(R.id.camera_play_loading_viewgroup);
		
		ImageView pb_loading = (ImageView) view.findViewById(R.id.pb_loading);		
		// The cast needs the pb_loading background to be an AnimationDrawable.
		ad = (AnimationDrawable)pb_loading.getBackground();
		ad.start();
		
		 
		cancelButton = (Button) view.findViewById(R.id.connecting_camera_cancel_btn);
		cancelButton.setOnClickListener(mEventListener);
		
		mLoadingTextView = (TextView) view.findViewById(R.id.camera_play_loading_textview);
		mSpeedImageView = (ImageView) view.findViewById(R.id.cameraplay_speed_imageview);
		
		mFunctionBarViewGroup = (ViewGroup) view.findViewById(R.id.cameraplay_function_viewgroup);
		View imageButton = null;
		imageButton = mFunctionBarViewGroup.findViewById(R.id.cameraplay_exit_imagebutton);
		imageButton.setOnClickListener(mEventListener);
		imageButton = mFunctionBarViewGroup.findViewById(R.id.cameraplay_view_history_imagebutton);
		imageButton.setEnabled(false);
		imageButton.setOnClickListener(mEventListener);
		imageButton = mFunctionBarViewGroup.findViewById(R.id.cameraplay_takeshoot_imagebutton);
		imageButton.setOnClickListener(mEventListener);
		imageButton = mFunctionBarViewGroup.findViewById(R.id.cameraplay_sound_imagebutton);
		imageButton.setOnClickListener(mEventListener);
		// The sound button is enabled only when the system property reports sound chat support.
		imageButton.setEnabled(getSystemProperty().IsSoundChatSupported());
		if (mNeedLogin)
		{
			mQualityViewGroup.setVisibility(View.INVISIBLE);
			loginCamera();
		} else
		{
			mLoadingTextView.setText(R.string.camera_play_loading);
			mQualityViewGroup.setVisibility(View.VISIBLE);
			// On this path the config comes from the host at once; on the logon path mHostConfig
			// is filled later by onGetConfig.
			mHostConfig = mHost.getHostConfig();
			int quality = mHostConfig.getQuality();
			// need2Save is false because the value was just read from the config.
			switchQuality(quality, false);
			connectCameraPlugin();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A GONE loading view means streaming has started, so fullscreen is restored on return;
		// onPause clears it so other screens are not fullscreen.
		if (mLoadingView != null && mLoadingView.getVisibility() == View.GONE)
		{
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Only drawing stops here; the view object stays in mView for reuse.
		mCameraView.stopDraw();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mHost.removeOnLogonListener(mEventListener);
		// A null mCamJni means the plugin was never created, for example after a failed or
		// cancelled logon, so there is nothing to disconnect.
		if (mCamJni != null)
		{
			mCamJni.RemoveListener(mEventListener, mEventListener);
			mCamJni.DisconnectCamera();
			mCamJni.CancelPlugin();
			mCamJni.disconnectPlugin();
		}
		mHost.removeOnGetConfigListener(mEventListener);
		mHost.removeOnSetConfigListener(mEventListener);
	}

	/**
	 * Accepts only 0, 1 or 2; any other value throws. A repeat of the current value only closes the bar.
	 * need2Save is true for a user's choice and false when the value comes from the config, so a
	 * loaded value is not written back.
	 */
	private void switchQuality(int nNewQuality, boolean need2Save)
	{
		// Example: current 1, left tapped gives 0, so only the left option is selected, the header
		// shows mQualitys[0] and the config is saved. Tapping left again skips this block.
		if(mCurrentQuality != nNewQuality){
			mCurrentQuality = nNewQuality;
			if(nNewQuality == 0)
			{
				mQualityLeftButton.setSelected(true);
				mQualityMidButton.setSelected(false);
				mQualityRightButton.setSelected(false);
			}
			else if(1 == nNewQuality)
			{
				mQualityLeftButton.setSelected(false);
				mQualityMidButton.setSelected(true);
				mQualityRightButton.setSelected(false);
			}else if(2 == nNewQuality){
				mQualityLeftButton.setSelected(false);
				mQualityMidButton.setSelected(false);
				mQualityRightButton.setSelected(true);
			}else{
				throw new RuntimeException();
			}
			mQualityButton.setText(mQualitys[nNewQuality]);
			
			if(need2Save){
				mHostConfig.setQuality(nNewQuality);
				saveConfig(mHostConfig);
			}
		}
		// Runs even for a repeated value, so tapping the option that is already selected still
		// closes the bar and brings back the header.
		mQualityViewGroup.setVisibility(View.VISIBLE) ;
		mQualityBarViewGroup.setVisibility(View.INVISIBLE);
	}
	
	private void saveConfig(HostConfig config)
	{
		// onSetConfig shows a toast for success or failure.
		mHost.addOnSetConfigListener(mEventListener);
		mHost.setConfig(config);
	}
	

	@Override
	protected boolean onDialogClick(int id, int which)
	{
		// Id 1000 is the quit confirmation and 1002 the error dialogs; a positive answer to either
		// leaves the fragment.
		if(1000 == id && DialogInterface.BUTTON_POSITIVE == which){
			backFragment();
			return true;
		}else if(1002 == id && DialogInterface.BUTTON_POSITIVE == which){
			backFragment();
			return true;
		}else if(1000 == id && mLogonCancelled){
			// Staying after a cancelled logon starts the logon again.
			mLogonCancelled = false;
			loginCamera();
		}
		// Any other answer, including staying after the quit prompt, goes to the base class.
		return super.onDialogClick(id, which);
	}
	
	@Override
	public boolean onBackPressed()
	{
		Bundle args = new Bundle();
		args.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.camera_play_camera_quit));
		args.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.camera_play_camera_quit_description));
		// Back never leaves directly; it asks through the same quit dialog as the exit button.
		showDialog(1000, args);
		return true;
	}
	

	private void loginCamera(){
		mLoadingTextView.setText(R.string.cameradetail_logining);
		// The outcome arrives in notifyState, which connects the plugin on success or shows the
		// failure dialog.
		mHost.logon("", "", mEventListener);
	}

	private void connectCameraPlugin(){
		// The JNI wrapper and its listeners are set up only once; later calls reuse it and only
		// connect again.
		if(mCamJni == null){
			mCamJni = new RemoteCameraJni();
			mCamJni.AddListener(mEventListener, mEventListener);
			mCameraView.setCameraJni(mCamJni);
		}
		mLoadingTextView.setText(R.string.camera_play_loading);
		String keyword = "/newcamera";
		// The plugin address is the host address plus the camera path, and the host's session is
		// passed with it.
		String address = mHost.getAddr()+ keyword;
		String session = mHost.getSession();
		boolean bConnect = mCamJni.connectPlugin(address, session);
		LogUtil.v(TAG, "connect camera plugin, address:"+address+", session:"+session+", result:"+bConnect);
	}
	
	
	/**
	 * Receives clicks, plugin events, frame ticks, snapshot results, logon results and config
	 * results for the fragment.
	 */
	class EventListener implements View.OnClickListener, IRemoteCameraListener, 
	JavaPlugin.IConnectorListener, CameraView.OnSecondDrawListener, ImageStore.OnSaveListener, Host.ILogonHostListener, Host.IOnGetConfigListener, Host.IOnSetConfigListener
	{
		
		//OnClickListener
		@Override
		public void onClick(View v)
		{
			switch(v.getId()){
			case R.id.cameraplay_camera_cameraview:{
				// Tapping the picture toggles the function bar between GONE and VISIBLE; any other
				// visibility is left as it is.
				if(android.view.View.GONE == mFunctionBarViewGroup.getVisibility()){
					mFunctionBarViewGroup.setVisibility(View.VISIBLE);
				}else if(mFunctionBarViewGroup.getVisibility() == View.VISIBLE){
					mFunctionBarViewGroup.setVisibility(View.GONE);
				}
				break;
			}
			case R.id.cameraplay_quality_left_button:{
				switchQuality(0, true);
				break;
			}
			case R.id.cameraplay_quality_mid_button:{
				switchQuality(1, true);
				break;
			}
			case R.id.cameraplay_quality_right_button:{
				switchQuality(2, true);
				break;
			}
			case R.id.cameraplay_quality_relativelayout:{
				if(android.view.View.INVISIBLE == mQualityBarViewGroup.getVisibility()){
					mQualityBarViewGroup.setVisibility(View.VISIBLE);
				}else if(mQualityBarViewGroup.getVisibility() == View.VISIBLE){
					mQualityBarViewGroup.setVisibility(View.INVISIBLE);
				}
				// The header stays hidden while the bar is open. switchQuality shows it again when
				// a quality is chosen.
				mQualityViewGroup.setVisibility(View.INVISIBLE);
				break;
			}
			case R.id.cameraplay_exit_imagebutton:{
				Bundle args = new Bundle();
				args.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.camera_play_camera_quit));
				args.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.camera_play_camera_quit_description));
				showDialog(1000, args);
				break;
			}
			case R.id.cameraplay_takeshoot_imagebutton:{
				// No toast or save happens without a frame. Names run screenshoot0, screenshoot1
				// and so on, and onSave reports the result.
				Bitmap bm = mCamJni.getBitmap();
				if(bm != null){
					Toast.makeText(getActivity(), R.string.camera_play_saveimage_start, Toast.LENGTH_SHORT).show();
					getImageStore().saveImage(bm, "screenshoot" + SAVE_COUNT++, mEventListener);
				}
				break;
			}
			case R.id.cameraplay_sound_imagebutton:{
				// Each tap flips sound playout and the button's selected state, which starts
				// unselected with sound off.
				isWithSound = !isWithSound;
				if(isWithSound){
					mCamJni.startPlayout();
				}else{
					mCamJni.stopPlayout();
				}
				v.setSelected(isWithSound);
				break;
			}
			case R.id.connecting_camera_cancel_btn:{
				// Dropping the logon listener first means a logon result that arrives later will
				// not connect the plugin.
				mHost.removeOnLogonListener(mEventListener);
				mLogonCancelled = mNeedLogin && mCamJni == null;
				// Shows the quit dialog; if the user stays and mLogonCancelled is true,
				// onDialogClick logs on again.
				onBackPressed();
				break;
			}
			}
		}
		
		
		//IRemoteCameraListener
		@Override
		public void OnImageSize(int nWidth, int nHeight)
		{
			Log.v(TAG, "OnImageSize(" + nWidth + ", " + nHeight + ")");
		}

		@Override
		public boolean OnReceiveCameraList()
		{
			Log.v(TAG, "onReceiveCameraList in thread ");
			// Index 0: the first camera in the list is always the one connected.
			int nIndex = 0;
			int nDeviceID = mCamJni.GetCameraDeviceId(nIndex);
			boolean bConnectCamera = mCamJni.ConnectCamera(nDeviceID);
			Log.v(TAG, "connect camera " + nDeviceID + " return " + bConnectCamera);
			// View changes go through the main handler because this callback may arrive off the UI
			// thread; hiding the loading view also lets onResume restore fullscreen.
			getMainHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					mLoadingView.setVisibility(View.GONE);
					ad.stop();
					mCameraView.startDraw();
					mCameraView.setOnDrawListener(mEventListener);
				}
			});
			
			return false;
		}

		@Override
		public void onStatusChanged(final int nStatus, int nReason)
		{
			// Switched to the UI thread before any dialog is shown; status 4 opens the 1002
			// dialog, whose positive answer leaves the fragment.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// status 4: disconnected
					if (4 == nStatus) {
						Bundle args = new Bundle();
						args.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
						args.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.CNTS_DISCONNECTED));
						showDialog(1002, args);
					}
				}
			});
		}

		@Override
		public boolean OnOperation(int nDevice, int nOperation)
		{
			LogUtil.v(TAG, "OnOperation(), device:"+nDevice+", notify_type:"+nOperation);
			// Only operation 1, a failed camera connect, is handled, with the 1002 dialog; every
			// value returns true.
			switch(nOperation){
				case 1:{			
					mActivity.runOnUiThread(new Runnable()
					{							
						@Override
						public void run()
						{															
							Bundle args = new Bundle();
							args.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
							args.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.REMOTE_CAMERA_CONNECTING_FAILED));
							showDialog(1002, args);
						}
					});
			    break;
			}
			default:break;
			}
			return true;
		}

		@Override
		public boolean OnRender(int nObj)
		{
			return false;
		}

		@Override
		public void onSecondDraw()
		{
			// Called on each per-second draw tick: 5 or more frames set speed level 2, so 3 frames
			// give level 1.
			if(mCamJni.getFrame() >= 5 ) {
				mSpeedImageView.setImageLevel(2);
			}else {
				mSpeedImageView.setImageLevel(1);
			}
		}

		@Override
		public void onSave(Bitmap bt, boolean result, String picName)
		{
			if(result ){
				Toast.makeText(getActivity(), R.string.camera_play_saveimage_success, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getActivity(), R.string.camera_play_saveimage_fail, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void notifyState(Object oHost, boolean bLogonSuccessful, String strLastErr)
		{
			LogUtil.v(TAG, "notifyState, success:"+bLogonSuccessful);
			if(bLogonSuccessful){
				// The plugin is connected before the config is requested; onGetConfig then sets
				// mHostConfig and applies the stored quality.
				connectCameraPlugin();
				mHost.addOnGetConfigListener(this);
				mHost.getConfig();
			}else{
				// A failed logon shows the 1002 dialog, whose positive answer leaves the fragment.
				Bundle args = new Bundle();
				args.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
				args.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.cameradetail_login_fail));
				showDialog(1002, args);
			}
		}

		@Override
		public void onGetConfig(Host host, boolean result, HostConfig config,
				String errorInfo)
		{
			if(result){
				// Kept so that later quality choices by the user are written into this config when
				// it is saved.
				mHostConfig = config;
				int quality = config.getQuality();
				switchQuality(quality, false);
			}else{
				Toast.makeText(getActivity(), R.string.cameradetail_loadcameraconfig_fail, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onSetConfig(Host host, boolean result,
				HostConfig config, String errorInfo)
		{
			// Reports the save that saveConfig started with a toast.
			if(result){
				Toast.makeText(getActivity(), R.string.cameradetail_savecameraconfig_success, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getActivity(), R.string.cameradetail_savecameraconfig_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
