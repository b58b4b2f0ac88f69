package com.tuya.smart.ipc.panel.api.playback.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class PlayBackMonthDataBean {
    private Object dayList;
    private Object monthDayMap;
    public PlayBackMonthDataBean() {
    }
    public Object getDayList() {
        return dayList;
    }
    public Object getMonthDayMap() {
        return monthDayMap;
    }
}
