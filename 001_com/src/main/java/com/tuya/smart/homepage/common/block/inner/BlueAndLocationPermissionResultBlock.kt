/*
 * Handles the results of Bluetooth and location permission requests made from the home page,
 * choosing a follow-up by the requestCode carried in the Bundle. Two flows share it: the refresh
 * flow (111, 112) ends in a BLE status update, and the click flow (113, 114) ends by opening the
 * panel of the device whose UI id BlueAndLocationPermissionGudieManager holds as
 * currentCheckPermissionUid. In each flow, if location is still missing after the Bluetooth
 * result, a location request is chained with that flow's second code. A stored preference flag
 * limits the location-denied toast.
 */
package com.tuya.smart.homepage.common.block.inner

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.api.MicroContext
import com.tuya.smart.home.service.R
import com.tuya.smart.homepage.common.block.BlueAndLocationPermissionGudieManager
import com.tuya.smart.homepage.common.block.base.ObservableBaseLogicBlock
import com.tuya.smart.homepage.model.manager.FamilyHomeDataManager
import com.tuya.smart.homepage.utils.LocationPermissionUtils
import com.tuya.smart.panelcaller.api.AbsPanelCallerService
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.uispecs.component.toast.TYToast
import com.syteno.stencil.utils.PreferencesGlobalUtil

private const val TAG = "BlueAndLocationPermissionResultBlock"
/**
 * Preference key: once it is true, a denied refresh-flow location result shows no toast. Both
 * location-denied branches set it.
 */
private const val HAS_CHOOSE_PROHIBIT_BLE_LOCATE = "HAS_CHOOSE_PROHIBIT_BLE_LOCATE"

