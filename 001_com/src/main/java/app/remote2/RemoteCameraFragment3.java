/*
 * Shows the remote camera with a fixed toolbar instead of a floating menu. onCreateView inflates
 * the layout once, and initViews binds the CameraView and connects each toolbar view to the shared
 * ToolbarClickHandler. The same handler also receives clicks and item callbacks from the more
 * popup. A touch on the camera outside the expanded toolbar folds it back to the more button. The
 * more popup is created on first use, and setupMoreView fills its content when the popup calls
 * onItemClick with itself as caller. onResume saves the activity's requested orientation and
 * allows user rotation, and onPause puts the saved value back.
 */
package app.remote2;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.CameraView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.device2.FeatureGate;
import app.listener.ItemClickCallback;
import app.listener.ItemLongClickCallback;
import app.util.AnalyticsHelper;
import app.util.ScreenshotHelper;
import app.util.ViewUtils;

import popup.OperationCameraPopup;

public class RemoteCameraFragment3 extends RemoteCameraFragment2{
    public View rootView4;
    public CameraView cameraView4;
    public ImageView moreButton;
    /**
     * Expanded toolbar. While it is visible the more button is hidden, and the camera touch
     * listener reverses both when a touch lands outside it.
     */
    public View menuView;
    /**
     * One handler shared by the toolbar and the more popup, so every view id is dispatched in one
     * place.
     */
    public final ToolbarClickHandler clickHandler = new ToolbarClickHandler();
    /**
     * Created on the first showMorePopup and reused after that.
     */
    public OperationCameraPopup morePopup;

