/*
 * Keeps a BLE device's timers in step with the cloud, and sends each cloud-side delete or status
 * change to the device over a transparent BLE channel. A sync loads the cloud list and sends a
 * read command. The device replies with alarm ids and CRC32 values, which are checked against
 * CRC32 values computed from the cloud timers. The mismatches become a queue of delete and set
 * commands, sent one per device acknowledgement. For a delete or status change, the superclass
 * makes the cloud change first. A LiveData observer then either reports success directly or sends
 * the BLE command and waits for the device reply. mAction and mDevId are shared state that decide
 * which replies are handled, and onDestroy must run to unregister the listener and observers.
 */
package com.tuya.smart.timer.usecase

import androidx.lifecycle.Observer
import com.tuya.smart.android.ble.api.DeviceDataBean
import com.tuya.smart.android.ble.api.OnBleSendChannelListener
import com.tuya.smart.android.ble.api.OnBleToDeviceListener
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.device.bean.AlarmTimerBean
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.timer.usecase.util.BleProtocolUtil
import com.tuya.smart.timing.api.bean.BleTimerUTCBean
import com.tuya.smart.timing.api.callback.ITuyaSmartResultCallback
import com.tuya.smart.timing.api.enums.BleAlarmAction
import com.tuya.smart.timing.api.usecase.ITimerUseCase
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 定时ble设备
 *
 */
