/*
 * Shows the remote camera with a draggable floating function menu. onCreateView inflates the
 * layout once, and initViews binds the CameraView and builds the FunctionPopup from the default
 * function mapping. That mapping is filtered by camera count, by whether the remote is a phone and
 * by system-control restrictions. The spread button opens the menu. Each selected or dragged item
 * is sent by key through onFunctionItemSelected to camera, sound, recording, screenshot or exit
 * actions inherited from RemoteCameraFragment2. onBackPressed and onDestroy close the open popups,
 * and destroyed2 blocks rotation requests after destruction.
 */
package app.remote2;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.entity.DefaultFunction;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.widget.CameraView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.device2.FeatureGate;
import app.util.AnalyticsHelper;
import app.util.ScreenRecordController;
import app.util.ScreenshotHelper;

import popup.FunctionPopup;

import java.util.ArrayList;
import java.util.List;

import remotedesktop.FunctionListBuilder;

public class RemoteCameraEnjoyFragment extends RemoteCameraFragment2 implements FunctionPopup.OnFunctionActionListener, View.OnClickListener {

    /**
     * Created in initData during the first onCreateView. The is*Showing checks test it for null,
     * but hideFunctionMenu, onClick and the selection handlers use it directly, so they need the
     * view to exist already.
     */
    public FunctionPopup functionMenu;
    // Spread button for the anchor menu.
    public ImageView spreadButton;
    /**
     * Set in onDestroy and cleared in initViews; requestAutoRotation returns early while it is
     * true.
     */
    public boolean destroyed2;
    public CameraView cameraView3;
    public View rootView3;
    /**
     * Latches on the first onResume, so the orientation is chosen once per fragment instance and
     * not on every return to the foreground.
     */
    public boolean resumed;

    /**
     * Closes both the drag menu and the popup before an action opens its own UI. The spread button
     * stays hidden until onMenuClosed shows it again.
     */
    private void hideFunctionMenu() {
        spreadButton.setVisibility(View.GONE);
        functionMenu.dismissDragMenu();
        functionMenu.dismiss();
    }

    private void initViews() {
        // Cleared here so that a new root view can request rotation again.
        destroyed2 = false;
        cameraView3 = rootView3.findViewById(R.id.camera_view);
        cameraView3.setClickable(true);
        spreadButton = rootView3.findViewById(R.id.spread_function);
        spreadButton.setOnClickListener(this);
        //1.设置CameraView
        bindCameraView(cameraView3,rootView3);
        //2.设置悬浮菜单数据源
        initData();
    }

    /**
     * Each item's change status is cleared, then the item is kept by key. Key 54 (camera switch)
     * is kept only when cameraJni exists and reports more than one camera. Key 13 (sound) is kept
     * only when the remote is not a phone. System-control keys are kept only when isRestrictedKey
     * accepts them, and all other keys always. For example, a one-camera phone remote gets neither
     * 54 nor 13. The filtered list and the full mapping both go to FunctionPopup.
     */
    private void initData() {
        ArrayList<FunctionItem> keyValues = DefaultFunction.getFunctionMapping(getActivity());
        List<FunctionItem> items = new ArrayList<>();
        for (FunctionItem item : keyValues) {
            item.setChangeStatus(false);
            if (item.getKey() == 54) {
                if (cameraJni != null && cameraJni.getCameraCount() > 1) {
                    items.add(item);
                }
            } else if (item.getKey() == 13) {
                if (!isPhoneRemote()) {
                    items.add(item);
                }
            } else if(FunctionListBuilder.isSystemControlKey(item.getKey())){
                if(FunctionListBuilder.isRestrictedKey(item.getKey())){
                    items.add(item);
                }
            } else {
                items.add(item);
            }
        }
        functionMenu = new FunctionPopup(getActivity(), items, keyValues,
                "camera_function_data", true, getMenuOrientation(), getPluginName(), null);
        functionMenu.setListener(this);

    }

