/*
 * Drives the cloud disk screen through a status-dependent chain of model requests whose replies
 * come back as handler messages. Construction asks for the service status. When message 30002
 * reports "activated", the presenter also requests capacity and property; other states only switch
 * the view. Capacity (30003) and property (30004) replies arrive as JSON, are parsed into bean
 * classes and passed to the view. Message 30005 forwards a single device's property bean straight
 * to the view.
 */
package com.tuya.smart.ipc.camera.clouddisk.presenter

import android.content.Context
import android.os.Message

import com.alibaba.fastjson.JSONObject
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.camera.base.utils.UrlRouterUtils
import com.tuya.smart.camera.uiview.view.ToastUtil
import com.tuya.smart.camera.utils.DateUtils
import com.tuya.smart.ipc.camera.clouddisk.bean.DiskCapacityBean
import com.tuya.smart.ipc.camera.clouddisk.bean.DiskPropertyBean
import com.tuya.smart.ipc.camera.clouddisk.bean.DiskSubIdPropertyBean
import com.tuya.smart.ipc.camera.clouddisk.model.CameraCloudDiskModel
import com.tuya.smart.ipc.camera.clouddisk.model.ICameraCloudDiskModel
import com.tuya.smart.ipc.camera.clouddisk.view.ICameraCloudDiskView
import com.tuya.smart.ipc.camera.ui.R

class CameraCloudDiskPresenter(context: Context?, devId: String, private var mView: ICameraCloudDiskView) : BasePresenter(context) {

    /**
     * The `!!` makes construction throw if a null context is passed.
     */
    private var mContext: Context = context!!

    private var mModel: ICameraCloudDiskModel

    init {
        // Passing mHandler routes every model result into handleMessage; the initial status
        // request starts the whole chain.
        val mModel = CameraCloudDiskModel(mContext, mHandler, devId)
        this.mModel = mModel
        mModel.getCloudDiskServiceStatus()
    }

    fun gotoCloudStorage() {
        mModel.getCloudStorageUrl()
    }

    override fun onDestroy() {
        // Here the base teardown runs before the model is released.
        super.onDestroy()
        mModel.onDestroy()
    }

    fun getCloudDiskProperty(){
        mModel.getCloudDiskProperty()
    }

    fun getCloudDiskCapacity(){
        mModel.getCloudDiskCapacity()
    }

    fun setCloudDiskProperty(openStatus: Boolean, diskSubIdPropertyBean: DiskSubIdPropertyBean){
        // The arguments are passed to the model in the opposite order from this method's
        // parameters.
        mModel.setCloudDiskProperty(diskSubIdPropertyBean, openStatus)
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // cloud storage page url
            30001 -> {
                // An arg1 of 0 marks success; otherwise a toast is shown and nothing navigates.
                if (msg.arg1 == 0) {
                    val url = msg.obj as String
                    UrlRouterUtils.gotoCloudHybridActivity(url)
                } else {
                    ToastUtil.showToast(mContext, R.string.ty_add_wifi_id)
                }
            }
            // cloud disk service status
            30002 -> {
                if (msg.arg1 == 0) {
                    val status = msg.obj as String
                    // Capacity and property are requested only on this branch; the expired and
                    // unopened states show their view without further requests. A status outside
                    // these three strings changes nothing.
                    if ("activated" == status) {
                        mView.showActivationCloudDisk()
                        getCloudDiskCapacity()
                        getCloudDiskProperty()
                    } else if ("nonactivated" == status) {
                        mView.showExpiredCloudDisk()
                    } else if ("non-existent" == status) {
                        mView.showUnOpenedCloudDisk()
                    }
                }
            }
            // cloud disk capacity
            30003 -> {
                // 30003 does not check arg1. The JSON is re-serialized and parsed into
                // DiskCapacityBean. A failure in parsing, the non-null assertions or date
                // formatting is only printed, and the view is not updated.
                val jsonObject = msg.obj as JSONObject
                try {
                    val bean = JSONObject.parseObject(jsonObject.toJSONString(), DiskCapacityBean::class.java)
                    val expireData = DateUtils.parseDateToString(bean.expireData!!, "yyyy/MM/dd")
                    mView.showActivationCloudDiskCapacity(bean.usedCapacity, bean.capacity, bean.serviceName!!, expireData!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // cloud disk property
            30004 -> {
                val jsonObject = msg.obj as JSONObject
                try{
                    val bean = JSONObject.parseObject(jsonObject.toJSONString(), DiskPropertyBean::class.java)
                    // The counts are turned into text with string templates, for example 3 and 5
                    // become "3" and "5". A missing property list throws and is caught below.
                    mView.showActivationCloudDiskProperty("${bean.usedDeviceCount}","${bean.deviceCount}", bean.propertyList!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // property of a single device updated
            30005 -> {
                // The payload is cast directly and passed on without checking arg1.
                val bean = msg.obj as DiskSubIdPropertyBean
                mView.setDiskStatus(bean)
            }
        }
        return super.handleMessage(msg)
    }
}
