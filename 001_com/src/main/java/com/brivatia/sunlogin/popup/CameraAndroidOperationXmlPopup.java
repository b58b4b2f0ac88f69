/*
 * A popup from a given layout that routes clicks on its option rows and its cancel button to one
 * listener.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;

public class CameraAndroidOperationXmlPopup extends XmlPopup {
    public CameraAndroidOperationXmlPopup(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void onInitView(View rootView, View.OnClickListener l) {
        super.onInitView(rootView, l);
        ViewGroup container = (ViewGroup) rootView
                .findViewById(R.id.remote_option_container);
        // The loop stops one short of the child count; with four children, indices 0 to 2 get the
        // listener. btn_cancel is then found by id and wired on its own.
        for (int i = 0, len = container.getChildCount() - 1; i < len; i++) {
            View child = container.getChildAt(i);
            child.setOnClickListener(l);
        }
        View child = container.findViewById(R.id.btn_cancel);
        child.setOnClickListener(l);
    }
}
