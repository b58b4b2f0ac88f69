/*
 * Forwards share transfer progress to the model's handler as code 10107, built with 0 and the
 * progress value, the same code download progress uses, without logging it.
 */
package com.tuya.smart.ipc.messagecenter.model

import com.tuya.smart.camera.base.utils.MessageUtil
import com.tuya.smart.camera.camerasdk.typlayer.callback.ProgressCallBack

internal class ShareVideoProgressCallBack(private val action: ShareVideoAction) : ProgressCallBack {

    override fun onProgress(sessionId: Int, requestId: Int, progress: Int, camera: Any?) {
        action.model.mHandler.sendMessage(
                MessageUtil.getMessage(
                        10107,
                        0,
                        progress
                )
        )
    }

}
