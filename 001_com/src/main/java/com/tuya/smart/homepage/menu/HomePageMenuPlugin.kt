/*
 * Connects a home-page fragment to the menu API. The constructor wraps the fragment in a
 * ViewDecorator and builds a HomePageMenuPresenter, and most calls forward to that presenter.
 * checkHomeMenuEntrance records the home id and runs all four entrance checks. The multi-camera
 * jump reads that stored id and does nothing until a nonzero id has been set. onDestory passes
 * teardown to the presenter, which clears its APIs, so later forwarded calls do nothing.
 */
package com.tuya.smart.homepage.menu

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.api.router.UrlRouter
import com.tuya.smart.arch.clean.UseCaseHandler
import com.tuya.smart.arch.clean.UseCaseThreadPoolScheduler
import com.tuya.smart.homepage.menu.api.HomePageMenuApi
import com.tuya.smart.homepage.menu.api.HomePageMenuContract
import com.tuya.smart.homepage.security.HomeMenuLogic

class HomePageMenuPlugin constructor(fragment: Fragment?) : HomePageMenuApi {

    private var mPresenter: HomePageMenuContract.Presenter? = null
    private var currentHomeId: Long = 0

    companion object {
        private const val TAG = "HomePageMenuPlugin"
    }

    init {
        L.d(TAG, "Construct HomePageMenuPlugin.")
        // The safe cast gives null when the fragment does not implement the contract View, and the
        // decorator is then built around null.
        val viewDecorator = ViewDecorator(fragment as? HomePageMenuContract.View<HomePageMenuContract.Presenter>)
        // The presenter's use cases run through a handler backed by a thread-pool scheduler.
        val useCaseHandler = UseCaseHandler.get(UseCaseThreadPoolScheduler())
        mPresenter = HomePageMenuPresenter(useCaseHandler, viewDecorator)
    }

    override fun provideHomePageMenuLogic(fragment: Fragment): HomeMenuLogic {
        // mPresenter is assigned in init and never reassigned here, so the !! always holds.
        return HomeMenuLogic(fragment, mPresenter!!)
    }

    override fun checkHomeMenuEntrance(homeId: Long) {
        // The id is stored before the checks so that a later gotoHomeMutliIpcPage opens the panel
        // for this home.
        currentHomeId = homeId
        mPresenter?.checkHomeElectionGatewayEntrance(homeId)
        // No result listener is passed for the energy or security checks.
        mPresenter?.checkHomeEnergyManagementEntrance(homeId, null)
        mPresenter?.checkHomeSecurityEntrance(homeId, null)
        mPresenter?.checkIpcPreviewEntrance(homeId)
    }

    override fun gotoHomeMutliIpcPage(context: Context) {
        // Zero is the initial value and means no home has been checked yet, so the call is
        // silently ignored.
        if (0L != currentHomeId) {
            val bundle = Bundle()
            bundle.putLong("homeId", currentHomeId)
            UrlRouter.execute(
                UrlRouter.makeBuilder(
                    context,
                    "camera_mutli_panel"
                ).putExtras(bundle)
            )
        }
    }

    override fun gotoHomeSecurity(context: Context) {
        mPresenter?.gotoHomeSecurity(context)
    }

    override fun gotoHomeEnergyManagement(context: Context) {
        // A context that is not an Activity makes this cast throw ClassCastException, and the same
        // holds for gotoHomeElectionGateway.
        mPresenter?.gotoHomeEnergyManagement(context as Activity)
    }

    override fun gotoHomeElectionGateway(context: Context) {
        mPresenter?.gotoHomeElectionGateway(context as Activity)
    }

    override fun onDestory() {
        mPresenter?.onDestory()
    }

    override fun clearCurrentMenu() {
        mPresenter?.requestClearCurrentMenu()
    }
}
