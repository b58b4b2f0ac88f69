/*
 * Holds a list of URL strings and a tag and makes them Parcelable, so they can be written to a
 * Parcel and rebuilt from it. writeToParcel writes the list first and then the tag, and the Parcel
 * constructor reads them back in the same order. Any field added later must be written and read at
 * the same place in both.
 */
package com.tuya.device.base.info.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductImageBean implements Parcelable {

    private List<String> urlList;
    private String tag;

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.urlList);
        dest.writeString(this.tag);
    }

    public ProductImageBean() {
    }

    protected ProductImageBean(Parcel in) {
        // A null list written by writeStringList reads back as null here.
        this.urlList = in.createStringArrayList();
        this.tag = in.readString();
    }

    /**
     * Android finds the creator by the field name CREATOR when unparceling, so the name must stay
     * unchanged.
     */
    public static final Parcelable.Creator<ProductImageBean> CREATOR = new Parcelable.Creator<ProductImageBean>() {
        @Override
        public ProductImageBean createFromParcel(Parcel source) {
            return new ProductImageBean(source);
        }

        @Override
        public ProductImageBean[] newArray(int size) {
            return new ProductImageBean[size];
        }
    };
}
