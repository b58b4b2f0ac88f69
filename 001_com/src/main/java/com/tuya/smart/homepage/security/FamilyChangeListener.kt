/*
 * When the family changes to a non-zero id, clears the presenter's current menu and then re-checks
 * the security alarm and security entrance for that family. An id of 0 is ignored.
 */
package com.tuya.smart.homepage.security

import com.tuya.smart.homepage.menu.api.HomePageMenuContract
import com.tuya.smart.homepage.simple.OnFamilyChange

internal class FamilyChangeListener(private val logic: HomeMenuLogic) :
    OnFamilyChange {
    override fun onFamilyChange(familyId: Long) {
        if (0L != familyId) {
            val presenter: HomePageMenuContract.Presenter =
                logic.presenter
            // manual check after family changed
            presenter.requestClearCurrentMenu()
            presenter.checkHomeSecurityAlarm(familyId, null)
            presenter.checkHomeSecurityEntrance(familyId, null)
        }
    }

}
