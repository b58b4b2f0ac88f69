/*
 * Mutable holder for one rpa task's scheduling settings and run state, with a no-arg constructor
 * and a getter and setter per field. No value is checked, and toString prints all ten fields.
 */
package rpa2;

import androidx.annotation.NonNull;

public class RpaExecuteBean {
    private int rpaId;
    private int operationId;
    private int interval;
    private int intervalTime;
    private int firstOperationDelay;
    /**
     * Exposed through isExecuteNow and setExecuteNow.
     */
    private boolean isExecuteNow;
    /**
     * Exposed through isStarted and setStarted, so no accessor carries the field's own name.
     */
    private boolean isStart;
    private long saveTimestamp;
    private String rpaOperationName;
    private String rpaVideoName;

    /**
     * Fields keep Java defaults until set: 0 for numbers, false for flags and null for names.
     * Negative intervals or delays are stored as given.
     */
    public RpaExecuteBean() {
    }

    public int getRpaId() {
        return rpaId;
    }

    public int getOperationId() {
        return operationId;
    }

    public int getInterval() {
        return interval;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public int getFirstOperationDelay() {
        return firstOperationDelay;
    }

    public boolean isExecuteNow() {
        return isExecuteNow;
    }

    public void setExecuteNow(boolean executeNow) {
        isExecuteNow = executeNow;
    }

    public boolean isStarted() {
        return isStart;
    }

    public String getRpaOperationName() {
        return rpaOperationName;
    }

    public String getRpaVideoName() {
        return rpaVideoName;
    }

    public long getSaveTimestamp() {
        return saveTimestamp;
    }

    public void setRpaId(int rpaId) {
        this.rpaId = rpaId;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setFirstOperationDelay(int firstOperationDelay) {
        this.firstOperationDelay = firstOperationDelay;
    }

    public void setStarted(boolean started) {
        isStart = started;
    }

    public void setRpaOperationName(String rpaOperationName) {
        this.rpaOperationName = rpaOperationName;
    }

    public void setRpaVideoName(String rpaVideoName) {
        this.rpaVideoName = rpaVideoName;
    }

    public void setSaveTimestamp(long saveTimestamp) {
        this.saveTimestamp = saveTimestamp;
    }


    /**
     * Prints the two names in quotes and the numbers and flags bare, and a null name prints as
     * null.
     */
    @NonNull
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
