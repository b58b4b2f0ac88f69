package com.brivatia.sunlogin.rpa.bean;

public class RpaLogData {
}
