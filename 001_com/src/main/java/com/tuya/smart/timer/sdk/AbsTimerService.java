package com.tuya.smart.timer.sdk;

import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.timing.api.callback.ITuyaSmartResultCallback;

import java.util.List;
import java.util.Map;

/** The timer module's service: the timers of a device or group, and the device data they need. */
public abstract class AbsTimerService extends MicroService {

    /** The timers of the device or group; with a task name, only that task's. */
    public abstract void getTimerList(String taskName, String devId, TimerDeviceTypeEnum type,
                                      ITuyaSmartResultCallback<List<AlarmTimerBean>> callback);

    public abstract void updateTimerStatus(String devId, TimerDeviceTypeEnum type, List<String> ids,
                                           TimerUpdateEnum update, ITuyaSmartResultCallback<Boolean> callback);

    public abstract GroupBean getGroupBean(long groupId);

    public abstract Map<String, SchemaBean> getSchema(String id);

    public abstract DeviceBean getDeviceBean(String id);
}
