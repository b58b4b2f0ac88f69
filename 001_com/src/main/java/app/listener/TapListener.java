package app.listener;

import android.view.MotionEvent;

/**
 * 带多种点击类型的回调
 */
public interface TapListener {

    /**
     * 单击回调
     */
    void onSingleTap(MotionEvent event);

    /**
     * 双击回调
     */
    void onDoubleTap(MotionEvent event);

    /**
     * 确认单击回调
     */
    void onSingleTapConfirmed(MotionEvent e);

    /**
     * 长按回调
     */
    void onLongPress(MotionEvent e);
}
