/*
 * Parcelable bean that carries a device's Wi-Fi and wired network settings, plus its sn, between
 * Android components. writeToParcel writes two ints and eight strings in a fixed order, and both
 * the Parcel constructor and readFromParcel read them back in that same order. Parcel carries no
 * field names, so any field that is added or moved must change all three methods together. The
 * no-argument constructor leaves fields at their defaults for the setters to fill.
 */
package com.brivatia.sunlogin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NetWayBean implements Parcelable {
    /**
     * The Parcelable contract requires this: Android calls createFromParcel to rebuild an instance
     * and newArray to size typed arrays.
     */
    public static final Creator<NetWayBean> CREATOR = new Creator<NetWayBean>() {
        @Override
        public NetWayBean createFromParcel(Parcel parcel) {
            return new NetWayBean(parcel);
        }

        @Override
        public NetWayBean[] newArray(int i) {
            // Returns an array of the given length whose slots are all null; the caller fills
            // them.
            return new NetWayBean[i];
        }
    };
    /**
     * 网络模式
     */
    private int net_inter;
    /**
     * 当前链接wifi名
     */
    private String wifi_ssid;
    /**
     * 当前wlan0 分配的IP地址
     */
    private String wifi_ip;
    /**
     * 有线ip地址
     */
    private String wired_ip;
    /**
     * 有线DNS
     */
    private String wired_dns;
    /**
     * 有线网关
     */
    private String wired_gateway;
    /**
     * 有线子网掩码
     */
    private String wired_netmask;
    /**
     * 有线类型
     */
    private String wired_proto;
    /**
     * 当前使用的网卡
     */
    private int inter;
    /**
     * 设备sn
     */
    private String sn;

    /**
     * Reads in exactly the writeToParcel order: net_inter, the seven strings from wifi_ssid to
     * wired_proto, then inter, then sn. Any mismatch shifts every later field.
     */
    public NetWayBean(Parcel in) {
        net_inter = in.readInt();
        wifi_ssid = in.readString();
        wifi_ip = in.readString();
        wired_ip = in.readString();
        wired_dns = in.readString();
        wired_gateway = in.readString();
        wired_netmask = in.readString();
        wired_proto = in.readString();
        inter = in.readInt();
        sn = in.readString();
    }

    public int getInter() {
        return inter;
    }

    public int getNet_inter() {
        return net_inter;
    }

    public String getSn() {
        return sn;
    }

    public String getWifi_ip() {
        return wifi_ip;
    }

    public String getWifi_ssid() {
        return wifi_ssid;
    }

    public String getWired_dns() {
        return wired_dns;
    }

    public String getWired_gateway() {
        return wired_gateway;
    }

    public String getWired_ip() {
        return wired_ip;
    }

    public String getWired_netmask() {
        return wired_netmask;
    }

    public String getWired_proto() {
        return wired_proto;
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents, such as file descriptors, in the parcel.
        return 0;
    }

    /**
     * Repeats the constructor's reads on an existing object and overwrites every field. It is not
     * a Parcelable interface method, so callers invoke it directly.
     */
    public void readFromParcel(Parcel parcel) {
        this.net_inter = parcel.readInt();
        this.wifi_ssid = parcel.readString();
        this.wifi_ip = parcel.readString();
        this.wired_ip = parcel.readString();
        this.wired_dns = parcel.readString();
        this.wired_gateway = parcel.readString();
        this.wired_netmask = parcel.readString();
        this.wired_proto = parcel.readString();
        this.inter = parcel.readInt();
        this.sn = parcel.readString();
    }

    public void setInter(int inter) {
        this.inter = inter;
    }

    public void setNet_inter(int net_inter) {
        this.net_inter = net_inter;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setWifi_ip(String wifi_ip) {
        this.wifi_ip = wifi_ip;
    }

    public void setWifi_ssid(String wifi_ssid) {
        this.wifi_ssid = wifi_ssid;
    }

    public void setWired_dns(String wired_dns) {
        this.wired_dns = wired_dns;
    }

    public void setWired_gateway(String wired_gateway) {
        this.wired_gateway = wired_gateway;
    }

    public void setWired_ip(String wired_ip) {
        this.wired_ip = wired_ip;
    }

    public void setWired_netmask(String wired_netmask) {
        this.wired_netmask = wired_netmask;
    }

    public void setWired_proto(String wired_proto) {
        this.wired_proto = wired_proto;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.net_inter);
        parcel.writeString(this.wifi_ssid);
        parcel.writeString(this.wifi_ip);
        parcel.writeString(this.wired_ip);
        parcel.writeString(this.wired_dns);
        parcel.writeString(this.wired_gateway);
        parcel.writeString(this.wired_netmask);
        parcel.writeString(this.wired_proto);
        parcel.writeInt(this.inter);
        // sn is written last, after inter, so readers must take the int before the final string.
        parcel.writeString(this.sn);
    }

    /**
     * Leaves the ints at 0 and the strings null until setters run.
     */
    public NetWayBean(){}
}
