/*
 * Lists playback dates in a RecyclerView, one text row per PlayBackDateBean, and tracks one
 * selected day by its year-month-day string. setSelectTime stores that string and redraws. On
 * bind, each bean's status is reset from that string and setBtStatus styles the row. updateData
 * replaces the list and then scrolls to the selected day while the adapter is attached. A click
 * marks the tapped bean selected and every other bean unselected, matching by object identity, and
 * then hands the bean to the listener.
 */
package com.tuya.smart.camera.newpanel.playback.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tuya.smart.camera.uiview.utils.ThemeUtils;
import com.tuya.smart.ipc.camera.ui.R;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayBackDateBean;

import java.util.ArrayList;
import java.util.List;

public class PlayBackDayAdapter extends RecyclerView.Adapter<PlayBackDayAdapter.ViewHolder> {


    private LayoutInflater mInflater;
    private List<PlayBackDateBean> mDays;
    /**
     * Empty means no day has been chosen. While it is empty, binding keeps each bean's own status
     * instead of recomputing it, and scrollToPosition does nothing.
     */
    private String selectDay = "";
    private OnItemClickListener mOnItemClickListener;
    /**
     * Set in onAttachedToRecyclerView and cleared on detach, so scrolling is skipped while no view
     * shows the adapter.
     */
    private RecyclerView recyclerView;

    public PlayBackDayAdapter(Context context, OnItemClickListener onItemClickListener) {
        mInflater = LayoutInflater.from(context);
        mDays = new ArrayList<>();
        synchronized (this) {
            mOnItemClickListener = onItemClickListener;
        }
    }

    /**
     * Selected days get 17sp bold text in the theme's selected colour; unselected days get 14sp
     * normal-weight text in the normal colour. Any other status leaves the view as it was, and a
     * null status throws from the enum switch.
     */
    public static void setBtStatus(TextView textView, PlayBackDateBean.STATUS dayStatus) {
        switch (dayStatus) {
            case SELECT:
                textView.setSelected(true);
                textView.setTextSize(17f);
                textView.setTextColor(ThemeUtils.getTypedValueByAttribute(textView.getContext(), R.attr.camera_cloud_day_selected_text_color).data);
                TextPaint paint = textView.getPaint();
                paint.setFakeBoldText(true);
                break;
            case UN_SELECT:
                textView.setSelected(false);
                textView.setTextSize(14f);
                textView.setTextColor(ThemeUtils.getTypedValueByAttribute(textView.getContext(), R.attr.camera_cloud_day_normal_text_color).data);
                paint = textView.getPaint();
                paint.setFakeBoldText(false);
                break;
        }
    }

    /**
     * A null list keeps the current days but still attempts the scroll. The beans are copied into
     * mDays, so later adds or removes on the caller's list don't reach the adapter.
     */
    public void updateData(List<PlayBackDateBean> days) {
        if (days != null) {
            mDays.clear();
            mDays.addAll(days);
        }
        scrollToPosition();
    }

    public boolean isEmpty() {
        return mDays.isEmpty();
    }

    public void setSelectTime(String selectDay) {
        this.selectDay = selectDay;
        notifyDataSetChanged();
    }


    /**
     * Finds the first row whose getYMDString equals selectDay. For example, if the third bean
     * matches, index 2 is scrolled into view; with no match nothing moves.
     */
    private void scrollToPosition() {
        if (TextUtils.isEmpty(selectDay) || recyclerView == null) return;
        if (isEmpty()) return;
        int index = -1;
        for (int i = 0; i < mDays.size(); i++) {
            PlayBackDateBean day = mDays.get(i);
            if (TextUtils.equals(selectDay, day.getYMDString())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.camera_newui_cloud_days_recycle_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.update(mDays.get(position));
    }

    @Override
    public int getItemCount() {
        return mDays != null ? mDays.size() : 0;
    }

    public interface OnItemClickListener {
        void onClick(PlayBackDateBean day);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTv;

        ViewHolder(View itemView) {
            super(itemView);
            mTv = itemView.findViewById(R.id.tv_day);
            mTv.setContentDescription("tuya_ipc_cloud_date");
        }

        /**
         * When selectDay is set it overrides the bean's stored status. A status set by a click
         * therefore lasts only until the next bind, unless selectDay is changed to match it.
         */
        public void update(final PlayBackDateBean day) {
            if (!TextUtils.isEmpty(selectDay)) {
                String dayString = day.getYMDString();
                if (TextUtils.equals(selectDay, dayString)) {
                    day.setStatus(PlayBackDateBean.STATUS.SELECT);
                } else {
                    day.setStatus(PlayBackDateBean.STATUS.UN_SELECT);
                }
            }
            mTv.setText(day.getMonthAndDay());
            setBtStatus(mTv, day.getStatus());

            itemView.setTag(day);
            // The loop compares by reference, so two beans with equal dates are still told apart.
            // Statuses change only when a listener is set, and the adapter does not redraw here.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        for (PlayBackDateBean dateBean : mDays) {
                            if (day == dateBean) {
                                dateBean.setStatus(PlayBackDateBean.STATUS.SELECT);
                            } else {
                                dateBean.setStatus(PlayBackDateBean.STATUS.UN_SELECT);
                            }
                        }
                        mOnItemClickListener.onClick(day);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
