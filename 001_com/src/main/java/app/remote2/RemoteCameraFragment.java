/*
 * Fragment that shows a remote camera feed in a CameraView, with a floating ball that opens a
 * centred tool panel offering rotate, record, screenshot, mirror, switch camera and exit.
 * onCreateView inflates the layout once and calls addCameraBall, which binds the camera view
 * through the inherited bindCameraView, adds the ball and then builds the panel hidden. A ball
 * click calls onClick(), which shows the panel and refreshes the switch-camera button. Any click
 * routed to onClick(View) hides the panel again. Back presses close layers in order, and the
 * activity orientation is overridden while the fragment is resumed.
 */
package app.remote2;

import android.annotation.SuppressLint;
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
import com.brivatia.sunlogin.widget.CameraView;
import com.brivatia.sunlogin.widget.RemoteCameraBall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.ScreenshotHelper;
import app.ads2.ScreenUtils;

import app.device2.FeatureGate;

public class RemoteCameraFragment extends RemoteCameraFragment2 implements RemoteCameraBall.onBallClickListener, View.OnClickListener {
	
	public ViewGroup rootView2;
	public CameraView cameraView2;
	public View toolsView;
	public View switchCameraButton;
	public View exitButton;
	public TextView screenRecordText;
	public ImageView screenRecordImage;
    /**
     * Holds the activity's requested orientation from onResume so onPause can restore it.
     */
    public int savedOrientation;

