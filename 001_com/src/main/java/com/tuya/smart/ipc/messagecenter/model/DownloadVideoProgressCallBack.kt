/*
 * Forwards each download progress value to the model's handler as code 10107, built with 0 and the
 * progress value, and logs it first.
 */
package com.tuya.smart.ipc.messagecenter.model

import com.tuya.smart.camera.base.utils.MessageUtil
import com.tuya.smart.camera.camerasdk.typlayer.callback.ProgressCallBack
import com.tuya.smart.camera.utils.L

internal class DownloadVideoProgressCallBack(private val action: DownloadVideoAction) : ProgressCallBack {

    override fun onProgress(sessionId: Int, requestId: Int, progress: Int, camera: Any?) {
        L.i(CameraMJEPGModel.TAG, "startVideoMessageDownload progress:$progress")
        action.model.mHandler.sendMessage(
                MessageUtil.getMessage(
                        10107,
                        0,
                        progress
                )
        )
    }

}
