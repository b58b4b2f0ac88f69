/*
 * Plain holder for a set of counts tied to one index: power-on and shutdown counts, an alarm
 * count, a duration and a powerConsume figure. No constructor is declared, so every field starts
 * at 0 until a setter runs.
 */
package com.brivatia.sunlogin.bean.hardware.socket;

public class PowerOnInfo {

    private int powerOnTimes;
    private int shutdownTimes;
    /**
     * The only fractional field, kept as a double so it can hold amounts that are not whole
     * numbers, unlike the int counts.
     */
    private double powerConsume;
    private int index;

    private int alarm_times;

    public int getAlarm_times() {
        return alarm_times;
    }

    private int duration;

    public int getDuration() {
        return duration;
    }

    public int getIndex() {
        return index;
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


    public void setAlarm_times(int alarm_times) {
        this.alarm_times = alarm_times;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPowerConsume(double powerConsume) {
        this.powerConsume = powerConsume;
    }

    public void setPowerOnTimes(int powerOnTimes) {
        this.powerOnTimes = powerOnTimes;
    }

    public void setShutdownTimes(int shutdownTimes) {
        this.shutdownTimes = shutdownTimes;
    }

}
