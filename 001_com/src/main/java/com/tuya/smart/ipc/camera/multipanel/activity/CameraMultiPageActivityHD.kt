/*
 * Adapts the multi-page camera activity for tablets by passing layout, orientation and style
 * queries to a lazily created CameraPanelStyleDelegator. When the orientation switches, the
 * delegator acts first, then the window is resized to the current screen size and the status bar
 * is toggled.
 */
package com.tuya.smart.ipc.camera.multipanel.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.tuya.smart.camera.base.pad.CameraPanelStyleDelegator
import com.tuya.smart.camera.base.pad.FakeConfigurator
import com.tuya.smart.camera.base.pad.FakeConfiguratorGetter
import com.tuya.smart.camera.uiview.utils.DensityUtil
import com.syteno.stencil.base.activity.PadStyleAdapter
import com.syteno.stencil.utils.PadUtil

class CameraMultiPageActivityHD : CameraMultiPageActivity(), FakeConfiguratorGetter {
    override fun getFakeConfigurator(): FakeConfigurator {
        // Throws if the presenter is null or is not a FakeConfigurator.
        return getMPresenter()!! as FakeConfigurator
    }

    override fun getSafeAreaSize(context: Context?): IntArray? {
        // In pad landscape the DensityUtil area size is used, otherwise the PadUtil safe area, and
        // either one falls back to {0, 0} when null.
        return if (delegator.isPadLandscape)
            DensityUtil.getAreaSize(context) ?: intArrayOf(0, 0)
        else
            PadUtil.getSafeAreaSize(context) ?: intArrayOf(0, 0)
    }

    override fun isPadLandscape(): Boolean = delegator.isPadLandscape


    override fun getCustomPadStyleAdapter(): PadStyleAdapter? = delegator.getCustomPadStyleAdapter()

    /**
     * Created on first access, with this activity passed as both constructor arguments.
     */
    private val delegator by lazy { CameraPanelStyleDelegator(this, this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The delegator is set up before the parent's onCreate, so its state exists before the
        // parent setup runs.
        delegator.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun isDefaultScreenOrientation(): Boolean = delegator.isDefaultScreenOrientation

    override fun getLayoutParamsForVideoView(portrait: Boolean): RelativeLayout.LayoutParams {
        // The delegator's result is discarded, and the layout params always come from the parent.
        delegator.getLayoutParamsForVideoViewNew(this, portrait)
        return super.getLayoutParamsForVideoView(portrait)
    }

    override fun operateWindowFullScreenFlag(): Boolean = delegator.operateWindowFullScreenFlag()

    override fun switchToLandscape() {
        delegator.switchToLandscape()
        // This runs after the delegator switches, so getScreenWidth and getScreenHeight see the
        // new pad-landscape state.
        resetWindowSize()
        showStatusBar(false)

    }

    private fun resetWindowSize() {
        // Does nothing when the activity has no window.
        val window = window ?: return
        val params = window.attributes
        params.width =  getScreenWidth()
        params.height = getScreenHeight()
        window.attributes = params
    }


    override fun switchToPortrait() {
        delegator.switchToPortrait()
        resetWindowSize()
        showStatusBar(true)
    }

    private fun showStatusBar(show: Boolean) {
        try {
            if (show) {
                window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            } else {
                window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * In pad landscape the size comes from the parent, otherwise from the delegator.
     */
    override fun getScreenWidth(): Int = if (isPadLandscape()) super.getScreenWidth() else delegator.getScreenWidth()

    override fun getScreenHeight(): Int = if (isPadLandscape()) super.getScreenHeight() else delegator.getScreenHeight()
}
