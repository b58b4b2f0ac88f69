package com.brivatia.sunlogin.bean.desktop;

public class RemoteControlInfo {
}
