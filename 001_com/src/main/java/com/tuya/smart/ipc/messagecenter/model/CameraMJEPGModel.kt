/*
 * Plays, extracts frames from, shares and downloads a cloud-stored camera video message through
 * the inherited cloudVideo player. Each request goes to cloudVideo with a callback, and each
 * result comes back as a message posted to mHandler, so the UI learns of outcomes only through
 * those messages. The player callbacks update playState, which isPlaying and getPlayState read.
 * The share and download callback classes set and clear the downloading flag, and onPause checks
 * it. Progress messages start only after onResume registers the frame listener, and onDestroy
 * tears down conversion and then the player.
 */
package com.tuya.smart.ipc.messagecenter.model

import android.content.Context
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.asynclib.schedulers.ThreadEnv
import com.tuya.smart.camera.base.utils.MessageUtil
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener
import com.tuya.smart.camera.camerasdk.typlayer.callback.IRegistorIOTCListener
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationCallBack
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import com.tuya.smart.camera.utils.FileUtils
import com.tuya.smart.camera.utils.IPCCameraUtils
import com.tuya.smart.camera.utils.L
import com.tuya.smart.camera.utils.MD5Utils
import com.tuya.smart.ipc.messagecenter.bean.MJPEGInfoItemBean
import com.tuya.smart.ipc.messagecenter.contract.CameraMJEPGContract
import com.tuya.smart.ipc.messagecenter.contract.MJEPGPlayState
import com.tuya.smart.ipc.messagecenter.utils.DownloadUtil
import com.tuya.smart.ipc.messagecenter.utils.ShareUtil
import java.io.File
import java.nio.ByteBuffer
import java.util.HashMap

