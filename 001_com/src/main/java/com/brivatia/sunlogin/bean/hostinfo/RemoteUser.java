package com.brivatia.sunlogin.bean.hostinfo;

public class RemoteUser {
}
