/*
 * Opens the panel for a home-list item that was clicked and records the click. `run` maps the UI
 * id to its original group or device bean, publishes it with `dispatchDataChange`, and calls the
 * panel service. Bluetooth-type devices must first have Bluetooth and then location permission,
 * and this file requests whichever is missing first. The permission callback built in `init` is
 * registered on each such click and unregistered in `onDestroy`. It passes matching results on as
 * a "ble_and_location_permission_result" block run.
 */
package com.tuya.smart.homepage.common.block.inner

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.api.MicroContext
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService
import com.tuya.smart.homepage.api.log
import com.tuya.smart.homepage.common.block.BlueAndLocationPermissionGudieManager
import com.tuya.smart.homepage.common.block.base.ObservableBaseLogicBlock
import com.tuya.smart.homepage.model.manager.FamilyHomeDataManager
import com.tuya.smart.homepage.repo.provider.RepoFactory
import com.tuya.smart.homepage.trigger.api.AbsHomepageTriggerService
import com.tuya.smart.homepage.trigger.api.listener.PermissionResultCallback
import com.tuya.smart.homepage.utils.LocationPermissionUtils
import com.tuya.smart.homepage.utils.StatUtil
import com.tuya.smart.panelcaller.api.AbsPanelCallerService
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean

/**
 * The constructor casts `activity` to `FragmentActivity` while building the permission callback,
 * so passing any other `Activity` throws on construction.
 */
