/*
 * Builds five home-page logic blocks from the given activity when constructed and hands them to
 * the common home logic service found through MicroContext. If the lookup returns null or another
 * type, the `as?` cast makes the whole registration a no-op. Each block gets
 * setCustomBehavior(false, 0) before it is passed on. Nothing is kept beyond the activity
 * reference.
 */
package com.tuya.smart.homepage.presenter

import androidx.fragment.app.FragmentActivity
import com.tuya.smart.api.MicroContext
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService
import com.tuya.smart.homepage.common.block.inner.BeaconStatusUpdateBlock
import com.tuya.smart.homepage.common.block.inner.BlueAndLocationPermissionResultBlock
import com.tuya.smart.homepage.common.block.inner.DeviceGroupBlock
import com.tuya.smart.homepage.common.block.inner.HomeDeviceClickBlock
import com.tuya.smart.homepage.common.block.inner.HomeRefreshBlock

class DependentDeviceListPresenter(private val activity: FragmentActivity) {

    init {
        (MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(
            AbsHomeCommonLogicService::class.java.name
        ) as? AbsHomeCommonLogicService)?.apply {
            // Inside each inner apply, `this` is the newly built block, so that block is the
            // object passed to addLogic.
            HomeRefreshBlock(activity).apply {
                setCustomBehavior(false, 0)
                addLogic(this)
            }

            DeviceGroupBlock(activity, activity).apply {
                setCustomBehavior(false, 0)
                addLogic(this)
            }

            HomeDeviceClickBlock(activity, activity).apply {
                setCustomBehavior(false, 0)
                addLogic(this)
            }

            BeaconStatusUpdateBlock(activity).apply {
                setCustomBehavior(false, 0)
                addLogic(this)
            }

            BlueAndLocationPermissionResultBlock(activity, activity).apply {
                setCustomBehavior(false, 0)
                addLogic(this)
            }
        }

    }

}
