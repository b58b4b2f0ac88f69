/*
 * Moves photos and MP4 videos from per-device folders under the external storage root into the
 * shared DCIM media store through MediaStoreManager. startMigrateIPCAlbum picks the current home's
 * devices of category "sp" that still need migrating and runs startMigrateAlbum for each on the io
 * thread, reporting per-device progress. startMigrateAlbum sends every matching file to
 * MediaStoreManager and counts its result callbacks to know when the device is done.
 * isNeedMigrateAlbum gates all of this with a per-device shared-preferences flag, Android 11+
 * legacy storage, storage permission and a directory scan. It sets that flag once a device has no
 * matching files left.
 */
package com.tuya.smart.ipc.localphotovideo.utils

import android.content.Context
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import com.tuya.smart.asynclib.schedulers.ThreadEnv
import com.tuya.smart.camera.base.HomeDataManagerUtil
import com.tuya.smart.camera.base.utils.FamilyManagerUtils
import com.tuya.smart.camera.utils.L
import com.tuya.smart.camera.utils.SharedPreferencesUtil
import com.tuya.smart.camera.utils.permission.PermissionChecker
import java.io.File

object AlbumMigrateManager {

    /**
     * A single instance is shared by every migration, so cancelMigrateAlbum reaches tasks queued
     * for any device.
     */
    private val mediaStoreManager = MediaStoreManager()

    private const val TAG = "AlbumMigrateManager"

    fun startMigrateIPCAlbum(
        context: Context,
        progress: (String) -> Unit,
        finishCallBack: () -> Unit
    ) {
        // When nothing needs migrating, this returns without calling either callback.
        if (!isNeedMigrateIPCAlbum()) {
            return
        }

        val homeId = FamilyManagerUtils.getCurrentHomeId()
        val deviceList = HomeDataManagerUtil.getDataInstance()?.getHomeBean(homeId)?.deviceList
            ?.filter {
                it?.productBean?.category == "sp"
            }
            ?.filter {
                // Filtering here can also persist the finished flag for devices whose folders hold
                // no matching files.
                isNeedMigrateAlbum(it?.devId)
            }

        ThreadEnv.io().execute {
            deviceList?.forEachIndexed { index, deviceBean ->
                L.i(TAG, "${deviceBean.name}(${deviceBean.devId}) migrate album start")
                startMigrateAlbum(
                    context,
                    deviceBean.devId
                ) {
                    L.i(TAG, "${deviceBean.name}(${deviceBean.devId}) migrate album finish")
                    // Progress counts devices, not files: with three devices, the second one's
                    // completion reports "2/3".
                    progress("${index + 1}/${deviceList.size}")
                    // finishCallBack depends on the last device in the list reporting completion,
                    // not on a count of finished devices.
                    if (index == deviceList.size - 1) {
                        finishCallBack()
                    }
                }
            }
        }
    }

    internal fun startMigrateAlbum(
        context: Context,
        deviceId: String?,
        finishCallBack: () -> Unit
    ) {

        // The check is repeated because this internal entry point can be called without
        // startMigrateIPCAlbum's filtering.
        if (deviceId == null || !isNeedMigrateAlbum(deviceId)) {
            return
        }

        val photoList: List<File>? = File(getPhotoAlbumDir(deviceId)).listFiles()?.filter {
            checkIsImageFile(it.path)
        }

        val videoList: List<File>? = File(getVideoAlbumDir(deviceId)).listFiles()?.filter {
            checkIsVideoFile(it.path)
        }

        var currentCount = 0

        // The total covers both lists, e.g. 2 photos plus 1 video gives 3. finishCallBack runs
        // when the third result arrives, whether each save succeeded or not.
        val totalCount = (photoList?.size ?: 0) + (videoList?.size ?: 0)

        // The folder argument reuses the source's relative path. A ".png" extension in any case
        // maps to image/png, and every other image type maps to image/jpeg.
        photoList?.forEach { file ->
            mediaStoreManager.saveImageFileIntoDCIM(
                context = context,
                filePath = file.absolutePath,
                folder = "Camera/$deviceId",
                mimeTpe = if (file.extension.equals("png", ignoreCase = true)) "image/png" else "image/jpeg",
                delete = true,
                callback = object : MediaStoreManager.ISaveFileIntoDCIMCallback {
                    override fun onResult(success: Boolean, uri: String) {
                        // Photo and video callbacks both increment this one counter, so completion
                        // waits for results from both lists.
                        currentCount++

                        L.i(TAG, "$deviceId migrating photo :$currentCount/$totalCount, ${file.name}")

                        if (currentCount >= totalCount) {
                            finishCallBack()
                        }
                    }
                })
        }

        videoList?.forEach { file ->
            mediaStoreManager.saveVideoFileIntoDCIM(
                context = context,
                filePath = file.absolutePath,
                folder = "Camera/Thumbnail/$deviceId",
                mimeTpe = "video/mp4",
                delete = true,
                callback = object : MediaStoreManager.ISaveFileIntoDCIMCallback {
                    override fun onResult(success: Boolean, uri: String) {
                        currentCount++

                        L.i(TAG, "$deviceId migrating video :$currentCount/$totalCount, ${file.name}")

                        if (currentCount >= totalCount) {
                            finishCallBack()
                        }
                    }
                })
        }
    }

