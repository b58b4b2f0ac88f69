/*
 * Connects a doorbell panel view to its model. The model posts handler messages that carry Result
 * objects, and handleMessage passes them to the view as either a picture string or an error code.
 * getDeviceBean must run before isToco, isRN and isCommonCameraBlack, because those checks read
 * the DeviceBean it caches and return false while it is null.
 */
package com.tuya.smart.ipc.camera.doorbellpanel.presenter

import android.content.Context
import android.os.Message
import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.camera.devicecontrol.mode.DoorBellFeedbackMode
import com.tuya.smart.ipc.camera.doorbellpanel.model.DoorBellModel
import com.tuya.smart.ipc.camera.doorbellpanel.model.IDoorBellModel
import com.tuya.smart.ipc.camera.doorbellpanel.view.IDoorBellView
import com.tuya.smart.sdk.bean.DeviceBean

class DoorBellPresenter(context: Context?, val devId: String?, val mView: IDoorBellView) : BasePresenter(context) {

    private val mModel: IDoorBellModel
    private var mDeviceBean: DeviceBean? = null

    init {
        // The model receives mHandler, so its results come back through handleMessage.
        mModel = DoorBellModel(context, mHandler, devId)
    }

    fun isToco(): Boolean {
        return "TOSEECamera" == mDeviceBean?.getUiName()
    }

    fun isRN(): Boolean {
        return "RN" == mDeviceBean?.getProductBean()?.uiInfo?.type
    }

    fun isCommonCameraBlack(): Boolean {
        return "commonCamera2" == mDeviceBean?.getUiName()
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1001 -> loadPicture(msg)
            1002 -> loadFailurePicture(msg)
        }
        // Codes 1001 and 1002 are handled here and then still passed to the base handler, whose
        // result is returned.
        return super.handleMessage(msg)
    }

    fun getDeviceBean(callback: ((deviceBean: DeviceBean?, hasWifi: Boolean) -> Unit)) {
        mView.showLoading()
        mModel.initDeviceBean { deviceBean, hasWifi ->
            mDeviceBean = deviceBean
            mView.hideLoading()
            callback.invoke(deviceBean, hasWifi)
        }
    }

    private fun loadPicture(msg: Message) {
        val result = msg.obj as Result
        // result.obj must be a String, or this cast throws.
        mView.loadPicture(result.obj as String)
    }

    private fun loadFailurePicture(msg: Message) {
        val result = msg.obj as Result
        // The second argument is always 2 on this path.
        mView.errorPictureStatue(result.errorCode, 2)
    }

    override fun onDestroy() {
        (mModel as BaseModel).onDestroy()
        super.onDestroy()
    }

    fun sendCall(mode:DoorBellFeedbackMode){
        mModel.sendDoorBellCall(mode)
    }
}
