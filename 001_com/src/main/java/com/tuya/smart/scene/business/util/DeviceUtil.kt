/*
 * Acts as a shared helper for scene editing: it looks up devices and groups through the scene
 * service, opens device panels, reads per-dp schema extensions and relays BLE transparent data.
 * Each service is fetched lazily from Router on first use and then reused by every later call.
 * Panel launching goes from launchPanel into goEditPanel, which packs a SceneAction into a Bundle
 * and a UiInfo before handing off to the panel caller service. Schema lookups run getSchemaMap and
 * then getDeviceDpValueType, parsing the device's schemaExt again on every call. The BLE methods
 * convert between DevIotDataBean and BleIotData in both directions.
 */
package com.tuya.smart.scene.business.util

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.tuya.smart.android.ble.ITuyaBleManager
import com.tuya.smart.android.ble.api.DevIotDataBean
import com.tuya.smart.android.ble.api.OnBleSendChannelListener
import com.tuya.smart.panelcaller.api.AbsPanelCallerService
import com.tuya.smart.panelcaller.bean.PanelUiBean
import com.tuya.smart.scene.api.IResultCallback
import com.tuya.smart.scene.api.ISceneService
import com.tuya.smart.scene.model.action.SceneAction
import com.tuya.smart.scene.model.constant.DeviceDpValueType
import com.tuya.smart.scene.model.constant.DeviceDpValueType.DP_VALUE_TYPE_COUNTDOWN
import com.tuya.smart.scene.model.constant.DeviceDpValueType.DP_VALUE_TYPE_COUNTDOWN_1
import com.tuya.smart.scene.model.constant.DeviceDpValueType.DP_VALUE_TYPE_NORMAL
import com.tuya.smart.scene.model.constant.DeviceDpValueType.DP_VALUE_TYPE_PERCENT
import com.tuya.smart.scene.model.constant.DeviceDpValueType.DP_VALUE_TYPE_PERCENT_1
import com.tuya.smart.scene.model.device.InfraredUiData
import com.tuya.smart.scene.model.device.IrPanelExtBean
import com.tuya.smart.scene.model.device.SchemaExt
import com.tuya.smart.sdk.api.ITuyaDataCallback
import com.tuya.smart.sdk.api.ITuyaDeviceListManager
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean
import com.tuya.smart.sdk.bean.ProductPanelInfoBean
import com.tuya.smart.sdk.bean.UiInfo
import java.util.HashMap

object DeviceUtil {
    
    /**
     * Every call site uses null-safe access, so the BLE methods silently do nothing when this
     * lookup yields null.
     */
    private val tuyaBleManager by lazy {
        ITuyaBleManager::class.java.let {
            Router.getService(it)
        }
    }

    val sceneService: ISceneService by lazy {
        Router.getService(ISceneService::class.java)
    }

    val deviceService: ITuyaDeviceListManager by lazy {
        ITuyaDeviceListManager::class.java.let {
            Router.getService(it)
        }
    }

    private val panelService by lazy {
        AbsPanelCallerService::class.java.let {
            Router.getService(it)
        }
    }

    /***
     * 获取设备信息
     */
    fun getDevice(deviceId: String): DeviceBean? {
        return sceneService.extService().getDevice(deviceId)
    }

    /***
     * 获取群组信息
     */
    fun getGroupDevice(groupId: Long): GroupBean? {
        return sceneService.extService().getGroupDevice(groupId)
    }

    fun getGroupDevices(groupId: Long): MutableList<DeviceBean>? {
        return sceneService.extService().getGroupDevices(groupId)
    }

    /***
     * 当前设备不在线
     */
    fun isDeviceNotOnline(deviceId: String?): Boolean {
        // Returns false when the id is null, the device is unknown or its online flag is null;
        // only a known device whose flag is false counts as not online.
        return deviceId?.let {
            getDevice(it)?.isOnline?.let { online ->
                !online
            }
        } ?: false
    }

