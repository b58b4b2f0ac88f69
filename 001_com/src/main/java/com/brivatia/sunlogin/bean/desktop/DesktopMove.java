package com.brivatia.sunlogin.bean.desktop;

public class DesktopMove {
}
