package com.syteno.stencil.bean;

import com.tuya.smart.android.device.bean.AlarmTimerBean;
import java.util.List;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class AlarmTimerWrapperBean implements android.os.Parcelable {
    private List<AlarmDpBean> alarmDpBeanList;
    private AlarmTimerBean alarmTimerBean;
    private String devId;
    private long groupId;
    private String gwId;
    private int mode;
    public AlarmTimerWrapperBean() {
    }
    public AlarmTimerBean getAlarmTimerBean() {
        return alarmTimerBean;
    }
    public String getDevId() {
        return devId;
    }
    public void setAlarmDpBeanList(List<AlarmDpBean> alarmDpBeanList) {
        this.alarmDpBeanList = alarmDpBeanList;
    }
    public void setAlarmTimerBean(AlarmTimerBean alarmTimerBean) {
        this.alarmTimerBean = alarmTimerBean;
    }
    public void setDevId(String devId) {
        this.devId = devId;
    }
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
    public void setGwId(String gwId) {
        this.gwId = gwId;
    }
    public void setMode(int mode) {
        this.mode = mode;
    }
    public List<AlarmDpBean> getAlarmDpBeanList() {
        return alarmDpBeanList;
    }
    public long getGroupId() {
        return groupId;
    }
    public String getGwId() {
        return gwId;
    }
    public int getMode() {
        return mode;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeSerializable(alarmDpBeanList == null ? null : new java.util.ArrayList<>(alarmDpBeanList));
        dest.writeParcelable(alarmTimerBean, flags);
        dest.writeString(devId);
        dest.writeLong(groupId);
        dest.writeString(gwId);
        dest.writeInt(mode);
    }
    @SuppressWarnings("unchecked")
    public static final Creator<AlarmTimerWrapperBean> CREATOR = new Creator<AlarmTimerWrapperBean>() {
        @Override
        public AlarmTimerWrapperBean createFromParcel(android.os.Parcel in) {
            AlarmTimerWrapperBean bean = new AlarmTimerWrapperBean();
            bean.alarmDpBeanList = (List<AlarmDpBean>) in.readSerializable();
            bean.alarmTimerBean = in.readParcelable(AlarmTimerBean.class.getClassLoader());
            bean.devId = in.readString();
            bean.groupId = in.readLong();
            bean.gwId = in.readString();
            bean.mode = in.readInt();
            return bean;
        }
        @Override
        public AlarmTimerWrapperBean[] newArray(int size) {
            return new AlarmTimerWrapperBean[size];
        }
    };
}
