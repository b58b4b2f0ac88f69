/*
 * Pop view for the device-discovery response screen, tracked through that activity's class name.
 */
package com.tuya.smart.homepage.popview

import androidx.fragment.app.Fragment
import com.tuya.smart.activator.config.api.TuyaDeviceActivatorManager
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.api.MicroContext
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService
import com.tuya.smart.homepage.api.VisibleContainer

/**
 * 扫描设备响应弹窗
 */
internal class ScanResponsePopupView(fragment: Fragment, private val canShow: Boolean)
    : ActivityPopupView(fragment, "com.tuya.smart.activator.auto.ui.discover.activity.TyDeviceDiscoverActivity", canShow) {

    override fun isCanShow(): Boolean {
        val act = activity.get()
        act?.run {
            if (canShow) {
                // The response view is popped only while the home fragment is a VisibleContainer
                // that reports itself visible. Registering the callback here lets the discover
                // activity's creation and finish drive the listeners. A null callback gives false.
                callback?.apply {
                    val fragment = this@ScanResponsePopupView.fragment.get()
                    (fragment as? VisibleContainer)?.takeIf {
                        it.isContainerVisible
                    }?.let {
                        act.application.registerActivityLifecycleCallbacks(this)
                        TuyaDeviceActivatorManager.getDiscoverManager().popResponseView(act)
                        L.d("SceneRecommend", "show response view")
                    }
                } ?: return false
                return true
            } else {
                // Reached when another pop view was showing at queue time: no view is raised, an
                // automatic scan is requested through the common logic service, and the method
                // falls through to false.
                MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(AbsHomeCommonLogicService::class.java.name)
                        ?.executeBlock("start_auto_scan", null)
                L.d("SceneRecommend", "start scan")
            }
        }
        return false
    }

}
