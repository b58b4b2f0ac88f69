/*
 * Describes one step of a guide overlay: the guide framework reads the anchor, fit position and
 * offsets from it and asks it for its view. Text and offsets are public fields read only when
 * getView inflates the layout, so the setters must be called before the view is built. A tap
 * anywhere on the layout goes to the optional listener and is then reported to Sensors Analytics.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.guideview.Component;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PduGuideComponent implements Component {

    public String nextText;
    public String hintText;
    public int xOffset = 0;
    public int yOffset = 0;
    public GuideClickListener guideClickListener;

    /**
     * This is a fixed code interpreted by the guide framework; per instance, only the offsets and
     * texts can change.
     */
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
        return xOffset;
    }

    @Override
    public int getYOffset() {
        return yOffset;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.pdu_guide_layout, null);
        TextView tvNext = ll.findViewById(R.id.tv_next);
        TextView tvHint = ll.findViewById(R.id.tv_hint);
        tvNext.setText(nextText);
        tvHint.setText(hintText);
        // The whole root layout is clickable, not just one label.
        ll.setOnClickListener(this::onViewClicked);
        return ll;
    }

    @SensorsDataInstrumented
    private void onViewClicked(View v) {
        // A missing listener is allowed, and the click is still tracked.
        if (guideClickListener != null) {
            guideClickListener.onGuideClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setNextText(String nextText) {
        this.nextText = nextText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setXOffset(int offsetX) {
        this.xOffset = offsetX;
    }

    public void setYOffset(int offsetY) {
        this.yOffset = offsetY;
    }

    public void setOnGuideClickListener(GuideClickListener guideClickListener){
        this.guideClickListener = guideClickListener;
    }

    public interface GuideClickListener {
        void onGuideClick();
    }
}
