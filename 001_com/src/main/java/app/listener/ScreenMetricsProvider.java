/*
 * Supplies screen metrics through CoordinateProvider from the Context it was built with.
 * getPosition returns ScreenUtils.getStreamResolution with false, and getIndex returns
 * ScreenUtils.getContextRotation. Both are recomputed on each call, and nothing is cached.
 */
package app.listener;

import android.content.Context;
import android.graphics.Point;

import app.ads2.ScreenUtils;

/**
 * 获取屏幕尺寸
 **/
public class ScreenMetricsProvider implements CoordinateProvider {
    public final Context context;

    public ScreenMetricsProvider(Context context) {
        this.context = context;
    }

    @Override
    public Point getPosition() {
        return ScreenUtils.getStreamResolution(context, false);
    }

    @Override
    public int getIndex() {
        return ScreenUtils.getContextRotation(context);
    }
}
