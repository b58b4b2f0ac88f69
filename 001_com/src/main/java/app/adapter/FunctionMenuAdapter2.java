/*
 * Binds each FunctionItem to a menu row and forwards taps. convert chooses the row text, flag icon
 * and text colour from the item's state and attaches a click handler on content_view. onItemClick
 * then passes the tap to the optional MenuClickListener with the holder's position and reports it
 * to the analytics click tracker.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

import java.util.List;

public class FunctionMenuAdapter2 extends BaseListAdapter<FunctionItem> {


    public final Context context;
    public MenuClickListener menuClickListener;
    public final int layoutRes;

    /**
     * The layoutRes argument goes to the base class. The separate res argument is what the
     * layoutRes field stores and what getLayoutRes returns.
     */
    public FunctionMenuAdapter2(Context context, int layoutRes, int res, List<FunctionItem> data) {
        super(context, layoutRes, data);
        this.context = context;
        this.layoutRes = res;
    }

    @SensorsDataInstrumented
    private void onItemClick(FunctionItem item, BaseViewHolder holder, View v) {
        if (menuClickListener != null) {
            // The position is read from the holder when the tap happens, not captured at bind
            // time. The tracker call below runs whether or not a listener is set.
            menuClickListener.onClick(v, item, holder.getAdapterPosition());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public void setOnPureTextMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    public void convert(BaseViewHolder holder, final FunctionItem item) {
        // When isChangeStatus is true the selected-state text resource is shown; otherwise
        // getTextId is used.
        CharSequence text = context.getResources().getText(item.isChangeStatus() ? item.getSelectedTextRes() : item.getTextId());
        // The flag image is set only when shown. Otherwise it is cleared so a recycled view
        // does not keep its earlier image.
        if (item.isShowTextFlag()) {
            holder.setImageResource(R.id.flag_icon, item.getImgId());
        } else {
            holder.setImageResource(R.id.flag_icon, 0);
        }
        holder.setCharSequence(R.id.function_item_text, text);
        // item key 38 uses inverted text colours
        holder.setTextColor(R.id.function_item_text, 38 == item.getKey() ? (item.isChangeStatus() ? context.getResources().getColor(R.color.white) :
                context.getResources().getColor(R.color.text_orayred_tab_select)) : (item.isChangeStatus() ? context.getResources().getColor(R.color.text_orayred_tab_select) :
                context.getResources().getColor(R.color.white)));
        holder.setOnClickListener(R.id.content_view, v -> onItemClick(item, holder, v));
    }

    public interface MenuClickListener {
        void onClick(View view, FunctionItem item, int position);
    }
}
