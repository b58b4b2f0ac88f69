package com.tuya.smart.homepage.common.block

import com.tuya.smart.api.MicroContext
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.home.sdk.TuyaHomeSdk

/** Whether the user administers the current family (false when there is none). */
fun isFamilyAdmin(): Boolean {
    val service = MicroContext.findServiceByInterface<AbsFamilyService>(AbsFamilyService::class.java.name) ?: return false
    return TuyaHomeSdk.getDataInstance().getHomeBean(service.currentHomeId)?.isAdmin ?: false
}
