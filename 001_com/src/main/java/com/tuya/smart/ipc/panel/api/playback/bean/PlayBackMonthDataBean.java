package com.tuya.smart.ipc.panel.api.playback.bean;

import java.util.List;
import java.util.Map;

/** Part of its module that the tree lacks: the members its callers use. */
public class PlayBackMonthDataBean {
    private List<PlayBackDateBean> dayList;
    private Map<String, List<String>> monthDayMap;
    public PlayBackMonthDataBean() {
    }
    public List<PlayBackDateBean> getDayList() {
        return dayList;
    }
    public Map<String, List<String>> getMonthDayMap() {
        return monthDayMap;
    }
}
