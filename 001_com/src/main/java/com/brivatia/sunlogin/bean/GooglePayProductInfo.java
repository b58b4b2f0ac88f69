/*
 * Bundles one GooglePayMonPro and one GooglePayYearPro instance; either stays null until its
 * setter runs.
 */
package com.brivatia.sunlogin.bean;

public class GooglePayProductInfo {
    /**
     * monthly product
     */
    private GooglePayMonPro m;
    /**
     * yearly product
     */
    private GooglePayYearPro y;

    public GooglePayMonPro getM() {
        return m;
    }

    public GooglePayYearPro getY() {
        return y;
    }

    public void setM(GooglePayMonPro m) {
        this.m = m;
    }

    public void setY(GooglePayYearPro y) {
        this.y = y;
    }
}
