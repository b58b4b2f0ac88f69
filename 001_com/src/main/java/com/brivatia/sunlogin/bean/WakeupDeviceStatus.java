/*
 * Holds a mutable snapshot of a device's state: a nested CableStatusBean, seven int values and a
 * NetWorkInfo. Each field has a plain getter and setter with no checks or conversion. Nothing is
 * computed here, so every value is whatever the caller last set.
 */
package com.brivatia.sunlogin.bean;

public class WakeupDeviceStatus {

    /**
     * The object fields start as null, so getDevice and getNetWorkInfo return null until their
     * setters run.
     */
    private CableStatusBean device;
    /**
     * The int fields start at 0, so a value that was never set cannot be told apart from a
     * reported 0.
     */
    private int hdmiin;
    private int usb2;
    private int usb1;
    private int typeb;
    private int typec;
    private int version;
    private int hdmiout;
    private NetWorkInfo netWorkInfo;

    public CableStatusBean getDevice() {
        return device;
    }

    public int getHdmiin() {
        return hdmiin;
    }

    public int getUsb2() {
        return usb2;
    }

    public int getUsb1() {
        return usb1;
    }

    public int getTypeb() {
        return typeb;
    }

    public int getTypec() {
        return typec;
    }

    public int getVersion() {
        return version;
    }

    public void setDevice(CableStatusBean device) {
        this.device = device;
    }

    public void setHdmiin(int hdmiin) {
        this.hdmiin = hdmiin;
    }

    public void setUsb2(int usb2) {
        this.usb2 = usb2;
    }

    public void setUsb1(int usb1) {
        this.usb1 = usb1;
    }

    public void setTypeb(int typeb) {
        this.typeb = typeb;
    }

    public void setTypec(int typec) {
        this.typec = typec;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getHdmiout() {
        return hdmiout;
    }

    public void setHdmiout(int hdmiout) {
        this.hdmiout = hdmiout;
    }


    public NetWorkInfo getNetWorkInfo() {
        return netWorkInfo;
    }

    public void setNetWorkInfo(NetWorkInfo netWorkInfo) {
        this.netWorkInfo = netWorkInfo;
    }
}
