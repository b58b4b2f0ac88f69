/*
 * Lists power-protection thresholds. Each row shows the triggered action, the sockets it covers,
 * the wattage and an on/off toggle. Row clicks, toggle clicks and swipe-delete each go to their
 * own optional listener. A row whose idxs is exactly "0" is drawn as a fixed entry: no swipe, no
 * toggle, an arrow, and the count_power_protect label in place of socket names.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.socket.PduPowerProtectBean;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.widget.SwipeMenuLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class PowerThresholdListAdapter extends CommonAdapter<PduPowerProtectBean> {

    private Context mContext;
    private String modelType;
    private OnToggleListener mOnToggleListener;
    private OnSwipeListener mOnSwipeListener;
    private OnItemClickListener mOnItemClickListener;

    public PowerThresholdListAdapter(Context context, int layoutId, List<PduPowerProtectBean> datas, String modelType) {
        super(context, layoutId, datas);
        mContext = context;
        this.modelType = modelType;
    }


    @Override
    public void convert(ViewHolder holder, PduPowerProtectBean data) {
        String idxs = data.getIdxs();
        int trigger_type = data.getTrigger_type();
        // Starts with the warning text. A trigger_type of 2 replaces it with the auto_break text,
        // and every other type keeps the warning.
        String text = mContext.getString(R.string.protect_operate_warring);
        String autoBreak = mContext.getString(R.string.auto_break);
        String countPowerProtect = mContext.getString(R.string.count_power_protect);
        // 触发类型为2时自动断电
        if (trigger_type == 2) {
            text = autoBreak;
        }

        ToggleButton tb_timing = holder.getView(R.id.tb_timing);
        // Removes the recycled holder's toggle listener before this row's state is applied. This
        // row's listener is added further down.
        tb_timing.setOnClickListener(null);

        if ("0".equals(idxs)) {
            holder.setText(R.id.threshold_power_hint, text + "，" + countPowerProtect);
            SwipeMenuLayout swipeMenuLayout = holder.getView(R.id.item_container);
            swipeMenuLayout.setSwipeEnable(false);
            holder.setVisible(R.id.tb_timing, false);
            holder.setVisible(R.id.iv_arrow, true);
        } else {
            holder.setText(R.id.threshold_power_hint, text + "，" + getIndexHint(idxs, mContext));
            SwipeMenuLayout swipeMenuLayout = holder.getView(R.id.item_container);
            swipeMenuLayout.setSwipeEnable(true);
            holder.setVisible(R.id.tb_timing, true);
            holder.setVisible(R.id.iv_arrow, false);
            // The checked state is set only on socket rows. On "0" rows the toggle is hidden and
            // keeps whatever state it had.
            tb_timing.setChecked(data.isIs_open());
        }
        holder.setText(R.id.threshold_power, data.getPower() + "W");
        holder.setOnClickListener(R.id.rl_content, v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClickListener(data);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tb_timing.setOnClickListener(view -> {
            if (mOnToggleListener != null) {
                // isChecked is read inside the click handler, so the listener gets the state after
                // the click.
                mOnToggleListener.onToggle(tb_timing.isChecked(), data);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        holder.setOnClickListener(R.id.btnDelete, v -> {
            if (mOnSwipeListener != null) {
                // The position is read when the delete button is clicked, not when the row was
                // bound, so it reflects later insertions and removals.
                mOnSwipeListener.onDel(holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Splits idxs on commas, maps each part through getIndexSimpleName and joins the names with
     * "/". For example, "1,3" gives name(1)/name(3). Null or empty input returns an empty string,
     * and a leading empty name makes the next name go in without a slash.
     */
    public static String getIndexHint(String idxs, Context context) {
        String hintText = "";
        if (TextUtils.isEmpty(idxs)) {
            return hintText;
        }
        String[] split = idxs.split(",");
        for (int i = 0; i < split.length; i++) {
            String hint = SocketRequestUtils.getIndexSimpleName(context, split[i]);
            hintText += TextUtils.isEmpty(hintText) ? hint : "/" + hint;
        }
        return hintText;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnToggleListener(OnToggleListener onToggleListener) {
        mOnToggleListener = onToggleListener;
    }


    public interface OnToggleListener {
        void onToggle(boolean isChecked, PduPowerProtectBean bean);
    }

    public interface OnItemClickListener {
        void onItemClickListener(PduPowerProtectBean bean);
    }

    public interface OnSwipeListener {
        void onDel(int position);
    }
}
