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

    public int getAction() {
        return action;
    }

    public int getIndex() {
        return index;
    }

    /**
     * How far round its ring the countdown stands now, from its start and end times: -1 when none runs (no count, or
     * its end has passed); else the share gone by for a switch-on (action 1, its ring counts up from 0) and the share
     * left for a switch-off (its ring counts down from 100).
     */
    public int getPercent() {
        long now = System.currentTimeMillis() / 1000L;
        if (endTime <= startTime || endTime <= now) {
            return -1;
        }
        int left = (int) ((endTime - now) * 100 / (endTime - startTime));
        return action == 1 ? 100 - left : left;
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
