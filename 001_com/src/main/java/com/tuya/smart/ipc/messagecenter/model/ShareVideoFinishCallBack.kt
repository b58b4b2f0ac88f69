/*
 * Ends the transfer behind a video share. Both outcomes clear the model's downloading flag and
 * post code 10108, built with 0, or with 1 and the error code. Only success calls onSuc on the
 * ShareUtil callback, after posting. The codes match DownloadVideoFinishCallBack, so the handler
 * cannot tell a share from a download by code.
 */
package com.tuya.smart.ipc.messagecenter.model

import com.tuya.smart.camera.base.utils.MessageUtil
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationCallBack
import com.tuya.smart.camera.utils.L
import com.tuya.smart.ipc.messagecenter.utils.ShareUtil

class ShareVideoFinishCallBack(
        private val action: ShareVideoAction,
        private val callback: ShareUtil.CacheCallback
) : OperationCallBack {
    override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
        L.d("CameraVideoActivity", "startVideoMessageDownload finish onSuccess")
        action.model.downloading = false
        action.model.mHandler.sendMessage(
                MessageUtil.getMessage(
                        10108,
                        0
                )
        )
        callback.onSuc()
    }

    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
        L.e("CameraVideoActivity", "startVideoMessageDownload finish onFailure $errCode")
        action.model.downloading = false
        action.model.mHandler.sendMessage(
                MessageUtil.getMessage(
                        10108,
                        1,
                        errCode
                )
        )
    }

}
