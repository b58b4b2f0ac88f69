package com.tuya.smart.timing.api.callback;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;
import java.util.Map;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface ITuyaSmartResultCallback<T0> {
    default void addNewTimer(String arg0, String arg1, long arg2, Object arg3) {
    }
    default void bleSyncData(String arg0) {
    }
    default void checkDeviceNull(String arg0) {
    }
    default void deleteSingleTimer(String arg0, String arg1) {
    }
    default DeviceBean getDeviceBean(String arg0) {
        return null;
    }
    default GroupBean getGropBean(long arg0) {
        return null;
    }
    default Map<String, SchemaBean> getSchema(String arg0) {
        return new java.util.HashMap<>();
    }
    default Map<String, SchemaBean> getSchema(String arg0, long arg1) {
        return new java.util.HashMap<>();
    }
    default String getTimezoneId() {
        return null;
    }
    default void isSupportTimerNotice(String arg0) {
    }
    default void onDestroy() {
    }
    default void onFailure(String arg0, String arg1) {
    }
    default void onSuccess(Object arg0) {
    }
    default void updateSingleTimerStatus(String arg0, String arg1, TimerUpdateEnum arg2) {
    }
    default void updateTimeZone(String arg0, ITuyaSmartResultCallback<Boolean> arg1) {
    }
    default Object getIt() {
        return null;
    }
    default ProductBean getProductBean() {
        return null;
    }
    default Object setTimerList(Object arg0) {
        return null;
    }
}
