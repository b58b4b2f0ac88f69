/*
 * Sends three timer-related requests to the cloud API, each as an ApiParams carrying an endpoint
 * name, an API version and post fields, through the asyncRequest inherited from Business. Each
 * public method builds its request and fires it right away, and any parsed result goes to the
 * caller's listener. updateDevTimeZone passes no listener, so its outcome is never reported.
 */
package com.tuya.smart.timer.sdk.bussiness

import com.tuya.smart.android.base.ApiParams
import com.tuya.smart.android.common.utils.TyCommonUtil
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.TuyaApiParams
import com.tuya.smart.home.sdk.constant.TimerTypeEnum
import com.tuya.smart.timing.api.bean.BleTimerUTCBean

class TimerBussiness: Business() {

    private val TUYA_TIMER_IS_SUPPORT_NOTICE: String = "tuya.m.timer.support.notice"
    private val TUYA_M_DEVICE_TIMEZONE_UPDATE: String = "tuya.m.device.timezone.update"
    private val UTC_TIMER_LIST: String = "tuya.m.timer.clean.local.list"

    /**
     * Needs a logged-in session and parses the response as a primitive boolean for the listener.
     */
    fun isSupportTimerNotice(devId: String, timerTypeEnum: TimerTypeEnum, listener: ResultListener<Boolean>) {
        val apiParams = ApiParams(TUYA_TIMER_IS_SUPPORT_NOTICE, "2.0")
        apiParams.setSessionRequire(true)
        apiParams.putPostData("bizId", devId)
        // 0 for device timers, 1 for every other timer type
        apiParams.putPostData("bizType", if (timerTypeEnum == TimerTypeEnum.DEVICE) 0 else 1)
        asyncRequest(apiParams as TuyaApiParams, Boolean::class.javaPrimitiveType, listener)
    }

    /**
     * Sends the time zone id that TyCommonUtil reports when this is called, and gives no callback,
     * so its success or failure is not observed.
     */
    fun updateDevTimeZone(devId: String?) {
        val apiParams = ApiParams(TUYA_M_DEVICE_TIMEZONE_UPDATE, "1.0")
        apiParams.putPostData("devId", devId)
        apiParams.putPostData("timezoneId", TyCommonUtil.getTimeZoneId())
        asyncRequest(apiParams as TuyaApiParams)
    }

    fun getUTCTimerList(
        devId: String?, timerIds: List<String?>?,
        listener: ResultListener<BleTimerUTCBean>
    ) {
        val apiParams = ApiParams(UTC_TIMER_LIST, "1.0")
        apiParams.putPostData("devId", devId)
        // A null or empty list leaves out the timerIds field, so the request carries only devId.
        if (timerIds != null && timerIds.isNotEmpty()) apiParams.putPostData(
            "timerIds",
            getIdString(timerIds)
        )
        asyncRequest(apiParams as TuyaApiParams, BleTimerUTCBean::class.java, listener)
    }

    /**
     * Joins ids with commas and no spaces, for example ["a","b","c"] gives "a,b,c" and a single id
     * gives it unchanged. A null or empty list gives "".
     */
    private fun getIdString(ids: List<String?>?): String {
        val idString = StringBuilder()
        if (ids == null || ids.isEmpty()) {
            return ""
        }
        for (i in ids.indices) {
            idString.append(ids[i])
            if (i != ids.size - 1) {
                idString.append(",")
            }
        }
        return idString.toString()
    }

}
