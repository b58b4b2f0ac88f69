/*
 * Binds scheduled on/off timer entries into list rows and converts their times and repeat masks
 * between a stored form and the form shown on screen. Stored times count within a 1440-unit day.
 * getDisplayTime and getUploadTime add or subtract DateUtils.getRawOffsetMillis() and wrap once,
 * while getDisplayRepeat and getUploadRepeat rotate the 7-bit repeat mask by one position when
 * that shift crosses a day boundary. convert uses the display forms for the label, clock text and
 * repeat text, and passes row taps, deletes and toggles to listeners set from outside. A toggle is
 * drawn only for model types that SocketRequestUtils.isSupportTiming accepts.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ToggleButton;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.TimingInfo;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimingListAdapter extends CommonAdapter<TimingInfo> {


    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private OnToggleListener mOnToggleListener;
    /**
     * Model type given at construction; on every bind it decides whether rows get an enable
     * toggle.
     */
    private String modelType;

    public TimingListAdapter(Context context, int layoutId, List<TimingInfo> datas, String modelType) {
        super(context, layoutId, datas);
        mContext = context;
        this.modelType = modelType;
    }

    @Override
    public void convert(final ViewHolder holder, final TimingInfo timingInfo) {
        if (SocketRequestUtils.isSupportTiming(modelType)) {
            final ToggleButton toggleButton = (ToggleButton) holder.getView(R.id.tb_timing);
            int enabledColor;
            toggleButton.setVisibility(View.VISIBLE);

            // Enabled rows use a dark text colour, with a separate colour when
            // StoreManager.isGameVersion is set; disabled rows use a dimmed colour on the same
            // three text views.
            if (timingInfo.getEnabled() == 1) {

                toggleButton.setChecked(true);
                if (StoreManager.isGameVersion) {
                    enabledColor = mContext.getResources().getColor(R.color.text_black22_game);
                } else {
                    enabledColor = mContext.getResources().getColor(R.color.text_black22);
                }
                holder.setTextColor(R.id.time_left, enabledColor);
                holder.setTextColor(R.id.time_right, enabledColor);
                holder.setTextColor(R.id.timing_switch_info, enabledColor);
            } else {
                toggleButton.setChecked(false);
                enabledColor = mContext.getResources().getColor(R.color.enable_text_color);
                holder.setTextColor(R.id.time_left, enabledColor);
                holder.setTextColor(R.id.time_right, enabledColor);
                holder.setTextColor(R.id.timing_switch_info, enabledColor);
            }

            // ToggleButton flips its checked state before the click listener runs, so the value
            // sent is the new state: 1 for on, 0 for off. The next bind resets the checked state
            // from the entry's enabled field.
            toggleButton.setOnClickListener((view) -> {
                if (mOnToggleListener != null) {
                    mOnToggleListener.onToggle(toggleButton.isChecked() ? 1 : 0, timingInfo);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }


        int startTime = getDisplayTime(timingInfo.getTime());
        // The threshold is 13 * 60 = 780: display times below 780 get the morning label, and 780
        // and above get the afternoon label.
        if (startTime < 13 * 60) {
            holder.setText(R.id.time_left, mContext.getString(R.string.morning));
        } else {
            holder.setText(R.id.time_left, mContext.getString(R.string.afternoon));
        }

        holder.setText(R.id.time_right, DateUtils.getTimeStrBySecond(getDisplayTime(timingInfo.getTime())));
        holder.setText(R.id.tv_status, timingInfo.getAction() == 1 ? mContext.getString(R.string.timing_open) : mContext.getString(R.string.timing_close));
        // The repeat mask is rotated with the same offset as the time, so the listed days match
        // the shown time.
        holder.setText(R.id.timing_switch_info, DateUtils.getStringBuilder(mContext, getDisplayRepeat(timingInfo.getRepeat(), timingInfo.getTime())));

        holder.setOnClickListener(R.id.rl_content, (view) -> {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClickListener(timingInfo);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        holder.setOnClickListener(R.id.btnDelete, (view) -> {
            if (mOnSwipeListener != null)
                mOnSwipeListener.onDel(holder.getAdapterPosition());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });


    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    public interface OnSwipeListener {

        void onDel(int pos);

    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClickListener(TimingInfo info);

    }

    public void setOnToggleListener(OnToggleListener onToggleListener) {
        mOnToggleListener = onToggleListener;
    }

    public interface OnToggleListener {
        void onToggle(int enabled, TimingInfo info);
    }

    /**
     * Sorts in place by display time, not stored time, so the order follows what the rows show;
     * the returned list is the argument itself.
     */
    public static ArrayList<TimingInfo> sortTimingList(ArrayList<TimingInfo> list) {
        // 按显示时间对定时列表进行排序
        try {
            // Equal display times compare as 0. Any exception from the sort is swallowed, and the
            // same list comes back in whatever order it had reached.
            Collections.sort(list, (lhs, rhs) -> Integer.compare(getDisplayTime(lhs.getTime()), getDisplayTime(rhs.getTime())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static int getDisplayTime(int time) {
        // There is only one wrap, so the result lies in 0..1439 when time plus offset is within
        // -1440..2879. Example with offset 480: stored 1000 gives 1480, which wraps to 40.
        int displayTime = time + DateUtils.getRawOffsetMillis();
        if (displayTime < 0) {
            displayTime = 1440 + displayTime;
        }
        if (displayTime >= 1440) {
            displayTime = displayTime - 1440;
        }
        return displayTime;
    }

    public static int getUploadTime(int time) {
        // Inverse of getDisplayTime: with offset 480, a displayed 40 gives -440, which wraps back
        // to 1000.
        int displayTime = time - DateUtils.getRawOffsetMillis();
        if (displayTime < 0) {
            displayTime = 1440 + displayTime;
        }
        if (displayTime >= 1440) {
            displayTime = displayTime - 1440;
        }
        return displayTime;
    }

    public static int getDisplayRepeat(int repeat, int time) {
        // Same sum as getDisplayTime before wrapping. Below 0 means the shown time falls on the
        // day before, and 1440 or more means the day after, and the mask rotates to match. Example
        // with offset 480 and time 1000: 1480 is at least 1440, so the mask rotates left.
        int uploadTime = time + DateUtils.getRawOffsetMillis();
        if (uploadTime < 0) {
            repeat = getRepeatRightMove(repeat);
        }
        if (uploadTime >= 1440) {
            repeat = getRepeatLeftMove(repeat);
        }
        return repeat;
    }

    public static int getUploadRepeat(int repeat, int time) {
        // Mirrors getDisplayRepeat with the offset subtracted, so a mask rotated one way for
        // display is rotated back before upload.
        int uploadTime = time - DateUtils.getRawOffsetMillis();
        if (uploadTime < 0) {
            repeat = getRepeatRightMove(repeat);
        }
        if (uploadTime >= 1440) {
            repeat = getRepeatLeftMove(repeat);
        }
        return repeat;
    }

    private static int getRepeatRightMove(int repeat) {
        // Positive masks are cut to the low seven bits; zero and negative values skip the mask.
        if (repeat > 0) {
            repeat = repeat & 0x7f;
        }
        boolean isSunday = (repeat & 1) != 0;
        if (isSunday) {
            // Rotates right within seven bits: bit 0 moves to bit 6 and the rest shift down.
            // Example: 3 (bits 0 and 1) gives 1 + 64 = 65.
            repeat = (repeat - 1) / 2 + 64;
        } else {
            repeat = repeat / 2;
        }
        return repeat;
    }

    private static int getRepeatLeftMove(int repeat) {
        if (repeat > 0) {
            repeat = repeat & 0x7f;
        }
        // Rotates left within seven bits: bit 6 moves to bit 0 and the rest shift up. Example: 65
        // gives 1 * 2 + 1 = 3, which undoes the right rotation.
        boolean isSunday = (repeat & 0x40) != 0;
        if (isSunday) {
            repeat = repeat - 64;
            repeat = repeat * 2 + 1;
        } else {
            repeat = repeat * 2;
        }
        return repeat;
    }
}