    fun cancelMigrateAlbum() {
        mediaStoreManager.cancelAllTask()
    }

    /**
     * For device "abc" this yields "<external root>/Camera/abc".
     */
    fun getPhotoAlbumDir(devId: String) =
        "${Environment.getExternalStorageDirectory().absolutePath}/Camera/${devId}"

    /**
     * Videos sit one level deeper, e.g. "<external root>/Camera/Thumbnail/abc".
     */
    fun getVideoAlbumDir(devId: String) =
        "${Environment.getExternalStorageDirectory().absolutePath}/Camera/Thumbnail/${devId}"

    fun isNeedMigrateAlbum(deviceId: String?): Boolean {

        if (deviceId == null || isFinishedMigrateAlbum(deviceId)) {
            return false
        }

        // Migration only applies on Android 11+ while legacy external storage is still available
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || !Environment.isExternalStorageLegacy()) {
            return false
        }

        // Without storage permission the directories cannot be listed, so the device is skipped.
        // It is not marked finished, so it is checked again later.
        if (!PermissionChecker.hasStoragePermission()) return false

        val imageFile = File(getPhotoAlbumDir(deviceId)).listFiles()?.find {
            checkIsImageFile(it.path)
        }

        if (imageFile != null) {
            return true
        }

        val videoFile = File(getVideoAlbumDir(deviceId)).listFiles()?.find {
            checkIsVideoFile(it.path)
        }

        if (videoFile != null) {
            return true
        }

        // Saving the flag means later calls return early without rescanning the directories.
        finishMigrateAlbum(deviceId)

        return false
    }

    fun isNeedMigrateIPCAlbum(): Boolean {
        val homeId = FamilyManagerUtils.getCurrentHomeId()

        val deviceList = HomeDataManagerUtil.getDataInstance()?.getHomeBean(homeId)?.deviceList
            ?.filter {
                it?.productBean?.category == "sp"
            }

        deviceList?.forEach {
            if (isNeedMigrateAlbum(it.devId)) {
                return true
            }
        }
        return false
    }

    private fun finishMigrateAlbum(devId: String) {
        if (TextUtils.isEmpty(devId)) {
            return
        }
        // The flag key is the device id plus a suffix, e.g. "abc_migrateAlbum".
        SharedPreferencesUtil.set("${devId}_migrateAlbum", true)
    }

    private fun isFinishedMigrateAlbum(devId: String): Boolean {
        // An empty id counts as already finished, so isNeedMigrateAlbum returns false for it.
        if (TextUtils.isEmpty(devId)) {
            return true
        }
        return SharedPreferencesUtil.get("${devId}_migrateAlbum")
    }

    private fun checkIsImageFile(fileName: String): Boolean {
        // The text after the last dot is lowercased, so "a.JPG" yields "jpg". With no dot,
        // lastIndexOf gives -1 and the whole lowercased path is compared, which never matches.
        val end = fileName
            .substring(fileName.lastIndexOf(".") + 1)
            .lowercase()

        return end == "jpeg" || end == "png" || end == "jpg"
    }

    private fun checkIsVideoFile(fileName: String): Boolean {
        val end = fileName
            .substring(fileName.lastIndexOf(".") + 1)
            .lowercase()

        // Only the mp4 extension counts as video, in any letter case.
        return end == "mp4"
    }

}
