/*
 * Draws and caches scene icon bitmaps, and sends the create and edit flows for scene conditions
 * and actions to the right microservice. getBitmap paints a rounded square in one color, places
 * the icon inside it with a 15% margin, and keeps the result in a process-wide LruCache whose size
 * is counted in kilobytes. The launch methods choose a branch from a numeric condition type or a
 * string action executor, then get a service from MicroServiceUtil. When that service is null,
 * nothing opens. Edit branches for devices first check the removed mark, whether the device or
 * group exists, and whether it is online, and show a toast or return early when a check fails.
 */
package com.tuya.smart.scene.business.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.Shader
import android.util.LruCache
import androidx.activity.result.ActivityResultLauncher
import com.tuya.smart.scene.business.R
import com.tuya.smart.scene.business.service.SceneActionService
import com.tuya.smart.scene.business.service.SceneConditionService
import com.tuya.smart.scene.business.service.SceneDeviceService
import com.tuya.smart.scene.model.action.SceneAction
import com.tuya.smart.scene.model.condition.SceneCondition
import com.tuya.smart.scene.model.constant.SceneType
import com.tuya.smart.scene.model.constant.pushTypeArray

object SceneUtil {

    /**
     * Heap limit in KB, so that it matches the KB units that sizeOf returns.
     */
    private val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
    /**
     * One eighth of the heap, but at least 4096 KB; for example, a 256 MB heap gives 262144 / 8 =
     * 32768 KB.
     */
    private val cacheSize = (maxMemory / 8).coerceAtLeast(4096)

    private val mLruCache = object : LruCache<String, Bitmap>(cacheSize) {

        override fun sizeOf(key: String, value: Bitmap): Int {
            // Size is measured in KB; a 96x96 ARGB_8888 bitmap is 36864 bytes, which counts as 36.
            return value.byteCount / 1024
        }
    }

    fun getBitmap(dstSize: Int, radius: Int, coverColor: Int, fontBitmap: Bitmap?): Bitmap? {
        if (fontBitmap == null) return null
        // The cache key is the decimal color followed by the icon's hash code; for example, color
        // -1 with hash 12345 gives "-112345". A cache miss draws a new bitmap and stores it under
        // that key.
        val hashCode = fontBitmap.hashCode()
        return mLruCache["" + coverColor + hashCode] ?: roundBitmapByShader(
            dstSize,
            dstSize,
            radius,
            coverColor,
            fontBitmap
        )?.also { mLruCache.put("" + coverColor + hashCode, it) }
    }

