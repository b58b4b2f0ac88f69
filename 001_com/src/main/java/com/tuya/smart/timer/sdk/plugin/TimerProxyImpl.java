package com.tuya.smart.timer.sdk.plugin;

import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.android.common.utils.TyCommonUtil;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.businessinject.BusinessInjectManager;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.TimerTask;
import com.tuya.smart.timing.api.ITYTimerProxy;

import java.util.List;
import java.util.Map;

/** The timer module's way to the SDK: timers, the home's devices and groups, and BLE. */
public class TimerProxyImpl implements ITYTimerProxy {

    @Override
    public void addTimer2(TuyaTimerBuilder builder, ITuyaDataCallback<String> callback) {
        TuyaHomeSdk.getTimerInstance().addTimer(builder, callback);
    }

    @Override
    public void updateTimer(TuyaTimerBuilder builder, IResultCallback callback) {
        TuyaHomeSdk.getTimerInstance().updateTimer(builder, callback);
    }

    @Override
    public void getAllTimerList(String devId, TimerDeviceTypeEnum type, ITuyaDataCallback<List<TimerTask>> callback) {
        TuyaHomeSdk.getTimerInstance().getAllTimerList(devId, type, callback);
    }

    @Override
    public void updateTimerStatus(String devId, TimerDeviceTypeEnum type, List<String> ids, TimerUpdateEnum update, IResultCallback callback) {
        TuyaHomeSdk.getTimerInstance().updateTimerStatus(devId, type, ids, update, callback);
    }

    @Override
    public void updateCategoryTimerStatus(String taskName, String devId, TimerDeviceTypeEnum type, TimerUpdateEnum update, IResultCallback callback) {
        TuyaHomeSdk.getTimerInstance().updateCategoryTimerStatus(taskName, devId, type, update, callback);
    }

    @Override
    public GroupBean getGroupBean(long groupId) {
        return TuyaHomeSdk.getDataInstance().getGroupBean(groupId);
    }

    @Override
    public Map<String, SchemaBean> getSchema(String id) {
        DeviceBean device = getDeviceBean(id);
        return device == null ? null : device.getSchemaMap();
    }

    @Override
    public DeviceBean getDeviceBean(String id) {
        return TuyaHomeSdk.getDataInstance().getDeviceBean(id);
    }

    @Override
    public ITuyaDevice getIDevicePlugin(String id) {
        return TuyaHomeSdk.newDeviceInstance(id);
    }

    @Override
    public ProductBean getProductBean(String productId) {
        return BusinessInjectManager.getInstance().getDeviceCoreCache().getProductBean(productId);
    }

    @Override
    public ITuyaBleManager getBleManager() {
        return TuyaHomeSdk.getBleManager();
    }

    @Override
    public void updateTimeZone(String timezoneId, IResultCallback callback) {
        TuyaHomeSdk.getUserInstance().updateTimeZone(timezoneId, callback);
    }

    @Override
    public String getTimezoneId() {
        return TyCommonUtil.getTimeZoneId();
    }

    @Override
    public void connectBleDevice(List<BleConnectBuilder> builders) {
        getBleManager().connectBleDevice(builders);
    }
}
