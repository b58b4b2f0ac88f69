/*
 * Connects the home fragment's tab and lifecycle callbacks to the election gateway logic base
 * class. It keeps the presenter handed in by ElectionGatewayPlugin, and every callback body is
 * empty, so entering or leaving the tab and fragment create, resume or destroy trigger no work
 * here.
 */
package com.tuya.smart.homepage.election

import android.app.Activity

import androidx.fragment.app.Fragment

import com.tuya.smart.homepage.election.api.AbsElectionGatewayLogic
import com.tuya.smart.homepage.election.api.ElectionGatewayContract

class ElectionGatewayHomeFragmentLogic : AbsElectionGatewayLogic {
    private val presenter: ElectionGatewayContract.Presenter

    constructor(fragment: Fragment?, presenter: ElectionGatewayContract.Presenter) : super() {
        this.presenter = presenter
    }

    override fun onTabEnter(activity: Activity?) {}
    override fun onTabLeave(activity: Activity?) {}
    override fun onFragmentOnCreate(activity: Activity, fragment: Fragment) {}
    override fun onFragmentOnResume(activity: Activity, fragment: Fragment) {}
    override fun onFragmentOnDestroy(activity: Activity, fragment: Fragment) {}

    companion object {
        private const val TAG = "ElectionGatewayHomeFragmentLogic"
    }
}
