/*
 * Single callback handed the position of the item whose delete icon was clicked.
 */
package com.brivatia.sunlogin.interfaces;

public interface OnDeleteIconClickListener {
    void doDelete(int position);
}
