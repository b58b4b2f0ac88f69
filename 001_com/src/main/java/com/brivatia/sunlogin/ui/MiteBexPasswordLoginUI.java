/*
 * Lets the user reach a host by access code, either with a password (loginType 0) or by sending an
 * access request (loginType 1); the two input views are swapped with a 3D flip. Both paths call
 * MiteBex, and its result comes back in onMiteBexLogon. On success, the code checks the network
 * and may warn about a non-Wi-Fi connection through ReturnContinueRemember. It then connects a
 * RemoteDesktopJni plugin to address plus "/desktop" with the MiteBex session. DesktopListener
 * takes the plugin callbacks, and the first new frame hands the plugin, address, session and code
 * to RemoteDesktopUI through the object map, replacing this screen. mIsForward records that
 * hand-off, so onDestroy leaves the passed-on connection open.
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
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.MiteBex;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.RemoteDesktopCNTS;
import com.brivatia.sunlogin.widget.Rotate3dAnimation;

/**
 * 访问码口令登录/申请访问界面
 */
public class MiteBexPasswordLoginUI extends FragmentUI implements View.OnClickListener, MiteBex.OnMiteBexLogonListener, ReturnContinueRemember.OnReturnContinueRememberListener{

	private static final String TAG = "MiteBexPasswordLoginUI";
	private Activity mActivity;
	/**
	 * 访问码口令登录视图
	 */
	private View miteBexPasswordLoginView;
	/**
	 * 申请继续访问视图
	 */
	private View miteBexRequestView;
	/**
	 * 口令输入
	 */
	private EditText passwordEdit;
	/**
	 * 是否为口令登录视图
	 */
	private boolean isMiteBexPassword;
	/**
	 * 切换视图按钮
	 */
	private Button SwitchButton;
	/**
	 * 口令登录按钮
	 */
	private Button passwordLogin;
	/**
	 * 申请继续访问按钮
	 */
	private Button sendRequest;
	/**
	 * 整个远程登录界面视图 
	 */
	private View mView;
	/**
	 * The view that is flipped; both sub-views live inside it.
	 */
	private View mContainer;
	/**
	 * 状态标记，记录哪种处理方式
	 */
	private int loginType;
	/**
	 * 主机地址
	 */
	private String address;
	/**
	 * 用户选择登录方式  口令0、申请1
	 */
	public static final String LOGIN_TYPE="login_type";
	
	public static final String ADDRESS = "ADDRESS";
	public static final String FAST_CODE = "FAST_CODE";
	
