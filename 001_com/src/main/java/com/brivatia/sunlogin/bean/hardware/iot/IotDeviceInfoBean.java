package com.brivatia.sunlogin.bean.hardware.iot;

public class IotDeviceInfoBean {
}
