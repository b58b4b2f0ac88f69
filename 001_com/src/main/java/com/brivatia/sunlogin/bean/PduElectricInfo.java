/*
 * Gathers electrical readings and usage counters into one object from two sources. setElectricInfo
 * copies power, vol, curr and index from an ElectricInfo. setPowerOnInfo copies consumption,
 * duration, power-on, shutdown and alarm counts, plus index, from a PowerOnInfo. Each call ignores
 * null, and the two may run in any order, but index ends up with the value from whichever ran
 * last.
 */
package com.brivatia.sunlogin.bean;

import com.brivatia.sunlogin.bean.hardware.socket.PowerOnInfo;

public class PduElectricInfo {
    private String curr;
    private int duration;
    private int index;
    private String power;
    /**
     * A double, unlike the string readings power, vol and curr.
     */
    private double powerConsume;
    private int powerOnTimes;
    private int shutdownTimes;
    private String vol;
    private int warningTimes;

    public String getCurr() {
        return curr;
    }

    public int getDuration() {
        return duration;
    }

    public int getIndex() {
        return index;
    }

    public String getPower() {
        return power;
    }

    public double getPowerConsume() {
        return powerConsume;
    }

    public int getPowerOnTimes() {
        return powerOnTimes;
    }

    public int getShutdownTimes() {
        return shutdownTimes;
    }

    public String getVol() {
        return vol;
    }

    public int getWarningTimes() {
        return warningTimes;
    }

    public void setCurr(String curr) {
        this.curr = curr;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Changes only power, vol, curr and index; the counters set by setPowerOnInfo stay as they
     * were.
     */
    public void setElectricInfo(ElectricInfo electricInfo) {
        if (electricInfo != null) {
            this.power = electricInfo.getPower();
            this.vol = electricInfo.getVol();
            this.curr = electricInfo.getCurr();
            // Overwrites any earlier index. For example, setPowerOnInfo with index 2 followed by
            // this call with index 3 leaves index at 3.
            this.index = electricInfo.getIndex();
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setPowerConsume(double powerConsume) {
        this.powerConsume = powerConsume;
    }

    /**
     * Leaves power, vol and curr untouched, and passing null changes nothing.
     */
    public void setPowerOnInfo(PowerOnInfo powerOnInfo) {
        if (powerOnInfo != null) {
            this.powerConsume = powerOnInfo.getPowerConsume();
            this.duration = powerOnInfo.getDuration();
            this.powerOnTimes = powerOnInfo.getPowerOnTimes();
            this.shutdownTimes = powerOnInfo.getShutdownTimes();
            this.index = powerOnInfo.getIndex();
            // warningTimes takes its value from getAlarm_times, so the two names carry the same
            // count.
            this.warningTimes = powerOnInfo.getAlarm_times();
        }
    }

    public void setPowerOnTimes(int powerOnTimes) {
        this.powerOnTimes = powerOnTimes;
    }

    public void setShutdownTimes(int shutdownTimes) {
        this.shutdownTimes = shutdownTimes;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    public void setWarningTimes(int warningTimes) {
        this.warningTimes = warningTimes;
    }
}
