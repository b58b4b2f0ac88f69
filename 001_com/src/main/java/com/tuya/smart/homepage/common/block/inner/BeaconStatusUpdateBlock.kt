/*
 * Finds the current family's devices that are beacons and are offline, then asks the BLE plugin's
 * beacon manager to query the status of those ids. run walks from the device-core proxy through
 * the home cache to the home bean. A null at any step, an empty device list, or no offline beacon
 * ends the run without a query.
 */
package com.tuya.smart.homepage.common.block.inner

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.tuya.sdk.core.PluginManager
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.homepage.api.BaseLogicBlock
import com.tuya.smart.homepage.repo.provider.RepoFactory
import com.tuya.smart.homepage.simple.SimpleFamilyIdLogic
import com.tuya.smart.interior.api.ITuyaBlePlugin
import com.tuya.smart.sdk.api.IResultCallback

/**
 * 自动更新信标离线
 */
class BeaconStatusUpdateBlock(private val lifecycleOwner: LifecycleOwner) : BaseLogicBlock(lifecycleOwner, "home_update_beacon_status") {

    /**
     * Created, and given its listener, the first time run reaches getHomeBean; after that it is
     * reused.
     */
    private val familyId: SimpleFamilyIdLogic by lazy {
        SimpleFamilyIdLogic(lifecycleOwner, null).also {
            it.addListener()
        }
    }
    override fun run(params: Bundle?) {
        val proxy = RepoFactory.factoryDeviceCore()
        val mgr = proxy?.homeCacheDataInstance
        val homeBean = mgr?.getHomeBean(familyId.familyId)
        val devices = homeBean?.deviceList?.toMutableList()
        if (null == devices || devices.isEmpty()) return
        val beaconofflineIds = mutableListOf<String>()
        for (deviceBean in devices) {
            if (deviceBean.isBeacon) {
                if (!deviceBean.isOnline) {
                    beaconofflineIds.add(deviceBean.devId)
                }
            }
        }
        L.d("BeaconStatusUpdateBlock", "beaconofflineIds ${beaconofflineIds.size}")
        // Skips the plugin call when, for example, every beacon is online.
        if (beaconofflineIds.isEmpty()) return
        PluginManager.service(ITuyaBlePlugin::class.java)?.tuyaBeaconManager?.queryDevicesStatus(beaconofflineIds, object : IResultCallback {
            override fun onError(code: String?, error: String?) {
            }

            override fun onSuccess() {
            }
        })
    }
}
