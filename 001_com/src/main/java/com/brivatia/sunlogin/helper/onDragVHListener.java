package com.brivatia.sunlogin.helper;

/**
 * A list item that shows it is being dragged: onItemSelected when the drag starts, onItemFinish
 * when it ends.
 */
public interface onDragVHListener {
    void onItemSelected();

    void onItemFinish();
}
