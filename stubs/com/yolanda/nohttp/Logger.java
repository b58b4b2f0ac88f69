// Stand-in for NoHttp 1.0 (com.yolanda.nohttp, the older package of the same library; not served here): debug logging, handed to the com.yanzhenjie.nohttp stand-in.
package com.yolanda.nohttp;

public class Logger {

    private Logger() {
    }

    public static void setTag(String tag) {
        com.yanzhenjie.nohttp.Logger.setTag(tag);
    }

    public static void setDebug(boolean debug) {
        com.yanzhenjie.nohttp.Logger.setDebug(debug);
    }
}
