/*
 * Binds each FunctionItem to an icon and a label. It uses the selected image and text resources
 * when isChangeStatus is true and the normal ones otherwise. Clicks on the content view go to an
 * optional listener with the holder's adapter position, then are reported to the analytics
 * tracker.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

public class FunctionItemAdapter extends BaseListAdapter<FunctionItem> {

    public Context context;
    public OnFunctionItemClickListener listener;


    public FunctionItemAdapter(Context context, int layoutId, List<FunctionItem> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    public interface OnFunctionItemClickListener {
        void onItemClick(View view, FunctionItem item, int position);
    }


    public void setOnClickListener(OnFunctionItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, FunctionItem item) {
        helper.setImageResource(R.id.function_item_record_img,
                item.isChangeStatus() ? item.getSelectedImgRes() : item.getImgId());
        helper.setCharSequenceText(R.id.function_item_text,
                context.getResources().getText(item.isChangeStatus() ? item.getSelectedTextRes() : item.getTextId()));

        // The holder is captured instead of a position, so the position is read when the click
        // happens rather than when the row was bound.
        helper.setOnClickListener(R.id.content_view, v -> onItemClicked(item, helper, v));
    }

    @SensorsDataInstrumented
    public final void onItemClicked(FunctionItem clickedItem, BaseViewHolder holder, View v) {
        if (listener != null) {
            listener.onItemClick(v, clickedItem, holder.getAdapterPosition());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
