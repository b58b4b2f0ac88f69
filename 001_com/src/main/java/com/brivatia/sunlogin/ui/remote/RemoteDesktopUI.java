/*
 * Runs a remote desktop session screen: RemoteDesktopView draws frames from the shared
 * RemoteDesktopJni instance, and the on-screen Mouse, the scroll dial, the soft keyboard and the
 * key bars turn gestures into mouse and key events sent back through it. onCreate picks control or
 * watch mode and the KVM variants from the arguments. initView then wires the matching toolbar and
 * registers this fragment and EventListener as JNI callbacks. mHandler brings timer and service
 * results onto the UI, while isShowCtrl, isHideCtrl and isOrientation let onGlobalLayout keep the
 * key bars in step with the soft keyboard. Leaving goes through a confirm dialog, then onBack's
 * background plugin teardown, then exitBackFragment.
 */
package com.brivatia.sunlogin.ui.remote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.bean.desktop.DesktopMove;
import com.brivatia.sunlogin.bean.P2PService;
import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.bean.ShareBean;
import com.brivatia.sunlogin.dialog.BGPTransformDialog;
import com.brivatia.sunlogin.dialog.CheckDialog;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.PluginName;
import com.brivatia.sunlogin.entity.SDCardEntity;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.IHostListener;
import com.brivatia.sunlogin.listener.SoundListenerAdapter;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotedesktop.UserItem;
import com.brivatia.sunlogin.plugin.remotesoundchat.IRemoteSoundChatListener;
import com.brivatia.sunlogin.plugin.remotesoundchat.RemoteSoundChatJni;
import com.brivatia.sunlogin.popup.ConversationPopup;
import com.brivatia.sunlogin.popup.KvmImageSettingPop;
import com.brivatia.sunlogin.popup.MotionPopup;
import com.brivatia.sunlogin.popup.OperationKvmPop;
import com.brivatia.sunlogin.popup.OperationRemoteTipsPopup;
import com.brivatia.sunlogin.popup.OperationXmlPopup;
import com.brivatia.sunlogin.popup.RemoteDesktopImageSettingPop;
import com.brivatia.sunlogin.popup.ScreenRecorderPop;
import com.brivatia.sunlogin.popup.ScrollerTipsPop;
import com.brivatia.sunlogin.ui.add.HostCodeAddUI;
import com.brivatia.sunlogin.ui.discover.DiscoverLanScan;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.ExternalStorageNoGrant;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.util.PluginConnectionUtils;
import com.brivatia.sunlogin.util.RemoteDesktopUtils;
import com.brivatia.sunlogin.util.RemotePluginConnectedUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.ScreenDisplayUtils;
import com.brivatia.sunlogin.util.ScreenShotUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.Status2String;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.view.KeyBoardBall;
import com.brivatia.sunlogin.widget.Mouse;
import com.brivatia.sunlogin.view.P2PServiceTextView;
import com.brivatia.sunlogin.view.RemoteDesktopView;
import com.brivatia.sunlogin.widget.Scroller;
import com.brivatia.sunlogin.widget.TargetSeekBar;
import com.brivatia.sunlogin.widget.WaveRelativeLayout;
import com.brivatia.sunlogin.xmlview.KeyboardBaseView;
import com.brivatia.sunlogin.xmlview.KeyboardCtrlView;
import com.brivatia.sunlogin.xmlview.KeyboardFunView;
import com.brivatia.sunlogin.xmlview.KeycodeDefinedFunView;
import com.brivatia.sunlogin.interfaces.OnPrepareViewDelegate;
import com.brivatia.sunlogin.interfaces.OnSubViewClickListener;
import com.brivatia.sunlogin.interfaces.OnSubViewTouchListener;
import com.brivatia.sunlogin.xmlview.RemoteKeyBoardDefaultUI;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the JNI, connector, host, single-tap, KVM parameter, global-layout and
 * loading-timeout callbacks itself; initView registers the JNI ones and CancelDesktopPlugin
 * removes them before the plugin is cancelled.
 */