class HomeDeviceClickBlock(
    private val activity: Activity,
    lifecycleOwner: LifecycleOwner
) :
    ObservableBaseLogicBlock<Any>(lifecycleOwner, "home_device_click"){
    /**
     * Counts ids that matched neither a group nor a device. Because the check reads the value
     * before incrementing it, counts 0, 3 and 6 trigger a refresh. So the 1st, 4th and 7th misses
     * refresh the cache, and the 2nd, 3rd, 5th and 6th do not.
     */
    private var countFix = 0

    private val panelCallerService by lazy {
        MicroContext.findServiceByInterface<AbsPanelCallerService>(AbsPanelCallerService::class.java.name)
    }

    private val familyService by lazy {
        MicroContext.findServiceByInterface<AbsFamilyService>(AbsFamilyService::class.java.name)
    }

    private val mAbsHomeCommonLogicService by lazy {
        MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(AbsHomeCommonLogicService::class.java.name)
    }

    /**
     * Built once in `init` and reused for every registration and for the unregister in
     * `onDestroy`, so both calls pass the same object.
     */
    private val mPermissionCallback:PermissionResultCallback?

    init {
        mPermissionCallback= object : PermissionResultCallback(activity as FragmentActivity) {
            override fun onRequestPermissionsResult(
                activity: FragmentActivity,
                requestCode: Int,
                permissions: Array<out String>,
                grantResults: IntArray
            ) {
                L.d("HomeDeviceClickBlock","onRequestPermissionsResult"+requestCode+","+(grantResults.isNotEmpty()))
                // Only the two request codes this block sends are passed on, and only when there
                // are results. The grant values are not checked here: the result block receives
                // just the request code and decides what to do.
                if (grantResults.isNotEmpty()
                    &&(requestCode==BlueAndLocationPermissionResultBlock.HOME_CLICK_REQUST_LOCATION_PERMISSION_CODE
                            ||requestCode==BlueAndLocationPermissionResultBlock.HOME_CLICK_REQUST_BLUE_PERMISSION_CODE)) {
                    var bundle = Bundle().apply {
                        putInt("requestCode",requestCode)
                    }
                    mAbsHomeCommonLogicService?.executeBlock("ble_and_location_permission_result",bundle)
                }
            }

            // The overload without an activity forwards to the four-argument version, using the
            // block's own activity.
            override fun onRequestPermissionsResult(
                requestCode: Int,
                permissions: Array<out String>,
                grantResults: IntArray
            ) {
                onRequestPermissionsResult(this@HomeDeviceClickBlock.activity as FragmentActivity, requestCode, permissions, grantResults)
            }
        }
    }

    override fun run(data: Bundle?) {
        // A missing bundle or missing "id" makes the click a no-op: nothing is logged, opened or
        // counted.
        data?.getString("id")?.also {
            log("HomeDeviceClickBlock", "handle item click:$it")
            val moduleData = FamilyHomeDataManager.getInstance().getOriginalDataByUIId(it)
            when (moduleData) {
                is GroupBean -> {
                    dispatchDataChange(moduleData)
                    // Only the group path passes `isAdmin()` to the panel call. Device panels are
                    // opened without it.
                    panelCallerService.goPanel(activity, moduleData, isAdmin())
                }
                is DeviceBean -> {
                    dispatchDataChange(moduleData)
                    if (isBlueMeshDevice(moduleData)) {
                        // Stores the clicked id before any request so that the permission-result
                        // handling can find which item triggered it.
                        BlueAndLocationPermissionGudieManager.getInstance().setCurrentCheckPermissionUid(it)
                        mPermissionCallback?.let {
                            L.d("HomeDeviceClickBlock","registerRequestPermissionsResultCallback ")
                            MicroContext.findServiceByInterface<AbsHomepageTriggerService>(AbsHomepageTriggerService::class.java.name)?.registerRequestPermissionsResultCallback(it)
                        }
                        // Bluetooth is checked before location, so one click requests at most one
                        // permission. In either request branch the panel is not opened here.
                        if (!LocationPermissionUtils.hasBlePermission(activity)) {
                            log("HomeDeviceClickBlock", "  requestBluePermission  ")
                            LocationPermissionUtils.requestBluePermission(activity,BlueAndLocationPermissionResultBlock.HOME_CLICK_REQUST_BLUE_PERMISSION_CODE)
                        }else if (!LocationPermissionUtils.hasLocationPermission(activity)) {
                            log("HomeDeviceClickBlock", "  checkLocationPermission  ")
                            LocationPermissionUtils.checkLocationPermission(activity,BlueAndLocationPermissionResultBlock.HOME_CLICK_REQUST_LOCATION_PERMISSION_CODE)
                        }else {
                            log("HomeDeviceClickBlock", "  has BlePermission and LocationPermission ")
                            panelCallerService.goPanel(activity, moduleData)
                        }
                    } else {
                        log("HomeDeviceClickBlock", "  is no BlueMeshDevice  ")
                        panelCallerService.goPanel(activity, moduleData)
                    }
                }
                else -> {
                    // unknown id: refresh the home data cache on every third miss
                    if (countFix % 3 == 0) {
                        MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(
                            AbsHomeCommonLogicService::class.java.name
                        )?.executeBlock("home_data", Bundle().apply {
                            putString("action", "update_cache")
                        })
                    }
                    countFix++
                    return
                }
            }
            // Reached only after the group or device branch has run.
            StatUtil.setStatEvent("4f3nbUVR1c9H3ofCcpRen")
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        mPermissionCallback?.let {
            MicroContext.findServiceByInterface<AbsHomepageTriggerService>(AbsHomepageTriggerService::class.java.name)?.unregisterRequestPermissionsResultCallback(it)
        }
    }


    private fun isBlueMeshDevice(data: DeviceBean) =
        data.isBleMesh || data.isSingleBle || data.isBeacon || data.isBluetooth

    /**
     * Returns false when the family service is absent, when the current home id is 0, or when no
     * cached home bean exists for that id.
     */
    private fun isAdmin(): Boolean {
        val homeId = familyService?.getCurrentHomeId() ?: 0L
        if (homeId == 0L) {
            return false
        }
        return RepoFactory.factoryDeviceCore()?.homeCacheDataInstance?.getHomeBean(homeId)?.isAdmin ?: false
    }


}
