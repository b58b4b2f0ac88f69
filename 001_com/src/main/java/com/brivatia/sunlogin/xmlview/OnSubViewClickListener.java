/*
 * Click callback for a sub-view, receiving a data object and the clicked view.
 */
package com.brivatia.sunlogin.xmlview;

import android.view.View;

public interface OnSubViewClickListener {
	public void onSubViewClick(Object data, View view);
}
