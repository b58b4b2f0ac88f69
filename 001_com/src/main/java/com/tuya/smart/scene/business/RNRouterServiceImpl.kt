/*
 * Turns router requests into launches of scene editing screens provided by the recommend, device,
 * action and construct services. Requests carry JSON text or string-keyed maps. Every method first
 * stores its callback under a fixed key and then reads its parameters. Several methods return
 * early on empty parameters or open nothing for unknown types. Action lists arrive as JSON arrays
 * of SceneAction; the relevant subset is filtered by actionExecutor and serialized back to JSON
 * for the chosen screen. Device flows also keep the list through setTempActionList.
 */
package com.tuya.smart.scene.business

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.tuya.smart.scene.business.service.Callback
import com.tuya.smart.scene.business.service.RNRouterService
import com.tuya.smart.scene.business.util.DeviceUtil
import com.tuya.smart.scene.business.util.MicroServiceUtil
import com.tuya.smart.scene.business.util.SceneUtil
import com.tuya.smart.scene.model.RecommendScene
import com.tuya.smart.scene.model.action.SceneAction
import com.tuya.smart.scene.model.constant.automationTypeArray
import com.tuya.smart.scene.model.constant.pushTypeArray
import com.tuya.smart.scene.model.constant.SceneType

class RNRouterServiceImpl : RNRouterService() {
    override fun openRecommendSceneDetail(activity: Activity, param: String, callback: Callback?) {
        // The callback is saved before the empty check, here and in the other methods, so it is
        // stored even when no screen opens.
        saveCallback("key_recommend_detail_router", callback)
        if (param.isEmpty()) {
            return
        }
        val jsonObject = JSON.parseObject(param)
        // A missing sceneModel becomes an empty string. The parsed scene may then be null, and the
        // let below skips the launch in that case.
        val recommendSceneStr = jsonObject["sceneModel"]?.toString() ?: ""
        val recommendScene = JSON.parseObject(recommendSceneStr, RecommendScene::class.java)
        val from = jsonObject["source"]?.toString() ?: ""
        recommendScene?.let {
            MicroServiceUtil.getRecommendService()?.launchRecommendDetail(activity, it.id, it, from)
        }
    }

    override fun createAction(activity: Activity, param: Map<String, Any>?, callback: Callback?) {
        saveCallback("key_create_action_router", callback)
        if (param == null || param.isEmpty()) {
            return
        }
        val createType = param["createType"]?.toString()
        val smartType = param["smartType"]?.toString()
        // A missing actionArray becomes an empty string, so currentActionList may be null. Each
        // branch that reads it guards with ?. or ?: emptyList().
        val actionsStr = param["actionArray"]?.toString() ?: ""
        val currentActionList = JSON.parseArray(actionsStr, SceneAction::class.java)
        when (createType) {
            "device" -> {
                // The full current list, not a filtered subset, is stored before the device
                // chooser opens.
                setTempActionList(currentActionList ?: emptyList())
                MicroServiceUtil.getDeviceService()?.launchDeviceChooseActivity(activity)
            }

            "delay" -> {
                MicroServiceUtil.getActionService()?.launchDelayActivity(activity)
            }

            "smart" -> {
                // Any smartType other than "auto" or "scene" opens nothing.
                if (smartType == "auto") {
                    val automationActionList = currentActionList?.filter { automationTypeArray.contains(it.actionExecutor) }

                    MicroServiceUtil.getActionService()?.launchChooseLinkageActivity(
                        activity,
                        SceneType.SCENE_TYPE_AUTOMATION,
                        null,
                        JSON.toJSONString(automationActionList)
                    )
                } else if (smartType == "scene") {
                    // Only ruleTrigger actions are forwarded. For example, executors ruleTrigger,
                    // delay, ruleTrigger yield a two-element JSON array.
                    val sceneActionList = currentActionList?.filter { it.actionExecutor == "ruleTrigger" }

                    MicroServiceUtil.getActionService()?.launchChooseLinkageActivity(
                        activity, SceneType.SCENE_TYPE_MANUAL,
                        null, JSON.toJSONString(sceneActionList)
                    )
                }
            }

            "remind" -> {
                // Only the executor names are forwarded, as a String array, not the full actions.
                val pushTypeList = currentActionList?.filter { pushTypeArray.contains(it.actionExecutor) }
                    ?.map { it.actionExecutor }
                MicroServiceUtil.getActionService()?.launchMessagePushActivity(activity, null, pushTypeList?.toTypedArray())
            }

            else -> {}
        }
    }

