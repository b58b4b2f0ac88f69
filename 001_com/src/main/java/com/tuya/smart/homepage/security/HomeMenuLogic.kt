/*
 * Keeps the home menu's entrances (security, energy management, IPC preview, election gateway) in
 * step with the current family and its device data by calling the presenter's check methods. Data
 * events from the common home logic service are debounced through a Handler: loaded home data
 * schedules message 0, and device add or remove schedules message 1, each 2000 ms later. A new
 * event cancels a pending message of the same kind. Family switches reach the presenter through
 * SimpleFamilyIdLogic and FamilyChangeListener. onFragmentOnCreate must run first to register
 * these listeners, and a family id of 0 skips every check.
 */
package com.tuya.smart.homepage.security

import android.app.Activity
import android.os.Handler
import android.os.Message
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.api.MicroContext
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService
import com.tuya.smart.homepage.bean.HomeDataWrapper
import com.tuya.smart.homepage.menu.api.AbsHomeMenuLogic
import com.tuya.smart.homepage.menu.api.HomePageMenuContract
import com.tuya.smart.homepage.simple.SimpleFamilyIdLogic

class HomeMenuLogic(internal val fragment: Fragment, internal val presenter: HomePageMenuContract.Presenter) : AbsHomeMenuLogic() {
    /**
     * Created on first access, which is either addListener in onFragmentOnCreate or an earlier
     * familyId read from a handler message or a check method.
     */
    private val familyIdLogic: SimpleFamilyIdLogic by lazy { SimpleFamilyIdLogic(fragment, FamilyChangeListener(this)) }
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this object must
     * be built on a thread that has one, normally the main thread.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                checkShowEntranceAfterLoadDeviceData()
                // Message 0 also checks the IPC preview here, so after a data load the energy,
                // gateway and preview entrances are all refreshed.
                familyIdLogic.familyId.let { if (0L != it) presenter.checkIpcPreviewEntrance(it) }
            } else if (msg.what == 1) {
                checkShowEntrance()
            }
        }
    }
    private var homeMenuView: HomePageMenuContract.View<*>? = fragment as? HomePageMenuContract.View<*>

    override fun onFragmentOnCreate(activity: Activity, fragment: Fragment) {
        // Also observes the fragment lifecycle so that ON_DESTROY removes every pending message
        // and no check runs after the fragment is gone.
        familyIdLogic.addListener()
        (fragment as LifecycleOwner).lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) mHandler.removeCallbacksAndMessages(null)
        })
        (MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(
            AbsHomeCommonLogicService::class.java.name
        ) as? AbsHomeCommonLogicService)?.apply {
            addDataObserver("home_data", Observer<HomeDataWrapper?> {
                L.d(TAG, "onDevicesReady")
                // Debounce example: data arriving at t=0 and again at t=1500 ms drops the first
                // message, so the check runs once, at t=3500 ms.
                mHandler.removeMessages(0)
                mHandler.sendEmptyMessageDelayed(0, 2000)
            }, fragment as LifecycleOwner)

            // Add and remove events share message 1, so a burst mixing both still ends in a single
            // checkShowEntrance call.
            addDataObserver("home_device_add", Observer<Int?> {
                L.d(TAG, "onDevicesAdd")
                mHandler.removeMessages(1)
                mHandler.sendEmptyMessageDelayed(1, 2000)
            }, fragment as LifecycleOwner)

            addDataObserver("home_device_remove", Observer<String?> {
                L.d(TAG, "onDeviceRemoved, devId: $it")
                mHandler.removeMessages(1)
                mHandler.sendEmptyMessageDelayed(1, 2000)
            }, fragment as LifecycleOwner)
        }
    }

    /**
     * 设备数据加载完成后重新检查能源管理和网关入口
     */
    fun checkShowEntranceAfterLoadDeviceData() {
        L.d(TAG, "checkShowEntranceAfterLoadDeviceData")
        val familyId = familyIdLogic.familyId
        if (0L != familyId) {
            presenter.checkHomeEnergyManagementEntrance(familyId, null)
            presenter.checkHomeElectionGatewayEntrance(familyId)
        }
    }

    /**
     * 检查显示入口
     */
    private fun checkShowEntrance() {
        val familyId = familyIdLogic.familyId
        if (0L != familyId) {
            presenter.checkHomeSecurityEntrance(familyId, null)
            presenter.checkHomeEnergyManagementEntrance(familyId, null)
            presenter.checkIpcPreviewEntrance(familyId)
            presenter.checkHomeElectionGatewayEntrance(familyId)
        } else {
            // Reached when the family id is 0.
            L.w(TAG, "not in current tab.")
        }
    }


    override fun onTabEnter(activity: Activity?) {
        L.d(TAG, "onTabEnter")
    }

    override fun onTabLeave(activity: Activity?) {
        L.d(TAG, "onTabLeave")
    }

    /**
     * Resume re-checks only the security entrance; the other entrances wait for data events.
     */
    override fun onFragmentOnResume(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnResume")
        val familyId = familyIdLogic.familyId
        if (0L != familyId) presenter.checkHomeSecurityEntrance(familyId, null)
    }

    companion object {
        private const val TAG = "HomeMenuLogic"
    }
}
