/*
 * Single callback handed a data object and the clicked sub-view.
 */
package com.brivatia.sunlogin.interfaces;

import android.view.View;

public interface OnSubViewClickListener {
    void onSubViewClick(Object data, View item);
}
