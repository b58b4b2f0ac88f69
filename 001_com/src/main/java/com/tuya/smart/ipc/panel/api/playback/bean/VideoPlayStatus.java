package com.tuya.smart.ipc.panel.api.playback.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class VideoPlayStatus {
    private Object object;
    private boolean recording;
    private VideoPlayStatus.PlayStatus.PAUSE status;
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
    public VideoPlayStatus.PlayStatus.PAUSE getStatus() {
        return status;
    }
    public boolean isRecording() {
        return recording;
    }
    public boolean isSuccess() {
        return success;
    }

    public static class PlayStatus {
        public static final int CONNECTING = 1;
        public static final int LOADING_STREAM = 2;
        public static final int NONE = 3;
        public static final int NO_SDCARD = 4;
        public static final int OVER = 5;
        public static final int PAUSE = 6;
        public static final int PLAY = 7;
        public static final int PREVIEW_PLAY = 8;
        public static final int RECORD_EMPTY = 9;
        public static final int RECORD_LOADING = 10;
        public static final int SDCARD_FORMAT = 11;
        public PlayStatus() {
        }
        public String name() {
            return null;
        }
    }
}
