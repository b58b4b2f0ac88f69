/*
 * Holds the settings of one indexed item together with its list of TimingInfo schedules, as
 * Serializable so it can be passed whole. TimingInfo is itself Serializable, so serializing this
 * object also serializes each schedule in the list.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SocketInitParams implements Serializable {

    private int index;
    private int status;
    private int result;
    private int lowDown;
    private int led;
    private int defStatus;
    /**
     * Declared as ArrayList, a Serializable type, so the field can be serialized. It stays null
     * until setTimingInfoList is called.
     */
    private ArrayList<TimingInfo> timingInfoList;


    public int getDefStatus() {
        return defStatus;
    }

    public int getIndex() {
        return index;
    }

    public int getLed() {
        return led;
    }

    public int getLowDown() {
        return lowDown;
    }

    public int getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this object's list.
     */
    public ArrayList<TimingInfo> getTimingInfoList() {
        return timingInfoList;
    }

    public void setDefStatus(int defStatus) {
        this.defStatus = defStatus;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLed(int led) {
        this.led = led;
    }

    public void setLowDown(int lowDown) {
        this.lowDown = lowDown;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimingInfoList(ArrayList<TimingInfo> timingInfoList) {
        this.timingInfoList = timingInfoList;
    }

    @Override
    public String toString() {
        // Appends the list with its default toString; TimingInfo defines no toString, so each
        // entry prints as its class name and hash code.
        return "SocketInitParams{" +
                "index=" + index +
                ", status=" + status +
                ", result=" + result +
                ", lowDown=" + lowDown +
                ", led=" + led +
                ", defStatus=" + defStatus +
                ", timingInfoList=" + timingInfoList +
                '}';
    }
}
