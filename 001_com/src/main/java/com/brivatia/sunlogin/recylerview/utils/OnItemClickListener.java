/*
 * Callback for a tapped list row, giving its parent, view, data and position.
 */
package com.brivatia.sunlogin.recylerview.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * <p>列表项的监听</p>
 */
public interface OnItemClickListener<T> {

	void onItemClick(ViewGroup parent, View view, T data, int dataPosition);
}
