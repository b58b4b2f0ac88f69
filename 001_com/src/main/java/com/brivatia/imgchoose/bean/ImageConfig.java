/*
 * Carries picker options across an Intent as a Parcelable. writeToParcel stores the three booleans
 * as single bytes (1 or 0) and then maxCount as an int. The Parcel constructor, reached through
 * CREATOR, reads them back in the same order, treating any nonzero byte as true.
 */
package com.brivatia.imgchoose.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageConfig implements Parcelable {
    public boolean singleChoice;
    public boolean cameraEnabled;
    public boolean sortDescending;
    /**
     * ImageChooseActivity uses this only in multi-choice mode and replaces it with 0 when
     * singleChoice is set.
     */
    public int maxCount;

    public ImageConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(singleChoice ? (byte) 1 : (byte) 0);
        dest.writeByte(cameraEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(sortDescending ? (byte) 1 : (byte) 0);
        dest.writeInt(maxCount);
    }

    public ImageConfig(Parcel in) {
        // 保证读取顺序一致性
        singleChoice = in.readByte() != 0;
        cameraEnabled = in.readByte() != 0;
        sortDescending = in.readByte() != 0;
        maxCount = in.readInt();
    }

    public static final Parcelable.Creator<ImageConfig> CREATOR = new Parcelable.Creator<ImageConfig>() {
        @Override
        public ImageConfig createFromParcel(Parcel source) {
            return new ImageConfig(source);
        }

        @Override
        public ImageConfig[] newArray(int size) {
            return new ImageConfig[size];
        }
    };
}
