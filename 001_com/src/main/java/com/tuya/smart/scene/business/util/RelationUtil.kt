/*
 * Keeps the current home (relation) id and name in a state flow and answers home, room, user and
 * admin questions for scene screens. Reading relationId or relationPair for the first time seeds
 * the flow and registers an observer; after that, relation callbacks write straight into the flow.
 * The other members query services from the MicroContext service manager and plugins from
 * PluginManager on each call. When a service or plugin is absent they fall back to 0, false, null
 * or empty results. getDeviceHelpUrl turns the callback-based common-config request into a suspend
 * call.
 */
package com.tuya.smart.scene.business.util

import android.app.Activity
import android.content.Context
import android.view.View
import com.tuya.sdk.core.PluginManager
import com.tuya.sdk.user.api.ITuyaUserAggregationPlugin
import com.tuya.smart.android.user.api.ICommonConfigCallback
import com.tuya.smart.android.user.bean.CommonConfigBean
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.api.MicroContext
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.commonbiz.relation.api.AbsRelationService
import com.tuya.smart.commonbiz.relation.api.bean.RelationBean
import com.tuya.smart.commonbiz.relation.api.observer.OnRelationChangeObserver
import com.tuya.smart.family.api.AbsFamilyBusinessService
import com.tuya.smart.familylist.api.AbsFamilyListService
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.interior.api.ITuyaHomePlugin
import com.tuya.smart.interior.api.ITuyaUserPlugin
import com.tuya.smart.scene.business.R
import com.tuya.smart.scene.ext.api.SceneExtProviderManager
import com.tuya.smart.scene.model.constant.DeviceChooseType
import com.tuya.smart.scene.model.constant.DeviceType
import com.tuya.smart.scene.model.device.DeviceChooseItem
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * 当前家庭（关联）数据
 *
 * 关联路由切换 监听       onRelationShift()
 * getRelationId 当前关联ID
 * getRelationName 当前关联名称
 */

object RelationUtil {
    /**
     * Stored so unregisterRelationShift can hand the same instance back to the relation service;
     * it stays null until registerRelationShift runs.
     */
    private var relationChangeCallback: OnRelationChangeObserver? = null

    var isFirst = true

    /**
     * Holds id to name and starts at -1L to "" until a getter seeds it; collectors that start
     * before seeding will see -1.
     */
    var flow = MutableStateFlow<Pair<Long, String?>>(-1L to "")
    /**
     * Each read returns a new mapped Flow that exposes only the id part of the shared state.
     */
    val relationId: Flow<Long>
        @Synchronized
        get() {
            if (isFirst) {
                isFirst = false
                // Seeds with the current values before registering, so collectors get a real id
                // even if no relation callback ever fires.
                flow.value = relationId_2 to relationName
                registerRelationShift()
            }
            return flow.map { it.first }
        }

    val relationPair: Flow<Pair<Long, String?>>
        @Synchronized
        get() {
            if (isFirst) {
                isFirst = false
                flow.value = relationId_2 to relationName
                registerRelationShift()
            }
            return flow
        }


    /**
     * Each lookup is lazy and cast to a nullable type, so a missing service yields null and
     * callers fall back through ?. and ?:.
     */
    private val relationService by lazy {
        MicroContext.getServiceManager().findServiceByInterface(AbsRelationService::class.java.name) as AbsRelationService?
    }
    private val familyListService by lazy {
        MicroContext.getServiceManager().findServiceByInterface(AbsFamilyListService::class.java.name) as AbsFamilyListService?
    }

    private val familyBusinessService by lazy {
        MicroContext.getServiceManager().findServiceByInterface(AbsFamilyBusinessService::class.java.name) as AbsFamilyBusinessService?
    }

    val toolBarFamilyService by lazy {
        MicroContext.getServiceManager().findServiceByInterface(AbsFamilyService::class.java.name) as AbsFamilyService?
    }

    private val userAggregationPlugin by lazy {
        PluginManager.service(ITuyaUserAggregationPlugin::class.java)
    }

    private val userPlugin by lazy {
        PluginManager.service(ITuyaUserPlugin::class.java)
    }

    private val homePlugin by lazy {
        PluginManager.service(ITuyaHomePlugin::class.java)
    }

