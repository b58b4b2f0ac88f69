/*
 * Lists SIM cards by ICCID with a colored activation badge, and adds a retry link for failed ones.
 * Status 1 shows the activated style, 2 the activating style and 3 the failed style with retry.
 * Any other value leaves the badge text, color and background as the recycled view last had them.
 * A retry tap reports the row position to OnRetryListener and then to the analytics helper.
 * setItems refills the adapter's own list and redraws.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.SimStatusEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class SimStatusAdapter extends BaseAdapter {

    public final Context context;
    /**
     * setItems clears and refills this list instead of replacing it, so the list object passed to
     * the constructor is the one that changes.
     */
    public final ArrayList<SimStatusEntity> items;
    public final LayoutInflater inflater;

    public OnRetryListener listener;

    public SimStatusEntity getItem(int position) {
        return items.get(position);
    }

    public interface OnRetryListener {
        void onRetry(int position);
    }

    public SimStatusAdapter(ArrayList<SimStatusEntity> items, Context context) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @SensorsDataInstrumented
    public final void onRetryClicked(int position, View v) {
        if (listener != null) {
            listener.onRetry(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.active_sim_log_item, null);
        }
        View divide = convertView.findViewById(R.id.divide);
        // The divider shows under every row except the last. With 3 items, rows 0 and 1 show it
        // and row 2 does not.
        divide.setVisibility(position != getCount() - 1 ? View.VISIBLE : View.GONE);

        TextView iccidText = (TextView) convertView.findViewById(R.id.textview_iccid);
        TextView statusText = (TextView) convertView.findViewById(R.id.active_status);
        TextView retryText = (TextView) convertView.findViewById(R.id.active_retry);
        // The click listener is set again on every bind, so a recycled view reports the position
        // it currently shows.
        retryText.setOnClickListener(v -> onRetryClicked(position, v));
        // Retry is hidden on every bind and shown only for status 3, so a reused row never keeps a
        // stale retry link.
        retryText.setVisibility(View.GONE);
        SimStatusEntity entity = items.get(position);
        if (entity != null) {
            String iccid = entity.getIccid();
            iccidText.setText(iccid);
            int activeStatus = entity.getActiveStatus();
            if (activeStatus == 1) {
                statusText.setTextColor(context.getResources().getColor(R.color.text_black7C));
                statusText.setText(R.string.sim_actived);
                statusText.setBackgroundResource(R.drawable.shap_bg_sim_actived);
            } else if (activeStatus == 2) {
                statusText.setTextColor(context.getResources().getColor(R.color.text_color_yellow));
                statusText.setText(R.string.sim_activing);
                statusText.setBackgroundResource(R.drawable.shap_bg_sim_activing);
            } else if (activeStatus == 3) {
                retryText.setVisibility(View.VISIBLE);
                statusText.setTextColor(context.getResources().getColor(R.color.text_orayred_tab_select));
                statusText.setText(R.string.sim_active_fail);
                statusText.setBackgroundResource(R.drawable.shap_bg_sim_active_fail);
            }
        }

        return convertView;
    }

    public void setItems(List<SimStatusEntity> items) {
        // The list is cleared before the null check, so passing null empties the list.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.listener = listener;
    }
}
