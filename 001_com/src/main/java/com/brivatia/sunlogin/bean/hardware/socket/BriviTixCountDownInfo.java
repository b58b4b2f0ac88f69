package com.brivatia.sunlogin.bean.hardware.socket;

/**
 * The countdown of a power strip outlet.
 */
public class BriviTixCountDownInfo implements java.io.Serializable {
    private int action;
    private int endTime;
    private int index;
    private int remainTime;
    private int result;
    private int startTime;
    private int totalTime;
    private int percent;

    public int getAction() {
        return action;
    }

    public int getIndex() {
        return index;
    }

    public int getPercent() {
        return percent;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public int getResult() {
        return result;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }
}
