/*
 * Shows a device's timers in a list and lets the user add, edit, switch and delete them, with the
 * screen kept in step with a TimerViewModel. onCreate reads the intent extras, sets up the toolbar
 * and views, builds the view model and its use case, creates the list adapter and asks the view
 * model for the timers. LiveData observers then update the list, the empty state, the loading
 * toast, error tips, switch states and deletions. Adding or editing opens the "addAlarm" route,
 * and a successful result reloads the list.
 */
package com.tuya.smart.timer.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tuya.smart.android.device.bean.AlarmTimerBean
import com.tuya.smart.api.router.UrlRouter
import com.tuya.smart.network.error.api.NetworkErrorHandler
import com.tuya.smart.timer.sdk.AbsTimerService
import com.tuya.smart.timer.ui.R
import com.tuya.smart.timer.ui.adapter.TimerListAdapter
import com.tuya.smart.timer.ui.repository.DpTimerRepository
import com.tuya.smart.timer.ui.repository.TimerRepository
import com.tuya.smart.timer.ui.util.buildMicroService
import com.tuya.smart.panel.alarm.view.BleReconnectDialog
import com.tuya.smart.timer.ui.viewmodel.TimerViewModel
import com.tuya.smart.timer.usecase.TimerUseCase
import com.tuya.smart.timing.api.usecase.ITimerUseCase
import com.tuya.smart.uispecs.component.recyclerView.OnItemClickListener
import com.tuya.smart.uispecs.component.recyclerView.OnItemLongClickListener
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils
import com.tuya.smart.utils.CommonUtil
import com.tuya.smart.utils.DialogUtil
import com.tuya.smart.widget.loading.TYLoadingToastController
import com.tuya.smart.widget.loading.api.ITYLoadingToastController
import com.syteno.stencil.base.activity.BaseActivity
import com.syteno.stencil.bean.AlarmDpBean

/**
 * Open so subclasses can replace the open hooks, such as the repository, use case, view model,
 * observers or timer editor.
 */
open class TimerActivity : BaseActivity(), View.OnClickListener {

    /**
     * Intent extra keys; EXTRA_DP holds a JSON array string that is parsed into AlarmDpBean
     * objects.
     */
    companion object {
        const val EXTRA_GWID = "extra_gwid"
        const val EXTRA_DEVID = "extra_devid"
        const val EXTRA_GROUP_ID = "extra_group_id"
        const val EXTRA_REPEAT_MODE = "extra_repeat_mode"
        const val EXTRA_TASK_NAME = "extra_task_name"
        const val EXTRA_DP = "extra_dp"
        const val EXTRA_TITLE_BACKGROUND_COLOR = "extra_title_background_color"
    }

    /**
     * Zero means the toolbar keeps its default background.
     */
    protected var mTitleColor: Int = 0
    private var mLoadingDialog: ITYLoadingToastController? = null
    protected var mBleReconnectDialog: BleReconnectDialog? = null

    /**
     * Missing extras leave "" for the string ids and 0 for mGroupId.
     */
    protected var mGwId: String = ""
    protected var mDevId: String = ""
    protected var mGroupId: Long = 0
    /**
     * Set to "" when the extra is absent, which makes getRepository choose TimerRepository.
     */
    protected var mTaskName: String? = null
    protected var mAlarmDpBeanList: List<AlarmDpBean>? = null
    protected var mViewModel: TimerViewModel? = null
    protected var mTimerListAdapter: TimerListAdapter? = null

    override fun getPageName(): String? {
        return "TimerActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.panel_activity_alarm)
        // The extras must be read first, because initView uses mTitleColor and the view model is
        // built from the ids, task name and dp list.
        initExtraData()
        initToolbar()
        initView()
        initViewModel()
        // The view model is created before the adapter because the adapter registers it as its
        // modify listener; the adapter starts empty and is filled by the listData observer.
        initAdapter(mutableListOf())
        initData()
    }

