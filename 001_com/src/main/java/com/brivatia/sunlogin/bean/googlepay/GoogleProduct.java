package com.brivatia.sunlogin.bean.googlepay;

/**
 * A Google Play product: id and type.
 */
public class GoogleProduct {
    private String id;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
