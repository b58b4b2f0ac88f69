/*
 * Lets the user choose continuous or event recording and mark time slots for it on a calendar
 * view, then save them through the presenter. The two mode tabs are kept mutually exclusive, and
 * each tab change passes `currentMode()` to the calendar. After layout, the presenter loads the
 * stored slots into the calendar, and lifecycle events are forwarded to the presenter. Any edit,
 * selection or data load re-runs `updateBottomOption` to enable or gray the select-all and clear
 * buttons. Leaving with unsaved edits asks whether to save first, while the finish menu item saves
 * and leaves directly.
 */
package com.tuya.smart.ipc.panelmore.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.tuya.smart.camera.base.activity.BaseCameraActivity
import com.tuya.smart.camera.uiview.extend.enableWithGray
import com.tuya.smart.ipc.camera.ui.R
import com.tuya.smart.ipc.panelmore.contract.CameraRecordModeTimingSettingContract
import com.tuya.smart.ipc.panelmore.presenter.CameraRecordModeTimingSettingPresenter
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.tuya.smart.uispecs.component.dialog.FamilyDialog
import com.tuya.smart.uispecs.component.dialog.FooterConfirmAndCancelManager
import com.tuya.smart.uispecs.component.dialog.TitleManager

import kotlinx.android.synthetic.main.camera_activity_record_timing_setting.*

/**
 * 定时录制模式设置
 */
class CameraRecordModeTimingSettingActivity : BaseCameraActivity(), CameraRecordModeTimingSettingContract.View {
    // Assigned only in `initPresenter`, so every use is null-safe and any call made before then
    // does nothing.
    private var mPresenter: CameraRecordModeTimingSettingPresenter? = null

