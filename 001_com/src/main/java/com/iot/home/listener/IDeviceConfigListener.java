/*
 * Receives pairing results: the activated device, each progress step, and errors through
 * IBaseListener.
 */
package com.iot.home.listener;

import com.iot.home.bean.HomeDeviceBean;

/**
 * 设备配网回调
 */
public interface IDeviceConfigListener extends IBaseListener {

    void onActiveSuccess(HomeDeviceBean device);

    void onStep(String step, Object data);

}
