/*
 * Shows a remote host's camera stream full screen and handles the controls around it. The host,
 * camera plugin handle and first image size arrive through the shared object map and are bound to
 * a CameraView. A single EventListener receives clicks, popup callbacks, seek bar events and
 * camera, connection and logon callbacks. Toolbar actions open popups for more operations,
 * definition and image settings, and also cover local screen recording with a timer overlay,
 * switching cameras, and a sound capture toggle backed by a separate sound chat plugin. Leaving
 * goes through a confirmation dialog, after which onBack tears down both plugins on an IO thread,
 * behind a loading dialog whose timeout forces the same exit, and then routes by exit type. Image
 * size, current definition, supported definition mask and brightness/contrast ranges are cached
 * when callbacks or popups prepare, and reused when the user acts.
 */
package com.brivatia.sunlogin.ui.remote;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.bean.ShareBean;
import com.brivatia.sunlogin.dialog.CheckDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.PluginName;
import com.brivatia.sunlogin.entity.SDCardEntity;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.listener.CameraListenerAdapter;
import com.brivatia.sunlogin.listener.SoundListenerAdapter;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.plugin.remotesoundchat.RemoteSoundChatJni;
import com.brivatia.sunlogin.popup.CameraAndroidOperationXmlPopup;
import com.brivatia.sunlogin.popup.CameraOperationXmlPopup;
import com.brivatia.sunlogin.popup.CameraOptionSelect;
import com.brivatia.sunlogin.popup.ImageSettingPop;
import com.brivatia.sunlogin.ui.discover.DiscoverLanScan;
import com.brivatia.sunlogin.util.ExternalStorageNoGrant;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.util.PluginConnectionUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.ScreenShotUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.view.CameraView;
import com.brivatia.sunlogin.widget.TargetSeekBar;
import com.brivatia.sunlogin.interfaces.OnPrepareViewDelegate;
import com.brivatia.sunlogin.interfaces.OnSubViewClickListener;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the loading dialog's timeout callback so a slow plugin teardown can be cut short, and
 * ImageSettingPop.CameraMenu so the image settings popup can bring the menu bar back.
 */
