/*
 * Binds function menu tiles whose icon, label and text colour switch on each item's changed
 * status. Tile clicks go to a single OnNormalMenuClickListener together with the tile's current
 * adapter position. menuStyle is fixed at construction and is only exposed through getMenuStyle.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class FunctionItemAdapter2 extends BaseListAdapter<FunctionItem> {

    public final Context context;
    public OnNormalMenuClickListener menuClickListener;
    public final int menuStyle;

    public FunctionItemAdapter2(Context context, int itemLayoutId, List<FunctionItem> items) {
        // Defaults menuStyle to 0.
        this(context, itemLayoutId, 0, items);
    }

    public FunctionItemAdapter2(Context context, int itemLayoutId, int menuStyle, List<FunctionItem> items) {
        super(context, itemLayoutId, items);
        this.context = context;
        this.menuStyle = menuStyle;
    }

    @Override
    public void bindItem(BaseViewHolder holder, FunctionItem item) {
        // When isChangeStatus is true the selected image and text resources are used, otherwise
        // the normal ones.
        holder.setImageRes(R.id.function_item_record_img, item.isChangeStatus() ? item.getSelectedImgRes() : item.getImgId());
        CharSequence text = context.getResources().getText(item.isChangeStatus() ? item.getSelectedTextRes() : item.getTextId());
        holder.setText(R.id.function_item_text, text);
        holder.setVisible(R.id.flag_img, item.isShowTrialFlag());
        // When the flag resource is 0 the flag keeps whatever image the layout or a previous bind
        // of this recycled view gave it.
        if (item.isShowTrialFlag() && item.getTrialFlagRes() != 0) {
            holder.setImageRes(R.id.flag_img, item.getTrialFlagRes());
        }
        // 这些功能项在选中状态下使用高亮文字颜色
        if (15 == item.getKey()
                || 16 == item.getKey()
                || 105 == item.getKey()
                || 17 == item.getKey()
                || 13 == item.getKey()
                || 25 == item.getKey()
                || 39 == item.getKey()) {
            holder.setTextColor(R.id.function_item_text, item.isChangeStatus() ? context.getResources().getColor(R.color.text_orayred_tab_select) : context.getResources().getColor(R.color.white));
        } else {
            // Keys outside the list stay white even when their status is changed.
            holder.setTextColor(R.id.function_item_text, context.getResources().getColor(R.color.white));
        }
        holder.setOnClick(R.id.content_view, v -> onContentClick(item, holder, v));
    }

    @SensorsDataInstrumented
    private void onContentClick(FunctionItem item, BaseViewHolder holder, View v) {
        if (null != menuClickListener) {
            menuClickListener.onMenuClick(v, item, holder.getAdapterPosition());
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public int getMenuStyle() {
        return menuStyle;
    }

    public void setOnNormalMenuClickListener(OnNormalMenuClickListener menuListener) {
        this.menuClickListener = menuListener;
    }

    public interface OnNormalMenuClickListener {
        void onMenuClick(View view, FunctionItem item, int position);
    }
}
