package com.iot.home.listener;

/**
 * @Description 设备引擎相关监听
 */
public interface IDeviceListener {

    /**
     * 设备状态更新
     *
     * @param deviceId
     * @param online
     */
    default void onDeviceStatusUpdate(String deviceId, boolean online) {}


    /**
     * 设备Dp数据更新
     * @param deviceId
     */
    default void onDeviceUpdate(String deviceId) {}

    /**
     * 设备删除
     * @param deviceId
     */
    default void onDeviceDelete(String deviceId) {}

    /**
     *  新增设备
     */
    default void onDeviceAdd() {}

}
