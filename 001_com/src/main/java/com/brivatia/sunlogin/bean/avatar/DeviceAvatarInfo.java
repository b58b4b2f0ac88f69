package com.brivatia.sunlogin.bean.avatar;

public class DeviceAvatarInfo {
}
