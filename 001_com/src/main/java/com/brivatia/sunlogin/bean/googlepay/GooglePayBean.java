package com.brivatia.sunlogin.bean.googlepay;

public class GooglePayBean {
}