class BleTimerUseCases<D : AlarmTimerBean>(repository: ITimerUseCase.IRepository<D>?, callback: ITimerUseCase.ICallback?)
    : TimerUseCase<D>(repository, callback) {

    companion object {
        val TAG = BleTimerUseCases::class.simpleName
    }

    private val mRepository = repository

    private val mCallback = callback

    /**
     * The operation waiting for a device reply. The receive listener ignores every reply while
     * this is ACTION_NULL. It goes back to ACTION_NULL when an operation completes, when the
     * device returns an error status, and when publishing fails.
     */
    private var mAction = BleAlarmAction.ACTION_NULL

    private var mCloudDeleteSuccessObserver: Observer<List<String>>? = null

    private var mCloudUpdateStatusSuccessObserver: Observer<List<String>>? = null

    /**
     * Null means the sync has not yet received the read-command reply. Empty means no commands are
     * left. Otherwise it is a queue of commands taken from the front, one per acknowledgement.
     */
    private var mSyncCommandList: ArrayList<ByteArray>? = null

    /**
     * Set by each public operation. Replies carrying any other device id are dropped.
     */
    private var mDevId: String? = null

    /**
     * Timer ids from the latest cloud success, passed to the callback once the device acknowledges
     * the delete or modify command.
     */
    private var mTimerIds: List<String>? = null

    private var mDeviceBean: DeviceBean? = null

    /**
     * onSuccess only logs, because completion is judged from the device reply. onFailure resets
     * mAction so that a late reply is ignored.
     */
    private val mDevicePublishListener = object : OnBleSendChannelListener {
        override fun onSuccess() {
            L.e(TAG, "publish success")
        }

        override fun onFailure(code: Int, msg: String?) {
            L.e(TAG, "publish error")
            mAction = BleAlarmAction.ACTION_NULL
            mCallback?.deviceError(code, msg)
        }
    }

    private val mDeviceReceiveListener = object : OnBleToDeviceListener {
        override fun onReceive(devId: String?, bean: DeviceDataBean?) {
            if (mDevId == null || devId != mDevId) return
            if (mAction == BleAlarmAction.ACTION_NULL) return
            // The first byte of the parsed payload is a status, and 0 means success. For a sync,
            // the whole array goes to saveSyncCommand, which reads the count at index 1, the
            // length at index 2 and the entries from index 3.
            val bytes = BleProtocolUtil.INSTANCE.parserReceiveData(bean!!.data)
            if (bytes[0].toInt() == 0) when (mAction) {
                BleAlarmAction.ACTION_SYNC -> handleSyncReceive(true, bytes, bytes[0].toInt())

                BleAlarmAction.ACTION_MODIFY -> {
                    // If mTimerIds is null, nothing is reported and mAction keeps its value.
                    mTimerIds?.let {
                        mCallback?.bleUpdateStatusSuccess(it)
                        mAction = BleAlarmAction.ACTION_NULL
                    }
                }
                BleAlarmAction.ACTION_DELETE -> {
                    mTimerIds?.let {
                        mCallback?.bleDeleteSuccess(it)
                        mAction = BleAlarmAction.ACTION_NULL
                    }
                }
                else -> {
                }
            } else {
                // A nonzero status byte is passed as the error code and, in text form, as the
                // message.
                when (mAction) {
                    BleAlarmAction.ACTION_SYNC -> {
                        handleSyncReceive(false, null, bytes[0].toInt())
                    }
                    else -> {
                        mCallback?.deviceError(bytes[0].toInt(), bytes[0].toString())
                        mAction = BleAlarmAction.ACTION_NULL
                    }
                }
            }
        }
    }

    init {
        // Registered at construction and unregistered in onDestroy, so each instance needs
        // onDestroy to release the BLE manager's reference.
        mRepository?.getBleManager()?.registerBleRespListener(mDeviceReceiveListener)
    }

    /**
     * Flow: device lookup, online check, cloud list load, then the read command. The device reply
     * goes on in handleSyncReceive and saveSyncCommand.
     */
    override fun bleSyncData(devId: String?) {
        if (checkError(devId)) return
        mRepository?.getDeviceBean(devId!!)?.let {
            mDeviceBean = it
            mDevId = devId
            if (!it.isOnline) {
                mCallback?.deviceOffline()
                return
            }
            mRepository.getListData(devId, object : ITuyaSmartResultCallback<List<D>> {
                override fun onSuccess(result: List<D>?) {
                    timerList = result
                    mCallback?.newList(result ?: emptyList())
                    // Resetting to null makes handleSyncReceive treat the next successful reply as
                    // the read-command response.
                    mSyncCommandList = null
                    // Set before publishing so that the reply, which may come quickly, passes the
                    // ACTION_NULL check.
                    mAction = BleAlarmAction.ACTION_SYNC
                    publishDeviceData(devId, BleProtocolUtil.INSTANCE.getReadCommandBytes())
                }

                override fun onFailure(errorCode: String?, errorMsg: String?) {
                    mCallback?.error(errorCode, errorMsg ?: "load fail")
                }
            })
        }
    }

    override fun deleteSingleTimer(devId: String?, id: String) {
        if (checkError(devId)) return
        mRepository?.getDeviceBean(devId!!)?.let {
            mDeviceBean = it
            mDevId = devId
            if (!it.isOnline) {
                mCallback?.deviceOffline()
                return
            }

            // The cloud change is made first. The BLE command is only sent once the cloud reports
            // success through the observer.
            // The LiveData replays an earlier delete's ids on registration; those are skipped.
            val stale = mCloudDeleteSucceed.value
            super.deleteSingleTimer(devId, id)
            val previous = mCloudDeleteSuccessObserver
            mCloudDeleteSuccessObserver = Observer { t1 ->
                if (t1 === stale) return@Observer
                // When the device is cloud-online, no BLE command is sent, and success is reported
                // straight from the cloud result.
                if (mDeviceBean!!.isCloudOnline) {
                    mCallback?.bleDeleteSuccess(t1)
                    mCloudDeleteSucceed.removeObserver(mCloudDeleteSuccessObserver!!)
                } else {
                    mTimerIds = t1
                    mAction = BleAlarmAction.ACTION_DELETE
                    // Only the first id in the cloud result is sent to the device.
                    val bytes = BleProtocolUtil.INSTANCE.getDeleteCommandBytes(t1[0])
                    publishDeviceData(devId, bytes)
                    // The observer is removed once it has handled the result, on either path.
                    mCloudDeleteSucceed.removeObserver(mCloudDeleteSuccessObserver!!)
                }
            }
            // observeForever and removeObserver run on the main thread. The previous observer is
            // removed first, so at most one observer from this class stays registered per
            // LiveData.
            GlobalScope.launch(Dispatchers.Main) {
                previous?.let { mCloudDeleteSucceed.removeObserver(it) }
                mCloudDeleteSucceed.observeForever(mCloudDeleteSuccessObserver!!)
            }
        }
    }

    /**
     * Works like deleteSingleTimer. When the device is not cloud-online, CLOSE removes the timer
     * from the device with a delete command, and OPEN fetches the timer's UTC data and writes it
     * with a set command.
     */
    override fun updateSingleTimerStatus(devId: String?, id: String, status: TimerUpdateEnum) {
        if (checkError(devId)) return
        mRepository?.getDeviceBean(devId!!)?.let {
            mDeviceBean = it
            mDevId = devId
            if (!it.isOnline) {
                mCallback?.deviceOffline()
                return
            }

            val stale = mCloudUpdateStatusSucceed.value
            super.updateSingleTimerStatus(devId, id, status)
            val previous = mCloudUpdateStatusSuccessObserver
            mCloudUpdateStatusSuccessObserver = Observer<List<String>> { t1 ->
                if (t1 === stale) return@Observer
                if (mDeviceBean!!.isCloudOnline) {
                    mCallback?.bleUpdateStatusSuccess(t1)
                    mCloudUpdateStatusSucceed.removeObserver(mCloudUpdateStatusSuccessObserver!!)
                } else {
                    mTimerIds = t1
                    mAction = BleAlarmAction.ACTION_MODIFY
                    // For any other status value no command is sent, but mAction is still
                    // ACTION_MODIFY.
                    if (status == TimerUpdateEnum.CLOSE) {
                        val bytes = BleProtocolUtil.INSTANCE.getDeleteCommandBytes(t1[0])
                        publishDeviceData(devId, bytes)
                    } else if (status == TimerUpdateEnum.OPEN) {
                        setBleTimer(devId, t1[0])
                    }
                    mCloudUpdateStatusSucceed.removeObserver(mCloudUpdateStatusSuccessObserver!!)
                }
            }
            GlobalScope.launch(Dispatchers.Main) {
                previous?.let { mCloudUpdateStatusSucceed.removeObserver(it) }
                mCloudUpdateStatusSucceed.observeForever(mCloudUpdateStatusSuccessObserver!!)
            }
        }
    }

    private fun setBleTimer(devId: String?, id: String) {
        // A one-element list holding id, because getUTCTimerList takes a list.
        val ids = (0 until 1).mapTo(ArrayList(1)) { id }
        mRepository?.getUTCTimerList(devId!!, ids, object : ITuyaSmartResultCallback<BleTimerUTCBean?> {
            override fun onSuccess(result: BleTimerUTCBean?) {
                // Only the first returned timer is encoded. A null command is reported as an error
                // instead of being published.
                val bytes = BleProtocolUtil.INSTANCE.getSetCommandBytes(result?.timers?.get(0), mRepository?.getDeviceBean(devId))
                if (bytes == null){
                    mCallback?.error("", "null result")
                } else{
                    publishDeviceData(devId, bytes)
                }
            }

            override fun onFailure(errorCode: String?, errorMsg: String?) {
                mCallback?.error(errorCode, errorMsg ?: "load fail")
            }
        })
    }

    /**
     * 通过蓝牙下发指令
     */
    private fun publishDeviceData(devId: String?, data: ByteArray) {
        // The publish outcome comes back through mDevicePublishListener. The operation's result
        // comes separately through mDeviceReceiveListener.
        mRepository?.getBleManager()?.publishTransparentData(devId, data, mDevicePublishListener)
    }

    /**
     * 保存同步指令
     */
    private fun saveSyncCommand(devId: String, data: ByteArray) {
        // A fresh empty list marks that the read reply has arrived, so later replies go to the
        // send-next branch of handleSyncReceive.
        mSyncCommandList = ArrayList()
        val deviceAlarmIdList = ArrayList<ByteArray>()
        val deviceCrc32List = ArrayList<ByteArray>()
        val cloudCrc32List = ArrayList<ByteArray>()

        // timerNum is the signed count byte. bytesLength is masked to 0..255.
        val timerNum = data[1]
        val bytesLength = data[2].toInt() and 0xFF
        if (mDeviceBean == null) {
            mCallback?.syncBleDataComplete()
            return
        }
        // Example: with timerNum 2 and data[2] equal to 16, the 16 bytes after the header hold two
        // 8-byte entries. Entry i has a 4-byte alarm id at i*8..i*8+3 and a 4-byte CRC32 at
        // i*8+4..i*8+7.
        val dataList = data.copyOfRange(3, data.size)
        // A header that disagrees with the payload size ends the sync as complete, without sending
        // any command.
        if (dataList.size / 8 != timerNum.toInt() || dataList.size != bytesLength) {
            mCallback?.syncBleDataComplete()
            return
        }
        for (i in 0 until timerNum) {
            val deviceAlarmId = dataList.copyOfRange(i * 8, i * 8 + 4)
            val deviceCrc32 = dataList.copyOfRange(i * 8 + 4, (i + 1) * 8)
            deviceAlarmIdList.add(deviceAlarmId)
            deviceCrc32List.add(deviceCrc32)
        }
        // No id list is passed, unlike in setBleTimer.
        mRepository?.getUTCTimerList(devId, null, object : ITuyaSmartResultCallback<BleTimerUTCBean?> {
            override fun onSuccess(result: BleTimerUTCBean?) {
                // 未删除的云端定时,下标与cloudCrc32List一致
                val cloudTimers = ArrayList<BleTimerUTCBean.TimersUTCBean>()
                result?.timers?.forEach {
                    // Deleted cloud timers are left out, so any device entry matching one of them
                    // gets a delete command.
                    if (it.isDeleted == 1) return@forEach

                    val time = BleProtocolUtil.INSTANCE.parserTime(it.time)
                    val loops = BleProtocolUtil.INSTANCE.parserLoops(it.loops)
                    val id = BleProtocolUtil.INSTANCE.parserAlarmId(it.id)
                    val dps = BleProtocolUtil.INSTANCE.parserDps(it.dps, mDeviceBean)

                    // The CRC32 is computed over the parsed time, loops, id and dps, so a timer
                    // that is identical on both sides gives equal bytes.
                    val crc32 = BleProtocolUtil.INSTANCE.getCrc32Bytes(time, loops, id, dps)
                    cloudCrc32List.add(crc32)
                    cloudTimers.add(it)
                }

                // Device entries with no equal CRC in the cloud list are deleted by their device
                // alarm id. These commands are queued ahead of the set commands, so they are sent
                // first.
                compareCrc32(deviceCrc32List, cloudCrc32List).forEach {
                    val alarmID = deviceAlarmIdList[it]
                    val command = BleProtocolUtil.INSTANCE.getDeleteCommandBytes(alarmID)
                    mSyncCommandList!!.add(command)
                }

                // Cloud timers with no equal CRC on the device are written with set commands, and
                // null commands are dropped.
                compareCrc32(cloudCrc32List, deviceCrc32List).forEach {
                    val alarmTimer = cloudTimers[it]
                    val command = BleProtocolUtil.INSTANCE.getSetCommandBytes(alarmTimer, mDeviceBean)
                    command?.let { mSyncCommandList!!.add(it) }
                }
                judgeSyncCommand()

            }

            override fun onFailure(errorCode: String?, errorMsg: String?) {
                mCallback?.syncBleDataComplete()
            }
        })
    }

    /**
     * 处理蓝牙同步数据返回
     */
    private fun handleSyncReceive(isSuccess: Boolean, bytes: ByteArray?, byte: Int) {
        // 首次返回数据
        if (mSyncCommandList == null) {
            // The first successful sync reply carries the device's timer table. Any error status
            // before that ends the sync with deviceError.
            if (isSuccess && bytes != null) {
                saveSyncCommand(mDevId!!, bytes)
            } else {
                mCallback?.deviceError(byte, byte.toString())
                mAction = BleAlarmAction.ACTION_NULL
            }
            return
        }

        // 对比是否相同返回数据
        if (mSyncCommandList!!.isEmpty()) {
            // An acknowledgement with an empty queue means the last command has been applied, so
            // the sync completes.
            mCallback?.syncBleDataComplete()
            mAction = BleAlarmAction.ACTION_NULL
            return
        }

        // 列表非空时,发送下一条数据
        val bytes = mSyncCommandList!![0]
        mSyncCommandList!!.removeAt(0)
        publishDeviceData(mDevId, bytes)
    }

    /**
     * 判断同步指令是否为空
     */
    private fun judgeSyncCommand() {
        // 对比是否相同返回数据
        if (mSyncCommandList!!.size == 0) {
            // Called once the queue is built. It sends only the first command, and
            // handleSyncReceive sends the rest as each reply arrives.
            mCallback?.syncBleDataComplete()
            mAction = BleAlarmAction.ACTION_NULL
            return
        }

        // 列表非空时,发送下一条数据
        val bytes = mSyncCommandList!![0]
        mSyncCommandList!!.removeAt(0)
        publishDeviceData(mDevId, bytes)
    }

    /**
     * 对比两个列表是否存在不同
     *
     * @param list1 列表1
     * @param list2 列表2
     * @return 列表1不同下标
     */
    private fun compareCrc32(list1: List<ByteArray>,
                             list2: List<ByteArray>): List<Int> {
        // Returns the indexes of list1 entries that have no content-equal entry in list2.
        // Arrays.equals compares content, since ByteArray equality is by identity. Example: list1
        // [A,B] and list2 [B,C] give [0].
        val diffIndexes = ArrayList<Int>()
        for (i in list1.indices) {
            if (list2.any { Arrays.equals(list1[i], it) }) continue
            diffIndexes.add(i)
        }
        return diffIndexes
    }

    override fun onDestroy() {
        // Undoes the registration from init and removes any observer still waiting for a cloud
        // result.
        mRepository?.getBleManager()?.unRegisterBleRespListener(mDeviceReceiveListener)
        mCloudDeleteSuccessObserver?.also { mCloudDeleteSucceed.removeObserver(it) }
        mCloudUpdateStatusSuccessObserver?.also { mCloudUpdateStatusSucceed.removeObserver(it) }
    }

}
