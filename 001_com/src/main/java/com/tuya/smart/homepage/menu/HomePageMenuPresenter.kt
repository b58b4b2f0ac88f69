/*
 * Drives the home-page menu entrances. Energy management, security and election gateway each come
 * from a service looked up lazily by interface name, while the ipc preview is computed locally
 * from stored settings and the current home item list. At construction, for each service found, it
 * obtains a fragment-bound API and registers a listener that turns the service's visibility int
 * into a Boolean on the ViewDecorator. Checks and navigation forward to those APIs and do nothing
 * when a service or fragment is missing. onDestory drops the APIs and unregisters the same
 * listener instances registered in init.
 */
package com.tuya.smart.homepage.menu

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View

import com.tuya.smart.android.base.database.StorageHelper
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.api.MicroContext
import com.tuya.smart.arch.clean.UseCaseHandler
import com.tuya.smart.homearmed.protection.api.listener.OnAlarmStatusListener
import com.tuya.smart.homearmed.protection.api.listener.OnResultCallbackListener
import com.tuya.smart.homepage.api.VisibilityListener
import com.tuya.smart.homepage.election.api.AbsElectionGatewayService
import com.tuya.smart.homepage.election.api.ElectionGatewayApi
import com.tuya.smart.homepage.energy.management.api.AbsEnergyManagementService
import com.tuya.smart.homepage.energy.management.api.EnergyManagementApi
import com.tuya.smart.homepage.energy.management.api.business.EnergyManagementResultListener
import com.tuya.smart.homepage.menu.api.HomePageMenuContract
import com.tuya.smart.homepage.model.manager.FamilyHomeDataManager
import com.tuya.smart.homepage.security.api.AbsSecurityService
import com.tuya.smart.homepage.security.api.SecurityApi
import com.tuya.smart.homepage.view.bean.HomeItemUIBean

