package com.brivatia.sunlogin.bean.hardware.iot;

/**
 * Information of an IoT device.
 */
public class IotDeviceInfoBean {
    private String device_id;

    public String getDevice_id() {
        return device_id;
    }
}
