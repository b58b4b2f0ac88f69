/*
 * Queues home-page pop views with PopViewManager at one fixed priority. Each function first reads
 * the pop view currently showing. The scene recommendation may show unless a scan-response view is
 * showing. The scan-response view shows only when nothing is showing, and otherwise its isCanShow
 * just starts an automatic scan.
 */
package com.tuya.smart.homepage.popview

import androidx.fragment.app.Fragment
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.homepage.popview.api.PopViewParam
import com.tuya.smart.scene.business.interfaces.IShowDialog
import com.tuya.smart.scene.business.util.MicroServiceUtil

/**
 * 显示场景设备推荐弹窗
 */
fun showDeviceRecommendationDialog(fragment: Fragment, dialog: IShowDialog?) {
    // With no dialog, or with no recommend service, nothing is queued.
    if (dialog == null) return
    L.d("SceneRecommend", "add recommendation dialog to popup queue")

    val recommendService = MicroServiceUtil.getRecommendService() ?: return
    val topActivity = recommendService.recommendDialogActivityName

    val popView = PopViewManager.getInstance().showingDialog?.popView
    if (popView == null) {
        L.d("SceneRecommend", "no showing dialog")
    }

    PopViewManager.getInstance().show(
            PopViewParam.Builder().dialog(RecommendScenePopupView(
                    fragment,
                    dialog,
                    topActivity ?: "",
                    popView !is ScanResponsePopupView)
            ).priority(4096).build()
    )
}

/**
 * 加入设备扫描响应弹窗，已有弹窗显示时只开始自动扫描
 */
fun showScanResponse(fragment: Fragment) {
    L.d("SceneRecommend", "add scan view to popup queue")
    val popView = PopViewManager.getInstance().showingDialog?.popView
    if (popView == null) {
        L.d("SceneRecommend", "no showing dialog")
    }
    PopViewManager.getInstance().show(
            PopViewParam.Builder().dialog(ScanResponsePopupView(
                    fragment,
                    popView == null)
            ).priority(4096).build()
    )

}
