/*
 * Reacts only to logout by clearing the current menu through the service; login events are
 * ignored.
 */
package com.tuya.smart.homepage.menu

import com.tuya.smart.commonbiz.api.login.AbsLoginEventService

internal class MenuLoginCallback(private val service: HomePageMenuService)
    : AbsLoginEventService.LoginEventCallback {

    override fun onLogin() {
    }

    override fun onLogout() {
        service.clearCurrentMenu()
    }
}
