/*
 * Touch callback receiving an item Object, its View and the MotionEvent, and returning a boolean.
 */
package app.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * 基础触摸回调接口
 */
public interface TouchListener {
    boolean onTouch(Object item, View view, MotionEvent event);
}