    override fun editAction(activity: Activity, param: Map<String, Any>?, callback: Callback?) {
        saveCallback("key_edit_action_router", callback)
        if (param == null || param.isEmpty()) {
            return
        }
        // editIndex may arrive as numeric text such as "2.0", so it is parsed as a Double and
        // truncated: "2.0" gives 2. A non-numeric or missing value gives null, and nothing opens.
        val editIndex = param["editIndex"]?.toString()?.toDoubleOrNull()?.toInt()
        val smartType = param["smartType"]?.toString()
        val actionsStr = param["actionArray"]?.toString() ?: ""
        val currentActionList = JSON.parseArray(actionsStr, SceneAction::class.java)
        editIndex?.let {
            // An empty or unparsable list, or an index at or beyond its size, opens nothing.
            if (!currentActionList.isNullOrEmpty() && it < currentActionList.size) {
                val currentAction = currentActionList[it]
                val executor = currentAction.actionExecutor

                // The executor of the action at editIndex picks the editor. The checks run in
                // order, so a match in automationTypeArray wins over the later ones. An executor
                // matching none of them opens nothing.
                if (executor in automationTypeArray) {
                    // As in createAction, the whole filtered group is sent, not only the edited
                    // action.
                    val automationActionList = currentActionList.filter { automationTypeArray.contains(it.actionExecutor) }
                    MicroServiceUtil.getActionService()?.launchChooseLinkageActivity(
                        activity,
                        SceneType.SCENE_TYPE_AUTOMATION,
                        null,
                        JSON.toJSONString(automationActionList)
                    )
                } else if (executor == "ruleTrigger") {
                    val sceneActionList = currentActionList.filter { it.actionExecutor == "ruleTrigger" }
                    MicroServiceUtil.getActionService()?.launchChooseLinkageActivity(
                        activity, SceneType.SCENE_TYPE_MANUAL,
                        null, JSON.toJSONString(sceneActionList)
                    )
                } else if (executor in pushTypeArray) {
                    val pushTypeList = currentActionList.filter { pushTypeArray.contains(it.actionExecutor) }
                        .map { it.actionExecutor }

                    MicroServiceUtil.getActionService()?.launchMessagePushActivity(activity, null, pushTypeList.toTypedArray())

                } else if (executor == "delay") {
                    // Unlike the delay branch in createAction, the selected action itself is
                    // passed to the delay screen.
                    MicroServiceUtil.getActionService()?.launchDelayActivity(activity, null, null, currentAction)
                } else if (executor == "irIssueVii") {
                    val devId = currentAction.entityId
                    // The panel opens only if DeviceUtil finds the device, yet the full list is
                    // stored in both cases.
                    if (DeviceUtil.getDevice(devId) != null) {
                        DeviceUtil.launchPanel(activity, devId, null, currentAction, it)
                    }
                    setTempActionList(currentActionList)
                } else if (executor == "dpStep" || executor == "dpIssue" || executor == "toggle" || executor == "deviceGroupDpIssue") {
                    // These four executors are edited through SceneUtil, which also receives the
                    // action's index.
                    SceneUtil.launchEditAction(currentAction, activity, it)
                }
            }
        }
    }

    override fun showColorDialog(activity: Activity, param: Map<String, Any>?, callback: Callback?) {
        saveCallback("key_manual_style_router", callback)
        val smartType = param?.get("smartType")
        // An automation gets no style screen. A missing param or any other smartType continues to
        // the launch.
        if (smartType == "auto") {
            return
        }
        // color and icon are expected to be strings or absent. Absent values reach the style
        // screen as null.
        val color = param?.get("color") as String?
        val icon = param?.get("icon") as String?
        MicroServiceUtil.getConstructService()?.launchIconStyleActivity(activity, color, icon)
    }

    override fun openPreConditionPage(activity: Activity, param: Map<String, Any>?, callback: Callback?) {
        saveCallback("key_precondition_router", callback)
        // This method has no empty check, so the effective period screen opens even when param is
        // null, receiving a null preCondition.
        val preCondition = param?.get("preCondition")?.toString()
        MicroServiceUtil.getConstructService()?.launchEffectivePeriodActivity(activity, preCondition, true)
    }
}
