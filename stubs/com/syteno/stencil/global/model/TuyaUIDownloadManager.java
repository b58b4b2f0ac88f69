package com.syteno.stencil.global.model;

import com.tuya.smart.sdk.bean.DeviceBean;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class TuyaUIDownloadManager {
    public TuyaUIDownloadManager() {
    }
    public static TuyaUIDownloadManager getInstance() {
        return null;
    }
    public void startDownloader(DeviceBean arg0, long arg1, int arg2, String arg3, String arg4) {
    }
    public void startDownloader(int arg0, String arg1, String arg2, Object arg3, CharSequence arg4, String arg5) {
    }
    public void startDownloader(String arg0, long arg1, int arg2, String arg3, String arg4, Object arg5, CharSequence arg6, String arg7) {
    }
}
