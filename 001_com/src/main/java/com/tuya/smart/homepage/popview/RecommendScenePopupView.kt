/*
 * Shows the scene recommendation dialog when its queue turn arrives, provided no scan-response
 * view was showing when it was queued.
 */
package com.tuya.smart.homepage.popview

import androidx.fragment.app.Fragment
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.scene.business.interfaces.IShowDialog

/**
 * 场景推荐弹窗
 */
internal class RecommendScenePopupView(fragment: Fragment,
                                       private val dialog: IShowDialog,
                                       name: String,
                                       private val canShow: Boolean)
    : ActivityPopupView(fragment, name, canShow) {


    override fun isCanShow(): Boolean {
        val act = activity.get()
        if (act != null && canShow) {
            // The callback is registered before the dialog shows, so the named activity's creation
            // and finish reach the listeners; with no callback the method returns false and shows
            // nothing.
            callback?.apply {
                act.application.registerActivityLifecycleCallbacks(this)
            } ?: return false

            dialog.show()
            L.d("SceneRecommend", "show recommend dialog")
            return true
        }
        return false
    }


}
