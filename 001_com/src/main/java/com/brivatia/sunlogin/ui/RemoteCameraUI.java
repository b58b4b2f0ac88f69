/*
 * Shows a remote camera stream in a fragment. onCreate takes a Host and a RemoteCameraJni from the
 * object map, and initView binds the JNI object to the CameraView and registers one EventListener
 * for camera, connection, popup and seek-bar callbacks. Toolbar and popup clicks all go through
 * EventListener.onClick to screenshot, recording, definition, image-setting, camera-switch and
 * sound actions. Popups are built lazily and filled through onPrepareView, which picks the prepare
 * method by comparing the sender with each popup field. Sound chat uses a separate
 * RemoteSoundChatJni whose lifetime follows the sound toggle and onDestroy. Exit, logon failure
 * and disconnection all end in dialogs that either prompt to bind the host or leave while saving a
 * share record.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.PluginName;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.ShareBean;
import com.brivatia.sunlogin.dialog.CheckDialog;
import com.brivatia.sunlogin.entity.SDCardEntity;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotecamera.IRemoteCameraListener;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.plugin.remotesoundchat.IRemoteSoundChatListener;
import com.brivatia.sunlogin.plugin.remotesoundchat.RemoteSoundChatJni;
import com.brivatia.sunlogin.popup.CameraOperationXmlPopup;
import com.brivatia.sunlogin.popup.CameraOptionSelect;
import com.brivatia.sunlogin.popup.ImageSettingPop;
import com.brivatia.sunlogin.ui.discover.DiscoverLanScan;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PluginConnectionUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.ScreenShotUtils;
import com.brivatia.sunlogin.util.ThreadPoolManage;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.view.CameraView;
import com.brivatia.sunlogin.widget.TargetSeekBar;
import com.brivatia.sunlogin.interfaces.OnPrepareViewDelegate;
import com.brivatia.sunlogin.interfaces.OnSubViewClickListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 远程摄像头
 */
public class RemoteCameraUI extends FragmentUI implements ImageSettingPop.CameraMenu {
    private static final String TAG = "RemoteCameraUI";
    private String mCamName = null;
    private Host mHost = null;
    private CameraView mCameraView = null;
    /**
     * Created lazily by switchCamera and reused afterwards; onBackPressed closes it when it is
     * showing.
     */
    private RemoteCameraSelect m_camera_select = null;
    private TextView mTextViewCameraName = null;
    /**
     * Set in onCreate and used from initView onward. onDestroy cancels the plugin and sets this to
     * null, after which StartReceiveImageData and StopReceiveImageData return false.
     */
    private RemoteCameraJni mCamJni = null;
    private boolean flag = true;
    private boolean tag = true;

    /**
     * 标准清晰度
     */
    private static final int DEFINITION_STANDARD = 0;

    /**
     * 高清
     */
    private static final int DEFINITION_HIGH = 1;

    /**
     * 超清
     */
    private static final int DEFINITION_ULTRA_HIGH = 2;

    private static final int DEFINITION_FREQUENCY = -1;

    /**
     * 清晰度选择
     */
    private CameraOptionSelect mCameraDefinitionSelect;

    /**
     * 图像设置
     */
    private CameraOptionSelect mCameraImageSetSelect;

    /**
     * 当前清晰度
     */
    private int mCurrentType;

    private Map<String, String> angle = new HashMap<String, String>();
    private Map<String, String> orien = new HashMap<String, String>();

    //当前角度
    private int oldAngle = 0;

    //旋转角度
    private int subAngle;
    public static final String PARAM_KEY_HOST = "PARAM_KEY_HOST";
    public static final String PARAM_KEY_CAMERAJNI = "PARAM_KEY_CAMERAJNI";
    public static final String PARAM_CAMERANAME = "PARAM_CAMERANAME";
    private int newAngle = 0;
    private float accelerometer = 0;
    private static final float MAX_ACCELEROMETER = 9.81f;

    /**
     * Parallel arrays indexed by definition level 0 to 2, matching the DEFINITION constants: map
     * keys for mDefinishMap, the label string and the icon shown in the operation popup.
     */
    private static String[] definitions = {"Standard", "High", "SuperHigh"};
    private static int[] index_definitions = {R.string.remote_camera_standard, R.string.remote_camera_high, R.string.remote_camera_ultra_high};
    private static int[] index_img_definitions = {R.drawable.definition_sd_normal, R.drawable.definition_hd_normal, R.drawable.definition_hd_normal};
    /**
     * Requested orientation saved in onResume before switching to user orientation, and restored
     * in onPause.
     */
    private int mScreenOrientation;
    private Activity mActivity = null;
    /**
     * Read once in initView; preparePopupView hides the switch-camera row when this is 1 or less.
     */
    private int mCameraCount;
    private View mView;
    /**
     * Maps definitions keys to the check-mark views of the definition popup; rebuilt each time
     * that popup is prepared with bit 4 or bit 2 set.
     */
    private Map<String, View> mDefinishMap;
    private ImageView mIv_camera_toolbar_voice;
    public CameraOperationXmlPopup mCameraOperaPopup;
    /**
     * Current sound toggle state, seeded from config in initView and flipped by the voice button;
     * StartReceiveImageData and StopReceiveImageData act only while it is true.
     */
    private boolean isWithSound;
    private TextView mTv_camera_toolbar_voice;

    /**
     * 声音相关变量的对象
     */
    private RemoteSoundChatJni mSndJni;
    /**
     * Replaced along with mSndJni in ConnectSoundPlugin; its status decides whether a new sound
     * connection may be built.
     */
    private SoundListener mSndListener;
    private ImageView mIv_camera_toolbar_screen_recorder;
    private TextView mTv_camera_toolbar_screen_recorder;
    private TextView mTv_recorder_time;
    private View mCamera_menu;

    /**
     * 亮度设置
     */
    private TargetSeekBar mTsb_brightness;
    private TargetSeekBar mTsb_contrast;
    /**
     * Brightness and contrast bounds, current value and auto flag read from the camera in
     * prepareImageSettingSelect. The seek bars hold only a position, and these values map it back
     * to device units in onStopTrackingTouch and in reset.
     */
    private int mBrightMin;
    private int mBrightMax;
    private int mBrightAuto;
    private int mBrightValue;
    private int mContrastMin;
    private int mContrastMax;
    private int mContrastAuto;
    private int mContrastValue;
    private PopupWindow mRecorderPopWindow;
    /**
     * Runs the elapsed-time task while a recording window is open; cancelRecorderWinow cancels it
     * and sets it to null.
     */
    private Timer mRecordertimer;
    /**
     * Elapsed recording seconds, increased by the timer task and reset to 0 by
     * cancelRecorderWinow.
     */
    private int seconds;

