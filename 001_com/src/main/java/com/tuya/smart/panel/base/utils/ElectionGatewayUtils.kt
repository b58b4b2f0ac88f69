/*
 * Finds devices in the current home that can act as election gateways and sends the user to them.
 * router opens that device's panel directly when exactly one qualifies, or ElectionGatewayActivity
 * when several do. getSupportElectionList sorts the home UI beans with AllClientSortComparator. It
 * looks up each one's DeviceBean in the device cache by the id parsed from the bean id. It keeps
 * devices that are online, whose communicationId equals their devId, and whose supportElection
 * meta flag is true. isElectionSubDevice separately checks a device's category string.
 */
package com.tuya.smart.panel.base.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.tuya.smart.api.MicroContext
import com.tuya.smart.businessinject.BusinessInjectManager
import com.tuya.smart.homepage.model.manager.FamilyHomeDataManager
import com.tuya.smart.homepage.utils.ConfigUtil
import com.tuya.smart.homepage.view.bean.HomeItemUIBean
import com.tuya.smart.panel.base.activity.ElectionGatewayActivity
import com.tuya.smart.panelcaller.api.AbsPanelCallerService
import com.tuya.smart.sdk.bean.DeviceBean

object ElectionGatewayUtils {

    fun router(context: Context?) {
        context ?: return
        val filterList = getSupportElectionList()
        if (filterList.isEmpty()) {
            return
        }
        if (filterList.size == 1) {
            // With a single match, the panel opens only when the context is an Activity, because
            // goPanel needs one; otherwise nothing happens.
            if (context is Activity) {
                goPanel(context, filterList[0])
            }
            return
        }
        val goIntent = Intent(context, ElectionGatewayActivity::class.java)
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            goIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(goIntent)
    }

    fun getSupportElectionList(): List<DeviceBean> {
        val allClientList = mutableListOf<HomeItemUIBean>()
        allClientList.addAll(FamilyHomeDataManager.getInstance().uiBeanList)
        allClientList.sortWith(mAllClientSortComparator)
        // Beans whose cache lookup yields null are dropped later by isSupportElection.
        val deviceBeanList = allClientList.map { HomeItemUIBean ->
            return@map BusinessInjectManager.getInstance().deviceCoreCache.getDeviceBean(ConfigUtil.parseDevIdFromUIBeanId(HomeItemUIBean.id))
        }
        return deviceBeanList.filter {
            isSupportElection(it)
        }.toList()
    }


    private fun isSupportElection(bean: DeviceBean?): Boolean {
        bean ?: return false
        return isOnline(bean) && bean.devId == bean.communicationId && bean.meta?.get("supportElection") as? Boolean == true
    }

    private fun isOnline(data: DeviceBean): Boolean {
        var isOnline = false
        // Bluetooth, mesh or beacon devices whose product has no Wi-Fi count as online.
        // Wi-Fi-capable ones use the cloud status when isBlueMeshWifi is set, and the plain online
        // flag otherwise.
        isOnline = if (data.isBluetooth || data.isBleMesh || data.isBeacon) {
            if (!data.productBean.hasWifi()) {
                true
            } else {
                //蓝牙类设备在线状态以是否走本地连接和在线状态合并判断。
                if (data.isBlueMeshWifi) {
                    data.isCloudOnline
                } else {
                    data.isOnline
                }
            }
        } else {
            data.isOnline
        }
        return isOnline
    }

    fun goPanel(activity: Activity, deviceBean: DeviceBean?) {
        deviceBean ?: return
        val service = MicroContext.getServiceManager().findServiceByInterface(
                AbsPanelCallerService::class.java.name) as AbsPanelCallerService?
        val bundle = Bundle()
        // Marks the panel launch as coming from this gateway shortcut. If no panel caller service
        // is found, the call is skipped.
        bundle.putBoolean("isGalaxyLinkGatewayShortcut", true)
        service?.goPanel(activity, deviceBean, bundle)
    }

    private val mAllClientSortComparator: Comparator<HomeItemUIBean> = AllClientSortComparator()


    private fun isSupportDynamicGateway(bean: DeviceBean): Boolean {
        var flag = false
        try {
            val category = bean.category
            val content = getDeviceMainVenderId(category)
            // The first comma-separated field of the category must have '3' at index 2, so "ab3,x"
            // passes. A field shorter than three characters throws, and the catch turns that into
            // false.
            if (!TextUtils.isEmpty(content) && '3' == content[2]) {
                flag = true
            }
        } catch (ex: Exception) {
        }
        return flag
    }

    private fun getDeviceMainVenderId(pcc: String): String {
        return if (!TextUtils.isEmpty(pcc)) {
            val contents = pcc.split(",")
            contents[0]
        } else {
            ""
        }
    }

    fun isElectionSubDevice(deviceBean: DeviceBean): Boolean {
        return isSupportDynamicGateway(deviceBean) && deviceBean.communicationId != deviceBean.devId
    }


}
