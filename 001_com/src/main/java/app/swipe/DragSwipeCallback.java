package app.swipe;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/*   列表拖动删除回调处理   */
public class DragSwipeCallback extends ItemTouchHelper.Callback {

    /*   列表移动删除监听   */
    public final ItemMoveListener listener;
    /*   列表控件   */
    public XRecyclerView recyclerView;
    /*   完全不透明   */
    public static final float FULL_ALPHA = 1.0f;

    public DragSwipeCallback(ItemMoveListener listener, XRecyclerView recyclerView) {
        this.listener = listener;
        this.recyclerView = recyclerView;
    }

    /*
     *   是否可以长按触发列表项拖动
     *   @return true 允许长按拖动
     * */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /*
     *   是否允许侧滑
     *   @return true 允许侧滑
     * */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /*
     *   获取拖动侧滑模式
     *   @param recyclerView 列表处理
     *   @param viewHolder 列表项支持
     * */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Vertical moves reorder rows; a horizontal swipe either way ends in onSwiped.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    /*
     *   处理列表移动
     *   @param recyclerView 列表处理
     *   @param viewHolder 列表项支持
     *   @param target 移动目标支持
     * */
    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Rows of different view types never swap. Returning false keeps the dragged row where it
        // is.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // Positions are passed before the swap. Returning true tells ItemTouchHelper the move was
        // accepted.
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /*
     *   处理列表侧滑
     *   @param viewHolder 列表项支持
     * */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        listener.onItemSwipe(viewHolder.getAdapterPosition());
    }

    /*
     *   拖动或侧滑过程中绘制列表项，侧滑时按距离渐隐
     *   @param canvas 画布
     *   @param recyclerView 侧滑控件管理
     *   @param viewHolder 列表项支持
     *   @param dX x轴方向绘制距离或者侧滑距离
     *   @param dY y轴方向绘制距离
     *   @param actionState 目标状态
     *   @param isCurrentlyActive 是否由用户正在操作
     *
     * */
    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        /*   侧滑时   */
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View itemView = viewHolder.itemView;
            // The row fades in step with the swipe distance. For example, dX 270 on a 1080 px row
            // gives alpha 0.75, and a full-width swipe gives 0.
            float alpha = FULL_ALPHA - Math.abs(dX) / (float) itemView.getWidth();
            itemView.setAlpha(alpha);
        }
    }

    /*
     *   被选控件状态改变
     *   @param viewHolder 列表项支持
     *   @param actionState 目标状态
     * */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The grey background is set only while a row is dragged or swiped; clearView resets it.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /*
     *   恢复列表项的透明度和背景
     *   @param recyclerView 侧滑控件管理
     *   @param viewHolder 列表项支持
     * */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Reset alpha because RecyclerView reuses item views, which would otherwise keep the fade
        // from a swipe.
        viewHolder.itemView.setAlpha(FULL_ALPHA);
        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
    }

}
