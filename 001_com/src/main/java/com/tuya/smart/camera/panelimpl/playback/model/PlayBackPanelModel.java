package com.tuya.smart.camera.panelimpl.playback.model;

import android.content.Context;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.panelimpl.base.panelbase.BaseCameraPresenter;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayVideoSpeed.Speed;
import com.tuya.smart.ipc.panel.api.playback.bean.VideoPlayStatus;
import com.tuya.smart.ipc.panel.api.playback.contract.IPlayBackModel;
import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class PlayBackPanelModel implements IPlayBackModel {
    public PlayBackPanelModel() {
    }
    public PlayBackPanelModel(Object arg0) {
    }
    public Object connectDevice() {
        return null;
    }
    public Object deleteByDay(Object arg0) {
        return null;
    }
    public void deleteCurrentTimePieceBean() {
    }
    public Object disConnectDevice() {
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
    public Object getNextTimePiece(int arg0) {
        return null;
    }
    public ITuyaSmartCameraP2P<Object> getP2pCamera() {
        return null;
    }
    public int getPlayBackCalendarDataFromMonth(int arg0, int arg1) {
        return 0;
    }
    public VideoPlayStatus.PlayStatus getPlayStatus() {
        return null;
    }
    public int getPlaybackDataByDay(String arg0, boolean arg1) {
        return 0;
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
    public Object playBackPauseOrResume(boolean arg0) {
        return null;
    }
    public void requestSDFormatPercent() {
    }
    public Object resetPlayBackSpeed(boolean arg0) {
        return null;
    }
    public void setCurrentPlayDay(String arg0, int arg1) {
    }
    public void setListener(BaseCameraPresenter arg0) {
    }
    public Object setMute(boolean arg0) {
        return null;
    }
    public void setMutePause(boolean arg0) {
    }
    public Object snapShoot(Context arg0, String arg1) {
        return null;
    }
    public Object startPlayBackDownload(long arg0, long arg1) {
        return null;
    }
    public Object startPlayback(TimePieceBean arg0) {
        return null;
    }
    public Object startVideoRecord(Context arg0, String arg1, String arg2) {
        return null;
    }
    public int stateSDCard() {
        return 0;
    }
    public Object stopPlayBackDownload() {
        return null;
    }
    public Object stopPlayback() {
        return null;
    }
    public Object stopVideoRecord() {
        return null;
    }
    public Object switchPlayBackSpeed() {
        return null;
    }
    public void wakeUpDevice(boolean arg0) {
    }
}
