/*
 * Watches a doorbell device for pictures and relays feedback commands to it. Setup needs a device
 * bean first: it is taken from the home's cached data, or fetched through DeviceInfoUtils. Only
 * then does the model subscribe to the event bus and create an MQTT camera manager. Pictures go to
 * the handler as result 1001, once during setup and again on each DOOR_BELL_PICTURE event. An
 * event that finds no picture reports error 1002.
 */
package com.tuya.smart.ipc.camera.doorbellpanel.model

import android.content.Context

import com.tuya.smart.android.base.TuyaSmartSdk
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.camera.base.utils.DeviceInfoUtils
import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager
import com.tuya.smart.camera.devicecontrol.MqttIPCCameraDeviceManager
import com.tuya.smart.camera.devicecontrol.mode.DoorBellFeedbackMode
import com.tuya.smart.camera.utils.L
import com.tuya.smart.camera.utils.event.CameraNotifyEvent
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel
import com.tuya.smart.sdk.bean.DeviceBean

class DoorBellModel(ctx: Context, handler: SafeHandler, val devId: String) : BaseModel(ctx, handler),
    IDoorBellModel, CameraNotifyEvent {

    /**
     * Stays null until initData runs and is cleared by onDestroy. Every use goes through safe
     * calls, so calls made before setup do nothing.
     */
    private var mMqttSmartCamera: ITuyaMqttCameraDeviceManager? = null

    /**
     * Stays null if the success callback delivers a null bean. In that case initData skips
     * registration, although the caller is still told true.
     */
    private var mDeviceBean: DeviceBean? = null


    override fun onEventMainThread(event: CameraNotifyModel) {
        L.d(TAG, "CameraNotifyModel $event")
        when (event.action) {
            CameraNotifyModel.ACTION.DOOR_BELL_PICTURE -> doorBellPictureEventDeal()
            else -> {
            }
        }

    }

    private fun doorBellPictureEventDeal() {
        val picture = mMqttSmartCamera?.doorBellPicture
        if (picture != null) {
            // The picture is sent as text through its string form.
            resultSuccess(1001, "$picture")
        } else {
            resultError(
                1002,
                "door_bell_picture_error","null"
            )
        }
    }

    override fun onDestroy() {
        // This guard mirrors the one in initData, so unregistering happens only when registration
        // could have happened.
        if (mDeviceBean != null) {
            TuyaSmartSdk.getEventBus().unregister(this)
            mMqttSmartCamera?.unRegistorTuyaDeviceListener()
            mMqttSmartCamera = null
        }
    }

    override fun sendDoorBellCall(mode: DoorBellFeedbackMode?) {
        // Comparing with true treats a missing manager like an unsupported device; both cases only
        // log.
        if (mMqttSmartCamera?.isSupportDoorBellFeedback == true) {
            mMqttSmartCamera?.setDoorBellFeedback(mode)
        } else {
            L.i(TAG, "sendDoorBellCall failed")
        }
        return
    }

    override fun initDeviceBean(callback: (DeviceBean?, Boolean) -> Unit) {
        // Both the cached and fetched paths go through this local function. It stores the bean and
        // runs initData before reporting true, so the caller hears success only after setup.
        fun initCallBack(devBean: DeviceBean?) {
            mDeviceBean = devBean
            initData()
            callback(devBean, true)
        }

        val beanCallback =
            object : DeviceInfoUtils.GetDeviceBeanCallback {
                override fun success(devBean: DeviceBean?) {
                    initCallBack(devBean)
                }

                override fun failed(msg: String?, code: String?) {
                    L.d(TAG, "initDeviceBean fail, msg: $msg, code: $code")
                    callback(null, false)
                }

            }
        // A cached bean is handled synchronously inside this call; otherwise the callback fires
        // whenever the asynchronous fetch completes.
        val devInfoBean = TuyaIPCSdk.getHomeProxy().dataInstance.getDeviceBean(devId)
        if (devInfoBean != null) {
            beanCallback.success(devInfoBean)
        } else {
            DeviceInfoUtils.getDeviceBean(devId, beanCallback)
        }

    }

    private fun initData() {
        if (mDeviceBean == null) {
            return
        }
        // Registering makes onEventMainThread receive camera events for this instance.
        TuyaSmartSdk.getEventBus().register(this@DoorBellModel)
        mMqttSmartCamera = MqttIPCCameraDeviceManager(devId, this).apply {
            registorTuyaDeviceListener()
        }
        getDoorBellPicture()
    }

    private fun getDoorBellPicture() {
        // Unlike the event path, a missing or empty picture here sends nothing, neither success
        // nor error.
        mMqttSmartCamera?.doorBellPicture?.toString()?.run {
            this.takeIf { it.isNotEmpty() }?.also {
                resultSuccess(1001, it)
            }
        }
    }

    companion object {
        private const val TAG = "DoorBellModel"
    }

}
