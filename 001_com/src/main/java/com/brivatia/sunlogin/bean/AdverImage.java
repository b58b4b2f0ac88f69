package com.brivatia.sunlogin.bean;

public class AdverImage {
}