    /**
     * Property ids passed to getVideoAmplifierRange, getVideoProperty and setVideoProperty. Only
     * BRIGHTNESS and CONTRAST are sent here, and the value 8 of BACKLIGHTCOMPENSATION is also used
     * as a bit mask on mEunmType.
     */
    public static final int BRIGHTNESS = 0;
    public static final int CONTRAST = 1;
    public static final int HUE = 2;
    public static final int SATURATION = 3;
    public static final int SHARPNESS = 4;
    public static final int GAMMA = 5;
    public static final int COLORENABLE = 6;
    public static final int WHITEBALANCE = 7;
    public static final int BACKLIGHTCOMPENSATION = 8;
    public static final int GAIN = 9;
    /**
     * Bit set returned by getEunmType. Bit 8 selects the single fluency mode, bit 4 offers three
     * levels, bit 2 two levels and bit 1 standard only.
     */
    private int mEunmType;
    private long time;
    private ImageSettingPop mImageSettingPop;
    private String mRecorderfilePath;
    private ImageView mIv_camera_toolbar;
    private View mRl_camera_toolbar_voice;
    private View mRl_camera_toolbar_overturn;
    private View mRl_camera_toolbar_exit;
    private View mRl_camera_toolbar_switch;
    private View mRl_camera_toolbar_screen_recorder;
    private View mRl_camera_toolbar_more;
    private boolean refresh;
    /**
     * Bound to the looper of the thread that creates the fragment. The recording timer task sends
     * message 50001 here with the formatted elapsed time, so the label is set on that thread
     * rather than on the timer thread.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 50001:
                    String time = (String) msg.obj;
                    mTv_recorder_time.setText(time);

                    break;

                default:
                    break;
            }
        }

    };
    private AnalyticsManager mAnalyticsManager;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private CheckDialog checkDialog;
    /**
     * Reloaded from preferences in onResume. It becomes false once the user ticks the remember box
     * in the bind prompt, and then exiting skips that prompt.
     */
    private boolean isShowBindDialog = true;