    fun showFamilyList(context: Activity, anchorView: View) {
        familyListService?.show(context, anchorView)
    }

    // 优先取homeid
    val relationId_2: Long
        get() {
            // Prefers the scene provider's current home id and falls back to the relation service
            // gid, then to 0. For example, a null provider id with gid 42 gives 42.
            val homeId = SceneExtProviderManager.getInstance().sceneFamilyProvider?.currentHomeId
            return homeId ?: (relationService?.currentGid ?: 0)
        }

    val relationName: String?
        get() {
            return relationService?.currentName
        }

    val isAdmin: Boolean
        get() {
            // Elvis binds tighter than &&, so an id of 0 short-circuits to false before any home
            // instance is built; a missing home bean also gives false.
            val isAdmin =
                relationId_2 != 0L && homePlugin?.newHomeInstance(relationId_2)?.homeBean?.isAdmin ?: false
            return isAdmin
        }

    val homeBean: HomeBean?
        get() {
            // This getter and the lat, lon and name getters below each build a fresh home instance
            // for whatever relationId_2 is at that moment.
            return homePlugin?.newHomeInstance(relationId_2)?.homeBean
        }

    val homeLat: Double
        get() {
            return homePlugin?.newHomeInstance(relationId_2)?.homeBean?.lat ?: 0.0

        }
    val homeLon: Double
        get() {
            return homePlugin?.newHomeInstance(relationId_2)?.homeBean?.lon ?: 0.0

        }
    val homeName: String?
        get() {
            return homePlugin?.newHomeInstance(relationId_2)?.homeBean?.name

        }
    val userHeadPic: String?
        get() {
            return userPlugin?.userInstance?.user?.headPic
        }

    val user:User?
        get() {
            return  userPlugin?.userInstance?.user
        }

    /**
     * Turns each room of the current home into a key whose value lists its devices, newest time
     * first, all typed COMMON_DEVICE with the caller's choose type. A missing service or room list
     * gives an empty map.
     */
    fun getHomeDeviceRooms(deviceChooseType: DeviceChooseType): Map<RoomData, List<DeviceChooseItem>> {
        return (toolBarFamilyService?.currentHomeRoomList)?.associate {
            val list = it.deviceList.sortedByDescending { device -> device.time }
                .map { device ->
                    DeviceChooseItem(
                        deviceChooseType,
                        device.name,
                        device.devId,
                        device.iconUrl,
                        DeviceType.COMMON_DEVICE
                    )
                }
            RoomData(it.roomId, it.name) to list
        } ?: emptyMap()
    }

    /**
     * Returns an empty list when the device is unknown or the home plugin yields no rooms;
     * otherwise it returns one name per matching room.
     */
    fun queryRoomNameByDevice(deviceId: String): List<String> {
        val deviceBean = DeviceUtil.getDevice(deviceId)
        val result = ArrayList<String>()
        if(deviceBean != null) {
            val roomList = homePlugin?.newHomeInstance(relationId_2)?.queryRoomInfoByDevice(listOf(deviceBean))
            if (roomList != null) {
                for (room in roomList) {
                    result.add(room.name)
                }
            }
        }
        return result
    }

    /**
     * Same as getHomeDeviceRooms, except each room's list holds its devices first and then its
     * groups, each part sorted by time descending. The choose type is fixed to
     * DEVICE_CHOOSE_ACTION.
     */
    fun getHomeDeviceGroupRooms(): Map<RoomData, List<DeviceChooseItem>> {
        return (toolBarFamilyService?.currentHomeRoomList)?.associate {
            val list = mutableListOf<DeviceChooseItem>()
            list.addAll(
                it.deviceList.sortedByDescending { it.time }
                    .map {
                        DeviceChooseItem(
                            DeviceChooseType.DEVICE_CHOOSE_ACTION,
                            it.name,
                            it.devId,
                            it.iconUrl,
                            DeviceType.COMMON_DEVICE
                        )
                    }
            )
            list.addAll(
                it.groupList.sortedByDescending { it.time }
                    .map {
                        // Group ids are numeric, so they are turned into strings to share the
                        // devId slot with devices.
                        DeviceChooseItem(
                            DeviceChooseType.DEVICE_CHOOSE_ACTION,
                            it.name,
                            it.id.toString(),
                            it.iconUrl,
                            DeviceType.GROUP_DEVICE
                        )
                    }
            )
            RoomData(
                it.roomId,
                it.name,
            ) to list

        } ?: emptyMap()
    }

