/*
 * Binds each log entry to a list row that shows a day header, a status image, a message and a
 * time. Create times are epoch seconds formatted through SocketLogAdapter2's helpers. The day
 * header is hidden when the entry just before it in the list falls on the same day, so entries are
 * grouped under one header per day.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.SocketLog;

import app.util.SmartPlugApi;
import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

import java.util.List;

public class SocketLogAdapter  extends BaseListAdapter<SocketLog> {

    public SocketLogAdapter(Context context, List<SocketLog> data) {
        super(context, R.layout.item_pdu_log_ui, data);
    }

    @Override
    public void bindView(BaseViewHolder holder, SocketLog item) {
        TextView log_day = holder.getView(R.id.log_day);
        ImageView log_status = holder.getView(R.id.log_status);
        TextView log_message = holder.getView(R.id.log_message);
        TextView log_time = holder.getView(R.id.log_time);
        // The header reads today, yesterday, the month and day within the current year, or else a
        // full date.
        String date = SocketLogAdapter2.formatEpochSecondsDateTime(item.getCreateTime());
        boolean isToday = SocketLogAdapter2.isToday(date);
        boolean isYesterday = SocketLogAdapter2.isYesterday(date);
        boolean isSameYear = SocketLogAdapter2.isSameYear(date);
        if (isToday) {
            log_day.setText(context.getString(R.string.today));
        } else {
            if (isYesterday) {
                log_day.setText(context.getString(R.string.yesterday));
            } else if (isSameYear) {
                log_day.setText(SocketLogAdapter2.formatMonthDay(date));
            } else {
                log_day.setText(SocketLogAdapter2.formatDateOnly(date));
            }
        }

        // Example: the first entry gets index -1 and always shows its header, while an entry at
        // position 5 compares its day with the entry at position 4.
        int index = findPreviousLogIndex(item);
        if (index < 0 || getData().get(index) == null) {
            log_day.setVisibility(View.VISIBLE);
        } else {
            SocketLog previousItem = getData().get(index);
            String previousDate = SocketLogAdapter2.formatEpochSecondsDateTime(previousItem.getCreateTime());
            boolean isSameDay = SocketLogAdapter2.isSameDay(previousDate, date);
            if (isSameDay) {
                log_day.setVisibility(View.GONE);
            } else {
                log_day.setVisibility(View.VISIBLE);
            }
        }
        log_status.setImageResource(item.getStatus() == 1 ? R.drawable.shape_online_bac : R.drawable.shape_offline_bac);

        // Type 1 entries are on/off events shown with the online or offline image; the others show
        // an alarm or break image by trigger type, plus the entry's description.
        int type = item.getType();
        int rid = item.getIndex();
        if (type == 1) {
            log_status.setImageResource(item.getStatus() == 1 ? R.drawable.shape_online_bac : R.drawable.shape_offline_bac);
            String action = item.getStatus() == 1 ? context.getString(R.string.turn_on) : context.getString(R.string.turn_off);
            // The zero-based index is shown one-based, so index 0 names outlet 1.
            String outlet = SmartPlugApi.getPowerProtectOutletName(context, String.valueOf(rid + 1));
            log_message.setText(outlet + action);
        } else {
            log_status.setImageResource(item.getTrigger_type() == 1 ? R.drawable.shape_alarm_bac : R.drawable.shape_break_bac);
            String outlet = SmartPlugApi.getPowerProtectOutletName(context, String.valueOf(rid + 1));
            log_message.setText( outlet + " " + item.getDes());
        }
        log_time.setText(SocketLogAdapter2.formatTime(date));
    }

    public final int findPreviousLogIndex(SocketLog smartlog) {
        List<SocketLog> list = getData();
        if (list != null) {
            return list.indexOf(smartlog) - 1;
        }
        return 0;
    }
}
