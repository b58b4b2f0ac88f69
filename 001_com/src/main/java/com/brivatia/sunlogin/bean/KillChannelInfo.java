/*
 * Carries an account string, a long id and two name strings through Parcel. writeToParcel writes
 * account, killId, osName and pcName in that order. The Parcel constructor used by CREATOR and
 * readFromParcel both read the same order, so a new field must go into all three at the same
 * position.
 */
package com.brivatia.sunlogin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KillChannelInfo implements Parcelable {
    private String account;
    /**
     * Written and read with writeLong and readLong; an int call on one side would shift the
     * strings that follow.
     */
    private long killId;
    private String osName;
    private String pcName;

    public KillChannelInfo() {
    }

    public String getAccount() {
        return account;
    }

    public long getKillId() {
        return killId;
    }

    public String getOsName() {
        return osName;
    }

    public String getPcName() {
        return pcName;
    }

    /**
     * Refills an existing instance instead of creating one. The parcel must be positioned at the
     * start of a block written by writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        this.account = in.readString();
        this.killId = in.readLong();
        this.osName = in.readString();
        this.pcName = in.readString();
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setKillId(long killId) {
        this.killId = killId;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setPcName(String pcName) {
        this.pcName = pcName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.account);
        parcel.writeLong(this.killId);
        parcel.writeString(this.osName);
        parcel.writeString(this.pcName);
    }

    public KillChannelInfo(Parcel in) {
        this.account = in.readString();
        this.killId = in.readLong();
        this.osName = in.readString();
        this.pcName = in.readString();
    }

    public static final Creator<KillChannelInfo> CREATOR = new Creator<KillChannelInfo>() {
        @Override
        public KillChannelInfo createFromParcel(Parcel in) {
            return new KillChannelInfo(in);
        }

        @Override
        public KillChannelInfo[] newArray(int size) {
            return new KillChannelInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 flags no special contents such as file descriptors.
        return 0;
    }
}
