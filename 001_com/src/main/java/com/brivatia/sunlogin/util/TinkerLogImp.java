package com.brivatia.sunlogin.util;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

/**
 * Sends the patch library's log to the app log; messages with arguments are formatted first.
 */
public class TinkerLogImp implements TinkerLog.TinkerLogImp {

    private static String format(String format, Object... params) {
        return params == null || params.length == 0 ? format : String.format(format, params);
    }

    @Override
    public void v(String tag, String format, Object... params) {
        LogUtil.v(tag, format(format, params));
    }

    @Override
    public void i(String tag, String format, Object... params) {
        LogUtil.i(tag, format(format, params));
    }

    @Override
    public void w(String tag, String format, Object... params) {
        Log.w(tag, format(format, params));
    }

    @Override
    public void d(String tag, String format, Object... params) {
        LogUtil.d(tag, format(format, params));
    }

    @Override
    public void e(String tag, String format, Object... params) {
        LogUtil.e(tag, format(format, params));
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... params) {
        LogUtil.e(tag, format(format, params) + "  " + Log.getStackTraceString(tr));
    }
}
