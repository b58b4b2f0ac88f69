// Stand-in for the TopOn (AnyThink) ad SDK (com.anythink, not served here): the views of a native ad layout, for the SDK to bind.
package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class ATNativePrepareInfo {

    private View titleView;
    private View descView;
    private View iconView;
    private View mainImageView;
    private View adLogoView;
    private View ctaView;
    private View closeView;
    private List<View> clickViewList;
    private FrameLayout.LayoutParams choiceViewLayoutParams;

    public void setTitleView(View v) {
        titleView = v;
    }

    public void setMainImageView(View v) {
        mainImageView = v;
    }

    public void setAdLogoView(View v) {
        adLogoView = v;
    }

    public void setCloseView(View v) {
        closeView = v;
    }

    public void setClickViewList(List<View> views) {
        clickViewList = views;
    }

    public void setChoiceViewLayoutParams(FrameLayout.LayoutParams params) {
        choiceViewLayoutParams = params;
    }
}
