/*
 * Callback pair: one asks for data for a content view and type, one reports a click with data, tag
 * and position.
 */
package com.brivatia.sunlogin.interfaces;

import android.view.View;

public interface IElectricClickListener {

    void needGetData(View contentView, int type);

    void onClick(Object data, String tag, int position);
}
