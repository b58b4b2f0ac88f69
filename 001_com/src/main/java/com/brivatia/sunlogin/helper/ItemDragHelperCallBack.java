/*
 * Lets the user reorder RecyclerView items by dragging, while the position right after the
 * adapter's divider item stays fixed. ItemTouchHelper asks getMovementFlags whether and which way
 * a holder may move, and calls onMove as it passes over another item. The reorder itself goes to
 * the RecyclerView's adapter when that adapter implements OnItemMoveListener. onSelectedChanged
 * and clearView bracket each drag, telling holders that implement onDragVHListener when it starts
 * and ends. Swiping and starting a drag by long press are both turned off.
 */
package com.brivatia.sunlogin.helper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.brivatia.sunlogin.adapter.FunctionAdapter;

public class ItemDragHelperCallBack extends ItemTouchHelper.Callback {

    private FunctionAdapter adapter;

    public ItemDragHelperCallBack(FunctionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 分隔项之后的第一项不能拖拽
        if (viewHolder.getLayoutPosition() == adapter.getDivideItem() + 1) {
            // Returning no flags means ItemTouchHelper will neither drag nor swipe this holder.
            return 0;
        } else {
            int dragFlags;
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // Grid layouts have neighbours to the side as well, so they get all four directions; a
            // list only moves vertically.
            if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            //侧滑删除方式
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    //专门为拖拽分组或者交换位置而打造的
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        boolean moved = false;
        int fromPosition = viewHolder.getAdapterPosition();//得到拖动viewHolder的position
        //根据Viewd的类型来控制能否拖动
        if (viewHolder.getItemViewType() == target.getItemViewType()) {
            int toPosition = target.getAdapterPosition();
            // Targets at or before the item after the divider are refused. For example, with the
            // divider at 3, only positions 5 and up accept a drop.
            if (toPosition > adapter.getDivideItem() + 1) {
                // The move is reported as done even when the adapter cannot be told of it.
                if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
                    final OnItemMoveListener listener = (OnItemMoveListener) recyclerView.getAdapter();
                    listener.onItemMove(fromPosition, toPosition);
                }
                moved = true;
            }
        }
        return moved;
    }

    //侧滑删除
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /*
     * 长按不会自动开始拖拽
     * */
    @Override
    public boolean isLongPressDragEnabled() {
        // With this false, a drag begins only when code calls ItemTouchHelper.startDrag for a
        // holder.
        return false;
    }

    /*
     * 当ItemTouch状态发生变化时回调
     * 判断当getActionState在长按准备拖动的时候，状态是不为0的
     * */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof onDragVHListener) {
                onDragVHListener itemViewHolder = (onDragVHListener) viewHolder;
                // Reached once the state leaves idle, which here means a drag has begun; clearView
                // later calls onItemFinish so the holder can undo what it changed here.
                itemViewHolder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }


    /*
     * 当ItemTouch动作已经结束（手松开，动画已经结束）时回调
     * */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //这里需要开一个接口，让自定义的ViewHolder去实现这个方法，进行恢复任务
        if (viewHolder instanceof onDragVHListener) {
            onDragVHListener itemViewHolder = (onDragVHListener) viewHolder;
            itemViewHolder.onItemFinish();
        }
        super.clearView(recyclerView, viewHolder);
    }

}
