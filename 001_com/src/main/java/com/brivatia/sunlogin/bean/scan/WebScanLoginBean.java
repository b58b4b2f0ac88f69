package com.brivatia.sunlogin.bean.scan;

public class WebScanLoginBean {
}
