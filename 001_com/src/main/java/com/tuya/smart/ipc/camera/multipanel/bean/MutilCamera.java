package com.tuya.smart.ipc.camera.multipanel.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class MutilCamera {
    private Object cameraP2P;
    private String channelId;
    private String desplayOrder;
    private String devId;
    private Object deviceBean;
    private Object focus;
    private boolean focused;
    private boolean invalid;
    private Object isRecording;
    private String muteValue;
    private boolean preview;
    private boolean recording;
    private boolean supportFocus;
    private boolean supportPTZ;
    public MutilCamera() {
    }
    public Object destroyCamera() {
        return null;
    }
    public Object getCameraP2P() {
        return cameraP2P;
    }
    public String getChannelId() {
        return channelId;
    }
    public String getDesplayOrder() {
        return desplayOrder;
    }
    public String getDevId() {
        return devId;
    }
    public Object getDeviceBean() {
        return deviceBean;
    }
    public String getMuteValue() {
        return muteValue;
    }
    public boolean isFocused() {
        return focused;
    }
    public boolean isInvalid() {
        return invalid;
    }
    public boolean isPreview() {
        return preview;
    }
    public boolean isRecording() {
        return recording;
    }
    public boolean isSupportFocus() {
        return supportFocus;
    }
    public boolean isSupportPTZ() {
        return supportPTZ;
    }
    public void setChannelId(String arg0) {
        this.channelId = arg0;
    }
    public void setDesplayOrder(String arg0) {
        this.desplayOrder = arg0;
    }
    public void setDeviceBean(Object arg0) {
        this.deviceBean = arg0;
    }
    public Object setFocus(Object arg0) {
        this.focus = arg0;
        return null;
    }
    public void setIsRecording(Object arg0) {
        this.isRecording = arg0;
    }
    public void setMuteValue(String arg0) {
        this.muteValue = arg0;
    }
    public Object startPtz(Object arg0) {
        return null;
    }
    public Object stopFocus() {
        return null;
    }
    public Object stopPtz() {
        return null;
    }
}
