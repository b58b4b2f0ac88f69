/*
 * Joins a network layer (TimerBussiness) and a timer proxy (ITYTimerProxy) behind one API, turning
 * each of their callback styles into ITuyaSmartResultCallback. Cloud queries such as notice
 * support and UTC timer lists go through the business object. Timer add, update, list and status
 * changes, plus device, group, schema, product and BLE lookups, go to the proxy. The companion
 * holds one shared instance built with default dependencies, and clean() acts only on its business
 * object.
 */
package com.tuya.smart.timer.sdk.model

import android.text.TextUtils
import com.tuya.smart.android.ble.ITuyaBleManager
import com.tuya.smart.android.ble.builder.BleConnectBuilder
import com.tuya.smart.android.device.bean.AlarmTimerBean
import com.tuya.smart.android.device.bean.SchemaBean
import com.tuya.smart.android.device.builder.TuyaTimerBuilder
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.home.sdk.constant.TimerTypeEnum
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.api.ITuyaDataCallback
import com.tuya.smart.sdk.api.ITuyaDevice
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean
import com.tuya.smart.sdk.bean.ProductBean
import com.tuya.smart.sdk.bean.TimerTask
import com.tuya.smart.timer.sdk.bussiness.TimerBussiness
import com.tuya.smart.timer.sdk.plugin.TimerProxyImpl
import com.tuya.smart.timing.api.ITYTimerProxy
import com.tuya.smart.timing.api.bean.BleTimerUTCBean
import com.tuya.smart.timing.api.callback.ITuyaSmartResultCallback

class TimerModel(val mBusiness: TimerBussiness, val timerProxy: ITYTimerProxy) {

    companion object {
        /**
         * Created once, so every caller using instance shares this TimerBussiness, and clean() on
         * it affects all of them.
         */
        val instance = TimerModel(TimerBussiness(), TimerProxyImpl() as ITYTimerProxy)
    }

    fun isSupportTimerNotice(devId: String, timerTypeEnum: TimerTypeEnum, syteNoResultCallback: ITuyaSmartResultCallback<Boolean>) {
        mBusiness.isSupportTimerNotice(
            devId, timerTypeEnum, object : Business.ResultListener<Boolean> {
                // If bizResponse is null, both code and message passed on are null.
                override fun onFailure(bizResponse: BusinessResponse?, aBoolean: Boolean?, s: String?) {
                    syteNoResultCallback.onFailure(bizResponse?.errorCode, bizResponse?.errorMsg)
                }

                override fun onSuccess(bizResponse: BusinessResponse?, aBoolean: Boolean?, s: String?) {
                    syteNoResultCallback.onSuccess(aBoolean)
                }
            })
    }

    /**
     * Fire-and-forget: nothing reports whether the update reached the server.
     */
    fun updateDevTimeZone(devId: String) {
        mBusiness.updateDevTimeZone(devId)
    }

    /**
     * The callback is optional. With null the timer is still added, but the returned String is
     * dropped.
     */
    fun addTimer(builder: TuyaTimerBuilder, callback: ITuyaSmartResultCallback<String>?) {
        timerProxy.addTimer2(builder,object : ITuyaDataCallback<String> {
            override fun onSuccess(result: String?) {
                callback?.onSuccess(result)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                callback?.onFailure(errorCode, errorMessage)
            }
        })
    }

    fun updateTimer(builder: TuyaTimerBuilder, callback: ITuyaSmartResultCallback<Boolean>?) {
        // IResultCallback carries no value, so success is reported as a constant true.
        timerProxy.updateTimer(builder,object : IResultCallback {
            override fun onSuccess() {
                callback?.onSuccess(true)
            }

            override fun onError(code: String?, error: String?) {
                callback?.onFailure(code, error)
            }
        })
    }
    
