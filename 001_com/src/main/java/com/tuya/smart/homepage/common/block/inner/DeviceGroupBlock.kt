/*
 * Handles a GroupDeviceJumpEventModel by opening that group's panel on the main thread after a
 * one-second delay. onEvent records the group id and restarts the delay, so when several events
 * arrive in quick succession only the last group is opened, because the shared runner reads gid
 * when it fires. Pausing cancels the panel caller, and destroying drops any pending runner.
 */
package com.tuya.smart.homepage.common.block.inner

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import com.tuya.smart.api.MicroContext
import com.tuya.smart.homepage.api.log
import com.tuya.smart.homepage.common.block.base.BaseEventBusLogicBlock
import com.tuya.smart.homepage.common.block.isFamilyAdmin
import com.tuya.smart.homepage.model.manager.FamilyHomeDataManager
import com.tuya.smart.panelcaller.api.AbsPanelCallerService
import com.syteno.stencil.event.type.GroupDeviceJumpEventModel

private const val TAG = "DeviceGroupBlock"

class DeviceGroupBlock(private val activity: Activity, lifecycleOwner: LifecycleOwner) : BaseEventBusLogicBlock(lifecycleOwner, "device_group_created") {

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private val panelCallerService: AbsPanelCallerService? by lazy {
        MicroContext.getServiceManager().findServiceByInterface<AbsPanelCallerService>(AbsPanelCallerService::class.java.name)
    }

    /**
     * Zero until the first event arrives.
     */
    private var gid: Long = 0

    fun onEvent(event: GroupDeviceJumpEventModel) {
        log(TAG, "receive group created event")
        gid = event.groupId
        handler.removeCallbacks(runner)
        handler.postDelayed(runner, 1000)
    }

    override fun onPause(owner: LifecycleOwner) {
        panelCallerService?.cancel()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        handler.removeCallbacks(runner)
    }

    override fun run(params: Bundle?) {

    }


    // Opens the panel of the newly created group once its data is available
    private val runner by lazy {
        // One Runnable instance is reused so that removeCallbacks can find the pending post; a
        // group id with no group bean opens nothing.
        Runnable {
            FamilyHomeDataManager.getInstance().homeDataManager.getGroupBean(gid)?.apply {
                panelCallerService?.goPanel(activity, this, isFamilyAdmin())
            }
        }
    }
}
