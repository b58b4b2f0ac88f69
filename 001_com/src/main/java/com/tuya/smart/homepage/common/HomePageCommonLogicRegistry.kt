/*
 * Registers the standard set of home-page logic blocks as soon as an instance is constructed. The
 * init block looks up the common logic service by its interface name through MicroContext; if
 * nothing is found, or the result is not an AbsHomeCommonLogicService, nothing is registered. Each
 * block is added through addLogic, which keys it by its block name, and each receives the
 * activity, its lifecycle owner, its resources or the shared container as its constructor
 * requires.
 */
package com.tuya.smart.homepage.common

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.tuya.smart.api.MicroContext
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService
import com.tuya.smart.homepage.common.block.common.ConfigBlock
import com.tuya.smart.homepage.common.block.common.DeviceLimitBlock
import com.tuya.smart.homepage.common.block.common.HomeActivatorBlock
import com.tuya.smart.homepage.common.block.common.HomeDataBlock
import com.tuya.smart.homepage.common.block.common.MeshRefreshBlock
import com.tuya.smart.homepage.common.block.common.PrivacyAndLogOffLogic
import com.tuya.smart.homepage.common.block.common.ScanBlock
import com.tuya.smart.homepage.common.block.common.device.HomeDeviceBlock
import com.tuya.smart.homepage.common.block.common.family.HomeFamilyBlock
import com.tuya.smart.homepage.common.block.common.family.HomeNoFamilyBlock

/**
 * @Description: 首页基础逻辑模块 注册中心
 */
class HomePageCommonLogicRegistry(
    activity: FragmentActivity,
    container: LogicContainer
) {

    /**
     * Blocks are registered in the order of the calls below; a block whose name is already
     * registered is appended to that name's existing HandlerChain rather than replacing it.
     */
    init {
        (MicroContext.findServiceByInterface(AbsHomeCommonLogicService::class.java.name)
            as? AbsHomeCommonLogicService)?.run {
            // The activity doubles as the lifecycle owner for blocks that only need lifecycle
            // scoping.
            val owner: LifecycleOwner = activity
            addLogic(ConfigBlock(container, owner))
            addLogic(DeviceLimitBlock(container, owner))
            addLogic(ScanBlock(owner, activity.resources))
            addLogic(HomeActivatorBlock(activity))
            addLogic(MeshRefreshBlock(activity))
            addLogic(HomeDataBlock(activity, container))
            addLogic(HomeDeviceBlock(activity))
            addLogic(PrivacyAndLogOffLogic(container, activity))
            /**
             * 添加家庭相关
             */
            addLogic(HomeFamilyBlock(owner))
            /**
             * 无家庭
             */
            addLogic(HomeNoFamilyBlock(activity))
        }
    }

}
