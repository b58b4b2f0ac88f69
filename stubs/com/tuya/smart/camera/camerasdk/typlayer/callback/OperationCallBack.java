package com.tuya.smart.camera.camerasdk.typlayer.callback;

import com.tuya.smart.ipc.messagecenter.contract.MJEPGPlayState;
import java.util.List;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface OperationCallBack {
    default void deleteMsg(List<String> arg0) {
    }
    default MJEPGPlayState getPlayState() {
        return null;
    }
    default boolean isPlaying() {
        return false;
    }
    default void onDestroy() {
    }
    default void onFailure(int arg0, int arg1, int arg2, Object arg3) {
    }
    default void onPause() {
    }
    default void onResume() {
    }
    default void onSuccess(int arg0, int arg1, String arg2, Object arg3) {
    }
    default void pauseVideo() {
    }
    default void playVideoVoice() {
    }
    default void resumeVideo() {
    }
    default void stopVideo() {
    }
    default void stopVideoVoice() {
    }
    default Object deleteMessage(Object arg0) {
        return null;
    }
    default Object getCloudVideo() {
        return null;
    }
    default Object getMHandler() {
        return null;
    }
}
