/*
 * Holds a device reached by MiteBex code: the code, a last-active time string, online state, a
 * unique id and an object type. DeviceBean.setMiteBexDevice reads it, parses lastActiveTime as
 * Unix seconds and replaces an empty objectType with "3".
 */
package com.brivatia.sunlogin.bean;

/**
 * 功能描述：针对极速代码类型设备展示的Bean
 **/

public class MiteBexDevice {
    private String miteBex;//UU码
    /**
     * Kept as a string. DeviceBean turns empty or non-numeric values into -1 and blank display
     * text.
     */
    private String lastActiveTime;//时间
    /**
     * DeviceBean's MiteBex path does not copy this flag, so the online state of a row built from
     * this device stays as it was.
     */
    private boolean isOnline;//是否在线
    private String uniqueId;//uniqueid

    private String objectType;//控制器类型 用来区别UU码对应的控制器，暂定 UU码为3

    public String getMiteBex() {
        return miteBex;
    }

    public void setMiteBex(String miteBex) {
        this.miteBex = miteBex;
    }

    public String getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(String lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    /**
     * The output includes miteBex and uniqueId in plain text.
     */
    @Override
    public String toString() {
        return "MiteBexDevice{" +
                "miteBex='" + miteBex + '\'' +
                ", lastActiveTime='" + lastActiveTime + '\'' +
                ", isOnline=" + isOnline +
                ", uniqueId='" + uniqueId + '\'' +
                ", objectType='" + objectType + '\'' +
                '}';
    }
}
