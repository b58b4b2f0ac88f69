/*
 * Holds at most one listener and forwards each call to it; a call made while no listener is set is
 * dropped silently.
 */
package com.brivatia.sunlogin.interfaces;

public class Throttle<T> {
    private ThrottleListener<T> mListener;

    public interface ThrottleListener<T> {
        void onClick(T view);
    }

    public void setOnThrottleListener(ThrottleListener<T> mListener) {
        this.mListener = mListener;
    }

    public void call(T view) {
        if (null != mListener) {
            mListener.onClick(view);
        }
    }
}
