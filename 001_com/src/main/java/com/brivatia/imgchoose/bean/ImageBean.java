package com.brivatia.imgchoose.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 一张本地图片：文件路径、媒体库里的content uri、添加时间
 */
public class ImageBean implements Parcelable {
    private String path;
    private Uri uri;
    private long date;

    public ImageBean(String path, Uri uri, long date) {
        this.path = path;
        this.uri = uri;
        this.date = date;
    }

    protected ImageBean(Parcel in) {
        path = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        date = in.readLong();
    }

    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel in) {
            return new ImageBean(in);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * 图片的来源：文件路径
     */
    public String getSourcePath() {
        return path;
    }

    public long getDate() {
        return date;
    }

    /**
     * 同一路径即同一张图片
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageBean)) {
            return false;
        }
        return TextUtils.equals(path, ((ImageBean) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
        dest.writeLong(date);
    }
}
