/*
 * Single callback handed one int value, which its parameter names time.
 */
package com.brivatia.sunlogin.interfaces;

public interface IReportMaxFpsListener {
    void onReportMaxFps(int time);
}
