package com.brivatia.sunlogin.websocket.bean;

public class ClientInfo {
}
