/*
 * Shows a guide overlay whose "know" button forwards the tap to an optional listener and records
 * it with Sensors analytics. The remaining overrides return fixed anchor, fit-position and offset
 * values that the guide framework uses to place the view.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.stripmain;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.guideview.Component;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class BriviTixBindHostComponent implements Component {
    /**
     * Optional, and may stay null. The click handler checks it on every tap, so it can be set or
     * replaced after getView has run.
     */
    private OnGuideClickListener mOnGuideClickListener;

    public void setOnGuideClickListener(OnGuideClickListener listener) {
        mOnGuideClickListener = listener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        FrameLayout mLayout = (FrameLayout) inflater.inflate(R.layout.power_strip_guide_layout, null);
        TextView tv_know = mLayout.findViewById(R.id.tv_know);
        // The analytics call runs whether or not a listener is set.
        tv_know.setOnClickListener(v -> {
            if (mOnGuideClickListener != null) {
                mOnGuideClickListener.onGuideClickListener();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return mLayout;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return -100;
    }

    @Override
    public int getYOffset() {
        return 10;
    }

    public interface OnGuideClickListener {
        void onGuideClickListener();
    }
}
