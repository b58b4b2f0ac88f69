/*
 * Plain data for one log entry shown by RpaLogListAdapter: a name, a success count, a frequency,
 * an execute result code and a start time string.
 */
package com.brivatia.sunlogin.rpa.bean;

public class RpaLogBean {
    private String rpaOperationName;
    private int success;
    /**
     * A value of -1 is shown as no limit in the log list; any other value is shown as a count with
     * a unit.
     */
    private int frequency;
    /**
     * 0 is shown as executing, 1 as done and 2 as stopped; any other value is also shown as done.
     */
    private int execute;
    /**
     * Kept as text; when shown, each space becomes a line break.
     */
    private String startTime;

    public String getRpaOperationName() {
        return rpaOperationName;
    }

    public void setRpaOperationName(String rpaOperationName) {
        this.rpaOperationName = rpaOperationName;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getExecute() {
        return execute;
    }

    public void setExecute(int execute) {
        this.execute = execute;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "RpaLogBean{" +
                "rpaOperationName='" + rpaOperationName + '\'' +
                ", success=" + success +
                ", frequency=" + frequency +
                ", execute=" + execute +
                ", startTime='" + startTime + '\'' +
                '}';
    }
}
