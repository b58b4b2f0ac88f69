/*
 * Handles a message for `SceneRecommendManager` by trying to show the device scene recommendation.
 * If setting the manager's dismiss listener on the full loading view returns false, it asks the
 * manager's handler to load recommendation data. When the listener reports it can show, the dialog
 * is shown on the manager's fragment. Otherwise it only logs, and nothing is shown from this
 * message.
 */
package com.tuya.smart.homepage.common.block.inner

import android.os.Handler
import android.os.Message

import com.tuya.smart.homepage.api.log
import com.tuya.smart.homepage.popview.showDeviceRecommendationDialog
import com.tuya.smart.scene.business.interfaces.ILoadDataListener
import com.tuya.smart.scene.business.interfaces.IShowDialog
import com.tuya.smart.uispecs.component.ProgressUtils

internal class SceneRecommendManagerHandlerCallback(private val manager: SceneRecommendManager) :
    Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        if (!ProgressUtils.setFullLoadingViewDismissListener(manager.dismissListener)) {
            log("SceneRecommend", "rdy to show recommendation dialog")
            manager.recommendationHandler.showDeviceSceneRecommendation(
                object : ILoadDataListener {
                    override fun canShow(showDialog: IShowDialog) {
                        showDeviceRecommendationDialog(
                            manager.fragment,
                            showDialog
                        )
                    }
                })
        } else {
            log("SceneRecommend", "wait until progress stop")
        }
        // Returns true on both paths, so the message is always treated as handled.
        return true
    }

}
