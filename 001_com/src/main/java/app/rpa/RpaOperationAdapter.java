/*
 * Binds saved RPA operations to list rows and passes taps on four row icons to an
 * OnRpaOperationListener that the owner sets. bindItem shows the started icon, the name or a
 * default, and the save time, then attaches fresh click handlers on each bind. Each handler calls
 * the listener when one is set and then reports the click to the SensorsData auto-track helper.
 * Renaming and settings are refused with a toast while the operation is started.
 */
package app.rpa;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import rpa2.RpaExecuteBean;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

/**
 * RPA操作
 */
public class RpaOperationAdapter extends BaseListAdapter<RpaExecuteBean> {

    public final Context context;

    public RpaOperationAdapter(Context context, int layoutResId, List<RpaExecuteBean> data) {
        super(context, layoutResId, data);
        this.context = context;
    }

    @Override
    public void bindItem(BaseViewHolder holder, RpaExecuteBean item) {
        if (item != null) {
            holder.setImageResource(R.id.iv_operation, item.isStarted() ? R.drawable.icon_rpa_operation_selected :
                    R.drawable.icon_rpa_operation_nromal);
            holder.setText(R.id.tv_operation_name, !TextUtils.isEmpty(item.getRpaOperationName()) ?
                    item.getRpaOperationName() : context.getString(R.string.str_rpa_list_default_name));
            // The save timestamp is in seconds and is scaled to milliseconds for formatting. A
            // value of 0 or less hides the view instead of showing the epoch.
            if (item.getSaveTimestamp() > 0) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                long saveTimeMsec = item.getSaveTimestamp() * 1000;
                holder.setText(R.id.tv_save_time, simpleDateFormat.format(saveTimeMsec));
                holder.setVisible(R.id.tv_save_time, true);
            } else {
                holder.setVisible(R.id.tv_save_time, false);
            }
            // The lambdas capture the current item, so rebinding a recycled row replaces the
            // handlers and a click always acts on the item last bound there.
            holder.setOnClickListener(R.id.iv_operation, (view) -> onOperationClick(holder, item, view));
            holder.setOnClickListener(R.id.iv_modify_name, (view) -> onModifyNameClick(item, view));
            holder.setOnClickListener(R.id.iv_setting, (view) -> onSettingClick(item, view));
            holder.setOnClickListener(R.id.iv_more, (view) -> onMoreClick(item, view));
        }
    }

    @SensorsDataInstrumented
    public final void onOperationClick(BaseViewHolder holder, RpaExecuteBean item, View view) {
        if (listener != null) {
            // The position is read at click time, not captured at bind, so it reflects any moves
            // since binding.
            listener.onOperate(holder.getAdapterPosition(), item);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public final void onModifyNameClick(RpaExecuteBean item, View view) {
        // Renaming is blocked while the operation is started; the tracker call below runs in
        // either branch.
        if (item.isStarted()) {
            ToastUtils.showShortToastResource(R.string.str_rpa_stop_operation_tip, context);
        } else {
            if (listener != null) {
                listener.onModifyName(item);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public final void onSettingClick(RpaExecuteBean item, View view) {
        if (item.isStarted()) {
            ToastUtils.showShortToastResource(R.string.str_rpa_stop_operation_tip, context);
        } else {
            if (listener != null) {
                listener.onSetting(item);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @SensorsDataInstrumented
    public final void onMoreClick(RpaExecuteBean item, View view) {
        if (listener != null) {
            listener.onMore(item, view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Callbacks for row taps; onMore also receives the tapped view.
     */
    public interface OnRpaOperationListener {

        void onSetting(RpaExecuteBean item);

        void onMore(RpaExecuteBean item, View view);

        void onModifyName(RpaExecuteBean item);

        void onOperate(int position, RpaExecuteBean item);

    }

    /**
     * Stays null until setOnRpaOperationListener is called, and taps before then reach only the
     * tracker.
     */
    public OnRpaOperationListener listener;

    public void setOnRpaOperationListener(OnRpaOperationListener listener) {
        this.listener = listener;
    }
}
