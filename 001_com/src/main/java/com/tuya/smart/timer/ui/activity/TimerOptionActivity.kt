/*
 * Shows the list of repeat-day options for a timer and hands the chosen option string back to the
 * caller. onCreate runs its steps in order: it reads the extras, sets up the toolbar and title,
 * binds the RecyclerView to the view model's list, and then observes the view model's option. Each
 * option change is copied into the adapter, which then redraws every row. Row clicks go straight
 * to the view model, which is the adapter's click listener. Leaving by back press or the toolbar
 * up arrow returns the view model's current option with RESULT_OK.
 */
package com.tuya.smart.timer.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tuya.smart.timer.ui.R
import com.tuya.smart.timer.ui.adapter.TimerDayOptionListAdapter
import com.tuya.smart.timer.ui.viewmodel.TimerOptionViewModel
import com.syteno.stencil.base.activity.BaseActivity

class TimerOptionActivity : BaseActivity() {

    companion object {
        const val EXTRA_MODE = "mode"
        /**
         * The same key carries the incoming option and the returned result, so a caller reads the
         * reply under the key it sent.
         */
        const val EXTRA_ITEM_VALUE = "extra_choose_day_mode"
    }

    private val mViewModel: TimerOptionViewModel by lazy { ViewModelProvider(this).get(TimerOptionViewModel::class.java) }

    private var mode: String? = null
    private var mAdapter: TimerDayOptionListAdapter? = null
    private var mTitleColor: Int = 0//标题栏颜色

    private var mItemOption: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.timer_activity_option)
        hideTitleBarLine()
        initToolbar()
        initExtra()
        initTitle()
        initMenu()
        initRV()
        initViewModel()
    }

    override fun getPageName(): String {
        return ""
    }

    override fun onBackPressed() {
        this.goBack()
    }

    private fun initExtra() {
        mode = intent.getStringExtra(EXTRA_MODE)
        mItemOption = intent.getStringExtra(EXTRA_ITEM_VALUE)
        // 0 stands for no colour given; initTitle then keeps the toolbar's own background.
        mTitleColor = intent.getIntExtra(
            "extra_title_background_color", 0)
    }

    private fun initTitle() {
        setTitle(R.string.repeat)
        if (mTitleColor != 0) {
            mToolBar.setBackgroundColor(mTitleColor)
        }
    }

    private fun initRV() {
        // The adapter gets the view model's list once, at creation; only mOption changes later,
        // through the observer.
        mAdapter = TimerDayOptionListAdapter(this, R.layout.panel_list_choose_clock_day, mViewModel.getListData())
        mAdapter?.mOnItemClickListener = mViewModel
        val rv: RecyclerView = findViewById(R.id.rv_choose_clock_day)
        rv.adapter = mAdapter
    }

    private fun initMenu() {
        // The up arrow goes through onBackPressed, so it also returns a result instead of just
        // finishing.
        this.setDisplayHomeAsUpEnabled { onBackPressed(); SensorsDataAutoTrackHelper.trackViewOnClick(it) }
    }


    private fun goBack() {
        val intent = Intent()
        // The returned value is whatever the view model's option holds at this moment, not the
        // value that came in with the intent.
        intent.putExtra(EXTRA_ITEM_VALUE, mViewModel.getMOption().value)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    /**
     * This must run after initRV: the observer writes to mAdapter, and while it is still null the
     * safe calls silently drop the update.
     */
    private fun initViewModel() {
        mViewModel.getMOption().observe(this, {
            mAdapter?.mOption = it
            mAdapter?.notifyDataSetChanged()
        })
        // The view model is seeded only when the caller sent an option.
        mItemOption?.let {
            mViewModel.initData(it)
        }
    }

}
