/*
 * Runs one remote-desktop session screen. onCreate takes the session's RemoteDesktopJni, host and
 * connection strings from the shared object map. initView builds the desktop view, floating mouse,
 * toolbars and popups, and from then on touch, mouse, hotkey and keyboard input is forwarded to
 * that JNI object. JNI callbacks (frames, display changes, status, KVM parameters, black-screen
 * support) update the view or raise dialogs. Toolbar and popup clicks are routed through
 * EventListener into screen recording, voice chat over a separately connected sound plugin, black
 * screen, screen switching and KVM picture tuning. The mode fixed in onCreate (control or observe)
 * decides which toolbar and controls appear, and onDestroy detaches the listeners and disconnects
 * both plugins.
 */
package com.brivatia.sunlogin.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.PluginName;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.ShareBean;
import com.brivatia.sunlogin.dialog.CheckDialog;
import com.brivatia.sunlogin.entity.SDCardEntity;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.IHostListener;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotedesktop.UserItem;
import com.brivatia.sunlogin.plugin.remotesoundchat.IRemoteSoundChatListener;
import com.brivatia.sunlogin.plugin.remotesoundchat.RemoteSoundChatJni;
import com.brivatia.sunlogin.popup.ConversationPopup;
import com.brivatia.sunlogin.popup.MotionPopup;
import com.brivatia.sunlogin.popup.OperationXmlPopup;
import com.brivatia.sunlogin.popup.RemoteDesktopImageSettingPop;
import com.brivatia.sunlogin.ui.add.HostCodeAddUI;
import com.brivatia.sunlogin.ui.discover.DiscoverLanScan;
import com.brivatia.sunlogin.ui.more.PayProUI;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.ThreadPoolManage;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.view.AnimationSet;
import com.brivatia.sunlogin.view.CircleScroll;
import com.brivatia.sunlogin.view.ClickableTextView;
import com.brivatia.sunlogin.widget.Mouse;
import com.brivatia.sunlogin.view.ScreenRecorder;
import com.brivatia.sunlogin.view.RemoteDesktopView;
import com.brivatia.sunlogin.util.PluginConnectionUtils;
import com.brivatia.sunlogin.widget.TargetSeekBar;
import com.brivatia.sunlogin.xmlview.KeyboardBaseView;
import com.brivatia.sunlogin.xmlview.KeyboardCtrlView;
import com.brivatia.sunlogin.xmlview.KeyboardFunView;
import com.brivatia.sunlogin.interfaces.OnPrepareViewDelegate;
import com.brivatia.sunlogin.interfaces.OnSubViewClickListener;
import com.brivatia.sunlogin.interfaces.OnSubViewTouchListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment implements the JNI, connector, view and checkbox listener interfaces itself, so
 * each collaborator is handed `this` in initView and calls straight back into the handlers below.
 */
@SuppressLint("NewApi")
public class RemoteDesktopUI extends FragmentUI implements IHostListener, JavaPlugin.IConnectorListener, IRemoteDesktopListener, CompoundButton.OnCheckedChangeListener, RemoteDesktopView.OnFpsListener, RemoteDesktopView.OnSingleTapListener, RemoteDesktopJni.OnNotifyScreenRecordListener, RemoteDesktopJni.OnKvmQueryParamResListener
{
	private static final String TAG = "RemoteDesktopUI";

	/**
	 * Object-map key under which the caller stores the session's RemoteDesktopJni; onCreate reads
	 * it with getAndRemove.
	 */
	public static final String PARAM_KEY_DESKTOPJNI = "PARAM__KEY_DESKTOPJNI";
	/**
	 * Preference key read in onCreate into isMiteBex, which decides which back flag shareBack
	 * writes and which add-host screen showCheckDialog opens.
	 */
	public static final String PARAM_IS_FAST_CODE = "PARAM_IS_MITEBEX";
	/**
	 * Argument key for a boolean: true opens the session in MODE_CONTROL, false in MODE_OBSERVE.
	 */
	public static final String PARAM_ISCONTROL = "PARAM_ISCONTROL";
	public static final String PARAM_KEY_HOST = "PARAM_KEY_HOST";
	/**
	 * Observe mode hides the mouse and the keyboard button, uses the watch toolbar and puts the
	 * JNI into watch mode.
	 */
	public static final int MODE_OBSERVE = 0;
	public static final int MODE_CONTROL = 1;
	
	private ViewGroup rootView;
	private Activity mActivity = null;
	/**
	 * Set once from the arguments in onCreate and again by enableControl; isControl and most UI
	 * choices read it.
	 */
	private int mMode = MODE_CONTROL;
	private RemoteDesktopJni mDesktopJni;
	private RemoteDesktopView mDesktopView;
	private AnalyticsManager mAnalyticsManager;
	private Host mHost;
	/**
	 * Static screen count copied into mScreenCounts when the view is built; onEnumScreen later
	 * overwrites the per-instance copy.
	 */
	public static int sScreenCont;
	private int mScreenCounts;
	private String mMiteBex;
	/**
	 * Key name of the last modifier button handled by handleKeyboardCtrl, used for both its down
	 * and its up message.
	 */
	private String mKeycode_Up;
	private MediaProjectionManager mMediaProjectionManager;
	private PopupWindow mPopupWindow;
	private ScreenRecorder mRecorder;
	private PopupWindow mRecorderPopWindow;
	/**
	 * Stopwatch timer for the recording popup; created by showRecorderWindow and cancelled and
	 * cleared by cancelRecorderWinow.
	 */
	private Timer mRecordertimer;
	/**
	 * Elapsed recording seconds. The timer thread increments it and cancelRecorderWinow resets it
	 * to 0.
	 */
	private int seconds;
	private TextView mTv_recorder_time;
	private String mRecorderPath;
	/**
	 * SD card location picked when surface recording starts; stopScreenRecored reads its isOutSD
	 * to choose which storage toast to show.
	 */
	private SDCardEntity mSdCardPath;
	private long time;
	private String session;
	private String address;
	/**
	 * Tells onDialogClick what confirmation dialog 1000 was opened for: 0 restart, 1 shutdown, 2
	 * quit. It stays -1 until one of them is shown.
	 */
	private int mDialogType = -1;
	private Mouse mouse;
	private CircleScroll circleScroll;
	// Activity 屏幕方向
	private int mScreenOrientation;

	/**
	 * View
	 */
	private OperationXmlPopup mOpPopup;
	private MotionPopup mMotionPopup;
	private ConversationPopup mConversationPopup;
	private RemoteDesktopImageSettingPop mImageSettingPop;
	// 键盘View
	private KeyboardCtrlView mKeyboardCtrlView;
	private KeyboardFunView mKeyboardFunView;
	private KeyboardBaseView mKeyboardBaseView;

	/**
	 * False while the mouse is small and still sliding to the side. The toSide animator listener
	 * sets it true at animation end, so a tap during the slide does not enlarge the mouse.
	 */
	private boolean smallMouseClickable = false;

	private View close_view;
	private TargetSeekBar redSeekBar;
	private TargetSeekBar greenSeekBar;
	private TargetSeekBar blueSeekBar;
	/**
	 * Static colour values sent with every KVM parameter change. Being static, they outlive this
	 * fragment instance; they are filled by onKvmQueryParamRes and changed by the seekbars and the
	 * reset button.
	 */
	private static int redProgress;
	private static int greenProgress;
	private static int blueProgress;
	private Button reset;
	private ImageView up;
	private ImageView down;
	private ImageView left;
	private ImageView right;

	/**
	 * Last queried KVM parameters. Horizon and vertical are also the live position values, which
	 * the arrow buttons shift by 3 per click.
	 */
	private static int init_horizon;
	private static int init_vertical;
	private static int init_red;
	private static int init_green;
	private static int init_blue;

	private Button autoadjust;

	/**
	 * Preference flag stored under the mMiteBex key. It is read once and then removed in onCreate,
	 * and it counts as a bound host when choosing the exit path.
	 */
	private boolean isCanBinding;

