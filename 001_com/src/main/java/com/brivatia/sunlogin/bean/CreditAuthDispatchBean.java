/*
 * Carries the details of one credit authorization between Android components as a Parcelable: user
 * and remote ids, remote and terminal names, client id, platform, mark, authorization id and
 * status, IP location and plugin. writeToParcel flattens the fields in a fixed order. The CREATOR
 * rebuilds an instance through the Parcel constructor, which hands off to readFromParcel to read
 * the fields back in that same order. With the no-argument constructor every field starts at 0 or
 * null and changes only through its setter.
 */
package com.brivatia.sunlogin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditAuthDispatchBean implements Parcelable {
    /**
     * userId and remoteId are the only long fields, and they are written and read first; every
     * field after them is a string.
     */
    private long userId;
    private long remoteId;
    private String remoteName;
    private String clientId;
    private String terminalName;
    /**
     * platform
     */
    private String platform;
    /**
     * mark
     */
    private String mark;
    private String creditAuthId;

    private String creditStatus;
    private String ipLocation;
    /**
     * plugin
     */
    private String plugin;

    /**
     * Called by CREATOR; fills every field by delegating to readFromParcel, so the parcel must be
     * positioned at data that writeToParcel produced.
     */
    public CreditAuthDispatchBean(Parcel source) {
        readFromParcel(source);
    }

    public CreditAuthDispatchBean() {
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray only
     * allocates an array of the requested size with every slot null.
     */
    public static final Creator<CreditAuthDispatchBean> CREATOR = new Creator<CreditAuthDispatchBean>() {
        @Override
        public CreditAuthDispatchBean createFromParcel(Parcel source) {
            return new CreditAuthDispatchBean(source);
        }

        @Override
        public CreditAuthDispatchBean[] newArray(int size) {
            return new CreditAuthDispatchBean[size];
        }
    };

    public String getClientId() {
        return clientId;
    }

    public String getCreditAuthId() {
        return creditAuthId;
    }

    public String getCreditStatus() {
        return creditStatus;
    }

    public String getIpLocation() {
        return ipLocation;
    }

    public String getMark() {
        return mark;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPlugin() {
        return plugin;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Reads two longs and then nine strings, in exactly the order writeToParcel wrote them. Parcel
     * values carry no field names, so swapping two lines or adding a field on only one side shifts
     * every later value into the wrong field. The method is public, so it can also refill an
     * existing instance.
     */
    public void readFromParcel(Parcel source) {
        this.userId = source.readLong();
        this.remoteId = source.readLong();
        this.remoteName = source.readString();
        this.clientId = source.readString();
        this.terminalName = source.readString();
        this.platform = source.readString();
        this.mark = source.readString();
        this.creditAuthId = source.readString();
        this.creditStatus = source.readString();
        this.ipLocation = source.readString();
        this.plugin = source.readString();
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCreditAuthId(String creditAuthId) {
        this.creditAuthId = creditAuthId;
    }

    public void setCreditStatus(String creditStatus) {
        this.creditStatus = creditStatus;
    }

    public void setIpLocation(String ipLocation) {
        this.ipLocation = ipLocation;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. Strings are written as they are, null included, and readString returns a
     * null as null, so unset fields come back unset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeLong(this.remoteId);
        dest.writeString(this.remoteName);
        dest.writeString(this.clientId);
        dest.writeString(this.terminalName);
        dest.writeString(this.platform);
        dest.writeString(this.mark);
        dest.writeString(this.creditAuthId);
        dest.writeString(this.creditStatus);
        dest.writeString(this.ipLocation);
        dest.writeString(this.plugin);
    }

}
