/*
 * Holds one set of readings, with vol, curr, power, temperature and humidity kept as strings and
 * an integer index. It is Serializable so that a whole set can be passed as one object. No value
 * is parsed or checked here.
 */
package com.brivatia.sunlogin.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ElectricInfo implements Serializable {
    /**
     * vol
     */
    private String vol;
    /**
     * curr
     */
    private String curr;
    /**
     * power
     */
    private String power;
    /**
     * index
     */
    private int index;
    /**
     * temperature
     */
    private String temperature;
    /**
     * humidity
     */
    private String humidity;

    public String getCurr() {
        return curr;
    }

    public String getHumidity() {
        return humidity;
    }

    /**
     * index is a plain int, so it reads 0 when it was never set, which cannot be told apart from a
     * real index 0.
     */
    public int getIndex() {
        return index;
    }

    public String getPower() {
        return power;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getVol() {
        return vol;
    }

    public void setCurr(String curr) {
        this.curr = curr;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    /**
     * Quotes every string field but not index. For example, vol "220" with index 2 prints as
     * ElectricInfo{vol='220', …, index=2, …}, and a null string prints as 'null'.
     */
    @NonNull
    @Override
    public String toString() {
        return "ElectricInfo{" +
                "vol='" + vol + '\'' +
                ", curr='" + curr + '\'' +
                ", power='" + power + '\'' +
                ", index=" + index +
                ", temperature='" + temperature + '\'' +
                ", humidity='" + humidity + '\'' +
                '}';
    }
}
