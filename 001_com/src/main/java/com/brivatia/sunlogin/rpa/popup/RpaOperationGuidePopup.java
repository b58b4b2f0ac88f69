package com.brivatia.sunlogin.rpa.popup;

import android.app.Activity;
import android.view.View;

import rpa.RpaGuidePopup;

/**
 * RPA 使用指南弹出层 of the remote Android screen: the guide popup of the app pages
 * (rpa.RpaGuidePopup) with the listener the screen implements.
 */
public class RpaOperationGuidePopup extends RpaGuidePopup {

    public interface OnRpaOperationGuideListener {
        /** 开始录制 was pressed; the popup stays until the listener closes it. */
        void onGuideStartRpaRecord();

        /** The popup was closed (close button, back key or outside touch). */
        void dismissRpaOperationGuidePopup();
    }

    public RpaOperationGuidePopup(Activity activity) {
        super(activity);
    }

    public void setOnRpaOperationGuideListener(final OnRpaOperationGuideListener listener) {
        setOnRpaOperationGuideListener(listener == null ? null : new OperationGuideListener() {
            @Override
            public void onRecord2() {
                listener.onGuideStartRpaRecord();
            }

            @Override
            public void onDismissed2() {
                listener.dismissRpaOperationGuidePopup();
            }
        });
    }

    /** Shows the full-screen guide over the screen's root view. */
    public void show(View rootView) {
        showAt(rootView);
    }
}
