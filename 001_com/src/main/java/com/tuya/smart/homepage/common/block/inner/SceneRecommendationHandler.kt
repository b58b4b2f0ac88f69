/*
 * A logic block that remembers the gateway id from its last run and uses it once to load a device
 * scene recommendation. `run` starts scene matching, stores "_gwId_" and tells `deviceAdd`. Any
 * "home_device_click" data clears the stored id. The `SceneRecommendManager` created here observes
 * the fragment lifecycle until `onDestroy` removes it.
 */
package com.tuya.smart.homepage.common.block.inner

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.tuya.smart.api.MicroContext
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService
import com.tuya.smart.homepage.api.BaseLogicBlock
import com.tuya.smart.homepage.api.VisibleContainer
import com.tuya.smart.homepage.api.log
import com.tuya.smart.homepage.presenter.IDeviceAdd
import com.tuya.smart.scene.business.interfaces.ILoadDataListener
import com.tuya.smart.scene.business.util.MicroServiceUtil

class SceneRecommendationHandler(private val activity: Activity,
                                 private val fragment: Fragment,
                                 private val visibleContainer: VisibleContainer) : BaseLogicBlock(fragment, "DevControlPanelEventModel") {
    var deviceAdd: IDeviceAdd? = null
    private val tag = javaClass.simpleName
    /**
     * Holds the pending id between `run` and `showDeviceSceneRecommendation`. A null value means
     * nothing will be loaded.
     */
    var lastDeviceId: String? = null

    private val manager by lazy {
        SceneRecommendManager(visibleContainer, fragment, this)
    }

    init {
        // Reading `manager` here creates it during construction, so it observes the fragment
        // lifecycle for the block's whole life.
        fragment.lifecycle.addObserver(manager)
        MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(
            AbsHomeCommonLogicService::class.java.name
        )?.addDataObserver("home_device_click", Observer<Any> {
            log(tag, "manual click, clear device id")
            lastDeviceId = null
        }, fragment)
    }


    override fun run(data: Bundle?) {
        log(tag, "matchScene:${data?.getString("_gwId_")}")
        MicroServiceUtil.getRecommendService()?.matchScene(activity)
        val deviceId = data?.getString("_gwId_")
        // Stored even when null, which clears any id set by an earlier run.
        this.lastDeviceId = deviceId
        deviceAdd?.onDeviceAdd(deviceId)
    }

    fun showDeviceSceneRecommendation(listener: ILoadDataListener) {
        if (lastDeviceId != null) {
            log(tag, "showDeviceSceneRecommendation:$lastDeviceId")
            MicroServiceUtil.getRecommendService()?.loadRecommendData(activity, lastDeviceId!!, listener)

        }
        // Cleared whether or not a load started, so each stored id gives at most one
        // recommendation request.
        this.lastDeviceId = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        owner.lifecycle.removeObserver(manager)
    }

    override fun priority(): Int {
        return 0
    }

}
