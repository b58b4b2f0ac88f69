/*
 * Connects a multi-camera grid screen to its model. The screen's actions (record, snapshot, talk,
 * mute, PTZ, focus, paging) are passed to CameraMutliPanelModel, which gets the presenter's
 * handler so it can post results back. handleMessage then routes those results to the view by
 * message code. The grid size is kept here and in the model through setGridInfo, and
 * changeCameraByPage uses it to decide which cameras to disconnect and reload. Every view call is
 * null-checked, so messages that arrive after onDestroy clears the view do nothing.
 */
package com.tuya.smart.ipc.camera.multipanel.presenter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Message
import android.text.TextUtils
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.camera.base.pad.FakeConfigurator
import com.tuya.smart.camera.base.utils.UrlRouterUtils
import com.tuya.smart.camera.devicecontrol.mode.CameraFocus
import com.tuya.smart.camera.devicecontrol.mode.PTZDirection
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P
import com.tuya.smart.camera.utils.IPCCameraUtils
import com.tuya.smart.camera.utils.permission.PermissionChecker
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.bean.RoomBean
import com.tuya.smart.ipc.camera.multipanel.bean.MutilCamera
import com.tuya.smart.ipc.camera.multipanel.model.CameraMutliPanelModel
import com.tuya.smart.ipc.camera.multipanel.view.ICameraMutliView
import com.tuya.smart.ipc.camera.ui.R
import com.syteno.stencil.utils.CheckPermissionUtils

/**
 * Implementing FakeConfigurator lets orientation be switched by a flag as well as by a real
 * configuration change; both paths end in onConfigurationChanged.
 */
class CameraMutliPanelPresenter(context: Context?, intent: Intent, view: ICameraMutliView) : BasePresenter(context), FakeConfigurator {
    /**
     * Nullable because onDestroy sets it to null; it is also cast to Activity in talkClick, so it
     * must be an Activity when talk is used.
     */
    private var mContext: Context? = null
    private var mView: ICameraMutliView? = null
    private val mModel: CameraMutliPanelModel
    /**
     * These start at 0 but init sets both to 2, so totalCameraSize is 4 until setGridInfo changes
     * them.
     */
    private var cameraColumn: Int = 0
    private var cameraRow: Int = 0
    /**
     * Set to true in init and recomputed on each configuration change; only this class can write
     * it.
     */
    var isPortrait: Boolean = false
        private set

    fun getCameraDevices(): List<MutilCamera> {
        return mModel.cameraList
    }

    fun renewCameraDevices(viewType: Int): List<MutilCamera> {
        return mModel.getExistCameraMultiDevices(viewType)
    }

    /**
     * Each branch maps a model result code to view updates, and codes not listed fall through to
     * the empty else. The Boolean returned is always the superclass's result for the same message.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            2023 -> if (mView != null) {
                mView!!.talkOver()
            }
            3104 -> if (mView != null) {
                mView!!.initDataSuccess()
            }
            // arg1 of 0 means success, and obj carries the Int mute state for the view. Any other
            // arg1 shows a failure toast and resets the mute view through its no-argument
            // overload.
            2024 -> if (msg.arg1 == 0) {
                val isMute = msg.obj as Int
                if (mView != null) {
                    mView!!.muteView(isMute)
                }
            } else {
                if (mView != null) {
                    mView!!.showToast(R.string.fail)
                }
                if (mView != null) {
                    mView!!.muteView()
                }
            }
            2019 -> handleRecordBegin()
            2018 -> handleRecordFail()
            2020 -> handleRecordOver(msg)
            // On success obj is the saved image path, which is shown with the screenshot-saved
            // text.
            2017 -> if (msg.arg1 == 0) {
                if (mView != null) {
                    var sdPath = msg.obj as String
                    mView!!.showSnapShotView(sdPath, mContext?.getString(R.string.ipc_screenshot_saved_tips_android))
                }
            } else {
                if (mView != null) {
                    mView!!.showToast(R.string.fail)
                }
            }
            2029 -> if (mView != null) {
                mView!!.showToast(R.string.ipc_para_change_rec_break)
            }
            10003 -> handleSleep(msg)
            // arg1 of 0 enables the preview tab and any other value disables it; code 10002 always
            // disables it.
            10001 -> if (msg.arg1 == 0) {
                if (mView != null) {
                    mView!!.isEnabledPreViewTab(true)
                }
            } else {
                if (mView != null) {
                    mView!!.isEnabledPreViewTab(false)
                }
            }
            10002 -> if (mView != null) {
                mView!!.isEnabledPreViewTab(false)
            }
            else -> {
            }
        }
        return super.handleMessage(msg)
    }

    /**
     * obj is compared with each camera's devId, and the view is told the list index of every
     * match, so a duplicated id marks several cells.
     */
    private fun handleSleep(msg: Message) {
        val deviceId = msg.obj
        val cameraLst = mModel.cameraList
        val groupSize = cameraLst.size
        for (i in 0 until groupSize) {
            if (cameraLst[i].devId == deviceId) {
                if (mView != null) mView!!.sleepStatus(i)
            }
        }
    }

