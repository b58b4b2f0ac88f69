/*
 * Handles the start of a video download. Success sets the model's downloading flag, so onPause
 * will cancel the transfer, and failure clears it. Both post code 10106, built with 0, or with 1
 * and the error code.
 */
package com.tuya.smart.ipc.messagecenter.model

import com.tuya.smart.camera.base.utils.MessageUtil
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationCallBack
import com.tuya.smart.camera.utils.L

class DownloadVideoStartCallBack(private val action: DownloadVideoAction) : OperationCallBack {

    override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
        L.i(CameraMJEPGModel.TAG, "startVideoMessageDownload begin")
        action.model.downloading = true
        action.model.mHandler.sendMessage(
                MessageUtil.getMessage(
                        10106,
                        0
                )
        )
    }

    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
        L.e(CameraMJEPGModel.TAG, "startVideoMessageDownload onFailure $errCode")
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
