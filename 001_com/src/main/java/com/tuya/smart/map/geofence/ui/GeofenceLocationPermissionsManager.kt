/*
 * Drives a step-by-step location permission flow for a host Activity until it holds fine location
 * and, on API 29 and later, background location. requestLocationPermissions picks the first
 * missing step and issues one runtime request. The host forwards the system result to
 * onRequestPermissionsResult. That method reads the live grant state rather than the result
 * arrays, then reports success, issues the next request, reports denial, or opens a dialog that
 * leads to the app details settings page. The host also forwards onActivityResult, so the state
 * after returning from settings is reported through the same Callback. The request code of the
 * last request tells the result handler which step has just finished.
 */
package com.tuya.smart.map.geofence.ui

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.framework.util.AppUtils
import com.tuya.smart.map.geofence.R
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils

/**
 * 请求位置权限的一个管理类，在使用位置权限的 Activity 调用 [requestLocationPermissions] 方法即可进行权限申请，
 * 并且在该 Activity 重写 [Activity.onRequestPermissionsResult] 方法，调用当前类的 [onRequestPermissionsResult] 方法，
 * 即可通过回调接口得知权限申请是否成功。
 * 在调用 [requestLocationPermissions] 方法之前可以调用 [hasGeofenceLocationPermissions] 检查当前是否已经获得了需要的位置权限。
 * [hasGeofenceLocationPermissions] 中检查的 [ACCESS_FINE_LOCATION] 和 [ACCESS_BACKGROUND_LOCATION]，
 * 分别是精确位置权限和 Android 10 及以上的后台位置权限。
 */
