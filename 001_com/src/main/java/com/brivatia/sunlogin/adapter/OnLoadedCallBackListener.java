/*
 * Single-method callback, invoked with no arguments once data has finished loading.
 */
package com.brivatia.sunlogin.adapter;

/**
 * 数据加载完成后的回调
 */
public interface OnLoadedCallBackListener {

    public void callBack();
}
