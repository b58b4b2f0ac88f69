/*
 * Base for the timer repositories: it holds the timer service and decides whether an id names a
 * group or a device. An id is treated as a group only if it parses as a Long and the service
 * returns a group bean for it. Any other id falls back to the device type.
 */
package com.tuya.smart.timer.ui.repository

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum
import com.tuya.smart.home.sdk.constant.TimerTypeEnum
import com.tuya.smart.timer.sdk.AbsTimerService

abstract class AbsTimerRepository {

    val mService: AbsTimerService

    constructor(mService: AbsTimerService) : super() {
        this.mService = mService
    }


    /**
     * @param id 设备or群组
     * @return TimerDeviceTypeEnum.GROUP or TimerDeviceTypeEnum.DEVICE
     */
    protected fun getDeviceTypeEnum(id: String): TimerDeviceTypeEnum {
        // Worked cases: "123" with a known group gives GROUP; "123" with no group bean stays
        // DEVICE; "abc" fails toLong, is logged, and stays DEVICE.
        var type = TimerDeviceTypeEnum.DEVICE
        try {
            val groupId = id.toLong()
            mService.getGroupBean(groupId)?.let {
                type = TimerDeviceTypeEnum.GROUP
            }
        } catch (e: NumberFormatException) {
            L.e("AbsTimerRepository", "String to Long failed,it's a device")
        }
        return type
    }

    /**
     * @param id 设备or群组
     * @return TimerTypeEnum.DEVICE_GROUP or TimerTypeEnum.DEVICE
     */
    protected fun getTimerTypeEnum(id: String): TimerTypeEnum {
        // The same test as getDeviceTypeEnum, but it returns the home SDK's timer type enum
        // instead of the device-type enum.
        var type = TimerTypeEnum.DEVICE
        try {
            val groupId = id.toLong()
            mService.getGroupBean(groupId)?.let {
                type = TimerTypeEnum.DEVICE_GROUP
            }
        } catch (e: NumberFormatException) {
            L.e("AbsTimerRepository", "String to Long failed")
        }
        return type
    }

}
