/*
 * Builds and manages the camera grid behind a multi-camera preview panel. It gathers cameras
 * either from the current home's device list or from a fixed list of gateway sub-device ids, pads
 * them with placeholder entries to fill whole pages, and lays each page out. Data flows from
 * initCameraList, run off the main thread by initData, into updateCameraList, which pads the list
 * through vacancyDeviceList, lays it out through sortMultiCameraShow and picks the focused camera.
 * Room filtering, grid changes and full-screen switching all reshape the same mMultiCameraList, so
 * totalSize must be set before any of them run. Recording, mute, snapshot, talk, PTZ and focus act
 * on whichever camera is focused, and their results, like the events received from the SDK event
 * bus, reach the presenter as handler messages.
 */
package com.tuya.smart.ipc.camera.multipanel.model

import android.content.Context
import android.text.TextUtils

import com.tuya.sdk.core.PluginManager
import com.tuya.smart.android.base.TuyaSmartSdk
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.camera.base.HomeDataManagerUtil
import com.tuya.smart.camera.base.utils.FamilyManagerUtils
import com.tuya.smart.camera.base.utils.MessageUtil
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import com.tuya.smart.camera.devicecontrol.mode.CameraFocus
import com.tuya.smart.camera.devicecontrol.mode.PTZDirection
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P
import com.tuya.smart.camera.utils.IPCCameraUtils
import com.tuya.smart.camera.utils.event.CameraNotifyEvent
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.bean.RoomBean
import com.tuya.smart.interior.api.ITuyaDevicePlugin
import com.tuya.smart.ipc.camera.multipanel.bean.MutilCamera
import com.tuya.smart.ipc.camera.multipanel.utils.CameraMultiUtil
import com.tuya.smart.sdk.bean.DeviceBean

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Registers itself on the SDK event bus at construction, so onDestroy must run to unregister it.
 */
