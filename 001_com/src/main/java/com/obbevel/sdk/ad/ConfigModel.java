/*
 * Parcelable root configuration holding channel values, per-key ad settings in ad_map, two close
 * configs and extra info strings. writeToParcel and the Parcel constructor must follow the same
 * order: isChannelUser, ad_map, gdtEnableCollectApp, wxOpenId, chnInt, mInfo, channel, then the
 * reward and insert close configs.
 */
package com.obbevel.sdk.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ConfigModel implements Parcelable {
    public int isChannelUser;
    public HashMap<String, AdConfigModel> ad_map;
    public AdCloseConfig rewardAdCloseCfg;
    public AdCloseConfig insertAdCloseCfg;
    /**
     * True for instances made with the no-arg constructor; the Parcel constructor overwrites it
     * from the stored byte.
     */
    public boolean gdtEnableCollectApp = true;
    public String wxOpenId;
    public int chnInt;
    public HashMap<String, String> mInfo;
    public String channel;

    public ConfigModel() {
    }

    @Override
    public String toString() {
        // The two close configs are not included in this text.
        return "ConfigModel{" +
                "isChannelUser=" + isChannelUser +
                ", ad_map=" + ad_map +
                ", gdtEnableCollectApp=" + gdtEnableCollectApp +
                ", wxOpenId='" + wxOpenId + '\'' +
                ", chnInt=" + chnInt +
                ", mInfo=" + mInfo +
                ", channel='" + channel + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isChannelUser);
        // writeMap writes each value through writeValue, so AdConfigModel entries go in as
        // Parcelables. A null map is written as length -1 and read back as null.
        dest.writeMap(ad_map);
        dest.writeByte((byte) (gdtEnableCollectApp ? 1 : 0));
        dest.writeString(wxOpenId);
        dest.writeInt(chnInt);
        dest.writeMap(mInfo);
        dest.writeString(channel);
        // writeParcelable writes a null config as a null class name and readParcelable returns
        // null for it, so a missing close config survives the round trip.
        dest.writeParcelable(rewardAdCloseCfg, flags);
        dest.writeParcelable(insertAdCloseCfg, flags);
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public ConfigModel(Parcel in) {
        isChannelUser = in.readInt();
        // This class's loader is used to find AdConfigModel when the map values are read back.
        ad_map = in.readHashMap(getClass().getClassLoader());
        gdtEnableCollectApp = in.readByte() != 0;
        wxOpenId = in.readString();
        chnInt = in.readInt();
        mInfo = in.readHashMap(getClass().getClassLoader());
        channel = in.readString();
        rewardAdCloseCfg = in.readParcelable(AdCloseConfig.class.getClassLoader());
        insertAdCloseCfg = in.readParcelable(AdCloseConfig.class.getClassLoader());
    }

    @SuppressWarnings("CanBeFinal")
    public static final Creator<ConfigModel> CREATOR = new Creator<ConfigModel>() {
        @Override
        public ConfigModel createFromParcel(Parcel in) {
            return new ConfigModel(in);
        }

        @Override
        public ConfigModel[] newArray(int size) {
            return new ConfigModel[size];
        }
    };
}