    /**
     * Lists the device's timers from every task as one flat list of AlarmTimerBean, optionally
     * filtered by task category.
     */
    fun getTimerList(
        taskName: String?, devId: String,
        deviceTimerTypeEnum: TimerDeviceTypeEnum,
        callback: ITuyaSmartResultCallback<List<AlarmTimerBean>>
    ) {
        timerProxy.getAllTimerList(devId,deviceTimerTypeEnum,object : ITuyaDataCallback<List<TimerTask>>{
            override fun onSuccess(result: List<TimerTask>?) {
                if (result == null) {
                    // A null list is a failure with an empty error code, while an empty list is a
                    // success with no timers.
                    callback.onFailure("", "result is null ")
                    return
                }
                val timerList: MutableList<AlarmTimerBean> =
                    ArrayList()
                for (timerTask in result) {
                    // Tasks of another category are skipped when a task name is given
                    if (taskName != null && !TextUtils.isEmpty(timerTask.category)) {
                        if (taskName != timerTask.category) {
                            continue
                        }
                    }
                    val tempList: List<AlarmTimerBean> =
                        timerTask.timerList.map {
                            val timerBean = AlarmTimerBean()
                            timerBean.loops = it.loops
                            timerBean.value = it.value
                            timerBean.time = it.time
                            timerBean.status = it.status
                            // timerId is stored in groupId and remark in aliasName, so readers of
                            // the result must look there for them.
                            timerBean.groupId = it.timerId
                            timerBean.aliasName = it.remark
                            timerBean.setIsAppPush(it.isAppPush)
                            timerBean
                        }
                    timerList.addAll(tempList)
                }
                // Timers keep their order within each task, and tasks keep the order the proxy
                // returned.
                callback.onSuccess(timerList)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                callback.onFailure(errorCode, errorMessage)
            }

        })
    }

    fun updateTimerStatus(
        devId: String,
        deviceTimerTypeEnum: TimerDeviceTypeEnum,
        ids: List<String>,
        timerUpdateEnum: TimerUpdateEnum,
        callback: ITuyaSmartResultCallback<Boolean>?
    ) {
        // The ids and update kind are forwarded unchanged, and success is reported as true.
        timerProxy.updateTimerStatus(devId,deviceTimerTypeEnum,ids,timerUpdateEnum,object: IResultCallback {
            override fun onSuccess() {
                callback?.onSuccess(true)
            }

            override fun onError(code: String?, error: String?) {
                callback?.onFailure(code, error)
            }
        })
    }

    fun updateCategoryTimerStatus(
        taskName: String,
        devId: String,
        deviceTimerTypeEnum: TimerDeviceTypeEnum,
        timerUpdateEnum: TimerUpdateEnum,
        callback: ITuyaSmartResultCallback<Boolean>?
    ) {
        // Targets every timer of the named category on the device instead of a list of ids.
        timerProxy.updateCategoryTimerStatus(taskName, devId, deviceTimerTypeEnum, timerUpdateEnum, object : IResultCallback{
            override fun onSuccess() {
                callback?.onSuccess(true)
            }

            override fun onError(code: String?, error: String?) {
                callback?.onFailure(code, error)
            }
        })
    }

    fun getUTCTimerList(
        devId: String, timerList: List<String?>?,
        callback: ITuyaSmartResultCallback<BleTimerUTCBean>?
    ) {
        // A null or empty timerList sends no timerIds filter, because TimerBussiness omits the
        // field in that case.
        mBusiness.getUTCTimerList(devId, timerList, object : Business.ResultListener<BleTimerUTCBean> {
            override fun onFailure(bizResponse: BusinessResponse?, result: BleTimerUTCBean?, apiName: String?) {
                callback?.onFailure(bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(bizResponse: BusinessResponse?, result: BleTimerUTCBean?, apiName: String?) {
                callback?.onSuccess(result)
            }
        })
    }

    /**
     * This and the lookups below return the proxy's answer directly and pass on its null when it
     * has nothing.
     */
    fun getGroupBean(groupId: Long): GroupBean? {
        return timerProxy.getGroupBean(groupId)
    }

    fun getSchema(id: String): Map<String,SchemaBean>? {
        return timerProxy.getSchema(id)
    }

    fun getDeviceBean(id: String): DeviceBean? {
        return timerProxy.getDeviceBean(id)
    }

    fun getIDevicePlugin(id: String): ITuyaDevice? {
        return timerProxy.getIDevicePlugin(id)
    }

    fun getProductBean(id: String?): ProductBean? {
        return timerProxy.getProductBean(id)
    }

    fun getBleManager(): ITuyaBleManager? {
        return timerProxy.getBleManager()
    }

    /**
     * Goes through the proxy with an explicit id, unlike updateDevTimeZone, which posts the
     * current zone through the business object.
     */
    fun updateTimeZone(timezoneId: String, callback: ITuyaSmartResultCallback<Boolean>?) {
        timerProxy.updateTimeZone(timezoneId,object : IResultCallback {
            override fun onSuccess() {
                callback?.onSuccess(true)
            }

            override fun onError(code: String?, error: String?) {
                callback?.onFailure(code, error)
            }
        })
    }

    fun getTimezoneId(): String? {
        return timerProxy.getTimezoneId()
    }

    fun connectBleDevice(builderList: List<BleConnectBuilder>) {
        timerProxy.connectBleDevice(builderList)
    }

    fun clean() {
        // Only mBusiness is touched here, so work already handed to timerProxy is not affected by
        // this call.
        mBusiness.cancelAll()
    }
  
}
