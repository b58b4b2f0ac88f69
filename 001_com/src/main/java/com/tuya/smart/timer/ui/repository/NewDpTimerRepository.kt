/*
 * Timer repository that works for a device or a group. A positive mGroupId replaces mDevId with
 * the group id as a string. Every later call then lets getDeviceTypeEnum turn that numeric id into
 * the GROUP type, provided the service knows the group. An unknown group or device is only logged,
 * so construction always completes. Delete reuses updateTimerStatus with DELETE.
 */
package com.tuya.smart.timer.ui.repository

import com.tuya.smart.android.ble.ITuyaBleManager
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.device.bean.AlarmTimerBean
import com.tuya.smart.android.device.bean.SchemaBean
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean
import com.tuya.smart.timer.sdk.AbsTimerService
import com.tuya.smart.timing.api.bean.BleTimerUTCBean
import com.tuya.smart.timing.api.callback.ITuyaSmartResultCallback
import com.tuya.smart.timing.api.usecase.ITimerUseCase

open class NewDpTimerRepository : AbsTimerRepository, ITimerUseCase.IRepository<AlarmTimerBean> {

    private val TAG = "NewDpTimerRepository"
    /**
     * Order matters: the fields are assigned first, and then the group branch may overwrite
     * mDevId.
     */
    constructor(mService: AbsTimerService, mTaskName: String?, mDevId: String, mGroupId: Long) : super(mService) {
        this.mTaskName = mTaskName
        this.mDevId = mDevId
        this.mGroupId = mGroupId
        //@Facts 群组场景的devId可以为空
        if (this.mGroupId > 0) {
            if (mService.getGroupBean(mGroupId) == null) {
                L.e(TAG, "$mGroupId is not exit")
            }
            this.mDevId = this.mGroupId.toString()
        } else {
            // The let body is empty; only the null case matters here, and it just logs.
            mService.getDeviceBean(mDevId)?.let {
            } ?: L.e(TAG, "${this.mDevId} is not exit")
        }
    }

    /**
     * A value of 0 or less selects device mode, and mDevId is then used as given.
     */
    val mGroupId: Long
    val mTaskName: String?
    var mDevId: String

    /**
     * The gwid argument is not used; the type is worked out again from mDevId on each call.
     */
    override fun getListData(gwid: String, callback: ITuyaSmartResultCallback<List<AlarmTimerBean>>) {
        mService.getTimerList(mTaskName, mDevId, getDeviceTypeEnum(mDevId), callback)
    }

    override fun deleteTimers(
        devId: String,
        ids: List<String>,
        callback: ITuyaSmartResultCallback<Boolean>,
    ) {
        // The devId argument is ignored; deletion always targets the stored mDevId.
        this.updateTimerStatus(mDevId, ids, TimerUpdateEnum.DELETE, callback)
    }

    override fun updateTimerStatus(
        devId: String,
        ids: List<String>,
        status: TimerUpdateEnum,
        callback: ITuyaSmartResultCallback<Boolean>,
    ) {
        // Here the type comes from the devId argument, so a numeric group id passed directly also
        // resolves to GROUP.
        mService.updateTimerStatus(devId, getDeviceTypeEnum(devId), ids, status, callback)
    }

    public override fun getCacheGroupBean(groupId: Long): GroupBean? {
        return mService.getGroupBean(groupId)
    }

    public override fun getSchema(id: String): Map<String, SchemaBean> {
        return mService.getSchema(id)
    }

    /**
     * May return null, because the service lookup can find no device for the id.
     */
    public override fun getDeviceBean(groupId: String): DeviceBean? {
        return mService.getDeviceBean(groupId)
    }

    public override fun getBleManager(): ITuyaBleManager {
        TODO("Not yet implemented")
    }

    public override fun getUTCTimerList(
        devId: String,
        timerIds: MutableList<String>?,
        callback: ITuyaSmartResultCallback<BleTimerUTCBean>,
    ) {
        TODO("Not yet implemented")
    }

}
