/*
 * Runs the playback screen for recordings stored on a camera's card. The screen has a video view,
 * a timeline bar, a horizontal day list and a calendar. The presenter built in initPresenter
 * drives the screen through the IPlayBackView callbacks, such as onPlayVideoStatus, onRecordStatus
 * and onDownLoadResult, and each callback switches the loading, error and control-enable states.
 * User input reaches the presenter through rxOnClick, onCameraVideoControllerChildClick, the
 * calendar and day-list listeners, and the timeline's drag and move-finish listeners. Dialogs and
 * progress popups are fetched by string key from the adapters registered in onInitAction, and
 * delayed work runs through handlerActionHelper. The layout switches between portrait, vertical
 * full screen and landscape through requestVideoLayout and resetTimerBarView.
 */
package com.tuya.smart.camera.newpanel.playback;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.camera.base.callback.RecordCallback;
import com.tuya.smart.camera.base.pad.FakeConfigurator;
import com.tuya.smart.camera.base.utils.CameraUIThemeUtils;
import com.tuya.smart.camera.base.utils.DeviceInfoUtils;
import com.tuya.smart.camera.base.utils.StatusBarCompat;
import com.tuya.smart.camera.base.utils.UrlRouterUtils;
import com.tuya.smart.camera.blackpanel.view.ScaleButtonView;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OnRenderZoomListener;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;
import com.tuya.smart.camera.newpanel.playback.action.DeleteCheckAction;
import com.tuya.smart.camera.newpanel.playback.action.DeleteResultAction;
import com.tuya.smart.camera.newpanel.playback.action.DialogActionListener;
import com.tuya.smart.camera.newpanel.playback.action.DownLoadCheckAction;
import com.tuya.smart.camera.newpanel.playback.action.DownLoadResultAction;
import com.tuya.smart.camera.newpanel.playback.action.ProgressAction;
import com.tuya.smart.camera.newpanel.playback.action.RecordCheckAction;
import com.tuya.smart.camera.newpanel.playback.action.SdCardFormatCheckAction;
import com.tuya.smart.camera.newpanel.playback.action.SdCardFormatProgressAction;
import com.tuya.smart.camera.newpanel.playback.adapter.PlayBackDayAdapter;
import com.tuya.smart.camera.newpanel.playback.utils.ValuesUtil;
import com.tuya.smart.camera.panelimpl.base.action.base.BaseAction;
import com.tuya.smart.camera.panelimpl.base.action.base.BaseActionAdapter;
import com.tuya.smart.camera.panelimpl.base.panelbase.BaseCameraMVPActivity;
import com.tuya.smart.camera.panelimpl.playback.presenter.PlayBackPanelPresenter;
import com.tuya.smart.camera.uiview.calendar.Calendar;
import com.tuya.smart.camera.uiview.calendar.CalendarManager;
import com.tuya.smart.camera.uiview.loading.LoadingImageView;
import com.tuya.smart.camera.uiview.timerrulerview.PlayBackTimebarView;
import com.tuya.smart.camera.uiview.timerrulerview.TuyaTimelineUnitMode;
import com.tuya.smart.camera.uiview.utils.DensityUtil;
import com.tuya.smart.camera.uiview.utils.ThemeUtils;
import com.tuya.smart.camera.uiview.view.CameraCloudVideoOpera;
import com.tuya.smart.camera.uiview.view.CameraFullScreenOperateLayout;
import com.tuya.smart.camera.uiview.view.CameraFullToolBar;
import com.tuya.smart.camera.uiview.view.CameraPlayBackVideoController;
import com.tuya.smart.camera.uiview.view.ChronometerLayout;
import com.tuya.smart.camera.uiview.view.FlickerImageView;
import com.tuya.smart.camera.uiview.view.MobileNetworkTipLayout;
import com.tuya.smart.camera.uiview.view.PhotoLayout;
import com.tuya.smart.camera.utils.AppUtils;
import com.tuya.smart.camera.utils.DateUtils;
import com.tuya.smart.camera.utils.L;
import com.tuya.smart.camera.utils.RXClickUtils;
import com.tuya.smart.camera.utils.TimeZoneUtils;
import com.tuya.smart.camera.utils.permission.PermissionChecker;
import com.tuya.smart.ipc.camera.ui.R;
import com.tuya.smart.ipc.panel.api.AbsCameraFloatWindowService;
import com.tuya.smart.ipc.panel.api.basemvp.IBasePresenter;
import com.tuya.smart.ipc.panel.api.playback.bean.CameraDevOnlineStatus;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayBackBean;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayBackDateBean;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayBackDownLoadStatus;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayBackRecordStatus;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayVideoSpeed;
import com.tuya.smart.ipc.panel.api.playback.bean.VideoPlayStatus;
import com.tuya.smart.ipc.panel.api.playback.contract.IPlayBackPresenter;
import com.tuya.smart.ipc.panel.api.playback.contract.IPlayBackView;
import com.tuya.smart.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view, and also as the target for debounced clicks, the video
 * controller's child clicks and FakeConfigurator's simulated orientation changes, which go
 * straight to the presenter.
 */
public class CameraPlayBackPanelActivity extends BaseCameraMVPActivity<IPlayBackPresenter> implements IPlayBackView, RXClickUtils.IRxCallback, CameraPlayBackVideoController.OnChildClickListener,FakeConfigurator{

    public String TAG = "CameraPlayBackPanelActivity";

    /**
     * The frame that holds the timeline bar. resetTimerBarView replaces the layout params of this
     * frame, or of its parent, on each orientation or vertical-full-screen change.
     */
    public FrameLayout mFLTimeBarView;

    public ChronometerLayout mTimer;

    /**
     * Timeline ruler. It receives the recorded clip list, the current play time and the time zone.
     * It also hosts the selectable time range used for downloads.
     */
    public PlayBackTimebarView mTimeView;
    public LinearLayout cameraVideoOperaRl;

    public ImageView mPlayBtn;
    public ImageView mFullPlayBtn;
    public ImageView mMuteView;

    public CameraPlayBackVideoController mCameraVideoController;
    public CameraCloudVideoOpera mCameraCloudVideoOpera;

    public FlickerImageView mIvCameraPhoto;
    public PhotoLayout mCameraPhotoLayout;
    public TextView mTvCameraSpeed, mTvCameraSpeedFullScreen;

    /**
     * Horizontal day list. It is filled by onPlayBackDateList, and when it is still empty during
     * stream loading, a month calendar query is triggered.
     */
    public PlayBackDayAdapter dayAdapter;

    /**
     * Single source of the selected day. The calendar popup, the day list and the today button all
     * write to it before playback of a day is started.
     */
    public CalendarManager calendarManager;
    /**
     * Selected download range. onDragging writes both bounds, showTimeBarSelectView(false) resets
     * both to 0, and startDownLoad passes them to the presenter.
     */
    public long mSelectStartTime;
    public long mSelectEndTime;
    /**
     * Action key under which the SD-card format progress poll is posted to handlerActionHelper.
     */
    public static final int MSG_REQUEST_SD_FORMAT_PERCENT = 0x401;
    /**
     * Shared by every call to playAni. It is set when any animation starts and cleared when it
     * ends, and while it is set, further playAni calls do not start their animation.
     */
    public boolean isAnimation = false;

    public TuyaCameraView mVideoView;

    public RelativeLayout rl_time, rl_video;
    public LinearLayout playbackNoSdcard;
    public ImageView iv_play_calendar;

    public LoadingImageView mLoadingImageView;

    public CameraFullToolBar fullToolBar;
    public TextView mCameraVideoOsd;

    public CameraFullScreenOperateLayout mCameraFullScreenOperateLayout;

    public RecyclerView rv_day_list;


    /**
     * Start time taken from the launching intent, under "time" in the map or
     * "extra_playback_start_time" otherwise. It is handed to the presenter's initStartTime
     * together with destroyCamera.
     */
    public int startPlaytime = 0;

    public boolean destroyCamera;

    /**
     * Copied into isVFullScreen in initData, so the screen can open directly in vertical
     * full-screen layout.
     */
    public boolean defaultShowTabs;

