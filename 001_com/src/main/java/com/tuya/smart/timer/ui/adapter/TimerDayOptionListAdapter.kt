/*
 * RecyclerView adapter over a list of Int string-resource ids, one row per entry. Every row shares
 * one option string, mOption. Each bind passes the item, mOption and the row position to the
 * holder. A click reports the adapter, view and position to mOnItemClickListener and then logs the
 * click for tracking.
 */
package com.tuya.smart.timer.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tuya.smart.timer.ui.adapter.holder.TimerDayOptionViewHolder
import com.tuya.smart.uispecs.component.recyclerView.BaseArrayAdapter

class TimerDayOptionListAdapter: BaseArrayAdapter<Int, TimerDayOptionViewHolder> {
    interface OnItemClickListener {
        fun onItemClick(adapter: TimerDayOptionListAdapter, itemView: View, position: Int)
    }

    var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Empty means no selection to show; the holder then leaves the icons unchanged.
     */
    var mOption: String = ""

    constructor(context: Context, resource: Int, list: List<Int>) : super(context, resource, list)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimerDayOptionViewHolder {
        return TimerDayOptionViewHolder(mInflater.inflate(mResource, parent, false))
    }

    override fun onBindViewHolder(holder: TimerDayOptionViewHolder, position: Int) {
        // When mOption is not empty, the holder reads its character at this position, so it needs
        // one character per row.
        holder.parseData(mData[position], mOption, position)
        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(this, it, position)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

    }
}
