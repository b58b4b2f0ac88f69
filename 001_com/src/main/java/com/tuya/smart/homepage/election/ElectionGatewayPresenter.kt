/*
 * Decides whether the home page shows the election gateway entrance, and opens the gateway
 * management route. checkHomeElectionGatewayEntrance reads the home's device list from the
 * repository and keeps only devices that pass isSupportElection. An empty result hides the
 * entrance and any match shows it, both through the view decorator. The same visibility is also
 * reported to the AbsElectionGatewayService found through MicroContext. The presenter attaches
 * itself to the view during construction.
 */
package com.tuya.smart.homepage.election

import android.app.Activity
import android.view.View

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.api.MicroContext
import com.tuya.smart.api.router.UrlRouter
import com.tuya.smart.arch.clean.UseCaseHandler
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.homepage.election.api.AbsElectionGatewayService
import com.tuya.smart.homepage.election.api.ElectionGatewayContract
import com.tuya.smart.homepage.repo.IHomePageDeviceCoreProxy
import com.tuya.smart.homepage.repo.provider.RepoFactory
import com.tuya.smart.sdk.bean.DeviceBean

import java.util.ArrayList

class ElectionGatewayPresenter constructor(
    val useCaseHandler: UseCaseHandler,
    viewDecorator: ElectionGatewayContract.View<ElectionGatewayContract.Presenter>
) : ElectionGatewayContract.Presenter {

    private val viewDecorator: ElectionGatewayContract.View<ElectionGatewayContract.Presenter>

    /**
     * Registering with the view here means the view's presenter reference is set before any check
     * can run.
     */
    init {
        this.viewDecorator = viewDecorator
        this.viewDecorator.setPresenter(this)
    }

    /**
     * The local view and the shared service are both updated, so listeners outside this view learn
     * of the same VISIBLE state.
     */
    override open fun requestShowElectionGatewayEntrance() {
        viewDecorator.isShowElectionGatewayEntrance(View.VISIBLE)
        MicroContext.findServiceByInterface<AbsElectionGatewayService>(AbsElectionGatewayService::class.java.name)
            .onElectionGatewayIconVisibilityChange(View.VISIBLE)
    }

    override open fun requestHideEnergyManagementEntrance() {
        viewDecorator.isShowElectionGatewayEntrance(View.GONE)
        MicroContext.findServiceByInterface<AbsElectionGatewayService>(AbsElectionGatewayService::class.java.name)
            .onElectionGatewayIconVisibilityChange(View.GONE)
    }

    /**
     * One matching device is enough to show the entrance; for example, 5 devices with 1 match
     * gives VISIBLE.
     */
    override open fun checkHomeElectionGatewayEntrance(homeId: Long) {
        L.v(TAG, "checkHomeElectionGatewayEntrance：homeId:$homeId")
        val list = getSupportElectionList(homeId)
        if (list.isEmpty()) {
            requestHideEnergyManagementEntrance()
        } else {
            requestShowElectionGatewayEntrance()
        }
    }

    /**
     * Returns an empty list when the proxy, the home data or its homeBean is missing, which makes
     * the caller hide the entrance.
     */
    private fun getSupportElectionList(homeId: Long): List<DeviceBean> {
        val proxy: IHomePageDeviceCoreProxy? = RepoFactory.factoryDeviceCore()
        val homeBean: HomeBean? = proxy?.getHomeDataInstance(homeId)?.homeBean
        if (homeBean != null) {
            return homeBean.deviceList.filter { isSupportElection(it) }.toList()
        }
        return ArrayList()
    }

    /**
     * Every condition must hold: the device is SIG mesh or Bluetooth mesh, is online, is its own
     * gateway, and has supportElection set to true in meta.
     */
    private fun isSupportElection(deviceBean: DeviceBean): Boolean {
        // 是否带有sigMesh的子设备
        val isSigMesh = deviceBean.isSigMesh
        val isBlueMesh = deviceBean.isBlueMesh
        // 子设备是否是网关
        val isGw = deviceBean.devId == deviceBean.communicationId
        // 子设备是否支持选举功能
        val supportElection = deviceBean.meta?.get("supportElection") as? Boolean
        // 子设备是否在线（仅对 mesh 设备检查）
        return (isSigMesh || isBlueMesh) && isOnline(deviceBean) && isGw && supportElection ?: false
    }

    /**
     * Bluetooth, BLE mesh and beacon devices are treated as online unless their product has Wi-Fi;
     * with Wi-Fi, mesh-Wi-Fi devices use cloud status and the rest use isOnline. All other devices
     * use isOnline directly.
     */
    private fun isOnline(data: DeviceBean): Boolean {
        var isOnline: Boolean = true
        if (data.isBluetooth || data.isBleMesh || data.isBeacon) {
            if (data.productBean.hasWifi()) {
                isOnline = if (data.isBlueMeshWifi) {
                    data.isCloudOnline
                } else {
                    data.isOnline
                }
            }
        } else {
            isOnline = data.isOnline
        }

        return isOnline
    }

    /**
     * Opens the "galaxy_link_management" route through UrlRouter, using the given activity as
     * context.
     */
    override fun gotoHomeElectionGateway(context: Activity) {
        val builder = UrlRouter.makeBuilder(context, "galaxy_link_management")
        UrlRouter.execute(builder)
    }

    override fun start() {
        L.v(TAG, "start")
    }

    companion object {
        private const val TAG = "ElectionGatewayPresenter"
    }
}
