package com.tuya.smart.homepage.mask;

import android.view.View;

/** Part of its module that the tree lacks: the members its callers use. */
public class GuideView {
    public static Object Builder;
    public GuideView() {
    }

    public interface OnPositiveClickCallback {
        void onGuideViewClicked(View arg0);
        void start();
    }
}
