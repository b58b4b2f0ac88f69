/*
 * Single callback handed an int position.
 */
package com.brivatia.sunlogin.interfaces;

public interface OnViewMoveListener
{
    void onViewMove(int position);
}
