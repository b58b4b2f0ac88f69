package com.tuya.smart.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device cloud's timer category of a device with its timers (the vendor's code can't be had
 * here).
 */
public class TimerTask {
    private CharSequence category;
    private List<Timer> timerList;
    public TimerTask() {
    }
    public CharSequence getCategory() {
        return category;
    }
    public List<Timer> getTimerList() {
        return timerList;
    }
    public void setTimerList(List<Timer> timerList) {
        this.timerList = timerList;
    }
}
