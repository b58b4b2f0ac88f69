/*
 * Carries one recent-device entry through plain getters and setters. It holds a last-active time,
 * object type and target strings, a remote device, remote status, a wake-up device and a boolean
 * flag.
 */
package com.brivatia.sunlogin.bean.hostinfo;

/**
 * Mutable holder for one recent-device entry, with no validation. Until set, the object fields are
 * null, last_active_time is 0 and isMiteBex is false.
 */
public class RecentDevice {
    /**
     * Raw long exactly as set; no unit or clock is applied or checked here.
     */
    private long last_active_time;
    private String objectType;
    private RemoteDevice remoteDevice;
    private RemoteStatus remoteStatus;
    private String target;
    private WakeUpDevice wakeUpDevice;
    private boolean isMiteBex;

    public long getLast_active_time() {
        return last_active_time;
    }

    public String getObjectType() {
        return objectType;
    }

    public RemoteDevice getRemoteDevice() {
        return remoteDevice;
    }

    public RemoteStatus getRemoteStatus() {
        return remoteStatus;
    }

    public String getTarget() {
        return target;
    }

    public WakeUpDevice getWakeUpDevice() {
        return wakeUpDevice;
    }

    public boolean isMiteBex() {
        return isMiteBex;
    }

    /**
     * The field is isMiteBex but the accessors are isMiteBex and setMiteBex, so bean-style tools
     * see a property named miteBex.
     */
    public void setMiteBex(boolean miteBex) {
        isMiteBex = miteBex;
    }

    public void setLast_active_time(long last_active_time) {
        this.last_active_time = last_active_time;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setRemoteDevice(RemoteDevice remoteDevice) {
        this.remoteDevice = remoteDevice;
    }

    public void setRemoteStatus(RemoteStatus remoteStatus) {
        this.remoteStatus = remoteStatus;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setWakeUpDevice(WakeUpDevice wakeUpDevice) {
        this.wakeUpDevice = wakeUpDevice;
    }
}
