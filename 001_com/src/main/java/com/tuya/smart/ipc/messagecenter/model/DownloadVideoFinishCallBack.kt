/*
 * Reports the end of a video download. Both outcomes clear the model's downloading flag and post
 * code 10108, built with 0, or with 1 and the error code. Only success calls onSuc on the
 * DownloadUtil callback, and it does so after posting the message.
 */
package com.tuya.smart.ipc.messagecenter.model

import com.tuya.smart.camera.base.utils.MessageUtil
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationCallBack
import com.tuya.smart.camera.utils.L
import com.tuya.smart.ipc.messagecenter.utils.DownloadUtil

class DownloadVideoFinishCallBack(
        private val action: DownloadVideoAction,
        private val callback: DownloadUtil.CacheCallback
) : OperationCallBack {

    override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
        L.i(CameraMJEPGModel.TAG, "startVideoMessageDownload finish onSuccess")
        action.model.downloading = false
        action.model.mHandler.sendMessage(
                MessageUtil.getMessage(
                        10108, 0
                )
        )
        callback.onSuc()
    }

    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
        L.e(CameraMJEPGModel.TAG, "startVideoMessageDownload finish onFailure $errCode")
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