class CameraMutliPanelModel(
    context: Context,
    homeId: Long,
    private val mSubDeviceIds: List<String>?,
    private val mDevId: String?,
    handler: SafeHandler
) : BaseModel(context, handler), IMutliPanelModel, CameraNotifyEvent {

    /**
     * 0 means no home was passed in; initCameraList then replaces it with the current home id.
     */
    private var mHomeId: Long = 0
    /**
     * True when mSubDeviceIds is non-empty, meaning the grid shows the given sub-devices instead
     * of home devices. It is decided in initCameraList and then chooses the focus rule in
     * updateCameraList.
     */
    var isIPCGateWay: Boolean = false
        private set
    /**
     * The camera whose focused flag is set; every control method acts on it. It is null when the
     * list is empty and after destroyCameras.
     */
    private var mCurrentFocusCameraDevice: MutilCamera? = null
    var roomBean: RoomBean? = null
        private set
    var homeBean: HomeBean? = null
        private set
    /**
     * 所有的摄像机列表
     */
    private val mMultiAllList = mutableListOf<MutilCamera>()
    /**
     * 当前显示的摄像机列表
     */
    private var mMultiCameraList = mutableListOf<MutilCamera>()
    /**
     * Placeholder entries from the most recent vacancyDeviceList call. getExistCameraMultiDevices
     * removes or re-adds these same objects, so they must be the ones currently in
     * mMultiCameraList.
     */
    private val mreNewMultiCameraList = mutableListOf<MutilCamera>()
    /**
     * Cameras on the page last passed to updateCurrentPageCameraList; disconnect and scroll-stop
     * act only on these.
     */
    private val mPreviewCameraList = mutableListOf<MutilCamera>()
    /**
     * Index into mMultiCameraList of the focused slot; lastPosition keeps the previous index and
     * is updated only by setFocusMutliCamera.
     */
    private var currentPosition = 0
    private var lastPosition = 0
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * 每个页面可以放的摄像机总个数
     */
    private var totalSize = 0
    /**
     * Grid shape of one page; setGridConfig keeps totalSize equal to columnNumb * rowNumb.
     */
    private var columnNumb = 0
    private var rowNumb = 0

    /**
     * initData runs on the io scheduler, and starts only after the grid defaults are set.
     */
    init {
        mHomeId = homeId
        TuyaSmartSdk.getEventBus().register(this)
        //支持的最大页面展示规格
        totalSize = 1
        columnNumb = 1
        rowNumb = 1
        initData()
    }

    fun initData() {
        // The emitter gets onNext only when initCameraList returns without throwing, so after a
        // failure the trace is printed and message 3104 is never sent.
        val subscribe = Observable.create(ObservableOnSubscribe<String> { emitter ->
            try {
                initCameraList()
                emitter.onNext("init data Success")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<String> { mHandler.sendEmptyMessage(3104) })
        // Kept so onDestroy can dispose the subscription, which drops the handler callback if the
        // build is still running.
        mCompositeDisposable.add(subscribe)
    }

    override fun getCameraList(): List<MutilCamera> {
        // Includes placeholder entries, in the current layout order.
        return mMultiCameraList
    }

    /**
     * Pages are 1-based: index i sits on page i / totalSize + 1, so with totalSize 4, page 2 takes
     * indices 4 to 7. The totalSize argument is used here, not the field.
     */
    override fun updateCurrentPageCameraList(page: Int, totalSize: Int) {
        mPreviewCameraList.clear()
        for (i in mMultiCameraList.indices) {
            if (i / totalSize + 1 == page) {
                val multiCamera = mMultiCameraList[i]
                // The preview list is cleared first, so only the last requested page is held, and
                // each camera gets its P2P listener registered as it joins.
                multiCamera.registerOnP2pCameraListener()
                mPreviewCameraList.add(multiCamera)
            }
        }
    }

    /**
     * The page argument is not read; every camera from the last updateCurrentPageCameraList call
     * is deinitialised.
     */
    override fun disconnectCurrentPageCamera(page: Int) {
        for (i in mPreviewCameraList.indices) {
            mPreviewCameraList[i].deinit()
        }
    }

    override fun stopWhenScroll(page: Int) {
        for (camera in mPreviewCameraList) {
            camera.stopWhenScroll()
        }
    }

    /**
     * Only moves currentPosition; the focused flags, mCurrentFocusCameraDevice and lastPosition
     * are untouched, and a null position throws.
     */
    override fun changeLastFocusMultiCamera(position: Int?) {
        currentPosition = position!!
    }

    /**
     * A null room shows every camera. Otherwise each room device is mapped to its existing
     * MutilCamera, and devices that are not cameras drop out because getCameraBean finds no match
     * for them.
     */
    fun updateRoomBean(roomBean: RoomBean?) {
        this.roomBean = roomBean
        var deviceBeanList = mutableListOf<MutilCamera>()
        if (roomBean == null) {
            deviceBeanList.addAll(mMultiAllList)
        } else {
            if (roomBean.deviceList != null) {
                for (deviceBean in roomBean.deviceList) {
                    val cameraBean = getCameraBean(deviceBean)
                    if (cameraBean != null) {
                        deviceBeanList.add(cameraBean)
                    }
                }
            }
        }
        // updateCameraList takes the new list as mMultiCameraList, pads it, lays it out and
        // refocuses; 3104 then goes to the handler.
        updateCameraList(deviceBeanList)
        mHandler.sendEmptyMessage(3104)
    }

    /**
     * Linear search by devId that returns the first matching MutilCamera from mMultiAllList. The
     * returned object is shared, so state set on it, such as originPosition, shows in every list
     * that holds it.
     */
    private fun getCameraBean(dev: DeviceBean?): MutilCamera? {
        for (i in mMultiAllList.indices) {
            if (mMultiAllList[i].deviceBean?.devId == dev?.devId) {
                return mMultiAllList[i]
            }
        }
        return null
    }

    private fun initCameraList(): List<MutilCamera> {
        // Null or empty sub-device ids select home mode; any ids select gateway mode.
        if (mSubDeviceIds == null || mSubDeviceIds.isEmpty()) {
            isIPCGateWay = false
            if (mHomeId == 0L) {
                mHomeId = FamilyManagerUtils.getCurrentHomeId()
            }
            val tuyaHomeDataManager = HomeDataManagerUtil.getDataInstance()
            homeBean = tuyaHomeDataManager?.getHomeBean(mHomeId)
            val deviceBeanList: MutableList<DeviceBean>? = homeBean?.deviceList
            // deviceFilter marks the sub-devices to hide. They are removed before the loop, so
            // channelId below counts positions in the filtered list.
            val list = deviceBeanList?.filter { deviceFilter(it) }
            list?.let {
                deviceBeanList?.removeAll(it)
            }
            if (deviceBeanList != null && deviceBeanList.size > 0) {
                val size = deviceBeanList.size

                for (i in 0 until size) {
                    val deviceBean = deviceBeanList[i]
                    // Only category "sp" devices become cameras, and channelId keeps their index
                    // in the filtered list: for [light, camera, camera] the cameras get channelIds
                    // 1 and 2.
                    if ("sp" == deviceBean?.productBean?.category) {
                        val mutilCamera = MutilCamera()
                        mutilCamera.deviceBean = deviceBean
                        mutilCamera.channelId = i
                        mMultiAllList.add(mutilCamera)
                    }
                }
            }
            if (mMultiAllList.size == 0) {
                return mMultiAllList
            }
            // The order comes from MutilCamera's own comparison; gateway entries keep the order of
            // mSubDeviceIds.
            mMultiAllList.sort()
        } else {
            isIPCGateWay = true
            var i = 0
            val intValue = mSubDeviceIds.size
            while (i < intValue) {
                mSubDeviceIds[i].let {
                    // The lookup may return null; the entry is added anyway, with channelId equal
                    // to its index in mSubDeviceIds.
                    val dev =
                        TuyaIPCSdk.getHomeProxy()?.getDataInstance()?.getDeviceBean(it)
                    val mutilCamera = MutilCamera()
                    mutilCamera.deviceBean = dev
                    mutilCamera.channelId = i

                    mMultiAllList.add(mutilCamera)
                }
                i++
            }
            if (mMultiAllList.size == 0) {
                return mMultiAllList
            }
        }
        // A separate list is handed to updateCameraList so the padding added there does not go
        // into mMultiAllList.
        val camera: MutableList<MutilCamera> = mutableListOf()
        camera.addAll(mMultiAllList)
        updateCameraList(camera)
        return camera
    }

    /**
     * mMultiCameraList must be assigned first, because vacancyDeviceList reads its size to decide
     * how many placeholders to add. originPosition is then renumbered over cameras and
     * placeholders together, and every focused flag is cleared before one is set.
     */
    private fun updateCameraList(cameraList: MutableList<MutilCamera>) {
        this.mMultiCameraList = cameraList
        mMultiCameraList.addAll(vacancyDeviceList())
        for (i in mMultiCameraList.indices) {
            mMultiCameraList[i].originPosition = i
            mMultiCameraList[i].focused = false
        }
        sortMultiCameraShow(false)
        if (isIPCGateWay) {
            // Gateway mode always focuses the first slot, or none when the list is empty.
            mCurrentFocusCameraDevice = mMultiCameraList.firstOrNull()
            currentPosition = 0
        } else {
            if (mMultiCameraList.size > 0) {
                // The first entry is focused unless mDevId matches another entry.
                mCurrentFocusCameraDevice = mMultiCameraList[0]
                currentPosition = 0
                for (i in mMultiCameraList.indices) {
                    if (mDevId == null) {
                        break
                    }
                    if (mDevId == mMultiCameraList[i].devId) {
                        mCurrentFocusCameraDevice = mMultiCameraList[i]
                        currentPosition = i
                        break
                    }
                }
            } else {
                mCurrentFocusCameraDevice = null
            }
        }
        if (mCurrentFocusCameraDevice != null) {
            mCurrentFocusCameraDevice!!.focused = true
        }
    }

    /**
     * Counts the placeholders that fill the last page. With totalSize 4 and 6 cameras, 6 % 4 = 2,
     * so 2 placeholders make 8 slots; with 8 or 0 cameras the result equals totalSize and nothing
     * is added. totalSize must be positive.
     */
    private fun vacancyDeviceList(): MutableList<MutilCamera> {
        mreNewMultiCameraList.clear()
        val deviceSzize = mMultiCameraList.size
        val result = totalSize - deviceSzize % totalSize
        if (result != totalSize) {
            for (i in 1..result) {
                val mutilCamera = MutilCamera()
                // Every placeholder from one call gets the same desplayOrder, the list size before
                // padding, and is marked invalid.
                mutilCamera.desplayOrder = mMultiCameraList.size
                mutilCamera.invalid = true
                mreNewMultiCameraList.add(mutilCamera)
            }
        }
        return mreNewMultiCameraList
    }


    /**
     * True means the device is hidden. That applies to an infrared sub-device, or to an "sp"
     * device with a parent id, when its mesh parent's product does not allow display in lists.
     */
    private fun deviceFilter(dev: DeviceBean): Boolean {

        if (dev.isInfraredSubDev && !isSubDevAttrSupportShow(dev)) {
            return true
        }

        return isIPCSubDevice(dev) && !isSubDevAttrSupportShow(dev)
    }

    /**
     * False when meshId is empty, when the plugin or the mesh device is missing, or when the
     * product flag is off.
     */
    private fun isSubDevAttrSupportShow(dev: DeviceBean): Boolean {
        val meshId = dev.meshId
        val devicePlugin = PluginManager.service(
            ITuyaDevicePlugin::class.java)
        return if (!TextUtils.isEmpty(meshId)) {
            val deviceBean = devicePlugin?.dataInstance?.getDeviceBean(meshId)
            deviceBean != null && deviceBean.productBean != null && deviceBean.productBean.isInfraredSubDevDisplayInList
        } else false
    }

    private fun isIPCSubDevice(dev: DeviceBean): Boolean {
        return dev.productBean.category == "sp" && !TextUtils.isEmpty(dev.parentId)
    }

    /**
     * First restores originPosition order. When full is false, each page's slots are mapped
     * through CameraMultiUtil.list(rowNumb, columnNumb): the slot at offset i on page p gets
     * position (p-1)*totalSize + listPosition[i], and the list is then sorted by position. pageNum
     * uses integer division, so a trailing partial page keeps its old positions.
     */
    private fun sortMultiCameraShow(full: Boolean) {//mMultiCameraList originPosition 固定
        if (mMultiCameraList.size > 1) {
            mMultiCameraList.sortWith(compareBy { it.originPosition })
        }

        if (!full) {
            val pageNum = mMultiCameraList.size / totalSize
            for (page in 1..pageNum) {
                val listPosition = CameraMultiUtil.list(rowNumb, columnNumb)
                for (i in listPosition.indices) {
                    mMultiCameraList[(page - 1) * totalSize + i].position =
                        (page - 1) * totalSize + listPosition[i]
                }
            }

            if (mMultiCameraList.size > 1) {
                mMultiCameraList.sortWith(compareBy { it.position })
            }
        }
    }

    /**
     * Null or out-of-range positions give an empty string here, while getCameraDeviceId gives null
     * for out-of-range positions and throws on a null one.
     */
    override fun getMutliDeviceId(position: Int?): String? {
        return if (position != null && mMultiCameraList.size > position && position >= 0) {
            mMultiCameraList[position].devId
        } else {
            ""
        }
    }

    override fun getCurrentCameraDevice(): MutilCamera? {
        return mCurrentFocusCameraDevice
    }


    /**
     * Rounds size / totalSize up: 5 slots with totalSize 4 give 2 pages.
     */
    override fun getViewPageCount(): Int {
        return if (mMultiCameraList.size % totalSize == 0)
            mMultiCameraList.size / totalSize
        else mMultiCameraList.size / totalSize + 1
    }

    override fun getLastFocusPostion(): Int {
        return lastPosition
    }

    override fun getCurrentFocusPostion(): Int {
        return currentPosition
    }

    /**
     * viewType 2 restores origin order and removes the placeholders by identity. Any other
     * viewType appends the current placeholders and lays the pages out again.
     */
    override fun getExistCameraMultiDevices(viewType: Int): List<MutilCamera> {
        if (viewType == 2) { //全屏预览
            sortMultiCameraShow(true)
            mMultiCameraList.removeAll(mreNewMultiCameraList)
        } else {
            mMultiCameraList.addAll(mreNewMultiCameraList)
            sortMultiCameraShow(false)
        }
        return mMultiCameraList
    }

    /**
     * lastPosition takes the old index before currentPosition changes. The old camera is unfocused
     * in every case, but a new one is focused only for an in-range index; otherwise
     * mCurrentFocusCameraDevice still points at the old, now unfocused camera. A null position
     * throws.
     */
    override fun setFocusMutliCamera(position: Int?) {
        lastPosition = currentPosition
        currentPosition = position!!
        if (mCurrentFocusCameraDevice != null) {
            mCurrentFocusCameraDevice!!.focused = false
        }
        if (position < mMultiCameraList.size && position >= 0) {
            mCurrentFocusCameraDevice = mMultiCameraList[position]
            if (mCurrentFocusCameraDevice != null) {
                mCurrentFocusCameraDevice!!.focused = true
            }
        }
    }

    override fun isRecording(): Boolean? {
        return mCurrentFocusCameraDevice?.isRecording
    }

    /**
     * Does nothing unless the focused camera is recording. Both callbacks clear isRecording on
     * whichever camera is focused when they run. 2020 is sent only when isCallback is true, with
     * arg 0 and the data on success, or 1 on failure.
     */
    override fun stopRecordLocalMp4(isCallback: Boolean) {
        if (mCurrentFocusCameraDevice?.isRecording == true) {
            mCurrentFocusCameraDevice?.cameraP2P?.stopRecordLocalMp4(
                object : OperationDelegateCallBack {
                    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                        if (mCurrentFocusCameraDevice != null) {
                            mCurrentFocusCameraDevice!!.isRecording = false
                        }
                        if (isCallback)
                            mHandler.sendMessage(
                                MessageUtil.getMessage(
                                    2020,
                                    0, data
                                )
                            )
                    }

                    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                        if (mCurrentFocusCameraDevice != null) {
                            mCurrentFocusCameraDevice!!.isRecording = false
                        }
                        if (isCallback)
                            mHandler.sendMessage(
                                MessageUtil.getMessage(
                                    2020,
                                    1
                                )
                            )
                    }
                })
        }
    }

    /**
     * Success marks the focused camera as recording and sends 2019; failure clears the flag and
     * sends 2018. No message is sent when there is no focused camera or no P2P object.
     */
    override fun startRecordLocalMp4(videoPath: String) {
        System.currentTimeMillis()
        mCurrentFocusCameraDevice?.cameraP2P?.startRecordLocalMp4(
            videoPath,
            mContext,
            object : OperationDelegateCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                    if (mCurrentFocusCameraDevice != null) {
                        mCurrentFocusCameraDevice!!.isRecording = true
                    }
                    mHandler.sendEmptyMessage(2019)
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                    if (mCurrentFocusCameraDevice != null) {
                        mCurrentFocusCameraDevice!!.isRecording = false
                    }
                    mHandler.sendEmptyMessage(2018)
                }
            })
    }

    /**
     * Toggles: a muteValue of 1 requests 0, and any other value requests 1. The stored muteValue
     * is parsed from the callback data, not taken from the requested value.
     */
    override fun setMute() {
        val muteMode =
            if (mCurrentFocusCameraDevice != null && mCurrentFocusCameraDevice!!.muteValue == 1) 0 else 1
        mCurrentFocusCameraDevice?.cameraP2P?.setMute(ICameraP2P.PLAYMODE.LIVE, muteMode, object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                val muteMode = java.lang.Integer.valueOf(data!!)
                if (mCurrentFocusCameraDevice != null) {
                    mCurrentFocusCameraDevice!!.muteValue = muteMode
                }
                mHandler.sendMessage(
                    MessageUtil.getMessage(2024, 0, muteMode)
                )
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                mHandler.sendMessage(
                    MessageUtil.getMessage(2024, 1)
                )
            }
        })
    }

    /**
     * A null mute value skips the call and sends no message; otherwise the result is reported
     * through 2024, as in setMute().
     */
    override fun setMute(playmode: ICameraP2P.PLAYMODE, mute: Int?) {
        if (mute != null) {
            mCurrentFocusCameraDevice?.cameraP2P?.setMute(
                playmode, mute,
                object : OperationDelegateCallBack {
                    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                        val muteMode = java.lang.Integer.valueOf(data!!)
                        if (mCurrentFocusCameraDevice != null) {
                            mCurrentFocusCameraDevice!!.muteValue = muteMode
                        }

                        mHandler.sendMessage(
                            MessageUtil.getMessage(
                                2024, 0,
                                muteMode
                            )
                        )
                    }

                    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                        mHandler.sendMessage(
                            MessageUtil.getMessage(
                                2024,
                                1
                            )
                        )
                    }
                })
        }
    }

    override fun getMute(): Int? {
        return mCurrentFocusCameraDevice?.muteValue
    }

    /**
     * The file path is built from the focused camera's devId. 2017 carries arg 0 and the callback
     * data on success, or 1 on failure.
     */
    override fun snapshot() {
        val filePath = IPCCameraUtils.recordSnapshotPath(
            mCurrentFocusCameraDevice?.devId
        )
        mCurrentFocusCameraDevice?.cameraP2P?.snapshot(
            filePath,
            mContext,
            ICameraP2P.PLAYMODE.LIVE,
            object : OperationDelegateCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            2017,
                            0, data
                        )
                    )
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            2017,
                            1
                        )
                    )
                }
            })
    }

    /**
     * 2022 signals that talk started and 2021 signals failure; stopTalk uses 2021 for its failure
     * as well.
     */
    override fun startTalk() {
        mCurrentFocusCameraDevice?.cameraP2P?.startAudioTalk(object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                mHandler.sendEmptyMessage(2022)
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                mHandler.sendEmptyMessage(2021)
            }

        })
    }

    override fun isTalking(): Boolean? {
        return mCurrentFocusCameraDevice?.cameraP2P?.isTalking
    }

    /**
     * 2023 or 2021 is sent only when isCallback is true.
     */
    override fun stopTalk(isCallback: Boolean) {
        mCurrentFocusCameraDevice?.cameraP2P?.stopAudioTalk(object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                if (isCallback)
                    mHandler.sendEmptyMessage(2023)
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                if (isCallback)
                    mHandler.sendEmptyMessage(2021)
            }
        })
    }

    /**
     * PTZ and focus calls go straight to the focused camera and are ignored when no camera is
     * focused.
     */
    override fun startPtz(direction: PTZDirection) {
        mCurrentFocusCameraDevice?.startPtz(direction)
    }

    override fun stopPtz() {
        mCurrentFocusCameraDevice?.stopPtz()
    }

    override fun setFocus(value: CameraFocus) {
        mCurrentFocusCameraDevice?.setFocus(value)
    }

    override fun stopFocus() {
        mCurrentFocusCameraDevice?.stopFocus()
    }

    override fun getCameraDeviceId(position: Int?): String? {
        return if (position!! >= 0 && position < mMultiCameraList.size)
            mMultiCameraList[position].devId
        else null
    }

    override fun issupportFocus(): Boolean? {
        return mCurrentFocusCameraDevice?.isSupportFocus
    }

    override fun issupportPtz(): Boolean? {
        return mCurrentFocusCameraDevice?.isSupportPTZ
    }

    /**
     * Turns bus events into handler messages. A started NVR preview sends 10001 with arg 0 when
     * status is 1, or 1 otherwise. A stopped connection forwards obj in 10002, sleep forwards the
     * devId in 10003, and a frame change stops any recording with a callback. Other actions are
     * ignored.
     */
    override fun onEventMainThread(notifyModel: CameraNotifyModel?) {
        val action = notifyModel?.action
        if (notifyModel == null || action == null) {
            return
        }
        when (action) {
            CameraNotifyModel.ACTION.NVR_PREVIEW -> {
                if (notifyModel.subAction == CameraNotifyModel.SUB_ACTION.START) {
                    val status = notifyModel.status
                    if (status == 1) {
                        mHandler.sendMessage(
                            MessageUtil.getMessage(
                                10001,
                                0
                            )
                        )
                    } else {
                        mHandler.sendMessage(
                            MessageUtil.getMessage(
                                10001,
                                1
                            )
                        )
                    }
                }
            }

            CameraNotifyModel.ACTION.CONNECT -> {
                if (notifyModel.subAction == CameraNotifyModel.SUB_ACTION.STOP) {
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10002,
                            notifyModel.obj
                        )
                    )
                }
            }

            CameraNotifyModel.ACTION.SLEEP -> {
                mHandler.sendMessage(MessageUtil.getMessage(10003, notifyModel.devId))
            }
            CameraNotifyModel.ACTION.FRAME_CHANGED -> {
                stopRecordLocalMp4(true)
            }
            else -> {
            }
        }
    }

    /**
     * An exception from one camera ends the loop for the rest, but it is caught, so the focused
     * camera is still destroyed and both lists are still cleared.
     */
    override fun destroyCameras() {
        try {
            for (camera in mMultiAllList) {
                camera.destroyCamera()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

        if (mCurrentFocusCameraDevice != null) {
            mCurrentFocusCameraDevice!!.destroyCamera()
            mCurrentFocusCameraDevice = null
        }
        mMultiAllList.clear()
        mMultiCameraList.clear()
    }

    /**
     * Unregisters from the event bus first, so no further event reaches the destroyed cameras,
     * then disposes the pending list build.
     */
    override fun onDestroy() {
        TuyaSmartSdk.getEventBus().unregister(this)
        destroyCameras()
        mCompositeDisposable.dispose()
    }

    override fun getCurrentCameraDeviceName(): String {
        // Requires a focused camera with a non-null name; otherwise the !! throws.
        return mCurrentFocusCameraDevice?.deviceBean?.name!!
    }

    /**
     * getExistCameraMultiDevices(2) strips the old placeholders first, which must happen before
     * vacancyDeviceList replaces mreNewMultiCameraList. The list is then padded for the new size
     * and renumbered: 5 cameras in a 2x2 grid get 3 placeholders, making 2 pages.
     */
    fun setGridConfig(column: Int, row: Int) {
        columnNumb = column
        rowNumb = row
        totalSize = column * row
        getExistCameraMultiDevices(2)
        mMultiCameraList.addAll(vacancyDeviceList())

        for (i in mMultiCameraList.indices) {
            mMultiCameraList[i].originPosition = i //each page will use originPosition
        }

        // A 1x1 grid skips the per-page layout and keeps origin order.
        sortMultiCameraShow(if(totalSize == 1) true else false)
    }
}
