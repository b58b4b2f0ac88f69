/*
 * Keeps the cloud disk service summary on screen and opens the cloud storage pages. The presenter
 * builds a model that reports back through the shared handler, and asks it for the service status
 * at construction. Replies arrive in handleMessage. Message 30001 carries a page URL that is
 * opened in a hybrid page, or a toast when the request failed. Message 30002 carries a JSON status
 * that is mapped to a text resource and shown with the service name and end date.
 */
package com.tuya.smart.ipc.camera.clouddisk.presenter

import android.content.Context
import android.os.Message

import com.alibaba.fastjson.JSONObject
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.camera.base.utils.UrlRouterUtils
import com.tuya.smart.camera.uiview.view.ToastUtil
import com.tuya.smart.camera.utils.DateUtils
import com.tuya.smart.ipc.camera.clouddisk.model.CameraCloudDiskManagerModel
import com.tuya.smart.ipc.camera.clouddisk.model.ICameraCloudDiskManagerModel
import com.tuya.smart.ipc.camera.clouddisk.view.ICameraCloudDiskManagerView
import com.tuya.smart.ipc.camera.ui.R

class CameraCloudDiskManagerPresenter(context: Context?, devId: String, private var mView: ICameraCloudDiskManagerView) : BasePresenter(context) {

    /**
     * The `!!` makes construction throw if a null context is passed, even though the parameter
     * type allows null.
     */
    private var mContext: Context = context!!

    private var mModel: ICameraCloudDiskManagerModel

    init {
        // The model gets mHandler, so its results come back as messages to handleMessage below.
        // The status request is sent during construction, so no separate call is needed to
        // populate the view.
        val mModel = CameraCloudDiskManagerModel(mContext, mHandler, devId)
        this.mModel = mModel
        mModel.getCloudDiskServiceStatus()
    }

    fun gotoCloudStorage() {
        // Both goto methods end in message 30001; they differ only in the argument passed here:
        // empty for the main page, "order" for the order page.
        mModel.getCloudStorageUrl("")
    }

    fun gotoCloudStorageOrder() {
        mModel.getCloudStorageUrl("order")
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // cloud storage page url
            30001 -> {
                // An arg1 of 0 marks success; any other value shows a toast instead of navigating.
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
                    val jsonObject = msg.obj as JSONObject
                    val ServedStatus = jsonObject.getString("ServedStatus")
                    val ServedDateEnd = jsonObject.getLong("ServedEnd")
                    val ServedName = jsonObject.getString("ServedName")

                    // This default survives any status other than the three checked below, so an
                    // unknown status displays the same text as "activated".
                    var statusString = R.string.ipc_ai_fr_renewal

                    // ServedEnd is read as a number and formatted as yyyy/MM/dd for display.
                    val ServedDateEndString = DateUtils.parseDateToString(ServedDateEnd!!, "yyyy/MM/dd")!!
                    if ("activated" == ServedStatus) {
                        statusString = R.string.ipc_ai_fr_renewal
                    } else if ("nonactivated" == ServedStatus) {
                        statusString = R.string.ipc_ai_fr_service_expried
                    } else if ("non-existent" == ServedStatus) {
                        statusString = R.string.ipc_ai_fr_service_inactive
                    }
                    mView.showCloudDiskService(statusString, ServedName, ServedDateEndString)
                }
            }
        }
        // The base class still receives every message, handled or not, and its result is returned.
        return super.handleMessage(msg)
    }

    override fun onDestroy() {
        mModel.onDestroy()
        super.onDestroy()
    }
}
