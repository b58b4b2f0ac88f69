/*
 * Wraps an optional delegate view and forwards each MaskContract.View call to it. When the
 * delegate is null, queries return null or an empty map, so the presenter's checks fail quietly
 * instead of throwing.
 */
package com.tuya.smart.homepage.mask.service

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.homepage.mask.GuideMaskLayer
import com.tuya.smart.homepage.mask.GuideView
import com.tuya.smart.homepage.mask.Priority
import com.tuya.smart.homepage.mask.api.MaskContract
import java.util.HashMap

class ViewDecorator(private val ctx: Context, private val delegateView: MaskContract.View<MaskContract.Presenter>?) : MaskContract.View<MaskContract.Presenter> {
    companion object {
        private val TAG = "Mask" + "ViewDecorator"
    }
    private var mPresenter: MaskContract.Presenter? = null

    init {
        if (delegateView == null) {
            L.w(TAG, "pls check why delegateView of MaskContract.View<MaskContract.Presenter> is null.")
        }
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

    override fun anchorViewMap(): Map<GuideView.Builder, Priority> {
        L.v(TAG, "anchorViewMap")
        // With no delegate, the empty map makes the presenter's loop run zero times, so no layer
        // is built.
        return delegateView?.anchorViewMap() ?: HashMap<GuideView.Builder, Priority>()
    }

    override fun onShowGuideMaskLayer(guideMaskLayer: GuideMaskLayer) {
        L.v(TAG, "onShowGuideMaskLayer")
        // The layer is started here, before the delegate is told, so it starts even when there is
        // no delegate.
        guideMaskLayer.start()
        delegateView?.onShowGuideMaskLayer(guideMaskLayer)
    }

    override fun onGuideClicked(clickedView: View) {
        L.v(TAG, "onGuideClicked")
        delegateView?.onGuideClicked(clickedView)
    }

    override fun setPresenter(presenter: MaskContract.Presenter) {
        L.v(TAG, "setPresenter")
        // Called from GuidePresenter's init, so it runs as soon as the presenter is constructed.
        mPresenter = presenter
    }
}
