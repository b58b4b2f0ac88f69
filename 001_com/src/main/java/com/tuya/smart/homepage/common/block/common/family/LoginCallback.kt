/*
 * Hides the family toolbar on logout by calling updateToolbar(false) on the family service when it
 * is found; login events are ignored.
 */
package com.tuya.smart.homepage.common.block.common.family

import com.tuya.smart.api.MicroContext
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.commonbiz.api.login.AbsLoginEventService

internal class LoginCallback : AbsLoginEventService.LoginEventCallback {
    override fun onLogin() {
    }

    override fun onLogout() {
        MicroContext.findServiceByInterface<AbsFamilyService>(AbsFamilyService::class.java.name)
            ?.updateToolbar(false)
    }

}
