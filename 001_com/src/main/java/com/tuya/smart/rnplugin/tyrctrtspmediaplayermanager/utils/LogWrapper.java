/*
 * Adapts the ffmpeg toolkit's ILog interface to the app's L logger, sending each level to the same
 * level, so toolkit messages appear alongside the app's own logs.
 */
package com.tuya.smart.rnplugin.tyrctrtspmediaplayermanager.utils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.camera.ffmpeg.toolkit.api.ILog;

public class LogWrapper implements ILog {
    @Override
    public void v(String TAG, String content) {
        L.v(TAG,content);
    }

    @Override
    public void d(String TAG, String content) {
        L.d(TAG,content);
    }

    @Override
    public void i(String TAG, String content) {
        L.i(TAG,content);
    }

    @Override
    public void w(String TAG, String content) {
        L.w(TAG,content);
    }

    @Override
    public void e(String TAG, String content) {
        L.e(TAG,content);
    }

    @Override
    public void e(String TAG, String content, Throwable throwable) {
        L.e(TAG,content);
    }
}
