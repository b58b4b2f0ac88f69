/*
 * When the observed fragment's lifecycle ends, clears the service's plugin reference so its
 * forwarding calls stop, and unregisters the login callback that obtain registered.
 */
package com.tuya.smart.homepage.menu

import androidx.lifecycle.LifecycleOwner
import com.tuya.smart.api.MicroContext
import com.tuya.smart.commonbiz.api.login.AbsLoginEventService
import com.tuya.smart.homepage.simple.SimpleLifecycleWrapper

internal class MenuLifecycleListener(private val service: HomePageMenuService)
    : SimpleLifecycleWrapper() {

    override fun onDestroy(owner: LifecycleOwner) {
        service.homePageMenuApi = null

        (MicroContext.findServiceByInterface<AbsLoginEventService>(AbsLoginEventService::class.java.name))
                ?.unregisterLoginEventCallbacks(service.loginCallback)
    }

}
