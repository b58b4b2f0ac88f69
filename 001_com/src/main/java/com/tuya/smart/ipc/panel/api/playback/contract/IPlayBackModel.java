package com.tuya.smart.ipc.panel.api.playback.contract;

import android.content.Context;
import com.tuya.smart.asynclib.Async;
import com.tuya.smart.asynclib.rx.data.Result;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayBackDataQueryResult;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayBackDownLoadStatus;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayBackMonthDataBean;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayVideoSpeed;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayVideoSpeed.Speed;
import com.tuya.smart.ipc.panel.api.playback.bean.VideoPlayStatus;
import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IPlayBackModel {
    default Async<Result<Boolean, Integer>> connectDevice() {
        return null;
    }
    default Async<Boolean> deleteByDay(Object arg0) {
        return null;
    }
    default void deleteCurrentTimePieceBean() {
    }
    default Async<Result<Boolean, Integer>> disConnectDevice() {
        return null;
    }
    default void formatSDCard() {
    }
    default void generateMonitor(Object arg0) {
    }
    default String getCurrentPlayDay() {
        return null;
    }
    default TimePieceBean getCurrentTimePieceBean() {
        return null;
    }
    default Object getDevId() {
        return null;
    }
    default DeviceBean getDeviceBean() {
        return null;
    }
    default float getMaxScaleFactor() {
        return 0;
    }
    default Async<Result<Boolean, TimePieceBean>> getNextTimePiece(int arg0) {
        return null;
    }
    default ITuyaSmartCameraP2P<Object> getP2pCamera() {
        return null;
    }
    default Async<PlayBackMonthDataBean> getPlayBackCalendarDataFromMonth(int arg0, int arg1) {
        return null;
    }
    default VideoPlayStatus.PlayStatus getPlayStatus() {
        return null;
    }
    default Async<PlayBackDataQueryResult<TimePieceBean>> getPlaybackDataByDay(String arg0, boolean arg1) {
        return null;
    }
    default List<TimePieceBean> getPlaybackDataByDayFromCache(Object arg0) {
        return new java.util.ArrayList<>();
    }
    default int getSdkProvider() {
        return 0;
    }
    default List<Speed> getSupportSpeed() {
        return new java.util.ArrayList<>();
    }
    default boolean inOnline() {
        return false;
    }
    default boolean isConnect() {
        return false;
    }
    default boolean isDPSupportByCode(String arg0) {
        return false;
    }
    default boolean isDeviceSleep() {
        return false;
    }
    default boolean isDownloading() {
        return false;
    }
    default boolean isInitCamera() {
        return false;
    }
    default boolean isMuting() {
        return false;
    }
    default boolean isRecording() {
        return false;
    }
    default boolean isShare() {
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
    default Async<VideoPlayStatus> playBackPauseOrResume(boolean arg0) {
        return null;
    }
    default void requestSDFormatPercent() {
    }
    default Async<PlayVideoSpeed> resetPlayBackSpeed(boolean arg0) {
        return null;
    }
    default void setCurrentPlayDay(String arg0, int arg1) {
    }
    default void setListener(Object arg0) {
    }
    default Async<Result<Boolean, Boolean>> setMute(boolean arg0) {
        return null;
    }
    default void setMutePause(boolean arg0) {
    }
    default Async<Result<Boolean, String>> snapShoot(Context arg0, String arg1) {
        return null;
    }
    default Async<PlayBackDownLoadStatus> startPlayBackDownload(long arg0, long arg1) {
        return null;
    }
    default Async<VideoPlayStatus> startPlayback(TimePieceBean arg0) {
        return null;
    }
    default Async<Result<Boolean, String>> startVideoRecord(Context arg0, String arg1, String arg2) {
        return null;
    }
    default int stateSDCard() {
        return 0;
    }
    default Async<PlayBackDownLoadStatus> stopPlayBackDownload() {
        return null;
    }
    default Async<Result<Boolean, Integer>> stopPlayback() {
        return null;
    }
    default Async<Result<Boolean, String>> stopVideoRecord() {
        return null;
    }
    default Async<PlayVideoSpeed> switchPlayBackSpeed() {
        return null;
    }
    default void wakeUpDevice(boolean arg0) {
    }
}
