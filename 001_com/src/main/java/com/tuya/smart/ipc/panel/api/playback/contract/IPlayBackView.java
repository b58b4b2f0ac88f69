package com.tuya.smart.ipc.panel.api.playback.contract;

import android.view.View;
import com.tuya.smart.ipc.panel.api.playback.bean.CameraDevOnlineStatus;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayBackDateBean;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayBackDownLoadStatus;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayBackRecordStatus;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayVideoSpeed;
import com.tuya.smart.ipc.panel.api.playback.bean.VideoPlayStatus;
import java.util.List;
import java.util.Map;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IPlayBackView {
    default void fakeConfigurationChanged(boolean arg0) {
    }
    default void onCameraVideoControllerChildClick(int arg0) {
    }
    default String onDeleteDataResult(boolean arg0) {
        return null;
    }
    default void onDevSleepStatus(boolean arg0) {
    }
    default void onDeviceOnlineStatus(CameraDevOnlineStatus arg0) {
    }
    default void onDownLoadResult(PlayBackDownLoadStatus arg0) {
    }
    default void onMaxScaleFactor(float arg0) {
    }
    default void onMuteStatus(boolean arg0, boolean arg1) {
    }
    default void onPlayBackCalendarDataFromMonth(Map<String, List<String>> arg0) {
    }
    default void onPlayBackDateList(List<PlayBackDateBean> arg0) {
    }
    default void onPlayBackSpeed(PlayVideoSpeed arg0) {
    }
    default void onPlayVideoStatus(VideoPlayStatus arg0) {
    }
    default void onRecVideoFrameInfo(boolean arg0, long arg1) {
    }
    default void onRecordStatus(PlayBackRecordStatus arg0) {
    }
    default void onScreenViewConfigurationChanged(boolean arg0) {
    }
    default void onSdcardFormat(boolean arg0, String arg1) {
    }
    default void onSdcardFormatPercent(boolean arg0, int arg1) {
    }
    default void onSnapShootResult(boolean arg0, String arg1) {
    }
    default void onWakeUpDev(boolean arg0) {
    }
    default void rxOnClick(View arg0) {
    }
}
