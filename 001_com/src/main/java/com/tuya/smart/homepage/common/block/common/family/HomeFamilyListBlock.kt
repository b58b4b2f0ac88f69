/*
 * Decides whether the home page shows the functions manager and the dashboard for the current
 * family. onCreate adds two CommonBooleanBlock receivers. run builds a compose request from an
 * available-family-list request and an extra-info request, then hands it to the io scheduler and
 * returns. On success, the current family's extra info yields both flags, which are sent through
 * executeBlock under the names and keys the receivers were given. A runnable passed to the list
 * request sets the functions flag from whether the current home is the default one.
 */
package com.tuya.smart.homepage.common.block.common.family

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.tuya.smart.api.MicroContext
import com.tuya.smart.asynclib.schedulers.ThreadEnv
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean
import com.tuya.smart.family.api.AbsFamilyBusinessService
import com.tuya.smart.family.api.IDefaultFamilyLogic
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService
import com.tuya.smart.homepage.api.BaseLogicBlock
import com.tuya.smart.homepage.api.log
import com.tuya.smart.homepage.common.block.common.data.CommonBooleanBlock
import com.tuya.smart.homepage.model.family.AvailableFamilyListRequest
import com.tuya.smart.homepage.model.family.ComposeMissionSuccessCallback
import com.tuya.smart.homepage.model.family.FamilyComposeRequest
import com.tuya.smart.homepage.model.family.FamilyExtraInfoMapRequest
import com.tuya.smart.homepage.model.family.bean.HomeComplexBean
import com.tuya.smart.homepage.utils.FamilyHomeUtils
import java.util.concurrent.CountDownLatch

internal class HomeFamilyListBlock(
    private val context: Context,
    lifecycleOwner: LifecycleOwner
) :
    BaseLogicBlock(lifecycleOwner, "home_family_list") {

    /**
     * notifyShowFunc and notifyShowDashboard use these event names and bundle keys; changing only
     * one side means the flag is never read.
     */
    override fun onCreate(owner: LifecycleOwner) {
        MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(AbsHomeCommonLogicService::class.java.name)?.let {
            it.addLogic(
                CommonBooleanBlock(
                    owner,
                    "home_family_state_changed",
                    "show_func_manager"
                )
            )
            it.addLogic(
                CommonBooleanBlock(
                    owner,
                    "home_dashboard_changed",
                    "show_dashboard"
                )
            )
        }
    }

    override fun run(bundle: Bundle?) {
        // The latch is created with a count of 2, the same as the number of requests added below.
        val request = FamilyComposeRequest.Builder(CountDownLatch(2)).apply {
            // isDefault stays false unless both the business service and its default-family logic
            // exist. If either is missing, notifyShowFunc(true) shows the functions manager.
            // Without AbsFamilyService, nothing is sent at all.
            val runnable = Runnable {
                var isDefault = false
                val absFamilyService =
                    MicroContext.findServiceByInterface<AbsFamilyService>(AbsFamilyService::class.java.name)
                absFamilyService?.let {
                    val absFamilyBusinessService =
                        MicroContext.findServiceByInterface<AbsFamilyBusinessService>(AbsFamilyBusinessService::class.java.name)
                    val defaultFamilyLogic: IDefaultFamilyLogic? =
                        absFamilyBusinessService?.obtainDefaultFamilyLogic(context)
                    if (absFamilyBusinessService != null && defaultFamilyLogic != null) {
                        isDefault =
                            defaultFamilyLogic.isDefaultHome(it.currentHomeId, it.currentHomeName)
                    }
                    log("HomeFamilyListBlock", "request failed, is default home:$isDefault")
                    // 是否显示我的
                    notifyShowFunc(!isDefault)
                }
            }
            // 可用列表
            add(AvailableFamilyListRequest(runnable))
            add(FamilyExtraInfoMapRequest())
        }.build().apply {
            // The extra info is looked up by the current family's homeId, or by 0 when there is no
            // current family. A missing entry only logs and sends neither flag.
            // removeFromAutoStart runs in both branches, so a miss still takes this block off auto
            // start.
            setOnComposeSuccess(ComposeMissionSuccessCallback { homeComplexBean: HomeComplexBean ->
                val infoMap = homeComplexBean.homeExtras
                // 当前家庭的额外信息
                val dashboardVisible: FamilyExtraInfoBean? =
                    infoMap?.get(homeComplexBean.currentFamily?.homeId ?: 0L)
                if (dashboardVisible != null) {
                    // 显示“我的”
                    val isShowFuncManager = FamilyHomeUtils.showHomeFuncManager(
                        context,
                        homeComplexBean.availableFamilies,
                        homeComplexBean.currentFamily,
                        dashboardVisible
                    )
                    notifyShowFunc(isShowFuncManager)
                    // The dashboard flag follows whether the family info is complete. If
                    // isFamilyInfoCompleted returns false, the dashboard is hidden even when the
                    // functions manager is shown.
                    val isInfoComplete = FamilyHomeUtils.isFamilyInfoCompleted(
                        context,
                        homeComplexBean.currentFamily,
                        dashboardVisible
                    )
                    log(
                        "HomeFamilyListBlock",
                        "compose success, show func:$isShowFuncManager, info complete:$isInfoComplete"
                    )
                    // 显示仪表盘
                    notifyShowDashboard(isInfoComplete)
                } else {
                    log("HomeFamilyListBlock", "request error")
                }
                // 不再主动执行
                removeFromAutoStart()
            })
        }
        // run returns at once; the flags are sent later from the request's callbacks.
        ThreadEnv.io().execute(request)
    }


    /**
     * The flag is sent under show_func_manager, the key onCreate gave the CommonBooleanBlock for
     * home_family_state_changed.
     */
    private fun notifyShowFunc(show: Boolean) {
        MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(AbsHomeCommonLogicService::class.java.name)?.let {
            val bundle = Bundle().apply {
                putBoolean("show_func_manager", show)
            }
            it.executeBlock("home_family_state_changed", bundle)
        }
    }

    /**
     * The flag is sent under show_dashboard, matching the receiver for home_dashboard_changed.
     */
    private fun notifyShowDashboard(show: Boolean) {
        MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(AbsHomeCommonLogicService::class.java.name)?.let {
            val bundle = Bundle().apply {
                putBoolean("show_dashboard", show)
            }
            it.executeBlock("home_dashboard_changed", bundle)
        }
    }

    /**
     * The name removed here, home_family_list, is the one this block passes to its base
     * constructor.
     */
    private fun removeFromAutoStart() {
        MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(AbsHomeCommonLogicService::class.java.name)?.let {
            it.removeAutoStart("home_family_list")
        }
    }
}
