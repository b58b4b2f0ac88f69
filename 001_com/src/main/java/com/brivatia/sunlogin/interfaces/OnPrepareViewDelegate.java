/*
 * Single callback handed a data object and the content view to prepare.
 */
package com.brivatia.sunlogin.interfaces;

import android.view.View;

public interface OnPrepareViewDelegate {
    void onPrepareView(Object data, View contentView);
}
