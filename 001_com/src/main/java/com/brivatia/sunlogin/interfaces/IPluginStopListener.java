/*
 * Takes no arguments, so listeners get no reason or state along with the stop.
 */
package com.brivatia.sunlogin.interfaces;

/**
 * 插件进程停止回调监听
 */
public interface IPluginStopListener {

    void onPluginStop();
}
