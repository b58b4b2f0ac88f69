/*
 * XmlPopup built from a layout chosen by the caller, whose onInitView only delegates to the base
 * class and adds no wiring of its own.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.View;

public class RemoteDesktopImageSettingPop extends XmlPopup {

    public RemoteDesktopImageSettingPop(Context context, int layout) {
        super(context, layout);
    }

    @Override
    protected void onInitView(View mXmlView, View.OnClickListener listener) {
        super.onInitView(mXmlView,listener);

    }
}
