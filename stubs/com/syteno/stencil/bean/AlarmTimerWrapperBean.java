package com.syteno.stencil.bean;

import com.tuya.smart.android.device.bean.AlarmTimerBean;
import java.util.List;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class AlarmTimerWrapperBean implements java.io.Serializable {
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
    public void setAlarmDpBeanList(List<AlarmDpBean> arg0) {
        this.alarmDpBeanList = arg0;
    }
    public void setAlarmTimerBean(AlarmTimerBean arg0) {
        this.alarmTimerBean = arg0;
    }
    public void setDevId(String arg0) {
        this.devId = arg0;
    }
    public void setGroupId(long arg0) {
        this.groupId = arg0;
    }
    public void setGwId(String arg0) {
        this.gwId = arg0;
    }
    public void setMode(int arg0) {
        this.mode = arg0;
    }
}
