/*
 * Callback given a data object and a view to prepare with it.
 */
package com.brivatia.sunlogin.xmlview;

import android.view.View;

public interface OnPrepareViewDelegate {
	public void onPrepareView(Object data, View view);
}
