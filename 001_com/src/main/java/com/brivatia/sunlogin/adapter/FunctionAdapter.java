/*
 * RecyclerView adapter for a drag-sortable list of function entries split in two by one divider
 * entry. Each row's view type is its bean's layout id, so the inflated layout decides whether a
 * function holder or a divider holder is built. Drags call onItemMove, which shifts rows inside
 * the shared data list and marks the order as changed. getSourceData then writes that new order
 * back into the caller's source list, marking entries above the divider unselected and those below
 * it selected.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionDragBean;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.helper.OnItemMoveListener;
import com.brivatia.sunlogin.helper.onDragVHListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {
    private Context mContext;
    private OnFunctionItemClickListener mListener;
    /**
     * The divider bean; its index in mData splits the list into the two groups.
     */
    private FunctionDragBean functionDragBean;
    private List<FunctionDragBean> mData;
    private ArrayList<FunctionItem> sourceData;
    //判断选中的数据项是否改变了顺序
    private boolean isChange;

    /**
     * Keeps references to the given lists rather than copies, so moves reorder the caller's data
     * list and getSourceData writes into the caller's source list.
     */
    public FunctionAdapter(Context context, List<FunctionDragBean> data, ArrayList<FunctionItem> sourceData, FunctionDragBean functionDragBean) {
        mData = data;
        this.sourceData = sourceData;
        mContext = context;
        this.functionDragBean = functionDragBean;
        isChange = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is a layout resource id, so it is inflated as is; both function layouts
        // get a FunctionViewHolder and any other layout gets the divider holder.
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        return viewType == R.layout.function_item_view ? new FunctionViewHolder(view) :
                viewType == R.layout.function_item_normal ? new FunctionViewHolder(view) :
                        new FunctionDivideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FunctionAdapter.FunctionViewHolder) {
            setFunctionSelected((FunctionViewHolder) holder, mData.get(position));
        } else if (holder instanceof FunctionDivideViewHolder) {
            setFunctionDivideItem((FunctionDivideViewHolder) holder);
        }
    }

    private void setFunctionDivideItem(final FunctionDivideViewHolder holder) {

    }


    /**
     * When the item's change status is set, the selected text and image resources replace the
     * normal ones; the tip view is shown only for items flagged as new.
     */
    private void setFunctionSelected(final FunctionViewHolder viewHolder, final FunctionDragBean functionDragBean) {
        viewHolder.text.setText(functionDragBean.getFunctionItem().isChangeStatus() ? functionDragBean.getFunctionItem().getSelectedTextRes() : functionDragBean.getFunctionItem().getTextId());
        viewHolder.image.setImageResource(functionDragBean.getFunctionItem().isChangeStatus() ? functionDragBean.getFunctionItem().getSelectedImgRes() : functionDragBean.getFunctionItem().getImgId());
        viewHolder.tipText.setVisibility(functionDragBean.getFunctionItem().isShowNew() ? View.VISIBLE : View.GONE);
        viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reads the holder's adapter position at click time, so the reported position
                    // stays correct after a drag has moved the row.
                    mListener.onItemClickListener(v, functionDragBean, viewHolder.getAdapterPosition());
                }
            }
        });
        viewHolder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning true consumes the long press, so no click is also delivered after it.
                return true;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the bean's layout id, which onCreateViewHolder inflates directly.
        return mData.get(position).getLayoutId();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /// 获取分割线所在位置
    public int getDivideItem() {
        // Uses indexOf, so this is -1 when the divider bean is not in the list.
        return mData.indexOf(functionDragBean);
    }


    /**
     * 列表拖拽排序
     *
     * @param fromPosition
     * @param toPosition
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        isChange = true;
        // Moves by adjacent swaps so every row in between shifts one place; from 1 to 3 swaps
        // (1,2) then (2,3), leaving the item at 3 and the old rows 2 and 3 at 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mData, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }


    /**
     * 获取选中的功能数据
     *
     * @return
     */
    public ArrayList<FunctionItem> getSourceData() {
        // Without any move, sourceData is returned unchanged.
        if (isChange) {
            List<FunctionItem> items = new ArrayList<>();
            List<FunctionItem> copyAllData = new ArrayList<>();
            for (int i = 0; i < mData.size(); i++) {
                // The row at the divider index itself is skipped; if the divider is missing the
                // index is -1, so every row falls in the selected group.
                if (i < getDivideItem()) {
                    if (mData.get(i).getFunctionItem() != null) {
                        FunctionItem item = mData.get(i).getFunctionItem();
                        items.add(item.setSelected(false));
                    }
                } else if (i > getDivideItem()) {
                    if (mData.get(i).getFunctionItem() != null) {
                        FunctionItem item = mData.get(i).getFunctionItem();
                        items.add(item.setSelected(true));
                    }
                }
            }
            // copyAllData holds the collected items in their new order and is consumed from the
            // front below.
            copyAllData.addAll(items);
            for (int i = 0; i < sourceData.size(); i++) {
                // Each source slot holding one of the collected items takes the next item in the
                // new order, while other entries stay put; source [A,X,B] with new order [B,A]
                // becomes [B,X,A].
                if (items.contains(sourceData.get(i))) {
                    sourceData.set(i, copyAllData.remove(0));
                }
            }
        }
        return sourceData;
    }

    /**
     * 点击事件监听接口
     */
    public interface OnFunctionItemClickListener {
        void onItemClickListener(View view, FunctionDragBean functionDragBean, int position);
    }

    public void setOnFunctionItemClickListener(OnFunctionItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 已选的功能
     */
    class FunctionViewHolder extends RecyclerView.ViewHolder implements onDragVHListener {
        private TextView text, tipText;
        private ImageView image;
        private View contentView;

        FunctionViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.function_item_text);
            image = (ImageView) itemView.findViewById(R.id.function_item_record_img);
            tipText = (TextView) itemView.findViewById(R.id.show_new);
            contentView = itemView.findViewById(R.id.content_view);
        }

        @Override
        public void onItemSelected() {
            contentView.setBackgroundResource(R.drawable.function_item_press);
        }


        @Override
        public void onItemFinish() {
            contentView.setBackgroundResource(R.drawable.function_item_normal);

        }
    }


    /**
     * 分割线的ViewHolder
     */
    class FunctionDivideViewHolder extends RecyclerView.ViewHolder {
        private View itemView;

        FunctionDivideViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

    }
}
