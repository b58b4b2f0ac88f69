package com.brivatia.sunlogin.bean;

/**
 * An option item of a Google Play order.
 */
public class GooglePayOptionsItems {
    private String optionitemid;
    private String quantity;
    private String value;

    public String getOptionitemid() {
        return optionitemid;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getValue() {
        return value;
    }
}
