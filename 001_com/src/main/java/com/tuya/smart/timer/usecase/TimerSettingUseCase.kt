/*
 * Turns an AlarmTimerBean into a timer request and forwards adds, updates, deletes, time-zone
 * calls and notice checks to the repository. Results arrive asynchronously through repository
 * callbacks. On success a callback posts the bean to one of two LiveData fields and notifies
 * mCallback; on failure it reports an error. Each mutation first passes devId through checkError,
 * which reports the error and stops the call. A positive groupId marks the target as a group
 * rather than a device.
 */
package com.tuya.smart.timer.usecase

import androidx.lifecycle.MutableLiveData
import com.tuya.android.eventbus.TuyaLiveData
import com.tuya.smart.android.device.bean.AlarmTimerBean
import com.tuya.smart.android.device.bean.SchemaBean
import com.tuya.smart.android.device.builder.TuyaTimerBuilder
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.timing.api.callback.ITuyaSmartResultCallback
import com.tuya.smart.timing.api.usecase.ITimerSettingUseCase

open class TimerSettingUseCase(private val mRepository: ITimerSettingUseCase.IRepository?,
                          private val mCallback: ITimerSettingUseCase.ICallback?
) : ITimerSettingUseCase {
    companion object {
        val TAG:String? = TimerSettingUseCase::class.simpleName
        /**
         * Error code that checkError sends when the device id is null or empty.
         */
        const val ERROR_DEVICE = "0"
    }

    /**
     * Filled with postValue, so repository callbacks may run on any thread while observers receive
     * the bean on the main thread.
     */
    val mCloudAddTimerSucceed: MutableLiveData<AlarmTimerBean> = TuyaLiveData<AlarmTimerBean>("AddTimerSucceed")
    val mCloudUpdateTimerSucceed: MutableLiveData<AlarmTimerBean> = TuyaLiveData<AlarmTimerBean>("UpdateTimerSucceed")

    /**
     * The bean's groupId holds the cloud timer id that addNewTimer stored; toLong throws
     * NumberFormatException if that id is not numeric. The bean's own status is set to 1 before
     * sending.
     */
    override fun <D : AlarmTimerBean> updateTimer(devId: String?, groupId: Long, timer:D) {
        if (checkError(devId)) return
        timer.status = 1
        // timer.value goes in unquoted, so it must already be JSON text; with time "08:00" the
        // string starts {"time": "08:00","dps": followed by that text.
        val action = "{\"time\": \"${timer.time}\",\"dps\":${timer.value}}"
        val updateData = TuyaTimerBuilder.Builder().timerId(timer.groupId.toLong()).devId(devId)
                .deviceType(if (groupId > 0) TimerDeviceTypeEnum.GROUP else TimerDeviceTypeEnum.DEVICE).status(1)
                .loops(timer.loops).aliasName(timer.aliasName).actions(action).appPush(timer.isIsAppPush).build()
        mRepository?.updateTimer(updateData,object : ITuyaSmartResultCallback<Boolean> {
            override fun onSuccess(result: Boolean?) {
                // A null result is reported as an error with an empty code and no LiveData post.
                result?.let {
                    mCloudUpdateTimerSucceed.postValue(timer)
                    mCallback?.updateSuccess(timer)
                }?: mCallback?.error("","null result")
            }
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                mCallback?.error(errorCode,errorMessage?:"load fail")
            }
        })
    }

    /**
     * Builds the same action as updateTimer but without a timer id, because the cloud assigns one.
     */
    override fun <D : AlarmTimerBean> addNewTimer(taskName: String?, devId: String?, groupId: Long, timer: D) {
        if (checkError(devId)) return
        val action = "{\"time\": \"${timer.time}\",\"dps\":${timer.value}}"
        val newTimer = TuyaTimerBuilder.Builder().taskName(taskName)
                .devId(devId)
                .deviceType(if (groupId > 0) TimerDeviceTypeEnum.GROUP else TimerDeviceTypeEnum.DEVICE)
                .status(1)
                .loops(timer.loops)
                .aliasName(timer.aliasName)
                .actions(action)
                .appPush(timer.isIsAppPush)
                .build()

        mRepository?.addNewTimer(newTimer,object :ITuyaSmartResultCallback<String>{
            override fun onSuccess(result: String?) {
                result?.let {
                    // Stores the returned id in the bean so a later updateTimer can address this
                    // timer.
                    timer.groupId = it
                    mCloudAddTimerSucceed.postValue(timer)
                    mCallback?.addNewTimerSuccess(timer)
                }?: mCallback?.error("","null result")
            }
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                mCallback?.error(errorCode,errorMessage?:"load fail")
            }
        })

    }

    /**
     * Only failures reach mCallback; success produces no event or post.
     */
    fun deleteCloudTimer(devId: String, timerId: String) {
        mRepository?.deleteTimer(devId,timerId,object :ITuyaSmartResultCallback<Boolean>{
            override fun onSuccess(result: Boolean?) {

            }
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                mCallback?.error(errorCode,errorMessage?:"load fail")
            }
        })
    }

    override fun updateTimeZone(timezoneId: String, callback: ITuyaSmartResultCallback<Boolean>?) {
        mRepository?.updateTimeZone(timezoneId,callback)
    }

    override fun getTimezoneId(): String {
        // Falls back to an empty string when there is no repository.
        return mRepository?.getTimezoneId()?:""
    }

    /**
     * A null result and any failure are both reported as no support.
     */
    override fun isSupportTimerNotice(devId: String?) {
        if (checkError(devId)) return
        mRepository?.isSupportTimerNotice(devId!!,object :ITuyaSmartResultCallback<Boolean>{
            override fun onSuccess(t: Boolean?) {
                mCallback?.supportTimerNotice(t?:false)
            }
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                mCallback?.supportTimerNotice(false)
            }
        })
    }

    override fun getDeviceBean(id: String): DeviceBean? {
        return mRepository?.getDeviceBean(id)
    }

    /**
     * When mCallback is set, exactly one of deviceNotNull or deviceIsNull is called.
     */
    override fun checkDeviceNull(id: String) {
        getDeviceBean(id)?.let {
            mCallback?.deviceNotNull(it)
        }?: mCallback?.deviceIsNull()

    }

    override fun getSchema(devId: String, groupId: Long): Map<String, SchemaBean>? {
        val schema = mRepository?.getSchema(devId)
        // Only groupId 0 returns the device schema; any other value, negative included, takes the
        // group path.
        return if (groupId == 0L) {
            schema
        } else {
            // A group uses its product's schema, or that of its first device when the group has no product id
            var productId = mRepository?.getCacheGroupBean(groupId)?.productId
            if ( productId.isNullOrEmpty()) {
                val groupBean = mRepository?.getCacheGroupBean(groupId)
                // Without a cached group or with no devices there is no product to fall back on,
                // so the result is null.
                if (groupBean == null || groupBean.deviceBeans.size == 0) {
                    return null
                }
                val productBean = groupBean.deviceBeans[0].productBean
                productId = productBean.id
            }
            // Null when the product is not cached or has no schema info.
            mRepository?.getProductBean(productId)?.schemaInfo?.schemaMap
        }
    }

    override fun onDestroy() {

    }

    /**
     * A true result means the caller must return at once, because the error has already been
     * reported.
     */
    private fun checkError(devId:String?): Boolean {
        devId.let {
            if (it.isNullOrEmpty()) {
                mCallback?.error(ERROR_DEVICE,"devId not be null")
                return true
            }
        }
        return false
    }
}
