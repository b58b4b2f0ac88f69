/*
 * Mutable holder for one timed plan: a date, hour and minute kept as strings, plus three ints for
 * plan type, repeat type and rule count.
 */
package com.brivatia.sunlogin.bean;

public class HostTimePlan {
    private String date;
    /**
     * hour and minu are strings, so no setter checks that they parse as numbers or fall within a
     * clock range.
     */
    private String hour;
    private String minu;
    /**
     * The three ints default to 0 when never set.
     */
    private int plan_type;
    private int repeat_type;
    private int rulesnum;

    public String getDate() {
        return date;
    }

    public String getHour() {
        return hour;
    }

    public String getMinu() {
        return minu;
    }

    public int getPlan_type() {
        return plan_type;
    }

    public int getRepeat_type() {
        return repeat_type;
    }

    public int getRulesnum() {
        return rulesnum;
    }

    public void setDate(String date) {
        this.date = date;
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

    public void setRepeat_type(int repeat_type) {
        this.repeat_type = repeat_type;
    }

    public void setRulesnum(int rulesnum) {
        this.rulesnum = rulesnum;
    }
}
