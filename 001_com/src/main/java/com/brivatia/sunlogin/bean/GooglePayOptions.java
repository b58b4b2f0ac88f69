/*
 * Holds an integer option id and the list of GooglePayOptionsItems under it; the list is kept by
 * reference and is null until set.
 */
package com.brivatia.sunlogin.bean;

import java.util.List;

public class GooglePayOptions {
    /**
     * optionid
     */
    private int optionid;
    /**
     * items
     */
    private List<GooglePayOptionsItems> items;

    public List<GooglePayOptionsItems> getItems() {
        return items;
    }

    public int getOptionid() {
        return optionid;
    }

    public void setItems(List<GooglePayOptionsItems> items) {
        this.items = items;
    }

    public void setOptionid(int optionid) {
        this.optionid = optionid;
    }
}
