/*
 * Parcelable bean that reports a device's connectivity as four boolean flags and nine text fields.
 * writeToParcel stores each flag as one byte, 1 for true and 0 for false, then writes the strings.
 * The Parcel constructor and readFromParcel read the same sequence back and turn any non-zero byte
 * into true. Because Parcel carries no field names, all three methods must keep one order. The
 * no-argument constructor leaves the flags false and the strings null for the setters to fill.
 */
package com.brivatia.sunlogin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NetWorkInfo implements Parcelable {
    /**
     * Android's Parcelable machinery uses this to rebuild instances through the Parcel constructor
     * below.
     */
    public static final Creator<NetWorkInfo> CREATOR = new Creator<NetWorkInfo>() {
        @Override
        public NetWorkInfo createFromParcel(Parcel parcel) {
            return new NetWorkInfo(parcel);
        }

        @Override
        public NetWorkInfo[] newArray(int i) {
            return new NetWorkInfo[i];
        }
    };
    private boolean isConnected;
    private boolean isEther_insert;
    private boolean isMobileInsert;
    private boolean isWifiModule;
    private String ether_ip;
    private String iccid;
    /**
     * 网络类型
     */
    private String type;
    private String mac;
    private String mobileSignal;
    private String operator;
    private String signal;
    private String ssid;
    private String wlan_ip;

    /**
     * Flags are read as isWifiModule, isConnected, isMobileInsert, isEther_insert, which differs
     * from the field declaration order. The strings follow as operator, type, mac, signal, ssid,
     * ether_ip, wlan_ip, mobileSignal, iccid.
     */
    public NetWorkInfo(Parcel in) {
        // Any non-zero byte reads as true; for example, 1 gives true and 0 gives false.
        isWifiModule = in.readByte() != 0;
        isConnected = in.readByte() != 0;
        isMobileInsert = in.readByte() != 0;
        isEther_insert = in.readByte() != 0;
        operator = in.readString();
        type = in.readString();
        mac = in.readString();
        signal = in.readString();
        ssid = in.readString();
        ether_ip = in.readString();
        wlan_ip = in.readString();
        mobileSignal = in.readString();
        iccid = in.readString();
    }

    public String getEther_ip() {
        return this.ether_ip;
    }

    public String getIccid() {
        return iccid;
    }

    public String getMac() {
        return mac;
    }

    public String getMobileSignal() {
        return mobileSignal;
    }

    public String getOperator() {
        return operator;
    }

    public String getSignal() {
        return signal;
    }

    public String getSsid() {
        return ssid;
    }

    public String getType() {
        return type;
    }

    public String getWlan_ip() {
        return wlan_ip;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isEther_insert() {
        return isEther_insert;
    }

    public boolean isMobileInsert() {
        return isMobileInsert;
    }

    public boolean isWifiModule() {
        return isWifiModule;
    }

    /**
     * Performs the same reads as the Parcel constructor on an existing instance and overwrites
     * every field. It must stay in step with writeToParcel.
     */
    public void readFromParcel(Parcel parcel) {
        this.isWifiModule = parcel.readByte() != 0;
        this.isConnected = parcel.readByte() != 0;
        this.isMobileInsert = parcel.readByte() != 0;
        this.isEther_insert = parcel.readByte() != 0;
        this.operator = parcel.readString();
        this.type = parcel.readString();
        this.mac = parcel.readString();
        this.signal = parcel.readString();
        this.ssid = parcel.readString();
        this.ether_ip = parcel.readString();
        this.wlan_ip = parcel.readString();
        this.mobileSignal = parcel.readString();
        this.iccid = parcel.readString();
    }

    public void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public void setEther_insert(boolean isEther_insert) {
        this.isEther_insert = isEther_insert;
    }

    public void setEther_ip(String ether_ip) {
        this.ether_ip = ether_ip;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMobileInsert(boolean isMobileInsert) {
        this.isMobileInsert = isMobileInsert;
    }

    public void setMobileSignal(String mobileSignal) {
        this.mobileSignal = mobileSignal;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWifiModule(boolean isWifiModule) {
        this.isWifiModule = isWifiModule;
    }

    public void setWlan_ip(String wlan_ip) {
        this.wlan_ip = wlan_ip;
    }

    @Override
    public String toString() {
        // Leaves out operator, type, mobileSignal and iccid, so the output shows only the four
        // flags, mac, signal, ssid and the two addresses.
        return "NetWorkInfo{isWifiModule=" + this.isWifiModule + ", isConnected=" + this.isConnected + ", isMobileInsert=" + this.isMobileInsert + ", isEther_insert=" + this.isEther_insert + ", mac='" + this.mac + '\'' + ", signal='" + this.signal + '\'' + ", ssid='" + this.ssid + '\'' + ", ether_ip='" + this.ether_ip + '\'' + ", wlan_ip='" + this.wlan_ip + '\'' + '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each boolean goes out as a single byte through writeByte, matching the != 0 tests on the
        // read side.
        parcel.writeByte(this.isWifiModule ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.isConnected ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.isMobileInsert ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.isEther_insert ? (byte) 1 : (byte) 0);
        // Strings follow the four flag bytes, in the order both readers expect; a null string is
        // written and read back as null by Parcel.
        parcel.writeString(this.operator);
        parcel.writeString(this.type);
        parcel.writeString(this.mac);
        parcel.writeString(this.signal);
        parcel.writeString(this.ssid);
        parcel.writeString(this.ether_ip);
        parcel.writeString(this.wlan_ip);
        parcel.writeString(this.mobileSignal);
        parcel.writeString(this.iccid);
    }

    /**
     * Leaves the flags false and the strings null until setters run.
     */
    public NetWorkInfo(){}
}
