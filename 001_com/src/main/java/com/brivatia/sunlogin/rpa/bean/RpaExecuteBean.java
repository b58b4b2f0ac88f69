/*
 * Mutable holder for one saved RPA item's settings and state, with private fields behind getters
 * and setters and a toString that prints every field. In the operation list adapter, the name, the
 * save timestamp and the isStart flag decide what a row shows and which clicks are passed on.
 */
package com.brivatia.sunlogin.rpa.bean;

public class RpaExecuteBean {

    private int rpaId;
    private int operationId;
    private int interval;
    private int intervalTime;
    private int firstOperationDelay;
    private boolean isExecuteNow;
    /**
     * While this is true, the list shows the selected icon and refuses rename and setting clicks
     * with a toast.
     */
    private boolean isStart;//列表item是否正在被启动
    /**
     * In seconds, not milliseconds: the list multiplies it by 1000 before formatting and hides the
     * time when it is zero or less.
     */
    private long saveTimestamp;
    /**
     * A null or empty name makes the list show the default name instead.
     */
    private String rpaOperationName;
    private String rpaVideoName;

    public int getRpaId() {
        return rpaId;
    }

    public void setRpaId(int rpaId) {
        this.rpaId = rpaId;
    }

    public int getOperationId() {
        return operationId;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public int getFirstOperationDelay() {
        return firstOperationDelay;
    }

    public void setFirstOperationDelay(int firstOperationDelay) {
        this.firstOperationDelay = firstOperationDelay;
    }

    public boolean isExecuteNow() {
        return isExecuteNow;
    }

    /**
     * The setter name follows the boolean property executeNow, matching the isExecuteNow getter,
     * while the field keeps its "is" prefix.
     */
    public void setExecuteNow(boolean executeNow) {
        isExecuteNow = executeNow;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public long getSaveTimestamp() {
        return saveTimestamp;
    }

    public void setSaveTimestamp(long saveTimestamp) {
        this.saveTimestamp = saveTimestamp;
    }

    public String getRpaOperationName() {
        return rpaOperationName;
    }

    public void setRpaOperationName(String rpaOperationName) {
        this.rpaOperationName = rpaOperationName;
    }

    public String getRpaVideoName() {
        return rpaVideoName;
    }

    public void setRpaVideoName(String rpaVideoName) {
        this.rpaVideoName = rpaVideoName;
    }

    @Override
    public String toString() {
        return "RpaExecuteBean{" +
                "rpaId=" + rpaId +
                ", operationId=" + operationId +
                ", interval=" + interval +
                ", intervalTime=" + intervalTime +
                ", firstOperationDelay=" + firstOperationDelay +
                ", isExecuteNow=" + isExecuteNow +
                ", isStart=" + isStart +
                ", saveTimestamp=" + saveTimestamp +
                ", rpaOperationName='" + rpaOperationName + '\'' +
                ", rpaVideoName='" + rpaVideoName + '\'' +
                '}';
    }
}
