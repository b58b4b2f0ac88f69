/*
 * Wraps an election-gateway View and forwards the query methods and the entrance-visibility call
 * to an optional delegate. When there is no delegate, calls do nothing or return null or false. On
 * construction it attaches a lifecycle observer to the delegate's fragment. That observer logs
 * pause and detaches itself on destroy, and resume does nothing. The presenter given to
 * setPresenter is kept locally and is not passed to the delegate.
 */
package com.tuya.smart.homepage.election

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.homepage.election.api.ElectionGatewayContract.Presenter
import com.tuya.smart.homepage.election.api.ElectionGatewayContract.View

class ViewDecorator constructor(
    private val ctx: Context,
    private val delegateView: View<Presenter>?
) : View<Presenter> {

    companion object {
        private val TAG = "EnergyManagement" + ViewDecorator::class.java.simpleName
    }

    private var mPresenter: Presenter? = null

    /**
     * Re-reads the delegate on every access, so it reflects the current tab selection rather than
     * a value captured at construction.
     */
    private val mIsHomeTabSelected : Boolean
        get() = doesHomeTabSelected()


    /**
     * The observer is registered only if both the delegate and its fragment() are non-null at
     * construction time; a fragment that appears later is never observed.
     */
    init {
        if (delegateView == null) {
            L.w(TAG, "pls check why delegateView of EnergyManagementContract.View<EnergyManagementContract.Presenter> is null.")
        }
        delegateView?.let {
            it.fragment()?.let { fragment: Fragment ->
                fragment.lifecycle.addObserver(object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        when (event) {
                            Lifecycle.Event.ON_RESUME -> {
                                onResume()
                            }
                            Lifecycle.Event.ON_PAUSE -> {
                                onPause()
                            }
                            Lifecycle.Event.ON_DESTROY -> {
                                // Passing this (the anonymous observer itself) lets onDestroy
                                // remove exactly the instance that was added.
                                onDestroy(source, this)
                            }
                            else -> {
                                L.d(TAG, "some fragment lifecycle not implement yet.")
                            }
                        }
                    }
                })
            }
        }
    }

    private fun onResume() {
    }

    private fun onPause() {
        L.v(TAG, "onPause")
    }

    private fun onDestroy(source: LifecycleOwner, observer: LifecycleObserver) {
        L.v(TAG, "onDestroy")

        // should remove lifecycle observer to avoid memory leak.
        source.lifecycle.removeObserver(observer)
    }

    override fun doesHomeTabSelected(): Boolean {
        // A missing delegate counts as the home tab not being selected.
        return delegateView?.doesHomeTabSelected() ?: false
    }

    override fun activity(): Activity? {
        return delegateView?.activity()
    }

    override fun fragment(): Fragment? {
        return delegateView?.fragment()
    }

    override fun context(): Context? {
        return delegateView?.context()
    }

    override fun setPresenter(presenter: Presenter?) {
        L.v(TAG, "setPresenter")
        // Stored only; the delegate's presenter is left unchanged.
        this.mPresenter = presenter
    }

    override fun isShowElectionGatewayEntrance(isVisible: Int) {
        // Dropped silently when there is no delegate.
        delegateView?.isShowElectionGatewayEntrance(isVisible)
    }
}
