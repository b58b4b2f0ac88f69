/*
 * Holds a save time and two totals for rpa statistics, with accessors and a toString covering all
 * three fields.
 */
package rpa2;

import androidx.annotation.NonNull;

public class RpaStatisticsBean {

    /**
     * A long, while both totals are int, and 0 until set.
     */
    private long saveTime;
    private int frequencyTotal;
    private int rpaTotal;
    public RpaStatisticsBean() {
    }

    public int getFrequencyTotal() {
        return frequencyTotal;
    }

    public int getRpaTotal() {
        return rpaTotal;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setFrequencyTotal(int frequencyTotal) {
        this.frequencyTotal = frequencyTotal;
    }

    public void setRpaTotal(int rpaTotal) {
        this.rpaTotal = rpaTotal;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }


    @NonNull
    @Override
    public String toString() {
        return "RpaStatisticsBean{" +
                "saveTime=" + saveTime +
                ", frequencyTotal=" + frequencyTotal +
                ", rpaTotal=" + rpaTotal +
                '}';
    }
}
