package com.tuya.smart.camera.panelimpl.playback.model;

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
import com.tuya.smart.ipc.panel.api.playback.contract.IPlayBackModel;
import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class PlayBackPanelModel implements IPlayBackModel {
    public PlayBackPanelModel() {
    }
    public PlayBackPanelModel(String arg0) {
    }
    public Async<Result<Boolean, Integer>> connectDevice() {
        return null;
    }
    public Async<Boolean> deleteByDay(Object arg0) {
        return null;
    }
    public void deleteCurrentTimePieceBean() {
    }
    public Async<Result<Boolean, Integer>> disConnectDevice() {
        return null;
    }
    public void formatSDCard() {
    }
    public void generateMonitor(Object arg0) {
    }
    public String getCurrentPlayDay() {
        return null;
    }
    public TimePieceBean getCurrentTimePieceBean() {
        return null;
    }
    public Object getDevId() {
        return null;
    }
    public DeviceBean getDeviceBean() {
        return null;
    }
    public float getMaxScaleFactor() {
        return 0;
    }
    public Async<Result<Boolean, TimePieceBean>> getNextTimePiece(int arg0) {
        return null;
    }
    public ITuyaSmartCameraP2P<Object> getP2pCamera() {
        return null;
    }
    public Async<PlayBackMonthDataBean> getPlayBackCalendarDataFromMonth(int arg0, int arg1) {
        return null;
    }
    public VideoPlayStatus.PlayStatus getPlayStatus() {
        return null;
    }
    public Async<PlayBackDataQueryResult<TimePieceBean>> getPlaybackDataByDay(String arg0, boolean arg1) {
        return null;
    }
    public List<TimePieceBean> getPlaybackDataByDayFromCache(Object arg0) {
        return new java.util.ArrayList<>();
    }
    public int getSdkProvider() {
        return 0;
    }
    public List<Speed> getSupportSpeed() {
        return new java.util.ArrayList<>();
    }
    public boolean inOnline() {
        return false;
    }
    public boolean isConnect() {
        return false;
    }
    public boolean isDPSupportByCode(String arg0) {
        return false;
    }
    public boolean isDeviceSleep() {
        return false;
    }
    public boolean isDownloading() {
        return false;
    }
    public boolean isInitCamera() {
        return false;
    }
    public boolean isMuting() {
        return false;
    }
    public boolean isRecording() {
        return false;
    }
    public boolean isShare() {
        return false;
    }
    public boolean isSupportDeleteByDay() {
        return false;
    }
    public boolean isSupportDownload() {
        return false;
    }
    public boolean isSupportPlaySpeed() {
        return false;
    }
    public boolean isSupportScaleButton() {
        return false;
    }
    public Async<VideoPlayStatus> playBackPauseOrResume(boolean arg0) {
        return null;
    }
    public void requestSDFormatPercent() {
    }
    public Async<PlayVideoSpeed> resetPlayBackSpeed(boolean arg0) {
        return null;
    }
    public void setCurrentPlayDay(String arg0, int arg1) {
    }
    public void setListener(Object arg0) {
    }
    public Async<Result<Boolean, Boolean>> setMute(boolean arg0) {
        return null;
    }
    public void setMutePause(boolean arg0) {
    }
    public Async<Result<Boolean, String>> snapShoot(Context arg0, String arg1) {
        return null;
    }
    public Async<PlayBackDownLoadStatus> startPlayBackDownload(long arg0, long arg1) {
        return null;
    }
    public Async<VideoPlayStatus> startPlayback(TimePieceBean arg0) {
        return null;
    }
    public Async<Result<Boolean, String>> startVideoRecord(Context arg0, String arg1, String arg2) {
        return null;
    }
    public int stateSDCard() {
        return 0;
    }
    public Async<PlayBackDownLoadStatus> stopPlayBackDownload() {
        return null;
    }
    public Async<Result<Boolean, Integer>> stopPlayback() {
        return null;
    }
    public Async<Result<Boolean, String>> stopVideoRecord() {
        return null;
    }
    public Async<PlayVideoSpeed> switchPlayBackSpeed() {
        return null;
    }
    public void wakeUpDevice(boolean arg0) {
    }
}
