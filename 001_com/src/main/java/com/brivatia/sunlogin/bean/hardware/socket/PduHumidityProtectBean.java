/*
 * Holds humidity protection settings in two mirrored groups, low and high, each with a threshold,
 * a hystersis, an open flag, a trigger type and an idxs string. The groups are independent: no
 * setter checks that low stays below high or that a hystersis fits inside the range, so any int is
 * kept as given. The class is Serializable, unlike the power and current beans here, which use
 * Parcel.
 */
package com.brivatia.sunlogin.bean.hardware.socket;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class PduHumidityProtectBean implements Serializable {

    /**
     * A plain int, so the threshold carries no fraction; a value of 55 is stored and printed as
     * exactly 55.
     */
    private int low_humidity;
    private int low_humidity_hystersis;
    /**
     * Defaults to false, so a new object has both groups switched off until the flags are set.
     */
    private boolean is_open_low_humidity;
    private int low_humidity_trigger_type;
    /**
     * Kept as a raw string; nothing here splits or parses it, and it stays null until set.
     */
    private String low_humidity_idxs;
    private int high_humidity;
    private int high_humidity_hystersis;
    private boolean is_open_high_humidity;
    private int high_humidity_trigger_type;
    private String high_humidity_idxs;

    public int getHigh_humidity() {
        return high_humidity;
    }

    public int getHigh_humidity_hystersis() {
        return high_humidity_hystersis;
    }

    public String getHigh_humidity_idxs() {
        return high_humidity_idxs;
    }

    public int getHigh_humidity_trigger_type() {
        return high_humidity_trigger_type;
    }

    public int getLow_humidity() {
        return low_humidity;
    }

    public int getLow_humidity_hystersis() {
        return low_humidity_hystersis;
    }

    public String getLow_humidity_idxs() {
        return low_humidity_idxs;
    }

    public int getLow_humidity_trigger_type() {
        return low_humidity_trigger_type;
    }

    public boolean isIs_open_high_humidity() {
        return is_open_high_humidity;
    }

    public boolean isIs_open_low_humidity() {
        return is_open_low_humidity;
    }

    public void setHigh_humidity(int high_humidity) {
        this.high_humidity = high_humidity;
    }

    public void setHigh_humidity_hystersis(int high_humidity_hystersis) {
        this.high_humidity_hystersis = high_humidity_hystersis;
    }

    public void setHigh_humidity_idxs(String high_humidity_idxs) {
        this.high_humidity_idxs = high_humidity_idxs;
    }

    public void setHigh_humidity_trigger_type(int high_humidity_trigger_type) {
        this.high_humidity_trigger_type = high_humidity_trigger_type;
    }

    public void setIs_open_high_humidity(boolean is_open_high_humidity) {
        this.is_open_high_humidity = is_open_high_humidity;
    }

    public void setIs_open_low_humidity(boolean is_open_low_humidity) {
        this.is_open_low_humidity = is_open_low_humidity;
    }

    public void setLow_humidity(int low_humidity) {
        this.low_humidity = low_humidity;
    }

    public void setLow_humidity_hystersis(int low_humidity_hystersis) {
        this.low_humidity_hystersis = low_humidity_hystersis;
    }

    public void setLow_humidity_idxs(String low_humidity_idxs) {
        this.low_humidity_idxs = low_humidity_idxs;
    }

    public void setLow_humidity_trigger_type(int low_humidity_trigger_type) {
        this.low_humidity_trigger_type = low_humidity_trigger_type;
    }

    /**
     * Never returns null. Every field appears in declaration order, and a null idxs string prints
     * as the text null inside its quotes.
     */
    @NonNull
    @Override
    public String toString() {
        return "PduHumidityProtectBean{" +
                "low_humidity=" + low_humidity +
                ", low_humidity_hystersis=" + low_humidity_hystersis +
                ", is_open_low_humidity=" + is_open_low_humidity +
                ", low_humidity_trigger_type=" + low_humidity_trigger_type +
                ", low_humidity_idxs='" + low_humidity_idxs + '\'' +
                ", high_humidity=" + high_humidity +
                ", high_humidity_hystersis=" + high_humidity_hystersis +
                ", is_open_high_humidity=" + is_open_high_humidity +
                ", high_humidity_trigger_type=" + high_humidity_trigger_type +
                ", high_humidity_idxs='" + high_humidity_idxs + '\'' +
                '}';
    }
}
