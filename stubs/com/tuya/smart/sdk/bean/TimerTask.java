package com.tuya.smart.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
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
