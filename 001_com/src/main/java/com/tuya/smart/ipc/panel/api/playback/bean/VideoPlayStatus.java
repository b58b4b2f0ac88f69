package com.tuya.smart.ipc.panel.api.playback.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class VideoPlayStatus {
    private Object object;
    private boolean recording;
    private VideoPlayStatus.PlayStatus status;
    private boolean success;
    public VideoPlayStatus() {
    }
    public VideoPlayStatus(boolean arg0, boolean arg1, Object arg2) {
    }
    public VideoPlayStatus(boolean arg0, boolean arg1, Object arg2, Object arg3) {
    }
    public Object getObject() {
        return object;
    }
    public VideoPlayStatus.PlayStatus getStatus() {
        return status;
    }
    public boolean isRecording() {
        return recording;
    }
    public boolean isSuccess() {
        return success;
    }

    public enum PlayStatus {
        PAUSE, PLAY, NONE, OVER, FRAME_OVER, LOADING_STREAM, RECORD_LOADING, RECORD_EMPTY, PREVIEW_PLAY, CONNECTING, SDCARD_FORMAT, NO_SDCARD;
    }
}
