/*
 * Timer repository that always treats its target as a single device, whatever the id. getListData
 * fetches timers for the stored task name and devId. deleteTimers is updateTimerStatus with
 * DELETE, which sends the caller's devId to the service with the DEVICE type. Group and schema
 * lookups go straight to the service.
 */
package com.tuya.smart.timer.ui.repository

import com.tuya.smart.android.ble.ITuyaBleManager
import com.tuya.smart.android.device.bean.AlarmTimerBean
import com.tuya.smart.android.device.bean.SchemaBean
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean
import com.tuya.smart.timer.sdk.AbsTimerService
import com.tuya.smart.timing.api.bean.BleTimerUTCBean
import com.tuya.smart.timing.api.callback.ITuyaSmartResultCallback
import com.tuya.smart.timing.api.usecase.ITimerUseCase

@Deprecated("")
class DpTimerRepository : AbsTimerRepository, ITimerUseCase.IRepository<AlarmTimerBean> {

    constructor(mService: AbsTimerService, mTaskName: String?, devId: String) : super(mService) {
        this.mTaskName = mTaskName
        this.devId = devId
    }

    /**
     * May be null; it is passed unchanged to getTimerList.
     */
    val mTaskName: String?
    var devId: String

    /**
     * The gwid argument is not used: the list always comes from the constructor's devId with the
     * DEVICE type.
     */
    override fun getListData(gwid: String, callback: ITuyaSmartResultCallback<List<AlarmTimerBean>>) {
        mService.getTimerList(
            mTaskName,
            devId,
            TimerDeviceTypeEnum.DEVICE,
            callback
        )
    }

    override fun deleteTimers(
        devId: String,
        ids: List<String>,
        callback: ITuyaSmartResultCallback<Boolean>
    ) {
        // The ids go unchanged into a status update; deleting is just the DELETE status.
        this.updateTimerStatus(devId, ids, TimerUpdateEnum.DELETE, callback)
    }

    override fun updateTimerStatus(
        devId: String,
        ids: List<String>,
        status: TimerUpdateEnum,
        callback: ITuyaSmartResultCallback<Boolean>
    ) {
        // Unlike getListData, this uses the devId argument rather than the stored one, and never
        // checks whether the id is a group.
        mService.updateTimerStatus(
            devId,
            TimerDeviceTypeEnum.DEVICE,
            ids,
            status,
            callback
        )
    }

    /**
     * Plain pass-through; null means the service has no group with that id.
     */
    override fun getCacheGroupBean(groupId: Long): GroupBean? {
        return mService.getGroupBean(groupId)
    }

    /**
     * The schema map is returned exactly as the service gives it, under the same id.
     */
    override fun getSchema(id: String): MutableMap<String, SchemaBean> {
        return mService.getSchema(id)
    }

    override fun getDeviceBean(groupId: String): DeviceBean {
        TODO("Not yet implemented")
    }

    override fun getBleManager(): ITuyaBleManager {
        TODO("Not yet implemented")
    }

    override fun getUTCTimerList(
        devId: String,
        timerIds: MutableList<String>?,
        callback: ITuyaSmartResultCallback<BleTimerUTCBean>
    ) {
        TODO("Not yet implemented")
    }
}
