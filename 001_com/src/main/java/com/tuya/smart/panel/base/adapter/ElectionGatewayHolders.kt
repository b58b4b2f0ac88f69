package com.tuya.smart.panel.base.adapter

// The row holders of ElectionGatewayAdapter.

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.panel.R

/** A device row (panel_item_election_gateway); tvName shows the device's name. */
class MyDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvName: TextView = itemView.findViewById(R.id.tv_name)
}

/** The footer row: the adapter's footer view as it is. */
class MyFootView(itemView: View) : RecyclerView.ViewHolder(itemView)
