package com.tuya.smart.timing.api.usecase;

import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.timing.api.bean.BleTimerUTCBean;
import com.tuya.smart.timing.api.callback.ITuyaSmartResultCallback;
import com.tuya.smart.timing.api.enums.BleAlarmAction;

import java.util.List;
import java.util.Map;

/** Stand-in for the smart-home timer module's API (can't be had here): adding and changing one timer. */
public interface ITimerSettingUseCase {
    <D extends AlarmTimerBean> void updateTimer(String devId, long groupId, D timer);

    <D extends AlarmTimerBean> void addNewTimer(String taskName, String devId, long groupId, D timer);

    void updateTimeZone(String timezoneId, ITuyaSmartResultCallback<Boolean> callback);

    String getTimezoneId();

    void isSupportTimerNotice(String devId);

    DeviceBean getDeviceBean(String id);

    void checkDeviceNull(String id);

    Map<String, SchemaBean> getSchema(String devId, long groupId);

    void onDestroy();

    /** Told what the use case's requests give. */
    interface ICallback {
        void addNewTimerSuccess(AlarmTimerBean timer);

        void updateSuccess(AlarmTimerBean timer);

        void bleAddNewTimerSuccess(AlarmTimerBean timer);

        void bleUpdateSuccess(AlarmTimerBean timer);

        void error(String errorCode, String errorMessage);

        void supportTimerNotice(boolean support);

        void deviceNotNull(DeviceBean device);

        void deviceIsNull();

        void deviceOffline();

        void deviceError(int code, String message, BleAlarmAction action, String devId, AlarmTimerBean timer);
    }

    /** Where one timer is added, changed and read. */
    interface IRepository {
        void addNewTimer(TuyaTimerBuilder builder, ITuyaSmartResultCallback<String> callback);

        void updateTimer(TuyaTimerBuilder builder, ITuyaSmartResultCallback<Boolean> callback);

        void deleteTimer(String devId, String timerId, ITuyaSmartResultCallback<Boolean> callback);

        void updateTimeZone(String timezoneId, ITuyaSmartResultCallback<Boolean> callback);

        String getTimezoneId();

        void isSupportTimerNotice(String devId, ITuyaSmartResultCallback<Boolean> callback);

        DeviceBean getDeviceBean(String id);

        Map<String, SchemaBean> getSchema(String id);

        GroupBean getCacheGroupBean(long groupId);

        ProductBean getProductBean(String productId);

        ITuyaBleManager getBleManager();

        void getUTCTimerList(String devId, List<String> timerIds, ITuyaSmartResultCallback<BleTimerUTCBean> callback);
    }
}