class GeofenceLocationPermissionsManager(
    private val activity: Activity,
    /**
     * 在去设置授权的提示弹窗中，用户点击确认或取消后，是否 [Activity.finish] 当前宿主 Activity
     */
    private val finishOnGoToSettings: Boolean,
    private val callback: Callback,
) {
    
    /**
     * Receives the outcome of the flow. Either method may be reached from
     * requestLocationPermissions, onRequestPermissionsResult or onActivityResult, and
     * onPermissionsGranted is also called at once when every permission is already held.
     */
    interface Callback {
        fun onPermissionsGranted()
        fun onPermissionsDenied()
    }
    
    /**
     * Coarse is always requested together with fine, so the same array serves both a first
     * foreground request and a repeat request for precise location.
     */
    private val foregroundLocationPermissions = arrayOf(
        ACCESS_COARSE_LOCATION,
        ACCESS_FINE_LOCATION,
    )
    
    private val backgroundPermission = arrayOf(ACCESS_BACKGROUND_LOCATION)
    
    /**
     * Used only for the single combined request made when the SDK level is 29 or lower.
     */
    private val allPermissions = foregroundLocationPermissions + backgroundPermission
    
    /**
     * 申请位置权限
     * 在 [Build.VERSION_CODES.R] 版本及以上先申请前台的定位权限，需要用户手动授予后再申请后台的定位权限。
     * 如果只获得了模糊定位权限，会再申请一次精确定位权限。
     */
    fun requestLocationPermissions() {
        if (hasFineLocationPermission()) { // 有精确定位。
            if (hasBackgroundLocationPermission()) { // 有后台定位，获得了所需的全部权限
                // No system dialog is involved here, so the callback runs synchronously inside
                // this call.
                callback.onPermissionsGranted()
            } else { // 申请后台定位
                requestBackgroundPermission()
            }
        } else { // 没有精确定位。
            // Example on API 31 with only approximate location granted: fine is false and coarse
            // is true, so a precise request goes out with code 0x605.
            if (hasCoarseLocationPermission()) { // 申请精确定位
                requestPrecisePermission()
            } else { // 没有任何定位权限
                // Below API 29, hasBackgroundLocationPermission already returns true, so there
                // only the foreground entries of the combined array matter.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) { // 申请精确定位和后台定位
                    ActivityCompat.requestPermissions(
                        activity,
                        allPermissions,
                        REQUEST_CODE_ALL_PERMISSIONS
                    )
                } else { // 只先申请精确定位
                    // On API 30 and later the background request is deferred;
                    // onRequestPermissionsResult issues it once fine location comes back granted.
                    ActivityCompat.requestPermissions(
                        activity,
                        foregroundLocationPermissions,
                        REQUEST_CODE_FOREGROUND_PERMISSIONS
                    )
                }
            }
        }
    }
    
    /**
     * 申请后台的定位权限。
     * 该方法需要在 Android 10 及以上才会有效果。
     */
    private fun requestBackgroundPermission() {
        ActivityCompat.requestPermissions(activity, backgroundPermission, REQUEST_CODE_BACKGROUND_PERMISSION)
    }
    
    /**
     * 申请精确定位权限。
     * 该方法需要在获得 [ACCESS_COARSE_LOCATION] 后申请 [ACCESS_FINE_LOCATION] 才有效果。
     */
    private fun requestPrecisePermission() {
        // The request code differs from the foreground one, so the result handler can tell a
        // second refusal of precise location apart and stop asking.
        ActivityCompat.requestPermissions(activity, foregroundLocationPermissions, REQUEST_CODE_PRECISE_PERMISSION)
    }
    
    /**
     * 检查地理围栏所需的定位权限，包括 [ACCESS_FINE_LOCATION] 和 [ACCESS_BACKGROUND_LOCATION] 权限
     */
    fun hasGeofenceLocationPermissions(): Boolean {
        return hasFineLocationPermission() && hasBackgroundLocationPermission()
    }
    
    private fun hasCoarseLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            activity,
            ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }
    
    private fun hasFineLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            activity,
            ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }
    
    private fun hasBackgroundLocationPermission(): Boolean {
        // Before API 29 there is no separate background location permission, so it counts as held
        // and hasGeofenceLocationPermissions reduces to the fine check.
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            true
        } else {
            ContextCompat.checkSelfPermission(
                activity,
                ACCESS_BACKGROUND_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }
    }
    
    /**
     * 当 [Activity.onRequestPermissionsResult] 回调时，调用此方法。查看是否获得了需要的所有权限。
     */
    @SuppressLint("SwitchIntDef")
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        L.d(TAG, "onRequestPermissionsResult")
        // The permissions and grantResults arguments are never read. The decision rests on the
        // current grant state plus requestCode, so a result forwarded for any request code still
        // advances or ends the flow.
        if (hasGeofenceLocationPermissions()) {
            L.d(TAG, "所有权限都有了")
            callback.onPermissionsGranted()
        } else {
            if (hasFineLocationPermission()) { // 有精确定位权限，缺少后台定位权限
                L.d(TAG, "有精确定位权限")
                // Only a refused background request ends the flow on this branch; whether the
                // settings dialog appears depends on the rationale check below.
                if (requestCode == REQUEST_CODE_BACKGROUND_PERMISSION) {
                    L.d(TAG, "申请后台定位权限被拒绝")
                    //  shouldShowRequestPermissionRationale()
                    //  如果本次申请请求是被拒绝的话，会返回 true。点击了拒绝并且勾上了“不再询问”后返回 false
                    //  第二次申请权限时，如果用户点击了不再询问，系统不会弹出权限申请对话框，onRequestPermissionsResult 也会很快回调并拒绝
                    //  所以使用这个方法判断一下，用户是否勾选了不再询问，如果勾选了就到设置中授权
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            ACCESS_BACKGROUND_LOCATION
                        )
                    ) {
                        L.d(TAG, "下次申请还可以显示权限申请对话框，以失败的结果返回")
                        callback.onPermissionsDenied()
                    } else {
                        L.d(TAG, "下次申请不会弹出权限申请对话框了，提示用户到设置中授权")
                        showNoLocationPermission()
                    }
                } else {
                    L.d(TAG, "继续申请后台定位权限")
                    // Reached when a foreground, combined or precise request left fine location
                    // granted but background missing. On API 30 and later this is the second
                    // dialog of the flow; on API 29 it repeats the background part of a combined
                    // request.
                    requestBackgroundPermission()
                }
            } else { // 没有精确定位权限
                L.d(TAG, "没有精确定位权限")
                // 如果有粗略定位权限，且本次申请的不是精确定位权限，则再申请一次精确定位权限
                if (hasCoarseLocationPermission() && requestCode != REQUEST_CODE_PRECISE_PERMISSION) {
                    L.d(TAG, "有粗略定位权限，再申请一次精确定位权限")
                    requestPrecisePermission()
                } else {
                    L.d(TAG, "没有获得任何定位权限或者（在 Android 12 上）只获得了粗略定位权限")
                    // True reports denial, so a later call can still show the system dialog; false
                    // sends the user to the settings dialog instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_FINE_LOCATION)) {
                        L.d(TAG, "下次申请依然可以弹出系统权限申请对话框，以失败的结果返回")
                        callback.onPermissionsDenied()
                    } else {
                        L.d(TAG, "下次申请不会再弹出系统权限申请对话框（即用户选择了拒绝并不再询问），提示用户到设置中授权")
                        showNoLocationPermission()
                    }
                }
            }
            
        }
    }
    
    /**
     * 当用户拒绝了位置权限后的提示弹窗和跳转处理逻辑
     */
    private fun showNoLocationPermission() {
        val packageName = activity.packageName
        val appName = AppUtils.getApplicationName(activity, packageName)
        FamilyDialogUtils.showConfirmAndCancelDialog(
            activity,
            activity.getString(R.string.ty_gprs_locate),
            activity.getString(R.string.ty_request_fail_to_open, appName),
            activity.getString(R.string.ty_confirm),
            activity.getString(R.string.ty_cancel),
            object : BooleanConfirmAndCancelListener {
                override fun onConfirm(data: Any?): Boolean {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // The package URI points the details settings page at this app's own entry.
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    activity.startActivityForResult(intent, REQUEST_CODE_APP_DETAILS_SETTINGS_PAGE)
                    if (finishOnGoToSettings) {
                        activity.finish()
                    }
                    return true
                }
                
                override fun onCancel(data: Any?): Boolean {
                    if (finishOnGoToSettings) {
                        activity.finish()
                    }
                    return true
                }
            }
        )
    }
    
    @SuppressLint("NewApi")
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        L.d(TAG, "onActivityResult")
        when (requestCode) {
            REQUEST_CODE_APP_DETAILS_SETTINGS_PAGE -> {
                // resultCode and data are ignored; only the live grant state after returning from
                // settings decides which callback runs.
                if (hasFineLocationPermission() && hasBackgroundLocationPermission()) {
                    L.d(TAG, "给了精确和后台定位权限")
                    callback.onPermissionsGranted()
                } else {
                    L.d(TAG, "权限没给齐，以失败的结果返回")
                    callback.onPermissionsDenied()
                }
            }
        }
    }
    
    companion object {
        private const val TAG = "GeofenceLocationPermissionsManager"
        /**
         * Five distinct codes let the result handlers tell which step produced a result. Only
         * 0x607 is handled in onActivityResult, and 0x605 and 0x606 change branches in
         * onRequestPermissionsResult.
         */
        private const val REQUEST_CODE_ALL_PERMISSIONS = 0x603
        private const val REQUEST_CODE_FOREGROUND_PERMISSIONS = 0x604
        private const val REQUEST_CODE_PRECISE_PERMISSION = 0x605
        private const val REQUEST_CODE_BACKGROUND_PERMISSION = 0x606
        private const val REQUEST_CODE_APP_DETAILS_SETTINGS_PAGE = 0x607
    }
    
}
