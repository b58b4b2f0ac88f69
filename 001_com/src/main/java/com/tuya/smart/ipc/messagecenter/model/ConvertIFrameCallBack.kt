/*
 * Turns the player's JSON frame-extraction result into MJPEGInfoBean items and posts them to the
 * task's model handler under code 11006, built with 0 on success and 1 on failure.
 */
package com.tuya.smart.ipc.messagecenter.model

import com.alibaba.fastjson.JSONObject
import com.tuya.smart.camera.base.utils.MessageUtil
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import com.tuya.smart.camera.utils.L
import com.tuya.smart.ipc.messagecenter.bean.MJPEGInfoBean
import java.text.SimpleDateFormat
import java.util.Locale

class ConvertIFrameCallBack(private val task: ConvertIFrameToImageTask)
    : OperationDelegateCallBack {
    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
        // Null data posts no message at all.
        if (data != null) {
            val bean = JSONObject.parseObject(data, MJPEGInfoBean::class.java)
            L.d(CameraMJEPGModel.TAG, data)

            // 给每一项补上 index、filePath，并把 timestamp 格式化成时间字符串
            bean.jpegInfo?.forEachIndexed { index, m ->
                m.index = index
                // The path joins the task's folder and the item name: folder "/c/IPC_MJPEG/ab" and
                // filename "3.jpg" give "/c/IPC_MJPEG/ab/3.jpg".
                m.filePath = "${task.folderPath}/${m.filename}"
                // A timestamp of 0 or less gets no formatted string; SimpleDateFormat reads any
                // other value as epoch milliseconds in the device's default locale and time zone.
                if (m.timestamp > 0) {
                    m.setTimestampString(
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(
                                    m.timestamp
                            )
                    )
                }
            }
            val message = MessageUtil.getMessage(11006, 0)
            message.obj = bean.jpegInfo
            task.model.mHandler.sendMessage(message)
        }
    }

    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
        task.model.mHandler.sendMessage(
                MessageUtil.getMessage(11006, 1)
        )
    }
}
