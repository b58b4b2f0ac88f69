package com.tuya.smart.ipc.panel.api.playback.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class PlayBackRecordStatus {
    private int errCode;
    private String msg;
    private boolean record;
    private VideoPlayStatus.PlayStatus status;
    private boolean success;
    public PlayBackRecordStatus() {
    }
    public PlayBackRecordStatus(boolean arg0, boolean arg1, Object arg2, Object arg3) {
    }
    public int getErrCode() {
        return errCode;
    }
    public String getMsg() {
        return msg;
    }
    public VideoPlayStatus.PlayStatus getStatus() {
        return status;
    }
    public boolean isRecord() {
        return record;
    }
    public boolean isSuccess() {
        return success;
    }
}
