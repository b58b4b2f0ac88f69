package com.brivatia.sunlogin.bean;

/**
 * How often an ad may show: display flag, end time, interval and times.
 */
public class AdverFrequence {
    private String display;
    private String endTime;
    private String interval;
    private String times;

    public String getDisplay() {
        return display;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getInterval() {
        return interval;
    }

    public String getTimes() {
        return times;
    }
}
