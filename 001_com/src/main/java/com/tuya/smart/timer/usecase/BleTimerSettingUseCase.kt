/*
 * Saves alarm timers for a Bluetooth device, first through the inherited cloud path and then, when
 * the device has no cloud connection, by pushing the saved timer over BLE. addNewTimer and
 * updateTimer check the device, call the superclass, and then observe the cloud-success LiveData.
 * That observer either reports success at once or stores the timer and action and starts
 * setBleTimer, which fetches the timer's UTC form, encodes it and publishes it. The device's reply
 * reaches mDeviceReceiveListener, which picks the callback by the stored action. mAlarmTimerBean
 * and mAction are shared across these steps, so one BLE write is tracked at a time, and onDestroy
 * releases the listener and observers.
 */
package com.tuya.smart.timer.usecase

import androidx.lifecycle.Observer
import com.tuya.smart.android.ble.api.DeviceDataBean
import com.tuya.smart.android.ble.api.OnBleSendChannelListener
import com.tuya.smart.android.ble.api.OnBleToDeviceListener
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.device.bean.AlarmTimerBean
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.timer.usecase.util.BleProtocolUtil
import com.tuya.smart.timing.api.bean.BleTimerUTCBean
import com.tuya.smart.timing.api.callback.ITuyaSmartResultCallback
import com.tuya.smart.timing.api.enums.BleAlarmAction
import com.tuya.smart.timing.api.usecase.ITimerSettingUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BleTimerSettingUseCase(private val mRepository: ITimerSettingUseCase.IRepository?, private val mCallback: ITimerSettingUseCase.ICallback?, private val mDevId: String?) : TimerSettingUseCase(mRepository, mCallback) {

    companion object {
        val TAG = BleTimerSettingUseCase::class.simpleName
    }

    /**
     * Timer of the BLE write in flight, set just before setBleTimer and read by both listeners; a
     * second save before the reply overwrites it.
     */
    private var mAlarmTimerBean: AlarmTimerBean? = null
    /**
     * ACTION_NULL means no write is awaited; both listeners reset to it when a write ends, so
     * later replies are ignored.
     */
    private var mAction = BleAlarmAction.ACTION_NULL
    /**
     * Kept so that a later call and onDestroy can remove whichever observer is still registered.
     */
    private var mCloudAddSuccessObserver: Observer<AlarmTimerBean>? = null
    private var mCloudUpdateSuccessObserver: Observer<AlarmTimerBean>? = null

    /**
     * Reports only the send itself; the device's verdict arrives later through
     * mDeviceReceiveListener.
     */
    private val mDevicePublishListener = object : OnBleSendChannelListener {
        override fun onSuccess() {
            L.e(BleTimerUseCases.TAG, "publish success")
        }

        override fun onFailure(code: Int, msg: String?) {
            L.e(TAG, "publish error")
            // A failed send ends the pending write, so it is reported with the current action
            // before the action is cleared.
            mCallback?.deviceError(code, msg, mAction, mDevId, mAlarmTimerBean)
            mAction = BleAlarmAction.ACTION_NULL
        }
    }

    private val mDeviceReceiveListener = object : OnBleToDeviceListener {
        override fun onReceive(devId: String?, dataBean: DeviceDataBean) {
            // Replies from other devices, or arriving while no write is pending, are dropped.
            if (devId == null || !devId.equals(mDevId)|| (mAction == BleAlarmAction.ACTION_NULL)) {
                return
            }

            // The first byte of the parsed payload is the status: 0 means the device accepted the
            // timer, and any other value is passed on as the error code, e.g. byte 3 gives
            // deviceError(3, "3", ...).
            val code = BleProtocolUtil.INSTANCE.parserReceiveData(dataBean.data)[0]
            if (code == 0.toByte()) { //success
                when(mAction){
                    BleAlarmAction.ACTION_ADD -> {
                        if (mAlarmTimerBean != null) {
                            mCallback?.bleAddNewTimerSuccess(mAlarmTimerBean!!)
                        }
                    }
                    BleAlarmAction.ACTION_EDIT -> {
                        if (mAlarmTimerBean != null) {
                            mCallback?.bleUpdateSuccess(mAlarmTimerBean!!)
                        }
                    }
                    else -> {}
                }
            } else { //error
                mCallback?.deviceError(code.toInt(), code.toString(), mAction, devId, mAlarmTimerBean)
            }
            mAction = BleAlarmAction.ACTION_NULL
        }
    }

    init {
        // Registered once per instance and stays registered until onDestroy.
        mRepository?.getBleManager()?.registerBleRespListener(mDeviceReceiveListener)
    }

    override fun <D : AlarmTimerBean> updateTimer(devId: String?, groupId: Long, timer: D) {
        // A null result means checkError has already reported the error.
        val deviceBean = checkError(devId) ?: return

        if (!deviceBean.isOnline) {
            mCallback?.deviceOffline()
            return
        }

        super.updateTimer(devId, groupId, timer)

        // Captured before replacement so the earlier call's observer can be removed on the main
        // thread before the new one is added.
        val previousUpdateObserver = mCloudUpdateSuccessObserver
        mCloudUpdateSuccessObserver = Observer { bean ->
            // The LiveData replays an earlier call's timer on registration; only this call's counts.
            if (bean !== timer) return@Observer
            // With a cloud connection the cloud save is enough; otherwise the timer is written
            // over BLE and success waits for the device's reply.
            if (deviceBean.isCloudOnline) {
                mCallback?.bleUpdateSuccess(bean)
            } else {
                mAlarmTimerBean = bean
                mAction = BleAlarmAction.ACTION_EDIT
                setBleTimer(devId, bean.groupId)
            }
            // Removes itself after the matching timer arrives, so each call handles one result.
            mCloudUpdateTimerSucceed.removeObserver(mCloudUpdateSuccessObserver!!)
        }

        // LiveData.observeForever and removeObserver must run on the main thread; one coroutine
        // keeps the removal before the registration.
        GlobalScope.launch(Dispatchers.Main) {
            previousUpdateObserver?.let { mCloudUpdateTimerSucceed.removeObserver(it) }
            mCloudUpdateTimerSucceed.observeForever(mCloudUpdateSuccessObserver!!)
        }
    }

    override fun <D : AlarmTimerBean> addNewTimer(taskName: String?,
                                                  devId: String?,
                                                  groupId: Long,
                                                  timer: D) {
        val deviceBean = checkError(devId) ?: return

        if (!deviceBean.isOnline) {
            mCallback?.deviceOffline()
            return
        }

        super.addNewTimer(taskName, devId, groupId, timer)

        // Same flow as updateTimer, using the add LiveData, bleAddNewTimerSuccess and ACTION_ADD.
        val previousAddObserver = mCloudAddSuccessObserver
        mCloudAddSuccessObserver = Observer<AlarmTimerBean> { bean ->
            if (bean !== timer) return@Observer
            if (deviceBean.isCloudOnline) {
                mCallback?.bleAddNewTimerSuccess(bean)
            } else {
                mAlarmTimerBean = bean
                mAction = BleAlarmAction.ACTION_ADD
                setBleTimer(devId, bean.groupId)
            }
            mCloudAddTimerSucceed.removeObserver(mCloudAddSuccessObserver!!)
        }

        GlobalScope.launch(Dispatchers.Main) {
            previousAddObserver?.let { mCloudAddTimerSucceed.removeObserver(it) }
            mCloudAddTimerSucceed.observeForever(mCloudAddSuccessObserver!!)
        }

    }

    private fun setBleTimer(devId: String?, timerId: String) {
        // A one-element list holding the timer id, since getUTCTimerList takes a list of ids.
        val uids = ArrayList<String>(1)

        for (i in 0..0) {
            uids.add(timerId)
        }

        mRepository?.getUTCTimerList(devId!!, uids, object : ITuyaSmartResultCallback<BleTimerUTCBean> {
            override fun onSuccess(result: BleTimerUTCBean?) {
                // Only the first returned timer is used, matching the single id requested; the
                // encoder also receives the device bean.
                val timer = result?.timers?.get(0)
                val data: ByteArray? = BleProtocolUtil.INSTANCE.getSetCommandBytes(timer, mRepository?.getDeviceBean(devId))
                if (data == null) {
                    mCallback?.error("", "null result")
                    return
                }
                publishDeviceData(devId, data)
            }

            override fun onFailure(code: String?, detail: String?) {
                mCallback?.error(code, detail ?: "load fail")
            }
        })
    }

    private fun publishDeviceData(devId: String?, data: ByteArray) {
        // The device's reply arrives through mDeviceReceiveListener, while send failures come back
        // through mDevicePublishListener.
        mRepository?.getBleManager()?.publishTransparentData(devId, data, mDevicePublishListener)
    }

    /**
     * Returns the device bean, or null after reporting error code "0" for a null or empty devId or
     * for a missing bean.
     */
    private fun checkError(devId: String?): DeviceBean? {
        if (devId.isNullOrEmpty()) {
            mCallback?.error("0", "devId not be null")
            return null
        }

        val deviceBean = getDeviceBean(devId)
        if (deviceBean == null) {
            mCallback?.error("0", "deviceBean is null")
            return null
        }

        return deviceBean
    }

    override fun onDestroy() {
        // Unregisters the BLE listener and removes whichever cloud observers are still registered,
        // so this instance stops receiving results.
        mRepository?.getBleManager()?.unRegisterBleRespListener(mDeviceReceiveListener)
        mCloudAddSuccessObserver?.let { mCloudAddTimerSucceed.removeObserver(it) }
        mCloudUpdateSuccessObserver?.let { mCloudUpdateTimerSucceed.removeObserver(it) }
    }
}
