/*
 * Supplies a guide-view component whose view is inflated from the device guide layout, placed with
 * a fixed anchor and fit position, no horizontal offset and a 5-unit vertical offset.
 */
package com.brivatia.sunlogin.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.guideview.Component;

public class DeviceComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated with no parent, so the layout root's own layout params are not applied.
        return (LinearLayout) inflater.inflate(R.layout.device_guide_layout, null);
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
        return 0;
    }

    @Override
    public int getYOffset() {
        return 5;
    }
}
