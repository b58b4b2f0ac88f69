package com.tuya.smart.camera.base.utils;

import com.tuya.smart.sdk.bean.DeviceBean;

/** Part of its module that the tree lacks: the members its callers use. */
public class DeviceInfoUtils {
    public DeviceInfoUtils() {
    }
    public static void getDeviceBean(String arg0, DeviceInfoUtils.GetDeviceBeanCallback arg1) {
    }
    public static boolean isNvrSubDevice(Object arg0) {
        return false;
    }

    public interface GetDeviceBeanCallback {
        void failed(String arg0, String arg1);
        void success(DeviceBean arg0);
        default Object registorTuyaDeviceListener() {
            return null;
        }
        default Object resultSuccess(Object arg0, Object arg1) {
            return null;
        }
    }
}