    public ImageView recorderIcon;
    public ImageView voiceIcon;
    public TextView recorderText;
    public TextView voiceText;
    /**
     * Requested orientation captured in onResume and restored in onPause.
     */
    public int savedOrientation;

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        cameraView4 = rootView4.findViewById(R.id.cameraplay_camera_cameraview);
        // Uses raw screen coordinates to test the touch against the toolbar. Returning false lets
        // the CameraView still handle the touch. The view is clickable only while the toolbar is
        // not shown, and this is checked after the possible hide.
        cameraView4.setOnTouchListener((v, event) -> {
            if (!ViewUtils.isPointInView(menuView, event.getRawX(), event.getRawY())) {
                menuView.setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);
            }
            cameraView4.setClickable(!menuView.isShown());
            return false;
        });
        bindCameraView(cameraView4,rootView4);
        rootView4.findViewById(R.id.rl_camera_toolbar_exit).setOnClickListener(clickHandler);
        moreButton = rootView4.findViewById(R.id.iv_camera_toolbar);
        moreButton.setOnClickListener(clickHandler);
        rootView4.findViewById(R.id.rl_camera_toolbar_overturn).setOnClickListener(clickHandler);
        menuView = rootView4.findViewById(R.id.desktop_camera_menu);
        View recorderView = rootView4.findViewById(R.id.rl_camera_toolbar_screen_recorder);
        recorderView.setOnClickListener(clickHandler);
        // The button is hidden when FeatureGate reports recording disabled; the click path checks
        // the gate again before it starts recording.
        if(!FeatureGate.isScreenRecordEnabled(false)){
            recorderView.setVisibility(View.GONE);
        }

        recorderText = rootView4.findViewById(R.id.tv_camera_toolbar_screen_recorder);
        recorderIcon = rootView4.findViewById(R.id.iv_camera_toolbar_screen_recorder);
        View moreView = rootView4.findViewById(R.id.rl_camera_toolbar_more);
        moreView.setVisibility(View.VISIBLE);
        moreView.setOnClickListener(clickHandler);
        View voiceView = rootView4.findViewById(R.id.rl_camera_toolbar_voice);
        // Voice control is hidden for phone remotes.
        voiceView.setVisibility(isPhoneRemote() ? View.GONE : View.VISIBLE);
        voiceView.setOnClickListener(clickHandler);
        voiceIcon = rootView4.findViewById(R.id.iv_camera_toolbar_voice);
        voiceText = rootView4.findViewById(R.id.tv_camera_toolbar_voice);
        // Starting state: icon selected with the open label. This is the same state the click
        // handler sets after stopSound.
        voiceIcon.setImageResource(R.drawable.cameraplay_voice_img);
        voiceIcon.setSelected(true);
        voiceText.setText(R.string.remotedesktop_tools_voice_open);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the root across view re-creation, so the toolbar wiring runs once per instance.
        if(rootView4 == null){
            rootView4 = inflater.inflate(R.layout.remote_camera_ui,container,false);
            initViews();
        }
        return rootView4;
    }

    /**
     * Builds the popup once and registers the handler for both item callbacks and sub-view clicks.
     * The popup is then shown anchored to the camera view every time.
     */
    public final void showMorePopup() {
        if(morePopup == null){
            morePopup = new OperationCameraPopup(getActivity());
            morePopup.setSubItemListener(clickHandler);
            morePopup.setOnSubViewClickListener(clickHandler);
        }
        morePopup.showAtAnchor(cameraView4);
    }

    /**
     * Does nothing before the popup has been created.
     */
    public final void dismissMorePopup() {
        if (morePopup != null) {
            morePopup.dismiss();
        }
    }

    /**
     * Indexed by camera type in setupMoreView: 0 standard, 1 high, 2 ultra high. DEFINITION_ICONS
     * must keep the same order, because one index selects both the label and the icon.
     */
    public static final int[] DEFINITION_TEXTS = {R.string.remote_camera_standard,R.string.remote_camera_high,R.string.remote_camera_ultra_high};
    public static final int[] DEFINITION_ICONS = {R.drawable.definition_sd_normal,R.drawable.definition_hd_normal,R.drawable.definition_uhd_normal};

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dismissAllPop closes the parent's popups and the more popup together.
        dismissAllPop();
    }

    /**
     * Inner class, so it can reach the fragment's views and inherited actions. The long-click
     * callback is implemented with an empty body.
     */
    public class ToolbarClickHandler implements View.OnClickListener, ItemClickCallback, ItemLongClickCallback {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Dispatches on view id. Popup actions (screenshot, camera switch, definition, image
            // setting, cancel) close the more popup after acting.
            int id = v.getId();
            if (id == R.id.rl_camera_toolbar_exit) {
                showExitDialog();
            } else if (id == R.id.rl_camera_toolbar_voice) {
                // isSoundOn gives the current state. If sound is on, the icon is set selected with
                // the open label and sound is stopped. If it is off, the reverse happens and sound
                // starts, with a toast.
                if (isSoundOn()) {
                    voiceIcon.setSelected(true);
                    voiceText.setText(R.string.remotedesktop_tools_voice_open);
                    showSingleToast(R.string.remotedesktop_tip_voice_close);
                    stopSound();
                } else {
                    voiceIcon.setSelected(false);
                    voiceText.setText(R.string.remotedesktop_tools_voice_close);
                    startSound();
                    showSingleToast(R.string.open_sound_tips);
                }
            } else if (id == R.id.rl_camera_toolbar_overturn) {
                cameraView4.overturnView();
                AnalyticsHelper.recordKeyValue(getPluginName(), "远程摄像头_旋转屏幕");
                AnalyticsHelper.recordEvent(getActivity(),"_remote_camera_overturn");
            } else if (id == R.id.iv_camera_toolbar) {
                // The more button expands the toolbar and hides itself; a touch outside the
                // toolbar reverses this.
                menuView.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
                AnalyticsHelper.recordEvent(getActivity(),"_remote_camera_more_tool");
            } else if (id == R.id.rl_camera_toolbar_screen_recorder) {
                // Stopping resets the recorder label and icon at once. Starting changes them only
                // when onScreenRecordStarted receives true from the permission observable.
                if (isRecording()) {
                    AnalyticsHelper.recordEvent(getActivity(),"_remote_camera_stop_record");
                    stopRecording();
                    recorderText.setText(R.string.remotedesktop_tools_screen_recorder);
                    recorderIcon.setImageResource(R.drawable.selector_screen_recorder);
                } else if(FeatureGate.isScreenRecordEnabled(true)){
                    //没有录屏，则进行录屏操作
                    recordPermissionObservable()
                            .subscribe(this::onScreenRecordStarted);
                }
            } else if (id == R.id.rl_camera_toolbar_more) {
                showMorePopup();
                AnalyticsHelper.recordEvent(getActivity(),"_remote_camera_more_operation");
                AnalyticsHelper.recordKeyValue(getPluginName(), "远程摄像头_更多");
            } else if (id == R.id.remote_option_screenshot) {
                if(FeatureGate.isScreenshotEnabled(true)){
                    ScreenshotHelper.requestScreenshotPermission(getActivity(),cameraView4);
                    AnalyticsHelper.recordKeyValue(getPluginName(), "远程摄像头_截屏");
                    AnalyticsHelper.recordEvent(getActivity(),"_remote_camera_screen_shot");
                }
                dismissMorePopup();
            } else if (id == R.id.rl_switch_remote_camera) {
                switchCamera();
                dismissMorePopup();
            } else if (id == R.id.remote_option_definition) {
                showDefinitionPopup();
                dismissMorePopup();
            } else if (id == R.id.remote_option_image_setting) {
                showImageSettingPopup();
                // Also hides the toolbar; onDismiss makes it visible again.
                menuView.setVisibility(View.GONE);
                dismissMorePopup();
            } else if (id == R.id.btn_cancel) {
                dismissMorePopup();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void onItemClick(Object caller, View view) {
            if (caller == morePopup) {
                setupMoreView(view);
            }
        }

        /**
         * A false emission leaves the recorder button in its start state.
         */
        public final void onScreenRecordStarted(Boolean aBoolean) throws Exception {
            if (aBoolean) {
                AnalyticsHelper.recordEvent(getActivity(),"_remote_camera_start_record");
                recorderText.setText(R.string.remotedesktop_tools_stop_screen_recorder);
                recorderIcon.setImageResource(R.drawable.selector_stop_screen_recorder);
            }
        }

        public final void setupMoreView(View contentView) {
            // Reads the camera type again for the current device each time the popup content is
            // set up, so the definition entry follows the active camera.
            cameraType = cameraJni.getCurrentType(cameraJni.getCurCameraDeviceId());
            View screenShotView = contentView.findViewById(R.id.remote_option_screenshot);
            screenShotView.setOnClickListener(clickHandler);
            if (!FeatureGate.isScreenshotEnabled(false)) {
                screenShotView.setVisibility(View.GONE);
            }
            // 远程摄像头切换
            View switchCamera = contentView.findViewById(R.id.rl_switch_remote_camera);
            // Camera switch is offered only when the remote reports more than one camera.
            switchCamera.setVisibility(cameraJni.getCameraCount() > 1 ? View.VISIBLE : View.GONE);
            switchCamera.setOnClickListener(clickHandler);
            // 画质设置
            contentView.findViewById(R.id.remote_option_definition).setOnClickListener(
                    clickHandler);
            TextView definitionText = contentView
                    .findViewById(R.id.remote_option_definition_textview);
            ImageView definitionIcon = contentView
                    .findViewById(R.id.iv_remote_option_definition);
            // Negative types are clamped to 0. For example, a type of -1 becomes 0 and selects the
            // first entry in both definition arrays.
            cameraType = Math.max(cameraType, 0);
            definitionText.setText(DEFINITION_TEXTS[cameraType]);
            definitionIcon.setImageResource(DEFINITION_ICONS[cameraType]);

            // 图像调节
            contentView.findViewById(R.id.remote_option_image_setting).setOnClickListener(clickHandler);
            contentView.findViewById(R.id.btn_cancel).setOnClickListener(clickHandler);
        }

        @Override
        public void onItemLongClick(Object caller, View view) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The save must come before the change; otherwise the saved value would already be
        // SCREEN_ORIENTATION_USER and onPause would restore nothing.
        savedOrientation = getActivity().getRequestedOrientation();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Puts back the exact orientation the activity requested before onResume.
        getActivity().setRequestedOrientation(savedOrientation);
    }

    @Override
    public boolean onBackPressed() {
        // Closes one layer per press in the order definition popup, image setting, more popup.
        // With none open it shows the exit dialog. Returns true in every branch.
        if(isDefinitionPopupShowing()){
            dismissDefinitionPopup();
        }else if(isImageSettingShowing()){
            dismissImageSettingPopup();
        }else if(isDefinitionPopupShowing()){
            dismissDefinitionPopup();
        }else if (morePopup!=null&&morePopup.isShowing()) {
            morePopup.dismiss();
        } else {
            showExitDialog();
        }
        return true;
    }

    @Override
    public void dismissAllPop() {
        super.dismissAllPop();
        // Adds the more popup, if showing, to what the parent dismisses.
        if (morePopup!=null&&morePopup.isShowing()) {
            morePopup.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Makes the toolbar visible after the parent's handling; opening image setting is the step
        // in onClick that hides it.
        menuView.setVisibility(View.VISIBLE);
    }
}
