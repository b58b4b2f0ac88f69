package com.brivatia.sunlogin.plugin.remotedesktop;

public class UserItem {
}
