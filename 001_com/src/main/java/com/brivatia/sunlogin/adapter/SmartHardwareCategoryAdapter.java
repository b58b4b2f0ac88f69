/*
 * Binds hardware category names as a single-selection list, where the row at selectPos is
 * highlighted and its bean flagged selected. Clicks are only reported to
 * OnSmartHardwareCategoryListener; the highlight moves when the owner calls setSelectPos, which
 * rebinds every row.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.SmartHardwareList;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * Description:分类 Adapter
 *
 */
public class SmartHardwareCategoryAdapter extends com.brivatia.sunlogin.recylerview.utils.CommonAdapter<SmartHardwareList> {

    /**
     * A position, not an item; it starts at the first row and is changed only by setSelectPos.
     */
    private int selectPos = 0;//默认选中第一项

    public SmartHardwareCategoryAdapter(Context context, int layoutId, List<SmartHardwareList> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, SmartHardwareList smartHardwareBean) {

        // Binding also writes setSelect on the bean, so the beans' flags match selectPos only for
        // rows bound since it last changed.
        if (selectPos == getPosition(holder)) {
            smartHardwareBean.setSelect(true);
            // The selected row is white in the game version and normal_text otherwise; unselected
            // rows use enable_text_color in both.
            if (StoreManager.isGameVersion) {
                holder.setTextColor(R.id.tv_smart_hardware_name, mContext.getResources().getColor(R.color.white));
            } else {
                holder.setTextColor(R.id.tv_smart_hardware_name, mContext.getResources().getColor(R.color.normal_text));
            }
        } else {
            smartHardwareBean.setSelect(false);
            holder.setTextColor(R.id.tv_smart_hardware_name, mContext.getResources().getColor(R.color.enable_text_color));
        }
        holder.setText(R.id.tv_smart_hardware_name, smartHardwareBean.getName());
        holder.setOnClickListener(R.id.content_view, view -> {
            if (mOnSmartHardwareCategoryListener != null) {
                // The position is read at click time with getAdapterPosition, so it follows later
                // list changes.
                mOnSmartHardwareCategoryListener.onSmartHardwareCategoryClick(view, smartHardwareBean, holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

    }

    public void setSelectPos(int position) {
        selectPos = position;
        // A full refresh is needed because both the old and the new selected rows must be rebound
        // to swap their colors and flags.
        notifyDataSetChanged();
    }

    private OnSmartHardwareCategoryListener mOnSmartHardwareCategoryListener;

    public void setOnSmartHardwareCategoryListener(OnSmartHardwareCategoryListener listener) {
        mOnSmartHardwareCategoryListener = listener;
    }

    public interface OnSmartHardwareCategoryListener {
        void onSmartHardwareCategoryClick(View view, SmartHardwareList smartHardwareBean, int position);
    }
}
