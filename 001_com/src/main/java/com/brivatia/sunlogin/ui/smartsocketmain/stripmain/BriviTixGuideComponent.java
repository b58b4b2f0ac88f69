/*
 * A guide-overlay step that inflates power_strip_guide_layout with a fixed anchor, fit position
 * and offsets. Only the tv_know label reacts to taps: it calls the optional listener and then
 * records the click with Sensors Analytics.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.stripmain;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.guideview.Component;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BriviTixGuideComponent implements Component {

    public GuideClickListener guideClickListener;

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    /**
     * Unlike the settable offsets in PduGuideComponent, these offsets are constants, so moving the
     * bubble means changing these return values.
     */
    @Override
    public int getXOffset() {
        return -100;
    }

    @Override
    public int getYOffset() {
        return 10;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.power_strip_guide_layout, null);
        TextView tvKnow = (TextView) frameLayout.findViewById(R.id.tv_know);
        // Taps elsewhere on the inflated layout are not handled by this component.
        tvKnow.setOnClickListener(this::onViewClicked);
        return frameLayout;
    }

    @SensorsDataInstrumented
    private void onViewClicked(View v) {
        if (guideClickListener != null) {
            guideClickListener.onGuideClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnGuideClickListener(GuideClickListener guideClickListener) {
        this.guideClickListener = guideClickListener;
    }

    public interface GuideClickListener {
        void onGuideClick();
    }
}
