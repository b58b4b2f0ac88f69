/*
 * Label-only menu. The text comes from the selected or the normal string depending on
 * isChangeStatus. The label is normally drawn in the tab-select colour when that status is on and
 * in white when it is off. Taps go to the optional OnPureTextMenuItemClickListener, and
 * mAdapterType is kept only for getAdapterType.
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

public class FunctionPureTextMenuAdapter extends CommonAdapter<FunctionItem> {
    /**
     * 适配器类型
     */
    private final int mAdapterType;

    /**
     * 上下文
     */
    private final Context mContext;

    private OnPureTextMenuItemClickListener mOnPureTextMenuItemClickListener;

    public FunctionPureTextMenuAdapter(Context context, int layoutId, int adapterType, List<FunctionItem> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mAdapterType = adapterType;
    }

    @Override
    public void convert(ViewHolder holder, FunctionItem functionItem) {
        // For example, key 38 with the status on is white, while any other key with the status on
        // gets the tab-select colour.
        holder.setText(R.id.function_item_text, mContext.getResources()
                .getText(functionItem.isChangeStatus() ? functionItem.getSelectedTextRes() : functionItem.getTextId()));
        //key为38的功能项颜色与其它项相反
        holder.setTextColor(R.id.function_item_text, 38 == functionItem.getKey() ?
                functionItem.isChangeStatus() ? mContext.getResources().getColor(R.color.white) :
                        mContext.getResources().getColor(R.color.text_orayred_tab_select)
                : functionItem.isChangeStatus() ? mContext.getResources().getColor(R.color.text_orayred_tab_select) : mContext.getResources().getColor(R.color.white));
        // The position is taken at click time from getAdapterPosition. The click is tracked
        // whether or not a listener is set.
        holder.setOnClickListener(R.id.content_view, view -> {
            if (null != mOnPureTextMenuItemClickListener) {
                mOnPureTextMenuItemClickListener.onPureTextMenuItemClick(view, functionItem, holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Returns the type given at construction, unchanged.
     */
    public int getAdapterType() {
        return mAdapterType;
    }

    public void setOnPureTextMenuClickListener(OnPureTextMenuItemClickListener pureTextMenuItemClickListener) {
        mOnPureTextMenuItemClickListener = pureTextMenuItemClickListener;
    }

    public interface OnPureTextMenuItemClickListener {
        void onPureTextMenuItemClick(View view, FunctionItem item, int position);
    }

}
