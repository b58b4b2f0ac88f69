/*
 * Carries one Wi-Fi network's signal level, encryption flag, SSID, MAC address and IP, and can be
 * passed between Android components as a Parcel. writeToParcel writes the five fields in a fixed
 * order. The Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.brivatia.sunlogin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WiFiInfo implements Parcelable {

    private int singallevel;// 信号强度
    private boolean encryption;// 是否加密
    private String ssid;
    private String macAddress;
    private String wifi_ip;

    public String getMacAddress() {
        return macAddress;
    }

    public int getSingallevel() {
        return singallevel;
    }

    public String getSsid() {
        return ssid;
    }

    public String getWifi_ip() {
        return wifi_ip;
    }

    /** Same as isEncryption(). */
    public boolean getEncryption() {
        return encryption;
    }

    public boolean isEncryption() {
        return encryption;
    }

    public void setEncryption(boolean encryption) {
        this.encryption = encryption;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setSingallevel(int singallevel) {
        this.singallevel = singallevel;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setWifi_ip(String wifi_ip) {
        this.wifi_ip = wifi_ip;
    }

    public WiFiInfo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in WiFiInfo(Parcel); adding or moving a field
        // on one side only would shift every later read.
        dest.writeInt(this.singallevel);
        // The boolean is stored as byte 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.encryption ? (byte) 1 : (byte) 0);
        dest.writeString(this.ssid);
        dest.writeString(this.macAddress);
        dest.writeString(this.wifi_ip);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * This constructor leaves wifi_ip null; call setWifi_ip afterwards if the IP should be carried
     * through a Parcel.
     */
    public WiFiInfo(int singallevel, boolean encryption, String ssid, String macAddress) {
        this.singallevel = singallevel;
        this.encryption = encryption;
        this.ssid = ssid;
        this.macAddress = macAddress;
    }

    public WiFiInfo(Parcel in) {
        this.singallevel = in.readInt();
        this.encryption = in.readByte() != 0;
        this.ssid = in.readString();
        this.macAddress = in.readString();
        this.wifi_ip = in.readString();

    }

    public static final Parcelable.Creator<WiFiInfo> CREATOR = new Parcelable.Creator<WiFiInfo>() {
        @Override
        public WiFiInfo createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so it stays correct only while that constructor
            // matches writeToParcel.
            return new WiFiInfo(source);
        }

        @Override
        public WiFiInfo[] newArray(int size) {
            return new WiFiInfo[size];
        }
    };
}