    /**
     * A null bean is incomplete. If a default family logic exists, its verdict is used; otherwise
     * a home counts as incomplete only when its name equals the default home name resource and it
     * has no rooms.
     */
    fun isHomeInfoCompleted(homeBean: HomeBean?): Boolean {
        if (homeBean == null) {
            return false
        }
        if (familyBusinessService?.obtainDefaultFamilyLogic(MicroContext.getApplication()) != null) {
            return familyBusinessService?.obtainDefaultFamilyLogic(MicroContext.getApplication())?.isHomeInfoCompleted(homeBean) ?: false
        }
        val rooms = homeBean.rooms
        if (MicroContext.getApplication().resources.getString(R.string.ty_home_default_home_name) == homeBean.name && (rooms == null || rooms.isEmpty())) {
            return false
        }
        return true
    }

    fun isLogin(): Boolean {
        return userAggregationPlugin?.userCoreManager?.isLogin ?: false
    }

    fun getUserMobile(): String? {
        return userAggregationPlugin?.userCoreManager?.user?.mobile
    }

    /**
     * Each call builds a new observer and overwrites the stored one; only relation shifts, name
     * changes and the no-relation case update the flow.
     */
    fun registerRelationShift() {
        relationChangeCallback = object : OnRelationChangeObserver {
            override fun onNotifyAvailableRelationsChanged(
                relationList: MutableList<RelationBean>?,
                current: RelationBean?,
            ) {
            }

            override fun onRelationShift(gid: Long, name: String?) {
                // A null name is stored as "" so the name part of the pair is never null after a
                // shift.
                flow.value = gid to (name ?: "")
            }

            override fun onCurrentRelationRemoved(gid: Long, name: String?, byCurrentUser: Boolean) {
            }

            override fun onNotifyNoneRelation(whenRemoved: Boolean) {
                // 当前无关联
                flow.value = 0L to ""
            }

            override fun onCurrentRelationNameChanged(name: String?) {
                // Only the name changed, so the id is read again through relationId_2, which may
                // give the home id rather than the gid.
                flow.value = relationId_2 to (name ?: "")
            }
        }
        relationService?.registerRelationShiftObserver(relationChangeCallback)
    }

    fun unregisterRelationShift() {
        relationService?.unregisterRelationShiftObserver(relationChangeCallback)
    }

    /**
     * Shows the contact-manager dialog when there is no relation or the user is not admin. The
     * return value reads isAdmin again, which is false whenever the id is 0.
     */
    fun hasAdminPermission(context: Context): Boolean {
        if (relationId_2 == 0L || !isAdmin) {
            UIUtil.showTintDialog(
                context,
                context.getString(R.string.ty_contact_manager),
                context.getString(R.string.ty_member_not_operate),
                R.string.got_it,
            )
        }
        return isAdmin
    }

    suspend fun getDeviceHelpUrl():String{
        val commonConfigBean = getUserCommonConfigBean()
        // A null config or a missing field gives "", so callers get a string unless the request
        // fails.
        return commonConfigBean?.ty_scene_device_help ?: ""
    }

    /**
     * Bridges the callback into a suspend call: success resumes with the bean, which may be null,
     * and an error resumes by throwing an Exception that carries errorMsg.
     */
    private suspend fun getUserCommonConfigBean(): CommonConfigBean? = suspendCoroutine { continuation ->
        val iCommonConfigCallback: ICommonConfigCallback = object : ICommonConfigCallback {
            override fun onSuccess(homeBeans: CommonConfigBean?) {
                continuation.resume(homeBeans)
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                continuation.resumeWithException(Exception(errorMsg))
            }

        }
        // If the plugin or user instance is null, the elvis resumes with null at once so the
        // coroutine does not stay suspended.
        userPlugin?.userInstance?.getCommonServices(iCommonConfigCallback) ?: continuation.resume(null)

    }

}
