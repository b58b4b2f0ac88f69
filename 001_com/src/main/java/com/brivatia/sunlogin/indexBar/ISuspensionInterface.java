/*
 * Exposes a suspension flag, its tag and a type-divider flag.
 */
package com.brivatia.sunlogin.indexBar;

/**
 * 一些与排序拼接扩展的字段
 */
public interface ISuspensionInterface {

    boolean isShowSuspension();

    String getSuspensionTag();

    boolean isShowTypeDivide();

}
