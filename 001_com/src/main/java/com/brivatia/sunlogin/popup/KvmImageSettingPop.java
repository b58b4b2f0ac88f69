/*
 * A bottom-anchored XmlPopup holding KVM image adjustment controls. Every direct child of the
 * offset container, and the complete button, send their clicks to the listener that the XmlPopup
 * base passes to onInitView, so the click handling lives with that listener. The one-argument
 * constructor sizes the popup to the full screen width and 180 dp tall.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.UIUtils;

public class KvmImageSettingPop extends XmlPopup {
    public KvmImageSettingPop(Context context) {
        super(context, R.layout.remote_desktop_kvm_adjust_pop, UIUtils.getScreenWidth(context), UIUtils.dp2px(180, context));
    }

    public KvmImageSettingPop(Context context, int layout) {
        super(context, layout);
    }


    @Override
    protected void onInitView(View mXmlView, View.OnClickListener listener) {
        ViewGroup parent = (ViewGroup) mXmlView.findViewById(R.id.offset);
        int childCount = parent.getChildCount();
        // Only direct children of offset are wired, so views nested deeper inside them get no
        // listener.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            child.setOnClickListener(listener);
        }
        Button complete = (Button) mXmlView.findViewById(R.id.complete);
        complete.setOnClickListener(listener);
    }

    @Override
    public void show(View parent) {
        // The content view is made visible before the popup is placed at the bottom of the parent
        // with zero offsets.
        mXmlView.setVisibility(View.VISIBLE);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
