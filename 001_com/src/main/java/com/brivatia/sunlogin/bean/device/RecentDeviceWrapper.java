package com.brivatia.sunlogin.bean.device;

public class RecentDeviceWrapper {
}
