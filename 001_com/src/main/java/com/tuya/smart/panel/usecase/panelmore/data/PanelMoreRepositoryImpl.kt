/*
 * Supplies the panel "more" menu for a device by picking a data source. The cloud source is used
 * when the bundled configList.json asset parses to a non-empty deviceDetail array and
 * enableJsonConfig is true; otherwise the local source is used. getMenuList stores the context
 * first, because readJsonConfig reads assets through mContext. It then hands the device data to
 * the chosen source, which delivers the list to the callback. Subclasses can override
 * readJsonConfig or change enableJsonConfig.
 */
package com.tuya.smart.panel.usecase.panelmore.data

import android.content.Context

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.JSONReader
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.panel.usecase.panelmore.bean.PanelMoreConfigBean
import com.tuya.smart.panel.usecase.panelmore.data.source.IPanelMoreSource
import com.tuya.smart.panel.usecase.panelmore.data.source.PanelMoreCloudSource
import com.tuya.smart.panel.usecase.panelmore.data.source.PanelMoreLocalSource
import com.tuya.smart.uispec.list.bean.IUIItemBean

import java.io.InputStreamReader

/**
 * 面板更多数据获取 具体实现类
 */
open class PanelMoreRepositoryImpl(): IPanelMoreRepository{

    protected lateinit var iPanelMoreSource: IPanelMoreSource

    protected lateinit var mContext: Context

    protected var mJsonConfigList: List<PanelMoreConfigBean>? = null

    /**
     * 面板更多配置数据所在的json文件
     */
    private val JSON_FILE = "configList.json"

    /**
     * 面板更多配置数据所在json的位置 ｛“在deviceDetail下”｝
     */
    private val JSON_LOCATION = "deviceDetail"

    /**
     * 为false时始终使用本地数据源
     */
    protected var enableJsonConfig = true

    override fun getMenuList(
        ctx: Context,
        devId: String,
        panelName: String?,
        panelPosition: String?,
        otaStatus: Int,
        callback: ITuyaResultCallback<MutableList<IUIItemBean>>?)
    {
        mContext = ctx
        iPanelMoreSource = if (readJsonConfig() && enableJsonConfig) {
            // 获取数据
            PanelMoreCloudSource(ctx)
        } else {
            PanelMoreLocalSource(ctx)
        }
        // setBaseData runs before getMenuList so the source has the device id, panel name,
        // position and OTA status when it builds the menu.
        iPanelMoreSource.setBaseData(devId,panelName,panelPosition,otaStatus)

        iPanelMoreSource.getMenuList(callback)
    }

    /**
     * 读取本地配置信息的json
     *
     * @return boolean  读取配置json失败 返回false
     */
    open fun readJsonConfig(): Boolean {
        // Any failure returns false, which selects the local source. This covers a missing asset,
        // malformed JSON or an absent deviceDetail key.
        return try {
            // 获取json
            val open = mContext.assets.open(JSON_FILE)
            val jsonFileString =
                open.use { JSONReader(InputStreamReader(it, "utf-8")).readString() }
            val jsonObject = JSONObject.parseObject(jsonFileString)
            val jsonArrayString = jsonObject.getString(JSON_LOCATION)
            val jsonConfigList =
                JSON.parseArray(jsonArrayString, PanelMoreConfigBean::class.java)
            jsonConfigList.size > 0
        } catch (e: Exception) {
            false
        }
    }

}
