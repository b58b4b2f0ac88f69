package com.tuya.smart.homepage.model;

/** The home page's data-point model: sends a group's data points (GroupDpsDeal); the answer is the request's code. */
public interface IDpStatusModel {
    int requestDpGroupOperate(String uiBeanId, String dps);
}
