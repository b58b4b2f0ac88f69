/*
 * Turns family events from the family service into updates for one HomeFamilyBlock. A shift writes
 * the new id into the block and its use case, then dispatches that id. List changes, no-family,
 * removal and rename events become named executeBlock calls on the home common logic service, with
 * details packed into a Bundle under fixed keys. Those names and keys must match the receivers
 * that HomeFamilyBlock.onCreate adds, and HomeNoFamilyBlock. For example, a rename travels under
 * "name", the key given to the CommonStringBlock for home_family_name_changed. When the service
 * lookup returns null, these events are only logged.
 */
package com.tuya.smart.homepage.common.block.common.family

import android.os.Bundle
import com.tuya.smart.api.MicroContext
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeExObserver2
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService
import com.tuya.smart.homepage.api.log

internal class FamilyShiftObserver(private val block: HomeFamilyBlock) : OnFamilyChangeExObserver2 {

    /**
     * familyId is set first so that a later HomeFamilyBlock.run dispatches the same id. The name
     * is then sent through the ordinary rename path, and it may be null.
     */
    override fun onFamilyShift(familyId: Long, familyName: String?) {
        log("HomeFamilyBlock", "onFamilyShift => $familyId")
        block.familyId = familyId
        block.familyUC.shiftFamily(familyId)
        block.dispatchDataChange(familyId)
        onCurrentFamilyNameChanged(familyName)
    }

    /**
     * The event carries no bundle, so the list and current home reach others only through the
     * block's shared homeChangeBean, which is written before the event fires.
     */
    override fun onNotifyAvailableFamiliesChanged(
        list: MutableList<HomeBean>?,
        currentFamily: HomeBean?
    ) {
        log("HomeFamilyBlock", "onNotifyAvailableFamiliesChanged => currentFamily:$currentFamily")
        block.homeChangeBean.families = list
        block.homeChangeBean.home = currentFamily
        MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(AbsHomeCommonLogicService::class.java.name)
            ?.executeBlock("home_available_family_changed", null)
    }

    /**
     * whenFamilyRemove is sent under its own name, and HomeNoFamilyBlock.run passes the whole
     * bundle on as router extras.
     */
    override fun onNotifyNoneFamily(whenFamilyRemove: Boolean) {
        log("HomeFamilyBlock", "onNotifyNoneFamily => whenFamilyRemove：$whenFamilyRemove")
        MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(AbsHomeCommonLogicService::class.java.name)?.let {
            val bundle = Bundle().apply {
                putBoolean("whenFamilyRemove", whenFamilyRemove)
            }
            it.executeBlock("home_no_family", bundle)
        }
    }

    /**
     * This overload does nothing; only the Boolean overload raises home_no_family.
     */
    override fun onNotifyNoneFamily() {

    }

    /**
     * The bundle is sent to home_current_family_removed, which onCreate registers as a
     * CommonBundleBlock, so all three values travel together.
     */
    override fun onCurrentFamilyRemoved(
        familyId: Long,
        name: String?,
        wasRemovedByCurUser: Boolean
    ) {
        log("HomeFamilyBlock", "onCurrentFamilyRemoved => familyID:$familyId")
        MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(AbsHomeCommonLogicService::class.java.name)?.let {
            val bundle = Bundle().apply {
                putLong("familyId", familyId)
                putString("familyName", name)
                putBoolean("byCurrentUser", wasRemovedByCurUser)
            }
            it.executeBlock("home_current_family_removed", bundle)
        }
    }

    /**
     * This is also called from onFamilyShift, so every shift sends a rename event as well.
     */
    override fun onCurrentFamilyNameChanged(newFamilyName: String?) {
        log("HomeFamilyBlock", "onCurrentFamilyNameChanged => familyName:$newFamilyName")
        MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(AbsHomeCommonLogicService::class.java.name)?.let {
            val bundle = Bundle().apply {
                putString("name", newFamilyName)
            }
            it.executeBlock("home_family_name_changed", bundle)
        }
    }
}