    override fun getPageName(): String {
        return CameraRecordModeTimingSettingActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.camera_activity_record_timing_setting)
        initToolbar()
        initView()
        // `initPresenter` runs after `initView`, but the data query in `initView` is posted, so it
        // runs after `onCreate` returns and finds the presenter set.
        initPresenter()
    }

    override fun onResume() {
        super.onResume()
        mPresenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mPresenter?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.onDestroy()
    }

    override fun onBackPressed() {
        // Only edits reported by the calendar trigger the prompt. Confirming saves and leaves only
        // when the presenter's save callback fires, while cancelling leaves and drops the edits.
        if (view_calendar.didChanged()) {
            val hint = resources.getString(R.string.ipc_record_timing_set_save_remind)
            showConfirmAndCancelDialog(hint, {
                mPresenter?.save(view_calendar.getData(), { super.onBackPressed() })
            }, {
                super.onBackPressed()
            })
        } else {
            super.onBackPressed()
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        // Clears the default navigation icon and handler so the cancel action set below goes
        // through `onBackPressed` and its unsaved-changes prompt.
        mToolBar?.setNavigationIcon(null)
        mToolBar?.setNavigationOnClickListener(null)

        setDisplayHomeAsCancel(View.OnClickListener { onBackPressed() })
        // The finish item saves without checking `didChanged` and calls `super.onBackPressed` from
        // the save callback, so it skips the save-remind dialog in this class.
        val listener = Toolbar.OnMenuItemClickListener { _ ->
            mPresenter?.save(view_calendar.getData(), { super.onBackPressed() })
            true
        }
        setMenu(R.menu.camera_localvideo_menu_toolbar, listener)
        val item = mToolBar?.menu?.findItem(R.id.action_choice)
        item?.title = getString(R.string.finish)
    }

    private fun initView() {
        // Continuous mode starts selected, so `currentMode()` begins as '1'.
        tv_record_cont.isSelected = true
        tv_record_cont.setOnClickListener { v ->
            tv_record_cont.isSelected = true
            tv_record_event.isSelected = false
            // The tab flags are set before this call and before `updateBottomOption`, because both
            // read the selected tab.
            view_calendar.setCurrentMode(currentMode())
            updateBottomOption()
        }
        tv_record_event.setOnClickListener { v ->
            tv_record_event.isSelected = true
            tv_record_cont.isSelected = false
            view_calendar.setCurrentMode(currentMode())
            updateBottomOption()
        }
        view_calendar.setCurrentMode(currentMode())
        view_calendar.setOnSelectedCallback {
            updateBottomOption()
        }
        // The posted block runs after `onCreate`, once `mPresenter` exists. Its callback fills the
        // calendar and then refreshes the buttons.
        view_calendar.post {
            //设置初始状态
            mPresenter?.queryData { data ->
                view_calendar.setData(data)
                updateBottomOption()
            }
        }

        tv_select_all.setOnClickListener { v ->
            // 提示一下再进行全选操作
            val mode = if (currentMode() == '1') R.string.ipc_sdcard_record_mode_ctns else R.string.ipc_sdcard_record_mode_event
            val recordMode = getString(mode)
            val format = getString(R.string.ipc_record_timing_set_select_all_remind)
            // The remind string is expected to hold one placeholder, which takes the mode name.
            val hint = String.format(format, recordMode)

            showConfirmAndCancelDialog(hint, {
                //设置全选状态
                view_calendar.setSelectedAll()
                updateBottomOption()
            })
        }

        tv_select_clear.setOnClickListener { v ->
            // 提示一下再进行全不选操作
            val hint = resources.getString(R.string.ipc_record_timing_set_clear_remind)
            showConfirmAndCancelDialog(hint, {
                //设置全不选状态
                view_calendar.setSelectedNon()
                updateBottomOption()
            })
        }
        // Sets the button states before any data arrives.
        updateBottomOption()
    }

    private fun initPresenter() {
        mPresenter = CameraRecordModeTimingSettingPresenter(this, mDevId, this)
    }

    // Example: in continuous mode with every slot selected and none reported as event, select-all
    // is grayed. If some selected slots are event, it stays enabled so they can be switched over.
    // Clear is enabled whenever anything is selected.
    internal fun updateBottomOption() {
        // Select-all stays available unless every slot is already selected in the current mode
        tv_select_all.enableWithGray(!view_calendar.didSelectedAll()
                || (tv_record_cont.isSelected && view_calendar.didSelectedEvent())
                || (tv_record_event.isSelected && view_calendar.didSelectedCont()))
        tv_select_clear.enableWithGray(view_calendar.didSelected())
    }

    // '1': continuous recording, '2': event recording, '0': none
    internal fun currentMode(): Char {
        // Continuous is checked first, so it wins if both flags were ever set.
        if (tv_record_cont.isSelected) {
            return '1'
        } else if (tv_record_event.isSelected) {
            return '2'
        }
        return '0'
    }

    // `onCancel` is optional. The select-all and clear prompts pass none, so cancelling them only
    // closes the dialog.
    private fun showConfirmAndCancelDialog(hint: String?, onConfirm: () -> Unit, onCancel: (() -> Unit)? = null) {
        val manager = FooterConfirmAndCancelManager(this, getString(R.string.ty_cancel), getString(R.string.ty_confirm),
                object : BooleanConfirmAndCancelListener {
                    override fun onConfirm(confirmationDialog: Any): Boolean {
                        onConfirm.invoke()
                        return true
                    }

                    override fun onCancel(cancelDialog: Any): Boolean {
                        onCancel?.invoke()
                        return true
                    }
                })
        manager.setConfirmAndCancelColor(ContextCompat.getColor(this, R.color.orange_58), ContextCompat.getColor(this, R.color.uispecs_text_color_title_second))
        FamilyDialog.Builder.create().TitleBuild(TitleManager(this, hint, true))
                .FooterBuild(manager)
                .CancelBuild(true)
                .build()
                .show(this)
    }

    companion object {
        private const val TAG = "CameraRecordModeTimingSettingActivity"

        @JvmStatic
        fun getRecordModeTimingSettingActivityIntent(devId: String?, context: Context?): Intent? {
            // Uses the same extra key as `CameraRecordSettingActivity`'s intent factory.
            val intent: Intent? = Intent(context, CameraRecordModeTimingSettingActivity::class.java)
            intent?.putExtra("extra_camera_uuid", devId)
            return intent
        }
    }
}
