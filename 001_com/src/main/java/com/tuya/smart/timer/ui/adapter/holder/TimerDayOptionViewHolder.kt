/*
 * View holder for one day row: it sets the day text and marks the icon selected when the option
 * string has '1' at the row's index.
 */
package com.tuya.smart.timer.ui.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.timer.ui.R

class TimerDayOptionViewHolder : RecyclerView.ViewHolder {

    constructor(contentView: View) : super(contentView)

    fun parseData(data: Int, options: String, position: Int) {
        val iconImageView = itemView.findViewById<ImageView>(R.id.iv_choose)
        itemView.tag = iconImageView
        itemView.findViewById<TextView>(R.id.tv_weekday).setText(data)
        // With an empty options string the icon keeps whatever image the recycled view had.
        if (options.isNotEmpty()) {
            // For example, with options "0100000", position 1 shows the selected icon and any
            // character other than '1' shows the unselected one.
            if (options.get(position) == '1') {
                iconImageView.setImageResource(R.drawable.alarm_selected)
            } else {
                iconImageView.setImageResource(R.drawable.alarm_un_selected)
            }
        }
    }

}
