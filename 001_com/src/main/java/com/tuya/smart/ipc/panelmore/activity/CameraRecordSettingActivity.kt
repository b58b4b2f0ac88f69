/*
 * Reuses the storage-card screen as a recording settings page, replacing only its presenter and
 * title.
 */
package com.tuya.smart.ipc.panelmore.activity

import android.content.Context
import android.content.Intent

import com.tuya.smart.ipc.camera.ui.R

/**
 * 录制配置
 */
class CameraRecordSettingActivity : CameraStorageCardActivity() {

    companion object {
        @JvmStatic
        fun getCameraRecordSettingActivityIntent(devId: String?, activity: Context?): Intent? {
            val intent: Intent? = Intent(activity, CameraRecordSettingActivity::class.java)
            intent?.putExtra("extra_camera_uuid", devId)
            return intent
        }
    }

    override fun initPresenter() {
        // The presenter must be assigned before the SD-card query below, since that query runs on
        // it right away.
        mStoragePresenter = CameraRecordSettingPresenter(this, this, mDevId)
        mStoragePresenter.requestIsExistSDcard() //首次初始化一下获取SD卡是否存在
    }

    override fun getActivityTitle(): String = getString(R.string.ipc_record_setting)
}
