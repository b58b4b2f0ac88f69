package com.tuya.smart.ipc.panel.api.playback.bean;

/**
 * A day of the playback panel's day strip: its year, month and day (two digits each, four for the
 * year), the text the strip shows, and whether it is the selected day. Its yMD string is the day in
 * the panel's yyyyMMdd form.
 */
public class PlayBackDateBean {
    private final String year;
    private final String month;
    private final String day;
    private final CharSequence monthAndDay;
    private STATUS status = STATUS.UN_SELECT;

    public PlayBackDateBean(String year, String month, String day, CharSequence monthAndDay) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.monthAndDay = monthAndDay;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    public CharSequence getMonthAndDay() {
        return monthAndDay;
    }

    public String getYMDString() {
        return year + month + day;
    }

    public STATUS getStatus() {
        return status;
    }

    public void setStatus(STATUS status) {
        this.status = status;
    }

    public enum STATUS {
        SELECT, UN_SELECT
    }
}
