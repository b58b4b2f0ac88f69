/*
 * Callback that turns a target Rect, nearby view rectangles and a scene Rect into an adjusted
 * Rect, with a separate intercepting variant.
 */
package com.brivatia.sunlogin.scale.listener;

import android.graphics.Rect;

/**
 * 需要拦截的计算监听器
 *
 */
public interface ICalculateInterceptListener {

    Rect calculateJustView(Rect targetRect, Rect[] closeViewRectArray,
                           Rect sceneRect);

    Rect interceptCalculateJustView(Rect targetRect, Rect[] closeViewRectArray,
                                    Rect sceneRect);
}
