/*
 * Binds SocketLog entries to rows of a device log list, grouped under day headers. For each row
 * the creation time goes through SocketLogAdapter.formatData, and that one string drives the day
 * label, the grouping check and the time text. The header is hidden when the previous item in the
 * list is on the same day. Rows of type 1 show an outlet being turned on or off. Other rows show
 * an alarm or break icon with the entry's description.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.SocketLog;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.util.SocketRequestUtils;

import java.util.List;

public class PduLogListAdapter extends CommonAdapter<SocketLog> {


    public PduLogListAdapter(Context context, List<SocketLog> datas) {
        super(context, R.layout.item_pdu_log_ui, datas);
    }

    @Override
    public void convert(ViewHolder helper, SocketLog item) {
        TextView log_day = (TextView) helper.getView(R.id.log_day);
        ImageView log_status = (ImageView) helper.getView(R.id.log_status);
        TextView log_message = (TextView) helper.getView(R.id.log_message);
        TextView log_time = (TextView) helper.getView(R.id.log_time);

        String formatData = SocketLogAdapter.formatData(item.getCreateTime());
        boolean isToday = SocketLogAdapter.isToday(formatData);
        boolean isYesterday = SocketLogAdapter.isYesterday(formatData);
        boolean isCurrentYear = SocketLogAdapter.isCurrentYear(formatData);
        // The checks run in order: today, then yesterday, then getDayInfo for dates in the current
        // year, and otherwise getFormatYearInfo.
        if (isToday) {
            log_day.setText(mContext.getString(R.string.today));
        } else if (isYesterday) {
            log_day.setText(mContext.getString(R.string.yesterday));
        } else {
            if (isCurrentYear) {
                log_day.setText(SocketLogAdapter.getDayInfo(formatData));
            } else {
                log_day.setText(SocketLogAdapter.getFormatYearInfo(formatData));
            }
        }

        // Show the day header only for the first entry of each day.
        int lastPosition = getLastPosition(item);
        // A negative index means the item is first in the list or was not found, so its header is
        // shown. Example: an item at index 5 is compared with the one at index 4.
        if (lastPosition >= 0 && getDatas().get(lastPosition) != null) {
            SocketLog lastItem = getDatas().get(lastPosition);
            String formatData1 = SocketLogAdapter.formatData(lastItem.getCreateTime());
            boolean sameDay = SocketLogAdapter.isSameDay(formatData1, formatData);
            if (sameDay) {
                log_day.setVisibility(View.GONE);
            } else {
                log_day.setVisibility(View.VISIBLE);
            }
        } else {
            log_day.setVisibility(View.VISIBLE);
        }

        // Status 1 picks the online icon and any other value the offline one; rows that are not
        // type 1 overwrite this below.
        if (item.getStatus() == 1) {
            log_status.setImageResource(R.drawable.shape_online_bac);
        } else {
            log_status.setImageResource(R.drawable.shape_offline_bac);
        }
        int type = item.getType();
        int index = item.getIndex();
        if (type == 1) {
            if (item.getStatus() == 1) {
                log_status.setImageResource(R.drawable.shape_online_bac);
            } else {
                log_status.setImageResource(R.drawable.shape_offline_bac);
            }
            // The stored index is passed on one higher, so index 0 goes to getIndexName as "1".
            String indexName = SocketRequestUtils.getIndexName(mContext, String.valueOf(index + 1));
            if (item.getStatus() == 1) {
                log_message.setText(indexName + mContext.getString(R.string.turn_on));
            } else {
                log_message.setText(indexName + mContext.getString(R.string.turn_off));
            }
        } else {
            // Trigger type 1 shows the alarm icon, and any other value shows the break icon.
            if (item.getTrigger_type() == 1) {
                log_status.setImageResource(R.drawable.shape_alarm_bac);
            } else {
                log_status.setImageResource(R.drawable.shape_break_bac);
            }
            String indexName = SocketRequestUtils.getIndexName(mContext, String.valueOf(index + 1));
            log_message.setText(indexName + " " + item.getDes());
        }
        log_time.setText(SocketLogAdapter.getCurrentMinus(formatData));
    }

    /**
     * Finds the item with indexOf, which matches by equals and returns the first match, or -1 when
     * absent. So the result is -1 for an item at position 0 and -2 for one not in the list.
     */
    private int getLastPosition(SocketLog item) {
        List<SocketLog> datas = getDatas();
        if (datas != null) {
            return datas.indexOf(item) - 1;
        }
        return 0;
    }
}