    /**
     * Builds the launch arguments for editing an existing action. The action's extra properties
     * and serialized executor properties go into a Bundle, and the optional task index goes in as
     * taskPosition. A UiInfo copied from the product panel info takes its ui code from the
     * action's uiid.
     */
    private fun goEditPanel(
        activity: Activity,
        deviceId: String,
        productPanelInfoBean: ProductPanelInfoBean,
        action: SceneAction,
        index: Int?
    ) {
        val bundle = Bundle()
        val extraMap = action.extraProperty
        val iterator: Iterator<*> = extraMap.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next() as MutableMap.MutableEntry<*, *>
            val key = entry.key as String
            val value = entry.value
            // Only null, String and Int values are carried over, with Ints stored as strings;
            // values of any other type are left out of the bundle.
            when (value) {
                null, is String -> {
                    bundle.putString(key, value as String?)
                }
                is Int -> {
                    bundle.putString(key, value.toString())
                }
            }
        }
        bundle.putString("executorProperty",JSONObject.toJSONString(action.executorProperty))
        index?.let {
            bundle.putInt("taskPosition",it)
        }
        val ui = UiInfo()
        // uiid holds InfraredUiData JSON, and the ui code joins id and android_online with an
        // underscore. For example, id abc and android_online 12 give abc_12; an action with no
        // uiid gets an empty string instead.
        val id = action.uiid?.let {
            val infraredUiData = JSON.parseObject(it,InfraredUiData::class.java)
            val uiCodeSb = StringBuilder().apply {
                append(infraredUiData.id)
                append("_")
                append(infraredUiData.android_online)
            }
            uiCodeSb
        }?.toString() ?: ""
        ui.ui = id
        ui.appRnVersion = productPanelInfoBean.uiInfo.appRnVersion
        ui.name = productPanelInfoBean.uiInfo.name
        ui.phase = productPanelInfoBean.uiInfo.phase
        ui.rnFind = productPanelInfoBean.uiInfo.rnFind
        ui.type = productPanelInfoBean.uiInfo.type
        ui.uiConfig = productPanelInfoBean.uiInfo.uiConfig
        // When the panel service lookup gave null, no panel opens and no error is reported.
        panelService?.apply {
            val uiBean = PanelUiBean()
            uiBean.uiInfo = ui
            uiBean.pid = productPanelInfoBean.id
            uiBean.i18nTime = productPanelInfoBean.i18nTime
            goPanel(activity, deviceId, uiBean, null, bundle,false)
        }
    }

    /***
     * 启动面板
     * 编辑模式
     */
    fun launchPanel(
        activity: Activity,
        deviceId: String,
        infraredUi: IrPanelExtBean? = null,
        action: SceneAction? = null,
        index:Int? = null
    ) {
        // An unknown device id makes the whole call a no-op.
        getDevice(deviceId)?.apply {
            if (action != null) {
                // Uses the locally available panel info when there is any. Otherwise the info is
                // requested asynchronously and the edit panel opens from the success callback, so
                // the panel can appear after this method has returned.
                deviceService.getDeviceProductPanelInfoBean(this.productId)?.run {
                    goEditPanel(activity, deviceId, this, action,index)
                } ?: kotlin.run {
                    deviceService.getProductPanelInfoBean(this.productId, object : ITuyaDataCallback<ProductPanelInfoBean> {
                        override fun onSuccess(infoBean: ProductPanelInfoBean) {
                            goEditPanel(activity, deviceId, infoBean, action,index)
                        }

                        override fun onError(errorCode: String?, errorMessage: String?) {
                        }
                    })
                }
            } else {
                // Without an action this can only open the infrared panel, with no bundle, and it
                // does nothing when infraredUi is also null.
                if (infraredUi != null) {
                    panelService?.apply {
                        val uiBean = PanelUiBean()
                        uiBean.uiInfo = infraredUi.uiInfo
                        uiBean.pid = infraredUi.pid
                        uiBean.i18nTime = infraredUi.i18nTime
                        goPanel(activity, deviceId, uiBean, null, null,false)
                    }
                }
            }
        }
    }

    /**
     * Keys schema entries by dp id. Returns an empty map when the device is missing or its
     * schemaExt is empty, and parses the JSON afresh on each call, so callers looping over dps pay
     * that cost each time.
     */
    fun getSchemaMap(devId: String): Map<Int, SchemaExt?> {
        val map = HashMap<Int, SchemaExt?>()
        val bean: DeviceBean? = getDevice(devId)
        if (bean != null && !TextUtils.isEmpty(bean.schemaExt)) {
            val schemaList = JSONArray.parseArray(bean.schemaExt, SchemaExt::class.java)
            // A later entry with the same id replaces an earlier one; map is used here only for
            // the side effect of put.
            schemaList?.map { map.put(it.id, it) }
        }
        return map
    }

    /**
     * 获取属性值得类型
     */
    fun getDeviceDpValueType(deviceId: String, dpId: Int?): DeviceDpValueType {
        val schemaExt = getSchemaMap(deviceId)[dpId]
        // The checks run in this order and the first matching inputType wins; any dp whose
        // inputType matches none of the four listed types gets DP_VALUE_TYPE_NORMAL.
        return when {
            TextUtils.equals(schemaExt?.inputType,DP_VALUE_TYPE_COUNTDOWN.type) -> DP_VALUE_TYPE_COUNTDOWN
            TextUtils.equals(schemaExt?.inputType,DP_VALUE_TYPE_COUNTDOWN_1.type) -> DP_VALUE_TYPE_COUNTDOWN_1
            TextUtils.equals(schemaExt?.inputType,DP_VALUE_TYPE_PERCENT.type) -> DP_VALUE_TYPE_PERCENT
            TextUtils.equals(schemaExt?.inputType,DP_VALUE_TYPE_PERCENT_1.type) -> DP_VALUE_TYPE_PERCENT_1
            else -> {
                DP_VALUE_TYPE_NORMAL
            }
        }
    }

    /**
     * 注册Ble控制监听
     */
    fun registerBleIotListener(callback: ((String, BleIotData) -> Unit)) {
        // Before the callback runs, each incoming DevIotDataBean is copied into a BleIotData, and
        // its byte array is turned into a List.
        tuyaBleManager?.registerBleIotListener { deviceId, iotBean ->
            val bleIotData = BleIotData(iotBean.type, iotBean.data.toList(),iotBean.subCmd,iotBean.packetMaxSize)
            callback(deviceId, bleIotData)
        }
    }

    /**
     * 注销Ble控制监听
     */
    fun unregisterBleIotListener(callback: ((String, BleIotData) -> Unit)? = null) {
        tuyaBleManager?.unregisterBleIotListener { deviceId, iotBean ->
            val bleIotData = BleIotData(iotBean.type, iotBean.data.toList(),iotBean.subCmd,iotBean.packetMaxSize)
            callback?.let { it(deviceId, bleIotData) }
        }
    }

    /**
     * 判断是否是动态网关
     */
    fun isDynamicGateway(deviceId: String): Boolean{
        // Takes the first comma-separated part of the device category and checks whether its third
        // character is '3'. For example, category ab3d,xy gives ab3d, whose index 2 is '3', so the
        // result is true. A part shorter than three characters, or an unknown device, gives false.
        return getDevice(deviceId)?.let { device ->
            getDeviceMainVeneerId(device.category).let {it.length >= 3 && it[2] == '3'}
        } ?: false
    }

    /**
     * Returns the part before the first comma, the whole string when it has no comma, or an empty
     * string for empty input.
     */
    private fun getDeviceMainVeneerId(pcc:String): String{
        var pccArr = ""
        if(!TextUtils.isEmpty(pcc)){
            pccArr = pcc.split(",")[0]
        }
        return pccArr
    }

    /**
     * 发布蓝牙数据
     */
    fun publishIoTData(deviceId: String, iotData: BleIotData, callback: IResultCallback<Unit>? = null) {
        tuyaBleManager?.let {
            val iotDataBean = DevIotDataBean()
            iotDataBean.type = iotData.actionType
            // The List from BleIotData is turned back into a ByteArray, reversing the conversion
            // made in registerBleIotListener.
            iotDataBean.data = iotData.data.toByteArray()
            iotDataBean.subCmd = iotData.subCmd
            iotDataBean.packetMaxSize = iotData.packetMaxSize
            it.publishIoTTransparentData(deviceId, iotDataBean, object : OnBleSendChannelListener {
                override fun onSuccess() {
                    callback?.onSuccess(Unit)
                }

                override fun onFailure(errorCode: Int, errorMsg: String?) {
                    // The numeric BLE error code is passed on as a string to fit IResultCallback's
                    // onError; when there is no BLE manager, neither callback fires.
                    callback?.onError(errorCode.toString(), errorMsg)
                }
            })
        }
    }
}