	private MiteBex miteBex;
	public static final String SESSION = "session";
	/**
	 * 登录过程显示
	 */
	private LogProcessView mLogProcessView;
	/**
	 * 访问密码错误次数
	 */
	private int visitCount;
	/**
	 * Whether the desktop is opened with control. It is set in handeClickDesktop, passed to
	 * EnableControl and to RemoteDesktopUI, and decides whether the remote resolution is changed.
	 */
	private boolean mControl;
	/**
	 * 连接非wifi环境提示框
	 */
	private ReturnContinueRemember mConnectWithoutWifi = null;
	/**
	 * 用户选择
	 *
	 */
	private enum UserChoices
	{
		/**
		 * Remembers which action waits on the non-Wi-Fi dialog; onContinue acts only on Desktop.
		 */
		NONE,
		Desktop,
		Camera,
	};
	/**
	 * 用户选择
	 */
	private UserChoices mChoose = UserChoices.NONE;
	/**
	 * Created lazily in ConnectRemoteDesktopPlugin and set back to null whenever it is torn down.
	 */
	private RemoteDesktopJni mDsktpJni = null;
	private DesktopListener mDesktopListener = null;
	/**
	 * Copied from miteBex just before connecting, and forwarded to RemoteDesktopUI.
	 */
	private String session;
	/**
	 * Set once the first frame has handed the plugin on; it blocks a second hand-off and stops
	 * onDestroy from disconnecting.
	 */
	private boolean mIsForward;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity=getActivity();
		// getAndRemove consumes the entry, and the unboxing cast needs it to be present.
		loginType=(Integer)getObjectMap().getAndRemove(LOGIN_TYPE);
		//获得传入的主机地址
		address=getArguments().getString(ADDRESS);
		miteBex=new MiteBex();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(mView==null){
			mView=getLayoutInflater().inflate(R.layout.fast_code_password_login, null);
			initView(mView);
			//标志默认首先显示的是口令登录视图
			isMiteBexPassword=true;
		}
		return mView;
	}

	public void initView(View mView){
		// Created once, with this fragment receiving its return, continue and
		// continue-and-remember choices.
		mConnectWithoutWifi = new ReturnContinueRemember(mActivity.getLayoutInflater().inflate(R.layout.return_continue_remember, null), mActivity, this);
		mDesktopListener = new DesktopListener();
		//整个界面视图对象
		mContainer=mView.findViewById(R.id.container);
		((ViewGroup) mContainer).setPersistentDrawingCache(1);
		
		miteBexPasswordLoginView=mView.findViewById(R.id.layout_fast_code_password_login);
		miteBexRequestView=mView.findViewById(R.id.layout_fast_code_request);
		//口令输入框
		passwordEdit=(EditText) mView.findViewById(R.id.fast_password_login_temp1);
		
		//根据登录方式决定显示哪个视图
		if(loginType==0){
			miteBexPasswordLoginView.setVisibility(View.VISIBLE);
			miteBexRequestView.setVisibility(View.GONE);
		}else if(loginType==1){
			miteBexPasswordLoginView.setVisibility(View.GONE);
			miteBexRequestView.setVisibility(View.VISIBLE);
		}
		
		SwitchButton=(Button) mView.findViewById(R.id.g_headtitle_right_button);
		passwordLogin=(Button) mView.findViewById(R.id.fast_password_login_button);
		sendRequest=(Button) mView.findViewById(R.id.send_request_btn);
		SwitchButton.setOnClickListener(this);
		passwordLogin.setOnClickListener(this);
		sendRequest.setOnClickListener(this);
	}
		/**
		 * 远程登录按钮监听
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//切换视图按钮，由onRightClick处理
			case R.id.g_headtitle_right_button:
				break;
			//点击远程登录按钮
			case R.id.fast_password_login_button:
				// 记录口令登录类型
				loginType=0;
				// An empty password is ignored without feedback.
				if(passwordEdit.getText().toString().length()>0){
				// 请求远程登录主机加载弹出框
					if (mLogProcessView == null) {
						mLogProcessView = new LogProcessView(getActivity());
						mLogProcessView.setOnCancelListener(this);
					}
					mLogProcessView.updataText(R.string.mitebex_password_loginhost);
					mLogProcessView.show(mView);
					// The result comes back through onMiteBexLogon.
					miteBex.miteBexLogon(getArguments().getString(FAST_CODE), address, loginType, passwordEdit.getText().toString());
					miteBex.addOnMiteBexLogonListener(this);
				}
				break;
				//申请继续访问按钮
			case R.id.send_request_btn:
				// Disabled so the request is not sent twice; the default branch enables it again.
				sendRequest.setEnabled(false);
				// 记录申请登录类型
				loginType=1;
				//请求登录加载弹出框
				if (mLogProcessView == null) {
					mLogProcessView = new LogProcessView(getActivity());
					mLogProcessView.setOnCancelListener(this);
				}
				mLogProcessView.updataText(R.string.mitebex_requestok_loginhost);
				mLogProcessView.show(mView);
				// A request sends an empty password.
				miteBex.miteBexLogon(getArguments().getString(FAST_CODE), address, loginType,"");
				miteBex.addOnMiteBexLogonListener(this);
				break;
			//取消主机请求
			default:
				// Clicks from neither button, such as cancelling the progress view, stop listening
				// and tear the plugin down. The listeners are removed before cancelling so no
				// callbacks arrive midway.
				miteBex.removeOnMiteBexLogonListener(this);
				if(mDsktpJni!=null){
					mDsktpJni.RemoveListener(mDesktopListener, mDesktopListener);
					mDsktpJni.CancelPlugin();
					mDsktpJni.disconnectPlugin();
					mDsktpJni=null;
				}
				// Password login comes back only while fewer than 5 failures have been counted,
				// matching the limit in onMiteBexLogon.
				if(visitCount<5){
					passwordLogin.setEnabled(true);
				}
				sendRequest.setEnabled(true);
				break;
			}
		}
		
		@Override
		public boolean onBackPressed() {
			// Returns true only when it closed the progress view or the Wi-Fi dialog.
			super.onBackPressed();
			boolean res = false;
			if (mLogProcessView != null && mLogProcessView.isShowing()) {
				mLogProcessView.clickCancel();
				res = true;
			} else if (mConnectWithoutWifi != null && mConnectWithoutWifi.isShowing()) {
				mConnectWithoutWifi.dismiss();
				res = true;
			}
			return res;
		}
		
		/**
		 * 右键点击事件,翻转界面
		 */
		@Override
		protected boolean onRightClick() {
			// Only the first quarter turn (0 to 90) starts here; onAnimationEnd finishes the flip.
			applyRotation(0, 90);
			return true;
		}
		
		/**
		 * 切换视图的翻转处理
		 */
		private void applyRotation(float start, float end) {
			// The pivot is the container's centre at the moment of the click.
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			final float depthZ = 100.0f;
			Rotate3dAnimation rotatiomAnimation = new Rotate3dAnimation(
			start, end, centerX, centerY, depthZ, true);
			rotatiomAnimation.setDuration(200);
			rotatiomAnimation.setInterpolator(new AccelerateInterpolator());
			rotatiomAnimation.setAnimationListener(new Animation.AnimationListener() {
	
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				/**
				 * 动画结束后切换视图，并反向翻转回来
				 */
				@Override
				public void onAnimationEnd(Animation arg0) {
					// The views swap at 90 degrees, when the container is edge-on, and the turn
					// from -90 back to 0 then brings the new view into sight.
					if (isMiteBexPassword) {
						isMiteBexPassword = false;
						miteBexPasswordLoginView.setVisibility(View.GONE);
						miteBexRequestView.setVisibility(View.VISIBLE);
						
					} else {
						isMiteBexPassword = true;
						miteBexRequestView.setVisibility(View.GONE);
						miteBexPasswordLoginView.setVisibility(View.VISIBLE);
					}
					Rotate3dAnimation rotatiomAnimation = new Rotate3dAnimation(
							-90, 0, centerX, centerY, depthZ, false);
					rotatiomAnimation.setDuration(200);
					rotatiomAnimation.setInterpolator(new DecelerateInterpolator());
					mContainer.startAnimation(rotatiomAnimation);
				}
			});
			mContainer.startAnimation(rotatiomAnimation);
		}

		@Override
		public int onMiteBexLogon(boolean result, String msg) {
			Log.i(TAG, result+"--------------------"+msg);
			if(result){
				// Success always opens the desktop in control mode.
				handeClickDesktop(true);
				
			}else{
				// Every failure counts, but only password logins show the hint. After the third
				// wrong password, visitCount is 3 and the toast reports 2 tries left; at 5,
				// password login is disabled.
				visitCount++;
				String failstr = "Login the host failed";
				String refusestr = "Rejected the connection request";
				if (mLogProcessView == null) {
					mLogProcessView = new LogProcessView(getActivity());
					mLogProcessView.setOnCancelListener(this);
				}
				if(loginType==0){
					//如果小于5次，提示剩余可尝试次数
					if(visitCount<5){
						Toast.makeText(mActivity, getActivity().getString(R.string.mitebex_password_wrong, 5-visitCount), Toast.LENGTH_SHORT).show();
					//达到5次，提示改用申请访问并禁用口令登录
					}else{
						Toast.makeText(mActivity, R.string.mitebex_password_wrong_trysend_request, Toast.LENGTH_SHORT).show();
						passwordLogin.setEnabled(false);
					}
				}
				//登录出错处理提示#失败原因
				if(failstr.equals(msg)){
					mLogProcessView.updataText(R.string.mitebex_hostloginfailed);
					mLogProcessView.show(mView);	
				}else if(refusestr.equals(msg)){
					mLogProcessView.updataText(R.string.mitebex_hostNoresponseOrRefuse);
					mLogProcessView.show(mView);
				}
			}
			return 0;
		}
		
		private void showRefuseDialog() {
			Bundle bundle = new Bundle();
			bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
			bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.mitebex_hostNoresponseOrRefuse));
			// Dialog id 1000 is the one onDialogClick handles.
			showDialog(1000, bundle);
		}
		
		@Override
		protected boolean onDialogClick(int dialogId, int which) {
			boolean res = false;
			// Confirming dialog 1000 leaves this screen and the one before it; other dialogs go to
			// the base class.
			if (1000 == dialogId && DialogInterface.BUTTON_POSITIVE == which) { // 确定
				res = true;
				backFragment();
				backFragment();
			} else {
				res = super.onDialogClick(dialogId, which);
			}
			return res;
		}
		
		class DesktopListener implements JavaPlugin.IConnectorListener, IRemoteDesktopListener{

			@Override
			public void onNewFrame(final int nError) {
				Log.v("DesktopListener", "onNewFrame1");
				// Frames arrive off the UI thread, so the hand-off is posted to it; mIsForward
				// makes every later frame a no-op.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (mIsForward) {
							return;
						}
						// These entries are put in place before RemoteDesktopUI starts, so it can
						// pick up the live plugin and session.
						getObjectMap().put("PARAM__KEY_DESKTOPJNI", mDsktpJni);
						getObjectMap().put(ADDRESS, address);
						getObjectMap().put(SESSION, session);
						getObjectMap().put(MiteBexPasswordLoginUI.FAST_CODE, getArguments().getString(FAST_CODE));
						Bundle bundle = new Bundle();
						bundle.putBoolean("PARAM_ISCONTROL", mControl);
						mIsForward = true;
						if (mLogProcessView != null) {//不为空，销毁它
							mLogProcessView.dismiss();
						}
						// Leaving this screen before starting RemoteDesktopUI replaces it instead
						// of stacking on it.
						MiteBexPasswordLoginUI.this.backFragment();
						startFragment(RemoteDesktopUI.class, bundle);
					}
				});
			}

			@Override
			public void onEnumScreen(int numbers) {
				Log.v("DesktopListener", "onEnumScreen1");
				// The screen count is stored in a static field of RemoteDesktopUI for it to read
				// later.
				RemoteDesktopUI.sScreenCont=numbers;
			}

			@Override
			public void onKickUser(int arg) {
				Log.v("DesktopListener", "onKickUser1");
			}

			@Override
			public void onStatusChanged(final int nStatus, final int nError) {
				Log.i(TAG, nStatus+"--------------"+nError);
				
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						// mLogProcessView exists here, since ConnectRemoteDesktopPlugin creates it
						// before connecting; the status number is turned into text by
						// RemoteDesktopCNTS.
						mLogProcessView.updataText(RemoteDesktopCNTS.getString(mActivity, nStatus));
						mLogProcessView.show(mView);
					}
				});
			}

			@Override
			public int onDisplayChanged(int width, int height, int bpp) {
				return 0;
			}

			@Override
			public int onSwitchScreenEvent(int errorcode) {
				return 0;
			}

			@Override
			public void OnScreenResolutionListReceived() {
				if(mControl){
					// The plugin fills up to 50 display settings; the config picks the best one,
					// and that resolution is applied only in control mode.
					DSPSetting [] setting = new DSPSetting[50];
					mDsktpJni.EnumDisplaySetting(setting);
					DSPSetting Remotesetting = getConfig().bestRemoteResolution(setting, mActivity);
					mDsktpJni.ChangeDisplaySetting(Remotesetting.nWidth, Remotesetting.nHeight,0);
				}
			}
			
		}

		@Override
		public void onReturn() {
			
		}

		@Override
		public void onContinue() {
			if(UserChoices.Desktop == mChoose)
			{
				ConnectRemoteDesktopPlugin();
			}
			else
				Log.e(TAG, "Unknown user choice");
		}

		@Override
		public void onContinueAndRemember() {
			onContinue();
			// With this setting saved, handeClickDesktop skips the Wi-Fi warning on later logins.
			getConfig().SetAlwaysConnectEvenNoWifi(true);
		}
		
		private void ConnectRemoteDesktopPlugin() {
			if(!NetWorkUtil.hasActiveNet(getActivity()))
			{
				// Without a network nothing connects, and only a confirm dialog appears.
				showDialogConfirm(R.string.accountlogon_network_noconnect);
			}
			else
			{
				if(!NetWorkUtil.isUsingWifi(getActivity()) && getConfig().IsAutoDisableSoundIfNoWifi())
				{
					// On mobile data, sound is turned off when the config asks for that.
					getConfig().SetWithSound(0);
				}
				if (mLogProcessView == null) {
					mLogProcessView = new LogProcessView(getActivity());
					mLogProcessView.setOnCancelListener(this);
				}
				mLogProcessView.show(mView);
			if(mDsktpJni == null)
						mDsktpJni = new RemoteDesktopJni();
			mDsktpJni.AddListener(mDesktopListener, mDesktopListener);	
			// 按配置的颜色类型设置压缩或色深
			switch(getConfig().GetColorType())
			{
				// Colour type 1 sets compression and type 2 sets the colour depth, both with the
				// fixed arguments shown; other types keep the plugin defaults.
				case 1:
				if(mDsktpJni != null)
					mDsktpJni.SetCompression(2, 75);
				break;
				case 2:
				if(mDsktpJni != null)
					mDsktpJni.SetColor(getConfig().GetColorType(), false);
				break;
			}
			mDsktpJni.EnableControl(mControl);
			
			String keyword = "/desktop";
			session=miteBex.getSession();
			// The connect result is only logged; progress is then reported through
			// DesktopListener.
			boolean bConnect = mDsktpJni.connectPlugin(address + keyword, session);
			LogUtil.v(TAG, "remote desktop plugin connect result:"+bConnect);
			}
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			miteBex.removeOnMiteBexLogonListener(this);
			if(mDsktpJni != null){
				mDsktpJni.RemoveListener(mDesktopListener, mDesktopListener);
				// After a hand-off, RemoteDesktopUI owns the connection, so only this fragment's
				// listener is removed.
				if(!mIsForward) {
					mDsktpJni.CancelPlugin();
					mDsktpJni.disconnectPlugin();
				}
				mDsktpJni = null;
			}
		}
		
		private void handeClickDesktop(boolean control) {
			if(!NetWorkUtil.hasActiveNet(getActivity()))
			{
				showDialogConfirm(R.string.accountlogon_network_noconnect);
			}
			else
			{
				// The control flag is stored before the Wi-Fi check, so it is already set when the
				// dialog later leads through onContinue to ConnectRemoteDesktopPlugin.
				mControl = control;
				if(!NetWorkUtil.isUsingWifi(getActivity()) && !getConfig().IsAlwaysConnectEvenNoWifi())
				{
					// On a non-Wi-Fi network without the always-connect setting, the connection
					// waits for the user's choice in the dialog.
					mChoose = UserChoices.Desktop;
					mConnectWithoutWifi.SetText(mActivity.getResources().getString(R.string.ConnectWithoutWifiWarning));
					mConnectWithoutWifi.showAtLocation(mView, Gravity.CENTER, mView.getLeft(), mView.getTop());
				}
				else
				{
					ConnectRemoteDesktopPlugin();
				}
			}
		}
}
