package com.brivatia.sunlogin.bean.hardware.socket;

public class SocketBindParams {
}
