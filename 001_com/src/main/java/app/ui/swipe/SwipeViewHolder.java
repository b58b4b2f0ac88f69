package app.ui.swipe;

/**
 * A row that shows when it is picked up for dragging and when it is let go
 * (DragSwipeCallback calls these).
 */
public interface SwipeViewHolder {

    void onItemSelected();

    void onItemClear();
}
