package com.brivatia.sunlogin.bean.hardware;

public class SmartHardwareBean {
}