	private TextView mOptionBlackscreen;
	private View mFingerView;
	// Handler
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Message id posted once per second by showRecorderWindow's TimerTask; obj holds the
			// formatted elapsed time.
			case 50001:
				String time = (String) msg.obj;
				mTv_recorder_time.setText(time);
				break;
			}
		}
	};

	// Listener
	private EventListener mEventListener = new EventListener();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initTime = System.currentTimeMillis();
		mActivity = getActivity();
		// The host, address, session and JNI object are taken out of the shared object map that
		// the caller filled before starting this fragment.
		mHost = (Host) getObjectMap().getAndRemove(PARAM_KEY_HOST);
		address = (String) getObjectMap().getAndRemove("ADDRESS");
		session = (String) getObjectMap().getAndRemove("session");
		mDesktopJni = (RemoteDesktopJni) getObjectMap().getAndRemove(PARAM_KEY_DESKTOPJNI);
		mAnalyticsManager = getAnalyticsManager();
		// For observe mode the JNI is switched to watch mode before initView registers listeners
		// or builds controls.
		boolean isControl = getArguments().getBoolean(PARAM_ISCONTROL);
		if (isControl)
			mMode = MODE_CONTROL;
		else
		{
			mDesktopJni.setWatchMode();
			mMode = MODE_OBSERVE;
		}

		// The remote ID of the host keys the per-session preferences. Without a host, the
		// FAST_CODE entry from the object map is used instead.
		if (mHost != null)
		{
			mMiteBex = mHost.getRemoteID();
		}
		else
		{
			mMiteBex = (String) getObjectMap().getAndRemove("FAST_CODE");
		}
		// The binding flag is read and then removed at once, so it applies only to this session.
		isCanBinding = SPUtils.getBoolean(mMiteBex, false, getActivity());
		SPUtils.remove(mMiteBex, getActivity());
		isMiteBex = SPUtils.getBoolean(PARAM_IS_FAST_CODE, false, mActivity);
		// The same visibility value is re-applied on every layout pass in initView; onDestroy's
		// exitRemote flag makes that listener clear it again.
		getActivity().getWindow().getDecorView().setSystemUiVisibility(0x00001706);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// rootView is kept after the first inflate, so initView and its listener registrations run
		// once per fragment instance even if the view is recreated.
		if (rootView == null)
		{
			rootView = (ViewGroup) inflater.inflate(R.layout.remote_desktop_ui, container, false);
			initView(rootView);
		}
		return rootView;
	}

	/**
	 * Raw Y positions at the previous wheel step and at the current move; OnScrollMove compares
	 * them to emit mouse-wheel steps.
	 */
	private float y1;
	private float y2;
	/**
	 * User level from Main.getUserLevel in loadData; level 0 lets onFps show the low-frame-rate
	 * prompt.
	 */
	private int mLevel;
	/**
	 * Set in onCreate; onFps measures gapTime from it so the prompt waits 10 seconds into the
	 * session.
	 */
	private long initTime;
	private long gapTime;
	/**
	 * Counts low-fps prompts shown; onFps stops once it reaches 1.
	 */
	private int mFpsPopCount;

	private void initView(final ViewGroup rootView)
	{
		// Runs on every global layout. It detects the soft keyboard from the difference between
		// the root height and the visible window frame, then tells the desktop view and moves the
		// mouse clear of the keyboard.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				getActivity().getWindow().getDecorView().setSystemUiVisibility(0x00001706);
				// onDestroy sets exitRemote, so after the session ends this listener resets system
				// UI visibility to 0 instead of keeping the session value.
				if (exitRemote)
				{
					getActivity().getWindow().getDecorView().setSystemUiVisibility(0x00000000);
				}
				// 判断窗口可见区域大小
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				// 高度差不为0时表示软键盘显示中，否则软键盘为隐藏状态。
				int screenHeight = rootView.getRootView().getHeight();// 获取屏幕的高度
				// Example: root height 1920 with visible frame top 0 and bottom 1100 gives 820, so
				// the keyboard is up; a full-height frame gives 0 and counts as hidden.
				int heightDifference = screenHeight - (r.bottom - r.top);
				mDesktopView.setKeyboardHight(heightDifference);
				if (heightDifference == 0)
				{
					// upkeyboard marks the shown-to-hidden transition, so the desktop is
					// re-adjusted and the mouse re-placed only on the first hidden layout after
					// the keyboard was up, not on every layout.
					if (upkeyboard)
					{
						mDesktopView.adjustView();
						upkeyboard = false;
						if (mouse.isSmall())
						{
							// The small mouse is parked 95dp in from the right and 30dp from the
							// top. The big mouse is centred, 78dp being the offset from its
							// translation to its centre that OnScrollMove also uses.
							mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(95, mActivity));
							mouse.setTranslationY(UIUtils.dp2px(30, mActivity));
						}
						else
						{
							mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
							mouse.setTranslationY(UIUtils.getScreenHeight(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
						}
					}
				}
				else
				{
					// While the keyboard is up the big mouse stays horizontally centred but is
					// lifted to 50dp from the top, above the keyboard.
					upkeyboard = true;
					if (mouse.isSmall())
					{
						mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(95, mActivity));
						mouse.setTranslationY(UIUtils.dp2px(30, mActivity));
					}
					else
					{
						mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
						mouse.setTranslationY(UIUtils.dp2px(50, mActivity));
					}
				}

			}
		});

		// Listeners are registered before the view is given the JNI object, so status and frame
		// callbacks reach this fragment from the start.
		mDesktopJni.addRemoteDesktopListener(this);
		mDesktopJni.addConnectorListener(this);
		mDesktopView = (RemoteDesktopView) rootView.findViewById(R.id.remote_desktop_view);
		mDesktopView.setDesktopJni(mDesktopJni);
		// enableControl also reports the screen view to analytics; the desktop view gets the same
		// control flag so it knows whether to send input.
		enableControl(MODE_CONTROL == mMode);
		mDesktopView.setControl(MODE_CONTROL == mMode);
		mDesktopView.setOnClickListener(mEventListener);
		mDesktopView.setOnFpsListener(this);
		mDesktopView.setOnSingleTapListener(this);
		// The desktop rectangle starts at the remote display's current size; onDisplayChanged
		// resizes it later.
		mDesktopView.updateDesktopRect(mDesktopJni.GetDisplaySizeWidth(), mDesktopJni.GetDisplaySizeHeight());
		mDesktopJni.addOnNotifyScreenRecordListener(this);
		// Only KVM hosts query picture parameters; the reply arrives in onKvmQueryParamRes, which
		// seeds the colour and position values.
		if (mHost != null && mHost.isKVM())
		{
			mDesktopJni.kvmQueryParam();
			mDesktopJni.addOnKvmQueryParamResListener(this);
		}
		initMouse();
		// KVM hosts get their own toolbar. Other hosts get the control or watch toolbar by mode,
		// and all of them reach mMenuToolBar.
		if (mHost != null && mHost.isKVM())
		{
			mMenuToolBar = rootView.findViewById(R.id.desktop_menu_kvm_control);
			initKVMMenuTools(mMenuToolBar);
		}
		else
		{

			if (mMode == MODE_CONTROL)
			{
				mMenuToolBar = rootView.findViewById(R.id.desktop_menu_control);
			}
			else if (mMode == MODE_OBSERVE)
			{
				mMenuToolBar = rootView.findViewById(R.id.desktop_menu_watch);
			}
			initMenuTool(mMenuToolBar);
		}

		// The pop bar is the collapsed handle that is visible at start; tapping its header swaps
		// it for mMenuToolBar.
		mMenuPopBar = rootView.findViewById(R.id.remote_desktop_pop_viewgroup);
		mMenuPopBar.setVisibility(View.VISIBLE);
		initMenuPop(mMenuPopBar);
		mFingerView = rootView.findViewById(R.id.remote_desktop_finger);
		onPrepareView(rootView);
		// The screen count starts from the static value and is replaced when onEnumScreen reports.
		mScreenCounts = sScreenCont;
		loadData();
	}

	private static final int REQUEST_CODE = 1;

	@Override
	public void onKvmQueryParamRes(int horizon, int vertical, int red, int green, int blue, int brightness, int contrast, int result)
	{
		LogUtil.i("onKvmQueryParamRes", "message:horizon" + horizon + "vertical:" + vertical + "red:" + red + "green:" + green + "blue:" + blue + "brightness:" + brightness
				+ "contrast:" + contrast + "result:" + result);
		// Stores the queried parameters. An all-zero colour reply falls back to 50, the middle of
		// the 0..100 seekbars. Example: red 0, green 0, blue 0 gives 50/50/50, while red 0, green
		// 10, blue 0 is kept as is.
		init_horizon = horizon;
		init_vertical = vertical;
		init_red = red;
		init_green = green;
		init_blue = blue;
		if (init_red == 0 && init_green == 0 && init_blue == 0)
		{
			redProgress = 50;
			greenProgress = 50;
			blueProgress = 50;
		}
		else
		{
			redProgress = init_red;
			greenProgress = init_green;
			blueProgress = init_blue;
		}
	}

	@Override
	public void onNotifyScreenRecord(int result)
	{
		LogUtil.i("isSupportScreenRecord", "SupportScreenRecord:" + result);
	}

	/**
	 * Binds the KVM toolbar. The recorder label and checkbox fields point into this bar, so
	 * startScreenRecored and stopScreenRecored update it just as they update the normal toolbar.
	 */
	private void initKVMMenuTools(View rootView)
	{
		mTv_desktop_menu_lockscreen = (TextView) rootView.findViewById(R.id.tv_desktop_menu_lockscreen);
		View view = rootView.findViewById(R.id.desktop_menu_kvm_exit_viewgroup);
		view.setOnClickListener(mEventListener);
		view = rootView.findViewById(R.id.rl_destop_option_screen_viewgroup);
		view.setOnClickListener(mEventListener);
		view = rootView.findViewById(R.id.desktop_menu_screen_recorder_viewgroup);
		view.setOnClickListener(mEventListener);
		mTv_desktop_menu_screen_recorder = (TextView) rootView.findViewById(R.id.tv_desktop_menu_screen_recorder);
		mDesktop_menu_screen_recorder_checkbox = (CheckBox) rootView.findViewById(R.id.desktop_menu_screen_recorder_checkbox);
		view = rootView.findViewById(R.id.desktop_menu_screenshot_viewgroup);
		view.setOnClickListener(mEventListener);
		view = rootView.findViewById(R.id.desktop_menu_image_viewgroup);
		view.setOnClickListener(mEventListener);
	}

	/**
	 * Builds the floating mouse. Its listener turns drags, button presses and gestures into JNI
	 * mouse messages at the point the mouse's translation maps to on the desktop.
	 */
	private void initMouse()
	{
		// Shared by both toSide animations. Enabling small-mouse clicks only at animation end
		// keeps a tap during the slide from re-opening the big mouse.
		aListener = new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				smallMouseClickable = true;
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
			}
		};
		mouse = (Mouse) rootView.findViewById(R.id.remote_desktop_mouse);
		// Observe mode cannot send input, so the mouse is hidden there; the scroll circle stays
		// hidden until a scroll gesture.
		if (mMode == MODE_OBSERVE)
		{
			mouse.setVisibility(View.INVISIBLE);
		}
		else
		{
			mouse.setVisibility(View.VISIBLE);
		}
		circleScroll = (CircleScroll) rootView.findViewById(R.id.remote_desktop_circle);
		circleScroll.setVisibility(View.INVISIBLE);
		mouse.setMouseListener(new Mouse.MouseListener()
		{
			// Wheel threshold: a step fires once the finger has moved more than 3 × 10 = 30 pixels
			// vertically since the last step.
			private final int MinStep = 10;

			@Override
			public void OnScrollMove(MotionEvent event)
			{
				// The scroll circle is centred on the mouse (translation plus 78dp), and a hover
				// is sent at the mapped mouse point before any wheel step.
				circleScroll.setCenterY(mouse.getTranslationY() + UIUtils.dp2px(78, getActivity()));
				circleScroll.moveScoller(mouse.getTranslationX() + UIUtils.dp2px(78, getActivity()), event.getRawY(), event);
				float[] pt = { mouse.getTranslationX(), mouse.getTranslationY() };
				mDesktopView.transformPointToDesktop(pt);
				mDesktopJni.SendMouseHover("", (int) pt[0], (int) pt[1], true);
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					y1 = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					y2 = event.getRawY();

					// Example: y1 500 and a move to 535 gives 35 > 30, so a +100 wheel step is
					// sent and y1 becomes 535; the next step needs another 30 pixels either way.
					if (y2 - y1 > MinStep * 3)
					{
						mDesktopJni.SendMouseWheel("", (int) pt[0], (int) pt[1], 100, true);
						y1 = y2;
						break;
					}
					else if (y2 - y1 < -MinStep * 3)
					{
						mDesktopJni.SendMouseWheel("", (int) pt[0], (int) pt[1], -100, true);
						y1 = y2;
						break;
					}
					break;
				}
			}

			@Override
			public void OnRightUp()
			{
				// Button events are sent only when transformPointToDesktop succeeds for the mouse
				// point. The hover, wheel and move messages are sent without that check.
				float[] pt = { mouse.getTranslationX(), mouse.getTranslationY() };
				if (mDesktopView.transformPointToDesktop(pt))
				{
					mDesktopJni.SendMouseRBUp("", (int) pt[0], (int) pt[1], true);
				}
			}

			@Override
			public void OnRightDown()
			{
				float[] pt = { mouse.getTranslationX(), mouse.getTranslationY() };
				if (mDesktopView.transformPointToDesktop(pt))
				{
					mDesktopJni.SendMouseRBDown("", (int) pt[0], (int) pt[1], true);
				}
			}

			@Override
			public void OnLeftUp()
			{
				float[] pt = { mouse.getTranslationX(), mouse.getTranslationY() };
				if (mDesktopView.transformPointToDesktop(pt))
				{
					mDesktopJni.SendMouseLBUp("", (int) pt[0], (int) pt[1], true);
				}
			}

			@Override
			public void OnLeftDown()
			{
				float[] pt = { mouse.getTranslationX(), mouse.getTranslationY() };
				if (mDesktopView.transformPointToDesktop(pt))
				{
					mDesktopJni.SendMouseLBDown("", (int) pt[0], (int) pt[1], true);
				}
			}

			@Override
			public void OnMouseMove(float dx, float dy)
			{

				// The desktop point is taken before the mouse moves, so each move message carries
				// the position from before this drag step.
				float[] temp = { mouse.getTranslationX(), mouse.getTranslationY() };
				mDesktopView.transformPointToDesktop(temp);
				circleScroll.setCenterY(mouse.getTranslationY() + UIUtils.dp2px(78, getActivity()));
				// Edge zones: within 131dp of the right edge, left of 0, within 156dp of the
				// bottom, or above 0. In one of these the desktop pans 10 pixels the other way
				// while the mouse still moves by dx/dy; in the middle the mouse just moves and
				// panning is stopped.
				if (mouse.getTranslationX() > UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(131, mActivity))
				{
					mDesktopView.setStopMoveDesktop(false);
					mDesktopView.moveDesktopView(-10, 0, (int) mouse.getTranslationX(), (int) mouse.getTranslationY());
					// 校正鼠标坐标
					mouse.setTranslationX(mouse.getTranslationX() + dx);
					mouse.setTranslationY(mouse.getTranslationY() + dy);

				}
				else if (mouse.getTranslationX() < 0)
				{
					mDesktopView.setStopMoveDesktop(false);
					mDesktopView.moveDesktopView(10, 0, (int) mouse.getTranslationX(), (int) mouse.getTranslationY());
					mouse.setTranslationX(mouse.getTranslationX() + dx);
					mouse.setTranslationY(mouse.getTranslationY() + dy);
				}
				else if (mouse.getTranslationY() > UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(156, mActivity))
				{
					mDesktopView.setStopMoveDesktop(false);
					mDesktopView.moveDesktopView(0, -10, (int) mouse.getTranslationX(), (int) mouse.getTranslationY());
					mouse.setTranslationX(mouse.getTranslationX() + dx);
					mouse.setTranslationY(mouse.getTranslationY() + dy);
				}
				else if (mouse.getTranslationY() < 0)
				{
					mDesktopView.setStopMoveDesktop(false);
					mDesktopView.moveDesktopView(0, 10, (int) mouse.getTranslationX(), (int) mouse.getTranslationY());
					mouse.setTranslationX(mouse.getTranslationX() + dx);
					mouse.setTranslationY(mouse.getTranslationY() + dy);
				}
				else
				{
					mouse.setTranslationX(mouse.getTranslationX() + dx);
					mouse.setTranslationY(mouse.getTranslationY() + dy);
					mDesktopView.setStopMoveDesktop(true);
				}
				// The move is sent with the LBUTTON button name and the pre-move desktop point
				// computed above.
				mDesktopJni.SendMouseMove("LBUTTON", (int) temp[0], (int) temp[1], true);
			}

			@Override
			public void OnCenterDoubleCLick()
			{
				// Shrinking blocks small-mouse clicks until toSide's animation ends, and it stops
				// desktop panning.
				mouse.toSmallMouse();
				mDesktopView.setStopMoveDesktop(true);
				smallMouseClickable = false;

			}

			@Override
			public void OnBottomClick()
			{
				// The mouse is hidden while the shortcut menu shows; the menu's dismiss listener
				// makes it visible again.
				if (mouse.isShown())
				{
					mouse.setVisibility(View.INVISIBLE);
				}
				showMouseMenuPopupWindow();
			}

			@Override
			public void OnScrollUp()
			{
				circleScroll.setVisibility(View.INVISIBLE);
			}

			@Override
			public void OnSmallMouseClick()
			{
				if (smallMouseClickable)
					mouse.toBigMouse();

			}

			@Override
			public void OnSmallMouseMove(float dx, float dy)
			{
				// Horizontal small-mouse drags are free. A vertical step is refused when moving up
				// with the top already 61dp or more above the screen, or when moving down with
				// translationY at or below screen height minus 149dp.
				mouse.setTranslationX(mouse.getTranslationX() + dx);
				if (!(dy < 0 && mouse.getTranslationY() + UIUtils.dp2px(61, mActivity) <= 0) && !(dy > 0 && mouse.getTranslationY() >= UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(149, mActivity)))
				{
					mouse.setTranslationY(mouse.getTranslationY() + dy);
				}
			}

			@Override
			public void toSide()
			{
				// First clamps Y to between -61dp and screen height minus 95dp. Then X is animated
				// over 500ms to -61dp or to screen width minus 95dp, by which half holds the
				// centre (X + 78dp). Example: width 1080px at density 3, centre threshold X + 234
				// < 540, so X below 306 goes left.
				if (mouse.getTranslationY() + UIUtils.dp2px(61, mActivity) < 0)
				{
					mouse.setTranslationY(-UIUtils.dp2px(61, mActivity));
				}
				else if (mouse.getTranslationY() + UIUtils.dp2px(95, mActivity) > UIUtils.getScreenHeight(mActivity))
				{
					mouse.setTranslationY(UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(95, mActivity));
				}

				if (mouse.getTranslationX() + UIUtils.dp2px(78, mActivity) < UIUtils.getScreenWidth(mActivity) / 2)
				{
					ObjectAnimator oa = new ObjectAnimator();
					oa = ObjectAnimator.ofFloat(mouse, "translationX", UIUtils.dp2px(-61, mActivity));
					oa.setDuration(500);
					oa.addListener(aListener);
					oa.start();

				}
				else
				{
					ObjectAnimator oa = new ObjectAnimator();
					oa = ObjectAnimator.ofFloat(mouse, "translationX", UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(95, mActivity));
					oa.setDuration(500);
					oa.addListener(aListener);
					oa.start();

				}
				// With no soft keyboard up, the desktop is snapped so its bottom or right edge
				// does not leave an empty band inside the screen.
				if (upkeyboard == false)
				{
					if (mDesktopView.mDesktopRect.height() >= UIUtils.getScreenHeight(mActivity) && mDesktopView.mDesktopRect.bottom < UIUtils.getScreenHeight(mActivity))
					{
						mDesktopView.moveRectToBottomEdge();
					}
					if (mDesktopView.mDesktopRect.right < UIUtils.getScreenWidth(mActivity))
					{
						mDesktopView.moveRectToRightEdge();
					}
				}
			}

			@Override
			public void toCenter()
			{
				// X is snapped over 400ms to 0 or to screen width minus 156dp, whichever half it
				// is in. Y is pulled back inside 0..screen height minus 156dp only when it lies
				// outside that range.
				if (mouse.getTranslationX() < UIUtils.getScreenWidth(mActivity) / 2)
					ObjectAnimator.ofFloat(mouse, "translationX", 0).setDuration(400).start();
				else
					ObjectAnimator.ofFloat(mouse, "translationX", UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(156, mActivity)).setDuration(400).start();

				if (mouse.getTranslationY() < 0)
				{
					ObjectAnimator.ofFloat(mouse, "translationY", 0).setDuration(400).start();
				}
				else if (mouse.getTranslationY() > UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(156, mActivity))
				{
					ObjectAnimator.ofFloat(mouse, "translationY", UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(156, mActivity)).setDuration(400).start();
				}
			}

		});
		// Starting position centres the big mouse on the screen.
		mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
		mouse.setTranslationY(UIUtils.getScreenHeight(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
	}

	/**
	 * 加载数据
	 */
	private void loadData()
	{
		mDesktopJni.addOnGetSupportBlackScreenListener(mEventListener);
		mDesktopJni.getSupportBlackScreen();

		// 获取用户等级
		mLevel = Main.getUserLevel();
	}

	@Override
	protected boolean onDialogClick(int dialogId, int which)
	{
		if (dialogId == 1000 && DialogInterface.BUTTON_POSITIVE == which)
		{
			if (mDialogType == 0)
			{
				showToast(R.string.restart_sended);
				mDesktopJni.RestartRemote();
			}
			else if (1 == mDialogType)
			{
				showToast(R.string.shutdown_sended);
				mDesktopJni.ShutdownRemote();
			}
			else if (2 == mDialogType)
			{
				// Leaving a bound host, or one flagged by isCanBinding, offers to add it when
				// isShowDialog is on. A special package with addHost off just goes back. All other
				// cases go through shareBack.
				if ((mHost != null && mHost.isBinding()) || isCanBinding)
				{
					if (isShowDialog)
					{
						if (getPackageConfig().isSpecialPackage && !getPackageConfig().addHost)
						{
							backFragment();
						}
						else
						{
							showCheckDialog();
						}
					}
					else
					{
						shareBack();
					}
				}
				else
				{
					shareBack();
				}

			}
		}
		else if (dialogId == 1002 && DialogInterface.BUTTON_POSITIVE == which)
		{
			if ((mHost != null && mHost.isBinding()) || isCanBinding)
			{
				if (isShowDialog)
				{
					if (getPackageConfig().isSpecialPackage && !getPackageConfig().addHost)
					{
						backFragment();
					}
					else
					{
						showCheckDialog();
					}
				}
				else
				{
					shareBack();
				}
			}
			else
			{
				shareBack();
			}
		}
		else
		{
			return super.onDialogClick(dialogId, which);
		}
		return true;
	}

	private boolean isMiteBex;

	/**
	 * Records a ShareBean with plugin name "control" or "view" and the current time under
	 * "isshare". It then sets the back flag matching isMiteBex and pops this fragment.
	 */
	private void shareBack()
	{
		ShareBean shareBean = new ShareBean();
		time = System.currentTimeMillis();
		if (isControl())
		{
			shareBean.setPlugineName("control");
		}
		else
		{
			shareBean.setPlugineName("view");
		}
		shareBean.setTime(time);
		SPUtils.putObject("isshare", shareBean, getActivity());
		if (isMiteBex)
		{
			SPUtils.putBoolean("is_back_remote", true, getActivity());
		}
		else
		{
			SPUtils.putBoolean("isBack", true, getActivity());
		}
		backFragment();
	}

	private PicSettingListener mPicSettingListener = new PicSettingListener();

	/**
	 * 弹出对话框，提示用户添加主机
	 */
	public void showCheckDialog()
	{
		// 确定
		positiveListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (isMiteBex)
				{
					SPUtils.putString("fast_code_mitebex", mMiteBex, mActivity);
					startFragment(HostCodeAddUI.class, null, true);
				}
				else
				{
					SPUtils.putHost("is_binding", mHost, getActivity());
					startFragment(DiscoverLanScan.class, null, true);
				}
				// 对话框是否记住选择
				SPUtils.putBoolean("isShowBindDialog", !checkDialog.isChecked(), getActivity());
				checkDialog.dismiss();
			}
		};
		// 暂不添加
		negativeListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Cancel acts only while the dialog is showing, then returns from the session
				// without adding the host.
				if (checkDialog.isShowing())
				{
					checkDialog.dismiss();
					SPUtils.putBoolean("isShowBindDialog", !checkDialog.isChecked(), getActivity());
					backFragment();
				}
			}
		};

		checkDialog = new CheckDialog(mActivity);
		checkDialog.setTitleText(this.getActivity().getResources().getText(R.string.g_dialog_title).toString());
		checkDialog.setTitleText(getActivity().getResources().getString(R.string.g_dialog_title));
		checkDialog.setMessageText(getActivity().getResources().getString(R.string.host_add_whether));
		checkDialog.setPositiveButton(getActivity().getResources().getString(R.string.host_add_fast), positiveListener);
		checkDialog.setNegativeButton(getActivity().getResources().getString(R.string.Cancel), negativeListener);
		checkDialog.setCheckButton(getActivity().getResources().getString(R.string.Remember));
		checkDialog.setChecked(false);
		if (!checkDialog.isShowing())
			checkDialog.show();
	}

	/**
	 * Reused by dispatchTouchEvent for the toolbar hit rectangle so no Rect is allocated per
	 * touch.
	 */
	private Rect temp = new Rect();

	@Override
	public void onDeleteHost(Object host)
	{
		LogUtil.v(TAG, "onDeleteHost");
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

	}

	/**
	 * True while the JNI-side recording started by screenRecorder's last branch runs; onDestroy
	 * stops that recording if it is still set.
	 */
	private boolean isStart = false;

	@Override
	public void onDestroy()
	{
		// 释放录屏资源
		if (mDesktopView.isSurfaceRecording())
		{
			LogUtil.i("SCREEN", "OnDestroy................................");
			screenRecorder();
		}
		super.onDestroy();
		if (mDesktopJni != null)
		{
			if (isStart)
			{
				isStart = false;
				mDesktopJni.stopRecord();
			}
			mDesktopJni.removeRemoteDesktopListener(this);
			mDesktopJni.removeConnectorListener(this);
			mDesktopJni.removeOnGetSupportBlackScreenListener(mEventListener);
			mDesktopJni.removeOnGetBlackScreenListener(mEventListener);
			mDesktopJni.CancelPlugin();
			mDesktopJni.disconnectPlugin();
			mDesktopJni.removeOnKvmQueryParamResListener(this);
			mDesktopJni.removeOnNotifyScreenRecordListener(this);
			mDesktopJni = null;
		}
		if (mOpPopup != null)
			mOpPopup.dismiss();
		// 录屏资源释放
		if (mRecorder != null)
		{
			mRecorder.quit();
			mRecorder = null;
		}
		if (mPopupWindow != null && mPopupWindow.isShowing())
		{
			mPopupWindow.dismiss();
		}
		CancelSndJni();
		exitRemote = true;
	}

	@Override
	public void onUpdataHost(Object host)
	{
		Host h = (Host) host;
		// Integer.parseInt throws if the host status string is not a decimal number.
		int status = Integer.parseInt(h.getStatus());
		LogUtil.v(TAG, "onUpdataHost.getstatus:" + status);
	}

	@Override
	public void onStatusChanged(int nStatus, int nError)
	{
		LogUtil.v(TAG, "onStatusChanged");
		// Status 4 is handled as a failed connection: dialog 1002 opens, and its positive button
		// follows the same exit path as quitting.
		if (4 == nStatus)
		{
			Bundle bundle = new Bundle();
			bundle.putString("DIALOG_EXIT_TITLE", mActivity.getString(R.string.RemoteConnectFail));
			bundle.putString("DIALOG_EXIT_CONTENT", mActivity.getString(R.string.RemoteConnectFail_Content));
			showDialog(1002, bundle);
		}
	}

	@Override
	public void onNewFrame(int nError)
	{
		LogUtil.v(TAG, "onNewFrame, error:" + nError);
		// Each new frame requests a layout of the desktop view.
		mDesktopView.requestLayout();
	}

	@Override
	public void onEnumScreen(int numbers)
	{
		// Replaces the screen count that getScreenCount returns.
		mScreenCounts = numbers;

	}

	@Override
	public void onKickUser(int nError)
	{
		LogUtil.v(TAG, "onKickUser");
	}

	/***
	 * 准备View:按钮是否可用，等状态
	 * 
	 * @param v
	 */
	private void prepareOption(View v)
	{
		boolean isControl = isControl();

		UserItem[] items = mDesktopJni.EnumUsers();
		if (items.length > 1)
		{
			showSubView(v, R.id.change_remote_conversation);
		}
		else
		{
			hideSubView(v, R.id.change_remote_conversation);
		}

		int tmpInt = mActivity.getRequestedOrientation();
		if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT != tmpInt && ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE != tmpInt)
			tmpInt = R.string.remote_desktop_optionbar_lockscreen;
		else
			tmpInt = R.string.remote_desktop_optionbar_unlockscreen;
		TextView tv = (TextView) v.findViewById(R.id.remote_option_lockscreen_textview);
		tv.setText(tmpInt);
		mOptionBlackscreen = (TextView) v.findViewById(R.id.remote_option_blackscreen_textview);
		if (isControl)
		{
			boolean isChecked = mDesktopJni.isBlackScreen();
			if (isChecked)
			{
				mOptionBlackscreen.setText(R.string.remotedesktop_tools_backscreen_close);
			}
			else
			{
				mOptionBlackscreen.setText(R.string.remotedesktop_tools_backscreen);
			}
			mOptionBlackscreen.setEnabled(isChecked);
		}
		if (isControl)
		{
			this.showSubView(v, R.id.show_remote_desktop);
			this.showSubView(v, R.id.remote_desktop_showdesk_line);
			this.showSubView(v, R.id.restart_remote_host);
			this.showSubView(v, R.id.close_remote_host);
			this.showSubView(v, R.id.remote_desktop_shutdown_line);
		}
	}

	@SuppressLint("NewApi")
	private void screenRecorder()
	{
		if (Build.VERSION.SDK_INT >= 100)
		{
			mMediaProjectionManager = (MediaProjectionManager) UIUtils.getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);

			if (mRecorder != null)
			{
				mRecorder.quit();
				Toast.makeText(getActivity(), "Screen recorder is stopped...", Toast.LENGTH_SHORT).show();
				mRecorder = null;
				mTv_desktop_menu_screen_recorder.setText(R.string.remotedesktop_tools_screen_recorder);
				cancelRecorderWinow();

			}
			else
			{
				Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
				getActivity().startActivityForResult(captureIntent, REQUEST_CODE);
			}
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			// Stopping surface recording removes the timer popup before restoring the button state
			// and showing where the file went.
			if (mDesktopView.isSurfaceRecording())
			{
				mDesktopView.stopRecorder();
				cancelRecorderWinow();
				stopScreenRecored();
			}
			else
			{
				mSdCardPath = UIUtils.getSdCardPath();
				if (UIUtils.isAvaileble(mSdCardPath.sdPath))
				{
					mDesktopView.startRecorder();
					// startRecorder can fail, so recording state is checked again. On failure only
					// isRecode is cleared, which lets the next click retry.
					if (mDesktopView.isSurfaceRecording())
					{
						startScreenRecored();
					}
					else
					{
						isRecode = false;
					}
				}
				else
				{
					UIUtils.showSingleToast(R.string.screenrecord_infos, mActivity);
					isRecode = false;
				}
			}
		}
		else
		{
			if (!isStart)
			{
				isStart = true;
				// The file name uses the yyyyMMdd_HHmmss stamp; the folder is created only if it
				// does not exist yet.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
				String format = sdf.format(new Date());
				String sdPath = UIUtils.getSdCardPath().sdPath;
				if (UIUtils.isAvaileble(sdPath))
				{
					mRecorderPath = sdPath + File.separator + "oray" + File.separator + "video" + File.separator + format + ".ts";
					File filePath = new File(sdPath + File.separator + "oray" + File.separator + "video" + File.separator);
					if (!filePath.exists() && !filePath.isDirectory())
					{
						filePath.mkdirs();
					}
					mDesktopJni.startRecord(mRecorderPath);
					startScreenRecored();
				}
				else
				{
					UIUtils.showSingleToast(R.string.screenrecord_infos, mActivity);
				}
			}
			else
			{
				isStart = false;
				if (mDesktopJni != null)
					mDesktopJni.stopRecord();
				cancelRecorderWinow();
				UIUtils.showSingleToast(R.string.screenrecord_loading, mActivity);
				// After the JNI recording stops, the button state is restored and the file handed
				// to the media scanner only 2000 ms later. Meanwhile a loading toast is shown.
				mHandler.postDelayed(new Runnable()
				{
					public void run()
					{
						stopScreenRecored();
						UIUtils.scanFile(getActivity(), mRecorderPath);
					}
				}, 2000);
			}
		}
	}

	/**
	 * Shows the stopwatch popup and switches the recorder label and checkbox to their stop state.
	 * Clearing isRecode re-opens the click debounce set in EventListener.
	 */
	private void startScreenRecored()
	{
		showRecorderWindow();
		UIUtils.showSingleToast(R.string.start_screen_recorder, getActivity());
		mTv_desktop_menu_screen_recorder.setText(R.string.remotedesktop_tools_stop_screen_recorder);
		mDesktop_menu_screen_recorder_checkbox.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.selector_stop_screen_recorder));
		isRecode = false;
	}

	/**
	 * Returns the recorder controls to their start state and toasts whether the file went to
	 * external or internal storage, based on mSdCardPath.
	 */
	private void stopScreenRecored()
	{
		mDesktop_menu_screen_recorder_checkbox.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.selector_screen_recorder));
		mTv_desktop_menu_screen_recorder.setText(R.string.remotedesktop_tools_screen_recorder);
		UIUtils.showSingleToast(mSdCardPath.isOutSD ? R.string.screenrecord_place : R.string.screenrecord_place_internal_storage, mActivity);
		isRecode = false;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (Build.VERSION.SDK_INT >= 100)
		{
			MediaProjection mediaProjection = null;
			if (requestCode == getActivity().RESULT_OK)
			{
				mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
				// Without a projection nothing is recorded and the UI stays in its start state.
				if (mediaProjection == null)
				{
					Log.e("@@", "media projection is null");
					return;
				}
				// video size
				int width = UIUtils.getScreenWidth(mActivity);
				int height = UIUtils.getScreenHeight(mActivity);
				File file = new File(Environment.getExternalStorageDirectory(), "record-" + width + "x" + height + "-" + System.currentTimeMillis() + ".mp4");
				int bitrate = 6000000;
				mRecorder = new ScreenRecorder(width, height, bitrate, 1, mediaProjection, file.getAbsolutePath());
				mRecorder.start();
				showRecorderWindow();
				mTv_desktop_menu_screen_recorder.setText(R.string.remotedesktop_tools_stop_screen_recorder);

				Toast.makeText(getActivity(), "Screen recorder is running...", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showRecorderWindow()
	{
		// The content view is inflated on every call, but the PopupWindow is created only when
		// none exists, and the time label is taken from the new content.
		View contentView = View.inflate(mActivity, R.layout.screen_recorder_window, null);
		if (mRecorderPopWindow == null)
		{
			mRecorderPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		mRecorderPopWindow.showAtLocation(mDesktopView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		mTv_recorder_time = (TextView) contentView.findViewById(R.id.tv_recorder_time);
		// 秒表
		mRecordertimer = new Timer();
		// The task runs on the Timer's own thread, first at once and then every 1000 ms. It posts
		// the formatted count to mHandler and then increments it, so the label reads 0, 1, 2
		// seconds in turn.
		TimerTask task = new TimerTask()
		{
			@Override
			public void run()
			{
				Message msg = mHandler.obtainMessage();
				msg.what = 50001;
				msg.obj = UIUtils.changeSecondsToString(seconds);
				mHandler.sendMessage(msg);
				seconds++;
			}
		};
		mRecordertimer.schedule(task, 0, 1000);
	}

	/**
	 * 取消秒表，秒表窗口
	 */
	private void cancelRecorderWinow()
	{
		if (mRecordertimer != null)
		{
			mRecordertimer.cancel();
			mRecordertimer = null;
		}
		if (mRecorderPopWindow != null)
		{
			mRecorderPopWindow.dismiss();
			mRecorderPopWindow = null;
		}
		seconds = 0;
		if (mTv_recorder_time != null)
		{
			mTv_recorder_time.setText(UIUtils.changeSecondsToString(seconds));
		}
	}

	/**
	 * 切换黑屏
	 */
	public void switchBlackScreen()
	{
		// Reads the current black-screen state from the JNI and requests the opposite. The toast
		// and label describe the new state.
		boolean isChecked = mDesktopJni.isBlackScreen();
		if (isChecked)
		{
			showToast(R.string.remotedesktop_tip_blackscreen_close);
			mOptionBlackscreen.setText(R.string.remotedesktop_tools_backscreen);
		}
		else
		{
			showToast(R.string.remotedesktop_tip_blackscreen_open);
			mOptionBlackscreen.setText(R.string.remotedesktop_tools_backscreen_close);
		}
		mOptionBlackscreen.setEnabled(!isChecked);
		mDesktopJni.enableBlackScreen(!isChecked);
	}

	/**
	 * 切换语音
	 */
	public void switchVoice()
	{
		// checkbox
		boolean isChecked = mCb_desktop_menu_voice_checkbox.isChecked();
		if (isChecked)
		{
			SoundStopCapture();
			showToast(R.string.remotedesktop_tip_voice_close);
			if (isControl())
			{
				mAnalyticsManager.sendClickEvent("\u684c\u9762\u63a7\u5236", "\u5173\u95ed", "\u58f0\u97f3");
			}
			else
			{
				mAnalyticsManager.sendClickEvent("\u684c\u9762\u89c2\u770b", "\u5173\u95ed", "\u58f0\u97f3");
			}
			mTv_desktop_menu_voice.setText(R.string.remotedesktop_tools_voice_open);
			mCb_desktop_menu_voice_checkbox.setChecked(false);
		}
		else
		{
			ConnectSoundPlugin();
			SoundStartCapture();
			showToast(R.string.remotedesktop_tip_voice_open);
			if (isControl())
			{
				mAnalyticsManager.sendClickEvent("\u684c\u9762\u63a7\u5236", "\u5f00\u542f", "\u58f0\u97f3");
			}
			else
			{
				mAnalyticsManager.sendClickEvent("\u684c\u9762\u89c2\u770b", "\u5f00\u542f", "\u58f0\u97f3");
			}
			mTv_desktop_menu_voice.setText(R.string.remotedesktop_tools_voice_close);
			mCb_desktop_menu_voice_checkbox.setChecked(true);
		}
		// The saved config uses 0 for sound on and 1 for off, the same convention
		// onPrepareMenuTool reads back with IsWithSound.
		boolean isChecked_config = !isChecked;// 点击事件为取反操作
		int withSoundValue = isChecked_config ? 0 : 1;
		getConfig().SetWithSound(withSoundValue);
	}

	/**
	 * 处理操作
	 */
	private void handleOption(View v)
	{
		switch (v.getId())
		{
		case R.id.change_remote_conversation:
		{
			if (mConversationPopup == null)
			{
				mConversationPopup = new ConversationPopup(getActivity());
				mConversationPopup.setOnSubViewClickListener(mEventListener);
			}
			UserItem[] data = mDesktopJni.EnumUsers();
			int cur = mConversationPopup.getCurCheckedUserId();
			mConversationPopup.setData(cur, data, mDesktopJni);
			mConversationPopup.show(mDesktopView);
			break;
		}
		case R.id.remote_option_screenshot: // 截屏
			screenshot();
			break;
		case R.id.remote_option_blackscreen: // 黑屏
			switchBlackScreen();
			break;
		case R.id.remote_option_lockscreen: // 锁屏
		{
			// A fixed portrait or landscape request means the screen is locked, so the click
			// unlocks it to USER rotation. Otherwise it locks to whatever orientation the
			// configuration currently has.
			boolean lock = false;
			final int tmpInt = mActivity.getRequestedOrientation();
			if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == tmpInt || ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == tmpInt)
			{
				lock = true;
			}
			if (lock)
			{
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				showToast(R.string.remotedesktop_tip_unlock);
				Drawable drawable = getActivity().getResources().getDrawable(R.drawable.desktop_option_screen_lock_nomal_img_small);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				TextView tv = (TextView) v.findViewById(R.id.remote_option_lockscreen_textview);
				tv.setCompoundDrawables(drawable, null, null, null);
			}
			else
			{
				Drawable drawable = getActivity().getResources().getDrawable(R.drawable.desktop_option_screen_unlock_img_small);
				final int orientation = mActivity.getResources().getConfiguration().orientation;
				if (Configuration.ORIENTATION_LANDSCAPE == orientation)

					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				else
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				showToast(R.string.remotedesktop_tip_lock);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				TextView tv = (TextView) v.findViewById(R.id.remote_option_lockscreen_textview);
				tv.setCompoundDrawables(drawable, null, null, null);
			}

			break;
		}
		case R.id.remote_option_close_mouse: // 隐藏和显示小鼠标

			TextView tv_close_mouse = (TextView) v.findViewById(R.id.remote_option_close_mouse_textview);
			Drawable drawable_mouse;
			// Toggles the floating mouse and swaps the row's text and icon to offer the opposite
			// action.
			if (mouse.isShown())
			{
				mouse.setVisibility(View.INVISIBLE);

				tv_close_mouse.setText(R.string.remote_desktop_optionbar_openmouse);
				drawable_mouse = getActivity().getResources().getDrawable(R.drawable.desktop_option_screen_openmouse);
			}
			else
			{
				mouse.setVisibility(View.VISIBLE);
				tv_close_mouse.setText(R.string.remote_desktop_optionbar_closemouse);
				drawable_mouse = getActivity().getResources().getDrawable(R.drawable.desktop_option_screen_closemouse);
			}
			drawable_mouse.setBounds(0, 0, drawable_mouse.getMinimumWidth(), drawable_mouse.getMinimumHeight());
			tv_close_mouse.setCompoundDrawables(drawable_mouse, null, null, null);

			break;

		case R.id.show_remote_desktop: // 显示桌面
		{
			// Sends D with the LWIN modifier through SendHotKeyMessage.
			mDesktopJni.SendHotKeyMessage("D", "LWIN");
			mAnalyticsManager.sendClickEvent("\u684c\u9762\u63a7\u5236", "\u6253\u5f00", "\u663e\u793a\u684c\u9762");
		}
			break;
		case R.id.lock_remote_desktop: // 锁定桌面
			mDesktopJni.SendWinL();
			break;
		case R.id.restart_remote_host: // 重启
		{
			// Restart and shutdown only record mDialogType and ask for confirmation; the JNI call
			// is made in onDialogClick when the user confirms.
			mDialogType = 0;
			Bundle bundle = new Bundle();
			bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.REBOOT_REMOTE));
			bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.REBOOT_REMOTE_CONTENT));
			showDialog(1000, bundle);
		}
			break;
		case R.id.close_remote_host: // 关闭
		{
			mDialogType = 1;
			Bundle bundle = new Bundle();
			bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.SHUTDOWN_REMOTE));
			bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.SHUTDOWN_REMOTE_CONTENT));
			showDialog(1000, bundle);
		}
			break;
		case R.id.operation_gesture_guide: // 动作指南
			if (mMotionPopup == null)
			{
				mMotionPopup = new MotionPopup(getActivity());
				mMotionPopup.setOnSubViewClickListener(mEventListener);
			}
			mMotionPopup.show(mDesktopView);
			break;
		}
		mOpPopup.dismiss();
	}

	/**
	 * The capture of the desktop view runs on the short thread pool. The location toast is shown
	 * right away, before the capture finishes. Without usable storage only an error toast appears.
	 */
	private void screenshot()
	{
		SDCardEntity sdCardPath = UIUtils.getSdCardPath();
		if (UIUtils.isAvaileble(sdCardPath.sdPath))
		{
			ThreadPoolManage.getShortPool().execute(new Runnable()
			{
				@Override
				public void run()
				{
					UIUtils.screenShot(mDesktopView, "RemoteDesktopUI");
				}
			});
			UIUtils.showSingleToast(sdCardPath.isOutSD ? R.string.screenshot_place : R.string.screenshot_place_internal_storage, getActivity());
		}
		else
		{
			UIUtils.showSingleToast(R.string.screenshot_infos, getActivity());
		}
	}

	/**
	 * Builds a new focusable shortcut popup on every call, centred on the desktop view. Each item
	 * sends its key combination through MouseMenuClickEvent and then dismisses the popup.
	 */
	private void showMouseMenuPopupWindow()
	{
		View contentView = View.inflate(mActivity, R.layout.mouse_menu, null);
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// 小球归位
				if (!mouse.isShown())
					mouse.setVisibility(View.VISIBLE);

				// 隐藏导航栏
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
		// Returning false lets every touch reach the popup's normal handling.
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});
		mPopupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.transparent));
		mPopupWindow.showAtLocation(mDesktopView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Maps each menu item to keys. Single shortcuts go through SendHotKeyMessage. Multi-key
	 * combinations press keys in order and release them in reverse: for task manager that is Ctrl,
	 * Shift, Esc down, then Esc, Shift, Ctrl up.
	 */
	class MouseMenuClickEvent implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.ll_mouse_menu_copy:
				mDesktopJni.SendHotKeyMessage("c", "LCONTROL");
				break;
			case R.id.ll_mouse_menu_paste:
				mDesktopJni.SendHotKeyMessage("v", "LCONTROL");
				break;
			case R.id.ll_mouse_menu_delete:
				mDesktopJni.SendKeyDown("delete", 0);
				mDesktopJni.SendKeyUp("delete", 0);
				break;
			case R.id.ll_mouse_menu_explorer:
				mDesktopJni.SendHotKeyMessage("e", "LWIN");
				break;
			case R.id.ll_mouse_menu_task_manager:
				mDesktopJni.SendKeyDown("LCONTROL", 0);
				mDesktopJni.SendKeyDown("LSHIFT", 0);
				mDesktopJni.SendKeyDown("ESCAPE", 0);
				mDesktopJni.SendKeyUp("ESCAPE", 0);
				mDesktopJni.SendKeyUp("LSHIFT", 0);
				mDesktopJni.SendKeyUp("LCONTROL", 0);
				break;
			case R.id.ll_mouse_menu_ctrl_alt_del:
				mDesktopJni.SendKeyDown("LCONTROL", 0);
				mDesktopJni.SendKeyDown("LALT", 0);
				mDesktopJni.SendKeyDown("DELETE", 0);
				mDesktopJni.SendKeyUp("DELETE", 0);
				mDesktopJni.SendKeyUp("LALT", 0);
				mDesktopJni.SendKeyUp("LCONTROL", 0);
				break;
			case R.id.ll_mouse_menu_start_menu:
				mDesktopJni.SendKeyDown("LWIN", 0);
				mDesktopJni.SendKeyUp("LWIN", 0);
				break;
			case R.id.ll_mouse_menu_run:
				mDesktopJni.SendHotKeyMessage("r", "LWIN");
				break;
			case R.id.ll_mouse_menu_lock_system:
				mDesktopJni.SendHotKeyMessage("l", "LWIN");
				break;
			case R.id.ll_mouse_menu_cut:
				mDesktopJni.SendHotKeyMessage("x", "LCONTROL");
				break;
			case R.id.ll_mouse_menu_check_all:
				mDesktopJni.SendHotKeyMessage("a", "LCONTROL");
				break;
			case R.id.ll_mouse_menu_revoke:
				mDesktopJni.SendHotKeyMessage("z", "LCONTROL");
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

			case R.id.ll_mouse_menu_return_desktop:
				mDesktopJni.SendHotKeyMessage("d", "LWIN");
				break;
			case R.id.ll_mouse_menu_switch_window:
				mDesktopJni.SendHotKeyMessage("tab", "LWIN");
				break;
			case R.id.ll_mouse_menu_close_window:
				mDesktopJni.SendHotKeyMessage("F4", "LALT");
				break;
			}
			mPopupWindow.dismiss();
		}
	}

	/**
	 * The gesture guide popup handles only its close button.
	 */
	private void handleMotion(View v)
	{
		switch (v.getId())
		{
		case R.id.btnClose:
			mMotionPopup.dismiss();
			break;
		}
	}

	/**
	 * The conversation popup is dismissed on any button. Only OK switches the session to the user
	 * id selected in it.
	 */
	private void handleConversation(View v)
	{
		mConversationPopup.dismiss();
		switch (v.getId())
		{
		case R.id.btn_ok:
			int userId = mConversationPopup.getCurCheckedUserId();
			mDesktopJni.SwitchUser("", userId);
			break;
		}
	}

	@Override
	public int onDisplayChanged(int width, int height, int bpp)
	{
		mDesktopView.updateDesktopRect(width, height);
		return 0;
	}

	@Override
	public int onSwitchScreenEvent(int errorcode)
	{
		LogUtil.v(TAG, "onSwitchScreenEvent(), errorcode:" + errorcode);
		return 0;
	}

	@Override
	public void OnScreenResolutionListReceived()
	{
		if (isControl() && mHost != null)
		{
			boolean isKeepOrign = SPUtils.getBoolean("isKeepOrigin_" + mHost.getRemoteID(), true, getActivity());
			if (!isKeepOrign)
			{
				if (mHost.getSunloginVersionInt() > 23968)
				{
					DSPSetting[] dspArray = new DSPSetting[50];
					mDesktopJni.EnumDisplaySetting(dspArray);
					DSPSetting bestDSPSetting = UIUtils.bestRemoteResolution(dspArray, mActivity);
					mDesktopJni.ChangeDisplaySetting(bestDSPSetting.getWidth(), bestDSPSetting.getHeight(), 0);
				}
			}
		}
	}

	public int getScreenCount()
	{
		return mScreenCounts;
	}

	public void handleScreenSwitch(int screenIndex)
	{
		Toast.makeText(mActivity, R.string.switchscreen_switching, Toast.LENGTH_LONG).show();
	}

	public void handleSessionSwitch(int sessionIndex)
	{
		Toast.makeText(mActivity, R.string.conversation_switching, Toast.LENGTH_LONG).show();
	}

	/**
	 * Sets the mode and reports the matching screen name to analytics.
	 */
	private void enableControl(boolean control)
	{
		if (control)
		{
			mMode = MODE_CONTROL;
			mAnalyticsManager.sendAppView("\u684c\u9762\u63a7\u5236");
		}
		else
		{
			mMode = MODE_OBSERVE;
			mAnalyticsManager.sendAppView("\u684c\u9762\u89c2\u770b");
		}
	}

	public boolean isControl()
	{
		return MODE_CONTROL == mMode;
	}

	/**
	 * In observe mode the keyboard button on the pop bar is removed from the layout.
	 */
	protected void onPrepareView(View rootView)
	{
		if (mMode == MODE_OBSERVE)
		{
			View toolbar = rootView.findViewById(R.id.remote_desktop_toolbar_keyboard);
			toolbar.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean onLeftClick()
	{
		return onBackPressed();
	}

	@Override
	public boolean onBackPressed()
	{
		if (mImageSettingPop != null && mImageSettingPop.isShowing())
		{
			mImageSettingPop.dismiss();
			showToolBar();
		}
		else if (mMotionPopup != null && mMotionPopup.isShowing())
		{
			mMotionPopup.dismiss();
		}
		else if (mOpPopup != null && mOpPopup.isShowing())
		{
			mOpPopup.dismiss();
			mMenuToolBar.setVisibility(View.INVISIBLE);
			mMenuPopBar.setVisibility(View.VISIBLE);
		}
		else if (mKeyboardCtrlView != null && mKeyboardCtrlView.isShow())
		{
			clearKeyboardCtrlDown();
			mKeyboardCtrlView.performSubViewClick(R.id.btn_id_pack_up);
		}
		else
		{
			mDialogType = 2;
			Bundle bundle = new Bundle();
			bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.QUIT_REMOTE));
			bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.QUIT_REMOTE_CONTENT));
			showDialog(1000, bundle);
		}
		return true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mScreenOrientation = mActivity.getRequestedOrientation();
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mDesktopView.startDraw();
		mDesktopView.requestFocus();
		isShowDialog = SPUtils.getBoolean("isShowBindDialog", true, getActivity());
	}

	@Override
	public void onPause()
	{
		// Undoes onResume's window flags and orientation and closes the soft keyboard before
		// another screen shows.
		super.onPause();
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getActivity().setRequestedOrientation(mScreenOrientation);
		hideSoftInput();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// 释放录屏资源
		if (mDesktopView.isSurfaceRecording())
		{
			LogUtil.i("SCREEN", "OnStop................................");
			screenRecorder();
		}
		mDesktopView.stopDraw();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (mouse.isSmall())
		{
			mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(95, mActivity));
			mouse.setTranslationY(UIUtils.dp2px(50, mActivity));
		}
		else
		{
			mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
			mouse.setTranslationY(UIUtils.getScreenHeight(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
		}
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if (mImageSettingPop != null && mImageSettingPop.isShowing())
			{
				mImageSettingPop.dismiss();
				mImageSettingPop = new RemoteDesktopImageSettingPop(mActivity, R.layout.kvm_desktop_pop_land);
				mImageSettingPop.setOnPrepareViewDelegate(mEventListener);
				mImageSettingPop.setOnSubViewClickListener(mEventListener);
				mImageSettingPop.show(mDesktopView);

			}

		}
		else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			if (mImageSettingPop != null && mImageSettingPop.isShowing())
			{
				mImageSettingPop.dismiss();
				mImageSettingPop = new RemoteDesktopImageSettingPop(mActivity, R.layout.kvm_desktop_pop);
				mImageSettingPop.setOnPrepareViewDelegate(mEventListener);
				mImageSettingPop.setOnSubViewClickListener(mEventListener);
				mImageSettingPop.show(mDesktopView);
			}

		}
	}

	/**
	 * 是否已退出远程桌面
	 */
	private boolean exitRemote;
	/**
	 * True while the soft keyboard is detected as up; the layout listener clears it on the first
	 * hidden layout.
	 */
	private boolean upkeyboard;
	private View mMenuToolBar;
	private TextView mTv_desktop_menu_voice;
	private TextView mTv_desktop_menu_lockscreen;
	private TextView mTv_desktop_menu_screen_recorder;
	private CheckBox mDesktop_menu_screen_recorder_checkbox;
	private RelativeLayout mRL_desktop_menu_screen_recorder;
	private RelativeLayout mRl_desktop_menu_voice;
	private View mMenuPopBar;
	private CheckBox mCb_desktop_menu_voice_checkbox;
	private CheckBox mCb_desktop_menu_blackscreen_checkbox;
	/**
	 * Debounce for the recorder button. The click sets it, and the start, stop or failure paths
	 * clear it.
	 */
	private boolean isRecode;
	private ScreenRecorderTask mScreenRecorderTask = new ScreenRecorderTask();
	private RelativeLayout mRL_destop_menu_screen_shot;

	private CheckDialog checkDialog;
	private DialogInterface.OnClickListener positiveListener, negativeListener;
	/**
	 * Whether to offer adding the host on exit; onResume re-reads it from preferences, defaulting
	 * to true.
	 */
	private boolean isShowDialog = true;
	private Animator.AnimatorListener aListener;

	/**
	 * ScreenRecorderTask
	 * 
	 */
	private class ScreenRecorderTask implements Runnable
	{
		@Override
		public void run()
		{
			screenRecorder();
		}
	}

	private void ConnectSoundPlugin()
	{
		if (mSndJni == null)
		{
			mSndJni = new RemoteSoundChatJni();
			mSndListener = new SoundListener();
			mSndJni.addRemoteSoundChatListener(mSndListener);
			boolean bConnect = false;
			
			if (PluginConnectionUtils.isDirectLogin(mHost))
            {
                String directaddr;
                String directsession;
                if (mHost.getLoginStep()==Host.LoginStep.useLocalIp)
                {
                    directaddr = PluginConnectionUtils.generateLocalAddress(mHost.getLocalIp(), mHost.getTcpPort(),PluginName.SOUND.getName());
                    directsession = mHost.getDirectSession(mHost.getLocalIp(), mHost.getTcpPort());
                }
                else
                {
                    directaddr = PluginConnectionUtils.generateLocalAddress(mHost.getDiscoveryIp(), mHost.getTcpPort(),PluginName.SOUND.getName());
                    directsession = mHost.getDirectSession(mHost.getDiscoveryIp(), mHost.getTcpPort());
                }
                bConnect = mSndJni.connectPlugin(directaddr, directsession);
            }
			else if (address == null && session == null){
				bConnect = mSndJni.connectPlugin(mHost.getDomainAddr() + PluginName.SOUND.getName(), mHost.getSession());
			} else if (mHost == null){
				bConnect = mSndJni.connectPlugin(address + PluginName.SOUND.getName(), session);
			}
			
			LogUtil.v(TAG, "remote sound plugin connect result:" + bConnect);
		}
	}

	/**
	 * Does nothing when the sound plugin was never connected.
	 */
	public void SoundStartCapture()
	{
		if (mSndJni != null)
			mSndJni.startCapture();
	}

	public void SoundStopCapture()
	{
		if (mSndJni != null)
			mSndJni.stopCapture();
	}

	/**
	 * Removes the listener before stopping and disconnecting, then drops the plugin so
	 * ConnectSoundPlugin can create a new one.
	 */
	public void CancelSndJni()
	{
		if (mSndJni != null)
		{
			mSndJni.removeRemoteSoundChatListener(mSndListener);
			mSndJni.stopCapture();
			mSndJni.disconnectPlugin();
			mSndJni = null;
		}
	}

	private RemoteSoundChatJni mSndJni;
	private SoundListener mSndListener;

	/**
	 * Binds the control or watch toolbar. The more-options button is wired only in control mode
	 * and the watch screenshot button only in observe mode.
	 */
	private void initMenuTool(View rootView)
	{

		View view = mMenuToolBar.findViewById(R.id.desktop_menu_exit_viewgroup);
		view.setOnClickListener(mEventListener);
		view = mMenuToolBar.findViewById(R.id.desktop_menu_switchscreen_viewgroup);
		view.setOnClickListener(mEventListener);

		if (mMode == MODE_CONTROL)
		{
			view = mMenuToolBar.findViewById(R.id.desktop_menu_more_viewgroup);
			view.setOnClickListener(mEventListener);
		}

		mTv_desktop_menu_voice = (TextView) mMenuToolBar.findViewById(R.id.tv_desktop_menu_voice);
		// Runs before the checked-change listener is attached below, so the setChecked inside
		// onPrepareMenuTool does not reach onCheckedChanged.
		onPrepareMenuTool(mMenuToolBar);

		mCb_desktop_menu_voice_checkbox = (CheckBox) mMenuToolBar.findViewById(R.id.desktop_menu_voice_checkbox);
		mCb_desktop_menu_voice_checkbox.setOnCheckedChangeListener(this);

		mRL_desktop_menu_screen_recorder = (RelativeLayout) mMenuToolBar.findViewById(R.id.desktop_menu_screen_recorder_viewgroup);
		mTv_desktop_menu_screen_recorder = (TextView) mMenuToolBar.findViewById(R.id.tv_desktop_menu_screen_recorder);
		mDesktop_menu_screen_recorder_checkbox = (CheckBox) mMenuToolBar.findViewById(R.id.desktop_menu_screen_recorder_checkbox);
		mRl_desktop_menu_voice = (RelativeLayout) mMenuToolBar.findViewById(R.id.desktop_menu_voice_viewgroup);
		mRL_destop_menu_screen_shot = (RelativeLayout) mMenuToolBar.findViewById(R.id.desktop_menu_screenshot_viewgroup_watch);
		mRl_desktop_menu_voice.setOnClickListener(mEventListener);
		mRL_desktop_menu_screen_recorder.setOnClickListener(mEventListener);
		if (mMode == MODE_OBSERVE)
		{
			mRL_destop_menu_screen_shot.setOnClickListener(mEventListener);
		}
	}

	/**
	 * The header tap expands the full toolbar; the keyboard tap opens the soft and control
	 * keyboards.
	 */
	private void initMenuPop(View rootView)
	{
		View v = mMenuPopBar.findViewById(R.id.remote_desktop_toolbar_header);
		v.setOnClickListener(mEventListener);
		v = mMenuPopBar.findViewById(R.id.remote_desktop_toolbar_keyboard);
		v.setOnClickListener(mEventListener);
	}

	/**
	 * Voice is enabled only when the system reports sound-chat support. A saved value of 0 means
	 * sound on, which connects the plugin without starting capture. Switch-screen shows only with
	 * more than one screen, and in observe mode switch-user only with more than one user.
	 */
	private void onPrepareMenuTool(View menu)
	{
		// 声音
		mCb_desktop_menu_voice_checkbox = (CheckBox) menu.findViewById(R.id.desktop_menu_voice_checkbox);
		if (getSystemProperty().IsSoundChatSupported())
		{
			mCb_desktop_menu_voice_checkbox.setEnabled(true);

			int tmpInt = getConfig().IsWithSound();
			final boolean withSound = (0 == tmpInt);
			mCb_desktop_menu_voice_checkbox.setChecked(withSound);
			if (withSound)
			{
				ConnectSoundPlugin();
				mTv_desktop_menu_voice.setText(R.string.remotedesktop_tools_voice_close);
			}
			else
			{
				if (mTv_desktop_menu_voice != null)
				{
					mTv_desktop_menu_voice.setText(R.string.remotedesktop_tools_voice_open);
				}
			}
		}
		else
		{
			mCb_desktop_menu_voice_checkbox.setEnabled(false);
		}

		View v = menu.findViewById(R.id.desktop_menu_switchscreen_viewgroup);
		int screenCount = mDesktopJni.GetScreenCount();
		if (screenCount > 1)
		{
			v.setVisibility(View.VISIBLE);
		}
		else
		{
			v.setVisibility(View.GONE);
		}

		if (mMode == MODE_OBSERVE)
		{
			v = menu.findViewById(R.id.desktop_option_switchuser);
			UserItem[] items = mDesktopJni.EnumUsers();
			if (items.length > 1)
			{
				v.setVisibility(View.VISIBLE);
			}
			else
			{
				v.setVisibility(View.GONE);
			}
			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mConversationPopup == null)
					{
						mConversationPopup = new ConversationPopup(getActivity());
						mConversationPopup.setOnSubViewClickListener(mEventListener);
					}
					UserItem[] data = mDesktopJni.EnumUsers();
					int cur = mConversationPopup.getCurCheckedUserId();
					mConversationPopup.setData(cur, data, mDesktopJni);
					mConversationPopup.show(mDesktopView);
				}
			});
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		int id = buttonView.getId();
		switch (id)
		{
		case R.id.desktop_menu_moucetouch_checkbox:

			boolean mouse = !isChecked;
			getConfig().setMouseTouchMode(mMiteBex, mouse);
			if (mouse)
			{
				showToast(R.string.remotedesktop_tip_mode_mouse);
				if (isControl())
				{
					mAnalyticsManager.sendClickEvent("\u684c\u9762\u63a7\u5236", "\u5207\u6362", "\u89e6\u6478\u6a21\u5f0f");
				}
			}
			else
			{
				showToast(R.string.remotedesktop_tip_mode_touch);
				if (isControl())
				{
					mAnalyticsManager.sendClickEvent("\u684c\u9762\u63a7\u5236", "\u5207\u6362", "\u9f20\u6807\u6a21\u5f0f");
				}
			}
			break;
		}
	}

	/**
	 * 显示触摸指纹
	 * 
	 * @param x
	 * @param y
	 */
	void showTouchFinger(float x, float y)
	{
		float fingerW = mFingerView.getWidth();
		float fingerH = mFingerView.getHeight();
		float offsetX = x - fingerW / 2;
		float offsetY = y - fingerH / 2;
		AnimationSet animationSet = new AnimationSet(false);
		TranslateAnimation translateAnim = new TranslateAnimation(offsetX, offsetX, offsetY, offsetY);
		ScaleAnimation scaleAnim = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, fingerW / 2, fingerH / 2);
		AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
		animationSet.addAnimation(scaleAnim);
		animationSet.addAnimation(translateAnim);
		animationSet.addAnimation(alphaAnim);
		animationSet.setFillAfter(true);
		animationSet.setDuration(500);
		if (mFingerView.getVisibility() != View.VISIBLE)
		{
			mFingerView.setVisibility(View.VISIBLE);
		}
		animationSet.setDirtyView(mDesktopView);
		mFingerView.startAnimation(animationSet);
	}

	public void dismisOperation()
	{
		mOpPopup.dismiss();
	}

	/**
	 * Cycles to the next remote screen and wraps: with 3 screens the index goes 0, 1, 2, 0; with 1
	 * screen it stays 0.
	 */
	private void switchScreen()
	{
		int index = mDesktopJni.getScreenIndex();
		int count = mDesktopJni.GetScreenCount();
		if (index == count - 1)
		{
			index = 0;
		}
		else
		{
			index++;
		}
		mDesktopJni.SwitchScreen(index);
		showToast(R.string.remotedesktop_tip_switchscreen);
	}

	// Static Function
	public static void showSubView(View rootView, int res)
	{
		View v = rootView.findViewById(res);
		v.setVisibility(View.VISIBLE);
	}

	public static void hideSubView(View rootView, int res)
	{
		View v = rootView.findViewById(res);
		v.setVisibility(View.GONE);
	}

	/**
	 * The control keyboard is inflated from its ViewStub on first use and kept, since a stub can
	 * be inflated only once. The desktop view is told 50dp is taken by it.
	 */
	private void showKeyboardCtrlView()
	{
		if (mKeyboardCtrlView == null)
		{
			// Keyboard View 0
			ViewStub vs = (ViewStub) rootView.findViewById(R.id.desktop_keyboard_ctrl_viewstub);
			View v = vs.inflate();
			mKeyboardCtrlView = new KeyboardCtrlView(v);
			mKeyboardCtrlView.setOnSubViewClickListener(mEventListener);
		}
		mKeyboardCtrlView.show();
		// 设置Keyboard高度
		mDesktopView.setUpkeyboardHight(UIUtils.dp2px(50, mActivity));
	}

	/**
	 * The function and base panels share one 140dp height setting on the desktop view, and only
	 * one of them is shown at a time.
	 */
	private void showKeyboardFunView()
	{
		if (mKeyboardFunView == null)
		{
			// Keyboard View 1
			ViewStub vs = (ViewStub) rootView.findViewById(R.id.desktop_keyboard_fun_viewstub);
			View v = vs.inflate();
			mKeyboardFunView = new KeyboardFunView(v);
			mKeyboardFunView.setOnSubViewTouchListener(mEventListener);
		}

		mKeyboardFunView.show();

		// 设置Keyboard高度
		mDesktopView.setkeyboardViewHight(UIUtils.dp2px(140, mActivity));
	}

	private void showKeyboardBaseView()
	{
		if (mKeyboardBaseView == null)
		{
			// Keyboard Base View 1
			ViewStub vs = (ViewStub) rootView.findViewById(R.id.desktop_keyboard_base_viewstub);
			View v = vs.inflate();
			mKeyboardBaseView = new KeyboardBaseView(v);
			mKeyboardBaseView.setOnSubViewClickListener(mEventListener);
		}

		mKeyboardBaseView.show();

		// 设置Keyboard高度
		mDesktopView.setkeyboardViewHight(UIUtils.dp2px(140, mActivity));
	}

	/**
	 * Hiding resets the height reserved for that keyboard to 0 after re-adjusting the desktop.
	 */
	private void hideKeyboardCtrlView()
	{
		if (mKeyboardCtrlView != null)
		{
			mKeyboardCtrlView.hide();
			mDesktopView.adjustView();// 键盘隐藏时调用，防止移动后无法复位
			mDesktopView.setUpkeyboardHight(0);
		}
	}

	private void hideKeyboardFunView()
	{
		if (mKeyboardFunView != null)
		{
			mKeyboardFunView.hide();
			mDesktopView.adjustView();
			mDesktopView.setkeyboardViewHight(0);
		}
	}

	private void hideKeyboardBaseView()
	{
		if (mKeyboardBaseView != null)
		{
			mKeyboardBaseView.hide();
			mDesktopView.adjustView();
			mDesktopView.setkeyboardViewHight(0);
		}
	}

	/**
	 * Pack-up releases latched modifiers and hides every keyboard and the toolbar. The more button
	 * switches between the function and base panels. Any other button is a modifier: its pressed
	 * state sends key down and its released state key up, so modifiers latch until pressed again.
	 */
	private void handleKeyboardCtrl(View v)
	{
		int vId = v.getId();
		if (R.id.btn_id_pack_up == vId)
		{
			clearKeyboardCtrlDown();
			mKeyboardCtrlView.hide();
			hideSoftInput();
			hideKeyboardCtrlView();
			hideKeyboardBaseView();
			hideKeyboardFunView();
			mMenuToolBar.setVisibility(View.GONE);
			mMenuPopBar.setVisibility(View.VISIBLE);
		}
		else if (R.id.btn_id_more_one == vId)
		{
			switchKeyboardFunBaseSoft(false);
		}
		else
		{
			switchKeyboardFunBaseSoft(true);
			mKeycode_Up = KeyboardCtrlView.mKey.get(v.getId());
			boolean ispressed = v.isPressed();
			if (ispressed)
			{
				mDesktopJni.SendKeyDown(mKeycode_Up, 0);
			}
			else
			{
				mDesktopJni.SendKeyUp(mKeycode_Up, 0);
			}
		}
	}

	/**
	 * Sends key down on ACTION_DOWN and key up on UP, OUTSIDE or CANCEL, so a cancelled touch does
	 * not leave the key held. Returning false leaves the touch to the view.
	 */
	private boolean handleKeyboardFunKey(View v, MotionEvent event)
	{
		int action = event.getAction();
		String keyCode = KeyboardFunView.mKey.get(v.getId());
		if (action == MotionEvent.ACTION_DOWN)
		{
			mDesktopJni.SendKeyDown(keyCode, 0);
		}
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_OUTSIDE || action == MotionEvent.ACTION_CANCEL)
		{
			mDesktopJni.SendKeyUp(keyCode, 0);
		}
		return false;
	}

	/**
	 * Sends a full press of the tapped key, then releases latched modifiers through
	 * clearKeyboardCtrlDown, so a modifier applies to the next base key only.
	 */
	private void handleKeyboardBase(View v)
	{
		String keyCode = KeyboardBaseView.mKey.get(v.getId());
		mDesktopJni.SendKeyDown(keyCode, 0);
		mDesktopJni.SendKeyUp(keyCode, 0);
		clearKeyboardCtrlDown();
		switchKeyboardFunBaseSoft(true);
	}

	/**
	 * 切换基础键盘、功能键盘和软键盘
	 * 
	 * @param func
	 *            true,选择功能键
	 */
	private void switchKeyboardFunBaseSoft(boolean func)
	{
		boolean funDown = mKeyboardCtrlView.isFunDown();
		boolean moreDown = mKeyboardCtrlView.isMoreDown();
		if (!funDown && !moreDown)
		{
			showSoftInput(mDesktopView);
			hideKeyboardBaseView();
			hideKeyboardFunView();
		}
		else if (funDown && moreDown && func || funDown && !moreDown)
		{
			hideSoftInput();
			showKeyboardBaseView();
			hideKeyboardFunView();
		}
		else if (funDown && moreDown && !func || moreDown && !funDown)
		{
			hideSoftInput();
			hideKeyboardBaseView();
			showKeyboardFunView();
		}
	}

	/**
	 * Clicks each latched button, more included, so each goes through its own release path instead
	 * of only resetting flags.
	 */
	private void clearKeyboardCtrlDown()
	{
		if (mKeyboardCtrlView.isCtrlDown())
		{
			mKeyboardCtrlView.performSubViewClick(R.id.btn_id_ctrl);
		}
		if (mKeyboardCtrlView.isShiftDown())
		{
			mKeyboardCtrlView.performSubViewClick(R.id.btn_id_shift);
		}
		if (mKeyboardCtrlView.isAltDown())
		{
			mKeyboardCtrlView.performSubViewClick(R.id.btn_id_alt);
		}
		if (mKeyboardCtrlView.isWinDown())
		{
			mKeyboardCtrlView.performSubViewClick(R.id.btn_id_win);
		}
		if (mKeyboardCtrlView.isMoreDown())
		{
			mKeyboardCtrlView.performSubViewClick(R.id.btn_id_more_one);
		}
	}

	private ClickableTextView textview_prompt;

	/**
	 * 检测当前用户的等级，并显示提示
	 *
	 * @param rootView
	 */
	private void checkUserPayLevel(final ViewGroup rootView)
	{
		textview_prompt = new ClickableTextView(getActivity(), getActivity().getResources().getString(R.string.remote_prompt1), 11, 16, new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				rootView.removeView(textview_prompt);
				getObjectMap().put("KEY_HOST", mHost);
				Bundle bundle = new Bundle();
				bundle.putInt("key_pay_src", 2);
				startFragment(PayProUI.class, bundle, true);
			}
		});
		textview_prompt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rootView.addView(textview_prompt);
	}

	@Override
	public void onFps(int fps)
	{
		// The prompt appears once for level-0 users when fps is 3 or lower at least 10 seconds
		// after onCreate. Example: fps 2 at 12 s shows it; a later fps of 5 only makes it
		// invisible.
		gapTime = System.currentTimeMillis() - initTime;
		// 免费用户连接10秒后帧率不高于3时，只显示一次温馨提示
		if (fps <= 3 && mLevel == 0 && mFpsPopCount < 1 && gapTime >= 10000)
		{
			checkUserPayLevel(rootView);
			mFpsPopCount++;
		}
		if (fps > 3 && textview_prompt != null && textview_prompt.isShown())
		{
			textview_prompt.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onSingleTap(MotionEvent event)
	{
		if (mKeyboardCtrlView == null || (mKeyboardCtrlView != null && !mKeyboardCtrlView.isShow()))
		{
			mMenuToolBar.setVisibility(View.GONE);
			mMenuPopBar.setVisibility(View.VISIBLE);
		}
		float x = event.getRawX();
		float y = event.getRawY();
	}

	/**
	 * Capture resumes only if the voice checkbox is on; image data resumes whenever the JNI object
	 * still exists.
	 */
	public boolean StartReceiveImageData()
	{
		boolean isChecked = mCb_desktop_menu_voice_checkbox.isChecked();
		if (isChecked && mSndJni != null)
		{
			mSndJni.startCapture();
		}
		if (mDesktopJni != null)
		{
			mDesktopJni.ReceiveImageData(true);
		}
		return true;
	}

	/**
	 * Pauses sound capture and image data without disconnecting either plugin.
	 */
	public boolean StopReceiveImageData()
	{
		if (mSndJni != null)
		{
			mSndJni.stopCapture();
		}
		if (mDesktopJni != null)
		{
			mDesktopJni.ReceiveImageData(false);
		}
		return true;
	}

	/**
	 * Keeps the last status reported by the sound plugin, starting at 4 before any report.
	 */
	class SoundListener implements IRemoteSoundChatListener
	{
		private int m_cnts = 4;

		public int getStatus()
		{
			return m_cnts;
		}

		@Override
		public void onStatusChanged(int nStatus, int nError)
		{
			LogUtil.v(TAG, "SoundListener: status = " + nStatus);
			m_cnts = nStatus;
		}
	}

	/**
	 * Central router. Popups and keyboards report with themselves as sender, and the handlers
	 * compare that sender with the fields holding each instance.
	 */
	private class EventListener implements View.OnClickListener, RemoteDesktopJni.OnGetSupportBlackScreenListener, RemoteDesktopJni.OnGetBlackScreenListener, OnPrepareViewDelegate, OnSubViewClickListener, OnSubViewTouchListener
	{
		@Override
		public void onClick(View v)
		{
			int vId = v.getId();
			switch (vId)
			{
			case R.id.remote_desktop_toolbar_header:
				mMenuToolBar.setVisibility(View.VISIBLE);
				mMenuPopBar.setVisibility(View.INVISIBLE);

				break;
			case R.id.remote_desktop_toolbar_keyboard:
				showSoftInput(mDesktopView);
				showKeyboardCtrlView();
				mMenuPopBar.setVisibility(View.GONE);
				break;
			case R.id.desktop_menu_voice_viewgroup:
				switchVoice();
				break;

			case R.id.desktop_menu_exit_viewgroup:
				onBackPressed();
				break;
			case R.id.desktop_menu_switchscreen_viewgroup:
				switchScreen();
				break;
			// Recording needs Android 4.3 or later here. isRecode drops repeated clicks until the
			// posted task has run and cleared it.
			case R.id.desktop_menu_screen_recorder_viewgroup:
				// Android 4.3及以上版本才支持录屏
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
				{
					if (!isRecode)
					{
						isRecode = true;
						mHandler.removeCallbacks(mScreenRecorderTask);
						mHandler.postDelayed(mScreenRecorderTask, 500);
					}
				}
				else
				{
					UIUtils.showSingleToast(R.string.screenrecord_sdk_limit, getActivity());
				}
				break;
			case R.id.desktop_menu_more_viewgroup:
				if (mOpPopup == null)
				{
					mOpPopup = new OperationXmlPopup(mActivity);
					mOpPopup.setOnPrepareViewDelegate(mEventListener);
					mOpPopup.setOnSubViewClickListener(mEventListener);
				}
				mOpPopup.show(mDesktopView);
				break;
			case R.id.desktop_menu_kvm_exit_viewgroup:
				onBackPressed();
				break;
			// Same lock and unlock logic as the popup option, but it updates the KVM toolbar's
			// button background and label.
			case R.id.rl_destop_option_screen_viewgroup:
			{
				boolean lock = false;
				final int tmpInt = mActivity.getRequestedOrientation();

				View ib = mMenuToolBar.findViewById(R.id.desktop_option_screen_lock);
				if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == tmpInt || ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == tmpInt)
				{
					lock = true;
				}
				if (lock)
				{
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
					showToast(R.string.remotedesktop_tip_unlock);
					ib.setBackgroundResource(R.drawable.selector_ib_desktop_option_screenlock);
					mTv_desktop_menu_lockscreen.setText(R.string.remote_desktop_optionbar_lockscreen);
				}
				else
				{
					ib.setBackgroundResource(R.drawable.selector_ib_desktop_option_screenunlock);
					final int orientation = mActivity.getResources().getConfiguration().orientation;
					if (Configuration.ORIENTATION_LANDSCAPE == orientation)
					{
						mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					else
					{
						mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					mTv_desktop_menu_lockscreen.setText(R.string.remote_desktop_optionbar_unlockscreen);
					showToast(R.string.remotedesktop_tip_lock);
				}

				break;

			}
			case R.id.desktop_menu_screenshot_viewgroup:
				screenshot();
				break;
			// A new image-settings popup is built on each click, with the portrait layout;
			// onConfigurationChanged swaps layouts later.
			case R.id.desktop_menu_image_viewgroup:
				mMenuToolBar.setVisibility(View.INVISIBLE);
				mImageSettingPop = new RemoteDesktopImageSettingPop(mActivity, R.layout.kvm_desktop_pop);
				mImageSettingPop.setOnPrepareViewDelegate(mEventListener);
				mImageSettingPop.setOnSubViewClickListener(mEventListener);
				mImageSettingPop.show(mDesktopView);

				break;
			case R.id.desktop_menu_screenshot_viewgroup_watch:
				screenshot();
				break;
			default:
				break;

			}
		}

		@Override
		public void onGetSupportBlackScreen(boolean support)
		{
			if (support)
			{
				mDesktopJni.addOnGetBlackScreenListener(this);
				mDesktopJni.getBlackScreen();
			}
		}

		@Override
		public void onGetBlackScreen(boolean black)
		{

		}

		@Override
		public void onPrepareView(Object sender, View rootView)
		{
			if (sender == mOpPopup)
				prepareOption(rootView);
			else if (sender == mImageSettingPop)
				prepareImageSetting(rootView);
		}

		@Override
		public void onSubViewClick(Object sender, View v)
		{
			if (sender == mOpPopup)
				handleOption(v);
			else if (sender == mMotionPopup)
				handleMotion(v);
			else if (sender == mConversationPopup)
				handleConversation(v);
			else if (sender == mKeyboardCtrlView)
				handleKeyboardCtrl(v);
			else if (sender == mKeyboardBaseView)
				handleKeyboardBase(v);
		}

		@Override
		public boolean onSubViewTouch(Object sender, View v, MotionEvent event)
		{
			boolean handle = false;
			if (sender == mKeyboardFunView)
				handle = handleKeyboardFunKey(v, event);
			return handle;
		}
	}

	private class PicSettingListener implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.close_view:
				if (mImageSettingPop != null && mImageSettingPop.isShowing())
				{
					mImageSettingPop.dismiss();
					showToolBar();
				}
				break;
			case R.id.auto_adjust:
				mDesktopJni.kvmSetParam(-9999, -9999, redProgress, greenProgress, blueProgress, 0, 0);
				break;
			case R.id.left:

				init_horizon = init_horizon - 3;
				mDesktopJni.kvmSetParam(init_horizon, init_vertical, redProgress, greenProgress, blueProgress, 0, 0);
				break;
			case R.id.right:

				init_horizon = init_horizon + 3;
				mDesktopJni.kvmSetParam(init_horizon, init_vertical, redProgress, greenProgress, blueProgress, 0, 0);
				break;
			case R.id.up:

				init_vertical = init_vertical + 3;
				mDesktopJni.kvmSetParam(init_horizon, init_vertical, redProgress, greenProgress, blueProgress, 0, 0);
				break;
			case R.id.down:

				init_vertical = init_vertical - 3;
				mDesktopJni.kvmSetParam(init_horizon, init_vertical, redProgress, greenProgress, blueProgress, 0, 0);
				break;
			// Reset sets the colours back to 50 in the JNI, on the seekbars and in the stored
			// values; position is kept.
			case R.id.reset:
				mDesktopJni.kvmSetParam(init_horizon, init_vertical, 50, 50, 50, 0, 0);
				redSeekBar.setProgress(50);
				greenSeekBar.setProgress(50);
				blueSeekBar.setProgress(50);
				redProgress = 50;
				greenProgress = 50;
				blueProgress = 50;
				break;
			}

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			int progress = seekBar.getProgress();
			if (seekBar == redSeekBar)
			{
				redProgress = progress;
			}
			else if (seekBar == greenSeekBar)
			{
				greenProgress = progress;
			}
			else if (seekBar == blueSeekBar)
			{
				blueProgress = progress;
			}
			mDesktopJni.kvmSetParam(init_horizon, init_vertical, redProgress, greenProgress, blueProgress, 0, 0);
		}
	}

	/**
	 * Rebinds the controls each time the image-settings popup is prepared. The seekbars run 0..100
	 * and start at the stored colour values.
	 */
	private void prepareImageSetting(View view)
	{
		close_view = view.findViewById(R.id.close_view);
		close_view.setOnClickListener(mPicSettingListener);

		up = (ImageView) view.findViewById(R.id.up);
		down = (ImageView) view.findViewById(R.id.down);
		left = (ImageView) view.findViewById(R.id.left);
		right = (ImageView) view.findViewById(R.id.right);

		up.setOnClickListener(mPicSettingListener);
		down.setOnClickListener(mPicSettingListener);
		left.setOnClickListener(mPicSettingListener);
		right.setOnClickListener(mPicSettingListener);

		redSeekBar = (TargetSeekBar) view.findViewById(R.id.red);
		greenSeekBar = (TargetSeekBar) view.findViewById(R.id.green);
		blueSeekBar = (TargetSeekBar) view.findViewById(R.id.blue);

		redSeekBar.setOnSeekBarChangeListener(mPicSettingListener);
		greenSeekBar.setOnSeekBarChangeListener(mPicSettingListener);
		blueSeekBar.setOnSeekBarChangeListener(mPicSettingListener);

		redSeekBar.setMax(100);
		greenSeekBar.setMax(100);
		blueSeekBar.setMax(100);
		redSeekBar.setProgress(redProgress);
		blueSeekBar.setProgress(blueProgress);
		greenSeekBar.setProgress(greenProgress);

		reset = (Button) view.findViewById(R.id.reset);
		reset.setOnClickListener(mPicSettingListener);
		autoadjust = (Button) view.findViewById(R.id.auto_adjust);
		autoadjust.setOnClickListener(mPicSettingListener);
	}

	/**
	 * Collapses the toolbar back to the pop-bar handle.
	 */
	public void showToolBar()
	{
		mMenuPopBar.setVisibility(View.VISIBLE);
		mMenuToolBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if ((mKeyboardCtrlView != null && !mKeyboardCtrlView.isShow() && action == MotionEvent.ACTION_DOWN) || (mMenuToolBar.isShown() && action == MotionEvent.ACTION_DOWN))
		{
			mMenuToolBar.getHitRect(temp);

			if (!temp.contains((int) ev.getX(), (int) ev.getY()))
			{
				mMenuToolBar.setVisibility(View.INVISIBLE);
				mMenuPopBar.setVisibility(View.VISIBLE);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
