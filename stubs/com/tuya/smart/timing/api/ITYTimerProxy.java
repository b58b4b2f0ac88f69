package com.tuya.smart.timing.api;

import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.TimerTask;

import java.util.List;
import java.util.Map;

/** Stand-in for the smart-home timer module's API (can't be had here): what the timer module needs of the SDK. */
public interface ITYTimerProxy {
    void addTimer2(TuyaTimerBuilder builder, ITuyaDataCallback<String> callback);

    void updateTimer(TuyaTimerBuilder builder, IResultCallback callback);

    void getAllTimerList(String devId, TimerDeviceTypeEnum type, ITuyaDataCallback<List<TimerTask>> callback);

    void updateTimerStatus(String devId, TimerDeviceTypeEnum type, List<String> ids, TimerUpdateEnum update, IResultCallback callback);

    void updateCategoryTimerStatus(String taskName, String devId, TimerDeviceTypeEnum type, TimerUpdateEnum update, IResultCallback callback);

    GroupBean getGroupBean(long groupId);

    Map<String, SchemaBean> getSchema(String id);

    DeviceBean getDeviceBean(String id);

    ITuyaDevice getIDevicePlugin(String id);

    ProductBean getProductBean(String productId);

    ITuyaBleManager getBleManager();

    void updateTimeZone(String timezoneId, IResultCallback callback);

    String getTimezoneId();

    void connectBleDevice(List<BleConnectBuilder> builders);
}
