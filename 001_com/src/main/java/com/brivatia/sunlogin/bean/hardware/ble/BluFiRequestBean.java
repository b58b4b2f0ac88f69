package com.brivatia.sunlogin.bean.hardware.ble;

public class BluFiRequestBean {
}
