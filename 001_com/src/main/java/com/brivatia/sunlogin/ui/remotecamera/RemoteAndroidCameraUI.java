/*
 * Shows the remote Android camera picture in a CameraView with a floating ball on top. Tapping the
 * ball reveals a centered tools panel whose buttons rotate or mirror the picture, start or stop
 * recording, take a screenshot, switch cameras or exit. Every click handled by onClick(View) hides
 * the panel again afterwards. The back key closes the panel first, then the camera select popup,
 * and only then the remote camera. While resumed, the screen follows the user's rotation setting,
 * and onPause restores the orientation the activity had requested before.
 */
package com.brivatia.sunlogin.ui.remotecamera;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.ScreenShotUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.widget.CameraView;
import com.brivatia.sunlogin.widget.RemoteCameraBall;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Android端远程摄像头界面
 */
public class RemoteAndroidCameraUI extends RemoteCameraBaseUI implements RemoteCameraBall.onBallClickListener, View.OnClickListener {

    private ViewGroup rootView;
    private CameraView cameraView;
    private View toolsView;
    /**
     * 切换摄像头
     */
    private View switch_camera;

    /**
     * 关闭
     */
    private View exit;

    /**
     * Holds the orientation the activity had requested before onResume switched it to
     * SCREEN_ORIENTATION_USER; onPause writes it back.
     */
    private int mScreenOrientation;
    /**
     * 录屏，停止录屏按钮
     */
    private TextView screen_record_text;
    /**
     * 录屏按钮
     */
    private ImageView screen_record_image;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; later calls return the same root, so the ball and the tools panel are not
        // added twice.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.remote_android_camera_ui, container, false);
            initView();
        }
        return rootView;
    }

    private void initView() {
        cameraView = rootView.findViewById(R.id.camera_view);
        // The camera view's id matches no branch in onClick(View), so tapping the picture only
        // hides an open tools panel.
        cameraView.setOnClickListener(this);
        setRootView(cameraView, rootView);
        RemoteCameraBall ball = new RemoteCameraBall(getActivity());
        // The ball is a 43 dp square converted to pixels for this device, and it is shifted 200
        // pixels down from its laid-out position.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtils.dp2px(43, getActivity()), DisplayUtils.dp2px(43, getActivity()));
        ball.setLayoutParams(layoutParams);
        rootView.addView(ball);
        ball.setTranslationY(200);
        ball.setOnBallClickListener(this);

        initToolsView();
    }

    private void initToolsView() {
        // Inflated without a parent, so the FrameLayout parameters that center it are supplied
        // when it is added to the root below.
        toolsView = View.inflate(getActivity(), R.layout.remote_android_camera_tools, null);
        toolsView.findViewById(R.id.rotate_screen).setOnClickListener(this);

        View screen_record = toolsView.findViewById(R.id.screen_record);
        screen_record.setOnClickListener(this);

        View screen_shot = toolsView.findViewById(R.id.screen_shot);
        screen_shot.setOnClickListener(this);
        // The screenshot and recording buttons are removed from the panel when the enterprise
        // checks deny them. Clicks on them are checked again before acting.
        if (!EnterpriseFunctionUtils.isSupportRemoteScreenshot(false)){
            screen_shot.setVisibility(View.GONE);
        }
        if (!EnterpriseFunctionUtils.isSupportRemoteRecording(false)){
            screen_record.setVisibility(View.GONE);
        }

        screen_record_text = (TextView)toolsView.findViewById(R.id.screen_record_text);
        screen_record_image = (ImageView) toolsView.findViewById(R.id.screen_record_image);

        toolsView.findViewById(R.id.screen_mirror).setOnClickListener(this);

        switch_camera = toolsView.findViewById(R.id.switch_camera);
        switch_camera.setOnClickListener(this);

        exit = toolsView.findViewById(R.id.exit);
        exit.setOnClickListener(this);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        rootView.addView(toolsView, layoutParams);
        // The panel starts hidden and appears only when the ball is clicked.
        toolsView.setVisibility(View.INVISIBLE);
    }

    private void applySwitchCamera() {
        // Re-evaluated on each ball click, so the switch button appears only when the remote side
        // reports more than one camera. With one camera or none, the exit button gets the
        // single-button background.
        if (mCamJni.getCameraCount() <= 1){
            switch_camera.setVisibility(View.GONE);
            exit.setBackgroundResource(R.drawable.remote_android_btn_single_exit);
        } else {
            switch_camera.setVisibility(View.VISIBLE);
            exit.setBackgroundResource(R.drawable.remote_android_btn_exit);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Each back press undoes one layer: an open panel is hidden first, then the camera select
        // popup, and the remote camera is closed only when neither is showing. Returning true
        // always consumes the key.
        if (toolsView != null && toolsView.getVisibility() == View.VISIBLE) {
            toolsView.setVisibility(View.INVISIBLE);
        } else if (isCameraSelectPopupShow()) {
            hideCameraSelectPopup();
        } else {
            closeRemoteCamera();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        /*恢复原来的屏幕方向*/
        getActivity().setRequestedOrientation(mScreenOrientation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current request is saved before it is replaced, so onPause can restore it.
        mScreenOrientation = getActivity().getRequestedOrientation();
        /*按用户设置旋转屏幕*/
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * Ball click callback from RemoteCameraBall.
     */
    @Override
    public void onClick() {
        toolsView.setVisibility(View.VISIBLE);
        applySwitchCamera();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.rotate_screen) { //屏幕旋转
            cameraView.overturnView();
            StatisticUtil.onEvent(getActivity(), "_remote_android_camera_screen_shot");
            StatisticUtil.sendSensorEvent(getScreenName(), "\u8fdc\u7a0b\u6444\u50cf\u5934_\u65cb\u8f6c\u5c4f\u5e55");
        } else if (id == R.id.screen_record){
            // While recording, a click stops the recording and resets the button to its start
            // state at once.
            if (isRecorder()) {// 正在录制
                StatisticUtil.onEvent(getActivity(), "_remote_android_camera_stop_record");
                stopScreenRecorder();
                screen_record_image.setImageResource(R.drawable.android_menu_open_recording);
                screen_record_text.setText(getString(R.string.recording));
            } else {
                if (EnterpriseFunctionUtils.isSupportRemoteRecording(true)) {
                    // Starting is asynchronous; the button switches to its stop state only if the
                    // subscription emits true.
                    startScreenRecorder().subscribe(aBoolean ->{
                        if (aBoolean) {
                            StatisticUtil.onEvent(getActivity(), "_remote_android_camera_start_record");
                            screen_record_image.setImageResource(R.drawable.android_menu_stop_recording);
                            screen_record_text.setText(getString(R.string.remotedesktop_tools_stop_screen_recorder));
                        }
                    });
                }
            }
        } else if (id == R.id.switch_camera) { //切换摄像头
            switchCamera();
            StatisticUtil.onEvent(getActivity(), "_remote_android_camera_switch_camera");
        } else if (id == R.id.screen_mirror) { //画面镜像
            cameraView.mirrorView();
            StatisticUtil.sendSensorEvent(getScreenName(), "\u8fdc\u7a0b\u6444\u50cf\u5934_\u753b\u9762\u955c\u50cf");
            StatisticUtil.onEvent(getActivity(), "_remote_android_camera_mirror");
        } else if (id == R.id.exit) { //退出
            closeRemoteCamera();
            StatisticUtil.onEvent(getActivity(), "_remote_android_camera_exit");
        } else if (id == R.id.screen_shot) { //截屏
            if (EnterpriseFunctionUtils.isSupportRemoteScreenshot(true)) {
                StatisticUtil.sendSensorEvent(getScreenName(), "\u8fdc\u7a0b\u6444\u50cf\u5934_\u622a\u5c4f");
                ScreenShotUtils.screenshot(getActivity(), cameraView);
                StatisticUtil.onEvent(getActivity(), "_remote_android_camera_screen_shot");
            }
        }
        // Runs after every branch, including ids that match no branch, so any handled click closes
        // the panel.
        if (toolsView != null && toolsView.getVisibility() == View.VISIBLE) {
            toolsView.setVisibility(View.INVISIBLE);
        }
        /***
         * Sensors Analytics 自动采集事件
         */
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