@SuppressLint("NewApi")
public class RemoteDesktopUI extends FragmentUI implements IHostListener,
		JavaPlugin.IConnectorListener, IRemoteDesktopListener, RemoteDesktopView.OnSingleTapListener,
		RemoteDesktopJni.OnKvmQueryParamResListener, ViewTreeObserver.OnGlobalLayoutListener,
		LoadingDialog.OnTimeoutListener {

	private final static String TAG = RemoteDesktopUI.class.getSimpleName();

	private final static int TIMES = 10000;
	/**
	 * Set by onTimeOut when the exit dialog expires and cleared by each onBack; onBack's result
	 * consumers check it, so a late teardown result does not navigate a second time. Being static,
	 * it is shared by every instance of this screen.
	 */
	private static boolean isTimeout = false;

	/**
	 * 退出返回至FragmentUI
	 */
	private final static int EXIT_BACK_FRAGMENT = 1;

	/**
	 * 退出返回至FragmentUI与分享
	 */
	private final static int EXIT_BACK_SHARE_BACK = 2;

	/**
	 * 绑定提示框确认后退出
	 */
	private final static int EXIT_BACK_DIALOG_OK = 3;

	/**
	 * 绑定提示框取消后退出
	 */
	private final static int EXIT_BACK_DIALOG_CANCEL = 4;

	/**
	 * 控制模式
	 */
	private final static int MODE_CONTROL = 1;

	/**
	 * 观看模式
	 */
	private final static int MODE_OBSERVE = 0;

	/**
	 * 退出流量页面
	 */
	private static final int EXIT_BACK_SPEED = 5;
	/**
	 * Exit type of the pending onBack, kept so onTimeOut can perform the same navigation if the
	 * background teardown outlasts the exit dialog's timeout.
	 */
	private int currentExitType;

	/**
	 * KVM picture state shared across instances: horizontal and vertical offsets as reported by
	 * onKvmQueryParamRes and nudged in steps of 2 by the arrow buttons, plus red, green and blue
	 * levels on a 0..100 scale. Every kvmSetParam call sends all five together.
	 */
	private static int init_horizon;
	private static int init_vertical;
	private static int redProgress;
	private static int greenProgress;
	private static int blueProgress;

	private LoadingDialog exitLoading;
	private LoadingDialog loadingDialog;
	/**
	 * Chooses what the positive button of dialog 1000 does in onDialogClick: 0 restarts the
	 * remote, 1 shuts it down, 2 quits the session, 3 opens the speed-package page and 4 uses a
	 * speed package. It stays -1 until one of those dialogs is prepared.
	 */
	private int mDialogType = -1;

	/**
	 * 1 for control and 0 for watch; several checks compare it against the literal 1 rather than
	 * the constants.
	 */
	private int mMode = MODE_CONTROL;
	private boolean isControl;
	private boolean isGuide;
	private boolean isRecode;

	/**
	 * Both come from the arguments: the first selects the KVM toolbars and peripheral status
	 * handling, the second the second KVM variant, which has voice and a different no-video image.
	 */
	private boolean is_KVM_MODEL;
	private boolean is_KVM_MODEL_TWO;
	private ImageView iv_vgaUnable;
	protected RemoteDesktopView mDesktopView;
	/**
	 * Kept so CancelDesktopPlugin can unregister the same instance that initView registered.
	 */
	private RemoteDesktopJni.OnKvmQueryPerpheralResListener onKvmQueryPerpheralResListener;
	private AnalyticsManager mAnalyticsManager;
	protected View mMenuPopBar;
	protected View mMenuToolBar;
	private TextView mOptionBlackScreen;
	private ImageView mOptionBlackScreenImage;
	private KvmImageSettingPop mKvmImageSettingPop;
	private OperationXmlPopup mOpPopup;
	private OperationKvmPop mOperationKvmPop;
	private OperationRemoteTipsPopup mOperationRemoteTipsPopup;
	private MotionPopup mMotionPopup;
	private ConversationPopup mConversationPopup;
	private Host mHost;
	protected RemoteDesktopJni mDesktopJni;
	private RemoteSoundChatJni mSndJni;
	private CheckBox mCb_desktop_menu_voice_checkbox;
	private TextView mTv_desktop_menu_voice;
	private CheckBox mDesktop_menu_screen_recorder_checkbox;
	private TextView mTv_desktop_menu_screen_recorder;
	private IRemoteSoundChatListener mSndListener;
	private RemoteKeyBoardDefaultUI mRemoteKeyBoardDefaultUI;
	/**
	 * Identifier of the remote, taken from the host's remote ID or, when there is no host, from
	 * the FAST_CODE object. It is used as a SharedPreferences key and as the key for user-defined
	 * keyboard commands.
	 */
	private String mMiteBex;

	/**
	 * Read once in onCreate from the preference stored under mMiteBex, which is then removed; it
	 * lets the bind prompt appear on exit even when mHost is null.
	 */
	private boolean isCanBinding;

	private SDCardEntity mSdCardPath;
	private Scroller circleScroll;
	private BGPTransformDialog bgpTransformDialog;
	// 是否是vip通道
	private boolean isBgpTransform;
	private P2PService p2PService;
	protected Mouse mouse;
	/**
	 * Dial angle at which the last wheel step was sent; a new step fires only after the angle has
	 * moved more than 20 degrees from it.
	 */
	private double angleBefore = 90.0;
	private String mKeycode_Up;

	private KeyboardCtrlView mKeyboardCtrlView;
	private KeyboardFunView mKeyboardFunView;
	private KeyboardBaseView mKeyboardBaseView;

	/**
	 * Orientation (true for portrait) in which the base and function key panels were last shown,
	 * compared with the current one to decide whether to inflate the other layout.
	 */
	private boolean lastBaseViewRotationScreen,
			lastFunViewRotationPortrait;
	/**
	 * Set once onGlobalLayout sees a nonzero keyboard height; the next zero height re-adjusts the
	 * desktop once and clears it, and toSide skips edge snapping while it is set.
	 */
	private boolean upKeyboard;
	/**
	 * Root of the inflated defined-keys stub, passed to initText each time that view is shown.
	 */
	private View view;

	private String highService;
	private AlertDialog dialog;
	private AnimationDrawable p2p_connected;
	private PluginParam pluginParam;
	private P2PServiceTextView p2pServiceText;
	private RemoteDesktopImageSettingPop mImageSettingPop;
	/**
	 * Screen y from which an ACTION_DOWN counts as a touch on a key panel while isIntercept is
	 * set; 0 when no panel is shown.
	 */
	private int viewHeight;
	private KeycodeDefinedFunView mKeycodeDefinedFunView;
	/**
	 * Set while a base or function key panel is showing, so dispatchTouchEvent can flag touches
	 * that land in its area.
	 */
	private boolean isIntercept;
	private PopupWindow mPopupWindow;
	private TextView tv_remain_time;
	private Timer mRemainTimer;
	/**
	 * Seconds left on the speed package; the countdown TimerTask posts this value and then
	 * decrements it once a second on the timer thread.
	 */
	private int remainTimer;
	private PopupWindow mRemainTimePop;
	private ScreenRecorderPop screenRecorderPop;
	/**
	 * True while the screen-recorder pop is shown at the top, so the speed and remaining-time
	 * banners are laid out 32dp lower to sit under it.
	 */
	private boolean isPrePopShow;
	private KeyBoardBall keyBoardBall;
	/**
	 * Last soft keyboard height seen by onGlobalLayout; it places the ctrl bar and is passed to
	 * the pan calculation during mouse moves.
	 */
	private int keyboardHeight;
	private final static int MESSAGE_SHOW_KEYBOARD_CTRL_VIEW = 50004;
	/**
	 * Set when a soft keyboard is requested together with the ctrl bar; onGlobalLayout shows the
	 * ctrl bar above the keyboard only while it is set.
	 */
	private boolean isShowCtrl;
	/**
	 * Set once the ctrl bar has been placed for an open keyboard, so that a later zero height in
	 * onGlobalLayout is read as the keyboard closing.
	 */
	private boolean isHideCtrl;
	/**
	 * Set by onConfigurationChanged so that a zero keyboard height seen during rotation is not
	 * taken as the keyboard closing; cleared when a keyboard height is next seen.
	 */
	private boolean isOrientation;
	protected ViewGroup rootView;
	private WaveRelativeLayout mWaveRelativeLayout;
	/**
	 * False while a KVM host reports its USB link down; the keyboard button then shows the USB tip
	 * instead of opening the keyboard.
	 */
	private boolean kvm_usb_able = true;
	/**
	 * Cleared by the tip's never-show button and kept in memory only, so it resets with each new
	 * screen instance.
	 */
	private boolean showTips = true;
	private static final int MESSAGE_GET_P2P_SERVICE = 50005;
	private static final int MESSAGE_GET_P2P_SERVICE_SUCCESS = 50006;
	private static final int MESSAGE_GET_P2P_SERVICE_FAIL = 50007;
	private static final int MESSAGE_SHOW_REMAIN_TIME = 50008;
	/**
	 * User level read in initView and combined with p2PService to decide whether the VIP channel
	 * dialog is offered.
	 */
	private int mLevel;
	/**
	 * Set when a speed-package server switch starts, so that onFirstFrame reports its result and
	 * starts the countdown.
	 */
	private boolean isSpeed = false;
	private static final int MESSAGE_SHOW_EXIT_RECORD = 50002;
	private String p2pSpeedPackageUrl;
	/**
	 * Set once the last-two-minutes banner has been shown, so it appears at most once and closing
	 * it afterwards also stops the countdown.
	 */
	private boolean showLimit = false;
	/**
	 * Set while switching to the VIP forward server, so that onFirstFrame dismisses the switching
	 * dialog.
	 */
	private boolean isLoadingVipChannel;

	private Activity mActivity = null;
	/**
	 * Requested orientation saved in onResume and restored in onPause, because this screen allows
	 * free rotation while it is visible.
	 */
	private int mScreenOrientation;
	/**
	 * Top offset in dp handed to the recorder pop: 0, 20 under the speed banner, or 35 under the
	 * remaining-time banner.
	 */
	private int remainPopShowLocationTop = 0;
	/**
	 * Reused by dispatchTouchEvent to hold the toolbar's hit rectangle without allocating on each
	 * touch.
	 */
	private Rect temp = new Rect();

	private RemoteDesktopUI.EventListener mEventListener = new RemoteDesktopUI.EventListener();
	private ScreenRecorderTask mScreenRecorderTask = new ScreenRecorderTask();
	/**
	 * Subscription of the exit teardown started by onBack; it is disposed when the exit times out
	 * or the screen is destroyed.
	 */
	private Disposable disposable;
	private RemoteDesktopUI.PicSettingListener mPicSettingListener = new RemoteDesktopUI.PicSettingListener();

	// 处理界面消息
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs UI work requested from elsewhere: the countdown TimerTask runs on its own
			// thread, and this handler is also handed to ScreenRecorderPop and to the
			// speed-package request.
			switch (msg.what) {
				// Shows the message carried in obj, then calls screenRecorder, which stops a
				// running recording because it toggles.
				case MESSAGE_SHOW_EXIT_RECORD:
					String dialogContent = (String)msg.obj;
					UIUtils.showConfirmDialog(dialogContent,getActivity());
					screenRecorder();
					break;
				// Sent 1 s after a soft keyboard is requested, so the ctrl bar appears even if no
				// layout pass reports the keyboard; onGlobalLayout removes this message when it
				// places the bar itself.
				case MESSAGE_SHOW_KEYBOARD_CTRL_VIEW:
					showKeyboardCtrlView(keyboardHeight);
					break;
				// Sent 10 s after onCreate. The utility's result decides the banner: below 0
				// nothing is shown, 0 or more shows the speed banner.
				case MESSAGE_GET_P2P_SERVICE:
					int timer = RemotePluginConnectedUtils.haveSpeedPackageTimer(p2PService, mDesktopJni);
					showHandlerPop(timer);
					break;
				// Speed package granted: stores its remaining seconds, page address and server
				// name, reconnects the desktop plugin to its server and shows the connecting
				// dialog until onFirstFrame arrives.
				case MESSAGE_GET_P2P_SERVICE_SUCCESS:
					P2PService p2p = (P2PService) msg.obj;
					isSpeed = true;
					remainTimer = (int) p2p.getRemains();
					p2pSpeedPackageUrl = p2p.getShifturl();
					highService = p2p.getServername();
					connectedNewChannel(p2p.getP2pserver());
					showLoadingP2pService();
					break;
				case MESSAGE_GET_P2P_SERVICE_FAIL:
					showToast(R.string.speed_fail);
					hideLoadingP2pService();
					break;
				// The task posts the text for 120 and sets remainTimer to 119, so when the message
				// arrives a field value in 1..120 shows the banner once. At 0 or below the banner
				// closes and the countdown is cancelled.
				case MESSAGE_SHOW_REMAIN_TIME:
					String content = (String) msg.obj;
					tv_remain_time.setText(content);
					if(remainTimer > 0 && remainTimer <= 120) {
						if (mRemainTimePop != null && !mRemainTimePop.isShowing() && !showLimit) {
							showRemainPop();
							showLimit = true;
						}
					} else if (remainTimer <= 0) {
						closeRemainTimePop(true);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 切换线路
	 * @param servers 线路名称
	 */
	private void connectedNewChannel(String servers) {
		// Cancels the current desktop plugin, then connects it again with parameters for the given
		// server. The field keeps the new parameters, and ConnectSoundPlugin passes them on if
		// sound is connected later.
		mDesktopJni.CancelPlugin();
		pluginParam = PluginConnectionUtils.getPluginParams(mHost, PluginName.DESKTOP.getName(), servers);
		mDesktopJni.ConnectPlugin(pluginParam);
	}

	/**
	 *  显示流量包信息
	 */
	private void showHandlerPop(int timer) {
		// Negative counts show nothing; otherwise a banner is added to rootView, and clicking it
		// opens the handleTimer dialog and removes the banner.
		if (timer >= 0) {
			String userHeight = getString(R.string.p2pService_user_hight);
			p2pServiceText = new P2PServiceTextView(getActivity(), userHeight, 18, userHeight.length(),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handleTimer(timer);
							rootView.removeView(p2pServiceText);
							remainPopShowLocationTop = 0;
						}
					});
			FrameLayout.LayoutParams p2pServiceParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// With the recorder pop on top, the banner is pushed down 32dp. Otherwise a recorder
			// pop opened later is offset 20dp so it sits below the banner.
			if(isPrePopShow) {
				p2pServiceParams.setMargins(0, UIUtils.dp2px(32, getActivity()), 0, 0);
				remainPopShowLocationTop = 0;
			} else {
				remainPopShowLocationTop = 20;
			}
			p2pServiceText.setLayoutParams(p2pServiceParams);
			rootView.addView(p2pServiceText);
		}
	}

	private void handleTimer(int timer) {
		Bundle bundle = new Bundle();
		String title = getString(R.string.g_dialog_title);
		String positive_text = getString(R.string.Confirm);
		String negative_text = getString(R.string.Cancel);
		String dialogMessage = getString(R.string.p2pService_user_message);
		// A count of 0 offers to get a package (dialog type 3). A positive count offers to use
		// one, with the count put in place of %s, so 3 gives the message with 3 (type 4). A
		// negative count shows nothing.
		if(timer == 0) {
			dialogMessage = getString(R.string.no_speed_package_tips);
			positive_text = getString(R.string.get_speend_package);
			negative_text = getString(R.string.Close);
			mDialogType = 3;
		} else if (timer > 0) {
			dialogMessage = dialogMessage.replace("%s", String.valueOf(timer));
			positive_text = getString(R.string.hostloginservice_to_use);
			negative_text = getString(R.string.p2pService_not_user);
			mDialogType = 4;
		}
		if (timer >= 0) {
			bundle.putString("DIALOG_EXIT_TITLE", title);
			bundle.putString("DIALOG_EXIT_CONTENT", dialogMessage);
			bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", negative_text);
			bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", positive_text);
			showDialog(1000, bundle);
		}
	}
	/**
	 * Builds a new dialog on each call and starts the connecting animation after showing it;
	 * hideLoadingP2pService stops the animation when the first frame arrives or the request fails.
	 */
	private void showLoadingP2pService() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);// 自定义提示框
		View dialogView = View.inflate(getActivity(), R.layout.dialogview_connect_status, null);
		dialog = dialogBuilder.create();
		dialog.setView(dialogView, 0, 0, 0, 0);
		ImageView imageView = (ImageView) dialogView.findViewById(R.id.iv_wificonnecting);
		TextView tv_connected_p2pService = (TextView) dialogView.findViewById(R.id.tv_connect_status);
		// Falls back to a generic server name when the service gave none, before the name replaces
		// %s in the message.
		if (TextUtils.isEmpty(highService)) {
			highService = getString(R.string.hight_service);
		}
		String message = getString(R.string.loading_p2p_service_tips).replace("%s", highService);
		tv_connected_p2pService.setText(message + "  ");
		imageView.setBackgroundResource(R.drawable.wifi_connecting);
		p2p_connected = (AnimationDrawable) imageView.getBackground();
		dialog.show();
		p2p_connected.start();
	}

	/**
	 * The animation is stopped only while the dialog is showing, which also keeps p2p_connected
	 * from being touched before any dialog was built.
	 */
	private void hideLoadingP2pService() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			p2p_connected.stop();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Host and plugin parameters are taken with getAndRemove, so the handoff from the previous
		// screen is consumed exactly once.
		mActivity = getActivity();
		mHost = (Host) getObjectMap().getAndRemove("KEY_HOST");
		pluginParam = (PluginParam) getObjectMap().getAndRemove("plugin_params");
		mDesktopJni = RemoteDesktopJni.getInstance();
		mAnalyticsManager = getAnalyticsManager();
		// Without arguments the session defaults to control mode outside the guide flow, and the
		// KVM flags and p2PService stay false and null.
		if (getArguments() != null) {
			isControl = getArguments().getBoolean("PARAM_IS_CONTROL");
			isGuide = getArguments().getBoolean("PARAM_IS_GUIDE");
			p2PService = getArguments().getParcelable("default_p2p_service_info");
			is_KVM_MODEL = getArguments().getBoolean("PARAM_IS_KVM");
			is_KVM_MODEL_TWO = getArguments().getBoolean("PARAM_IS_KVM_TWO");
		} else {
			isControl = true;
			isGuide = false;
		}
		// The JNI mode is set before any view is built, so the desktop view and toolbars created
		// in initView match it.
		if (isControl) {
			mMode = MODE_CONTROL;
			mDesktopJni.setControlMode();
		} else {
			mDesktopJni.setWatchMode();
			mMode = MODE_OBSERVE;
		}
		// Without a host, the remote identifier comes from the FAST_CODE object, which is also
		// consumed on read.
		mMiteBex = mHost == null ? (String) getObjectMap()
				.getAndRemove("FAST_CODE") : mHost.getRemoteID();

		//判断远程是否可以绑定
		isCanBinding = SPUtils.getBoolean(mMiteBex, false, getActivity());
		// Removed right after reading, so the bind flag applies to this session only.
		SPUtils.remove(mMiteBex, getActivity());
		isMiteBex = SPUtils.getBoolean("PARAM_IS_FAST_CODE", false, mActivity);

		// Triggers the speed-package check in mHandler 10 s into the session; onDestroy removes
		// the message if the screen closes first.
		mHandler.sendEmptyMessageDelayed(MESSAGE_GET_P2P_SERVICE, 10000);
		// Saved by onDestroy; onPrepareView applies it once the views exist.
		isCursor = SPUtils.getBoolean("remote_desktop_mode_cursor", false, getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated tree is kept across view recreation, so initView and its listener
		// registrations run only once per fragment instance.
		if(rootView == null) {
			rootView = (ViewGroup) inflater
					.inflate(R.layout.remote_desktop_ui, container, false);
			initView(rootView);
		}
		return rootView;
	}

	private void initView(ViewGroup rootView) {
		// Registers this fragment for frame, status and connector callbacks first;
		// CancelDesktopPlugin removes the same listeners.
		mDesktopJni.addListener(this);
		mDesktopJni.addConnectorListener(this);
		onKvmQueryPerpheralResListener = new RemoteDesktopJni.OnKvmQueryPerpheralResListener() {
			@Override
			public void onKvmQueryPerpheralRes(int usb_status, int vga_status) {
				LogUtil.i(TAG, "vgaStatus:" + vga_status + "usbStatus :" + usb_status);
				// USB 0 makes the mouse unclickable and 1 enables it. VGA 0 shows the no-video
				// image on a black desktop and 1 hides it. Any other value leaves the state
				// unchanged.
				if (usb_status == 0) {
					kvm_usb_able = false;
					mouse.setMouseClickable(false);
				} else if(usb_status == 1) {
					kvm_usb_able = true;
					mouse.setMouseClickable(true);
				}
				if (vga_status == 0) {
					iv_vgaUnable.setVisibility(View.VISIBLE);
					mDesktopView.setBlackBackground(true);
				} else if(vga_status == 1) {
					iv_vgaUnable.setVisibility(View.GONE);
					mDesktopView.setBlackBackground(false);
				}
			}
		};
		TextView tips = (TextView) rootView.findViewById(R.id.tips);
		mWaveRelativeLayout = (WaveRelativeLayout) rootView.findViewById(R.id.layout);
		mDesktopView = (RemoteDesktopView) rootView
				.findViewById(R.id.remote_desktop_view);
		mDesktopView.setTip(tips);
		mOperationRemoteTipsPopup = new OperationRemoteTipsPopup(getActivity());
		mDesktopView.setDesktopJni(mDesktopJni);
		mDesktopView.setAndroidMode(false);
		mDesktopView.setCursorResource(R.drawable.cursor_mornal);
		// enableControl sets mMode again from the same test and reports the screen view to
		// analytics.
		enableControl(1 == mMode);
		mDesktopView.setControl(1 == mMode);
		mDesktopView.setOnClickListener(mEventListener);
		mDesktopView.setOnSingleTapListener(this);
		// Sizes the desktop rectangle from the display size the plugin already knows, before any
		// onDisplayChanged arrives.
		mDesktopView.updateDesktopRect(mDesktopJni.GetDisplaySizeWidth(),
				mDesktopJni.GetDisplaySizeHeight());
		iv_vgaUnable = (ImageView) rootView.findViewById(R.id.iv_vgaunable);
		iv_vgaUnable.setImageResource(is_KVM_MODEL_TWO ? R.drawable.vga_version2_unable : R.drawable.vga_unable);

		bgpTransformDialog = new BGPTransformDialog(getActivity());
		//切换加载
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setOnTimeoutListener(mEventListener);
		loadingDialog.setTimeOut(30*1000);
		loadingDialog.setTips(R.string.switching);

		// Shown during exit teardown; its 15 s timeout calls this fragment's onTimeOut, which
		// navigates away without waiting for the teardown.
		exitLoading = new LoadingDialog(getActivity());
		exitLoading.setTips(R.string.exit);
		exitLoading.setTimeOut(15*1000);
		exitLoading.setOnTimeoutListener(this);
		// Must run before the KVM block below, which sets the mouse's clickability.
		initMouse();

		// Requests the KVM picture parameters and listens for them and for peripheral status.
		// Until a callback arrives, the status passed in the arguments applies. Without arguments
		// both values default to 0, so mouse clicks are off and the no-video image shows.
		if (is_KVM_MODEL) {
			mDesktopJni.kvmQueryParam();
			mDesktopJni.addOnKvmQueryParamResListener(this);
			mDesktopJni.addOnKvmQueryPerpheralResListener(onKvmQueryPerpheralResListener);
			int usb_status = 0;
			int vga_status = 0;
			if (getArguments() != null) {
				usb_status = getArguments().getInt("usb_status");
				vga_status = getArguments().getInt("vga_status");
			}
			if (usb_status == 0) {
				kvm_usb_able = false;
				mouse.setMouseClickable(false);
			} else if(usb_status == 1) {
				kvm_usb_able = true;
				mouse.setMouseClickable(true);
			}
			if (vga_status == 0) {
				iv_vgaUnable.setVisibility(View.VISIBLE);
				mDesktopView.setBlackBackground(true);
			} else if(vga_status == 1) {
				iv_vgaUnable.setVisibility(View.GONE);
				mDesktopView.setBlackBackground(false);
			}
		}

		// Toolbar choice: non-KVM hosts get the control or watch bar. KVM hosts get the KVM watch
		// bar in watch mode, otherwise the KVM2 or KVM control bar.
		if (!is_KVM_MODEL) {
			if (mMode == MODE_CONTROL) {
				mMenuToolBar = rootView.findViewById(R.id.desktop_menu_control);
			} else if (mMode == MODE_OBSERVE) {
				mMenuToolBar = rootView.findViewById(R.id.desktop_menu_watch);
			}
			initMenuTool(mMenuToolBar);
		} else {
			if (mMode == MODE_OBSERVE) {
				mMenuToolBar = rootView.findViewById(R.id.desktop_menu_kvm_watch);
				initKVMMenuWatchTools(mMenuToolBar);
			} else if (is_KVM_MODEL_TWO) {
				mMenuToolBar = rootView.findViewById(R.id.desktop_menu_kvm2_control);
				initKVM2MenuTools(mMenuToolBar);
			} else {
				mMenuToolBar = rootView.findViewById(R.id.desktop_menu_kvm_control);
				initKVMMenuTools(mMenuToolBar);
			}
		}

		mRemoteKeyBoardDefaultUI = new RemoteKeyBoardDefaultUI(getActivity(),
				mMiteBex);
		mRemoteKeyBoardDefaultUI.setOnDismissListener(mEventListener);
		mMenuPopBar = rootView.findViewById(R.id.remote_desktop_pop_viewgroup);
		showMenuPopBar();
		initMenuPop(mMenuPopBar);
		onPrepareView(rootView);
		mDesktopJni.addOnGetSupportBlackScreenListener(mEventListener);
		// The answer arrives in EventListener.onGetSupportBlackScreen, which queries the current
		// state only when the host supports it.
		mDesktopJni.getSupportBlackScreen();

		mLevel = Main.getUserLevel();
		// Runs after 100 ms. The VIP channel offer appears only when the dialog wants showing, the
		// user level and service qualify, and the host is not KVM.
		mDesktopView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (bgpTransformDialog.isShowDialog()
						&& RemotePluginConnectedUtils.isShowBgpTransform(mLevel, p2PService)
						&& (!is_KVM_MODEL)) {
					bgpTransformDialog.isOpenVipChannel(false);
					bgpTransformDialog.show();
				}
			}
		}, 100);
		// Listens to layout passes for soft keyboard changes, unless the desktop view is in its
		// static Android mode.
		setLayoutListener();
	}

	/**
	 * In control mode the define-keycode button appears only when the saved definitions for this
	 * remote hold at least one non-empty key list.
	 */
	private void showMenuPopBar() {
		if(MODE_CONTROL == mMode) {
			View view = rootView.findViewById(R.id.remote_desktop_define_keycode);
			HashMap<Integer, List<Integer>> definedKeys = (HashMap<Integer, List<Integer>>) SPUtils.getObject("defined_keycode" + mMiteBex, mActivity);
			view.setVisibility(isEmpty(definedKeys) ? View.GONE : View.VISIBLE);
		}
		mMenuPopBar.setVisibility(View.VISIBLE);
	}

	private void onPrepareView(View rootView) {
		// Watch mode hides the keyboard, cursor and define-keycode buttons. Control mode inverts
		// isCursor first, because switchMouseTouchMode applies the flag and then flips it.
		// Together the two steps re-apply the mode that was active when the value was saved and
		// leave the field as it was stored.
		if (mMode == MODE_OBSERVE) {
			View view = rootView.findViewById(R.id.remote_desktop_toolbar_keyboard);
			view.setVisibility(View.GONE);
			rootView.findViewById(R.id.remote_desktop_cursor_view).setVisibility(View.GONE);
			rootView.findViewById(R.id.remote_desktop_define_keycode).setVisibility(View.GONE);
		} else {
			isCursor = !isCursor;
			switchMouseTouchMode();
		}
	}

	private void setLayoutListener() {
		// The static androidMode of RemoteDesktopView turns off the keyboard tracking and
		// full-screen handling done in onGlobalLayout.
		if (rootView != null && !RemoteDesktopView.androidMode) {
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
	}

	private void hideLayoutListener() {
		// Removes the layout listener and leaves immersive full screen; onDestroy calls this
		// first.
		if (rootView != null) {
			rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}

		//退出全屏沉浸模式
		getActivity().getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		ScreenDisplayUtils.quitFullScreen(getActivity());
	}

	private int lastBottom;
	private int lastTop;
	private int lastDifferentHeight;
	@Override
	public void onGlobalLayout() {
		// Immersive full screen is re-applied on every layout pass, then the visible frame is
		// measured.
		getActivity().getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN);
		//设置全屏模式
		ScreenDisplayUtils.setFullScreen(getActivity());
		final Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		int screenHeight = rootView.getRootView().getHeight();
		// The height hidden from the window is taken as the soft keyboard: a 2000px root with a
		// visible frame from 0 to 1200 gives 800.
		int heightDifference = screenHeight - (r.bottom - r.top);
		// Acts only when the difference and the frame edges changed since the last recorded state,
		// ignoring a frame whose top and bottom are both 0.
		if (heightDifference != lastDifferentHeight && (lastBottom != r.bottom || lastTop != r.top) && !(r.bottom == 0 && r.top == 0)) {
			// Over 50px counts as a keyboard. With isShowCtrl set, the ctrl bar is lifted by that
			// height, the desktop reserves 63dp plus it, and the pending delayed show is dropped.
			if (heightDifference > 50) {
				if (isShowCtrl) {
					showKeyboardCtrlView(heightDifference);
					mDesktopView.setKeyboardHeight((UIUtils.dp2px(63, getActivity()) + heightDifference));
					mHandler.removeMessages(MESSAGE_SHOW_KEYBOARD_CTRL_VIEW);
					isHideCtrl = true;
					isOrientation = false;
					keyboardHeight = heightDifference;
				}
			} else if (heightDifference == 0 && isHideCtrl && !isOrientation) {
				handleExit();
				mDesktopView.setKeyboardHeight(0);
				isShowCtrl = false;
				isHideCtrl = false;
			}

			// Only settled states are recorded (zero, or a keyboard with the bar requested), so an
			// in-between height is compared again on the next pass.
			if (heightDifference == 0 || heightDifference > 50 && isShowCtrl) {
				lastDifferentHeight = heightDifference;
				lastBottom = r.bottom;
				lastTop = r.top;
			}
		}
		// Repositions the mouse. With a keyboard up, the small mouse goes 95dp from the right edge
		// at 30dp down, and the big one sits at half the screen width minus 78dp, 50dp down. After
		// the keyboard closes, the desktop is adjusted once and the big mouse returns to half
		// width and height minus 78dp.
		if (heightDifference == 0) {
			if (upKeyboard) {
				mDesktopView.adjustView();
				upKeyboard = false;
				if (mouse.isSmall()) {
					mouse.setTranslationX(UIUtils.getScreenWidth(mActivity)
							- UIUtils.dp2px(95, mActivity));
					mouse.setTranslationY(UIUtils.dp2px(30, mActivity));
				} else {
					mouse.setTranslationX(UIUtils.getScreenWidth(mActivity)/2 - UIUtils.dp2px(78, mActivity));
					mouse.setTranslationY(UIUtils.getScreenHeight(mActivity)/2 - UIUtils.dp2px(78, mActivity));
				}
			}
		} else {
			upKeyboard = true;
			if (mouse.isSmall()) {
				mouse.setTranslationX(UIUtils.getScreenWidth(mActivity)
						- UIUtils.dp2px(95, mActivity));
				mouse.setTranslationY(UIUtils.dp2px(30, mActivity));
			} else {
				mouse.setTranslationX(UIUtils.getScreenWidth(mActivity)/2 - UIUtils.dp2px(78, mActivity));
				mouse.setTranslationY(UIUtils.dp2px(50, mActivity));
			}
		}
	}

	@Override
	public void onKvmQueryParamRes(int horizon, int vertical, int red,
								   int green, int blue, int brightness, int contrast, int result) {
		// Stores the offsets as reported; brightness, contrast and the result code are not used.
		init_horizon = horizon;
		init_vertical = vertical;
		// Colours that are all 0 are treated as unset and replaced by the midpoint 50 each.
		if (red == 0 && green == 0 && blue == 0) {
			redProgress = 50;
			greenProgress = 50;
			blueProgress = 50;
		} else {
			redProgress = red;
			greenProgress = green;
			blueProgress = blue;
		}
	}

	/**
	 * Control bar of the first KVM variant: the common buttons plus the more and image-setting
	 * buttons.
	 */
	private void initKVMMenuTools(View rootView) {
		initCommonKvmTools(rootView);
		rootView.findViewById(R.id.desktop_more_viewgroup).setOnClickListener(mEventListener);
		rootView.findViewById(R.id.desktop_menu_image_viewgroup).setOnClickListener(mEventListener);
	}

	/**
	 * Exit, screenshot and recorder buttons shared by every KVM bar; the recorder views are kept
	 * for startScreenRecord and stopScreenRecord.
	 */
	private void initCommonKvmTools(View rootView) {
		rootView.findViewById(R.id.desktop_menu_kvm_exit_viewgroup).setOnClickListener(mEventListener);
		rootView.findViewById(R.id.desktop_menu_screenshot_viewgroup).setOnClickListener(mEventListener);
		rootView.findViewById(R.id.desktop_menu_screen_recorder_viewgroup).setOnClickListener(mEventListener);
		mTv_desktop_menu_screen_recorder = (TextView) rootView.findViewById(R.id.tv_desktop_menu_screen_recorder);
		mDesktop_menu_screen_recorder_checkbox = (CheckBox) rootView.findViewById(R.id.desktop_menu_screen_recorder_checkbox);
	}

	/**
	 * Voice exists only on the second KVM variant; otherwise its button is hidden.
	 */
	private void initKVMMenuWatchTools(View rootView) {
		initCommonKvmTools(rootView);
		if (is_KVM_MODEL_TWO) {
			initVoice(rootView);
			rootView.findViewById(R.id.desktop_menu_voice_viewgroup).setOnClickListener(mEventListener);
		} else {
			rootView.findViewById(R.id.desktop_menu_voice_viewgroup).setVisibility(View.GONE);
		}
	}

	/**
	 * Control bar of the second KVM variant, which has gesture guide and voice buttons instead of
	 * more and image setting.
	 */
	private void initKVM2MenuTools(View rootView) {
		initCommonKvmTools(rootView);
		rootView.findViewById(R.id.operation_gesture_guide).setOnClickListener(mEventListener);
		initVoice(rootView);
		rootView.findViewById(R.id.desktop_menu_voice_viewgroup).setOnClickListener(mEventListener);
	}

	/**
	 * Holds the opposite of the touch mode last applied: false while the mouse widget is in use,
	 * true in plain touch mode. onDestroy saves it.
	 */
	private boolean isCursor;
	/**
	 * Read from preferences in onCreate; it chooses the add-by-code path and the back flag key on
	 * exit.
	 */
	private boolean isMiteBex;

	/**
	 * Binds the Mouse widget. Each gesture reads the widget's translation as the screen point,
	 * maps it with transformPointToDesktop and sends the matching remote event. Button events are
	 * sent only when the point lands on the desktop.
	 */
	private void initMouse() {
		mouse = (Mouse) rootView.findViewById(R.id.remote_desktop_mouse);
		mouse.setVisibility(mMode == MODE_OBSERVE ? View.INVISIBLE : View.VISIBLE);
		circleScroll = (Scroller) rootView.findViewById(R.id.remote_desktop_circle);
		circleScroll.setVisibility(View.INVISIBLE);
		mouse.setMouseListener(new Mouse.MouseListener() {
			@Override
			public void OnScrollMove(MotionEvent event) {
				mDesktopView.setInterceptTouch(true);
				circleScroll.setVisibility(View.VISIBLE);
				circleScroll.setPointFinger(new PointF(event.getRawX(), event.getRawY()));
				circleScroll.setPointPosition(new PointF(mouse.getTranslationX(), mouse.getTranslationY()));
				double angleDis = 0;
				// A wheel step is sent only when the dial has turned more than 20 degrees since
				// the last step, and it is scaled by 2: turning from 90 to 115 sends 50 and moves
				// angleBefore to 115.
				if (Math.abs(circleScroll.getCurrentAngle() - angleBefore) > 20) {
					angleDis = (circleScroll.getCurrentAngle() - angleBefore);
					angleBefore = circleScroll.getCurrentAngle();
				}
				float pt[] = {mouse.getTranslationX(), mouse.getTranslationY()};
				mDesktopView.transformPointToDesktop(pt);
				// The hover is sent even when the point falls outside the desktop, because the
				// transform result is not checked here.
				mDesktopJni.SendMouseHover("", (int) pt[0], (int) pt[1], true);
				if (event.getAction() == MotionEvent.ACTION_MOVE && angleDis != 0)
					mDesktopJni.SendMouseWheel("", (int) pt[0], (int) pt[1], (int) (2 * angleDis), true);
			}

			@Override
			public void OnRightUp() {
				float pt[] = {mouse.getTranslationX(), mouse.getTranslationY()};
				if (mDesktopJni != null && mDesktopView != null && mDesktopView.transformPointToDesktop(pt))
					mDesktopJni.SendMouseRBUp("", (int)pt[0], (int)pt[1], true);
			}

			@Override
			public void onCenterDown() {

			}

			@Override
			public void OnRightDown() {
				float pt[] = {mouse.getTranslationX(), mouse.getTranslationY()};
				if (mDesktopJni != null && mDesktopView.transformPointToDesktop(pt))
					mDesktopJni.SendMouseRBDown("", (int)pt[0], (int)pt[1], true);
			}

			@Override
			public void OnBottomDown() {

			}

			@Override
			public void OnBottomUp() {

			}

			@Override
			public void OnLeftUp() {
				float pt[] = {mouse.getTranslationX(), mouse.getTranslationY()};
				if (mDesktopJni != null && mDesktopView.transformPointToDesktop(pt))
					mDesktopJni.SendMouseLBUp("", (int)pt[0], (int)pt[1], true);
			}

			@Override
			public void OnLeftDown() {
				float pt[] = {mouse.getTranslationX(), mouse.getTranslationY()};
				if (mDesktopJni != null && mDesktopView.transformPointToDesktop(pt))
					mDesktopJni.SendMouseLBDown("", (int)pt[0], (int)pt[1], true);
			}

			@Override
			public void OnMouseMove(float dx, float dy) {
				// temp holds the new mouse position before it is applied. RemoteDesktopUtils
				// decides from the move, the keyboard height and the current position whether the
				// desktop should pan, and by how much.
				float[] temp = {mouse.getTranslationX() + dx, mouse.getTranslationY() + dy};
				DesktopMove desktopMove = RemoteDesktopUtils.getDesktopMove((int)dx,
						(int)dy, keyboardHeight, (int)mouse.getTranslationX(), (int)mouse.getTranslationY(), getActivity());
				mDesktopView.setStopMoveDesktop(desktopMove.isStopMoveDesktop());
				if (!desktopMove.isStopMoveDesktop()) {
					mDesktopView.moveDesktopView(desktopMove.getDx(), desktopMove.getDy(),
							desktopMove.getLocationX(), desktopMove.getLocationY());
				}
				mouse.setTranslationX(mouse.getTranslationX() + dx);
				mouse.setTranslationY(mouse.getTranslationY() + dy);
				// The move is sent for the new position only when it maps onto the desktop, with
				// "LBUTTON" as the button argument.
				if(mDesktopView.transformPointToDesktop(temp)) {
					mDesktopJni.SendMouseMove("LBUTTON", (int)temp[0], (int)temp[1], true);
				}
			}

			@Override
			public void OnCenterDoubleCLick() {
				// A double tap on the centre shrinks the mouse and stops desktop panning.
				mouse.toSmallMouse();
				mDesktopView.setStopMoveDesktop(true);
			}

			// Hides the mouse while the shortcut menu is open; the menu's dismiss listener shows
			// it again.
			public void OnBottomClick() {
				if (mouse.isShown())
					mouse.setVisibility(View.INVISIBLE);
				showMouseMenuPopupWindow();
			}

			@Override
			public void OnScrollUp() {
				circleScroll.setVisibility(View.INVISIBLE);
				mDesktopView.setInterceptTouch(false);
			}

			@Override
			public void OnSmallMouseClick() {
				// Once the tips are marked as seen, the mouse grows at once. Otherwise the first
				// click shows the tips popup, and a click while it is showing grows the mouse.
				if (mouse.isSmallMouseClickable()) {
					if (SPUtils.getBoolean("mouse_operation_tips", false, getActivity())) {
						mouse.toBigMouse();
					} else if (mOperationRemoteTipsPopup != null && !mOperationRemoteTipsPopup.isShowing()) {
						mOperationRemoteTipsPopup.show(mDesktopView);
					} else {
						mouse.toBigMouse();
					}
				}
			}

			@Override
			public void OnSmallMouseMove(float dx, float dy) {

			}

			@Override
			public void toSide() {
				// With no keyboard up, a desktop taller or wider than the screen whose bottom or
				// right edge lies inside the screen is snapped so that edge meets the screen edge.
				if (!upKeyboard) {
					if (mDesktopView.mDesktopRect.height() >= UIUtils.getScreenHeight(mActivity)
							&& mDesktopView.mDesktopRect.bottom < UIUtils.getScreenHeight(mActivity)) {
						mDesktopView.moveRectToBottomEdge();
					}
					if (mDesktopView.mDesktopRect.right < UIUtils.getScreenWidth(mActivity)
							&& mDesktopView.mDesktopRect.width() >= UIUtils.getScreenWidth(mActivity)) {
						mDesktopView.moveRectToRightEdge();
					}

				}
				mDesktopView.adjustView();
			}

			@Override
			public void toCenter() {

			}

			@Override
			public void clickUnable() {
				showKvmUsbUnableTips();
			}

			@Override
			public void OnDeleteClick() {
				mDesktopView.setStopMoveDesktop(true);
			}
		});
		// Starts at half the screen width and height minus 78dp, then shrinks to the small mouse.
		mouse.setTranslationX(UIUtils.getScreenWidth(mActivity)/2 - UIUtils.dp2px(78, mActivity));
		mouse.setTranslationY(UIUtils.getScreenHeight(mActivity)/2 - UIUtils.dp2px(78, mActivity));
		mouse.toSmallMouse();
	}

	private void showKvmUsbUnableTips() {
		// The never-show choice sets showTips on this instance only; nothing is saved.
		if (showTips) {
			CustomDialog dialog = new CustomDialog(getActivity());
			dialog.setTitleText(getString(R.string.g_dialog_title));
			dialog.setMessageText(getString(R.string.kvm_usb_unable_msg));
			dialog.setNegativeButton(R.string.never_show_tip, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showTips = false;
				}
			});
			dialog.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	private void initVoice(View view) {
		// IsWithSound returning 0 means voice is on, and switchVoice stores 1 when it turns voice
		// off. Turning voice on here only connects the sound plugin; capture starts in switchVoice
		// or StartReceiveImageData.
		mTv_desktop_menu_voice = (TextView) mMenuToolBar.findViewById(R.id.tv_desktop_menu_voice);
		mCb_desktop_menu_voice_checkbox = (CheckBox) view.findViewById(R.id.desktop_menu_voice_checkbox);
		mCb_desktop_menu_voice_checkbox.setEnabled(true);
		boolean on = getConfig().IsWithSound() == 0;
		mCb_desktop_menu_voice_checkbox.setChecked(on);
		if (on) {
			ConnectSoundPlugin();
			mTv_desktop_menu_voice.setText(R.string.remotedesktop_tools_voice_close);
		} else {
			mTv_desktop_menu_voice.setText(R.string.remotedesktop_tools_voice_open);
		}
	}

	/**
	 * Restores the voice state and shows the switch-screen button only when the remote reports
	 * more than one screen.
	 */
	private void onPrepareMenuTool(View menu) {
		initVoice(menu);
		View v = menu
				.findViewById(R.id.desktop_menu_switchscreen_viewgroup);
		v.setVisibility(mDesktopJni.GetScreenCount() > 1 ? View.VISIBLE
				: View.GONE);
	}

	private boolean isOperationTipPopShow() {
		return mOperationRemoteTipsPopup != null && mOperationRemoteTipsPopup.isShowing();
	}

	/**
	 * Binds the non-KVM control or watch bar; onPrepareMenuTool runs before the recorder views are
	 * looked up.
	 */
	private void initMenuTool(View rootView) {
		mMenuToolBar.findViewById(R.id.desktop_menu_exit_viewgroup).setOnClickListener(mEventListener);
		mMenuToolBar.findViewById(R.id.desktop_menu_switchscreen_viewgroup).setOnClickListener(mEventListener);
		mMenuToolBar.findViewById(R.id.desktop_menu_more_viewgroup).setOnClickListener(mEventListener);

		onPrepareMenuTool(mMenuToolBar);

		mCb_desktop_menu_voice_checkbox = (CheckBox) mMenuToolBar.findViewById(R.id.desktop_menu_voice_checkbox);
		RelativeLayout mRL_desktop_menu_screen_recorder = (RelativeLayout) mMenuToolBar.findViewById(R.id.desktop_menu_screen_recorder_viewgroup);
		mTv_desktop_menu_screen_recorder = (TextView) mMenuToolBar.findViewById(R.id.tv_desktop_menu_screen_recorder);
		mDesktop_menu_screen_recorder_checkbox = (CheckBox) mMenuToolBar.findViewById(R.id.desktop_menu_screen_recorder_checkbox);
		RelativeLayout mRl_desktop_menu_voice = (RelativeLayout) mMenuToolBar.findViewById(R.id.desktop_menu_voice_viewgroup);
		mRl_desktop_menu_voice.setOnClickListener(mEventListener);
		mRL_desktop_menu_screen_recorder.setOnClickListener(mEventListener);
	}

	/**
	 * Binds the five buttons of the collapsed pop bar to EventListener.
	 */
	private void initMenuPop(View rootView) {
		View v = mMenuPopBar.findViewById(R.id.remote_desktop_toolbar_header);
		v.setOnClickListener(mEventListener);
		v = mMenuPopBar.findViewById(R.id.remote_desktop_toolbar_keyboard);
		v.setOnClickListener(mEventListener);
		v = mMenuPopBar.findViewById(R.id.remote_desktop_cursor_view);
		v.setOnClickListener(mEventListener);
		v = mMenuPopBar.findViewById(R.id.remote_desktop_scroller_view);
		v.setOnClickListener(mEventListener);
		v = mMenuPopBar.findViewById(R.id.remote_desktop_define_keycode);
		v.setOnClickListener(mEventListener);
	}

	/**
	 * Returns from a panel to the collapsed state: the pop bar shows and the full toolbar is
	 * hidden.
	 */
	private void showToolBar() {
		showMenuPopBar();
		mMenuToolBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onFirstFrame() {
		// First frame after a server switch. A speed switch hides its dialog and, with time left,
		// shows the duration and starts the countdown banner. A VIP switch closes the switching
		// dialog. requestLayout runs for every first frame.
		if(isSpeed) {
			hideLoadingP2pService();
			if (remainTimer > 0) {
				String formatTime = UIUtils.changeSecondsToFormatString(remainTimer, getActivity());
				Toast.makeText(getActivity(), getString(R.string.speed_success) + "," + getString(R.string.active_time) +
						formatTime, Toast.LENGTH_SHORT).show();
				showRemainTimePop();
			} else {
				showToast(R.string.speed_success);
			}
			isSpeed = false;
		} else if (isLoadingVipChannel) {
			showToast(R.string.switch_vip_channel_success);
			isLoadingVipChannel = false;
			loadingDialog.dismiss();
		}
		mDesktopView.requestLayout();
	}

	@Override
	public void onNewFrame(int nError) {
	}

	@Override
	public void onEnumScreen(int numbers) {
	}

	@Override
	public void onKickUser(int nError) {
	}

	@Override
	public void onTimeOut() {
		// Registered in initView as the exit dialog's timeout handler. isTimeout stops onBack's
		// consumers from acting later, the teardown stream is disposed, and the saved exit is
		// performed now.
		isTimeout = true;
		if(disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
		exitBackFragment(currentExitType);
	}

	private void prepareOption(View v) {
		boolean isControl = isControl();
		// The session switch row shows only when the remote lists more than one user.
		UserItem[] items = mDesktopJni.EnumUsers();
		if (items.length > 1)
			showSubView(v, R.id.change_remote_conversation);
		else
			hideSubView(v, R.id.change_remote_conversation);

		// Requested orientation 1 is portrait, and portrait or landscape means rotation is locked,
		// so the row offers unlocking. tmpInt is then reused to hold the label's string resource.
		int tmpInt = mActivity.getRequestedOrientation();
		Drawable drawable;
		if (1 == tmpInt || tmpInt == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			tmpInt = R.string.remote_desktop_optionbar_unlockscreen;
			drawable = getActivity()
					.getResources()
					.getDrawable(R.drawable.desktop_option_screen_unlock_nomal_img);
		} else {
			tmpInt = R.string.remote_desktop_optionbar_lockscreen;
			drawable = getActivity()
					.getResources()
					.getDrawable(R.drawable.desktop_option_screen_lock_nomal_img);
		}

		if (isControl) {
			TextView tv = (TextView) v.findViewById(R.id.remote_option_lockscreen_textview);
			tv.setText(tmpInt);
			ImageView iv = (ImageView) v.findViewById(R.id.remote_option_lockscreen_imageView);
			iv.setImageDrawable(drawable);
		}
		mOptionBlackScreen = (TextView) v.findViewById(R.id.remote_option_blackscreen_textview);
		mOptionBlackScreenImage = (ImageView) v.findViewById(R.id.remote_option_blackscreen_imageview);
		if (isControl) {
			// The black screen label follows the JNI state: when the screen is already black, the
			// row offers to turn it off.
			boolean isChecked = mDesktopJni.isBlackScreen();
			LogUtil.i(TAG, "isCheck: prepareOption " + isChecked);
			if (isChecked) {
				mOptionBlackScreen.setText(R.string.remotedesktop_tools_backscreen_close);
			} else {
				mOptionBlackScreen.setText(R.string.remotedesktop_tools_backscreen);
			}
			mOptionBlackScreenImage.setSelected(isChecked);
		}
		if (isControl) {
			showSubView(v, R.id.show_remote_desktop);
			showSubView(v, R.id.remote_desktop_showdesk_line);
			// The VIP row shows only when the utility accepts the user level and service; its
			// label reads as already open when the current connection uses that channel.
			v.findViewById(R.id.remote_option_vip_channel)
					.setVisibility(RemotePluginConnectedUtils
							.isShowBgpTransform(Main.getUserLevel(), p2PService)? View.VISIBLE : View.GONE);
			isBgpTransform = RemotePluginConnectedUtils.isBgpTransform(mDesktopJni);
			TextView tv = (TextView) v.findViewById(R.id.remote_option_vip_channel_textview);
			tv.setText(isBgpTransform? R.string.vip_channel_opening : R.string.remotedesktop_tools_vip_channle_open);
			if (mHost != null) {
				// Restart and shutdown rows are hidden for mac and linux hosts; without a host
				// they keep the visibility set in the layout.
				if (mHost.getPlatform().equals("mac") || mHost.getPlatform().equals("linux")) {
					hideSubView(v, R.id.restart_remote_host);
					hideSubView(v, R.id.close_remote_host);
					hideSubView(v, R.id.remote_desktop_shutdown_line);
				} else {
					showSubView(v, R.id.restart_remote_host);
					showSubView(v, R.id.close_remote_host);
					showSubView(v, R.id.remote_desktop_shutdown_line);
				}
			}
		}
	}

	private void switchMouseTouchMode() {
		// Applies the mode named by the current flag, then flips the flag. True shows the mouse
		// widget and cursor icon, turns on the wave drawing, hides the dial button and sends touch
		// mode 2. False does the reverse and sends mode 1.
		int mode = isCursor ? 2 : 1;
		ImageButton touchView = (ImageButton) rootView.findViewById(R.id.remote_desktop_cursor_view);
		View scroller_view = rootView.findViewById(R.id.remote_desktop_scroller_view);
		if (isCursor) {
			mouse.setVisibility(View.VISIBLE);
			touchView.setImageResource(R.drawable.remote_desktop_cursor_model);
			scroller_view.setVisibility(View.GONE);
			mWaveRelativeLayout.isEnableDraw(true);
		} else {
			mouse.setVisibility(View.INVISIBLE);
			touchView.setImageResource(R.drawable.remote_desktop_touch_model);
			scroller_view.setVisibility(View.VISIBLE);
			mWaveRelativeLayout.isEnableDraw(false);
		}
		mDesktopView.switchTouchMode(mode);
		isCursor = !isCursor;
	}

	private void handlerScroller() {
		// Opens the dial at the bottom left, 20px in and 50px above the bottom, with the finger
		// start at its centre, and blocks desktop touches while it is in use.
		mMenuPopBar.setVisibility(View.GONE);
		mDesktopView.setInterceptTouch(true);
		circleScroll.setPosition(new PointF(20, UIUtils.getScreenHeight(getActivity()) - 50));
		circleScroll.setPointFinger(new PointF(UIUtils.dp2px(Scroller.VIEW_WIDTH / 2, getActivity()) + 20,
				UIUtils.getScreenHeight(getActivity()) - 50 + UIUtils.dp2px(19, getActivity())));
		circleScroll.setVisibility(View.VISIBLE);
		circleScroll.setScrollerMoveListener(new Scroller.ScrollerMoveListener() {
			@Override
			public void moveScroller(MotionEvent event) {
				circleScroll.setPointFinger(new PointF(event.getRawX(), event.getRawY()));
				// Uses the same 20 degree threshold as the mouse dial, but a wheel event is sent
				// on every move, with 0 while under the threshold. The point is the desktop view's
				// cursor, not the mouse widget.
				double angleDis = 0;
				if (Math.abs(circleScroll.getCurrentAngle() - angleBefore) > 20) {
					angleDis = (circleScroll.getCurrentAngle() - angleBefore);
					angleBefore = circleScroll.getCurrentAngle();
				}
				float pt[] = {mDesktopView.getCursorPoint().x, mDesktopView.getCursorPoint().y};
				mDesktopView.transformPointToDesktop(pt);
				mDesktopJni.SendMouseHover("", (int) pt[0], (int) pt[1], true);
				mDesktopJni.SendMouseWheel("", (int) pt[0], (int) pt[1], (int) (2 * angleDis), true);
			}

			@Override
			public void upScroller() {
				mDesktopView.setInterceptTouch(false);
				circleScroll.setVisibility(View.INVISIBLE);
				showMenuPopBar();
			}
		});
	}

	/*************************************************
	 * description:录屏操作
	 *************************************************/
	@SuppressLint("NewApi")
	protected void screenRecorder() {
		// Toggles recording on API 18 and up. A running recording is stopped and its pop closed;
		// otherwise recording starts only when the storage path is available. Each branch on these
		// versions leaves isRecode false, so the recorder button accepts the next click.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if (mDesktopView.isSurfaceRecording()) {
				mDesktopView.stopRecorder();
				cancelRecorderWindow();
				stopScreenRecord();
			} else {
				mSdCardPath = UIUtils.getSdCardPath();
				if (UIUtils.isAvaileble(mSdCardPath.sdPath)) {
					mDesktopView.startRecorder();
					// The recording state is read back after startRecorder; if recording did not
					// start, only the click guard is reset.
					if (mDesktopView.isSurfaceRecording()) {
						startScreenRecord();
					} else {
						isRecode = false;
					}
				} else {
					UIUtils.showSingleToast(R.string.screenrecord_infos, mActivity);
					isRecode = false;
				}
			}
		}
	}

	private void startScreenRecord() {
		showRecorderWindow();
		UIUtils.showSingleToast(R.string.start_screen_recorder, getActivity());
		mTv_desktop_menu_screen_recorder.setText(R.string.remotedesktop_tools_stop_screen_recorder);
		mDesktop_menu_screen_recorder_checkbox.setBackgroundDrawable(
				getActivity().getResources().getDrawable(
						R.drawable.selector_stop_screen_recorder));
		isRecode = false;
	}

	private void stopScreenRecord() {
		mDesktop_menu_screen_recorder_checkbox.setBackgroundDrawable(
				getActivity().getResources().getDrawable(
						R.drawable.selector_screen_recorder));
		mTv_desktop_menu_screen_recorder.setText(R.string.remotedesktop_tools_screen_recorder);
		// The toast names external or internal storage, based on the path chosen when recording
		// started.
		UIUtils.showSingleToast(mSdCardPath.isOutSD ? R.string
				.screenrecord_place
				: R.string
				.screenrecord_place_internal_storage,
				mActivity);
		isRecode = false;
	}

	private void showRemainTimePop() {
		// Builds the countdown banner and starts a timer that posts the remaining time every
		// second, beginning immediately.
		View contentView = View.inflate(mActivity, R.layout.p2p_service_timer_pop, null);
		if (mRemainTimePop == null) {
			mRemainTimePop = new PopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dp2px(35, getActivity()));
		}
		showRemainPop();
		tv_remain_time = (TextView) contentView.findViewById(R.id.tv_remain_time);
		ImageButton close_remain_pop = (ImageButton) contentView.findViewById(R.id.close_remain_pop);
		close_remain_pop.setOnClickListener(mEventListener);
		mRemainTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				msg.what = MESSAGE_SHOW_REMAIN_TIME;
				// Posts the text for the current value, then decrements it: with 125 left, the
				// banner gets the text for 125 and the field becomes 124.
				msg.obj = UIUtils.changeSecondsToString(remainTimer);
				mHandler.sendMessage(msg);
				remainTimer--;
			}
		};
		mRemainTimer.schedule(task, 0, 1000);
	}

	private void showRemainPop() {
		// Under the recorder pop the banner drops 32dp; otherwise it sits at the top, and a
		// recorder pop opened later is offset 35dp.
		remainPopShowLocationTop = isPrePopShow ? 0 : 35;
		mRemainTimePop.showAtLocation(mDesktopView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				isPrePopShow ? UIUtils.dp2px(32, mActivity) : 0);
	}

	private void closeRemainTimePop(boolean cancelTask) {
		// With cancelTask false the banner is only hidden and the countdown keeps running, so the
		// handler can show it again in the last two minutes.
		if (mRemainTimePop != null && mRemainTimePop.isShowing()) {
			mRemainTimePop.dismiss();
			remainPopShowLocationTop = 0;
		}
		if(cancelTask && mRemainTimer != null) {
			mRemainTimer.cancel();
			mRemainTimer = null;
		}
	}

	private void showRecorderWindow() {
		if(screenRecorderPop == null) {
			screenRecorderPop = new ScreenRecorderPop(getActivity(), mHandler, mDesktopView);
		}
		// Placed remainPopShowLocationTop dp down, so it stacks below any banner already shown.
		screenRecorderPop.show(rootView, UIUtils.dp2px(remainPopShowLocationTop, getActivity()));
		screenRecorderPop.startTimer();
		isPrePopShow = true;
	}

	private void cancelRecorderWindow() {
		if(isScreenRecordPopShow()) {
			screenRecorderPop.dismiss();
			screenRecorderPop.stopTimer();
		}
		isPrePopShow = false;
	}

	private boolean isScreenRecordPopShow() {
		return screenRecorderPop != null && screenRecorderPop.isShowing();
	}

	public void switchBlackScreen() {
		// Reads the current black screen state, updates the label and image to the state after the
		// toggle, then asks the plugin for the opposite state; the plugin's return code is only
		// logged.
		boolean isChecked = mDesktopJni.isBlackScreen();
		LogUtil.i(TAG, "isChecked:" + isChecked);
		if (isChecked) {
			showToast(R.string.remotedesktop_tip_blackscreen_close);
			mOptionBlackScreen.setText(R.string.remotedesktop_tools_backscreen);
		} else {
			showToast(R.string.remotedesktop_tip_blackscreen_open);
			mOptionBlackScreen.setText(R.string.remotedesktop_tools_backscreen_close);
		}
		mOptionBlackScreen.setEnabled(!isChecked);
		mOptionBlackScreenImage.setSelected(!isChecked);
		int enableBlackScreen = mDesktopJni.enableBlackScreen(!isChecked);
		LogUtil.i(TAG, "enableBlackScreen :" + enableBlackScreen);
	}

	public void switchVoice() {
		// The checkbox state decides the direction. The stored setting is 1 when voice was on and
		// is now off, and 0 when voice is turned on, which matches initVoice.
		boolean isChecked = mCb_desktop_menu_voice_checkbox.isChecked();
		if (isChecked) {
			SoundStopCapture();
			showToast(R.string.remotedesktop_tip_voice_close);
			mTv_desktop_menu_voice.setText(R.string.remotedesktop_tools_voice_open);
			mCb_desktop_menu_voice_checkbox.setChecked(false);
		} else {
			ConnectSoundPlugin();
			SoundStartCapture();
			showToast(R.string.remotedesktop_tip_voice_open);
			mTv_desktop_menu_voice.setText(R.string.remotedesktop_tools_voice_close);
			mCb_desktop_menu_voice_checkbox.setChecked(true);
		}
		getConfig().SetWithSound(isChecked ? 1 : 0);
	}

	private void handleOption(View v) {
		// Every option closes the popup afterwards except the VIP channel, whose dialog opens from
		// it.
		boolean isClose = true;
		switch (v.getId()) {
			case R.id.change_remote_conversation:
				// The console ID marks the current session in the list handed to the popup.
				final int cur = mDesktopJni.GetConsoleID();
				if (mConversationPopup == null) {
					mConversationPopup = new ConversationPopup(getActivity());
					mConversationPopup.setOnSubViewClickListener(mEventListener);
				}
				UserItem[] data = mDesktopJni.EnumUsers();
				mConversationPopup.setData(cur, data, mDesktopJni);
				mConversationPopup.show(mDesktopView);
				break;
			case R.id.restart_remote_host:
				mDialogType = 0;
				Bundle bundle = new Bundle();
				bundle.putString("DIALOG_EXIT_TITLE",
						getString(R.string.REBOOT_REMOTE));
				bundle.putString("DIALOG_EXIT_CONTENT",
						getString(R.string.REBOOT_REMOTE_CONTENT));
				showDialog(1000, bundle);

				break;
			case R.id.close_remote_host:
				mDialogType = 1;
				bundle = new Bundle();
				bundle.putString("DIALOG_EXIT_TITLE",
						getString(R.string.SHUTDOWN_REMOTE));
				bundle.putString("DIALOG_EXIT_CONTENT",
						getString(R.string.SHUTDOWN_REMOTE_CONTENT));
				showDialog(1000, bundle);
				break;
			case R.id.show_remote_desktop:
				mDesktopJni.SendHotKeyMessage("D", "LWIN");

				mAnalyticsManager.sendClickEvent("桌面控制", "打开", "显示桌面");
				break;
			case R.id.lock_remote_desktop:
				StatisticUtil.onEvent(getActivity(), "_remote_desktop_lock_desktop");
				mDesktopJni.SendWinL();
				break;
			case R.id.remote_option_lockscreen:
				// Locked means the requested orientation is portrait (1) or landscape. Unlocking
				// returns to user rotation; locking fixes the orientation the configuration
				// reports now.
				int tempInt = mActivity.getRequestedOrientation();
				boolean lock = (1 == tempInt || tempInt == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				if (lock) {
					mActivity
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
					showToast(R.string.remotedesktop_tip_unlock);
				} else {
					tempInt = mActivity.getResources().getConfiguration().orientation;
					if (Configuration.ORIENTATION_LANDSCAPE == tempInt) {
						mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else {
						mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					showToast(R.string.remotedesktop_tip_lock);
				}
				break;
			case R.id.remote_option_blackscreen:
				switchBlackScreen();
				break;
			case R.id.remote_option_screenshot:
				ScreenShotUtils.screenshot(getActivity(), mDesktopView);
				break;
			case R.id.remote_option_vip_channel:
				isClose = false;
				// When already on the VIP channel, only a toast is shown. Otherwise the dialog
				// opens in its opening mode with EventListener as its listener.
				if (isBgpTransform) {
					showToast(R.string.is_vip_channel);
				} else {
					if(bgpTransformDialog == null){
						bgpTransformDialog = new BGPTransformDialog(getActivity());
					}
					bgpTransformDialog.isOpenVipChannel(true);
					bgpTransformDialog.setOnOpenVipChannelListener(mEventListener);
					bgpTransformDialog.show();
				}
				break;
			case R.id.remote_option_close_mouse:
				if (mouse.isShown()) {
					mouse.setVisibility(View.INVISIBLE);
				} else {
					mouse.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.operation_gesture_guide:
				handleGesture();
				break;
			default:
				break;
		}
		if (isClose)
			mOpPopup.dismiss();
	}

	private void handleGesture() {
		if (mMotionPopup == null) {
			mMotionPopup = new MotionPopup(getActivity());
			mMotionPopup.setOnSubViewClickListener(mEventListener);
		}
		mMotionPopup.show(mDesktopView);
	}

	private void handleKvmOption(View view) {
		// The KVM more popup is dismissed after any choice. Image setting hides the toolbar and
		// opens a popup that is built once, with EventListener preparing its seek bars.
		switch (view.getId()) {
			case R.id.operation_gesture_guide:
				handleGesture();
				break;
			case R.id.remote_desktop_kvm_image_setting:
				mMenuToolBar.setVisibility(View.INVISIBLE);
				if (mImageSettingPop == null) {
					mImageSettingPop = new RemoteDesktopImageSettingPop(mActivity, R.layout.remote_desktop_kvm_image_pop) ;
					mImageSettingPop.setOnPrepareViewDelegate(mEventListener);
					mImageSettingPop.setOnSubViewClickListener(mEventListener);
				}
				mImageSettingPop.show(mDesktopView);
				break;
			default:
				break;
		}
		mOperationKvmPop.dismiss();
	}

	private void handleMotion(View v) {
		switch (v.getId()) {
			case R.id.btnClose:
				mMotionPopup.dismiss();
				break;

			default:
				break;
		}
	}

	/**
	 * Any click closes the session popup; no case acts on the click here.
	 */
	private void handleConversation(View v) {
		mConversationPopup.dismiss();
		switch (v.getId()) {
			default:
				break;
		}
	}

	@Override
	public int onDisplayChanged(int width, int height, int bpp) {
		mDesktopView.updateDesktopRect(width, height);
		mDesktopView.requestLayout();
		return 0;
	}

	@Override
	public int onSwitchScreenEvent(int errorcode) {
		LogUtil.v(TAG, "onSwitchScreenEvent(), errorcode:" + errorcode);
		return 0;
	}

	@Override
	public void OnScreenResolutionListReceived() {
		// Control sessions only. When the host's isKeepOrigin_ preference is false (its default is
		// true), up to 50 remote display settings are listed, and the one UIUtils judges best for
		// this device is applied.
		if (isControl()) {
			if (mHost != null) {
				boolean isKeepOrigin = SPUtils.getBoolean("isKeepOrigin_" + mHost.getRemoteID(), true, getActivity());
				if (!isKeepOrigin) {
					DSPSetting[] dspArray = new DSPSetting[50];
					mDesktopJni.EnumDisplaySetting(dspArray);
					DSPSetting bestDSPSetting = UIUtils.bestRemoteResolution(dspArray, mActivity);
					mDesktopJni.ChangeDisplaySetting(bestDSPSetting.getWidth(), bestDSPSetting.getHeight(), 0);
				}
			}
		}
	}

	private void enableControl(boolean control) {
		// Sets the mode and reports the matching screen view to analytics.
		if (control) {
			mMode = MODE_CONTROL;
			mAnalyticsManager.sendAppView("桌面控制");
		} else {
			mMode = MODE_OBSERVE;
			mAnalyticsManager.sendAppView("桌面观看");
		}
	}

	public boolean isControl() {
		return MODE_CONTROL == mMode;
	}

	@Override
	public boolean onBackPressed() {
		// Closes the topmost layer first, in this order: KVM image popup, tips, image setting,
		// gesture guide, more popup, then the ctrl bar, whose pack-up button is clicked after
		// latched modifiers are released. The quit dialog appears only when none of these is open.
		if (mKvmImageSettingPop != null && mKvmImageSettingPop.isShowing()) {
			mKvmImageSettingPop.dismiss();
			mDesktopView.setKeyboardViewHeight(0);
			mouse.toSmallMouse();
			mouse.cancelToSmallTask(false);
			showToolBar();
		} else if (isOperationTipPopShow()) {
			mOperationRemoteTipsPopup.dismiss();
		} else if (mImageSettingPop != null && mImageSettingPop.isShowing()) {
			mImageSettingPop.dismiss();
			showToolBar();
		} else if (mMotionPopup != null && mMotionPopup.isShowing()) {
			mMotionPopup.dismiss();
		} else if (mOpPopup != null && mOpPopup.isShowing()) {
			mOpPopup.dismiss();
			mMenuToolBar.setVisibility(View.INVISIBLE);
			showMenuPopBar();
		} else if(mKeyboardCtrlView != null && mKeyboardCtrlView.isShow()) {
			clearKeyboardCtrlDown();
			mKeyboardCtrlView.performSubViewClick(R.id.btn_id_pack_up);
		} else {
			mDialogType = 2;
			Bundle bundle = new Bundle();
			bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.QUIT_REMOTE));
			bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.QUIT_REMOTE_CONTENT));
			//弹出确定退出窗口
			showDialog(1000, bundle);
		}

		// Always reports back as handled, so the host screen does not close this one directly.
		return true;
	}

	/**
	 * Hides the ctrl bar and clears the desktop's keyboard reservation; unlike
	 * hideKeyboardCtrlView, it does not re-adjust the desktop.
	 */
	private void hideKeyBoardCtrlView() {
		if(mKeyboardCtrlView != null) {
			mKeyboardCtrlView.hide();
		}
		if (mDesktopView != null) {
			mDesktopView.setKeyboardHeight(0);
		}
	}

	/**
	 * One listener for toolbar clicks, popup preparation and clicks, key touches, the keyboard
	 * ball, custom-keyboard dismissal, black screen callbacks and the switching dialog timeout.
	 * Popup callbacks tell sources apart by comparing sender with the fields.
	 */
	private class EventListener implements View.OnClickListener,
			RemoteDesktopJni.OnGetSupportBlackScreenListener,
			RemoteDesktopJni.OnGetBlackScreenListener, OnPrepareViewDelegate, OnSubViewClickListener,
			OnSubViewTouchListener, RemoteKeyBoardDefaultUI.OnDismissListener, KeyBoardBall.KeyBallListener, LoadingDialog.OnTimeoutListener {

		@Override
		public void onClick(View v) {
			final int vId = v.getId();
			switch (vId) {
				case R.id.desktop_menu_exit_viewgroup:
					onBackPressed();
					break;
				case R.id.desktop_menu_switchscreen_viewgroup:
					switchScreen();
					break;
				case R.id.remote_desktop_toolbar_keyboard:
					// With USB usable, the soft keyboard opens and the ctrl bar follows, placed
					// either by onGlobalLayout or by the 1 s fallback message.
					if(kvm_usb_able) {
						isShowCtrl = true;
						mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_KEYBOARD_CTRL_VIEW, 1000);
						showSoftInput(mDesktopView);//打开其他按键
					} else {
						showKvmUsbUnableTips();
					}
					break;
				case R.id.remote_desktop_toolbar_header:
					mMenuToolBar.setVisibility(View.VISIBLE);
					mMenuPopBar.setVisibility(View.INVISIBLE);
					// On the first KVM variant, the image-setting tip appears unless its
					// preference is set. It waits 50 ms so the button has been laid out and has a
					// screen position.
					boolean isKvmPop = SPUtils.getBoolean("kvm_image_setting_tips", false, getActivity());
					if (!isKvmPop && is_KVM_MODEL && !is_KVM_MODEL_TWO) {
						mDesktopView.postDelayed(new Runnable() {
							@Override
							public void run() {
								View definedView = rootView.findViewById(R.id.desktop_menu_image_viewgroup);
								int[] locationPosition = new int[2];
								definedView.getLocationOnScreen(locationPosition);
								ScrollerTipsPop.showKeycodeTips(getActivity(), rootView,
										new Point(locationPosition[0], locationPosition[1]),
										new Point(definedView.getMeasuredWidth(), definedView.getMeasuredHeight()) , true);
							}
						}, 50);
					}
					break;
				case R.id.remote_desktop_define_keycode:
					// Until the tip preference is set, a click only shows the tip next to the
					// button and returns.
					boolean aBoolean = SPUtils.getBoolean("defined_keycode_tips", false, getActivity());
					if (!aBoolean) {
						View definedView = rootView.findViewById(R.id.remote_desktop_define_keycode);
						int[] locationPosition = new int[2];
						definedView.getLocationOnScreen(locationPosition);
						ScrollerTipsPop.showKeycodeTips(getActivity(), rootView,
								new Point(locationPosition[0], locationPosition[1]),
								new Point(definedView.getMeasuredWidth(), definedView.getMeasuredHeight()) , false);
						return;
					}
					mMenuPopBar.setVisibility(View.INVISIBLE);
					showKeyboardSwitchView();
					showKeycodeDefinedView();
					break;
				case R.id.remote_desktop_cursor_view:
					switchMouseTouchMode();
					break;
				case R.id.remote_desktop_scroller_view:
					// Same pattern: the dial opens only once the scroller tip preference is set;
					// before that the tip is shown.
					boolean showMenuScroller = SPUtils.getBoolean("menu_scroller_tips", false, getActivity());
					if(!showMenuScroller){
						View scroller_view = rootView.findViewById(R.id.remote_desktop_scroller_view);
						int[] location = new int[2];
						scroller_view.getLocationOnScreen(location);
						ScrollerTipsPop.showScroller(getActivity(), rootView, new Point(location[0], location[1]),
								new Point(scroller_view.getMeasuredWidth(), scroller_view.getMeasuredHeight()) , false, true);
					} else {
						handlerScroller();
					}
					break;
				case R.id.desktop_menu_screenshot_viewgroup:
					ScreenShotUtils.screenshot(getActivity(), mDesktopView);
					break;
				case R.id.desktop_menu_screen_recorder_viewgroup:
					// Recording needs storage permission. Once it is granted, isRecode blocks
					// repeated clicks and the toggle runs 500 ms later, with any earlier pending
					// run removed first.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						Subscribe.On(PermissionUtils.RequestPermission(
								getActivity(),
								"android.permission.WRITE_EXTERNAL_STORAGE",
								"android.permission.READ_EXTERNAL_STORAGE"),
								new Consumer<String>() {
									@Override
									public void accept(@NonNull String s) throws Exception {
										if(!isRecode) {
											isRecode = true;
											mHandler.removeCallbacks(mScreenRecorderTask);
											mHandler.postDelayed(mScreenRecorderTask, 500);
										}
									}
								}, new ExternalStorageNoGrant(getActivity(), false));
					} else {
						UIUtils.showSingleToast(R.string.screenrecord_sdk_limit, getActivity());
					}
					break;
				case R.id.desktop_menu_more_viewgroup:
					// The popup is built once, with the control or watch layout of the mode at
					// first use. In control mode the mouse row's label follows the widget's
					// visibility, and the row shows only in mouse mode.
					if (isControl()) {
						if (mOpPopup == null) {
							mOpPopup = new OperationXmlPopup(mActivity);
							mOpPopup.setOnPrepareViewDelegate(mEventListener);
							mOpPopup.setOnSubViewClickListener(mEventListener);
						}
						TextView tv_close_mouse = (TextView) mOpPopup.getRootView().findViewById(
								R.id.remote_option_close_mouse_textview);
						ImageView iv_close_mouse = (ImageView) mOpPopup.getRootView().findViewById(
								R.id.remote_option_close_mouse_imageview);
						Drawable drawable_mouse;
						if (mouse.isShown()) {
							tv_close_mouse.setText(R.string.remote_desktop_optionbar_closemouse);
							drawable_mouse = getActivity().getResources().getDrawable(R.drawable.desktop_option_screen_closemouse);
						} else {
							tv_close_mouse.setText(R.string.remote_desktop_optionbar_openmouse);
							drawable_mouse = getActivity().getResources().getDrawable(R.drawable.desktop_option_screen_openmouse);
						}
						iv_close_mouse.setImageDrawable(drawable_mouse);
						View view = mOpPopup.getRootView().findViewById(R.id.remote_option_close_mouse);
						view.setVisibility(isCursor ? View.GONE : View.VISIBLE);
					} else {
						if (mOpPopup == null) {
							mOpPopup = new OperationXmlPopup(mActivity, R.layout.operation_watch);
							mOpPopup.setOnPrepareViewDelegate(mEventListener);
							mOpPopup.setOnSubViewClickListener(mEventListener);
						}
					}
					mOpPopup.show(mDesktopView);
					break;

				case R.id.desktop_menu_kvm_exit_viewgroup:
					onBackPressed();
					break;

				case R.id.desktop_more_viewgroup:
					if (mOperationKvmPop == null) {
						mOperationKvmPop = new OperationKvmPop(mActivity);
						mOperationKvmPop.setOnPrepareViewDelegate(mEventListener);
						mOperationKvmPop.setOnSubViewClickListener(mEventListener);
					}
					mOperationKvmPop.show(mDesktopView);
					break;
				case R.id.desktop_menu_voice_viewgroup:
					switchVoice();
					break;
				case R.id.operation_gesture_guide:
					handleGesture();
					break;
				case R.id.desktop_menu_image_viewgroup:
					mMenuToolBar.setVisibility(View.INVISIBLE);
					if (mKvmImageSettingPop == null) {
						mKvmImageSettingPop = new KvmImageSettingPop(mActivity);
						mKvmImageSettingPop.setOnPrepareViewDelegate(mEventListener);
						mKvmImageSettingPop.setOnSubViewClickListener(mEventListener);
					}
					mKvmImageSettingPop.show(mDesktopView);
					// While the KVM image popup is open, the desktop reserves 180dp at the bottom;
					// dismissing the popup clears that and re-adjusts.
					mKvmImageSettingPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							if (mDesktopView != null) {
								mDesktopView.setKeyboardViewHeight(0);
								mDesktopView.adjustView();
							}
						}
					});
					mDesktopView.setKeyboardViewHeight(UIUtils.dp2px(180, getActivity()));
					// The image-check tip appears 50 ms later unless its preference is set.
					boolean isShowImageCheck = SPUtils.getBoolean("kvm_image_check_tips", false, getActivity());
					if (!isShowImageCheck) {
						mDesktopView.postDelayed(new Runnable() {
							@Override
							public void run() {
								ScrollerTipsPop.showImageCheckPop(mActivity, rootView);
							}
						}, 50);
					}
					break;
				case R.id.close_remain_pop:
					// Stops the countdown only once the final-minutes banner has been shown;
					// before that, closing only hides the banner.
					closeRemainTimePop(showLimit);
					break;
				case R.id.use_vip_channel:
					if (mOpPopup != null)
						mOpPopup.dismiss();
					// Reconnects through the service's forward server and waits up to 30 s;
					// onFirstFrame reports success and the dialog timeout reports failure.
					isLoadingVipChannel = true;
					connectedNewChannel(p2PService.getForward());
					loadingDialog.show();
					break;
			}
		}

		@Override
		public void onGetSupportBlackScreen(boolean support) {
			LogUtil.i(TAG, "onGetSupportBlackScreen support:" + support);
			// Queries the black screen state only when the host supports it; the answer is only
			// logged.
			if (support) {
				mDesktopJni.addOnGetBlackScreenListener(this);
				mDesktopJni.getBlackScreen();
			}
		}

		@Override
		public void onGetBlackScreen(boolean black) {
			LogUtil.i(TAG, "onGetBlackScreen black:" + black);
		}

		@Override
		public void onPrepareView(Object sender, View rootView) {
			// Fills each popup just before it shows, chosen by which field the sender is.
			if (sender == mOpPopup) {
				prepareOption(rootView);
			} else if (sender == mImageSettingPop) {
				prepareImageSetting(rootView);
			} else if (sender == mKvmImageSettingPop) {
				prepareKvmImageCheck();
			}
		}

		@Override
		public void onSubViewClick(Object sender, View v) {
			// Sources are matched by identity across two separate if-chains.
			if (sender == mOpPopup) {
				handleOption(v);
			} else if (sender == mMotionPopup) {
				handleMotion(v);
			} else if (sender == mConversationPopup) {
				handleConversation(v);
			} else if (sender == mKeyboardCtrlView) {
				handleKeyboardCtrl(v);
			} else if (sender == mKeyboardBaseView) {
				handleKeyboardBase(v);
			}
			if (sender == mKeycodeDefinedFunView) {
				handleKeycodeDefinedFunView(v);
			} else if (sender == mOperationKvmPop) {
				handleKvmOption(v);
			} else if (sender == mKvmImageSettingPop) {
				handleKvmImageSettingPop(v);
			}
		}

		@Override
		public boolean onSubViewTouch(Object sender, View v, MotionEvent event) {
			// Only the function key panel is handled here; returning false lets the key view
			// process the touch as well.
			if (sender == mKeyboardFunView) {
				return handleKeyboardFunKey(v, event);
			}
			return false;
		}

		@Override
		public void onDismiss() {
			clearKeyboardCtrlDown();
			isHideCtrl = false;
			isShowCtrl = false;
			hideSoftInput();
			hideKeyboardCtrlView();
			hideKeyboardBaseView();
			hideKeyboardFunView();
			mMenuToolBar.setVisibility(View.GONE);
			showKeyboardSwitchView();
			showKeycodeDefinedView();
		}

		@Override
		public void defaultKeyboard() {
			isShowCtrl = true;
			mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_KEYBOARD_CTRL_VIEW, 1000);
			showSoftInput(mDesktopView);//打开其他按键
			hideKeyboardSwitchView();
			hideKeycodeDefinedView();
		}

		@Override
		public void exit() {
			isHideCtrl = false;
			isShowCtrl = false;
			hideSoftInput();
			handleExit();
		}

		@Override
		public void onTimeOut() {
			showToast(getString(R.string.switch_fail));
		}
	}

	/**
	 * Runnable posted through mHandler, so repeated recorder clicks can be removed and delayed.
	 */
	private class ScreenRecorderTask implements Runnable{
		@Override
		public void run() {
			screenRecorder();
		}
	}

	@Override
	public void onDeleteHost(Object host) {

	}

	@Override
	public void onUpdateHost(Object host) {

	}

	@Override
	public void onStatusChanged(int nStatus, int nError) {
		LogUtil.i("RemoteDesktopUI", "onStatusChanged:" + Status2String.getRemoteDesktopCNTS(mActivity, nStatus));
		if (4 == nStatus) {
			isShowCtrl = false;
			hideSoftInput();
			final Bundle bundle = new Bundle();
			bundle.putString("DIALOG_EXIT_TITLE",
					mActivity.getString(R.string.RemoteConnectFail));
			bundle.putString("DIALOG_EXIT_CONTENT",
					mActivity.getString(R.string.RemoteConnectFail_Content));
			showDialog(1002, bundle);
		}
	}

	/**
	 * Connects the sound plugin once; later calls do nothing while mSndJni exists. Connecting does
	 * not start capture.
	 */
	private void ConnectSoundPlugin() {
		if (mSndJni == null) {
			mSndJni = new RemoteSoundChatJni();
			mSndListener = new SoundListenerAdapter();
			mSndJni.addRemoteSoundChatListener(mSndListener);
			// Sound parameters are built only when none are held; otherwise the existing
			// parameters are passed as they are.
			if(pluginParam == null) {
				pluginParam = PluginConnectionUtils.
						getPluginParams(mHost, PluginName.SOUND.getName(), null);
			}
			mSndJni.ConnectPlugin(pluginParam);
		}
	}

	public void SoundStartCapture() {
		if (mSndJni != null) {
			mSndJni.startCapture();
		}
	}

	public void SoundStopCapture() {
		if (mSndJni != null) {
			mSndJni.stopCapture();
		}
	}

	private void switchScreen() {
		// Cycles through screens with wrap-around: with 3 screens, index 2 goes to 0 and index 0
		// goes to 1.
		int index = mDesktopJni.getScreenIndex();
		int count = mDesktopJni.GetScreenCount();
		if (index == count - 1) {
			index = 0;
		} else {
			index++;
		}
		mDesktopJni.SwitchScreen(index);
		showToast(R.string.remotedesktop_tip_switchscreen);
	}

	public static void showSubView(View rootView, int res) {
		rootView.findViewById(res).setVisibility(View.VISIBLE);
	}

	public static void hideSubView(View rootView, int res) {
		rootView.findViewById(res).setVisibility(View.GONE);
	}

	protected void showKeyboardCtrlView(int height) {
		// The stub is inflated on first use only, since a ViewStub can be inflated once. The bar
		// is then lifted by height so it sits above the keyboard or panel.
		if (mKeyboardCtrlView == null) {
			ViewStub vs = (ViewStub) rootView.findViewById(R.id.desktop_keyboard_ctrl_viewstub);
			View v = vs.inflate();
			mKeyboardCtrlView = new KeyboardCtrlView(v);
			mKeyboardCtrlView.setOnSubViewClickListener(mEventListener);
		}
		mMenuPopBar.setVisibility(View.GONE);
		mKeyboardCtrlView.getView().setTranslationY(-height);
		mKeyboardCtrlView.show();
	}

	private void showKeyboardSwitchView() {
		if (keyBoardBall == null) {
			// Created once, 35dp wide and two 35dp heights plus 2dp tall, and added to rootView
			// 200dp down. Removing it before adding keeps it from being added twice.
			keyBoardBall = new KeyBoardBall(getActivity());
			keyBoardBall.setKeyBoardListener(mEventListener);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(UIUtils.dp2px(35, getActivity()),
					UIUtils.dp2px(35, getActivity()) * 2 + UIUtils.dp2px(2, getActivity()));
			keyBoardBall.setLayoutParams(lp);
			rootView.removeView(keyBoardBall);
			rootView.addView(keyBoardBall);
			keyBoardBall.setTranslationY(UIUtils.dp2px(200, getActivity()));
		}
		keyBoardBall.setVisibility(View.VISIBLE);
	}

	private void hideKeyboardSwitchView() {
		if (keyBoardBall != null) {
			keyBoardBall.setVisibility(View.GONE);
		}
		if(mKeyboardCtrlView != null)
			mKeyboardCtrlView.getView().setTranslationY(-mKeyboardCtrlView.getView().getTranslationY());
	}

	/**
	 * Runs when opening normally, or on rotation only if the panel is showing. A new layout is
	 * inflated when none exists, on rotation, or when the orientation differs from the last
	 * inflate; old copies of either layout are removed first.
	 */
	private void showKeyboardFunView(boolean rotationScreen) {
		if (rotationScreen && mKeyboardFunView != null && mKeyboardFunView.isShow()
				|| !rotationScreen) {
			if (rotationScreen)
				hideKeyboardFunView();
			boolean isLoading = lastFunViewRotationPortrait != isPortrait();
			if (mKeyboardFunView == null || rotationScreen || isLoading) {
				View inflateView;
				final int i = isPortrait() ?
						R.layout.desktop_keyboard_fun :
						R.layout.desktop_keyboard_fun_land;
				inflateView = LayoutInflater.from(mActivity).inflate(i, null);
				// Tags the view with its layout ID under that same key, which is how remoteViews
				// finds it.
				inflateView.setTag(i, i);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.BOTTOM;

				remoteViews(R.layout.desktop_keyboard_fun ,R.layout.desktop_keyboard_fun_land);

				rootView.addView(inflateView, params);
				mKeyboardFunView = new KeyboardFunView(inflateView);
				mKeyboardFunView.setOnSubViewTouchListener(mEventListener);
			}
			lastFunViewRotationPortrait = isPortrait();
			// Portrait lifts the ctrl bar 265dp and reserves 318dp of desktop; landscape lifts it
			// 123dp and reserves 186dp. Touches below screen height minus the lift count as panel
			// touches: a 1920px screen with a 795px lift gives viewHeight 1125.
			int height;
			if(lastFunViewRotationPortrait) {
				height = UIUtils.dp2px(265, mActivity);
			} else {
				height = UIUtils.dp2px(123, mActivity);
			}
			showKeyboardCtrlView(height);
			isIntercept = true;
			viewHeight = UIUtils.getScreenHeight(getActivity()) - height;
			mKeyboardFunView.show();
			mDesktopView.setKeyboardViewHeight(lastFunViewRotationPortrait ?
					UIUtils.dp2px(318, mActivity) : UIUtils.dp2px(186, mActivity));
		}
	}

	/**
	 * Same flow as showKeyboardFunView with the base key layouts: a 212dp lift and 275dp reserve
	 * in portrait, 163dp and 216dp in landscape.
	 */
	private void showKeyboardBaseView(boolean rotationScreen) {
		if (rotationScreen && mKeyboardBaseView != null && mKeyboardBaseView.isShow()
				|| !rotationScreen) {
			View view;
			if (rotationScreen)
				hideKeyboardBaseView();
			boolean reloading = lastBaseViewRotationScreen != isPortrait();
			if (mKeyboardBaseView == null || rotationScreen || reloading) {
				final int i = isPortrait() ?
						R.layout.desktop_keyboard_base :
						R.layout.desktop_keyboard_base_land;
				view = LayoutInflater.from(mActivity).inflate(i, null);
				view.setTag(i, i);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.BOTTOM;

				remoteViews(R.layout.desktop_keyboard_base ,R.layout.desktop_keyboard_base_land);

				rootView.addView(view, layoutParams);
				mKeyboardBaseView = new KeyboardBaseView(view);
				mKeyboardBaseView.setOnSubViewClickListener(mEventListener);
			}
			lastBaseViewRotationScreen = isPortrait();
			int height;
			if (lastBaseViewRotationScreen) {
				height = UIUtils.dp2px(212, mActivity);
			} else {
				height = UIUtils.dp2px(163, mActivity);
			}
			showKeyboardCtrlView(height);
			isIntercept = true;
			viewHeight = UIUtils.getScreenHeight(getActivity()) - height;
			mKeyboardBaseView.show();
			mDesktopView.setKeyboardViewHeight(lastBaseViewRotationScreen ?
					UIUtils.dp2px(275, mActivity) : UIUtils.dp2px(216, mActivity));
		}
	}

	private void showKeycodeDefinedView() {
		// The stub is inflated once and its root kept in view, so the labels are refreshed from
		// the stored definitions on every show; the desktop reserves 75dp.
		if(mKeycodeDefinedFunView == null) {
			ViewStub vs = (ViewStub) rootView.findViewById(R.id.desktop_keyboard_keyboard_fun_viewstub);
			View v = vs.inflate();
			view = v;
			mKeycodeDefinedFunView = new KeycodeDefinedFunView(v);
			mKeycodeDefinedFunView.setOnSubViewClickListener(mEventListener);
		}
		mKeycodeDefinedFunView.initText(view, mMiteBex);
		mKeycodeDefinedFunView.show();
		mDesktopView.setKeyboardViewHeight(UIUtils.dp2px(75, mActivity));
	}

	/**
	 * Removes every child of rootView tagged with any of the given layout IDs, walking backwards
	 * so removals do not shift indexes not yet visited.
	 */
	private void remoteViews(int ... layoutIds) {
		View view;
		for (int layoutId : layoutIds) {
			for (int index = rootView.getChildCount() - 1; index >= 0; index--) {
				view = rootView.getChildAt(index);
				if (view.getTag(layoutId) != null) {
					rootView.removeView(view);
				}
			}
		}
	}

	private boolean isPortrait() {
		return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}


	/**
	 * Does nothing until the ctrl bar has been created; after that it hides the bar and re-adjusts
	 * the desktop.
	 */
	private void hideKeyboardCtrlView() {
		if(mKeyboardCtrlView != null) {
			hideKeyBoardCtrlView();
			mDesktopView.adjustView();
		}
	}

	/**
	 * Drops the panel reference after removal, so the next show inflates a fresh layout for the
	 * current orientation.
	 */
	private void hideKeyboardFunView() {
		if(mKeyboardFunView != null) {
			mKeyboardFunView.hide();
			isIntercept = false;
			viewHeight = 0;
			remoteViews(R.layout.desktop_keyboard_fun ,R.layout.desktop_keyboard_fun_land);
			mKeyboardFunView = null;
			mDesktopView.setKeyboardViewHeight(0);
			mDesktopView.adjustView();
		}
	}

	private void hideKeycodeDefinedView() {
		if(mKeycodeDefinedFunView != null) {
			mKeycodeDefinedFunView.hide();
			mDesktopView.setKeyboardViewHeight(0);
			mDesktopView.adjustView();
		}
	}

	private void hideKeyboardBaseView() {
		if(mKeyboardBaseView != null) {
			mKeyboardBaseView.hide();
			isIntercept = false;
			viewHeight = 0;
			remoteViews(R.layout.desktop_keyboard_base ,R.layout.desktop_keyboard_base_land);
			mKeyboardBaseView = null;
			mDesktopView.setKeyboardViewHeight(0);
			mDesktopView.adjustView();
		}
	}

	/**
	 * Returns every keyboard element to the collapsed pop bar, releasing latched modifiers first
	 * so none stay pressed on the remote.
	 */
	private void handleExit() {
		clearKeyboardCtrlDown();
		hideKeyboardCtrlView();
		hideKeyboardBaseView();
		hideKeyboardFunView();
		mMenuToolBar.setVisibility(View.GONE);
		showMenuPopBar();
		hideKeyboardSwitchView();
		hideKeycodeDefinedView();
		mDesktopView.setKeyboardHeight(0);
	}

	private void handleKeycodeDefinedFunView(View v) {
		// Presses the stored keys in order and releases them in reverse: LCONTROL, LSHIFT, ESCAPE
		// go down in that order and come up as ESCAPE, LSHIFT, LCONTROL. The returned list is
		// reversed and cleared in place.
		List<String> list = mKeycodeDefinedFunView.getCommand(v.getId(), mMiteBex);
		if(list != null && list.size() > 0) {
			for (String s : list) {
				mDesktopJni.SendKeyDown(s, 0);
			}
			Collections.reverse(list);
			for (String s : list) {
				mDesktopJni.SendKeyUp(s, 0);
			}
			list.clear();
		}
	}

	private boolean isEmpty(HashMap<Integer, List<Integer>> definedKeys) {
		// True for null, for an empty map, or for a map whose lists are all null or empty.
		boolean flag = definedKeys == null || definedKeys.size() == 0;
		if(!flag) {
			flag = true;
			Set<Map.Entry<Integer, List<Integer>>> entrySet = definedKeys.entrySet();
			for (Map.Entry<Integer, List<Integer>> entry : entrySet) {
				List<Integer> listDates = entry.getValue();
				if(listDates != null && listDates.size() > 0) {
					flag = false;
				}
			}
		}
		return flag;
	}

	private void handleKeyboardCtrl(View v) {
		int vId = v.getId();
		// Defined closes the soft keyboard and panels and opens the custom keyboard UI. Pack up
		// closes everything back to the pop bar. More re-chooses the panel with func false. Any
		// other button is a modifier or key: the panel is re-chosen with func true, then the
		// button's pressed state decides whether down or up is sent.
		if(R.id.btn_id_defined == vId) {
			clearKeyboardCtrlDown();
			hideKeyBoardCtrlView();
			isHideCtrl = false;
			isShowCtrl = false;
			hideSoftInput();
			hideKeyboardCtrlView();
			hideKeyboardBaseView();
			hideKeyboardFunView();
			mMenuToolBar.setVisibility(View.GONE);
			showKeyboardSwitchView();
			if(mRemoteKeyBoardDefaultUI == null) {
				mRemoteKeyBoardDefaultUI = new RemoteKeyBoardDefaultUI(getActivity(), mMiteBex);
			}
			mRemoteKeyBoardDefaultUI.Show(false);
		} else if (R.id.btn_id_pack_up == vId) {
			clearKeyboardCtrlDown();
			hideKeyBoardCtrlView();
			isHideCtrl = false;
			isShowCtrl = false;
			hideSoftInput();
			hideKeyboardCtrlView();
			hideKeyboardBaseView();
			hideKeyboardFunView();
			mMenuToolBar.setVisibility(View.GONE);
			showMenuPopBar();
		} else if (R.id.btn_id_more_one == vId) {
			switchKeyboardFunBaseSoft(false);
		} else {
			switchKeyboardFunBaseSoft(true);
			final int id = v.getId();
			mKeycode_Up = KeyboardCtrlView.mKey.get(id);
			boolean isPressed = v.isPressed();
			LogUtil.i(TAG, "isPressed :" + isPressed + " mKeycode_Up:" + mKeycode_Up);
			if (isPressed) {
				mDesktopJni.SendKeyDown(mKeycode_Up, 0);
			} else {
				mDesktopJni.SendKeyUp(mKeycode_Up, 0);
			}
		}
	}

	private boolean handleKeyboardFunKey(View v, MotionEvent event) {
		final int action = event.getAction();
		String keyCode = KeyboardFunView.mKey.get(v.getId());
		LogUtil.i(TAG, "handleKeyboardFunKey:" + keyCode);
		// Down is sent on ACTION_DOWN and up on UP, OUTSIDE or CANCEL, so a held key stays held on
		// the remote until it is released.
		if (action == MotionEvent.ACTION_DOWN) {
			mDesktopJni.SendKeyDown(keyCode, 0);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_OUTSIDE || action == MotionEvent.ACTION_CANCEL) {
			mDesktopJni.SendKeyUp(keyCode, 0);
		}
		return false;
	}

	private void handleKeyboardBase(View v) {
		String keyCode = KeyboardBaseView.mKey.get(v.getId());
		LogUtil.i(TAG, "handleKeyboardBase :" + keyCode);
		// A tap sends down and up, then latched modifiers are released, so with Ctrl latched,
		// tapping C sends Ctrl+C.
		mDesktopJni.SendKeyDown(keyCode, 0);
		mDesktopJni.SendKeyUp(keyCode, 0);
		clearKeyboardCtrlDown();
		switchKeyboardFunBaseSoft(true);
	}

	private void switchKeyboardFunBaseSoft(boolean func) {
		// Chooses the input from the ctrl bar's fun and more toggles. With neither down, the soft
		// keyboard opens. With fun down and more up, or both down and func true, the base panel
		// shows. Otherwise, with more down, the function panel shows.
		boolean funDown = mKeyboardCtrlView.isFunDown();
		boolean moreDown = mKeyboardCtrlView.isMoreDown();
		if (!funDown && !moreDown) {
			isShowCtrl = true;
			mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_KEYBOARD_CTRL_VIEW, 1000);
			showSoftInput(mDesktopView);//打开其他按键
			hideKeyboardBaseView();
			hideKeyboardFunView();
		} else if ((funDown && moreDown && func) || (funDown && !moreDown)) {
			isHideCtrl = false;
			isShowCtrl = false;
			hideSoftInput();
			hideKeyboardCtrlView();
			hideKeyboardFunView();
			showKeyboardBaseView(false);
		} else {
			isHideCtrl = false;
			isShowCtrl = false;
			hideSoftInput();
			hideKeyboardCtrlView();
			hideKeyboardBaseView();
			showKeyboardFunView(false);
		}
	}

	private void clearKeyboardCtrlDown() {
		// Sends a key up for each latched modifier among Ctrl, Shift, Alt and Win, then clears
		// their toggles; it does nothing before the bar exists.
		if (mKeyboardCtrlView != null) {
			if (mKeyboardCtrlView.isCtrlDown()) {
				mKeycode_Up = KeyboardCtrlView.mKey.get(R.id.btn_id_ctrl);
				mDesktopJni.SendKeyUp(mKeycode_Up, 0);
			}

			if (mKeyboardCtrlView.isShiftDown()) {
				mKeycode_Up = KeyboardCtrlView.mKey.get(R.id.btn_id_shift);
				mDesktopJni.SendKeyUp(mKeycode_Up, 0);
			}

			if (mKeyboardCtrlView.isAltDown()) {
				mKeycode_Up = KeyboardCtrlView.mKey.get(R.id.btn_id_alt);
				mDesktopJni.SendKeyUp(mKeycode_Up, 0);
			}

			if (mKeyboardCtrlView.isWinDown()) {
				mKeycode_Up = KeyboardCtrlView.mKey.get(R.id.btn_id_win);
				mDesktopJni.SendKeyUp(mKeycode_Up, 0);
			}
			mKeyboardCtrlView.clearAllDown();
		}
	}

	@Override
	public void onSingleTap(MotionEvent event) {
		// A desktop tap collapses the toolbar to the pop bar unless the ctrl bar or the defined
		// keys are on screen.
		boolean isKeyboardCtrlShow = mKeyboardCtrlView != null && mKeyboardCtrlView.isShow();
		boolean isKeyCodeDefined = mKeycodeDefinedFunView != null && mKeycodeDefinedFunView.isShow();
		if (!isKeyboardCtrlShow && !isKeyCodeDefined) {
			mMenuToolBar.setVisibility(View.GONE);
			showMenuPopBar();
		}
	}

	/**
	 * Resumes image data and, when the voice checkbox is on and sound is connected, capture;
	 * always returns true.
	 */
	public boolean StartReceiveImageData() {
		boolean isChecked = mCb_desktop_menu_voice_checkbox.isChecked();
		if (isChecked) {
			if (mSndJni != null)
				mSndJni.startCapture();
		}
		if (mDesktopJni != null)
			mDesktopJni.ReceiveImageData(true);
		return true;
	}

	public boolean StopReceiveImageData() {
		if (mSndJni != null)
			mSndJni.stopCapture();
		if (mDesktopJni != null)
			mDesktopJni.ReceiveImageData(false);
		return true;
	}

	/**
	 * Handles the RGB seek bars and buttons of the image setting popup. Every change sends the
	 * kept offsets with all three colours and 0 for brightness and contrast.
	 */
	private class PicSettingListener implements View.OnClickListener,
			SeekBar.OnSeekBarChangeListener, TargetSeekBar.OnStopChangeListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.reset:
					// Reset puts all three colours back to the midpoint 50 and keeps the offsets.
					mDesktopJni.kvmSetParam(init_horizon, init_vertical, 50, 50, 50, 0, 0);
					redSeekBar.setProgress(50);
					greenSeekBar.setProgress(50);
					blueSeekBar.setProgress(50);
					redProgress = 50;
					greenProgress = 50;
					blueProgress = 50;
					break;
				case R.id.complete:
					if (mImageSettingPop != null && mImageSettingPop.isShowing()) {
						mImageSettingPop.dismiss();
						showToolBar();
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Only the released bar's value is stored; the other colours keep their last values.
			int progress = seekBar.getProgress();
			if (seekBar == redSeekBar) {
				redProgress = progress;
			} else if (seekBar == greenSeekBar) {
				greenProgress = progress;
			} else if (seekBar == blueSeekBar) {
				blueProgress = progress;
			}
			mDesktopJni.kvmSetParam(init_horizon, init_vertical, redProgress,
					greenProgress, blueProgress, 0, 0);
		}
	}

	/**
	 * Seek bars of the image setting popup, bound in prepareImageSetting and compared by identity
	 * in onStopTrackingTouch.
	 */
	private TargetSeekBar redSeekBar, greenSeekBar, blueSeekBar;

	/**
	 * The bars span 0..100 and start from the stored levels, so the popup reopens where it was
	 * left.
	 */
	private void prepareImageSetting(View view) {
		redSeekBar = (TargetSeekBar) view.findViewById(R.id.red);
		greenSeekBar = (TargetSeekBar) view.findViewById(R.id.green);
		blueSeekBar = (TargetSeekBar) view.findViewById(R.id.blue);

		redSeekBar.setOnSeekBarChangeListener(mPicSettingListener);
		greenSeekBar.setOnSeekBarChangeListener(mPicSettingListener);
		blueSeekBar.setOnSeekBarChangeListener(mPicSettingListener);

		redSeekBar.setOnStopChangeListener(mPicSettingListener);
		greenSeekBar.setOnStopChangeListener(mPicSettingListener);
		blueSeekBar.setOnStopChangeListener(mPicSettingListener);

		redSeekBar.setMax(100);
		greenSeekBar.setMax(100);
		blueSeekBar.setMax(100);

		redSeekBar.setProgress(redProgress);
		blueSeekBar.setProgress(blueProgress);
		greenSeekBar.setProgress(greenProgress);

		Button reset = (Button) view.findViewById(R.id.reset);
		reset.setOnClickListener(mPicSettingListener);

		Button autoAdjust = (Button) view.findViewById(R.id.complete);
		autoAdjust.setOnClickListener(mPicSettingListener);
	}

	private void handleKvmImageSettingPop(View view) {
		switch (view.getId()) {
			// Each arrow moves one offset by 2 and resends all parameters, so horizon 100 becomes
			// 98 after left; no bounds are applied here.
			case R.id.down:
				init_vertical -= 2;
				mDesktopJni.kvmSetParam(init_horizon, init_vertical, redProgress,
						greenProgress, blueProgress, 0, 0);
				break;
			case R.id.left:
				init_horizon -= 2;
				mDesktopJni.kvmSetParam(init_horizon, init_vertical, redProgress,
						greenProgress, blueProgress, 0, 0);
				break;
			case R.id.right:
				init_horizon += 2;
				mDesktopJni.kvmSetParam(init_horizon, init_vertical, redProgress,
						greenProgress, blueProgress, 0, 0);
				break;
			case R.id.up:
				init_vertical+= 2;
				mDesktopJni.kvmSetParam(init_horizon, init_vertical, redProgress,
						greenProgress, blueProgress, 0, 0);
				break;
			case R.id.complete:
				mDesktopView.setKeyboardViewHeight(0);
				mKvmImageSettingPop.dismiss();
				mouse.toSmallMouse();
				mouse.cancelToSmallTask(false);
				showToolBar();
				break;
		}
	}

	/**
	 * In touch mode (isCursor true) the desktop cursor is centred. In mouse mode the big mouse is
	 * shown at screen centre with its shrink timer cancelled, and the desktop is centred on that
	 * point.
	 */
	private void prepareKvmImageCheck() {
		if (isCursor) {
			mDesktopView.moveCursorToCenter();
		} else {
			mouse.setVisibility(View.VISIBLE);
			mouse.cancelToSmallTask(true);
			mouse.toBigMouse();
			PointF pointF = new PointF(UIUtils.getScreenWidth(getActivity()) / 2,
					UIUtils.getScreenHeight(getActivity()) / 2);
			mouse.setTranslationX(pointF.x);
			mouse.setTranslationY(pointF.y);
			mDesktopView.moveToCenter(pointF);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		boolean isKeyboardCtrlShow = (mKeyboardCtrlView != null && !mKeyboardCtrlView.isShow());
		boolean isKeyCodeDefined = (mKeycodeDefinedFunView != null && !mKeycodeDefinedFunView.isShow());
		boolean isDown = action == MotionEvent.ACTION_DOWN;
		// On a down outside the expanded toolbar, or when both key bars exist but are hidden, the
		// toolbar collapses to the pop bar and full screen is re-applied.
		if ((isKeyboardCtrlShow && isKeyCodeDefined && isDown) || (mMenuToolBar.isShown() && isDown)) {
			mMenuToolBar.getHitRect(temp);
			if (!temp.contains((int) ev.getX(), (int) ev.getY())) {
				mMenuToolBar.setVisibility(View.INVISIBLE);
				getActivity().getWindow().getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
								| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN);
				ScreenDisplayUtils.setFullScreen(getActivity());
				showMenuPopBar();
			}
		}
		// Each down records whether it started in the key panel area, so the desktop view can
		// ignore it; the event always continues to super.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (ev.getRawY() >= viewHeight && isIntercept) {
				mDesktopView.setInterceptKeyBoardTouch(true);
			} else {
				mDesktopView.setInterceptKeyBoardTouch(false);
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	private void showMouseMenuPopupWindow() {
		// Builds a new focusable shortcut popup each time. Its dismiss listener shows the mouse
		// again and re-hides the navigation bar when it is visible.
		View contentView = View.inflate(mActivity, R.layout.mouse_menu, null);
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (!mouse.isShown())
					mouse.setVisibility(View.VISIBLE);
				if(UIUtils.isNavigationBarShow(getActivity()))
					getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		});
		MouseMenuClickEvent event = new MouseMenuClickEvent();
		contentView.findViewById(R.id.ll_mouse_menu_copy).setOnClickListener(event);
		contentView.findViewById(R.id.ll_mouse_menu_paste).setOnClickListener(event);
		contentView.findViewById(R.id.ll_mouse_menu_delete).setOnClickListener(event);
		contentView.findViewById(R.id.ll_mouse_menu_cut).setOnClickListener(event);
		contentView.findViewById(R.id.ll_mouse_menu_check_all).setOnClickListener(event);
		contentView.findViewById(R.id.ll_mouse_menu_revoke).setOnClickListener(event);
		contentView.findViewById(R.id.ll_mouse_menu_return_desktop).setOnClickListener(event);
		contentView.findViewById(R.id.ll_mouse_menu_switch_window).setOnClickListener(event);
		contentView.findViewById(R.id.ll_mouse_menu_close_window).setOnClickListener(event);
		contentView.findViewById(R.id.ll_mouse_menu_start_menu).setOnClickListener(event);
		contentView.findViewById(R.id.ll_mouse_menu_run).setOnClickListener(event);
		contentView.findViewById(R.id.ll_mouse_menu_lock_system).setOnClickListener(event);
		contentView.findViewById(R.id.ll_mouse_menu_explorer).setOnClickListener(event);
		contentView.findViewById(R.id.ll_mouse_menu_task_manager).setOnClickListener(event);
		contentView.findViewById(R.id.ll_mouse_menu_ctrl_alt_del).setOnClickListener(event);
		contentView.findViewById(R.id.ll_mouse_menu_save).setOnClickListener(event);
		contentView.findViewById(R.id.ll_mouse_menu_screenshots).setOnClickListener(event);
		contentView.findViewById(R.id.ll_mouse_menu_search).setOnClickListener(event);
		mPopupWindow.setTouchable(true);
		// Returning false lets touches reach the popup normally.
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		mPopupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.transparent));
		mPopupWindow.showAtLocation(mDesktopView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Each item sends one shortcut and then closes the menu. SendHotKeyMessage takes the key, then
	 * the modifier; three-key combos are pressed in order and released in reverse.
	 */
	private class MouseMenuClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_mouse_menu_check_all:
					mDesktopJni.SendHotKeyMessage("a", "LCONTROL");
					break;
				case R.id.ll_mouse_menu_close_window:
					mDesktopJni.SendHotKeyMessage("F4", "LALT");
					break;
				case R.id.ll_mouse_menu_copy:
					mDesktopJni.SendHotKeyMessage("c", "LCONTROL");
					break;
				case R.id.ll_mouse_menu_ctrl_alt_del:
					mDesktopJni.SendKeyDown("LCONTROL", 0);
					mDesktopJni.SendKeyDown("LALT", 0);
					mDesktopJni.SendKeyDown("DELETE", 0);

					mDesktopJni.SendKeyUp("DELETE", 0);
					mDesktopJni.SendKeyUp("LALT", 0);
					mDesktopJni.SendKeyUp("LCONTROL", 0);
					break;
				case R.id.ll_mouse_menu_cut:
					mDesktopJni.SendHotKeyMessage("x", "LCONTROL");
					break;
				case R.id.ll_mouse_menu_delete:
					mDesktopJni.SendKeyDown("delete", 0);
					mDesktopJni.SendKeyUp("delete", 0);
					break;
				case R.id.ll_mouse_menu_explorer:
					mDesktopJni.SendHotKeyMessage("e", "LWIN");
					break;
				case R.id.ll_mouse_menu_lock_system:
					mDesktopJni.SendHotKeyMessage("l", "LWIN");
					break;
				case R.id.ll_mouse_menu_paste:
					mDesktopJni.SendHotKeyMessage("v", "LCONTROL");
					break;
				case R.id.ll_mouse_menu_return_desktop:
					mDesktopJni.SendHotKeyMessage("d", "LWIN");
					break;
				case R.id.ll_mouse_menu_revoke:
					mDesktopJni.SendHotKeyMessage("z", "LCONTROL");
					break;
				case R.id.ll_mouse_menu_run:
					mDesktopJni.SendHotKeyMessage("r", "LWIN");
					break;
				case R.id.ll_mouse_menu_save:
					mDesktopJni.SendHotKeyMessage("s", "LCONTROL");
					break;
				case R.id.ll_mouse_menu_screenshots:
					mDesktopJni.SendHotKeyMessage("SNAPSHOT", "LALT");
					break;
				case R.id.ll_mouse_menu_search:
					mDesktopJni.SendHotKeyMessage("q", "LWIN");
					break;
				case R.id.ll_mouse_menu_start_menu:
					mDesktopJni.SendKeyDown("LWIN", 0);
					mDesktopJni.SendKeyUp("LWIN", 0);
					break;
				case R.id.ll_mouse_menu_switch_window:
					mDesktopJni.SendHotKeyMessage("tab", "LWIN");
					break;
				case R.id.ll_mouse_menu_task_manager:
					mDesktopJni.SendKeyDown("LCONTROL", 0);
					mDesktopJni.SendKeyDown("LSHIFT", 0);
					mDesktopJni.SendKeyDown("ESCAPE", 0);

					mDesktopJni.SendKeyUp("ESCAPE", 0);
					mDesktopJni.SendKeyUp("LSHIFT", 0);
					mDesktopJni.SendKeyUp("LCONTROL", 0);
					break;
				default:
					break;
			}
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Saves the requested orientation and allows rotation while the screen is visible; onPause
		// restores it.
		mScreenOrientation = mActivity.getRequestedOrientation();
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		mDesktopView.startDraw();
		mDesktopView.requestFocus();
		// Re-reads the bind-prompt preference, which checkDialogOk and checkDialogCancel update.
		isShowDialog = SPUtils.getBoolean("isShowBindDialog", true, getActivity());
		MobclickAgent.onPageStart("RemoteDesktopUI");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears isShowCtrl, so a later layout pass does not place the ctrl bar.
		getActivity().setRequestedOrientation(mScreenOrientation);
		isShowCtrl = false;
		hideSoftInput();
		MobclickAgent.onPageEnd("RemoteDesktopUI");
	}

	@Override
	public void onStop() {
		super.onStop();
		// A running recording is stopped (screenRecorder toggles) before drawing stops.
		if(mDesktopView.isSurfaceRecording()) {
			screenRecorder();
		}
		mDesktopView.stopDraw();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Places the mouse for the new size: the small mouse 95dp from the right edge at 50dp
		// down, the big mouse at half the screen width and height minus 78dp.
		if (mouse.isSmall()) {
			mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(95, mActivity));
			mouse.setTranslationY(UIUtils.dp2px(50, mActivity));
		} else {
			mouse.setTranslationX(UIUtils.getScreenWidth(mActivity)/2 - UIUtils.dp2px(78, mActivity));
			mouse.setTranslationY(UIUtils.getScreenHeight(mActivity)/2 - UIUtils.dp2px(78, mActivity));
		}
		// The custom keyboard window is rebuilt for the new orientation.
		if (mRemoteKeyBoardDefaultUI != null && mRemoteKeyBoardDefaultUI.isShow()){
			mRemoteKeyBoardDefaultUI.hideWindow(true);
			mRemoteKeyBoardDefaultUI.Show(true);
		}
		// Tells onGlobalLayout to ignore a zero keyboard height during this rotation. Open key
		// panels are re-inflated for the new orientation, and tips tied to screen positions are
		// closed.
		isOrientation = true;
		if (mKeyboardBaseView != null && mKeyboardBaseView.isShow())
			showKeyboardBaseView(true);
		if (mKeyboardFunView != null && mKeyboardFunView.isShow())
			showKeyboardFunView(true);
		ScrollerTipsPop.hideImageCheckPop();
		ScrollerTipsPop.hideKeyCodeTips();
		ScrollerTipsPop.hideScrollTips();
	}

	@Override
	protected boolean onDialogClick(int dialogId, int which) {
		// Returns true when the click is handled here. Anything other than a positive click on
		// 1000 or 1002 goes to the superclass after the navigation bar is re-hidden.
		boolean flag = true;
		if (dialogId == 1000 && DialogInterface.BUTTON_POSITIVE == which) {
			if (mDialogType == 0) {
				showToast(R.string.restart_sended);
				mDesktopJni.RestartRemote();
			} else if (1 == mDialogType) {
				showToast(R.string.shutdown_sended);
				mDesktopJni.ShutdownRemote();
			} else if (2 == mDialogType) {
				if (isGuide) {
					onBack(EXIT_BACK_FRAGMENT);
				} else if ((mHost != null && mHost.isBinding() || isCanBinding) && isShowDialog) {
					if (getPackageConfig().isSpecialPackage && !getPackageConfig().addHost) {
						onBack(EXIT_BACK_FRAGMENT);
					} else {
						showCheckDialog();
					}
				} else {
					onBack(EXIT_BACK_SHARE_BACK);
				}
			} else if (3 == mDialogType) {
				onBack(EXIT_BACK_SPEED);
			} else if (4 == mDialogType) {
				// Requests the speed package for the current server with the recent account;
				// mHandler receives the success or fail message.
				RemotePluginConnectedUtils.useSpeedPackage(getAccountManager().getRecentLoginAccount(),
						getAccountManager().getRecentLoginPassword(),
						p2PService.getP2pserver(), mHandler);
				showToast(R.string.getServiceInfo);
			}
		} else if (dialogId == 1002 && DialogInterface.BUTTON_POSITIVE == which) {
			if (mMotionPopup != null && mMotionPopup.isShowing()) {
				mMotionPopup.dismiss();
			}
			if ((mHost != null && mHost.isBinding() || isCanBinding) && isShowDialog) {
				if (getPackageConfig().isSpecialPackage && !getPackageConfig().addHost) {
					onBack(EXIT_BACK_FRAGMENT);
				} else {
					showCheckDialog();
				}
			} else {
				onBack(EXIT_BACK_SHARE_BACK);
			}
		} else {
			if(UIUtils.isNavigationBarShow(getActivity())) {
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
			flag = super.onDialogClick(dialogId, which);
		}
		return flag;
	}

	/**
	 * 断开资源，然后返回
	 */
	private void onBack(int exitType) {
		// Shows the exit dialog, whose 15 s timeout can end the wait through onTimeOut. Both
		// plugins are cancelled on an io thread, and the exit type is delivered on the main
		// thread.
		if (exitLoading != null) {
			exitLoading.show();
		}
		isTimeout = false;
		currentExitType = exitType;
		disposable = Flowable.create(new FlowableOnSubscribe<Integer>() {
			@Override
			public void subscribe(@NonNull FlowableEmitter<Integer> e) throws Exception {
				//远控
				CancelDesktopPlugin();
				//远控语音
				CancelSndJni();
				// Skips delivery when the subscriber was disposed in the meantime, as onTimeOut
				// does.
				if (!e.isCancelled()) {
					e.onNext(exitType);
					e.onComplete();
				}
			}
		}, BackpressureStrategy.BUFFER)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Integer>() {
					@Override
					public void accept(@NonNull Integer exitType) throws Exception {
						// After a timeout the navigation has already happened, so a late result is
						// dropped; errors only close the dialog.
						if (!isTimeout) {
							exitBackFragment(exitType);
							if (exitLoading != null) {
								exitLoading.dismissLoadingDialog();
							}
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						if (!isTimeout) {
							if (exitLoading != null) {
								exitLoading.dismissLoadingDialog();
							}
						}
					}
				});
	}

	/**
	 * Unknown types fall back to a plain back.
	 */
	private void exitBackFragment(int exitType) {
		switch (exitType) {
			case EXIT_BACK_FRAGMENT:
				onBackFragment();
				break;
			case EXIT_BACK_SHARE_BACK:
				shareBack();
				break;
			case EXIT_BACK_DIALOG_OK:
				checkDialogOk();
				break;
			case EXIT_BACK_DIALOG_CANCEL:
				checkDialogCancel();
				break;
			case EXIT_BACK_SPEED:
				startSpeedView();
				break;
			default:
				onBackFragment();
				break;
		}
	}

	private void checkDialogOk() {
		// When isMiteBex is set, mMiteBex is stored and the add-by-code screen opens; otherwise
		// the host is passed on and LAN discovery opens. The prompt stays enabled unless Remember
		// was checked.
		if (isMiteBex) {
			SPUtils.putString("fast_code_miteBex", mMiteBex, mActivity);
			startFragment(HostCodeAddUI.class, null, true);
		} else {
			getObjectMap().put("is_binding", mHost);
			startFragment(DiscoverLanScan.class, null, true);
		}
		SPUtils.putBoolean("isShowBindDialog", checkDialog.isChecked() ? false : true, getActivity());
	}

	private void checkDialogCancel() {
		SPUtils.putBoolean("isShowBindDialog", checkDialog.isChecked() ? false : true, getActivity());
		onBackFragment();
	}

	/**
	 * Records a ShareBean naming control or view with the current time, sets a back flag whose key
	 * depends on isMiteBex, then goes back.
	 */
	private void shareBack() {
		ShareBean shareBean = new ShareBean();
		long time = System.currentTimeMillis();
		if (isControl()) {
			shareBean.setPlugineName("control");
		} else {
			shareBean.setPlugineName("view");
		}
		shareBean.setTime(time);
		SPUtils.putObject("isshare", shareBean, getActivity());
		if (isMiteBex) {
			SPUtils.putBoolean("is_back_remote", true, getActivity());
		} else {
			SPUtils.putBoolean("isBack", true, getActivity());
		}
		onBackFragment();
	}

	/**
	 * Built anew by each showCheckDialog; its Remember box is read after exit to update
	 * isShowBindDialog.
	 */
	private CheckDialog checkDialog;
	/**
	 * Whether to offer adding the host on exit; onResume reloads it, with a default of true.
	 */
	private boolean isShowDialog = true;

	/**
	 * Both buttons exit through onBack, so plugin teardown runs before navigation; the cancel
	 * button acts only while the dialog is showing.
	 */
	private void showCheckDialog() {
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkDialog.dismiss();
				onBack(EXIT_BACK_DIALOG_OK);
			}
		};
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (checkDialog.isShowing()) {
					checkDialog.dismiss();
					onBack(EXIT_BACK_DIALOG_CANCEL);
				}
			}
		};
		checkDialog =new CheckDialog(mActivity);
		checkDialog.setTitleText(getString(R.string.g_dialog_title));
		checkDialog.setTitleText(getString(R.string.g_dialog_title));
		checkDialog.setMessageText(getString(R.string.host_add_whether));
		checkDialog.setPositiveButton(getString(R.string.host_add_fast), positiveListener);
		checkDialog.setNegativeButton(getString(R.string.Cancel), negativeListener);
		checkDialog.setCheckButton(getString(R.string.Remember));
		checkDialog.setChecked(false);
		if (!checkDialog.isShowing()){
			checkDialog.show();
		}
	}

	/**
	 * Guide sessions reset the login flag, clear the service and restart at the host list,
	 * releasing the other fragments; other sessions go back one screen.
	 */
	private void onBackFragment() {
		if (isGuide) {
			SPUtils.putBoolean("isLoginToMore", false, getActivity());
			Bundle bundle = new Bundle();
			bundle.putBoolean("release_all_fragment", true);
			setServiceUsed(null);
			startFragment(HostListUI.class, bundle, true);
		} else {
			backFragment();
		}
	}

	/**
	 * Opens the speed-package page at the address the service gave, or at a fixed default when it
	 * gave none.
	 */
	private void startSpeedView() {
		Bundle bundle = new Bundle();
		if(TextUtils.isEmpty(p2pSpeedPackageUrl)) {
			p2pSpeedPackageUrl = "https://speed.example/client/member";
		}
		bundle.putString("web_view_url", p2pSpeedPackageUrl);
		startFragment(BaseWebView.class, bundle, true);
	}

	@Override
	public void onDestroy() {
		// Closes every popup and dialog, stops a running recording, saves isCursor and returns the
		// activity to portrait before the superclass runs.
		hideLayoutListener();
		if (bgpTransformDialog != null && bgpTransformDialog.isShowing()) {
			bgpTransformDialog.dismiss();
		}
		if(mKvmImageSettingPop != null) {
			mKvmImageSettingPop.dismiss();
		}
		if(mOperationKvmPop != null) {
			mOperationKvmPop.dismiss();
		}
		if(isOperationTipPopShow()) {
			mOperationRemoteTipsPopup.dismiss();
		}
		if (mConversationPopup != null && mConversationPopup.isShowing()) {
			mConversationPopup.dismiss();
		}
		if (isScreenRecordPopShow()) {
			screenRecorderPop.dismiss();
			screenRecorderPop.stopTimer();
		}
		if(mDesktopView.isSurfaceRecording()) {
			screenRecorder();
		}
		SPUtils.putBoolean("remote_desktop_mode_cursor", isCursor, getActivity());
		if (mActivity != null) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onDestroy();
		if (mOpPopup != null) {
			mOpPopup.dismiss();
		}
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		if (exitLoading != null) {
			exitLoading.dismissLoadingDialog();
		}
		if(disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
		closeRemainTimePop(true);

		hideLoadingP2pService();
		// Removes the pending speed check so it cannot fire after destroy.
		if(mHandler != null) {
			mHandler.removeMessages(MESSAGE_GET_P2P_SERVICE);
		}
		if(mImageSettingPop != null && mImageSettingPop.isShowing()) {
			mImageSettingPop.dismiss();
		}
		ScrollerTipsPop.hideImageCheckPop();
		ScrollerTipsPop.hideKeyCodeTips();
		ScrollerTipsPop.hideScrollTips();
		// An exit through onBack cancels both plugins on an io thread, which may still be running
		// after a timed-out exit; only a screen destroyed without that exit cancels them here.
		if (disposable == null) {
			CancelDesktopPlugin();
			CancelSndJni();
		}
	}

	private void CancelDesktopPlugin() {
		// Unregisters every listener before cancelling, so no callback reaches this fragment after
		// teardown; clearing the field makes later calls do nothing. When called from onBack, this
		// runs on an io thread.
		if (mDesktopJni != null) {
			mDesktopJni.removeListener(this);
			mDesktopJni.removeConnectorListener(this);
			mDesktopJni.removeOnGetSupportBlackScreenListener(mEventListener);
			mDesktopJni.removeOnGetBlackScreenListener(mEventListener);
			mDesktopJni.removeOnKvmQueryParamResListener(this);
			if (is_KVM_MODEL) {
				if (onKvmQueryPerpheralResListener != null) {
					mDesktopJni.removeOnKvmQueryPerpheralResListener(onKvmQueryPerpheralResListener);
				}
			}
			mDesktopJni.CancelPlugin();
			mDesktopJni = null;
		}
	}

	private void CancelSndJni() {
		// Detaches the listener, stops capture and cancels the sound plugin; clearing the field
		// makes a second call do nothing.
		if (mSndJni != null) {
			mSndJni.removeRemoteSoundChatListener(mSndListener);
			mSndJni.stopCapture();
			mSndJni.CancelPlugin();
			mSndJni = null;
		}
	}
}