class BlueAndLocationPermissionResultBlock(
    private val activity: Activity,
    lifecycleOwner: LifecycleOwner,
) : ObservableBaseLogicBlock<Any>(lifecycleOwner, "ble_and_location_permission_result") {

    /**
     * Request codes sent with the permission requests; run matches the returned code against them,
     * so each must stay distinct.
     */
    companion object {
        val HOME_REFRESH_REQUST_BLUE_PERMISSION_CODE = 111
        val HOME_REFRESH_REQUST_LOCATION_PERMISSION_CODE = 112
        val HOME_CLICK_REQUST_BLUE_PERMISSION_CODE = 113
        val HOME_CLICK_REQUST_LOCATION_PERMISSION_CODE = 114
        val DEVICELIST_CLICK_REQUST_BLUE_PERMISSION_CODE = 123
        val DEVICELIST_CLICK__REQUST_LOCATION_PERMISSION_CODE = 124
    }

    private val panelCallerService: AbsPanelCallerService by lazy {
        MicroContext.getServiceManager().findServiceByInterface<AbsPanelCallerService>(AbsPanelCallerService::class.java.name)
    }
    override fun run(params: Bundle?) {
        // A null Bundle gives a null code, and a Bundle without the key gives 0; neither matches
        // any branch, so nothing happens.
        val requestCode = params?.getInt("requestCode")
        L.d(TAG, "onRequestPermissionsResult:${requestCode}")
        when (requestCode) {
            HOME_REFRESH_REQUST_BLUE_PERMISSION_CODE -> {
                //首页刷新请求蓝牙权限结果
                if(LocationPermissionUtils.hasBlePermission(activity)&&
                    LocationPermissionUtils.hasLocationPermission(activity)){
                    L.d(TAG, "has BluePermission and location ")
                    updateBleStatus()
                }
                else
                {
                    L.d(TAG, "no BluePermission and location ")
                    // If location is granted but Bluetooth is still denied, this flow does nothing
                    // more.
                    if(!LocationPermissionUtils.hasLocationPermission(activity)){
                        LocationPermissionUtils.checkLocationPermission(activity, HOME_REFRESH_REQUST_LOCATION_PERMISSION_CODE);
                    }
                }

            }
            HOME_REFRESH_REQUST_LOCATION_PERMISSION_CODE -> {
                //首页刷新请求地理位置权限结果
                if(LocationPermissionUtils.hasBlePermission(activity)&&
                    LocationPermissionUtils.hasLocationPermission(activity)){
                    L.d(TAG, "has BluePermission and location ")
                    updateBleStatus()
                }
                else
                {
                    // Empty branch: the toast is shown only while the flag is still false, that
                    // is, on the first denial.
                    if(PreferencesGlobalUtil.getBoolean(HAS_CHOOSE_PROHIBIT_BLE_LOCATE)){
                    }else{
                        // VERSION_CODES.R is API 30, so the combined Bluetooth-and-location tip is
                        // used from API 31 on and the older tip below that.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                            TYToast.show(activity,activity.getString(R.string.ty_home_ble_location_no_permission_tip), Toast.LENGTH_LONG)
                        }else{
                            TYToast.show(activity, activity.getString(R.string.ty_ble_permission_tip),
                                Toast.LENGTH_LONG)
                        }
                    }
                    // Set after every denial here, so a second denied result after a refresh, for
                    // example, is silent.
                    PreferencesGlobalUtil.set(HAS_CHOOSE_PROHIBIT_BLE_LOCATE,true)
                }

            }
            HOME_CLICK_REQUST_BLUE_PERMISSION_CODE -> {
                //首页点击请求蓝牙权限结果
                if(LocationPermissionUtils.hasBlePermission(activity)&&
                    LocationPermissionUtils.hasLocationPermission(activity)){
                    L.d(TAG, "has BluePermission  LocationPermission")
                    // The device is looked up again by the uid saved when the check started; a
                    // null result, or any bean that is not a DeviceBean, opens no panel.
                    val deviceBean = FamilyHomeDataManager.getInstance().getOriginalDataByUIId(BlueAndLocationPermissionGudieManager.getInstance().currentCheckPermissionUid)
                    deviceBean?.let{
                      if(it is DeviceBean)
                          panelCallerService.goPanel(activity,it)
                    }

                }
                else
                {
                    L.d(TAG, "no BluePermission  LocationPermission")
                    if(!LocationPermissionUtils.hasLocationPermission(activity)){
                        LocationPermissionUtils.checkLocationPermission(activity, HOME_CLICK_REQUST_LOCATION_PERMISSION_CODE);
                    }else{
                        // Location is granted here, so Bluetooth is the missing permission and the
                        // guide is shown directly instead of another request.
                        BlueAndLocationPermissionGudieManager.getInstance().panelGiduePermission(activity,BlueAndLocationPermissionGudieManager.getInstance().currentCheckPermissionUid)
                    }
                }

            }
            HOME_CLICK_REQUST_LOCATION_PERMISSION_CODE -> {
                //首页点击请求地理位置权限结果
                if(LocationPermissionUtils.hasBlePermission(activity)&&
                    LocationPermissionUtils.hasLocationPermission(activity)){
                    L.d(TAG, "has BluePermission  LocationPermission")
                    val deviceBean = FamilyHomeDataManager.getInstance().getOriginalDataByUIId(BlueAndLocationPermissionGudieManager.getInstance().currentCheckPermissionUid)
                    deviceBean?.let{
                        if(it is DeviceBean)
                            panelCallerService.goPanel(activity,it)
                    }
                }
                else
                {
                    L.d(TAG, "no  BluePermission  LocationPermission")
                    // Unlike the refresh flow, this denial shows the guide every time and also
                    // sets the flag, which silences later refresh-flow toasts.
                    BlueAndLocationPermissionGudieManager.getInstance().panelGiduePermission(activity,BlueAndLocationPermissionGudieManager.getInstance().currentCheckPermissionUid)
                    PreferencesGlobalUtil.set(HAS_CHOOSE_PROHIBIT_BLE_LOCATE,true)
                }

            }
            DEVICELIST_CLICK_REQUST_BLUE_PERMISSION_CODE -> {
            }
            DEVICELIST_CLICK__REQUST_LOCATION_PERMISSION_CODE -> {

            }
        }
    }


    /**
     * The BLE status refresh is not run here directly but handed as a Runnable to analysisData,
     * with a null first argument, which decides when to run it.
     */
    fun updateBleStatus() {
        FamilyHomeDataManager.getInstance().analysisData(null, Runnable {
            L.d(TAG, "updateBleStatusRunnable")
            FamilyBleUpdateInstance.updateBleStatus()
        })
    }

}
