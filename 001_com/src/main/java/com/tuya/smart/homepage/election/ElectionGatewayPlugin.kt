/*
 * Builds the election gateway feature once, at construction. It wraps the host context and
 * fragment in a ViewDecorator and creates a presenter on a thread-pool use case handler. Entrance
 * checks and navigation requests are then forwarded to that single presenter.
 * provideHomeElectionGatewayLogic hands the same presenter to a new fragment logic object.
 */
package com.tuya.smart.homepage.election

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.arch.clean.UseCaseHandler
import com.tuya.smart.arch.clean.UseCaseThreadPoolScheduler
import com.tuya.smart.homepage.election.api.ElectionGatewayApi
import com.tuya.smart.homepage.election.api.ElectionGatewayContract

class ElectionGatewayPlugin(context: Context, fragment: Fragment?) : ElectionGatewayApi {
    private var mPresenter: ElectionGatewayContract.Presenter? = null


    init {
        L.d(TAG, "Construct ElectionGatewayPlugin.")
        // The as? cast yields null when the fragment is null or does not implement the contract
        // view, so ViewDecorator receives either the view or null.
        val viewDecorator = ViewDecorator(
            context,
            fragment as? ElectionGatewayContract.View<ElectionGatewayContract.Presenter>
        )
        // Use cases started through this handler are scheduled on a thread pool rather than on the
        // caller's thread.
        val useCaseHandler = UseCaseHandler.get(UseCaseThreadPoolScheduler())
        mPresenter = ElectionGatewayPresenter(
            useCaseHandler,
            viewDecorator
        )
    }

    override fun gotoHomeElectionGateway(context: Activity) {
        L.v(TAG, "gotoHomeElectionGateway.")
        mPresenter?.gotoHomeElectionGateway(context)
    }

    override fun provideHomeElectionGatewayLogic(fragment: Fragment?): ElectionGatewayHomeFragmentLogic {
        // mPresenter is assigned in init and never cleared in this class, so the !! does not throw
        // on a fully constructed instance.
        return ElectionGatewayHomeFragmentLogic(fragment, mPresenter!!)
    }

    override fun checkHomeElectionGatewayEntrance(homeId: Long) {
        L.v(TAG, "checkHomeEnergyManagementEntrance.")
        mPresenter?.checkHomeElectionGatewayEntrance(homeId)
    }

    companion object {
        private const val TAG = "ElectionGatewayPlugin"
    }
}
