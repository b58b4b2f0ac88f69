/*
 * Feeds a grid of remote-control function buttons to a RecyclerView, with an optional footer row
 * holding a mouse show/hide switch and a gestures guide entry. When a footer view is set it counts
 * as one extra item at the end. getItemViewType reports it there, the span lookup stretches it
 * across the whole grid row, and onCreateViewHolder gives it its own holder. Normal rows index the
 * item list by adapter position directly, which works because the footer only ever sits after the
 * last item. All taps go to one OnTouchItemClickListener: button taps carry the item and position,
 * and footer taps carry TYPE_TOUCH_MOUSE or TYPE_GESTURES_GUIDE.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.util.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class TouchModelFunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnTouchItemClickListener mOnTouchItemClickListener;
    private final List<FunctionItem> mFunctionItemList;

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;

    private View mFooterView;
    /**
     * Whether the mouse is currently hidden; it picks the footer's text, icon and tap toast.
     */
    private boolean mIsCloseMouse;

    public final static int TYPE_NORMAL = 1;
    public final static int TYPE_FOOTER = 2;

    /**
     * Codes passed to onTouchMoreItemClick to tell the footer's two targets apart; they are not
     * view types.
     */
    public static final int TYPE_TOUCH_MOUSE = 10;
    public static final int TYPE_GESTURES_GUIDE = 20;


    public TouchModelFunctionAdapter(Context context, List<FunctionItem> functionItemList) {
        mContext = context;
        mFunctionItemList = functionItemList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only for a GridLayoutManager; with any other layout manager
        // no lookup is set.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            //页脚占满整行
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_FOOTER ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Despite its name, the second parameter carries the view type from getItemViewType. A
        // footer holder is built only while a footer view is set.
        if (mFooterView != null && position == TYPE_FOOTER) {
            return new FooterViewHolder(mContext, mFooterView);
        }
        return new NormalViewHolder(mContext, mLayoutInflater.inflate(R.layout.function_menu_item_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof NormalViewHolder) {
            final ViewHolder normalViewHolder = (ViewHolder) viewHolder;
            // The position is used as a list index unchanged; the footer position never reaches
            // this branch because it binds a FooterViewHolder.
            final FunctionItem functionItem = mFunctionItemList.get(position);
            if (functionItem != null) {
                normalViewHolder.setImageResource(R.id.function_item_record_img, functionItem.isChangeStatus() ? functionItem.getSelectedImgRes() : functionItem.getImgId());
                // For keys 15 and 16 the selected state changes the label colour and keeps its
                // text; every other key keeps a white label and switches to getSelectedTextRes
                // when selected.
                if (15 == functionItem.getKey() || 16 == functionItem.getKey()) {
                    normalViewHolder.setTextColor(R.id.function_item_text, functionItem.isChangeStatus() ? mContext.getResources().getColor(R.color.text_orayred_tab_select) : mContext.getResources().getColor(R.color.white));
                    normalViewHolder.setText(R.id.function_item_text, mContext.getResources().getText(functionItem.getTextId()));
                } else {
                    normalViewHolder.setTextColor(R.id.function_item_text, mContext.getResources().getColor(R.color.white));
                    normalViewHolder.setText(R.id.function_item_text, mContext.getResources().getText(functionItem.isChangeStatus() ? functionItem.getSelectedTextRes() : functionItem.getTextId()));
                }

                normalViewHolder.setOnClickListener(R.id.content_view, (v) -> {
                    if (mOnTouchItemClickListener != null)
                        mOnTouchItemClickListener.onTouchItemClick(v, functionItem, normalViewHolder.getAdapterPosition());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        } else if (viewHolder instanceof FooterViewHolder) {
            final ViewHolder footerViewHolder = (ViewHolder) viewHolder;
            LinearLayout llTouchMouseContainer = (LinearLayout) footerViewHolder.getView(R.id.ll_touch_mouse);
            footerViewHolder.setText(R.id.tv_touch_mouse, mIsCloseMouse ? mContext.getResources().getText(R.string.remotedesktop_show_mouse) : mContext.getResources().getText(R.string.remotedesktop_close_mouse));
            footerViewHolder.setImageResource(R.id.iv_touch_mouse, mIsCloseMouse ? R.drawable.show_mouse : R.drawable.close_mouse);
            llTouchMouseContainer.setOnClickListener((view) -> {
                if (mOnTouchItemClickListener != null) {
                    // The toast is chosen from the flag before the listener runs, so it describes
                    // the change being asked for; the flag itself changes only through
                    // setFooterView or refreshFooterView.
                    ToastUtils.showSingleToast(mIsCloseMouse ? R.string.show_virtual_mouse_tips : R.string.hide_virtual_mouse_tips, mContext);
                    mOnTouchItemClickListener.onTouchMoreItemClick(view, TYPE_TOUCH_MOUSE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });

            footerViewHolder.setOnClickListener(R.id.ll_gestures_guide, (view) -> {
                if (mOnTouchItemClickListener != null) {
                    mOnTouchItemClickListener.onTouchMoreItemClick(view, TYPE_GESTURES_GUIDE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mFooterView == null) {
            return TYPE_NORMAL;
        }
        // With a footer, the last position is the footer: 6 items give a count of 7, and position
        // 6 is the footer.
        if (position == getItemCount() - 1) {
            //最后一个item设置为footerView
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mFooterView == null ? mFunctionItemList.size() : mFunctionItemList.size() + 1;
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView, boolean isCloseMouse) {
        this.mIsCloseMouse = isCloseMouse;
        mFooterView = footerView;
        // The footer is already counted here, so getItemCount() - 1 is its position, which equals
        // the list size.
        notifyItemInserted(getItemCount() - 1);
    }

    public void refreshFooterView(boolean isCloseMouse) {
        // Only the flag changes and nothing is notified, so the footer shows the new state after
        // its next bind, which the caller has to trigger.
        this.mIsCloseMouse = isCloseMouse;
    }

    public void removeFooterView() {
        mFooterView = null;
        // With the footer cleared, getItemCount() equals the list size, which is the position the
        // footer had: with 6 items, position 6 is removed.
        notifyItemRemoved(getItemCount());

    }

    /**
     * Separate holder classes let onBindViewHolder tell normal rows from the footer with
     * instanceof.
     */
    private static class NormalViewHolder extends ViewHolder {

        NormalViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    private static class FooterViewHolder extends ViewHolder {

        FooterViewHolder(Context context, View item) {
            super(context, item);
        }
    }

    /**
     * onTouchItemClick receives the holder's position as read at tap time.
     */
    public interface OnTouchItemClickListener {
        void onTouchItemClick(View view, FunctionItem functionItem, int position);

        void onTouchMoreItemClick(View view, int type);
    }

    public void setOnTouchItemClickListener(OnTouchItemClickListener onTouchItemClickListener) {
        mOnTouchItemClickListener = onTouchItemClickListener;
    }

}
