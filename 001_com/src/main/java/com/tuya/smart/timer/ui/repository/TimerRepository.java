package com.tuya.smart.timer.ui.repository;

import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.timer.sdk.AbsTimerService;
import com.tuya.smart.timing.api.bean.BleTimerUTCBean;
import com.tuya.smart.timing.api.callback.ITuyaSmartResultCallback;
import com.tuya.smart.timing.api.usecase.ITimerUseCase;

import java.util.List;
import java.util.Map;

/**
 * Every timer of one device or group (of the given task, or of all tasks when it is null). The id
 * passed to each request names the device or group; a numeric id of a known group is a group.
 */
public class TimerRepository extends AbsTimerRepository implements ITimerUseCase.IRepository<AlarmTimerBean> {

    private final String mTaskName;

    public TimerRepository(AbsTimerService service, String taskName) {
        super(service);
        this.mTaskName = taskName;
    }

    @Override
    public void getListData(String devId, ITuyaSmartResultCallback<List<AlarmTimerBean>> callback) {
        getMService().getTimerList(mTaskName, devId, getDeviceTypeEnum(devId), callback);
    }

    @Override
    public void deleteTimers(String devId, List<String> ids, ITuyaSmartResultCallback<Boolean> callback) {
        updateTimerStatus(devId, ids, TimerUpdateEnum.DELETE, callback);
    }

    @Override
    public void updateTimerStatus(String devId, List<String> ids, TimerUpdateEnum status, ITuyaSmartResultCallback<Boolean> callback) {
        getMService().updateTimerStatus(devId, getDeviceTypeEnum(devId), ids, status, callback);
    }

    @Override
    public GroupBean getCacheGroupBean(long groupId) {
        return getMService().getGroupBean(groupId);
    }

    @Override
    public Map<String, SchemaBean> getSchema(String id) {
        return getMService().getSchema(id);
    }

    @Override
    public DeviceBean getDeviceBean(String id) {
        return getMService().getDeviceBean(id);
    }

    @Override
    public ITuyaBleManager getBleManager() {
        return TuyaHomeSdk.getBleManager();
    }

    /** The UTC timers of BLE devices are kept by the vendor's cloud: there is no list here. */
    @Override
    public void getUTCTimerList(String devId, List<String> timerIds, ITuyaSmartResultCallback<BleTimerUTCBean> callback) {
        callback.onFailure("UNREACHABLE", "the UTC timers of " + devId + " are kept by the vendor's cloud");
    }
}
