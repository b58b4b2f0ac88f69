/*
 * Keeps the home page's current family id and ties its family listeners to the lifecycle. onCreate
 * reads the current home id, adds the family event receivers to the home common logic service, and
 * subscribes three listeners: shift, info-complete and leave. onDestroy removes the same three
 * before the base teardown. run re-sends the stored id, and FamilyShiftObserver writes familyId
 * and homeChangeBean and calls familyUC when the family changes. Each observer is built lazily, so
 * the instance that is registered is the same one later unregistered.
 */
package com.tuya.smart.homepage.common.block.common.family

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.tuya.smart.api.MicroContext
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.family.api.AbsFamilyBusinessService
import com.tuya.smart.family.api.listener.OnFamilyCompleteListener
import com.tuya.smart.family.api.listener.OnLeaveFamilyListener
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService
import com.tuya.smart.homepage.bean.HomeChangeBean
import com.tuya.smart.homepage.common.block.base.ObservableBaseLogicBlock
import com.tuya.smart.homepage.common.block.common.data.CommonBundleBlock
import com.tuya.smart.homepage.common.block.common.data.CommonIntBlock
import com.tuya.smart.homepage.common.block.common.data.CommonStringBlock
import com.tuya.smart.homepage.device.list.usecase.api.ITuyaFamilyUseCase

internal class HomeFamilyBlock(lifecycleOwner: LifecycleOwner) : ObservableBaseLogicBlock<Long>(lifecycleOwner, "home_family") {
    private val familyService by lazy {
        MicroContext.findServiceByInterface<AbsFamilyService>(AbsFamilyService::class.java.name)
    }

    private val familyBusinessService by lazy {
        MicroContext.findServiceByInterface<AbsFamilyBusinessService>(AbsFamilyBusinessService::class.java.name)
    }

    /**
     * This is shared with FamilyShiftObserver, which calls shiftFamily on it each time the family
     * changes.
     */
    internal val familyUC: ITuyaFamilyUseCase by lazy {
        createFamilyUseCase()
    }

    /**
     * FamilyShiftObserver fills this with the available families and the current home before it
     * raises home_available_family_changed.
     */
    val homeChangeBean: HomeChangeBean by lazy {
        createHomeChangeBean()
    }

    /**
     * This is 0 until onCreate copies currentHomeId; after that, every shift overwrites it.
     */
    internal var familyId: Long = 0

    /**
     * It is created once, so registerFamilyShiftObserver and removeObserver both receive this same
     * instance.
     */
    private val familyObserver by lazy {
        FamilyShiftObserver(this)
    }

    private val leaveObserver: OnLeaveFamilyListener by lazy {
        createLeaveObserver()
    }

    private val infoCompleteObserver: OnFamilyCompleteListener by lazy {
        createInfoCompleteObserver()
    }

    private fun removeObserver() {
        familyService.unRegisterFamilyShiftObserver(familyObserver)
    }

    /**
     * The receivers are added before the observers subscribe, so events raised right after
     * registration have blocks to reach. The "name" key of the string block matches the one
     * FamilyShiftObserver uses for renames.
     */
    override fun onCreate(owner: LifecycleOwner) {
        // 初始化家庭id
        familyId = familyService.currentHomeId
        // 家庭相关事件
        MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(AbsHomeCommonLogicService::class.java.name)?.let {
            it.addLogic(HomeAvailableFamilyChangedBlock(this, owner))
            it.addLogic(CommonIntBlock(owner, "home_leave_family", null))
            it.addLogic(CommonIntBlock(owner, "home_family_info_complete", null))
            it.addLogic(CommonStringBlock(owner, "home_family_name_changed", "name"))
            it.addLogic(CommonBundleBlock(owner, "home_current_family_removed"))
        }
        // 家庭切换监听
        familyService.registerFamilyShiftObserver(familyObserver)
        // 家庭信息完善监听
        familyBusinessService.registerFamilyCompleteListener(infoCompleteObserver)
        familyBusinessService.registerLeaveFamilyListener(leaveObserver)
    }

    /**
     * The bundle is ignored and the last known id is sent again. For example, after a shift to 42,
     * every run dispatches 42.
     */
    override fun run(bundle: Bundle?) {
        dispatchDataChange(familyId)
    }

    /**
     * All three listeners subscribed in onCreate are unsubscribed before super.onDestroy.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        removeObserver()
        familyBusinessService.unregisterFamilyCompleteListener(infoCompleteObserver)
        familyBusinessService.unregisterLeaveFamilyListener(leaveObserver)
        super.onDestroy(owner)
    }
}
