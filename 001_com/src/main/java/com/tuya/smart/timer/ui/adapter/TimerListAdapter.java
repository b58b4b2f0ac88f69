package com.tuya.smart.timer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syteno.stencil.bean.AlarmDpBean;
import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.timer.ui.R;
import com.tuya.smart.uispecs.component.recyclerView.BaseArrayAdapter;
import com.tuya.smart.uispecs.component.recyclerView.OnItemClickListener;
import com.tuya.smart.uispecs.component.recyclerView.OnItemLongClickListener;

import java.util.List;

/**
 * The timers of a device or group: each row shows when the timer runs (time, repeat days) and
 * switches it on or off through the OnModifyTimerListener; a click or long click goes to its
 * listener with the row's position.
 */
public class TimerListAdapter extends BaseArrayAdapter<AlarmTimerBean, TimerListAdapter.TimerHolder> {

    private static final int[] WEEKDAYS = {R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday};

    /** Told when the user switches a timer: status 1 is on, 0 is off. */
    public interface OnModifyTimerListener {
        void modifyTimer(AlarmTimerBean timer, int status);
    }

    private final boolean timeMode12Hour;
    private List<AlarmDpBean> dpBean;
    private String devId;
    private long groupId;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnModifyTimerListener onModifyTimerListener;

    public TimerListAdapter(Context context, int resource, List<AlarmTimerBean> data, boolean timeMode12Hour, boolean enableFilter) {
        super(context, resource, data);
        this.timeMode12Hour = timeMode12Hour;
    }

    public List<AlarmDpBean> getDpBean() {
        return dpBean;
    }

    public void setDpBean(List<AlarmDpBean> dpBean) {
        this.dpBean = dpBean;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setOnModifyTimerListener(OnModifyTimerListener listener) {
        this.onModifyTimerListener = listener;
    }

    public void deleteData(AlarmTimerBean timer) {
        int index = mData.indexOf(timer);
        if (index >= 0) {
            mData.remove(index);
            notifyItemRemoved(index);
        }
    }

    /** Redraws the row of the timer after its status changed. */
    public void setSwitchButtonChecked(AlarmTimerBean timer) {
        int index = mData.indexOf(timer);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @NonNull
    @Override
    public TimerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TimerHolder(mInflater.inflate(mResource, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TimerHolder holder, int position) {
        AlarmTimerBean timer = mData.get(position);
        holder.time.setText(formatTime(timer.getTime()));
        holder.repeat.setText(formatLoops(timer.getLoops()));
        holder.status.setOnCheckedChangeListener(null);
        holder.status.setChecked(timer.getStatus() == 1);
        holder.status.setOnCheckedChangeListener((button, checked) -> {
            if (onModifyTimerListener != null) {
                onModifyTimerListener.modifyTimer(timer, checked ? 1 : 0);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
            }
            return true;
        });
    }

    /** "HH:mm", shown as "h:mm AM/PM" in 12-hour mode. */
    private String formatTime(String time) {
        if (!timeMode12Hour || time == null || !time.matches("\\d{1,2}:\\d{2}")) {
            return time;
        }
        int hour = Integer.parseInt(time.substring(0, time.indexOf(':')));
        String minutes = time.substring(time.indexOf(':') + 1);
        return (hour % 12 == 0 ? 12 : hour % 12) + ":" + minutes + (hour < 12 ? " AM" : " PM");
    }

    /** The days a timer repeats on ('1' for each day from Sunday), or nothing for a one-off timer. */
    private String formatLoops(String loops) {
        StringBuilder days = new StringBuilder();
        for (int i = 0; loops != null && i < loops.length() && i < WEEKDAYS.length; i++) {
            if (loops.charAt(i) == '1') {
                if (days.length() > 0) {
                    days.append(' ');
                }
                days.append(mContext.getString(WEEKDAYS[i]));
            }
        }
        return days.toString();
    }

    static class TimerHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView repeat;
        final CompoundButton status;

        TimerHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tv_timer_time);
            repeat = itemView.findViewById(R.id.tv_timer_repeat);
            status = itemView.findViewById(R.id.sw_timer);
        }
    }
}
