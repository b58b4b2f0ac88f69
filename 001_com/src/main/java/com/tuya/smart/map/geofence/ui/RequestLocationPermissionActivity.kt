/*
 * Hosts a screen that walks the user through location permission, then checks that GPS is on, and
 * returns the outcome to its caller. Tapping the settings view starts the permission manager's
 * flow. On success the Activity checks the GPS provider and, if it is off, offers the system
 * location source settings, checking again when that page returns. Permission results and activity
 * results are forwarded to the manager, except the location source settings code, which is handled
 * here. Both exits pass through finishActivityLogic, which sets the result with the
 * caller-supplied code and a granted flag.
 */
package com.tuya.smart.map.geofence.ui

import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
import android.widget.ImageView
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tuya.smart.framework.util.AppUtils
import com.tuya.smart.map.geofence.R
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils
import com.tuya.smart.utils.ToastUtil
import com.syteno.stencil.base.activity.BaseActivity
import com.syteno.stencil.utils.BaseActivityUtils

class RequestLocationPermissionActivity : BaseActivity() {

    companion object {
        private const val DEFAULT_RESULT_CODE = 0x1001
        private const val RESULT_CODE_NAME = "result_code"
        private const val REQUEST_CODE_LOCATION_SOURCE_SETTINGS_PAGE = 0x608
        private const val IS_PERMISSIONS_GRANT = "location_permission_granted"
        private const val TAG = "RequestLocationPermissionActivity"
    }

    /**
     * Defaults to 0x1001 unless the launching intent carries result_code. This value, not a
     * standard result constant, is what setResult receives on every exit.
     */
    private var resultCode = DEFAULT_RESULT_CODE
    /**
     * finishOnGoToSettings is false, so confirming or cancelling the app settings dialog leaves
     * this screen open. A denial only shows a toast, and the user can tap again.
     */
    private val permissionManager = GeofenceLocationPermissionsManager(this, false,
        object : GeofenceLocationPermissionsManager.Callback {
            override fun onPermissionsGranted() {
                // 有了精确定位权限和 Android 10 及以上的后台定位权限
                checkSystemLocationService()
            }
    
            override fun onPermissionsDenied() {
                ToastUtil.shortToast(this@RequestLocationPermissionActivity, R.string.ty_request_location_permission_fail)
            }
        })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_permission)

        intent?.let {
            resultCode = it.getIntExtra(RESULT_CODE_NAME, DEFAULT_RESULT_CODE)
        }

        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.ivSetting).setOnClickListener { view ->
            permissionManager.requestLocationPermissions()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { view ->
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Back does not call super, so leaving by back still delivers a result with the granted flag
     * set to false.
     */
    override fun onBackPressed() {
        finishActivityLogic(false)
    }

    private fun finishActivityLogic(isPermissionsGrant: Boolean) {
        val intent = Intent()
        intent.putExtra(IS_PERMISSIONS_GRANT, isPermissionsGrant)
        setResult(resultCode, intent)
        BaseActivityUtils.back(this as Activity?, 4)
    }

    override fun getPageName(): String = TAG

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding lets the manager advance its multi-step flow; without it, no Callback method
        // fires after a system dialog.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    
    private fun checkSystemLocationService() {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked, so a device with network location alone still gets the
        // prompt.
        val gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (gpsEnable) {
            finishActivityLogic(true)
        } else {
            showGpsOpenTip()
        }
    }
    
    private fun showGpsOpenTip() {
        val packageName = packageName
        val appName = AppUtils.getApplicationName(this, packageName)
        FamilyDialogUtils.showConfirmAndCancelDialog(
            this,
            getString(R.string.location_permission_title),
            getString(R.string.location_permission_detail_android, appName),
            getString(R.string.ty_confirm),
            getString(R.string.ty_cancel),
            object : BooleanConfirmAndCancelListener {
                override fun onConfirm(data: Any?): Boolean {
                    val intent = Intent(ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent, REQUEST_CODE_LOCATION_SOURCE_SETTINGS_PAGE)
                    return true
                }
                
                // Cancel leaves the Activity open with no result set; tapping the settings view
                // again reruns the whole permission check.
                override fun onCancel(data: Any?): Boolean = true
            }
        )
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings page's result code is not read; GPS is queried again, which either finishes
        // with true or shows the prompt once more.
        if (requestCode == REQUEST_CODE_LOCATION_SOURCE_SETTINGS_PAGE) {
            checkSystemLocationService()
        } else {
            permissionManager.onActivityResult(requestCode, resultCode, data)
        }
    }

}