    /**
     * 事件监听
     */
    private EventListener mEventListener = new EventListener();
    /**
     * Last frame size from OnImageSize. While either value is zero, preparePopupView keeps the
     * cached mCurrentType instead of asking the camera.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Screen rectangle rebuilt by initViewRect on every isInFrame call.
     */
    private RectF mTargetRectf;
    /**
     * Guard against repeated taps on the record button. It is set when the delayed task is posted
     * and cleared by startScreenRecored, stopScreenRecored or a failed start, so a new toggle is
     * accepted only after the previous one has run.
     */
    private boolean isScreenRecorde = false;
    private ScrrenRecordeTask mScrrenRecordeTask = new ScrrenRecordeTask();
    /**
     * Storage location chosen for recordings; refreshed in onCreateView and before a surface
     * recording starts, and read by stopScreenRecored to pick the notice text.
     */
    private SDCardEntity mSdCardPathEntity;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // getAndRemove takes the objects out of the map, so the caller must put them in before
        // this fragment is created. The host is put back under another key so it stays reachable
        // through the map.
        mHost = (Host) getObjectMap().getAndRemove(PARAM_KEY_HOST);
        getObjectMap().put("KEY_HOST", mHost);
        // initView dereferences this without checking it, so a camera JNI object must have been
        // handed over.
        mCamJni = (RemoteCameraJni) getObjectMap().getAndRemove(PARAM_KEY_CAMERAJNI);
        mAnalyticsManager = getAnalyticsManager();
        mAnalyticsManager.sendAppView("\u8fdc\u7a0b\u6444\u50cf\u5934");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated and wired only once and is reused when the fragment's view is
        // created again, so initView registers listeners a single time; the storage path is
        // re-read on every call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.remote_camera_ui, container, false);
            initView(mView);
            hideSoft(mView);
        }
        mSdCardPathEntity = UIUtils.getSdCardPath();
        return mView;
    }

    /**
     * Adds a global layout listener that hides the soft keyboard whenever the visible window frame
     * ends above the bottom of the root view. Example: with root height 1920 and visible bottom
     * 1180 the keyboard is taken as shown and hideSoftInput runs; with bottom 1920 nothing
     * happens.
     */
    private void hideSoft(View rootView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // use mActivity to get view
                mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
                //右下角的位置  等于屏幕高度
                int heightDifference = r.bottom;
                if (heightDifference < screenHeight) {//有键盘

                    hideSoftInput();// 隐藏键盘
                }
            }
        });
    }

    /**
     * Binds every toolbar view to the shared EventListener and registers that listener with the
     * camera JNI in both listener roles; it needs mCamJni from onCreate.
     */
    private void initView(View rootView) {
        mCameraView = (CameraView) rootView.findViewById(R.id.cameraplay_camera_cameraview);
        mCamJni.AddListener(mEventListener, mEventListener);
        mCameraView.setCameraJni(mCamJni);
        mCameraView.setOnClickListener(mEventListener);
        // A touch outside the side menu hides the menu and brings back the toolbar icon. Returning
        // false lets the CameraView still handle the event, and the view is clickable only while
        // the menu is hidden.
        mCameraView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean inFrame = isInFrame(mCamera_menu, event.getRawX(),
                        event.getRawY());
                if (inFrame == false) {
                    mCamera_menu.setVisibility(View.GONE);
                    mIv_camera_toolbar.setVisibility(View.VISIBLE);
                }
                mCameraView.setClickable(!mCamera_menu.isShown());
                return false;
            }
        });

        mCameraCount = mCamJni.CameraCount();
        mRl_camera_toolbar_switch = rootView.findViewById(R.id.rl_camera_toolbar_switch);
        mRl_camera_toolbar_switch.setOnClickListener(mEventListener);
        // The toolbar switch button is hidden, so camera switching is offered through the row in
        // the operation popup instead.
        mRl_camera_toolbar_switch.setVisibility(View.GONE);

        mRl_camera_toolbar_exit = rootView.findViewById(R.id.rl_camera_toolbar_exit);
        mRl_camera_toolbar_exit.setOnClickListener(mEventListener);

        mIv_camera_toolbar = (ImageView) rootView.findViewById(R.id.iv_camera_toolbar);
        mIv_camera_toolbar.setOnClickListener(mEventListener);
        mRl_camera_toolbar_overturn = rootView.findViewById(R.id.rl_camera_toolbar_overturn);
        mRl_camera_toolbar_overturn.setOnClickListener(mEventListener);
        mCamera_menu = rootView.findViewById(R.id.desktop_camera_menu);
        mRl_camera_toolbar_screen_recorder = rootView.findViewById(R.id.rl_camera_toolbar_screen_recorder);
        mRl_camera_toolbar_screen_recorder.setOnClickListener(mEventListener);
        mTv_camera_toolbar_screen_recorder = (TextView) rootView.findViewById(R.id.tv_camera_toolbar_screen_recorder);
        mIv_camera_toolbar_screen_recorder = (ImageView) rootView.findViewById(R.id.iv_camera_toolbar_screen_recorder);
        mRl_camera_toolbar_more = rootView.findViewById(R.id.rl_camera_toolbar_more);
        mRl_camera_toolbar_more.setOnClickListener(mEventListener);
        mRl_camera_toolbar_voice = rootView.findViewById(R.id.rl_camera_toolbar_voice);
        mRl_camera_toolbar_voice.setOnClickListener(mEventListener);
        mIv_camera_toolbar_voice = (ImageView) rootView.findViewById(R.id.iv_camera_toolbar_voice);
        // The voice icon is disabled when sound chat is not supported, and the else branch below
        // gives it an error image.
        mIv_camera_toolbar_voice.setEnabled(getSystemProperty().IsSoundChatSupported());
        mTv_camera_toolbar_voice = (TextView) rootView.findViewById(R.id.tv_camera_toolbar_voice);
        mSndListener = new SoundListener();
        // When sound chat is supported, the stored preference sets the toggle and is applied at
        // once through CommitSoundSetting, which may connect the sound plugin and start capture.
        // The selected state of the icon marks sound as off.
        if (getSystemProperty().IsSoundChatSupported()) {
            int withSound = getConfig().IsWithSound();
            isWithSound = (1 == withSound);
            CommitSoundSetting(withSound);
            mIv_camera_toolbar_voice.setImageResource(R.drawable.cameraplay_voice_img);
            mIv_camera_toolbar_voice.setSelected(!isWithSound);
            mTv_camera_toolbar_voice.setText(isWithSound ? R.string.remotedesktop_tools_voice_close : R.string.remotedesktop_tools_voice_open);
        } else {
            mIv_camera_toolbar_voice.setImageResource(R.drawable.withsounderror);
        }
    }


    /**
     * Tests raw screen coordinates against the view's on-screen bounds. Example: a view at (100,
     * 200) sized 300 by 400 gives the rectangle from 100,200 to 400,600, so a touch at (350, 550)
     * is inside.
     */
    protected boolean isInFrame(View touchView, float x, float y) {
        initViewRect(touchView);
        return mTargetRectf.contains(x, y);
    }

    /**
     * Stores the view bounds in screen pixels in mTargetRectf, replacing the previous rectangle.
     */
    private void initViewRect(View touchView) {
        int[] location = new int[2]; //存储到窗口左上角的坐标
        touchView.getLocationOnScreen(location);
        mTargetRectf = new RectF(location[0], location[1], location[0] + touchView.getWidth(), location[1] + touchView.getHeight());

    }


    /**
     * The positive button of the exit dialog 1000 and of dialog 1002 is handled the same way. A
     * bound host with the prompt enabled either goes straight back (special package without host
     * adding) or shows the bind prompt; otherwise shareBack records the exit. Other dialogs and
     * buttons go to the superclass.
     */
    @Override
    protected boolean onDialogClick(int dialogId, int which) {
        boolean bRet = true;
        if (1000 == dialogId && DialogInterface.BUTTON_POSITIVE == which) {
            if (mHost != null && mHost.isBinding() && isShowBindDialog) {
                if (getPackageConfig().isSpecialPackage && !getPackageConfig().addHost) {
                    backFragment();
                } else {
                    showCheckDialog();
                }

            } else {
                shareBack();
            }


        } else if (1002 == dialogId && DialogInterface.BUTTON_POSITIVE == which) {

            if (mHost != null && mHost.isBinding() && isShowBindDialog) {
                if (getPackageConfig().isSpecialPackage && !getPackageConfig().addHost) {
                    backFragment();
                } else {
                    showCheckDialog();
                }
            } else {
                shareBack();

            }
        } else {
            bRet = super.onDialogClick(dialogId, which);
        }
        return bRet;
    }

    /**
     * Saves a ShareBean with plugin name camera and the current time under isshare, plus isBack
     * set to true, in preferences, then leaves the screen. The time is also kept in the time
     * field.
     */
    private void shareBack() {
        ShareBean shareBean = new ShareBean();
        time = System.currentTimeMillis();
        shareBean.setPlugineName("camera");
        shareBean.setTime(time);
        SPUtils.putObject("isshare", shareBean, getActivity());
        SPUtils.putBoolean("isBack", true, getActivity());
        backFragment();
    }

    /**
     * Builds a new CheckDialog on each call, with the box unchecked. The positive button saves the
     * host under is_binding, opens the LAN discovery screen and stores the inverse of the box, so
     * ticking it stops this prompt on later exits. The negative button writes the same preference
     * and then leaves.
     */
    public void showCheckDialog() {
        //获取dialog实例
        positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SPUtils.putHost("is_binding", mHost, getActivity());
                startFragment(DiscoverLanScan.class, null, true);
                SPUtils.putBoolean("isShowBindDialog", !checkDialog.isChecked(), getActivity());

                checkDialog.dismiss();
            }
        };
        negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Acts only while the dialog is still showing, so a callback that arrives after
                // dismissal does nothing.
                if (checkDialog.isShowing()) {
                    checkDialog.dismiss();

                    SPUtils.putBoolean("isShowBindDialog", !checkDialog.isChecked(), getActivity());
                    backFragment();
                }

            }
        };
        checkDialog = new CheckDialog(mActivity);
        checkDialog.setTitleText(getActivity().getResources().getText(R.string.g_dialog_title).toString());
        checkDialog.setTitleText(getActivity().getResources().getString(R.string.g_dialog_title));
        checkDialog.setMessageText(getActivity().getResources().getString(R.string.host_add_whether));
        checkDialog.setPositiveButton(getActivity().getResources().getString(R.string.host_add_fast), positiveListener);
        checkDialog.setNegativeButton(getActivity().getResources().getString(R.string.Cancel), negativeListener);
        checkDialog.setCheckButton(getActivity().getResources().getString(R.string.Remember));
        checkDialog.setChecked(false);
        if (!checkDialog.isShowing()) {
            checkDialog.show();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean onLeftClick() {
        // The title bar's left button behaves exactly like the back key.
        return onBackPressed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onBackPressed() {
        // Each press closes only the topmost open popup, checked in the order operation menu,
        // image settings, camera selector. With none open, it asks to leave through dialog 1000.
        // It always returns true, so the back event is always consumed here.
        if (mCameraOperaPopup != null && mCameraOperaPopup.isShowing()) {
            mCameraOperaPopup.dismiss();
        } else if (mImageSettingPop != null && mImageSettingPop.isShowing()) {
            mImageSettingPop.dismiss();
            // Closing image settings brings back the side menu that opening them hid.
            mCamera_menu.setVisibility(View.VISIBLE);
        } else if (m_camera_select != null && m_camera_select.isShowing()) {
            m_camera_select.dismiss();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.REMOTE_CAMERA_QUIT));
            bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.REMOTE_CAMERA_QUIT_DESCRIPTION));
            showDialog(1000, bundle);
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        hideSoftInput();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Read on every resume so a choice made in the bind prompt applies to the next exit.
        isShowBindDialog = SPUtils.getBoolean("isShowBindDialog", true, getActivity());
        // Drawing restarts on every resume and stops in onPause.
        mCameraView.startDraw();
        // The current request is saved before switching to user-chosen orientation so onPause can
        // put it back.
        mScreenOrientation = mActivity.getRequestedOrientation();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        // An active surface recording is toggled off through screenRecorder before drawing stops,
        // which also closes the timer window and resets the button.
        if (mCameraView.isSurfaceRecording()) {
            screenRecorder();
        }
        mCameraView.stopDraw();
        mActivity.setRequestedOrientation(mScreenOrientation);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // Stops surface recording before the superclass teardown, then stops any JNI recording,
        // removes the listener and cancels the plugin. mCamJni becomes null, so
        // StartReceiveImageData and StopReceiveImageData then do nothing.
        if (mCameraView.isSurfaceRecording()) {
            screenRecorder();
        }
        super.onDestroy();
        if (mCamJni != null) {
            if (isRecording) {
                isRecording = false;
                mCamJni.stopRecord();
            }
            mCamJni.RemoveListener(mEventListener, mEventListener);
            mCamJni.CancelPlugin();
            mCamJni = null;
        }
        // Clears the surface record flag if it is still set after the stop above.
        if (mCameraView != null && mCameraView.isSurfaceRecording()) {
            mCameraView.setSurfaceRecord(false);
        }
        // The timer window and the sound plugin are released last.
        cancelRecorderWinow();
        CancelSndJni();
    }

    /**
     * True while the camera JNI writes a recording file; used on the path for systems below API 18
     * and checked in onDestroy.
     */
    private boolean isRecording = false;
    /**
     * Toggles recording. From API 18 on, the CameraView records its own surface when storage is
     * available. Below that, the camera JNI records a .ts file named from the current time;
     * stopping shows a notice and waits 2000 ms before restoring the button and passing the file
     * to UIUtils.scanFile.
     */
    private void screenRecorder() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (mCameraView.isSurfaceRecording()) {
                mCameraView.stopRecorder();
                cancelRecorderWinow();
                stopScreenRecored();
            } else {

                mSdCardPathEntity = UIUtils.getSdCardPath();
                if (UIUtils.isAvaileble(mSdCardPathEntity.sdPath)) {
                    mCameraView.startRecorder();
                    // startRecorder can leave recording off, so the state is checked again; in
                    // that case only the tap guard is cleared, so another attempt is accepted.
                    if (mCameraView.isSurfaceRecording()) {
                        startScreenRecored();
                    } else {
                        isScreenRecorde = false;
                    }
                } else {
                    UIUtils.showSingleToast(R.string.screenrecord_infos, getActivity());
                }
            }

        } else {
            if (isRecording) {
                isRecording = false;
                mCamJni.stopRecord();
                cancelRecorderWinow();
                UIUtils.showSingleToast(R.string.screenrecord_loading, mActivity);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopScreenRecored();
                        UIUtils.scanFile(getActivity(), mRecorderfilePath);
                    }
                }, 2000);
            } else {
                isRecording = true;
                // The name follows yyyyMMdd_HHmmss, from four-digit year to seconds, so starts in
                // different seconds give different file names.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String format = sdf.format(new Date());
                mRecorderfilePath = mSdCardPathEntity.sdPath + File.separator + "oray" + File.separator + "video" + File.separator + format + ".ts";
                File outputfile = new File(mSdCardPathEntity.sdPath, "oray" + File.separator + "video" + File.separator + "camera" + File.separator);
                // mkdirs also creates any missing parent folders of the output folder.
                if (!outputfile.exists() && !outputfile.isDirectory()) {
                    outputfile.mkdirs();
                }
                mCamJni.startRecord(mRecorderfilePath);
                startScreenRecored();

            }
        }
    }


    /**
     * Opens the elapsed-time window, switches the button to its stop label and icon, and clears
     * the tap guard.
     */
    private void startScreenRecored() {
        showRecorderWindow();
        UIUtils.showSingleToast(R.string.start_screen_recorder, getActivity());
        mTv_camera_toolbar_screen_recorder.setText(R.string.remotedesktop_tools_stop_screen_recorder);
        mIv_camera_toolbar_screen_recorder.setImageResource(R.drawable.selector_stop_screen_recorder);
        isScreenRecorde = false;
    }

    /**
     * Restores the record label and icon, and the notice tells whether the file went to the
     * external card or internal storage, using the path chosen at start.
     */
    private void stopScreenRecored() {
        mTv_camera_toolbar_screen_recorder.setText(R.string.remotedesktop_tools_screen_recorder);
        mIv_camera_toolbar_screen_recorder.setImageResource(R.drawable.selector_screen_recorder);
        UIUtils.showSingleToast(mSdCardPathEntity.isOutSD ? R.string.screenrecord_place : R.string.screenrecord_place_internal_storage, mActivity);
        isScreenRecorde = false;
    }

    /**
     * Takes a snapshot only when the storage path reported by UIUtils is available; otherwise it
     * shows a notice instead.
     */
    private void cameraScreenShot() {
        final SDCardEntity sdCardPath = UIUtils.getSdCardPath();
        if (UIUtils.isAvaileble(sdCardPath.sdPath)) {
            // The view is captured here on the UI thread and saved on the short thread pool. The
            // toast is shown at once, before the file is written.
            mCameraView.setDrawingCacheEnabled(true);
            mCameraView.buildDrawingCache();
            Bitmap cache = mCameraView.getDrawingCache();
            // The copy is taken because destroyDrawingCache follows right away; with no cache, the
            // pool task receives null.
            final Bitmap bitmap = cache == null ? null : cache.copy(Bitmap.Config.ARGB_8888, false);
            mCameraView.destroyDrawingCache();
            ThreadPoolManage.getShortPool().execute(new Runnable() {
                @Override
                public void run() {

                    ScreenShotUtils.screenShot(bitmap);
                }
            });
            UIUtils.showSingleToast(sdCardPath.isOutSD ? R.string.screenshot_place : R.string.screenshot_place_internal_storage, mActivity);
        } else {
            UIUtils.showSingleToast(R.string.screenshot_infos, getActivity());
        }

    }


    /**
     * 处理清晰度选择
     *
     * @param v
     */
    public void handleDefinition(View v) {

        // Maps the three rows to levels 0, 1 and 2, the same indices as the DEFINITION constants,
        // for the current camera, and every case closes the popup. Example: mEunmType 9 has bit 8
        // set, so the standard row stands for fluency and choosing it sends no level.
        switch (v.getId()) {
            case R.id.rl_remote_definition_standard: //标准

                if ((mEunmType & BACKLIGHTCOMPENSATION) <= 0) {
                    mCamJni.SetHDCamera(mCamJni.GetCurCameraDeviceId(), 0);
                }
                cancelDefinitionSelect();
                break;
            case R.id.rl_remote_definition_high: //高清
                mCamJni.SetHDCamera(mCamJni.GetCurCameraDeviceId(), 1);
                cancelDefinitionSelect();
                break;
            case R.id.rl_remote_definition_ultra_high: //超清
                mCamJni.SetHDCamera(mCamJni.GetCurCameraDeviceId(), 2);
                cancelDefinitionSelect();
                break;
            case R.id.btn_cancel:
                cancelDefinitionSelect();
                break;
        }
    }


    /**
     * 图像设置
     *
     * @param rootView
     */
    private void prepareImageSettingSelect(View rootView) {
        // Reads the range and current value of brightness and contrast from the current camera,
        // then places each seek bar at the value's position in its range as a whole percent.
        // Example: min 0, max 255 and value 128 give 128 * 100 / 255 = 50.
        rootView.findViewById(R.id.reset).setOnClickListener(mEventListener);

        mTsb_brightness = (TargetSeekBar) rootView.findViewById(R.id.brightness);
        mTsb_contrast = (TargetSeekBar) rootView.findViewById(R.id.contrast);

        mTsb_brightness.setOnSeekBarChangeListener(mEventListener);
        mTsb_contrast.setOnSeekBarChangeListener(mEventListener);

        // Range arrays get five slots and property arrays two. Only the first two range entries
        // (min, max) and both property entries (value, auto flag) are read.
        int rangeValue_b[] = new int[5];
        int retvalue_b[] = new int[2];
        int rangeValue_c[] = new int[5];
        int retvalue_c[] = new int[2];


        mCamJni.getVideoAmplifierRange(mCamJni.GetCurCameraDeviceId(), BRIGHTNESS, rangeValue_b);
        mCamJni.getVideoProperty(mCamJni.GetCurCameraDeviceId(), BRIGHTNESS, retvalue_b);
        mBrightMin = rangeValue_b[0];
        mBrightMax = rangeValue_b[1];
        mBrightValue = retvalue_b[0];
        mBrightAuto = retvalue_b[1];
        mCamJni.getVideoAmplifierRange(mCamJni.GetCurCameraDeviceId(), CONTRAST, rangeValue_c);
        mCamJni.getVideoProperty(mCamJni.GetCurCameraDeviceId(), CONTRAST, retvalue_c);
        mContrastMin = rangeValue_c[0];
        mContrastMax = rangeValue_c[1];
        mContrastValue = retvalue_c[0];
        mContrastAuto = retvalue_c[1];

        // Integer arithmetic truncates: value 64 in the range 0 to 255 gives 6400 / 255 = 25.
        int progress_b = ((mBrightValue - mBrightMin) * 100 / (mBrightMax - mBrightMin));
        int progress_c = ((mContrastValue - mContrastMin) * 100 / (mContrastMax - mContrastMin));

        mTsb_brightness.setProgress(progress_b);
        mTsb_contrast.setProgress(progress_c);

    }

    /**
     * 清晰度设置
     *
     * @param rootView
     */
    private void prepareDefinitionSelect(View rootView) {
        //标准清晰度
        ImageView iv_remote_definition_sd = (ImageView) rootView.findViewById(R.id.iv_remote_definition_sd);
        // Fetches the camera's definition bit set and shows rows to match, with the highest bit
        // winning. Bit 8 turns the standard row into a single fluency choice and hides the others,
        // bit 4 shows all three rows, bit 2 hides ultra high, and bit 1 leaves only standard.
        // Example: mEunmType 6 has bit 4, so all three rows show.
        TextView tv_remote_definition_standard = (TextView) rootView.findViewById(R.id.tv_remote_definition_standard);
        RelativeLayout rl_remote_definition_high = (RelativeLayout) rootView.findViewById(R.id.rl_remote_definition_high);
        RelativeLayout rl_remote_definition_ultra_high = (RelativeLayout) rootView.findViewById(R.id.rl_remote_definition_ultra_high);
        mEunmType = mCamJni.getEunmType(mCamJni.GetCurCameraDeviceId());
        int f = mEunmType & BACKLIGHTCOMPENSATION;
        int u = mEunmType & 4;
        int h = mEunmType & 2;
        int s = mEunmType & 1;
        if (f > 0) {
            rootView.findViewById(R.id.iv_remote_definition_standard).setVisibility(View.VISIBLE);
            iv_remote_definition_sd.setImageResource(R.drawable.selector_definition_frequency);
            tv_remote_definition_standard.setText(R.string.remote_camera_fluency);
            rl_remote_definition_high.setVisibility(View.GONE);
            rl_remote_definition_ultra_high.setVisibility(View.GONE);
        } else {
            if (u > 0) {   //超清
                mDefinishMap = new HashMap<String, View>();
                mDefinishMap.put(definitions[DEFINITION_STANDARD], rootView.findViewById(R.id.iv_remote_definition_standard));
                mDefinishMap.put(definitions[DEFINITION_HIGH], rootView.findViewById(R.id.iv_remote_definition_high));
                mDefinishMap.put(definitions[DEFINITION_ULTRA_HIGH], rootView.findViewById(R.id.iv_remote_definition_ultra_high));
                // All markers are hidden first, so only the marker for mCurrentType stays visible.
                for (int i = 0; i < definitions.length; i++) {
                    mDefinishMap.get(definitions[i]).setVisibility(View.INVISIBLE);
                }
                mDefinishMap.get(definitions[mCurrentType]).setVisibility(View.VISIBLE);
            } else if (h > 0) {  //高清
                rl_remote_definition_ultra_high.setVisibility(View.GONE);
                mDefinishMap = new HashMap<String, View>();
                mDefinishMap.put(definitions[DEFINITION_STANDARD], rootView.findViewById(R.id.iv_remote_definition_standard));
                mDefinishMap.put(definitions[DEFINITION_HIGH], rootView.findViewById(R.id.iv_remote_definition_high));
                // Only the first two keys exist in this map, so the loop stops one short of the
                // array length.
                for (int i = 0; i < definitions.length - 1; i++) {
                    mDefinishMap.get(definitions[i]).setVisibility(View.INVISIBLE);
                }
                mDefinishMap.get(definitions[mCurrentType]).setVisibility(View.VISIBLE);
            } else if (s > 0) {
                rootView.findViewById(R.id.iv_remote_definition_standard).setVisibility(View.VISIBLE);
                rl_remote_definition_high.setVisibility(View.GONE);
                rl_remote_definition_ultra_high.setVisibility(View.GONE);
            }

        }


    }

    /**
     * 处理右侧Menu设置
     *
     * @param rootView
     */
    private void preparePopupView(View rootView) {
        // mCurrentType is refreshed from the camera only after OnImageSize has reported a non-zero
        // frame size; before that the cached value is used. A negative type shows the fluency
        // label and icon, and otherwise the arrays give the label and icon for levels 0 to 2.
        if (mWidth != 0 && mHeight != 0) {
            mCurrentType = mCamJni.getCurrentType(mCamJni.GetCurCameraDeviceId());
        }
        rootView.findViewById(R.id.remote_option_screenshot).setOnClickListener(mEventListener);
        View rl_switch_remote_camera = rootView.findViewById(R.id.rl_switch_remote_camera);
        // The switch row appears only when the host reports more than one camera.
        rl_switch_remote_camera.setVisibility(mCameraCount <= 1 ? View.GONE : View.VISIBLE);
        rl_switch_remote_camera.setOnClickListener(mEventListener);
        rootView.findViewById(R.id.remote_option_definition).setOnClickListener(mEventListener);

        TextView tv_option_definition = (TextView) rootView.findViewById(R.id.remote_option_definition_textview);
        ImageView iv_remote_option_definition = (ImageView) rootView.findViewById(R.id.iv_remote_option_definition);
        if (mCurrentType < 0) {
            tv_option_definition.setText(R.string.remote_camera_fluency);
            iv_remote_option_definition.setImageResource(R.drawable.selector_definition_frequency);
        } else {
            tv_option_definition.setText(index_definitions[mCurrentType]);
            iv_remote_option_definition.setImageResource(index_img_definitions[mCurrentType]);
        }
        rootView.findViewById(R.id.remote_option_image_setting).setOnClickListener(mEventListener);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(mEventListener);
    }

    /**
     * 定义事件监听
     *
     */
    class EventListener implements View.OnClickListener, IRemoteCameraListener, JavaPlugin.IConnectorListener, Host.ILogonHostListener, OnPrepareViewDelegate,
            OnSubViewClickListener, SeekBar.OnSeekBarChangeListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onClick(View v) {

            // One handler for all toolbar, popup and image-setting buttons; actions chosen from
            // the operation popup also dismiss that popup.
            switch (v.getId()) {
                // The side menu is hidden while image settings are open; onBackPressed or
                // showCameraMenu shows it again.
                case R.id.remote_option_image_setting:
                    showImageSettingSelect();
                    mCamera_menu.setVisibility(View.GONE);
                    cancelMorePopup();
                    break;
                case R.id.btn_cancel:
                    cancelMorePopup();
                    break;
                case R.id.remote_option_screenshot:
                    cameraScreenShot();
                    cancelMorePopup();
                    break;
                case R.id.remote_option_definition:
                    showDefinitionSelect();
                    cancelMorePopup();
                    break;
                case R.id.rl_camera_toolbar_exit:
                    onBackPressed();
                    break;
                case R.id.rl_camera_toolbar_switch:
                    switchCamera();
                    break;
                case R.id.rl_switch_remote_camera:
                    switchCamera();
                    cancelMorePopup();
                    break;
                case R.id.rl_camera_toolbar_overturn: //横纵屏翻转
                    mCameraView.overturnView();
                    break;
                case R.id.rl_camera_toolbar_voice:
                    // Flips isWithSound, then applies and stores it through CommitSoundSetting and
                    // updates the icon and label; the label names the action the next tap will
                    // take.
                    if (getSystemProperty().IsSoundChatSupported()) {
                        isWithSound = !isWithSound;
                        CommitSoundSetting(isWithSound ? 1 : 0);
                        mIv_camera_toolbar_voice.setSelected(!isWithSound);
                        if (isWithSound) {
                            mAnalyticsManager.sendClickEvent("\u8fdc\u7a0b\u6444\u50cf\u5934", "\u5f00\u542f", "\u58f0\u97f3");
                        } else {
                            mAnalyticsManager.sendClickEvent("\u8fdc\u7a0b\u6444\u50cf\u5934", "\u5173\u95ed", "\u58f0\u97f3");
                        }
                        mTv_camera_toolbar_voice.setText(isWithSound ? R.string.remotedesktop_tools_voice_close : R.string.remotedesktop_tools_voice_open);
                        break;
                    } else {
                        Toast.makeText(getActivity(), R.string.WithSoundNeed40, Toast.LENGTH_LONG).show();
                        break;
                    }
                case R.id.rl_camera_toolbar_screen_recorder:
                    // Taps are debounced: any pending toggle is removed, the new one runs 500 ms
                    // later through mScrrenRecordeTask, and later taps are ignored until
                    // isScreenRecorde is cleared by the start or stop path.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        if (!isScreenRecorde) {
                            isScreenRecorde = true;
                            mHandler.removeCallbacks(mScrrenRecordeTask);
                            mHandler.postDelayed(mScrrenRecordeTask, 500);
                        }

                    } else {
                        UIUtils.showSingleToast(R.string.screenrecord_sdk_limit, getActivity());
                    }
                    break;
                case R.id.rl_camera_toolbar_more:
                    showMoreCameraPopup();
                    break;
                // The floating toolbar icon and the side menu replace each other on screen.
                case R.id.iv_camera_toolbar:
                    mCamera_menu.setVisibility(View.VISIBLE);
                    mIv_camera_toolbar.setVisibility(View.GONE);
                    break;
                // Reset puts both bars at 50 and sends the midpoint of each range with the stored
                // auto flag. Example: min 0 and max 255 give 255 / 2 + 0 = 127 in integer
                // division.
                case R.id.reset:
                    mTsb_brightness.setProgress(50);
                    mTsb_contrast.setProgress(50);
                    mCamJni.setVideoProperty(mCamJni.GetCurCameraDeviceId(), BRIGHTNESS, ((mBrightMax - mBrightMin) / 2 + mBrightMin), mBrightAuto);
                    mCamJni.setVideoProperty(mCamJni.GetCurCameraDeviceId(), CONTRAST, ((mContrastMax - mContrastMin) / 2 + mContrastMin), mContrastAuto);
                    break;
            }
        }

        /**
         * 摄像头列表
         */
        @Override
        public boolean OnReceiveCameraList() {
            // When the camera list arrives, it connects to the first device (index 0) with the
            // fixed arguments 640, 480 and 15, logs the result and returns false.
            LogUtil.v("RemoteCameraUI", "onReceiveCameraList in thread ");
            int index = 0;
            int id = mCamJni.GetCameraDeviceId(index);
            boolean ret = mCamJni.ConnectCamera(id, 640, 480, 15);
            LogUtil.v("RemoteCameraUI", "connect camera " + id + " return " + ret);
            return false;
        }


        /**
         * {@inheritDoc}
         */
        @Override
        public void onNotifyState(Object oHost, boolean bLogonSuccessful, String strLastErr) {
            // A failed logon opens dialog 1002, whose positive button leaves through
            // onDialogClick; a successful one is only logged.
            LogUtil.v("RemoteCameraUI", "notifyState, success:" + bLogonSuccessful);
            if (!bLogonSuccessful) {
                Bundle bundle = new Bundle();
                bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
                bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.cameradetail_login_fail));
                showDialog(1002, bundle);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean OnOperation(int device_id, int type) {
            // Type 1 shows a toast through runOnUiThread, so it works from any calling thread.
            // Types 2 to 4 are only logged, any other type is logged as an error, and the result
            // is always true.
            LogUtil.v("debug", "in java HostLogonServiceChoose OnOperation:device_id = " + device_id + ", type = " + type);
            switch (type) {
                case 1:// connect camera failed
                {
                    LogUtil.d("RemoteCameraUI", "OnOperation: connect camera " + device_id + " failed");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, R.string.REMOTE_CAMERA_CONNECTING_FAILED, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                break;
                case 2:// connect camera succeed
                    LogUtil.d("RemoteCameraUI", "OnOperation: connect camera " + device_id + " succeed");
                    break;
                case 3:// close camera failed
                    LogUtil.d("RemoteCameraUI", "OnOperation: close camera " + device_id + " failed");
                    break;
                case 4:// close camera succeed
                    LogUtil.d("RemoteCameraUI", "OnOperation: close camera " + device_id + " succeed");
                    break;
                default:
                    Log.e("RemoteCameraUI", "OnOperation Error, unknown notify_type");
                    break;
            }
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void OnImageSize(int width, int height) {
            // Records the frame size, which lets preparePopupView refresh the type, and re-reads
            // the current definition; a negative type is stored as DEFINITION_STANDARD here.
            mWidth = width;
            mHeight = height;

            LogUtil.v("RemoteCameraUI", "OnImageSize(" + width + ", " + height
                    + ")");
            mCurrentType = mCamJni.getCurrentType(mCamJni.GetCurCameraDeviceId());

            LogUtil.i("VIDEO", mCurrentType + "...." + width + "..." + height);
            if (mCurrentType < 0) {
                mCurrentType = DEFINITION_STANDARD;
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean OnRender(int pObj) {

            return false;
        }

        /**
         * Only status 4 is acted on; every other status and the error code are ignored.
         */
        @Override
        public void onStatusChanged(int nStatus, int nError) {
            // 连接断开时弹出对话框
            if (4 == nStatus) {
                Bundle bundle = new Bundle();
                bundle.putString("DIALOG_EXIT_TITLE", mActivity.getString(R.string.g_dialog_title));
                bundle.putString("DIALOG_EXIT_CONTENT", mActivity.getString(R.string.CNTS_DISCONNECTED));
                showDialog(1002, bundle);
            }
        }

        /**
         * Fills a popup's view when it is shown, choosing the prepare method by comparing the
         * sender with each popup field by identity.
         */
        @Override
        public void onPrepareView(Object sender, View rootView) {
            if (sender == mCameraOperaPopup) {
                preparePopupView(rootView);
            } else if (sender == mCameraDefinitionSelect) {
                prepareDefinitionSelect(rootView);
            } else if (sender == mImageSettingPop) {
                prepareImageSettingSelect(rootView);
            }
        }

        /**
         * Only sub-view clicks from the definition popup are handled here; buttons of the
         * operation popup are wired to onClick in preparePopupView.
         */
        @Override
        public void onSubViewClick(Object sender, View v) {
            if (sender != mCameraOperaPopup && sender == mCameraDefinitionSelect) {
                handleDefinition(v);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        /**
         * A value is sent only when the user releases the thumb. The position is scaled into the
         * device range and truncated. Example: progress 30 of max 100 with range 0 to 255 gives
         * (int)(0.3 * 255) + 0 = 76.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            double percent = (double) seekBar.getProgress() / (double) seekBar.getMax();

            if (seekBar == mTsb_brightness) {
                int bright = (int) (percent * (mBrightMax - mBrightMin)) + mBrightMin;
                mCamJni.setVideoProperty(mCamJni.GetCurCameraDeviceId(), BRIGHTNESS, bright, mBrightAuto);
            } else if (seekBar == mTsb_contrast) {
                int contrast = (int) (percent * (mContrastMax - mContrastMin)) + mContrastMin;
                mCamJni.setVideoProperty(mCamJni.GetCurCameraDeviceId(), CONTRAST, contrast, mContrastAuto);
            }
        }
    }

    /**
     * Delayed runnable for the record button. It is a single instance, so removeCallbacks can drop
     * a pending tap before a new one is posted.
     */
    private class ScrrenRecordeTask implements Runnable {
        @Override
        public void run() {
            screenRecorder();
        }
    }

    /**
     * Value 1 connects the sound plugin when needed and starts capture; any other value stops
     * capture if a plugin exists. The value is stored in config in both cases.
     */
    private void CommitSoundSetting(int withSound) {
        if (1 == withSound) {
            ConnectSoundPlugin();
            if (mSndJni != null) {
                mSndJni.startCapture();
            }
        } else {
            if (mSndJni != null) {
                mSndJni.stopCapture();
            }
        }
        getConfig().SetWithSound(withSound);
    }

    /**
     * A new sound JNI and listener are created only when none exists and the last listener is
     * absent or at status 4, so repeated calls do not stack connections. Direct logins build the
     * address from the local IP when the host's login step used it, or from the discovery IP
     * otherwise, each with a matching direct session. Other logins use the host's domain address
     * plus the microphone plugin name and its session.
     */
    private void ConnectSoundPlugin() {
        if ((mSndListener == null || 4 == mSndListener.getStatus()) && mSndJni == null) {
            mSndJni = new RemoteSoundChatJni();
            mSndListener = new SoundListener();
            mSndJni.addRemoteSoundChatListener(mSndListener);
            if (mHost != null && PluginConnectionUtils.isDirectLogin(mHost)) {
                String directaddr;
                String directsession;
                if (mHost.getLoginStep() == Host.LoginStep.useLocalIp) {
                    directaddr = PluginConnectionUtils.generateLocalAddress(mHost.getLocalIp(), mHost.getTcpPort(), PluginName.MICROPHONE.getName());
                    directsession = mHost.getDirectSession(mHost.getLocalIp(), mHost.getTcpPort());
                } else {
                    directaddr = PluginConnectionUtils.generateLocalAddress(mHost.getDiscoveryIp(), mHost.getTcpPort(), PluginName.MICROPHONE.getName());
                    directsession = mHost.getDirectSession(mHost.getDiscoveryIp(), mHost.getTcpPort());
                }

                mSndJni.connectPlugin(directaddr, directsession);
                LogUtil.v(TAG, "remote sound plugin connect " + directaddr);
            } else {
                mSndJni.connectPlugin(mHost.getDomainAddr() + PluginName.MICROPHONE.getName(), mHost.getSession());
                LogUtil.v(TAG, "remote sound plugin connect " + mHost.getDomainAddr());
            }
        }
    }

    /**
     * Tracks the sound connection status. It starts at 4, the value ConnectSoundPlugin treats as
     * allowing a new connection.
     */
    class SoundListener implements IRemoteSoundChatListener {
        private int m_cnts;

        /**
         * 构造函数
         */
        public SoundListener() {
            m_cnts = 4;
        }

        /**
         * 当前的状态
         *
         * @return
         */
        public int getStatus() {
            return m_cnts;
        }

        /**
         * 连接状态改变
         *
         * @param nStatus 连接状态码
         * @param nError 连接错误码
         */
        @Override
        public void onStatusChanged(int nStatus, int nError) {
            LogUtil.v(TAG, "SoundListener: status = " + nStatus);
            m_cnts = nStatus;
        }
    }

    /**
     * 取消声音插件，回收资源，断开连接
     */
    private void CancelSndJni() {
        // The listener is removed before capture stops and the plugin disconnects. The field
        // becomes null so ConnectSoundPlugin can build a fresh one.
        if (mSndJni != null) {
            mSndJni.removeRemoteSoundChatListener(mSndListener);
            mSndJni.stopCapture();
            mSndJni.disconnectPlugin();
            mSndJni = null;
        }
    }

    /**
     * 开始接收图像并解码
     *
     * @return
     */
    public boolean StartReceiveImageData() {
        // Acts only when sound is on. It restarts capture, reconnects the camera by GetDeviceId
        // with 640, 480 and 15, and returns the connect result; in every other case it returns
        // false.
        if (isWithSound) {
            if (mSndJni != null) {
                mSndJni.startCapture();
            }
            if (mCamJni != null) {
                return mCamJni.ConnectCamera(mCamJni.GetDeviceId(), 640, 480, 15);
            }

        }
        return false;
    }

    /**
     * 停止接收图像并解码
     *
     * @return
     */
    public boolean StopReceiveImageData() {
        // Counterpart of StartReceiveImageData: with sound on, it stops capture and returns the
        // DisconnectCamera result; otherwise it returns false.
        if (isWithSound) {
            if (mSndJni != null) {
                mSndJni.stopCapture();
            }

            if (mCamJni != null) {
                return mCamJni.DisconnectCamera();
            }
        }
        return false;
    }


    /**
     * 第三方摄像头切换
     */
    private void switchCamera() {
        // The selector is built once with the camera JNI and shown centered on the root view only
        // when it is not already open; the analytics event is sent on every call.
        if (m_camera_select == null) {
            m_camera_select = new RemoteCameraSelect(mActivity.getLayoutInflater().inflate(R.layout.camera_select, null), mActivity, mCamJni);
        }
        if (!m_camera_select.isShowing()) {
            m_camera_select.showAtLocation(mView, Gravity.CENTER, mView.getLeft(), mView.getTop());
        }
        mAnalyticsManager.sendClickEvent("\u8fdc\u7a0b\u6444\u50cf\u5934", "\u5207\u6362", "\u6444\u50cf\u5934");
    }

    //显示更多摄像头操作菜单
    private void showMoreCameraPopup() {
        // Created once, with EventListener as prepare delegate so preparePopupView refreshes its
        // content on each show, and anchored to the camera view.
        if (mCameraOperaPopup == null) {
            mCameraOperaPopup = new CameraOperationXmlPopup(mActivity);
            mCameraOperaPopup.setOnPrepareViewDelegate(mEventListener);
            mCameraOperaPopup.setOnSubViewClickListener(mEventListener);
        }
        mCameraOperaPopup.show(mCameraView);
    }

    //取消更多摄像头操作菜单
    private void cancelMorePopup() {
        if (mCameraOperaPopup != null) {
            mCameraOperaPopup.dismiss();
        }
    }

    /**
     * 显示清晰度选择
     */
    private void showDefinitionSelect() {
        // Built once from the definition layout and filled by prepareDefinitionSelect. For hosts
        // whose version number is at most 43162, a centered notice is shown over it.
        if (mCameraDefinitionSelect == null) {
            mCameraDefinitionSelect = new CameraOptionSelect(mActivity, R.layout.operation_camera_definition);
            mCameraDefinitionSelect.setOnPrepareViewDelegate(mEventListener);
            mCameraDefinitionSelect.setOnSubViewClickListener(mEventListener);
        }
        mCameraDefinitionSelect.show(mCameraView);
        if (mHost.getSunloginVersionInt() <= 43162) {
            Toast toast = Toast.makeText(mActivity, R.string.remote_camera_image_setting_version, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 取消清晰度选择
     */
    private void cancelDefinitionSelect() {
        if (mCameraDefinitionSelect != null) {
            mCameraDefinitionSelect.dismiss();
        }
    }

    /**
     * 显示图像设置
     */
    private void showImageSettingSelect() {

        // The popup gets this fragment as its CameraMenu, so it can call showCameraMenu; the same
        // version notice as for definitions follows.
        if (mCameraImageSetSelect == null) {
            mImageSettingPop = new ImageSettingPop(mActivity, this);
            mImageSettingPop.setOnPrepareViewDelegate(mEventListener);
            mImageSettingPop.setOnSubViewClickListener(mEventListener);
        }
        mImageSettingPop.show(mCameraView);
        if (mHost.getSunloginVersionInt() <= 43162) {
            Toast toast = Toast.makeText(mActivity, R.string.remote_camera_image_setting_version, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    //显示录屏window
    private void showRecorderWindow() {
        // The content view is inflated on every call, but the window is created only when absent;
        // cancelRecorderWinow sets it to null, so each recording gets a new window. A new Timer
        // sends the count every 1000 ms starting at 0, formatted by changeSecondsToString.
        final View contentView = View.inflate(mActivity, R.layout.screen_recorder_window, null);
        if (mRecorderPopWindow == null) {
            mRecorderPopWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Shown 25 dp below the top edge, centered horizontally over the camera view.
        mRecorderPopWindow.showAtLocation(mCameraView, Gravity.TOP | Gravity.CENTER, 0, UIUtils.dp2px(25, UIUtils.getContext()));
        mTv_recorder_time = (TextView) contentView.findViewById(R.id.tv_recorder_time);
        mRecordertimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                android.os.Message msg = mHandler.obtainMessage();
                msg.what = 50001;
                msg.obj = UIUtils.changeSecondsToString(seconds++);
                mHandler.sendMessage(msg);
            }
        };
        mRecordertimer.schedule(task, 0, 1000);
    }


    /**
     * Stops the timer, closes the window and resets the count to 0, writing that value to the
     * label if one exists. Calling it with nothing open only resets the count.
     */
    private void cancelRecorderWinow() {
        if (mRecordertimer != null) {
            mRecordertimer.cancel();
            mRecordertimer = null;
        }
        if (mRecorderPopWindow != null) {
            mRecorderPopWindow.dismiss();
            mRecorderPopWindow = null;
        }
        seconds = 0; //初始化时间
        if (mTv_recorder_time != null) {
            mTv_recorder_time.setText(UIUtils.changeSecondsToString(seconds));
        }

    }


    /**
     * Implements ImageSettingPop.CameraMenu; showImageSettingSelect passes this fragment to the
     * popup.
     */
    public void showCameraMenu() {
        mCamera_menu.setVisibility(View.VISIBLE);
    }
}