    private fun roundBitmapByShader(
        outWidth: Int,
        outHeight: Int,
        radius: Int,
        colorCover: Int,
        fontBitmap: Bitmap?
    ): Bitmap? {
        if (fontBitmap == null) return null
        // A bitmap the same size as the output, filled with the cover color, becomes the shader,
        // so the rounded rect below is painted entirely in that color.
        val bgBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        bgBitmap.eraseColor(colorCover)
        val bitmapShader = BitmapShader(bgBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = bitmapShader
        canvas.drawRoundRect(
            RectF(0f, 0f, outWidth.toFloat(), outHeight.toFloat()),
            radius.toFloat(),
            radius.toFloat(),
            paint
        )
        // The icon is scaled into the middle 70% of the square. For 100x100 the box runs from 15
        // to 85, leaving a 15 px margin. The null source rect means the whole icon is drawn.
        val dist = RectF()
        dist.left = outWidth * 0.15f
        dist.top = outHeight * 0.15f
        dist.right = outWidth * 0.85f
        dist.bottom = outHeight * 0.85f
        canvas.drawBitmap(fontBitmap, null, dist, null)
        return bitmap
    }

    fun getBitmapWithColorFilter(source: Bitmap): Bitmap {
        val bitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        // SRC_ATOP with white keeps each pixel's alpha but replaces its color, so the result is a
        // white silhouette the same size as the source, and the source itself is not changed.
        paint.colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        canvas.drawBitmap(source, 0f, 0f, paint)
        return bitmap
    }

    fun launchCreateCondition(conditionType: Int, context: Context) {
        // Only types 1, 3, 6, 10 and 11 open a page; any other value does nothing. Types 1 and 11
        // both open the device chooser, which is told which type was picked.
        when (conditionType) {
            // device condition
            1 -> {
                MicroServiceUtil.getDeviceService()?.launchDeviceChooseActivity(
                    context,
                    conditionType
                )
            }
            // weather condition
            3 -> {
                MicroServiceUtil.getConditionService()?.launchWeatherListActivity(context)
            }
            // timer condition
            6 -> {
                MicroServiceUtil.getConditionService()?.launchTimerActivity(context)
            }
            // geofence condition
            10 -> {
                MicroServiceUtil.getConditionService()?.launchGeofencingModeActivity(context)
            }
            // door lock condition
            11 -> {
                MicroServiceUtil.getDeviceService()?.launchDeviceChooseActivity(
                    context,
                    conditionType
                )
            }
        }
    }

    fun launchCreateAction(
        actionType: String,
        context: Context,
        gwId: String? = null,
        resultLauncher: ActivityResultLauncher<Intent>? = null
    ) {
        // Any executor not listed here does nothing. resultLauncher is forwarded to every branch
        // except dpIssue, and gwId is passed as groupId only to dpIssue.
        when (actionType) {
            "dpIssue" -> MicroServiceUtil.getDeviceService()
                ?.launchDeviceChooseActivity(context, groupId = gwId, resultLauncher = resultLauncher)
            "ruleTrigger" -> MicroServiceUtil.getActionService()
                ?.launchLinkageTypeListActivity(context, resultLauncher)
            "delay" -> MicroServiceUtil.getActionService()?.launchDelayActivity(context, resultLauncher = resultLauncher)
            "appPushTrigger" -> MicroServiceUtil.getActionService()?.launchMessagePushActivity(context, resultLauncher)
        }
    }

    fun launchEditCondition(condition: SceneCondition, context: Context, index: Int) {
        // Type 99 returns at once. Types 9 and 23 match an empty branch below, so they also open
        // nothing.
        if (condition.entityType == 99) return
        when (condition.entityType) {
            // Types 3 and 16 share the weather detail page, which receives the condition's
            // entitySubIds.
            3, 16 -> MicroServiceUtil.getConditionService()
                ?.launchWeatherDetailActivity(
                    context,
                    condition.entitySubIds,
                    index
                )
            6 -> MicroServiceUtil.getConditionService()?.launchTimerActivity(context, index)
            10 -> MicroServiceUtil.getConditionService()
                ?.launchGeofencingModeActivity(context, index)
            11 -> MicroServiceUtil.getConditionService()
                ?.launchLockMemberActivity(context, position = index)
            // these types have no edit page
            9, 23 -> {
            }
            else -> {
                // In the device branch, a removed device shows a toast and stops. A device id that
                // DeviceUtil cannot find (a null entityId is looked up as "") returns without any
                // message.
                if (condition.isDevDelMark) {
                    UIUtil.showToast(
                        context,
                        context.getString(R.string.ty_scene_device_remove_tip)
                    )
                    return
                }
                if (DeviceUtil.getDevice(condition.entityId ?: "") == null) return
                MicroServiceUtil.getDeviceService()
                    ?.launchDeviceConditionDetailActivity(context, index)
            }
        }
    }

    fun launchEditAction(action: SceneAction, context: Context, index: Int) {
        // ruleTrigger opens the linkage chooser in manual mode; ruleEnable and ruleDisable open it
        // in automation mode.
        when (action.actionExecutor) {
            "ruleTrigger" -> MicroServiceUtil.getActionService()
                ?.launchChooseLinkageActivity(context, SceneType.SCENE_TYPE_MANUAL)
            "ruleEnable", "ruleDisable" -> MicroServiceUtil.getActionService()
                ?.launchChooseLinkageActivity(context, SceneType.SCENE_TYPE_AUTOMATION)
            in pushTypeArray -> MicroServiceUtil.getActionService()?.launchMessagePushActivity(context)
            "delay" -> MicroServiceUtil.getActionService()
                ?.launchDelayActivity(context, index)
            "irIssueVii" -> {
                // The panel opens only when entityId is set, the device is found and the context
                // is an Activity; otherwise the call does nothing.
                if (action.entityId == null || DeviceUtil.getDevice(action.entityId) == null || context !is Activity) return
                DeviceUtil.launchPanel(context, action.entityId, action = action, position = index)
            }
            else -> {
                if (action.isDevDelMark) {
                    UIUtil.showToast(
                        context,
                        context.getString(R.string.ty_scene_device_remove_tip)
                    )
                    return
                }
                if (action.actionExecutor == "deviceGroupDpIssue") {
                    // A null entityId looks up group 0. A non-numeric one makes toLong throw
                    // NumberFormatException. A missing group returns without any message.
                    val groupBean = DeviceUtil.getGroupDevice(action.entityId?.toLong() ?: 0L) ?: return
                    if (groupBean.deviceNum <= 0) {
                        UIUtil.showToast(context, context.getString(R.string.group_no_device))
                        return
                    }
                } else {
                    val deviceBean = DeviceUtil.getDevice(action.entityId ?: "") ?: return
                    // An offline Zigbee sub-device shows a toast instead of opening the detail
                    // page; other devices go on even when they are offline.
                    if (deviceBean.isZigBeeSubDev && !deviceBean.isOnline) {
                        UIUtil.showToast(context, context.getString(R.string.scene_zigbee_offline))
                        return
                    }
                }
                MicroServiceUtil.getDeviceService()
                    ?.launchDeviceActionDetailActivity(context, index, action)
            }
        }
    }
}
