/*
 * Decorates a home-page menu View, forwarding queries to the delegate and driving guide mask
 * layers for three menu entrances: IPC preview, security and energy management. Entrance
 * visibility lives in the shared HomeMenuManager.data map as MutableLiveData<Boolean> under the
 * keys "ipc", "security", "energy" and "gateway". The on...Visible methods write that map, and
 * when an entrance becomes visible they try to show its mask. On each fragment ON_RESUME the same
 * three checks run again, so a mask deferred while the fragment was paused is requested on resume.
 * All masks go through one GuideApi that is looked up lazily via MicroContext and then cached.
 */
package com.tuya.smart.homepage.menu

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.api.MicroContext
import com.tuya.smart.homepage.mask.api.AbsGuideService
import com.tuya.smart.homepage.mask.api.GuideApi
import com.tuya.smart.homepage.menu.api.HomePageMenuContract.Presenter
import com.tuya.smart.homepage.menu.api.HomePageMenuContract.View

class ViewDecorator constructor(
    private val delegateView: View<Presenter>?
) : View<Presenter> {

    companion object {
        private val TAG = "HomePage" + ViewDecorator::class.java.simpleName
    }

    /**
     * Shared by showGuideMask and showEnergyManagementGuideMask; whichever runs first obtains it,
     * and the other reuses the cached instance.
     */
    private var mGuideApi: GuideApi? = null // 异形引导通用组件
    private var mPresenter: Presenter? = null

    private val mIsHomeTabSelected: Boolean
        get() = doesHomeTabSelected()


    /**
     * As in the other decorators, the observer is attached only if the delegate and its fragment()
     * are non-null at construction.
     */
    init {
        if (delegateView == null) {
            L.w(
                TAG,
                "pls check why delegateView of EnergyManagementContract.View<EnergyManagementContract.Presenter> is null."
            )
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
     * The three checks are independent, so one resume can call requestShowGuideMaskLayer up to
     * three times; for example, if ipc, security and energy are all visible, it makes two
     * showGuideMask calls and one showEnergyManagementGuideMask call.
     */
    private fun onResume() {
        L.v(TAG, "onResume")

        if (!shouldShowIpcPreviewMask()) {
            L.w(TAG, "Home tab is not select or fragment is not resumed. shouldShowIpcPreviewMask")
        } else {
            showGuideMask()
        }

        if (!shouldShowSecurityGuideMask()) {
            L.w(TAG, "Home tab is not select or Security entrance is is hidden.")
        } else {
            showGuideMask()
        }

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

    /**
     * Returns false without a delegate, which makes every should... check below false.
     */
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

    /**
     * 检查能耗异形引导层是否可见
     */
    private fun shouldShowEnergyManagementGuideMask(): Boolean {
        // Requires an entry under "energy" whose LiveData value is non-null, since a missing key
        // or an unset value throws from !!. The && short-circuits, so when the tab is not selected
        // the map is never read.
        return (mIsHomeTabSelected
                && (HomeMenuManager.data["energy"]!! as MutableLiveData<Boolean>).value!!
                && fragment()?.isResumed == true)
    }

    /**
     * Same rule as the energy check, applied to the "security" entry.
     */
    private fun shouldShowSecurityGuideMask(): Boolean {
        return (mIsHomeTabSelected
                && (HomeMenuManager.data["security"]!! as MutableLiveData<Boolean>).value!!
                && fragment()?.isResumed == true)
    }

    /**
     * Same rule again, for the "ipc" entry.
     */
    private fun shouldShowIpcPreviewMask(): Boolean {
        return (mIsHomeTabSelected
                && (HomeMenuManager.data["ipc"]!! as MutableLiveData<Boolean>).value!!
                && fragment()?.isResumed == true)
    }

    private fun showEnergyManagementGuideMask() {
        L.v(TAG, "showEnergyManagementGuideMask")

        // step 1: obtain GuideApi by GuideService
        if (mGuideApi == null) {

            // the guide service may not be available, in which case null is returned.
            val guideService: AbsGuideService? =
                MicroContext.findServiceByInterface(
                    AbsGuideService::class.java.name
                )
            // As in showGuideMask, a GuideApi is obtained only when the delegate itself is a
            // Fragment.
            if (guideService != null && delegateView != null && delegateView is Fragment) {
                mGuideApi = guideService.obtain(delegateView as Fragment)
            }
        }

        // step 2: request show GuidanceMaskLayer by GuideApi
        val guideApi = mGuideApi
        if (guideApi != null) {
            L.d(TAG, "requestShowGuideMaskLayer")
        } else {
            L.w(
                TAG,
                "guideService.obtain() return mGuideApi is null， can't execute method-requestShowGuideMaskLayer。"
            )
        }
        guideApi?.requestShowGuideMaskLayer()
    }

    fun onSecurityEntranceVisible(visible: Boolean) {
        // Writes through LiveData.setValue, so this must be called on the main thread, and the
        // "security" entry must already exist in the map.
        val value = HomeMenuManager.data["security"]!! as MutableLiveData<Boolean>
        value.value = visible

        // Hiding only records false and makes no mask call; the next resume then skips the
        // security mask.
        if (visible) {
            if (!shouldShowSecurityGuideMask()) {
                L.w(TAG, "Home tab is not select or fragment is not resumed.")
            } else {
                showGuideMask()
            }
        }
    }

    fun onEnergyManagementEntranceVisible(visible: Boolean) {
        L.v(TAG, "showEnergyManagementEntrance")

        // Same pattern as the security entrance, but uses the energy-specific mask method.
        val value = HomeMenuManager.data["energy"]!! as MutableLiveData<Boolean>
        value.value = visible

        if (visible) {
            if (!shouldShowEnergyManagementGuideMask()) {
                L.w(TAG, "Home tab is not select or fragment is not resumed.")
            } else {
                showEnergyManagementGuideMask()
            }
        }
    }

    fun onElectionGatewayEntranceVisible(visible: Boolean) {
        // Records gateway visibility only; no guide mask is tied to the gateway entrance in this
        // class.
        val value = HomeMenuManager.data["gateway"]!! as MutableLiveData<Boolean>
        value.value = visible
    }

    fun onIpcPreviewVisible(visible: Boolean) {
        // IPC preview visibility; when visible, the mask goes through the generic showGuideMask.
        val value = HomeMenuManager.data["ipc"]!! as MutableLiveData<Boolean>
        value.value = visible

        if (visible) {
            if (!shouldShowIpcPreviewMask()) {
                L.w(TAG, "Home tab is not select or fragment is not resumed. shouldShowIpcPreviewMask")
            } else {
                showGuideMask()
            }
        }
    }

    override fun setPresenter(presenter: Presenter?) {
        // Stored only; the delegate's presenter is left unchanged.
        this.mPresenter = presenter
    }

    /**
     * Same lookup and request as showEnergyManagementGuideMask; both end in the same
     * requestShowGuideMaskLayer call on the shared GuideApi, with no argument saying which
     * entrance asked.
     */
    private fun showGuideMask() {
        L.v(TAG, "showGuideMask")

        // step 1: obtain GuideApi by GuideService
        if (mGuideApi == null) {

            // the guide service may not be available, in which case null is returned.
            val guideService: AbsGuideService? =
                MicroContext.findServiceByInterface(
                    AbsGuideService::class.java.name
                )
            if (guideService != null && delegateView != null && delegateView is Fragment) {
                mGuideApi = guideService.obtain(delegateView as Fragment)
            }
        }

        // step 2: request show GuidanceMaskLayer by GuideApi
        val guideApi = mGuideApi
        if (guideApi != null) {
            L.d(TAG, "requestShowGuideMaskLayer")
        } else {
            L.w(
                TAG,
                "guideService.obtain() return mGuideApi is null， can't execute method-requestShowGuideMaskLayer。"
            )
        }
        guideApi?.requestShowGuideMaskLayer()
    }
}
