package com.tuya.smart.homepage.common.block.inner

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.tuya.smart.homepage.api.VisibleContainer

/**
 * When the home page comes back (resumed) with its device
 * container on screen, asks the recommendation handler to show the recommendations for the
 * device just added (SceneRecommendManagerHandlerCallback). If a full-screen loading view is up,
 * it waits for that to close (dismissListener) and tries again.
 */
class SceneRecommendManager(
    private val visibleContainer: VisibleContainer,
    val fragment: Fragment,
    val recommendationHandler: SceneRecommendationHandler
) : LifecycleEventObserver {

    private val handler = Handler(Looper.getMainLooper(), SceneRecommendManagerHandlerCallback(this))

    /** Run when the full-screen loading view closes. */
    val dismissListener: Runnable = Runnable { schedule() }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> schedule()
            Lifecycle.Event.ON_PAUSE -> handler.removeMessages(MSG_SHOW)
            Lifecycle.Event.ON_DESTROY -> handler.removeCallbacksAndMessages(null)
            else -> {}
        }
    }

    private fun schedule() {
        if (recommendationHandler.lastDeviceId != null && visibleContainer.isContainerVisible()) {
            handler.removeMessages(MSG_SHOW)
            handler.sendEmptyMessageDelayed(MSG_SHOW, SHOW_DELAY_MS)
        }
    }

    companion object {
        private const val MSG_SHOW = 1
        private const val SHOW_DELAY_MS = 500L
    }
}
