/*
 * Binds each function item to an icon and a label, using the selected variants when isChangeStatus
 * is true. A tap on content_view goes to the optional OnItemClickListener before the click is
 * tracked.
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

public class FunctionNormalAdapter extends CommonAdapter<FunctionItem> {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public FunctionNormalAdapter(Context context, int layoutId, List<FunctionItem> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void convert(ViewHolder holder, FunctionItem functionItem) {
        holder.setImageResource(R.id.function_item_record_img,
                functionItem.isChangeStatus() ? functionItem.getSelectedImgRes() : functionItem.getImgId());
        holder.setText(R.id.function_item_text, mContext.getResources()
                .getText(functionItem.isChangeStatus() ? functionItem.getSelectedTextRes() : functionItem.getTextId()));

        // The position is read at click time, so moves after binding are reflected.
        // getAdapterPosition can give RecyclerView.NO_POSITION for a holder that is being removed.
        holder.setOnClickListener(R.id.content_view, view -> {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClickListener(view, functionItem, holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, FunctionItem item, int position);
    }
}
