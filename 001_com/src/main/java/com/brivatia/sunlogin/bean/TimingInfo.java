package com.brivatia.sunlogin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Implements both Parcelable and Serializable, so it can be passed by either mechanism. It is also
 * kept inside the Serializable SocketInitParams.
 */
public class TimingInfo implements Parcelable, Serializable {

    private int time;
    private int action;
    private int repeat;
    private int enabled;
    private int timeId;

    /**
     * The only value constructor that sets timeId; the four-argument one leaves it at 0.
     */
    public TimingInfo(int time, int action, int repeat, int enabled, int timeId) {
        this.time = time;
        this.action = action;
        this.repeat = repeat;
        this.enabled = enabled;
        this.timeId = timeId;
    }


    public int getAction() {
        return action;
    }

    public int getEnabled() {
        return enabled;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getTime() {
        return time;
    }

    public int getTimeId() {
        return timeId;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTimeId(int timeId) {
        this.timeId = timeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes time, action, repeat, enabled and timeId in that order. The Parcel constructor must read the
     * same fields in the same order, or values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.time);
        dest.writeInt(this.action);
        dest.writeInt(this.repeat);
        dest.writeInt(this.enabled);
        dest.writeInt(this.timeId);
    }

    public TimingInfo(int time, int action, int repeat, int enabled) {
        this.time = time;
        this.action = action;
        this.repeat = repeat;
        this.enabled = enabled;
    }

    /**
     * Reads the five ints in exactly the order writeToParcel writes them.
     */
    public TimingInfo(Parcel in) {
        this.time = in.readInt();
        this.action = in.readInt();
        this.repeat = in.readInt();
        this.enabled = in.readInt();
        this.timeId = in.readInt();
    }

    /**
     * Android locates this creator through the public static field named CREATOR, so the name must
     * not change.
     */
    public static final Parcelable.Creator<TimingInfo> CREATOR = new Parcelable.Creator<TimingInfo>() {
        @Override
        public TimingInfo createFromParcel(Parcel source) {
            return new TimingInfo(source);
        }

        @Override
        public TimingInfo[] newArray(int size) {
            return new TimingInfo[size];
        }
    };
}
