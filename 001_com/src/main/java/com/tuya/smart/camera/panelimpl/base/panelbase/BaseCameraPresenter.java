package com.tuya.smart.camera.panelimpl.base.panelbase;

import android.content.Context;
import android.content.res.Configuration;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.ipc.panel.api.basemvp.livedata.LiveDataObserver;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayVideoSpeed;
import com.tuya.smart.ipc.panel.api.playback.bean.VideoPlayStatus;
import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class BaseCameraPresenter<T0, T1> {
    public Object devId;
    public boolean isPortrait;
    public T0 mIModel;
    public T1 mIView;
    public BaseCameraPresenter() {
    }
    public BaseCameraPresenter(String arg0) {
    }
    public VideoPlayStatus.PlayStatus checkPlayStatus() {
        return null;
    }
    public void deleteCurrentDayData() {
    }
    public void devSessionChange(boolean arg0) {
    }
    public void deviceOnlineUpdate(boolean arg0) {
    }
    public void formatSdCard() {
    }
    public void generateMonitor(Object arg0) {
    }
    public DeviceBean getDeviceBean() {
        return null;
    }
    public T0 getModel() {
        return null;
    }
    public ITuyaSmartCameraP2P<Object> getP2PCamera() {
        return null;
    }
    public void getPlayBackCalendarDataFromMonth(boolean arg0, int arg1, int arg2) {
    }
    public VideoPlayStatus.PlayStatus getPlayStatus() {
        return null;
    }
    public int getSdkProvider() {
        return 0;
    }
    public List<PlayVideoSpeed.Speed> getSupportSpeed() {
        return new java.util.ArrayList<>();
    }
    public boolean inOnline() {
        return false;
    }
    public String initStartTime(int arg0, boolean arg1) {
        return null;
    }
    public boolean interceptReConnect() {
        return false;
    }
    public boolean isCameraInit() {
        return false;
    }
    public boolean isDownloading() {
        return false;
    }
    public boolean isInBusy() {
        return false;
    }
    public boolean isPortrait() {
        return false;
    }
    public boolean isReconnect() {
        return false;
    }
    public boolean isRecording() {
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
    public void onConfigurationChanged(Configuration arg0) {
    }
    public void onDestroy() {
    }
    public void onDevSleep(boolean arg0, String arg1, String arg2) {
    }
    public void onObserver() {
    }
    public void onObserverChanged(String arg0, Object arg1, LiveDataObserver arg2) {
    }
    public void onPause() {
    }
    public void onResume() {
    }
    public void onSdcardFormat(boolean arg0, String arg1) {
    }
    public void onSdcardFormatPercent(boolean arg0, Object arg1) {
    }
    public void playBackPauseOrResume(boolean arg0) {
    }
    public void recordClick(Context arg0) {
    }
    public void requestSDFormatPercent() {
    }
    public void retryPlay() {
    }
    public void seekPlayVideo(TimePieceBean arg0) {
    }
    public void snapshotClick(Context arg0) {
    }
    public void startDownload(long arg0, long arg1) {
    }
    public void startPlayBack(String arg0, boolean arg1) {
    }
    public void startVideoRecord(Context arg0, String arg1, String arg2) {
    }
    public void stopDownLoad() {
    }
    public void stopPlayBack() {
    }
    public void stopRecordVideo(boolean arg0) {
    }
    public void switchMute() {
    }
    public void switchPlayBackSpeed() {
    }
    public void videoFrameInfo(long arg0) {
    }
    public void videoFrameInfoChange(boolean arg0) {
    }
    public void observer(String arg0, Class arg1) {
    }
    public void startPlayVideo(boolean arg0) {
    }
}
