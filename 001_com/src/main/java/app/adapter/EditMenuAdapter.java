/*
 * Lets the user pick at most maxSelectable function items from a list. A tap toggles an item's
 * selected flag and its membership in selectedItems, and the optional listener hears about each
 * addition or removal. A tap on an unselected item when the limit is already reached only shows a
 * toast. While the limit is reached, every unselected row is drawn with a gray background.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

/**
 * 功能菜单编辑适配器
 */
public class EditMenuAdapter extends BaseListAdapter<FunctionItem> {

    /**
     * Kept in selection order. getSelectedItems returns this same list rather than a copy.
     */
    public final List<FunctionItem> selectedItems = new ArrayList<>();
    public EditMenuListener listener;
    public final int maxSelectable;
    public final Context context;
    
    
    public EditMenuAdapter(Context context, int layoutId, int maxSelectable, List<FunctionItem> data) {
        super(context, layoutId, data);
        this.context = context;
        this.maxSelectable = maxSelectable;
    }
    
    public List<FunctionItem> getSelectedItems() {
        return selectedItems;
    }
    
    /**
     * item点击 添加或者去除选择项
     */
    @SensorsDataInstrumented
    public final void onItemClick(FunctionItem item, View view) {
        toggleSelection(item);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    
    @SuppressLint("NotifyDataSetChanged")
    public final void toggleSelection(FunctionItem item) {
        // Membership uses the items' equals method, so an item counts as selected only if it was
        // added through this adapter.
        if (selectedItems.contains(item)) {
            item.setSelected(false);
            selectedItems.remove(item);
            // The whole list is refreshed because crossing the limit changes the background of
            // every unselected row, not just the tapped one.
            notifyDataSetChanged();
            if (listener !=null) {
                listener.onItemDeselected(item);
            }
        } else if (selectedItems.size() < maxSelectable) {
            item.setSelected(true);
            selectedItems.add(item);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemSelected(item);
            }
        } else {
            // At the limit the selection and the listener are left untouched.
            ToastUtils.showShortToastResource(R.string.function_edit_menu_tip,context);
        }
    }
    
    public void setOnEditMenuClickListener(EditMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder holder, FunctionItem item) {
        int menuImg = item.isSelected() ? R.drawable.icon_edit_menu_checked : R.drawable.icon_edit_menu_normal;
        holder.setImageResource(R.id.iv_menu_check, menuImg);
        holder.setImageResource(R.id.iv_edit_menu, item.getImgId());
        holder.setCharText(R.id.tv_edit_menu, context.getResources().getText(item.getTextId()));
        //设置选中灰色
        int bgImg = item.isSelected() ? R.drawable.function_edit_menu_bg : selectedItems.size() >= maxSelectable && !item.isSelected()
                ? R.drawable.function_edit_menu_ash_bg : R.drawable.function_edit_menu_bg;
        holder.setBackgroundResource(R.id.content_view,bgImg);
        holder.setOnClick(R.id.content_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item, v);
            }
        });
    }

    public interface EditMenuListener {
        
        void onItemSelected(FunctionItem item);

        void onItemDeselected(FunctionItem item);
    }
}
