/*
 * Receives adapter positions for a dragged item's move.
 */
package com.brivatia.sunlogin.helper;

public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
