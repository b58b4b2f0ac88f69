/*
 * Wraps the given fragment in a ViewDecorator and builds a GuidePresenter on a UseCaseHandler
 * backed by a UseCaseThreadPoolScheduler, then forwards each show-guide request to that presenter.
 */
package com.tuya.smart.homepage.mask.service

import android.content.Context
import androidx.fragment.app.Fragment
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.arch.clean.UseCaseHandler
import com.tuya.smart.arch.clean.UseCaseThreadPoolScheduler
import com.tuya.smart.homepage.mask.api.GuideApi
import com.tuya.smart.homepage.mask.api.MaskContract

class GuidePlugin(context: Context, fragment: Fragment?) : GuideApi {
    private var mPresenter: MaskContract.Presenter? = null

    init {
        L.d(TAG, "Construct GuidePlugin.")
        // A null fragment, or one that is not a MaskContract.View, gives a null delegate, so the
        // presenter's visibility checks fail and nothing is shown.
        val viewDecorator = ViewDecorator(context, fragment as? MaskContract.View<MaskContract.Presenter>)

        mPresenter = GuidePresenter(
            UseCaseHandler.get(UseCaseThreadPoolScheduler()),
            viewDecorator
        )
    }

    override fun requestShowGuideMaskLayer() {
        L.v(TAG, "requestShowGuideMaskLayer.")
        mPresenter?.requestShowGuideMaskLayer()
    }

    companion object {
        private const val TAG = "GuidePlugin"
    }
}
