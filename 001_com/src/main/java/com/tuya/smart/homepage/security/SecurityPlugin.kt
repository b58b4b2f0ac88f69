/*
 * Implements SecurityApi by delegating to one SecurityPresenter built in the init block around a
 * ViewDecorator over the context and fragment. Forwarding methods log at verbose level and do
 * nothing if the presenter is null. The two visibility-listener methods only log. Each provide
 * call builds a new logic object, and all of them share the same presenter.
 */
package com.tuya.smart.homepage.security

import android.content.Context
import androidx.fragment.app.Fragment
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.arch.clean.UseCaseHandler
import com.tuya.smart.arch.clean.UseCaseThreadPoolScheduler
import com.tuya.smart.homearmed.protection.api.listener.OnAlarmStatusListener
import com.tuya.smart.homearmed.protection.api.listener.OnResultCallbackListener
import com.tuya.smart.homepage.api.VisibilityListener
import com.tuya.smart.homepage.security.api.SecurityApi
import com.tuya.smart.homepage.security.api.SecurityContract

class SecurityPlugin(context: Context, fragment: Fragment?) : SecurityApi {
    /**
     * Assigned only in init, so it is non-null once construction has finished.
     */
    private var mPresenter: SecurityContract.Presenter? = null

    /**
     * The `!!` relies on init having set mPresenter; it is not reassigned anywhere else in this
     * class.
     */
    override fun provideHomeSecurityLogic(fragment: Fragment?): SecurityHomeFragmentLogic {
        return SecurityHomeFragmentLogic(fragment, mPresenter!!)
    }

    override fun provideSceneSecurityLogic(fragment: Fragment?): SecuritySceneFragmentLogic {
        return SecuritySceneFragmentLogic(fragment, mPresenter!!)
    }


    override fun registerSecurityIconVisibilityListener(listener: VisibilityListener) {
        L.v(TAG, "registerSecurityIconVisibilityListener. no-op")
    }


    override fun unregisterSecurityIconVisibilityListener(listener: VisibilityListener) {
        L.v(TAG, "unregisterSecurityIconVisibilityListener. no-op")
    }

    override fun gotoHomeSecurity(context: Context) {
        L.v(TAG, "gotoHomeSecurity.")
        mPresenter?.gotoHomeSecurity(context)
    }

    override fun gotoHomeSecuritySos(context: Context) {
        L.v(TAG, "gotoHomeSecuritySos.")
        mPresenter?.gotoHomeSecuritySos(context)
    }

    override fun checkHomeSecurityEntrance(
        homeId: Long,
        listener: OnResultCallbackListener?
    ) {
        L.v(TAG, "checkHomeSecurityEntrance.")
        mPresenter?.checkHomeSecurityEntrance(homeId, listener)
    }

    override fun checkHomeSecurityAlarm(
        homeId: Long,
        listener: OnAlarmStatusListener?
    ) {
        L.v(TAG, "checkHomeSecurityAlarm.")
        mPresenter?.checkHomeSecurityAlarm(homeId, listener)
    }

    override fun isHomeSecurityAlarmMessage(
        homeId: Long,
        data: Map<String, Any?>
    ): Boolean {
        L.v(TAG, "isHomeSecurityAlarmMessage.")
        // Returns false when there is no presenter.
        return mPresenter?.isHomeSecurityAlarmMessage(homeId, data) ?: false
    }

    companion object {
        private const val TAG = "SecurityPlugin"
    }

    /**
     * Runs after mPresenter's null initializer, so the presenter set here is the value the other
     * methods see.
     */
    init {
        L.d(TAG, "Construct SecurityPlugin.")
        // A fragment that does not implement SecurityContract.View is passed on as null. The cast
        // to the generic View type is unchecked at runtime because of type erasure.
        val view: SecurityContract.View<SecurityContract.Presenter> =
            ViewDecorator(context, fragment as? SecurityContract.View<*>) as SecurityContract.View<SecurityContract.Presenter>
        val useCaseHandler = UseCaseHandler.get(UseCaseThreadPoolScheduler())
        mPresenter = SecurityPresenter(useCaseHandler, view)
    }
}
