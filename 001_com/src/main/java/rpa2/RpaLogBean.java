/*
 * Mutable record for one rpa log entry: an operation name, three int counters and a start time
 * kept as text. It has getters, setters and a toString covering all five fields.
 */
package rpa2;

import androidx.annotation.NonNull;

public class RpaLogBean {

    private String rpaOperationName;
    private int success;
    private int frequency;
    private int execute;
    /**
     * Stored as given, with no parsing or format check.
     */
    private String startTime;

    /**
     * All fields stay 0 or null until set.
     */
    public RpaLogBean() {
    }

    public String getRpaOperationName() {
        return rpaOperationName;
    }

    public int getSuccess() {
        return success;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getExecute() {
        return execute;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setRpaOperationName(String rpaOperationName) {
        this.rpaOperationName = rpaOperationName;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setExecute(int execute) {
        this.execute = execute;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @NonNull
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
