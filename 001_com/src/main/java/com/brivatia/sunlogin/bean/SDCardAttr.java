package com.brivatia.sunlogin.bean;

/**
 * Plain mutable holder. Its fields stay false and null until assigned.
 */
public class SDCardAttr {
    public boolean isBuildVersionQ; // 是否Android Q  Android Q 存储权限
    public boolean isOutSD; // 是否有外接sd卡
    public String sdPath; // 外接sd卡路径
}
