package com.tuya.smart.timer.sdk

import com.tuya.smart.android.device.bean.AlarmTimerBean
import com.tuya.smart.android.device.bean.SchemaBean
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean
import com.tuya.smart.timer.sdk.model.TimerModel
import com.tuya.smart.timing.api.callback.ITuyaSmartResultCallback

/** The timer module's service, answered by the shared TimerModel. */
class TimerServiceImpl : AbsTimerService() {

    override fun getTimerList(
        taskName: String?, devId: String, type: TimerDeviceTypeEnum,
        callback: ITuyaSmartResultCallback<List<AlarmTimerBean>>
    ) {
        TimerModel.instance.getTimerList(taskName, devId, type, callback)
    }

    override fun updateTimerStatus(
        devId: String, type: TimerDeviceTypeEnum, ids: List<String>,
        update: TimerUpdateEnum, callback: ITuyaSmartResultCallback<Boolean>?
    ) {
        TimerModel.instance.updateTimerStatus(devId, type, ids, update, callback)
    }

    override fun getGroupBean(groupId: Long): GroupBean? = TimerModel.instance.getGroupBean(groupId)

    override fun getSchema(id: String): Map<String, SchemaBean>? = TimerModel.instance.getSchema(id)

    override fun getDeviceBean(id: String): DeviceBean? = TimerModel.instance.getDeviceBean(id)
}
