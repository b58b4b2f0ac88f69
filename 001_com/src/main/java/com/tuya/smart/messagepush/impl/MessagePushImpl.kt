/*
 * Forwards phone events to bracelet devices over BLE and applies the commands those devices send
 * back. startService subscribes to device list updates from BlueCommonService, and each device of
 * category CATEGORY_BRACELET gets an ITuyaDevice, kept in listenerMap with iDevListener attached.
 * The first bracelet reported online starts the phone, notification and message services, once per
 * session as guarded by isCreateService. Those services report to onResult, which formats each
 * event and publishes it to every device in listenerMap. Bytes received from a device go to
 * processBleData, which rejects a call or drives AudioController, and stopService undoes all of
 * this.
 */
package com.tuya.smart.messagepush.impl

import android.content.Context
import android.text.TextUtils
import com.tuya.sdk.core.PluginManager
import com.tuya.sdk.os.TuyaOSDevice
import com.tuya.smart.android.ble.ITuyaBleManager
import com.tuya.smart.android.ble.api.OnBleDataTransferListener
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.device.bean.SchemaBean
import com.tuya.smart.api.MicroContext
import com.tuya.smart.api.service.MicroServiceManager
import com.tuya.smart.asynclib.schedulers.ThreadEnv
import com.tuya.smart.bluet.api.BlueCommonService
import com.tuya.smart.bluet.api.TuyaCombineDeviceUpdateListener
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager
import com.tuya.smart.interior.api.ITuyaBlePlugin
import com.tuya.smart.interior.api.ITuyaHomePlugin
import com.tuya.smart.messagepush.IMessagePushManager
import com.tuya.smart.messagepush.controller.AudioController
import com.tuya.smart.messagepush.listener.ResultListener
import com.tuya.smart.messagepush.phonelib.PhoneHelper
import com.tuya.smart.messagepush.service.IService
import com.tuya.smart.messagepush.service.TimeChangeService
import com.tuya.smart.messagepush.utils.FormatUtils
import com.tuya.smart.sdk.api.IDevListener
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.api.ITuyaDevice
import com.tuya.smart.sdk.bean.DeviceBean
import java.util.concurrent.ConcurrentHashMap

class MessagePushImpl : IMessagePushManager, ResultListener {
    /**
     * Set only when startService finds the service, and used later to unregister
     * blueServiceListener.
     */
    private var mBlueServiceImpl: BlueCommonService? = null
    /**
     * Created together with mBlueServiceImpl, so it stays null when the service is missing, and
     * addTimeReceiver then sends no time updates.
     */
    private var timeChangeService: TimeChangeService? = null
    /**
     * Keyed by devId of registered bracelets; it decides which devices receive pushes and time
     * updates. It is iterated in onResult and in the time callback while device list callbacks add
     * and remove entries.
     */
    private var listenerMap = ConcurrentHashMap<String,ITuyaDevice>()
    /**
     * Starts at -1, so the first Volume event is compared against a value no real volume level
     * matches, and it is sent.
     */
    private var preSteamVolume = -1
    /**
     * Play state (1 or 0) and title from the last music push, used together to drop repeats in
     * pushMusicData.
     */
    private var preMusicActive = 0
    private var preMusicName = ""
    /**
     * Package name mapped to content plus devId of the last notification sent for that package;
     * cleared in stopService so a new session never suppresses its first message.
     */
    private var preMessage = ConcurrentHashMap<String,String>()
    /**
     * One timestamp for all packages and devices, so the 5000 ms window in pushNotifyData runs
     * from the last notification sent of any kind.
     */
    private var lastMessageTime = 0L
    /**
     * True between startCreate and stopService; it keeps the three services from being started
     * twice or stopped when never started.
     */
    private var isCreateService = false

    companion object {
        private const val CATEGORY_BRACELET = "sb"

        /**
         * Schema code of the data point whose string value is checked, with the package, by
         * FormatUtils.isAppPackageMessage before a notification is sent.
         */
        private const val BRACELET_DP_KEY = "notification_push"//功能点
    }

    /**
     * Built lazily; stopService touches them only when isCreateService is set, so a stop without a
     * start never builds them.
     */
    private val phoneService: IService by lazy {
        createPhoneService()
    }
    private val notifyService: IService by lazy {
        createNotifyService()
    }
    private val mmsService: IService by lazy {
        createMmsService()
    }

    /**
     * Only subscribes to device updates; no phone service starts until a registered bracelet
     * reports online through iDevListener.
     */
    override fun startService(context: Context) {
        L.d(TAG, "mBlueServiceImpl start add Listener")
        val service =
            MicroServiceManager.getInstance().findServiceByInterface<BlueCommonService>(
                BlueCommonService::class.java.name
            )
        if (service != null) {
            mBlueServiceImpl = service
            mBlueServiceImpl?.registerCombineDeviceListener(blueServiceListener)
            timeChangeService = TimeChangeService()
        }
    }

