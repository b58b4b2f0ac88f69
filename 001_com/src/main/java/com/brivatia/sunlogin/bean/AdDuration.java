package com.brivatia.sunlogin.bean;

import java.io.Serializable;

/**
 * The limits the ad server sets for one ad type: frequency is the least number of seconds between
 * two showings, quantity the most showings a day (0: no daily limit).
 */
public class AdDuration implements Serializable {
    private int frequency;
    private int quantity;

    public int getFrequency() {
        return frequency;
    }

    public int getQuantity() {
        return quantity;
    }
}