    private void addCameraBall() {
        // rootView2 must already be inflated, which is why this is called only from onCreateView.
        cameraView2 = rootView2.findViewById(R.id.camera_view);
        cameraView2.setOnClickListener(this);
        bindCameraView(cameraView2, rootView2);
        
        // Sizes the ball as a 43dp square converted to pixels for the current screen.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ScreenUtils.dpToPx(43, getActivity()),
				ScreenUtils.dpToPx(43, getActivity()));
        RemoteCameraBall cameraBall = new RemoteCameraBall(getActivity());
        cameraBall.setLayoutParams(params);
        rootView2.addView(cameraBall);
        // Translation is in pixels, so the ball starts 200px below its laid-out position.
        cameraBall.setTranslationY(200);
        cameraBall.setOnBallClickListener(this);
        // The panel is added after the ball, so it draws above it.
        initToolsView();
	}
    
    public final void updateSwitchCameraVisibility() {
        // A count of 0 or 1 hides the switch button and swaps the exit button to its single-button
        // background.
        if (this.cameraJni.getCameraCount() <= 1) {
            this.switchCameraButton.setVisibility(View.GONE);
            exitButton.setBackgroundResource(R.drawable.remote_android_btn_single_exit);
		} else {
			this.switchCameraButton.setVisibility(View.VISIBLE);
            exitButton.setBackgroundResource(R.drawable.remote_android_btn_exit);
		}
	}

	public final void initToolsView() {
		// Inflated without a parent, because its layout params are supplied when it is added
		// below.
		toolsView = View.inflate(getActivity(), R.layout.remote_android_camera_tools, null);

		toolsView.findViewById(R.id.rotate_screen).setOnClickListener(this);
		View screenRecordLayout = toolsView.findViewById(R.id.screen_record);
        screenRecordLayout.setOnClickListener(this);

		View screenShotView = toolsView.findViewById(R.id.screen_shot);
		screenShotView.setOnClickListener(this);
		// The gates are checked here with false to hide the buttons, and again with true at click
		// time.
		if (!FeatureGate.canScreenshot(false)) {
			screenShotView.setVisibility(View.GONE);
		}
		if (!FeatureGate.canScreenRecord(false)) {
			screenRecordLayout.setVisibility(View.GONE);
		}

		screenRecordText = toolsView.findViewById(R.id.screen_record_text);
		screenRecordImage = toolsView.findViewById(R.id.screen_record_image);
        toolsView.findViewById(R.id.screen_mirror).setOnClickListener(this);
		switchCameraButton = toolsView.findViewById(R.id.switch_camera);
		switchCameraButton.setOnClickListener(this);
        exitButton = toolsView.findViewById(R.id.exit);
		exitButton.setOnClickListener(this);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT
		);
		params.gravity = Gravity.CENTER;
		rootView2.addView(toolsView, params);
		// The panel starts hidden until the ball is clicked.
		toolsView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Only a true result changes the button to its stop state; false leaves the UI unchanged, and
	 * a null Boolean would throw when unboxed.
	 */
	public final void handleRecordResult(Boolean success) throws Exception{
		if (success) {
			AnalyticsHelper.recordEvent(getActivity(), "_remote_android_camera_start_record");
			screenRecordImage.setImageResource(R.drawable.android_menu_stop_recording);
			screenRecordText.setText(getString(R.string.remotedesktop_tools_stop_screen_recorder));
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back closes the open panel first, then the camera select popup, and only then shows the
		// exit dialog; returning true always consumes the press.
		if (toolsView != null && toolsView.getVisibility() == View.VISIBLE){
			toolsView.setVisibility(View.INVISIBLE);
		} else if (isCameraSelectShowing()) {
			dismissCameraSelectPopup();
		} else {
			showExitDialog();
		}
		return true;
	}

	@Override
	public void onClick() {
		toolsView.setVisibility(View.VISIBLE);
		// The camera count is read again each time the panel opens, not once at setup.
		updateSwitchCameraVisibility();
	}

    /**
     * 初始化 View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView2 == null) {
			rootView2 = (ViewGroup) inflater.inflate(R.layout.remote_android_camera_ui, container, false);
            addCameraBall();
		}
		return rootView2;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the orientation that was captured in onResume.
        getActivity().setRequestedOrientation(savedOrientation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current orientation is captured before it is overridden, so that pause can put it
        // back.
        savedOrientation = getActivity().getRequestedOrientation();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

	@SuppressLint("CheckResult")
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rotate_screen) {
			cameraView2.overturnView();
			AnalyticsHelper.recordEvent(getActivity(), "_remote_android_camera_screen_shot");
			AnalyticsHelper.recordKeyValue(getPluginName(), "远程摄像头_旋转屏幕");
		} else if (id == R.id.screen_record) {
			// Recording toggles: stopping resets the icon and text to the start-recording state.
			if (isRecording()) {
				AnalyticsHelper.recordEvent(getActivity(), "_remote_android_camera_stop_record");
				stopRecording();
				screenRecordImage.setImageResource(R.drawable.android_menu_open_recording);
				screenRecordText.setText(getString(R.string.recording));
			} else {
				if (FeatureGate.canScreenRecord(true)) {
					// The permission result goes to handleRecordResult, and the returned
					// subscription is not kept.
					recordPermissionObservable()
							.subscribe(this::handleRecordResult);
				}
			}
		} else if (id == R.id.switch_camera) {
            switchCamera();
			AnalyticsHelper.recordEvent(getActivity(), "_remote_android_camera_switch_camera");
		} else if (id == R.id.screen_mirror) {
			cameraView2.mirrorView();
			AnalyticsHelper.recordKeyValue(getPluginName(), "远程摄像头_画面镜像");
			AnalyticsHelper.recordEvent(getActivity(), "_remote_android_camera_mirror");
		} else if (id == R.id.exit) {
            showExitDialog();
			AnalyticsHelper.recordEvent(getActivity(), "_remote_android_camera_exit");
		} else if (id == R.id.screen_shot) {
			if (FeatureGate.canScreenshot(true)) {
				AnalyticsHelper.recordKeyValue(getPluginName(), "远程摄像头_截屏");
				ScreenshotHelper.requestScreenshotPermission(getActivity(), cameraView2);
				AnalyticsHelper.recordEvent(getActivity(), "_remote_android_camera_screen_shot");
			}
		}
		// Because the camera view also uses this listener, tapping the feed or any tool hides the
		// panel.
		if (toolsView != null && toolsView.getVisibility() == View.VISIBLE){
            toolsView.setVisibility(View.INVISIBLE);
		}
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
