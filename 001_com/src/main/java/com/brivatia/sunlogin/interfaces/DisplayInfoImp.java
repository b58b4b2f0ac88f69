/*
 * Supplies IDisplayInfo's rotation and display size by passing a held Context to DisplayUtils.
 */
package com.brivatia.sunlogin.interfaces;

import android.content.Context;
import android.graphics.Point;

import com.brivatia.sunlogin.utils.DisplayUtils;

public class DisplayInfoImp implements IDisplayInfo {
    /**
     * The context is held for this object's whole life, so an Activity passed here stays reachable
     * as long as this object does.
     */
    private final Context mContext;
    public DisplayInfoImp(Context context) {
        mContext = context;
    }

    @Override
    public int getOrientation() {
        return DisplayUtils.getDisplayRotation(mContext);
    }

    @Override
    public Point getDisplaySize() {
        return DisplayUtils.getDisplaySize(mContext, false);
    }

}
