/*
 * Base pop view that follows a target activity, matched by class name, instead of drawing anything
 * itself. show and dismiss are empty, and the show and dismiss listeners are handed to a
 * SimpleActivityLifecycleCallback, which fires them when that activity is created or finishes. The
 * fragment and activity are held weakly, so a queued view does not keep them alive.
 */
package com.tuya.smart.homepage.popview

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.tuya.smart.homepage.popview.api.IPopView
import com.tuya.smart.homepage.popview.api.OnPopViewDismissListener
import com.tuya.smart.homepage.popview.api.OnPopViewShowListener
import java.lang.ref.WeakReference

internal open class ActivityPopupView(fragment: Fragment,
                                      private val name: String,
                                      private val canShow: Boolean)
    : IPopView {

    val activity: WeakReference<FragmentActivity> = WeakReference(fragment.activity)
    val fragment = WeakReference(fragment)

    /**
     * Evaluated once: it is null if the activity was already collected, finishing or destroyed at
     * first access, and after that both listener setters do nothing.
     */
    val callback by lazy {
        activity.get()?.run {
            if (isFinishing || isDestroyed) {
                return@lazy null
            }

            SimpleActivityLifecycleCallback(name)
        }
    }

    override fun isCanShow(): Boolean {
        return true
    }

    override fun show() {
    }

    override fun dismiss(isCrowdOut: Boolean) {
    }

    override fun setOnDismissListener(listener: OnPopViewDismissListener?) {
        callback?.dismissListener = listener
    }

    override fun setOnShowListener(listener: OnPopViewShowListener?) {
        callback?.showListener = listener
    }

}
