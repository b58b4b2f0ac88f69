/*
 * Holds the state of one remote device as a mutable bean: scalar fields sit beside nested objects
 * for KVM, user, license, host, status, power plan and wake-up data. Each of these is reached
 * through a plain getter and setter with no checks. No setter changes any other field, so the two
 * refresh flags and the nested objects stay exactly as callers leave them. clone gives a shallow
 * copy, so a copy and its original share the same nested objects.
 */
package com.brivatia.sunlogin.bean.hostinfo;

import androidx.annotation.NonNull;

/**
 * 远程设备信息
 */
public class RemoteDevice implements Cloneable {

    /**
     * Booleans default to false and statusCode and createTime to 0 until set, so a fresh instance
     * reads as not connected with status 0.
     */
    private boolean connected;
    private int statusCode;
    private boolean limitControl;
    /**
     * Each nested object is null until its setter is called, so callers must check before reading
     * through it; clone copies these references, not the objects.
     */
    private RemoteKvmConfig remoteKvmConfig;
    private RemoteExtend remoteExtend;
    private RemoteUser remoteUser;
    private RemoteLicense remoteLicense;
    private RemoteHostInfo remoteHostInfo;
    private RemoteInfo remoteInfo;
    private long createTime;
    /**
     * remoteId, ownerId and mac are plain strings kept as given; nothing here checks their format
     * or emptiness.
     */
    private String remoteId;
    private String ownerId;
    private String mac;
    private boolean mobGranted;
    private WakeUpInfo wakeUpInfo;
    private RemoteStatus remoteStatus;
    private RemotePowerPlan remotePowerPlan;

    /**
     * 是否需要重新获取设备信息
     */
    private boolean refreshDevice;
    /**
     * 是否需要重新获取kvm信息
     */
    private boolean refreshKvmInfo;
    /**
     * Set independently of refreshKvmInfo; storing new data here does not clear that flag.
     */
    private RemoteKvmInfo remoteKvmInfo;
    private String avatarType;
    private String localAvatarImageUrl;

    public String getAvatarType() {
        return avatarType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getLocalAvatarImageUrl() {
        return localAvatarImageUrl;
    }

    public String getMac() {
        return mac;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public RemoteExtend getRemoteExtend() {
        return remoteExtend;
    }

    public RemoteHostInfo getRemoteHostInfo() {
        return remoteHostInfo;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public RemoteInfo getRemoteInfo() {
        return remoteInfo;
    }

    public RemoteKvmConfig getRemoteKvmConfig() {
        return remoteKvmConfig;
    }

    public RemoteKvmInfo getRemoteKvmInfo() {
        return remoteKvmInfo;
    }

    public RemoteLicense getRemoteLicense() {
        return remoteLicense;
    }

    public RemotePowerPlan getRemotePowerPlan() {
        return remotePowerPlan;
    }

    public RemoteStatus getRemoteStatus() {
        return remoteStatus;
    }

    public RemoteUser getRemoteUser() {
        return remoteUser;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public WakeUpInfo getWakeUpInfo() {
        return wakeUpInfo;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isLimitControl() {
        return limitControl;
    }

    public boolean isMobGranted() {
        return mobGranted;
    }

    public boolean isRefreshDevice() {
        return refreshDevice;
    }

    public boolean isRefreshKvmInfo() {
        return refreshKvmInfo;
    }

    public void setAvatarType(String avatarType) {
        this.avatarType = avatarType;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLimitControl(boolean limitControl) {
        this.limitControl = limitControl;
    }

    public void setLocalAvatarImageUrl(String localAvatarImageUrl) {
        this.localAvatarImageUrl = localAvatarImageUrl;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMobGranted(boolean mobGranted) {
        this.mobGranted = mobGranted;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setRefreshDevice(boolean refreshDevice) {
        this.refreshDevice = refreshDevice;
    }

    public void setRefreshKvmInfo(boolean refreshKvmInfo) {
        this.refreshKvmInfo = refreshKvmInfo;
    }

    public void setRemoteExtend(RemoteExtend remoteExtend) {
        this.remoteExtend = remoteExtend;
    }

    public void setRemoteHostInfo(RemoteHostInfo remoteHostInfo) {
        this.remoteHostInfo = remoteHostInfo;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setRemoteInfo(RemoteInfo remoteInfo) {
        this.remoteInfo = remoteInfo;
    }

    public void setRemoteKvmConfig(RemoteKvmConfig remoteKvmConfig) {
        this.remoteKvmConfig = remoteKvmConfig;
    }

    public void setRemoteKvmInfo(RemoteKvmInfo remoteKvmInfo) {
        this.remoteKvmInfo = remoteKvmInfo;
    }

    public void setRemoteLicense(RemoteLicense remoteLicense) {
        this.remoteLicense = remoteLicense;
    }

    public void setRemotePowerPlan(RemotePowerPlan remotePowerPlan) {
        this.remotePowerPlan = remotePowerPlan;
    }

    public void setRemoteStatus(RemoteStatus remoteStatus) {
        this.remoteStatus = remoteStatus;
    }

    public void setRemoteUser(RemoteUser remoteUser) {
        this.remoteUser = remoteUser;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setWakeUpInfo(WakeUpInfo wakeUpInfo) {
        this.wakeUpInfo = wakeUpInfo;
    }

    /**
     * Object.clone copies field by field, so primitives and string references are copied while
     * nested objects stay shared: changing a field inside the clone's RemoteStatus changes it for
     * the original too, but calling setRemoteStatus on the clone does not.
     */
    @NonNull
    public RemoteDevice clone() {
        Object mObject = null;
        try {
            // Because the class implements Cloneable, Object.clone does not raise
            // CloneNotSupportedException here; the catch only prints the trace.
            mObject = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // If no copy was made, mObject is still null and the instanceof test fails, so the method
        // returns this, and the caller then holds the original object.
        if (mObject instanceof RemoteDevice) {
            return (RemoteDevice) mObject;
        }
        return this;
    }
}
