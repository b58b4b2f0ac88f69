/*
 * Parcelable holder for a show flag and three tip strings. writeToParcel and the Parcel
 * constructor must keep the same field order (show, openTips, finishTips, rewardTips), or values
 * land in the wrong fields.
 */
package com.obbevel.sdk.ad;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("CanBeFinal")
public class AdCloseConfig implements Parcelable {
    public boolean show;
    public String openTips;
    public String finishTips;
    public String rewardTips;

    public AdCloseConfig(Parcel in) {
        // The boolean travels as one byte, and any nonzero byte reads back as true.
        show = in.readByte() != 0;
        openTips = in.readString();
        finishTips = in.readString();
        rewardTips = in.readString();
    }

    /**
     * Parcel uses this CREATOR to rebuild instances, including the close configs nested in
     * ConfigModel.
     */
    public static final Creator<AdCloseConfig> CREATOR = new Creator<AdCloseConfig>() {
        @Override
        public AdCloseConfig createFromParcel(Parcel in) {
            return new AdCloseConfig(in);
        }

        @Override
        public AdCloseConfig[] newArray(int size) {
            return new AdCloseConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (show ? 1 : 0));
        dest.writeString(openTips);
        dest.writeString(finishTips);
        dest.writeString(rewardTips);
    }
}
