/*
 * Turns activity lifecycle events into pop-view show and dismiss notifications for one activity
 * class, compared by its fully qualified name. Creating a matching activity calls the show
 * listener. Pausing it while it finishes calls the dismiss listener and unregisters this callback,
 * so one registration covers a single show-to-dismiss cycle. All other events are ignored.
 */
package com.tuya.smart.homepage.popview

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.homepage.popview.api.OnPopViewDismissListener
import com.tuya.smart.homepage.popview.api.OnPopViewShowListener

internal class SimpleActivityLifecycleCallback(private val name: String)
    : Application.ActivityLifecycleCallbacks {

    var dismissListener: OnPopViewDismissListener? = null
    var showListener: OnPopViewShowListener? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity.javaClass.name == name) {
            L.d("SceneRecommend", "${activity.javaClass.name} is showing")
            showListener?.onShow()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Checking isFinishing on pause reports dismissal before destruction and ignores pauses
        // where the activity only moves to the background.
        if (activity.javaClass.name == name && activity.isFinishing) {
            activity.application.unregisterActivityLifecycleCallbacks(this)
            dismissListener?.onDismiss(false)
            L.d("SceneRecommend", "${activity.javaClass.name} was destroyed")
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

}
