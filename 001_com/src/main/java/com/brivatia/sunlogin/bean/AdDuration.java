package com.brivatia.sunlogin.bean;

import java.io.Serializable;

/**
 * The limits the ad server sets for one ad type: frequency is the least number of seconds between
 * two showings, quantity the most showings a day (0: no daily limit).
 */
public class AdDuration implements Serializable {
    private int frequency;
    private int quantity;

    public AdDuration() {
    }

    public AdDuration(int frequency, int quantity) {
        this.frequency = frequency;
        this.quantity = quantity;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
