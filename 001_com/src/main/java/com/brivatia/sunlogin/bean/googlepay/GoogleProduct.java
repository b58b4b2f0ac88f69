package com.brivatia.sunlogin.bean.googlepay;

public class GoogleProduct {
}
