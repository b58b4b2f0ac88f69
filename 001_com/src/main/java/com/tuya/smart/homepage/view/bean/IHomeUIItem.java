package com.tuya.smart.homepage.view.bean;

/** An item of the home page's device list (a device or group card, the empty home, the share tip). */
public interface IHomeUIItem {
}
