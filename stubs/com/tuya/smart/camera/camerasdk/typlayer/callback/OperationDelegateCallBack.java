package com.tuya.smart.camera.camerasdk.typlayer.callback;

import com.tuya.smart.camera.devicecontrol.mode.CameraFocus;
import com.tuya.smart.camera.devicecontrol.mode.PTZDirection;
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;
import com.tuya.smart.ipc.messagecenter.bean.MJPEGInfoItemBean;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface OperationDelegateCallBack {
    default void cancelDownload() {
    }
    default void destroyCameras() {
    }
    default void downloadImageItem(MJPEGInfoItemBean arg0) {
    }
    default void downloadVideoItem(String arg0, String arg1) {
    }
    default String getCameraDeviceId(int arg0) {
        return null;
    }
    default String getCurrentCameraDeviceName() {
        return null;
    }
    default int getMute() {
        return 0;
    }
    default boolean isTalking() {
        return false;
    }
    default boolean issupportFocus() {
        return false;
    }
    default boolean issupportPtz() {
        return false;
    }
    default void onDestroy() {
    }
    default void onEventMainThread(CameraNotifyModel arg0) {
    }
    default void onFailure(int arg0, int arg1, int arg2) {
    }
    default void onSuccess(int arg0, int arg1, String arg2) {
    }
    default void setFocus(CameraFocus arg0) {
    }
    default void setMute() {
    }
    default void setMute(ICameraP2P.PLAYMODE arg0, int arg1) {
    }
    default void shareImage(MJPEGInfoItemBean arg0) {
    }
    default void shareVideo(String arg0, String arg1) {
    }
    default void snapshot() {
    }
    default void startPtz(PTZDirection arg0) {
    }
    default void startRecordLocalMp4(String arg0) {
    }
    default void startTalk() {
    }
    default void stopFocus() {
    }
    default void stopPtz() {
    }
    default void stopTalk(boolean arg0) {
    }
    default Object getCloudVideo() {
        return null;
    }
    default String getDevId() {
        return null;
    }
    default Object getIt() {
        return null;
    }
    default Object getMContext() {
        return null;
    }
    default Object getMHandler() {
        return null;
    }
    default Object getMSyteNoCamera() {
        return null;
    }
    default Object getNot() {
        return null;
    }
    default Object getOriginPosition() {
        return null;
    }
    default void setOriginPosition(Object arg0) {
    }
}
