/*
 * Holds a free user's limits: a limit duration, a remind_nodes string, an ad guide enabled flag
 * and an ad guide added time. It moves them between Android components as a Parcelable.
 * writeToParcel and readFromParcel must walk the same four values in the same order: long, string,
 * byte, long.
 */
package com.brivatia.sunlogin.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 免费用户转到限制
 */
public class FreeLimitInfo implements Parcelable {
    /**
     * limit_duration
     */
    private long limit_duration;
    /**
     * remind_nodes
     */
    private String remind_nodes;
    /**
     * adGuideEnable
     */
    private boolean adGuideEnable;
    /**
     * adGuideAddTime
     */
    private long adGuideAddTime;

    /**
     * Used by CREATOR; delegates to readFromParcel, so the parcel must hold data written by
     * writeToParcel.
     */
    public FreeLimitInfo(Parcel source) {
        readFromParcel(source);
    }

    public FreeLimitInfo() {
    }

    public static final Creator<FreeLimitInfo> CREATOR = new Creator<FreeLimitInfo>() {
        @Override
        public FreeLimitInfo createFromParcel(Parcel source) {
            return new FreeLimitInfo(source);
        }

        @Override
        public FreeLimitInfo[] newArray(int size) {
            return new FreeLimitInfo[size];
        }
    };

    public long getAdGuideAddTime() {
        return adGuideAddTime;
    }

    public long getLimit_duration() {
        return limit_duration;
    }

    public String getRemind_nodes() {
        return remind_nodes;
    }

    public boolean isAdGuideEnable() {
        return adGuideEnable;
    }

    /**
     * The flag is read back as a byte where any nonzero value means true. The order long, string,
     * byte, long must match writeToParcel, or every later value lands in the wrong field.
     */
    public void readFromParcel(Parcel source) {
        this.limit_duration = source.readLong();
        this.remind_nodes = source.readString();
        this.adGuideEnable = source.readByte() != 0;
        this.adGuideAddTime = source.readLong();
    }

    public void setAdGuideAddTime(long adGuideAddTime) {
        this.adGuideAddTime = adGuideAddTime;
    }

    public void setAdGuideEnable(boolean adGuideEnable) {
        this.adGuideEnable = adGuideEnable;
    }

    public void setLimit_duration(long limit_duration) {
        this.limit_duration = limit_duration;
    }

    public void setRemind_nodes(String remind_nodes) {
        this.remind_nodes = remind_nodes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.limit_duration);
        dest.writeString(this.remind_nodes);
        // Encodes the flag as one byte, 1 for true and 0 for false. For example, true is written
        // as 1, and readFromParcel turns 1 != 0 back into true.
        dest.writeByte(this.adGuideEnable ? (byte) 1 : (byte) 0);
        dest.writeLong(this.adGuideAddTime);
    }
}
