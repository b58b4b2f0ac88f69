package com.iot.home.listener;

/**
 * @Description 首页数据获取以及设备状态改变监听
 */
public interface IHomeDataListener {
    /**
     * 首页数据变化
     *
     * @param isScanning -true:数据获取中，需要显示正在刷新loading态
     */
    void onDateChanged(boolean isScanning);

    /**
     * 设备状态识别
     *
     * @param devId  设备id
     * @param online 在线状态-true:在线，false:离线
     */
    void onDeviceStatusUpdate(String devId, boolean online);

    /**
     * 设备删除/解绑回调
     *
     * @param deviceId 设备id
     */
    void onDeviceDelete(String deviceId);

}
