package com.brivatia.sunlogin.bean;

public class ImageFloder {
}
