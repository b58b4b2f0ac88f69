/*
 * Decorates an energy-management View: queries and entrance show/hide calls go to the delegate,
 * and the decorator tracks whether the entrance is showing so it can request a guide mask layer.
 * The mask is requested from two paths: the fragment's ON_RESUME and the end of
 * showEnergyManagementEntrance. Both paths request it only when the home tab is selected, the
 * entrance flag is set and the fragment is resumed. The GuideApi is looked up lazily through
 * MicroContext on the first request and reused afterwards. Hiding the entrance clears the flag, so
 * later resumes skip the mask.
 */
package com.tuya.smart.homepage.energymanagement

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.api.MicroContext
import com.tuya.smart.homepage.energy.management.api.EnergyManagementContract.Presenter
import com.tuya.smart.homepage.energy.management.api.EnergyManagementContract.View
import com.tuya.smart.homepage.mask.api.AbsGuideService
import com.tuya.smart.homepage.mask.api.GuideApi

class ViewDecorator constructor(
    private val ctx: Context,
    private val delegateView: View<Presenter>?
) : View<Presenter> {

    companion object {
        private val TAG = "EnergyManagement" + ViewDecorator::class.java.simpleName
    }

    /**
     * Cached after the first successful obtain(); while the service lookup or the Fragment check
     * fails it stays null, and the lookup is retried on each request.
     */
    private var mGuideApi: GuideApi? = null // 异形引导通用组件
    private var mPresenter: Presenter? = null

    /**
     * Set by showEnergyManagementEntrance and cleared by hideEnergyManagementEntrance; it starts
     * false, so no mask is requested before the entrance has been shown once.
     */
    private var mIsEnergyManagementEntranceShowing: Boolean = false

    private val mIsHomeTabSelected : Boolean
        get() = doesHomeTabSelected()


    /**
     * The observer is registered only if the delegate and its fragment() are both non-null when
     * the decorator is built.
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

    /**
     * Runs on every ON_RESUME, so the mask is requested again on each resume while all conditions
     * hold; any deduplication is left to GuideApi.
     */
    private fun onResume() {
        L.v(TAG, "onResume")

        if (!shouldShowEnergyManagementGuideMask()) {
            L.w(TAG, "Home tab is not select or EnergyManagement entrance is hidden.")
        } else {
            showEnergyManagementGuideMask()
        }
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

    override fun showEnergyManagementEntrance() {
        L.v(TAG, "showEnergyManagementEntrance")

        // Set before the check below, because shouldShowEnergyManagementGuideMask reads this flag.
        mIsEnergyManagementEntranceShowing = true

        delegateView?.showEnergyManagementEntrance()

        // If the fragment is not yet resumed, the mask is deferred to the next ON_RESUME, which
        // repeats this same check.
        if (!shouldShowEnergyManagementGuideMask()) {
            L.w(TAG, "Home tab is not select or fragment is not resumed.")
        } else {
            showEnergyManagementGuideMask()
        }
    }

    /**
     * 检查能耗异形引导层是否可见
     */
    private fun shouldShowEnergyManagementGuideMask(): Boolean {
        // All three must hold; for example, entrance shown and tab selected but fragment paused
        // gives false, and a null fragment also gives false because null == true is false.
        return (mIsHomeTabSelected && mIsEnergyManagementEntranceShowing && fragment()?.isResumed == true)
    }

    private fun showEnergyManagementGuideMask() {
        L.v(TAG, "showEnergyManagementGuideMask")

        // step 1: obtain GuideApi by GuideService
        if (mGuideApi == null) {

            // the guide service may not be available, in which case null is returned.
            val guideService : AbsGuideService? = MicroContext.findServiceByInterface(
                AbsGuideService::class.java.name
            )
            // The delegate view itself must be a Fragment; otherwise mGuideApi remains null and
            // only the warning below is logged.
            if (guideService != null && delegateView != null && delegateView is Fragment) {
                mGuideApi = guideService.obtain(delegateView as Fragment)
            }
        }

        // step 2: request show GuidanceMaskLayer by GuideApi
        val guideApi = mGuideApi
        if (guideApi != null) {
            L.d(TAG, "requestShowGuideMaskLayer")
        } else {
            L.w(TAG, "guideService.obtain() return mGuideApi is null， can't execute method-requestShowGuideMaskLayer。")
        }
        guideApi?.requestShowGuideMaskLayer()
    }

    override fun hideEnergyManagementEntrance() {
        L.v(TAG, "hideEnergyManagementEntrance")
        // Only the flag and the delegate change; a mask that was already requested is not
        // dismissed here.
        mIsEnergyManagementEntranceShowing = false
        delegateView?.hideEnergyManagementEntrance()
    }

    override fun setPresenter(presenter: Presenter) {
        L.v(TAG, "setPresenter")
        this.mPresenter = presenter
    }
}
