package com.tuya.smart.homepage.common.block.common.family

import com.tuya.smart.api.MicroContext
import com.tuya.smart.family.api.listener.OnFamilyCompleteListener
import com.tuya.smart.family.api.listener.OnLeaveFamilyListener
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService
import com.tuya.smart.homepage.bean.HomeChangeBean
import com.tuya.smart.homepage.device.list.usecase.api.ITuyaFamilyUseCase

private fun executeBlock(name: String) {
    MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(AbsHomeCommonLogicService::class.java.name)
        ?.executeBlock(name, null)
}

/** Shifting the family reloads the home data of the family now shown. */
internal fun HomeFamilyBlock.createFamilyUseCase(): ITuyaFamilyUseCase = ITuyaFamilyUseCase { familyId ->
    this.familyId = familyId
    executeBlock("home_data")
}

internal fun HomeFamilyBlock.createHomeChangeBean(): HomeChangeBean = HomeChangeBean()

internal fun HomeFamilyBlock.createLeaveObserver(): OnLeaveFamilyListener = OnLeaveFamilyListener {
    executeBlock("home_leave_family")
}

internal fun HomeFamilyBlock.createInfoCompleteObserver(): OnFamilyCompleteListener = OnFamilyCompleteListener {
    executeBlock("home_family_info_complete")
}
