/*
 * Carries two ints, two booleans and a long through Parcel, in the order repeat, time, isPowerOn,
 * haveTiming, nextTime. writeToParcel, the Parcel constructor used by CREATOR and readFromParcel
 * all follow that order, so they must be changed together.
 */
package com.brivatia.sunlogin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MelnoRiaInfo implements Parcelable {

    private int repeat;
    private int time;
    /**
     * The field keeps the is prefix, while its setter is setPowerOn and its getter is isPowerOn.
     */
    private boolean isPowerOn;
    private boolean haveTiming;
    private long nextTime;

    public MelnoRiaInfo() {
    }

    public long getNextTime() {
        return nextTime;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getTime() {
        return time;
    }

    public boolean isHaveTiming() {
        return haveTiming;
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    /**
     * Reuses this instance; the values read replace every field, and nothing from before is kept.
     */
    public void readFromParcel(Parcel in) {
        this.repeat = in.readInt();
        this.time = in.readInt();
        // Any nonzero byte reads as true, so only the 0 written for false maps back to false.
        this.isPowerOn = in.readByte() != 0;
        this.haveTiming = in.readByte() != 0;
        this.nextTime = in.readLong();
    }

    public void setHaveTiming(boolean haveTiming) {
        this.haveTiming = haveTiming;
    }

    public void setNextTime(long nextTime) {
        this.nextTime = nextTime;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(repeat);
        parcel.writeInt(time);
        // Each boolean takes one byte, 1 for true and 0 for false; isPowerOn=true with
        // haveTiming=false writes 1 then 0 before nextTime.
        parcel.writeByte(isPowerOn ? (byte) 1 : 0);
        parcel.writeByte(haveTiming ? (byte) 1 : 0);
        parcel.writeLong(nextTime);
    }

    public MelnoRiaInfo(Parcel in) {
        this.repeat = in.readInt();
        this.time = in.readInt();
        this.isPowerOn = in.readByte() != 0;
        this.haveTiming = in.readByte() != 0;
        this.nextTime = in.readLong();
    }

    public static final Creator<MelnoRiaInfo> CREATOR = new Creator<MelnoRiaInfo>() {
        @Override
        public MelnoRiaInfo createFromParcel(Parcel in) {
            return new MelnoRiaInfo(in);
        }

        @Override
        public MelnoRiaInfo[] newArray(int size) {
            return new MelnoRiaInfo[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }
}
