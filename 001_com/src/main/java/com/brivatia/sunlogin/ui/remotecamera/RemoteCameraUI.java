/*
 * Shows a remote camera feed with a floating toolbar for leaving, toggling remote sound, flipping
 * the picture, recording, and opening a "more" popup with screenshot, camera switch, definition
 * and image-setting options. Every toolbar button and popup option shares one EventListener, which
 * branches on the clicked view's id and calls the camera, sound and recording helpers inherited
 * from RemoteCameraBaseUI. The popup is built on first use and its option rows are bound through
 * the OnPrepareViewDelegate callback. The expanded menu and the small toolbar icon are toggled in
 * opposite directions, and the screen orientation is unlocked on resume and restored on pause.
 */
package com.brivatia.sunlogin.ui.remotecamera;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.interfaces.OnPrepareViewDelegate;
import com.brivatia.sunlogin.interfaces.OnSubViewClickListener;
import com.brivatia.sunlogin.popup.CameraOperationXmlPopup;
import com.brivatia.sunlogin.util.ScreenShotUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.widget.CameraView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class RemoteCameraUI extends RemoteCameraBaseUI{
    private View rootView;
    private CameraView mCameraView;
    /**
     * One instance serves as click listener for toolbar and popup rows, and as the popup's prepare
     * delegate and sub-view listener, so all UI events meet in its onClick.
     */
    private final EventListener mEventListener = new EventListener();
    /**
     * Holds the orientation the activity requested before onResume switched it to
     * SCREEN_ORIENTATION_USER, so onPause can put it back.
     */
    private int mScreenOrientation;
    /**
     * Stays null until the first "more" click creates it, so each dismiss path checks for null
     * first.
     */
    private CameraOperationXmlPopup mCameraOperaPopup ;

    /**
     * Collapsed toolbar icon: visible exactly when mCamera_menu is hidden, and each click or
     * outside touch flips both views together.
     */
    private ImageView mIv_camera_toolbar;
    private View mCamera_menu;
    private ImageView mIv_camera_toolbar_voice;
    private TextView mTv_camera_toolbar_voice;

    private TextView mTv_camera_toolbar_screen_recorder;
    private ImageView mIv_camera_toolbar_screen_recorder;


    /**
     * Parallel to index_img_definitions and indexed by mCurrentType, so type 1 picks the
     * high-definition label and the HD drawable together.
     */
    private static final int[] index_definitions = {R.string.remote_camera_standard, R.string.remote_camera_high, R.string.remote_camera_ultra_high};
    private static final int[] index_img_definitions = {R.drawable.definition_sd_normal, R.drawable.definition_hd_normal, R.drawable.definition_uhd_normal};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is cached, so a later onCreateView returns the same views and initView
        // binds listeners only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.remote_camera_ui, container, false);
            initView();
        }

        return rootView;
    }

    private void initView() {
        mCameraView = rootView.findViewById(R.id.cameraplay_camera_cameraview);
        // A touch outside the expanded menu collapses it back to the toolbar icon. The camera view
        // becomes clickable only while the menu is hidden, and returning false leaves the touch
        // for CameraView's own handling.
        mCameraView.setOnTouchListener((v, event) -> {
            if (!UIUtils.isInFrame(mCamera_menu, event.getRawX(), event.getRawY())) {
                mCamera_menu.setVisibility(View.GONE);
                mIv_camera_toolbar.setVisibility(View.VISIBLE);
            }
            mCameraView.setClickable(!mCamera_menu.isShown());

            return false;
        });
        // Hands the camera view and root to the base class before any toolbar button can call its
        // helpers.
        setRootView(mCameraView, rootView);
        rootView.findViewById(R.id.rl_camera_toolbar_exit).setOnClickListener(mEventListener);
        mIv_camera_toolbar = rootView.findViewById(R.id.iv_camera_toolbar);
        mIv_camera_toolbar.setOnClickListener(mEventListener);
        rootView.findViewById(R.id.rl_camera_toolbar_overturn).setOnClickListener(mEventListener);
        mCamera_menu = rootView.findViewById(R.id.desktop_camera_menu);

        View rl_camera_toolbar_screen_recorder = rootView.findViewById(R.id.rl_camera_toolbar_screen_recorder);
        rl_camera_toolbar_screen_recorder.setOnClickListener(mEventListener);
        // The recorder button is hidden when remote recording is unsupported. The check at click
        // time passes true instead of false.
        if (!EnterpriseFunctionUtils.isSupportRemoteRecording(false)) {
            rl_camera_toolbar_screen_recorder.setVisibility(View.GONE);
        }
        mTv_camera_toolbar_screen_recorder = rootView.findViewById(R.id.tv_camera_toolbar_screen_recorder);
        mIv_camera_toolbar_screen_recorder = rootView.findViewById(R.id.iv_camera_toolbar_screen_recorder);

        View rl_camera_toolbar_more = rootView.findViewById(R.id.rl_camera_toolbar_more);

        rl_camera_toolbar_more.setVisibility(View.VISIBLE);
        rl_camera_toolbar_more.setOnClickListener(mEventListener);

        View rl_camera_toolbar_voice = rootView.findViewById(R.id.rl_camera_toolbar_voice);
        // Sound toggle is hidden when the base class says the sound plugin should not be offered.
        rl_camera_toolbar_voice.setVisibility(isHideSoundPlugin() ? View.GONE : View.VISIBLE);
        rl_camera_toolbar_voice.setOnClickListener(mEventListener);
        mIv_camera_toolbar_voice = rootView.findViewById(R.id.iv_camera_toolbar_voice);
        mTv_camera_toolbar_voice = rootView.findViewById(R.id.tv_camera_toolbar_voice);

        // Starting state: icon selected with the "open voice" label, the same state the mute
        // branch of onClick sets.
        mIv_camera_toolbar_voice.setImageResource(R.drawable.cameraplay_voice_img);
        mIv_camera_toolbar_voice.setSelected(true);
        mTv_camera_toolbar_voice.setText(R.string.remotedesktop_tools_voice_open);

    }

    private void showMoreCameraPopup() {
        // Listeners are attached only when the popup is created, then each show anchors it to the
        // camera view.
        if (mCameraOperaPopup == null) {
            mCameraOperaPopup = new CameraOperationXmlPopup(getActivity());
            mCameraOperaPopup.setOnPrepareViewDelegate(mEventListener);
            mCameraOperaPopup.setOnSubViewClickListener(mEventListener);
        }
        mCameraOperaPopup.show(mCameraView);
    }

    private void cancelMorePopup() {
        if (mCameraOperaPopup != null) {
            mCameraOperaPopup.dismiss();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Each back press closes at most one open popup, checked in this order. The remote camera
        // closes only when none is open, and the press is always reported as consumed.
        if (isCameraDefinitionPopupShow()) {
            hideCameraDefinitionPopup();
        } else if (isCameraImageSettingPopupShow()) {
            hideImageSettingPopup();
        }else if (isCameraDefinitionPopupShow()) {
            hideCameraDefinitionPopup();
        } else if(mCameraOperaPopup != null && mCameraOperaPopup.isShowing()){
            mCameraOperaPopup.dismiss();
        } else{
            closeRemoteCamera();
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current request must be read before it is overwritten, otherwise onPause would
        // restore USER instead of the earlier orientation.
        mScreenOrientation = getActivity().getRequestedOrientation();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().setRequestedOrientation(mScreenOrientation);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Re-expands the camera menu when the screen is dismissed.
        mCamera_menu.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the base class's popups and the "more" popup so none outlive the screen.
        dismissAllPop();
    }

    @Override
    public void dismissAllPop() {
        super.dismissAllPop();
        if (mCameraOperaPopup != null && mCameraOperaPopup.isShowing()) {
            mCameraOperaPopup.dismiss();
        }
    }

    private class EventListener implements View.OnClickListener, OnPrepareViewDelegate, OnSubViewClickListener {

        @Override
        public void onClick(View v) {
            // Ids come from both the toolbar and the popup rows bound in preparePopupView. An
            // unmatched id only falls through to the click tracking at the end.
            int i = v.getId();
            if (i == R.id.rl_camera_toolbar_exit) {
                closeRemoteCamera();
            } else if (i == R.id.rl_camera_toolbar_voice) {
                // The branch follows the live sound connection, not the button's selected state,
                // so the label is corrected even if the two disagree.
                if (isSoundConnected()) {// 静音
                    mIv_camera_toolbar_voice.setSelected(true);
                    mTv_camera_toolbar_voice.setText(R.string.remotedesktop_tools_voice_open);
                    showSingleToast(R.string.remotedesktop_tip_voice_close);
                    stopSoundPlugin();
                } else {// 开音
                    mIv_camera_toolbar_voice.setSelected(false);
                    mTv_camera_toolbar_voice.setText(R.string.remotedesktop_tools_voice_close);
                    startSoundPlugin();
                    showSingleToast(R.string.open_sound_tips);
                }
            } else if (i == R.id.rl_camera_toolbar_overturn) {
                mCameraView.overturnView();
                StatisticUtil.sendSensorEvent(getScreenName(), "远程摄像头_旋转屏幕");
                StatisticUtil.onEvent(getActivity(),"_remote_camera_overturn");

            } else if (i == R.id.iv_camera_toolbar) {
                mCamera_menu.setVisibility(View.VISIBLE);
                mIv_camera_toolbar.setVisibility(View.GONE);
                StatisticUtil.onEvent(getActivity(),"_remote_camera_more_tool");

            } else if (i == R.id.rl_camera_toolbar_screen_recorder) {
                // Stopping updates the label and icon at once. Starting waits for the result and
                // changes them only when it reports success, so a failed start leaves the "record"
                // label.
                if (isRecorder()) {
                    StatisticUtil.onEvent(getActivity(),"_remote_camera_stop_record");
                    stopScreenRecorder();
                    mTv_camera_toolbar_screen_recorder.setText(R.string.remotedesktop_tools_screen_recorder);
                    mIv_camera_toolbar_screen_recorder.setImageResource(R.drawable.selector_screen_recorder);
                } else {
                    if (EnterpriseFunctionUtils.isSupportRemoteRecording(true)) {
                        startScreenRecorder().subscribe(isSuccess -> {
                            if(isSuccess) {
                                StatisticUtil.onEvent(getActivity(),"_remote_camera_start_record");
                                mTv_camera_toolbar_screen_recorder.setText(R.string.remotedesktop_tools_stop_screen_recorder);
                                mIv_camera_toolbar_screen_recorder.setImageResource(R.drawable.selector_stop_screen_recorder);
                            }
                        });
                    }
                }

            } else if (i == R.id.rl_camera_toolbar_more) {
                showMoreCameraPopup();
                StatisticUtil.onEvent(getActivity(),"_remote_camera_more_operation");
                StatisticUtil.sendSensorEvent(getScreenName(),
                        "远程摄像头_更多");
            } else if (i == R.id.remote_option_screenshot) {
                // Screenshot runs only when supported, but the popup is closed either way.
                if (EnterpriseFunctionUtils.isSupportRemoteScreenshot(true)){
                    //截屏
                    ScreenShotUtils.screenshot(getActivity(), mCameraView);
                    StatisticUtil.sendSensorEvent(getScreenName(), "远程摄像头_截屏");
                    StatisticUtil.onEvent(getActivity(),"_remote_camera_screen_shot");
                }
                cancelMorePopup();

            } else if (i == R.id.rl_switch_remote_camera) {
                switchCamera();
                cancelMorePopup();
            } else if (i == R.id.remote_option_definition) {
                showCameraDefinitionPopup();
                cancelMorePopup();
            } else if (i == R.id.remote_option_image_setting) {
                showImageSettingPopup();
                // Image settings also hide the expanded menu, which the definition option leaves
                // in place.
                mCamera_menu.setVisibility(View.GONE);
                cancelMorePopup();
            } else if (i == R.id.btn_cancel) {// 取消按钮
                cancelMorePopup();

            }
            // Runs for every click, including ids no branch matched.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }

        @Override
        public void onPrepareView(Object source, View view) {
            // Binds option rows only for this screen's popup. Views from other sources are left
            // untouched.
            if (source == mCameraOperaPopup) {
                preparePopupView(view);
            }

        }

        private void preparePopupView(View view) {
            // Reads the definition type of the currently selected camera device, so the label
            // shows that camera's setting.
            mCurrentType = mCamJni.getCurrentType(mCamJni.getCurCameraDeviceId());

            View remote_option_screenshot = view.findViewById(R.id.remote_option_screenshot);
            remote_option_screenshot.setOnClickListener(mEventListener);
            if (!EnterpriseFunctionUtils.isSupportRemoteScreenshot(false)) {
                remote_option_screenshot.setVisibility(View.GONE);
            }

            View rl_switch_remote_camera = view.findViewById(R.id.rl_switch_remote_camera);
            // The switch option appears only when more than one camera is reported.
            rl_switch_remote_camera.setVisibility(mCamJni.getCameraCount() > 1 ? View.VISIBLE : View.GONE);
            rl_switch_remote_camera.setOnClickListener(mEventListener);

            View remote_option_definition = view.findViewById(R.id.remote_option_definition);
            remote_option_definition.setOnClickListener(mEventListener);
            TextView remote_option_definition_textview = view.findViewById(R.id.remote_option_definition_textview);
            ImageView iv_remote_option_definition = view.findViewById(R.id.iv_remote_option_definition);
            // A negative type is raised to 0 before indexing, so -1 shows the standard label and
            // icon.
            mCurrentType = Math.max(mCurrentType, 0);
            remote_option_definition_textview.setText(index_definitions[mCurrentType]);
            iv_remote_option_definition.setImageResource(index_img_definitions[mCurrentType]);

            View remote_option_image_setting = view.findViewById(R.id.remote_option_image_setting);
            remote_option_image_setting.setOnClickListener(mEventListener);

            View btn_cancel = view.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(mEventListener);
        }

        /**
         * Popup option clicks arrive through onClick, because preparePopupView sets mEventListener
         * on each row directly.
         */
        @Override
        public void onSubViewClick(Object source, View subView) {

        }
    }



}
