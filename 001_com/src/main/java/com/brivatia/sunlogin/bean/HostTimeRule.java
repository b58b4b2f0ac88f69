/*
 * Holds one rule as hour, minute and week strings plus an int plan type. It shares hour, minu and
 * plan_type with HostTimePlan, but has a week string where that class has date, repeat type and
 * rule count.
 */
package com.brivatia.sunlogin.bean;

public class HostTimeRule {

    private String hour;
    private String minu;
    private int plan_type;
    private String week;


    public String getHour() {
        return hour;
    }

    public String getMinu() {
        return minu;
    }

    public int getPlan_type() {
        return plan_type;
    }

    public String getWeek() {
        return week;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMinu(String minu) {
        this.minu = minu;
    }

    public void setPlan_type(int plan_type) {
        this.plan_type = plan_type;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
