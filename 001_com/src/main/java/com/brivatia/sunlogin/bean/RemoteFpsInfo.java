/*
 * Holds four integer frame-rate settings, one default and three for named modes, and moves them
 * through Android parcels in a fixed order: defaultFps, hd, game, extreme.
 */
package com.brivatia.sunlogin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteFpsInfo implements Parcelable {
    public static final Creator<RemoteFpsInfo> CREATOR = new Creator<RemoteFpsInfo>() {
        @Override
        public RemoteFpsInfo createFromParcel(Parcel source) {
            return new RemoteFpsInfo(source);
        }

        @Override
        public RemoteFpsInfo[] newArray(int size) {
            return new RemoteFpsInfo[size];
        }
    };
    private int defaultFps;
    private int hd;
    private int game;
    private int extreme;

    public int getDefaultFps() {
        return defaultFps;
    }

    public void setDefaultFps(int defaultFps) {
        this.defaultFps = defaultFps;
    }

    public int getHd() {
        return hd;
    }

    public void setHd(int hd) {
        this.hd = hd;
    }

    public int getGame() {
        return game;
    }

    public void setGame(int game) {
        this.game = game;
    }

    public int getExtreme() {
        return extreme;
    }

    public void setExtreme(int extreme) {
        this.extreme = extreme;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four ints with no markers or nulls; the Parcel constructor and readFromParcel read them
        // back in this exact order, so swapping two lines here would silently swap those settings
        // on the receiving side.
        dest.writeInt(this.defaultFps);
        dest.writeInt(this.hd);
        dest.writeInt(this.game);
        dest.writeInt(this.extreme);
    }

    /**
     * Overwrites all four values of an existing instance; unlike the constructor, it reuses the
     * object.
     */
    public void readFromParcel(Parcel source) {
        this.defaultFps = source.readInt();
        this.hd = source.readInt();
        this.game = source.readInt();
        this.extreme = source.readInt();
    }

    /**
     * All four values start at 0 until set.
     */
    public RemoteFpsInfo() {
    }

    public RemoteFpsInfo(Parcel in) {
        this.defaultFps = in.readInt();
        this.hd = in.readInt();
        this.game = in.readInt();
        this.extreme = in.readInt();
    }

}
