/*
 * Handles the state in which the user has no family. run is the block named home_no_family: it
 * clears the current menu, hides the family toolbar and, unless the no-family page is already on
 * top, opens the familyAction route with action no_family. A LoginCallback is registered at
 * construction and unregistered in onDestroy, so logouts also hide the toolbar while the block
 * lives.
 */
package com.tuya.smart.homepage.common.block.common.family

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.tuya.smart.api.MicroContext
import com.tuya.smart.api.router.UrlRouter
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.commonbiz.api.login.AbsLoginEventService
import com.tuya.smart.family.api.AbsFamilyBusinessService
import com.tuya.smart.homepage.api.BaseLogicBlock
import com.tuya.smart.homepage.api.log
import com.tuya.smart.homepage.menu.api.AbsHomePageMenuService
import com.syteno.stencil.app.AppUiSdkConfig
import com.syteno.stencil.app.Constant

internal class HomeNoFamilyBlock(private val context: FragmentActivity) :
    BaseLogicBlock(context, "home_no_family") {

    private val callback by lazy {
        LoginCallback()
    }

    /**
     * Registration happens at construction, not in onCreate; onDestroy unregisters the same lazy
     * instance.
     */
    init {
        MicroContext.findServiceByInterface<AbsLoginEventService>(AbsLoginEventService::class.java.name)
            ?.registerLoginEventCallbacks(callback)
    }

    override fun run(bundle: Bundle?) {
        log("HomeNoFamilyBlock", "create default family")
        MicroContext.findServiceByInterface<AbsHomePageMenuService>(AbsHomePageMenuService::class.java.name)
            ?.clearCurrentMenu()
        MicroContext.findServiceByInterface<AbsFamilyService>(AbsFamilyService::class.java.name)
            ?.updateToolbar(false)
        val absFamilyBusinessService =
            MicroContext.findServiceByInterface<AbsFamilyBusinessService>(AbsFamilyBusinessService::class.java.name)
        // Navigation happens only when the no-family page is not already on top, so repeated
        // events do not open it again. Without the business service, navigation is skipped.
        if (absFamilyBusinessService != null && !absFamilyBusinessService.noFamilyActivityInTop()) {
            // When this configuration flag is set, other activities are finished first, passing
            // this activity's local class name.
            if (AppUiSdkConfig.isUseTuyaHome()) {
                Constant.finishOtherActivity(context.localClassName)
            }
            // Incoming extras, such as whenFamilyRemove, are forwarded. action is set after them,
            // so it replaces any action key in the bundle.
            val builder =
                UrlRouter.makeBuilder(context, "familyAction").putExtras(bundle).putString("action", "no_family")
            UrlRouter.execute(builder)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        MicroContext.findServiceByInterface<AbsLoginEventService>(AbsLoginEventService::class.java.name)
            ?.unregisterLoginEventCallbacks(callback)
    }
}
