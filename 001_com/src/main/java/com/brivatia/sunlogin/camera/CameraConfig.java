/*
 * Stores one static analysis rectangle. The point is converted from dp to pixels for the top-left
 * corner, and the full screen size gives the bottom-right. getCameraRect returns null until
 * setCameraAnalysisRect has run.
 */
package com.brivatia.sunlogin.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.LogUtil;

public class CameraConfig {
    private static Rect rect;

    public static void setCameraAnalysisRect(Point point, Context context){
        int left = DisplayUtils.dp2px(point.x,context);
        int height = DisplayUtils.dp2px(point.y,context);
        LogUtil.i("setCameraAnalysisRect","setCameraAnalysisRect>>>"+left+"height>>>"+height);
        rect = new Rect(left,height, DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
    }

    public static Rect getCameraRect(){
        return rect;
    }
}
