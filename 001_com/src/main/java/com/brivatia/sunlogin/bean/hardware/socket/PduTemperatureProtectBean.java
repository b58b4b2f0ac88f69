/*
 * Holds temperature protection settings in two mirrored groups, low and high, each with a
 * threshold, a hystersis, an open flag, a trigger type and an idxs string, laid out exactly like
 * the humidity bean. It is Serializable rather than Parcelable. Nothing here ties the groups
 * together: low may be set above high, and no value is range checked.
 */
package com.brivatia.sunlogin.bean.hardware.socket;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class PduTemperatureProtectBean implements Serializable {

    /**
     * An int, so negative thresholds can be stored but fractions cannot; a value set as -5 comes
     * back as -5.
     */
    private int low_temperature;
    private int low_temperature_hystersis;
    /**
     * Both open flags start false, so a new object reports both limits as off until they are set.
     */
    private boolean is_open_low_temperature;
    private int low_temperature_trigger_type;
    /**
     * A raw string kept as given and possibly null; this class never splits or parses it.
     */
    private String low_temperature_idxs;
    private int high_temperature;
    private int high_temperature_hystersis;
    private boolean is_open_high_temperature;
    private int high_temperature_trigger_type;
    private String high_temperature_idxs;

    public int getHigh_temperature() {
        return high_temperature;
    }

    public int getHigh_temperature_hystersis() {
        return high_temperature_hystersis;
    }

    public String getHigh_temperature_idxs() {
        return high_temperature_idxs;
    }

    public int getHigh_temperature_trigger_type() {
        return high_temperature_trigger_type;
    }

    public int getLow_temperature() {
        return low_temperature;
    }

    public int getLow_temperature_hystersis() {
        return low_temperature_hystersis;
    }

    public String getLow_temperature_idxs() {
        return low_temperature_idxs;
    }

    public int getLow_temperature_trigger_type() {
        return low_temperature_trigger_type;
    }

    public boolean isIs_open_high_temperature() {
        return is_open_high_temperature;
    }

    public boolean isIs_open_low_temperature() {
        return is_open_low_temperature;
    }

    public void setHigh_temperature(int high_temperature) {
        this.high_temperature = high_temperature;
    }

    public void setHigh_temperature_hystersis(int high_temperature_hystersis) {
        this.high_temperature_hystersis = high_temperature_hystersis;
    }

    public void setHigh_temperature_idxs(String high_temperature_idxs) {
        this.high_temperature_idxs = high_temperature_idxs;
    }

    public void setHigh_temperature_trigger_type(int high_temperature_trigger_type) {
        this.high_temperature_trigger_type = high_temperature_trigger_type;
    }

    public void setIs_open_high_temperature(boolean is_open_high_temperature) {
        this.is_open_high_temperature = is_open_high_temperature;
    }

    public void setIs_open_low_temperature(boolean is_open_low_temperature) {
        this.is_open_low_temperature = is_open_low_temperature;
    }

    public void setLow_temperature(int low_temperature) {
        this.low_temperature = low_temperature;
    }

    public void setLow_temperature_hystersis(int low_temperature_hystersis) {
        this.low_temperature_hystersis = low_temperature_hystersis;
    }

    public void setLow_temperature_idxs(String low_temperature_idxs) {
        this.low_temperature_idxs = low_temperature_idxs;
    }

    /**
     * Stores any int without checking it against a set of allowed codes.
     */
    public void setLow_temperature_trigger_type(int low_temperature_trigger_type) {
        this.low_temperature_trigger_type = low_temperature_trigger_type;
    }

    /**
     * Never returns null. Fields print in declaration order with the low group first, and the two
     * idxs strings are wrapped in single quotes while numbers and flags are not.
     */
    @NonNull
    @Override
    public String toString() {
        return "PduTemperatureProtectBean{" +
                "low_temperature=" + low_temperature +
                ", low_temperature_hystersis=" + low_temperature_hystersis +
                ", is_open_low_temperature=" + is_open_low_temperature +
                ", low_temperature_trigger_type=" + low_temperature_trigger_type +
                ", low_temperature_idxs='" + low_temperature_idxs + '\'' +
                ", high_temperature=" + high_temperature +
                ", high_temperature_hystersis=" + high_temperature_hystersis +
                ", is_open_high_temperature=" + is_open_high_temperature +
                ", high_temperature_trigger_type=" + high_temperature_trigger_type +
                ", high_temperature_idxs='" + high_temperature_idxs + '\'' +
                '}';
    }
}
