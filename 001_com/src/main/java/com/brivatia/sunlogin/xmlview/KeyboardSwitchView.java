/*
 * Wraps a keyboard-switch panel and, on top of XmlView's click setup, sends clicks from the three
 * views listed in key_id to the given listener.
 */
package com.brivatia.sunlogin.xmlview;

import android.view.View;

import com.brivatia.sunlogin.R;


public class KeyboardSwitchView extends XmlView {

    static int[] key_id = {
            R.id.default_exit,
            R.id.keyboard_normal,
            R.id.keyboard_default,
    };

    public KeyboardSwitchView(View selfView) {
        super(selfView);
    }

    @Override
    protected void onInitClickView(View rootView, View.OnClickListener l) {
        super.onInitClickView(rootView, l);
        // Each id must exist under rootView; otherwise findViewById returns null and
        // setOnClickListener throws.
        for (int i = 0; i < key_id.length; i++) {
            View v = rootView.findViewById(key_id[i]);
            v.setOnClickListener(l);
        }
    }
}
