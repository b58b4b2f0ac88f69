/*
 * Watches activities finishing while `listen` is set, and reports when one of the listed panel
 * activities closes. Each listening period ends at the first finish it handles. The one exception
 * is the first finish of an activity in `ignore`, which is skipped once so a panel opened after it
 * can still be caught.
 */
package com.tuya.smart.homepage.common.block.inner

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.tuya.smart.homepage.api.log

internal class PanelActivityCallback(private val onPanelClose:OnPanelClose) : Application.ActivityLifecycleCallbacks {

    /**
     * Setting true clears `ignored`, so each new listening period can again skip one ignore-listed
     * finish.
     */
    var listen = false
        set(value) {
            field = value
            if (value) {
                // reset ignored flag
                ignored = false
            }
        }

    /**
     * Matched by exact runtime class name, so subclasses of these activities do not count as
     * panels.
     */
    private val panels = arrayListOf(
        "com.tuya.smart.panel.base.activity.TYRCTSmartPanelActivity",
        "com.tuya.smart.panel.react_native.ui.TYRCTSmartPanelHDActivity",
        "com.tuya.smart.ipc.camera.rnpanel.activity.TYRCTSmartCameraPanelActivity",
        "com.tuya.smart.ipc.camera.rnpanel.activity.TYRCTSmartCameraHDPanelActivity"
    )
    private val ignore = arrayListOf(
        "com.tuya.smart.activator.entrance.activity.ActivatorEntranceActivity"
    )

    private var ignored = false

    override fun onActivityPaused(activity: Activity) {
        if (listen && activity.isFinishing) {
            log("SceneRecommend", "finish ${activity::class.java.name}")

            // Example: while listening, the activator entrance finishes, so `ignored` becomes true
            // and listening continues. Then the smart panel activity finishes, `onPanelClose`
            // fires, and `listen` turns false. A second ignore-listed finish in the same period is
            // not skipped: it ends listening as a non-panel.
            if (!ignored && ignore.contains(activity::class.java.name)) {
                log("SceneRecommend", "wait for panel close")
                ignored = true
                // wait for panel close
                return
            }
            if (panels.contains(activity::class.java.name)) {
                onPanelClose.onPanelClose()
            } else {
                log("SceneRecommend", "not panel, stop listening")
            }
            // Any finish that is not skipped ends listening, whether or not it was a panel.
            listen = false
        }

    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }
}
