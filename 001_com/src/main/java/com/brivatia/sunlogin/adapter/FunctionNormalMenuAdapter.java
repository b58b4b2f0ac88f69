/*
 * Binds each function item to an icon and a label, using the selected resources when
 * isChangeStatus is true. For a fixed set of keys, the label colour also follows that state; every
 * other key is drawn in white. mAdapterType is only stored for callers to read back, and the
 * three-argument constructor leaves it at 0. Taps go to the optional OnNormalMenuItemClickListener
 * with the current adapter position.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class FunctionNormalMenuAdapter extends CommonAdapter<FunctionItem> {
    /**
     * 适配器类型
     */
    private final int mAdapterType;

    /**
     * 上下文
     */
    private final Context mContext;

    /**
     * 当前MenuItem点击监听
     */
    private OnNormalMenuItemClickListener mOnNormalMenuItemClickListener;

    public FunctionNormalMenuAdapter(Context context, int layoutId, List<FunctionItem> datas) {
        // Delegates with adapter type 0.
        this(context, layoutId, 0, datas);
    }

    public FunctionNormalMenuAdapter(Context context, int layoutId, int adapterType, List<FunctionItem> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mAdapterType = adapterType;
    }

    @Override
    public void convert(ViewHolder holder, FunctionItem functionItem) {
        holder.setImageResource(R.id.function_item_record_img,
                functionItem.isChangeStatus() ? functionItem.getSelectedImgRes() : functionItem.getImgId());
        holder.setText(R.id.function_item_text, mContext.getResources()
                .getText(functionItem.isChangeStatus() ? functionItem.getSelectedTextRes() : functionItem.getTextId()));
        //这些功能项按开关状态显示文字颜色
        if (15 == functionItem.getKey() || 16 == functionItem.getKey() ||
                105 == functionItem.getKey() || 17 == functionItem.getKey() || 13 == functionItem.getKey() || 25 == functionItem.getKey()) {
            // For the listed keys, the tab-select colour is used when isChangeStatus is true and
            // white otherwise. For example, key 13 with the status on gets the tab-select colour,
            // while key 14 is white in both states.
            holder.setTextColor(R.id.function_item_text, functionItem.isChangeStatus() ?
                    mContext.getResources().getColor(R.color.text_orayred_tab_select) : mContext.getResources().getColor(R.color.white));
        } else {
            holder.setTextColor(R.id.function_item_text, mContext.getResources().getColor(R.color.white));
        }
        // The listener is optional; the click is tracked either way.
        holder.setOnClickListener(R.id.content_view, view -> {
            if (null != mOnNormalMenuItemClickListener) {
                mOnNormalMenuItemClickListener.onNormalMenuItemClick(view, functionItem, holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public int getAdapterType() {
        return mAdapterType;
    }

    public void setOnNormalMenuClickListener(OnNormalMenuItemClickListener normalMenuClickListener) {
        mOnNormalMenuItemClickListener = normalMenuClickListener;
    }

    public interface OnNormalMenuItemClickListener {
        void onNormalMenuItemClick(View view, FunctionItem item, int position);
    }

}