class CameraMJEPGModel(val ctx: Context, devId: String, handler: SafeHandler) :
        BaseMediaPlayerModel(ctx, devId, handler), CameraMJEPGContract.Model {
    /**
     * Starts idle and changes only in player callbacks; a failed pause, resume or stop leaves it
     * as it was.
     */
    private var playState = MJEPGPlayState.STATE_IDLE
    /**
     * True between a successful download or share start callback and the matching finish, failure
     * or cancel callback; internal so those callback classes in this package can write it.
     */
    internal var downloading = false
    /**
     * Registered in onResume; it forwards each frame's playback position and duration, not the
     * frame data.
     */
    private val listener = object : AbsP2pCameraListener() {
        override fun onReceiveFrameYUVData(
                sessionId: Int, y: ByteBuffer?, u: ByteBuffer?, v: ByteBuffer?, width: Int, height: Int,
                nFrameRate: Int, nIsKeyFrame: Int, timestamp: Long, nProgress: Long, nDuration: Long,
                camera: Any?
        ) {
            super.onReceiveFrameYUVData(
                    sessionId,
                    y,
                    u,
                    v,
                    width,
                    height,
                    nFrameRate,
                    nIsKeyFrame,
                    timestamp,
                    nProgress,
                    nDuration,
                    camera
            )
            // Capacity 2 for the two entries; the map is passed to MessageUtil.getMessage with
            // code 10100.
            val map = HashMap<String, Any>(2)
            map["progress"] = nProgress
            map["duration"] = nDuration
            mHandler.sendMessage(MessageUtil.getMessage(10100, 0,
                    map))
        }
    }

    override fun generateMonitor(monitor: IRegistorIOTCListener?) {
        cloudVideo?.generateCloudCameraView(monitor)
    }

    override fun startConvertIFrameToImageForVideoMessage(videoUrl: String, encrypt: String) {
        // The folder is keyed by the MD5 of the full URL, so the same URL always maps to the same
        // folder under IPC_MJPEG.
        val cachePath = IPCCameraUtils.getCachePath(ctx, "IPC_MJPEG/" + MD5Utils.str2md5(videoUrl))
        val folder = File(cachePath)

        // Deleting the parent wipes the whole IPC_MJPEG directory, so frames extracted for any
        // earlier video are gone before this video's folder is recreated below.
        if (folder.parentFile != null && folder.parentFile.exists()) {
            FileUtils.delete(folder.parentFile)
        }
        if (!folder.exists()) {
            folder.mkdirs()
        }
        L.d(TAG, "cache path: $cachePath")

        // Conversion runs off the calling thread; the task gets this model and cachePath, and
        // ConvertIFrameCallBack later reads the task's folderPath and model.
        ThreadEnv.global().execute(
                ConvertIFrameToImageTask(this, videoUrl, encrypt, cachePath)
        )
    }

    override fun cancelConvertIFrameToImageForVideoMessage() {
        cloudVideo?.cancelConvertIFrameToImageForVideoMessage()
    }

    /**
     * The first callback reports whether playback started (code 10101), the second when playback
     * ends (code 10104); each builds its message with 0 on success and 1 on failure.
     */
    override fun playVideo(videoUrl: String?, startTime: Int, encrypt: String?) {
        cloudVideo?.playVideo(videoUrl,
                startTime, encrypt, object : OperationCallBack {
            override fun onSuccess(
                    sessionId: Int, requestId: Int, data: String, camera: Any
            ) {
                playState = MJEPGPlayState.STATE_PLAYING
                mHandler.sendMessage(
                        MessageUtil.getMessage(10101, 0)
                )
            }

            override fun onFailure(
                    sessionId: Int, requestId: Int, errCode: Int, camera: Any
            ) {
                playState = MJEPGPlayState.STATE_ERROR
                mHandler.sendMessage(
                        MessageUtil.getMessage(10101, 1)
                )
            }
        }, object : OperationCallBack {
            override fun onSuccess(
                    sessionId: Int, requestId: Int, data: String, camera: Any
            ) {
                // Audio is closed on either outcome of the end callback, but only success moves
                // the state to STATE_COMPLETED.
                playState = MJEPGPlayState.STATE_COMPLETED
                cloudVideo?.audioClose()
                mHandler.sendMessage(
                        MessageUtil.getMessage(10104, 0)
                )
            }

            override fun onFailure(
                    sessionId: Int, requestId: Int, errCode: Int, camera: Any
            ) {
                cloudVideo?.audioClose()
                mHandler.sendMessage(
                        MessageUtil.getMessage(10104, 1)
                )
            }
        })
    }

    override fun pauseVideo() {
        cloudVideo?.pauseVideo(object : OperationCallBack {
            override fun onSuccess(
                    sessionId: Int, requestId: Int, data: String, camera: Any
            ) {
                playState = MJEPGPlayState.STATE_PAUSED
                mHandler.sendMessage(
                        MessageUtil.getMessage(10102, 0)
                )
            }

            override fun onFailure(
                    sessionId: Int, requestId: Int, errCode: Int, camera: Any
            ) {
                mHandler.sendMessage(
                        MessageUtil.getMessage(10102, 1)
                )
            }
        })
    }

    override fun resumeVideo() {
        cloudVideo?.resumeVideo(object : OperationCallBack {
            override fun onSuccess(
                    sessionId: Int, requestId: Int, data: String, camera: Any
            ) {
                playState = MJEPGPlayState.STATE_PLAYING
                mHandler.sendMessage(
                        MessageUtil.getMessage(10103, 0)
                )
            }

            override fun onFailure(
                    sessionId: Int, requestId: Int, errCode: Int, camera: Any
            ) {
                mHandler.sendMessage(
                        MessageUtil.getMessage(10103, 1)
                )
            }
        })
    }

    /**
     * Uses code 10104, the same code as the end callback in playVideo, but sets STATE_STOP instead
     * of STATE_COMPLETED, so only getPlayState tells the two apart after success.
     */
    override fun stopVideo() {
        cloudVideo?.stopVideo(object : OperationCallBack {
            override fun onSuccess(
                    sessionId: Int, requestId: Int, data: String, camera: Any
            ) {
                playState = MJEPGPlayState.STATE_STOP
                mHandler.sendMessage(
                        MessageUtil.getMessage(10104, 0)
                )
            }

            override fun onFailure(
                    sessionId: Int, requestId: Int, errCode: Int, camera: Any
            ) {
                mHandler.sendMessage(
                        MessageUtil.getMessage(10104, 1)
                )
            }
        })
    }

    /**
     * True only after a successful start or resume and before a later successful pause, stop or
     * end, or a failed start.
     */
    override fun isPlaying(): Boolean = playState == MJEPGPlayState.STATE_PLAYING

    override fun getPlayState(): MJEPGPlayState = playState

    override fun playVideoVoice() {
        setCloudVideoMute(0)
    }

    override fun stopVideoVoice() {
        setCloudVideoMute(1)
    }

    /**
     * The frame listener feeds progress messages only once this has run.
     */
    override fun onResume() {
        cloudVideo?.registorOnP2PCameraListener(listener)
    }

    override fun deleteMsg(id: List<String>) {
        super.deleteMessage(id)
    }

    /**
     * Sends code 10105 with 0 and the player's data string on success, or with 1 on failure;
     * playVideoVoice passes 0 and stopVideoVoice passes 1.
     */
    private fun setCloudVideoMute(voiceMode: Int) {
        cloudVideo?.setCloudVideoMute(voiceMode, object : OperationDelegateCallBack {
            override fun onSuccess(
                    sessionId: Int, requestId: Int, data: String
            ) {
                mHandler.sendMessage(
                        MessageUtil.getMessage(10105, 0, data)
                )
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                mHandler.sendMessage(
                        MessageUtil.getMessage(10105, 1)
                )
            }
        })
    }

    override fun shareImage(bean: MJPEGInfoItemBean) {
        ShareUtil.shareCameraMedia(
                mContext,
                bean.filename,
                ShareImageAction(bean),
                true
        )
    }

    override fun shareVideo(playUrl: String?, encryptK: String?) {
        // A null URL is ignored: no share starts and no message is posted.
        if (playUrl == null) return
        // Drops everything from the last '?' onward, so "v/clip.mp4?sign=1" becomes "v/clip.mp4",
        // and URLs that differ only after it get the same MD5-based name.
        val tmp = if (playUrl.contains("?")) playUrl.substring(0, playUrl.lastIndexOf('?'))
        else playUrl
        val fileName = MD5Utils.str2md5(tmp) + ".mp4"
        ShareUtil.shareCameraMedia(
                mContext,
                fileName,
                ShareVideoAction(this, playUrl, encryptK, fileName),
                false
        )
    }

    override fun downloadImageItem(bean: MJPEGInfoItemBean) {
        // The name comes from the current time in milliseconds, so two calls in the same
        // millisecond produce the same name.
        val filename = "${System.currentTimeMillis()}.jpg"
        DownloadUtil.downloadCameraMedia(
                mContext,
                filename,
                IPCCameraUtils.DOWNLOAD_PATH,
                DownloadImageAction(bean, filename),
                true
        )
    }

    /**
     * Uses the same naming as downloadImageItem; the DownloadVideo callback classes set
     * downloading and post codes 10106 to 10108.
     */
    override fun downloadVideoItem(videoUrl: String, encrypt: String) {
        val filename = "${System.currentTimeMillis()}.mp4"
        DownloadUtil.downloadCameraMedia(
                mContext,
                filename,
                IPCCameraUtils.DOWNLOAD_PATH,
                DownloadVideoAction(this, videoUrl, encrypt, filename),
                false
        )
    }

    /**
     * Both outcomes clear downloading, so a later onPause will not cancel again; failure posts
     * 10109 with 1 and the error code, success with 0.
     */
    override fun cancelDownload() {
        cloudVideo?.cancelCloudDataDownload(object : OperationCallBack {
            override fun onSuccess(
                    sessionId: Int, requestId: Int, data: String?, camera: Any?
            ) {
                L.i("CameraVideoActivity", "cancelCloudDataDownload onSuccess")
                downloading = false
                mHandler.sendMessage(
                        MessageUtil.getMessage(10109, 0)
                )
            }

            override fun onFailure(
                    sessionId: Int, requestId: Int, errCode: Int, camera: Any?
            ) {
                L.i("CameraVideoActivity", "cancelCloudDataDownload onFailure")
                downloading = false
                mHandler.sendMessage(
                        MessageUtil.getMessage(
                                10109,
                                1,
                                errCode
                        )
                )
            }
        })
    }

    /**
     * Cancels only an active download or share transfer; playback is left alone.
     */
    override fun onPause() {
        if (downloading)
            cancelDownload()
    }

    /**
     * The base class is torn down first, then pending frame conversion is cancelled before the
     * player is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        cloudVideo?.cancelConvertIFrameToImageForVideoMessage()
        cloudVideo?.deinitCloudVideo()
    }

    companion object {
        const val TAG = "CameraMJEPGModel"
    }
}
