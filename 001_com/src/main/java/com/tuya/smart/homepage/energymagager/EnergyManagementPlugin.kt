/*
 * Builds the energy management feature for a fragment and forwards calls to it. At construction it
 * wraps the context and fragment in a ViewDecorator and creates a presenter with the fragment's
 * lifecycle and a thread-pool use case handler. Navigation and entrance checks go to that
 * presenter. provideHomeEnergyManagerLogic shares the same presenter with a new fragment logic
 * object.
 */
package com.tuya.smart.homepage.energymagager

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.arch.clean.UseCaseHandler
import com.tuya.smart.arch.clean.UseCaseThreadPoolScheduler
import com.tuya.smart.homepage.api.VisibilityListener
import com.tuya.smart.homepage.energy.management.api.EnergyManagementApi
import com.tuya.smart.homepage.energy.management.api.EnergyManagementContract
import com.tuya.smart.homepage.energy.management.api.business.EnergyManagementResultListener
import com.tuya.smart.homepage.energymanagement.EnergyManagementHomeFragmentLogic
import com.tuya.smart.homepage.energymanagement.EnergyManagementPresenter
import com.tuya.smart.homepage.energymanagement.ViewDecorator

class EnergyManagementPlugin(context: Context, fragment: Fragment) : EnergyManagementApi {
    private var mPresenter: EnergyManagementContract.Presenter? = null


    init {
        L.d(TAG, "Construct EnergyManagementPlugin.")
        // Yields null when the fragment does not implement the contract view.
        val viewDecorator =
            ViewDecorator(context, fragment as? EnergyManagementContract.View<EnergyManagementContract.Presenter>)
        // The fragment is non-null here, so its lifecycle can be read directly and passed to the
        // presenter.
        val lifecycle = fragment.lifecycle
        val useCaseHandler = UseCaseHandler.get(UseCaseThreadPoolScheduler())
        mPresenter =
            EnergyManagementPresenter(lifecycle, useCaseHandler, viewDecorator)
    }

    override fun gotoHomeEnergyManagement(context: Activity) {
        L.v(TAG, "gotoHomeEnergyManagement.")
        mPresenter?.gotoHomeEnergyManagement(context)
    }

    override fun provideHomeEnergyManagerLogic(fragment: Fragment?): EnergyManagementHomeFragmentLogic {
        // mPresenter is set in init and never cleared in this class, so the !! does not throw
        // after construction.
        return EnergyManagementHomeFragmentLogic(fragment, mPresenter!!)
    }

    @Deprecated("things aren't meant to be.")
    override fun registerEnergyManagementIconVisibilityListener(listener: VisibilityListener) {
        L.d(TAG, "TODO")
    }

    @Deprecated("things aren't meant to be.")
    override fun unregisterEnergyManagementIconVisibilityListener(listener: VisibilityListener) {
        L.d(TAG, "TODO")
    }

    /**
     * The listener may be null and is passed to the presenter unchanged.
     */
    override fun checkHomeEnergyManagementEntrance(
        homeId: Long,
        listener: EnergyManagementResultListener?
    ) {
        L.v(TAG, "checkHomeEnergyManagementEntrance.")
        mPresenter?.checkHomeEnergyManagementEntrance(homeId, listener)
    }

    companion object {
        private const val TAG = "EnergyManagementPlugin"
    }
}
