package com.brivatia.sunlogin.bean.hardware.ble;

public class BluFiInitParamBean {
}
