/*
 * Routes scene-module navigation targets and global events to services obtained from
 * MicroServiceUtil, and any service that is null is skipped without error. route maps a target
 * string to a launch call. For "createAutoWithCondition" it first builds a pre-filled automation
 * condition from the bundle extras, and it sends "createRNSceneTask" to rnRouter. rnRouter parses
 * three JSON strings from the bundle into a SceneAction, then passes it either back to the RN
 * router service as a JSON callback or to the construct service's edit scene. invokeEvent
 * refreshes widgets on user events and removes geofences when the bundle's login flag is false.
 */
package com.tuya.smart.scene.business

import android.os.Bundle
import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.reflect.TypeToken
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.api.MicroContext
import com.tuya.smart.api.module.ModuleApp
import com.tuya.smart.scene.business.util.DeviceUtil
import com.tuya.smart.scene.business.util.MapUtil
import com.tuya.smart.scene.business.util.MicroServiceUtil
import com.tuya.smart.scene.business.util.RelationUtil
import com.tuya.smart.scene.business.util.UIUtil
import com.tuya.smart.scene.model.action.SceneAction
import com.tuya.smart.scene.model.condition.SceneCondition
import com.tuya.smart.widget.common.toast.api.TYCommonToastStyleEnum
import java.lang.reflect.Type

class SceneModuleApp : ModuleApp() {
    /**
     * Targets that match no branch fall into the empty else and do nothing. When the bundle is
     * null, every extra read from it is null.
     */
    override fun route(context: Context, target: String?, bundle: Bundle?, requestCode: Int) {
        when (target) {
            "ty_add_scene" -> MicroServiceUtil.constructService?.launchConstructGuideActivity(context)
            "createScene_allDevices", "createScene" -> {
                MicroServiceUtil.constructService?.launchSceneDetailActivity(
                    context,
                    devId = bundle?.getString("devId"),
                    target = target
                )
            }
            "createAutoWithCondition" -> {
                // A missing devId becomes an empty string for the lookup, and if no device is
                // found the entity id, name and icon of the condition stay null.
                val devId = bundle?.getString("devId") ?: ""
                // Without admin permission the method returns before anything is launched,
                // including the detail screen.
                if (!RelationUtil.hasAdminPermission(context)){
                    return
                }
                var device = DeviceUtil.getDevice(devId)
                val dpId = bundle?.getString("dpId")
                val dpValue = bundle?.getString("dpValue")
                val operator = bundle?.getString("operator")
                val exprDisplay = bundle?.getString("exprDisplay")
                // entityType defaults to 1 when absent. A non-numeric string makes toInt throw out
                // of route.
                val entityType = bundle?.getString("entityType")?.toInt() ?: 1

                // Example with dpId "3": dpValue "25" and operator "less" give [["$dp3","<",25]],
                // dpValue "true" gives [["$dp3","==",true]], and dpValue "on" gives
                // [["$dp3","==","on"]]. The operator is applied only to integer values. "$" is
                // concatenated separately so that "$dp" stays literal text and is not read as a
                // template.
                val expr = when {
                    dpValue.isNullOrEmpty() -> null
                    dpValue == "true" || dpValue == "false" -> listOf(listOf("$"+"dp"+"$dpId",  "==", dpValue.toBoolean()))
                    dpValue.toIntOrNull() != null -> listOf(listOf("$"+"dp"+"$dpId",  getOperator(operator), dpValue.toIntOrNull() ?:0))
                    else -> listOf(listOf("$"+"dp"+"$dpId", "==", dpValue))
                }
                // A condition is stored only when a value was supplied, and it is stored before
                // the detail screen is launched. Without a value the screen opens with no
                // pre-filled condition.
                if(!dpValue.isNullOrEmpty()) {
                    val updateEditSceneCondition = SceneCondition()
                    updateEditSceneCondition.entityType = entityType
                    updateEditSceneCondition.entityId = device?.devId
                    updateEditSceneCondition.entityName = device?.name
                    updateEditSceneCondition.entitySubIds = dpId
                    updateEditSceneCondition.expr = expr
                    updateEditSceneCondition.exprDisplay = exprDisplay
                    updateEditSceneCondition.iconUrl = device?.iconUrl
                    MicroServiceUtil.constructService?.updateEditSceneCondition(
                        context, updateEditSceneCondition
                    )
                }
                MicroServiceUtil.constructService?.launchSceneDetailActivity(context, target = target)
            }
            "createAuto" -> {
                MicroServiceUtil.constructService?.launchSceneDetailActivity(
                    context,
                    target = target
                )
            }
            "createSmartScene" -> {
                // Returns when the service is missing, which has the same effect as the safe calls
                // used in the other branches.
                val constructService = MicroServiceUtil.constructService ?: return
                constructService.launchSceneDetailActivity(context, target = target)
            }
            "devManualAndSmart" -> {
                val deviceScenesActivity = MicroServiceUtil.homeService;
                deviceScenesActivity?.launchDeviceScenesActivity(
                    context,
                    bundle?.getString("devId"),
                    bundle?.getString("groupId")
                );
            }
            "editSmartScene", "editScene" -> {
                MicroServiceUtil.constructService?.launchSceneDetailActivity(context, sceneId = bundle?.getString("sceneId"));
            }
            "scene_log_list" -> {
                MicroServiceUtil.logService?.goSceneLogActivity(context)
            }
            "executeFail" -> {
                val logId = bundle?.getString("logId");
                // Without a logId there is no log detail to open, so no navigation happens.
                if (logId == null) return;
                MicroServiceUtil.logService?.launchLogDetail(context, logId)
            }
            "createRNSceneTask" -> {
                rnRouter(context, bundle)
            }
            else -> {
            }
        }
    }

