package com.brivatia.sunlogin.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.brivatia.sunlogin.interfaces.IOnGestureListener;

/**
 * Touch-mode gestures of the desktop view: taps, double taps and long presses, a one-finger move as
 * a drag and a two-finger move as a wheel scroll. Each drag or scroll ends with one more call whose
 * second event is the ACTION_UP.
 */
public class TouchGestureDetector {

    public interface OnTouchGestureListener extends IOnGestureListener {
        boolean onWheelScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        boolean onDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
    }

    private final OnTouchGestureListener listener;
    private final GestureDetector detector;
    private final int touchSlop;
    private MotionEvent downEvent;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private boolean scrolling;

    public TouchGestureDetector(Context context, OnTouchGestureListener listener) {
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                TouchGestureDetector.this.listener.onSingleTap(e);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                TouchGestureDetector.this.listener.onSingleTapConfirmed(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                TouchGestureDetector.this.listener.onDoubleTap(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!dragging && !scrolling) {
                    TouchGestureDetector.this.listener.onLongPress(e);
                }
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downEvent = MotionEvent.obtain(event);
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                scrolling = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!dragging) {
                    scrolling = true;
                    detector.setIsLongpressEnabled(false);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downEvent == null) {
                    break;
                }
                float dx = lastX - event.getX();
                float dy = lastY - event.getY();
                if (scrolling) {
                    listener.onWheelScroll(downEvent, event, dx, dy);
                } else if (dragging || Math.hypot(event.getX() - downEvent.getX(), event.getY() - downEvent.getY()) > touchSlop) {
                    dragging = true;
                    listener.onDrag(downEvent, event, dx, dy);
                } else {
                    break;
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downEvent != null && dragging) {
                    listener.onDrag(downEvent, event, 0, 0);
                } else if (downEvent != null && scrolling) {
                    listener.onWheelScroll(downEvent, event, 0, 0);
                }
                detector.setIsLongpressEnabled(true);
                break;
            default:
                break;
        }
        if (dragging || scrolling) {
            detector.onTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_CANCEL,
                    event.getX(), event.getY(), 0));
            return true;
        }
        return detector.onTouchEvent(event);
    }
}
