/*
 * A guide-overlay step that inflates power_strip_remark_layout at a fixed anchor and fit position
 * with an offset of (-10, 70). Only the tv_next label is clickable; a tap runs the optional
 * listener and then the Sensors Analytics click tracking.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.stripmain;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.guideview.Component;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BriviTixRemarkComponent implements Component {

    public GuideClickListener guideClickListener;

    @Override
    public int getAnchor() {
        return 3;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return -10;
    }

    @Override
    public int getYOffset() {
        return 70;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // The layout is inflated with a null parent, so layout_* attributes on the XML root are
        // not applied; sizing is left to whatever attaches the view.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.power_strip_remark_layout, null);
        TextView tvNext = ll.findViewById(R.id.tv_next);
        tvNext.setOnClickListener(this::onViewClicked);
        return ll;
    }

    @SensorsDataInstrumented
    private void onViewClicked(View v) {
        // The listener is optional, and tracking runs either way.
        if (guideClickListener != null) {
            guideClickListener.onGuideClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnGuideClickListener(GuideClickListener guideClickListener){
        this.guideClickListener=guideClickListener;
    }

    public interface GuideClickListener {
        void onGuideClick();
    }
}