    /**
     * Failure ends the record refresh and re-enables the other controls, which handleRecordBegin
     * had disabled.
     */
    private fun handleRecordFail() {
        if (mView != null) mView!!.stopRecordRefresh()
        if (mView != null) {
            mView!!.showToast(R.string.fail)
        }
        if (mView != null) mView!!.otherControllerBtnEableByRecordState(true)
    }

    private fun handleRecordBegin() {
        if (mView != null) mView!!.startRecordRefresh()
        if (mView != null) mView!!.otherControllerBtnEableByRecordState(false)
    }

    /**
     * The controls are unlocked before the result is checked, so they come back on both success
     * and failure. On success obj is the saved video path.
     */
    private fun handleRecordOver(msg: Message) {
        if (mView != null) mView!!.stopRecordRefresh()
        if (mView != null) mView!!.otherControllerBtnEableByRecordState(true)
        if (msg.arg1 == 0) {
            val recPath = msg.obj as String
            if (mView != null)
                mView!!.showSnapShotView(recPath, mContext?.resources?.getString(R.string.ipc_video_saved_tips_android))
        } else {
            if (mView != null) mView!!.showToast(R.string.ipc_errmsg_record_failed)
        }
    }

    fun stopVideoRecord() {
        mModel.stopRecordLocalMp4(true)
    }

