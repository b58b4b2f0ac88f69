package com.tuya.smart.android.device.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** Stand-in for the smart-home SDK's device timer bean, which can't be had here: what a timer sets and when. */
public class AlarmTimerBean implements Parcelable, Serializable {
    private String aliasName;
    private String groupId;
    private boolean isAppPush;
    private String loops;
    private int status;
    private String time;
    private String timezoneId;
    private String value;

    public AlarmTimerBean() {
    }

    public String getAliasName() {
        return aliasName;
    }
    public String getGroupId() {
        return groupId;
    }
    public boolean isIsAppPush() {
        return isAppPush;
    }
    public String getLoops() {
        return loops;
    }
    public int getStatus() {
        return status;
    }
    public String getTime() {
        return time;
    }
    public String getTimezoneId() {
        return timezoneId;
    }
    public String getValue() {
        return value;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIsAppPush(boolean isAppPush) {
        this.isAppPush = isAppPush;
    }

    public void setLoops(String loops) {
        this.loops = loops;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aliasName);
        dest.writeString(groupId);
        dest.writeInt(isAppPush ? 1 : 0);
        dest.writeString(loops);
        dest.writeInt(status);
        dest.writeString(time);
        dest.writeString(timezoneId);
        dest.writeString(value);
    }

    public static final Creator<AlarmTimerBean> CREATOR = new Creator<AlarmTimerBean>() {
        @Override
        public AlarmTimerBean createFromParcel(Parcel in) {
            AlarmTimerBean bean = new AlarmTimerBean();
            bean.aliasName = in.readString();
            bean.groupId = in.readString();
            bean.isAppPush = in.readInt() == 1;
            bean.loops = in.readString();
            bean.status = in.readInt();
            bean.time = in.readString();
            bean.timezoneId = in.readString();
            bean.value = in.readString();
            return bean;
        }

        @Override
        public AlarmTimerBean[] newArray(int size) {
            return new AlarmTimerBean[size];
        }
    };
}