    open fun initData() {
        mViewModel?.getInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 comes from editing and 2 from adding (see startSettingTimer). Only
            // RESULT_OK triggers a reload.
            if (requestCode == 2 || requestCode == 1) {
                mViewModel?.getInfo()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initExtraData() {
        mGwId = intent.getStringExtra(EXTRA_GWID) ?: ""
        mDevId = intent.getStringExtra(EXTRA_DEVID) ?: ""
        mGroupId = intent.getLongExtra(EXTRA_GROUP_ID, 0)
        mTaskName = intent.getStringExtra(EXTRA_TASK_NAME) ?: ""
        // If the parse returns null, an empty list is used instead.
        mAlarmDpBeanList = JSONObject.parseArray(intent.getStringExtra(EXTRA_DP), AlarmDpBean::class.java) ?: mutableListOf()
        mTitleColor = intent.getIntExtra(EXTRA_TITLE_BACKGROUND_COLOR, 0)
    }

    open fun initView() {
        findViewById<TextView>(R.id.tv_add_clock_time).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_empty_func).setOnClickListener(this)
        hideTitleBarLine()
        setTitle(getString(R.string.timer))
        setDisplayHomeAsUpEnabled()
        if (mTitleColor != 0) {
            mToolBar.setBackgroundColor(mTitleColor)
        }
    }

    open fun initViewModel() {
        createViewModel()
        initViewModelObserve()
    }

    open fun getRepository(): ITimerUseCase.IRepository<AlarmTimerBean> {
        val microService = buildMicroService(AbsTimerService::class.java)
        // Without a task name, timers come from TimerRepository; with one, DpTimerRepository is
        // scoped to that task and mDevId.
        return if (mTaskName.isNullOrEmpty()) {
            TimerRepository(microService, null)
        } else {
            // Dp定时
            DpTimerRepository(microService, mTaskName, mDevId)
        }
    }

    open fun createViewModel() {
        mViewModel = ViewModelProvider(this).get(TimerViewModel::class.java)
        mViewModel?.initData(mDevId, mGwId, intent.getIntExtra(EXTRA_REPEAT_MODE, 0), mTaskName, mAlarmDpBeanList, createUseCase())
    }

    open fun createUseCase(): ITimerUseCase? {
        // The view model serves as the use case callback, so repository results come back through
        // its LiveData.
        return TimerUseCase(getRepository(), mViewModel as ITimerUseCase.ICallback?)
    }

    open fun initViewModelObserve() {
        // Observers are registered before initAdapter runs, which is why every adapter access uses
        // a safe call.
        mViewModel?.listData?.observe(this, Observer { list ->
            if (list.isNotEmpty()) {
                mTimerListAdapter?.setData(list)
                // setData may still leave the adapter with no items, for example list of 3 →
                // itemCount 0, so the empty view is chosen here too.
                if (mTimerListAdapter?.itemCount == 0) {
                    showEmptyView()
                } else {
                    findViewById<RelativeLayout>(R.id.rl_list_background_tips).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rv_lv_clock_time).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_timer_tip).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_add_clock_time).visibility = View.VISIBLE
                    mTimerListAdapter?.notifyDataSetChanged()
                }
            } else {
                showEmptyView()
            }
        })
        // Each true value builds a new loading controller, and false dismisses the most recent
        // one.
        mViewModel?.showLoading?.observe(this, Observer {
            if (it) {
                mLoadingDialog = TYLoadingToastController.newBuilder()
                mLoadingDialog?.show(this)
            } else {
                mLoadingDialog?.dismiss()
            }
        })
        mViewModel?.showErrorTip?.observe(this, Observer {
            NetworkErrorHandler.showErrorTip(this, it.errorCode, it.error)
        })
        // Emits a timer groupId. The matching bean's status is flipped locally (1 → 0, and any
        // other value → 1), and then only its switch is refreshed.
        mViewModel?.updateListSwitch?.observe(this, Observer {
            val firstOrNull = mTimerListAdapter?.data?.firstOrNull { bean ->
                bean.groupId == it
            }
            firstOrNull?.run {
                if (status == 1) {
                    status = 0
                } else {
                    status = 1
                }
                mTimerListAdapter?.setSwitchButtonChecked(firstOrNull)
            }
        })
        // Emits the groupId of a deleted timer. The bean is removed from the adapter, and the
        // empty view appears once the count drops below 1.
        mViewModel?.deleteTimer?.observe(this, Observer {
            val alarmTimerBean = mTimerListAdapter?.data?.firstOrNull { bean ->
                bean.groupId == it
            }
            alarmTimerBean?.run {
                mTimerListAdapter!!.deleteData(this)
                if (mTimerListAdapter!!.itemCount < 1) {
                    showEmptyView()
                }
            }
        })
    }

    /**
     * Shows the background tips and hides the list, the tip text and the add button.
     * tv_empty_func, the button left to the user, still opens the timer editor.
     */
    private fun showEmptyView() {
        findViewById<RelativeLayout>(R.id.rl_list_background_tips).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_lv_clock_time).visibility = View.GONE
        findViewById<TextView>(R.id.tv_timer_tip).visibility = View.GONE
        findViewById<TextView>(R.id.tv_add_clock_time).visibility = View.GONE
    }

    private fun initAdapter(dps: List<AlarmTimerBean>) {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        val alarmListView = findViewById<RecyclerView>(R.id.rv_lv_clock_time)
        alarmListView.layoutManager = manager
        val timeMode12Hour = CommonUtil.isTimeMode12Hour(applicationContext)
        // The "enableFilter" extra defaults to false and is passed through to the adapter.
        val enableFilter = intent.getBooleanExtra("enableFilter", false)
        val adapter = TimerListAdapter(this, R.layout.panel_list_device_detail_time, dps, timeMode12Hour, enableFilter)
        adapter.dpBean = mAlarmDpBeanList
        adapter.devId = mDevId
        adapter.groupId = mGroupId
        // mViewModel already exists here, so the view model receives the adapter's modify events.
        adapter.setOnModifyTimerListener(mViewModel as TimerListAdapter.OnModifyTimerListener?)
        adapter.onItemClickListener = object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The position is bounds-checked against the current data before the timer is
                // opened for editing.
                if (position >= 0 && adapter.data != null && adapter.data.size > position) {
                    startSettingTimer(adapter.data[position])
                }
            }
        }
        adapter.setOnItemLongClickListener(object : OnItemLongClickListener {

            override fun onItemLongClick(view: View, position: Int) {
                // Same check as the click handler: a long press on -1 or an out-of-range position
                // is ignored.
                if (!(position == -1 || adapter.data == null || adapter.data.size <= position)) {
                    showDeleteConfirmDialog(position)
                }
            }
        })
        alarmListView.adapter = adapter
        mTimerListAdapter = adapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_add_clock_time -> {
                // Caps the list at 30 timers. With 29 the editor opens, with 30 the limit dialog
                // appears, and with no adapter the dialog is shown too.
                mTimerListAdapter?.run {
                    // 限制最大30个定时
                    if (data.size < 30) {
                        startSettingTimer(null)
                    } else {
                        showAlarmOutLimitDialog()
                    }
                } ?: run {
                    showAlarmOutLimitDialog()
                }
            }
            R.id.tv_empty_func -> {
                // The empty-view button skips the limit check and always opens the editor for a
                // new timer.
                startSettingTimer(null)
            }
        }
        // Every click is reported to the analytics helper, whichever view was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * The position is read again from the adapter's data when the user confirms, not when the
     * dialog opens.
     */
    fun showDeleteConfirmDialog(position: Int) {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            this, null,
            getString(R.string.ty_time_delete_tip), object : FamilyDialogUtils.ConfirmAndCancelListener {

                override fun onConfirmClick() {
                    // The list is not changed here; the row is removed when the view model emits
                    // on deleteTimer.
                    mViewModel?.deleteTimer(mTimerListAdapter!!.data[position])
                }

                override fun onCancelClick() {

                }

            }
        )
    }

    private fun showAlarmOutLimitDialog() {
        // The dialog shows only the limit message and a cancel button, and the button press is
        // recorded for analytics.
        DialogUtil.customDialog(
            this,
            null,
            getString(R.string.timer_add_out_limited),
            getString(R.string.cancel_tip),
            null,
            null
        ) { dialog, which -> SensorsDataAutoTrackHelper.trackDialog(dialog, which) }.show()
    }

    /**
     * 添加/修改定时
     *
     * @param timerInfo
     */
    open fun startSettingTimer(timerInfo: AlarmTimerBean?) {
        val bundle = Bundle()
        // The editor receives the view model's wrapper bean under "GWTIMER", plus all of this
        // activity's extras.
        bundle.putParcelable("GWTIMER", mViewModel?.getAlarmTimerWrapperBean(timerInfo))
        bundle.putAll(intent.extras)
        // Request code 1 marks an edit of an existing timer and 2 marks a new one;
        // onActivityResult reloads after either.
        UrlRouter.execute(UrlRouter.makeBuilder(this, "addAlarm", bundle, if (timerInfo != null) 1 else 2))
    }

}
