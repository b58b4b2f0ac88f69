/*
 * Binds power-protection rules into swipeable rows showing the trigger action, the affected
 * outlets and the power threshold in watts. Rows whose idxs is "0" use the count_power_protect
 * text instead of outlet names, cannot be swiped, and show an arrow in place of the toggle. The
 * other rows list outlet names and show an on/off toggle. Row taps, toggle taps and the swipe
 * delete button each go to their own optional listener.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;
import app.util.SmartPlugApi;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.socket.PduPowerProtectBean;
import com.brivatia.sunlogin.widget.SwipeMenuLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class PowerProtectAdapter extends BaseListAdapter<PduPowerProtectBean> {

    public OnToggleListener toggleListener;
    public OnItemClickListener itemClickListener;
    public OnSwipeListener swipeListener;
    public Context context;
    public String label;

    public PowerProtectAdapter(Context context, int itemLayoutId, List<PduPowerProtectBean> items, String label) {
        super(context, itemLayoutId, items);
        this.context = context;
        this.label = label;
    }

    /**
     * Turns a comma-separated index list into outlet names joined by "/". For example, "1,3" gives
     * the name for "1", a slash, then the name for "3". A null or empty input returns an empty
     * string, and each name comes from SmartPlugApi.getOutletName.
     */
    public static String idxsToNames(String idxs, Context mContext) {
        String powerName = "";

        if (!TextUtils.isEmpty(idxs)) {
            String[] outletIndex = idxs.split(",");
            int size = outletIndex.length;
            for (int i = 0; i < size; i++) {
                String outName = SmartPlugApi.getOutletName(mContext, outletIndex[i]);
                // A name is prefixed with "/" only once something has been collected, so an empty
                // first name means the next one gets no separator.
                powerName += (TextUtils.isEmpty(powerName) ? outName : "/" + outName);
            }
        }
        return powerName;
    }

    @Override
    public void bindItem(BaseViewHolder holder, PduPowerProtectBean item) {
        String idxs = item.getIdxs();
        int trigger_type = item.getTrigger_type();
        // Trigger type 2 selects the auto_break text; every other value selects
        // protect_operate_warring.
        String auto_break = context.getString(trigger_type != 2 ? R.string.protect_operate_warring : R.string.auto_break);
        String count_power_protect = context.getString(R.string.count_power_protect);
        ToggleButton tbTiming = holder.findView(R.id.tb_timing);
        // The recycled toggle loses the previous row's listener before its checked state is set; a
        // new listener is attached at the end of binding.
        tbTiming.setOnClickListener(null);
        if ("0".equals(idxs)) {
            // 开关不可点
            String plugName = auto_break + "，" + count_power_protect;
            holder.setText(R.id.threshold_power_hint, plugName);
            SwipeMenuLayout container = holder.findView(R.id.item_container);
            container.setSwipeEnable(false);
            holder.setVisible(R.id.tb_timing, false);
            holder.setVisible(R.id.iv_arrow, true);
        } else {
            String plugName = auto_break + "，" + idxsToNames(idxs, context);
            holder.setText(R.id.threshold_power_hint, plugName);
            SwipeMenuLayout container = holder.findView(R.id.item_container);
            container.setSwipeEnable(true);
            holder.setVisible(R.id.tb_timing, true);
            holder.setVisible(R.id.iv_arrow, false);
            // Only this branch takes the checked state from isIs_open; the hidden toggle in the
            // other branch keeps its previous state.
            tbTiming.setChecked(item.isIs_open());
        }
        // For example, a power of 100 shows as "100W".
        holder.setText(R.id.threshold_power, item.getPower() + "W");


        holder.setOnClick(R.id.rl_content, v -> onContentClick(item, v));
        tbTiming.setOnClickListener(v -> onToggleClick(tbTiming, item, v));
        holder.setOnClick(R.id.btnDelete, v -> onDeleteClick(holder, v));
    }

    @SensorsDataInstrumented
    public final void onDeleteClick(BaseViewHolder holder, View view) {
        if (swipeListener != null) {
            // Read at click time so it matches the row's current place in the list.
            int adapterPosition = holder.getAdapterPosition();
            swipeListener.onSwipe(adapterPosition);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public final void onToggleClick(ToggleButton tbTiming, PduPowerProtectBean item, View view) {
        if (toggleListener != null) {
            toggleListener.onToggle(tbTiming.isChecked(), item);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public final void onContentClick(PduPowerProtectBean item, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setOnToggleListener(OnToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public interface OnToggleListener {
        void onToggle(boolean isChecked, PduPowerProtectBean item);
    }

    public interface OnItemClickListener {
        void onItemClick(PduPowerProtectBean item);
    }

    public interface OnSwipeListener {
        void onSwipe(int position);
    }

}
