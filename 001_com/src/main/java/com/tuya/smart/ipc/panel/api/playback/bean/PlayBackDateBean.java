package com.tuya.smart.ipc.panel.api.playback.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class PlayBackDateBean {
    private String day;
    private String month;
    private CharSequence monthAndDay;
    private PlayBackDateBean.STATUS status;
    private String yMDString;
    private String year;
    public PlayBackDateBean() {
    }
    public String getDay() {
        return day;
    }
    public String getMonth() {
        return month;
    }
    public CharSequence getMonthAndDay() {
        return monthAndDay;
    }
    public PlayBackDateBean.STATUS getStatus() {
        return status;
    }
    public String getYMDString() {
        return yMDString;
    }
    public String getYear() {
        return year;
    }
    public void setStatus(PlayBackDateBean.STATUS arg0) {
        this.status = arg0;
    }

    public enum STATUS {
        SELECT, UN_SELECT;
    }
}
