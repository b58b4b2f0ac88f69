package com.brivatia.sunlogin.bean;

/**
 * Payment information of an order.
 */
public class PayInfo {

}
