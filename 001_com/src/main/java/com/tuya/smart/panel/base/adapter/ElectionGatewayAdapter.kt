/*
 * Shows devices in a RecyclerView and can add one footer row after them. Each data row shows a
 * device name and passes clicks to dataCallback. Once addFootView supplies a view, one extra
 * position after the last device shows it. getItemCount, getItemViewType and onCreateViewHolder
 * all depend on whether footView is set, so the footer appears only after addFootView has been
 * called.
 */
package com.tuya.smart.panel.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tuya.smart.panel.R
import com.tuya.smart.sdk.bean.DeviceBean

class ElectionGatewayAdapter(val context: Context, val list: List<DeviceBean>, val dataCallback: ((deviceBean: DeviceBean?) -> Unit)) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var DATA_VIEW = 1
    private var FOOT_VIEW = 2
    private var footView: View? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The footView check guards the non-null assertion. Without a footer, every view type
        // inflates a device row.
        return if (viewType == FOOT_VIEW && footView != null) {
            MyFootView(footView!!)
        } else {
            MyDataHolder(LayoutInflater.from(context).inflate(R.layout.panel_item_election_gateway, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = getItemViewType(position)
        if (itemHolder == DATA_VIEW) {
            val devicebean = list[position]
            (holder as MyDataHolder).tvName.text = devicebean?.name ?: "Device Name"
            holder.itemView.setOnClickListener {
                dataCallback(devicebean)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    /**
     * With three devices and a footer, the count is four and position 3 equals list.size, so it is
     * the footer. Positions 0 to 2 are data rows.
     */
    override fun getItemViewType(position: Int): Int {
        return if (footView != null && position == list.size) {
            FOOT_VIEW
        } else {
            DATA_VIEW
        }
    }

    override fun getItemCount(): Int {
        return if (footView != null) {
            list.size + 1
        } else {
            list.size
        }
    }

    fun addFootView(footView: View) {
        // notifyDataSetChanged is needed because the item count grows by one once the footer
        // exists.
        this.footView = footView
        notifyDataSetChanged()
    }

}
