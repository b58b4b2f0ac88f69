/*
 * Holds one temporary-access connection record as three strings (IP, time and plugin name), each
 * set and read back through plain accessors without parsing or checks.
 */
package com.brivatia.sunlogin.bean;

/**
 * 功能描述：主机临时访问存放connect信息
 **/

public class ConnectItem {
    private String connectIP;

    /**
     * The time stays a string, and nothing here parses or validates its format.
     */
    private String connectTime;

    private String connectPluginName;

    public String getConnectIP() {
        return connectIP;
    }

    public void setConnectIP(String connectIP) {
        this.connectIP = connectIP;
    }

    public String getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(String connectTime) {
        this.connectTime = connectTime;
    }

    public String getConnectPluginName() {
        return connectPluginName;
    }

    public void setConnectPluginName(String connectPluginName) {
        this.connectPluginName = connectPluginName;
    }
}
