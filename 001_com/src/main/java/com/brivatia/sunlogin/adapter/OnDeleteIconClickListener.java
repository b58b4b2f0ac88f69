/*
 * Callback interface that hands a list position to a delete handler.
 */
package com.brivatia.sunlogin.adapter;

public interface OnDeleteIconClickListener {
    public void doDelete(int position);
}
