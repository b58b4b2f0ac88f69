/*
 * Sets up ItemTouchHelper for drag-only reordering; swipe and long-press drag are off, so a drag
 * must be started from outside. Items at or before the adapter's last fixed index cannot be moved
 * or dropped onto. Moves are allowed only between items of the same view type and are reported to
 * the adapter when it implements OnItemMoveListener. Selected and released holders are notified
 * through SwipeViewHolder, and a dragged item is outlined with a dashed gray rectangle.
 */
package app.ui.swipe;

import app.adapter.FunctionDragAdapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DragSwipeCallback extends ItemTouchHelper.Callback {

    public Paint dividerPaint;

    public DragSwipeCallback() {
        dividerPaint = new Paint();
        dividerPaint.setColor(Color.GRAY);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(1);
        dividerPaint.setStyle(Paint.Style.STROKE);
        // Draws 5 px dashes with 5 px gaps, starting at phase 5.
        PathEffect effects = new DashPathEffect(new float[] { 5, 5}, 5);
        dividerPaint.setPathEffect(effects);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // mHeaderCounter must be set through setHeaderCounter before flags are queried. Returning
        // 0 blocks the drag: with a last fixed index of 1, for example, rows 0 and 1 can never be
        // picked up.
        if (viewHolder.getLayoutPosition() <= mHeaderCounter.getLastFixedIndex())
            return 0;

        int dragFlags;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grid layouts allow movement in four directions and other layouts allow only vertical
        // movement. Swipe flags are always 0.
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }

        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int targetType = source.getItemViewType();
        // Rejecting a target of another view type keeps each item among items of its own kind.
        if (target.getItemViewType() != targetType) return false;
        int toPosition = target.getAdapterPosition();
        if (toPosition <= mHeaderCounter.getLastFixedIndex()) return false;
        // Returning true tells ItemTouchHelper the move was accepted, even when the adapter does
        // not implement OnItemMoveListener and nothing is reordered here.
        if (recyclerView.getAdapter() instanceof OnItemMoveListener)
            ((OnItemMoveListener) recyclerView.getAdapter()).onItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder fromViewHolder) {
        if (fromViewHolder instanceof SwipeViewHolder) {
            ((SwipeViewHolder) fromViewHolder).onItemClear();
        }
        // Runs when the drag ends, so the holder can undo its selected look before the default
        // cleanup.
        super.clearView(recyclerView, fromViewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        boolean isIdle = actionState == ItemTouchHelper.ACTION_STATE_IDLE;
        // Only a non-idle state reports selection; the release is handled in clearView.
        if (!isIdle && viewHolder instanceof SwipeViewHolder) {
            ((SwipeViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // outline the item with a dashed rectangle while it is being dragged
        if (dX != 0 && dY != 0 || isCurrentlyActive)
            c.drawRect(viewHolder.itemView.getLeft(), viewHolder.itemView.getTop() - 2,
                    viewHolder.itemView.getRight(), viewHolder.itemView.getBottom(),
                    dividerPaint);
    }

    public FunctionDragAdapter mHeaderCounter;

    public void setHeaderCounter(FunctionDragAdapter headerCounter) {
        mHeaderCounter = headerCounter;
    }
}
