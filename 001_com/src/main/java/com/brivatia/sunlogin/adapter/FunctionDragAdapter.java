/*
 * Shows function entries in a RecyclerView with four holder kinds, chosen from each bean's layout
 * id, and supports an edit mode in which items are dragged to reorder. setData supplies the list,
 * the source list and the ItemTouchHelper; getItemCount returns 0 until then, so nothing binds
 * early. A long press on a content item enters edit mode and starts a drag through the
 * ItemTouchHelper; the moves arrive in onItemMove, which reorders mData and sets isChange.
 * getSourceData later writes the new order back into the source list. The isEditMode flag is
 * shared by the click, long-click and touch handlers, and by startEditMode and cancelEditMode,
 * which repaint the attached rows and notify OnDragModelListener.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.desktop.FunctionDragBean;
import com.brivatia.sunlogin.helper.OnItemMoveListener;
import com.brivatia.sunlogin.helper.onDragVHListener;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FunctionDragAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {
    /**
     * Display order of the beans. onItemMove reorders this same list in place, so the caller's
     * list passed to setData sees the moves too.
     */
    private List<FunctionDragBean> mData;
    private FunctionDragBean functionDragBean;
    /**
     * Read only by getDivideItem.
     */
    private int enableCount;
    /**
     * Full function list. When the order has changed, getSourceData overwrites the entries that
     * are on display with the reordered items.
     */
    private ArrayList<FunctionItem> sourceData;
    private ItemTouchHelper itemTouchHelper;
    private OnFunctionItemClickListener mListener;
    private OnDragModelListener mOnDragModelListener;
    private Context mContext;
    /**
     * Set by the first onItemMove and never cleared afterwards. It gates the write-back in
     * getSourceData.
     */
    private boolean isChange;
    /**
     * The ViewGroup given to the latest onCreateViewHolder. It is cast to RecyclerView when edit
     * mode is toggled, so cancelDragModel needs at least one holder to have been created.
     */
    private ViewGroup parent;

    private boolean isEditMode;//是否是拖拽模式
    /**
     * Milliseconds a finger must stay down in edit mode before an ACTION_MOVE starts a drag from
     * the touch listener.
     */
    private static final long SPACE_TIME = 100;
    /**
     * Time of the last ACTION_DOWN in edit mode; set back to 0 on up or cancel.
     */
    private long startTime;

    public FunctionDragAdapter(Context context) {
        mContext = context;
        isChange = false;
    }

    /**
     * Stores the references without copying them and does not notify the RecyclerView, so the
     * caller must trigger a refresh.
     */
    public void setData(List<FunctionDragBean> data, ArrayList<FunctionItem> sourceData, ItemTouchHelper itemTouchHelper, int enableCount, FunctionDragBean functionDragBean) {
        mData = data;
        this.functionDragBean = functionDragBean;
        this.enableCount = enableCount;
        this.itemTouchHelper = itemTouchHelper;
        this.sourceData = sourceData;
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType is the bean's layout id, because getItemViewType returns it, so the layout
        // can be inflated directly. Any layout other than the three checked here gets a divider
        // holder.
        View inflatedView = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        this.parent = parent;
        if (viewType == R.layout.function_item_view) {
            return new FunctionSeldomViewHolder(inflatedView);
        } else if (viewType == R.layout.function_item_normal) {
            return new FunctionNormalViewHolder(inflatedView);
        } else if (viewType == R.layout.function_item_normal_close) {
            return new FunctionEnableViewHolder(inflatedView);
        } else {
            return new FunctionDivideViewHolder(inflatedView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class. Divider rows bind nothing.
        if (holder instanceof FunctionSeldomViewHolder) {
            setFunctionSeldomFunction((FunctionSeldomViewHolder) holder, mData.get(position));
        } else if (holder instanceof FunctionDivideViewHolder) {
            setFunctionDivideFunction((FunctionDivideViewHolder) holder);
        } else if (holder instanceof FunctionNormalViewHolder) {
            setFunctionNormalFunction((FunctionNormalViewHolder) holder, mData.get(position));
        } else if (holder instanceof FunctionEnableViewHolder) {
            setFunctionEnableFunction((FunctionEnableViewHolder) holder, mData.get(position));
        }
    }

    private void setFunctionEnableFunction(FunctionEnableViewHolder holder, FunctionDragBean functionBean) {
        // When isChangeStatus is true, the selected text and icon resources are used in place of
        // the normal ones.
        holder.functionText.setText(functionBean.getFunctionItem().isChangeStatus() ?
                functionBean.getFunctionItem().getSelectedTextRes() :
                functionBean.getFunctionItem().getTextId());
        holder.functionIcon.setImageResource(functionBean.getFunctionItem().isChangeStatus() ?
                functionBean.getFunctionItem().getSelectedImgRes() :
                functionBean.getFunctionItem().getImgId());

        holder.functionTips.setVisibility(View.GONE);
        // Clicks reach mListener only outside edit mode. The tracking call runs in both modes.
        holder.contentView.setOnClickListener(v -> {
            if (!isEditMode && null != mListener) {
                mListener.onItemClickListener(v, functionBean, holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The first long press switches on edit mode, and every long press starts a drag.
        // Returning true consumes the event, so no click follows.
        holder.contentView.setOnLongClickListener(view -> {
            if (!isEditMode) {
                startEditMode((RecyclerView) parent);
            }
            itemTouchHelper.startDrag(holder);
            return true;
        });
    }

    private void setFunctionSeldomFunction(FunctionSeldomViewHolder holder, FunctionDragBean functionBean) {
        holder.functionText.setText(functionBean.getFunctionItem().isChangeStatus() ?
                functionBean.getFunctionItem().getSelectedTextRes() :
                functionBean.getFunctionItem().getTextId());
        holder.functionIcon.setImageResource(functionBean.getFunctionItem().isChangeStatus() ?
                functionBean.getFunctionItem().getSelectedImgRes() :
                functionBean.getFunctionItem().getImgId());
        // Seldom items always show the add icon. The new badge follows isShowNew.
        holder.functionAdd.setVisibility(View.VISIBLE);
        holder.functionTips.setVisibility(functionBean.getFunctionItem().isShowNew() ? View.VISIBLE : View.GONE);

        // Clicks on seldom items are only tracked; no listener is called.
        holder.contentView.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        holder.contentView.setOnLongClickListener(view -> {
            if (!isEditMode) {
                startEditMode((RecyclerView) parent);
            }
            itemTouchHelper.startDrag(holder);
            return true;
        });
    }

    private void setFunctionDivideFunction(FunctionDivideViewHolder holder) {
    }

    private void setFunctionNormalFunction(FunctionNormalViewHolder holder, FunctionDragBean functionDragBean) {
        holder.functionText.setText(functionDragBean.getFunctionItem().isChangeStatus() ?
                functionDragBean.getFunctionItem().getSelectedTextRes() :
                functionDragBean.getFunctionItem().getTextId());
        holder.functionIcon.setImageResource(functionDragBean.getFunctionItem().isChangeStatus() ?
                functionDragBean.getFunctionItem().getSelectedImgRes() :
                functionDragBean.getFunctionItem().getImgId());
        holder.functionTips.setVisibility(View.GONE);
        // The background is set on every bind so that recycled holders match the current mode.
        // startEditMode repaints only the children attached at that moment.
        holder.contentView.setBackgroundResource(isEditMode ? R.drawable.function_item_press : R.drawable.function_item_selector);
        holder.contentView.setOnClickListener(v -> {
            if (!isEditMode && null != mListener) {
                mListener.onItemClickListener(v, functionDragBean, holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        holder.contentView.setOnLongClickListener(view -> {
            if (!isEditMode) {
                startEditMode((RecyclerView) parent);
            }
            itemTouchHelper.startDrag(holder);
            return true;
        });

        // In edit mode, a move that comes more than SPACE_TIME after the down starts a drag
        // without a long press. For example, a down at t=1000 and a move at t=1150 give 150 > 100,
        // so startDrag runs. Returning false leaves click and long-click handling intact.
        holder.contentView.setOnTouchListener((v, event) -> {
            if (isEditMode) {
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN:
                        startTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        startTime = 0L;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        long spaceTime = System.currentTimeMillis() - startTime;
                        if (spaceTime > SPACE_TIME) {
                            itemTouchHelper.startDrag(holder);
                        }
                        break;
                }
            }
            return false;
        });
    }


    /**
     * Logs the event, sets the flag and gives each attached child's content_view the press
     * background. ViewGroup.getChildAt returns null for an index past the attached children, and
     * children without that id are skipped.
     */
    private void startEditMode(RecyclerView recyclerView) {
        StatisticUtil.onEvent(mContext, "_remote_desktop_open_edit");
        isEditMode = true;
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            View view = recyclerView.getChildAt(i);
            if (view != null) {
                View itemView = view.findViewById(R.id.content_view);
                if (itemView != null) {
                    //设置可拖动模式背景色
                    itemView.setBackgroundResource(R.drawable.function_item_press);
                }
            }
        }
        if (mOnDragModelListener != null) {
            mOnDragModelListener.onDragChangeModel(isEditMode);
        }
    }

    /**
     * Mirror of startEditMode: logs the close event, clears the flag and restores the selector
     * background on the attached rows.
     */
    private void cancelEditMode(RecyclerView recyclerView) {
        StatisticUtil.onEvent(mContext, "_remote_desktop_close_edit");
        isEditMode = false;
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            View view = recyclerView.getChildAt(i);
            if (view != null) {
                View itemView = view.findViewById(R.id.content_view);
                if (itemView != null) {
                    //恢复普通模式背景色
                    itemView.setBackgroundResource(R.drawable.function_item_selector);
                }
            }
        }
        if (mOnDragModelListener != null) {
            mOnDragModelListener.onDragChangeModel(isEditMode);
        }
    }

    /**
     * Public way to leave edit mode; it uses the parent captured in onCreateViewHolder.
     */
    public void cancelDragModel() {
        cancelEditMode((RecyclerView) parent);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // mData is non-null here because RecyclerView asks only for positions below getItemCount.
        FunctionDragBean functionBean = mData.get(position);
        return functionBean.getLayoutId();
    }

    @Nullable
    public FunctionDragBean getFunctionDragBean(int position) {
        if (mData != null) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        isChange = true;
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
     * 获取源数组
     *
     * @return 功能列表
     */
    @Nullable
    public ArrayList<FunctionItem> getSourceData() {
        // Collects every displayed FunctionItem in display order, marking each one selected. The
        // setSelected return value is what gets added. It then walks sourceData and refills each
        // slot whose entry is among them, using List.contains and equals, with the next item from
        // the queue; other entries stay where they are. For example, source [X,A,Y,B] with display
        // [B,A] becomes [X,B,Y,A]. With no moves the list is returned unchanged.
        if (isChange) {
            List<FunctionItem> startList = new ArrayList<>();
            List<FunctionItem> endList = new ArrayList<>();
            for (int i = 0; i < mData.size(); i++) {
                startList.add(mData.get(i).getFunctionItem()
                        .setSelected(true));
            }
            endList.addAll(startList);
            for (int i = 0; i < sourceData.size(); i++) {
                if (startList.contains(sourceData.get(i))) {
                    sourceData.set(i, endList.remove(0));
                }
            }
        }
        return sourceData;
    }

    public void setOnFunctionItemClickListener(OnFunctionItemClickListener listener) {
        mListener = listener;
    }

    public void setOnDragModelListener(OnDragModelListener listener) {
        mOnDragModelListener = listener;
    }

    /**
     * Returns enableCount minus one; for example, enableCount 5 gives 4.
     */
    public int getDivideItem() {
        return enableCount - 1;
    }

    /**
     * Holder for the seldom layout. Its drag callbacks switch the background to press while the
     * item is selected and to normal when it finishes.
     */
    class FunctionSeldomViewHolder extends RecyclerView.ViewHolder implements onDragVHListener {
        private TextView functionText;
        private ImageView functionIcon;
        private ImageView functionAdd;
        private View contentView;
        private TextView functionTips;

        FunctionSeldomViewHolder(View itemView) {
            super(itemView);
            functionText = itemView.findViewById(R.id.function_item_text);
            functionIcon = itemView.findViewById(R.id.function_item_record_img);
            functionAdd = itemView.findViewById(R.id.image_add_function);
            contentView = itemView.findViewById(R.id.content_view);
            functionTips = itemView.findViewById(R.id.show_new);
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

    class FunctionNormalViewHolder extends RecyclerView.ViewHolder {
        private TextView functionText;
        private ImageView functionIcon;
        private View contentView;
        private TextView functionTips;

        FunctionNormalViewHolder(View itemView) {
            super(itemView);
            functionText = itemView.findViewById(R.id.function_item_text);
            functionIcon = itemView.findViewById(R.id.function_item_record_img);
            contentView = itemView.findViewById(R.id.content_view);
            functionTips = itemView.findViewById(R.id.show_new);
        }
    }

    /**
     * Its click target comes from content_view_enable, an id different from the one startEditMode
     * and cancelEditMode repaint.
     */
    class FunctionEnableViewHolder extends RecyclerView.ViewHolder {
        private TextView functionText;
        private ImageView functionIcon;
        private TextView functionTips;
        private View contentView;

        FunctionEnableViewHolder(View itemView) {
            super(itemView);
            functionText = itemView.findViewById(R.id.function_item_text);
            functionIcon = itemView.findViewById(R.id.function_item_record_img);
            functionTips = itemView.findViewById(R.id.show_new);
            contentView = itemView.findViewById(R.id.content_view_enable);
        }
    }

    class FunctionDivideViewHolder extends RecyclerView.ViewHolder {
        private View itemView;

        FunctionDivideViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * Called for clicks on normal and enabled items outside edit mode, with the adapter position
     * at the time of the click.
     */
    public interface OnFunctionItemClickListener {
        void onItemClickListener(View view, FunctionDragBean item, int position);
    }

    /**
     * Receives the new mode each time edit mode is started or cancelled.
     */
    public interface OnDragModelListener {
        void onDragChangeModel(boolean isEdit);
    }
}
