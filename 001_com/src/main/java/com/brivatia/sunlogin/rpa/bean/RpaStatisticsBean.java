/*
 * Holds a save time and two totals, one of frequency and one of rpa items, behind plain getters
 * and setters, with a toString that lists all three fields.
 */
package com.brivatia.sunlogin.rpa.bean;

public class RpaStatisticsBean {

    private long saveTime;
    private int frequencyTotal;
    private int rpaTotal;

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public int getFrequencyTotal() {
        return frequencyTotal;
    }

    public void setFrequencyTotal(int frequencyTotal) {
        this.frequencyTotal = frequencyTotal;
    }

    public int getRpaTotal() {
        return rpaTotal;
    }

    public void setRpaTotal(int rpaTotal) {
        this.rpaTotal = rpaTotal;
    }

    @Override
    public String toString() {
        return "RpaStatisticsBean{" +
                "saveTime=" + saveTime +
                ", frequencyTotal=" + frequencyTotal +
                ", rpaTotal=" + rpaTotal +
                '}';
    }
}
