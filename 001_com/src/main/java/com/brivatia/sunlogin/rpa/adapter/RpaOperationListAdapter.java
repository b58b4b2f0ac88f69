/*
 * Binds each RpaExecuteBean to a row with a start icon, a name, an optional save time and four
 * clickable icons. Clicks go to a single OnRpaOperationListener set through
 * setOnRpaOperationListener. The bean's isStart flag picks the icon image and decides whether
 * rename and setting clicks reach the listener or show a toast instead. Click handlers are set
 * anew on every bind and capture that bind's bean, while the execute callback reads the row
 * position when the click happens. Each handler ends by reporting the click to the Sensors Data
 * tracking helper.
 */
package com.brivatia.sunlogin.rpa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.rpa.bean.RpaExecuteBean;
import com.brivatia.sunlogin.util.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RpaOperationListAdapter extends CommonAdapter<RpaExecuteBean> {

    /**
     * May stay null, in which case clicks only reach the tracking call. Handlers read this field
     * at click time, so setting it after rows are bound still takes effect.
     */
    private OnRpaOperationListener mOnRpaOperationListener;

    private final Context mContext;

    public RpaOperationListAdapter(Context context, int layoutId, List<RpaExecuteBean> data) {
        super(context, layoutId, data);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, RpaExecuteBean rpaExecuteBean) {
        if (rpaExecuteBean == null) {
            return;
        }
        //开始执行按钮
        holder.setImageResource(R.id.iv_operation, rpaExecuteBean.isStart() ? R.drawable.icon_rpa_operation_selected : R.drawable.icon_rpa_operation_nromal);
        //名称
        String operationName = rpaExecuteBean.getRpaOperationName();
        // TextUtils.isEmpty covers both a null and an empty name.
        if (TextUtils.isEmpty(operationName)) {
            operationName = mContext.getString(R.string.str_rpa_list_default_name);
        }
        holder.setText(R.id.tv_operation_name, operationName);
        //保存时间
        long saveTime = rpaExecuteBean.getSaveTimestamp();
        // The stored value is in seconds, since it is multiplied by 1000 for the formatter. Zero
        // or a negative value hides the view instead of showing a time.
        if (saveTime > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // For example, a stored value of 5 becomes 5000 milliseconds. The long is boxed and
            // handled by DateFormat.format(Object) as a Number, in the device's default time zone.
            holder.setText(R.id.tv_save_time, simpleDateFormat.format(saveTime * 1000));
            holder.setVisible(R.id.tv_save_time, true);
        } else {
            holder.setVisible(R.id.tv_save_time, false);
        }
        //执行Rpa
        holder.setOnClickListener(R.id.iv_operation, view -> {
            if (mOnRpaOperationListener != null) {
                // The position is looked up at click time rather than captured at bind time, so it
                // follows the row if it has moved since binding.
                mOnRpaOperationListener.onExecuteRpaOperation(holder.getAdapterPosition(), rpaExecuteBean);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        //修改名称
        holder.setOnClickListener(R.id.iv_modify_name, view -> {
            // A running item cannot be renamed: the toast replaces the callback, and the tracking
            // call still runs.
            if (rpaExecuteBean.isStart()) {
                ToastUtils.showSingleToast(R.string.str_rpa_stop_operation_tip, mContext);
            } else if (mOnRpaOperationListener != null) {
                mOnRpaOperationListener.onModifyRpaOperationName(rpaExecuteBean);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        //设置
        holder.setOnClickListener(R.id.iv_setting, view -> {
            // The same isStart guard as rename: settings cannot be opened while the item is
            // running.
            if (rpaExecuteBean.isStart()) {
                ToastUtils.showSingleToast(R.string.str_rpa_stop_operation_tip, mContext);
            } else if (mOnRpaOperationListener != null) {
                mOnRpaOperationListener.onSettingRpaOperation(rpaExecuteBean);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        //更多
        holder.setOnClickListener(R.id.iv_more, view -> {
            // Unlike rename and setting, the more and execute clicks are passed on even while the
            // item is started; more also hands over the clicked view.
            if (mOnRpaOperationListener != null) {
                mOnRpaOperationListener.onMoreRpaOperation(rpaExecuteBean, view);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public void setOnRpaOperationListener(OnRpaOperationListener onRpaOperationListener) {
        mOnRpaOperationListener = onRpaOperationListener;
    }

    /**
     * Callbacks for the four icons in a row: execute, rename, setting and more. Each receives the
     * bean captured when the row was bound.
     */
    public interface OnRpaOperationListener {

        /**
         * 执行Rpa列表操作
         *
         * @param position       列表点击位置
         * @param rpaExecuteBean bean
         */
        void onExecuteRpaOperation(int position, RpaExecuteBean rpaExecuteBean);

        /**
         * 修改列表rpa名称
         *
         * @param rpaExecuteBean bean
         */
        void onModifyRpaOperationName(RpaExecuteBean rpaExecuteBean);

        /**
         * 设置列表中的rpa
         *
         * @param rpaExecuteBean bean
         */
        void onSettingRpaOperation(RpaExecuteBean rpaExecuteBean);

        /**
         * 更多
         *
         * @param rpaExecuteBean bean
         */
        void onMoreRpaOperation(RpaExecuteBean rpaExecuteBean, View view);

    }

}
