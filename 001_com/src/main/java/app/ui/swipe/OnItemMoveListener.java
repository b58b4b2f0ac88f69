package app.ui.swipe;

/**
 * Implemented by adapters so DragSwipeCallback can report a finished item move.
 */
public interface OnItemMoveListener {

    /**
     * item被移动回调
     *
     * @param fromPosition 移动item原始位置
     * @param toPosition   移动item目标位置
     */
    void onItemMoved(int fromPosition, int toPosition);
}
