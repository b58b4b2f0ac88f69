/*
 * Shows function menu items in a RecyclerView, with an optional footer row appended after them
 * that holds the virtual-mouse toggle and the gesture-guide entry. The item count and view types
 * both depend on whether footerView is set, and in a GridLayoutManager the footer spans the full
 * row. Item taps report the item and its position, while footer taps report TOUCH_MOUSE_ACTION or
 * GESTURES_GUIDE_ACTION through the same listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.brivatia.sunlogin.util.LanguageUtils;
import app.util.ToastUtils;

import java.util.List;

import app.base.BaseViewHolder;

/**
 * 底部菜单栏，虚拟鼠标按键信息，手势引导适配器
 */
public class FunctionMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_FOOTER = 2;
    /**
     * Sent to onActionClick to tell footer taps apart from item taps.
     */
    public static final int TOUCH_MOUSE_ACTION = 10;
    public static final int GESTURES_GUIDE_ACTION = 20;
    public final List<FunctionItem> items;
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Chooses the footer's text and icon and the toast shown on a mouse tap. It is set by
     * addFooter or setMouseVisible.
     */
    public boolean mouseVisible ;
    public TouchItemListener touchListener;
    public View footerView;

    public FunctionMenuAdapter(Context context, List<FunctionItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }
    
    @SensorsDataInstrumented
    private void onItemClick(FunctionItem item, BaseViewHolder holders, View v) {
        if (touchListener != null) {
            // The position is read when the item is tapped, so it reflects changes made after
            // binding.
            touchListener.onItemClick(v, item, holders.getAdapterPosition());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public View getFooterView() {
        return footerView;
    }

    @Override
    public int getItemCount() {
        if (footerView == null) {
            return items.size();
        }
        // The footer adds one row after the last item.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (footerView == null) {
            return VIEW_TYPE_ITEM;
        }
        // With a footer, only the last position is the footer; e.g. with 6 items it is position 6.
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }
    
    @SensorsDataInstrumented
    public final void onTouchMouseClick(View view) {
        if (touchListener != null) {
            // The toast follows the mouseVisible value at tap time and is shown only when a
            // listener is set.
            ToastUtils.showShortToastResource(mouseVisible ? R.string.show_virtual_mouse_tips : R.string.hide_virtual_mouse_tips,context);
            touchListener.onActionClick(view, TOUCH_MOUSE_ACTION);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    
    @SensorsDataInstrumented
    public final void onGesturesGuideClick(View view) {
        if (touchListener != null) {
            touchListener.onActionClick(view, GESTURES_GUIDE_ACTION);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setMouseVisible(boolean visible) {
        // Only stores the flag; the footer's text and icon change on its next bind.
        this.mouseVisible =  visible;
    }
    
    public void removeFooter() {
        footerView = null;
        // Once the footer is cleared, getItemCount equals items.size(), which is the position the
        // footer used to occupy.
        notifyItemRemoved(getItemCount());
    }
    

    public void addFooter(View view,boolean visible) {
        this.mouseVisible = visible;
        this.footerView = view;
        // The footer is set before notifying, so getItemCount already includes it and the insert
        // is reported at items.size().
        notifyItemInserted(getItemCount() - 1);
    }
    
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer takes every span of the grid, while each item takes one.
                    return (getItemViewType(position) == VIEW_TYPE_FOOTER) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FunctionItemViewHolder) {
            BaseViewHolder holders = (BaseViewHolder) holder;
            // Only item holders reach this lookup, and they only sit at positions below
            // items.size().
            FunctionItem item = items.get(position);
            if(item == null) {
                return;
            }
            //底部按钮显示图标
            int itemImgRes = item.isChangeStatus() ? item.getSelectedImgRes() : item.getImgId();
            holders.setImageResource(R.id.function_item_record_img, itemImgRes);
            // Keys 15 and 16 keep their normal text and show a changed state through the text
            // colour. Other keys stay white and switch to their selected text.
            if (15 != item.getKey() && 16 != item.getKey()) {
                holders.setTextColor(R.id.function_item_text, context.getResources().getColor(R.color.white));
                int itemTextRes = item.isChangeStatus() ? item.getSelectedTextRes() : item.getTextId();
                holders.setCharText(R.id.function_item_text, context.getResources().getText(itemTextRes));
            } else {
                int textColor = item.isChangeStatus() ? context.getResources().getColor(R.color.text_orayred_tab_select) : context.getResources().getColor(R.color.white);
                holders.setTextColor(R.id.function_item_text, textColor);
                holders.setCharText(R.id.function_item_text, context.getResources().getText(item.getTextId()));
            }
            holders.setOnClick(R.id.content_view, v -> onItemClick(item, holders, v));
        } else  if(holder instanceof TouchMouseViewHolder){
            BaseViewHolder holders = (BaseViewHolder) holder;
            LinearLayout touchMouseLayout = holders.getView(R.id.ll_touch_mouse);
            holders.setCharText(R.id.tv_touch_mouse, mouseVisible ? context.getResources().getText(R.string.remotedesktop_show_mouse) : context.getResources().getText(R.string.remotedesktop_close_mouse));
            holders.setImageResource(R.id.iv_touch_mouse, mouseVisible ? R.drawable.show_mouse : R.drawable.close_mouse);
            // Footer listeners are set on every bind of the footer holder.
            touchMouseLayout.setOnClickListener(this::onTouchMouseClick);
            holders.setOnClick(R.id.ll_gestures_guide, this::onGesturesGuideClick);
        }
       
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The one footerView instance is reused, so the adapter can hold only one footer row.
        if (footerView != null && viewType == VIEW_TYPE_FOOTER) {
            return new TouchMouseViewHolder(context, footerView);
        }
        // Chinese locales, traditional or simplified, get one item layout; all others get the
        // English layout.
        int layoutId = LanguageUtils.isTraditionalRegion() || LanguageUtils.isSimplifiedChinese() ? R.layout.function_menu_item_view :
                R.layout.function_menu_item_en_view;
        return new FunctionItemViewHolder(context,inflater.inflate(layoutId,parent,false));
    }

    public void setOnTouchItemClickListener(TouchItemListener listener) {
        this.touchListener = listener;
    }
    
    public interface TouchItemListener {
        
        void onItemClick(View view, FunctionItem item, int position);
        
        void onActionClick(View view, int action);
    }
    public static class FunctionItemViewHolder extends BaseViewHolder {

        public FunctionItemViewHolder(Context context, View view){
            super(context, view);
        }

    }

    public static class TouchMouseViewHolder extends BaseViewHolder {

        public TouchMouseViewHolder(Context context,View view){
            super(context, view);
        }

    }
}
