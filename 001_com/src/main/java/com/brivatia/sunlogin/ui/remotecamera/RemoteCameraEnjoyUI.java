/*
 * Shows the remote camera picture with a button that opens a function popup. handleFunction
 * dispatches the popup's item keys to sound capture, picture rotation, screenshot, recording,
 * camera switch, quality and image settings, or closing. initData builds the popup once from
 * DefaultFunction's mapping, filtered by camera count, sound support and enterprise permission.
 * The back key dismisses open popups one at a time before closing the camera. The first onResume
 * picks the screen orientation from the system auto-rotate setting.
 */
package com.brivatia.sunlogin.ui.remotecamera;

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
import com.brivatia.sunlogin.popup.FunctionNormalPopup;
import com.brivatia.sunlogin.ui.remotedesktop.RemoteDesktopOperationUtils;
import com.brivatia.sunlogin.util.RemoteDesktopUtils;
import com.brivatia.sunlogin.util.ScreenShotUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.widget.CameraView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程摄像头界面
 */
public class RemoteCameraEnjoyUI extends RemoteCameraBaseUI implements FunctionNormalPopup.onOperationClickListener, View.OnClickListener {

    /**
     * Set to false in initView and to true in onDestroy; setOrientationByUser does nothing once it
     * is true.
     */
    private boolean isDestroy;
    private View mView;
    private CameraView mCameraView;
    private ImageView spread_function;
    private FunctionNormalPopup functionNormalPopup;
    /**
     * 是否第一次执行相关的初始化任务
     */
    private boolean isFirstInit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; later calls return the same view without rebuilding the popup.
        if (mView == null) {
            mView = inflater.inflate(R.layout.remote_camera_enjoy_ui, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        isDestroy = false;
        mCameraView = (CameraView) mView.findViewById(R.id.camera_view);
        mCameraView.setClickable(true);
        spread_function = (ImageView) mView.findViewById(R.id.spread_function);
        spread_function.setOnClickListener(this);
        setRootView(mCameraView, mView);
        initData();
    }

    private void initData() {
        // Every item first has its change status cleared. Key 54, key 13 and keys for which
        // needDealEnterprise is true are kept only when their condition holds, and all other keys
        // are always kept. For example, with one camera key 54 is left out of the popup list.
        ArrayList<FunctionItem> list = DefaultFunction.getFunctionMapping(getActivity());
        List<FunctionItem> mLists = new ArrayList<>();
        for (FunctionItem item : list) {
            item.setChangeStatus(false);
            if (item.getKey() == 54) { /*切换摄像头功能*/
                // If mCamJni is null here, the switch camera item is dropped.
                if (mCamJni != null && mCamJni.getCameraCount() > 1) {
                    mLists.add(item);
                }
            } else if(item.getKey() == 13) { /*是否隐藏声音功能*/
                if (!isHideSoundPlugin()) {
                    mLists.add(item);
                }
            }else if (RemoteDesktopOperationUtils.needDealEnterprise(item.getKey())) {
                if (RemoteDesktopOperationUtils.hasEnterprisePermission(item.getKey())) { /* 企业版功能*/
                    mLists.add(item);
                }
            } else {
                mLists.add(item);
            }
        }
        // The popup receives both the filtered list and the full mapping, plus the current
        // orientation.
        functionNormalPopup = new FunctionNormalPopup(getActivity(), mLists, list, "camera_function_data", true, getOrientation(), getScreenName(), null);
        functionNormalPopup.setOnOperationClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // Each back press closes only the first open layer in this order, and the remote camera is
        // closed only when none is showing. True is always returned, so the key is consumed.
        if(isCameraDefinitionPopupShow()) {
            hideCameraDefinitionPopup();
        } else if (isCameraSelectPopupShow()) {
            hideCameraSelectPopup();
        } else if (isCameraImageSettingPopupShow()) {
            hideImageSettingPopup();
        } else if (isFunctionNormalPopupShow()) {
            functionNormalPopup.dismiss();
        } else if (isFunctionMenuGuidePopupShow()) {
            functionNormalPopup.hideMenuDragPopup();
        } else if (isFunctionDragPopupShow()) {
            functionNormalPopup.hideFunctionDragPopup();
        }else {
            closeRemoteCamera();
        }
        return true;
    }

    protected DesktopFunction.Orientation getOrientation() {
        return RemoteDesktopUtils.getOrientation(getActivity());
    }


    private boolean isFunctionNormalPopupShow() {
        // These checks return false for a popup that was never built.
        return functionNormalPopup != null && functionNormalPopup.isShowing();
    }

    private boolean isFunctionDragPopupShow() {
        return functionNormalPopup != null && functionNormalPopup.isFunctionDragPopupShow();
    }

    private boolean isFunctionMenuGuidePopupShow() {
        return functionNormalPopup != null && functionNormalPopup.isMenuDragShow();
    }

    @Override
    public void onResume() {
        super.onResume();
        //横竖屏适配
        if (!isFirstInit) {
            isFirstInit = true;
            // When isAccelerometerRotation is false, the screen is locked to reverse landscape;
            // otherwise setOrientationByUser reads the system setting itself.
            if (!isAccelerometerRotation()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {
                setOrientationByUser();
            }
        }
    }

    protected void setOrientationByUser() {
        try {
            if (!isDestroy) {
                // Only the value 1 switches to SCREEN_ORIENTATION_USER; any other value leaves the
                // requested orientation unchanged. A missing setting is caught and its stack trace
                // printed.
                int autoRotateOn = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                //开启了自动旋转
                if (autoRotateOn == 1) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isDestroy) {
            isDestroy = true;
        }
        // Closes whichever of the popup's three layers is still showing, so none stays open after
        // the fragment is destroyed.
        if (isFunctionDragPopupShow()) {
            functionNormalPopup.hideFunctionDragPopup();
        }
        if (isFunctionNormalPopupShow()) {
            functionNormalPopup.dismiss();
        }
        if (isFunctionMenuGuidePopupShow()) {
            functionNormalPopup.hideMenuDragPopup();
        }
    }

    @Override
    public void onDismissOperationPopup() {
        // Shows the spread button again, which dismissPopup hides before a follow-up popup.
        if (spread_function != null) {
            spread_function.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 菜单点击回调
     *
     * @param item 功能项目
     */
    @Override
    public void onItemClick(FunctionItem item) {
        handleFunction(item);
    }

    private void handleFunction(FunctionItem item) {
        // Keys not listed here are ignored.
        switch (item.getKey()) {
            case 13:   //声音捕获
                // A set change status leads to stopping sound capture; otherwise capture starts
                // and a tip is shown. notifyItemPosition lets the popup refresh the item.
                if (item.isChangeStatus()) {
                    stopSoundPlugin();
                } else {
                    startSoundPlugin();
                    showSingleToast(R.string.open_sound_tips);
                }
                functionNormalPopup.notifyItemPosition();
                break;
            case 59: //画面转向
                /*屏幕旋转*/
                mCameraView.overturnView();
                StatisticUtil.onEvent(getActivity(), "_remote_camera_overturn");
                StatisticUtil.sendSensorEvent(getScreenName(), "\u8fdc\u7a0b\u6444\u50cf\u5934_\u65cb\u8f6c\u5c4f\u5e55");
                break;
            case 10: //离开关闭
                closeRemoteCamera();
                break;
            case 28: //远程截屏
                if (EnterpriseFunctionUtils.isSupportRemoteScreenshot(true)) {
                    /* 屏幕截图*/
                    ScreenShotUtils.screenshot(getActivity(), mCameraView);
                    StatisticUtil.onEvent(getActivity(), "_remote_camera_screen_shot");
                    StatisticUtil.sendSensorEvent(getScreenName(), "\u8fdc\u7a0b\u6444\u50cf\u5934_\u622a\u5c4f");
                }
                break;
            case 54: //摄像头切换
                // The camera switch, quality and image setting cases close the function popup
                // first through dismissPopup, which also hides the spread button.
                dismissPopup();
                switchCamera();
                break;
            case 55: //画质设置
                dismissPopup();
                showCameraDefinitionPopup();
                break;
            case 53: //画面调校
                dismissPopup();
                showImageSettingPopup();
                break;
            case 17: // 录屏
                // Stopping is immediate; starting is asynchronous, and the popup is refreshed only
                // when the subscription emits true.
                if (isRecorder()) {// 正在录制
                    StatisticUtil.onEvent(getActivity(), "_remote_camera_stop_record");
                    stopScreenRecorder();
                    functionNormalPopup.notifyItemPosition();
                } else {
                    if (EnterpriseFunctionUtils.isSupportRemoteRecording(true)) {
                        startScreenRecorder().subscribe(aBoolean ->{
                            if (aBoolean) {
                                StatisticUtil.onEvent(getActivity(), "_remote_camera_start_record");
                                functionNormalPopup.notifyItemPosition();
                            }
                        });
                    }

                }
              break;
        }
    }

    private void dismissPopup() {
        // Closes the drag popup and the function popup together.
        spread_function.setVisibility(View.GONE);
        functionNormalPopup.hideFunctionDragPopup();
        functionNormalPopup.dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.spread_function) {
            // The orientation is refreshed before each show, since the screen may have rotated
            // after the popup was built.
            functionNormalPopup.setCurrentOrientation(getOrientation());
            functionNormalPopup.show(mView);
            StatisticUtil.onEvent(getActivity(), "_remote_camera_open_menu");
        }
        /***
         * Sensors Analytics 自动采集事件
         */
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