@SuppressWarnings("ConstantConditions")
public class RemoteCameraUI extends FragmentUI implements LoadingDialog.OnTimeoutListener, ImageSettingPop.CameraMenu {
    private static final String TAG = RemoteCameraUI.class.getSimpleName();
    public static final String PARAM_KEY_HOST = "PARAM_KEY_HOST";
    public static final String PARAM_KEY_CAMERAJNI = "PARAM_KEY_CAMERAJNI";
    public static final String IMAGE_HEIGHT = "image_height";
    public static final String IMAGE_WIDTH = "image_width";
    /**
     * Keys of the definition levels, indexed by mCurrentType in the same order as the DEFINITION_*
     * values and the two parallel resource arrays below; for example mCurrentType 2 selects
     * "SuperHigh", the ultra high string and the uhd drawable.
     */
    private static String[] definitions = {"Standard", "High", "SuperHigh"};
    private static int[] index_definitions = {R.string.remote_camera_standard, R.string.remote_camera_high, R.string.remote_camera_ultra_high};
    private static int[] index_img_definitions = {R.drawable.definition_sd_normal, R.drawable.definition_hd_normal, R.drawable.definition_uhd_normal};
    /**
     * Property selectors passed to the camera plugin's range, get and set video property calls.
     */
    private static final int BRIGHTNESS = 0;
    private static final int CONTRAST = 1;
    /**
     * Exit types carried from onBack through the Flowable to exitBackFragment; any other value
     * falls back to a plain backFragment.
     */
    private static final int EXIT_BACK_FRAGMENT = 1;
    private static final int EXIT_BACK_SHARE_BACK = 2;
    private static final int EXIT_BACK_DIALOG_OK = 3;
    private static final int EXIT_BACK_DIALOG_CANCEL = 4;
    /**
     * Levels sent to SetHDCamera, matching the indices of the definitions arrays.
     */
    private static final int DEFINITION_STANDARD = 0;
    private static final int DEFINITION_HIGH = 1;
    private static final int DEFINITION_ULTRA_HIGH = 2;
    private Activity mActivity = null;
    private Host mHost = null;
    private RemoteCameraJni mCamJni = null;
    private RemoteCameraUI.EventListener mEventListener = new RemoteCameraUI.EventListener();
    private CameraView mCameraView = null;
    private ImageView mIv_camera_toolbar;
    private ImageView mIv_camera_toolbar_screen_recorder;
    private ImageView mIv_camera_toolbar_voice;
    private CameraOperationXmlPopup mCameraOperaPopup;
    private boolean isRecording = false;
    private LoadingDialog exitLoading;
    private CheckDialog checkDialog;
    /**
     * Reloaded from preferences in each onResume; when false, dialogConfirmBack skips the add-host
     * prompt and exits by share-back.
     */
    private boolean isShowBindDialog = true;
    private int mCameraCount;
    private RemoteCameraSelect m_camera_select = null;
    /**
     * Handler created with the constructing thread's looper; the recording timer posts what 50001
     * with the formatted elapsed time in obj, and the text view is updated here rather than on the
     * timer thread.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50001:
                    String time = (String) msg.obj;
                    mTv_recorder_time.setText(time);
                    break;
            }
        }
    };
    private Disposable disposable;
    /**
     * Static flag set by onTimeOut and cleared at the start of every onBack; the teardown
     * subscriber checks it so an exit already taken on timeout is not taken a second time.
     */
    private static boolean isTimeout = false;
    /**
     * Remembered by onBack so onTimeOut can leave the same way the user asked to.
     */
    private int currentExitType;
    private TextView mTv_camera_toolbar_voice;
    private TextView mTv_camera_toolbar_screen_recorder;
    /**
     * Elapsed recording seconds, advanced once per tick by the timer thread and reset to 0 in
     * cancelRecorderWindow.
     */
    private int seconds;
    private PopupWindow mRecorderPopWindow;
    private TextView mTv_recorder_time;
    /**
     * Guard set true in the permission callback before toggling recording, so a second grant
     * callback does not toggle again; each recording path sets it back to false.
     */
    private boolean isScreenRecorder = false;
    private CameraAndroidOperationXmlPopup mRemoteAndroidOperationPopup;
    private AnalyticsManager mAnalyticsManager;
    private SoundListenerAdapter mSndListener;
    private RemoteSoundChatJni mSndJni;
    private boolean isWithSound;
    /**
     * Bit mask from getEunmType; prepareDefinitionSelect tests bits 8, 4, 2 and 1 in that order to
     * decide which definition rows to show.
     */
    private int mEnumType;
    /**
     * Index into the definitions arrays; every read from the plugin clamps a negative value to 0.
     */
    private int mCurrentType;
    /**
     * Last image size reported by OnImageSize; while either is 0, preparePopupView does not query
     * the current definition.
     */
    private int mWidth;
    private int mHeight;
    private CameraOptionSelect mCameraDefinitionSelect;
    private ImageSettingPop mImageSettingPop;
    private TargetSeekBar mTsb_brightness;
    private TargetSeekBar mTsb_contrast;
    /**
     * Brightness and contrast limits read when the image settings popup is prepared, used to
     * convert between plugin values and 0..100 slider progress.
     */
    private int mBrightMin;
    private int mBrightMax;
    private int mContrastMin;
    private int mContrastMax;
    /**
     * Auto flags read with the current values and sent back unchanged with every setVideoProperty
     * call.
     */
    private int mBrightAuto;
    private int mContrastAuto;
    private View mCamera_menu;
    /**
     * Orientation request saved in onResume and restored in onPause, because this screen switches
     * to user-driven rotation while visible.
     */
    private int mScreenOrientation;
    private View mView;
    private SDCardEntity mSdCardPathEntity;
    /**
     * Timer driving the recording clock; replaced on every showRecorderWindow and cancelled and
     * cleared in cancelRecorderWindow.
     */
    private Timer mRecorderTimer;
    private int mImageHeight;
    private int mImageWidth;
    private String mRecorderFilePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // getAndRemove consumes the hand-off entry; the host is stored again under a different key
        // so it stays in the map after this fragment takes it.
        mHost = (Host) getObjectMap().getAndRemove(PARAM_KEY_HOST);
        getObjectMap().put("KEY_HOST", mHost);
        // The Integer casts are unboxed, so a missing size entry throws NullPointerException here
        // instead of defaulting to 0.
        mImageHeight = (Integer) getObjectMap().getAndRemove(IMAGE_HEIGHT);
        mImageWidth = (Integer) getObjectMap().getAndRemove(IMAGE_WIDTH);
        // Must be present: initView calls methods on it right away to register listeners and count
        // cameras.
        mCamJni = (RemoteCameraJni) getObjectMap().getAndRemove(PARAM_KEY_CAMERAJNI);
        mAnalyticsManager = getAnalyticsManager();
        mAnalyticsManager.sendAppView("远程摄像头");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept across onCreateView calls, so initView and the keyboard
        // listener run once and the existing listeners and state stay; only the storage path is
        // refreshed on every call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.remote_camera_ui, container, false);
            initView(mView);
            hideSoft(mView);
        }
        mSdCardPathEntity = UIUtils.getSdCardPath();
        return mView;
    }

    /**
     * 监听键盘高度
     */
    private void hideSoft(final View rootView) {
        // One-shot layout listener: after the first layout pass it hides the soft keyboard if the
        // visible frame is cut short, then unregisters itself.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
                // Bottom edge of the visible frame rather than its height; for example a root
                // height of 1920 with a visible bottom of 1200 means something covers the lower
                // part, so the keyboard is hidden.
                int heightDifference = r.bottom;
                //可见区域小于屏幕高度时隐藏键盘
                if (heightDifference < screenHeight) {
                    hideSoftInput();
                }
                //只监听一次
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void initView(View rootView) {
        mCameraView = (CameraView) rootView.findViewById(R.id.cameraplay_camera_cameraview);
        // The same EventListener is registered for both listener roles so camera list, size,
        // operation and connection callbacks all land in one place; onBack removes it before
        // cancelling the plugin.
        mCamJni.AddListener(mEventListener, mEventListener);
        mCameraView.setCameraJni(mCamJni);
        // Uses the size handed in by the caller until OnImageSize reports the real stream size.
        mCameraView.onSizeChange(mImageWidth, mImageHeight);
        mCameraView.setOnClickListener(mEventListener);
        // A touch outside the menu bar collapses it and brings back the toolbar toggle icon; the
        // view is clickable only while the menu is hidden, and returning false lets the event go
        // on to click handling.
        mCameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean inFrame = UIUtils.isInFrame(mCamera_menu, event.getRawX(), event.getRawY());
                if (!inFrame) {
                    mCamera_menu.setVisibility(View.GONE);
                    mIv_camera_toolbar.setVisibility(View.VISIBLE);
                }
                mCameraView.setClickable(!mCamera_menu.isShown());
                return false;
            }
        });
        exitLoading = new LoadingDialog(getActivity());
        exitLoading.setTips(R.string.exit);
        // After 15 seconds without the teardown finishing, onTimeOut exits anyway.
        exitLoading.setTimeOut(15 * 1000);
        exitLoading.setOnTimeoutListener(RemoteCameraUI.this);
        mCameraCount = mCamJni.CameraCount();

        View mRl_camera_toolbar_switch = rootView.findViewById(R.id.rl_camera_toolbar_switch);
        mRl_camera_toolbar_switch.setOnClickListener(mEventListener);
        // The camera switch button is shown only for android hosts that report at least one
        // camera.
        mRl_camera_toolbar_switch.setVisibility("android".equals(mHost.getPlatform()) && mCameraCount >= 1 ? View.VISIBLE : View.GONE);

        View mRl_camera_toolbar_exit = rootView.findViewById(R.id.rl_camera_toolbar_exit);
        mRl_camera_toolbar_exit.setOnClickListener(mEventListener);

        mIv_camera_toolbar = (ImageView) rootView.findViewById(R.id.iv_camera_toolbar);
        mIv_camera_toolbar.setOnClickListener(mEventListener);

        View mRl_camera_toolbar_overturn = rootView.findViewById(R.id.rl_camera_toolbar_overturn);
        mRl_camera_toolbar_overturn.setOnClickListener(mEventListener);

        mCamera_menu = rootView.findViewById(R.id.desktop_camera_menu);
        View mRl_camera_toolbar_screen_recorder = rootView.findViewById(R.id.rl_camera_toolbar_screen_recorder);

        mRl_camera_toolbar_screen_recorder.setOnClickListener(mEventListener);
        mTv_camera_toolbar_screen_recorder = (TextView) rootView.findViewById(R.id.tv_camera_toolbar_screen_recorder);
        mIv_camera_toolbar_screen_recorder = (ImageView) rootView.findViewById(R.id.iv_camera_toolbar_screen_recorder);
        View mRl_camera_toolbar_more = rootView.findViewById(R.id.rl_camera_toolbar_more);
        mRl_camera_toolbar_more.setVisibility(View.VISIBLE);
        mRl_camera_toolbar_more.setOnClickListener(mEventListener);

        View mRl_camera_toolbar_voice = rootView.findViewById(R.id.rl_camera_toolbar_voice);
        // The voice toggle is hidden for android hosts and shown for all other platforms.
        mRl_camera_toolbar_voice.setVisibility("android".equals(mHost.getPlatform()) ? View.GONE : View.VISIBLE);
        mRl_camera_toolbar_voice.setOnClickListener(mEventListener);

        mIv_camera_toolbar_voice = (ImageView) rootView.findViewById(R.id.iv_camera_toolbar_voice);
        mIv_camera_toolbar_voice.setEnabled(getSystemProperty().IsSoundChatSupported());
        mTv_camera_toolbar_voice = (TextView) rootView.findViewById(R.id.tv_camera_toolbar_voice);
        mSndListener = new SoundListenerAdapter();
        // When sound chat is supported, the saved preference is applied at once, which may connect
        // the sound plugin and start capture; a selected icon means sound is off.
        if (getSystemProperty().IsSoundChatSupported()) {
            int withSound = getConfig().IsWithSound();
            isWithSound = 1 == withSound;
            CommitSoundSetting(withSound);
            mIv_camera_toolbar_voice.setImageResource(R.drawable.cameraplay_voice_img);
            mIv_camera_toolbar_voice.setSelected(isWithSound ? false : true);
            mTv_camera_toolbar_voice.setText(isWithSound ? R.string.remotedesktop_tools_voice_close : R.string.remotedesktop_tools_voice_open);
        } else {
            mIv_camera_toolbar_voice.setImageResource(R.drawable.withsounderror);
        }
    }

    @Override
    public void onTimeOut() {
        // The flag is set before anything else so the teardown subscriber, if it finishes later,
        // skips its own navigation; the pending teardown is then disposed and the stored exit type
        // used.
        isTimeout = true;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        exitBackFragment(currentExitType);
    }

    private void screenRecorder() {
        // Recording needs API 18 (JELLY_BEAN_MR2); below that this method does nothing, and the
        // toolbar shows a toast instead of calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Acts as a toggle: an active recording is stopped and its overlay removed, otherwise
            // a new one is started.
            if (mCameraView.isSurfaceRecording()) {
                mCameraView.stopRecorder();
                cancelRecorderWindow();
                stopScreenRecorder();

            } else {
                //获取sd卡路径并判断是否可用
                mSdCardPathEntity = UIUtils.getSdCardPath();
                // Recording starts only when the storage path is usable, and isSurfaceRecording is
                // checked again after startRecorder because the start can fail; in that case only
                // the guard is released.
                if (UIUtils.isAvaileble(mSdCardPathEntity.sdPath)) {
                    mCameraView.startRecorder();
                    if (mCameraView.isSurfaceRecording()) {
                        startScreenRecorder();
                    } else {
                        isScreenRecorder = false;
                    }
                } else {
                    UIUtils.showSingleToast(R.string.screenrecord_infos, getActivity());
                    isScreenRecorder = false;
                }
            }
        }
    }

    /**
     * 开始录屏
     */
    private void startScreenRecorder() {
        //开启录制时间
        showRecorderWindow();
        UIUtils.showSingleToast(R.string.start_screen_recorder, getActivity());
        mTv_camera_toolbar_screen_recorder.setText(R.string.remotedesktop_tools_stop_screen_recorder);
        mIv_camera_toolbar_screen_recorder.setImageResource(R.drawable.selector_stop_screen_recorder);
        // Releases the toggle guard once the start has been applied to the UI.
        isScreenRecorder = false;
    }

    /**
     * 停止录屏
     */
    private void stopScreenRecorder() {
        mTv_camera_toolbar_screen_recorder.setText(R.string.remotedesktop_tools_screen_recorder);
        mIv_camera_toolbar_screen_recorder.setImageResource(R.drawable.selector_screen_recorder);
        //提示保存位置
        UIUtils.showSingleToast(mSdCardPathEntity.isOutSD ? R.string.screenrecord_place : R.string.screenrecord_place_internal_storage, mActivity);
        isScreenRecorder = false;
    }

    private void handleDefinition(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                cancelDefinitionSelect();
                break;
            case R.id.rl_remote_definition_standard:
                // When bit 8 of mEnumType is set, choosing standard sends nothing to the plugin
                // and only closes the popup.
                if ((mEnumType & 8) <= 0)
                    mCamJni.SetHDCamera(mCamJni.GetCurCameraDeviceId(), DEFINITION_STANDARD);
                cancelDefinitionSelect();
                break;
            case R.id.rl_remote_definition_high:
                mCamJni.SetHDCamera(mCamJni.GetCurCameraDeviceId(), DEFINITION_HIGH);
                cancelDefinitionSelect();
                break;
            case R.id.rl_remote_definition_ultra_high:
                mCamJni.SetHDCamera(mCamJni.GetCurCameraDeviceId(), DEFINITION_ULTRA_HIGH);
                cancelDefinitionSelect();
                break;
        }
    }

    /**
     * Handles clicks from the android operations popup; the popup is dismissed after any of its
     * sub-view clicks, including ones that match no case.
     */
    private void handleAndroidOperation(View v) {
        switch (v.getId()) {
            case R.id.remote_option_screenshot:
                ScreenShotUtils.screenshot(getActivity(), mCameraView);
                break;
            case R.id.remote_option_mirror:
                mCameraView.mirrorView();
                break;

        }
        dismissAndroidOperation();
    }

    private void dismissAndroidOperation() {
        if (mRemoteAndroidOperationPopup != null) {
            mRemoteAndroidOperationPopup.dismiss();
        }
    }

    /**
     * Fills the image settings popup: reads each property's range and current value from the
     * plugin, caches min, max and auto flag, and converts the value to 0..100 progress.
     */
    private void prepareImageSettingSelect(View rootView) {
        rootView.findViewById(R.id.reset).setOnClickListener(mEventListener);
        mTsb_brightness = (TargetSeekBar) rootView.findViewById(R.id.brightness);
        mTsb_contrast = (TargetSeekBar) rootView.findViewById(R.id.contrast);
        mTsb_brightness.setOnSeekBarChangeListener(mEventListener);
        mTsb_contrast.setOnSeekBarChangeListener(mEventListener);
        mTsb_brightness.setOnStopChangeListener(mEventListener);
        mTsb_contrast.setOnStopChangeListener(mEventListener);
        // Output arrays filled by the plugin; only the first two range entries (min, max) and both
        // property entries (value, auto) are read.
        int[] rangeValue_b = new int[5];
        int[] retvalue_b = new int[2];
        int[] rangeValue_c = new int[5];
        int[] retvalue_c = new int[2];
        mCamJni.getVideoAmplifierRange(mCamJni.GetCurCameraDeviceId(), BRIGHTNESS, rangeValue_b);
        mCamJni.getVideoProperty(mCamJni.GetCurCameraDeviceId(), BRIGHTNESS, retvalue_b);
        mBrightMin = rangeValue_b[0];
        mBrightMax = rangeValue_b[1];
        int mBrightValue = retvalue_b[0];
        mBrightAuto = retvalue_b[1];

        mCamJni.getVideoAmplifierRange(mCamJni.GetCurCameraDeviceId(), CONTRAST, rangeValue_c);
        mCamJni.getVideoProperty(mCamJni.GetCurCameraDeviceId(), CONTRAST, retvalue_c);
        mContrastMin = rangeValue_c[0];
        mContrastMax = rangeValue_c[1];
        int mContrastValue = retvalue_c[0];
        mContrastAuto = retvalue_c[1];
        // Integer scaling to 0..100; for example min 0, max 255 and value 128 give 128*100/255 =
        // 50, and an empty range gives 0 instead of dividing by zero.
        int progress_b = mBrightMax - mBrightMin == 0 ? 0 : (mBrightValue - mBrightMin) * 100 / (mBrightMax - mBrightMin);
        int progress_c = mContrastMax - mContrastMin == 0 ? 0 : (mContrastValue - mContrastMin) * 100 / (mContrastMax - mContrastMin);

        mTsb_brightness.setProgress(progress_b);
        mTsb_contrast.setProgress(progress_c);
    }

    /**
     * The highest set bit decides the layout: 8 shows only the standard row with its check mark, 4
     * shows all three rows, 2 shows standard and high, 1 shows only standard; with none set the
     * layout stays as inflated.
     */
    private void prepareDefinitionSelect(View rootView) {
        ImageView iv_remote_definition_sd = (ImageView) rootView.findViewById(R.id.iv_remote_definition_sd);
        TextView tv_remote_definition_standard = (TextView) rootView.findViewById(R.id.tv_remote_definition_standard);
        RelativeLayout rl_remote_definition_high = (RelativeLayout) rootView.findViewById(R.id.rl_remote_definition_high);
        RelativeLayout rl_remote_definition_ultra_high = (RelativeLayout) rootView.findViewById(R.id.rl_remote_definition_ultra_high);
        mEnumType = mCamJni.getEunmType(mCamJni.GetCurCameraDeviceId());
        final int f = mEnumType & 8;
        final int u = mEnumType & 4;
        final int h = mEnumType & 2;
        final int s = mEnumType & 1;
        if (f > 0) {
            rootView.findViewById(R.id.iv_remote_definition_standard).setVisibility(View.VISIBLE);
            iv_remote_definition_sd.setImageResource(R.drawable.definition_sd_normal);
            tv_remote_definition_standard.setText(R.string.remote_camera_standard);
            rl_remote_definition_high.setVisibility(View.GONE);
            rl_remote_definition_ultra_high.setVisibility(View.GONE);

        } else if (u > 0) {
            Map<String, View> mDefinitionMap = new HashMap<>();
            mDefinitionMap.put(definitions[0], rootView.findViewById(R.id.iv_remote_definition_standard));
            mDefinitionMap.put(definitions[1], rootView.findViewById(R.id.iv_remote_definition_high));
            mDefinitionMap.put(definitions[2], rootView.findViewById(R.id.iv_remote_definition_ultra_high));
            for (String definition : definitions) {
                mDefinitionMap.get(definition).setVisibility(View.INVISIBLE);
            }
            // Marks the active level; for example mCurrentType 1 puts the check mark on the high
            // row.
            mDefinitionMap.get(definitions[mCurrentType]).setVisibility(View.VISIBLE);
            rl_remote_definition_ultra_high.setVisibility(View.VISIBLE);
            rl_remote_definition_high.setVisibility(View.VISIBLE);

        } else if (h > 0) {
            rl_remote_definition_ultra_high.setVisibility(View.GONE);
            Map<String, View> mDefinitionMap = new HashMap<>();
            mDefinitionMap.put(definitions[0], rootView.findViewById(R.id.iv_remote_definition_standard));
            mDefinitionMap.put(definitions[1], rootView.findViewById(R.id.iv_remote_definition_high));
            // Covers only the first two levels, the ones put in the map in this branch.
            for (int i = 0; i < definitions.length - 1; i++) {
                mDefinitionMap.get(definitions[i]).setVisibility(View.INVISIBLE);
            }
            mDefinitionMap.get(definitions[mCurrentType]).setVisibility(View.VISIBLE);
            rl_remote_definition_ultra_high.setVisibility(View.GONE);
            rl_remote_definition_high.setVisibility(View.VISIBLE);

        } else if (s > 0) {
            rootView.findViewById(R.id.iv_remote_definition_standard).setVisibility(View.VISIBLE);
            rl_remote_definition_high.setVisibility(View.GONE);
            rl_remote_definition_ultra_high.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares the more-operations popup; the current definition is queried only once an image
     * size is known, otherwise the last cached value (0 at start) is shown.
     */
    private void preparePopupView(View rootView) {
        if (mWidth != 0 && mHeight != 0) {
            mCurrentType = mCamJni.getCurrentType(mCamJni.GetCurCameraDeviceId());
            if (mCurrentType < 0) {
                mCurrentType = 0;
            }
        }
        rootView.findViewById(R.id.remote_option_screenshot).setOnClickListener(mEventListener);
        View rl_switch_remote_camera = rootView.findViewById(R.id.rl_switch_remote_camera);
        // The in-popup camera switch row appears only with more than one camera, unlike the
        // toolbar button, which appears with one.
        rl_switch_remote_camera.setVisibility(mCameraCount <= 1 ? View.GONE : View.VISIBLE);
        rl_switch_remote_camera.setOnClickListener(mEventListener);
        rootView.findViewById(R.id.remote_option_definition).setOnClickListener(mEventListener);
        TextView tv_option_definition = (TextView) rootView.findViewById(R.id.remote_option_definition_textview);
        ImageView iv_remote_option_definition = (ImageView) rootView.findViewById(R.id.iv_remote_option_definition);
        // mCurrentType is clamped to at least 0 wherever it is set, so the else branch is the one
        // normally taken.
        if (mCurrentType < 0) {
            tv_option_definition.setText(R.string.remote_camera_standard);
            iv_remote_option_definition.setImageResource(R.drawable.definition_sd_normal);
        } else {
            tv_option_definition.setText(index_definitions[mCurrentType]);
            iv_remote_option_definition.setImageResource(index_img_definitions[mCurrentType]);
        }
        rootView.findViewById(R.id.remote_option_image_setting).setOnClickListener(mEventListener);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(mEventListener);
    }

    /**
     * A value of 1 connects the sound plugin if needed and starts capture; any other value stops
     * capture on an existing plugin. The value is saved to the config either way.
     */
    private void CommitSoundSetting(int withSound) {
        if (1 == withSound) {
            ConnectSoundPlugin();
            // mSndJni can still be null when ConnectSoundPlugin's conditions were not met.
            if (null != mSndJni)
                mSndJni.startCapture();
        } else {
            if (null != mSndJni)
                mSndJni.stopCapture();
        }

        getConfig().SetWithSound(withSound);
    }

    private void ConnectSoundPlugin() {
        // A new sound plugin is built only when no listener exists or the listener reports status
        // 4, and no plugin is held; it gets a fresh listener and connects with the host's
        // microphone plugin parameters.
        if (null == mSndListener || 4 == mSndListener.getStatus()) {
            if (null == mSndJni) {
                mSndJni = new RemoteSoundChatJni();
                mSndListener = new SoundListenerAdapter();
                mSndJni.addRemoteSoundChatListener(mSndListener);
                PluginParam pluginParam = PluginConnectionUtils.getPluginParams(mHost, PluginName.MICROPHONE.getName(), null);
                mSndJni.ConnectPlugin(pluginParam);
            }
        }
    }

    /**
     * Unregisters, stops capture and cancels the plugin, then drops the reference so the next
     * ConnectSoundPlugin builds a new one.
     */
    private void CancelSndJni() {
        if (null != mSndJni) {
            mSndJni.removeRemoteSoundChatListener(mSndListener);
            mSndJni.stopCapture();
            mSndJni.CancelPlugin();
            mSndJni = null;
        }
    }

    /**
     * Does anything only while sound is on: it starts capture and returns the camera connect
     * result for the default device at 640x480 with 15; otherwise, or without a camera plugin, it
     * returns false.
     */
    public boolean StartReceiveImageData() {
        if (isWithSound) {
            if (null != mSndJni)
                mSndJni.startCapture();
            if (null != mCamJni)
                return mCamJni.ConnectCamera(mCamJni.GetDeviceId(), 640, 480, 15);
        }
        return false;
    }

    /**
     * Mirror of StartReceiveImageData: only while sound is on, it stops capture and returns the
     * camera disconnect result, otherwise false.
     */
    public boolean StopReceiveImageData() {
        if (isWithSound) {
            if (null != mSndJni)
                mSndJni.stopCapture();
            if (null != mCamJni)
                return mCamJni.DisconnectCamera();
        }
        return false;
    }

    /**
     * 显示更多
     */
    private void showMoreCameraPopup() {
        // Android hosts get the android operations popup; other platforms get the general
        // operations popup, created once and reused.
        if ("android".equals(mHost.getPlatform())) {
            showRemoteAndroidOperation();
        } else {
            if (mCameraOperaPopup == null) {
                mCameraOperaPopup = new CameraOperationXmlPopup(mActivity);
                mCameraOperaPopup.setOnPrepareViewDelegate(mEventListener);
                mCameraOperaPopup.setOnSubViewClickListener(mEventListener);
            }
            mCameraOperaPopup.show(mCameraView);
        }
    }

    /**
     * 隐藏更多popup
     */
    private void cancelMorePopup() {
        if (mCameraOperaPopup != null) {
            mCameraOperaPopup.dismiss();
        }
    }

    /**
     * Android 远程摄像头手机设备操作
     */
    private void showRemoteAndroidOperation() {
        if (mRemoteAndroidOperationPopup == null) {
            mRemoteAndroidOperationPopup = new CameraAndroidOperationXmlPopup(mActivity, R.layout.operation_android_camera);
            mRemoteAndroidOperationPopup.setOnPrepareViewDelegate(mEventListener);
            mRemoteAndroidOperationPopup.setOnSubViewClickListener(mEventListener);
        }
        mRemoteAndroidOperationPopup.show(mCameraView);
    }

    /**
     * 切换清晰度 悬浮窗口
     */
    private void showDefinitionSelect() {
        // Created once and reused; its rows are filled by prepareDefinitionSelect and its clicks
        // handled by handleDefinition through EventListener.
        if (mCameraDefinitionSelect == null) {
            mCameraDefinitionSelect = new CameraOptionSelect(mActivity, R.layout.operation_camera_definition);
            mCameraDefinitionSelect.setOnPrepareViewDelegate(mEventListener);
            mCameraDefinitionSelect.setOnSubViewClickListener(mEventListener);
        }
        mCameraDefinitionSelect.show(mCameraView);
        //Windows 主机版本不高于 43162 时给出版本提示
        if (mHost.getSunloginVersionInt() <= 43162 && "window".equals(mHost.getPlatform())) {
            Toast toast = Toast.makeText(mActivity, R.string.remote_camera_image_setting_version, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 隐藏清晰度选择
     */
    private void cancelDefinitionSelect() {
        if (mCameraDefinitionSelect != null) {
            mCameraDefinitionSelect.dismiss();
        }
    }

    /**
     * 图像设置 悬浮窗口
     */
    private void showImageSettingSelect() {
        // Passes this fragment as the CameraMenu so the popup can call showCameraMenu; its sliders
        // are set up by prepareImageSettingSelect.
        if (mImageSettingPop == null) {
            mImageSettingPop = new ImageSettingPop(mActivity, this);
            mImageSettingPop.setOnPrepareViewDelegate(mEventListener);
            mImageSettingPop.setOnSubViewClickListener(mEventListener);
        }
        mImageSettingPop.show(mCameraView);
        //Windows 主机版本不高于 43162 时给出版本提示
        if (mHost.getSunloginVersionInt() <= 43162 && "window".equals(mHost.getPlatform())) {
            Toast toast = Toast.makeText(mActivity, R.string.remote_camera_image_setting_version, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Only reveals the menu bar that the image settings entry hid.
     */
    public void showCameraMenu() {
        mCamera_menu.setVisibility(View.VISIBLE);
    }

    /**
     * 显示录屏中浮标的计时时间
     */
    private void showRecorderWindow() {
        // The popup is cleared in cancelRecorderWindow, so each recording creates a new one around
        // the content view inflated here, and the time text is looked up from that same view.
        View contentView = View.inflate(mActivity, R.layout.screen_recorder_window, null);
        if (mRecorderPopWindow == null) {
            mRecorderPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Shown at the top centre of the camera view, 25dp down.
        mRecorderPopWindow.showAtLocation(mCameraView, Gravity.TOP | Gravity.CENTER, 0, UIUtils.dp2px(25, UIUtils.getContext()));
        mTv_recorder_time = (TextView) contentView.findViewById(R.id.tv_recorder_time);
        //每秒更新一次录制时间
        mRecorderTimer = new Timer();
        TimerTask mRecorderTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so the text is sent through mHandler; the first
                // tick fires at once with 0 seconds, then the counter advances.
                Message msg = mHandler.obtainMessage();
                msg.what = 50001;
                msg.obj = UIUtils.changeSecondsToString(seconds);
                mHandler.sendMessage(msg);
                seconds++;
            }
        };
        mRecorderTimer.schedule(mRecorderTimerTask, 0, 1000);//延迟0毫秒执行，每隔1000毫秒再执行一次
    }

    /**
     * 取消录屏时间悬浮框
     */
    private void cancelRecorderWindow() {
        // Every step checks for null first, so calling this when no recording is active only
        // resets the counter and the text.
        if (mRecorderTimer != null) {
            mRecorderTimer.cancel();
            mRecorderTimer = null;
        }
        if (mRecorderPopWindow != null) {
            mRecorderPopWindow.dismiss();
            mRecorderPopWindow = null;
        }
        seconds = 0;
        if (mTv_recorder_time != null) {
            mTv_recorder_time.setText(UIUtils.changeSecondsToString(seconds));
        }
    }

    @Override
    protected boolean onDialogClick(int dialogId, int which) {
        boolean bRet = true;
        if (1000 == dialogId && DialogInterface.BUTTON_POSITIVE == which) {
            dialogConfirmBack();
        } else if (1002 == dialogId && DialogInterface.BUTTON_POSITIVE == which) {
            dialogConfirmBack();
        } else {
            bRet = super.onDialogClick(dialogId, which);
        }
        return bRet;
    }

    private void dialogConfirmBack() {
        // No host, a host that is not binding, or a disabled prompt leads to a share-back exit;
        // otherwise the add-host prompt is shown unless a special package forbids adding hosts.
        if (mHost == null || !mHost.isBinding() || !isShowBindDialog) {
            onBack(EXIT_BACK_SHARE_BACK);
        } else {
            // 特殊包且不允许添加主机时直接返回
            if (getPackageConfig().isSpecialPackage && !getPackageConfig().addHost) {
                onBack(EXIT_BACK_FRAGMENT);
            } else {
                showCheckDialog();
            }
        }
    }

    /**
     * 显示退出loading框，在后台断开插件后按退出类型返回
     */
    private void onBack(final int exitType) {
        // Shows the loading dialog, then cancels the camera and sound plugins on an IO thread and
        // handles the result on the main thread; the reset flag and stored type let onTimeOut exit
        // the same way if this takes too long.
        isTimeout = false;
        currentExitType = exitType;
        if (exitLoading != null) {
            exitLoading.show();
        }
        disposable = Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<Integer> e) throws Exception {
                //断开摄像头与声音插件
                if (mCamJni != null) {
                    mCamJni.RemoveListener(mEventListener, mEventListener);
                    mCamJni.CancelPlugin();
                    mCamJni = null;
                }
                CancelSndJni();
                // Nothing is emitted once the subscription is disposed by a timeout or onDestroy,
                // so no navigation follows a teardown nobody waits for.
                if (!e.isCancelled()) {
                    e.onNext(exitType);
                    e.onComplete();
                }
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(@NonNull Integer exitType) throws Exception {
                // Skipped when onTimeOut already exited, so the navigation runs only once.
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
                // A failed teardown only closes the loading dialog; the screen stays open.
                if (!isTimeout) {
                    if (exitLoading != null) {
                        exitLoading.dismissLoadingDialog();
                    }
                }
            }
        });
    }

    private void exitBackFragment(int exitType) {
        switch (exitType) {
            case EXIT_BACK_FRAGMENT:
                backFragment();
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
            default:
                backFragment();
                break;
        }
    }

    /**
     * Saves a share record with plugin name "camera" and the current time, plus an isBack flag, in
     * shared preferences before going back.
     */
    private void shareBack() {
        ShareBean shareBean = new ShareBean();
        long time = System.currentTimeMillis();
        shareBean.setPlugineName("camera");
        shareBean.setTime(time);
        SPUtils.putObject("isshare", shareBean, getActivity());
        SPUtils.putBoolean("isBack", true, getActivity());
        backFragment();
    }

    private void checkDialogOk() {
        // Stores the host under "is_binding", opens the LAN discovery screen, and saves the
        // inverse of the remember box: ticking it saves false, so the next exit skips the prompt.
        SPUtils.putHost("is_binding", mHost, getActivity());
        startFragment(DiscoverLanScan.class, null, true);
        SPUtils.putBoolean("isShowBindDialog", !checkDialog.isChecked(), getActivity());
    }

    private void checkDialogCancel() {
        // Same remember handling as the positive path, then a plain back.
        SPUtils.putBoolean("isShowBindDialog", !checkDialog.isChecked(), getActivity());
        backFragment();
    }

    /**
     * 询问是否添加本机
     */
    private void showCheckDialog() {
        // Both buttons dismiss the dialog and go through onBack, so the plugins are torn down
        // before the answer is applied; the negative button acts only while the dialog is still
        // showing.
        DialogInterface.OnClickListener positiveBtnListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                checkDialog.dismiss();
                onBack(EXIT_BACK_DIALOG_OK);
            }
        };

        DialogInterface.OnClickListener negativeBtnListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (checkDialog.isShowing()) {
                    checkDialog.dismiss();
                    onBack(EXIT_BACK_DIALOG_CANCEL);
                }
            }
        };

        // A new dialog is built on each call and kept in checkDialog, because checkDialogOk and
        // checkDialogCancel read its check box after the teardown.
        checkDialog = new CheckDialog(mActivity);
        checkDialog.setTitleText(getString(R.string.g_dialog_title));
        checkDialog.setTitleText(getString(R.string.g_dialog_title));
        checkDialog.setMessageText(getString(R.string.host_add_whether));
        checkDialog.setPositiveButton(getString(R.string.host_add_fast), positiveBtnListener);
        checkDialog.setNegativeButton(getString(R.string.Cancel), negativeBtnListener);
        checkDialog.setCheckButton(getString(R.string.Remember));
        checkDialog.setChecked(false);
        if (!checkDialog.isShowing()) {
            checkDialog.show();
        }
    }

    @Override
    protected boolean onLeftClick() {
        // The title bar's left button behaves exactly like the back key.
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {

        // Closes the first open popup, in the order operations, image settings (bringing the menu
        // bar back), camera selector; only when none is open does it ask for quit confirmation
        // with dialog 1000. Always reports the press as consumed.
        if (mCameraOperaPopup != null && mCameraOperaPopup.isShowing()) {
            mCameraOperaPopup.dismiss();
        } else if (mImageSettingPop != null && mImageSettingPop.isShowing()) {
            mImageSettingPop.dismiss();
            mCamera_menu.setVisibility(View.VISIBLE);
        } else if (m_camera_select != null && m_camera_select.isShowing()) {
            m_camera_select.dismiss();
        } else {
            // 弹出退出对话框
            Bundle bundle = new Bundle();
            bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.REMOTE_CAMERA_QUIT));
            bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.REMOTE_CAMERA_QUIT_DESCRIPTION));
            showDialog(1000, bundle);
        }
        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
        // An active recording is stopped through the toggle so the overlay, timer and button text
        // are cleaned up, then drawing stops and the orientation saved in onResume is restored.
        if (mCameraView.isSurfaceRecording()) {
            screenRecorder();
        }
        mCameraView.stopDraw();
        mActivity.setRequestedOrientation(mScreenOrientation);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSoftInput();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Reloaded on every resume so a choice saved by the add-host prompt takes effect.
        isShowBindDialog = SPUtils.getBoolean("isShowBindDialog", true, getActivity());
        mCameraView.startDraw();
        // The activity's current orientation request is saved before this screen allows
        // user-driven rotation.
        mScreenOrientation = mActivity.getRequestedOrientation();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    public void onDestroy() {
        // Stops any active recording, clears the surface record flag if still set, closes the
        // loading dialog, disposes a pending teardown so it cannot navigate, and removes the timer
        // overlay.
        if (mCameraView.isSurfaceRecording()) {
            screenRecorder();
        }
        super.onDestroy();
        if (mCameraView != null && mCameraView.isSurfaceRecording()) {
            mCameraView.setSurfaceRecord(false);
        }
        if (exitLoading != null) {
            exitLoading.dismissLoadingDialog();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        cancelRecorderWindow();
    }

    /**
     * One object serves as camera callback adapter, connector and logon listener, popup delegate
     * and seek bar listener; it is registered with the camera plugin in initView and removed in
     * onBack.
     */
    class EventListener extends CameraListenerAdapter implements View.OnClickListener, JavaPlugin.IConnectorListener, Host.ILogonHostListener, OnPrepareViewDelegate, OnSubViewClickListener, SeekBar.OnSeekBarChangeListener, TargetSeekBar.OnStopChangeListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_camera_toolbar_exit:
                    onBackPressed();
                    break;
                case R.id.rl_camera_toolbar_voice:
                    /* 语音开关 */
                    if (getSystemProperty().IsSoundChatSupported()) {
                        // Flips the saved state and applies it at once through CommitSoundSetting,
                        // which also stores it in the config.
                        isWithSound = !isWithSound;
                        CommitSoundSetting(isWithSound ? 1 : 0);
                        mIv_camera_toolbar_voice.setSelected(isWithSound ? false : true);
                        if (isWithSound)
                            mAnalyticsManager.sendClickEvent("远程摄像头", "开启", "声音");
                        else
                            mAnalyticsManager.sendClickEvent("远程摄像头", "关闭", "声音");
                        mTv_camera_toolbar_voice.setText(isWithSound ? R.string.remotedesktop_tools_voice_close : R.string.remotedesktop_tools_voice_open);
                    } else {
                        Toast.makeText(getActivity(), R.string.WithSoundNeed40, Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.rl_camera_toolbar_overturn:
                    /* 翻转 */
                    mCameraView.overturnView();
                    break;
                case R.id.iv_camera_toolbar:
                    mCamera_menu.setVisibility(View.VISIBLE);
                    mIv_camera_toolbar.setVisibility(View.GONE);
                    break;
                case R.id.rl_camera_toolbar_more:
                    /* 更多 */
                    showMoreCameraPopup();
                    break;
                case R.id.rl_camera_toolbar_screen_recorder:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // Asks for storage read and write permission first; a grant toggles
                        // recording only if no toggle is already running, and a denial is handled
                        // by ExternalStorageNoGrant.
                        Subscribe.On(PermissionUtils.RequestPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"), new Consumer<String>() {
                            @Override
                            public void accept(@NonNull String s) throws Exception {
                                if (!isScreenRecorder) {
                                    isScreenRecorder = true;
                                    screenRecorder();
                                }
                            }
                        }, new ExternalStorageNoGrant(getActivity(), false));
                    } else {
                        UIUtils.showSingleToast(R.string.screenrecord_sdk_limit, getActivity());
                    }
                    break;
                case R.id.rl_camera_toolbar_switch:
                    switchCamera();
                    break;
                case R.id.rl_switch_remote_camera:
                    switchCamera();
                    cancelMorePopup();
                    break;
                case R.id.remote_option_screenshot:
                    ScreenShotUtils.screenshot(getActivity(), mCameraView);
                    cancelMorePopup();
                    break;
                case R.id.remote_option_definition:
                    showDefinitionSelect();
                    cancelMorePopup();
                    break;
                case R.id.remote_option_image_setting:
                    showImageSettingSelect();
                    mCamera_menu.setVisibility(View.GONE);
                    cancelMorePopup();
                    break;
                case R.id.reset:
                    // Puts both sliders at the middle and sends each range's midpoint with its
                    // stored auto flag; for example min 0 and max 255 give 255/2 + 0 = 127.
                    mTsb_brightness.setProgress(50);
                    mTsb_contrast.setProgress(50);
                    mCamJni.setVideoProperty(mCamJni.GetCurCameraDeviceId(), BRIGHTNESS, (mBrightMax - mBrightMin) / 2 + mBrightMin, mBrightAuto);
                    mCamJni.setVideoProperty(mCamJni.GetCurCameraDeviceId(), CONTRAST, (mContrastMax - mContrastMin) / 2 + mContrastMin, mContrastAuto);
                    break;
                case R.id.btn_cancel:
                    cancelMorePopup();
                    break;
            }
        }

        /**
         * The selector is shown, centred on the fragment view, only when the plugin reports at
         * least one camera and a current device id other than -1; otherwise a switching toast is
         * shown. The click is logged either way.
         */
        private void switchCamera() {
            /* 切换摄像头 */
            if (mCamJni.CameraCount() > 0 && mCamJni.GetCurCameraDeviceId() != -1) {
                if (m_camera_select == null) {
                    // Built once with the camera plugin and reused for later switches.
                    m_camera_select = new RemoteCameraSelect(mActivity.getLayoutInflater().inflate(R.layout.camera_select, null), mActivity, mCamJni);
                }

                if (!m_camera_select.isShowing()) {
                    m_camera_select.showAtLocation(mView, Gravity.CENTER, mView.getLeft(), mView.getTop());
                }
            } else {
                showToast(R.string.switching);
            }
            mAnalyticsManager.sendClickEvent("远程摄像头", "切换", "摄像头");
        }


        @Override
        public boolean OnReceiveCameraList() {

            int index = 0;
            int id = mCamJni.GetCameraDeviceId(index);
            mCamJni.ConnectCamera(id, 640, 480, 15);
            return false;
        }

        @Override
        public void onNotifyState(Object oHost, boolean bLogonSuccessful, String strLastErr) {
            // A failed logon shows dialog 1002, whose positive button starts the same exit
            // decision as quitting.
            if (!bLogonSuccessful) {
                Bundle bundle = new Bundle();
                bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
                bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.cameradetail_login_fail));
                RemoteCameraUI.this.showDialog(1002, bundle);
            }
        }

        @Override
        public boolean OnOperation(int device_id, int notify_type) {
            // Type 1 is a camera connection error, shown as a toast on the UI thread; every type
            // returns true.
            switch (notify_type) {
                case 1:
                    // 连接摄像头错误
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(R.string.REMOTE_CAMERA_CONNECTING_FAILED);
                        }
                    });
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public void OnImageSize(int width, int height) {
            LogUtil.i(TAG, "onImageSize:" + width + "height :" + height);
            if (mCameraView != null) {
                mCameraView.onSizeChange(width, height);
            }
            mWidth = width;
            mHeight = height;
            mCurrentType = mCamJni.getCurrentType(mCamJni.GetCurCameraDeviceId());
            if (mCurrentType < 0) {
                mCurrentType = 0;
            }
        }

        @Override
        public void onStatusChanged(int nStatus, int nError) {
            // Status 4 is treated as a lost connection and shows dialog 1002, leading to the exit
            // decision.
            if (4 == nStatus) {
                Bundle bundle = new Bundle();
                bundle.putString("DIALOG_EXIT_TITLE", mActivity.getString(R.string.g_dialog_title));
                bundle.putString("DIALOG_EXIT_CONTENT", mActivity.getString(R.string.CNTS_DISCONNECTED));
                showDialog(1002, bundle);
            }
        }

        @Override
        public void onPrepareView(Object sender, View rootView) {
            // Popups are matched by identity; the android operations popup has no branch here, so
            // it is not prepared by this method.
            if (sender == mCameraOperaPopup) {
                preparePopupView(rootView);
            } else if (sender == mCameraDefinitionSelect) {
                prepareDefinitionSelect(rootView);
            } else if (sender == mImageSettingPop) {
                prepareImageSettingSelect(rootView);
            }
        }

        @Override
        public void onSubViewClick(Object sender, View v) {
            // Only the definition and android operations popups route clicks here; the other
            // popups' buttons use their own click listeners and reach onClick.
            if (sender == mCameraDefinitionSelect) {
                handleDefinition(v);
            } else if (sender == mRemoteAndroidOperationPopup) {
                handleAndroidOperation(v);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int brightValue = 0;
            int contrastValue = 0;
            // Divides as double so intermediate progress is not truncated to 0 before scaling.
            double percent = ((double) seekBar.getProgress()) / seekBar.getMax();
            if (seekBar == mTsb_brightness) {
                brightValue = (int) ((mBrightMax - mBrightMin) * percent) + mBrightMin;
                mCamJni.setVideoProperty(mCamJni.GetCurCameraDeviceId(), BRIGHTNESS, brightValue, mBrightAuto);
            } else if (seekBar == mTsb_contrast) {
                contrastValue = (int) ((mContrastMax - mContrastMin) * percent) + mContrastMin;
                mCamJni.setVideoProperty(mCamJni.GetCurCameraDeviceId(), CONTRAST, contrastValue, mContrastAuto);
            }
        }
    }
}
