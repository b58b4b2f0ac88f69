/*
 * Re-checks the home security entrance when the family changes, but only while the home tab is
 * selected. onTabEnter and onTabLeave flip that flag. The init block takes the trigger service and
 * the starting tab state from the fragment when it implements SecurityContract.View, and treats
 * the tab as selected otherwise. On destroy the object unregisters itself from the trigger service
 * as both lifecycle and tab-change listener.
 */
package com.tuya.smart.homepage.security

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.api.MicroContext
import com.tuya.smart.homepage.security.api.AbsHomeSecurityLogic
import com.tuya.smart.homepage.security.api.SecurityContract
import com.tuya.smart.homepage.simple.OnFamilyChange
import com.tuya.smart.homepage.simple.SimpleFamilyIdLogic
import com.tuya.smart.homepage.trigger.api.AbsHomepageTriggerService

class SecurityHomeFragmentLogic(fragment: Fragment?, private val presenter: SecurityContract.Presenter) :
    AbsHomeSecurityLogic() {

    private var homepageTriggerService: AbsHomepageTriggerService? = null
    private var homeTabSelected = false
    private var securityView: SecurityContract.View<*>? = null

    override fun onFragmentOnCreate(activity: Activity, fragment: Fragment) {
        // The SimpleFamilyIdLogic instance is not stored; only addListener is called on it.
        SimpleFamilyIdLogic(fragment as LifecycleOwner, object : OnFamilyChange {
            override fun onFamilyChange(familyId: Long) {
                // A zero family id or an unselected tab both skip the check.
                if (homeTabSelected && 0L != familyId) {
                    presenter.checkHomeSecurityEntrance(familyId, null)
                }
            }
        }).addListener()
    }

    override fun onFragmentOnResume(activity: Activity, fragment: Fragment) {
    }

    /**
     * Both calls do nothing when the service lookup in init returned null.
     */
    override fun onFragmentOnDestroy(activity: Activity, fragment: Fragment) {
        homepageTriggerService?.unregisterLifecycleListener(this)
        homepageTriggerService?.unregisterTabChangedListener(this)
    }

    override fun onTabEnter(activity: Activity?) {
        L.d(TAG, "onTabEnter")
        homeTabSelected = true
    }

    override fun onTabLeave(activity: Activity?) {
        L.d(TAG, "onTabLeave")
        homeTabSelected = false
    }

    /**
     * Property initializers and init blocks run in source order, so these assignments replace the
     * defaults declared above.
     */
    init {
        homepageTriggerService =
            MicroContext.findServiceByInterface(AbsHomepageTriggerService::class.java.name)
        securityView = fragment as? SecurityContract.View<*>
        L.d(TAG, "securityView: $securityView")
        //根据fragment 的首页tab选中状态进行初始化
        homeTabSelected = securityView?.doesHomeTabSelected() ?: true
    }

    companion object {
        private const val TAG = "SecurityHomeFragmentLogic"
    }
}