    override fun invokeEvent(eventName: String?, bundle: Bundle?) {
        super.invokeEvent(eventName, bundle)
        if (eventName == "global_user_event") {
            MicroServiceUtil.widgetService?.refreshWidget(MicroContext.getApplication())
            // A null bundle leaves cancel null and geofences untouched. A bundle without the
            // "login" key defaults to false, so geofences are removed.
            val cancel = bundle?.getBoolean("login", false)
            if (cancel != null) {
                if (!cancel) {
                    //取消地图监听地理围栏
                    MapUtil.removeAllGeofence()
                }
            }
        }
    }
    /**
     * Null or unrecognised operators map to ">", and only "less" and "equal" select another
     * comparison.
     */
    private fun getOperator(operator: String?):String{
        return when(operator){
            "less" -> "<"
            "equal" -> "=="
            else -> ">"
        }
    }

    // A non-negative task position edits an existing action; otherwise an infrared action is created for the device.
    private fun rnRouter(context: Context, bundle: Bundle?) {
        if (null == bundle) return
        // The default of -1 marks the create path. A value of 0 or more indexes an existing
        // action.
        val taskPosition = bundle.getInt("taskPosition", -1)

        val executorProperty = bundle.getString("executorProperty", "")
        val actionDisplayNew = bundle.getString("actionDisplayNew", "")
        val extraProperty = bundle.getString("extraProperty", "")
        val action: SceneAction?
        if (taskPosition > -1) {
            // During an RN entry the action comes from the router's temporary list. Otherwise it
            // comes from the construct service's edit scene. An index at or past the list size
            // returns with no callback or update.
            action = if (MicroServiceUtil.rnRouterService?.isRNEnter() == true) {
                if ((MicroServiceUtil.rnRouterService?.tempActionList?.size
                        ?: 0) <= taskPosition
                ) return
                 MicroServiceUtil.rnRouterService?.tempActionList?.get(taskPosition)
            } else {
                val editScene = MicroServiceUtil.constructService?.getEditScene(context)
                if ((editScene?.actions?.size ?: 0) <= taskPosition) return
                editScene?.actions?.get(taskPosition)
            }
            if (action == null) return

            // The three maps are parsed before any field is assigned. A later failure while
            // parsing a display array leaves executorProperty already replaced but
            // actionDisplayNew and extraProperty unchanged. Every exception is only logged.
            try {
                val typeExecutor: Type = object : TypeToken<Map<String, String>>() {}.type
                val executorPropertyMap: Map<String, String> =
                    JSONObject.parseObject(executorProperty, typeExecutor)

                val typeDisplay: Type = object : TypeToken<Map<String, String>>() {}.type
                val actionDisplayMap: Map<String, String> =
                    JSONObject.parseObject(actionDisplayNew, typeDisplay)

                val typeExtraProperty: Type = object : TypeToken<Map<String, Any>>() {}.type
                val extraPropertyMap: Map<String, Any> =
                    JSONObject.parseObject(extraProperty, typeExtraProperty)

                action.executorProperty = executorPropertyMap

                // Each display value is itself a JSON array string. For example, "k" ->
                // "[\"a\",\"b\"]" becomes "k" -> [a, b], and the LinkedHashMap keeps the order in
                // which the parsed map yields its keys.
                val actionDisplayNewMap: LinkedHashMap<String, List<String>> = LinkedHashMap(
                    actionDisplayMap.size
                )
                actionDisplayMap.forEach { (t, u) ->
                    actionDisplayNewMap[t] = JSON.parseArray(u, String::class.java)
                }
                action.actionDisplayNew = actionDisplayNewMap
                action.extraProperty = extraPropertyMap

            } catch (e: Exception) {
                L.e("", e.message)
            }
        } else {
            // A fresh action is always created here. If devId is absent or the device is missing,
            // it stays empty and still reaches the hand-off below.
            action = SceneAction()
            val devId = bundle.getString("devId")
            if (null != devId) {
                val device = DeviceUtil.getDevice(devId)
                if (null == device) {
                    UIUtil.showToast(
                        context,
                        context.getString(R.string.scene_action_device_maybe_removed),
                        TYCommonToastStyleEnum.ERROR
                    )
                } else {
                    action.entityId = devId
                    action.actionExecutor = "irIssueVii"
                    action.entityName = device.name

                    val infraredExt = MicroServiceUtil.constructService?.getInfraredExt(context, devId)
                    // An infrared extension that is absent becomes an empty uiid rather than null.
                    if (null == infraredExt) {
                        action.uiid = ""
                    } else {
                        action.uiid = infraredExt
                    }

                    try {
                        // On the create path executorProperty is read as lists of integers per
                        // key, while the edit path reads plain strings.
                        val typeExecutor: Type = object : TypeToken<Map<String, List<Int>>>() {}.type
                        val executorPropertyMap: Map<String, List<Int>> =
                            JSONObject.parseObject(executorProperty, typeExecutor)

                        val typeDisplay: Type = object : TypeToken<Map<String, String>>() {}.type
                        val actionDisplayMap: Map<String, String> =
                            JSONObject.parseObject(actionDisplayNew, typeDisplay)

                        val typeExtraProperty: Type = object : TypeToken<Map<String, Any>>() {}.type
                        val extraPropertyMap: Map<String, Any> =
                            JSONObject.parseObject(extraProperty, typeExtraProperty)

                        action.executorProperty = executorPropertyMap

                        val actionDisplayNewMap: LinkedHashMap<String, List<String>> = LinkedHashMap(
                            actionDisplayMap.size
                        )
                        actionDisplayMap.forEach { (t, u) ->
                            actionDisplayNewMap[t] = JSON.parseArray(u, String::class.java)
                        }
                        action.actionDisplayNew = actionDisplayNewMap
                        action.extraProperty = extraPropertyMap

                    } catch (e: Exception) {
                        L.e("", e.message)
                    }
                }
            }
        }


        // During an RN entry the action is sent back as a one-element JSON array. It uses the
        // create key when taskPosition is exactly -1 and the edit key for any other value.
        if (MicroServiceUtil.rnRouterService?.isRNEnter() == true) {
            if (taskPosition == -1) {
                MicroServiceUtil.rnRouterService?.callbackSuccess(
                    "key_create_action_router", JSON.toJSONString(listOf(action))
                )
            } else {
                MicroServiceUtil.rnRouterService?.callbackSuccess(
                    "key_edit_action_router", JSON.toJSONString(listOf(action))
                )
            }
        } else {
            // Outside RN the action is handed to the edit scene together with its position, and -1
            // is passed on unchanged for a new action. The device chooser is closed afterwards.
            MicroServiceUtil.constructService?.updateEditSceneAction(context, action, taskPosition)
            MicroServiceUtil.deviceService?.finishDeviceChoose()
        }
    }

}
