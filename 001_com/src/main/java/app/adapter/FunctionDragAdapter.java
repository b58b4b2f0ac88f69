/*
 * Shows a grid of function cards whose kind is given by each bean's layout id, and lets the user
 * reorder them by dragging. setData must supply the displayed list, the ItemTouchHelper and the
 * full sorted list before cards are bound, because the long-press and touch handlers call
 * startDrag on that helper. A long press on a normal, locked or full card turns the shared
 * editMode flag on, repaints the attached cards and notifies the DragModelListener; while it is
 * on, card clicks are not forwarded and normal cards start dragging after a short hold.
 * onItemMoved reorders the displayed list and marks it changed, and getSortedItems later writes
 * that new order back into the full list.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.desktop.FunctionDragBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.ui.swipe.OnItemMoveListener;
import app.ui.swipe.SwipeViewHolder;
import app.util.AnalyticsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 远程桌面九宫格管理adapter
 */
public class FunctionDragAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {
    /**
     * Minimum time in milliseconds between ACTION_DOWN and ACTION_MOVE before a move starts a drag
     * in edit mode; e.g. down at 0 and a move at 150 starts one, a move at 80 does not.
     */
    private static final long DRAG_DELAY_MS = 100;
    private Context context;
    /**
     * Shared state read by the click listeners and by bindNormalItem for the background; only
     * enterEditMode and exitEditMode change it.
     */
    private boolean editMode = false;
    /**
     * Held by reference from setData and reordered in place by onItemMoved, so the caller's list
     * changes too.
     */
    private List<FunctionDragBean> functionItems;
    /**
     * Full ordering that getSortedItems rewrites in place and returns.
     */
    private ArrayList<FunctionItem> sortedItems;
    private ItemTouchHelper itemTouchHelper;
    private FunctionItemClickListener itemClickListener;
    private DragModelListener dragListener;
    /**
     * Used only to derive getLastFixedIndex.
     */
    private int fixedCount;
    /**
     * Set by every move and read by getSortedItems; nothing here resets it.
     */
    private boolean changed;
    /**
     * Time of the last ACTION_DOWN seen in edit mode; reset to 0 on up or cancel.
     */
    private long lastTouchTime;
    /**
     * The last parent passed to onCreateViewHolder; the long-press handlers and the public
     * exitEditMode cast it to RecyclerView, so it is null until the first holder has been created.
     */
    private ViewGroup recyclerView;
    private FunctionDragBean currentBean;