    /**
     * Does nothing unless the storage permission check returns true. Otherwise it toggles
     * recording, and mModel.isRecording must not be null or the !! throws.
     */
    fun recordMp4Click() {
        if (PermissionChecker.requestPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10, R.string.pps_open_storage)) {
            if (mModel.isRecording!!) {
                mModel.stopRecordLocalMp4(true)
            } else {
                // The file path is built from the focused camera's id, which is null when no
                // camera has focus.
                val recordPath = IPCCameraUtils.recordPath(getCurrentDevId())
                mModel.startRecordLocalMp4(recordPath)
            }
        }
    }

    val isRecording: Boolean?
        get() = mModel.isRecording

    fun isPreview() {
        if (mModel.currentCameraDevice != null && mView != null) {
            mView!!.updateTabLayout(mModel.currentCameraDevice!!.isPreview)
        }
    }

    fun getCurrentFocusPosition(): Int {
        return mModel.currentFocusPostion
    }

    fun getCurrentDevId(): String? {
        val currentCameraDevice = mModel.currentCameraDevice
        return currentCameraDevice?.devId
    }

    val currentCameraDevice: MutilCamera?
        get() = mModel.currentCameraDevice

    /**
     * Runs after the property initializers above, so these assignments replace the nulls and
     * zeros. mModel, as a val, must be set here. homeId falls back to 0L when the Intent lacks it.
     */
    init {
        mContext = context
        mView = view
        cameraColumn = 2
        cameraRow = 2
        var list = intent.getStringArrayListExtra("subDeviceIds")
        var nvrId = intent.getStringExtra("extra_camera_uuid")
        var homeId = intent.getLongExtra("homeId", 0L)
        mModel = CameraMutliPanelModel(mContext?.applicationContext, homeId, list, nvrId, mHandler)
        isPortrait = true
    }

    fun changeLastFocusMultiCamera(prePosition: Int) {
        mModel.changeLastFocusMultiCamera(prePosition)
    }

    /**
     * The model's focus is changed first, so the title, the previous cell (lastFocusPostion) and
     * the tab layout all read the new state. position!! throws on null only after the model has
     * already been updated. The result is always true.
     */
    fun changeFocusNvrCamera(position: Int?): Boolean {
        mModel.setFocusMutliCamera(position)
        if (mView != null) mView!!.updateTitle(mModel.currentCameraDevice)
        val prePosition = mModel.lastFocusPostion
        if (mView != null) mView!!.updateMutliCameraGridViewByItem(prePosition, position!!)
        if (mView != null) mView!!.resetOperationView()
        val cameraDevice = mModel.currentCameraDevice
        if (cameraDevice != null) {
            val isPreview = cameraDevice.isPreview
            if (mView != null) mView!!.updateTabLayout(isPreview)
        }
        return true
    }


    fun stopWhenScroll(prePage: Int, spanRow: Int) {
        mModel.stopWhenScroll(prePage)
    }

    /**
     * With one row the page to disconnect is derived from the grid size. For example, page 5 on a
     * 2×2 grid gives 5 / 4 + 1 = 2, so page 2 is disconnected and page 5 is loaded with a count of
     * 1. Otherwise the current page is disconnected and reloaded with the full grid count.
     */
    fun changeCameraByPage(currentPage: Int, spanRow: Int) {
        if (spanRow == 1) {
            val willHidePage = currentPage / totalCameraSize() + 1
            mModel.disconnectCurrentPageCamera(willHidePage)
            mModel.updateCurrentPageCameraList(currentPage, 1)
        } else if (spanRow != 1) {
            mModel.disconnectCurrentPageCamera(currentPage)
            mModel.updateCurrentPageCameraList(currentPage, totalCameraSize())
        }
    }

    /**
     * Returns true when the model's id for that page is null or empty, so true means there is no
     * device there.
     */
    fun getMultiDeviceId(currentPage: Int): Boolean {
        return TextUtils.isEmpty(mModel.getMutliDeviceId(currentPage))
    }

    fun setMuteClick() {
        mModel.setMute()
    }

    fun snapshotClick() {
        if (PermissionChecker.requestPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10, R.string.pps_open_storage)) {
            mModel.snapshot()
        }
    }

    /**
     * When a talk is running it stops it. Otherwise, with RECORD_AUDIO granted, it starts talking
     * and sets the live mute to 1 if it was 0. Without the permission it only requests it, using
     * request code 11.
     */
    fun talkClick() {
        if (mModel.isTalking == true) {
            mModel.stopTalk(true)
        } else {
            if (CheckPermissionUtils(mContext as Activity).hasPermission(Manifest.permission.RECORD_AUDIO)) {
                mModel.startTalk()
                val isMuteLive = mModel.mute
                if (isMuteLive == 0) {
                    mModel.setMute(ICameraP2P.PLAYMODE.LIVE, 1)
                }
            } else {
                PermissionChecker.requestPermission(mContext, Manifest.permission.RECORD_AUDIO, 11, R.string.pps_open_recording)
            }
        }
    }

    fun stopTalkClick() {
        if (mModel.isTalking == true) {
            mModel.stopTalk(true)
        }
    }

    fun setPointDirection(direction: PTZDirection) {
        mModel.startPtz(direction)
    }

    fun setFocus(next: CameraFocus) {
        mModel.setFocus(next)
    }

    fun stopFocus() {
        mModel.stopFocus()
    }

    val isSupportPtz: Boolean?
        get() = mModel.issupportPtz()

    fun stopPTZ() {
        mModel.stopPtz()
    }

    val isSupportFocus: Boolean?
        get() = mModel.issupportFocus()

    fun onResume() {
        mModel.setMute(ICameraP2P.PLAYMODE.LIVE, 1)
    }

    /**
     * Clears all pending handler messages, then stops talk and recording, sets the live mute to 1,
     * and disconnects the cameras of page 0.
     */
    fun onPause() {
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null)
        mModel.stopTalk(true)
        mModel.stopRecordLocalMp4(true)
        mModel.setMute(ICameraP2P.PLAYMODE.LIVE, 1)
        mModel.disconnectCurrentPageCamera(0)
    }

    /**
     * The model is destroyed before the context and view are cleared. After this call the guards
     * in handleMessage turn late messages into no-ops.
     */
    override fun onDestroy() {
        super.onDestroy()
        mModel.onDestroy()
        mContext = null
        mView = null
    }

    /**
     * Navigates only when the home data holds a bean for the page's device id; otherwise nothing
     * happens.
     */
    fun gotoCameraPanel(currentPage: Int) {
        val devId = mModel.getCameraDeviceId(currentPage)
        var deviceBean = TuyaIPCSdk.getHomeProxy().dataInstance.getDeviceBean(devId)
        if (deviceBean != null) {
            var uiType = deviceBean.uiType
            var uiName = deviceBean.uiName
            UrlRouterUtils.gotoCameraTypeActivity(mContext, devId, uiType, uiName)
        }
    }

    fun isIPCGateWay(): Boolean {
        return mModel.isIPCGateWay
    }

    fun getHomeBean(): HomeBean {
        return mModel.homeBean
    }

    fun getRoomBean(): RoomBean {
        return mModel.roomBean
    }

    /**
     * After the room changes, focus is reset to index 0 so the title and tabs match the new list.
     */
    fun updateRoomBean(roomBean: RoomBean?) {
        mModel.updateRoomBean(roomBean)
        changeFocusNvrCamera(0)
    }

    private fun totalCameraSize(): Int {
        return cameraColumn * cameraRow
    }

    /**
     * Keeps this presenter's grid size and the model's grid size the same, because
     * changeCameraByPage reads the local copy.
     */
    fun setGridInfo(column: Int, row: Int) {
        cameraColumn = column
        cameraRow = row
        mModel.setGridConfig(column, row)
    }


    /**
     * Builds an empty Configuration with only its orientation set: showHor true gives landscape
     * and false gives portrait.
     */
    override fun fakeConfigurationChanged(showHor: Boolean) {
        onConfigurationChanged(Configuration().apply {
            orientation = if (showHor) {
                Configuration.ORIENTATION_LANDSCAPE
            } else {
                Configuration.ORIENTATION_PORTRAIT
            }
        })
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        // Any orientation other than portrait, including landscape and undefined, sets isPortrait
        // to false before the view is told.
        isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        mView?.screenViewConfigurationChanged(isPortrait)
    }
}
