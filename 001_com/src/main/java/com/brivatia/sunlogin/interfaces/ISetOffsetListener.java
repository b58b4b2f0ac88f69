/*
 * Single callback handed one int offset; no range is set on it here.
 */
package com.brivatia.sunlogin.interfaces;

/**
 * 屏幕高度适配倍率
 */
public interface ISetOffsetListener {
    void onSetOffset(int offset);
}