    /**
     * Stops and detaches the services only if they were started, then clears dedup state,
     * unregisters every device and its BLE transfer listener, and destroys the time service. The
     * passed context goes only to the services' stopService.
     */
    override fun stopService(context: Context) {
        L.d(TAG, "stopService: $isCreateService")
        if (isCreateService) {
            isCreateService = false
            phoneService.stopService(context)
            phoneService.setResultListener(null)

            notifyService.stopService(context)
            notifyService.setResultListener(null)

            mmsService.stopService(context)
            mmsService.setResultListener(null)
        }

        preMessage.clear()
        if (mBlueServiceImpl != null) {
            mBlueServiceImpl?.unregisterCombineDeviceListener(blueServiceListener)
        }
        unregisterTransferListener()
        if (timeChangeService != null) {
            timeChangeService?.onDestroy()
        }
    }


    private val blueServiceListener = object : TuyaCombineDeviceUpdateListener {
        // Registers each device in the list; registerTransferListener skips ones already known or
        // not bracelets. Devices missing from a new list are not removed here.
        override fun onFamilyDeviceListUpdate(homeId: Long, beanList: List<DeviceBean>?) {
            beanList?.apply {
                for (deviceBean in beanList) {
                    registerTransferListener(deviceBean)
                }
            }
        }

        override fun onDeviceAdd(deviceBean: DeviceBean?) {
            registerTransferListener(deviceBean)
        }

        // Removal relies on this callback alone; an unknown id does nothing in clearItemDevice.
        override fun onDeviceDelete(devId: String?) {
            devId?.apply {
                clearItemDevice(this)
                L.d(TAG, "onDeviceRemoved listenerMap size ${listenerMap.size}")
            }
        }


    }

    /**
     * Detaches both the device listener and the BLE transfer listener before dropping the entry,
     * so no callback for this id reaches a device no longer in the map.
     */
    private fun clearItemDevice(devId: String) {
        if (listenerMap.get(devId) != null) {
            listenerMap.get(devId)?.unRegisterDevListener()
            bleManager?.unregisterTransferListener(devId, bleListener)
            listenerMap.remove(devId)
        }
    }

    /**
     * Drops NONE events and Order events with empty content, then sends the event to each device
     * in listenerMap that dataInstance can resolve. Music is deferred 1000 ms on the io thread,
     * Volume goes to pushVolumeData, and everything else is a notification.
     */
    override fun onResult(content: String, appPackage: AppPackage, phone: String) {
        if (appPackage != AppPackage.NONE) {
            L.i(TAG, appPackage.name + " : " + content + " : " + phone)
        }
        val isEmptyOrder = appPackage == AppPackage.Order && TextUtils.isEmpty(content)
        if (appPackage == AppPackage.NONE || isEmptyOrder) {
            return
        }
        for ((devId) in listenerMap) {
            val deviceBean = dataInstance?.getDeviceBean(devId)
            if (deviceBean == null) {
                L.d(TAG, "deviceBean is null")
                continue
            }
            when (appPackage) {
                AppPackage.Music -> ThreadEnv.io().executeDelay(
                    Runnable { pushMusicData(content, deviceBean) },
                    1000
                )
                AppPackage.Volume -> pushVolumeData(deviceBean)
                else -> pushNotifyData(deviceBean, content, appPackage, phone)
            }

        }
        // Updated after the loop so every device is compared with the same previous volume;
        // setting it inside would make only the first device receive the change. It is skipped
        // when no device is registered, so the change is still sent once one is.
        if (appPackage == AppPackage.Volume && listenerMap.isNotEmpty()) {
            preSteamVolume = AudioController.instance.currentVolume
        }
    }

