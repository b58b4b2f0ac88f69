/*
 * Shows one album item, a photo or a video, from a camera device in a Fresco drawee view, and
 * downloads the original file through mTuyaCamera when there is no usable local copy. Each load
 * builds an RxJava chain. It first tries the local original, shows the thumbnail while
 * downloading, then shows the original or the video cover. Afterwards it rebuilds a missing or
 * damaged thumbnail or cover. Loading events reach listeners as numeric codes through
 * resultSuccess and resultError. onDestroy cancels all subscriptions, which are held in one
 * CompositeDisposable.
 */
package com.tuya.smart.ipc.localphotovideo.model

import android.content.Context
import android.media.ThumbnailUtils
import android.text.TextUtils

import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.DraweeView
import com.alibaba.fastjson.JSON
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.camera.camerasdk.TuyaCameraSDK
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import com.tuya.smart.camera.utils.BitmapUtils
import com.tuya.smart.camera.utils.IPCCameraUtils
import com.tuya.smart.camera.utils.L
import com.tuya.smart.ipc.localphotovideo.bean.DownloadAlbumFiledBean2
import com.tuya.smart.ipc.localphotovideo.bean.LocalAlbumBean
import com.tuya.smart.ipc.localphotovideo.utils.DeviceLocalAlbumTools
import com.tuya.smart.ipc.localphotovideo.utils.LoadOriginImgCallback

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

class LocalAlbumContentModel(ctx: Context, handler: SafeHandler, devId: String, albumName: String) : AbsLocalAlbumModel(ctx, handler, devId, albumName), ILocalAlbumContentModel{

    companion object {
        const val TAG = "LocalAlbumContentModel"
    }

    private val mTools = DeviceLocalAlbumTools()
    /**
     * Each directory is joined to a file name by plain string concatenation (such as originPath +
     * filename), with no separator added in this class.
     */
    private val thumbnailPath = IPCCameraUtils.drivingRecorderThumbnailPath(devId)
    internal val originPath = IPCCameraUtils.drivingRecorderOriginPath(devId)
    private val coverPath = IPCCameraUtils.drivingRecorderVideoCoverPath(devId)
    /**
     * Holds every subscription made by loadOriginImg, so that onDestroy can cancel them together.
     */
    private val mLoadDisposables = CompositeDisposable()

    init {
        mTools.setCallback(this)
    }

    override fun onError(msg: String?) {
        // Null or empty messages are dropped; any other message is forwarded as a success result
        // with code 116.
        if (!TextUtils.isEmpty(msg)) {
            resultSuccess(116,msg)
        }
    }

    override fun deleteFile(mediaBean: LocalAlbumBean) {
        val list = arrayListOf<String>()
        list.add(mediaBean.filename)
        // The local copies are removed only in the success lambda, so a failed device delete
        // leaves the original, thumbnail and cover on disk.
        deleteAlbumFiles(list) {
            deleteFilesSuc(mediaBean)
        }
    }

    private fun deleteFilesSuc(item: LocalAlbumBean) {
        //目前只有删除一个某个个文件，因此不需要遍历成功后的删除的文件列表。
        var filePath = originPath + item.filename
        DeviceLocalAlbumTools.deleteLocalFile(filePath)
        // The thumbnail and the cover share bean.thumbnailName but live in different directories.
        filePath = thumbnailPath + item.thumbnailName
        DeviceLocalAlbumTools.deleteLocalFile(filePath)
        filePath = coverPath + item.thumbnailName
        DeviceLocalAlbumTools.deleteLocalFile(filePath)
    }

