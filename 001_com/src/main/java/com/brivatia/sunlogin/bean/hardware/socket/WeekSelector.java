/*
 * Pairs a week label with a selected flag that callers can flip through setSelector. The only
 * constructor needs both values, and toString prints them for debugging.
 */
package com.brivatia.sunlogin.bean.hardware.socket;

public class WeekSelector {
    private String week;
    /**
     * 表示是否已经选择
     */
    private boolean isSelector;

    public WeekSelector(String week, boolean selector){
        this.week = week;
        this.isSelector = selector;
    }

    public String getWeek() {
        return week;
    }

    public boolean isSelector() {
        return isSelector;
    }

    public void setSelector(boolean selector) {
        isSelector = selector;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    /**
     * Prints the raw week value, so a null week shows as week='null'.
     */
    @Override
    public String toString() {
        return "WeekSelector{" +
                "week='" + week + '\'' +
                ", isSelector=" + isSelector +
                '}';
    }
}
