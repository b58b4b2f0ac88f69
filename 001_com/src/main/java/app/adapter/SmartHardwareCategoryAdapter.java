/*
 * Shows hardware categories with one highlighted row chosen by selectedIndex. bindView compares
 * each row's position with it, sets the bean's select flag and picks the text color. A tap only
 * forwards the bean and position to the listener, so the highlight moves only when
 * setSelectedIndex is called.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.SmartHardwareList;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import app.ixrolin.SessionState;
import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

/**
 * 硬件分类列表
 */

public class SmartHardwareCategoryAdapter extends BaseListAdapter<SmartHardwareList> {

    public OnCategoryClickListener listener;

    /**
     * 默认选中第一项
     */
    public int selectedIndex = 0;

    public SmartHardwareCategoryAdapter(Context context, int layoutId, List<SmartHardwareList> list) {
        super(context, layoutId, list);
    }

    @SensorsDataInstrumented
    public final void onCategoryClick(SmartHardwareList list, BaseViewHolder viewHolder, View v) {
        if (listener != null) {
            // The position is read when the click happens, not captured at bind time.
            listener.onClick(v, list, viewHolder.getAdapterPosition());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Redraws every row so both the old and the new selection bind again.
        notifyDataSetChanged();
    }

    public interface OnCategoryClickListener {
        void onClick(View view, SmartHardwareList list, int position);
    }

    public void setOnSmartHardwareCategoryListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(BaseViewHolder viewHolder, SmartHardwareList list) {
        int position = getPosition(viewHolder);
        if (selectedIndex == position) {
            // The flag is written on the bean during bind, so it reflects the selection as of that
            // row's last bind.
            list.setSelect(true);
            if (SessionState.customerFlagD) {
                viewHolder.setTextColor(R.id.tv_smart_hardware_name, context.getResources().getColor(R.color.white));
            } else {
                viewHolder.setTextColor(R.id.tv_smart_hardware_name, context.getResources().getColor(R.color.normal_text));
            }
        } else {
            list.setSelect(false);
            viewHolder.setTextColor(R.id.tv_smart_hardware_name, context.getResources().getColor(R.color.enable_text_color));
        }
        viewHolder.setText(R.id.tv_smart_hardware_name, list.getName());
        // Set on each bind so a reused row forwards its current bean.
        viewHolder.setOnClickListener(R.id.content_view,
                (v) -> onCategoryClick(list, viewHolder, v));
    }

}
