/*
 * Controls drag-to-reorder in a RecyclerView paired with a FunctionDragAdapter. Long-press drag
 * and swipe are disabled, so a drag has to be started through ItemTouchHelper by the caller. Items
 * at or before the adapter's divide position are locked. An accepted move is forwarded to the
 * RecyclerView's adapter when it implements OnItemMoveListener. During a drag the item is outlined
 * with a gray dashed rectangle, and view holders implementing onDragVHListener are told when the
 * drag starts and ends. setAdapter must be called before any drag, because getMovementFlags and
 * onMove read the divide position from it.
 */
package com.brivatia.sunlogin.helper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brivatia.sunlogin.adapter.FunctionDragAdapter;

public class ItemHelperCallBack extends ItemTouchHelper.Callback {
    private FunctionDragAdapter adapter;
    private Paint mPaint;

    public ItemHelperCallBack() {
        mPaint = new Paint();
        mPaint.setColor(Color.GRAY);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.STROKE);
        // Dashes of 5 px on and 5 px off, with a phase of 5.
        mPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 5));
    }

    public void setAdapter(FunctionDragAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        //分隔项及其之前的条目不能拖拽
        if (viewHolder.getLayoutPosition() <= adapter.getDivideItem()) {
            return 0;
        }

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int dragFlag;

        // Grid layouts allow dragging in all four directions. Other layouts allow only up and
        // down. Swipe flags are always 0.
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        //创建移动的标记信息
        return makeMovementFlags(dragFlag, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder target, RecyclerView.ViewHolder current) {
        final int fromPosition = target.getAdapterPosition();
        // Moves between different view types are refused.
        if (target.getItemViewType() != current.getItemViewType()) {
            return false;
        }
        final int toPosition = current.getAdapterPosition();
        // Dropping onto the divide position or above it is refused, so the locked section keeps
        // its order.
        if (toPosition <= adapter.getDivideItem()) {
            return false;
        }
        //通知适配器交换位置
        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            ((OnItemMoveListener) recyclerView.getAdapter()).onItemMove(fromPosition, toPosition);
        }
        // A true result tells ItemTouchHelper that the holder now sits at toPosition.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        //左(4)右(8)滑动

    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // The outline is drawn while the finger is down, or while both offsets are nonzero. It
        // extends 2 px above the item's top.
        if ((dX != 0 && dY != 0) || isCurrentlyActive) {
            c.drawRect(viewHolder.itemView.getLeft(), viewHolder.itemView.getTop() - 2, viewHolder.itemView.getRight(), viewHolder.itemView.getBottom(), mPaint);
        }

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        //当长按选中item的时候（拖拽开始的时候）调用
        //选中状态
        // 手指松开时，会调用onSelectedChanged()方法
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof onDragVHListener) {
            onDragVHListener itemViewHolder = (onDragVHListener) viewHolder;
            itemViewHolder.onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //当手指松开的时候（拖拽完成的时候）
        //恢复状态
        if (viewHolder instanceof onDragVHListener) {
            onDragVHListener itemViewHolder = (onDragVHListener) viewHolder;
            itemViewHolder.onItemFinish();
        }
        super.clearView(recyclerView, viewHolder);
    }
}