class HomePageMenuPresenter(
    val useCaseHandler: UseCaseHandler,
    private val viewDecorator: ViewDecorator
) :
    HomePageMenuContract.Presenter {

    /**
     * Resolved on first access, which happens in init. A null result means no such service is
     * registered, and that whole entrance is then skipped.
     */
    private val energyManagementService: AbsEnergyManagementService? by lazy {
        MicroContext.getServiceManager()
            .findServiceByInterface<AbsEnergyManagementService>(AbsEnergyManagementService::class.java.name)
    }
    private val securityService: AbsSecurityService? by lazy {
        MicroContext.getServiceManager()
            .findServiceByInterface<AbsSecurityService>(AbsSecurityService::class.java.name)
    }
    private val electionGatewayService: AbsElectionGatewayService? by lazy {
        MicroContext.getServiceManager()
            .findServiceByInterface<AbsElectionGatewayService>(AbsElectionGatewayService::class.java.name)
    }
    /**
     * An API stays null when its service is absent or the decorator has no fragment. Each listener
     * is kept so that onDestory can unregister the exact instance it registered.
     */
    private var mEnergyManagementApi: EnergyManagementApi? = null
    private var mEnergyManagementVisibilityListener: VisibilityListener? = null
    private var mSecurityApi: SecurityApi? = null
    private var mSecurityVisibilityListener: VisibilityListener? = null
    private var mElectionGatewayApi: ElectionGatewayApi? = null
    private var mElectionGatewayVisibilityListener: VisibilityListener? = null

    companion object {
        private const val TAG = "HomePageMenuPresenter"

    }

    init {

        energyManagementService?.apply {
            // A null fragment leaves the API null, but the listener below is still registered, so
            // visibility updates still reach the decorator.
            mEnergyManagementApi = viewDecorator.fragment()?.let { obtain(it) }
            mEnergyManagementVisibilityListener = object : VisibilityListener {
                override fun onVisibilityChanged(visibility: Int) {
                    // Only View.VISIBLE maps to true, so both INVISIBLE and GONE hide the
                    // entrance.
                    viewDecorator.onEnergyManagementEntranceVisible(visibility == View.VISIBLE)
                }
            }
            // The !! holds because the listener was assigned just above.
            registerEnergyManagementIconVisibilityListener(mEnergyManagementVisibilityListener!!)
        }
        securityService?.apply {
            mSecurityApi = viewDecorator.fragment()?.let { obtain(it) }
            mSecurityVisibilityListener = object : VisibilityListener {
                override fun onVisibilityChanged(visibility: Int) {
                    viewDecorator.onSecurityEntranceVisible(visibility == View.VISIBLE)
                }
            }
            registerSecurityIconVisibilityListener(mSecurityVisibilityListener!!)
        }
        electionGatewayService?.apply {
            mElectionGatewayApi = viewDecorator.fragment()?.let { obtain(it) }
            mElectionGatewayVisibilityListener = object : VisibilityListener {
                override fun onVisibilityChanged(visibility: Int) {
                    viewDecorator.onElectionGatewayEntranceVisible(visibility == View.VISIBLE)
                }
            }
            registerElectionGatewayIconVisibilityListener(mElectionGatewayVisibilityListener!!)
        }
    }

    override fun start() {
        L.v(TAG, "start")
    }

    override fun requestClearCurrentMenu() {
        L.v(TAG, "requestClearCurrentMenu")
        HomeMenuManager.clearAllMenu()
    }

    override fun gotoHomeSecurity(context: Context) {
        mSecurityApi?.gotoHomeSecurity(context)
    }

    override fun checkHomeSecurityEntrance(
        homeId: Long,
        listener: OnResultCallbackListener?
    ) {
        mSecurityApi?.checkHomeSecurityEntrance(homeId, listener)
    }

    override fun checkHomeSecurityAlarm(
        homeId: Long,
        listener: OnAlarmStatusListener?
    ) {
        mSecurityApi?.checkHomeSecurityAlarm(homeId, listener)
    }

    override fun gotoHomeEnergyManagement(context: Activity) {
        mEnergyManagementApi?.gotoHomeEnergyManagement(context)
    }

    override fun checkHomeEnergyManagementEntrance(
        homeId: Long,
        listener: EnergyManagementResultListener?
    ) {
        mEnergyManagementApi?.checkHomeEnergyManagementEntrance(homeId, listener)
    }

    override fun gotoHomeElectionGateway(context: Activity) {
        mElectionGatewayApi?.gotoHomeElectionGateway(context)
    }

    override fun checkHomeElectionGatewayEntrance(homeId: Long) {
        mElectionGatewayApi?.checkHomeElectionGatewayEntrance(homeId)
    }

    override fun checkIpcPreviewEntrance(homeId: Long) {
        // Counts come from whatever item list FamilyHomeDataManager currently holds.
        val familyHomeDataManager = FamilyHomeDataManager.getInstance()
        getIpcCount(familyHomeDataManager.getUIBeanList())
    }

    /**
     * 获取生活圈中ipc设备数量
     */
    fun getIpcCount(itemList: List<HomeItemUIBean>?) {
        // The preview is hidden when the stored switch is off or the threshold is at its default
        // of 0.
        val isIpcVisibility = StorageHelper.getBooleanValue("ipc_switch")
        val ipcThreshold = StorageHelper.getIntValue("ipc_threshold", 0)
        if (!isIpcVisibility || 0 == ipcThreshold) {
            viewDecorator.onIpcPreviewVisible(false)
            return
        }
        var ipcAmount = 0
        // A null list leaves the count at 0, so with a positive threshold the preview is hidden.
        if (null != itemList) {
            for (item in itemList) {
                // Items with a null category or marked shared are never counted. Only category
                // "sp" increments the count.
                if (null != item.category && !item.isShared) {
                    if (TextUtils.equals(item.category, "sp")) {
                        ipcAmount++
                    }
                    // Counting stops early once the threshold is met. For example, with threshold
                    // 2 and items [own sp, shared sp, own sp], the count reaches 2 at the third
                    // item and the preview is shown. With threshold 3 the count ends at 2 and the
                    // preview is hidden.
                    if (ipcAmount >= ipcThreshold) {
                        break
                    }
                }
            }
        }
        if (ipcAmount >= ipcThreshold) {
            viewDecorator.onIpcPreviewVisible(true)
        } else {
            viewDecorator.onIpcPreviewVisible(false)
        }
    }


    /**
     * The APIs are nulled first so that any later goto or check call becomes a no-op.
     */
    override fun onDestory() {
        mEnergyManagementApi = null
        mSecurityApi = null
        mElectionGatewayApi = null
        securityService?.apply {
            // The lazy service returns the same value as in init, and the listener was assigned
            // whenever that service was non-null, so these !! always hold.
            unregisterSecurityIconVisibilityListener(mSecurityVisibilityListener!!)
        }
        energyManagementService?.apply {
            unregisterEnergyManagementIconVisibilityListener(mEnergyManagementVisibilityListener!!)
        }
        electionGatewayService?.apply {
            unregisterElectionGatewayIconVisibilityListener(mElectionGatewayVisibilityListener!!)
        }
    }
}
