package com.tuya.smart.android.ble.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class DevIotDataBean {
    private Object data;
    private int packetMaxSize;
    private Object subCmd;
    private String type;
    public DevIotDataBean() {
    }
    public Object getData() {
        return data;
    }
    public int getPacketMaxSize() {
        return packetMaxSize;
    }
    public Object getSubCmd() {
        return subCmd;
    }
    public String getType() {
        return type;
    }
    public void setData(Object arg0) {
        this.data = arg0;
    }
    public void setPacketMaxSize(int arg0) {
        this.packetMaxSize = arg0;
    }
    public void setSubCmd(Object arg0) {
        this.subCmd = arg0;
    }
    public void setType(String arg0) {
        this.type = arg0;
    }
}
