package com.tuya.smart.ipc.panel.api.playback.contract;

import android.content.Context;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.ipc.panel.api.basemvp.livedata.LiveDataObserver;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayVideoSpeed;
import com.tuya.smart.ipc.panel.api.playback.bean.VideoPlayStatus;
import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IModelListener {
    default VideoPlayStatus.PlayStatus checkPlayStatus() {
        return null;
    }
    default void deleteCurrentDayData() {
    }
    default void devSessionChange(boolean arg0) {
    }
    default void deviceOnlineUpdate(boolean arg0) {
    }
    default void formatSdCard() {
    }
    default void generateMonitor(Object arg0) {
    }
    default DeviceBean getDeviceBean() {
        return null;
    }
    default IPlayBackModel getModel() {
        return null;
    }
    default ITuyaSmartCameraP2P<Object> getP2PCamera() {
        return null;
    }
    default void getPlayBackCalendarDataFromMonth(boolean arg0, int arg1, int arg2) {
    }
    default VideoPlayStatus.PlayStatus getPlayStatus() {
        return null;
    }
    default int getSdkProvider() {
        return 0;
    }
    default List<PlayVideoSpeed.Speed> getSupportSpeed() {
        return new java.util.ArrayList<>();
    }
    default boolean inOnline() {
        return false;
    }
    default String initStartTime(int arg0, boolean arg1) {
        return null;
    }
    default boolean interceptReConnect() {
        return false;
    }
    default boolean isCameraInit() {
        return false;
    }
    default boolean isDownloading() {
        return false;
    }
    default boolean isInBusy() {
        return false;
    }
    default boolean isPortrait() {
        return false;
    }
    default boolean isReconnect() {
        return false;
    }
    default boolean isRecording() {
        return false;
    }
    default boolean isSupportDeleteByDay() {
        return false;
    }
    default boolean isSupportDownload() {
        return false;
    }
    default boolean isSupportPlaySpeed() {
        return false;
    }
    default boolean isSupportScaleButton() {
        return false;
    }
    default void onDevSleep(boolean arg0, String arg1, String arg2) {
    }
    default void onObserver() {
    }
    default void onObserverChanged(String arg0, Object arg1, LiveDataObserver arg2) {
    }
    default void onSdcardFormat(boolean arg0, String arg1) {
    }
    default void onSdcardFormatPercent(boolean arg0, Object arg1) {
    }
    default void playBackPauseOrResume(boolean arg0) {
    }
    default void recordClick(Context arg0) {
    }
    default void requestSDFormatPercent() {
    }
    default void retryPlay() {
    }
    default void seekPlayVideo(TimePieceBean arg0) {
    }
    default void snapshotClick(Context arg0) {
    }
    default void startDownload(long arg0, long arg1) {
    }
    default void startPlayBack(String arg0, boolean arg1) {
    }
    default void startVideoRecord(Context arg0, String arg1, String arg2) {
    }
    default void stopDownLoad() {
    }
    default void stopPlayBack() {
    }
    default void stopRecordVideo(boolean arg0) {
    }
    default void switchMute() {
    }
    default void switchPlayBackSpeed() {
    }
    default void videoFrameInfo(long arg0) {
    }
    default void videoFrameInfoChange(boolean arg0) {
    }
}
