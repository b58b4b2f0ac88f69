package com.brivatia.sunlogin.bean;

/**
 * How often an ad may show: display flag, end time, interval and times.
 */
public class AdverFrequence implements java.io.Serializable {
    private String display;
    private String endTime;
    private int interval;
    private int times;

    public String getDisplay() {
        return display;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getInterval() {
        return interval;
    }

    public int getTimes() {
        return times;
    }
}