    override fun loadOriginImg(albumName: String, ig: DraweeView<GenericDraweeHierarchy>, bean: LocalAlbumBean) {
        L.d(TAG, "loadOriginImg: ${bean.filename}")
        // Maps each loading event to a code: 103 start, 100 progress percent, 102 failure with
        // message, 101 download done, 104 thumbnail shown with its flag, and 105 or 106 for
        // whether the original showed.
        val o = object : LoadOriginImgCallback {

            override fun onDownloadStart() {
                L.i(TAG, "loadOriginImg onStart")
                resultSuccess(103, null)
            }

            override fun onLoading(percent: Int) {
                L.i(TAG, "loadOriginImg onLoading $percent")
                resultSuccess(100, percent)
            }

            override fun onDownloadFailed(errMsg: String) {
                L.i(TAG, "loadOriginImg onFailed $errMsg")
                resultError(102, null, errMsg)
            }

            override fun onDownloadSuc() {
                L.i(TAG, "loadOriginImg onDownloadSuc")
                resultSuccess(101, null)
            }

            override fun onThumbnailShow(isSuc: Boolean) {
                L.i(TAG, "loadOriginImg onThumbnailShow $isSuc")
                resultSuccess(104, isSuc)
            }

            override fun onOriginShow(isSuc: Boolean) {
                L.i(TAG, "loadOriginImg onOriginShow $isSuc")
                if (isSuc) {
                    resultSuccess(105, null)
                } else {
                    resultSuccess(106, null)
                }
            }
        }

        val observable = if (bean.isVideo) {
            loadVideo(albumName, ig, bean, o)
        } else {
            loadPhoto(albumName, ig, bean, o)
        }
        // Results travel only through the callback codes, so the handlers are empty; the error
        // consumer absorbs a download failure instead of letting RxJava raise it as unhandled.
        mLoadDisposables.add(observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                }, Consumer {
                }, Action {

                }))
    }

    private fun loadPhoto(albumName: String, ig: DraweeView<GenericDraweeHierarchy>, bean: LocalAlbumBean,
                          callback: LoadOriginImgCallback): Observable<Boolean> {
        val name = bean.filename
        val path = originPath + name
        val file = File(path)
        // A damaged local original is deleted before the first display attempt below.
        if (file.exists()) {
            val available = DeviceLocalAlbumTools.checkImgAvailable(path)
            //存在且有损坏，删除后再下载
            if (!available) {
                L.e("LocalAlbumModel", "exist but err, delete and download: $path")
                if (file.exists()) {
                    file.delete()
                }
            }
        }
        return DeviceLocalAlbumTools.loadImgViaFresco(ig, originPath + name)
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter {
                    // If the original shows, onOriginShow(true) fires and the filter drops the
                    // value, so the chain completes without a thumbnail or a download; only a
                    // false result goes on.
                    callback.onOriginShow(it)
                    !it
                } //显示失败，继续后面操作
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap {
                    DeviceLocalAlbumTools.loadImgViaFresco(ig, thumbnailPath + name) //显示缩略图
                }
                .observeOn(Schedulers.io())
                .concatMap {
                    // The download runs on the io scheduler whether or not the thumbnail showed; a
                    // download error ends the chain, so the later steps and doOnComplete are
                    // skipped.
                    callback.onThumbnailShow(it)
                    downloadImgFromDevice(albumName, name, callback)
                }
                .observeOn(Schedulers.io())
                .let { it }
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap {
                    // After a successful download the original is loaded again, and that second
                    // result is reported through onOriginShow.
                    DeviceLocalAlbumTools.loadImgViaFresco(ig, originPath + name)
                }
                .doOnNext { //最后统一回调显示结果
                    callback.onOriginShow(it)
                }
                .observeOn(Schedulers.io())
                .doOnComplete { //缩略图缺失或损坏时重新生成
                    // Runs when the chain completes, either after the original showed at once or
                    // after the download path; it does not run on error.
                    checkThumbnail(bean)
                }
    }

    private fun loadVideo(albumName: String, ig: DraweeView<GenericDraweeHierarchy>, bean: LocalAlbumBean,
                          callback: LoadOriginImgCallback): Observable<Boolean> {
        val path = originPath + bean.filename
        val file = File(path)
        var exist = file.exists()
        if (exist) {
            val available = DeviceLocalAlbumTools.checkVideoAvailable(path)
            //存在且有损坏，删除后再下载
            if (!available) {
                // exist is cleared only if the delete succeeds; if deleting a damaged file fails,
                // the file is still treated as present and no download happens.
                if (file.delete()) {
                    L.i(TAG, "video file abnormal, delete and download")
                    exist = false
                }
            }
        }
        return if (exist) {
            // With a usable original the chain goes straight to cover generation and display.
            Observable.just(true)   //如果原图已存在，则不必要下载。
        } else {
            //下载视频 先显示缩略图，再从设备获取原文件
            DeviceLocalAlbumTools.loadImgViaFresco(ig, thumbnailPath + bean.thumbnailName)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io())
                    .concatMap {
                        callback.onThumbnailShow(it)
                        downloadImgFromDevice(albumName, bean.filename, callback)
                    }
        } //封面不存在或损坏时本地生成
                .doOnNext {
                    // Runs on both branches; on the download branch it runs on the io scheduler,
                    // so the cover is built from the MP4 off the main thread.
                    checkVideoCover(bean)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap {
                    // For a video the view shows the generated cover image, not the MP4 itself.
                    DeviceLocalAlbumTools.loadImgViaFresco(ig, coverPath + bean.thumbnailName)
                }.doOnNext {
                    callback.onOriginShow(it)
                    checkThumbnail(bean)
                }

    }

    private fun downloadImgFromDevice(albumName: String, originName: String, callback1: LoadOriginImgCallback): Observable<Boolean> {
        // Emits a single true and then completes when the SDK reports success, or emits an error
        // on failure; all emission happens inside the checkP2PState block.
        return Observable.create<Boolean> { emitter ->
            val fileList = arrayListOf<String>()
            fileList.add(originName)
            // The file list goes to the device as JSON of DownloadAlbumFiledBean2, with one name
            // per call here.
            val filed = DownloadAlbumFiledBean2(fileList)
            val jsonStr = JSON.toJSONString(filed)

            checkP2PState {
                callback1.onDownloadStart()
                // Files are written into originPath, the same directory that loadPhoto and
                // loadVideo read from.
                mTuyaCamera.downloadAlbumFile(albumName, originPath, jsonStr, false,
                        object : OperationDelegateCallBack {
                            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                                L.i(TAG, "downloadImgFromDevice onSuc: $data")
                                callback1.onDownloadSuc()
                                emitter.onNext(true)
                                emitter.onComplete()
                            }

                            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                                L.i(TAG, "downloadImgFromDevice onErr:$errCode")
                                callback1.onDownloadFailed(errCode.toString())
                                emitter.onError(RuntimeException("fetch file from device failed: $errCode"))
                            }
                        }, null, null)
            }
        }
    }


    override fun cancelDownload() {
        mTuyaCamera.cancelDownloadAlbumFile(null)
    }


    override fun onDestroy() {
        // clear cancels the current loads and leaves the container usable for later ones.
        mLoadDisposables.clear()
    }


    private fun checkVideoCover(bean: LocalAlbumBean) {
        val path = coverPath + bean.thumbnailName
        val file = File(path)
        val exist = file.exists()
        val available = DeviceLocalAlbumTools.checkImgAvailable(path)
        // The condition reduces to "missing or unreadable"; a cover is generated only for video
        // items.
        if (!exist || (exist && !available)) {
            if (bean.isVideo) {
                TuyaCameraSDK.genMp4Thumbnail(originPath + bean.filename, coverPath + bean.thumbnailName)
            }
        }
    }

    private fun checkThumbnail(bean: LocalAlbumBean) {
        val path = thumbnailPath + bean.thumbnailName
        val file = File(path)
        //检查图片是否完整
        val exist = file.exists()
        val available = DeviceLocalAlbumTools.checkImgAvailable(path)

        if (!exist || (exist && !available)) {
            //生成缩略图
            if (bean.isVideo) {
                TuyaCameraSDK.genMp4Thumbnail(originPath + bean.filename, thumbnailPath + bean.thumbnailName)
            } else {
                // The original is decoded through Fresco in a callback; a null bitmap skips
                // thumbnail generation.
                DeviceLocalAlbumTools.getBitmapViaFresco(originPath + bean.filename) {
                    it?.let { bitmap ->
                        val THUMBNAILSIZE = 480
                        // Keeps the aspect ratio with 480 on the longer side, using integer
                        // division: 4000x3000 gives 480x360, 3000x4000 gives 360x480, and a square
                        // falls to the else branch as 480x480.
                        var w = THUMBNAILSIZE
                        var h = THUMBNAILSIZE
                        if (bitmap.width > bitmap.height) {
                            h = THUMBNAILSIZE * bitmap.height / bitmap.width
                            w = THUMBNAILSIZE
                        } else {
                            w = THUMBNAILSIZE * bitmap.width / bitmap.height
                            h = THUMBNAILSIZE
                        }
                        // extractThumbnail center-crops to w by h; because the aspect ratio
                        // already matches, this amounts to scaling the whole image down.
                        val thumbnail = ThumbnailUtils.extractThumbnail(bitmap, w, h)
                        BitmapUtils.savePhotoToSDCard(thumbnail, thumbnailPath, bean.thumbnailName)
                    }
                }
            }
        }
    }

}
