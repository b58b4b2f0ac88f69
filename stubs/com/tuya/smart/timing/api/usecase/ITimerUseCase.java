package com.tuya.smart.timing.api.usecase;

import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.timing.api.bean.BleTimerUTCBean;
import com.tuya.smart.timing.api.callback.ITuyaSmartResultCallback;

import java.util.List;
import java.util.Map;

/** Stand-in for the smart-home timer module's API (can't be had here): the timer list of a device or group. */
public interface ITimerUseCase {
    void refreshList(String gwId);

    void bleSyncData(String devId);

    void deleteSingleTimer(String devId, String timerId);

    void updateSingleTimerStatus(String devId, String timerId, TimerUpdateEnum status);

    GroupBean getGropBean(long groupId);

    Map<String, SchemaBean> getSchema(String id);

    void onDestroy();

    /** Told what the use case's requests give. */
    interface ICallback {
        void newList(List<? extends com.tuya.smart.android.device.bean.AlarmTimerBean> timers);

        void error(String errorCode, String errorMessage);

        void deleteSuccess(List<String> ids);

        void updateStatusSuccess(List<String> ids);

        void bleDeleteSuccess(List<String> ids);

        void bleUpdateStatusSuccess(List<String> ids);

        void deviceError(int code, String message);

        void deviceOffline();

        void syncBleDataComplete();
    }

    /** Where the timers of type T come from. */
    interface IRepository<T> {
        void getListData(String gwId, ITuyaSmartResultCallback<List<T>> callback);

        void deleteTimers(String devId, List<String> ids, ITuyaSmartResultCallback<Boolean> callback);

        void updateTimerStatus(String devId, List<String> ids, TimerUpdateEnum status, ITuyaSmartResultCallback<Boolean> callback);

        GroupBean getCacheGroupBean(long groupId);

        Map<String, SchemaBean> getSchema(String id);

        DeviceBean getDeviceBean(String id);

        ITuyaBleManager getBleManager();

        void getUTCTimerList(String devId, List<String> timerIds, ITuyaSmartResultCallback<BleTimerUTCBean> callback);
    }
}