    /**
     * Drops empty content and drops a repeat: same package, same content and device, within 5000
     * ms of lastMessageTime. Example: "Hi" to d1 stores "Hid1"; the same message 3000 ms later
     * returns early, while 6000 ms later it is sent. A notification is published only through a
     * data point whose schema code is BRACELET_DP_KEY.
     */
    private fun pushNotifyData(
        deviceBean: DeviceBean,
        content: String,
        appPackage: AppPackage,
        phone: String
    ) {
        if (TextUtils.isEmpty(content)) {
            L.e(TAG, "pushNotifyData " + appPackage.getPackageName() + " : content is null")
            return
        }
        if (preMessage.get(appPackage.getPackageName()) != null && preMessage.get(appPackage.getPackageName())
            == content + deviceBean.devId
        ) {
            val timeIntervals = System.currentTimeMillis() - lastMessageTime
            L.d(TAG, "timeIntervals: $timeIntervals")
            if (lastMessageTime > 0 && timeIntervals < 5000) {
                L.e(TAG, "pushNotifyData return")
                return
            }
        }
        lastMessageTime = System.currentTimeMillis()
        preMessage[appPackage.getPackageName()] = content + deviceBean.devId
        // A failure while reading the schema is swallowed and treated like a missing schema:
        // nothing is sent.
        var schemaMap: Map<String, SchemaBean>? = null
        try {
            schemaMap = deviceBean.productBean?.schemaInfo?.getSchemaMap()
        } catch (e: Exception) {
        }
        if (null == schemaMap) {
            return
        }
        val dps = deviceBean.dps
        if (dps != null) {
            for (key in dps.keys) {
                if (schemaMap.containsKey(key)) {
                    val schemaBean = schemaMap[key]
                    if (schemaBean!= null&&TextUtils.equals(schemaBean.code, BRACELET_DP_KEY)) {
                        // Only string values are checked; other types skip this data point.
                        val value = dps[key] as? String
                        if (value != null) {
                            L.i(
                                TAG,
                                "dps  value= $value  device=${deviceBean.name} devId=${deviceBean.devId}"
                            )
                           if (FormatUtils.isAppPackageMessage(appPackage, value)){
                               val systemPushData = FormatUtils.parseNotice(content, appPackage, phone)
                               publishTransferData(deviceBean.devId,systemPushData)
                           }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the io thread 1000 ms after onResult. A repeat is dropped when
     * FormatUtils.isRepeatData() is true and both play state and title match the last push. The
     * payload is the state digit followed by at most 100 title characters: a playing track with a
     * 130-character title gives "1" plus its first 100 characters.
     */
    internal fun pushMusicData(
        content: String,
        deviceBean: DeviceBean
    ) {
        val isMusicActive = if (AudioController.instance.isMusicActive) 1 else 0
        L.i(TAG, "isMusicActive: $isMusicActive")
        if (FormatUtils.isRepeatData() && preMusicActive == isMusicActive
            && TextUtils.equals(content, preMusicName)
        ) {
            return
        }
        if (TextUtils.isEmpty(content)) {
            L.e(TAG, "music title is null")
            return
        }
        var value = ""
        preMusicActive = isMusicActive
        preMusicName = content
        if (content.length > 100) {
            value = "${preMusicActive}${content.substring(0, 100)}"
        } else {
            value = "${preMusicActive}${content}"
        }
        L.i(TAG, "dps device=${deviceBean.name} devId=${deviceBean.devId}")
        try {
            val systemPushData = FormatUtils.parseNotice(value, AppPackage.Music, "")
            publishTransferData(deviceBean.devId,systemPushData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends "current:max", for example volume 7 of 15 as "7:15", and skips when the level equals
     * the one recorded after the last Volume event.
     */
    private fun pushVolumeData(deviceBean: DeviceBean) {
        if (preSteamVolume == AudioController.instance.currentVolume) {
            return
        }
        val value ="${AudioController.instance.currentVolume}:${AudioController.instance.maxVolume}"
        L.i(TAG, "dps  device=${deviceBean.name} devId=${deviceBean.devId}")
        try {
            val systemPushData = FormatUtils.parseNotice(value, AppPackage.Volume, "")
            publishTransferData(deviceBean.devId,systemPushData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The result of the publish is ignored, and nothing is sent when the BLE plugin is
     * unavailable.
     */
    private fun publishTransferData(deviceId: String, data: ByteArray) {
        L.i(TAG, "publishTransferData=" + FormatUtils.bytesToHexString(data, ":"))
        bleManager?.let {
            it.publishTransferData(deviceId, data, object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                }

                override fun onSuccess() {
                }
            })
        }

    }

    /**
     * Adds only devIds not yet in the map whose category matches. The BLE transfer listener is not
     * registered here but in onStatusChanged once the device is online.
     */
    private fun registerTransferListener(deviceBean: DeviceBean?) {
        deviceBean ?: return
        if (listenerMap[deviceBean.devId] == null && deviceBean.deviceCategory == CATEGORY_BRACELET) {
            val tuyaDevice = TuyaOSDevice.newDeviceInstance(deviceBean.devId)
            listenerMap[deviceBean.devId] = tuyaDevice
            tuyaDevice.registerDevListener(iDevListener)
            L.d(TAG, "registerTransferListener devId: ${deviceBean.devId}")
        }
        L.d(TAG, "registerTransferListener listenerMap: " + listenerMap.size)
    }

    /**
     * Unregisters every entry, then empties the map, so registerTransferListener can register the
     * same devices again afterwards.
     */
    private fun unregisterTransferListener() {
        val it = listenerMap.iterator()
        while (it.hasNext()) {
            val entry = it.next() as Map.Entry<String, ITuyaDevice?>
            val value = entry.value
          bleManager?.let { it.unregisterTransferListener(entry.key, bleListener) }
            value?.unRegisterDevListener()
        }
        listenerMap.clear()
    }

    private val iDevListener: IDevListener = object : IDevListener {
        override fun onDpUpdate(devId: String, dpStr: String) {

        }

        override fun onRemoved(devId: String) {
        }

        // Online starts the services (only the first time) and then listens for this device's BLE
        // data; offline only stops listening, and the services keep running.
        override fun onStatusChanged(devId: String, online: Boolean) {
            L.d(TAG, "devId: $devId, online: $online")
            if (online) {
                startCreate()
                bleManager?.registerTransferListener(devId, bleListener)
            } else {
                bleManager?.unregisterTransferListener(devId, bleListener)
            }
        }

        override fun onNetworkStatusChanged(devId: String, status: Boolean) {

        }

        override fun onDevInfoUpdate(devId: String) {

        }
    }
    private val bleListener = object : OnBleDataTransferListener {
        override fun onReceive(bs: ByteArray) {
            processBleData(bs)
        }
    }

    /**
     * Listeners are set before each service starts, and the application context is used for the
     * starts.
     */
    private fun startCreate() {
        L.d(TAG, "isCreateService: $isCreateService")
        if (!isCreateService) {
            isCreateService = true
            phoneService.setResultListener(this)
            notifyService.setResultListener(this)
            mmsService.setResultListener(this)
            phoneService.startService(MicroContext.getApplication())
            notifyService.startService(MicroContext.getApplication())
            mmsService.startService(MicroContext.getApplication())
            addTimeReceiver()
        }
    }

    /**
     * Each time callback publishes the system time to every devId in listenerMap, including
     * devices currently offline.
     */
    private fun addTimeReceiver() {
        if (timeChangeService != null) {
            timeChangeService?.init()
        }
        timeChangeService?.addCallback(object : TimeChangeService.Callback() {
            override fun run() {
                val it: Iterator<String> = listenerMap.keys.iterator()
                while (it.hasNext()) {
                    val key = it.next() as String
                   bleManager?.let {
                        it.publishSystemTimeWithDeviceId(key)
                   }
                }
            }
        })
    }


    /**
     * Types that match no branch are ignored; PHONE rejects the current call and the rest map to
     * AudioController actions.
     */
    private fun processBleData(data: ByteArray) {
        L.d(TAG, FormatUtils.bytesToHexString(data, ":"))
        if (BlePushPackage.PHONE == BlePushPackage.Companion.getBleType(data)) {
            PhoneHelper.get().rejectCall(MicroContext.getApplication())
        } else if (BlePushPackage.MUSIC_PREVIOUS == BlePushPackage.Companion.getBleType(data)
        ) {
            AudioController.instance.musicPrevious()
        } else if (BlePushPackage.MUSIC_PLAY_PAUSE == BlePushPackage.Companion.getBleType(
                data
            )
        ) {
            AudioController.instance.musicPlayPause()
        } else if (BlePushPackage.MUSIC_NEXT == BlePushPackage.Companion.getBleType(data)) {
            AudioController.instance.musicNext()
        } else if (BlePushPackage.MUSIC_STOP == BlePushPackage.Companion.getBleType(data)) {
            AudioController.instance.musicStop()
        } else if (BlePushPackage.MUSIC_PLAY == BlePushPackage.Companion.getBleType(data)) {
            AudioController.instance.musicPlay()
        } else if (BlePushPackage.VOLUME_UP == BlePushPackage.Companion.getBleType(data)) {
            AudioController.instance.volumeUp()
        } else if (BlePushPackage.VOLUME_DOWN == BlePushPackage.Companion.getBleType(data)) {
            AudioController.instance.volumeDown()
        }
    }

    /**
     * Resolved on each access; when null, every BLE publish and listener change is skipped.
     */
    private val bleManager: ITuyaBleManager?
        get() {
            val iTuyaBlePlugin = PluginManager.service(
                ITuyaBlePlugin::class.java
            )
            return iTuyaBlePlugin?.tuyaBleManager
        }

    /**
     * Looked up on every access. Null when the home plugin is unavailable, and onResult then has
     * no device bean and skips every device.
     */
    private val dataInstance: ITuyaHomeDataManager?
        get() {
            val iTuyaHomePlugin = PluginManager.service(
                ITuyaHomePlugin::class.java
            )
            return iTuyaHomePlugin?.dataInstance
        }




}
