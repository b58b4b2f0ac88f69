/*
 * Holds the result of a service lookup read from XML. code and message map to elements, and every
 * other field maps to an attribute named in its annotation. The object also moves between Android
 * components as a Parcelable, so writeToParcel and the Parcel constructor must keep the same field
 * order and types, or later values land in the wrong fields.
 */
package com.brivatia.sunlogin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.sunlogin.annotation.XmlStream;
import com.brivatia.sunlogin.annotation.XmlStreamAttr;

import java.io.Serializable;

public class P2PService implements Parcelable, Serializable{
    /**
     * The XML name comes from the annotation value, not the Java field name; for example,
     * shifTable is read from the attribute "shiftable".
     */
    @XmlStream("code")
    private int code;
    @XmlStream("message")
    private String message;
    @XmlStreamAttr(typeValue = "isshift")
    private int isShift;
    @XmlStreamAttr(typeValue = "p2pserver")
    private String p2pserver;
    @XmlStreamAttr(typeValue = "forward")
    private String forward;
    @XmlStreamAttr(typeValue = "shiftable")
    private int shifTable;
    /**
     * This is the only long field, so it must use writeLong and readLong. Using an int here would
     * shift every field after it.
     */
    @XmlStreamAttr(typeValue = "remains")
    private long remains;
    @XmlStreamAttr(typeValue = "times")
    private int times;
    @XmlStreamAttr(typeValue = "shifturl")
    private String shifturl;
    @XmlStreamAttr(typeValue = "servername")
    private String servername;
    @XmlStreamAttr(typeValue = "display")
    private int display;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIsShift() {
        return isShift;
    }

    public void setIsShift(int isShift) {
        this.isShift = isShift;
    }

    public String getP2pserver() {
        return p2pserver;
    }

    public void setP2pserver(String p2pserver) {
        this.p2pserver = p2pserver;
    }

    public String getForward() {
        return forward;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public int getShifTable() {
        return shifTable;
    }

    public void setShifTable(int shifTable) {
        this.shifTable = shifTable;
    }

    public long getRemains() {
        return remains;
    }

    public void setRemains(long remains) {
        this.remains = remains;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getShifturl() {
        return shifturl;
    }

    public void setShifturl(String shifturl) {
        this.shifturl = shifturl;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in this order: code, message, isShift, p2pserver, forward, shifTable, remains,
        // times, shifturl, servername, display. The Parcel constructor reads in exactly this
        // order.
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeInt(this.isShift);
        dest.writeString(this.p2pserver);
        dest.writeString(this.forward);
        dest.writeInt(this.shifTable);
        dest.writeLong(this.remains);
        dest.writeInt(this.times);
        dest.writeString(this.shifturl);
        dest.writeString(this.servername);
        dest.writeInt(this.display);
    }

    /**
     * Leaves all numbers at zero and all strings null until they are set.
     */
    public P2PService() {
    }

    /**
     * Used only through CREATOR. Adding or moving a field here requires the same change in
     * writeToParcel.
     */
    protected P2PService(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.isShift = in.readInt();
        this.p2pserver = in.readString();
        this.forward = in.readString();
        this.shifTable = in.readInt();
        this.remains = in.readLong();
        this.times = in.readInt();
        this.shifturl = in.readString();
        this.servername = in.readString();
        this.display = in.readInt();
    }

    /**
     * Android finds this CREATOR by name when it rebuilds instances from a parcel.
     */
    public static final Parcelable.Creator<P2PService> CREATOR = new Parcelable.Creator<P2PService>() {
        @Override
        public P2PService createFromParcel(Parcel source) {
            return new P2PService(source);
        }

        @Override
        public P2PService[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new P2PService[size];
        }
    };
}
