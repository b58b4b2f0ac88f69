/*
 * Holds the saved identity and temporary password details for one remote host and passes them
 * between Android components as a Parcelable. All six string fields travel in one fixed order, and
 * getHostInfo builds a display label from the host name and description.
 */
package com.brivatia.sunlogin.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SaveCreditBean implements Parcelable {

    public static final Creator<SaveCreditBean> CREATOR = new Creator<SaveCreditBean>() {
        @Override
        public SaveCreditBean createFromParcel(Parcel source) {
            return new SaveCreditBean(source);
        }

        @Override
        public SaveCreditBean[] newArray(int size) {
            return new SaveCreditBean[size];
        }
    };
    private String client_id;
    private String host_desc;
    private String host_name;
    private String remote_id;
    private String tempory_pwd;
    private String user_id;

    public SaveCreditBean() {
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getHost_desc() {
        return host_desc;
    }

    public void setHost_desc(String host_desc) {
        this.host_desc = host_desc;
    }

    public String getHost_name() {
        return host_name;
    }

    public void setHost_name(String host_name) {
        this.host_name = host_name;
    }

    public String getRemote_id() {
        return remote_id;
    }

    public void setRemote_id(String remote_id) {
        this.remote_id = remote_id;
    }

    public String getTempory_pwd() {
        return tempory_pwd;
    }

    public void setTempory_pwd(String tempory_pwd) {
        this.tempory_pwd = tempory_pwd;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Builds "name(desc)". With host_name "PC" and host_desc "Office" it returns "PC(Office)";
     * with an empty description it returns just "PC"; with both empty or null it returns "". With
     * only a description it returns "(Office)", because a null name becomes an empty string.
     */
    public String getHostInfo() {
        if (TextUtils.isEmpty(host_name) && TextUtils.isEmpty(host_desc)) return "";
        if (TextUtils.isEmpty(host_desc)) return host_name;
        return (host_name == null ? "" : host_name) + "(" + host_desc + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel source) {
        this.client_id = source.readString();
        this.host_desc = source.readString();
        this.host_name = source.readString();
        this.remote_id = source.readString();
        this.tempory_pwd = source.readString();
        this.user_id = source.readString();
    }

    /**
     * Writes all six strings in the order client_id, host_desc, host_name, remote_id, tempory_pwd,
     * user_id; both read paths depend on this order, and nulls come back as null after the round
     * trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.client_id);
        dest.writeString(this.host_desc);
        dest.writeString(this.host_name);
        dest.writeString(this.remote_id);
        dest.writeString(this.tempory_pwd);
        dest.writeString(this.user_id);
    }

    /**
     * Reads the six strings back in the write order and mirrors readFromParcel, which refills an
     * existing instance instead.
     */
    public SaveCreditBean(Parcel in) {
        this.client_id = in.readString();
        this.host_desc = in.readString();
        this.host_name = in.readString();
        this.remote_id = in.readString();
        this.tempory_pwd = in.readString();
        this.user_id = in.readString();
    }
}
