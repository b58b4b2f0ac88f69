/*
 * Shows one ListView row per SIM activation record, with its ICCID and a coloured status badge,
 * plus a retry button on failed rows only. The adapter keeps a single list and refills it in place
 * through setDataAndRefresh. Taps on retry go by row position to a RetryListener set from outside,
 * and are also reported to the analytics click tracker.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.SimStatusEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class ActiveSimLogListAdapter extends BaseAdapter {
    /**
     * This is the same list object the constructor received, so clearing and refilling it also
     * changes the caller's list.
     */
    private final ArrayList<SimStatusEntity> mData;
    private final LayoutInflater inflater;
    private final Context context;
    private RetryListener retryListener;

    public ActiveSimLogListAdapter(ArrayList<SimStatusEntity> datas, Context context) {
        this.context = context;
        this.mData = datas;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public SimStatusEntity getItem(int position) {
        return mData.get(position);
    }

    /**
     * Clears before copying, so a null argument empties the list rather than keeping the old rows.
     * notifyDataSetChanged then redraws.
     */
    public void setDataAndRefresh(List<SimStatusEntity> datas) {
        mData.clear();
        if (datas != null) {
            mData.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is reset on each call; otherwise a row could keep
        // another record's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.active_sim_log_item, null);
        }
        // Hides the divider under the last row only. With 3 rows, positions 0 and 1 show it and
        // position 2 hides it.
        convertView.findViewById(R.id.divide).setVisibility(position != getCount() - 1 ? View.VISIBLE : View.GONE);
        TextView tvICCID = convertView.findViewById(R.id.textview_iccid);
        TextView tvStatus = convertView.findViewById(R.id.active_status);
        TextView tvRetry = convertView.findViewById(R.id.active_retry);
        // The listener field is read at tap time, so a listener set after binding still gets the
        // event. The position passed is the one this row was bound for.
        tvRetry.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onRetry(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Hidden by default so that a recycled failed row does not keep its retry button; only
        // status 3 shows it again.
        tvRetry.setVisibility(View.GONE);
        SimStatusEntity simEntity = mData.get(position);
        if (simEntity != null) {
            tvICCID.setText(simEntity.getIccid());
            // Status values other than 1–3 leave the status view's previous text, colour and
            // background as they were.
            int status = simEntity.getActiveStatus();
            // 1: activated, 2: activating, 3: activation failed
            if (status == 1) {
                tvStatus.setTextColor(context.getResources().getColor(R.color.text_black7C));
                tvStatus.setText(R.string.sim_actived);
                tvStatus.setBackgroundResource(R.drawable.shap_bg_sim_actived);
            } else if (status == 2) {
                tvStatus.setTextColor(context.getResources().getColor(R.color.text_color_yellow));
                tvStatus.setText(R.string.sim_activing);
                tvStatus.setBackgroundResource(R.drawable.shap_bg_sim_activing);
            } else if (status == 3) {
                tvRetry.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(context.getResources().getColor(R.color.text_orayred_tab_select));
                tvStatus.setText(R.string.sim_active_fail);
                tvStatus.setBackgroundResource(R.drawable.shap_bg_sim_active_fail);
            }
        }
        return convertView;
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface RetryListener {
        void onRetry(int position);
    }

}