    /**
     * onClick reads this again before every showMenu, so the menu follows the current screen
     * orientation.
     */
    public DesktopFunction.Orientation getMenuOrientation() {
        return ScreenRecordController.getOrientation(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Dragging an item triggers the same key dispatch as selecting it.
     */
    @Override
    public void onFunctionDragged(FunctionItem item) {
        onFunctionItemSelected(item);
    }

    /**
     * Keys 54, 55 and 53 hide the menu first because each opens its own UI; key 59 flips the view
     * in place. For 17 and 13, toggleDraggedItem puts the dragged item back once the state has
     * changed. When recording starts, this happens later, in onRecordStarted.
     */
    public final void onFunctionItemSelected(FunctionItem item) {
        switch (item.getKey()) {
            case 54://切换远程摄像头
                hideFunctionMenu();
                switchCamera();
                break;
            case 55://画质
                hideFunctionMenu();
                showDefinitionPopup();
                break;
            case 53://图像调节
                hideFunctionMenu();
                showImageSettingPopup();
                break;
            case 59://旋转
                cameraView3.overturnView();
                AnalyticsHelper.recordEvent(getActivity(),"_remote_camera_overturn");
                AnalyticsHelper.recordKeyValue(getPluginName(), "远程摄像头_旋转屏幕");
                break;
            case 17://录屏
                if (isRecording()) {
                    AnalyticsHelper.recordEvent(getActivity(),"_remote_camera_stop_record");
                    stopRecording();
                    functionMenu.toggleDraggedItem();//回到原位
                } else if(FeatureGate.isScreenRecordEnabled(true)) {
                    //没有录屏，则进行录屏操作
                    recordPermissionObservable()
                            .subscribe(this::onRecordStarted);
                }
                break;
            case 28://截屏
                if(FeatureGate.isScreenshotEnabled(true)){
                    ScreenshotHelper.requestScreenshotPermission(getActivity(),cameraView3);
                    AnalyticsHelper.recordEvent(getActivity(),"_remote_camera_screen_shot");
                    AnalyticsHelper.recordKeyValue(getPluginName(), "远程摄像头_截屏");
                }
                break;
            case 13://声音
                // The item's change status selects the direction: if it is set, sound is stopped,
                // otherwise sound is started. initData clears the status on every item when it
                // builds the menu.
                if (item.isChangeStatus()) {
                    stopSound();
                } else {
                    startSound();
                    showSingleToast(R.string.open_sound_tips);
                }
                functionMenu.toggleDraggedItem();//回到原位
                break;
            case 10:
                showExitDialog();
                break;
            default:
                break;
        }
    }

    public final boolean isMenuShowing() {
        return functionMenu != null && functionMenu.isDragMenuShowing();
    }

    public final boolean isMenuExpanded() {
        return functionMenu != null && functionMenu.isAnchorPopupShowing();
    }

    /**
     * Subscriber for recordPermissionObservable. A false emission records nothing and leaves the
     * dragged item where it is.
     */
    public final void onRecordStarted(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            AnalyticsHelper.recordEvent(getActivity(),"_remote_camera_start_record");
            functionMenu.toggleDraggedItem();//回到原位
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the root across view re-creation, so initViews and the menu it builds run once per
        // instance.
        if (rootView3 == null) {
            rootView3 = inflater.inflate(R.layout.remote_camera_enjoy_ui, container, false);
            initViews();
        }
        return rootView3;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!resumed){
            resumed = true;
            // Without auto-rotate the activity is locked to reverse landscape; with it,
            // requestAutoRotation may allow user rotation.
            if (!isAutoRotateOn()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {
                requestAutoRotation();
            }
        }
    }

    public void requestAutoRotation() {
        // Skip once the fragment has been destroyed.
        try {
            if(destroyed2){
                return;
            }
            // Only the value 1 switches to SCREEN_ORIENTATION_USER; any other value leaves the
            // requested orientation unchanged. A missing setting is printed and ignored.
            int isAutoRotate = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (isAutoRotate == 1) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(!destroyed2){
            destroyed2 = true;
        }
        // Each menu layer is checked and closed on its own, and every check first tests
        // functionMenu for null.
        if(isMenuShowing()){
            functionMenu.dismissDragMenu();
        }
        if(isPopupShowing()){
            functionMenu.dismiss();
        }
        if(isMenuExpanded()){
            functionMenu.dismissAnchorPopup();
        }
    }

    @Override
    public void onMenuClosed() {
        // Null check covers a call that arrives before initViews has found the button.
        if (spreadButton != null) {
            spreadButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Closes only the top open layer on each press, in this order: definition, camera select,
        // image setting, popup, anchor popup, drag menu. With none open it asks to exit. Returns
        // true in every branch.
        if (isDefinitionPopupShowing()) {//关闭画质popup
            dismissDefinitionPopup();
        } else if(isCameraSelectShowing()){
            dismissCameraSelectPopup();
        }else if(isImageSettingShowing()){
            dismissImageSettingPopup();
        }else if (isPopupShowing()) {//关闭悬浮菜单
            functionMenu.dismiss();
        } else if (isMenuExpanded()) {//关闭anchor popup
            functionMenu.dismissAnchorPopup();
        } else if (isMenuShowing()) {//关闭悬浮菜单
            functionMenu.dismissDragMenu();
        } else {//退出
            showExitDialog();
        }
        return true;
    }

    public final boolean isPopupShowing() {
        return functionMenu != null && functionMenu.isShowing();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.spread_function) {
            // Orientation is refreshed before the menu is shown on the root view. trackViewOnClick
            // runs for every click, including clicks on other ids.
            functionMenu.setOrientation3(getMenuOrientation());
            functionMenu.showMenu(rootView3);
            AnalyticsHelper.recordEvent(getActivity(),"_remote_camera_open_menu");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
