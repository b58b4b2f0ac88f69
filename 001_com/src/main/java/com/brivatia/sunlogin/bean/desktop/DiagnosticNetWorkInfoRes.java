/*
 * Mutable holder for a network diagnostic result: connection type, bandwidth, frame rate and
 * delay, a state code with tip text, and two image resource ids. Bandwidth, fps and delay are kept
 * as ready-made strings and are never parsed here. Every value is set from outside through its
 * setter.
 */
package com.brivatia.sunlogin.bean.desktop;

public class DiagnosticNetWorkInfoRes {
    /**
     * Read through isSupportDelay() and written through setSupportDelay(); false until set.
     */
    private boolean isSupportDelay;
    /**
     * The int fields start at 0 until set, and 0 is not a valid Android resource id, so the image
     * id fields hold no image until assigned.
     */
    private int connectType;
    /**
     * The String fields stay null until set, so callers that display them see null rather than an
     * empty string.
     */
    private String bandWidth;
    private String fps;
    private String delay;
    private int networkState;
    private String stateTip;
    private int bigImageResId;
    private int smallImageResId;

    public int getBigImageResId() {
        return bigImageResId;
    }

    public void setBigImageResId(int bigImageResId) {
        this.bigImageResId = bigImageResId;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public String getBandWidth() {
        return bandWidth;
    }

    public void setBandWidth(String bandWidth) {
        this.bandWidth = bandWidth;
    }

    public String getFps() {
        return fps;
    }

    public void setFps(String fps) {
        this.fps = fps;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public int getNetworkState() {
        return networkState;
    }

    public void setNetworkState(int networkState) {
        this.networkState = networkState;
    }

    public String getStateTip() {
        return stateTip;
    }

    public void setStateTip(String stateTip) {
        this.stateTip = stateTip;
    }

    public boolean isSupportDelay() {
        return isSupportDelay;
    }

    public void setSupportDelay(boolean supportDelay) {
        isSupportDelay = supportDelay;
    }

    public int getSmallImageResId() {
        return smallImageResId;
    }

    public void setSmallImageResId(int smallImageResId) {
        this.smallImageResId = smallImageResId;
    }
}