    /**
     * Posts runnables under integer keys so they can be cancelled by key. onDestroy calls its
     * onDestroy so that queued polls and photo dismissals stop with the activity.
     */
    public HandlerActionHelper handlerActionHelper = new HandlerActionHelper();

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera_playback_panel_layout;
    }

    /**
     * Hint strip above the timeline. showTimelineTip finds it, and requestVideoLayout hides it in
     * landscape.
     */
    public LinearLayout timelineTip;
    /**
     * Pauses the video view first. The selection area and progress dialog are torn down only when
     * no download is running, so an active download keeps its progress popup while the screen is
     * in the background. Passing false as the second argument stops the selection teardown from
     * resuming playback.
     */
    @Override
    protected void onPause() {
        if (mVideoView != null)
            mVideoView.onPause();
        if (!mPresenter.isDownloading()){
            showTimeBarSelectView(false,false);
            dismissProgress();
        }
        if (actionHoldHelper!=null){
            actionHoldHelper.onPause();
        }
        super.onPause();

    }

    /**
     * Whenever this screen comes to the front, it looks up the floating camera window service and
     * closes the window if the service exists.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AbsCameraFloatWindowService cameraFloatWindowService = (AbsCameraFloatWindowService) MicroServiceManager.getInstance().findServiceByInterface(AbsCameraFloatWindowService.class.getName());
        if (cameraFloatWindowService != null) {
            cameraFloatWindowService.closeFloatWindow();
        }
    }

    /**
     * The monitor is regenerated from the view's created surface before the view resumes, so the
     * presenter renders into the current view object after each return to the foreground.
     */
    @Override
    protected void onResume() {
        if (mVideoView != null) {
            mPresenter.generateMonitor(mVideoView.createdView());
            mVideoView.onResume();
        }

        super.onResume();
    }

    /**
     * Clears the looping tip animation and destroys the helper, so no posted runnable touches
     * views after destruction.
     */
    @Override
    protected void onDestroy() {
        if (timelineTip !=null){
            timelineTip.clearAnimation();
        }
        if (handlerActionHelper!=null){
            handlerActionHelper.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * The timeline is told about the new orientation before the presenter, which then decides on
     * the layout switch, as seen in onScreenViewConfigurationChanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mTimeView!=null){
            mTimeView.setChangeOrientation(true, newConfig.orientation);
        }
        if (mPresenter!=null){
            mPresenter.onConfigurationChanged(newConfig);
        }
    }

    /**
     * The intent is parsed first because rotateZ, startPlaytime and defaultShowTabs are read later
     * by the video view callback and by initData. The toolbar, calendar and day list are built
     * next, because the day list's click handler and updateDayText need calendarManager and
     * mTBTitleView to exist.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        if (!mPresenter.isCameraInit()) {
            finish();
        }

        // Two intent formats are accepted. A serializable "readableMap" holds "rotate", "time" and
        // "defaultShowTabs". Otherwise the plain extras "rotateZ" and "extra_playback_start_time"
        // are read. Any exception while reading the map is printed and the defaults stay.
        if (getIntent()!=null) {
            HashMap<String, Object> readableMap = (HashMap) getIntent().getSerializableExtra("readableMap");
            if (null != readableMap) {
                try {
                    L.i(TAG, "initView: readableMap="+readableMap.toString());
                    if (readableMap.containsKey("rotate")) {
                        // ValuesUtil.getValue gets the current field value as its fallback
                        // argument, so a key whose value can't be used leaves the default in
                        // place.
                        rotateZ = ValuesUtil.getValue(readableMap.get("rotate"), rotateZ);
                    }
                    if (readableMap.containsKey("time")) {
                        startPlaytime = ValuesUtil.getValue(readableMap.get("time"), startPlaytime);
                    }
                    if (readableMap.containsKey("defaultShowTabs")) {
                        defaultShowTabs = ValuesUtil.getValue(readableMap.get("defaultShowTabs"), defaultShowTabs);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                rotateZ = getIntent().getIntExtra("rotateZ", 0);
                startPlaytime = getIntent().getIntExtra("extra_playback_start_time",0);

            }

            // Read in both intent formats. It is passed with startPlaytime to the presenter's
            // initStartTime.
            destroyCamera =  getIntent().getBooleanExtra("destroyCamera",false);
        }

        initToolbar();
        initCalendar();
        initDayRecyclerView();

        mPlayBtn = (ImageView) findViewById(R.id.iv_play);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        playbackNoSdcard = (LinearLayout) findViewById(R.id.playback_no_sdcard);

        iv_play_calendar = (ImageView) findViewById(R.id.iv_play_calendar);
        // RXClickUtils.clickView routes the click to rxOnClick, which opens the calendar after the
        // online and recording checks.
        RXClickUtils.clickView(iv_play_calendar, CameraPlayBackPanelActivity.this);

        initCameraFulltoolBar();
        mLoadingImageView = (LoadingImageView) findViewById(R.id.camera_loading_img);
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        mTimer = (ChronometerLayout) findViewById(R.id.camera_record_ly);
        mIvCameraPhoto = (FlickerImageView) findViewById(R.id.camera_iv_photo);
        mCameraPhotoLayout = (PhotoLayout) findViewById(R.id.camera_photo_layout);
        mobileNetworkTipLayout = (MobileNetworkTipLayout) findViewById(R.id.camera_network_layout);
        // The photo button inside the photo layout is wired here. Its id is dispatched in
        // rxOnClick, where the gallery ids lead to the local video and photo page.
        RXClickUtils.clickView(mCameraPhotoLayout.getPhotoBtn(), this);

        mMuteView = (ImageView) findViewById(R.id.iv_camera_mute);
        RXClickUtils.clickView(mMuteView, this);

        mTvCameraSpeed = (TextView) findViewById(R.id.tv_camera_speed);
        // The portrait speed label is shown only when the presenter reports speed support. Both
        // speed labels call switchPlayBackSpeed, and onPlayBackSpeed updates their text.
        mTvCameraSpeed.setVisibility(mPresenter.isSupportPlaySpeed() ? View.VISIBLE : View.GONE);
        RXClickUtils.clickView(mTvCameraSpeed, this);
        mTvCameraSpeedFullScreen = (TextView) findViewById(R.id.tv_camera_speed_full_screen);
        RXClickUtils.clickView(mTvCameraSpeedFullScreen, this);

        cameraVideoOperaRl = (LinearLayout) findViewById(R.id.camera_playback_opera_rl);

        mVideoView = (TuyaCameraView) findViewById(R.id.camera_playback_video_view);
        // The callback must be set before createVideoView, so that onCreated can hand the rendered
        // object to the presenter and apply the rotation.
        mVideoView.setViewCallback(callback);

        mVideoView.createVideoView(mPresenter.getSdkProvider());
        // Pinch zoom reports the final scale, and both scale buttons are updated so the portrait
        // and landscape controls show the same factor.
        mVideoView.setZoomListener(new OnRenderZoomListener() {
            @Override
            public void onZoomFree(float diffScale, float finalScale) {
                updateScaleButtonText(finalScale);
            }
        });

        mCameraVideoOsd = (TextView) findViewById(R.id.tv_camera_video_osd);

        mTimeView = (PlayBackTimebarView) findViewById(R.id.ctv_playback);
        mTimeView.setUnitMode(TuyaTimelineUnitMode.Mode_600);
        // The listener holds the activity only through a weak reference, so the timeline does not
        // keep a finished activity alive.
        mTimeView.setOnBarMoveListener(new OnBarMoveListener(this));
        mTimeView.setTimeZone(TimeZoneUtils.getTimeZone(this,mDevId));
        // Dragging the selection edges records the range that startDownLoad later sends. No other
        // work happens while dragging.
        mTimeView.setOnSelectedTimeListener(new PlayBackTimebarView.OnSelectedTimeListener() {
            @Override
            public void onDragging(long startTime, long endTime) {
                mSelectStartTime = startTime;
                mSelectEndTime = endTime;
            }
        });

        // initController needs both views found first, because it hides unsupported children and
        // wires the download button of the cloud operation view.
        mCameraVideoController = (CameraPlayBackVideoController) findViewById(R.id.camera_cloud_controller);
        mCameraCloudVideoOpera = (CameraCloudVideoOpera) findViewById(R.id.camera_cloud_opera);
        initController();

        //tip
        showTimelineTip();

        // The timeline frame and the landscape operation layout must be found before
        // requestVideoLayout and the full-screen switches run, which initData starts.
        mFLTimeBarView = (FrameLayout) findViewById(R.id.fl_timebar_view);
        mCameraFullScreenOperateLayout = (CameraFullScreenOperateLayout) findViewById(R.id.camera_full_screen_ol);
        initCameraFullOperate();
        mFullPlayBtn = (ImageView) findViewById(R.id.iv_camera_full_play);
        RXClickUtils.clickView(mFullPlayBtn, this);

        mScaleButton = (ScaleButtonView) findViewById(R.id.camera_playback_scale_button);
        mScaleButtonFull = (ScaleButtonView) findViewById(R.id.camera_playback_scale_button_full);

        // A single callback serves both scale buttons, so choosing a factor in either sets the
        // same exact scale on the video view.
        ScaleButtonView.ClickCallback clickCallback = new ScaleButtonView.ClickCallback() {
            @Override
            public void onScale(float factor) {
                mVideoView.setExactScaleFactor(factor);
            }
        };
        mScaleButton.setClickCallback(clickCallback);
        mScaleButtonFull.setClickCallback(clickCallback);
    }

    /**
     * A horizontal list of days. A tap copies the bean's year, month and day strings, parsed with
     * Integer.valueOf, into calendarManager. The display-format day string then updates the list
     * and timeline, and the query-format day string starts playback.
     */
    public void initDayRecyclerView() {

        rv_day_list = (RecyclerView) findViewById(R.id.rv_day_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_day_list.setLayoutManager(linearLayoutManager);
        rv_day_list.setContentDescription("tuya_ipc_playback_date");
        dayAdapter = new PlayBackDayAdapter(this, new PlayBackDayAdapter.OnItemClickListener() {
            @Override
            public void onClick(PlayBackDateBean dateBean) {
                // Integer.valueOf throws on a non-numeric year, month or day string. The beans
                // from onPlayBackDateList are assumed to carry numeric fields.
                calendarManager.setCurrentSelectedDay(Integer.valueOf(dateBean.getYear()), Integer.valueOf(dateBean.getMonth()), Integer.valueOf(dateBean.getDay()));
                updateDayText(calendarManager.getChooseDayString2());
                chooseCalenderData(calendarManager.getChooseDayString());
            }
        });
        rv_day_list.setAdapter(dayAdapter);
    }

    @Override
    public int getCurrentThemeResId() {
        return CameraUIThemeUtils.getCurrentThemeResId();
    }

    /**
     * initStartTime may return an empty string, and then the calendar's selected day is used. The
     * layout is applied without animation, and every control starts disabled until a successful
     * PLAY status enables it.
     */
    @Override
    protected void initData() {
        String startDayTime = mPresenter.initStartTime(startPlaytime,destroyCamera);
        if (TextUtils.isEmpty(startDayTime)){
            startDayTime = calendarManager.getChooseDayString2();
        }
        updateDayText(startDayTime);
        // defaultShowTabs from the intent decides whether the first portrait layout is vertical
        // full screen. The controller's toggle state is set to match.
        isVFullScreen =  defaultShowTabs;
        mCameraVideoController.setVFullScreenClicked(isVFullScreen);
        requestVideoLayout(mPresenter.isPortrait(), false);
        allControllerBtnEnableState(false);
    }

    /**
     * Marks the day as selected in the list, parses the same string with the app's date pattern in
     * the device's time zone into a timestamp, and moves the timeline's base time to it. The
     * string must match DateUtils.getDatePattern for the parse to succeed.
     */
    public void updateDayText(String dayString) {
        dayAdapter.setSelectTime(dayString);
        String pattern = DateUtils.getDatePattern();
        long startTime = DateUtils.dateToStemp(dayString, pattern, TimeZoneUtils.getTimeZone(CameraPlayBackPanelActivity.this, mDevId));
        mTimeView.setCurrentTimeConfig(startTime);
    }
    /**
     * 放开所有按钮
     *
     * @param enable
     */
    public void allControllerBtnEnableState(boolean enable) {
        // The portrait operation row and mute icon are shown only when enabling in portrait.
        // Disabling, or any landscape call, hides them and blocks the horizontal full-screen
        // button. The five controller buttons follow the flag in every orientation.
        if (enable && mPresenter.isPortrait()) {
            cameraVideoOperaRl.setVisibility(View.VISIBLE);
            mMuteView.setVisibility(View.VISIBLE);
            mCameraVideoController.setHFullScreenEnable(true);
        } else {
            cameraVideoOperaRl.setVisibility(View.GONE);
            mMuteView.setVisibility(View.GONE);
            mCameraVideoController.setHFullScreenEnable(false);
        }
        mCameraVideoController.setChildEnabled(enable, R.id.iv_cloud_snapshot, R.id.iv_cloud_play, R.id.iv_cloud_record, R.id.iv_cloud_delete, R.id.iv_cloud_download);

        mCameraFullScreenOperateLayout.allControllerEnableByPlayState(enable);
        mFullPlayBtn.setEnabled(enable);
        mFullPlayBtn.setAlpha(enable ? 1f : 0.5f);

        mTvCameraSpeedFullScreen.setEnabled(enable);
        mTvCameraSpeedFullScreen.setAlpha(enable ? 1f : 0.5f);
        // Disabling also stops the recording timer's refresh. Enabling does not restart it,
        // because startRecordRefresh does that on a successful record start.
        if (!enable) {
            mTimer.stopRecordRefresh();
        }

        mScaleButtonFull.setEnabled(enable);
    }

    /**
     * Heights in dp used by the vertical full-screen calculation: timeline 134, controller row 44
     * and day list 52. The landscape value 46 is written literally in resetTimerBarView.
     */
    public final int TimerPortraitHeightDp = 134;
    public final int TimerLanceHeightDp = 46;
    public final int TimeDayHeightDp = 52;
    public final int ControlHeightDp = 44;

    /**
     * Finds whichever of the bar frame or its parent has RelativeLayout params and replaces them.
     * Portrait vertical full screen stretches the bar from below the time row to the bottom.
     * Normal portrait gives it 200dp below the time row. Landscape pins it 46dp high to the bottom
     * with no BELOW anchor.
     */
    public void resetTimerBarView(boolean isPortrait) {
        if (isPortrait) {
            ViewGroup barParent = (ViewGroup) mFLTimeBarView.getParent();
            ViewGroup target = null;
            if (mFLTimeBarView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                target = mFLTimeBarView;
            } else if (barParent.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                target = barParent;
            }
            RelativeLayout.LayoutParams timeViewLp = new RelativeLayout.LayoutParams(-1, -1);
            if (isVFullScreen) {
                timeViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                timeViewLp.addRule(RelativeLayout.BELOW, R.id.rl_time);
            } else {
                timeViewLp.height = DensityUtil.dip2px(200);
                // A subject of 0 in addRule turns the verb off, so the bar follows only the BELOW
                // anchor and is not stretched to the bottom.
                timeViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                timeViewLp.addRule(RelativeLayout.BELOW, R.id.rl_time);
            }
            target.setLayoutParams(timeViewLp);
        } else {
            ViewGroup barParent = (ViewGroup) mFLTimeBarView.getParent();
            ViewGroup target = null;
            if (mFLTimeBarView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                target = mFLTimeBarView;
            } else if (barParent.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                target = barParent;
            }
            RelativeLayout.LayoutParams timeViewLp = new RelativeLayout.LayoutParams(-1, -1);
            timeViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // BELOW is cleared because the time row is hidden in landscape, and the bar must sit
            // at the bottom edge over the video.
            timeViewLp.addRule(RelativeLayout.BELOW, 0);
            timeViewLp.height = DensityUtil.dip2px(46);
            target.setLayoutParams(timeViewLp);
        }
    }

    public VideoAnimationHelper videoAnimationHelper = new VideoAnimationHelper();
    public boolean isVFullScreen = false;

    /**
     * Params come from getLayoutParamsForVideoView for the orientation. In vertical full screen,
     * the height is cut down to leave room for the bars. The change is either animated over 150 ms
     * or applied at once, and the timeline is laid out again each time. Nothing happens before
     * rl_video is found.
     */
    public void requestVideoLayout(final boolean isPortrait, final boolean needAnim) {
        if (rl_video == null) {
            return;
        }
        RelativeLayout.LayoutParams videoViewFl = getLayoutParamsForVideoView(isPortrait);
        if (isPortrait) {
            mTimeView.setHFullScreen(true);

            if (isVFullScreen) {
                // The area below the video takes the full toolbar height (134dp) plus controls (44dp) and the day list (52dp);
                // if that exceeds a quarter of the screen, the compact toolbar height (67dp) is used instead,
                // and the result is capped at a quarter of the screen height.
                int minVideoH = getScreenHeight() / 4;
                // Worked example at 3 pixels per dp on a 2400 px tall screen: the quarter is 600.
                // The full sum of 230dp is 690, which exceeds 600, so the compact sum of 163dp
                // gives 489. min(489, 600) is 489, and the video height becomes 2400 - 489 = 1911.
                int neededHeight = DensityUtil.dip2px(TimerPortraitHeightDp) + DensityUtil.dip2px(ControlHeightDp) + DensityUtil.dip2px(TimeDayHeightDp);
                int needCutHeight = neededHeight;

                if (needCutHeight > minVideoH) {
                    int TimerBtnHeightDp = 67;
                    needCutHeight = DensityUtil.dip2px(TimerBtnHeightDp) + DensityUtil.dip2px(ControlHeightDp) + DensityUtil.dip2px(TimeDayHeightDp);
                }
                needCutHeight = Math.min(needCutHeight, minVideoH);

                videoViewFl.height = getScreenHeight() - needCutHeight;
            }

            // The animation goes from the current height to the target height. When leaving
            // vertical full screen, the bar is re-laid-out at the start, and when entering it, at
            // the end. So the bar changes only once the video is already smaller, or has fully
            // grown.
            if (needAnim) {
                RelativeLayout.LayoutParams targetLayoutParams = videoViewFl;
                ViewGroup.LayoutParams sourceLayoutParams = rl_video.getLayoutParams();
                int sourceHeight = sourceLayoutParams.height;
                int targetHeight = targetLayoutParams.height;
                videoAnimationHelper.startVideoAnimation(rl_video, targetLayoutParams, sourceHeight, targetHeight, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (!isVFullScreen) {
                            resetTimerBarView(isPortrait);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (isVFullScreen) {
                            resetTimerBarView(isPortrait);
                        }
                    }
                }, 150L);
            } else {
                rl_video.setLayoutParams(videoViewFl);
                resetTimerBarView(isPortrait);
            }
        } else {
            // Landscape always applies the params directly, with no animation, and forces the
            // video view to lay out again for the new size.
            mTimeView.setHFullScreen(false);
            rl_video.setLayoutParams(videoViewFl);
            mVideoView.requestLayout();
            resetTimerBarView(isPortrait);
        }

        // The portrait scale button appears only when the presenter supports it. Landscape hides
        // it and the timeline tip, and the full-screen scale button is handled by
        // screenToolBarShow.
        if (isPortrait) {
            if (mPresenter.isSupportScaleButton()) {
                mScaleButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (timelineTip!=null){
                timelineTip.setVisibility(View.GONE);
            }
            mScaleButton.setVisibility(View.GONE);
        }
    }

    /**
     * The landscape talk button acts as a mute toggle. Its background and image come from theme
     * attributes, and rxOnClick treats its id like the portrait mute icon and calls switchMute.
     */
    public void initCameraFullOperate() {
        RXClickUtils.clickView(mCameraFullScreenOperateLayout.getChildView(R.id.camera_full_snapshot_btn), this);
        RXClickUtils.clickView(mCameraFullScreenOperateLayout.getChildView(R.id.camera_full_record_btn), this);
        ImageView talkView = (ImageView) mCameraFullScreenOperateLayout.getChildView(R.id.camera_full_talk_btn);
        TypedValue backgroundBtn = ThemeUtils.getTypedValueByAttribute(this, R.attr.camera_operate_bg);
        talkView.setBackgroundResource(backgroundBtn.resourceId);
        TypedValue talkDrawable = ThemeUtils.getTypedValueByAttribute(this, R.attr.camera_mute);
        talkView.setImageResource(talkDrawable.resourceId);
        RXClickUtils.clickView(mCameraFullScreenOperateLayout.getChildView(R.id.camera_full_talk_btn), this);
    }


    /**
     * Fades the tip between full and 0.2 alpha for 1500 ms per pass. A repeat count of 4 in
     * reverse mode gives 5 passes, or 7.5 s, ending on the faded forward pass. fillAfter holds
     * that alpha until the end listener hides the tip.
     */
    public void showTimelineTip() {
        timelineTip = (LinearLayout) findViewById(R.id.timeline_tip);
        timelineTip.clearAnimation();
        timelineTip.setVisibility(View.VISIBLE);

        AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.2f);
        animation1.setDuration(1500);
        animation1.setFillAfter(true);
        animation1.setRepeatMode(Animation.REVERSE);
        animation1.setRepeatCount(4);
        timelineTip.startAnimation(animation1);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                timelineTip.setVisibility(View.GONE);
                timelineTip.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public ScaleButtonView mScaleButton;
    public ScaleButtonView mScaleButtonFull;

    /**
     * Keeps the portrait and landscape scale controls showing the same factor. Called from pinch
     * zoom.
     */
    public void updateScaleButtonText(float scale) {
        mScaleButton.updateCurrentScaleFactor(scale);
        mScaleButtonFull.updateCurrentScaleFactor(scale);
    }

    /**
     * Hides the download and delete buttons when the presenter reports no support, so their click
     * branches can't be reached. The cloud operation view's download button goes through rxOnClick
     * to startDownLoad.
     */
    public void initController() {
        if (!mPresenter.isSupportDownload()) {
            mCameraVideoController.setChildGone(R.id.iv_cloud_download);
        }
        if (!mPresenter.isSupportDeleteByDay()) {
            mCameraVideoController.setChildGone(R.id.iv_cloud_delete);
        }
        mCameraVideoController.setOnChildClickListener(this);
        // Content descriptions act as accessibility and test labels. The record label is switched
        // again by startRecordRefresh and stopRecordRefresh.
        mCameraVideoController.getChildView(R.id.iv_cloud_snapshot).setContentDescription("tuya_ipc_playback_play");
        mCameraVideoController.getChildView(R.id.iv_cloud_snapshot).setContentDescription("tuya_ipc_playback_snap");
        mCameraVideoController.getChildView(R.id.iv_cloud_record).setContentDescription("tuya_ipc_playback_record_on");
        RXClickUtils.clickView(mCameraCloudVideoOpera.getChildView(R.id.ll_cloud_download), this);
    }

    /**
     * Callbacks from the video view. onCreated hands the rendered object to the presenter and
     * applies fixed view mode values plus the rotation read from the intent. A tap is handled
     * differently by orientation and ignored for the controls while recording.
     */
    public AbsVideoViewCallback callback = new AbsVideoViewCallback() {
        @Override
        public void onCreated(Object o) {
            mPresenter.generateMonitor(o);
            mVideoView.setEapilViewTemple(mDevId, 4);
            mVideoView.setEapilViewMode(0);
            mVideoView.setEapilRenderType(0);
            mVideoView.setRotateAngle(rotateZ);
        }

        @Override
        public void videoViewClick() {
            // The view receives the flag's current value before it is flipped, so each tap hands
            // the view the opposite of the previous tap's value.
            mVideoView.setAutoRotation(autoRotation);
            autoRotation = !autoRotation;
            if (!mPresenter.isRecording()) {
                // In portrait, a tap while playing or paused shows the play button and calls
                // checkPlayStatus, the same call the play button makes. In landscape, a tap
                // toggles the overlay controls based on whether the operation layout is visible.
                if (mPresenter.isPortrait()) {
                    if (mPresenter.getPlayStatus() == VideoPlayStatus.PlayStatus.PLAY || mPresenter.getPlayStatus() == VideoPlayStatus.PlayStatus.PAUSE) {
                        mPlayBtn.setVisibility(View.VISIBLE);
                        mPresenter.checkPlayStatus();
                    }
                } else {
                    screenToolBarShow(!isScreenOperatorVisible());
                }
            }
        }
    };

    /**
     * Mute and clarity are hidden in the landscape toolbar because mute has its own control in the
     * operation layout. The back button goes to rxOnClick, which switches to portrait.
     */
    public void initCameraFulltoolBar() {
        fullToolBar = (CameraFullToolBar) findViewById(R.id.camera_full_screen_too_bar);
        RXClickUtils.clickView(fullToolBar.getChildView(R.id.camera_toolbar_back), this);
        fullToolBar.getChildView(R.id.camera_full_mute).setVisibility(View.GONE);
        fullToolBar.getChildView(R.id.camera_full_clarity).setVisibility(View.GONE);
    }

    /**
     * Dispatches taps on the portrait controller. Record and snapshot need storage permission.
     * Delete pauses playback and asks for confirmation. Download opens the range selector. The two
     * full-screen buttons switch to landscape or toggle vertical full screen.
     */
    @Override
    public void onCameraVideoControllerChildClick(int childid) {
        if (childid == R.id.iv_cloud_play) {
            //播放暂停
            mPresenter.checkPlayStatus();
        } else if (childid == R.id.iv_cloud_snapshot) {
            //截图
            startSnapshot();
        } else if (childid == R.id.iv_cloud_record) {
            //录制
            if (PermissionChecker.requestPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10, R.string.pps_open_storage)) {
                mPresenter.recordClick(this);
            }
        } else if (childid == R.id.iv_cloud_delete) {
            //删除
            showTimeBarSelectView(true);
            // Selection mode is entered first, which pauses playback. The confirm dialog's dismiss
            // handler then leaves the mode and resumes playback when the user backs out.
            deleteCurrentDayData();
        } else if (childid == R.id.iv_cloud_download) {
            //下载
            mTimeView.showSelectTimeArea(true);
            // The selectable range is bounded by the limits 10 and 600, in the timeline's own
            // units. The cloud operation view supplies the download button that starts the
            // transfer.
            mTimeView.setSelectTimeAreaRange(10L, 600L);
            mCameraCloudVideoOpera.setVisibility(View.VISIBLE);
            mCameraCloudVideoOpera.showDownloadView();
            showTimeBarSelectView(true);
        } else if (childid == R.id.iv_full_screen) {
            switchToLandscape();
        } else if (childid == R.id.iv_vertical_full_screen) {
            // Taps are ignored while the height animation runs, so isVFullScreen can't get out of
            // step with the layout that is still animating.
            if (videoAnimationHelper.isAnimationRunning()) {
                return;
            }
            isVFullScreen = !isVFullScreen;
            mCameraVideoController.setVFullScreenClicked(isVFullScreen);
            portraitScreen(true);
        }
    }

    /**
     * Shows the confirm dialog for deleting the selected day. Confirm asks the presenter to delete
     * and opens the shared progress popup, and onDeleteDataResult closes it later. Dismiss clears
     * the selection state and resumes playback. With no registered adapter, nothing is shown.
     */
    public void deleteCurrentDayData() {
        BaseActionAdapter deleteCheckAdapter = actionHoldHelper.getActionAdapter("PlayBackDeleteCheck");
        if (deleteCheckAdapter != null) {
            deleteCheckAdapter.call(mContext,
                    mContext.getString(R.string.ipc_cloud_delete_comfirm),
                    mContext.getString(R.string.ipc_cloud_delete_comfirm_today),
                    mContext.getString(R.string.ipc_cloud_delete),
                    mContext.getString(R.string.cancel),
                    new DialogActionListener() {
                        @Override
                        public boolean onConfirm(Object object) {
                            mPresenter.deleteCurrentDayData();
                            showProgress(mContext.getString(R.string.ipc_cloud_delete));
                            return super.onConfirm(object);
                        }

                        @Override
                        public boolean onDismiss(Object object) {
                            showTimeBarSelectView(false);
                            return super.onDismiss(object);
                        }
                    });
        }
    }

    /**
     * Opens the shared progress popup in mode 0 with no listener, then sets it straight to 100
     * with the title. Delete therefore shows a fixed label rather than a counting percentage.
     */
    public void showProgress(String title) {
        BaseActionAdapter progressAdapter = actionHoldHelper.getActionAdapter("PlayBackDeleteOrDownLoadProgress");
        if (progressAdapter != null) {
            progressAdapter.call(mContext, 0, null);
            progressAdapter.update(100, title);
        }
    }

    /**
     * Closes the one progress popup shared by delete and download. It is also called from onPause
     * and from the download FINISH and STOP results.
     */
    public void dismissProgress() {
        BaseActionAdapter progressAdapter = actionHoldHelper.getActionAdapter("PlayBackDeleteOrDownLoadProgress");
        if (progressAdapter != null) {
            progressAdapter.cancel(mContext);
        }
    }


    /**
     * Hides the no-card page and the OSD time label, re-enables the calendar, and sets the loading
     * state with the retry wiring active. showState may still replace it with the reconnect or
     * busy view.
     */
    public void showVideoLoading( int state, int loadingString) {
        setPlaybackNoSdcardVisibility(false);
        iv_play_calendar.setEnabled(true);
        showState(state, getString(loadingString), true);
        if (mCameraVideoOsd!=null){
            mCameraVideoOsd.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the empty-storage page. When shown, the icon and texts are chosen by whether the
     * device is an NVR sub-device. The toolbar is white with a black title only when the page is
     * shown under the old theme. In every other case it is transparent with a white title, which
     * needs mTBTitleView from initToolbar.
     */
    public void setPlaybackNoSdcardVisibility(boolean visibility) {
        playbackNoSdcard.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (visibility) {
            ImageView nosdcardIcon = (ImageView) playbackNoSdcard.findViewById(R.id.iv_icon);
            TextView nosdcardTitle = (TextView) playbackNoSdcard.findViewById(R.id.tv_title);
            TextView nosdcardContent = (TextView) playbackNoSdcard.findViewById(R.id.tv_content);
            if (DeviceInfoUtils.isNvrSubDevice(mPresenter.getDeviceBean())) {
                TypedValue nosdcardDrawable = ThemeUtils.getTypedValueByAttribute(this, R.attr.camera_playback_no_sdcard_nvr);
                nosdcardIcon.setImageResource(nosdcardDrawable.resourceId);
                nosdcardTitle.setText(getString(R.string.nvr_storage_page_none));
                nosdcardContent.setText(getString(R.string.nvr_storage_page_none_help_tip));
            } else {
                TypedValue nosdcardDrawable = ThemeUtils.getTypedValueByAttribute(this, R.attr.camera_playback_no_sdcard);
                nosdcardIcon.setImageResource(nosdcardDrawable.resourceId);
                nosdcardTitle.setText(getString(R.string.ipc_sdcard_page_none));
                nosdcardContent.setText(getString(R.string.ipc_sdcard_page_none_help_tip));
            }
        }
        if (visibility && CameraUIThemeUtils.getCurrentThemeResId() == R.style.oldCameraTheme) {
            setDisplayHomeAsUpEnabled(R.drawable.tysmart_back, null);
            if (mToolBar!=null)
                mToolBar.setBackgroundColor(Color.WHITE);
            mTBTitleView.setTextColor(Color.BLACK);
        } else {
            setDisplayHomeAsUpEnabled(R.drawable.tysmart_back_white, null);
            if (mToolBar!=null)
                mToolBar.setBackgroundColor(Color.TRANSPARENT);
            mTBTitleView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Called by the base class on an orientation change. Portrait is rebuilt without animation.
     * Both snapshot previews are hidden, because each belongs to one orientation.
     */
    @Override
    public void onScreenViewConfigurationChanged(boolean isPortrait) {
        if (isPortrait) {
            portraitScreen(false);
        } else {
            fullScreen();
        }

        if (mCameraPhotoLayout != null) {
            mCameraPhotoLayout.setVisibility(View.GONE);
        }

        if (mIvCameraPhoto != null) {
            mIvCameraPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * Lets the content draw under the system bars, and adds the window full-screen flag only when
     * operateWindowFullScreenFlag allows it. It then lays out for landscape, hides the portrait
     * controls and flips the overlay, so the overlay's previous visibility decides whether it now
     * animates in or out.
     */
    public void fullScreen() {
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        contentView.getChildAt(0).setFitsSystemWindows(false);
        if (operateWindowFullScreenFlag()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (findViewById(R.id.action_bar_layout) != null) {
            findViewById(R.id.action_bar_layout).setVisibility(View.GONE);
        }
        requestVideoLayout(false, false);

        // If initView has not found these views yet, only the window and layout changes apply.
        if (mCameraVideoController == null || cameraVideoOperaRl == null || mMuteView == null || mFLTimeBarView == null) {
            return;
        }
        cameraVideoOperaRl.setVisibility(View.GONE);
        mMuteView.setVisibility(View.GONE);
        iv_play_calendar.setVisibility(View.GONE);
        mCameraVideoController.setVisibility(View.GONE);
        rl_time.setVisibility(View.GONE);
        mPlayBtn.setVisibility(View.GONE);
        screenToolBarShow(!isScreenOperatorVisible());
    }


    /**
     * Reverses fullScreen. The window flag is cleared, the action bar comes back, and the layout
     * is requested with optional animation. The portrait controls are then shown and the landscape
     * overlay hidden. The early return guards against views that are not found yet.
     */
    public void portraitScreen(boolean needAnim) {
        if (operateWindowFullScreenFlag()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (findViewById(R.id.action_bar_layout) != null) {
            findViewById(R.id.action_bar_layout).setVisibility(View.VISIBLE);
        }
        requestVideoLayout(true, needAnim);
        if (mCameraVideoController == null || mCameraFullScreenOperateLayout == null
                || cameraVideoOperaRl == null || mMuteView == null || mFullPlayBtn == null || fullToolBar == null || mFLTimeBarView == null)
            return;

        mCameraVideoController.setVisibility(View.VISIBLE);
        mCameraFullScreenOperateLayout.setVisibility(View.GONE);
        mTvCameraSpeedFullScreen.setVisibility(View.GONE);
        cameraVideoOperaRl.setVisibility(View.VISIBLE);
        mMuteView.setVisibility(View.VISIBLE);
        iv_play_calendar.setVisibility(View.VISIBLE);
        mFullPlayBtn.setVisibility(View.GONE);
        // When paused, the play button is shown with its play icon and no fade, so the user can
        // see playback is paused after rotating.
        if (mPresenter.getPlayStatus() == VideoPlayStatus.PlayStatus.PAUSE) {
            mPlayBtn.setVisibility(View.VISIBLE);
            showPlayBtn(true);
        }
        fullToolBar.setVisibility(View.GONE);
        rl_time.setVisibility(View.VISIBLE);
        mScaleButtonFull.setVisibility(View.GONE);
    }
    public MobileNetworkTipLayout mobileNetworkTipLayout;

    /**
     * SLEEP shows a wake-up style error, OFFLINE shows loading state 4 with the offline text and
     * disables the controls, and BUS shows the busy view. Other values change nothing.
     */
    @Override
    public void onDeviceOnlineStatus(CameraDevOnlineStatus status) {
        switch (status) {
            case SLEEP:
                errorCameraPlaybackUI(R.string.ipc_errmsg_device_sleep_tip, R.string.ipc_panel_open_camera);
                break;
            case OFFLINE:
                mLoadingImageView.setState(4, getString(R.string.equipment_offline));
                allControllerBtnEnableState(false);
                break;
            case BUS:
                errorCameraInBusy();
                break;
        }
    }

    /**
     * Busy view with a retry link. The retry id is dispatched in rxOnClick to the presenter's
     * retryPlay. The controls stay disabled until a later successful PLAY status.
     */
    public void errorCameraInBusy() {
        setPlaybackNoSdcardVisibility(false);
        mLoadingImageView.setErrorState(getString(R.string.ipc_state_busy), getString(R.string.ipc_p2p_connect_retry));
        RXClickUtils.clickView(mLoadingImageView.getChildView(R.id.tv_error), this);
        allControllerBtnEnableState(false);
        if (mCameraVideoOsd!=null){
            mCameraVideoOsd.setVisibility(View.GONE);
        }
    }

    /**
     * A failed wake-up shows a toast of type 2, the alert icon. A successful one shows a loading
     * state while the stream comes back.
     */
    @Override
    public void onWakeUpDev(boolean success) {
        if (!success) {
            showToast(R.string.ipc_errmsg_awaken_without_permission, 2);
        } else {
            showVideoLoading( 1, R.string.ipc_status_awake);
        }
    }

    /**
     * Values of 0 or below are ignored. Otherwise both scale buttons and the video view share the
     * same upper limit.
     */
    @Override
    public void onMaxScaleFactor(float maxScaleFactor) {
        if(maxScaleFactor>0.0f) {
            mScaleButton.setMaxScaleFactor(maxScaleFactor);
            mScaleButtonFull.setMaxScaleFactor(maxScaleFactor);
            mVideoView.setMaxScaleFactor(maxScaleFactor);
        }
    }

    /**
     * Main state dispatcher from the presenter. Each case sets the loading or error overlay, the
     * control-enable state and the timeline contents. Statuses not listed here leave the screen
     * unchanged.
     */
    @Override
    public void onPlayVideoStatus(VideoPlayStatus status) {
        switch (status.getStatus()) {
            // The timeline is unlocked on every PLAY status. A failed PLAY shows the stream error
            // with retry.
            case PLAY:
                hideLoading();
                controlTimeBar(false);
                if (status.isSuccess()) {
                    // While recording, the playback UI and play icon are not reset, so the
                    // recording-related disabled state set in onRecordStatus stays in place.
                    if (!status.isRecording()) {
                        showCameraPlaybackUI();
                        updatePlayUIStatus(true);
                    }
                    // The clip list and the current clip must both be present to refresh the
                    // ruler. The current clip's start time is passed as the position argument.
                    if (status.getObject() != null) {
                        PlayBackBean playBackBean = (PlayBackBean) status.getObject();
                        if (playBackBean.getCurrentTimePieceBean() != null && playBackBean.getTimePieceBeans() != null) {
                            updateTimerRuler(playBackBean.getTimePieceBeans(), playBackBean.getCurrentTimePieceBean(), playBackBean.getCurrentTimePieceBean().getStartTimeInMillisecond());
                        }
                    }
                }else{
                    errorCameraPlaybackUI(R.string.ipc_status_stream_failed);
                }
                break;
            // A preview only refreshes the ruler. It leaves the overlay and the controls as they
            // are.
            case PREVIEW_PLAY:
                if (status.getObject() != null) {
                    PlayBackBean playBackBean = (PlayBackBean) status.getObject();
                    if (playBackBean.getCurrentTimePieceBean() != null && playBackBean.getTimePieceBeans() != null) {
                        updateTimerRuler(playBackBean.getTimePieceBeans(), playBackBean.getCurrentTimePieceBean(), playBackBean.getCurrentTimePieceBean().getStartTimeInMillisecond());
                    }
                }
                break;
            // Stream loading shows the loading text and disables the controls. If the day list has
            // nothing yet, the current month's calendar data is requested with the flag false.
            case LOADING_STREAM:
                if (status.isSuccess()) {
                    showVideoLoading( 1, R.string.ipc_status_stream);
                    allControllerBtnEnableState(false);
                    if (dayAdapter != null && dayAdapter.isEmpty()) {
                        mPresenter.getPlayBackCalendarDataFromMonth(false, calendarManager.getCurYear(), calendarManager.getCurMonth());
                    }
                    // Here the status object is a Boolean. A false value empties the ruler before
                    // the new day's clips arrive.
                    if (status.getObject() != null && !(Boolean) status.getObject()) {
                        updateTimerRuler(null, null, 0);
                    }
                }
                break;
            case CONNECTING:
                if (status.isSuccess()) {
                    showVideoLoading( 1, R.string.ipc_errmsg_stream_connect);
                    allControllerBtnEnableState(false);
                }else{
                    errorCameraPlaybackUI(R.string.ipc_errmsg_stream_connectfail);
                }
                break;
            case PAUSE:
                updatePlayUIStatus(false);
                break;
            // End of recordings: the end text is shown, the play icon reset, and the other
            // controls and horizontal full screen disabled. The ruler is moved to the current
            // clip's end, given in seconds and multiplied by 1000, so an end of 3600 becomes
            // 3600000 ms.
            case OVER:
                if (status.getObject() != null) {
                    PlayBackBean playBackBean = (PlayBackBean) status.getObject();
                    showVideoLoading(4, R.string.ipc_video_end);
                    updatePlayUIStatus(false);
                    otherControllerBtnEableLiveState(false);
                    if (mCameraVideoController != null) {
                        mCameraVideoController.setHFullScreenEnable(false);
                    }
                    if (playBackBean.getCurrentTimePieceBean() != null) {
                        setCurrentTimeInMillisecond(playBackBean.getCurrentTimePieceBean().getEndTime() * 1000l);
                    }
                }else{
                    showVideoLoading( 4, R.string.ipc_video_end);
                }
                break;
            // Only a failed record load is handled. It shows a retry error, disables the calendar
            // and empties the ruler.
            case RECORD_LOADING:
                if (!status.isSuccess()) {
                    hideLoading();
                    errorCameraPlaybackUI(R.string.ipc_errormsg_data_load_failed, R.string.ipc_panel_monitor_retry);
                    updateTimerRuler(null, null, 0);
                }
                break;
            // No recordings for the day: a message without a retry link, the calendar still usable
            // to pick another day, and an empty ruler.
            case RECORD_EMPTY:
                hideLoading();
                errorBySdcardCameraPlaybackUI(R.string.ipc_playback_no_records_today);
                updateTimerRuler(null, null, 0);
                break;
            case SDCARD_FORMAT:
                errorBySdcardCameraPlaybackUI(R.string.ipc_status_sdcard_format);
                break;
            // Success means no storage is present, which shows the dedicated page. Failure shows
            // the no-card message and offers formatting.
            case NO_SDCARD:
                if (status.isSuccess()){
                    errorByNoSdcardCameraPlaybackUI();
                }else {
                    errorBySdcardCameraPlaybackUI(R.string.ipc_status_nosdcard);
                    showFormatSDCardDialog();
                }
                break;
        }
    }

    /**
     * Confirm starts formatting and shows a state-4 message. The presenter's result then arrives
     * in onSdcardFormat, which starts the progress polling. Without a registered adapter, no
     * dialog appears.
     */
    public void showFormatSDCardDialog() {
        BaseActionAdapter formatCheckAdapter = actionHoldHelper.getActionAdapter("SdCardFormatCheck");
        if (formatCheckAdapter != null) {
            formatCheckAdapter.call(this, getResources().getString(R.string.ipc_sdcard_state_abnormal_tip), new DialogActionListener() {
                @Override
                public boolean onConfirm(Object object) {
                    mPresenter.formatSdCard();
                    showVideoLoading( 4, R.string.ipc_sdcard_format);
                    return super.onConfirm(object);
                }
            });
        }
    }

    /**
     * Shows the no-storage page and disables the calendar, because there are no days to choose.
     */
    public void errorByNoSdcardCameraPlaybackUI() {
        setPlaybackNoSdcardVisibility(true);
        iv_play_calendar.setEnabled(false);
        if (mCameraVideoOsd!=null){
            mCameraVideoOsd.setVisibility(View.GONE);
        }
    }


    public void setCurrentTimeInMillisecond(long timeInMillisecond) {
        mTimeView.setCurrentTimeInMillisecond(timeInMillisecond);
    }


    /**
     * State 2 with no text, followed by enabling every control. The mobile data tip appears at
     * most once per activity instance, when the connection type string equals "gprs".
     */
    public void showCameraPlaybackUI() {
        showState(2, null, false);
        allControllerBtnEnableState(true);

        if (!isShowNetTip && "gprs".equals(NetworkUtil.getNetConnType(AppUtils.getContext()))) {
            mobileNetworkTipLayout.show();
            isShowNetTip = true;
        }
    }

    /**
     * Reconnect view. The calendar stays usable, and the OSD is hidden because no frames are
     * arriving.
     */
    public void showConnecting() {
        setPlaybackNoSdcardVisibility(false);
        iv_play_calendar.setEnabled(true);
        mLoadingImageView.setState(1, getString(R.string.ipc_errmsg_stream_connect));
        if (mCameraVideoOsd!=null){
            mCameraVideoOsd.setVisibility(View.GONE);
        }
    }

    /**
     * Reconnecting takes priority over busy, and busy over the requested state. Retry links are
     * wired only when isRetry is set: state 3 wires the error link, state 0 wires the wake-up
     * link.
     */
    private void showState(int state, String loadingString, boolean isRetry) {
        if (mPresenter.isReconnect()) {
            showConnecting();
        } else if (mPresenter.isInBusy()) {
            errorCameraInBusy();
        } else {
            mLoadingImageView.setState(state, loadingString);
            if (isRetry) {
                if (state == 3) {
                    RXClickUtils.clickView(mLoadingImageView.getChildView(R.id.tv_error), this);
                } else if (state == 0) {
                    RXClickUtils.clickView(mLoadingImageView.getChildView(R.id.tv_wake_up), this);
                }

            }
        }
    }

    /**
     * isPlay true means playback runs: the pause button shows and fades after 2 s, and record and
     * mute are enabled. false shows a lasting play button and disables record and mute. The icon
     * resource attribute names come from the theme.
     */
    public void updatePlayUIStatus(boolean isPlay) {
        if (isPlay) {
            showPlayBtn(false);
        } else {
            showPlayBtn(true);
        }
        if (isPlay) {
            ImageView talkAction = (ImageView) mCameraVideoController.getChildView(R.id.iv_cloud_play);
            TypedValue playDrawable = ThemeUtils.getTypedValueByAttribute(this, R.attr.camera_new_play);
            talkAction.setImageResource(playDrawable.resourceId);
            talkAction.setContentDescription("tuya_ipc_playback_play");
            mCameraVideoController.setChildEnabled(true, R.id.iv_cloud_record);
            mFullPlayBtn.setImageResource(R.drawable.camera_full_screen_new_play);

            mMuteView.setEnabled(true);
            mMuteView.setAlpha(1f);

            // Only a running playback turns off the timeline's new-data query flag. A pause leaves
            // it unchanged.
            mTimeView.setQueryNewVideoData(false);
        } else {
            ImageView talkAction = (ImageView) mCameraVideoController.getChildView(R.id.iv_cloud_play);
            TypedValue pauseDrawable = ThemeUtils.getTypedValueByAttribute(this, R.attr.camera_new_pause);
            talkAction.setImageResource(pauseDrawable.resourceId);
            talkAction.setContentDescription("tuya_ipc_playback_pause");
            mCameraVideoController.setChildEnabled(false, R.id.iv_cloud_record);
            mFullPlayBtn.setImageResource(R.drawable.camera_full_screen_new_pause);

            mMuteView.setEnabled(false);
            mMuteView.setAlpha(0.5f);
        }

        mCameraFullScreenOperateLayout.allControllerEnableByPlayState(isPlay);
        // Snapshot stays usable in both states, so a paused frame can still be captured even after
        // allControllerEnableByPlayState has disabled the layout.
        mCameraFullScreenOperateLayout.getChildView(R.id.camera_full_snapshot_btn).setEnabled(true);
        mCameraFullScreenOperateLayout.getChildView(R.id.camera_full_snapshot_btn).setAlpha(1f);
    }


    /**
     * This variant keeps the calendar enabled and uses the generic retry text. The two-argument
     * variant below disables the calendar.
     */
    public void errorCameraPlaybackUI(int errorTips) {
        setPlaybackNoSdcardVisibility(false);
        iv_play_calendar.setEnabled(true);
        showErrorState(getString(errorTips), getString(R.string.ipc_panel_monitor_retry));
        allControllerBtnEnableState(false);
        if (mCameraVideoOsd!=null){
            mCameraVideoOsd.setVisibility(View.GONE);
        }
    }

    /**
     * Same priority as showState, except the retry link is always wired in the plain error case.
     */
    private void showErrorState(String string, String errorTips) {
        if (mPresenter.isReconnect()) {
            showConnecting();
        } else if (mPresenter.isInBusy()) {
            errorCameraInBusy();
        } else {
            mLoadingImageView.setErrorState(string, errorTips);
            RXClickUtils.clickView(mLoadingImageView.getChildView(R.id.tv_error), this);
        }
    }

    /**
     * Only a successful result with a speed updates the labels. Any speed value not listed keeps
     * the 1x text it starts with.
     */
    @Override
    public void onPlayBackSpeed(PlayVideoSpeed speed) {
        if (speed != null && speed.isSuccess() && speed.getSpeed() != null) {
            int resStringSpeedId = R.string.camera_playback_speed_10X;
            switch (speed.getSpeed()) {
                case TY_SPEED_05TIMES:
                    resStringSpeedId = R.string.camera_playback_speed_05X;
                    break;
                case TY_SPEED_10TIMES:
                    resStringSpeedId = R.string.camera_playback_speed_10X;
                    break;
                case TY_SPEED_15TIMES:
                    resStringSpeedId = R.string.camera_playback_speed_15X;
                    break;
                case TY_SPEED_20TIMES:
                    resStringSpeedId = R.string.camera_playback_speed_20X;
                    break;
            }
            mTvCameraSpeed.setText(getString(resStringSpeedId));
            mTvCameraSpeedFullScreen.setText(getString(resStringSpeedId));
        }
    }

    /**
     * Sleep locks the timeline against touch and shows the wake-up error. Waking only unlocks the
     * timeline, and the later playback statuses clear the error.
     */
    @Override
    public void onDevSleepStatus(boolean isSleep) {
        controlTimeBar(isSleep);
        if (isSleep) {
            errorCameraPlaybackUI(R.string.ipc_errmsg_device_sleep_tip, R.string.ipc_panel_open_camera);
        }
    }

    /**
     * Blocks or allows timeline touch, so the user can't seek while the device sleeps, or until
     * PLAY arrives.
     */
    public void controlTimeBar(boolean sleep) {
        if (mTimeView != null) {
            mTimeView.setNotTouch(sleep);
        }
    }

    /**
     * Used for sleep and load failures. The calendar is disabled and the second resource replaces
     * the default retry text.
     */
    public void errorCameraPlaybackUI(int errorTips, int errorTipsSecond) {
        setPlaybackNoSdcardVisibility(false);
        iv_play_calendar.setEnabled(false);
        showErrorState(getString(errorTips), getString(errorTipsSecond));
        allControllerBtnEnableState(false);
        if (mCameraVideoOsd!=null){
            mCameraVideoOsd.setVisibility(View.GONE);
        }
    }

    /**
     * Handles both the end and the start of a recording. A stop that comes with OVER keeps the
     * other controls disabled, because playback has ended. A negative error code on a failed start
     * only shows a toast and leaves the record state as it was. Any other start failure resets
     * everything.
     */
    @Override
    public void onRecordStatus(PlayBackRecordStatus status) {
        if (!status.isRecord()) {
            stopRecordRefresh();
            if (status.getStatus() != VideoPlayStatus.PlayStatus.OVER) {
                otherControllerBtnEableLiveState(true);
                setDeleteAndDownloadEnabled(true);
            }
            // On success the message holds the saved file path, which goes to the preview with the
            // saved-video tip after the landscape fly-out animation.
            if (status.isSuccess()) {
                String picturePath = status.getMsg();
                startVideoSnapshot();
                showPhoto(picturePath, mContext.getResources().getString(R.string.ipc_video_saved_tips_android));
            } else {
                showToast(R.string.ipc_errmsg_record_failed, 1);
            }
        } else {
            if (status.isSuccess()) {
                startRecordRefresh();
                otherControllerBtnEableLiveState(false);
                setDeleteAndDownloadEnabled(false);
            } else {
                if (status.getErrCode() < 0) {
                    showToast(R.string.ipc_para_change_rec_break, 1);
                } else {
                    stopRecordRefresh();
                    showToast(R.string.fail, 1);
                    otherControllerBtnEableLiveState(true);
                    setDeleteAndDownloadEnabled(true);
                }
            }
        }

    }

    /**
     * Portrait uses the photo layout with a tip. Landscape shows the flicker preview and posts an
     * auto-hide after 3000 ms under key 2096. Tapping the preview opens the gallery through
     * rxOnClick.
     */
    public void showPhoto(final String path, String tips) {
        if (mPresenter.isPortrait()) {
            mCameraPhotoLayout.loadImage(path, tips);
        } else {
            mIvCameraPhoto.loadImage(path);
            handlerActionHelper.postAction(2096, new Runnable() {
                @Override
                public void run() {
                    dismissPhoto();
                }
            }, 3000L);
            RXClickUtils.clickView(mIvCameraPhoto, this);
        }
    }

    /**
     * Landscape only. A pending auto-hide is cancelled first, so it can't cut the new animation
     * short. The preview then flies toward the record button over 1000 ms, with the 0.17 and 0.2
     * height-to-width ratios.
     */
    public void startVideoSnapshot() {
        if (!mPresenter.isPortrait()) {
            handlerActionHelper.cancelAction(2096);
            View hideView = findViewById(R.id.rl_camera_panel);
            float hideViewHeightWidthRatio = 0.17f;
            float photoHeightWidthRatio = 0.2f;
            int[] center = calculateTranslationForSnapshotAnimation(hideView, hideViewHeightWidthRatio,
                    photoHeightWidthRatio, findViewById(R.id.camera_full_record_btn));
            mIvCameraPhoto.setFlickerAnimation(hideViewHeightWidthRatio, photoHeightWidthRatio, center[0], center[1], 1000L, true);
        }
    }


    public void dismissPhoto() {
        mIvCameraPhoto.setVisibility(View.GONE);
    }


    /**
     * Delete and download are locked while recording and unlocked again when the recording stops.
     */
    public void setDeleteAndDownloadEnabled(boolean enabled) {
        mCameraVideoController.setChildEnabled(enabled, R.id.iv_cloud_delete, R.id.iv_cloud_download);
    }

    /**
     * Everything except record is locked or unlocked together during recording: play, snapshot,
     * landscape controls, speed and mute.
     */
    public void otherControllerBtnEableLiveState(boolean enabled) {
        mCameraVideoController.setChildEnabled(enabled, R.id.iv_cloud_play, R.id.iv_cloud_snapshot);
        mCameraFullScreenOperateLayout.otherControllerEnableByRecordState(enabled);
        mFullPlayBtn.setEnabled(enabled);
        mScaleButtonFull.setEnabled(enabled);
        mTvCameraSpeedFullScreen.setEnabled(enabled);
        mTvCameraSpeedFullScreen.setAlpha(enabled ? 1f : 0.5f);
        mMuteView.setEnabled(enabled);
        mMuteView.setAlpha(enabled ? 1f : 0.5f);
    }


    public TextView mTBTitleView;

    /**
     * Stops the timer and hides it, re-enables mute, and switches both record buttons back to
     * their idle look.
     */
    public void stopRecordRefresh() {
        mTimer.stopRecordRefresh();
        mMuteView.setEnabled(true);
        mTimer.setVisibility(View.GONE);
        mCameraFullScreenOperateLayout.recordState(false);
        mCameraVideoController.recordState(false);
        mCameraVideoController.getChildView(R.id.iv_cloud_record).setContentDescription("tuya_ipc_playback_recode_off");
    }

    /**
     * Starts the timer refresh with this activity and disables mute for the recording's length.
     */
    public void startRecordRefresh() {
        mTimer.startRecordRefresh(this);
        mMuteView.setEnabled(false);
        mCameraFullScreenOperateLayout.recordState(true);
        mCameraVideoController.recordState(true);
        mCameraVideoController.getChildView(R.id.iv_cloud_record).setContentDescription("tuya_ipc_playback_record_on");
    }

    /**
     * On success, the portrait mute icon and the landscape talk button both show the new state. On
     * failure, a toast appears and the icons are left as they were.
     */
    @Override
    public void onMuteStatus(boolean success, boolean isMute) {
        if (success) {
            ImageView talkView = (ImageView) mCameraFullScreenOperateLayout.getChildView(R.id.camera_full_talk_btn);
            if (!isMute) {
                mMuteView.setImageResource(R.drawable.camera_unmute);
                TypedValue talkUnmuteDrawable = ThemeUtils.getTypedValueByAttribute(this, R.attr.camera_unmute);
                talkView.setImageResource(talkUnmuteDrawable.resourceId);
            } else {
                mMuteView.setImageResource(R.drawable.camera_mute);
                TypedValue talkUnmuteDrawable = ThemeUtils.getTypedValueByAttribute(this, R.attr.camera_mute);
                talkView.setImageResource(talkUnmuteDrawable.resourceId);
            }
        } else {
            showToast(R.string.fail, 1);
        }

    }

    /**
     * 删除删除数据回调结果
     * @param result
     * @return
     */
    @Override
    public String onDeleteDataResult(boolean result) {
        // The progress popup closes first. On success, the selection is closed without resuming
        // playback and the ruler is emptied. The returned chosen-day string, or an empty string on
        // failure, goes back to the presenter after the result dialog opens.
        dismissProgress();
        String title = null, body = null;
        if (result) {
            showTimeBarSelectView(false, false);
            updateTimerRuler(null, null, 0);
            title = mContext.getString(R.string.ipc_cloud_delete_success);
            body = mContext.getString(R.string.ipc_cloud_delete_complete_message);
        } else {
            title = mContext.getString(R.string.ipc_cloud_delete_failure);
        }
        showDeleteResultDialog(title, body);
        if (result) {
            return calendarManager.getChooseDayString();
        } else {
            return "";
        }
    }

    @Override
    public void onDownLoadResult(PlayBackDownLoadStatus result) {
        BaseActionAdapter adapter;
        switch (result.getStatus()) {
            // The progress object is an Integer percent that is passed to showDownloadProgress.
            case PROGRESS:
                showDownloadProgress((Integer) result.getObject());
                break;
            // A successful finish offers a jump to the local video page and then resumes playback.
            // On failure, code -20002 selects the video-not-found text and any other code the
            // network text. There is no cancel button.
            case FINISH:
                dismissProgress();
                if (result.isSuccess()) {
                    adapter = actionHoldHelper.getActionAdapter("PlayBackDownLoadResult");
                    if (adapter != null) {
                        adapter.call(mContext,
                                mContext.getString(R.string.ipc_cloud_download_complete),
                                mContext.getString(R.string.ipc_cloud_download_complete_body),
                                mContext.getString(R.string.ipc_cloud_download_check_now),
                                mContext.getString(R.string.cancel),
                                new DialogActionListener() {
                                    @Override
                                    public boolean onConfirm(Object dialog) {
                                        UrlRouterUtils.gotoLocalVideoPhoto(mContext, mDevId, CameraUIThemeUtils.getCurrentThemeId());
                                        return super.onConfirm(dialog);
                                    }

                                    @Override
                                    public boolean onCancel(Object dialog) {
                                        return super.onCancel(dialog);
                                    }
                                });
                    }
                    showTimeBarSelectView(false);
                } else {
                    int code = (Integer) result.getObject();
                    adapter = actionHoldHelper.getActionAdapter("PlayBackDownLoadResult");
                    if (adapter != null)
                        adapter.call(mContext,
                                mContext.getString(R.string.ipc_cloud_download_failed),
                                (code == -20002 ? mContext.getString(R.string.ipc_errmsg_cdf_cant_found_video) : mContext.getString(R.string.ipc_errmsg_cdf_network)),
                                mContext.getString(R.string.ipc_confirm_sure),
                                "",
                                new DialogActionListener() {
                                    @Override
                                    public boolean onConfirm(Object dialog) {
                                        return super.onConfirm(dialog);
                                    }

                                    @Override
                                    public boolean onCancel(Object dialog) {
                                        return super.onCancel(dialog);
                                    }
                                });

                }
                break;
            case START:
                if (result.isSuccess()) {
                    showDownloadStart();
                } else {
                    int code = (Integer) result.getObject();
                    // A start failure with code -1 shows no dialog. Other codes use the same
                    // message rule as a failed finish.
                    if (code != -1) {
                        adapter = actionHoldHelper.getActionAdapter("PlayBackDownLoadResult");
                        if (adapter != null)
                            adapter.call(mContext,
                                    mContext.getString(R.string.ipc_cloud_download_failed),
                                    (code == -20002 ? mContext.getString(R.string.ipc_errmsg_cdf_cant_found_video) : mContext.getString(R.string.ipc_errmsg_cdf_network)),
                                    mContext.getString(R.string.ipc_confirm_sure),
                                    "",
                                    new DialogActionListener() {
                                        @Override
                                        public boolean onConfirm(Object dialog) {
                                            return super.onConfirm(dialog);
                                        }

                                        @Override
                                        public boolean onCancel(Object dialog) {
                                            return super.onCancel(dialog);
                                        }
                                    });

                    }
                }
                break;
            // A stop closes the selection, resumes playback and closes the progress popup.
            case STOP:
                showTimeBarSelectView(false);
                dismissProgress();
                break;
        }
    }

    /**
     * A successful format request starts polling the percent after 1000 ms. A failure shows the
     * presenter's message only when it is not empty.
     */
    @Override
    public void onSdcardFormat(boolean success, String errMsg) {
        if (success) {
            querySdCardFormatPercent(1000L);
        } else {
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtil.shortToast(mContext, errMsg);
            }
        }
    }

    /**
     * Polling loop. Values from 0 to 99 update the popup and poll again after 1000 ms, so 40
     * updates to 40 and re-queries. 100 finishes with a success toast. Any other value releases
     * the popup with a failure toast. A failed query retries after 6000 ms.
     */
    @Override
    public void onSdcardFormatPercent(boolean success, int percent) {
        if (success) {
            BaseActionAdapter adapter = actionHoldHelper.getActionAdapter("SdCardFormatProgress");
            if (adapter != null) {
                adapter.call(mContext, mContext.getString(R.string.pps_formate_sd));
                if (percent >= 0 && percent < 100) {
                    adapter.update(percent, 150);
                    querySdCardFormatPercent(1000L);
                } else if (percent == 100) {
                    adapter.update(percent, 150);
                    adapter.release();
                    showToast(R.string.pps_format_succeed, 0);
                    showVideoLoading( 4, R.string.pps_format_succeed);
                } else {
                    adapter.release();
                    showToast(R.string.fail, 1);
                }
            }
        } else {
            querySdCardFormatPercent(6000L);
        }
    }

    /**
     * A null or empty map sets the calendar's query flag to true. Otherwise the flag is set to
     * false and the days with recordings are added.
     */
    @Override
    public void onPlayBackCalendarDataFromMonth(Map<String, List<String>> dayData) {
        if (dayData == null || dayData.size() == 0) {
            calendarManager.setQuery(true);
        } else {
            calendarManager.setQuery(false);
            calendarManager.addUsableDays(dayData);
        }
    }


    /**
     * Replaces the list contents and redraws the whole list.
     */
    @Override
    public void onPlayBackDateList(List<PlayBackDateBean> dateList) {
        dayAdapter.updateData(dateList);
        dayAdapter.notifyDataSetChanged();
    }

    /**
     * A successful snapshot shows its saved path in the preview with the screenshot tip. A failure
     * shows the error toast.
     */
    @Override
    public void onSnapShootResult(boolean success, String picPath) {
        if (success) {
            showPhoto(picPath, mContext.getResources().getString(R.string.ipc_screenshot_saved_tips_android));
        } else {
            showToast(R.string.fail, 1);
        }
    }

    /**
     * The frame time arrives in seconds and the ruler takes milliseconds, so 5 becomes 5000. The
     * OSD text is drawn only for frames where the flag is true, and a formatting exception leaves
     * the previous text.
     */
    @Override
    public void onRecVideoFrameInfo(boolean sdk, long mSeconds) {
        setCurrentTimeInMillisecond(mSeconds * 1000l);
        if (sdk) {
            try {
                String timeStr = TimeZoneUtils.timeMDHMSFormat(mSeconds * 1000l, DateUtils.is24hoursModel(mContext),mContext,mDevId);
                showVideoOsd(timeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The OSD sits 10dp from the top. It uses 10sp text 10dp from the left in portrait, and 14sp
     * text 64dp from the left in landscape to clear the overlay.
     */
    public void showVideoOsd(String timeStr) {
        if (mCameraVideoOsd != null) {
            mCameraVideoOsd.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams mCameraVideoOsdParams = (RelativeLayout.LayoutParams) mCameraVideoOsd.getLayoutParams();
            mCameraVideoOsdParams.topMargin = DensityUtil.dip2px(10);
            if (mPresenter.isPortrait()) {
                mCameraVideoOsd.setTextSize(10);
                mCameraVideoOsdParams.leftMargin = DensityUtil.dip2px(10);
            } else {
                mCameraVideoOsd.setTextSize(14);
                mCameraVideoOsdParams.leftMargin = DensityUtil.dip2px(64);
            }
            mCameraVideoOsd.setLayoutParams(mCameraVideoOsdParams);
            mCameraVideoOsd.setText(timeStr);
        }
    }

    /**
     * Opens the shared progress popup in mode 1 with a cancel handler that stops the download. The
     * progress then arrives through the PROGRESS result.
     */
    public void showDownloadStart() {
        BaseActionAdapter downLoadAdapter = actionHoldHelper.getActionAdapter("PlayBackDeleteOrDownLoadProgress");
        if (downLoadAdapter != null) {
            downLoadAdapter.call(mContext, 1, new DialogActionListener() {
                @Override
                public boolean onCancel(Object dialog) {
                    mPresenter.stopDownLoad();
                    return super.onCancel(dialog);
                }
            });
        }
    }


    /**
     * State 4 without retry. The calendar stays usable so another day can be picked.
     */
    public void errorBySdcardCameraPlaybackUI(int msg) {
        setPlaybackNoSdcardVisibility(false);
        iv_play_calendar.setEnabled(true);
        showState(4, getString(msg), false);
        allControllerBtnEnableState(false);
        if (mCameraVideoOsd!=null){
            mCameraVideoOsd.setVisibility(View.GONE);
        }
    }


    /**
     * Hands the clip list and the current clip to the ruler. Callers pass nulls when the day has
     * no usable recordings.
     */
    public void updateTimerRuler(List<TimePieceBean> timePieceBeans, TimePieceBean currentTimePieceBean, long time) {
        L.e(TAG, "updateTimerRuler: " + timePieceBeans + " " + currentTimePieceBean);
        mTimeView.setRecordDataExistTimeClipsList(timePieceBeans, currentTimePieceBean);
    }

    /**
     * Below 100, the localized format string gets the percent. At 100 or more, the completion text
     * is used. If formatting throws, the text becomes the number with a percent sign, such as 42%.
     */
    public void showDownloadProgress(int percent) {
        BaseActionAdapter downLoadAdapter = actionHoldHelper.getActionAdapter("PlayBackDeleteOrDownLoadProgress");
        String percentStr;
        if (downLoadAdapter != null) {
            try {
                percentStr = percent < 100 ? String.format(getString(R.string.ipc_cloud_download_precent), percent) : getString(R.string.ipc_cloud_download_complete);
            } catch (Exception e) {
                percentStr = percent + "%";
            }
            downLoadAdapter.update(percent, percentStr);
        }

    }

    /**
     * The result dialog has only a confirm button, because the cancel text is empty.
     */
    public void showDeleteResultDialog(String titol, String deleteTip) {
        BaseActionAdapter deleteResultAdapter = actionHoldHelper.getActionAdapter("PlayBackDeleteResult");
        if (deleteResultAdapter != null) {
            deleteResultAdapter.call(mContext, titol,
                    deleteTip,
                    mContext.getString(R.string.ipc_confirm_sure),
                    "",
                    new DialogActionListener() {
                        @Override
                        public boolean onConfirm(Object dialog) {

                            return super.onConfirm(dialog);
                        }

                        @Override
                        public boolean onCancel(Object dialog) {
                            return super.onCancel(dialog);

                        }
                    });

        }
    }


    /**
     * Type 0 uses the success icon, type 1 the error icon, and any other type the alert icon.
     */
    public void showToast(int message, int type) {
        com.tuya.smart.camera.uiview.view.ToastUtil.showTipToast(CameraPlayBackPanelActivity.this, message, type == 0 ? R.drawable.camera_success_tip : type == 1 ? R.drawable.camera_error_tip : R.drawable.camera_alert_tip);
    }

    /**
     * Schedules the presenter's format-percent request after the delay, under the format action
     * key. The presenter is checked at run time because the task can outlive setup.
     */
    public void querySdCardFormatPercent(long delayMillis) {
        handlerActionHelper.postAction(MSG_REQUEST_SD_FORMAT_PERCENT, new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null) {
                    L.i(TAG, "querySdCardFormatPercent");
                    mPresenter.requestSDFormatPercent();
                }
            }
        }, delayMillis);
    }

    @Override
    public void fakeConfigurationChanged(boolean isLandscape) {
        mPresenter.fakeConfigurationChanged(isLandscape);
    }

    /**
     * Registers the dialog and progress action classes under the string keys that every
     * getActionAdapter call here uses. A key not registered here makes the lookup fail, and each
     * caller checks for null.
     */
    @Override
    public void onInitAction(Map<String, Class<? extends BaseAction>> actionMap) {
        actionMap.put("PlayBackDownLoadCheckStart", DownLoadCheckAction.class);
        actionMap.put("PlayBackDownLoadResult", DownLoadResultAction.class);
        actionMap.put("PlayBackRecordCheck", RecordCheckAction.class);
        actionMap.put("PlayBackDeleteCheck", DeleteCheckAction.class);
        actionMap.put("PlayBackDeleteResult", DeleteResultAction.class);
        actionMap.put("PlayBackDeleteOrDownLoadProgress", ProgressAction.class);
        actionMap.put("SdCardFormatCheck", SdCardFormatCheckAction.class);
        actionMap.put("SdCardFormatProgress", SdCardFormatProgressAction.class);
    }

    /**
     * true shows the play icon and keeps it. false shows the pause icon and schedules the fade
     * after 2000 ms. The alpha is reset to 1 and any pending fade is removed first, so repeated
     * calls never stack fades.
     */
    public void showPlayBtn(boolean isPlay) {
        if (mPlayBtn == null) {
            return;
        }
        mPlayBtn.setAlpha(1f);
        mPlayBtn.removeCallbacks(runnable);
        if (isPlay) {
            mPlayBtn.setImageResource(R.drawable.camera_cloud_storage_play);
        } else {
            mPlayBtn.setImageResource(R.drawable.camera_cloud_storage_pause);
            mPlayBtn.postDelayed(runnable, 2000);
        }
    }

    /**
     * The landscape overlay counts as shown when its operation layout is visible. The toggles in
     * fullScreen and videoViewClick depend on this.
     */
    public boolean isScreenOperatorVisible() {
        return mCameraFullScreenOperateLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Loads the animation and, when it ends, applies the given visibility, 0 meaning VISIBLE. The
     * timeline is exempt in portrait and stays visible. The start is skipped when the view is null
     * or another playAni animation is marked running.
     */
    public void playAni(final View view, int animationId, final int gong) {
        Animation operationAnim = AnimationUtils.loadAnimation(this, animationId);
        operationAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view.getId() == R.id.ctv_playback && mPresenter.isPortrait()) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(gong);
                }
                isAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (!isAnimation && view != null) {
            view.startAnimation(operationAnim);
        }
    }


    /**
     * Slides the whole landscape overlay in or out. The speed label and the full-screen scale
     * button are included only when the presenter supports them.
     */
    public void screenToolBarShow(boolean isShow) {
        L.i(TAG, "screenToolBarShow: " + isShow);
        if (isShow) {
            playAni(fullToolBar, R.anim.camera_push_down_in, 0);
            playAni(mFullPlayBtn, R.anim.camera_push_left_in, 0);
            playAni(mCameraFullScreenOperateLayout, R.anim.camera_newui_push_up_in, 0);
            if (mPresenter.isSupportPlaySpeed()){
                playAni(mTvCameraSpeedFullScreen, R.anim.camera_newui_push_up_in, 0);
            }
            playAni(mTimeView, R.anim.camera_c_push_up_in, 0);
            if (mPresenter.isSupportScaleButton()) {
                playAni(mScaleButtonFull, R.anim.camera_push_left_in, 0);
            }
        } else {
            playAni(fullToolBar, R.anim.camera_push_up_out, View.GONE);
            playAni(mFullPlayBtn, R.anim.camera_push_left_out, View.GONE);
            playAni(mCameraFullScreenOperateLayout, R.anim.camera_newui_push_down_out, View.GONE);
            if (mPresenter.isSupportPlaySpeed()){
                playAni(mTvCameraSpeedFullScreen, R.anim.camera_newui_push_down_out, View.GONE);
            }
            playAni(mTimeView, R.anim.camera_push_down_out, View.GONE);
            if (mPresenter.isSupportScaleButton()) {
                playAni(mScaleButtonFull, R.anim.camera_push_left_out, View.GONE);
            }
        }
    }

    /**
     * Sets a fixed dark status bar color, the page title and the white back icon. mTBTitleView
     * must be found here before setPlaybackNoSdcardVisibility can recolor it.
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#1B1B1B"));
        mTBTitleView = (TextView) findViewById(R.id.tb_title_view);
        mTBTitleView.setText(getPageName());
        setDisplayHomeAsUpEnabled(R.drawable.tysmart_back_white, null);

    }

    /**
     * While a time range is selected, back closes the selection and resumes playback instead of
     * leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (mTimeView != null && mTimeView.isSelectTimeArea()) {
            showTimeBarSelectView(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The usual form resumes playback when the selection closes.
     */
    public void showTimeBarSelectView(boolean show) {
        showTimeBarSelectView(show, true);
    }

    /**
     * Showing pauses playback and, in portrait, shows the play button. Hiding clears the range to
     * 0 and 0, hides the selector and resumes only when switchPlay is true, which onPause and
     * onDeleteDataResult avoid. Both cases lock or unlock full screen, speed and calendar.
     */
    public void showTimeBarSelectView(boolean show, boolean switchPlay) {
        if (show) {
            if (mPresenter.isPortrait()) {
                mPlayBtn.setVisibility(View.VISIBLE);
            }
            mPresenter.playBackPauseOrResume(true);
        } else {
            mCameraCloudVideoOpera.setVisibility(View.GONE);
            mSelectStartTime = 0;
            mSelectEndTime = 0;
            mTimeView.showSelectTimeArea(false);
            if (switchPlay) {
                mPresenter.playBackPauseOrResume(false);
            }
        }
        mCameraVideoController.setHFullScreenEnable(!show);
        mTvCameraSpeed.setEnabled(!show);
        mTvCameraSpeed.setAlpha(!show ? 1f :0.5f);
        mTvCameraSpeedFullScreen.setEnabled(!show);
        mTvCameraSpeedFullScreen.setAlpha(!show ? 1f :0.5f);
        iv_play_calendar.setEnabled(!show);
        iv_play_calendar.setAlpha(show ? 0.5f :1f);
    }


    /**
     * Fades the play button from its current alpha to 0 over 300 ms and hides it when the value
     * reaches 0.
     */
    public final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ValueAnimator animator = ValueAnimator.ofFloat(mPlayBtn.getAlpha(), 0.0f).setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    mPlayBtn.setAlpha(value);
                    if (value == 0) {
                        mPlayBtn.setVisibility(View.GONE);
                    }
                }
            });
            animator.start();
        }
    };

    /**
     * Makes the mobile data tip show only once per activity instance.
     */
    public boolean isShowNetTip;
    /**
     * Flipped on each video tap after its value is passed to the view.
     */
    public boolean autoRotation = true;
    /**
     * Rotation angle from the intent, applied to the video view in onCreated.
     */
    public int rotateZ = 0;

    public static class OnBarMoveListener implements PlayBackTimebarView.OnBarMoveListener {
        private WeakReference<CameraPlayBackPanelActivity> activityWeak;

        public OnBarMoveListener(CameraPlayBackPanelActivity activity) {
            activityWeak = new WeakReference<>(activity);
        }

        @Override
        public void onBarActionDown() {

        }

        @Override
        public void onBarMove(long startTime, long endTime, long timeInMillisecond) {

        }

        /**
         * Seeking needs a live activity. All three values at -1 only re-enable timeline queries.
         * Otherwise the recording check runs first, and either outcome re-enables queries.
         */
        @Override
        public void onBarMoveFinish(final long startTime, final long endTime, final long timeInMillisecond, final long timeStamp, final boolean dynamic) {
            if (activityWeak == null || activityWeak.get() == null) {
                return;
            }
            if (-1 == startTime && -1 == endTime && -1 == timeInMillisecond) {
                activityWeak.get().mTimeView.setCanQueryData();
                return;
            }
            // Stopping the recording builds a clip with the start, end and play times narrowed to
            // int, the time stamp as its type and the flag as its event, then seeks to it.
            // Continuing leaves playback where it is.
            activityWeak.get().checkRecordingAction(new RecordCallback() {
                @Override
                public void onStop() {
                    TimePieceBean timePieceBean = new TimePieceBean();
                    timePieceBean.setStartTime((int) startTime);
                    timePieceBean.setPlayTime((int) timeInMillisecond);
                    timePieceBean.setEndTime((int) endTime);
                    timePieceBean.setType(timeStamp);
                    timePieceBean.setEvent(dynamic);
                    ((IPlayBackPresenter) activityWeak.get().mPresenter).seekPlayVideo(timePieceBean);
                    activityWeak.get().mTimeView.setCanQueryData();
                }

                @Override
                public void onContinue() {

                    activityWeak.get().mTimeView.setCanQueryData();
                }
            });
        }
    }

    /**
     * The presenter is keyed by the device id and reaches this screen through the IPlayBackView
     * callbacks.
     */
    @Override
    public IBasePresenter initPresenter() {
        return new PlayBackPanelPresenter(mDevId);
    }


    /**
     * The calendar uses the screen width and the device's time zone and starts on today. Choosing
     * a day writes it into calendarManager, updates the day list and timeline, and starts playback
     * of that day.
     */
    public void initCalendar() {
        calendarManager = new CalendarManager(mContext, getScreenWidth());
        calendarManager.setTimeZone(TimeZoneUtils.getTimeZone(mContext, mDevId));
        calendarManager.resetSelectCurrentDay();
        calendarManager.setOnChooseListener(new Calendar.OnChooseListener() {
            @Override
            public void onSingleChoose(int year, int month, int day, boolean isOverdue, int chooseType, int condition) {
                // chooseType 0 counts as a month switch. An overdue day is accepted only in that
                // case, and a month switch also closes the calendar.
                boolean isMonthSwitch = chooseType == 0;
                L.d(TAG, "onSingleChoose year:" + year + " month" + month + " day " + day + " overdue " + isOverdue);
                if (!isOverdue || isMonthSwitch) {
                    calendarManager.setCurrentSelectedDay(year, month, day);
                    updateDayText(calendarManager.getChooseDayString2());
                    chooseCalenderData(calendarManager.getChooseDayString());
                    if (isMonthSwitch) {
                        calendarManager.dismiss();
                    }
                }
            }
        });
        // Month arrows set the query flag and fetch that month with the flag true. The today
        // button selects today in both date formats and starts its playback.
        calendarManager.setOnCalenderShiftListener(new CalendarManager.OnCalenderOperateListener() {
            @Override
            public void onPreMonthClick(int year, int month) {
                calendarManager.setQuery(true);
                queryCalendData(year, month);
            }

            @Override
            public void onNextMonthClick(int year, int month) {
                calendarManager.setQuery(true);
                queryCalendData(year, month);
            }

            @Override
            public void onTodayClick() {
                calendarManager.setQuery(true);
                updateDayText(calendarManager.getTodayString2());
                chooseCalenderData(calendarManager.getTodayString());
            }

            @Override
            public void cancel() {
            }
        });
    }


    /**
     * Starts playback of the given day string with the flag true.
     */
    public void chooseCalenderData(String dateString) {
        mPresenter.startPlayBack(dateString, true);
    }

    public void queryCalendData(int year, int month) {
        mPresenter.getPlayBackCalendarDataFromMonth(true, year, month);
    }

    @Override
    protected String getPageName() {
        return getString(R.string.pps_flashback);
    }

    /**
     * Single target for every debounced click. Each id maps to one presenter call or helper. An
     * unlisted id does nothing.
     */
    @Override
    public void rxOnClick(View v) {
        if (R.id.iv_camera_mute == v.getId() || R.id.camera_full_talk_btn == v.getId()) {
            mPresenter.switchMute();
        } else if (R.id.camera_toolbar_back == v.getId()) {
            switchToPortrait();
        } else if (R.id.iv_camera_full_play == v.getId()) {
            mPresenter.checkPlayStatus();
        } else if (R.id.camera_full_record_btn == v.getId()) {
            recordClick();
        } else if (R.id.iv_play_calendar == v.getId()) {
            calendManagerShow();
        } else if (R.id.camera_full_snapshot_btn == v.getId()) {
            startSnapshot();
        } else if (R.id.tv_error == v.getId()) {
            mPresenter.retryPlay();
        } else if (R.id.camera_tv_goto_photos == v.getId() || R.id.camera_iv_photo == v.getId()) {
            UrlRouterUtils.gotoLocalVideoPhoto(this, mDevId, CameraUIThemeUtils.getCurrentThemeId());
        } else if (R.id.ll_cloud_download == v.getId()) {
            startDownLoad();
        }else if (R.id.tv_camera_speed == v.getId() || R.id.tv_camera_speed_full_screen == v.getId()) {
            mPresenter.switchPlayBackSpeed();
        }
    }

    /**
     * Needs storage permission and continues only when the check returns true. Portrait flashes
     * the preview, while landscape cancels any pending auto-hide and flies the preview toward the
     * snapshot button. The capture itself is then requested.
     */
    public void startSnapshot() {
        if (PermissionChecker.requestPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10, R.string.pps_open_storage)) {
            if (mPresenter.isPortrait()) {
                mIvCameraPhoto.alphaAnimation();
            } else {
                handlerActionHelper.cancelAction(2096);
                View hideView = findViewById(R.id.rl_camera_panel);
                float hideViewHeightWidthRatio = 0.17f;
                float photoHeightWidthRatio = 0.2f;
                int[] center = calculateTranslationForSnapshotAnimation(hideView, hideViewHeightWidthRatio,
                        photoHeightWidthRatio, findViewById(R.id.camera_full_snapshot_btn));
                mIvCameraPhoto.setFlickerAnimation(hideViewHeightWidthRatio, photoHeightWidthRatio, center[0], center[1], 1000L, true);
            }
            mPresenter.snapshotClick(this);
        }
    }

    /**
     * Same permission check as snapshot before the presenter toggles recording.
     */
    public void recordClick() {
        if (PermissionChecker.requestPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10, R.string.pps_open_storage)) {
            mPresenter.recordClick(this);
        }
    }

    /**
     * 日历显示
     */
    public void calendManagerShow() {
        // An offline device never opens the calendar. Otherwise the month data is fetched with the
        // flag true only after the recording check gives onStop.
        if (!mPresenter.inOnline()) {

            return;
        }
        checkRecordingAction(new RecordCallback() {
            @Override
            public void onStop() {
                mPresenter.getPlayBackCalendarDataFromMonth(true, calendarManager.getCurYear(), calendarManager.getCurMonth());
            }

            @Override
            public void onContinue() {

            }
        });
    }


    /**
     * The adapter gets the recording flag and decides whether to show the stop-recording prompt.
     * Confirm stops the recording, then onStop runs. Cancel continues while recording and runs
     * onStop otherwise. Dismiss always continues. With no adapter, the recording is stopped and
     * onStop runs directly.
     */
    public void checkRecordingAction(final RecordCallback recordCallback) {
        BaseActionAdapter recordCheckAdapter = actionHoldHelper.getActionAdapter("PlayBackRecordCheck");
        if (recordCheckAdapter != null) {
            recordCheckAdapter.call(mPresenter.isRecording(),mContext,
                    mContext.getString(R.string.point_out),
                    mContext.getString(R.string.pps_video_shift_tip),
                    mContext.getString(R.string.Confirm),
                    mContext.getString(R.string.cancel),
                    "",
                    new DialogActionListener() {
                        @Override
                        public boolean onConfirm(Object dialog) {
                            mPresenter.stopRecordVideo(true);
                            recordCallback.onStop();
                            return super.onConfirm(dialog);
                        }

                        // Cancelling while recording turns off the timeline's new-data query, so
                        // the timeline stays on the current recording.
                        @Override
                        public boolean onCancel(Object dialog) {
                            if (mPresenter.isRecording()) {
                                mTimeView.setQueryNewVideoData(false);
                                recordCallback.onContinue();
                            } else {
                                recordCallback.onStop();
                            }
                            return super.onCancel(dialog);

                        }

                        @Override
                        public boolean onDismiss(Object dialog) {
                            recordCallback.onContinue();
                            return super.onDismiss(dialog);
                        }
                    });
        } else {
            mPresenter.stopRecordVideo(true);
            recordCallback.onStop();
        }

    }


    /**
     * Confirm needs storage permission, then opens the progress popup at 0 and sends the selected
     * range to the presenter. Cancel closes the selection and resumes playback. Without a
     * registered adapter, nothing starts.
     */
    public void startDownLoad() {
        BaseActionAdapter downloadAdapter = actionHoldHelper.getActionAdapter("PlayBackDownLoadCheckStart");
        if (downloadAdapter != null) {
            downloadAdapter.call(mContext, mContext.getString(R.string.ipc_cloud_download_start),
                    mContext.getString(R.string.ipc_cloud_download_start_body),
                    mContext.getString(R.string.Confirm),
                    mContext.getString(R.string.cancel),
                    new DialogActionListener() {
                        @Override
                        public boolean onConfirm(Object dialog) {
                            boolean isSDcardAvailable = PermissionChecker.requestPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10, R.string.pps_open_storage);
                            if (isSDcardAvailable) {
                                showDownloadProgress(0);
                                mPresenter.startDownload(mSelectStartTime, mSelectEndTime);
                            }
                            return super.onConfirm(dialog);
                        }

                        @Override
                        public boolean onCancel(Object dialog) {
                            showTimeBarSelectView(false);
                            return super.onCancel(dialog);
                        }
                    });
        }
    }
}
