package com.tuya.smart.sdk.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class ProductPanelInfoBean {
    public ProductPanelInfoBean() {
    }
}
