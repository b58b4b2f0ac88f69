/*
 * Handles the start of the transfer for a video share. Success sets the model's downloading flag,
 * so onPause will cancel the transfer, and failure clears it. Code 10106 is posted, built with 0,
 * or with 1 and the error code.
 */
package com.tuya.smart.ipc.messagecenter.model

import com.tuya.smart.camera.base.utils.MessageUtil
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationCallBack
import com.tuya.smart.camera.utils.L

class ShareVideoStartCallBack(private val action: ShareVideoAction) : OperationCallBack {
    override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
        L.d("CameraVideoActivity", "startVideoMessageDownload begin")
        action.model.downloading = true
        action.model.mHandler.sendMessage(
                MessageUtil.getMessage(
                        10106,
                        0
                )
        )
    }

    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
        L.e("CameraVideoActivity", "startVideoMessageDownload onFailure $errCode")
        action.model.downloading = false
        action.model.mHandler.sendMessage(
                MessageUtil.getMessage(
                        10106,
                        1,
                        errCode
                )
        )
    }
}
