package com.brivatia.sunlogin.bean.order;

public class OrderBean {
}
