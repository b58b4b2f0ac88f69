/*
 * Host device callbacks: one without arguments for an update, and two that take a device ID, for
 * removal and for refresh.
 */
package com.brivatia.sunlogin.interfaces;

public interface IHostDeviceStatusChange {

    /**
     * 设备信息更新
     */
    void hostDeviceUpdate();

    /**
     * 删除主机设备
     *
     * @param deviceId 主机设备ID
     */
    void hostDeviceRemove(String deviceId);

    void hostDeviceRefresh(String deviceId);
}
