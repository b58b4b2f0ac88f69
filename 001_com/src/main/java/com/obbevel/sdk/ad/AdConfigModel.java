/*
 * Parcelable bundle of three strings, one per ad format (splash, reward and full-screen video),
 * used as the values of ConfigModel's ad_map. Writing and reading both follow the order splash,
 * reward, fullscreenVideo, and the two must match.
 */
package com.obbevel.sdk.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class AdConfigModel implements Parcelable {
    public String splash;
    public String reward;
    public String fullscreenVideo;

    /**
     * Leaves every field null until it is assigned.
     */
    public AdConfigModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(splash);
        dest.writeString(reward);
        dest.writeString(fullscreenVideo);
    }

    public AdConfigModel(Parcel in) {
        splash = in.readString();
        reward = in.readString();
        fullscreenVideo = in.readString();
    }

    /**
     * ConfigModel's readHashMap rebuilds ad_map values through this CREATOR.
     */
    @SuppressWarnings({"RedundantNoArgConstructor", "CanBeFinal"})
    public static final Creator<AdConfigModel> CREATOR = new Creator<AdConfigModel>() {
        @Override
        public AdConfigModel createFromParcel(Parcel in) {
            return new AdConfigModel(in);
        }

        @Override
        public AdConfigModel[] newArray(int size) {
            return new AdConfigModel[size];
        }
    };
}
