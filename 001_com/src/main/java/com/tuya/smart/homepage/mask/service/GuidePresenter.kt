/*
 * Decides whether guide overlays may appear and assembles them. A request passes only when the
 * view's activity is alive and its fragment is resumed and visible. Each anchor that is visible
 * and not reported by Helper.hasShown gets a priority-based arrow and offset. The built GuideViews
 * either join a layer that GuideMaskLayer.isShowingGuideMaskLayer returns, or are collected into
 * one new layer that is handed to the view.
 */
package com.tuya.smart.homepage.mask.service

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.network.TuyaSmartNetWork
import com.tuya.smart.arch.clean.UseCaseHandler
import com.tuya.smart.home.service.R
import com.tuya.smart.homepage.mask.GuideMaskLayer
import com.tuya.smart.homepage.mask.GuideView
import com.tuya.smart.homepage.mask.Helper
import com.tuya.smart.homepage.mask.Priority
import com.tuya.smart.homepage.mask.api.MaskContract
import com.tuya.smart.utils.DensityUtil

class GuidePresenter(
    val useCaseHandler: UseCaseHandler,
    private val viewDecorator: MaskContract.View<MaskContract.Presenter>
) : MaskContract.Presenter {
    /**
     * Evaluated once, on the first request, against the application context; on a pad, every
     * request returns immediately.
     */
    private val pad: Boolean by lazy {
        DensityUtil.isPad(TuyaSmartNetWork.getApplication())
    }

    /**
     * Registers itself on the view during construction, so the view holds this presenter as soon
     * as the object exists.
     */
    init {
        viewDecorator.setPresenter(this)
    }

    override fun requestShowGuideMaskLayer() {
        if (pad) {
            return
        }
        L.v(TAG, "requestShowGuideMaskLayer")
        val activity: Activity? = viewDecorator.activity()
        val fragment: Fragment? = viewDecorator.fragment()
        // All conditions must hold; a null or finishing activity, or a null, paused or hidden
        // fragment, leads to the warning below with nothing shown.
        if (viewDecorator.context() != null
            && activity != null
            && !activity.isFinishing
            && !activity.isDestroyed
            && fragment != null
            && fragment.isResumed
            && fragment.isVisible
        ) {
            val context: Context = viewDecorator.context()!!
            val anchorViewMap: Map<GuideView.Builder, Priority> = viewDecorator.anchorViewMap()
            val toBeShowAnchorViewMap = anchorViewMap.filter {
                !Helper.hasShown(context, it.key.anchorView) && it.key.anchorView.visibility == View.VISIBLE
            }
            // Fetched once before the loop, so all filtered anchors are handled the same way: all
            // join this layer, or all go into one new builder.
            val guideMaskLayer: GuideMaskLayer? = GuideMaskLayer.isShowingGuideMaskLayer(context)
            var guideMaskLayerBuilder: GuideMaskLayer.Builder? = null
            toBeShowAnchorViewMap.entries.iterator().apply {
                while (hasNext()) {
                    val entry = next()
                    val priority = entry.value
                    val builder = entry.key

                    val guideArrowRes = when (priority) {
                        Priority.ADD_DEVICE_OR_SCENE -> {
                            R.drawable.scene_guide_point
                        }
                        else -> R.drawable.homepage_classic_guide_line
                    }
                    // The when result is negated, so the horizontal offset is always negative: if
                    // dip2px returned 270 for 90, an ADD_DEVICE_OR_SCENE guide would get -270.
                    val guideOffset = -when (priority) {
                        Priority.ADD_DEVICE_OR_SCENE -> {
                            DensityUtil.dip2px(context, 90)
                        }
                        else -> DensityUtil.dip2px(context, 6)
                    }
                    // Read before setOnPositiveClickListener is called, so the wrapper can still
                    // invoke the listener the builder held beforehand.
                    val onPositiveClickListener = builder.onPositiveClickListener
                    val guideViewBuilder = builder.setArrowSrc(guideArrowRes).setOffset(guideOffset, 0)
                        .setOnPositiveClickListener(object : GuideView.OnPositiveClickCallback {
                            override fun onGuideViewClicked(clickedView: View) {
                                L.d(TAG, "onGuideViewClicked")
                                // Caught so that an exception from that listener does not stop the
                                // click from reaching the view decorator.
                                try {
                                    onPositiveClickListener?.onGuideViewClicked(clickedView)
                                } catch (e: Exception) {
                                    L.e(TAG, e.message, e)
                                }
                                viewDecorator.onGuideClicked(clickedView)
                            }
                        })
                    val guideView = guideViewBuilder.build()
                    if (guideMaskLayer != null) {
                        L.e(TAG, "GuideMaskLayer is showing, now let's join the GuideView: $guideView with priority: $priority")
                        guideMaskLayer.join(priority, guideView)
                    } else {
                        // Created on the first anchor that reaches this branch, so it stays null
                        // when no anchor passes the filter.
                        guideMaskLayerBuilder = if (guideMaskLayerBuilder == null) {
                            GuideMaskLayer.Builder()
                        } else {
                            guideMaskLayerBuilder
                        }
                        guideMaskLayerBuilder!!.addGuideView(priority, guideView)
                    }
                }
            }
            // Only a builder holding at least one guide is built and shown; when a layer was
            // already showing, the joins above are the whole effect.
            if (guideMaskLayer == null && guideMaskLayerBuilder != null) {
                viewDecorator.onShowGuideMaskLayer(guideMaskLayerBuilder!!.build())
            }
        } else {
            L.w(TAG, "Sorry, can't show guide Mask layer, because V-Layer does not meet the conditions!!!")
        }
    }

    override fun start() {
        L.v(TAG, "start")
    }

    companion object {
        private const val TAG = "GuidePresenter"
    }
}