    public FunctionDragAdapter(Context context) {
        this.context = context;
        changed = false;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        changed = true;
        // Shifts by adjacent swaps instead of one swap so the items between keep their order; e.g.
        // moving position 1 to 4 swaps 1-2, 2-3, 3-4, placing the moved item at 4 and sliding the
        // old 2..4 down one slot.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(functionItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(functionItems, i, i - 1);
            }
        }
        // Notified with the original endpoints, matching the single-item move the swaps produce.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return functionItems == null ? 0 : functionItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is a layout resource id, which onCreateViewHolder inflates directly.
        return functionItems.get(position).getLayoutId();
    }

    public void exitEditMode() {
        // Works only once a holder has been created, since the parent stored in recyclerView is
        // what gets repainted.
        exitEditMode((RecyclerView) recyclerView);
    }

    private void exitEditMode(RecyclerView recyclerView) {
        AnalyticsHelper.recordEvent(context, "_remote_desktop_close_edit");
        editMode = false;
        int itemCount = getItemCount();
        // The loop bound is the adapter count but getChildAt indexes attached children, and an
        // out-of-range index returns null and is skipped, so only on-screen cards are repainted
        // here; of the rest, only normal cards pick up the edit-mode background when rebound.
        for (int i = 0; i < itemCount; i++) {
            View view = recyclerView.getChildAt(i);
            if (view != null) {
                View contentView = view.findViewById(R.id.content_view);
                if (contentView != null) {
                    view.findViewById(R.id.content_view).setBackgroundResource(R.drawable.function_item_selector);
                }
            }
        }
        if (dragListener != null) {
            dragListener.onEditModeChanged(editMode);
        }
    }

    /**
     * 获取最后一个固定item的位置
     */
    public int getLastFixedIndex() {
        // For example fixedCount 3 gives 2, and 0 gives -1.
        return fixedCount - 1;
    }

    public FunctionDragBean getItem(int i) {
        // Returns null when no list has been set; an out-of-range index still throws.
        return functionItems != null ? functionItems.get(i) : null;
    }

    /**
     * 记录功能卡片排序结果
     */
    public ArrayList<FunctionItem> getSortedItems() {
        // Only after a move: the slots in sortedItems that hold a displayed item are refilled, in
        // slot order, with the displayed items in their new order, and other entries stay put. For
        // example sortedItems [A, X, B, C] with the display reordered to [C, A, B] becomes [C, X,
        // A, B].
        if (changed) {
            List<FunctionItem> items = new ArrayList<>();
            List<FunctionItem> swapItems = new ArrayList<>();
            for (int i = 0; i < functionItems.size(); i++) {
                // The value returned by setSelected(true) is what gets stored, so every displayed
                // item is marked selected on the way in.
                items.add(functionItems.get(i).getFunctionItem().setSelected(true));
            }
            swapItems.addAll(items);
            for (int i = 0; i < sortedItems.size(); i++) {
                if (items.contains(sortedItems.get(i))) {
                    // swapItems holds one entry per displayed item, so if sortedItems held more
                    // matching slots than that, remove(0) would run out and throw.
                    sortedItems.set(i, swapItems.remove(0));
                }
            }
        }
        return sortedItems;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FullItemViewHolder) {
            bindFullItem((FullItemViewHolder) holder, functionItems.get(position));
        } else if (holder instanceof EmptyViewHolder) {
            bindEmptyHolder((EmptyViewHolder) holder);
        } else if (holder instanceof NormalItemViewHolder) {
            bindNormalItem((NormalItemViewHolder) holder, functionItems.get(position));
        } else if (holder instanceof CloseItemViewHolder) {
            bindCloseItem((CloseItemViewHolder) holder, functionItems.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        // The parent is remembered for the edit-mode repaint loops.
        recyclerView = parent;
        if (viewType == R.layout.function_item_view) {
            return new FullItemViewHolder(view);
        } else if (viewType == R.layout.function_item_normal) {
            return new NormalItemViewHolder(view);
        } else if (viewType == R.layout.function_item_normal_close) {
            return new CloseItemViewHolder(view);
        } else {
            return new EmptyViewHolder(view);
        }
    }

    private void bindEmptyHolder(EmptyViewHolder emptyHolder) {

    }

    private void bindCloseItem(CloseItemViewHolder closeViewHolder, FunctionDragBean dragBean) {
        // Text and icon switch to the selected variants when the item reports a changed status.
        closeViewHolder.getTextView().setText(dragBean.getFunctionItem().isChangeStatus() ? dragBean.getFunctionItem().getSelectedTextRes() : dragBean.getFunctionItem().getTextId());
        closeViewHolder.getRecordImage().setImageResource(dragBean.getFunctionItem().isChangeStatus() ? dragBean.getFunctionItem().getSelectedImgRes() : dragBean.getFunctionItem().getImgId());
        closeViewHolder.getShowNewView().setVisibility(View.GONE);
        closeViewHolder.getContentView().setOnClickListener(v -> {
            // Clicks reach the listener only outside edit mode; the analytics tracking call runs
            // either way.
            if (!editMode) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, dragBean, closeViewHolder.getAdapterPosition());
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        closeViewHolder.getContentView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!editMode) {
                    FunctionDragAdapter.this.enterEditMode((RecyclerView) recyclerView);
                }
                // Every long press starts a drag, including the one that just entered edit mode;
                // itemTouchHelper must have been supplied by setData. Returning true consumes the
                // long press so no click follows.
                itemTouchHelper.startDrag(closeViewHolder);
                return true;
            }
        });
    }


    @SuppressLint("ClickableViewAccessibility")
    private void bindNormalItem(NormalItemViewHolder normalHolder, FunctionDragBean dragBean) {
        normalHolder.getTextView().setText(dragBean.getFunctionItem().isChangeStatus() ? dragBean.getFunctionItem().getSelectedTextRes() : dragBean.getFunctionItem().getTextId());
        normalHolder.getRecordImage().setImageResource(dragBean.getFunctionItem().isChangeStatus() ? dragBean.getFunctionItem().getSelectedImgRes() : dragBean.getFunctionItem().getImgId());
        normalHolder.getShowNewView().setVisibility(View.GONE);
        // Set from editMode so a card bound after entering edit mode keeps the pressed look the
        // repaint loop gave the attached cards.
        normalHolder.getContentView().setBackgroundResource(editMode ? R.drawable.function_item_press : R.drawable.function_item_selector);
        normalHolder.getContentView().setOnClickListener(v -> {
            if (!editMode) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, dragBean, normalHolder.getAdapterPosition());
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        normalHolder.getContentView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!editMode) {
                    enterEditMode((RecyclerView) recyclerView);
                }
                itemTouchHelper.startDrag(normalHolder);
                return true;
            }
        });
        normalHolder.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside edit mode the touch is ignored; the method always returns false, so
                // click and long-click handling still receive the events.
                if (!editMode) {
                    return false;
                }
                int actionMasked = MotionEventCompat.getActionMasked(event);
                switch (actionMasked) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // For example a down at t and a move at t+150 start a drag at once without
                        // waiting for a long press, while a move at t+50 does nothing.
                        if (System.currentTimeMillis() - lastTouchTime > DRAG_DELAY_MS) {
                            //后续移动立刻拖拽
                            itemTouchHelper.startDrag(normalHolder);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        lastTouchTime = 0;
                        break;
                }
                return false;
            }
        });
    }

    private void bindFullItem(FullItemViewHolder fullHolder, FunctionDragBean dragBean) {
        fullHolder.getTextView().setText(dragBean.getFunctionItem().isChangeStatus() ? dragBean.getFunctionItem().getSelectedTextRes() : dragBean.getFunctionItem().getTextId());
        fullHolder.getRecordImage().setImageResource(dragBean.getFunctionItem().isChangeStatus() ? dragBean.getFunctionItem().getSelectedImgRes() : dragBean.getFunctionItem().getImgId());
        fullHolder.getAddImage().setVisibility(View.VISIBLE);
        // Only full cards show the new badge, driven by the item's isShowNew flag.
        fullHolder.getShowNewView().setVisibility(dragBean.getFunctionItem().isShowNew() ? View.VISIBLE : View.GONE);
        // Clicks on full cards are only tracked for analytics and never reach the item listener.
        fullHolder.getContentView().setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        fullHolder.getContentView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!editMode) {
                    enterEditMode((RecyclerView) recyclerView);
                }
                itemTouchHelper.startDrag(fullHolder);
                return true;
            }
        });
    }


    /**
     * Stores references only and calls no notify method, so it must run before the list is first
     * laid out or be followed by a refresh.
     */
    public void setData(List<FunctionDragBean> its, ArrayList<FunctionItem> sortedItems,
                        ItemTouchHelper itemTouchHelper, int fixedCount, FunctionDragBean currentBean) {
        this.functionItems = its;
        this.currentBean = currentBean;
        this.fixedCount = fixedCount;
        this.itemTouchHelper = itemTouchHelper;
        this.sortedItems = sortedItems;
    }

    public void setOnFunctionItemClickListener(FunctionItemClickListener itemClick) {
        itemClickListener = itemClick;
    }

    private void enterEditMode(RecyclerView recyclerView) {
        AnalyticsHelper.recordEvent(context, "_remote_desktop_open_edit");
        editMode = true;
        int itemCount = getItemCount();
        // Same attached-children loop as exitEditMode, here painting the pressed background.
        for (int i = 0; i < itemCount; i++) {
            View view = recyclerView.getChildAt(i);
            if (view != null) {
                View contentView = view.findViewById(R.id.content_view);
                if (contentView != null) {
                    view.findViewById(R.id.content_view).setBackgroundResource(R.drawable.function_item_press);
                }
            }
        }
        // The listener hears of the change only after the attached cards have been repainted.
        if (dragListener != null) {
            dragListener.onEditModeChanged(editMode);
        }
    }

    public void setOnDragModelListener(DragModelListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * 远程桌面正常Item
     */
    class NormalItemViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView recordImage;
        private View contentView;
        private TextView showNewView;

        public NormalItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.function_item_text);
            recordImage = itemView.findViewById(R.id.function_item_record_img);
            contentView = itemView.findViewById(R.id.content_view);
            showNewView = itemView.findViewById(R.id.show_new);
        }

        public TextView getTextView() {
            return textView;
        }

        public ImageView getRecordImage() {
            return recordImage;
        }

        public View getContentView() {
            return contentView;
        }

        public TextView getShowNewView() {
            return showNewView;
        }
    }

    /**
     * 远程桌面锁定Item
     */
    class CloseItemViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView recordImage;
        private View contentView;
        private TextView showNewView;

        public CloseItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.function_item_text);
            recordImage = itemView.findViewById(R.id.function_item_record_img);
            showNewView = itemView.findViewById(R.id.show_new);
            // Locked cards take their clickable view from content_view_enable rather than
            // content_view.
            contentView = itemView.findViewById(R.id.content_view_enable);
        }

        public TextView getTextView() {
            return textView;
        }

        public ImageView getRecordImage() {
            return recordImage;
        }

        public View getContentView() {
            return contentView;
        }

        public TextView getShowNewView() {
            return showNewView;
        }
    }

    /**
     * 远程桌面全部Item
     */
    class FullItemViewHolder extends RecyclerView.ViewHolder implements SwipeViewHolder {
        private TextView textView;
        private ImageView recordImage;
        private ImageView addImage;
        private View contentView;
        private TextView showNewView;

        public FullItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.function_item_text);
            recordImage = itemView.findViewById(R.id.function_item_record_img);
            addImage = itemView.findViewById(R.id.image_add_function);
            contentView = itemView.findViewById(R.id.content_view);
            showNewView = itemView.findViewById(R.id.show_new);
        }

        public TextView getTextView() {
            return textView;
        }

        public ImageView getRecordImage() {
            return recordImage;
        }

        public ImageView getAddImage() {
            return addImage;
        }

        public View getContentView() {
            return contentView;
        }

        public TextView getShowNewView() {
            return showNewView;
        }

        /**
         * These two SwipeViewHolder hooks swap the card between the normal and pressed backgrounds
         * when it is released or selected.
         */
        @Override
        public void onItemClear() {
            contentView.setBackgroundResource(R.drawable.function_item_normal);
        }

        @Override
        public void onItemSelected() {
            contentView.setBackgroundResource(R.drawable.function_item_press);
        }
    }

    /**
     * 远程桌面Empty Item
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private View contentView;

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            // The whole item view is kept as the content view; binding leaves it untouched.
            this.contentView = itemView;
        }

    }

    public interface DragModelListener {
        void onEditModeChanged(boolean editMode);
    }

    /**
     * Called only outside edit mode, with the position read at click time.
     */
    public interface FunctionItemClickListener {
        void onItemClick(View v, FunctionDragBean functionItem, int position);
    }
}
